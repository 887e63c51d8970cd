// Stand-in for the modelling core's initializer: the folders the core is installed in and reads its data from.
package v.product;

public class Initializer {

	private static String installDir;
	private static String dataDir;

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
