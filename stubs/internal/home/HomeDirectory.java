// Stand-in for the modelling core's home directory: the folder the core runs from in an IDE.
package internal.home;

import java.io.File;
import java.io.FileNotFoundException;

public class HomeDirectory {

	private static File home;

	/** Makes the folder the core's home; a path that is no folder is refused. */
	public HomeDirectory(String path) throws FileNotFoundException {
		if (!new File(path).isDirectory()) {
			throw new FileNotFoundException("No home directory " + path);
		}
		home = new File(path);
	}
}
