// Stand-in for the modelling core's context of the open project.
package core.project;

import app.project.Project2;
import core.model.ModelRepository;
import v.core.PluginRegistry;

public class ProjectContext {

	private final Project2 project;

	private ProjectContext(Project2 project) {
		this.project = project;
	}

	/** The context of the project the plug-in has open, or null when none is. */
	public static ProjectContext getInstance() {
		Project2 project = PluginRegistry.getProject();
		return project == null ? null : new ProjectContext(project);
	}

	public ModelRepository getModelRepository() {
		return project.getModelRepository();
	}
}
