// Stand-in for the modelling core's diagram listener: what a UI (or a tool without one) is told about diagrams.
package app.ui;

import app.diagram.Diagram;

public interface DiagramListener {

	/** The diagram was closed; what was made to show it can be freed. */
	default void closeDiagram(Diagram diagram) {
	}
}
