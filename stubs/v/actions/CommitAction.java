// Stand-in for the SDE's Commit: saves the open team project and commits it to the team server as its next revision.
package v.actions;

import java.io.File;

import core.remote.RemoteProject;

public class CommitAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public CommitAction(Object owner) {
		super("Commit");
	}

	protected void perform() throws Exception {
		RemoteProject remote = remoteProject();
		if (!project().save(null)) {
			throw new IllegalStateException("Cannot save " + project().getProjectFile() + ".");
		}
		check(service().commit(remote, project().getModelRoot()));
		File committed = service().getLocalProjectFile(remote);
		project().setProjectFile(committed);
		tell("Committed " + remote.getPath() + " as " + committed.getName() + ".");
	}
}
