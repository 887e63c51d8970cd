// Stand-in for the SDE's Check Out: brings the newest revision of a server project the user picks into the workspace and opens it.
package v.actions;

import java.io.File;

import javax.swing.JOptionPane;

import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.teamwork.UpdateOptions;
import v.nbsde.SdeManager;

public class CheckOutAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public CheckOutAction(Object owner) {
		super("Check Out Project...");
	}

	protected void perform() throws Exception {
		remoteProject();
		RemoteProject[] projects = service().getProjects();
		String[] paths = new String[projects.length];
		for (int i = 0; i < projects.length; i++) {
			paths[i] = projects[i].getPath();
		}
		Object chosen = JOptionPane.showInputDialog(null, "Project", "Check Out Project", JOptionPane.PLAIN_MESSAGE, null, paths, null);
		RemoteProject remote = chosen == null ? null : service().findProject((String) chosen);
		if (remote != null) {
			check(service().updateProject(remote, null, new UpdateMonitor(), UpdateOptions.getInstance().getDefaults()));
			File copy = service().getLocalProjectFile(remote);
			SdeManager.getInstance().reload(copy);
		}
	}
}
