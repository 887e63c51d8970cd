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

	/** Turns the debug messages of log(String) on or off. */
	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void setDebugEnabled(boolean on) {
		setDebug(on);
	}

	public static boolean isDebug() {
		return debug;
	}

	/** A debug message, written only when debug is on. */
	public static void log(String message) {
		if (debug) {
			System.err.println(message);
		}
	}

	public static void logError(Throwable t) {
		log(t);
	}

	/** An error the user is to see; there is no window here, so it is written as report does. */
	public static void showError(Throwable t) {
		report(t);
	}
}
