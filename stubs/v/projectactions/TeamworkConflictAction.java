// Stand-in for the SDE's project menu Conflicts: tells whether the workspace copy has changes its revision on the server lacks.
package v.projectactions;

import java.io.File;
import java.nio.file.Files;

import core.remote.RemoteProject;
import v.actions.SdeAction;

public class TeamworkConflictAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public TeamworkConflictAction(Object owner) {
		super("Conflicts");
	}

	protected void perform() throws Exception {
		RemoteProject remote = remoteProject();
		File local = service().getLocalProjectFile(remote);
		File base = new File(new File(service().getLoginAccount().getRepository(), remote.getPath()), local.getName());
		boolean changed = !base.isFile() || Files.mismatch(local.toPath(), base.toPath()) != -1;
		tell(changed ? remote.getPath() + " has changes that are not committed." : remote.getPath() + " has no changes that are not committed.");
	}
}
