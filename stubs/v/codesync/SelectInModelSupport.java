// Stand-in for the SDE's select in model: selects the class of the selected Java file in the SDE's project.
package v.codesync;

import javax.swing.Icon;

import org.openide.filesystems.FileObject;

import core.arm.ModelController;
import internal.icon.IconLoader;
import v.nbsde.SdeManager;
import v.selection.SelectionTracker;

/** In the code editor (inCodeEditor) the selection is the edited file; either way it is the IDE's selected file. */
public class SelectInModelSupport {

	public static String getName() {
		return "Select in Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/SelectInVPUML.gif");
	}

	public static boolean canSelect(boolean inCodeEditor) {
		FileObject file = SelectionTracker.getInstance().getSelectedFileObject();
		return SdeManager.getInstance().isProjectOpen() && file != null && "java".equals(file.getExt());
	}

	public static void select(boolean inCodeEditor) {
		if (canSelect(inCodeEditor)) {
			ModelController.getInstance().getDiagramView().select(new Object[] { SelectionTracker.getInstance().getSelectedFileObject() });
		}
	}
}
