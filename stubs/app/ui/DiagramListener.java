// Stand-in for the modelling core's diagram listener: what the core asks and tells the user interface (or a tool without one) about diagrams.
package app.ui;

import app.diagram.Diagram;
import app.editor.DiagramElementModel;
import app.elements.DiagramElementFactory;

/** Each method has the plain answer of a run without a user interface; a listener overrides what it does otherwise. */
public interface DiagramListener {

	/** The model a diagram opens into: an editable, unlocked one from the factory. */
	default DiagramElementModel createDiagramModel(Diagram diagram) {
		return new DiagramElementFactory().create(diagram, true, false, null);
	}

	/** Told once the diagram is open. */
	default void diagramOpened(Diagram diagram) {
	}

	/** The diagram was closed; what was made to show it can be freed. */
	default void closeDiagram(Diagram diagram) {
	}
}
