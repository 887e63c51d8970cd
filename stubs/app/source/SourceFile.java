// Stand-in for the modelling core's reverse source file: one file of a reverse path, in a folder or a zip.
package app.source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class SourceFile {

	private final String name;
	private final File file;
	private final String entry;

	/** A file on disk, or with an entry name the entry of the zip file. */
	SourceFile(String name, File file, String entry) {
		this.name = name;
		this.file = file;
		this.entry = entry;
	}

	public String getName() {
		return name;
	}

	/** The file's bytes. */
	public byte[] read() throws IOException {
		if (entry == null) {
			return Files.readAllBytes(file.toPath());
		}
		try (ZipFile zip = new ZipFile(file); InputStream in = zip.getInputStream(zip.getEntry(entry))) {
			return in.readAllBytes();
		}
	}
}
