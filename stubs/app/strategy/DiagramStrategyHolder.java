// Stand-in for the modelling core's strategy holder: hands a tool's diagram strategy to the registry.
package app.strategy;

import app.diagram.Diagram;
import app.diagram.DiagramUtil;
import app.diagram.ElementStrategy;
import app.editor.DiagramElementModel;

public class DiagramStrategyHolder implements ElementStrategy {

	private final DiagramStrategy strategy;

	public DiagramStrategyHolder(DiagramStrategy strategy) {
		this.strategy = strategy;
	}

	public DiagramElementModel create(Diagram diagram) {
		return strategy.create(diagram);
	}

	public DiagramElementModel create(Diagram diagram, DiagramUtil parent) {
		return strategy.create(diagram, parent);
	}

	public boolean isIncluded(Diagram diagram, DiagramElementModel model) {
		return strategy.isIncluded(diagram, model);
	}

	public void release(Diagram diagram, DiagramElementModel model) {
		strategy.release(diagram, model);
	}
}
