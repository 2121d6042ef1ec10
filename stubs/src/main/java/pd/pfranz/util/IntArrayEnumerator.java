/*
 * Stand-in for the utility library pd.pfranz.util: an Enumeration of Integer over an int array.
 */
package pd.pfranz.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class IntArrayEnumerator implements Enumeration<Integer> {
	private final int[] values;
	private int next;

	public IntArrayEnumerator(int[] values) {
		this.values = values;
	}

	public boolean hasMoreElements() {
		return values != null && next < values.length;
	}

	public Integer nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return values[next++];
	}
}
