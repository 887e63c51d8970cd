// Stand-in for the modelling core's project references: the projects whose models a project references.
package v.reference;

import java.io.File;
import java.util.List;

public class ProjectReferences {

	private final List<File> files;

	public ProjectReferences(List<File> files) {
		this.files = files;
	}

	public ProjectReference[] toArray() {
		ProjectReference[] references = new ProjectReference[files.size()];
		for (int i = 0; i < references.length; i++) {
			references[i] = new ProjectReference(files.get(i));
		}
		return references;
	}
}
