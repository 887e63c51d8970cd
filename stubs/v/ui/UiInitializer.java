// Stand-in for the core's UI start: the look of the product's windows; a plain JVM keeps Swing's own.
package v.ui;

public class UiInitializer {

	private static final UiInitializer INSTANCE = new UiInitializer();
	private boolean initialized;

	public static UiInitializer getInstance() {
		return INSTANCE;
	}

	public void initialize() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}
}
