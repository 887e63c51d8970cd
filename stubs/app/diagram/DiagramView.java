// Stand-in for the modelling core's diagram view: a window that shows a diagram.
package app.diagram;

import app.codesync.CodeSync;
import app.project.Project2;

public class DiagramView {

	private Project2 shownProject;

	/** Shows the project's model; update first brings it up to date with the code (the code is reversed into it) and saves it. */
	public void show(CodeSync code, Project2 project, boolean update) {
		if (update) {
			code.reverse(project);
			project.save(null);
		}
		shownProject = project;
	}

	/** Closes the view: it shows no project any more. */
	public void close() {
		shownProject = null;
	}

	/** Shows the model controller's open project as it is now: its file read again when it has changed. */
	public void refresh() {
		core.arm.ModelController.getInstance().getController().refresh();
	}
}
