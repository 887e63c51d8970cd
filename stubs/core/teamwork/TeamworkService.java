// Stand-in for the modelling core's team service (also called TeamworkManager): signs in to the team server, commits and updates projects; the server is a repository folder.
package core.teamwork;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import core.bye.TWKActionService;
import core.diagnostics.ErrorReporter;
import core.login.ServerAccount;
import core.login.ServerType;
import core.model.ProjectModel;
import core.model.ProjectTree;
import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.session.LoginAccount;
import core.session.LoginResult;
import v.teamwork.TeamworkParameter;
import v.twkproject.CommitOptions;
import v.twkresult.TeamworkResult;

/**
 * The workspace's user file (the action service gives its path, teamworkUser.xml) names the account and
 * the repository folder, relative to the workspace:
 * <pre>
 * &lt;TeamworkUser name="alice" repository="../repository"/&gt;
 * </pre>
 * A server account names its host too (host, and port, protocol, serverType="ONLINE" where needed), and
 * browserLogin="true" when it signs in through the server's page. The repository keeps each project in
 * the folder of its path, one file a revision (shop/1.vpp, shop/2.vpp ...); the workspace keeps its copy
 * at the action service's project file path for the revision the copy is based on.
 */
public class TeamworkService {

	/** The version this replacement server answers at login. */
	private static final int SERVER_VERSION = 1;

	private static final Pattern REVISION = Pattern.compile("([0-9]+)\\.vpp");

	private final Connection connection = new Connection();
	private TWKActionService actionService;
	private ProjectLoader projectLoader;
	private LoginAccount account;
	private boolean loggedIn;

	public void setActionService(TWKActionService actionService) {
		this.actionService = actionService;
	}

	/** How the service opens the workspace's copies; told when a copy is updated, released when the connection closes. */
	public void setProjectLoader(ProjectLoader projectLoader) {
		this.projectLoader = projectLoader;
	}

	public Connection getConnection() {
		return connection;
	}

	/** The account of the workspace's user file, read once; null when the file is missing or unreadable. */
	public LoginAccount getLoginAccount() {
		if (account == null) {
			account = readAccount(new File(actionService.getUserFilePath()));
		}
		return account;
	}

	/**
	 * The stand-in sign-in: an account logs in when its repository folder is there; a browser sign-in
	 * needs its token. With no password, automatic login must be on.
	 */
	public LoginResult login(LoginAccount account, String password) {
		String problem = null;
		if (account == null) {
			problem = "No teamwork account in " + actionService.getUserFilePath() + ".";
		} else if (password == null && actionService.isAutoLoginDisabled()) {
			problem = "Automatic login is off and no password is given.";
		} else if (account.getRepository() == null || !account.getRepository().isDirectory()) {
			problem = "Repository " + account.getRepository() + " not found.";
		} else if (account instanceof ServerAccount && ((ServerAccount) account).isBrowserLogin() && ((ServerAccount) account).getToken() == null) {
			problem = "Account " + account.getName() + " has not signed in through the browser.";
		}
		if (problem != null) {
			actionService.onWarning(problem);
			return new LoginResult(false);
		}
		account.setServerVersion(SERVER_VERSION);
		loggedIn = true;
		actionService.onLogin();
		return new LoginResult(true);
	}

	/** The projects on the server, by path; none before login. */
	public RemoteProject[] getProjects() {
		List<RemoteProject> projects = new ArrayList<RemoteProject>();
		if (loggedIn) {
			collectProjects(account.getRepository(), "", projects);
		}
		return projects.toArray(new RemoteProject[projects.size()]);
	}

	/** The server project at that path ("shop", "sales/shop"), or null. */
	public RemoteProject findProject(String path) {
		String wanted = path.replace('\\', '/');
		for (RemoteProject project : getProjects()) {
			if (project.getPath().equals(wanted)) {
				return project;
			}
		}
		return null;
	}

	public boolean hasLocalProjectFile(RemoteProject project) {
		return getLocalProjectFile(project) != null;
	}

	/** The workspace's copy of the project, at the newest revision the workspace has; null when it has none. */
	public File getLocalProjectFile(RemoteProject project) {
		int revision = newestRevision(new File(localFile(project, 0)).getParentFile());
		return revision == 0 ? null : new File(localFile(project, revision));
	}

