/*
 * Holds a ship display's boxes as a base array plus a list of refits, and the selected refit
 * decides which array most lookup and edit methods work on. getSelectedRefitBoxes and
 * setSelectedRefitBoxes map a selection below 1 to the base array and selection n to refit n-1,
 * padding the refit list with empty entries when n runs past its end. Edit methods read that
 * array, build a new resized array and write it back through the setter. saveShip writes key=value
 * lines and createJson builds a JSON string: each gives title, sizes and colors, then the base
 * boxes, then every refit with its boxes. getRefitTree builds and caches a tree of refits keyed by
 * their breakdown paths and records its depth in numOfLevels.
 */
package gub.plugins.game.sfb;

import gub.Util;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import pd.pfranz.util.StringSplitter;

public class SSD implements Serializable, SSDUserInterface
{	
	/**
	 * Static and shared by all instances: the element at a type index is a Vector of BoxDefinition
	 * whose kinds count as that type in findBoxByType, so type must be a valid index.
	 */
	static Vector boxTypeDefs;
	/**
	 * The transient fields are skipped by Java serialization.
	 */
	transient ArrayList selectedBoxes;
	transient RefitNode refitTree;
	transient int numOfLevels;
	transient boolean isRaceRefit;
	/**
	 * Written verbatim after the race flag on the REFIT_SETTINGS line and as the JSON breakdown
	 * value.
	 */
	transient String refitBreakDown;
	private boolean bkgSettable = false;
	String imageFilename;
	Box[] boxes;
	/**
	 * RefitInfo entries; position i is selection i+1 and supplies the i in the "REFIT=i," save
	 * prefix.
	 */
	transient List refits = new ArrayList();
	int sizeX;
	int sizeY;
	
	/**
	 * Keeps boxes whose kind equals the kind of any definition listed for the type; the break
	 * stops a box being added twice when several definitions share its kind. With canBeHit true,
	 * only boxes reporting canBeDestroyed are checked. Returns null, not an empty array, when
	 * boxes is null or nothing matches.
	 */
	public Box[] findBoxByType(Box[] boxes, int type, boolean canBeHit)
	{
		if(boxes == null)
			return null;
		Vector vec = new Vector();
		Vector types = (Vector)boxTypeDefs.elementAt(type);
		for(int i=0;i<boxes.length; i++)
			if(!canBeHit || (canBeHit && boxes[i].canBeDestroyed()))
			{
				for(int j=0;j<types.size(); j++)
				{
					BoxDefinition def = (BoxDefinition)types.elementAt(j);
					if(boxes[i].getKind() == def.getKindOfBox())	
					{
						vec.addElement(boxes[i]);
						break;
					}
					def = null;
				}
			}
		if(vec.size() == 0)
			return null;
		Box[] result = copyBoxes(vec);
		return result;
	}
	/**
	 * Searches the selected refit's array, or the base array when no refit is selected.
	 */
	public Box[] findBoxByType(int type, String designator, boolean canBeHit)
	{
		return findBoxByType(getSelectedRefitBoxes(), type, designator, canBeHit);
	}
	/**
	 * Like the type search, but a box must also have a designation equal to designator, which must
	 * be non-null once a kind matches.
	 */
	public Box[] findBoxByType(Box[] boxes, int type, String designator, boolean canBeHit)
	{
		if(boxes == null)
			return null;
		Vector vec = new Vector();
		Vector types = (Vector)boxTypeDefs.elementAt(type);
		for(int i=0;i<boxes.length; i++)
		{
			if(!canBeHit || (canBeHit && (boxes[i].canBeDestroyed())))
			{
				for(int j=0; j<types.size(); j++)
				{
					BoxDefinition def = (BoxDefinition)types.elementAt(j);
					if(boxes[i].getKind() == def.getKindOfBox())
					{
						if(designator.equals(boxes[i].getDesignation()))
						{
							vec.addElement(boxes[i]);
							break;
						}
					}
					def = null;
				}
			}
		}
		if(vec.size() == 0)
			return null;
		Box[] result = copyBoxes(vec);
		return result;
	}
	public Box[] findBoxByHit(int hit, boolean canBeHit)
	{
		return findBoxByHit(getSelectedRefitBoxes(),hit, canBeHit);
	}
	/**
	 * Filters by isPossibleHit and, when canBeHit is true, by canBeDestroyed; returns null on no
	 * match.
	 */
	public Box[] findBoxByHit(Box[] boxes, int hit, boolean canBeHit)
	{
		if(boxes == null)
			return null;
		Vector vec = new Vector();
		for(int i=0;i<boxes.length;i++)
		{
			if((!canBeHit || (canBeHit && boxes[i].canBeDestroyed())) && boxes[i].isPossibleHit(hit))
					vec.addElement(boxes[i]);
		}
		if(vec.size() == 0)
			return null;
		Box[] result = copyBoxes(vec);
		return result;
	}
	public Box[] findBoxByHit(int hit, String designation, boolean canBeHit)
	{
		return findBoxByHit(getSelectedRefitBoxes(), hit, designation, canBeHit);
	}
	/**
	 * Compares with the box's designation as the receiver, so every box reaching this check needs
	 * a non-null designation.
	 */
	public Box[] findBoxByHit(Box[] boxes, int hit, String designation, boolean canBeHit)
	{
		if(boxes == null)
			return null;
		Vector vec = new Vector();
		for(int i=0;i<boxes.length;i++)
		{
			if((!canBeHit || (canBeHit && boxes[i].canBeDestroyed())) && boxes[i].isPossibleHit(hit))
			{
				if(boxes[i].getDesignation().equals(designation))
					vec.addElement(boxes[i]);
			}
		}
		if(vec.size() == 0)
			return null;
		Box[] result = copyBoxes(vec);
		return result;
	}
	
