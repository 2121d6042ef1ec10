/*
 * The SFB plug-in that the host creates. Starting it loads the tables that every SSD reads: box
 * categories, box definitions, kind names, hit type names, default hits and power boxes, from the
 * data folder (a class-path folder or a file-system folder, as GUB.loadFilesAsResource says).
 */
package gub.plugins.game.sfb;

import gub.GUB;
import gub.Util;

public class SFBPlugin {
	/** The data files shipped with the plug-in, as a class-path folder. */
	public static final String DATA_DIR = "gub/plugins/game/sfb/data";

	private static boolean textBasedSSDs;

	private final String dataDir;

	public SFBPlugin() {
		this(DATA_DIR);
	}

	public SFBPlugin(String dataDir) {
		this.dataDir = dataDir;
	}

	/** Whether ships are shown as text summaries instead of their images. */
	public static boolean isTextBasedSSDs() {
		return textBasedSSDs;
	}

	public static void setTextBasedSSDs(boolean textBased) {
		textBasedSSDs = textBased;
	}

	public void start() {
		SSD.loadBoxTypeCategories(dataFile("boxcategories.csv"));
		SSD.loadBoxDefinitions(dataFile("boxdefinitions.txt"));
		SSD.loadKindNames(dataFile("kindnames.txt"));
		SSD.loadHitTypeNames(dataFile("hittypes.txt"));
		SSD.loadDefaultHitTypes(dataFile("defaulthits.txt"));
		SSD.loadPowerBoxTypes(dataFile("powerboxes.txt"));
	}

	private String dataFile(String name) {
		return Util.getFullPath(dataDir, name, GUB.loadFilesAsResource());
	}
}
