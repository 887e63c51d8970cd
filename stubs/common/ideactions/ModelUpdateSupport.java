// Stand-in for the UML integration's model update: reads the selected Java file or folder (else the whole IDE project) into the project's model and saves it.
package common.ideactions;

import javax.swing.Icon;

import org.openide.filesystems.FileObject;

import core.arm.ModelController;
import core.teamwork.UpdateOptions;
import internal.bridge.NodeBridge;
import internal.icon.IconLoader;
import internal.node.ModelRef;
import v.selection.SelectionTracker;

/** In the code editor (inCodeEditor) the selection is the edited file; either way it is the IDE's selected file. */
public class ModelUpdateSupport {

	public static String getName() {
		return "Update UML Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/UpdateModel.gif");
	}

	public static boolean isAvailable(boolean inCodeEditor) {
		FileObject file = SelectionTracker.getInstance().getSelectedFileObject();
		return NodeBridge.getInstance().getCurrentModel() != null && file != null && (file.isFolder() || "java".equals(file.getExt()));
	}

	public static void perform(boolean inCodeEditor) {
		if (isAvailable(inCodeEditor)) {
			NodeBridge bridge = NodeBridge.getInstance();
			bridge.setCurrent(bridge.getCurrentProject(), bridge.getCurrentModel());
			ModelController.getInstance().getDiagramView().show(new ModelRef(SelectionTracker.getInstance().getSelectedFileObject(), bridge.getCurrentModel()),
					UpdateOptions.getInstance().getDefaults(), true);
		}
	}
}
