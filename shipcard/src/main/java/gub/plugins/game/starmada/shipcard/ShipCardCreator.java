/*
 * Paints a ship card into an image with Java2D. createImage draws on a 1000x1000 scratch image:
 * hull, engine and shield tracks in one row, then the specials box and shield facet table below
 * them, then one box per weapon battery stacked downward. It then copies the area used into an
 * image of the measured size. drawTable, drawShieldTable and drawWeapon return the Dimension they
 * covered, and the caller adds spacing constants to it to place the next element. Cell sizes come
 * from the bounds of sample strings such as "XX" measured with the shared font, which createImage
 * also sets on the graphics so measured and drawn text agree.
 */
package gub.plugins.game.starmada.shipcard;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import gub.plugins.game.starmada.ShipCardDefinition;
import gub.plugins.game.starmada.gp.StarmadaShipGamePieceAttributes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class ShipCardCreator {
	
	/**
	 * Used to measure all text; measurements only match what is drawn while the graphics font is
	 * this same font.
	 */
	final static Font font = new Font("SansSerif", Font.BOLD, 12);
	/**
	 * Padding added to measured text sizes to get cell widths and heights.
	 */
	final static int cellSpacing = 6;
	final static int batteryCellSpacing = 20;
	/**
	 * Gap between neighbouring tables and between battery boxes.
	 */
	final static int tableSpacing = 30;
	final static int lineSpacing = 6;
	final static int labelIndent = 3;
	final static int outerLineThickness = 3;
	final static int innerLineThickness = 1;
	final static int hullLocX = 5;
	final static int hullLocY = 10;
	/**
	 * Tracks are drawn in a 3-row by 6-column grid, giving 18 cells.
	 */
	final static int GRID_MAXROW = 3;
	final static int GRID_MAXCOL = 6;
	/**
	 * Fixed number of rows in the shield facet table.
	 */
	final static int MAX_SHIELD_ROWS = 5;
	
    /**
     * Draws with the graphics' current font, with y as the baseline, but returns the bounds
     * measured with the shared font.
     */
    static public Rectangle2D drawString(Graphics2D g, String text, int x, int y)
    {
        g.drawString(text, x, y);
        return font.getStringBounds(text, g.getFontRenderContext());
    }

    static public void drawStringCenter(Graphics2D g, String text, int x, int y, int width, int height)
    {
    	Rectangle2D rect = font.getStringBounds(text, g.getFontRenderContext());
    	// Centres horizontally: a 30-wide cell and a 20-wide text give x + 5.
    	int strX = x + (width - (int)rect.getWidth()) / 2;
    	// Baseline is one text height down plus half the spare height; a text height of 16 in a
    	// 22-high cell gives y + 19.
    	int strY = y + (int)rect.getHeight() + (height - (int)rect.getHeight()) / 2;
        g.drawString(text, strX, strY);
    }

    static public void drawStringCenterLine(Graphics2D g, String text, int x, int y, int width, int height)
    {
    	Rectangle2D rect = font.getStringBounds(text, g.getFontRenderContext());
    	int strX = x + (width - (int)rect.getWidth()) / 2;
    	// Centres horizontally only; the baseline is one text height below y, which fits a heading
    	// placed above a table.
    	int strY = y + (int)rect.getHeight();
        g.drawString(text, strX, strY);
    }

    static public void drawWrappedString(Graphics g, String text, int x, int y, int linespacing, int width)
    {
        FontMetrics fm = g.getFontMetrics();
        int lineHeight = fm.getHeight();
        int curX = x;
        int curY = y;
        String[] words = text.split(" ");
        for (String word: words)
        {
            // Each word's width includes a trailing space, so the gap between words comes from
            // this measure.
            int wordWidth = fm.stringWidth(word + " ");

            // Wraps before drawing when the word would reach the right edge, x + width. A word
            // wider than the whole width still gets drawn, alone on its line.
            if (curX + wordWidth >= x + width)
            {
                curY += lineHeight + linespacing;
                curX = x;
            }
            g.drawString(word, curX, curY);
            curX += wordWidth;
        }
    }    

    static public Image createImage(JComponent comp, StarmadaShipGamePieceAttributes attrs)
    {
    	Image img;
    	// Scratch size; anything drawn beyond 1000x1000 is lost.
    	int width = 1000;
    	int height = 1000;
    	
    	if(attrs == null)
    		return null;
    	// Returns null when the component yields no image.
    	if((img = comp.createImage(width, height)) == null)
    		return null;
    	Graphics2D g = (Graphics2D)img.getGraphics();
    	g.setFont(font);
        g.setColor(Color.BLACK);
        
    	// Draw hull track 
    	drawString(g, "HULL", hullLocX + labelIndent, hullLocY);        	
    	// The hull table is drawn at (5,16). The engine column then starts at hullLocX plus the
    	// table width plus tableSpacing, so 6 cells of 30 pixels place it at 5 + 180 + 30 = 215.
    	Dimension dim = drawTable(g, hullLocX, hullLocY + cellSpacing, attrs.getHullTrack(), GRID_MAXCOL, GRID_MAXROW);
    	int engineLocX = hullLocX + (int)dim.getWidth() + tableSpacing;
    	int engineLocY = hullLocY;
    	
    	// Draw engine track 
    	drawString(g, "ENGINES", engineLocX + labelIndent, engineLocY);
    	// Each table starts cellSpacing below its label's baseline.
    	dim = drawTable(g, engineLocX, engineLocY + cellSpacing, attrs.getEngineTrack(), GRID_MAXCOL, GRID_MAXROW); 
    	int shieldsLocX = engineLocX + (int)dim.getWidth() + tableSpacing;
    	int shieldsLocY = engineLocY;
    	
        // Draw the shield track
    	Rectangle2D rect = drawString(g, "SHIELDS", shieldsLocX + labelIndent, engineLocY);
    	dim = drawTable(g, shieldsLocX, shieldsLocY + cellSpacing, attrs.getShieldTrack(), GRID_MAXCOL, GRID_MAXROW);
    	// The final image width ends at the right edge of the shield track table.
    	width = shieldsLocX + dim.width;
    	
    	// Draw the shield facets table
    	int shieldFacetsLocX = shieldsLocX;
    	// Places the facet row below the shield table, with room for its label offset and
    	// tableSpacing.
    	int shieldFacetsLocY = shieldsLocY + 2 * cellSpacing + dim.height + tableSpacing;
    	// rect here holds the bounds of the "SHIELDS" label, so the titles' baseline sits one text
    	// height above shieldFacetsLocY.
    	int titlesLocY = shieldFacetsLocY - (int)rect.getHeight();
    	// Drawn before its title. The returned height, which includes its heading row, also sets
    	// the specials box height.
    	dim = drawShieldTable(g, shieldFacetsLocX, titlesLocY + cellSpacing,  attrs.getShieldFacets(), attrs.getShieldFacetsIndex());
    	drawString(g, "SHIELD FACETS", shieldFacetsLocX + labelIndent, titlesLocY);
    	
    	// Draw special information box
    	drawString(g, "SPECIALS", hullLocX + labelIndent, titlesLocY);        	
    	// The specials box runs from x = 5 to tableSpacing left of the shield column.
    	drawTextBox(g, attrs.getSpecialTraits(), hullLocX, titlesLocY + cellSpacing, shieldsLocX - tableSpacing - hullLocX, dim.height);
    	
    	int weaponBoxPositionY = shieldFacetsLocY + cellSpacing + dim.height + tableSpacing;
    	// Boxes start at x = 5, so subtracting 5 puts their right edge at the facet table's right
    	// edge.
    	int weaponBoxWidth = shieldsLocX + dim.width - hullLocX;
    	
    	// Draw the weapon list
    	BatteryWeaponTracking[] batts = attrs.getWeaponBatteries();
    	for(BatteryWeaponTracking batt : batts)
    	{
    		Dimension batterySize = drawWeapon(g, hullLocX, weaponBoxPositionY, batt, weaponBoxWidth);     		
    		// Each battery moves the next one down by its height plus tableSpacing.
    		weaponBoxPositionY += batterySize.height + tableSpacing;
    	}
    	g.dispose();

    	// Drops the spacing added after the last battery; with no batteries, the height ends where
    	// the weapons would start, minus tableSpacing.
    	height = weaponBoxPositionY - tableSpacing;
    	// Adds 6 pixels to each dimension to leave room for 3-pixel outlines at the right and
    	// bottom edges.
    	Image resultImg = comp.createImage(width + 6, height + 6);
    	// Copies the top-left of the scratch image; whatever lies outside the smaller result is
    	// cut off.
    	Graphics copy = resultImg.getGraphics();
    	copy.drawImage(img, 0, 0, comp);
    	copy.dispose();
    	
    	return resultImg;    		
    }
    
	static protected void drawTextBox(Graphics2D g, String text, int x, int y, int width, int height)
    {
		Stroke savedStroke = g.getStroke();
    	// Line height is the height of "XX" plus cellSpacing; the first baseline sits one line
    	// height below the top of the box.
    	Rectangle2D rect = font.getStringBounds("XX", g.getFontRenderContext());
    	int lineHeight = (int)rect.getHeight() + cellSpacing;
    	// Text wraps at the box width minus cellSpacing; the box height plays no part in the text
    	// layout.
    	drawWrappedString(g, text, x + labelIndent, y + lineHeight, lineSpacing, width - cellSpacing);
         
    	// Draw outlined rectangle
    	g.setStroke(new BasicStroke(outerLineThickness));
    	g.drawRect(x, y, width, height);
		g.setStroke(savedStroke);    	  
    }
    
	static protected Dimension drawShieldTable(Graphics2D g, int x, int y, ShipCardDefinition.ShieldFacet[] facets, int[] damageShieldIndex)
    { 
		Dimension dim = new Dimension();
    	Rectangle2D rect = font.getStringBounds("XX", g.getFontRenderContext());
    	// Cells are the size of "XX" plus cellSpacing: one column per facet, and MAX_SHIELD_ROWS
    	// rows.
    	int cellWidth = (int)rect.getWidth() + cellSpacing;
    	int cellHeight = (int)rect.getHeight() + cellSpacing;
    	// Covers only the grid here; the heading row is added just before returning.
    	dim.setSize(cellWidth * facets.length, cellHeight * (MAX_SHIELD_ROWS));
    	Stroke savedStroke = g.getStroke();
    	g.setStroke(new BasicStroke(innerLineThickness));
    	 
    	// Draw Labels
    	int cellPos = x;
    	// Six fixed headings are drawn in order, whatever the number of facets.
    	String[] shieldArcs = {"F", "FP", "FS", "AP", "AS", "A"}; 
    	for(String arc: shieldArcs)
    	{
        	drawStringCenterLine(g, arc, cellPos, y, cellWidth, cellHeight);
        	cellPos += (int)rect.getWidth() + cellSpacing;
    	}    	
    	
    	// Draw the cells in the table
    	int topBox = y + (int)rect.getHeight() + cellSpacing;
    	for(int row = 0; row < MAX_SHIELD_ROWS; row++)
    	{
    		int cellY = topBox + row * cellHeight;
    		
    		for(int col = 0; col < facets.length; col++)
    		{
    			int cellX = x + col * cellWidth;
    			
        		int[] shield = facets[col].getShieldStrength();
        		String text = null;
        		
        		if(row < shield.length)
        		{
        			text = "" + shield[row];
	        		// The first damageShieldIndex[col] entries of a facet become "X". Strengths
	        		// {4,3,2} with index 2 show X, X, 2, then two grey cells.
	        		if(damageShieldIndex != null && damageShieldIndex[col] > row)
	        			text = "X";
        		}

        		if(text != null)
        			drawStringCenter(g, text, cellX, cellY, cellWidth, cellHeight);          				        			           		
        		else
        		{
        			// Draw empty cell
        			Color savedClr = g.getColor();
        			g.setColor(Color.lightGray);
					g.fillRect(cellX, cellY, cellWidth, cellHeight);
					g.setColor(savedClr);        					       		
        		}
    		}
    	}
    	
    	// Draw lines between columns of table
    	for(int i = 1; i < facets.length; i++)
    	{
    		int col = x + cellWidth * i;
    		// Only inner lines are drawn here; the edge comes from the thicker outline below.
    		g.drawLine(col, topBox, col, topBox + dim.height);
    	}

    	// Draw lines between rows of table
    	for(int i = 1; i < MAX_SHIELD_ROWS; i++)
    	{
    		int row = topBox + cellHeight * i;
    		g.drawLine(x, row, x + dim.width, row);
    	}
    	
    	// Draw outlined rectangle
    	g.setStroke(new BasicStroke(outerLineThickness));
    	g.drawRect(x, topBox, dim.width, dim.height);
		g.setStroke(savedStroke);    	  
    	
    	 // Compensate for the table label
    	dim.height += (int)rect.getHeight() + cellSpacing;
    	return dim;
    }
    
    static protected Dimension drawTable(Graphics2D g, int x, int y, int[] track, int width, int height)
    {    	
    	Dimension dim = new Dimension();
    	Rectangle2D rect = font.getStringBounds("XXX", g.getFontRenderContext());
    	// Cells are sized from "XXX"; width and height here count cells, not pixels.
    	int cellWidth = (int)rect.getWidth() + cellSpacing;
    	int cellHeight = (int)rect.getHeight() + cellSpacing;
    	dim.setSize(cellWidth * width, cellHeight * height);
    	Stroke savedStroke = g.getStroke();
    	g.setStroke(new BasicStroke(innerLineThickness));
    	
    	
    	for(int row = 0; row < height; row++)
    	{
    		int cellY = y + row * cellHeight;
    		
    		for(int col = 0; col < width; col++)
    		{
    			int cellX = x + col * cellWidth;
    			String text = null;
    			
    			// Fills the grid row by row: with width 6, row 1 column 2 shows track[8]. Cells
    			// past the end of track are grey, and values beyond width*height are not drawn.
    			if(row * width + col < track.length)
    				text = "" + track[row * width + col];
    			
        		if(text != null)
        			drawStringCenter(g, text, cellX, cellY, cellWidth, cellHeight);          				        			           		
        		else
        		{
        			// Draw empty cell
        			Color savedClr = g.getColor();
        			g.setColor(Color.lightGray);
					g.fillRect(cellX, cellY, cellWidth, cellHeight);
					g.setColor(savedClr);
        		}
    		}
    	}
    	
    	// Draw lines between columns of table
    	for(int i = 1; i < width; i++)
    	{
    		int col = x + cellWidth * i;
    		g.drawLine(col, y, col, y + dim.height);
    	}

    	// Draw lines between rows of table
    	for(int i = 1; i < height; i++)
    	{
    		int row = y + cellHeight * i;
    		g.drawLine(x, row, x + dim.width, row);
    	}
    	
    	// Draw outlined rectangle
    	g.setStroke(new BasicStroke(outerLineThickness));
    	g.drawRect(x, y, dim.width, dim.height);
		g.setStroke(savedStroke);    	  
    	
    	return dim;
    }

    static protected Dimension drawWeapon(Graphics2D g, int x, int y, BatteryWeaponTracking batt, int width)
    {
    	Dimension dim = new Dimension();
    	// Cells are sized from "XXXX" plus cellSpacing.
    	Rectangle2D rect = font.getStringBounds("XXXX", g.getFontRenderContext());
    	int cellHeight = (int)rect.getHeight() + cellSpacing; 
    	int cellWidth = (int)rect.getWidth() + cellSpacing;
    	dim.width = width;

    	g.drawString("BATTERY " + batt.getBattery(), x + cellSpacing / 2, y + (int)rect.getHeight());

       	// Columns are laid out right to left from width, without adding x: DMG is last, then each
       	// of IMP, ACC, ROF and RNG sits one cell width to its left.
       	int cellPos = width - (int)rect.getWidth() - cellSpacing;
    	drawStringCenterLine(g, "DMG", cellPos, y, cellWidth, cellHeight);
       	cellPos -= (int)rect.getWidth() + cellSpacing;
    	drawStringCenterLine(g, "IMP", cellPos, y, cellWidth, cellHeight);
       	cellPos -= (int)rect.getWidth() + cellSpacing;
    	drawStringCenterLine(g, "ACC", cellPos, y, cellWidth, cellHeight);
       	cellPos -= (int)rect.getWidth() + cellSpacing;
    	drawStringCenterLine(g, "ROF", cellPos, y, cellWidth, cellHeight);
       	cellPos -= (int)rect.getWidth() + cellSpacing;
    	drawStringCenterLine(g, "RNG", cellPos, y, cellWidth, cellHeight);
    	
    	// One row per mode, plus a traits row and an arc row; 2 modes give 4 rows.
    	int batteryLines = 1 + batt.getModes().length + 1;
    	int topBox = y + (int)rect.getHeight() + cellSpacing;
    	// The height includes the heading line above the box.
    	dim.height = cellHeight * batteryLines + (int)rect.getHeight() + cellSpacing;
    	
    	Stroke savedStroke = g.getStroke();
    	g.setStroke(new BasicStroke(innerLineThickness));
    	
    	int current = topBox;
    	StringBuilder stars = new StringBuilder();
    	for(ShipCardDefinition.BatteryWeaponMode mode : batt.getModes())
    	{
    		// Baseline sits half the spacing above the row's bottom edge.
    		g.drawString(mode.getWeaponType() + stars.toString(), x + cellSpacing / 2, current + cellHeight - cellSpacing / 2);

    		cellPos = width - (int)rect.getWidth() - cellSpacing;
        	drawStringCenter(g, "" + mode.getDamage(), cellPos, current, cellWidth, cellHeight);
			// Each value cell gets a divider at its left edge.
			g.drawLine(cellPos, current, cellPos, current + cellHeight);

        	cellPos -= (int)rect.getWidth() + cellSpacing;
        	drawStringCenter(g, "" + mode.getImpact(), cellPos, current, cellWidth, cellHeight);
    		g.drawLine(cellPos, current, cellPos, current + cellHeight);
    		
        	cellPos -= (int)rect.getWidth() + cellSpacing;
        	drawStringCenter(g, mode.getAccuracy() + "+", cellPos, current, cellWidth, cellHeight);
    		g.drawLine(cellPos, current, cellPos, current + cellHeight);

    		cellPos -= (int)rect.getWidth() + cellSpacing;
        	drawStringCenter(g, "" + mode.getRateOfFire(), cellPos, current, cellWidth, cellHeight);
    		g.drawLine(cellPos, current, cellPos, current + cellHeight);
    		
    		cellPos -= (int)rect.getWidth() + cellSpacing;
    		int[] range = mode.getRange();
    		// A null range leaves the RNG cell empty, with no divider.
    		if(range != null) {
	        	drawStringCenter(g, "" + range[range.length - 1], cellPos, current, cellWidth, cellHeight);
				g.drawLine(cellPos, current, cellPos, current + cellHeight);
    		}
    		
			stars.append("*");					        			    		
			current += cellHeight;
    	}
    	
    	// Joins the traits of all modes into one line, separated by "; " and prefixed with each
    	// mode's stars: {A,B} and {C} give "A; B; *C".
    	stars = new StringBuilder();
    	StringBuilder strTraits = new StringBuilder();
    	boolean firstTrait = true;
    	for(ShipCardDefinition.BatteryWeaponMode mode : batt.getModes())
    	{
    		String[] traits = mode.getWeaponTraits();
        	for(int i = 0; i < traits.length; i++)
        	{
        		if(!firstTrait)
        			strTraits.append("; ");
        		else
        			firstTrait = false;
        		strTraits.append(stars.toString());
        		strTraits.append(traits[i]);                		                			
        	}
        	stars.append("*");					        			    		    		
    	}
		g.drawString(strTraits.toString(), x + cellSpacing / 2, current + cellHeight - cellSpacing / 2);

		current += cellHeight;
		int[] status = batt.getWeaponStatus();
		String[] arcs = batt.getArcsOfWeapon();
		
		int curTextPos = x + cellSpacing / 2;
        for (int i = 0; i < arcs.length; i++) {
        	String strArc = "[" + arcs[i] + "]";
            // The background is swapped to red around each destroyed arc, whose text bounds are
            // cleared to it before the text is drawn, and restored after; arcs run left to right
            // with a 1-pixel gap after each measured width.
            Color savedClr = g.getBackground();
            if (status[i] == BatteryWeaponTracking.DESTROYED) {
                g.setBackground(Color.red);
                Rectangle2D bounds = font.getStringBounds(strArc, g.getFontRenderContext());
                g.clearRect(curTextPos, current + cellHeight - cellSpacing / 2 + (int)bounds.getY(),
                        (int)bounds.getWidth(), (int)bounds.getHeight());
            }
            Rectangle2D textSize = drawString(g, strArc, curTextPos, current + cellHeight - cellSpacing / 2);
            if (status[i] == BatteryWeaponTracking.DESTROYED)
                g.setBackground(savedClr);
            curTextPos += (int)textSize.getWidth() + 1;
        }
		
    	// Draw lines between rows of table
    	for(int i = 1; i < batteryLines; i++)
    	{
    		// Row lines and the outline cover only the body from topBox down; the heading stays
    		// outside the box.
    		int row = topBox + cellHeight * i;
    		g.drawLine(x, row, x + dim.width, row);
    	}
    	
    	// Draw outlined rectangle
    	g.setStroke(new BasicStroke(outerLineThickness));
    	g.drawRect(x, topBox, dim.width, batteryLines * cellHeight);
		g.setStroke(savedStroke);
    	
		return dim;
	}
    	    
}
