// Stand-in for the modelling core's IDE project paths: an IDE project's folder and name.
package v.project;

import java.io.File;

import com.intellij.openapi.project.Project;

public class ProjectPathResolver {

	private static final ProjectPathResolver INSTANCE = new ProjectPathResolver();

	public static ProjectPathResolver getInstance() {
		return INSTANCE;
	}

	/** The project's base folder. */
	public File getProjectLocation(Project project) {
		return new File(project.getBasePath());
	}

	public String getProjectName(Project project) {
		return project.getName();
	}
}
