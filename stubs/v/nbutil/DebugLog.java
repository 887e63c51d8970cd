// Stand-in for the SDE's debug log: core.diagnostics.ErrorReporter under another name.
package v.nbutil;

import core.diagnostics.ErrorReporter;

public class DebugLog extends ErrorReporter {
}
