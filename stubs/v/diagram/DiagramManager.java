// Stand-in for the modelling core's diagram manager: opens and closes a project's diagrams for its listeners.
package v.diagram;

import java.util.ArrayList;
import java.util.List;

import app.diagram.Diagram;
import app.diagram.DiagramRegistry;
import app.diagram.ElementStrategy;
import app.editor.DiagramElementModel;
import app.ui.DiagramListener;

/** Diagrams are opened and released through the strategy of the project's diagram registry. */
public class DiagramManager {

	private final DiagramRegistry registry;
	private final List<DiagramListener> listeners = new ArrayList<DiagramListener>();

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

	/** The diagram's element model, made by the strategy; null when the project has no strategy. */
	public DiagramElementModel openDiagram(Diagram diagram) {
		ElementStrategy strategy = registry.getStrategy();
		return strategy == null ? null : strategy.create(diagram);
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
}
