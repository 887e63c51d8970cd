// Stand-in for the SDE's Library: lists the projects on the team server.
package v.actions;

import core.remote.RemoteProject;

public class LibraryAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public LibraryAction(Object owner) {
		super("Library");
	}

	protected void perform() throws Exception {
		remoteProject();
		StringBuilder list = new StringBuilder("Projects on the team server:");
		for (RemoteProject project : service().getProjects()) {
			list.append("\n").append(project.getPath());
		}
		tell(list.toString());
	}
}
