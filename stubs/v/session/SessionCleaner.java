// Stand-in for the modelling core's session cleaner: frees what the session opened before the IDE exits.
package v.session;

import app.diagram.Diagram;
import app.project.Project2;
import v.ide.IdeController;

public class SessionCleaner {

	/** Closes the loaded project's open diagrams. */
	public static void cleanUp() {
		Project2 project = IdeController.getInstance().getProject();
		if (project != null) {
			for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
				if (diagram.getUIModel() != null) {
					project.getDiagramManager().closeDiagram(diagram, diagram.getUIModel());
				}
			}
		}
	}
}
