// Stand-in for the modelling core's teamwork actions of an IDE integration: commit and update of a workspace project's model on the team server.
package shared.teamwork;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IProject;

import com.vp.cmd.TWKActionServiceCommandLineImpl;
import com.vp.vpsde.ec.VPSDEECPlugin;

import app.project.Project2;
import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.teamwork.TeamworkService;
import core.teamwork.UpdateOptions;
import core.workspace.Workspace;
import internal.arm.MetadataLocator;
import v.twkresult.TeamworkResult;

/**
 * The team workspace is the folder vpsde in the core's metadata folder (its teamworkUser.xml names
 * the account and the repository); the server project of a workspace project is the one of its name.
 * A commit saves the model and stores it as the server project's next revision; an update brings
 * the newest revision in as the model and opens it again. A failure is told through the dialog
 * service.
 */
public class DiagramActions {

	private boolean initialized;
	private IProject project;

	/** Readies the actions at start-up. */
	public void init() {
		initialized = true;
	}

	/** The workspace project the next command acts on. */
	public void setProject(IProject project) {
		this.project = project;
	}

	/** Forgets the project of the last command. */
	public void reset() {
		project = null;
	}

	/** Acts on the project, whose model is opened first unless it is the open one. */
	public void runForProject(IProject project) {
		setProject(project);
		VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
		if (!project.equals(plugin.getModelController().getEclipseProject())) {
			plugin.openModel(project);
		}
	}

	/** Whether the target (a workspace project or a model file's path) is a team project: the team workspace has its copy. */
	public boolean canCommit(Object target) {
		String name = target instanceof IProject ? ((IProject) target).getName()
				: target == null ? null : new File(target.toString()).getName().replaceFirst("\\.vpp$", "");
		return name != null && service().hasLocalProjectFile(new RemoteProject(name));
	}

	public boolean canUpdate(Object target) {
		return canCommit(target);
	}

	public void finishCommit() {
		commit();
	}

	public void finishUpdate() {
		update();
	}

	/** Saves the project's open model and commits it as the next revision of its server project; stops when its model cannot be opened. */
	public void commit() {
		Project2 model = model();
		if (model == null) {
			fail("Commit", new IOException("The model of " + project.getName() + " is not open."));
			return;
		}
		TeamworkService service = service();
		try {
			RemoteProject remote = login(service);
			File copy = service.getLocalProjectFile(remote);
			if (copy == null) {
				throw new IOException("Project " + remote.getPath() + " is not in the team workspace; update it first.");
			}
			if (!model.save(null)) {
				throw new IOException("Cannot save " + model.getProjectFile());
			}
			Files.copy(model.getProjectFile().toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			check(service.commit(remote, model.getModelRoot()));
		} catch (IOException e) {
			fail("Commit", e);
		} finally {
			service.getConnection().close();
		}
	}

	/** Brings the newest revision of the project's server project in as its model, and opens it. */
	public void update() {
		TeamworkService service = service();
		try {
			RemoteProject remote = login(service);
			check(service.updateProject(remote, null, new UpdateMonitor(), new UpdateOptions(3)));
			replaceModel(service.getLocalProjectFile(remote));
		} catch (IOException e) {
			fail("Update", e);
		} finally {
			service.getConnection().close();
		}
	}

	/** Takes back the model's changes since the last commit or update: the team workspace's copy is the model again. */
	public void revert() {
		TeamworkService service = service();
		try {
			File copy = service.getLocalProjectFile(new RemoteProject(project.getName()));
			if (copy == null) {
				throw new IOException("Project " + project.getName() + " is not in the team workspace.");
			}
			replaceModel(copy);
		} catch (IOException e) {
			fail("Revert", e);
		}
	}

	public void branch() {
		unsupported("Branch");
	}

	public void merge() {
		unsupported("Merge");
	}

	public void switchProject() {
		unsupported("Switch");
	}

	public void tag() {
		unsupported("Tag");
	}

	/** Logs in, so the client can list the server's projects. */
	public void prepareClient() {
		TeamworkService service = service();
		if (!service.login(service.getLoginAccount(), null).isSuccess()) {
			fail("Teamwork Client", new IOException("Login failed."));
		}
	}

	/** Lists the server's projects, the project's own marked. */
	public void openClient(IProject project) {
		TeamworkService service = service();
		StringBuilder list = new StringBuilder();
		if (service.login(service.getLoginAccount(), null).isSuccess()) {
			for (RemoteProject remote : service.getProjects()) {
				list.append(remote.getPath().equals(project.getName()) ? "* " : "  ").append(remote.getPath()).append('\n');
			}
		}
		VPSDEECPlugin.getInstance().getDialogService().showMessage("Teamwork Client", list.length() == 0 ? "No projects." : list.toString(), 0, 0);
		service.getConnection().close();
	}

	/** Brings the server project of the workspace project's name in as its model and opens it. */
	public void openProject(IProject project) {
		setProject(project);
		update();
	}

	private void replaceModel(File revision) throws IOException {
		VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
		File model = plugin.getModelController().getModelFile(project, true).getLocation().toFile();
		if (project.equals(plugin.getModelController().getEclipseProject())) {
			plugin.closeModelIfSafe(true);
		}
		Files.copy(revision.toPath(), model.toPath(), StandardCopyOption.REPLACE_EXISTING);
		plugin.openModel(project);
	}

	/** The project's model, opened first unless it is the open one; null when another project's stays open. */
	private Project2 model() {
		VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
		if (!project.equals(plugin.getModelController().getEclipseProject())) {
			plugin.openModel(project);
		}
		return project.equals(plugin.getModelController().getEclipseProject()) ? plugin.getModelController().getProject() : null;
	}

	private RemoteProject login(TeamworkService service) throws IOException {
		if (!service.login(service.getLoginAccount(), null).isSuccess()) {
			throw new IOException("Login failed.");
		}
		RemoteProject remote = service.findProject(project.getName());
		if (remote == null) {
			throw new IOException("Project " + project.getName() + " is not on the team server.");
		}
		return remote;
	}

	private static TeamworkService service() {
		Workspace.open(new File(MetadataLocator.getMetadataPath(), "vpsde").getPath());
		TeamworkService service = new TeamworkService();
		Project2 open = VPSDEECPlugin.getInstance() == null ? null : VPSDEECPlugin.getInstance().getModelController().getProject();
		service.setActionService(new TWKActionServiceCommandLineImpl(open != null ? open : new Project2()));
		return service;
	}

	private static void check(TeamworkResult result) throws IOException {
		if (!result.isSuccessful()) {
			String message = result.getMessage() != null ? result.getMessage() : result.getErrorMessage();
			throw new IOException(message == null ? "The team server refused." : message);
		}
	}

	private static void unsupported(String command) {
		VPSDEECPlugin.getInstance().getDialogService().showMessage(command, command + " is not supported by the team server.", 0, 0);
	}

	private static void fail(String command, IOException e) {
		VPSDEECPlugin.getInstance().getDialogService().showError(command, e.getMessage(), 0, 0);
	}
}
