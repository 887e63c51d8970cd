// Stand-in for the modelling core's user-interface factory: hands out the pane manager.
package core.ui;

import core.diagram.PaneManager;

public class UiFactory {

	private final PaneManager paneManager = new PaneManager();

	public Object getPaneManager() {
		return paneManager;
	}
}