	/**
	 * Brings the newest revision into the workspace in place of its copy, and tells the project loader.
	 * A copy with changes that are not committed is replaced only when the user confirms it.
	 */
	public TeamworkResult updateProject(RemoteProject project, ProjectTree projectTree, UpdateMonitor monitor, UpdateOptions options) {
		TeamworkResult refused = checkSession();
		if (refused != null) {
			return refused;
		}
		int newest = newestRevision(projectFolder(project));
		File local = getLocalProjectFile(project);
		int base = local == null ? 0 : revisionOf(local);
		if (base == newest) {
			return new TeamworkResult(true, null, null);
		}
		try {
			File baseFile = revisionFile(project, base);
			if (local != null && (!baseFile.isFile() || Files.mismatch(local.toPath(), baseFile.toPath()) != -1)
					&& !actionService.confirmAction(actionService.getParentWindow(), "Replace the changes to " + project.getPath() + " that are not committed?")) {
				return new TeamworkResult(false, "Project " + project.getPath() + " has changes that are not committed in " + local
						+ "; move them aside to update to revision " + newest + ".", null);
			}
			File target = new File(localFile(project, newest));
			target.getParentFile().mkdirs();
			Files.copy(revisionFile(project, newest).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (local != null) {
				Files.delete(local.toPath());
			}
		} catch (IOException e) {
			return new TeamworkResult(false, null, e.toString());
		}
		if (projectLoader != null) {
			projectLoader.onProjectUpdated(project);
		}
		actionService.onUpdate();
		return new TeamworkResult(true, null, null);
	}

	/**
	 * Stores the workspace's open copy as the project's next revision, which the copy is then based on.
	 * Refused when the project has a newer revision than the one the copy is based on.
	 */
	public TeamworkResult commit(RemoteProject project, TeamworkParameter parameter, CommitOptions options) {
		TeamworkResult refused = checkSession();
		if (refused != null) {
			return refused;
		}
		ProjectTree tree = parameter.getUpdateInfo();
		File local = getLocalProjectFile(project);
		if (tree == null || !tree.isLoaded() || tree.getModel() == null || local == null) {
			return new TeamworkResult(false, "Project " + project.getPath() + " is not open in this workspace; update it first.", null);
		}
		int base = revisionOf(local);
		int newest = newestRevision(projectFolder(project));
		if (base != newest) {
			return new TeamworkResult(false, "Project " + project.getPath() + " has changed on the server since the last update (revision " + newest
					+ ", this workspace has " + base + "); update it first.", null);
		}
		try {
			// Not replacing: a commit that took the number in the meantime wins.
			Files.copy(local.toPath(), revisionFile(project, newest + 1).toPath());
			File moved = new File(localFile(project, newest + 1));
			Files.move(local.toPath(), moved.toPath());
			actionService.onSaved(moved.getPath());
		} catch (IOException e) {
			return new TeamworkResult(false, null, e.toString());
		}
		return new TeamworkResult(true, null, null);
	}

	/** The connection to the server: closing it logs out and releases the project loader. */
	public class Connection {

		public void close() {
			if (loggedIn) {
				loggedIn = false;
				actionService.onLogout();
			}
			if (projectLoader != null) {
				projectLoader.release();
			}
		}
	}

	private TeamworkResult checkSession() {
		if (!loggedIn) {
			return new TeamworkResult(false, "Not logged in.", null);
		}
		if (!actionService.hasValidSession()) {
			return new TeamworkResult(false, "The session has ended; log in again.", null);
		}
		return null;
	}

	private File projectFolder(RemoteProject project) {
		return new File(account.getRepository(), project.getPath());
	}

	private File revisionFile(RemoteProject project, int revision) {
		return new File(projectFolder(project), revision + ".vpp");
	}

	private String localFile(RemoteProject project, int revision) {
		return actionService.getProjectFilePath(project.getPath(), String.valueOf(revision));
	}

	/** The highest revision number among the folder's files; 0 for none. */
	private static int newestRevision(File folder) {
		int newest = 0;
		String[] names = folder.list();
		for (String name : names == null ? new String[0] : names) {
			Matcher m = REVISION.matcher(name);
			if (m.matches() && new File(folder, name).isFile()) {
				newest = Math.max(newest, Integer.parseInt(m.group(1)));
			}
		}
		return newest;
	}

	private static int revisionOf(File file) {
		Matcher m = REVISION.matcher(file.getName());
		return m.matches() ? Integer.parseInt(m.group(1)) : 0;
	}

	/** Each folder under the repository that holds a revision is a project, by its path from the repository. */
	private static void collectProjects(File folder, String path, List<RemoteProject> projects) {
		if (!path.isEmpty() && newestRevision(folder) > 0) {
			projects.add(new RemoteProject(path));
		}
		File[] children = folder.listFiles(File::isDirectory);
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				collectProjects(child, path.isEmpty() ? child.getName() : path + "/" + child.getName(), projects);
			}
		}
	}

	private LoginAccount readAccount(File userFile) {
		if (!userFile.isFile()) {
			return null;
		}
		try {
			Element user = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(userFile).getDocumentElement();
			String name = actionService.getUserName() != null ? actionService.getUserName() : user.getAttribute("name");
			File repository = null;
			if (!user.getAttribute("repository").isEmpty()) {
				repository = new File(user.getAttribute("repository"));
				if (!repository.isAbsolute()) {
					repository = new File(userFile.getAbsoluteFile().getParentFile(), repository.getPath());
				}
			}
			if (user.getAttribute("host").isEmpty()) {
				return new LoginAccount(name, repository);
			}
			String serverType = user.getAttribute("serverType");
			return new ServerAccount(name, repository, user.hasAttribute("protocol") ? user.getAttribute("protocol") : null, user.getAttribute("host"),
					user.getAttribute("port"), serverType.isEmpty() ? null : ServerType.valueOf(serverType), "true".equals(user.getAttribute("browserLogin")));
		} catch (Exception e) {
			ErrorReporter.report(e);
			return null;
		}
	}

	/** Commits the workspace's copy as commit does, with the model as the open, loaded one (the IDE plug-ins' commit). */
	public TeamworkResult commit(RemoteProject project, ProjectModel model) {
		ProjectTree tree = new ProjectTree(this, project);
		tree.setModel(model);
		tree.setLoaded(true);
		TeamworkParameter parameter = new TeamworkParameter(3);
		parameter.setUpdateInfo(tree);
		return commit(project, parameter, new CommitOptions());
	}
}
