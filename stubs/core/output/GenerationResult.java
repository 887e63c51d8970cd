// Stand-in for the modelling core's generation result: the root of the result tree, written into the output folder.
package core.output;

import java.io.File;
import java.io.IOException;

public class GenerationResult extends OutputContainer {

	public GenerationResult() {
		super("");
	}

	/** Writes the top-level files and folders straight into the folder (made when missing). */
	public void writeTo(File folder) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create folder " + folder);
		}
		writeEntriesTo(folder);
	}
}
