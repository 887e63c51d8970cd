// Stand-in for the UML integration's select in diagram: opens the first diagram of the project's model that shows the selected nodes' elements.
package common.ideactions;

import javax.swing.Icon;

import core.arm.ModelController;
import internal.bridge.NodeBridge;
import internal.icon.IconLoader;

public class DiagramSelectionSupport {

	public static String getName() {
		return "Select in Diagram";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/SelectInVPUML.gif");
	}

	public static boolean isAvailable(boolean inCodeEditor) {
		return ModelSelectionSupport.isAvailable(inCodeEditor);
	}

	public static void perform() {
		NodeBridge bridge = NodeBridge.getInstance();
		bridge.setCurrent(bridge.getCurrentProject(), bridge.getCurrentModel());
		if (bridge.getCurrentModel() != null) {
			ModelController.getInstance().getDiagramView().selectInDiagram(bridge.getSelectedItems());
		}
	}
}
