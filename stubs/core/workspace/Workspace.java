// Stand-in for the modelling core's workspace: the folder that holds a user's settings, such as teamworkUser.xml.
package core.workspace;

import java.io.File;

public class Workspace {

	private static File directory = new File(".");

	/** The open workspace; the working folder until a tool opens one. */
	public static File getDirectory() {
		return directory;
	}

	/** Opens the workspace folder a tool was given; null keeps the one that is open. */
	public static void open(String path) {
		if (path != null) {
			directory = new File(path);
		}
	}
}
