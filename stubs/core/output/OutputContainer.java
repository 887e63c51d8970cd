// Stand-in for the modelling core's output container: a folder of the result tree holding files and folders.
package core.output;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.output.GeneratedFile;
import common.output.GenerationEntry;

public class OutputContainer extends GenerationEntry {

	private final List<GenerationEntry> entries = new ArrayList<GenerationEntry>();

	public OutputContainer(String name) {
		super(name);
	}

	/** The files and folders, in the order they were added. */
	public Iterator getEntries() {
		return new ArrayList<GenerationEntry>(entries).iterator();
	}

	/** The entry of that name, or null. */
	public GenerationEntry getItem(String name) {
		for (GenerationEntry entry : entries) {
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/** Adds the entry; one of the same name is replaced. */
	public void addItem(GenerationEntry entry) {
		GenerationEntry old = getItem(entry.getName());
		if (old != null) {
			entries.set(entries.indexOf(old), entry);
		} else {
			entries.add(entry);
		}
	}

	public void add(GenerationEntry entry) {
		addItem(entry);
	}

	public void addFile(GeneratedFile file) {
		addItem(file);
	}

	/** Writes the folder (made when missing) and everything in it. */
	public void writeTo(File folder) throws IOException {
		File dir = new File(folder, getName());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create folder " + dir);
		}
		writeEntriesTo(dir);
	}

	protected void writeEntriesTo(File dir) throws IOException {
		for (GenerationEntry entry : entries) {
			entry.writeTo(dir);
		}
	}

	public void addCodeForFile(GeneratedFile file) {
		addFile(file);
	}

	public GenerationEntry getNode(String name) {
		return getItem(name);
	}

	public void addNode(GenerationEntry entry) {
		addItem(entry);
	}

	public GenerationEntry findChild(String name) { return getItem(name); }
	public void addChild(GenerationEntry entry) { addItem(entry); }
}
