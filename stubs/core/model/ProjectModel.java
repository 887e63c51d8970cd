// Stand-in for the modelling core's project model: the root that owns a project's elements and its diagrams.
package core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.diagram.DiagramRegistry;
import common.model.AbstractModelElement;
import platform.model.ModelContainer;

public class ProjectModel implements ModelContainer {

	private final List<ModelElement> elements = new ArrayList<ModelElement>();
	private final DiagramRegistry diagramRegistry = new DiagramRegistry();

	public String getModelType() {
		return "Project";
	}

	public Iterator childIterator() {
		return elements.iterator();
	}

	public Iterator childIterator(String modelType) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (ModelElement element : elements) {
			if (element.getModelType().equals(modelType)) {
				list.add(element);
			}
		}
		return list.iterator();
	}

	public boolean addChild(ModelElement child) {
		elements.add(child);
		((AbstractModelElement) child).r_setParent(this);
		return true;
	}

	public ModelElement getChildByName(String modelType, String name) {
		for (ModelElement element : elements) {
			if (element.getModelType().equals(modelType) && name != null && name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	public DiagramRegistry getDiagramRegistry() {
		return diagramRegistry;
	}
}
