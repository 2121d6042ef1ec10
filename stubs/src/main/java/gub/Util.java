/*
 * Stand-in for the host program's utility class gub.Util: the members the SFB plug-in calls.
 */
package gub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {
	public static void debug(String message) {
		System.err.println("GUB debug: " + message);
	}

	/**
	 * A class-path resource name is the base directory and the file name joined by '/'; a file is
	 * the file name under the base directory, or the file name alone when it is absolute, missing
	 * or there is no base directory.
	 */
	public static String getFullPath(String baseDir, String fileName, boolean asResource) {
		if (baseDir == null || baseDir.length() == 0 || fileName == null)
			return fileName;
		if (asResource)
			return baseDir.endsWith("/") ? baseDir + fileName : baseDir + "/" + fileName;
		if (new File(fileName).isAbsolute())
			return fileName;
		return new File(baseDir, fileName).getPath();
	}

	/** Splits at every separator, keeping empty parts: "a++b" gives [a, "", b]. */
	public static List<String> splitString(String str, char separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = str.indexOf(separator); i >= 0; i = str.indexOf(separator, start)) {
			parts.add(str.substring(start, i));
			start = i + 1;
		}
		parts.add(str.substring(start));
		return parts;
	}
}
