// Stand-in for the modelling core's application state: whether disposing of the core is held back.
package v.app;

public class AppState {

	private static final AppState INSTANCE = new AppState();

	private boolean disposeSuppressed;

	public static AppState getInstance() {
		return INSTANCE;
	}

	/** Whether the core stays as it is when the IDE disposes of it; it does not by default. */
	public boolean isDisposeSuppressed() {
		return disposeSuppressed;
	}
}
