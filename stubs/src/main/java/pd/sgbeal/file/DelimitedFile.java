/*
 * Stand-in for the utility library pd.sgbeal: reads a text file, from the file system or the class
 * path, whose lines hold fields separated by a delimiter. Blank lines and lines starting with '#'
 * are skipped.
 */
package pd.sgbeal.file;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import pd.pfranz.util.ReaderUtil;
import pd.sgbeal.util.DelimitedLine;

public class DelimitedFile {
	private final String fileName;
	private final String delimiter;
	private final boolean asResource;
	private List<DelimitedLine> lines = new ArrayList<DelimitedLine>();

	/**
	 * @param hasHeader false from every caller: no line is taken as a header
	 * @param asResource read from the class path instead of the file system
	 */
	public DelimitedFile(String fileName, String delimiter, boolean hasHeader, boolean asResource) {
		this.fileName = fileName;
		this.delimiter = delimiter;
		this.asResource = asResource;
	}

	private List<String> readDataLines() throws FileNotFoundException {
		List<String> result = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(ReaderUtil.getReader(fileName, asResource))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() == 0 || line.trim().startsWith("#"))
					continue;
				result.add(line);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(fileName + ": " + e.getMessage());
		}
		return result;
	}

	/** Reads every line, split at each delimiter, for getLines. */
	public void readFile() throws FileNotFoundException {
		lines = new ArrayList<DelimitedLine>();
		for (String line : readDataLines())
			lines.add(new DelimitedLine(Arrays.asList(line.split(java.util.regex.Pattern.quote(delimiter), -1))));
	}

	public List<DelimitedLine> getLines() {
		return lines;
	}

	/** Key and value are split at the first delimiter and trimmed: "a=b=c" maps a to "b=c". */
	public Hashtable loadIntoHash() throws FileNotFoundException {
		return load(false);
	}

	/** As loadIntoHash, with Integer keys; a line whose key is not an integer is skipped. */
	public Hashtable loadIntoIntegerHash() throws FileNotFoundException {
		return load(true);
	}

	/** A table of names by number, such as kind or hit type names: read as loadIntoIntegerHash. */
	public Hashtable loadResourceIntoHash() throws FileNotFoundException {
		return loadIntoIntegerHash();
	}

	@SuppressWarnings("unchecked")
	private Hashtable load(boolean integerKeys) throws FileNotFoundException {
		Hashtable hash = new Hashtable();
		for (String line : readDataLines()) {
			int index = line.indexOf(delimiter);
			if (index < 0)
				continue;
			String key = line.substring(0, index).trim();
			String value = line.substring(index + delimiter.length()).trim();
			if (!integerKeys) {
				hash.put(key, value);
				continue;
			}
			try {
				hash.put(Integer.valueOf(key), value);
			} catch (NumberFormatException e) {
				// not a numbered entry
			}
		}
		return hash;
	}
}
