// Stand-in for the SDE's Commit: saves the open team project and commits it to the team server as its next revision.
package v.actions;

import java.io.File;

import core.model.ProjectTree;
import core.remote.RemoteProject;
import v.teamwork.TeamworkParameter;
import v.twkproject.CommitOptions;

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
		ProjectTree tree = new ProjectTree(service(), remote);
		tree.setModel(project().getModelRoot());
		tree.setLoaded(true);
		TeamworkParameter parameter = new TeamworkParameter(3);
		parameter.setUpdateInfo(tree);
		check(service().commit(remote, parameter, new CommitOptions()));
		File committed = service().getLocalProjectFile(remote);
		project().setProjectFile(committed);
		tell("Committed " + remote.getPath() + " as " + committed.getName() + ".");
	}
}
