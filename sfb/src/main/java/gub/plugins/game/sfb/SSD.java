package gub.plugins.game.sfb;

import gub.GUB;
import gub.Util;
import gub.exceptions.LoadFailedException;
import gub.gp.EmbeddedImageFileDefinition;
import gub.gp.ImageFileDefinition;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import pd.pfranz.util.IntArrayEnumerator;
import pd.pfranz.util.SortUtil;
import pd.pfranz.util.StreamUtil;
import pd.pfranz.util.StringSplitter;
import pd.pfranz.util.ValueUtil;
import pd.sgbeal.file.DelimitedFile;
import pd.sgbeal.util.ColorHandler;
import pd.sgbeal.util.DelimitedLine;
import pd.sgbeal.util.OrderedHash;

/*
 * Holds one ship display's boxes and display settings, and also keeps static, load-once tables of
 * box categories and box definitions that the static kind predicates consult through
 * getBoxDefinition. loadBoxTypeCategories and loadBoxDefinitions must run before
 * getBoxNamesInCategory, getBoxDefinitions or getBoxDefinition, since those read the static tables
 * without null checks. Instance methods keep a transient selection of boxes that round-trips
 * through a "|"-joined string of box position lines. Other instance methods pick a text or image
 * UI component and fold the boxes into grouped summary arrays.
 */

/*
 * Holds a ship status display's base boxes plus a list of refits, and lets callers paint, select,
 * move, align, copy and query those boxes. Most operations come in two forms: one that takes an
 * explicit Box array, and one that passes the boxes from getSelectedRefitBoxes(). The "all refits"
 * variants walk the base boxes array first and then each RefitInfo's boxes. Selection lives in the
 * transient selectedBoxes list, which each select method creates on demand; increment, align,
 * evenSpace and copySelection all act on it. Every move goes through moveBox, which, when
 * isMoveSync() is true, also moves every base and refit box that shares the moved box's original
 * position.
 */

/**
 * <p>
 * Title: SSD - Classes
 * </p>
 * 
 * <p>
 * Description: Ship Status Display classes
 * </p>
 */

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

/*
 * Reads a ship definition text stream into an array of default boxes, plus one box array per
 * refit, and holds the ship's display settings (title, colors, image size and grid size). It also
 * offers static lookups shared by every instance: firing-arc masks to arc objects and names and
 * back, box kind names, hit types, default hits and power boxes. processShip routes each payload
 * line into either the default box list or a refit's list, according to the line's prefix. The
 * first payload line gives the image file and the second gives the grid size. The name and hit
 * tables are filled once by loadKindNames and loadHitTypeNames and stay null until then.
 */

/*
 * Groups the system boxes of a ship display into summaries of like boxes, and builds summaries of
 * refits, either as flat lists or as trees. summarize is the core step. It compares each box with
 * the summaries found so far using SystemBoxSummary.like. A box that matches is merged into that
 * summary, and the summary becomes a StackedSystemBoxSummary once a designated box joins it. The
 * summary list is then sorted with the shared summaryComparator. summarizeRefit and
 * summarizeRefits apply the same step to the boxes of each RefitInfo. Two static tables, of power
 * box types and default hits, are filled from "key=v1,v2" files the first time each loader runs.
 */

/*
 * Models a ship system display as a grid of rectangular boxes held by the outer SSD, and also
 * provides static tables that group box-definition codes into weapon classes and mount locations.
 * Each inner Box stores its position, kind, damage state, designation, firing arc, an optional
 * custom possible-hits list and a section. A Box reads and writes itself as comma-separated text,
 * answers hit tests and paints itself in a colour chosen by its state. All boxes share the outer
 * size, selection list and change buffer through SSD.this. When the change buffer is non-null,
 * every real state change is logged there.
 */

/**
 * Box is an inner class, so every box reads these outer fields through SSD.this: changing a size,
 * the selection or the buffer affects all boxes at once.
 */

/*
 * Defines the shared vocabulary of a ship systems display: integer hit codes for damaged box
 * types, box state codes, and single-bit firing arc flags that are OR-ed into grouped arcs. A
 * static initializer fills three parallel lookup tables that connect each arc flag to a short name
 * and to a FiringArc range. Nested comparators put Box and SystemBoxSummary objects into display
 * orders: by grid position, by weapon group and designation, or by label. Each instance also
 * carries a background colour and a flag saying whether that colour may be set, and GuardPosition
 * holds a coordinate plus an optional index.
 */

/**
 * Only instance fields are serialized, so here just bkgSettable and bkgColor travel with an
 * instance; the static tables are rebuilt by the static initializer when the class loads.
 */
@SuppressWarnings("unchecked")
public class SSD implements Serializable, SSDUserInterface
{
	/**
	 * Null until boxes are loaded; isEmpty, getBoxCount and toString treat null as "no ship".
	 */
	Box []boxes;
	String fileName;
	boolean definitionMode;

/**
 * Orders summaries alphabetically by the name getKindName gives for each kind, not by the kind
 * number itself.
 */
public static class SystemBoxSummaryComparator implements SortUtil.Compare {
	public int compare(Object object1,Object object2) {
		if (object1 == object2) return 0;//shortcut
		if (object1 != null && object2 == null) return +1;
		if (object1 == null && object2 != null) return -1;
		SystemBoxSummary right = (SystemBoxSummary) object1;//down right
		SystemBoxSummary left = (SystemBoxSummary) object2;//up left
		String rightLabel = getKindName(right.getKind());
		String leftLabel = getKindName(left.getKind());
		return rightLabel.compareTo(leftLabel);	
	}
}
/**
 * Orders stacked summaries alphabetically by their label; a null label would throw in compareTo.
 */
public static class StackedSystemBoxSummaryComparator implements SortUtil.Compare {
	public int compare(Object object1,Object object2) {
		if (object1 == object2) return 0;//shortcut
		if (object1 != null && object2 == null) return +1;
		if (object1 == null && object2 != null) return -1;
		StackedSystemBoxSummary right = (StackedSystemBoxSummary) object1;//down right
		StackedSystemBoxSummary left = (StackedSystemBoxSummary) object2;//up left
		String rightLabel = right.getLabel();
		String leftLabel = left.getLabel();
		return rightLabel.compareTo(leftLabel);	
	}
}
/**
 * Serialized SSD objects stay readable only while this value is unchanged.
 */
static final long serialVersionUID = 4563829661649785208L;
/**
 * The comparators hold no state, so one shared instance of each serves every caller.
 */
static final DamageComparator damageComparator = new DamageComparator();
static final SystemBoxSummaryComparator systemBoxSummaryComparator = new SystemBoxSummaryComparator();
static final StackedSystemBoxSummaryComparator stackedSystemBoxSummaryComparator = new StackedSystemBoxSummaryComparator();
public static SortUtil.Compare getDamageComparator() {
	return damageComparator;
}
public static SortUtil.Compare getWeaponComparator() {
	return weaponComparator;
}
public static SortUtil.Compare getSystemBoxSystemComparator() {
	return systemBoxSummaryComparator;
}
public static SortUtil.Compare getStackedSystemBoxSystemComparator() {
	return stackedSystemBoxSummaryComparator;	
}
/**
 * Category names in the order they first appear in the file.
 */
static List<String> boxTypeCategoriesList;
/**
 * Maps each category to its box names, without duplicates, in file order.
 */
static Map<String,List<String>> boxTypeCategories;
/**
 * Runs once per JVM because of the guard below. Each comma-separated line gives a box name in
 * column 0 and a category in column 1. For example, lines "A,Weapons" and "B,Weapons" give the
 * list [Weapons] and the map Weapons -> [A, B]. A missing file leaves both tables empty but
 * non-null, so a later call will not retry the load.
 */
public static void loadBoxTypeCategories(String filename) {
	if(boxTypeCategories != null) return;
	boxTypeCategoriesList = new ArrayList<String>();
	boxTypeCategories = new HashMap<String,List<String>>();
	try {
		DelimitedFile file;
		file = new DelimitedFile(filename,",",false,GUB.loadFilesAsResource());
		file.readFile();
		List<DelimitedLine> lines = file.getLines();
		for(DelimitedLine line: lines) {
			if(!boxTypeCategoriesList.contains(line.getElementAt(1)))
				boxTypeCategoriesList.add(line.getElementAt(1));
			List<String> boxNames = boxTypeCategories.get(line.getElementAt(1));
			if(boxNames == null) {
				boxNames = new ArrayList<String>();
				boxTypeCategories.put(line.getElementAt(1),boxNames);
			}
			if(!boxNames.contains(line.getElementAt(0)))
				boxNames.add(line.getElementAt(0));
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}
}
/**
 * Returns the live list, or null if loadBoxTypeCategories has not run.
 */
public static List<String> getBoxTypeCategories() {
	return boxTypeCategoriesList;
}
/**
 * Merges the box names of the given categories in order, dropping repeats and skipping unknown
 * categories. A null argument gives null; an empty argument gives an empty list.
 */
public static List<String> getBoxNamesInCategory(List<String> categories) {
	List<String> boxes = new ArrayList<String>();

	if(categories == null) return null;
	for(String category: categories) {
		List<String> boxesInCategory = boxTypeCategories.get(category);
		if(boxesInCategory == null) continue;
		for(String box: boxesInCategory) {
			if(!boxes.contains(box))
				boxes.add(box);
		}
	}
	return boxes;
}
/**
 * Keys are Integer kinds. Values are raw definition strings straight after reading, and are
 * replaced by BoxDefinition objects during loading.
 */
static Hashtable boxDefinitionsHash;
/**
 * Reads "=" separated lines into the integer-keyed table, then parses each value into a
 * BoxDefinition and files it under its type. A line that fails to parse, or whose type has no
 * bucket, is printed with its stack trace and left out of its bucket. Its (partly filled)
 * definition still replaces the string below, so the table ends up holding only BoxDefinition
 * values.
 */
public static void loadBoxDefinitions(String filename) {
	if(boxDefinitionsHash != null) return;// only load once.
	try {
		DelimitedFile file;
		file = new DelimitedFile(filename,"=",false,GUB.loadFilesAsResource());
		boxDefinitionsHash = file.loadIntoIntegerHash();
		 boxTypeDefs = new Vector();
		 // Creates 17 buckets, so only types 0 to 16 can be filed. A higher type throws inside the
		 // inner try and is logged as a bad line.
		 for(int i=0;i<SSDBoxDef_NumOfTypes;i++)
			 boxTypeDefs.addElement(new Vector());
		 boxTypeDefs.trimToSize();
		Enumeration e = boxDefinitionsHash.keys();
		while(e.hasMoreElements()) {
			Integer k = (Integer) e.nextElement();
			BoxDefinition def = new BoxDefinition(k.intValue());
			try {
				def.processLine((String) boxDefinitionsHash.get(k));
				((Vector) boxTypeDefs.elementAt(def.getTypeOfBox())).addElement(def);
			} catch (Throwable t) {
				System.err.println("Bad line = <" + boxDefinitionsHash.get(k) + ">");
				t.printStackTrace();
			}
			boxDefinitionsHash.put(k,def);
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}
}
/**
 * Returns the live bucket; a type outside 0 to 16 throws ArrayIndexOutOfBoundsException.
 */
public static Vector getBoxDefinitions(int typeOfBox) {
	return (Vector) boxTypeDefs.elementAt(typeOfBox);
}
/**
 * The int is autoboxed to an Integer so it matches the loaded keys. An unknown kind gets a fresh
 * default BoxDefinition, cached so that later lookups return the same object.
 */
public static BoxDefinition getBoxDefinition(int kindOfBox) {
	BoxDefinition boxDef = (BoxDefinition) boxDefinitionsHash.get(kindOfBox);
	if(boxDef == null) {// Poorly handled problem
		boxDef = new BoxDefinition(kindOfBox);
		boxDefinitionsHash.put(kindOfBox,boxDef);
	}
	return boxDef;
}
/**
 * Tests fixed kind numbers directly and does not consult the loaded definitions.
 */
public static boolean isAllFireInfoHidden(int kindOfBox) {
	if(kindOfBox == IMP_TORP_SH_BOX_HIT
	|| kindOfBox == IMP_TORP_H_BOX_HIT
	|| kindOfBox == IMP_TORP_M_BOX_HIT
	|| kindOfBox == IMP_TORP_L_BOX_HIT)
        return true;
	return false;
}
public static boolean isFireInfoHidden(int kindOfBox) {
    if(kindOfBox == PPD_BOX_HIT)
        return true;
    return false;
}
/**
 * Each predicate of this form goes through getBoxDefinition. Calling it with an unknown kind
 * therefore adds a default entry to the shared table.
 */
public static boolean isPhaserBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.isPhaser();
}
public static boolean isDroneBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	// Decided by the definition's type bucket, unlike isADDBox and similar methods, which compare
	// fixed kind numbers.
	return boxDef.getTypeOfBox() == SSDBoxDef_DroneWeapon;
}
public static boolean isPlasmaBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.getTypeOfBox() == SSDBoxDef_PlasmaWeapon ||
		boxDef.getTypeOfBox() == SSDBoxDef_PlasmaNonDirectFireWeapon;
}
public static boolean isPlasmaRackBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.getTypeOfBox() == SSDBoxDef_PlasmaRackWeapon;
}
public static boolean isADDBox(int box) {
	return box == AFD_BOX_HIT ||
           box == ADD6_BOX_HIT ||
           box == ADD12_BOX_HIT ||
           box == ADD30_BOX_HIT ||
           box == ADD_BOX_HIT ||
           box == ADD_X_BOX_HIT;
}
public static boolean isTEMBox(int box) {
       return box == TEM_BOX_HIT;
}
public static boolean isMassDriverBox(int box) {
	return box == MASS_DRIVER_I_BOX_HIT ||
                box == MASS_DRIVER_II_BOX_HIT ||
                box == MASS_DRIVER_III_BOX_HIT ||
                box == MASS_DRIVER_BOX_HIT;
	}
public static boolean isTachyonMissleBox(int box) {
	return box == TACHYON_MISSILE_BOX_HIT ||
                box == TACHYON_MISSILE_A_BOX_HIT ||
                box == TACHYON_MISSILE_B_BOX_HIT ||
                box == TACHYON_MISSILE_C_BOX_HIT ||
                box == TACHYON_MISSILE_D_BOX_HIT ||
                box == TACHYON_MISSILE_E_BOX_HIT;
	}
public static boolean isHeavyWeapon(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.isHeavyWeapon();
}
/**
 * Short-circuits at the first true test, so later predicates may not run.
 */
public static boolean isWeaponBox(int kind) {
	return isDroneBox(kind) || isHeavyWeapon(kind) || isPhaserBox(kind) || isPlasmaBox(kind) || isPlasmaRackBox(kind);
}
public static boolean isEnergy(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	// Types 5, 6, 7 and 9 all count here.
	return boxDef.getTypeOfBox() == SSDBoxDef_MovementImpulse ||
		boxDef.getTypeOfBox() == SSDBoxDef_MovementWarp ||
		boxDef.getTypeOfBox() == SSDBoxDef_NonMovementWarp ||
		boxDef.getTypeOfBox() == SSDBoxDef_OtherEnergy;
}
/**
 * createBoxSummary uses these kinds to decide when a stacked summary collects designations.
 */
public static boolean isStackedSummaryBox(int box) {
	return box == SENSOR_BOX_HIT ||
		box == SCANNER_BOX_HIT ||
		box == DAMCON_BOX_HIT;
}
public static boolean isControlSpace(int kindOfBox) {
    BoxDefinition boxDef = getBoxDefinition(kindOfBox);
    if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
    return boxDef.getTypeOfBox() == SSDBoxDef_ControlSpace;
}
/**
 * Does a linear scan of the kind list supplied by OptionSelection on every call.
 */
public static boolean isOptionBox(int kindOfBox) {
    int []boxTypes = OptionSelection.getListOfBoxTypes();
    for(int i=0;i<boxTypes.length;i++) {
    	if(kindOfBox == boxTypes[i]) return true;
    }
	return false;
}
public SSD() {
}
/**
 * Sets only the mode; boxes stays null, so isEmpty is true.
 */
public SSD(boolean mode) {
	setDefinitionMode(mode);
}
public SSD(String fileName,String baseDir,boolean loadAsResource) {
	loadShip(fileName,baseDir,loadAsResource,false);
}
public SSD(byte []bytes) {
	loadShip(bytes,false);
}
/**
 * One shared zero-length array, so callers never get null for an empty selection.
 */
static final Box []EMPTY_SELECTION = new Box[0];
public Box[] emptySelection() {
	return EMPTY_SELECTION;
}
public boolean isEmpty() {
	return boxes == null;
}
/**
 * Transient, so deserialization leaves this null rather than red until setSelectionColor or
 * resetSelectionColor runs.
 */
transient Color selectionColor = Color.red;
transient RefitNode refitTree;
transient int numOfLevels;
private transient boolean moveSync;
/**
 * Defaults to true and, not being transient, is saved with the ship.
 */
boolean tournamentShip = true;
private String title;
private int imageSizeX;
private int imageSizeY;
private int titleFontSize;
private Color damageColor;
private Color titleColor = Color.black;
private Color textColor = Color.black;
private Color boxFillColor = Color.white;
public void setTournamentShip(boolean b) {
	tournamentShip = b;
}
public boolean getTournamentShip() {
	return tournamentShip;
}
/**
 * Splits the buffer on "|" and parses each piece into one reused scratch Box to read its x and y.
 * Each pair becomes a GuardPosition with position -1. A piece that throws is logged and skipped. A
 * null buffer gives null, and a null split gives an empty list.
 */
