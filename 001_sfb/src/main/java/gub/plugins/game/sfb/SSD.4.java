/*
 * Reads a ship definition text stream into an array of default boxes, plus one box array per
 * refit, and holds the ship's display settings (title, colors, image size and grid size). It also
 * offers static lookups shared by every instance: firing-arc masks to arc objects and names and
 * back, box kind names, hit types, default hits and power boxes. processShip routes each payload
 * line into either the default box list or a refit's list, according to the line's prefix. The
 * first payload line gives the image file and the second gives the grid size. The name and hit
 * tables are filled once by loadKindNames and loadHitTypeNames and stay null until then.
 */
package gub.plugins.game.sfb;

import gub.GUB;
import gub.Util;
import gub.gp.EmbeddedImageFileDefinition;
import gub.gp.ImageFileDefinition;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;
import pd.sgbeal.file.DelimitedFile;
import pd.sgbeal.util.ColorHandler;
import pd.sgbeal.util.OrderedHash;

public class SSD implements Serializable, SSDUserInterface 
{
	transient boolean isRaceRefit;				// true if it is a race refit
	transient String refitBreakDown;			// text after the '|' of the REFIT_SETTINGS line
	
	private transient boolean moveSync;


	private String title;

	private int imageSizeX;
	private int imageSizeY;
	private int titleFontSize;
	private Color damageColor;
	private Color titleColor = Color.black;
	private Color textColor = Color.black;
	private Color boxFillColor = Color.white;

	String imageFilename;		//name of ship-image-file
	Box[] boxes;				//array of boxes for non-refit default ship.
	
	/**
	 * Not serialized; processShip replaces it with the Vector of RefitInfo built while reading, so
	 * it only holds refits after a load.
	 */
	transient List refits = new ArrayList(); //list of RefitInfo instances 
	
	/**
	 * Set from the first payload line, or replaced by an embedded definition when an ssd_image
	 * line is read with embedded loading on.
	 */
	ImageFileDefinition fileDef;
	
	int	sizeX;			//x size in boxes. Zero or less == none specified.
	int	sizeY;			//y size in boxes. Zero or less == none specified.
	
	/**
	 * These static tables are shared by all instances; a null table makes its getter return null.
	 */
	private static Hashtable powerBoxHash = null;			//list of power (per section) boxes
	private static Hashtable defaultHitsHash = null;		//lookup table for default hits for each box type
	private static Hashtable kindNamesHash = null;			//maps kinds to names
	private static Hashtable kindIntHash = null;			//maps kind names to ints
	private static Hashtable hitTypeHash = null;			//maps hit types to names
	private static Hashtable hitNameHash = null;			//maps hit names to types
	
	//hashes of firing arcs
	protected static OrderedHash firingArcs;			//maps SFB "int" values to firing arcs
	/**
	 * The firing-arc methods read firingArcs, firingArcsInts and firingArcsNames without null
	 * checks, so these tables must be filled before any arc conversion is called.
	 */
	protected static OrderedHash firingArcsInts;		//maps arc names to ints
	protected static OrderedHash firingArcsNames;		//maps SFB "int" values to names

