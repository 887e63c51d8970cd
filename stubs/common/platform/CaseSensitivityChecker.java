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

	/** Whether file names ignore case: on Windows and macOS. */
	public static boolean isCaseInsensitive() {
		return isWindows() || isMac();
	}

	/** File names differ by case only on a case-sensitive file system: not on Windows or macOS. */
	public static boolean isCaseSensitive() {
		return !isCaseInsensitive();
	}

	public static boolean isCaseInsensitiveFileSystem() {
		return isCaseInsensitive();
	}

	public static boolean isFileSystemCaseInsensitive() {
		return isCaseInsensitive();
	}
}
