// Stand-in for the modelling core's model controller of the UML integrations: the one modelling window, its model actions and its diagram view.
package core.arm;

import app.diagram.DiagramView;

public class ModelController {

	private static final ModelController INSTANCE = new ModelController();

	private final IntegrationController controller = new IntegrationController();
	private final ModelActions modelActions = new ModelActions(controller);
	private final DiagramView diagramView = new DiagramView();

	public static ModelController getInstance() {
		return INSTANCE;
	}

	/** The modelling window and the project it has open. */
	public IntegrationController getController() {
		return controller;
	}

	/** The commands on the open project: open, update from code, team commit and update. */
	public ModelActions getModelActions() {
		return modelActions;
	}

	public DiagramView getDiagramView() {
		return diagramView;
	}
}