	//Handles input lines from "in" by interpreting them as an SFB ship definition file.  Returns false if an error occurred.
	public boolean processShip(BufferedReader in, boolean loadEmbeddedImage) {
		// Counts only the payload lines of SSD= and REFIT= entries, with both sharing one counter:
		// 0 is the image name, 1 is the grid size, and 2 or more are boxes.
		int linenum = 0;
		Vector boxCache = new Vector();
		// refitInfoCache and refitBoxCache are parallel: the element at index i of refitBoxCache
		// collects the boxes of the i-th REFIT_NAME entry.
		Vector refitInfoCache = new Vector();
		Vector refitBoxCache = new Vector();
		boolean success = true;
		// The first positive width wins and locks later imageSizeX lines out; zero or negative
		// values are stored but do not lock, so a later line can still replace them.
		boolean imageSizeXsuccess = false;
		boolean imageSizeYsuccess = false;

    	try {
    		String line;
    	
    		// process the boxes/refits
			while (( line = in.readLine()) != null) {
				// Boxes go to the default list unless a REFIT= line points this at a refit's list.
				Vector vec = boxCache;

				// process the options
				if (line.startsWith("title=")){
					setTitle(line.substring("title=".length()));
					continue;

				} else if(line.startsWith("imageSizeX=")){
					try {
						if (!imageSizeXsuccess) {
							// A value that is not an integer throws, is caught below and the line
							// is skipped, leaving the previous size in place.
							setImageSizeX(Integer.valueOf(line.substring("imageSizeX=".length()).trim()));
							if (this.getImageSizeX() > 0) imageSizeXsuccess = true;
						}
						continue;
					} catch (Throwable t) {
						continue;
					}
				} else if(line.startsWith("imageSizeY=")){
					try {
						if (!imageSizeYsuccess) {
							setImageSizeY(Integer.valueOf(line.substring("imageSizeY=".length()).trim()));
							if (this.getImageSizeY() > 0) imageSizeYsuccess = true;
						}
						continue;
					} catch (Throwable t) {
						continue;
					}
			    } else if (line.startsWith("bkg_color_settable=")) {
			        try {
			            // Boolean.valueOf yields true only for "true" in any case; any other text
			            // sets false.
			            setBkgSettable(Boolean.valueOf(line.substring("bkg_color_settable=".length()).trim()).booleanValue());
			            continue;
			        } catch (Throwable t) {
			            continue;
			        }
				} else if(line.startsWith("titleFont=")){
					try {
						setTitleFontSize(Integer.valueOf(line.substring("titleFont=".length()).trim()));
						continue;
					} catch (Throwable t) {
						continue;
					}
				} else if (line.startsWith("titleColor=")) {
				    try {
				        // The value is a decimal integer, and Color(int) takes its low 24 bits as
				        // RGB with full alpha; for example, 16711680 gives pure red.
				        setTitleColor(new Color(Integer.valueOf(line.substring("titleColor=".length()).trim()).intValue()));
				        continue;
				    } catch(Throwable t) {
				        continue;
				    }
				} else if (line.startsWith("damage_color=")) {
				    try {
				        // An empty value stores null, which replaces the default color rather than
				        // keeping it.
				        Color clr = null;
				        String val = line.substring("damage_color=".length()).trim();
			            if (val.length() > 0) {
			                clr = ColorHandler.getColorFromString(val);
			            }
				        setDamageColor(clr);
				        continue;
				    } catch(Throwable t) {
				        continue;
				    }
				} else if (line.startsWith("text_color=")) {
				    try {
				        Color clr = null;
				        String val = line.substring("text_color=".length()).trim();
			            if (val.length() > 0) {
			                clr = ColorHandler.getColorFromString(val);
			            }
				        setTextColor(clr);
				        continue;
				    } catch(Throwable t) {
				        continue;
				    }
				} else if (line.startsWith("box_fill_color=")) {
				    try {
				        Color clr = null;
				        String val = line.substring("box_fill_color=".length()).trim();
			            if (val.length() > 0) {
			                clr = ColorHandler.getColorFromString(val);
			            }
				        setBoxFillColor(clr);
				        continue;
				    } catch(Throwable t) {
				        continue;
				    }
				} else if(line.startsWith("SSD=")){
					// SSD=<ssd_image (graphic file name)>
					line = line.substring("SSD=".length());

				} else if(line.startsWith("REFIT_SETTINGS=")){
					// REFIT_SETTINGS=<race refit flag>|<refit break down>
					line = line.substring("REFIT_SETTINGS=".length());
					// A '|' at position 0 falls to the else branch, where the whole text is
					// compared with "true"; isRaceRefit is only ever set to true here, never
					// cleared.
					int id = line.indexOf('|');
					if (id > 0) {
						if ("true".equals(line.substring(0, id))) this.isRaceRefit = true;
						this.refitBreakDown = line.substring(id + 1);
					} else {
						if ("true".equals(line)) this.isRaceRefit = true;
					}
					continue;
				} else if(line.startsWith("REFIT_NAME=")){
					// Refits are numbered in the order their REFIT_NAME lines appear, so the first
					// is 0 and "REFIT=0,..." adds to it; a REFIT= line must come after the
					// REFIT_NAME it refers to.
					RefitInfo ri = new RefitInfo();
					ri.processLine(line.substring("REFIT_NAME=".length()));
					refitInfoCache.addElement(ri);
					refitBoxCache.addElement(new Vector());
					continue;
					
				} else if(line.startsWith("REFIT=")){
					// REFIT=r1,<ssd_image (graphic file name)>
					line = line.substring("REFIT=".length());
					// A missing comma gives -1, and substring(0, -1) throws; that exception, like
					// an out-of-range refit number, ends the whole read with success false.
					int id = line.indexOf(",");
					int refitNo = Integer.valueOf(line.substring(0, id)).intValue();
					line = line.substring(id+1);					
					
					vec = (Vector) refitBoxCache.elementAt(refitNo);

				} else if(loadEmbeddedImage && line.startsWith("ssd_image=")){
					// ssd_image=<image name>
					if (loadEmbeddedImage) fileDef = new EmbeddedImageFileDefinition(this.getFilename(), "ssd_image");
					continue;
				} else {
					// any other line is ignored
					continue;
				}
				
			    // Whichever SSD= or REFIT= payload comes first supplies the image name; "none"
			    // clears both the name and the file definition.
			    if (linenum == 0) {
			    	imageFilename = line;
			    	if ("none".equals(imageFilename)) {
			    		imageFilename = null;
			    		fileDef = null;
			    	} else {
			    		fileDef = new ImageFileDefinition(imageFilename);
			    	}
			    } else if( linenum == 1) {
			    	// get the size of the box that defines the ship picture (optional)
			    	
			    	StringTokenizer tok = new StringTokenizer(line, ",");
			    	// For "10,12" the first token sets sizeX to 10 and the second sets sizeY to
			    	// 12; with a single token sizeY keeps its earlier value.
			    	int loop = 0;
			    	while( tok.hasMoreTokens()) {
			    		String sub = tok.nextToken();
			    		int value;

			    		if( sub.length() == 0) value = -1;
			    		else value = Integer.parseInt( sub);

		    			switch( loop) {
		    				case 0: //size x
		    					sizeX = value;
		    					break;

		    				case 1: //size y
		    					sizeY = value;
		    					break;
		    			}
		    			
		    			// Stops after two tokens, so anything past the second comma is ignored.
		    			if( ++loop > 1) break;
			    	}
			    } else {
			   		Box box = processLine(line);
			   		vec.addElement(box);
			   	}
	
				linenum++;
			}
		} catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		finally {
			// The reader is closed in every case, so the caller must not reuse it.
			if (in != null) {
				try {in.close();} catch(Exception e) {}
			}
		}

		// An empty list is stored as null, not as an empty array, so users of boxes must handle
		// null.
		if (boxCache.size() == 0) boxes = null;
		else boxes = copyBoxes(boxCache);
		
		for (int i=0;i<refitInfoCache.size();i++) {
			RefitInfo ri = (RefitInfo) refitInfoCache.elementAt(i);
			Vector vec = (Vector) refitBoxCache.elementAt(i);
			Box[] boxes;
			if (vec.size() == 0)
				boxes = null;
			else
				boxes = copyBoxes(vec);
			// A refit that no REFIT= line referenced gets null boxes.
			ri.setBoxes(boxes);
		}
		// Replaces any refit list from an earlier load.
		refits = refitInfoCache;
		
		return success;
    }

