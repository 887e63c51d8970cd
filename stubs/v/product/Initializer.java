// Stand-in for the product's initializer: starts the core (a plain JVM has nothing of it to start) and knows the folders it is installed in and reads its data from.
package v.product;

import common.startup.Bootstrap;

public class Initializer {

	private static String installDir;
	private static String dataDir;

	public static void initialize() {
		Bootstrap.start();
	}

	public static void setInstallDir(String dir) {
		installDir = dir;
	}

	/** The folder the core reads its data files (such as actions.xml) from. */
	public static void setDataDir(String dir) {
		dataDir = dir;
	}

	public static String getDataDir() {
		return dataDir;
	}
}
