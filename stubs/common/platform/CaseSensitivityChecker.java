// Stand-in for the modelling core's platform checks: which operating system the program runs on.
package common.platform;

import java.util.Locale;

/** The answers come from the running system's os.name. */
public class CaseSensitivityChecker {

	private static String os() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	}

	public static boolean isWindows() {
		return os().startsWith("windows");
	}

	public static boolean isLinux() {
		return os().startsWith("linux");
	}

	public static boolean isMac() {
		return os().startsWith("mac");
	}

	/** Whether the system's file names ignore case (Windows and macOS by default): "A.pl" and "a.pl" are one file. */
	public static boolean isCaseInsensitive() {
		return isWindows() || isMac();
	}
}
