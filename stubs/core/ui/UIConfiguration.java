// Stand-in for the modelling core's user-interface configuration: which menus and items are shown; all of them unless the system property ui.hidden lists the path.
package core.ui;

import java.util.Arrays;

public class UIConfiguration {

	private static final UIConfiguration INSTANCE = new UIConfiguration();

	public static UIConfiguration getInstance() {
		return INSTANCE;
	}

	/** Whether the item at the path (such as Menu/View/Nicknames) is shown: not among the comma-separated ui.hidden paths. */
	public boolean isVisible(String path) {
		return !Arrays.asList(System.getProperty("ui.hidden", "").split(",")).contains(path);
	}
}
