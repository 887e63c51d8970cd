// Stand-in for the SDE's Update: brings the newest revision of the open team project into the workspace and reopens it.
package v.actions;

import java.io.File;

import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.teamwork.UpdateOptions;
import v.nbsde.SdeManager;

public class UpdateAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public UpdateAction(Object owner) {
		super("Update");
	}

	protected void perform() throws Exception {
		RemoteProject remote = remoteProject();
		check(service().updateProject(remote, null, new UpdateMonitor(), UpdateOptions.getInstance().getDefaults()));
		File updated = service().getLocalProjectFile(remote);
		SdeManager.getInstance().reload(updated);
		tell("Updated " + remote.getPath() + " to " + updated.getName() + ".");
	}
}
