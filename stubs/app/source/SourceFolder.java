// Stand-in for the modelling core's reverse source folder: a folder of a reverse path, with its folders and files.
package app.source;

import java.util.ArrayList;
import java.util.List;

public class SourceFolder {

	private final String name;
	private final List<SourceFolder> folders = new ArrayList<SourceFolder>();
	private final List<SourceFile> files = new ArrayList<SourceFile>();

	SourceFolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The sub-folder of that name, or null. */
	public SourceFolder getFolder(String name) {
		for (SourceFolder folder : folders) {
			if (folder.name.equals(name)) {
				return folder;
			}
		}
		return null;
	}

	/** The file of that name in this folder, or null. */
	public SourceFile getFile(String name) {
		for (SourceFile file : files) {
			if (file.getName().equals(name)) {
				return file;
			}
		}
		return null;
	}

	/** The files of this folder and of all folders below it. */
	public List<SourceFile> getAllFiles() {
		List<SourceFile> all = new ArrayList<SourceFile>(files);
		for (SourceFolder folder : folders) {
			all.addAll(folder.getAllFiles());
		}
		return all;
	}

	/** The sub-folder of that name, made when absent. */
	SourceFolder folder(String name) {
		SourceFolder folder = getFolder(name);
		if (folder == null) {
			folder = new SourceFolder(name);
			folders.add(folder);
		}
		return folder;
	}

	void addFile(SourceFile file) {
		files.add(file);
	}
}
