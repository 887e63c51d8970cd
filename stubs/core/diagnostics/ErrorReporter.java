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

	public static void logError(Throwable t) {
		t.printStackTrace();
	}
}
