// Stand-in for the integration's Close: closes the current model; the IDE project has none current after.
package internal.menu;

import core.arm.ModelController;

public class CloseAction extends ModelMenuAction {

	public CloseAction() {
		super("Close Project");
	}

	protected void perform() {
		ModelController.getInstance().getDiagramView().close();
		setModel(null);
	}
}
