// Stand-in for the modelling core's project launcher: the new project a tool opens its project file into.
package app.elements;

import app.diagram.Diagram;
import app.editor.DiagramElementModel;
import app.project.Project2;

public class ProjectLauncher {

	private final Project2 project = new Project2();

	/** The mode says how a desktop host would show the project; the stand-in shows nothing. */
	public ProjectLauncher(int mode) {
	}

	/** The launched project: new and empty until a project file is loaded into it. */
	public Project2 getLaunchedProject() {
		return project;
	}

	/** Whether the diagram's model is opened with the project; every one is by default. */
	public boolean acceptDiagram(Diagram diagram, DiagramElementModel model) {
		return true;
	}
}
