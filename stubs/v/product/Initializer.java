// Stand-in for the core's product initializer: marks the product started and names its install folder.
package v.product;

public class Initializer {

	private static boolean initialized;

	public static void initialize() {
		initialized = true;
	}

	public static void init() {
		initialize();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** The folder the product's files are deployed into: the IDE's user folder (netbeans.user), else the working folder. */
	public static String getInstallDirectory() {
		return System.getProperty("netbeans.user", System.getProperty("user.dir"));
	}
}
