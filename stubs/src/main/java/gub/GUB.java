/*
 * Stand-in for the host program GUB, which no registry serves: only the setting the SFB plug-in
 * reads, whether data files come from the class path or from the file system.
 */
package gub;

public class GUB {
	private static boolean loadFilesAsResource = false;

	public static boolean loadFilesAsResource() {
		return loadFilesAsResource;
	}

	public static void setLoadFilesAsResource(boolean asResource) {
		loadFilesAsResource = asResource;
	}
}
