// Stand-in for the modelling core's project reference: one referenced project file.
package v.reference;

import java.io.File;

import app.cli.CmdSupport;
import app.project.Project2;

public class ProjectReference {

	private final File file;

	public ProjectReference(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** The referenced project, read from its file; null when the file cannot be read. */
	public Project2 resolve(Project2 project) {
		return file.isFile() ? CmdSupport.openProject(file) : null;
	}
}