	/**
	 * Each Box is cloned, so changes to the result do not reach the source list, unlike copyBoxes,
	 * which copies only the references.
	 */
	protected Box[] cloneBoxes( ArrayList vec) {
		Box[] boxes = new Box[vec.size()];
		
		for (int i=0;i<boxes.length;i++) {
			Box box = (Box) vec.get(i);
			Box newBox = (Box) box.clone();
			boxes[i] = newBox;
		}
		
		return boxes;
	}

	protected Box[] copyBoxes( ArrayList vec) {
		Box[] boxes = new Box[vec.size()];

		vec.toArray(boxes);
		
		return boxes;
	}

	protected Box[] copyBoxes( Vector vec) {
		Box[] boxes = new Box[vec.size()];

		vec.copyInto(boxes);
		
		return boxes;
	}

	protected Box processLine(String str){
		Box box = new Box();
		box.processLine( str);
		return box;
	}
	
	/**
	 * A null input yields a one-element array; otherwise a new array one slot longer than the
	 * input is returned.
	 */
	protected Box[] expandBoxes(Box[] tempBoxes){
		if (tempBoxes == null) {
			tempBoxes = new Box[1];
		} else {
			Box[] newBoxes = new Box[tempBoxes.length + 1];
	   		
	   		tempBoxes = newBoxes;				
		}
		return tempBoxes;			
	}
		
		
	/**
	 * Maps each of four single-bit values to a fixed two-bit mask, for example 0x400 to 0x21; any
	 * other value is returned unchanged.
	 */
	static public int convertToDirectFire(int oldFire) {
		
		
		if (oldFire == 0x400) return 0x21;
		if (oldFire == 0x800) return 0x0C;
		if (oldFire == 0x200) return 0x30;
		if (oldFire == 0x100) return 0x03;
		
		return oldFire;
	}
	
