// Stand-in for the modelling core's diagram manager: makes, opens and closes a project's diagrams for its listeners.
package v.diagram;

import java.util.ArrayList;
import java.util.List;

import app.diagram.Diagram;
import app.diagram.DiagramRegistry;
import app.diagram.ElementStrategy;
import app.editor.DiagramElementModel;
import app.ui.DiagramListener;
import app.ui.DiagramNotifier;
import v.cde.y;

/** Diagrams are opened and released through the strategy of the project's diagram registry. */
public class DiagramManager {

	private final DiagramRegistry registry;
	private final List<DiagramListener> listeners = new ArrayList<DiagramListener>();
	private DiagramNotifier notifier = new DiagramNotifier(new DiagramListener() {
	});

	public DiagramManager(DiagramRegistry registry) {
		this.registry = registry;
	}

	/** Every diagram of the project, in registry order. */
	public Diagram[] getDiagrams() {
		return registry.getDiagrams().toArray(new Diagram[0]);
	}

	public void setDiagramStrategy(ElementStrategy strategy) {
		registry.setStrategy(strategy);
	}

	public void addStrategyHolder(ElementStrategy strategy) {
		setDiagramStrategy(strategy);
	}

	public void addDiagramListener(DiagramListener listener) {
		listeners.add(listener);
	}

	/**
	 * Opens the diagram into the model the project's strategy makes, or without one the model the
	 * notifier's listener makes; Diagram.getUIModel gives it too.
	 */
	public DiagramElementModel openDiagram(Diagram diagram) {
		ElementStrategy strategy = registry.getStrategy();
		DiagramElementModel model = strategy == null ? notifier.open(diagram) : strategy.create(diagram);
		diagram.setUIModel(model);
		return model;
	}

	/** Releases the model through the strategy and tells each listener the diagram is closed. */
	public void closeDiagram(Diagram diagram, DiagramElementModel model) {
		ElementStrategy strategy = registry.getStrategy();
		if (strategy != null) {
			strategy.release(diagram, model);
		}
		for (DiagramListener listener : listeners) {
			listener.closeDiagram(diagram);
		}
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
}
