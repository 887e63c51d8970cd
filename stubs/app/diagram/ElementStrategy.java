// Stand-in for the modelling core's element strategy: how a diagram's element model is made and released.
package app.diagram;

import app.editor.DiagramElementModel;

public interface ElementStrategy {

	DiagramElementModel create(Diagram diagram);

	DiagramElementModel create(Diagram diagram, DiagramUtil parent);

	/** True when the model made for the diagram is kept for reuse. */
	boolean isIncluded(Diagram diagram, DiagramElementModel model);

	void release(Diagram diagram, DiagramElementModel model);
}
