// Stand-in for the modelling core's diagram manager: makes and opens a project's diagrams.
package v.diagram;

import app.diagram.Diagram;
import app.diagram.DiagramRegistry;
import app.ui.DiagramListener;
import app.ui.DiagramNotifier;
import v.cde.y;

public class DiagramManager {

	private final DiagramRegistry registry;
	private DiagramNotifier notifier = new DiagramNotifier(new DiagramListener() {
	});

	public DiagramManager(DiagramRegistry registry) {
		this.registry = registry;
	}

	/**
	 * A new diagram of that type (such as InteractionDiagram) in the registry folder of its kind
	 * ("Interaction Diagrams"), opened when asked; a command-line run has nothing to show it in.
	 */
	public Diagram createDiagram(String type, String name, boolean open, boolean show) {
		Diagram diagram = new Diagram(y.a(), type, name);
		registry.getFolder(type.replaceAll("Diagram$", "") + " Diagrams").addDiagram(diagram);
		if (open) {
			openDiagram(diagram);
		}
		return diagram;
	}

	public void setDiagramNotifier(DiagramNotifier notifier) {
		this.notifier = notifier;
	}

	/** Opens the diagram into the model the notifier's listener makes; Diagram.getUIModel gives it. */
	public void openDiagram(Diagram diagram) {
		diagram.setUIModel(notifier.open(diagram));
	}
}
