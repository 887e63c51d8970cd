// Stand-in for the modelling core's integration error handler: hands the error to the error reporter.
package core.integration;

import core.diagnostics.ErrorReporter;

public class ErrorHandler {

	public static void handle(Throwable t) {
		ErrorReporter.report(t);
	}
}
