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

	public static boolean isDebug() {
		return core.we.DebugConfig.debug;
	}

	/** A debug message, written only in debug mode. */
	public static void log(String message) {
		if (isDebug()) {
			System.err.println(message);
		}
	}

	/** Shows the error to the user: on standard error, as report does. */
	public static void showError(Throwable t) {
		report(t);
	}

	public static void logError(Throwable t) {
		log(t);
	}

	public static void setDebug(boolean debug) {
		setDebugMode(debug);
	}

	public static void logWarning(String message) {
		System.err.println("Warning: " + message);
	}

	public static void logError(String message) {
		System.err.println("Error: " + message);
	}

	public static void logException(Throwable t) {
		log(t);
	}
}
