/*
 * Stand-in for the utility library pd.pfranz.util: opens a file, or a class-path resource, for
 * reading text.
 */
package pd.pfranz.util;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class ReaderUtil {
	public static Reader getReader(String path, boolean asResource) throws FileNotFoundException {
		if (!asResource)
			return new FileReader(path);
		InputStream in = ReaderUtil.class.getClassLoader().getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException("resource " + path);
		return new InputStreamReader(in);
	}
}
