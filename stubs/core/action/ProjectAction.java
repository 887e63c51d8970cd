// Stand-in for the modelling core's action on the open project: enabled while a model is open; its controller does the project's commands.
package core.action;

import v.action.ModelAction;

public abstract class ProjectAction extends ModelAction {

	/** The controller of the open project. */
	public ProjectController getController() {
		return new ProjectController(getOpenProject());
	}
}
