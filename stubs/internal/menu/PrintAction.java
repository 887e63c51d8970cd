// Stand-in for the integration's Print: prints the current model's diagrams, a page each, as XmlOutput draws them.
package internal.menu;

import app.diagram.Diagram;
import core.action.ProjectController;

public class PrintAction extends ModelMenuAction {

	public PrintAction() {
		super("Print...");
	}

	protected void perform() throws Exception {
		ProjectController.print(model().getDiagramRegistry().getDiagrams().toArray(new Diagram[0]));
	}
}
