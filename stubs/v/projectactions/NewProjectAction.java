// Stand-in for the SDE's New Project: closes the open project (saving it) and opens a new one without a file, when the edition has code sync (OpenSdeCheck, as Open does).
package v.projectactions;

import v.actions.SdeAction;
import v.codesync.OpenSdeCheck;
import v.nbsde.SdeManager;

public class NewProjectAction extends SdeAction {

	public NewProjectAction() {
		super("New Project");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() throws Exception {
		if (!OpenSdeCheck.isAllowed()) {
			return;
		}
		SdeManager.getInstance().closeProject(true, true);
		SdeManager.getInstance().openProject(null, null);
	}
}
