// Stand-in for the core's runtime flags: how the IDE actions run, as the host sets them.
package v.ui;

public class RuntimeFlags {

	/** Whether actions do their work on the calling thread rather than a new one. */
	public static boolean synchronous;

	/** Whether actions take the IDE's selection. */
	public static boolean selectionEnabled = true;

	public static boolean isSynchronous() {
		return synchronous;
	}

	public static boolean isSelectionEnabled() {
		return selectionEnabled;
	}
}
