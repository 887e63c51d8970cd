import java.util.Iterator;

import app.openapi.ProjectOpenApi;
import app.plugin.PluginRunner;
import app.project.Project2;
import core.model.ModelElement;
import platform.model.ModelContainer;

/**
 * The example plug-in: -pluginargs "MODEL_TYPE PROPERTY" prints each element of the model type
 * with its full name and the value of the property, then how many there are.
 */
public class PropertyReport implements PluginRunner.CommandLinePlugin {

	public void run(Project2 project, ProjectOpenApi projectOpenApi, String[] args) {
		if (args.length != 2) {
			System.out.println("PropertyReport needs two arguments: MODEL_TYPE PROPERTY");
			return;
		}
		// The report prints each match while it counts, so the count line comes last.
		System.out.println(args[0] + " elements: " + report(project.getModelRoot(), projectOpenApi, args[0], args[1]));
	}

	private int report(ModelContainer container, ProjectOpenApi projectOpenApi, String modelType, String property) {
		int count = 0;
		// Every child is taken to be a ModelElement, and each one is searched in turn.
		for (Iterator i = container.childIterator(); i.hasNext();) {
			ModelElement element = (ModelElement) i.next();
			if (element.getModelType().equals(modelType)) {
				System.out.println(projectOpenApi.getModelElementName(element, true) + " " + property + "=" + element.getModelPropertyAsString(property));
				count++;
			}
			// Recurses into every child, matched or not, so elements of the type are found at any
			// depth.
			count += report(element, projectOpenApi, modelType, property);
		}
		return count;
	}
}
