// Stand-in for the modelling core's model controller in an IDE: holds the view of the UML model.
package core.arm;

import app.diagram.DiagramView;

public class ModelController {

	private static final ModelController INSTANCE = new ModelController();

	private final DiagramView diagramView = new DiagramView();

	public static ModelController getInstance() {
		return INSTANCE;
	}

	/** The view that shows the UML model in the IDE. */
	public DiagramView getDiagramView() {
		return diagramView;
	}
}
