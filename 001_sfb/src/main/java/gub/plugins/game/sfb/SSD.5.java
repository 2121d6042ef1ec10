/*
 * Groups the system boxes of a ship display into summaries of like boxes, and builds summaries of
 * refits, either as flat lists or as trees. summarize is the core step. It compares each box with
 * the summaries found so far using SystemBoxSummary.like. A box that matches is merged into that
 * summary, and the summary becomes a StackedSystemBoxSummary once a designated box joins it. The
 * summary list is then sorted with the shared summaryComparator. summarizeRefit and
 * summarizeRefits apply the same step to the boxes of each RefitInfo. Two static tables, of power
 * box types and default hits, are filled from "key=v1,v2" files the first time each loader runs.
 */
package gub.plugins.game.sfb;

import gub.GUB;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pd.pfranz.util.IntArrayEnumerator;
import pd.pfranz.util.SortUtil;
import pd.sgbeal.file.DelimitedFile;

public class SSD implements Serializable, SSDUserInterface {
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
	}

	Box[] boxes;

	// transient: null after deserialization
	transient List refits = new ArrayList<>();

	/** Power box types, keyed by name, each mapped to a Vector of Integers. */
	private static Hashtable powerBoxHash = null;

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
		} catch (FileNotFoundException e) {}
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
		} catch (FileNotFoundException e) {}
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
						StackedSystemBoxSummary s = new StackedSystemBoxSummary(found);
						found = s;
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
		SystemBoxSummary[] result = summary.toArray(new SystemBoxSummary[0]);
		return result;
	}

	/**
	 * Summary holding several designations for the boxes stacked in it.
	 */
	public class StackedSystemBoxSummary extends SystemBoxSummary {
		List<String> designations;

		/**
		 * Builds a stacked summary from an existing one. The possible hits are rebuilt through a
		 * new Vector, and the summaryBoxes list is shared by reference, not copied.
		 */
		public StackedSystemBoxSummary(SystemBoxSummary box) {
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
			if (getKind() != 3 && !SSD.isWeaponBox(getKind())) {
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
			this.maxBoxes = Integer.MAX_VALUE;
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
			String str = SSD.getLabel(kind, listOfDesigs, firingArc);
			return str;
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
			if (getKind() == 26 || getKind() == 151 || getKind() == 18 || getKind() == 99 || getKind() == 52) {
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
				output.print(((Integer) hits.nextElement()).intValue());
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
}
