// Stand-in for the integration's Exit: closes the models and ends the session with the product.
package internal.menu;

import core.arm.ModelController;
import internal.bridge.NodeBridge;

public class ExitAction extends ModelMenuAction {

	public ExitAction() {
		super("Exit");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() {
		ModelController.getInstance().getDiagramView().close();
		NodeBridge.getInstance().shutdown();
	}
}