	/**
	 * Writes the text_based=0 header, then the body. Any exception is wrapped in
	 * SaveFailedException naming the directory and file, and the finally block closes the writer
	 * and ignores close errors.
	 */
	public void saveShip(String fileName, String baseDir) throws gub.exceptions.SaveFailedException 
	{
		PrintWriter output = null;
		try {
			output = new PrintWriter(new FileOutputStream(Util.getFullPath(baseDir, fileName, false)));
			output.println("text_based=0");
			saveShip(output);
		} catch (Exception e) {
				throw new gub.exceptions.SaveFailedException(
					"Attempt at saving SSD data to baseDir: " + baseDir 
					+ " file: " + fileName + " failed.", e);
		}
		finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {}
			}
		}
	}
	/**
	 * Sums the hashes of the base boxes only, so refits, title and colors do not affect it and box
	 * order does not matter. A null base array gives 0. The sum wraps on int overflow.
	 */
	@Override
	public int hashCode()
	{
		int hash = 0;
		if(boxes != null)
			for(int x=0; x<boxes.length;x++)
				hash += boxes[x].hashCode();
		return hash;
	}
	/**
	 * Order of output: header keys, base boxes with prefix "SSD=", a REFIT_SETTINGS line only when
	 * a refit exists, then for each refit its REFIT_NAME line followed by its boxes with prefix
	 * "REFIT=i,". For example, the second refit's boxes use "REFIT=1,".
	 */
	public void saveShip(PrintWriter output) throws IOException
	{
		output.print("title=");output.println(getTitle());
		output.print("titleFont="); output.println(getTitleFontSize());
		// A null title color leaves the value empty, giving the line "titleColor=".
		output.print("titleColor="); if(getTitleColor() != null) output.println(getTitleColor().getRGB()); else output.println();
		output.print("imageSizeX="); output.println(getImageSizeX());
		output.print("imageSizeY="); output.println(getImageSizeY());
		// "SSD=" is written twice: first the image filename, then "sizeX,sizeY", such as
		// "SSD=400,300".
		output.print("SSD="); output.println(imageFilename);
		output.print("SSD="); output.print(sizeX); output.print(","); output.println(sizeY);
		output.print("bkg_color_settable="); output.println(bkgSettable);
		// Null colors are written as empty values rather than omitted.
		output.print("damage_color="); output.println(getDamageColor() != null ? pd.sgbeal.util.ColorHandler.getStringFromColor(getDamageColor()) : "");
		output.print("text_color="); output.println(getTextColor() != null ? pd.sgbeal.util.ColorHandler.getStringFromColor(getTextColor()) : "");
		output.print("box_fill_color="); output.println(getBoxFillColor() != null ? pd.sgbeal.util.ColorHandler.getStringFromColor(getBoxFillColor()) : "");
		saveShipBoxes(boxes, "SSD=", output);  // This is the base
		if(refits.size() > 0)
		{
			output.print("REFIT_SETTINGS=");
			// For example, a race refit with no breakdown gives "REFIT_SETTINGS=true|".
			if(isRaceRefit)
				output.print("true|");
			else
				output.print("false|");
			if(refitBreakDown != null)
				output.println(refitBreakDown);
			else
				output.println("");
		}

		for(int i=0; i<refits.size(); i++)
		{
			RefitInfo info = (RefitInfo)refits.get(i);
			output.print("REFIT_NAME=");
			output.println(info.createLine());				
			saveShipBoxes(info.getBoxes(), "REFIT=" + i + ",", output);
		}
	}

	/**
	 * Null colors get defaults: black for title, text and box fill, red (#FF0000) for damage.
	 * String values are appended as they are. The refits section appears only when at least one
	 * refit exists, with entries separated by commas, and each entry holds the refit's own JSON
	 * and its box set tagged with its index.
	 */
	public String createJson() {
		java.lang.StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"title\": { \"name\" :\"");
		builder.append(getTitle());
		builder.append("\"");
		builder.append(", \"font_size\" : ");
		builder.append(getTitleFontSize());
		builder.append(", \"font_color\" : ");
		builder.append("\"");
		if (getTitleColor() != null) {
			builder.append(pd.sgbeal.util.ColorHandler.getHTMLColor(getTitleColor()));
		} else {
			builder.append("#000000");
		}
		builder.append("\"");
		builder.append("} , \"image_size\": { \"x\": ");
		builder.append(getImageSizeX());
		builder.append(", \"y\" : ");
		builder.append(getImageSizeY());
		builder.append("} , \"image_filename\" : \"");
		builder.append(imageFilename);
		builder.append("\", \"size\" : { \"x\" : ");
		builder.append(sizeX);
		builder.append(", \"y\" : ");
		builder.append(sizeY);
		builder.append("}, \"damage_color\" : ");
		builder.append("\"");
		builder.append(getDamageColor() != null ? pd.sgbeal.util.ColorHandler.getHTMLColor(getDamageColor()) : "#FF0000");
		builder.append("\"");
		builder.append(", \"text_color\" : ");
		builder.append("\"");
		builder.append(getTextColor() != null ? pd.sgbeal.util.ColorHandler.getHTMLColor(getTextColor()) : "#000000");
		builder.append("\"");
		builder.append(", \"box_fill_color\" : ");
		builder.append("\"");
		builder.append(getBoxFillColor() != null ? pd.sgbeal.util.ColorHandler.getHTMLColor(getBoxFillColor()) : "#000000");
		builder.append("\"");
		builder.append(", \"base\" : ");
		builder.append(createJsonShipBoxes(boxes, ""));  // This is the base
		if(refits.size() > 0)
		{
			builder.append(", \"refits\" : { \"race_based\" : ");
			if(isRaceRefit)
				builder.append("true");
			else
				builder.append("false");
			builder.append(", \"breakdown\" : \"");
			if(refitBreakDown != null)
				builder.append(refitBreakDown);
			else
				builder.append("");
			builder.append("\", ");
			for(int i=0; i<refits.size(); i++)
			{
				if(i>0)
					builder.append(",");
				RefitInfo info = (RefitInfo)refits.get(i);
				builder.append(" { \"info\": ");
				builder.append(info.createJson());
				builder.append(", \"refit\" : ");
				builder.append(createJsonShipBoxes(info.getBoxes(), "" + i));				
				builder.append("}");
			}
			builder.append("}");
		}
		builder.append("}");
		return builder.toString();
	}


	/**
	 * A null array writes nothing. Each box writes its own lines using the prefix.
	 */
	protected void saveShipBoxes(Box[] boxes, String prefix, PrintWriter output) throws IOException
	{
		if (boxes != null) {
			for (int x = 0; x < boxes.length; x++) {
				boxes[x].save(prefix, output);
			}
		}
	}
	/**
	 * A null array still yields an object with an empty list, for example {"prefix" : "", "boxes"
	 * : []} for the base.
	 */
	protected String createJsonShipBoxes(Box[] boxes, String prefix)
	{
		java.lang.StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"prefix\" : \"");
		builder.append(prefix);
		builder.append("\"");
		builder.append(", \"boxes\" : [");
		if (boxes != null) {
			for(int x = 0; x < boxes.length; x++) {
				if(x>0)
					builder.append(",");
				builder.append(boxes[x].createJSon());
			}
		}
		builder.append("]");
		builder.append("}");
		return builder.toString();
	}

	public Box addBox()
	{
		return addBox(new Box());
	}
	/**
	 * Appends to the selected array by copying it into a grown array and writing it back, then
	 * returns the last element, which is the added box.
	 */
	public Box addBox(Box box)
	{
		Box[] result = getSelectedRefitBoxes();
		if(result == null)
		{
			result = expandBoxes(result);
			result[0] = box;
		}
		else
		{
			Box[] newBoxes = expandBoxes(result);
			System.arraycopy(result, 0, newBoxes, 0, result.length);
			newBoxes[result.length] = box;
			result = newBoxes;
		}
		setSelectedRefitBoxes(result);
		return result[result.length - 1];
	}
	/**
	 * Always grows the base array, whatever refit is selected, copying the whole array on each
	 * call.
	 */
	public void addBaseBox(Box box)
	{
		if(boxes == null)
		{
			boxes = new Box[1];
			boxes[0] = box;
		}
		else
		{
			Box[] newBoxes = new Box[boxes.length + 1];
			System.arraycopy(boxes, 0, newBoxes, 0, boxes.length);
			newBoxes[boxes.length] = box;
			boxes = newBoxes;
		}
	}
	public void setRaceRefit(boolean b)
	{
		isRaceRefit = b;
	}
	public boolean isRaceRefit()
	{
		return isRaceRefit;
	}
	/**
	 * Calling getRefitTree first makes sure numOfLevels has been set. Once the tree is cached, the
	 * stored value is returned unchanged.
	 */
	public int getNumOfRefitLevels()
	{
		// Building the tree sets numOfLevels
		getRefitTree();
		return numOfLevels;
	}
	/**
	 * Each pass of the while loop handles one breakdown level for every refit and repeats while
	 * some refit still has a deeper level. For example, breakdown lengths 2 and 1 give passes at
	 * levels 0 and 1, so numOfLevels ends at 2. With no refits, numOfLevels is left as it was.
	 */
	public RefitNode getRefitTree()
	{
		if(refitTree != null)
			return refitTree;
		// The root node has a null name.
		refitTree = new RefitNode((String)null);
		if(refits != null && refits.size() != 0)
		{
			// Add the nodes one breakdown level at a time until no refit has deeper levels
			boolean moreToProcess = true;
			int level = 0;
			while(moreToProcess)
			{
				moreToProcess = false;
				for(int i=0; i<refits.size(); i++)
				{
					RefitInfo info = (RefitInfo)refits.get(i);
					String[] breakDown = info.getBreakDown();
					if(breakDown != null && breakDown.length >= 0 && level < breakDown.length)
					{
						RefitNode node = refitTree.findBreakDown(breakDown, 0, level);
						if(node == null)
						{
							RefitNode parent;
							if(level == 0)
								parent = refitTree;
							else
								parent = refitTree.findBreakDown(breakDown, 0, level - 1);
							node = new RefitNode(breakDown[level]);
							// A refit is attached only to the node ending its path. Nodes partway
							// along a path carry no refit.
							if(level + 1 == breakDown.length)
								node.setRefit(info);
							else
								moreToProcess = true;
							parent.addNode(node);
						}
						else if(breakDown.length > level + 1)
							moreToProcess = true;
					}
				}
				level++;
				numOfLevels = level;
			}
			return refitTree;
		}
		return refitTree;
	}
	/**
	 * Names are in list order, so entry i belongs to selection i+1.
	 */
	public String[] listOfRefits()
	{
		String[] names = new String[refits.size()];
		for(int i=0; i<refits.size(); i++)
			names[i] = ((RefitInfo)refits.get(i)).getName();
		return names;
	}
	/**
	 * Only appends to the list; the cached refit tree is not touched here.
	 */
	public void addRefit(String name)
	{
		refits.add(new RefitInfo(name, null));
	}
	/**
	 * Removing shifts later refits down. When the selected value is then at or past the new size,
	 * it becomes index-1. For example, with two refits and selection 1, deleting index 1 leaves
	 * size 1, so selection becomes 0, the base array.
	 */
	public void deleteRefit(int index)
	{
		refits.remove(index);
		if(getSelectedRefit() >= refits.size())
			setSelectedRefit((short)(index -1));	
	}
	/**
	 * Returns null only when the list is null. An index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public RefitInfo getRefit(int index)
	{
		if(refits == null)
			return null;
		return (RefitInfo)refits.get(index);
	}
	/**
	 * Returns the live list itself, so a caller's changes affect this SSD.
	 */
	public List getRefits()
	{
		return refits;
	}
	public void renameRefit(String name, int index)
	{
		RefitInfo refit = getRefit(index);
		if(refit == null)
			return;
		refit.setName(name);
	}
	/**
	 * Returns the first refit whose name equals name, which must be non-null.
	 */
	public RefitInfo getRefit(String name)
	{
		if(refits == null)
			return null;
		for(int i=0; i<refits.size(); i++)
		{
			if(name.equals(((RefitInfo)refits.get(i)).getName()))
				return (RefitInfo)refits.get(i);
		}
		return null;
	}
	/**
	 * Needs a non-null selected array.
	 */
	public void dump()
	{
		System.out.println("SSD: refit = "+getSelectedRefit());
		Box[] boxes = getSelectedRefitBoxes();
		for(int i=0; i<boxes.length; i++)
			boxes[i].dump();
	}
	public Box[] getBoxes()
	{
		return boxes;
	}
	/**
	 * For example, selection 3 with one refit appends two empty RefitInfo entries so index 2
	 * exists, then returns that entry's boxes.
	 */
	public Box[] getSelectedRefitBoxes()
	{
		if(getSelectedRefit() < 1)
			return boxes;
		int index = getSelectedRefit()-1;
		int i = 0;
		while(refits.size() <= index)
		{
			refits.add(new RefitInfo());
			++i;
		}
		return ((RefitInfo)refits.get(index)).getBoxes();
	}
	/**
	 * Uses the same selection mapping and padding as the getter, so a write reaches the same array
	 * a read would.
	 */
	protected void setSelectedRefitBoxes(Box[] boxes)
	{
		if(getSelectedRefit() < 1)
			this.boxes = boxes;
		else
		{
			int index = getSelectedRefit()-1;
			int i = 0;
			while(refits.size() <= index)
			{
				refits.add(new RefitInfo());
				++i;
			}	
			RefitInfo info = (RefitInfo)refits.get(index);
			info.setBoxes(boxes);
		}
	}
	/**
	 * Appends a numY-by-numX grid of single boxes starting at (x,y). If either count is 0, nothing
	 * changes. A comma-separated desig is cycled cell by cell: "A,B,C" on a 2x2 grid gives A, B,
	 * C, A. Otherwise every box gets desig unchanged.
	 */
	public void addBoxes(int x, int y, int numX, int numY, int offsetX, int offsetY, String desig,
		int firingArc, int boxType, int[] hitTypes, int section)
	{
		Vector parts = null;
		if(desig != null && desig.trim().length()>0)
			parts = StringSplitter.splitString(desig,",");
		if(numX*numY == 0)
			return;
		Box [] boxes = getSelectedRefitBoxes();
		int startIndex = 0;
		if(boxes == null)
			boxes = new Box[numX*numY];
		else
		{
			startIndex = boxes.length;
			Box[] newBoxes = new Box[boxes.length + numX * numY];
			System.arraycopy(boxes, 0, newBoxes, 0, boxes.length);
			newBoxes[boxes.length] = new Box();
			boxes = newBoxes;
		}
		int currentIndex = 0;
		int currentY = y;
		for(int i=0; i<numY; i++)
		{
			int currentX = x;
			for(int j=0; j<numX; j++)
			{
				String curDesig = desig;
				if(parts != null)
				{
					curDesig = (String)parts.elementAt(currentIndex++);
					if(currentIndex >= parts.size())
						currentIndex = 0;
				}
				boxes[startIndex++] = new Box(currentX, currentY, 1, curDesig,
					firingArc, -1, boxType, hitTypes,section);
				// Steps by box size plus offset: size 20 with offset 2 puts columns at x, x+22 and
				// x+44.
				currentX += getBoxSizeX() + offsetX;
			}
			currentY += getBoxSizeY() + offsetY;
		}
		setSelectedRefitBoxes(boxes);
	}
	/**
	 * Removes every box of the selected array that is listed in selectedBoxes, and takes it out of
	 * that list as well.
	 */
	public void removeSelectedBoxes()
	{
		Box[] boxes = removeSelectedBoxes(getSelectedRefitBoxes());
		setSelectedRefitBoxes(boxes);
	}
	protected Box[] removeSelectedBoxes(Box[] boxes)
	{
		if(boxes == null || selectedBoxes == null)
			return boxes;	
		for(int i=0; i<boxes.length; i++)
		{
			int index = selectedBoxes.indexOf(boxes[i]);
			if(index >= 0)
			{
				selectedBoxes.remove(index);
				boxes = removeBox(boxes, i);
				// removeBox returns a shifted array, so the same index is checked again.
				i--;
			}
		}
		return boxes;
	}
	public void removeBoxes(int x, int y, int numX, int numY)
	{
		Box[] boxes = removeBoxes(getSelectedRefitBoxes(), x, y, numX, numY);
		setSelectedRefitBoxes(boxes);
	}
	/**
	 * Walks the grid one box size at a time without offsets and removes at most one box at each
	 * cell position.
	 */
	protected Box[] removeBoxes(Box[] boxes, int x, int y, int numX, int numY)
	{
		if(numX*numY == 0)
			return boxes;
		if(boxes == null)
			return boxes;
		int currentY = y;
		for(int i=0; i<numY; i++)
		{
			int currentX = x;
			for(int j=0; j<numX; j++)
			{
				boxes = removeBox(boxes, currentX, currentY);
				currentX += getBoxSizeX();
			}
			currentY += getBoxSizeY();
		}
		return boxes;
	}
	public void removeBox(Box box)
	{
		Box[] boxes = removeBox(getSelectedRefitBoxes(), box);
		setSelectedRefitBoxes(boxes);
	}
	/**
	 * Matches by position only, so the first box at the same x and y is removed, even if it is a
	 * different object.
	 */
	protected Box[] removeBox(Box[] boxes, Box box)
	{	
		// Match by position
		return removeBox(boxes, box.getX(), box.getY());
	}
	public void removeBox(int x, int y)
	{
		Box[] boxes = removeBox(getSelectedRefitBoxes(), x, y);
		setSelectedRefitBoxes(boxes);
	}
	/**
	 * Removes only the first box at (x,y). If none is there, the same array is returned.
	 */
	public Box[] removeBox(Box[] boxes, int x, int y)
	{
		for(int i=0; i<boxes.length;i++)
		{
			if(boxes[i].getX() == x && boxes[i].getY() == y)
				return removeBox(boxes,i);
		}
		return boxes;
	}
	public void removeBox(int boxNum)
	{
		Box[] boxes = removeBox(getSelectedRefitBoxes(), boxNum);
		setSelectedRefitBoxes(boxes);
	}
	/**
	 * An index at or past the end returns the array unchanged. Otherwise it returns a copy one
	 * shorter with order kept.
	 */
	protected Box[] removeBox(Box[] boxes, int boxNum)
	{
		if(boxes == null || boxNum >= boxes.length)
			return boxes;
		Box[] newBoxes = new Box[boxes.length-1];
		int y = 0;
		for(int x=0; x<boxes.length; x++)
		{
			if(x!=boxNum)
				newBoxes[y++] = boxes[x];
		}
		return newBoxes;
	}
	/**
	 * The InputStreamReader is built without a charset, so the bytes are decoded with the platform
	 * default.
	 */
	public boolean loadShip(byte[] bytes, boolean loadEmbeddedImage)
	{
		BufferedReader buffer = new BufferedReader(new InputStreamReader(
			new ByteArrayInputStream(bytes)));
		return processShip(buffer, loadEmbeddedImage);
	}
	public boolean loadShip(String fileName, String baseDir, boolean loadAsResource)
	{
		return loadShip(fileName, baseDir, loadAsResource, false);
	}
	/**
	 * If opening throws IOException, nothing is parsed and the method returns true. Otherwise it
	 * returns processShip's result.
	 */
	public boolean loadShip(String fileName, String baseDir, boolean loadAsResource, boolean loadEmbeddedImage)
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(pd.pfranz.util.ReaderUtil.getReader(Util.getFullPath(
				baseDir, fileName, loadAsResource), loadAsResource));
		} catch(IOException ioe) {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {}
				reader = null;
			}
		}
		if(reader != null)
		{		
			return processShip(reader, loadEmbeddedImage);
		}
		return true;
	}
}