	/**
	 * One degree in radians; isInArc widens both ends of every arc by this much, so a target up to
	 * one degree outside still counts as inside.
	 */
	static final double fudgeFactor = Math.toRadians(1.0);
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Color getTitleColor() {
	    return this.titleColor;
	}

	public void setTitleColor(Color color) {
	    this.titleColor = color;
	}

	public Color getTextColor() {
	    return this.textColor;
	}

	public void setTextColor(Color color) {
	    this.textColor = color;
	}

	public Color getBoxFillColor() {
	    return this.boxFillColor;
	}

	public void setBoxFillColor(Color color) {
	    this.boxFillColor = color;
	}

	public Color getDamageColor() {
	    return damageColor;
	}

	public void setDamageColor(Color damageColor) {
	    this.damageColor = damageColor;
	}

	public int getImageSizeX() {
		return imageSizeX;
	}

	public void setImageSizeX(int imageSizeX) {
		this.imageSizeX = imageSizeX;
	}

	public int getImageSizeY() {
		return imageSizeY;
	}

	public void setImageSizeY(int imageSizeY) {
		this.imageSizeY = imageSizeY;
	}

	public int getTitleFontSize() {
		return titleFontSize;
	}

	public void setTitleFontSize(int titleFontSize) {
		this.titleFontSize = titleFontSize;
	}

	public boolean isMoveSync() {
		return moveSync;
	}

	public void setMoveSync(boolean moveSync) {
		this.moveSync = moveSync;
	}

	// A firing arc is defined as a angle-range around a starting firing arc. It uses radians rather than degrees.
	public static class FiringArc {
		/**
		 * Offsets are relative to the unit's heading, not absolute directions.
		 */
		double startingArcOffset, endingArcOffset;

		// create a new firing arc. The units are in degrees. The start/end arc must be offsets
		// from 0 degrees that are a valid 'clock' time (ie. -135, 265, etc).
		public FiringArc( int startInDegrees, int endInDegrees) {
			startingArcOffset = Math.toRadians( startInDegrees);
			endingArcOffset   = Math.toRadians( endInDegrees);
		}

		public FiringArc( double startInRadians, double endInRadians) {
			startingArcOffset = startInRadians;
			endingArcOffset   = endInRadians;
		}

		// returns true if the target angle relative to the object start heading (0 degrees) lays within the arc
		public boolean isInArc( double unitHeadingInRadians, double targetInRadians) {
			double start = unitHeadingInRadians+startingArcOffset;
			double end   = unitHeadingInRadians+endingArcOffset;

			start -= fudgeFactor;
			end   += fudgeFactor;
			
			// Shifts the arc up by full turns while both ends are negative, so it can be compared
			// with a target normalized to the range 0 to 2π.
			while ((start < 0.0) && (end < 0.0)) {
				start += Math.PI*2.0;
				end   += Math.PI*2.0;
			}
			targetInRadians = fixAngle(targetInRadians);
			
			// Only the start is negative here, so the arc wraps past zero and is split into two
			// tests, one on each side of zero.
			if (start < 0.0) {
				double startFix = fixAngle(start);
				if (startFix <= targetInRadians) return true;
				if (end >= targetInRadians) return true;
				return false;
			}

			return (targetInRadians >= start) && (targetInRadians <= end);
		}

		/**
		 * Brings the angle into 0 to 2π; exactly 2π is left as is, because the upper test is
		 * strict.
		 */
		protected final double fixAngle(double radians) {
			while( radians < 0.0) radians += Math.PI*2.0;
			while( radians > (Math.PI*2.0)) radians -= Math.PI*2.0;

			return radians;
		}
	}

	//Holds a list of firing arcs. This can be added to other lists.
	public static class FiringArcList {
		/**
		 * The list matches a target if any one of its arcs does, so an empty list, such as noArc,
		 * never matches.
		 */
		ArrayList arcs = new ArrayList();

