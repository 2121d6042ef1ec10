/*
 * Stand-in for the utility library pd.sgbeal: colours to and from text. The string form is
 * "r,g,b", with ",a" added when the colour is not opaque.
 */
package pd.sgbeal.util;

import java.awt.Color;

public class ColorHandler {
	public static String getStringFromColor(Color color) {
		String str = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
		return color.getAlpha() == 255 ? str : str + "," + color.getAlpha();
	}

	/** Throws NumberFormatException (or IndexOutOfBounds) for text not in that form. */
	public static Color getColorFromString(String str) {
		String[] parts = str.trim().split(",");
		int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
		return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()), alpha);
	}

	/** "#RRGGBB", as HTML writes a colour. */
	public static String getHTMLColor(Color color) {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}
}
