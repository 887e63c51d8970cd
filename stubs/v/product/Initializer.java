// Stand-in for the product's initializer: starts the core (a plain JVM has nothing of it to start), marks the product started and knows the folders it is installed in and reads its data from.
package v.product;

import common.startup.Bootstrap;

public class Initializer {

	private static String installDir;
	private static String dataDir;
	private static boolean initialized;

	public static void initialize() {
		Bootstrap.start();
		initialized = true;
	}

	public static void init() {
		initialize();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** The folder the product's files are deployed into: the one set, else the IDE's user folder (netbeans.user), else the working folder. */
	public static String getInstallDirectory() {
		return installDir != null ? installDir : System.getProperty("netbeans.user", System.getProperty("user.dir"));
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
