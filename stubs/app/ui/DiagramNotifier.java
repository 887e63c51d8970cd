// Stand-in for the modelling core's diagram notifier: hands the diagram manager's events on to a diagram listener.
package app.ui;

import app.diagram.Diagram;
import app.editor.DiagramElementModel;

public class DiagramNotifier {

	private final DiagramListener listener;

	public DiagramNotifier(DiagramListener listener) {
		this.listener = listener;
	}

	/** The model the listener opens the diagram into; the listener is told it is open. */
	public DiagramElementModel open(Diagram diagram) {
		DiagramElementModel model = listener.createDiagramModel(diagram);
		listener.diagramOpened(diagram);
		return model;
	}
}
