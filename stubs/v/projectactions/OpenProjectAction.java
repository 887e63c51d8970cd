// Stand-in for the SDE's Open Project: opens a chosen project file in the SDE in place of the open one, when the edition has code sync (OpenSdeCheck, as Open does).
package v.projectactions;

import java.io.File;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import common.dialogs.UiDialogs;
import v.actions.SdeAction;
import v.codesync.OpenSdeCheck;
import v.nbsde.SdeManager;

public class OpenProjectAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public OpenProjectAction(Object owner) {
		super("Open Project...");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() throws Exception {
		if (!OpenSdeCheck.isAllowed()) {
			return;
		}
		File file = UiDialogs.chooseFile(null, "Open Project", false, false);
		FileObject fileObject = file == null ? null : FileUtil.toFileObject(FileUtil.normalizeFile(file));
		if (fileObject != null) {
			SdeManager.getInstance().closeProject(true, true);
			SdeManager.getInstance().openProject(fileObject, null);
		}
	}
}
