// Stand-in for the modelling core's model actions: open the current IDE project's model, update it from Java code, commit and update it on the team server.
package core.arm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;

import app.codesync.CodeSync;
import core.binding.ModelBinder;
import core.integration.SyncManager;
import core.model.ProjectModel;
import core.project.ProjectHolder;
import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.teamwork.TeamworkService;
import core.teamwork.UpdateOptions;
import v.twkresult.TeamworkResult;

/**
 * An update reads the Java files into the model of their IDE project (which becomes the current one)
 * as InstantReverse does, updating the elements already there. The team server project of an IDE
 * project is the one at the IDE project's name; its copy in the sync manager's workspace is then the
 * model. A failure throws, with the reason as its message.
 */
public class ModelActions {

	private final IntegrationController controller;

	ModelActions(IntegrationController controller) {
		this.controller = controller;
	}

	/** Opens the model of the sync manager's current project, unless it is the one open; nothing without a current project. */
	public void ensureOpened() {
		IJavaProject current = SyncManager.getInstance().getCurrentProject();
		if (current != null) {
			File file = SyncManager.getInstance().getModelFile(current);
			if (!controller.isOpen() || !file.equals(controller.getProject().getProjectFile())) {
				controller.open(file);
			}
		}
	}

	/** Reads every Java file of the project's folder into its model; save writes the model after. The holder is AppContext's, which the sync manager sets. */
	public void updateModelFromProject(IJavaProject project, ProjectHolder holder, boolean save) {
		reverse(project, Collections.singleton(location(project.getProject())), save);
	}

	/** Reads the files of the types (IType) into the model of their project. */
	public void updateModelFromTypes(Object[] types, ProjectHolder holder, boolean save) {
		Set<File> files = new LinkedHashSet<File>();
		for (Object type : types) {
			ICompilationUnit unit = ((IType) type).getCompilationUnit();
			if (unit != null) {
				files.add(location(unit.getResource()));
			}
		}
		reverse(((IJavaElement) types[0]).getJavaProject(), files, save);
	}

	/** Reads the Java files of the packages (IPackageFragment) into the model of their project; not those of their sub-packages. */
	public void updateModelFromPackages(Object[] packages, ProjectHolder holder, boolean save) {
		Set<File> files = new LinkedHashSet<File>();
		for (Object pkg : packages) {
			File[] list = location(((IJavaElement) pkg).getResource()).listFiles((dir, name) -> name.endsWith(".java"));
			for (File file : list == null ? new File[0] : list) {
				files.add(file);
			}
		}
		reverse(((IJavaElement) packages[0]).getJavaProject(), files, save);
	}

	/** Brings the server's project of the binder's active element into the workspace and opens it as the model of that IDE project. */
	public void openTeamworkProject() {
		IJavaProject project = ModelBinder.getInstance().getActiveElement().getJavaProject();
		checkOut(project);
		SyncManager.getInstance().open(project);
	}

	/** Saves the open model and commits it as the next revision of its server project. */
	public void commitProject() {
		IJavaProject project = SyncManager.getInstance().getCurrentProject();
		controller.save();
		TeamworkService service = SyncManager.getInstance().getTeamworkService(controller.getProject());
		try {
			RemoteProject remote = findProject(service, project);
			check(service.commit(remote, new ProjectModel(controller.getProject().getProjectFile().getAbsolutePath())));
		} finally {
			service.getConnection().close();
		}
		// the copy is now the new revision's file
		ensureOpened();
	}

	/** Brings the newest revision of the open model's server project into the workspace and opens it. */
	public void updateProject() {
		checkOut(SyncManager.getInstance().getCurrentProject());
		ensureOpened();
	}

	/** Brings the newest revision of the project's server project into the workspace. */
	private void checkOut(IJavaProject project) {
		TeamworkService service = SyncManager.getInstance().getTeamworkService(controller.getProject());
		try {
			check(service.updateProject(findProject(service, project), null, new UpdateMonitor(), new UpdateOptions(3)));
		} finally {
			service.getConnection().close();
		}
	}

	private void reverse(IJavaProject project, Set<File> paths, boolean save) {
		SyncManager.getInstance().open(project);
		ModelBinder.getInstance().setBusy(project, true);
		try {
			CodeSync.reverse(new ArrayList<File>(paths), controller.getProject());
			if (save) {
				controller.save();
			}
		} finally {
			ModelBinder.getInstance().setBusy(project, false);
		}
	}

	private static File location(IResource resource) {
		return resource.getLocation().toFile();
	}

	private static RemoteProject findProject(TeamworkService service, IJavaProject project) {
		if (!service.login(service.getLoginAccount(), null).isSuccess()) {
			throw new IllegalStateException("Login failed");
		}
		RemoteProject remote = service.findProject(project.getElementName());
		if (remote == null) {
			throw new IllegalStateException("Not teamwork project.");
		}
		return remote;
	}

	private static void check(TeamworkResult result) {
		if (!result.isSuccessful()) {
			throw new IllegalStateException(result.getMessage() != null ? result.getMessage() : result.getErrorMessage());
		}
	}
}
