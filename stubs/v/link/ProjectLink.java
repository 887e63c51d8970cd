// Stand-in for the modelling core's project link: a referenced project file.
package v.link;

import java.io.File;

import app.cli.CmdSupport;
import app.project.Project2;

public class ProjectLink {

	private final File file;

	public ProjectLink(File file) {
		this.file = file;
	}

	public boolean isExcluded() {
		return false;
	}

	/** The referenced project, read from its file (relative to the referring project's folder). */
	public Project2 resolveProject(Project2 from) {
		File target = file;
		if (!target.isAbsolute() && from.getProjectFile() != null) {
			target = new File(from.getProjectFile().getAbsoluteFile().getParentFile(), file.getPath());
		}
		return target.isFile() ? CmdSupport.openProject(target) : null;
	}
}
