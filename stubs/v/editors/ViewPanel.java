// Stand-in for the modelling core's view panel: a pane shown in an IDE view, closed or cleared when the model goes.
package v.editors;

import java.awt.Container;

public class ViewPanel {

	private final Container container;

	public ViewPanel(Container container) {
		this.container = container;
	}

	/** Takes the panel out of its view. */
	public void close() {
		container.removeAll();
		container.validate();
	}

	/** Empties the panel, which stays in its view. */
	public void clear() {
		container.removeAll();
	}
}
