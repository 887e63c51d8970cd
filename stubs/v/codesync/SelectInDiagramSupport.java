// Stand-in for the SDE's select in diagram: opens the first diagram of the SDE's project that shows the selected Java file's class.
package v.codesync;

import javax.swing.Icon;

import core.arm.ModelController;
import internal.icon.IconLoader;
import v.selection.SelectionTracker;

/** In the code editor (inCodeEditor) the selection is the edited file; either way it is the IDE's selected file. */
public class SelectInDiagramSupport {

	public static String getName() {
		return "Select in Diagram";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/SelectInVPUML.gif");
	}

	public static boolean canSelect(boolean inCodeEditor) {
		return SelectInModelSupport.canSelect(inCodeEditor);
	}

	public static void select(boolean inCodeEditor) {
		if (canSelect(inCodeEditor)) {
			ModelController.getInstance().getDiagramView().selectInDiagram(new Object[] { SelectionTracker.getInstance().getSelectedFileObject() });
		}
	}
}
