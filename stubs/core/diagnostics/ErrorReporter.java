// Stand-in for the modelling core's error reporter: writes what it is given to standard error.
package core.diagnostics;

public class ErrorReporter {

	public static void report(Throwable t) {
		t.printStackTrace();
	}

	public static void log(Throwable t) {
		t.printStackTrace();
	}

	public static void warn(Throwable t) {
		System.err.println("Warning: " + t);
	}

	/** A progress message. */
	public static void info(String message) {
		System.err.println(message);
	}

	private static boolean debug;

	/** Debug mode: the core says more. */
	public static void setDebug(boolean debug) {
		ErrorReporter.debug = debug;
	}

	public static void logWarning(String message) {
		System.err.println("Warning: " + message);
	}

	public static void logError(String message) {
		System.err.println("Error: " + message);
	}
}
