/*
 * Stand-in for the host program's embedded image definition: the image is carried inside the ship
 * file, Base64-encoded on the line that starts with its key and '=' (e.g. "ssd_image=iVBOR...").
 */
package gub.gp;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Base64;
import pd.pfranz.util.ReaderUtil;

public class EmbeddedImageFileDefinition extends ImageFileDefinition {
	private final String key;

	public EmbeddedImageFileDefinition(String shipFile, String key) {
		super(shipFile);
		this.key = key;
	}

	@Override
	public Image getImage(String baseDir, boolean loadAsResource) throws FileNotFoundException {
		if (fileName == null)
			throw new FileNotFoundException("no ship file holds the " + key + " line");
		String path = getFullPath(baseDir, loadAsResource);
		try (BufferedReader in = new BufferedReader(ReaderUtil.getReader(path, loadAsResource))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith(key + "="))
					return read(new ByteArrayInputStream(
							Base64.getMimeDecoder().decode(line.substring(key.length() + 1).trim())), path);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException | IllegalArgumentException e) {
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
		throw new FileNotFoundException("no " + key + " line in " + path);
	}
}
