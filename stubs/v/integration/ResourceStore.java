// Stand-in for the modelling core's resource store of an IDE integration: where a workspace project keeps its model and diagram files.
package v.integration;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class ResourceStore {

	/** The folder name, at the project's root, of its model file and diagram files. */
	public static final String FOLDER = "diagrams";

	public IFolder getProjectFolder(IProject project) {
		return project.getFolder(FOLDER);
	}
}