		//create a new firing arc list from the 'arc' parameter.
		public FiringArcList( FiringArc arc) {
			if( arc != null) arcs.add( arc);
			arcs.trimToSize();
		}

		//returns true if the target angle relative to the object start heading  lays within the arc
		public boolean isInArc( double unitHeadingInRadians, double targetInRadians) {
			for( int i=0; i < arcs.size(); i++) {
				FiringArc arc = (FiringArc) arcs.get(i);
				if( arc.isInArc( unitHeadingInRadians, targetInRadians)) return true;
			}

			return false;
		}

		// combines the firing arc list from the 'list' parameter to this firing arc list.
		public void add( FiringArcList list) {
			// Appends the other list's arc objects by reference; the other list itself is left
			// unchanged.
			arcs.addAll( list.arcs);
		}
	}

	// this just caches full and no arc lists
	static FiringArcList fullArc = new FiringArcList( new FiringArc( 0, 360));
	static FiringArcList noArc   = new FiringArcList( null);
	/**
	 * Keyed by the Integer mask. Entries can be dropped by the garbage collector once their key is
	 * no longer referenced, and are then rebuilt on the next request.
	 */
	static WeakHashMap firingArcList = new WeakHashMap();	// contains the cached firing arc lists

	public static final short SSDBoxDefLocation_NotExpendable = 0;
	public static final short SSDBoxDefLocation_DroneRack     = 1;
	public static final short SSDBoxDefLocation_PlasmaLauncher= 2;
	public static final short SSDBoxDefLocation_Shuttle		  = 3;
	public static final short SSDBoxDefLocation_PlasmaRack    = 4;
	
	// takes an int that contains a combination of firing arcs from SSD and returns
	// an internal firing arc object.
	public static FiringArcList getFiringArcList( int firingArc) {
		// Kept as the original mask, because firingArc is reduced below but the cache entry must
		// be stored under the requested value.
		Integer arcOfFire = firingArc;

		// These two masks are answered before the cache lookup, so they are never cached.
		if (firingArc == 0) return noArc;
		if (firingArc == 0xFF) return fullArc;

		if( firingArcList.containsKey( arcOfFire)) return (FiringArcList) firingArcList.get( arcOfFire);

		Vector keys = firingArcs.getKeys();
		FiringArcList arcList=null;

		// search for keys to the hash. Find the first key that is represented
		// on the int firing arc.
		// each arc fired is defined by a direction,arc pair. Each key value has one such pair
		// so it can be easily determined if that direction,arc pair is used. when one is found
		// it is removed from the requested firing arc and a FiringArcList is created using the pair.
		for( int i=0; i < keys.size(); i++) {
			Integer arc = (Integer) keys.elementAt(i);
			if( (firingArc & arc.intValue()) == arc.intValue()) {
				// found the key, add it to the arclist
				arcList = new FiringArcList( (FiringArc) firingArcs.get(arc));

				// remove the arc from the requested firing arc
				firingArc &= ~arc.intValue();
				break;
			}
		}

		// recurse with the firing arc that has been reduced by finding a direction/arc pair
		FiringArcList addon=null;
		// Returns null only when no key matches the remaining bits. A null from a nested call just
		// ends the chain, so the caller keeps the arcs it already found.
		if( arcList == null)
			return null;
		else
			addon = getFiringArcList( firingArc);

		// add the new firing arc list to the current arc list
		if(( addon != null) && ( addon != noArc))
			arcList.add( addon);

		// cache the new firing arc list
		firingArcList.put( arcOfFire, arcList);

		return arcList;
	}

	//takes an int that contains a combination of firing arcs from SSD and returns
	//a human readable string listing the firing arcs. The strings are supplied by
	//firingArcsNames.
	//algorithm is identical to getFiringArcList above.
	public static String getFiringArcString( int firingArc) {
		String arcString=null, addon=null;

		if (firingArc == 0) return null;
		if (firingArc == 0xFF) return "360";

		Vector keys = firingArcsNames.getKeys();

		// search for keys to the hash. Find the first key that is represented
		// on the int firing arc. When one is found its name is taken and
		// it is removed from the requested firing arc.
		int i;
		// Walks the same way as getFiringArcList but joins names with "+". If the first match were
		// named A and the rest gave B, the result would be "A+B"; a mask reduced to 0 returns null
		// and adds nothing.
		for( i=0; i < keys.size(); i++) {
			Integer arc = (Integer) keys.elementAt(i);
			if( (firingArc & arc.intValue()) == arc.intValue()) {
				arcString = (String) firingArcsNames.get(arc);

				// remove the arc from the requested firing arc
				firingArc &= ~arc.intValue();
				break;
			}
		}

		// recurse with the firing arc that has been reduced by finding a direction/arc pair
		if( i >= keys.size()) return null;

		addon = getFiringArcString( firingArc);

		// append the remaining arc names
		if( addon != null) arcString += "+"+addon;

		return arcString;
	}

