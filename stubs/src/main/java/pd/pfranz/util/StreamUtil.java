/*
 * Stand-in for the utility library pd.pfranz.util: turns the string form of a Java-serialized
 * object (Base64 of its serialized bytes) back into the object.
 */
package pd.pfranz.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

public class StreamUtil {
	/** Gives null when the string holds no readable serialized object. */
	public static Object streamStringToObject(String str) {
		try (ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.getMimeDecoder().decode(str)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
