// Stand-in for IntelliJ's PathManager: the IDE's folders.
package com.intellij.openapi.application;

public class PathManager {

	/** The IDE's installation folder: the idea.home.path system property, as the IDE sets it, else the working folder. */
	public static String getHomePath() {
		// Without the property, IntelliJ finds its home from where its own classes lie, not from
		// the working folder.
		return System.getProperty("idea.home.path", System.getProperty("user.dir"));
	}
}
