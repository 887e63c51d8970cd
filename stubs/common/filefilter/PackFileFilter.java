// Stand-in for the core's plug-in pack file filter: folders and .jar files.
package common.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PackFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(".jar");
	}

	public String getDescription() {
		return "Plug-in packs (*.jar)";
	}
}
