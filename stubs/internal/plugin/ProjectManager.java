// Stand-in for the modelling core's IDE project manager: the IDE project the core works for and its UML project.
package internal.plugin;

import java.io.File;

import com.intellij.openapi.project.Project;

import app.project.Project2;
import v.ide.IdeController;
import v.project.ProjectPathResolver;
import v.session.SessionContext;

/** The UML project of an IDE project is the file NAME.vpp in the IDE project's folder. */
public class ProjectManager {

	private static final ProjectManager INSTANCE = new ProjectManager();

	private Project currentProject;

	protected ProjectManager() {
	}

	public static ProjectManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes the IDE project the current one: its UML project file is the start parameter, and a UML
	 * project already loaded (of the project before) gives way to it.
	 */
	public void attach(Project project) {
		currentProject = project;
		ProjectPathResolver paths = ProjectPathResolver.getInstance();
		SessionContext.getInstance().setStartParameter(new File(paths.getProjectLocation(project), paths.getProjectName(project) + ".vpp").getPath());
		if (IdeController.getInstance().isProjectLoaded()) {
			IdeController.getInstance().loadProject(SessionContext.getInstance().getStartParameter());
		}
	}

	/** The attached IDE project, or null. */
	public Project getCurrentProject() {
		return currentProject;
	}

	/** The UML project of the attached IDE project, loaded when it is not yet. */
	public Project2 getCurrentModel() {
		IdeController controller = IdeController.getInstance();
		if (!controller.isProjectLoaded()) {
			controller.loadProject(SessionContext.getInstance().getStartParameter());
		}
		return controller.getProject();
	}
}
