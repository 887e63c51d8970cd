// Stand-in for the modelling core's diagram view: a window that shows a diagram.
package app.diagram;

public class DiagramView {

	/** Shows the model controller's open project as it is now: its file read again when it has changed. */
	public void refresh() {
		core.arm.ModelController.getInstance().getController().refresh();
	}
}
