// Stand-in for the modelling core's model registry of an IDE integration: the opened model of each workspace project.
package v.integration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

import app.project.Project2;

public class ModelRegistry {

	private final Map<IProject, Project2> models = new HashMap<IProject, Project2>();

	public synchronized void register(IProject project, Project2 model) {
		models.put(project, model);
	}
}
