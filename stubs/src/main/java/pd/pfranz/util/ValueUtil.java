/*
 * Stand-in for the utility library pd.pfranz.util: tells whether text is a number.
 */
package pd.pfranz.util;

public class ValueUtil {
	public static boolean isNumber(String str) {
		return str != null && str.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}
}