public List<GuardPosition> createGuardPositions(StringBuffer buf) {
	if(buf == null) return null;

	Vector vec = StringSplitter.splitStringBuffer(buf,"|");
	List<GuardPosition> guardPositions = new ArrayList<GuardPosition>();

	Box box = new Box();

	if(vec == null)
		return guardPositions;
	for(int i=0;i < vec.size();i++)
	{
		String str = (String) vec.get(i);
		try {
			box.processPositionLine(str);
			guardPositions.add(new GuardPosition(box.getX(),box.getY()));
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	return guardPositions;
}
/**
 * Boxes for which isPossibleHit(29) is false count as internal and are tallied by state: 1 as
 * left, 2 as destroyed, 3 as partially repaired. The other boxes add to the shield count only in
 * state 1. Example: internal states 1,2,1 plus other boxes in states 1,2 give "Total =3 (0
 * partially repaired / 1 destroyed / 2 left) Shield Boxes Left = 1".
 */
public String toString() {
	if(boxes == null) return "No Boxes";
	int partialRepairs = 0;
	int destroys = 0;
	int good = 0;
	int shieldBoxes = 0;
	int totalInternalBoxes = 0;
	for(int i=0;i<boxes.length;i++) {
		if(!boxes[i].isPossibleHit(SHIELD_HIT)
		){
			totalInternalBoxes++;
			switch(boxes[i].getState()) {
				case SSDBox_Undamaged:
					good++;
					break;
				case SSDBox_Destroyed:
					destroys++;
					break;
				case SSDBox_RepairedAs:
					partialRepairs++;
					break;
				default: break;
			}
		}
		else if(boxes[i].getState() == SSDBox_Undamaged) {
			shieldBoxes++;
		}
	}
	return "Total =" + totalInternalBoxes+
		   " ("+partialRepairs + " partially repaired" +
		   " / "+destroys+" destroyed"+
		   " / "+good+" left)"+
		   " Shield Boxes Left = " + shieldBoxes
		   ;
}
public Box createBox() {
	return new Box();
}
//leave as a public function
public void setSelectionColor(Color clr) {
	selectionColor = clr;
}
public void resetSelectionColor() {
	selectionColor = Color.red;
}
public void setChangeBuffer(StringBuffer buf) {
	changeBuffer = buf;
}
public StringBuffer getChangeBuffer() {
	return changeBuffer;
}
/**
 * Builds its array with copyBoxes from the list; with no list it returns the shared empty array.
 */
public Box[] getSelectedBoxes() {
	if(selectedBoxes == null) return emptySelection();
	return copyBoxes(selectedBoxes);
}
/**
 * Returns the live list, creating it if needed, so caller edits change the selection directly.
 */
public List getSelectedBoxesList() {
	if(selectedBoxes == null) selectedBoxes = new ArrayList();
	return selectedBoxes;
}
/**
 * A box already in the list, by equals, is not added twice.
 */
public void addSelectedBoxList(Box box) {
	if(selectedBoxes == null) selectedBoxes = new ArrayList();
	if(selectedBoxes.contains(box)) return;
	selectedBoxes.add(box);
}
public void removeSelectedBoxList(Box box) {
	if(selectedBoxes == null) return;
	int index = selectedBoxes.indexOf(box);
	if(index < 0) return;
	selectedBoxes.remove(index);
}
public boolean isSelectedBox(Box box) {
	if(selectedBoxes == null) return false;
	return selectedBoxes.contains(box);
}
public void clearSelectedBoxList() {
	if(selectedBoxes == null) return;
	selectedBoxes.clear();
}
/**
 * Joins each selected box's position line with "|", which is the format setSelectedBoxString
 * parses.
 */
public StringBuffer getSelectedBoxString() {
	StringBuffer buf = new StringBuffer();
	if(selectedBoxes == null) return buf;
	for(int i=0;i<selectedBoxes.size();i++) {
		Box box = (Box) selectedBoxes.get(i);
		if(i != 0)
			buf.append('|');
		buf.append(box.getPositionLine());
	}
	return buf;
}
/**
 * Adds to the current selection without clearing it. Each piece is parsed into a scratch box, and
 * the real box at exactly that x,y is looked up. A box found and not yet selected is added and
 * given the scratch box's sub-selection. Pieces with no matching box are dropped, and a piece that
 * throws is logged without stopping the rest.
 */
public void setSelectedBoxString(StringBuffer buf) {
		if(buf == null) return;
		Vector vec = StringSplitter.splitStringBuffer(buf,"|");
		Box box = createBox();

		if(vec == null)
			return;
		if(selectedBoxes == null) selectedBoxes = new ArrayList();
		for(int i=0;i < vec.size();i++)
		{
			try {
				String str = (String) vec.elementAt(i);
				box.processPositionLine(str);
				Box findBox = findBoxByExactLocation(box.getX(),box.getY());
				if(findBox != null && !selectedBoxes.contains(findBox)) {
					selectedBoxes.add(findBox);
					findBox.setSelectedBoxes(box.getSelectedBoxes());
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}
public void setDefinitionMode(boolean mode) {
	definitionMode = mode;
}
public boolean getDefinitionMode() {
	return definitionMode;
}
public void setBoxSizeX(int newSizeX) {
	sizeX = newSizeX;
}
public void setBoxSizeY(int newSizeY) {
	sizeY = newSizeY;
}
public String getFilename() {
	return fileName;
}
public ImageFileDefinition getImageFileDefinition()
{
	return fileDef;
}
public void setImageFileDefinition(ImageFileDefinition file)
{
	fileDef = file;
}
public String getImageFilename() {
	return imageFilename;
}
public void setImageFilename(String file) {
	imageFilename = file;
}
public int getBoxSizeX() {
	return sizeX;
}
public int getBoxSizeY() {
	return sizeY;
}
public int getBoxCount() {
	if(boxes != null)
		return boxes.length;
	return 0;
}
/**
 * Checks only the upper bound, so a negative number throws ArrayIndexOutOfBoundsException.
 */
public Box getBox(int boxNumber) {
	if((boxes != null) &&
	   (boxes.length > boxNumber))
		return boxes[boxNumber];
	return null;
}
/**
 * Uses the text component when the plugin asks for text SSDs. Otherwise the image is loaded first
 * so that a missing file raises FileNotFoundException here. That exception falls back to the text
 * component after logging the path.
 */
public JComponent createUI(String pluginId,String baseDir,
                           boolean loadAsResource) {
	if(SFBPlugin.isTextBasedSSDs())
		return new TextSSDComponent(this);
	try {
		getImageFileDefinition().getImage(baseDir,loadAsResource);
		JComponent comp = new SSDComponent(this,baseDir,loadAsResource);
		if(getBkgColor() != null) {
			comp.setBackground(getBkgColor());
		}
		return comp;
	} catch (FileNotFoundException e) {
		Util.debug("Image "+getImageFileDefinition().getFullPath(baseDir,loadAsResource) + " not found");
		return new TextSSDComponent(this);
	}
}
/**
 * These constants select how createBoxSummary groups boxes; any other value gives the plain system
 * grouping.
 */
public static int SYSTEM_SUMMARY = 0;
public static int STACK_SUMMARY = 1;
public static int KIND_SUMMARY = 2;
public SystemBoxSummary[] createBoxSummary(int summaryType) {
	return createBoxSummary(boxes,summaryType);
}
public SystemBoxSummary[] createBoxSummary(RefitInfo info,int summaryType) {
	return createBoxSummary(info.getBoxes(),summaryType);
}

/**
 * Builds one summary per box and merges it into an existing entry when equals finds a match, so
 * grouping rules live in each summary class's equals. A null or empty array gives null. Example:
 * two matching boxes of max 2 each, one destroyable with 1 left, give one entry with max 4 and
 * count 1.
 */
public SystemBoxSummary[] createBoxSummary(Box []summBoxes,int summaryType) {
	Vector vec = new Vector();
	SystemBoxSummary []array = null;
	if((summBoxes == null) || (summBoxes.length == 0))
		return null;
	for(int i=0;i<summBoxes.length;i++) {
		SystemBoxSummary summary;
		if(summaryType == STACK_SUMMARY)
			summary = new StackedSystemBoxSummary(summBoxes[i].getKind(),
												  summBoxes[i].getDesignation(),
			                                      summBoxes[i].getFiringArc(),
			                              	      summBoxes[i].getSection());
		else if(summaryType == KIND_SUMMARY)
			summary = new KindSystemBoxSummary(summBoxes[i].getKind(),
											   summBoxes[i].getDesignation(),
					                           summBoxes[i].getFiringArc(),
                                               summBoxes[i].getSection());
		else
			summary = new SystemBoxSummary(summBoxes[i].getKind(),
										   summBoxes[i].getDesignationList(),
					                       summBoxes[i].getFiringArc(),
                                           summBoxes[i].getSection());
		// When a match is found, the stored summary is reused so the counts accumulate on that
		// single entry.
		int index = vec.indexOf(summary);
		if(index < 0) {
			vec.addElement(summary);
		} else {
			summary = (SystemBoxSummary) vec.elementAt(index);
		}
		summary.addMaxBoxCount(summBoxes[i].getMaxNumOfBoxes());
		// Boxes that cannot be destroyed add to the maximum but never to the current count.
		if(summBoxes[i].canBeDestroyed())
			summary.addBoxCount(summBoxes[i].getNumOfBoxes());
		// Only stacked summaries of the kinds listed in isStackedSummaryBox collect each box's
		// designation on the grouped entry.
		if(summaryType == STACK_SUMMARY)
			if(isStackedSummaryBox(summBoxes[i].getKind()) &&
					(index >= 0))
				((StackedSystemBoxSummary) summary).addDesignation(summBoxes[i].getDesignation());
	}
	// The array's runtime type matches the summary type, so copyInto succeeds and callers can cast
	// the result to the subclass array.
	if(summaryType == STACK_SUMMARY)
		array = new StackedSystemBoxSummary[vec.size()];
	else if(summaryType == KIND_SUMMARY)
		array = new KindSystemBoxSummary[vec.size()];
	else
		array = new SystemBoxSummary[vec.size()];
	vec.copyInto(array);
	return array;
}
  
  /**
   * One shared instance sorts the result of getWeaponBoxes, so the order of weapon boxes depends
   * entirely on its rules.
   */
  static final WeaponStatusComparator weaponComparator = new WeaponStatusComparator();

  /**
   * Transient, so it is null after deserialization; every select and paste method creates it
   * lazily before adding to it.
   */
  transient ArrayList selectedBoxes;
  
  /**
   * horizontal compare - note if hits are being tracked they will be equal if positioned on tops of each other
   * @see SortUtil.Compare
   */
  public static class HorizontalComparator implements SortUtil.Compare {

    /**
     * Nulls sort before any box, and the same reference compares equal, before any cast is
     * attempted.
     */
    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == o2)
        return 0;
      else if (o1 != null && o2 == null)
        return 1;
      else if (o1 == null && o2 != null)
        return -1;
      Box pt1 = (Box) o1;
      Box pt2 = (Box) o2;
      // Only x is compared, so two boxes in the same column compare equal whatever their y.
      if (pt1.getX() == pt2.getX())
        return 0;
      else if (pt1.getX() < pt2.getX())
        return -1;
      else
        return 1;
    }
  }

  /**
   * vertical compare - note if hits are being tracked they will be equal if positioned on tops of each other
   * @see SortUtil.Compare
   */
  public static class VerticalComparator implements SortUtil.Compare {

    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == o2)
        return 0;
      else if (o1 != null && o2 == null)
        return 1;
      else if (o1 == null && o2 != null)
        return -1;
      Box pt1 = (Box) o1;
      Box pt2 = (Box) o2;
      // Only y is compared, so boxes on the same row compare equal whatever their x.
      if (pt1.getY() == pt2.getY())
        return 0;
      else if (pt1.getY() < pt2.getY())
        return -1;
      else
        return 1;
    }
  }

  /**
   * Expects entries of the form "x,y,state" separated by "|"; a null string leaves every box
   * unchanged.
   */
  public void restoreDamage(String str) {
    if (str == null)
      return;
    Vector damage = StringSplitter.splitString(str, "|");
    // Entries are applied from last to first, so if two entries name the same location, the
    // earlier entry is applied last and its state is the one kept.
    for (int i = damage.size() - 1; i >= 0; i--) {
      String dmg = (String) damage.get(i);
      // Empty entries carry no coordinates and are skipped before parsing.
      if (dmg.length() == 0)
        continue;
      Vector damagePart = StringSplitter.splitString(dmg, ",");
      // Any failure while parsing or applying an entry, such as a non-numeric field or fewer than
      // three fields, drops just that entry and the loop goes on with the rest.
      try {
        int x, y, state;
        x = Integer.valueOf((String) damagePart.elementAt(0)).intValue();
        y = Integer.valueOf((String) damagePart.elementAt(1)).intValue();
        state = Integer.valueOf((String) damagePart.elementAt(2)).intValue();
        // The lookup needs exact x and y equality and searches only the boxes from
        // getSelectedRefitBoxes; a location with no box there is silently ignored.
        Box box = findBoxByExactLocation(x, y);
        if (box != null)
          box.setState(state);
      } catch (Throwable t) {
      }
    }
  }

  public Box findBoxByLocation(int x, int y) {
    // use current refit
    return findBoxByLocation(getSelectedRefitBoxes(), x, y);
  }

  public Box findBoxByLocation(Box[] boxes, int x, int y) {
    if (boxes == null)
      return null;

    // The first box whose hit test succeeds is returned, so when boxes overlap, array order
    // decides which one is found.
    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i].hit(x, y))
        return boxes[i];
    }
    return null;
  }

  /**
   * select a range of boxes from this ssd. If selectFromAllRefits is true,
   * select boxes from all refits - not just the selected refit ie. setRefitNo
   * must be called first.
   */
  public void select(Rectangle rect, boolean selectFromAllRefits) {
    // Base boxes are searched first, then each refit in list order; the contains check in the
    // helper keeps a box from being added twice.
    if (selectFromAllRefits) {
      select(boxes, rect);
      for (int i = 0; i < refits.size(); i++)
        select(((RefitInfo) refits.get(i)).getBoxes(), rect);
    } else
      select(getSelectedRefitBoxes(), rect);
  }

  protected void select(Box[] boxes, Rectangle rect) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    // A rectangle under 2 wide and under 2 high is treated as a click. For example, a 1x1
    // rectangle at (40,60) adds at most the one box whose hit test accepts that point.
    if (rect.width < 2 && rect.height < 2) {
      // probably meant a single selection
      Box box = findBoxByLocation(boxes, rect.x, rect.y);
      if (box != null && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
      return;
    }
    for (int i = 0; i < boxes.length; i++) {
      // For a real drag, each box that needToDraw reports for this rectangle at scale 1 is added,
      // unless it is already selected.
      if (boxes[i].needToDraw(rect, 1f, 1f) && !selectedBoxes.contains(boxes[i])) {
        selectedBoxes.add(boxes[i]);
      }
    }
  }

  public void select(StackedSystemBoxSummary[] summary, boolean selectFromAllRefits) {
    if (selectFromAllRefits) {
      select(boxes, summary);
      for (int i = 0; i < refits.size(); i++)
        select(((RefitInfo) refits.get(i)).getBoxes(), summary);
    } else
      select(getSelectedRefitBoxes(), summary);
  }

  /** select all boxes that match one of the stacked summaries */
  public void select(Box[] boxes, StackedSystemBoxSummary[] summary) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();

    // The summaries are copied into a list so that indexOf can be used; a match therefore relies
    // on StackedSystemBoxSummary.equals.
    List summaryList = new ArrayList();
    for (StackedSystemBoxSummary box : summary)
      summaryList.add(box);

    for (Box box : boxes) {
      // A key is built from each box's kind, designation, firing arc and section, and compared
      // against the wanted summaries.
      StackedSystemBoxSummary newSummary = new StackedSystemBoxSummary(box.getKind(), box.getDesignation(),
          box.getFiringArc(), box.getSection());
      int index = summaryList.indexOf(newSummary);
      if (index >= 0 && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
    }
  }

  public void select(StackedSystemBoxSummary summary) {
    // can only be from current refit
    select(getSelectedRefitBoxes(), summary);
  }

  /** select all boxes that match the stacked summary - probably only one */
  public void select(Box[] boxes, StackedSystemBoxSummary summary) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();

    for (Box box : boxes) {
      StackedSystemBoxSummary newSummary = new StackedSystemBoxSummary(box.getKind(),
          box.getDesignation(), box.getFiringArc(), box.getSection());
      // A box is added only when all four fields of its key equal the given summary.
      if (summary.equals(newSummary) && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
    }
  }

  public Box findBoxByExactLocation(int x, int y) {
    // use current refit
    return findBoxByExactLocation(getSelectedRefitBoxes(), x, y);
  }

  /** find the box at the exact location - true x,y */
  protected Box findBoxByExactLocation(Box[] boxes, int x, int y) {
    if (boxes == null)
      return null;

    for (int i = 0; i < boxes.length; i++) {
      // Unlike findBoxByLocation, this uses exact coordinates rather than a hit test, and returns
      // the first box in array order.
      if (boxes[i].getX() == x && boxes[i].getY() == y) //NOSONAR
        return boxes[i];
    }
    return null;
  }

  /** find all boxes at the exact location - true x,y */
  protected List<Box> findBoxesByExactLocation(Box[] boxes, int x, int y) {
    // An empty list rather than null is returned for a null array or when nothing matches, so
    // callers can iterate without checks.
    List<Box> ret = new ArrayList<Box>();
    if (boxes == null)
      return ret;

    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i].getX() == x && boxes[i].getY() == y) //NOSONAR
        ret.add(boxes[i]);
    }
    return ret;
  }

  protected Font getTitleFont() {
    int titleSize = getTitleFontSize();
    // A font size of zero falls back to 32 points.
    if (titleSize == 0)
      titleSize = 32;
    return new Font("SansSerif", Font.BOLD, titleSize);
  }

  protected void drawTitle(Graphics g, double scaleX, double scaleY) {
    if (getTitle() == null)
      return;
    Font currentFont = g.getFont();
    Font titleFont = getTitleFont();

    Color currentClr = g.getColor();
    Color clr = getTitleColor();
    if (clr == null)
      clr = Color.black;

    g.setColor(clr);

    // The width is measured with the unscaled title font, while the image width below is scaled.
    Rectangle2D rect = titleFont.getStringBounds(getTitle(), ((Graphics2D) g).getFontRenderContext());
    int imageSizeX = (int) (scaleX * getImageSizeX());

    g.setFont(titleFont);
    // The title is centred on the scaled image width. For example, an image 400 wide at scale 1.5
    // gives 600, and 200-wide text starts at x=200; the baseline sits 5 below the font size and is
    // not scaled.
    g.drawString(getTitle(), (int) ((imageSizeX - rect.getWidth()) / 2), titleFont.getSize() + 5);
    // The caller's font and colour are restored so that later box painting is unaffected.
    g.setFont(currentFont);
    g.setColor(currentClr);
  }

  public void paintSelectedRefitBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    drawTitle(g, scaleX, scaleY);
    paintBoxes(getSelectedRefitBoxes(), g, r, scaleX, scaleY);
  }

  public void paintSelectedRefitBoxes(Graphics g, Rectangle r) {
    paintSelectedRefitBoxes(g, r, 1f, 1f);
  }

  public void paintBoxes(Graphics g, Rectangle r) {
    paintBoxes(g, r, 1f, 1f);
  }

  /** paint base image, then each refit */
  public void paintAllBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    paintAllBoxes(g, r, scaleX, scaleY, true);
  }

  /** paint the base image before the refits if areForeground is true, otherwise after them */
  public void paintAllBoxes(Graphics g, Rectangle r, double scaleX, double scaleY,
      boolean areForeground) {
    // When areForeground is true the base boxes are painted first, so refit boxes are drawn over
    // them; when false the base boxes are painted last and sit on top.
    drawTitle(g, scaleX, scaleY);
    if (areForeground)
      paintBoxes(boxes, g, r, scaleX, scaleY);
    // paint each refit
    for (int i = 0; i < refits.size(); i++) {
      paintBoxes(((RefitInfo) refits.get(i)).getBoxes(), g, r, scaleX, scaleY);
    }
    if (!areForeground)
      paintBoxes(boxes, g, r, scaleX, scaleY);
  }

  @Override
  public void paintBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    drawTitle(g, scaleX, scaleY);
    paintBoxes(boxes, g, r, scaleX, scaleY);
  }

  static AlphaComposite shadow = AlphaComposite
      .getInstance(AlphaComposite.SRC_OVER, 0.5f/* alpha */);

  /**
   * These are the alignment codes that align accepts; ALIGN_ALL takes a separate path, and any
   * other value moves nothing.
   */
  public final static int ALIGN_TOP = 0;
  public final static int ALIGN_BOTTOM = 1;
  public final static int ALIGN_RIGHT = 2;
  public final static int ALIGN_LEFT = 3;
  public final static int ALIGN_ALL = 4;

  /**
   * These select whether evenSpace works along x (SPACE_HORIZ) or along y (any other value).
   */
  public final static int SPACE_HORIZ = 0;
  public final static int SPACE_VERT = 1;

  static final double fullCircleInRadians = Math.PI * 2d;

  protected void paintBoxes(Box[] boxes, Graphics g, Rectangle r, double scaleX, double scaleY) {
    if (boxes == null)
      return;
    for (int i = 0; i < boxes.length; i++) {
      // needToDraw filters out boxes outside the given rectangle at this scale before each paint
      // call.
      if (boxes[i].needToDraw(r, scaleX, scaleY))
        boxes[i].paint(g, scaleX, scaleY);
    }
  }

  public void selectAll(boolean selectFromAllRefits) {
    if (selectFromAllRefits) {
      selectAll(boxes);
      for (int i = 0; i < refits.size(); i++)
        selectAll(((RefitInfo) refits.get(i)).getBoxes());
    } else
      selectAll(getSelectedRefitBoxes());
  }

  /**
   * Every box in the array is added unless it is already in the selection.
   */
  public void selectAll(Box[] boxes) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    for (int i = 0; i < boxes.length; i++) {
      if (!selectedBoxes.contains(boxes[i]))
        selectedBoxes.add(boxes[i]);
    }
  }

  public void unSelectAll() {
    clearSelectedBoxList();
  }

  /** if moveSync is true, move all boxes at the same location */
  protected void moveBox(Box box, int newX, int newY) {
    // A null box is ignored.
    if (box == null)
      return;
    // The original position is captured before any change, because the synchronized search looks
    // for boxes at the old coordinates.
    int origX = box.getX();
    int origY = box.getY();
    if (!isMoveSync()) {
      box.setX(newX);
      box.setY(newY);
    } else {
      // The search covers the base boxes field and every refit, not the array passed to the
      // caller, so the moved box and every box stacked with it move together.
      List<Box> listOfBoxes = findBoxesByExactLocation(boxes, origX, origY);
      for (Box b : listOfBoxes) {
        b.setX(newX);
        b.setY(newY);
      }
      for (int i = 0; i < refits.size(); i++) {
        listOfBoxes = findBoxesByExactLocation(((RefitInfo) refits.get(i)).getBoxes(), origX, origY);
        for (Box b : listOfBoxes) {
          b.setX(newX);
          b.setY(newY);
        }
      }
    }
  }

  /** increment selection from current refit */
  public void increment(int deltaX, int deltaY) {
    // use current refit
    increment(getSelectedRefitBoxes(), deltaX, deltaY);
  }

  /** move every selected box by the given offset */
  public void increment(Box[] boxes, int deltaX, int deltaY) {
    // Each selected box is moved by the same offset; with move sync on, unselected boxes at the
    // same positions move as well.
    if (selectedBoxes == null)
      return;
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      moveBox(box, box.getX() + deltaX, box.getY() + deltaY);
    }
  }

  /**
   * align to the first box position as it appears, this makes alignment of
   * selected boxs more predictable
   */
  public void align(int alignment) {
    // Does nothing when the selection is null or empty.
    if (selectedBoxes == null || selectedBoxes.size() == 0)
      return;
    // ALIGN_ALL stacks every other selected box onto the position of the first box in the
    // selection list.
    if (alignment == ALIGN_ALL) {
      Box firstBox = (Box) selectedBoxes.get(0);
      for (int i = 1; i < selectedBoxes.size(); i++) {
        Box box = (Box) selectedBoxes.get(i);
        moveBox(box, firstBox.getX(), firstBox.getY());
      }
      return;
    }
    int minX, minY, maxX, maxY;
    minX = minY = Integer.MAX_VALUE;
    // The maxima start at 0, while the minima start at Integer.MAX_VALUE, so the first box always
    // sets both minima.
    maxX = maxY = 0;

    // collect min and max values
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      if (box.getX() < minX)
        minX = box.getX();
      if (box.getY() < minY)
        minY = box.getY();
      if (box.getX() > maxX)
        maxX = box.getX();
      if (box.getY() > maxY)
        maxY = box.getY();
    }

    // do the alignment
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      switch (alignment) {
      case ALIGN_TOP:
        // With move sync on, moving one box can also move other selected boxes that share its
        // position.
        moveBox(box, box.getX(), minY);
        break;
      case ALIGN_BOTTOM:
        moveBox(box, box.getX(), maxY);
        break;
      case ALIGN_RIGHT:
        moveBox(box, maxX, box.getY());
        break;
      case ALIGN_LEFT:
        moveBox(box, minX, box.getY());
        break;
      default:
      }
    }
  }

  /** space the selection evenly */
  public void evenSpace(int spaceType) {
    // At least three boxes are needed, since with two the end boxes already span the whole range.
    if (selectedBoxes == null || selectedBoxes.size() <= 2) {
      return;
    }

    int minX, minY, maxX, maxY;
    minX = minY = Integer.MAX_VALUE;
    maxX = maxY = 0;

    // collect min and max values
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      if (box.getX() < minX)
        minX = box.getX();
      if (box.getY() < minY)
        minY = box.getY();
      if (box.getX() > maxX)
        maxX = box.getX();
      if (box.getY() > maxY)
        maxY = box.getY();
    }
    // The spacing uses integer division. For example, x values 10, 17 and 40 give (40-10)/2 = 15,
    // so the boxes land at 10, 25 and 40; a range of 31 would also give 15 and pull the last box
    // back from 41 to 40.
    int spacing = (spaceType == SPACE_HORIZ ? maxX - minX
        : maxY - minY) / (selectedBoxes.size() - 1);

    // The selection list itself is sorted in place, so its order changes, which also changes which
    // box align treats as first afterwards.
    if (spaceType == SPACE_HORIZ)
      SortUtil.bubbleSort(selectedBoxes, new HorizontalComparator());
    else
      SortUtil.bubbleSort(selectedBoxes, new VerticalComparator());

    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      switch (spaceType) {
      case SPACE_HORIZ:
        // The i-th box in sorted order goes to minX plus i times the spacing; the other coordinate
        // is kept.
        moveBox(box, spacing * i + minX, box.getY());
        break;
      case SPACE_VERT:
        moveBox(box, box.getX(), spacing * i + minY);
        break;
      }
    }
  }

  public Box[] copySelection() {
    // With no selection, emptySelection() is returned; otherwise the selected boxes are copied
    // through cloneBoxes.
    if (selectedBoxes == null)
      return emptySelection();

    // we don't need the states
    return cloneBoxes(selectedBoxes);
  }

  public void pasteSelection(Box[] paste, int x, int y) {
    if (paste == null || paste.length == 0)
      return;

    // align top left
    int offsetX = paste[0].getX();
    int offsetY = paste[0].getY();
    for (int i = 1; i < paste.length; i++) {
      offsetX = Math.min(paste[i].getX(), offsetX);
      offsetY = Math.min(paste[i].getY(), offsetY);
    }

    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    for (int i = 0; i < paste.length; i++) {
      // Each pasted box is created through addBoxes with its designation, firing arc, kind,
      // possible hits and section; its damage state is not passed on.
      addBoxes(paste[i].getX() - offsetX + x, paste[i].getY() - offsetY + y, 1, 1, 0, 0, paste[i]
          .getDesignation(), paste[i].getFiringArc(), paste[i].getKind(), paste[i]
          .getPossibleHits(), paste[i].getSection());
      // exact place that will be pointed to: addBoxes replaced the current refit's array
      Box[] boxes = getSelectedRefitBoxes();
      selectedBoxes.add(boxes[boxes.length - 1]);
    }
  }

  public Box[] findBoxByDesignation(int boxKind, String designation) {
    // use current refit
    return findBoxByDesignation(getSelectedRefitBoxes(), boxKind, designation);
  }

  public Box[] findBoxByDesignation(Box[] boxes, int boxKind, String designation) {
    if (boxes == null)
      return null;
    // A null designation is matched as the empty string against each box's getDesignationList().
    if (designation == null)
      designation = "";
    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // A boxKind of -1 matches boxes of any kind.
      if ((boxKind == -1 || boxes[i].getKind() == boxKind)
          && boxes[i].getDesignationList().equals(designation))
        vec.addElement(boxes[i]);
    }
    // Returns null rather than an empty array when nothing matches, as the other finders here do.
    if (vec.size() == 0)
      return null;
    return copyBoxes(vec);
  }

  /** @return all boxes of the weapon type - sorted by status */
  public Box[] getWeaponBoxes(boolean onlyNonDestroyDamageBoxes) {
    // use current refit alone
    return getWeaponBoxes(getSelectedRefitBoxes(), onlyNonDestroyDamageBoxes);
  }

  public Box[] getWeaponBoxes(Box[] boxes, boolean onlyNonDestroyDamageBoxes) {
    if (boxes == null)
      return null;

    ArrayList list = new ArrayList();
    for (int i = 0; i < boxes.length; i++) {
      // The flag chooses the test: false keeps boxes that canBeEditted, true keeps boxes that
      // canBeDestroyed.
      if ((!onlyNonDestroyDamageBoxes && boxes[i].canBeEditted())
          || (onlyNonDestroyDamageBoxes && boxes[i].canBeDestroyed())) {
        BoxDefinition def = getBoxDefinition(boxes[i].getKind());
        // Boxes whose kind has no BoxDefinition are skipped.
        if (def != null) {
          // if weapon show it
          boolean foundIt = false;
          // A box counts as a weapon when its definition's type of box appears in weaponBoxTypes;
          // this is checked by a linear scan.
          for (int j = 0; j < weaponBoxTypes.length; j++) {
            if (weaponBoxTypes[j] == def.getTypeOfBox()) {
              foundIt = true;
              break;
            }
          }
          if (foundIt)
            list.add(boxes[i]);
        }
      }
    }
    if (list.size() == 0)
      return null;
    // The weapon boxes are ordered by weaponComparator before they are copied into the returned
    // array.
    SortUtil.bubbleSort(list, weaponComparator);
    return copyBoxes(list);
  }

  /** find all boxes that match box kind regardless of state */
  public Box[] findBoxByKind(int boxKind) {
    // don't use edit - will not find damaged boxes
    // use current refit alone
    return findBoxByKind(getSelectedRefitBoxes(), boxKind, false);
  }

  public Box[] findBoxByKind(int boxKind, boolean onlyNonDestroyDamageBoxes) {
    // use current refit alone
    return findBoxByKind(getSelectedRefitBoxes(), boxKind, onlyNonDestroyDamageBoxes);
  }

  public Box[] findBoxByKind(Box[] boxes, int boxKind, boolean onlyNonDestroyDamageBoxes) {
    if (boxes == null)
      return null;

    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // When the flag is true, only boxes passing canBeDestroyed are kept; when false, any state
      // passes. A boxKind of -1 matches every kind.
      if ((!onlyNonDestroyDamageBoxes || (onlyNonDestroyDamageBoxes && boxes[i].canBeDestroyed()))
          && (boxes[i].getKind() == boxKind || boxKind == -1))
        vec.addElement(boxes[i]);
    }
    if (vec.size() == 0)
      return null;
    return copyBoxes(vec);
  }

  public boolean isKindAvailable(int kindOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return isKindAvailable(getSelectedRefitBoxes(), kindOfBox, includeDamagedBoxes);
  }

  public boolean isKindAvailable(Box[] boxes, int kindOfBox, boolean includeDamagedBoxes) {
    if (boxes == null)
      return false;
    for (int i = 0; i < boxes.length; i++) {
      // With includeDamagedBoxes true, a box must pass canBeDestroyed to count; with false, any
      // box of that kind counts. The search stops at the first match.
      if ((!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed()))
          && boxes[i].getKind() == kindOfBox) {
        return true;
      }
    }
    return false;
  }

  public boolean isBoxTypeAvailable(int typeOfBox) {
    // This form defaults includeDamagedBoxes to true.
    return isBoxTypeAvailable(typeOfBox, true);
  }

  public boolean isBoxTypeAvailable(int typeOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return isBoxTypeAvailable(getSelectedRefitBoxes(), typeOfBox, includeDamagedBoxes);
  }

  public boolean isBoxTypeAvailable(Box[] boxes, int typeOfBox, boolean includeDamagedBoxes) {
    if (boxes == null)
      return false;
    // boxTypeDefs is indexed by type of box, and each element is a Vector of BoxDefinition; it is
    // null until populated, so it must be filled before this call.
    Vector vec = (Vector) boxTypeDefs.elementAt(typeOfBox);
    for (int i = 0; i < boxes.length; i++) {
      if ((!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed()))) {
        // A box matches when its kind equals the kind of any definition listed for that type.
        for (int j = 0; j < vec.size(); j++) {
          BoxDefinition def = (BoxDefinition) vec.elementAt(j);
          if (boxes[i].getKind() == def.getKindOfBox())
            return true;
        }
      }
    }
    return false;
  }

  /** note there can be more than a single box - use local only */
  public Box[] findPhaserBoxes(boolean includeDamagedBoxes) {
    // use current refit
    return findPhaserBoxes(getSelectedRefitBoxes(), includeDamagedBoxes);
  }

  public Box[] findPhaserBoxes(Box[] boxes, boolean includeDamagedBoxes) {
    if (boxes == null)
      return null;
    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // Uses the same state filter as isKindAvailable: with the flag true, a box must pass
      // canBeDestroyed.
      if (!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed())) {
        BoxDefinition def = getBoxDefinition(boxes[i].getKind());
        // Phaser status comes from the box's definition; boxes with no definition are never
        // returned.
        if (def != null && def.isPhaser())
          vec.addElement(boxes[i]);
      }
    }
    if (vec.size() == 0)
      return null;
    return copyBoxes(vec);
  }

  /** find all boxes that match box type and state */
  public Box[] findBoxByType(int typeOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return findBoxByType(getSelectedRefitBoxes(), typeOfBox, includeDamagedBoxes);
  }	
	/**
	 * Static and shared by all instances: the element at a type index is a Vector of BoxDefinition
	 * whose kinds count as that type in findBoxByType, so type must be a valid index.
	 */
	static Vector boxTypeDefs;
	/**
	 * Written verbatim after the race flag on the REFIT_SETTINGS line and as the JSON breakdown
	 * value.
	 */
	transient String refitBreakDown;
	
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
				}
			}
		if(vec.size() == 0)
			return null;
		return copyBoxes(vec);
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
				}
			}
		}
		if(vec.size() == 0)
			return null;
		return copyBoxes(vec);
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
		return copyBoxes(vec);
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
		return copyBoxes(vec);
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
		// "SSD=" is written twice: first the image filename, or EMBEDDED_IMAGE ("none") when there
		// is none, then "sizeX,sizeY", such as "SSD=400,300".
		output.print("SSD="); output.println(imageFilename != null ? imageFilename : EMBEDDED_IMAGE);
		output.print("SSD="); output.print(sizeX); output.print(","); output.println(sizeY);
		output.print("bkg_color_settable="); output.println(bkgSettable);
		// Null colors are written as empty values rather than omitted.
		output.print("damage_color="); output.println(getDamageColor() != null ? ColorHandler.getStringFromColor(getDamageColor()) : "");
		output.print("text_color="); output.println(getTextColor() != null ? ColorHandler.getStringFromColor(getTextColor()) : "");
		output.print("box_fill_color="); output.println(getBoxFillColor() != null ? ColorHandler.getStringFromColor(getBoxFillColor()) : "");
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
	 * refit exists, with its entries in the array "refit_list", and each entry holds the refit's
	 * own JSON and its box set tagged with its index.
	 */
	public String createJson() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"title\": { \"name\" :\"");
		builder.append(getTitle());
		builder.append("\"");
		builder.append(", \"font_size\" : ");
		builder.append(getTitleFontSize());
		builder.append(", \"font_color\" : ");
		builder.append("\"");
		if (getTitleColor() != null) {
			builder.append(ColorHandler.getHTMLColor(getTitleColor()));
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
		builder.append(getDamageColor() != null ? ColorHandler.getHTMLColor(getDamageColor()) : "#FF0000");
		builder.append("\"");
		builder.append(", \"text_color\" : ");
		builder.append("\"");
		builder.append(getTextColor() != null ? ColorHandler.getHTMLColor(getTextColor()) : "#000000");
		builder.append("\"");
		builder.append(", \"box_fill_color\" : ");
		builder.append("\"");
		builder.append(getBoxFillColor() != null ? ColorHandler.getHTMLColor(getBoxFillColor()) : "#000000");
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
			builder.append("\", \"refit_list\" : [");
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
			builder.append("]}");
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
		StringBuilder builder = new StringBuilder();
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
	 * Removing shifts later refits down. When the selected value is then past the new size, it
	 * becomes index-1. For example, with two refits and selection 2, deleting index 1 leaves
	 * size 1, so selection becomes 0, the base array.
	 */
	public void deleteRefit(int index)
	{
		refits.remove(index);
		if(getSelectedRefit() > refits.size())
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
		while(refits.size() <= index)
		{
			refits.add(new RefitInfo());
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
			while(refits.size() <= index)
			{
				refits.add(new RefitInfo());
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
	 * Removes only the first box at (x,y). If none is there, or the array is null, the same array
	 * is returned.
	 */
	public Box[] removeBox(Box[] boxes, int x, int y)
	{
		if(boxes == null)
			return boxes;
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
	 * If opening throws IOException, nothing is parsed and the method returns false. Otherwise it
	 * returns processShip's result.
	 */
	public boolean loadShip(String fileName, String baseDir, boolean loadAsResource, boolean loadEmbeddedImage)
	{
		BufferedReader reader = null;
		this.fileName = fileName;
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
		return false;
	}
	transient boolean isRaceRefit;				// true if it is a race refit

	String imageFilename;		//name of ship-image-file
	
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
	
	//hashes of firing arcs
	protected static OrderedHash firingArcs;			//maps SFB "int" values to firing arcs
	/**
	 * The firing-arc methods read firingArcs, firingArcsInts and firingArcsNames without null
	 * checks, so these tables must be filled before any arc conversion is called.
	 */
	protected static OrderedHash firingArcsInts;		//maps arc names to ints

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
			boxes[i] = (Box) box.clone();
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
	 * input is returned, holding the input's boxes with the last slot empty.
	 */
	protected Box[] expandBoxes(Box[] tempBoxes){
		if (tempBoxes == null) {
			tempBoxes = new Box[1];
		} else {
			Box[] newBoxes = new Box[tempBoxes.length + 1];
	   		System.arraycopy(tempBoxes, 0, newBoxes, 0, tempBoxes.length);
	   		tempBoxes = newBoxes;				
		}
		return tempBoxes;			
	}
		
		
	/**
	 * Maps each of four single-bit values to a fixed two-bit mask, for example 0x400 to 0x21; any
	 * other value is returned unchanged.
	 */
	static public int convertToDirectFire(int oldFire) {
		
		
		if (oldFire == FRONT_PLASMA_ARC) return FRONT_ARC;
		if (oldFire == REAR_PLASMA_ARC) return REAR_ARC;
		if (oldFire == LEFT_PLASMA_ARC) return LEFT_ARC | LEFT_FRONT_ARC;
		if (oldFire == RIGHT_PLASMA_ARC) return RIGHT_FRONT_ARC | RIGHT_ARC;
		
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
			
			// Shifts the arc by full turns while both ends are negative or both are past 2π, so it
			// can be compared with a target normalized to the range 0 to 2π.
			while ((start < 0.0) && (end < 0.0)) {
				start += Math.PI*2.0;
				end   += Math.PI*2.0;
			}
			while ((start > Math.PI*2.0) && (end > Math.PI*2.0)) {
				start -= Math.PI*2.0;
				end   -= Math.PI*2.0;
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
			// Only the end is past 2π: the arc wraps past 2π and is split the same way.
			if (end > Math.PI*2.0) {
				return (start <= targetInRadians) || (fixAngle(end) >= targetInRadians);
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
		if (firingArc == NO_ARC) return noArc;
		if (firingArc == FULL_ARC) return fullArc;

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

		if (firingArc == NO_ARC) return null;
		if (firingArc == FULL_ARC) return "360";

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
		if (firingArc == NO_ARC) return null;
		if (firingArc == FULL_ARC) {result.add("360"); return result;}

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
		if( str.equals( "360")) return FULL_ARC;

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
			} else if ((mountType & SSDBoxDef_Ship_Only) == SSDBoxDef_Ship_Only && boxDef.isShipBox()) {
			    vec.addElement(kindNamesHash.get( k));
			} else if ((mountType & SSDBoxDef_Shuttle_Only) == SSDBoxDef_Shuttle_Only && boxDef.isShuttleBox()) {
			    vec.addElement(kindNamesHash.get(k));
			}
		}
		
		return vec;
	}

	// gets the string for a given SSD kind
	public static String getKindName(int kind) {
		if( kindNamesHash == null)
			return null;
		else
			return (String)kindNamesHash.get( kind);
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
		if( hitTypeHash == null)
			return null;
		else
			return (String)hitTypeHash.get( hit);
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
		if( defaultHitsHash == null)
			return null;
		else
			return (int[])defaultHitsHash.get( boxType);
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
		// Loads once, like loadKindNames; a missing file is reported and both tables stay null.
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
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by every call to summarize to order the finished summaries before their designations
	 * are sorted.
	 */
	static final SummaryComparator summaryComparator = new SummaryComparator();

	/**
	 * Node of a tree of summarized refits, mirroring a <code>RefitNode</code> tree.
	 */
	public static class SystemBoxSummaryRefitNode {
		String name;
		/**
		 * Stays null until the first addNode, so a leaf node has no list at all rather than an
		 * empty one.
		 */
		ArrayList nodes;
		SystemBoxSummaryRefitInfo info;

		public SystemBoxSummaryRefitNode(String name) {
			this.name = name;
		}

		public SystemBoxSummaryRefitNode(SystemBoxSummaryRefitInfo info) {
			this.info = info;
		}

		public void setName(String str) {
			name = str;
		}

		public String getName() {
			return name;
		}

		public SystemBoxSummaryRefitInfo getRefit() {
			return info;
		}

		public void setRefit(SystemBoxSummaryRefitInfo info) {
			this.info = info;
		}

		public void addNode(SystemBoxSummaryRefitNode node) {
			// The list is created lazily, on the first child added.
			if (nodes == null) {
				nodes = new ArrayList<>();
			}
			nodes.add(node);
		}

		public List getNodes() {
			return nodes;
		}
	}

	/** Default possible hits, keyed by Integer, each mapped to an int array. */
	private static Hashtable defaultHitsHash = null;

	/**
	 * Loads the default hit types from a "key=v1,v2,..." file. Loaded only once.
	 *
	 * @param fileName of the file to load
	 */
	public static void loadDefaultHitTypes(String fileName) {
		// A non-null table means an earlier call loaded it, so the file is read at most once per
		// run.
		if (defaultHitsHash != null) {
			return;
		}
		try {
			// With "=" as the delimiter, each line splits into a key and a comma-separated value
			// string.
			DelimitedFile file = new DelimitedFile(fileName, "=", false, GUB.loadFilesAsResource());
			Hashtable hash = file.loadIntoHash();
			defaultHitsHash = new Hashtable<>();
			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();
				// Keys must be decimal integers, or Integer.valueOf throws NumberFormatException.
				Integer key = Integer.valueOf(k);
				Vector values = convertToIntVector((String) hash.get(k), ',');
				if (values != null) {
					int[] vals = new int[values.size()];
					for (int i = 0; i < values.size(); i++) {
						// The Vector of Integers becomes a plain int array; for example "5=1,2,3"
						// stores 5 -> {1,2,3}.
						vals[i] = (Integer) values.elementAt(i);
					}
					defaultHitsHash.put(key, vals);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a delimited string of integers into a Vector of Integers.
	 * Empty entries are skipped.
	 *
	 * @param str the delimited string
	 * @param delimiter the separating character
	 * @return Vector of Integers
	 */
	public static Vector convertToIntVector(String str, char delimiter) {
		// Characters are collected until a delimiter, and empty runs are skipped. For example
		// "1,,2," gives [1, 2]. Spaces are not trimmed, so "1, 2" makes Integer.valueOf throw on "
		// 2".
		StringBuffer buf = new StringBuffer(str);
		StringBuffer value = new StringBuffer();
		Vector vec = new Vector<>();
		for (int i = 0; i < buf.length(); i++) {
			if (buf.charAt(i) == delimiter) {
				if (value.length() > 0) {
					Integer intValue = Integer.valueOf(value.toString());
					vec.addElement(intValue);
					value.setLength(0);
				}
			} else {
				value.append(buf.charAt(i));
			}
		}
		// Flushes the last number, which has no delimiter after it.
		if (value.length() > 0) {
			Integer intValue = Integer.valueOf(value.toString());
			vec.addElement(intValue);
		}
		return vec;
	}

	/**
	 * Loads the power box types from a "key=v1,v2,..." file. Loaded only once.
	 *
	 * @param fileName of the file to load
	 */
	public static void loadPowerBoxTypes(String fileName) {
		// Same load-once rule as loadDefaultHitTypes, but the values stay as Vectors of Integers.
		if (powerBoxHash != null) {
			return;
		}
		try {
			DelimitedFile file = new DelimitedFile(fileName, "=", false, GUB.loadFilesAsResource());
			Hashtable hash = file.loadIntoHash();
			powerBoxHash = new Hashtable<>();
			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				Vector values = convertToIntVector((String) hash.get(key), ',');
				if (values != null) {
					powerBoxHash.put(key, values);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public SystemBoxSummaryRefitNode summarizeRefitTree() {
		// Summarizes the whole tree returned by getRefitTree; a null tree gives null.
		return summarizeRefit(getRefitTree());
	}

	/**
	 * Walks the tree depth-first. It copies each node's name, summarizes each child recursively in
	 * order, and attaches a summarized RefitInfo only where the node has one, so the result has
	 * the same shape as the input.
	 */
	public SystemBoxSummaryRefitNode summarizeRefit(RefitNode node) {
		if (node == null) {
			return null;
		}
		SystemBoxSummaryRefitNode summNode = new SystemBoxSummaryRefitNode(node.getName());
		List nodes = node.getNodes();
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				RefitNode iterNode = (RefitNode) nodes.get(i);
				SystemBoxSummaryRefitNode result = summarizeRefit(iterNode);
				summNode.addNode(result);
			}
		}
		RefitInfo info = node.getRefit();
		if (info != null) {
			SystemBoxSummaryRefitInfo summInfo = summarizeRefit(info);
			summNode.setRefit(summInfo);
		}
		return summNode;
	}

	public List<SystemBoxSummaryRefitInfo> summarizeRefits() {
		List<SystemBoxSummaryRefitInfo> summRefits = new ArrayList<>();
		if (refits == null) {
			return summRefits;
		}
		for (int i = 0; i < refits.size(); i++) {
			summRefits.add(summarizeRefit((RefitInfo) refits.get(i)));
		}
		return summRefits;
	}

	/**
	 * Copies the scalar refit values unchanged and replaces the box array with its grouped
	 * summaries from summarize.
	 */
	public SystemBoxSummaryRefitInfo summarizeRefit(RefitInfo info) {
		SystemBoxSummaryRefitInfo summInfo = new SystemBoxSummaryRefitInfo();
		summInfo.setBpvCost(info.getBpvCost());
		summInfo.setDesignator(info.getDesignator());
		summInfo.setMoveCost(info.getMoveCost());
		summInfo.setName(info.getName());
		summInfo.setTurnModeOffset(info.getTurnModeOffset());
		summInfo.setBoxes(summarize(info.getBoxes()));
		return summInfo;
	}

	/**
	 * Groups like boxes into summaries, stacking the designations of
	 * grouped boxes, and returns them sorted.
	 *
	 * @param boxes to summarize (may be null)
	 * @return array of summaries
	 */
	public SystemBoxSummary[] summarize(Box[] boxes) {
		// A null box array gives an empty array, not null.
		List<SystemBoxSummary> summary = new ArrayList<>();
		if (boxes == null) {
			return summary.toArray(new SystemBoxSummary[0]);
		}
		for (Box box : boxes) {
			SystemBoxSummary summBox = new SystemBoxSummary(box);
			SystemBoxSummary found = null;
			int i;
			// Linear search for the first summary this box can join; i is kept after the loop so a
			// matching summary can be replaced in place.
			for (i = 0; i < summary.size(); i++) {
				SystemBoxSummary summ = summary.get(i);
				if (summ.like(summBox)) {
					found = summ;
					break;
				}
			}
			if (found != null) {
				// A box without a designation only raises the counts; it does not turn the summary
				// into a stacked one.
				if (!isEmptyString(summBox.getDesignation())) {
					if (!(found instanceof StackedSystemBoxSummary)) {
						// The stacked copy shares the original's summaryBoxes list and replaces it
						// at the same index, so later boxes are added to the stacked summary.
						found = new StackedSystemBoxSummary(found);
						summary.set(i, found);
					}
					((StackedSystemBoxSummary) found).addDesignation(summBox.getDesignation());
				}
				// Both counts go up together. For example, three like boxes give numOfBoxes 3 and
				// maxBoxes 3, because the first box set both to 1.
				found.incrementBoxCount();
				found.incrementMaxBoxCount();
				found.addBox(box);
			} else {
				summary.add(summBox);
			}
		}
		// Sorting happens only after every box has been grouped, so the order of the input boxes
		// does not affect the order of the output.
		SortUtil.bubbleSort(summary, summaryComparator);
		for (SystemBoxSummary box : summary) {
			// Each summary orders its own designations; the base class does nothing here.
			box.sortDesignations();
		}
		return summary.toArray(new SystemBoxSummary[0]);
	}

	/**
	 * Summary holding several designations for the boxes stacked in it.
	 */
	public class StackedSystemBoxSummary extends SystemBoxSummary {
		List<String> designations;

		/**
		 * Builds a stacked summary from an existing one; a blank designation is not listed. The
		 * possible hits are rebuilt through a new Vector, and the summaryBoxes list is shared by
		 * reference, not copied.
		 */
		public StackedSystemBoxSummary(SystemBoxSummary box) {
			super();
			if (!isEmptyString(box.getDesignation())) {
				addDesignation(box.getDesignation());
			}
			setSection(box.getSection());
			setFiringArc(box.getFiringArc());
			setKind(box.getKind());
			setPossibleHits(box.getPossibleHitsVector());
			setNumOfBoxes(box.getNumOfBoxes());
			setMaxBoxes(box.getMaxBoxes());
			setSummaryBoxes(box.getSummaryBoxes());
		}

		public StackedSystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int[] possibleHits,
				int section) {
			super(kind, desig, firingArc, numOfBoxes, possibleHits, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public StackedSystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int maxBoxes, int section) {
			super(kind, desig, firingArc, numOfBoxes, maxBoxes, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public StackedSystemBoxSummary(int kind, String desig, int firingArc, int section) {
			super(kind, desig, firingArc, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public StackedSystemBoxSummary(int kind) {
			super(kind);
		}

		@Override
		public List<String> getDesignations() {
			return designations;
		}

		public void addDesignation(String desig) {
			if (designations == null) {
				designations = new ArrayList<>();
			}
			// stacked summary kinds keep duplicate designations
			if (!designations.contains(desig) || SSD.isStackedSummaryBox(getKind())) {
				designations.add(desig);
			}
		}

		@Override
		public boolean hasDesignator(String str) {
			if (designations == null && str == null) {
				return true;
			}
			if (designations != null && str == null) {
				return false;
			}
			if (designations == null && str != null) {
				return false;
			}
			return designations.contains(str);
		}

		@Override
		public void sortDesignations() {
			if (designations == null) {
				return;
			}
			ArrayList<String> list = new ArrayList<>();
			list.addAll(designations);
			// Kind 3 and weapon kinds sort their designations ascending, and all other kinds sort
			// descending. A new sorted list replaces the old one.
			if (getKind() != SCANNER_BOX_HIT && !SSD.isWeaponBox(getKind())) {
				SortUtil.bubbleSort(list, SortUtil.reverseStringCompare);
			} else {
				SortUtil.bubbleSort(list, SortUtil.stringCompare);
			}
			designations = list;
		}

		/**
		 * Joins the designations in their stored order with '/'. For example ["A","B"] gives
		 * "A/B", and a null list gives an empty string.
		 */
		public String getDesignationList() {
			if (designations == null) {
				return "";
			}
			StringBuffer buf = new StringBuffer();
			Iterator iter = designations.iterator();
			boolean first = true;
			while (iter.hasNext()) {
				if (!first) {
					buf.append('/');
				} else {
					first = false;
				}
				buf.append(iter.next());
			}
			return buf.toString();
		}

		@Override
		public String getDesignation() {
			// After sortDesignations, this is the first designation in sorted order.
			List<String> list = getDesignations();
			if (list != null && list.size() != 0) {
				return list.get(0);
			}
			return null;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof StackedSystemBoxSummary summ)) {
				return false;
			}
			// For stacked-summary kinds, two summaries of the same kind are equal when they share
			// a section, whatever their designations; every other case falls back to comparing
			// labels.
			if (summ.getKind() == getKind() && SSD.isStackedSummaryBox(getKind())) {
				return summ.getSection() == getSection();
			}
			return super.equals(obj);
		}
	}

	/**
	 * Summary grouping boxes by kind only.
	 */
	public class KindSystemBoxSummary extends SystemBoxSummary {
		List<String> designations;

		/**
		 * Copies the values of the given summary in the same way as the stacked constructor,
		 * including sharing its summaryBoxes list.
		 */
		public KindSystemBoxSummary(SystemBoxSummary box) {
			super();
			addDesignation(box.getDesignation());
			setSection(box.getSection());
			setFiringArc(box.getFiringArc());
			setKind(box.getKind());
			setPossibleHits(box.getPossibleHitsVector());
			setNumOfBoxes(box.getNumOfBoxes());
			setMaxBoxes(box.getMaxBoxes());
			setSummaryBoxes(box.getSummaryBoxes());
		}

		public KindSystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int[] possibleHits,
				int section) {
			super(kind, desig, firingArc, numOfBoxes, possibleHits, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public KindSystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int maxBoxes, int section) {
			super(kind, desig, firingArc, numOfBoxes, maxBoxes, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public KindSystemBoxSummary(int kind, String desig, int firingArc, int section) {
			super(kind, desig, firingArc, section);
			if (desig != null) {
				designations = new ArrayList<>();
				designations.add(desig);
			}
		}

		public KindSystemBoxSummary(int kind) {
			super(kind);
		}

		@Override
		public List<String> getDesignations() {
			return designations;
		}

		/**
		 * Unlike the stacked version, this one always drops duplicates: adding "A" twice keeps one
		 * "A".
		 */
		public void addDesignation(String desig) {
			if (designations == null) {
				designations = new ArrayList<>();
			}
			if (!designations.contains(desig)) {
				designations.add(desig);
			}
		}

		@Override
		public boolean hasDesignator(String str) {
			if (designations == null && str == null) {
				return true;
			}
			if (designations != null && str == null) {
				return false;
			}
			if (designations == null && str != null) {
				return false;
			}
			return designations.contains(str);
		}

		/**
		 * Sorts a copy in descending order before joining, so the stored order stays the same. For
		 * example, stored ["A","C","B"] gives "C/B/A".
		 */
		public String getDesignationList() {
			if (designations == null) {
				return "";
			}
			ArrayList<String> list = new ArrayList<>();
			list.addAll(designations);
			SortUtil.bubbleSort(list, SortUtil.reverseStringCompare);
			StringBuffer buf = new StringBuffer();
			Iterator iter = list.iterator();
			boolean first = true;
			while (iter.hasNext()) {
				if (!first) {
					buf.append('/');
				} else {
					first = false;
				}
				buf.append(iter.next());
			}
			return buf.toString();
		}

		@Override
		public String getDesignation() {
			List<String> list = getDesignations();
			if (list != null && list.size() != 0) {
				return list.get(0);
			}
			return null;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof KindSystemBoxSummary)) {
				return false;
			}
			// Equality depends on kind alone; section, arc and designations are ignored.
			return getKind() == ((SystemBoxSummary) obj).getKind();
		}
	}

	/**
	 * A string of only whitespace counts as empty, the same as null.
	 */
	public static boolean isEmptyString(String str) {
		if (str == null) {
			return true;
		}
		if (str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Blank values match each other. For example null and "  " are the same, but "A" and "A " are
	 * not, because the final equals does not trim.
	 */
	public static boolean sameDesignator(String str1, String str2) {
		if (isEmptyString(str1) && isEmptyString(str2)) {
			return true;
		}
		if (!isEmptyString(str1) && isEmptyString(str2)) {
			return false;
		}
		if (isEmptyString(str1) && !isEmptyString(str2)) {
			return false;
		}
		return str1.equals(str2);
	}

	/**
	 * Summary of one or more like boxes on the SSD.
	 */
	public class SystemBoxSummary {
		/**
		 * A summary built from one box starts with both counts at 1 and holds that box in
		 * summaryBoxes.
		 */
		public SystemBoxSummary(Box box) {
			setDesignation(box.getDesignation());
			setSection(box.getSection());
			setFiringArc(box.getFiringArc());
			setKind(box.getKind());
			setPossibleHits(box.getPossibleHitsVector());
			setNumOfBoxes(1);
			setMaxBoxes(1);
			addBox(box);
		}

		public SystemBoxSummary() {}

		public SystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int[] possibleHits, int section) {
			this.kind = kind;
			designation = desig;
			this.firingArc = firingArc;
			this.numOfBoxes = numOfBoxes;
			maxBoxes = numOfBoxes;
			this.possibleHits = possibleHits;
			this.section = section;
		}

		public SystemBoxSummary(int kind, String desig, int firingArc, int numOfBoxes, int maxBoxes, int section) {
			this.kind = kind;
			designation = desig;
			this.firingArc = firingArc;
			this.numOfBoxes = numOfBoxes;
			this.maxBoxes = maxBoxes;
			this.section = section;
		}

		public SystemBoxSummary(int kind, String desig, int firingArc, int section) {
			this.kind = kind;
			this.firingArc = firingArc;
			designation = desig;
			this.section = section;
		}

		public SystemBoxSummary(int kind) {
			this.kind = kind;
		}

		public int getSection() {
			return section;
		}

		public void setSection(int val) {
			section = val;
		}

		public void setNumOfBoxes(int numOfBoxes) {
			this.numOfBoxes = numOfBoxes;
		}

		public void setMaxBoxes(int maxBoxes) {
			this.maxBoxes = maxBoxes;
		}

		/**
		 * Joins the designations with "/" and passes the result, or null if there are none, to
		 * SSD.getLabel together with kind and firing arc.
		 */
		public String getLabel() {
			List<String> desigs = getDesignations();
			String listOfDesigs = null;
			if (desigs != null) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < desigs.size(); i++) {
					if (i > 0) {
						builder.append("/");
					}
					builder.append(desigs.get(i));
				}
				listOfDesigs = builder.toString();
			}
			return SSD.getLabel(kind, listOfDesigs, firingArc);
		}

		public int getNumOfBoxes() {
			return numOfBoxes;
		}

		public int getMaxBoxes() {
			return maxBoxes;
		}

		public void setKind(int k) {
			kind = k;
		}

		public int getKind() {
			return kind;
		}

		public void setDesignation(String desig) {
			designation = desig;
		}

		public void setFiringArc(int arc) {
			firingArc = arc;
		}

		public boolean hasDesignator(String str) {
			// Blank and null designators count as equal, so " " matches a null designation.
			if (SSD.isEmptyString(str) && SSD.isEmptyString(designation)) {
				return true;
			}
			if (SSD.isEmptyString(str) && !SSD.isEmptyString(designation)) {
				return false;
			}
			if (!SSD.isEmptyString(str) && SSD.isEmptyString(designation)) {
				return false;
			}
			return designation.equals(str);
		}

		public void sortDesignations() {}

		public List<String> getDesignations() {
			// Gives a one-element list, or null when the designation is null or empty.
			if (designation != null && designation.length() != 0) {
				List<String> result = new ArrayList<>();
				result.add(designation);
				return result;
			}
			return null;
		}

		public String getDesignation() {
			return designation;
		}

		public int getFiringArc() {
			return firingArc;
		}

		public int getDirectFiringArc() {
			int arc = getFiringArc();
			// Only plasma kinds have their arc converted to a direct-fire arc; other kinds return
			// the stored arc as it is.
			if (SSD.isPlasmaBox(getKind())) {
				return SSD.convertToDirectFire(arc);
			}
			return arc;
		}

		public void setPossibleHits(Vector vec) {
			// A null or empty Vector leaves any earlier hits unchanged, so it cannot clear them.
			if (vec != null && vec.size() != 0) {
				possibleHits = new int[vec.size()];
				for (int i = 0; i < vec.size(); i++) {
					possibleHits[i] = (Integer) vec.elementAt(i);
				}
				return;
			}
		}

		public int[] getPossibleHits() {
			return possibleHits;
		}

		public Vector getPossibleHitsVector() {
			// Never returns null; a summary without hits gives an empty Vector.
			Vector result = new Vector<>();
			if (possibleHits != null && possibleHits.length != 0) {
				for (int i = 0; i < possibleHits.length; i++) {
					result.add(Integer.valueOf(possibleHits[i]));
				}
				return result;
			}
			return result;
		}

		public Enumeration getPossibleHitsEnum() {
			return new IntArrayEnumerator(possibleHits);
		}

		/**
		 * Checks whether a box summary can be stacked into this one:
		 * same kind, firing arc and section, and for some kinds also the
		 * same designator.
		 */
		public boolean like(SystemBoxSummary box) {
			if (getKind() != box.getKind()) {
				return false;
			}
			if (getFiringArc() != box.getFiringArc()) {
				return false;
			}
			if (getSection() != box.getSection()) {
				return false;
			}
			// For the kinds listed here, the first designation of the other summary must also
			// match this one. A whitespace-only designation is treated as none.
			if (getKind() == SHIELD_BOX_HIT || getKind() == MISC_BOX_HIT || getKind() == BTTY_BOX_HIT || getKind() == PA_DEGRADATION_BOX_HIT || getKind() == PA_PANEL_HIT) {
				List<String> desigs = box.getDesignations();
				String desig;
				if (desigs == null) {
					desig = null;
				} else {
					desig = desigs.get(0);
					if (desig != null && desig.trim().length() == 0) {
						desig = null;
					}
				}
				if (!hasDesignator(desig)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof SystemBoxSummary)) {
				return false;
			}
			// Sections must match first; after that, the labels built by getLabel decide.
			if (getSection() != ((SystemBoxSummary) obj).getSection()) {
				return false;
			}
			if (getLabel() == null && ((SystemBoxSummary) obj).getLabel() == null) {
				return true;
			}
			if (getLabel() == null && ((SystemBoxSummary) obj).getLabel() != null) {
				return false;
			}
			return getLabel().equals(((SystemBoxSummary) obj).getLabel());
		}

		public void incrementBoxCount() {
			numOfBoxes++;
		}

		public void incrementMaxBoxCount() {
			maxBoxes++;
		}

		public void addBoxCount(int boxes) {
			numOfBoxes += boxes;
		}

		public void addMaxBoxCount(int boxes) {
			maxBoxes += boxes;
		}

		public void addBox(Box box) {
			summaryBoxes.add(box);
		}

		public List<Box> getSummaryBoxes() {
			return summaryBoxes;
		}

		public void setSummaryBoxes(List<Box> boxes) {
			summaryBoxes = boxes;
		}

		/**
		 * True only when every given box has a position match here and the two lists have the same
		 * length.
		 */
		public boolean sameBoxes(List<Box> compareBoxes) {
			if (!hasBoxes(compareBoxes)) {
				return false;
			}
			return compareBoxes.size() == summaryBoxes.size();
		}

		public boolean hasBoxes(List<Box> compareBoxes) {
			for (Box box : compareBoxes) {
				if (!hasBox(box)) {
					return false;
				}
			}
			return true;
		}

		/** Checks for a summarized box at the same position. */
		public boolean hasBox(Box box) {
			boolean found = false;
			// Matches by X and Y position, not by object identity, so a different Box object at
			// the same spot counts as present.
			for (Box summBox : summaryBoxes) {
				if (box.getX() == summBox.getX() && box.getY() == summBox.getY()) {
					found = true;
					break;
				}
			}
			return found;
		}

		/** Writes the summary as a "TextSSD=" line. */
		protected void save(PrintWriter output) {
			// Writes a line of the form TextSSD=numOfBoxes,kind,designation,firingArc followed by
			// one ",hit" for each possible hit.
			output.print("TextSSD=");
			output.print(numOfBoxes);
			output.print(",");
			output.print(kind);
			output.print(",");
			if (designation != null && designation.length() != 0) {
				output.print(designation);
			} else {
				// A blank designation is written as a single space so that the field still takes
				// its place between the commas.
				output.print(" ");
			}
			output.print(",");
			output.print(firingArc);
			Enumeration hits = getPossibleHitsEnum();
			while (hits.hasMoreElements()) {
				output.print(",");
				output.print(hits.nextElement());
			}
			output.println();
		}

		/**
		 * Kind and section start at -1 until they are set.
		 */
		int kind = -1;
		String designation = null;
		int numOfBoxes;
		int maxBoxes;
		int firingArc;
		int section = -1;
		int[] possibleHits;
		/**
		 * Holds each Box merged into this summary; hasBox and sameBoxes search it by position.
		 */
		List<Box> summaryBoxes = new ArrayList<>();
	}

	/**
	 * When non-null, setState appends the box's old status line plus '|' on each real change; null
	 * turns logging off.
	 */
	transient StringBuffer changeBuffer;
	/**
	 * Shared box width and height, used by hit, paint, needToDraw and getBoundRectangle.
	 */
	int sizeY;

	public class Box implements Serializable {
		static final long serialVersionUID = 7826146320241678261L;

		// constructor
		public Box(int x, int y, int state, String designation, int firingArc, int repairedAs, int kind,
				int[] possible_hits, int section) {
			this.x = x;
			this.y = y;
			this.state = state;
			this.firingArc = firingArc;
			this.repairedAs = repairedAs;
			this.kind = kind;
			this.designation = designation;
			this.possibleHits = possible_hits;
			this.section = section;
			// kind is assigned before this call because the default-hit comparison looks up the
			// defaults for the kind.
			assignNullIfDefault();

		}

		@Override
		public int hashCode() {
			// The hash comes from the createLine text, so it changes whenever position, kind,
			// designation, stored hits or section change.
			return createLine().hashCode();
		}

		public void dump() {
			System.out.println("SSD.Box: (" + x + "," + y + ") kind = " + kind + " design = " + designation);
		}

		public Box() {
		}

		@Override
		public Object clone() {
			// The hits array is copied so the clone and the original never share it; the
			// constructor then re-runs the default check on the copy.
			int[] possible_hits = null;
			if (this.possibleHits != null) {
				// copy array
				possible_hits = new int[this.possibleHits.length];
				System.arraycopy(this.possibleHits, 0, possible_hits, 0, this.possibleHits.length);
			}
			return new Box(x, y, state, designation, firingArc, repairedAs, kind, possible_hits, section);
		}

		public SSD getSSD() {
			return SSD.this;
		}

		public int getNumOfBoxes() {
			// State 2 counts as destroyed and state 3 as repaired; a destroyed box reports zero
			// remaining boxes out of a maximum of one.
			if (getState() == SSDBox_Destroyed)
				return 0;
			else
				return 1;
		}

		public int getNumOfDestroyedBoxes() {
			if (getState() == SSDBox_Destroyed)
				return 1;
			else
				return 0;
		}

		public int getNumOfRepairedBoxes() {
			if (getState() == SSDBox_RepairedAs)
				return 1;
			else
				return 0;
		}

		public int getMaxNumOfBoxes() {
			return 1;
		}

		/**
		 * A single box has no sub-boxes, so these multi-box hooks do nothing, return null or
		 * return false.
		 */
		public void setSelectedBoxes(boolean selected[]) {
		}

		public boolean[] getSelectedBoxes() {
			return null;
		}

		public boolean emptySelectedBoxes() {
			return false;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public void setState(int state) {
			// The status line is built before the assignment, so the buffer records the old state:
			// a box at 10,20 moving from state 1 to 2 appends "10,20,1|".
			if (this.state != state) {
				// buffer state change
				if (changeBuffer != null) {
					changeBuffer.append(getStatusLine());
					changeBuffer.append('|');
				}
			}
			this.state = state;
		}

		/**
		 * The designation and offset arguments are ignored because a plain box holds a single
		 * state.
		 */
		public void setState(String desig, int state) {
			setState(state);
		}

		public void setState(int offset, int state) {
			setState(state);
		}

		public void resetState() {
			setState(SSDBox_Undamaged);
		}

		public void incrementState() {
			// Cycles 1 to 2 to 3 and back to 1; any other state just goes up by one, so 5 becomes
			// 6.
			if (getState() == SSDBox_RepairedAs)
				setState(SSDBox_Undamaged);
			else
				setState(getState() + 1);

		}

		public boolean needsMultiSelector() {
			return false;
		}

		public void setRepairedAs(int repaired) {
			repairedAs = repaired;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getState() {
			return state;
		}

		public int getState(String desig) {
			return state;
		}

		public int getState(int offset) {
			return state;
		}

		public int getHeight() {
			return getBoxSizeY();
		}

		public void setNumOfBoxes(int numOfBoxes) {
		}

		public void setMaxNumOfBoxes(int maxNumOfBoxes) {
		}

		public int getArcPosition() {
			return 0;
		}

		public void setArcPosition(int pos) {
		}

		public String getDesignation() {
			if (designation == null)
				return "";
			return designation;
		}

		public String getDesignationList() {
			return getDesignation();
		}

		public void setDesignation(String designation) {
			this.designation = designation;
			// Clears the cached list so the next getDesignations call rebuilds it from the new
			// value.
			designationList = null;
		}

		/**
		 * Builds a one-element list lazily and caches it; the cache is transient, so it is rebuilt
		 * after deserialization.
		 */
		public List<String> getDesignations() {
			if (designationList != null)
				return designationList;
			designationList = new ArrayList<String>();
			if (designation == null)
				designationList.add("");
			else
				designationList.add(designation);
			return designationList;
		}

		public int getNumOfDesignations() {
			List<String> list = getDesignations();
			if (list == null)
				return 0;
			return list.size();
		}

		public void setDesignations(List<String> list) {
			// The list is kept by reference and its first entry becomes the designation; a null or
			// empty list leaves the designation unchanged.
			designationList = list;
			if (designationList != null && designationList.size() > 0)
				designation = list.get(0);
		}

		public String getDesignation(int offset) {
			// The offset is ignored and the raw field is returned, so this can be null where
			// getDesignation() returns "".
			return designation;
		}

		public boolean hasDesignation(String designator) {
			return sameDesignator(getDesignation(), designator);
		}

		public int getRepairedAs() {
			return repairedAs;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}

		public int getKind() {
			return kind;
		}

		public int getSection() {
			return section;
		}

		public void setSection(int section) {
			this.section = section;
		}

		public String getKindName() {
			return SSD.getKindName(kind);
		}

		public void setKindName(String name) {
			// A name that getKindInt does not resolve leaves the kind unchanged.
			Integer value = SSD.getKindInt(name);
			if (value != null)
				kind = value.intValue();
		}

		public void setFiringArc(int arc) {
			firingArc = arc;
		}

		public int getFiringArc() {
			return firingArc;
		}

		public int getDirectFiringArc() {
			int arc = getFiringArc();

			// check for plasma
			if (isPlasmaBox(getKind())) {
				// Only plasma kinds convert their stored arc; every other kind returns it
				// unchanged.
				return SSD.convertToDirectFire(arc);
			}

			return arc;
		}

		/**
		 * Drops a custom hits list to null when it has the same length as the kind's default list
		 * and every entry appears among the defaults, so the box falls back to the defaults. The
		 * test is membership, not order: {5,1} against defaults {1,5} becomes null.
		 */
		protected void assignNullIfDefault() {
			// get the default possible hits
			int[] def_possible_hits = getDefaultHits(getKind());

			// check size and values
			boolean diff = false;

			if (this.possibleHits == null)
				return;

			// compare
			if (def_possible_hits == null || def_possible_hits.length != possibleHits.length) {
				diff = true;
			}

			// every value must be among the defaults
			if (diff == false) {
				for (int i = 0; i < possibleHits.length; i++) {
					boolean found = false;
					for (int j = 0; j < def_possible_hits.length; j++) {
						if (possibleHits[i] == def_possible_hits[j]) {
							found = true;
							break;
						}
					}
					if (!found) {
						// One value missing from the defaults is enough to keep the custom list.
						return;
					}
				}
				possibleHits = null;
			}
		}

		public void setPossibleHits(Vector vec) {
			// A null or empty vector leaves the previous hits untouched; the elements must be
			// Integer, or the cast fails.
			if (vec == null || vec.size() == 0)
				return;

			// creating array
			possibleHits = new int[vec.size()];
			// copy values
			for (int i = 0; i < (vec.size()); i++) {
				possibleHits[i] = ((Integer) vec.elementAt(i)).intValue();
			}

			// assign null if default
			assignNullIfDefault();

		}

		public void setPossibleHits(int[] possible_hits) {
			// The caller's array is kept by reference before the default check.
			possibleHits = possible_hits;
			assignNullIfDefault();

		}

		public int[] getPossibleHits() {
			int[] result = possibleHits;
			if (result == null) {
				// The stored list wins; the kind's defaults are used only when it is null.
				result = getDefaultHits(getKind());
			}
			return result;
		}

		public Vector getPossibleHitsVector() {
			int[] possible_hits = getPossibleHits();
			Vector result = new Vector();

			// Returns null when there is neither a stored list nor a default list.
			if (possible_hits == null)
				return null;

			for (int i = 0; i < possible_hits.length; i++) {
				result.add(Integer.valueOf(possible_hits[i]));
			}
			return result;
		}

		/**
		 * Checks run in order: no list gives false, a negative hit gives true, hit 34 on a list
		 * with more than one entry depends only on the kind, and anything else needs an exact
		 * match. For example, kind 13 with {34,5} rejects 34 even though it is listed.
		 */
		public boolean isPossibleHit(int hit) {
			int[] possible_hits = possibleHits;
			if (possible_hits == null) {
				possible_hits = getDefaultHits(getKind());
			}

			// no list is assigned
			if (possible_hits == null)
				return false;

			// unknown
			if (hit < 0) {
				return true;
			}

			// hit 34 on a box with several possible hits depends only on the kind
			if (hit == ANY_BOX_HIT && possible_hits.length > 1) {
				if ((kind != EXCESS_DAMAGE_BOX_HIT) && (kind != BRIDGE_BOX_HIT)
						&& (kind != MISC_BOX_HIT) && (kind != 31)) {
					return true;
				} else {
					return false;
				}
			}

			// run list
			for (int i = 0; i < possible_hits.length; i++) {
				if (possible_hits[i] == hit)
					return true;
			}

			return false;
		}

		public Enumeration getPossibleHitsEnum() {
			// Enumerates the stored array only, not the defaults that getPossibleHits falls back
			// to.
			return new IntArrayEnumerator(possibleHits);
		}

		public String getLabel() {
			return SSD.getLabel(kind, getDesignation(), firingArc);
		}

		public String getLabel(int offset) {
			return SSD.getLabel(kind, getDesignation(offset), firingArc);
		}

		/**
		 * The bounds are strict, so edges miss: with x=10 and sizeX=8, posx 11 to 17 hit while 10
		 * and 18 do not.
		 */
		public boolean hit(int posx, int posy) {
			if ((posx > x) && (posx < (x + sizeX))) {
				if ((posy > y) && (posy < (y + sizeY)))
					return true;
				return false;
			}
			return false;

		}

		public boolean canBeDestroyed() {
			// Only intact (1) or repaired (3) boxes can be destroyed; state 5 blocks editing.
			return ((getState() == SSDBox_Undamaged) || (getState() == SSDBox_RepairedAs));
		}

		public boolean canBeEditted() {
			return (getState() != SSDBox_UnusedRefit);
		}

		public void markDestroyed() {
			setState(SSDBox_Destroyed);
		}

		/**
		 * The count is ignored because a single box is destroyed as a whole.
		 */
		public void markDestroyed(int count) {
			setState(SSDBox_Destroyed);
		}

		// reading and writting SSD.
		public void processLine(String line) {
			// copy data
			StringTokenizer tok = new StringTokenizer(line, ",");
			Vector possible_hits = new Vector();
			int count = 0;
			int value = 0;

			// Reads the format that save writes: "10,20,3,PH,2,1,5,$4" gives x=10, y=20, kind 3,
			// designation "PH", arc 2, hits {1,5} and section 4. Token 3 is kept as trimmed text,
			// so save's single-space blank becomes "". StringTokenizer skips empty fields, so two
			// commas in a row shift the later fields left. A non-numeric field throws
			// NumberFormatException.
			while (tok.hasMoreTokens()) {
				String str = tok.nextToken();
				if (count != 3)
					if (str.length() == 0) {
						value = -1;
					} else
					// section marker
					if (str.startsWith("$")) {
						value = Integer.parseInt(str.substring(1));
					} else {
						value = Integer.parseInt(str);
					}
				else
					value = -1;

				// process
				switch (count) {
				case 0:
					x = value;
					break;
				case 1:
					y = value;
					break;
				case 2:
					kind = value;
					break;
				case 3:
					designation = str.trim();
					break;
				case 4:
					firingArc = value;
					break;
				default:
					// add possible hit
					if (str.startsWith("$")) {
						section = value;
					} else {
						possible_hits.addElement(value);
					}
				}

				// increment
				count++;

			}

			// assign
			setPossibleHits(possible_hits);

			// initial state
			state = SSDBox_Undamaged;
		}

		/**
		 * Writes x, y, kind and designation, then the stored hits and a section marker when
		 * section is 0 or more; unlike save, it omits the firing arc, and a null designation is
		 * written as "null".
		 */
		public String createLine() {
			// copy data
			StringBuffer buf = new StringBuffer(x + "," + y + "," + kind + "," + designation);
			Enumeration enumPh = getPossibleHitsEnum();
			while (enumPh.hasMoreElements()) {
				buf.append("," + enumPh.nextElement());
			}

			if (section >= 0) {
				buf.append(",$" + section);
			}

			return buf.toString();
		}

		public boolean like(Box b) {
			return (getKind() == b.getKind()) && (getFiringArc() == b.getFiringArc());
		}

		/**
		 * The format logged to changeBuffer by setState.
		 */
		public String getStatusLine() {
			return x + "," + y + "," + state;
		}

		public String getPositionLine() {
			return x + "," + y;
		}

		// read in something generated by getPositionLine
		public void processPositionLine(String line) throws Exception {
			// Splits at the first comma: "12,34" gives x=12 and y=34. Without a comma,
			// substring(0,-1) throws, and non-numeric parts throw NumberFormatException.
			int index = line.indexOf(',');

			this.x = Integer.valueOf(line.substring(0, index));
			this.y = Integer.valueOf(line.substring(index + 1));
		}

		// reading and writting SSD.
		public void processLineForDebug(String line) {
			// copy data
			StringTokenizer tok = new StringTokenizer(line, ",");
			Vector possible_hits = new Vector();
			int count = 0;
			int value = 0;

			// Field order here is x, y, kind, state, designation (token 4, not trimmed),
			// repairedAs, firingArc, then hits and $section; the state is taken from the line, not
			// reset.
			while (tok.hasMoreTokens()) {
				String str = tok.nextToken();
				if (count != 4)
					if (str.length() == 0) {
						value = -1;
					} else
					// section marker
					if (str.startsWith("$")) {
						value = Integer.parseInt(str.substring(1));
					} else {
						value = Integer.valueOf(str).intValue();
					}
				else
					value = -1;

				// process
				switch (count) {
				case 0:
					x = value;
					break;
				case 1:
					y = value;
					break;
				case 2:
					kind = value;
					break;
				case 3:
					state = value;
					break;
				case 4:
					designation = str;
					break;
				case 5:
					repairedAs = value;
					break;
				case 6:
					firingArc = value;
					break;
				default:
					// add possible hit
					if (str.startsWith("$")) {
						section = value;
					} else {
						possible_hits.addElement(value);
					}
				}

				// increment
				count++;

			}

			setPossibleHits(possible_hits);

		}

		/**
		 * Writes x, y, kind, state, designation, repairedAs and firingArc, then the stored hits and
		 * any section marker, in the order processLineForDebug reads them.
		 */
		public String createLineForDebug() {
			// copy data
			StringBuffer buf = new StringBuffer(x + "," + y + "," + kind + "," + state + "," + designation + "," + repairedAs + "," + firingArc);
			Enumeration enumPh = getPossibleHitsEnum();
			while (enumPh.hasMoreElements()) {
				buf.append("," + enumPh.nextElement());
			}

			if (section >= 0) {
				buf.append(",$" + section);
			}

			return buf.toString();
		}

		/**
		 * Selection colour overrides state. Intact boxes draw only in definition mode, and states
		 * other than 1, 2, 3 and 5 are not drawn. The rectangle is inset by one unit, then scaled
		 * and rounded up: x=10, y=20, size 8x6 at scale 2.0 fills from 22,42 with size 14x10.
		 */
		public void paint(Graphics g, double scaleX, double scaleY) {
			// check
			if (selectedBoxes != null && selectedBoxes.contains(this)) {
				g.setColor(selectionColor);
			} else if (state == SSDBox_Undamaged) {
				// check for showing or not
				if (!getDefinitionMode())
					return;
				g.setColor(Color.blue);
			} else if (state == SSDBox_Destroyed)
				g.setColor(Color.red);
			else if (state == SSDBox_RepairedAs)
				g.setColor(Color.yellow);
			else if (state == SSDBox_UnusedRefit)
				g.setColor(Color.black);
			else
				return;

			// compute start position
			int border = 1;
			int startX = (int) (Math.ceil(((x + border) * scaleX)));
			int startY = (int) (Math.ceil(((y + border) * scaleY)));

			// size
			int width = (int) (Math.ceil(((sizeX - border) * scaleX)));
			int height = (int) (Math.ceil(((sizeY - border) * scaleY)));

			g.fillRect(startX, startY, width, height);

		}

		public Rectangle getBoundRectangle() {
			return new Rectangle(x, y, sizeX, sizeY);
		}

		/**
		 * A null clip means everything must be drawn.
		 */
		public boolean needToDraw(Rectangle rect, double scaleX, double scaleY) {
			// check
			if (rect == null)
				return true;

			// compute start position
			int border = 1;
			int startX = (int) (Math.ceil(((x + border) * scaleX)));
			int startY = (int) (Math.ceil(((y + border) * scaleY)));

			// size
			int width = (int) (Math.ceil(((sizeX - border) * scaleX)));
			int height = (int) (Math.ceil(((sizeY - border) * scaleY)));

			// The same scaled rectangle as paint, so the clip test matches what is actually
			// filled.
			Rectangle drawRect = new Rectangle(startX, startY, width, height);

			if (SwingUtilities.isRectangleContainingRectangle(rect, drawRect))
				return true;

			return rect.intersects(drawRect);
		}

		/**
		 * The format processLine reads. An empty designation is written as a single space so that
		 * StringTokenizer does not drop the field and shift the arc into the designation slot.
		 */
		protected void save(String spaces, PrintWriter output) {
			output.print(spaces);
			output.print(x);
			output.print(",");
			output.print(y);
			output.print(",");
			output.print(kind);
			output.print(",");

			// empty designation is written as a blank
			if ((designation == null) || (designation.length() == 0)) {
				output.print(" ");
			} else {
				output.print(designation);
			}

			output.print(",");
			output.print(firingArc);

			Enumeration enumPossible = getPossibleHitsEnum();
			while (enumPossible.hasMoreElements()) {
				output.print(",");
				output.print(enumPossible.nextElement());
			}
			if (section >= 0) {
				output.print(",");
				output.print("$");
				output.print(section);
			}

			output.println();
		}

		public String createJSon() {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"x\": ");
			sb.append(x);
			sb.append(", \"y\": ");
			sb.append(y);
			sb.append(", \"kind\": ");
			sb.append(kind);
			sb.append(", \"designation\": \"");
			// The designation is written as-is between quotes, so a null one appears as "null".
			sb.append(designation);
			sb.append("\"");
			sb.append(", \"firing_arc\": ");
			sb.append(firingArc);
			sb.append(", \"possible_hits\": ");
			sb.append("[");
			Enumeration enumPossible = getPossibleHitsEnum();
			boolean isFirst = true;
			while (enumPossible.hasMoreElements()) {
				if (!isFirst) {
					sb.append(",");
				} else {
					isFirst = false;
				}
				sb.append(enumPossible.nextElement());
			}
			sb.append("]");
			sb.append(", \"section\": ");
			// The section is always written, including -1.
			sb.append(section);
			sb.append("}");
			return sb.toString();
		}

		public String toString() {
			return getLabel();
		}

		/**
		 * Afterwards getPossibleHits falls back to the defaults and getDesignation returns "".
		 */
		public void nullify() {
			possibleHits = null;
			designation = null;
		}

		/**
		 * -1 marks a field as unset; a section of -1 suppresses the "$" marker in every writer.
		 */
		private int x = -1, y = -1, state = -1, repairedAs = -1, kind = -1;
		private int firingArc;

		private int[] possibleHits;
		private String designation;
		private int section = -1;

		transient List<String> designationList;

		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			// Boxes are equal by position alone; a non-Box argument throws ClassCastException from
			// the cast.
			Box b = (Box) o;
			return ((b.getX() == x) && (b.getY() == y));
		}

	}

	/**
	 * Maps a box definition to a mount-location code from 1 to 4, or 0 for none;
	 * getBoxDefTypeForLocation goes the other way. For example, mass driver (15) maps to 1, which
	 * returns {3,4,15}.
	 */
	public static short getBoxTypeLocation(int box_def_type) {
		if ((box_def_type == SSDBoxDef_PlasmaWeapon) || (box_def_type == SSDBoxDef_PlasmaNonDirectFireWeapon))
			return SSDBoxDefLocation_PlasmaLauncher;
		if ((box_def_type == SSDBoxDef_DroneWeapon) || (box_def_type == SSDBoxDef_MissileWeapon)
				|| (box_def_type == SSDBoxDef_MassDriverWeapon))
			return SSDBoxDefLocation_DroneRack;
		else if ((box_def_type == SSDBoxDef_Shuttle) || (box_def_type == SSDBoxDef_Fighter))
			return SSDBoxDefLocation_Shuttle;
		else if ((box_def_type == SSDBoxDef_PlasmaRackWeapon))
			return SSDBoxDefLocation_PlasmaRack;

		return SSDBoxDefLocation_NotExpendable;
	}

	
	/**
	 * Returned for unknown locations; callers receive the static arrays themselves, so writing
	 * into a result changes the shared table.
	 */
	static int[] empty = new int[0];

	public static int[] getBoxDefTypeForLocation(short location) {
		switch (location) {
		case SSDBoxDefLocation_PlasmaLauncher:
			return plasmaLauncherLocation;
		case SSDBoxDefLocation_DroneRack:
			return droneRackLocation;
		case SSDBoxDefLocation_PlasmaRack:
			return plasmaRackLocation;
		case SSDBoxDefLocation_Shuttle:
			return shuttleLocation;
		}
		return empty;
	}

	/**
	 * Box definition codes run from 0 to 16; SSDBoxDef_NumOfTypes is the count, one past the last
	 * code.
	 */
	public final static int SSDBoxDef_Misc = 0;
	public final static int SSDBoxDef_DirectFireWeapon = 1;
	public final static int SSDBoxDef_PlasmaWeapon = 2;
	public final static int SSDBoxDef_DroneWeapon = 3;
	public final static int SSDBoxDef_MissileWeapon = 4;

	// movement
	public final static int SSDBoxDef_MovementWarp = 5;
	public final static int SSDBoxDef_MovementImpulse = 6;
	// non movement
	public final static int SSDBoxDef_NonMovementWarp = 7;
	public final static int SSDBoxDef_NonMovementImpulse = 8;
	// put all others that are just capacitors
	public final static int SSDBoxDef_OtherEnergy = 9;

	// hangar bays
	public final static int SSDBoxDef_Shuttle = 10;
	public final static int SSDBoxDef_Fighter = 11;

	// advanced features
	public final static int SSDBoxDef_ControlSpace = 12;
	public final static int SSDBoxDef_PlasmaRackWeapon = 13;
	public final static int SSDBoxDef_LimitedDirectFireWeapon = 14;

	public final static int SSDBoxDef_MassDriverWeapon = 15;
	public final static int SSDBoxDef_PlasmaNonDirectFireWeapon = 16;

	public final static int SSDBoxDef_NumOfTypes = 17;

	public final static short SSDBoxDef_Ship_Only = 1;
	public final static short SSDBoxDef_Shuttle_Only = 2;
	public final static short SSDBoxDef_Both = 3;

	/**
	 * Mass driver (15) is not in this list, so isWeaponBoxDefinition returns false for it.
	 */
	static int[] weaponBoxTypes = new int[] { SSDBoxDef_DirectFireWeapon, SSDBoxDef_PlasmaWeapon, SSDBoxDef_DroneWeapon,
			SSDBoxDef_MissileWeapon, SSDBoxDef_PlasmaRackWeapon, SSDBoxDef_LimitedDirectFireWeapon,
			SSDBoxDef_PlasmaNonDirectFireWeapon };

	static int[] directFireWeaponBoxTypes = new int[] { SSDBoxDef_DirectFireWeapon, SSDBoxDef_PlasmaWeapon,
			SSDBoxDef_PlasmaRackWeapon, SSDBoxDef_LimitedDirectFireWeapon };

	static int[] plasmaLauncherLocation = new int[] { SSDBoxDef_PlasmaWeapon, SSDBoxDef_PlasmaNonDirectFireWeapon };

	static int[] droneRackLocation = new int[] { SSDBoxDef_DroneWeapon, SSDBoxDef_MissileWeapon,
			SSDBoxDef_MassDriverWeapon };
	static int[] shuttleLocation = new int[] { SSDBoxDef_Shuttle, SSDBoxDef_Fighter };
	static int[] plasmaRackLocation = new int[] { SSDBoxDef_PlasmaRackWeapon };

	public static boolean isWeaponBoxDefinition(int boxDef) {
		for (int i = 0; i < weaponBoxTypes.length; i++)
			if (weaponBoxTypes[i] == boxDef)
				return true;
		return false;
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static int[] getWeaponBoxTypes() {
		return weaponBoxTypes;
	}

	public static int getBoxTypeFromString(String boxDef) {
		// The match is exact and case-sensitive, and any other name gives Misc; a null argument
		// throws NullPointerException.
		if (boxDef.equals("Plasma"))
			return SSDBoxDef_PlasmaWeapon;
		else if (boxDef.equals("Drone"))
			return SSDBoxDef_DroneWeapon;
		else if (boxDef.equals("Missile"))
			return SSDBoxDef_MissileWeapon;
		return SSDBoxDef_Misc;
	}

	static String[] EMPTY_LIST = new String[] { "" };
	
	public static class BoxDefinition {
		private int
			kind;
		private int
			typeOfBox;
		private short
			shipOrShuttle = SSDBoxDef_Ship_Only; // bit flags: 1 = ship, 2 = shuttle
		private short 
			maxShots;
		private boolean
			isPhaser;
		private boolean
			isDirectFire;
		private String
			expendableDesignator;
		private String
			expendableType;
		private String[]
			modes;
		private int[]
			fireAs;
		private double
			phaserCapacitorUsage;
		private double
			phaserStartingCapacity;
		
		public BoxDefinition(int kind, int typeOfBox) {
			this.kind = kind;
			this.typeOfBox = typeOfBox;
		}
		
		public BoxDefinition(int kind) {
			this();
			this.kind = kind;
		}
		public BoxDefinition() {
			typeOfBox = -1;
		}
		
		@SuppressWarnings("unchecked")
		public void processLine(String line) {
			Vector vec = StringSplitter.splitString(line, ",");
			
			try {
				shipOrShuttle = Integer.valueOf((String)vec.elementAt(0)).shortValue();
			} catch (Throwable t) {
				// ignore
			}
			
			try {
				typeOfBox = Integer.valueOf((String)vec.elementAt(1));
				
			} catch (Throwable t) {
				// ignore
			}
			
			for (int i=0; i < directFireWeaponBoxTypes.length; i++) {
				if (directFireWeaponBoxTypes[i] == typeOfBox) {
					isDirectFire = true;
					break;
				}
				
			}
			
			if (isADDBox(kind)) {
				isDirectFire = true;
			}

			if (kind == G_RACK_BOX_HIT) {
				isDirectFire = true;
			}
			
			// box type 16 is handled as type 2
			if (typeOfBox == SSDBoxDef_PlasmaNonDirectFireWeapon) {
				typeOfBox = SSDBoxDef_PlasmaWeapon;
			}
			
			if (vec.size() > 2) {
				String phaser = (String)vec.elementAt(2);
				if (phaser.equals("1")) {
					isPhaser = true;
				}
			}
			if (vec.size() > 3) {
				if (typeOfBox == SSDBoxDef_LimitedDirectFireWeapon) {
					try {
						maxShots = (short)Integer.valueOf((String)vec.elementAt(3)).intValue();
					} catch (Throwable t) {
						// ignore
					}
					
				} else {
					expendableType = (String)vec.elementAt(3);
					if ("".equals(expendableType)) {
						expendableType = null;
					}					
				}
			}
			if (vec.size() > 4) {
				expendableDesignator = 
					(String)vec.elementAt(4);
				if ("".equals(expendableDesignator)) {
					expendableDesignator = null;					
				}				
			}
			
			if (vec.size() > 5) {
				ArrayList list = new ArrayList();
				ArrayList fireAsList = new ArrayList();
				for (int i=5; i < vec.size(); i++) {
					String elem = (String)vec.elementAt(i);
					if (elem.startsWith("^")) {						
						try {
							phaserCapacitorUsage = Double.valueOf(elem.substring(1).trim());
							setPhaserStartingCapacity(phaserCapacitorUsage);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					} else if (elem.startsWith("~")) {
						// sets only the starting capacity
						try {
							setPhaserStartingCapacity(Double.valueOf(elem.substring(1).trim()));
						} catch (Throwable t) {
							t.printStackTrace();
						}						
					} else if (elem.startsWith("$")) {
						fireAsList.add(elem.substring(1));
					} else {
						list.add(elem);
					}
				}
				modes = new String[list.size()];
				list.toArray(modes);
				
				fireAsList.add(0, ""+kind);
				fireAs = new int[fireAsList.size()];
				for (int i=0; i < fireAsList.size(); i++) {
					try {
						fireAs[i] = Integer.valueOf((String)fireAsList.get(i));
					} catch (Throwable t) {
						// ignore
					}
				}				
			} else {
				fireAs = new int[1];
				fireAs[0] = kind;
				modes = EMPTY_LIST;
			}
		}
		
		public double getPhaserCapacitorUsage() {
			return phaserCapacitorUsage;
		}
		
		public int getKindOfBox() {
			return kind;
		}
		
		public int getTypeOfBox() {
			return typeOfBox;
		}
		
		public int getMaxShots() {
			return maxShots;
		}
		
		public String getExpendableDesignator() {
			return expendableDesignator;
		}
		
		public String getExpendableType() {
			return expendableType;
		}
		
		public String[] getModes() {
			return modes;
		}
		
		public int[] getFireAs() {
			return fireAs;
		}
		
		public boolean isPhaser() {
			return isPhaser;
		}
		
		public boolean isHeavyWeapon() {
			return !isPhaser() && 
				SSD.isWeaponBoxDefinition(getTypeOfBox());
		}
		
		public boolean isDirectFire() {
			return isDirectFire;
		}
		
		public boolean isShipBox() {
			return (shipOrShuttle&SSDBoxDef_Ship_Only) == SSDBoxDef_Ship_Only; // bit check
		}
		
		public boolean isShuttleBox() {
			return (shipOrShuttle&SSDBoxDef_Shuttle_Only) == SSDBoxDef_Shuttle_Only; // bit check
		}

		public double getPhaserStartingCapacity() {
			return phaserStartingCapacity;
		}

		public void setPhaserStartingCapacity(double phaserStartingCapacity) {
			this.phaserStartingCapacity = phaserStartingCapacity;
		}
	}
	
	public void nullify() {
		imageFilename = null;
		fileName = null;
		fileDef = null;
		
		nullify(boxes);
		for (int i=0; i < refits.size(); i++) {
			RefitInfo info = (RefitInfo)refits.get(i);
			nullify(info.getBoxes());
		}
		boxes = null;
	}
	
	protected void nullify(Box[] boxes) {
		if (boxes == null)return;
		for (int i=0; i < boxes.length; i++) {
			boxes[i].nullify();
		}
	}
	
	public void applyRefit(int refitNo) {
		if (refitNo < 0 || refitNo >= refits.size()) {
			return;
		}
		
		Box[] refit = ((RefitInfo)refits.get(refitNo)).getBoxes();
		
		if (refit == null)return;
		for (int i=0; i < refit.length; i++) {
			int j;
			for (j=0; j < boxes.length; j++) {
				if (refit[i].getX() == boxes[j].getX() &&
					refit[i].getY() == boxes[j].getY()) {
					if (refit[i].getKind() == DELETE_BOX_HIT) {
						refit[i].setState(SSDBox_UnusedRefit);
					} else {
						refit[i].setState(SSDBox_Undamaged);
					}
					boxes[j] = refit[i];
					break;
				}
			}
			
			if (j == boxes.length) {
				if (refit[i].getKind() == DELETE_BOX_HIT) {
					refit[i].setState(SSDBox_UnusedRefit);
				} else {
					refit[i].setState(SSDBox_Undamaged);
				}
				// didn't find anything
				addBaseBox(refit[i]);
			}
		}	
	}
	
	// refit boxes without a matching base box are added as deleted boxes
	public void markExtraRefitBoxesAsDestroyed() {
		if (refits == null)return;
		for (int i=0; i < refits.size(); i++) {
			Box[] refit = ((RefitInfo)refits.get(i)).getBoxes();
			
			if (refit == null)continue;
			for (int j=0; j < refit.length; j++) {
				int k;
				for (k=0; k < boxes.length; k++) {
					if (refit[j].getX() == boxes[k].getX() &&
						refit[j].getY() == boxes[k].getY()) {
						break;
					}
				}
				
				if (k == boxes.length) {
					refit[j].setState(SSDBox_UnusedRefit);
					addBaseBox(refit[j]);					
				}
			}						
		}


	}
	
	public void setSelectedRefit(short select) {
		this.selectedRefit = select;
	}
	
	public short getSelectedRefit() {
		return selectedRefit;
	}
	
	public class SystemBoxSummaryRefitInfo implements Serializable {		
		private String name;
		private String designator = "";
		private int bpvCost;
		private double moveCost;
		private int turnModeOffset;
		private SystemBoxSummary[] boxes;
		
		public Object clone() {
			SystemBoxSummaryRefitInfo info = new SystemBoxSummaryRefitInfo();
			
			info.name = this.name;
			info.designator = this.designator;
			info.bpvCost = this.bpvCost;
			info.moveCost = this.moveCost;
			info.turnModeOffset = this.turnModeOffset;
			
			if (this.boxes != null) {
				info.boxes = new SystemBoxSummary[
				        this.boxes.length];
				System.arraycopy(this.boxes, 
					               0,
					               info.boxes,
					               0,
					               this.boxes.length);
			}
			
			return info;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDesignator() {
			return designator;
		}
		public void setDesignator(String designator) {
			this.designator = designator;
		}
		public int getBpvCost() {
			return bpvCost;
		}
		public void setBpvCost(int bpvCost) {
			this.bpvCost = bpvCost;
		}
		public double getMoveCost() {
			return moveCost;
		}
		public void setMoveCost(double moveCost) {
			this.moveCost = moveCost;
		}
		public int getTurnModeOffset() {
			return turnModeOffset;
		}
		public void setTurnModeOffset(int turnModeOffset) {
			this.turnModeOffset = turnModeOffset;
		}
		public SystemBoxSummary[] getBoxes() {
			return boxes;
		}
		public void setBoxes(SystemBoxSummary[] boxes) {
			this.boxes = boxes;
		}		
	}
	
	public class RefitInfo implements Serializable {
		static final long serialVersionUID = 782614265L;
		
		String name;
		String designator = "";
		int bpvCost;
		private double moveCost;
		private int turnModeOffset;
		Box[] boxes;
		
		transient String[] breakDown;
		
		public RefitInfo() {
		}
		
		public RefitInfo(String name, Box[] boxes) {
			this.name = name;
			this.boxes = boxes;
		}
		
		public String createLine() {
			return name + "|" + bpvCost + "|" + designator + "|" + moveCost + "|" + turnModeOffset;
		}
		
		public String createJson() {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"name\" : \"");
			builder.append(name);
			builder.append("\", \"bpv_cost\" : ");
			builder.append(bpvCost);
			builder.append(", \"designator\" : \"");
			builder.append(designator);
			builder.append("\", ");
			builder.append("\"move_cost\" : ");
			builder.append(moveCost);
			builder.append(", \"turn_mode_offset\" : ");
			builder.append(turnModeOffset);
			builder.append("}");
			return builder.toString();
		}
		
		@SuppressWarnings("unchecked")
		public void processLine(String line) {
			Vector vec = StringSplitter.splitString(line, "|");
			name = (String)vec.elementAt(0);
			if (vec.size() > 1) {
				bpvCost = Integer.valueOf((String)vec.elementAt(1));
			}
			if (vec.size() > 2) {
				designator = (String)vec.elementAt(2);
			}
			if (vec.size() > 3) {
				moveCost = Double.valueOf((String)vec.elementAt(3));
			}
			if (vec.size() > 4) {
				turnModeOffset = Integer.valueOf((String)vec.elementAt(4));
			}
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Box[] getBoxes() {
			return boxes;
		}
		public void setBoxes(Box[] boxes) {
			this.boxes = boxes;
		}
		
		public int getBpvCost() {
			return bpvCost;
		}
		
		public void setBpvCost(int cost) {
			this.bpvCost = cost;
		}
		
		public String getDesignator() {
			return designator;
		}
		
		public void setDesignator(String value) {
			designator = value;
		}
		
		public String[] getBreakDown() {
			if (breakDown != null) {
				return breakDown;
			}
			
			Vector vec = 
				StringSplitter.splitString(name, "/");
			breakDown = new String[vec.size()];
			vec.copyInto(breakDown);
			return breakDown;
		}

		public double getMoveCost() {
			return moveCost;
		}

		public void setMoveCost(double moveCost) {
			this.moveCost = moveCost;
		}

		public int getTurnModeOffset() {
			return turnModeOffset;
		}

		public void setTurnMoveOffset(int turnModeOffset) {
			this.turnModeOffset = turnModeOffset;
		}
	}
	
	public static String[] EMPTY_STRING_ARRAY = new String[0];
	
	public static class RefitNode {
		String name;
		ArrayList nodes;  // ArrayList<RefitNode>
		RefitInfo info;		
		
		public RefitNode(String name) {
			this.name = name;
		}
		
		public RefitNode(RefitInfo info) {
			this.info = info;
		}
		
		public void setName(String value) {
			name = value;
		}
		
		public String getName() {
			return name;
		}
		
		public RefitInfo getRefit() {
			return info;
		}
		
		public void setRefit(RefitInfo info) {
			this.info = info;
		}
		
		public void addNode(RefitNode node) {
			if (nodes == null) {
				nodes = new ArrayList();
			}
			nodes.add(node);
		}
		
		public int getNumOfNodes() {
			if (nodes == null) {
				return 0;
			}
			return nodes.size();
		}
		
		public List getNodes() {
			return nodes;			
		}
		
		public String toString() {
			return name;
		}
		
		public boolean isRefitNode() {
			return info != null;
		}
		
		public boolean isRootNode() {
			return name == null && info == null;
		}
		
		public RefitNode findRefit(String name) {
			if (getNumOfNodes() == 0) return null;
			for (int i=0; i < nodes.size(); i++) {
				RefitNode node = (RefitNode)nodes.get(i);
				if (name.equals(node.getName())) {
					return node;
				}
			}
			return null;
		}
		
		public RefitNode findBreakDown(String[] breakDown, int start, int end) {
			if (isRootNode()) {
				if (getNumOfNodes() == 0) return null;
				for (int i=0; i < nodes.size(); i++) {
					RefitNode node = (RefitNode)nodes.get(i);
					RefitNode result = 
						node.findBreakDown(breakDown, start, end);
					if (result != null) {
						return result;
					}
				}
				return null;
			}
			
			if (!name.equals(breakDown[start])) {
				return null;
			}
			
			if (start == end) {
				return this;
			}
			
			
			
			if (getNumOfNodes() == 0) return null;
			
			for (int i=0; i < nodes.size(); i++) {
				RefitNode node = (RefitNode)nodes.get(i);
				RefitNode result = 
					node.findBreakDown(breakDown, start+1, end);
				if (result != null) {
					return result;
				}
			}
			return null;
		}

		public String[] listOfRefits() {
			return listOfRefits(false);
		}
		
		public String[] listOfRefits(boolean removeBlank) {
			if (getNumOfNodes() == 0) {
				return EMPTY_STRING_ARRAY;
			}
			
			String[] names = null;
			int i;
			if (!removeBlank) {
				names = new String[getNumOfNodes()];
				for (i=0; i < names.length; i++) {				
					names[i] = ((RefitNode)nodes.get(i)).getName();
				}
			} else {
				int max = getNumOfNodes();
				int cntr=0;
				for (i=0; i < max; i++) {				
					RefitNode node = ((RefitNode)nodes.get(i));
					if ("".equals(node.getName())) continue;
					cntr++;
				}
				names = new String[cntr];
				cntr = 0;
				for (i=0; i < max; i++) {				
					RefitNode node = ((RefitNode)nodes.get(i));
					if ("".equals(node.getName())) continue;
					names[cntr++] = node.getName();
				}
			}
			
			return names;
		}

		public boolean hasEmptyRefit() {
			int max = getNumOfNodes();
			
			for (int i=0; i < max; i++) {				
				RefitNode node = ((RefitNode)nodes.get(i));
				if ("".equals(node.getName())) return true;
			}			
			return false;
		}

		public int numOfRefits() {
			int max = getNumOfNodes();		
			int cntr = 0;
			for (int i=0; i < max; i++) {				
				RefitNode node = ((RefitNode)nodes.get(i));
				if (node.isRefitNode()) {
					cntr++;
				}
			}
			return cntr;
		}
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SSD)) {
			return false;
		}
		
		SSD ssd = (SSD)obj;
		if (ssd.boxes == null && this.boxes == null) {
			return true;
		}
		
		if (ssd.boxes == null || this.boxes == null) {
			return false;
		}
		
		if (ssd.boxes.length != this.boxes.length) {
			return false;
		}
		
		for (int i=0; i < ssd.boxes.length; i++) {
			boolean found=false;
			for (int j=0; j < boxes.length; j++) {
				if (ssd.boxes[i].x == boxes[j].x &&
					ssd.boxes[i].y == boxes[j].y &&
					ssd.boxes[i].kind == boxes[j].kind) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				return false;
			}
		}
		return true;
	}
	
	public static void importString(SSD ssd, String str) 
			throws LoadFailedException {
		if (ssd == null) return;
		SSD tempSSD = (SSD)StreamUtil.streamStringToObject(str);
		if (tempSSD == null) {
			throw new LoadFailedException("Problem with reading String");
		}
		ssd.importSSD(tempSSD);
	}
	
	public void importSSD(SSD ssd) throws LoadFailedException {

		if (!this.equals(ssd)) {
			throw new LoadFailedException("The Ship Definitions are not the same.");
		}
		
		for (int i=0; i < ssd.boxes.length; i++) {
			for (int j=0; j < boxes.length; j++) {
				if (ssd.boxes[i].x == boxes[j].x &&
					ssd.boxes[i].y == boxes[j].y &&
					ssd.boxes[i].kind == boxes[j].kind) {
					
					boxes[j].state = ssd.boxes[i].state;
					boxes[j].repairedAs = ssd.boxes[i].repairedAs;
					break;
				}
			}
		}
	}
	transient short selectedRefit = -1;
	
	public static final int PHASER3_BOX_HIT = 0x23;
	
	public static final int SHIELD_BOX_HIT = 0x1A;
	public static final int SENSOR_BOX_HIT = 0x16;
	public static final int SCANNER_BOX_HIT = 0x3;
	public static final int DAMCON_BOX_HIT = 0x4;
	public static final int FHULL_BOX_HIT = 0xb;
	public static final int AHULL_BOX_HIT = 0x5;
	public static final int ADD_BOX_HIT = 0x26;
	public static final int SCOUNT_CHANNEL_HIT = 0x65;
	public static final int SFG_HIT = 0x44;
	public static final int BARRACK_HIT = 0x45;
	
	public static final int FIGHTER_BOX_HIT = 0x96;	
	public static final int AFD_BOX_HIT = 0x86;
	public static final int ADD6_BOX_HIT = 0x98;
	public static final int ADD12_BOX_HIT = 0x99;
	public static final int ADD30_BOX_HIT = 0x9a;
	public static final int ADD_X_BOX_HIT = 0x10d;
	
	public static final int BTTY_BOX_HIT = 0x12;
	public static final int A_BTTY_BOX_HIT = 0x60;
	public static final int EXCESS_DAMAGE_BOX_HIT = 0xd;
	public static final int BRIDGE_BOX_HIT = 0x1;

	public static final int DELETE_BOX_HIT = 0xd7;
	public static final int G_RACK_BOX_HIT = 0x43;
	public static final int TACHYON_MISSILE_BOX_HIT = 0x59;
	public static final int TACHYON_MISSILE_A_BOX_HIT = 0xff;
	public static final int TACHYON_MISSILE_B_BOX_HIT = 0x100;
	public static final int TACHYON_MISSILE_C_BOX_HIT = 0x101;
	public static final int TACHYON_MISSILE_D_BOX_HIT = 0x102;
	public static final int TACHYON_MISSILE_E_BOX_HIT = 0x103;
	public static final int IMP_TORP_SH_BOX_HIT = 0xdb;
	public static final int IMP_TORP_H_BOX_HIT = 0xda;
	public static final int IMP_TORP_M_BOX_HIT = 0xd9;
	public static final int IMP_TORP_L_BOX_HIT = 0xd8;
	public static final int TEM_BOX_HIT = 0x80;
	public static final int MASS_DRIVER_I_BOX_HIT = 0xac;
	public static final int MASS_DRIVER_II_BOX_HIT = 0xec;
	public static final int MASS_DRIVER_III_BOX_HIT = 0xad;
	public static final int MASS_DRIVER_BOX_HIT = 0xf5;
	public static final int DEATH_BOLT_RACK_BOX_HIT = 0xb9;
	public static final int HANGAR_BOX_HIT = 0x47;
	public static final int X_AWR_BOX_HIT = 0x132;
	public static final int X_APR_BOX_HIT = 0x133;
	
	public static final int X_BTTY_BOX_HIT = 0x131;
	public static final int PPD_BOX_HIT = 0x30;
	public static final int PLASMA_R_BOX_HIT = 0x2a;
    /** Indicates whether background color is settable */
    private boolean bkgSettable = false;
    /** Background color. */    
    private Color bkgColor;
    
	// The following constants indicate types of damage that can occur.
	
	/** Indicates a PlasmaS box has been hit. */
	static public final int PLASMA_S_BOX_HIT = 43;

	/** Indicates a PlasmaG box has been hit. */
	static public final int PLASMA_G_BOX_HIT = 44;

	/** Indicates a PlasmaF box has been hit. */
	static public final int PLASMA_F_BOX_HIT = 45;

	/** Indicates a PA panel box has been hit. */
	static public final int PA_PANEL_HIT = 52;

	/** Indicates a L Warp box has been hit */
	static public final int LWARP_BOX_HIT = 6;

	/** Indicates a L Warp WBP box has been hit */
	static public final int LWARP_WBP_BOX_HIT = 189;

	/** Indicates a R Warp box has been hit */
	static public final int RWARP_BOX_HIT = 12;

	/** Indicates a R Warp box with WBP has been hit */
	static public final int RWARP_WBP_BOX_HIT = 190;

    /** Indicates a C Warp box has been hit. */
	static public final int CWARP_BOX_HIT = 17;

	/** Indicates a C Warp box with WBP has been hit. */
	static public final int CWARP_WBP_BOX_HIT = 191;

	/** Indicates an impulse box has been hit. */
	static public final int IMP_BOX_HIT = 16;

	/** Indicates a JPR box has been hit. */
	static public final int JPR_BOX_HIT = 108;

	/** Indicates a weapon box has been hit. */
	static public final int ANY_WEAPON_HIT = 23;

	/** Indicates any box has been hit. */
	static public final int ANY_BOX_HIT = 34;

	/** Indicates a miscellaneous box has been hit. */
	static public final int MISC_BOX_HIT = 151;

	/** Indicates a box with reduced power level. */
	static public final int PA_DEGRADATION_BOX_HIT = 99;
	
	/** Indicates a shield has been hit. */
	static public final int SHIELD_HIT = 29;

	/** Indicates a sensor box has been hit. */
	static public final int SENSOR_HIT = 24;

	/** Indicates a scanner box has been hit. */
	static public final int SCANNER_HIT = 3;

	/** Indicates a DAMCON box has been hit. */
	static public final int DAMCON_HIT = 4;

	/** Indicates a armor box has been hit. */
	static public final int ARMOR_HIT = 30;

	/** Indicates a Front Hull box has been hit. */
	static public final int FHULL_HIT = 11;

	/** Indicates a Aft Hull box has been hit. */
	static public final int AHULL_HIT = 5;

	/** Indicates any box with reduced power level has been hit. */
	static public final int DEGRADATION_HIT = 31;

	/** Indicates a torpedo (any type) has been hit. */
	static public final int TORPEDO_HIT = 22;

	/**
	 * Has the same value (6) as LWARP_BOX_HIT, so a hit code of 6 matches both names and code
	 * cannot tell them apart.
	 */
	static public final int LWARP_HIT = 6;

	/**
	 * Shares the value 12 with RWARP_BOX_HIT.
	 */
	static public final int RWARP_HIT = 12;
	
	/**
	 * Shares the value 17 with CWARP_BOX_HIT.
	 */
	static public final int CWARP_HIT = 17;
		
	/** Value for a box in undefined state */
	final public static int SSDBox_Undefined  = -1;
	
	/** Value for a box in undamaged state */
	final public static int SSDBox_Undamaged  = 1;
	
	/** Value for a box in destroyed state */
	final public static int SSDBox_Destroyed  = 2;

	/** Value for a box in repair to state */
	final public static int SSDBox_RepairedAs = 3;

	/** Value representing that a box is currently selected in the SSD. */
	final static public int SSDBox_Selected = 4;

	/** Value for an unused refit box not part of the SSD */
	final public static int SSDBox_UnusedRefit = 5;
	
	/** Empty firing arc */
	static public final int NO_ARC = 0;
    
	/** Right front firing arc */
	static public final int RIGHT_FRONT_ARC = 1;
	/** Right firing arc */
	static public final int RIGHT_ARC = 2;
	/** Right rear firing arc */
	static public final int RIGHT_REAR_ARC = 4;
	/** Left rear firing arc */
	static public final int LEFT_REAR_ARC = 8;
	/** Left firing arc */
	static public final int LEFT_ARC = 16;
	/** Left front firing arc */
	static public final int LEFT_FRONT_ARC = 32;
    
	/** Front half of ship, right and left */
	static public final int FRONT_HALF_ARC = 64;
	/** Rear half of ship, right and left */
	static public final int REAR_HALF_ARC = 128;
    
	/** Plasma right firing arc */
	static public final int RIGHT_PLASMA_ARC = 256;
	/** Plasma left firing arc */
	static public final int LEFT_PLASMA_ARC = 512;
	/** Plasma front firing arc */
	static public final int FRONT_PLASMA_ARC = 1024;
	/** Plasma rear firing arc */
	static public final int REAR_PLASMA_ARC = 2048;
	/** Plasma-R/P right firing arc */
	static public final int RIGHT_REAR_PLASMA_ARC = 4096;
	/** Plasma-R/P left firing arc */
	static public final int LEFT_REAR_PLASMA_ARC = 8192;

	/** Front range for hex grid */
	static public final int FRONT_HEX_ROW_ARC = 16384;
	/** Right front range for hex grid */
	static public final int RIGHT_FRONT_HEX_ROW_ARC = 32768;
	/** Right rear range for hex grid */
	static public final int RIGHT_REAR_HEX_ROW_ARC = 65536;
	/** Rear range for hex grid */
	static public final int REAR_HEX_ROW_ARC = 131072;
	/** Left rear range for hex grid */
	static public final int LEFT_REAR_HEX_ROW_ARC = 262144;
	/** Left front range for hex grid */
	static public final int LEFT_FRONT_HEX_ROW_ARC = 524288;

	/** Mauler forward arc */
	static public final int MAULER_ARC = 1048576;
	/** Mauler directed left arc */
	static public final int MAULER_DIRECTED_LEFT_ARC = 2097152;
	/** Mauler directed right arc */
	static public final int MAULER_DIRECTED_RIGHT_ARC = 4194304;

	/**
	 * Like every single arc above, this is its own power of two (2^23), so flags combine with |
	 * and test with &; for example FRONT_ARC is 1|32 = 33, and FULL_ARC is 7|56|64|128 = 255.
	 */
	static public final int WING_RIGHT_ARC = 8388608;
	/**
	 * Bit 2^24; the next free bit is taken by FUTURE_3.
	 */
	static public final int WING_LEFT_ARC = 16777216;

	/** Future use */
	static public final int FUTURE_3 = 33554432;
	/** Future use */
	static public final int FUTURE_4 = 67108864;
	/** Future use */
	static public final int FUTURE_5 = 134217728;
	/** Future use */
	static public final int FUTURE_6 = 268435456;
	/** Modified - restricted firing arc (only useable when modification is available) */
	static public final int MODIFIED = 536870912;
	/** Modified - extended firing arc (only useable when modification is available) */
	static public final int MODIFIED_WITH_EXTENSION = 1073741824;
    
	// Commonly-grouped firing arcs
    
	/** Regular front firing arc for non-plasma weapons */
	static public final int FRONT_ARC = RIGHT_FRONT_ARC | LEFT_FRONT_ARC;
	/** Extended front firing arc for non-plasma weapons */
	static public final int FRONT_EXTENDED_ARC = FRONT_ARC | RIGHT_ARC | LEFT_ARC;
	/** Regular rear firing arc for non-plasma weapons */
	static public final int REAR_ARC = RIGHT_REAR_ARC | LEFT_REAR_ARC;
	/** Extended rear firing arc for non-plasma weapons */
	static public final int REAR_EXTENDED_ARC = REAR_ARC | RIGHT_ARC | LEFT_ARC;
	/** Right side firing arc for non-plasma weapons */
	static public final int RIGHT_SIDE_ARC = RIGHT_FRONT_ARC | RIGHT_ARC | RIGHT_REAR_ARC;
	/** Left side firing arc for non-plasma weapons */
	static public final int LEFT_SIDE_ARC = LEFT_REAR_ARC | LEFT_ARC | LEFT_FRONT_ARC;
	/** Full 360-degree firing arc for non-plasma weapons */
	static public final int FULL_ARC = RIGHT_SIDE_ARC | LEFT_SIDE_ARC | FRONT_HALF_ARC | REAR_HALF_ARC;
	
	/** String constant which represents an embedded image of the SSD */
	final static public String EMBEDDED_IMAGE = "none";     

    // Hashtable to map boxes of same type to one key value. eg. 2 P3 boxes
	// would each be stored with their own key normally. With this hashtable
	// any box that corresponds to the kind that is the key in the hashtable,
	// would be stored under this single key.

	/** Hashtable of ssdBoxes that have multiple sections (eg. 2 P3 boxes). */
	private static Hashtable powerBoxHash = null;

	/** Hashtable mapping kind int to kind name. */
	private static Hashtable kindNamesHash = null;

	/** Hashtable mapping kind name to kind int. */
	private static Hashtable kindIntHash = null;

	/** Hashtable mapping kind name to hittype int. */
	private static Hashtable hitTypeHash = null;

	/**
	 * Starts null, as the other static tables above do; the static initializer does not set it.
	 */
	private static Hashtable hitNameHash = null;

	/** Static string for title */
	private static final String prefixTitle = "title=";
	/** Static string for title's font */
	private static final String prefixTitleFont = "titleFont=";
	/** Static string for title's color */
	private static final String prefixTitleColor = "titleColor=";
       
	/**
	 * Setting-key prefixes in the same "name=" form as the title prefixes; each one includes its
	 * trailing '='.
	 */
	private static final String prefixImageSizeX = "imageSizeX=";
	private static final String prefixImageSizeY = "imageSizeY=";
	private static final String prefixSSD = "SSD=";
	private static final String prefixRefitSettings = "REFIT_SETTINGS=";
	private static final String prefixRefitName = "REFIT_NAME=";
	private static final String prefixREFIT = "REFIT=";
	private static final String prefixSSDImage = "ssd_image=";
	private static final String prefixDamageColor = "damage_color=";
	private static final String prefixTextColor = "text_color=";
	private static final String prefixBoxFillColor = "box_fill_color=";
	private static final String prefixBkgColorSettable = "bkg_color_settable=";
	
	/**
	 * Package-private comma separator, shared by code in the same package.
	 */
	static final String delimiter = ",";
	/** Firing arc int mapped to its name */
	protected static OrderedHash firingArcsNames;

	/**
	 * Builds the arc lookup tables from three parallel arrays, where index i in each array
	 * describes the same arc: entry 0 is FRONT_EXTENDED_ARC (1|32|2|16 = 51), named "FX", with
	 * range FiringArc(-120, 120). All three arrays hold 31 entries. A new arc must be added at the
	 * same position in all three, or the names and ranges go out of step; if the name or range
	 * array is shorter, class loading fails with an index exception.
	 */
	static
	{
        // Every flag in this list is distinct, so no later put overwrites an earlier entry in the
        // flag-keyed tables.
        int arcs[] =
		{ FRONT_EXTENDED_ARC, REAR_EXTENDED_ARC, FRONT_HALF_ARC,
		  REAR_HALF_ARC, FRONT_PLASMA_ARC, REAR_PLASMA_ARC,
		  RIGHT_PLASMA_ARC, LEFT_PLASMA_ARC, RIGHT_REAR_PLASMA_ARC,
		  LEFT_REAR_PLASMA_ARC, RIGHT_SIDE_ARC, LEFT_SIDE_ARC, FRONT_ARC,
		  REAR_ARC, RIGHT_FRONT_ARC, LEFT_FRONT_ARC, RIGHT_REAR_ARC, LEFT_REAR_ARC,
		  MAULER_ARC, MAULER_DIRECTED_LEFT_ARC, MAULER_DIRECTED_RIGHT_ARC,
		  WING_RIGHT_ARC, WING_LEFT_ARC, FRONT_HEX_ROW_ARC,
		  RIGHT_FRONT_HEX_ROW_ARC, RIGHT_REAR_HEX_ROW_ARC, REAR_HEX_ROW_ARC,
		  LEFT_REAR_HEX_ROW_ARC, LEFT_FRONT_HEX_ROW_ARC, RIGHT_ARC, LEFT_ARC
		};
	
		// Every name here is distinct too, so the reverse name-to-flag table stays one-to-one.
		String strs[] = { "FX", "RX",
						  "FH", "RH",
						  "FP", "AP",
						  "RP", "LP",
						  "RPR", "LPR",
						  "RS", "LS",
						  "FA", "RA",
						  "RF", "LF",
						  "RR", "LR",
						  "MA", "ML", "MR",
						  "WR", "WL",
						  "FHR", "RFHR", "RRHR", "RHR", "LRHR", "LFHR",
						  "R", "L"
						  };
		
		// Pairs of bounds passed to FiringArc; several different flags share the same bounds, for
		// example FRONT_HALF_ARC and FRONT_PLASMA_ARC both use (-90, 90).
		FiringArc fireArcs[] = {
			new FiringArc(-120, 120), new FiringArc(60, 300),
			new FiringArc(-90, 90), new FiringArc(90, 270),
			new FiringArc(-90, 90), new FiringArc(90, 270),
			new FiringArc(-60, 120), new FiringArc(-120, 60),
			new FiringArc(120, 300), new FiringArc(60, 240),
			new FiringArc(0, 180), new FiringArc(-180, 0),
			new FiringArc(-60, 60), new FiringArc(120, 240),
			new FiringArc(0, 60), new FiringArc(-60, 0),
			new FiringArc(120, 180), new FiringArc(180, 240),
			new FiringArc(-15, 15), new FiringArc(-15, 0), new FiringArc(0, 15),
			new FiringArc(0, 15), new FiringArc(0, 15),
			new FiringArc(0, 15), new FiringArc(0, 15), new FiringArc(0, 15),
			new FiringArc(0, 15), new FiringArc(0, 15), new FiringArc(0, 15),
			new FiringArc(60, 120), new FiringArc(-120, -60)
		};

		firingArcsInts = new OrderedHash();
		firingArcsNames = new OrderedHash();
		firingArcs = new OrderedHash();
        
		// The loop length comes from arcs alone, which is why the other two arrays must be at
		// least as long.
		for (int i = 0, length = arcs.length; i < length; i++)
		{
			firingArcsNames.put(arcs[i], strs[i]);
			firingArcsInts.put(strs[i], arcs[i]);
			firingArcs.put(arcs[i], fireArcs[i]);
		}	
	}

	/**
	 * Orders boxes row by row, top to bottom, and left to right within a row: a smaller y comes
	 * first, or on the same row a smaller x does. For example, (1,5) before (3,5) gives -1, and
	 * (1,6) against (3,5) gives 1 because neither test holds.
	 */
	public static class DamageComparator implements SortUtil.Compare
	{
		public int compare(Object a, Object b)
		{
			// Identity also covers both arguments being null; after that a single null sorts
			// before any box.
			if (a == b)
				return 0;
	
			if ((a != null) && (b == null))
				return 1;
	
			if ((a == null) && (b != null))
				return -1;

			Box box1 = (Box)a;
			Box box2 = (Box)b;
			
			// Boxes in the same cell compare as equal, so a sort keeps their relative order only
			// if SortUtil is stable.
			if (box1.getX() == box2.getX() && box1.getY() == box2.getY())
				return 0;
			
			if ((box1.getX() < box2.getX() && box1.getY() <= box2.getY()) 
				|| (box1.getY() < box2.getY()))
				return -1;

			return 1;
		}
	}
    
	/**
	 * Groups weapon boxes by getOrderNum, with lower numbers first, and within a group by padded
	 * designation. Two boxes are equal only when both the kind and the padded designation match,
	 * or when designations and order numbers match.
	 */
	public static class WeaponStatusComparator implements SortUtil.Compare
	{
		public int compare(Object a, Object b)
		{
			if (a == b)
				return 0;
	
			if ((a != null) && (b == null))
				return 1;
	
			if ((a == null) && (b != null))
				return -1;

			Box box1 = (Box)a;
			Box box2 = (Box)b;
			
			String desig1 = getDesignation(box1);
			String desig2 = getDesignation(box2);
			
			if (box1.getKind() == box2.getKind() && desig1.equals(desig2))
				return 0;
			
			int order1 = getOrderNum(box1);
			int order2 = getOrderNum(box2);
			
			if (order1 == order2)
			{
				// Within one group the padded form makes numeric designations sort by value:
				// "00002" sorts before "00010", whereas plain "2" would follow "10".
				return desig1.compareTo(desig2);
			}
			
			if (order1 < order2)
				return -1;

			return 1;
		}
		
		/**
		 * Returns "" for a null designation and the trimmed text otherwise. A numeric value is
		 * left-padded to exactly five characters by taking the last five of "00000"+str, so "7"
		 * becomes "00007", and "123456" keeps only its last five digits, "23456".
		 */
		public static String getDesignation(Box box)
		{
			if (box.getDesignation() != null)
			{
				String str = box.getDesignation().trim();
				
				// Numeric designations are zero-padded so they sort numerically
				if (!"".equals(str) && ValueUtil.isNumber(str))
				{
					String num = "00000" + str;
					
					return num.substring(num.length() - 5);
				}
				
				return str;
			}
			
			return "";
		}
		
		/**
		 * The tests run in this order and the first match wins, so a kind that passes more than
		 * one test gets the earlier number. Phasers get 3, plasma racks and drones 4, ADD 5, and
		 * every other kind 0, which puts it first.
		 */
		public static int getOrderNum(Box box)
		{
			if (isPhaserBox(box.getKind()))
				return 3;
			
			if (isADDBox(box.getKind()))
				return 5;
			
			if (isPlasmaRackBox(box.getKind()))
				return 4;
			
			if (isDroneBox(box.getKind()))
				return 4;
			
			if (isPlasmaBox(box.getKind()))
				return 0;
			
			return 0;
		}
	}
    
	/**
	 * Same-kind summaries of kind 26, 18, 99 (PA_DEGRADATION_BOX_HIT) or 52 (PA_PANEL_HIT) are
	 * ordered by their first designation. All other pairs use getSortNumber, with ties broken by
	 * label.
	 */
	public static class SummaryComparator implements SortUtil.Compare
	{
		public int compare(Object a, Object b)
		{
			if (a == b)
				return 0;

			if ((a != null) && (b == null))
				return 1;

			if ((a == null) && (b != null))
				return -1;

			SystemBoxSummary box1 = (SystemBoxSummary)a;
			SystemBoxSummary box2 = (SystemBoxSummary)b;

			if (box1.getKind() == box2.getKind() && (box2.getKind() == SHIELD_BOX_HIT || box2.getKind() == PA_DEGRADATION_BOX_HIT || box2.getKind() == SSD.PA_PANEL_HIT || box2.getKind() == BTTY_BOX_HIT)) 
			{					
				List<String> desig1 = box1.getDesignations();
				List<String> desig2 = box2.getDesignations();
					
				// A null designation list sorts before a non-null one; a non-null list must hold
				// at least one entry, or get(0) throws.
				if (desig1 == null && desig2 == null)
					return 0;
					
				if (desig1 != null && desig2 == null)
					return 1;
				
				if (desig1 == null && desig2 != null)
					return -1;
				
				String str1 = desig1.get(0);
				String str2 = desig2.get(0);
				
				// Left-pad with zeros so designations compare numerically
				int maxLength = Math.max(str1.length(), str2.length());					
				// Pads the shorter string to the longer one's length, so "9" against "10" becomes
				// "09" against "10" and gives -1 rather than the plain string result of 1.
				while (str1.length() < maxLength)
					str1 = "0" + str1;
				    
				while (str2.length() < maxLength)
					str2 = "0" + str2;

				return str1.compareTo(str2);
			}
			
			int order1 = getSortNumber(box1);
			int order2 = getSortNumber(box2);
			
			if (order1 < order2)
				return -1;
			
			if (order1 > order2)
				return 1;
			
			if (order1 == order2)
			{
				// Labels are compared case-sensitively with String.compareTo, so every uppercase
				// letter sorts before every lowercase one.
				return box1.getLabel().compareTo(box2.getLabel());
			}
			
			return 0;
		}
		
		/**
		 * Produces coarse bands: kind 26 is 0, weapons 1 to 6 by sub-type, energy 100, control
		 * space 200, stacked summaries and kind 13 300, anything unmatched 500, MISC_BOX_HIT 600
		 * and kind 215 700. Both 600 and 700 are checked before the weapon test, so those two
		 * always land after every other band.
		 */
		protected int getSortNumber(SystemBoxSummary box)
		{
			int kind = box.getKind();
			
			if (kind == SHIELD_BOX_HIT)
				return 0;

			if (kind == SSD.MISC_BOX_HIT)
				return 600;
			
			if (kind == DELETE_BOX_HIT)
				return 700;
			
			// Inside the weapon band the sub-type tests run in order, so phaser beats heavy
			// weapon, which beats plasma, then plasma rack, then drone; any other weapon gets 6.
			if (isWeaponBox(kind))
			{
				if (isPhaserBox(kind))
					return 1;
				
				if (isHeavyWeapon(kind))
				    return 2;
				
				if (isPlasmaBox(kind))
					return 3;
				
				if (isPlasmaRackBox(kind))
					return 4;
				
				if (isDroneBox(kind))
					return 5;
				
				return 6;
			}
			
			if (isEnergy(kind))
				return 100;
			
			if (isControlSpace(kind))
				return 200;
			
			if (isStackedSummaryBox(kind) || kind == EXCESS_DAMAGE_BOX_HIT)
				return 300;
			
			return 500;
		}
	}

	// Records a guard position as coordinates plus an optional position index.
 	public class GuardPosition {
 		/**
 		 * As a non-static inner class, a GuardPosition can only be created through an enclosing
 		 * SSD instance.
 		 */
 		private int x;
 		private int y;
 		/**
 		 * -1 marks "no position index" and stays so when the two-argument constructor is used.
 		 */
 		private int position = -1;
 		
   		public GuardPosition(int xPos, int yPos) 
		{
 			x = xPos;
 			y = yPos;
 		}
 		
    	public GuardPosition(int xPos, int yPos, int pos) 
		{
 			x = xPos;
 			y = yPos;
 			position = pos;
 		}
 		
 		public int getX() 
		{
 			return x;
 		}
 		
 		public void setX(int x) 
		{
 			this.x = x;
 		}
 		
 		public int getY() 
		{
 			return y;
 		}
 		
 		public void setY(int y) 
		{
 			this.y = y;
 		}

		public int getPosition()
		{
			return position;
		}
 		
		public void setPosition(int position)
		{
			this.position = position;
		}
		
		/**
		 * The index takes part in equality, so (2,3) built with two arguments (index -1) does not
		 * equal (2,3,0). The argument is cast without a type check, so passing any other non-null
		 * type throws ClassCastException.
		 */
		@Override
		public boolean equals(Object obj) 
		{
			if (obj == null)
			    return false;
			
		    SSD.GuardPosition pos = (SSD.GuardPosition)obj;
		    
			return (getX() == pos.getX() && getY() == pos.getY() && getPosition() == pos.getPosition());
		}
		
		@Override
		public String toString()
		{
			// Prints all three fields, for example "(2,3,-1)" when no index was given.
			return "(" + x + "," + y + "," + position + ")";
		}
	}
	
	/**
	 * Finds out whether background color is settable.
	 * @return boolean Returns true if background color is settable.
	 */
  	public boolean isBkgSettable()
	{
      // false until setBkgSettable(true) is called, since the field starts false.
      return bkgSettable;
    }
  	
  	/**
  	  * Sets background color setability.
  	  * @param bkgSettable Indicates whether background color should be settable.
  	  */
  	public void setBkgSettable(boolean bkgSettable)
	{
  		// Only records the flag; it does not clear or change bkgColor.
  		this.bkgSettable = bkgSettable;
  	}
  	
  	/**
  	  * Gets background color.
  	  * @return Color Returns background color.
  	  */
  	public Color getBkgColor()
	{
        // null until setBkgColor is called.
        return bkgColor;
    }
  	
  	/**
  	  * Sets background color.
  	  * @param bkgColor Indicates background color.
  	  */
  	public void setBkgColor(Color bkgColor)
	{
      // Stores the colour whether or not bkgSettable is true; the flag is not checked here.
      this.bkgColor = bkgColor;
    }
}