	public static List<String> getFiringArcStringList( int firingArc) {
		String arcString=null;
		ArrayList<String> result = new ArrayList<String>();
		
		// An empty mask gives null, not an empty list, and 0xFF gives a one-element list holding
		// "360".
		if (firingArc == 0) return null;
		if (firingArc == 0xFF) {result.add("360"); return result;}

		Vector keys = firingArcsNames.getKeys();

		// search for keys to the hash. Find the first key that is represented
		// on the int firing arc. When one is found its name is added to the result and
		// it is removed from the requested firing arc.
		int i;
		for( i=0; i < keys.size(); i++) {
			Integer arc = (Integer) keys.elementAt(i);
			if( (firingArc & arc.intValue()) == arc.intValue()) {
				result.add((String) firingArcsNames.get(arc));

				// remove the arc from the requested firing arc
				firingArc &= ~arc.intValue();
				break;
			}
		}

		// recurse with the firing arc that has been reduced by finding a direction/arc pair
		if( i >= keys.size()) return null;

		// Leftover bits that match no key make the nested call return null, so only the names
		// found so far are returned.
		List<String> addon = getFiringArcStringList( firingArc);

		// append the remaining arc names
		if( addon != null) result.addAll(addon);

		return result;
	}
	
	//this converts a string that has a "+" between entries
	//(eg:ahead+partport+aft+partstram) into its integer representation.
	public static int convertStringToFiringArc( String str) {
		int firingArc=0;

		// The values are added together, and unknown names contribute 0, so names that are not
		// found are silently dropped.
		if (str == null || str.length() == 0) return 0;

		//get each arc within the string that is delimited by +'s.
		List<String> vec = Util.splitString(str, '+');

		for( int i=0; i < vec.size(); i++) {
			firingArc += simpleStringToFiringArc( vec.get(i));
		}

		return firingArc;
	}

	//convenience method that gets a single int element of firing arc
	public static int simpleStringToFiringArc(String str) {
		// check for all arcs
		if (str == null || str.length() == 0) return 0;
		// The match is exact and case-sensitive, found by a linear scan over the keys, and an
		// unknown name gives 0.
		if( str.equals( "360")) return 0xFF;

		// search for the string in the arc name hash
		Vector keys = firingArcsInts.getKeys();
		for( int i=0; i < keys.size(); i++) {
			String arc = (String) keys.elementAt(i);
			if( str.equals( arc))
				return ((Integer) firingArcsInts.get( arc)).intValue();
		}

		return 0;
	}

	// return the string value of the SSD. Used for display purposes.
	public static String getLabel( int kind, String designation, int firingArc) {
		String str = getKindName(kind);
		String arc = getFiringArcString(firingArc);

		if(( str != null) && ( designation != null) && ( designation.length() > 0)) {
			str = str.concat( " #");
			str = str.concat( designation);
		}

		if(( arc != null) && ( str != null)) {
			str = str.concat( " (");
			str = str.concat( arc);
			str = str.concat( ")");
		}

		return str;
	}
	//returns appropriate box kind names for the specified ship object type, such as "ship" or "shuttle".
	public static Vector getKindNames(short mountType) {
		Vector vec = new Vector();

		if( kindNamesHash == null) return null;
		
		Enumeration e = kindNamesHash.keys();
		while( e.hasMoreElements()) {
			Integer k = (Integer)e.nextElement();
			BoxDefinition boxDef = getBoxDefinition(k.intValue());
			if (boxDef == null) {
			    vec.addElement(kindNamesHash.get( k));
			} else if ((mountType & 0x01) == 0x01 && boxDef.isShipBox()) {
			    vec.addElement(kindNamesHash.get( k));
			} else if ((mountType & 0x02) == 0x02 && boxDef.isShuttleBox()) {
			    vec.addElement(kindNamesHash.get(k));
			}
		}
		
		return vec;
	}

