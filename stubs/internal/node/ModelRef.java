// Stand-in for the integration's model reference: an IDE project and the model kept for it.
package internal.node;

import org.openide.filesystems.FileObject;

import app.project.Project2;

public class ModelRef {

	private final FileObject project;
	private final Project2 model;

	public ModelRef(FileObject project, Project2 model) {
		this.project = project;
		this.model = model;
	}

	public FileObject getProject() {
		return project;
	}

	public Project2 getModel() {
		return model;
	}
}
