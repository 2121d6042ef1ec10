/*
 * Holds one ship display's boxes and display settings, and also keeps static, load-once tables of
 * box categories and box definitions that the static kind predicates consult through
 * getBoxDefinition. loadBoxTypeCategories and loadBoxDefinitions must run before
 * getBoxNamesInCategory, getBoxDefinitions or getBoxDefinition, since those read the static tables
 * without null checks. Instance methods keep a transient selection of boxes that round-trips
 * through a "|"-joined string of box position lines. Other instance methods pick a text or image
 * UI component and fold the boxes into grouped summary arrays.
 */
package gub.plugins.game.sfb;

import gub.GUB;
import gub.Util;
import gub.gp.ImageFileDefinition;
import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import pd.pfranz.util.SortUtil;
import pd.pfranz.util.StringSplitter;
import pd.sgbeal.file.DelimitedFile;
import pd.sgbeal.util.DelimitedLine;

public class SSD implements Serializable, SSDUserInterface
{
	String imageFilename;
	/**
	 * Null until boxes are loaded; isEmpty, getBoxCount and toString treat null as "no ship".
	 */
	Box []boxes;
	String fileName;
	boolean definitionMode;
	ImageFileDefinition fileDef;
	/**
	 * Transient, so it is not serialized and is null after deserialization until setChangeBuffer
	 * is called.
	 */
	transient StringBuffer changeBuffer;
	int sizeX,sizeY;
/**
 * Orders boxes row by row, smaller y first and then smaller x within a row; a null sorts before
 * any box. Example: (5,2) against (3,2) has equal y and larger x, so it returns +1 and (3,2) sorts
 * first.
 */
public static class DamageComparator implements SortUtil.Compare {
	public int compare(Object object1,Object object2) {
		if (object1 == object2) return 0;//shortcut
		if (object1 != null && object2 == null) return +1;
		if (object1 == null && object2 != null) return -1;
		Box right = (Box) object1;//down right
		Box left = (Box) object2;//up left
		if ((right.getX() == left.getX()) && (right.getY() == left.getY()))
			return 0;
		else if ((right.getX() < left.getX()) && (right.getY() <= left.getY()) ||
			(right.getY() < left.getY()))
			return -1;
		else
			return +1;
	}
}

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
static final WeaponStatusComparator weaponComparator = new WeaponStatusComparator();
static final SummaryComparator summaryComparator = new SummaryComparator();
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
 * One Vector per box type, indexed by getTypeOfBox.
 */
static Vector boxTypeDefs;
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
		 for(int i=0;i<17;i++)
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
				System.err.println("Bad line = <" + (String) boxDefinitionsHash.get(k) + ">");
				t.printStackTrace();
			}
			boxDefinitionsHash.put(k,def);
			def = null;
		}
	} catch (FileNotFoundException e) {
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
	if(kindOfBox == 219
	|| kindOfBox == 218
	|| kindOfBox == 217
	|| kindOfBox == 216)
        return true;
	return false;
}
public static boolean isFireInfoHidden(int kindOfBox) {
    if(kindOfBox == 48)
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
	return boxDef.getTypeOfBox() == 3;
}
public static boolean isPlasmaBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.getTypeOfBox() == 2 ||
		boxDef.getTypeOfBox() == 16;
}
public static boolean isPlasmaRackBox(int kindOfBox) {
	BoxDefinition boxDef = getBoxDefinition(kindOfBox);
	if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
	return boxDef.getTypeOfBox() == 13;
}
public static boolean isADDBox(int box) {
	return box == 134 ||
           box == 152 ||
           box == 153 ||
           box == 154 ||
           box == 38 ||
           box == 269;
}
public static boolean isTEMBox(int box) {
       return box == 128;
}
public static boolean isMassDriverBox(int box) {
	return box == 172 ||
                box == 236 ||
                box == 173 ||
                box == 245;
	}
public static boolean isTachyonMissleBox(int box) {
	return box == 89 ||
                box == 255 ||
                box == 256 ||
                box == 257 ||
                box == 258 ||
                box == 259;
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
	return boxDef.getTypeOfBox() == 6 ||
		boxDef.getTypeOfBox() == 5 ||
		boxDef.getTypeOfBox() == 7 ||
		boxDef.getTypeOfBox() == 9;
}
/**
 * createBoxSummary uses these kinds to decide when a stacked summary collects designations.
 */
public static boolean isStackedSummaryBox(int box) {
	return box == 22 ||
		box == 3 ||
		box == 4;
}
public static boolean isControlSpace(int kindOfBox) {
    BoxDefinition boxDef = getBoxDefinition(kindOfBox);
    if(boxDef == null) return false;// Poorly handled problem, better would be an Exception
    return boxDef.getTypeOfBox() == 12;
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
	;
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
/**
 * Created lazily by the add and set methods; it is null until the first one runs and after
 * deserialization.
 */
transient ArrayList selectedBoxes;
transient RefitNode refitTree;
transient int numOfLevels;
transient boolean isRaceRefit;
transient String refitBreakDown;
private transient boolean moveSync;
/**
 * Defaults to true and, not being transient, is saved with the ship.
 */
boolean tournamentShip = true;
private String title;
private int imageSizeX;
private int imageSizeY;
private int titleFontSize;
private boolean bkgSettable = false;
private Color bkgColor;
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
 * Inner class, so each instance is tied to an SSD. The two-argument constructor leaves position at
 * -1.
 */
public class GuardPosition {
	private int x;
	private int y;
	private int position = -1;
	public GuardPosition(int xPos,int yPos) {
		x = xPos;
		y = yPos;
	}
	public GuardPosition(int xPos,int yPos,int pos) {
		x = xPos;
		y = yPos;
		position = pos;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Equal only when x, y and position all match; two positions with the same coordinates but
	 * different slots differ.
	 */
	public boolean equals(Object obj) {
		if(obj == null) return false;
		GuardPosition pos = (GuardPosition) obj;
		return getX() == pos.getX() && getY() == pos.getY() && getPosition() == pos.getPosition();
	}
	public String toString() {
		return "("+x+","+y+","+position+")";
	}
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
		if(!boxes[i].isPossibleHit(29)
		){
			totalInternalBoxes++;
			switch(boxes[i].getState()) {
				case 1:
					good++;
					break;
				case 2:
					destroys++;
					break;
				case 3:
					partialRepairs++;
					break;
				default: break;
			}
		}
		else if(boxes[i].getState() == 1) {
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
			index = vec.size();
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
}
