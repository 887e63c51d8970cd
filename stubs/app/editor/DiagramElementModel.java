// Stand-in for the modelling core's diagram element model: an opened diagram, as made by DiagramElementFactory.
package app.editor;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import core.model.ModelElement;

public class DiagramElementModel {

	private final int kind;
	private final boolean locked;

	public DiagramElementModel(int kind, boolean locked) {
		this.kind = kind;
		this.locked = locked;
	}

	/** One of the DiagramUtil kinds. */
	public int getKind() {
		return kind;
	}

	public boolean isLocked() {
		return locked;
	}

	/** The stand-in's model holds no drawing resources, so there is nothing to free. */
	public void dispose() {
	}

	private Diagram diagram;

	/** The diagram this model has open. */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Puts the shapes of elements in a row, left to right in diagram order, and the shapes of
	 * relationships one under the other below them, in order, each from its from-shape to its
	 * to-shape (a relationship of an element to itself gets a short loop).
	 */
	public void layout() {
		Map<ModelElement, Rectangle> boxes = new HashMap<ModelElement, Rectangle>();
		int x = 20;
		int y = 80;
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			DiagramElement shape = i.next();
			MetaModelElement element = (MetaModelElement) shape.getModelElement();
			if (element.getFromModelElement() == null && element.getToModelElement() == null) {
				int width = Math.max(100, (element.getName() == null ? 0 : element.getName().length()) * 7 + 20);
				shape.getBounds().setBounds(x, 20, width, 40);
				boxes.put(element, shape.getBounds());
				x += width + 40;
			}
		}
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			DiagramElement shape = i.next();
			MetaModelElement element = (MetaModelElement) shape.getModelElement();
			Rectangle from = boxes.get(element.getFromModelElement());
			Rectangle to = boxes.get(element.getToModelElement());
			if (from != null && to != null) {
				int left = (int) Math.min(from.getCenterX(), to.getCenterX());
				shape.getBounds().setBounds(left, y, Math.max(30, (int) Math.abs(to.getCenterX() - from.getCenterX())), 0);
				y += 30;
			}
		}
	}
}
