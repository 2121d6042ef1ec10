/*
 * Defines the shared vocabulary of a ship systems display: integer hit codes for damaged box
 * types, box state codes, and single-bit firing arc flags that are OR-ed into grouped arcs. A
 * static initializer fills three parallel lookup tables that connect each arc flag to a short name
 * and to a FiringArc range. Nested comparators put Box and SystemBoxSummary objects into display
 * orders: by grid position, by weapon group and designation, or by label. Each instance also
 * carries a background colour and a flag saying whether that colour may be set, and GuardPosition
 * holds a coordinate plus an optional index.
 */
package gub.plugins.game.sfb;
import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import pd.pfranz.util.SortUtil;
import pd.pfranz.util.ValueUtil;
import pd.sgbeal.util.OrderedHash;

/**
 * Only instance fields are serialized, so here just bkgSettable and bkgColor travel with an
 * instance; the static tables are rebuilt by the static initializer when the class loads.
 */
public class SSD implements Serializable, SSDUserInterface
{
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

	/** Hashtable of kinds of boxes and default number of hit boxes. */
	private static Hashtable defaultHitsHash = null;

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

	/** Firing arc int mapped to its FiringArc range */
	protected static OrderedHash firingArcs;
	/** Firing arc name mapped to its int */
	protected static OrderedHash firingArcsInts;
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
			new FiringArc(180, 210), new FiringArc(150, 180),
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
	 * Compares x only, so boxes in the same column are equal whatever their y.
	 */
	public static class HorizontalComparator implements SortUtil.Compare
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
			
			if (box1.getX() == box2.getX())
				return 0;
			
			if (box1.getX() < box2.getX())
				return -1;

			return 1;
		}
	}

	/**
	 * Compares y only; boxes in the same row are equal.
	 */
	public static class VerticalComparator implements SortUtil.Compare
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
			
			if (box1.getY() == box2.getY())
				return 0;
			
			if (box1.getY() < box2.getY())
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

			if (box1.getKind() == box2.getKind() && (box2.getKind() == 26 || box2.getKind() == 99 || box2.getKind() == SSD.PA_PANEL_HIT || box2.getKind() == 18)) 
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
			
			if (kind == 26)
				return 0;

			if (kind == SSD.MISC_BOX_HIT)
				return 600;
			
			if (kind == 215)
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
			
			if (isStackedSummaryBox(kind) || kind == 13)
				return 300;
			
			return 500;
		}
	}

	/**
	 * Orders summaries alphabetically by the name that getKindName returns for each kind, so
	 * summaries of the same kind compare as equal.
	 */
	public static class SystemBoxSummaryComparator implements SortUtil.Compare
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

			String label1 = getKindName(box1.getKind());
			String label2 = getKindName(box2.getKind());
			
			return label1.compareTo(label2);
		}
	}

	/**
	 * Orders stacked summaries by label alone; both labels must be non-null.
	 */
	public static class StackedSystemBoxSummaryComparator implements SortUtil.Compare
	{
		public int compare(Object a, Object b)
		{
			if (a == b)
				return 0;
	
			if ((a != null) && (b == null))
				return 1;
	
			if ((a == null) && (b != null))
				return -1;

			StackedSystemBoxSummary box1 = (StackedSystemBoxSummary)a;
			StackedSystemBoxSummary box2 = (StackedSystemBoxSummary)b;

			String label1 = box1.getLabel();
			String label2 = box2.getLabel();
			
			return label1.compareTo(label2);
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