	// gets the string for a given SSD kind
	public static String getKindName(int kind) {
		Integer key = kind;

		if( kindNamesHash == null)
			return null;
		else
			return (String)kindNamesHash.get( key);
	}
	
	// gets the int value for the given kind name
	public static Integer getKindInt(String kindName) {
		// Requires loadKindNames to have run first; before that kindIntHash is null.
		if (kindName == null) return null;
		return (Integer) kindIntHash.get(kindName);
	}
	
	// gets the Hashtable used to store the Integer kind and String kind name
	public static Hashtable getKindHash() {
		return kindNamesHash;
	}
	
	// returns the Vector of hit location names
	public static Vector getHitNames() {
		Vector vec = new Vector();
		
		if( hitTypeHash == null) return null;
		
		// Values come in the Hashtable's enumeration order, which is not sorted.
		Enumeration e = hitTypeHash.elements();
		while( e.hasMoreElements()) {
			Object k = e.nextElement();
			vec.addElement(k);
		}
		
		return vec;
	}
	
	// returns the string name for the items hit location
	public static String getHitTypeName(int hit) {
		Integer key = hit;

		if( hitTypeHash == null)
			return null;
		else
			return (String)hitTypeHash.get( key);
	}
	
	// returns the hit type for the named hit location, or -1 if unknown
	public static int getHitType(String hitName) {
		// Requires loadHitTypeNames to have run first, since hitNameHash is null until then.
		Integer i = (Integer) hitNameHash.get( hitName);
		if (i != null) return i.intValue();
		return -1;
	}
	
	// returns the array of int's for default type for each internal item
	public static int[] getDefaultHits(int boxType) {
		Integer i = boxType;
		
		if( defaultHitsHash == null)
			return null;
		else
			return (int[])defaultHitsHash.get( i);
	}
	
	// returns the vector of power boxes for the given power type
	public static Vector getPowerBoxes(String powerType) {

		if( powerBoxHash == null) 
			return null;
		else
			return (Vector)powerBoxHash.get( powerType);
	}
	
	/**
	 * A round-trip tester: builds an SSD from the first argument and passes the second argument to
	 * saveShip, both with "." as the directory argument.
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("SSD I/O tester usage\n: java -classpath <put classpath here> gub.plugins.game.sfb.SSD inputfile outputfile");
			System.exit(0);
		}
		System.out.println("Testing SSD Input: " + args[0] + " Output: " +args[1]);
		
		 try {
			 SSD testSSD = new SSD(args[0], ".", false);
			 testSSD.saveShip(args[1], ".");
		 } catch (Throwable t) {
			 System.out.println("Something failed:");
			 t.printStackTrace(System.out);
			 
		 }
		
	}
	
	public static void loadKindNames(String fileName) {
		// Loads only once: later calls do nothing, even with a different file name.
		if( kindNamesHash != null)
			return;
		
        try {
			DelimitedFile file = new DelimitedFile(fileName, "=", false, GUB.loadFilesAsResource());
			kindNamesHash = file.loadResourceIntoHash();
			
			// build the reverse mapping for String->Integer
		    SSD.kindIntHash = new Hashtable();
		    
		    // Builds the reverse map from name to kind; if two kinds share a name, the one
		    // enumerated last wins.
		    Enumeration e = kindNamesHash.keys();
		    while (e.hasMoreElements()) {
		    	Object k = e.nextElement();
		    	kindIntHash.put( kindNamesHash.get( k), k);
		    }
		} catch (FileNotFoundException e) {
			// A missing file leaves kindNamesHash null, so the next call tries to load again.
			e.printStackTrace();
		}
	}
	
	public static void loadHitTypeNames(String fileName) {
		// Loads once, like loadKindNames, but a missing file is ignored silently and both tables
		// stay null.
		if( hitTypeHash != null) return;
		
        try {
			DelimitedFile file = new DelimitedFile(fileName, "=", false, GUB.loadFilesAsResource());
			hitTypeHash = file.loadResourceIntoHash();

			hitNameHash = new Hashtable();
			
			Enumeration e = hitTypeHash.keys();
			while( e.hasMoreElements()) {
				Object k = e.nextElement();
				hitNameHash.put( hitTypeHash.get(k), k);
			}
			
		} catch (FileNotFoundException e) {}
	}

}
