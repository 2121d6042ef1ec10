/*
 * Models a ship system display as a grid of rectangular boxes held by the outer SSD, and also
 * provides static tables that group box-definition codes into weapon classes and mount locations.
 * Each inner Box stores its position, kind, damage state, designation, firing arc, an optional
 * custom possible-hits list and a section. A Box reads and writes itself as comma-separated text,
 * answers hit tests and paints itself in a colour chosen by its state. All boxes share the outer
 * size, selection list and change buffer through SSD.this. When the change buffer is non-null,
 * every real state change is logged there.
 */
package gub.plugins.game.sfb;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.SwingUtilities;

import pd.pfranz.util.IntArrayEnumerator;

/**
 * Box is an inner class, so every box reads these outer fields through SSD.this: changing a size,
 * the selection or the buffer affects all boxes at once.
 */
public class SSD implements Serializable, SSDUserInterface {
	// attributes
	transient Color selectionColor = Color.red;
	/**
	 * paint tests contains(this), which goes through Box.equals, so a selected entry matches any
	 * box at the same x and y.
	 */
	transient ArrayList selectedBoxes;

	/**
	 * When non-null, setState appends the box's old status line plus '|' on each real change; null
	 * turns logging off.
	 */
	transient StringBuffer changeBuffer;

	// the sizes of the boxes
	int sizeX;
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
			if (getState() == 2)
				return 0;
			else
				return 1;
		}

		public int getNumOfDestroyedBoxes() {
			if (getState() == 2)
				return 1;
			else
				return 0;
		}

		public int getNumOfRepairedBoxes() {
			if (getState() == 3)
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
			setState(1);
		}

		public void incrementState() {
			// Cycles 1 to 2 to 3 and back to 1; any other state just goes up by one, so 5 becomes
			// 6.
			if (getState() == 3)
				setState(1);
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
		};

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
			if (hit == 34 && possible_hits.length > 1) {
				if ((kind != 13) && (kind != 1)
						&& (kind != 151) && (kind != 31)) {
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
			return ((getState() == 1) || (getState() == 3));
		}

		public boolean canBeEditted() {
			return (getState() != 5);
		}

		public void markDestroyed() {
			setState(2);
		}

		/**
		 * The count is ignored because a single box is destroyed as a whole.
		 */
		public void markDestroyed(int count) {
			setState(2);
		}

		// reading and writting SSD.
		public void processLine(String line) {
			// copy data
			StringTokenizer tok = new StringTokenizer(line, ",");
			Vector temp = new Vector();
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
			state = 1;
		}

		/**
		 * Writes x, y, kind and designation, then the stored hits and a section marker when
		 * section is 0 or more; unlike save, it omits the firing arc, and a null designation is
		 * written as "null".
		 */
		public String createLine() {
			// copy data
			String temp = x + "," + y + "," + kind + "," + designation;

			StringBuffer buf = new StringBuffer();
			buf.append(temp);
			Enumeration enumPh = getPossibleHitsEnum();
			while (enumPh.hasMoreElements()) {
				buf.append("," + ((Integer) enumPh.nextElement()).intValue());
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
			Vector temp = new Vector();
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
		 * Writes x, y, state, designation, repairedAs and kind, then the stored hits and any
		 * section marker.
		 */
		public String createLineForDebug() {
			// copy data
			String temp = x + "," + y + "," + state + "," + designation + "," + repairedAs + "," + kind;

			StringBuffer buf = new StringBuffer();
			buf.append(temp);
			Enumeration enumPh = getPossibleHitsEnum();
			while (enumPh.hasMoreElements()) {
				buf.append("," + ((Integer) enumPh.nextElement()).intValue());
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
		public void paint(Graphics g, double xstart, double ystart) {
			// check
			if (selectedBoxes != null && selectedBoxes.contains(this)) {
				g.setColor(selectionColor);
			} else if (state == 1) {
				// check for showing or not
				if (!getDefinitionMode())
					return;
				g.setColor(Color.blue);
			} else if (state == 2)
				g.setColor(Color.red);
			else if (state == 3)
				g.setColor(Color.yellow);
			else if (state == 5)
				g.setColor(Color.black);
			else
				return;

			// compute start position
			int border = 1;
			int xaa = (int) (Math.ceil(((x + border) * xstart)));
			int ybb = (int) (Math.ceil(((y + border) * ystart)));

			// size
			int xcc = (int) (Math.ceil(((sizeX - border) * xstart)));
			int ydd = (int) (Math.ceil(((sizeY - border) * ystart)));

			g.fillRect(xaa, ybb, xcc, ydd);

		}

		public Rectangle getBoundRectangle() {
			return new Rectangle(x, y, sizeX, sizeY);
		}

		/**
		 * A null clip means everything must be drawn.
		 */
		public boolean needToDraw(Rectangle rect, double xstart, double ystart) {
			// check
			if (rect == null)
				return true;

			// compute start position
			int boundRect = 1;
			int xaa = (int) (Math.ceil(((x + boundRect) * xstart)));
			int ybb = (int) (Math.ceil(((y + boundRect) * ystart)));

			// size
			int xcc = (int) (Math.ceil(((sizeX - boundRect) * xstart)));
			int ydd = (int) (Math.ceil(((sizeY - boundRect) * ystart)));

			// The same scaled rectangle as paint, so the clip test matches what is actually
			// filled.
			Rectangle drawRect = new Rectangle(xaa, ybb, xcc, ydd);

			if (SwingUtilities.isRectangleContainingRectangle(rect, drawRect))
				return true;

			return rect.intersects(drawRect);
		}

		/**
		 * The format processLine reads. An empty designation is written as a single space so that
		 * StringTokenizer does not drop the field and shift the arc into the designation slot.
		 */
		protected void save(String spaces, java.io.PrintWriter output) {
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
				output.print(((Integer) enumPossible.nextElement()).intValue());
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
				sb.append(((Integer) enumPossible.nextElement()));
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
			return 2;
		if ((box_def_type == SSDBoxDef_DroneWeapon) || (box_def_type == SSDBoxDef_MissileWeapon)
				|| (box_def_type == SSDBoxDef_MassDriverWeapon))
			return 1;
		else if ((box_def_type == SSDBoxDef_Shuttle) || (box_def_type == SSDBoxDef_Fighter))
			return 3;
		else if ((box_def_type == SSDBoxDef_PlasmaRackWeapon))
			return 4;

		return 0;
	}

	
	/**
	 * Returned for unknown locations; callers receive the static arrays themselves, so writing
	 * into a result changes the shared table.
	 */
	static int[] empty = new int[0];

	public static int[] getBoxDefTypeForLocation(short location) {
		switch (location) {
		case 2:
			return plasmaLauncherLocation;
		case 1:
			return droneRackLocation;
		case 4:
			return plasmaRackLocation;
		case 3:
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

}
