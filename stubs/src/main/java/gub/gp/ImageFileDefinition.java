/*
 * Stand-in for the host program's image file definition: names an image file and loads it from
 * the file system or the class path.
 */
package gub.gp;

import gub.Util;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import javax.imageio.ImageIO;

public class ImageFileDefinition implements Serializable {
	protected String fileName;

	public ImageFileDefinition(String fileName) {
		this.fileName = fileName;
	}

	public String getFullPath(String baseDir, boolean loadAsResource) {
		return Util.getFullPath(baseDir, fileName, loadAsResource);
	}

	public Image getImage(String baseDir, boolean loadAsResource) throws FileNotFoundException {
		String path = getFullPath(baseDir, loadAsResource);
		try {
			if (loadAsResource) {
				InputStream in = ImageFileDefinition.class.getClassLoader().getResourceAsStream(path);
				if (in == null)
					throw new FileNotFoundException(path);
				try (in) {
					return read(in, path);
				}
			}
			File file = new File(path);
			if (!file.isFile())
				throw new FileNotFoundException(path);
			return read(file, path);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
	}

	/** Reads an image from a File or an InputStream; no image reader for the data counts as missing. */
	protected static Image read(Object source, String path) throws IOException {
		Image image = source instanceof File ? ImageIO.read((File) source) : ImageIO.read((InputStream) source);
		if (image == null)
			throw new FileNotFoundException(path + " is not an image");
		return image;
	}
}
