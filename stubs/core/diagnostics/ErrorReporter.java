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

	/** Debug mode is the core's debug setting. */
	public static void setDebugMode(boolean debug) {
		core.we.DebugConfig.debug = debug;
	}

	public static void setDebugEnabled(boolean enabled) {
		setDebugMode(enabled);
	}

	/** Shows the error to the user: on standard error, as report does. */
	public static void showError(Throwable t) {
		report(t);
	}

	public static void logError(Throwable t) {
		log(t);
	}

	public static void logError(String message) {
		System.err.println(message);
	}

	public static void logException(Throwable t) {
		log(t);
	}
}
