// Stand-in for the modelling core's application folders: the base folder is the one the program runs in.
package app.directory;

import java.io.File;

public class AppDirectory {

	/** The program's base folder: the working folder it was started in. */
	public static File getBaseDir() {
		return new File(System.getProperty("user.dir"));
	}
}
