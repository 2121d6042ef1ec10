package gub.plugins.game.sfb;
import gub.exceptions.LoadFailedException;
import gub.gp.ImageFileDefinition;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import pd.pfranz.util.StreamUtil;
import pd.pfranz.util.StringSplitter;

public class SSD implements Serializable, SSDUserInterface {

	static int[] directFireWeaponBoxTypes = new int[] {1, 2, 13, 14};
	static String[] EMPTY_LIST = new String[] {""};
	
	public static class BoxDefinition {
		private int
			kind;
		private int
			typeOfBox;
		private short
			shipOrShuttle = 1; // bit flags: 1 = ship, 2 = shuttle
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
			if (typeOfBox == 16) {
				typeOfBox = 2;
			}
			
			if (vec.size() > 2) {
				String phaser = (String)vec.elementAt(2);
				if (phaser.equals("1")) {
					isPhaser = true;
				}
			}
			if (vec.size() > 3) {
				if (typeOfBox == 14) {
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
				list = null;
				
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
			vec = null;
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
			return (shipOrShuttle&1) == 1; // bit check
		}
		
		public boolean isShuttleBox() {
			return (shipOrShuttle&2) == 2; // bit check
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
						refit[i].setState(5);
					} else {
						refit[i].setState(1);
					}
					boxes[j] = refit[i];
					break;
				}
			}
			
			if (j == boxes.length) {
				if (refit[i].getKind() == DELETE_BOX_HIT) {
					refit[i].setState(5);
				} else {
					refit[i].setState(1);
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
			
			if (refit == null)return;
			for (int j=0; j < refit.length; j++) {
				int k;
				for (k=0; k < boxes.length; k++) {
					if (refit[j].getX() == boxes[k].getX() &&
						refit[j].getY() == boxes[k].getY()) {
						break;
					}
				}
				
				if (k == boxes.length) {
					refit[j].setState(5);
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
	
	public static class SystemBoxSummaryRefitNode {
		String name;
		ArrayList nodes;
		SystemBoxSummaryRefitInfo info;
		
		public SystemBoxSummaryRefitNode(String name) {
			this.name = name;
		}
		
		public SystemBoxSummaryRefitNode(SystemBoxSummaryRefitInfo info) {
			this.info = info;
		}

		public void setName(String value) {
			name = value;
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
			if (nodes == null) {
				nodes = new ArrayList();
			}
			nodes.add(node);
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
	String imageFilename;
	Box[] boxes;
	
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
			boolean found=false;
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
	
	transient List refits = new ArrayList();
	String fileName;
	boolean definitionMode;
	ImageFileDefinition fileDef;
	transient StringBuffer changeBuffer;
	transient short selectedRefit = -1;
	int sizeX;
	int sizeY;
	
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
	
}
