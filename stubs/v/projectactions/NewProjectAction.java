// Stand-in for the SDE's New Project: closes the open project (saving it) and opens a new one without a file.
package v.projectactions;

import v.actions.SdeAction;
import v.nbsde.SdeManager;

public class NewProjectAction extends SdeAction {

	public NewProjectAction() {
		super("New Project");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() throws Exception {
		SdeManager.getInstance().closeProject(true, true);
		SdeManager.getInstance().openProject(null, null);
	}
}
