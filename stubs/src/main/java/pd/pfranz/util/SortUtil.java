/*
 * Stand-in for the utility library pd.pfranz.util (served by no registry): sorting with a
 * comparison callback, as the SFB plug-in calls it.
 */
package pd.pfranz.util;

import java.util.List;

public class SortUtil {
	public interface Compare {
		/** Negative when a sorts before b, 0 when they are equal, positive after. */
		int compare(Object a, Object b);
	}

	public static final Compare stringCompare = (a, b) -> ((String) a).compareTo((String) b);
	public static final Compare reverseStringCompare = (a, b) -> ((String) b).compareTo((String) a);

	/** Sorts the list in place; stable, so equal elements keep their order. */
	@SuppressWarnings("unchecked")
	public static void bubbleSort(List list, Compare compare) {
		for (int end = list.size() - 1; end > 0; end--) {
			boolean swapped = false;
			for (int i = 0; i < end; i++) {
				if (compare.compare(list.get(i), list.get(i + 1)) > 0) {
					Object o = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, o);
					swapped = true;
				}
			}
			if (!swapped)
				return;
		}
	}
}
