// Stand-in for the UML integration's select in model: selects the elements of the selected nodes (model nodes, Java files) in the project's model.
package common.ideactions;

import javax.swing.Icon;

import core.arm.ModelController;
import internal.bridge.NodeBridge;
import internal.icon.IconLoader;

/** In the code editor (inCodeEditor) the selection is the edited file; either way it is the IDE's selected nodes. */
public class ModelSelectionSupport {

	public static String getName() {
		return "Select in Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/SelectInVPUML.gif");
	}

	public static boolean isAvailable(boolean inCodeEditor) {
		return NodeBridge.getInstance().getCurrentModel() != null && NodeBridge.getInstance().getSelectedItems().length > 0;
	}

	public static void perform() {
		NodeBridge bridge = NodeBridge.getInstance();
		bridge.setCurrent(bridge.getCurrentProject(), bridge.getCurrentModel());
		if (bridge.getCurrentModel() != null) {
			ModelController.getInstance().getDiagramView().select(bridge.getSelectedItems());
		}
	}
}
