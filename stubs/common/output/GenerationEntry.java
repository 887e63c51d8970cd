// Stand-in for the modelling core's generation output entry: a named file or folder of the result tree.
package common.output;

import java.io.File;
import java.io.IOException;

public abstract class GenerationEntry {

	private final String name;

	protected GenerationEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Writes this entry into the folder. */
	public abstract void writeTo(File folder) throws IOException;
}
