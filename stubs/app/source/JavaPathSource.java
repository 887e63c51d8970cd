// Stand-in for the modelling core's Java reverse path: a file, folder or zip of Java sources or classes.
package app.source;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import core.diagnostics.ErrorReporter;

public class JavaPathSource {

	public static final short FILE = 0;
	public static final short FOLDER = 1;
	public static final short ZIP = 2;

	private final File path;
	private final short type;
	private final String sourceType;
	private final SourceFolder root = new SourceFolder("");

	/**
	 * The path is one file, a folder or a zip (FILE, FOLDER, ZIP); the source type names the reader
	 * in ReverseRegistry ("Java Source" reads .java files, "Java Class" .class files).
	 */
	public JavaPathSource(String path, short type, String sourceType) {
		this.path = new File(path);
		this.type = type;
		this.sourceType = sourceType;
	}

	public String getSourceType() {
		return sourceType;
	}

	/** The top folder, as loaded: the path's folders and files of the source type, by folder. */
	public SourceFolder getRootFolder() {
		return root;
	}

	/** Reads the path's folder tree; an unreadable zip is reported and gives no files. */
	public void load() {
		String extension = "Java Class".equals(sourceType) ? ".class" : ".java";
		if (type == FILE) {
			root.addFile(new SourceFile(path.getName(), path, null));
		} else if (type == FOLDER) {
			loadFolder(root, path, extension);
		} else if (type == ZIP) {
			try (ZipFile zip = new ZipFile(path)) {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					String[] parts = entry.getName().split("/");
					if (entry.isDirectory() || !entry.getName().endsWith(extension)) {
						continue;
					}
					SourceFolder folder = root;
					for (int i = 0; i < parts.length - 1; i++) {
						folder = folder.folder(parts[i]);
					}
					folder.addFile(new SourceFile(parts[parts.length - 1], path, entry.getName()));
				}
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
		}
	}

	private static void loadFolder(SourceFolder folder, File dir, String extension) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				loadFolder(folder.folder(file.getName()), file, extension);
			} else if (file.getName().endsWith(extension)) {
				folder.addFile(new SourceFile(file.getName(), file, null));
			}
		}
	}
}
