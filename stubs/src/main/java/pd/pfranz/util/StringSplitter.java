/*
 * Stand-in for the utility library pd.pfranz.util: splitting text at a separator string. Every
 * part is kept, empty ones too, so "a,,b" gives [a, "", b].
 */
package pd.pfranz.util;

import java.util.Vector;

public class StringSplitter {
	public static Vector splitString(String str, String separator) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		for (int i = str.indexOf(separator); i >= 0; i = str.indexOf(separator, start)) {
			parts.addElement(str.substring(start, i));
			start = i + separator.length();
		}
		parts.addElement(str.substring(start));
		return parts;
	}

	public static Vector splitStringBuffer(StringBuffer buf, String separator) {
		return splitString(buf.toString(), separator);
	}
}
