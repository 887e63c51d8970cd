// Stand-in for the modelling core's sync manager: which IDE project the model works for, where each project's model file is, and syncing a project into it.
package core.integration;

import java.io.File;

import org.eclipse.jdt.core.IJavaProject;

import app.project.Project2;
import com.vp.cmd.TWKActionServiceCommandLineImpl;
import core.arm.ModelController;
import core.context.AppContext;
import core.diagnostics.ErrorReporter;
import core.remote.RemoteProject;
import core.teamwork.TeamworkService;
import core.workspace.Workspace;
import internal.arm.MetadataLocator;

/**
 * The models live in the folder vpuml of the IDE's metadata (MetadataLocator), one file a project,
 * PROJECT.vpp. That folder is the team workspace too (its teamworkUser.xml names the account and the
 * repository, as for the command-line team tools): a project checked out from the server has its
 * copy there, teamwork_client/projects/PROJECT/REVISION.vpp, which is then its model. Work runs at
 * once in the calling thread.
 */
public class SyncManager {

	private static final SyncManager INSTANCE = new SyncManager();

	private IJavaProject currentProject;

	public static SyncManager getInstance() {
		return INSTANCE;
	}

	/** The project the model works for, or null. */
	public IJavaProject getCurrentProject() {
		return currentProject;
	}

	public boolean hasModel(IJavaProject project) {
		return getModelFile(project).isFile();
	}

	/** A project that exists and is open can be synced. */
	public boolean isSyncable(IJavaProject project) {
		return project.exists() && project.getProject().isOpen();
	}

	/** Makes the project the current one and opens its model. */
	public void open(IJavaProject project) {
		prepareProject(project, new Callback() {
		});
		ModelController.getInstance().getModelActions().ensureOpened();
	}

	/** Opens the project's model and updates it from the project's Java files; the callback hears whether that worked. */
	public void sync(IJavaProject project, Callback callback) {
		boolean success = false;
		try {
			ModelController.getInstance().getModelActions().updateModelFromProject(project, AppContext.getInstance().getProjectHolder(), true);
			success = true;
		} catch (RuntimeException e) {
			ErrorReporter.report(e);
		}
		callback.onComplete(success);
	}

	/**
	 * Makes the project the current one (and the holder's), its model file made as an empty project
	 * when it has none, then calls back. Work runs at once, so none is cut short: forced is false.
	 */
	public void prepareProject(IJavaProject project, Callback callback) {
		currentProject = project;
		AppContext.getInstance().getProjectHolder().setProject(project);
		File file = getModelFile(project);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			new Project2().saveAs(file, null);
		}
		callback.onFinished(false);
	}

	/** The project's model: its team copy when it has one, else PROJECT.vpp in the models folder. */
	public File getModelFile(IJavaProject project) {
		File copy = getTeamworkService(null).getLocalProjectFile(new RemoteProject(project.getElementName()));
		return copy != null ? copy : new File(getFolder(), project.getElementName() + ".vpp");
	}

	/** The team service on the models folder as workspace; the context (the open project, or none) keeps the session valid while open. */
	public TeamworkService getTeamworkService(Project2 context) {
		Workspace.open(getFolder().getPath());
		TeamworkService service = new TeamworkService();
		service.setActionService(new TWKActionServiceCommandLineImpl(context != null ? context : new Project2()));
		return service;
	}

	private static File getFolder() {
		return new File(MetadataLocator.getMetadataPath(), "vpuml");
	}
}
