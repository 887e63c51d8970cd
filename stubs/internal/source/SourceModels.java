// Stand-in for the modelling core's IDE source models: the code of the IDE projects, kept in step with the UML model.
package internal.source;

import java.io.File;

import app.codesync.CodeSync;
import internal.plugin.ProjectManager;
import v.project.ProjectPathResolver;

public class SourceModels {

	private static final SourceModels INSTANCE = new SourceModels();

	public static SourceModels getInstance() {
		return INSTANCE;
	}

	/** The code of the current IDE project: the Java sources under its src folder. */
	public CodeSync getActiveModel() {
		return new CodeSync(new File(ProjectPathResolver.getInstance().getProjectLocation(ProjectManager.getInstance().getCurrentProject()), "src").getPath());
	}
}
