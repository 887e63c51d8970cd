// Stand-in for the modelling core's diagram element: a shape on a diagram that shows one model element.
package app.diagram;

import java.awt.Rectangle;

import core.model.ModelElement;

public class DiagramElement {

	private final ModelElement modelElement;
	private final Rectangle bounds;

	public DiagramElement(ModelElement modelElement, Rectangle bounds) {
		this.modelElement = modelElement;
		this.bounds = bounds;
	}

	public ModelElement getModelElement() {
		return modelElement;
	}

	public Rectangle getBounds() {
		return bounds;
	}
}
