/*
 * The choice offered for an option mount: any weapon the ship's kinds know may be chosen for it.
 */
package gub.plugins.game.sfb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class OptionSelection {
	/**
	 * The weapon kinds among the loaded kind names, in ascending order; empty until the kind names
	 * and box definitions are loaded.
	 */
	public static int[] getListOfBoxTypes() {
		Hashtable kinds = SSD.getKindHash();
		if (kinds == null || SSD.boxDefinitionsHash == null)
			return new int[0];
		List<Integer> weapons = new ArrayList<Integer>();
		for (Object kind : kinds.keySet())
			if (SSD.isWeaponBox((Integer) kind))
				weapons.add((Integer) kind);
		Collections.sort(weapons);
		int[] result = new int[weapons.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = weapons.get(i);
		return result;
	}
}
