/*
 * Stand-in for the utility library pd.sgbeal: colours to and from text. The string form is
 * "r,g,b", with ",a" added when the colour is not opaque; getColorFromString also reads "#RRGGBB".
 */
package pd.sgbeal.util;

import java.awt.Color;

public class ColorHandler {
	public static String getStringFromColor(Color color) {
		String str = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
		return color.getAlpha() == 255 ? str : str + "," + color.getAlpha();
	}

	/** Throws NumberFormatException (or IndexOutOfBounds) for text in neither form. */
	public static Color getColorFromString(String str) {
		str = str.trim();
		if (str.startsWith("#"))
			return new Color(Integer.parseInt(str.substring(1), 16));
		String[] parts = str.split(",");
		int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
		return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()), alpha);
	}

	/** "#RRGGBB", as HTML writes a colour. */
	public static String getHTMLColor(Color color) {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}
}
