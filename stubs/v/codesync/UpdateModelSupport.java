// Stand-in for the SDE's model update: reads the selected Java file, or the .java files of the selected folder, into the SDE's project.
package v.codesync;

import javax.swing.Icon;

import org.openide.filesystems.FileObject;

import core.arm.ModelController;
import core.teamwork.UpdateOptions;
import internal.icon.IconLoader;
import internal.node.ModelRef;
import v.nbsde.SdeManager;
import v.selection.SelectionTracker;

/** In the code editor (inCodeEditor) the selection is the edited file; either way it is the IDE's selected file. */
public class UpdateModelSupport {

	public static String getName() {
		return "Update UML Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/eclipse/UpdateModel.gif");
	}

	public static boolean canUpdate(boolean inCodeEditor) {
		FileObject file = SelectionTracker.getInstance().getSelectedFileObject();
		return SdeManager.getInstance().isProjectOpen() && file != null && (file.isFolder() || "java".equals(file.getExt()));
	}

	/** Updates and saves the project; nothing without an open project or a selection. */
	public static void update(boolean inCodeEditor) {
		if (canUpdate(inCodeEditor)) {
			ModelController.getInstance().getDiagramView().show(new ModelRef(SelectionTracker.getInstance().getSelectedFileObject(), SdeManager.getInstance().getProject()),
					UpdateOptions.getInstance().getDefaults(), true);
		}
	}
}
