/*
 * Stand-in for the utility library pd.sgbeal: a Hashtable that remembers the order in which its
 * keys were first put.
 */
package pd.sgbeal.util;

import java.util.Hashtable;
import java.util.Vector;

public class OrderedHash extends Hashtable {
	private final Vector keys = new Vector();

	@Override
	public synchronized Object put(Object key, Object value) {
		if (!containsKey(key))
			keys.addElement(key);
		return super.put(key, value);
	}

	/** The keys in insertion order (a copy). */
	public synchronized Vector getKeys() {
		return new Vector(keys);
	}
}
