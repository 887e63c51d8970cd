// Stand-in for the SDE's menu actions: the base of the actions on the SDE's open project and its team server, as ModelMenuAction is of the integration's.
package v.actions;

import java.io.File;
import java.io.IOException;

import com.vp.cmd.TWKActionServiceCommandLineImpl;

import app.project.Project2;
import core.diagnostics.ErrorReporter;
import core.remote.RemoteProject;
import core.teamwork.TeamworkService;
import core.workspace.Workspace;
import internal.menu.ModelMenuAction;
import v.nbsde.SdeManager;
import v.twkresult.TeamworkResult;

/**
 * A team project is open when the SDE's project file is a workspace copy of a server project,
 * WORKSPACE/teamwork_client/projects/PATH/REVISION.vpp; the team service then works in that
 * workspace, whose teamworkUser.xml names the account and repository (see TeamworkService).
 */
public abstract class SdeAction extends ModelMenuAction {

	private static TeamworkService service;
	/** The project the service's session works for (its action service's context). */
	private static Project2 sessionProject;

	protected SdeAction(String name) {
		super(name);
	}

	/** Enabled while the SDE has a project open, unless the subclass says otherwise. */
	public boolean isEnabled() {
		return project() != null;
	}

	protected static Project2 project() {
		return SdeManager.getInstance().getProject();
	}

	/** Tells the user the outcome, through the core's reporter. */
	protected static void tell(String message) {
		ErrorReporter.info(message);
	}

	/** The server project the open project is a workspace copy of; IOException when it is none. */
	protected static RemoteProject remoteProject() throws IOException {
		File file = project() == null ? null : project().getProjectFile();
		StringBuilder path = new StringBuilder();
		for (File folder = file == null ? null : file.getAbsoluteFile().getParentFile(); folder != null; folder = folder.getParentFile()) {
			if (folder.getName().equals("projects") && folder.getParentFile() != null && folder.getParentFile().getName().equals("teamwork_client")) {
				Workspace.open(folder.getParentFile().getParent());
				RemoteProject remote = service().findProject(path.toString());
				if (remote == null) {
					throw new IOException("Project " + path + " is not on the team server.");
				}
				return remote;
			}
			path.insert(0, path.length() == 0 ? folder.getName() : folder.getName() + "/");
		}
		throw new IOException("The open project is not a team project.");
	}

	/**
	 * The team service of the workspace, logged in for the open project; IOException when the login
	 * fails. A session begun for another project (an update or check out closes the project and
	 * opens its new copy) is ended and a new one begun.
	 */
	protected static TeamworkService service() throws IOException {
		if (service != null && sessionProject != project()) {
			logout();
		}
		if (service == null) {
			TeamworkService signingIn = new TeamworkService();
			signingIn.setActionService(new TWKActionServiceCommandLineImpl(project() == null ? new Project2() : project()));
			if (!signingIn.login(signingIn.getLoginAccount(), null).isSuccess()) {
				throw new IOException("Login failed.");
			}
			service = signingIn;
			sessionProject = project();
		}
		return service;
	}

	/** Logs out of the team service, if logged in. */
	protected static void logout() {
		if (service != null) {
			service.getConnection().close();
			service = null;
		}
	}

	/** IOException with the result's message when it did not succeed. */
	protected static void check(TeamworkResult result) throws IOException {
		if (result == null || !result.isSuccessful()) {
			String message = result == null ? null : result.getMessage() != null ? result.getMessage() : result.getErrorMessage();
			throw new IOException(message == null ? "The team server refused." : message);
		}
	}
}
