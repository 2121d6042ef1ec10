/*
 * Stand-in for the utility library pd.sgbeal (served by no registry): one line of a delimited
 * file, split into its elements.
 */
package pd.sgbeal.util;

import java.util.List;

public class DelimitedLine {
	private final List<String> elements;

	public DelimitedLine(List<String> elements) {
		this.elements = elements;
	}

	/** The element at the index, or null past the end of the line. */
	public String getElementAt(int index) {
		return index < elements.size() ? elements.get(index) : null;
	}
}
