// Stand-in for the modelling core's project model: the root that owns a project's elements and its diagrams.
package core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.diagram.Diagram;
import app.diagram.DiagramRegistry;
import app.model.MetaModelElement;
import common.model.AbstractModelElement;
import platform.model.ModelContainer;
import app.project.Project2;

public class ProjectModel implements ModelContainer {

	/** Keeps the top-level elements in order; their owner is set to this model. */
	private final MetaModelElement elements = new MetaModelElement("Project", null, null);
	private final DiagramRegistry diagramRegistry = new DiagramRegistry();

	public String getModelType() {
		return elements.getModelType();
	}

	public Iterator childIterator() {
		return elements.childIterator();
	}

	public Iterator childIterator(String modelType) {
		return elements.childIterator(modelType);
	}

	public boolean addChild(ModelElement child) {
		elements.addChild(child);
		((AbstractModelElement) child).r_setParent(this);
		return true;
	}

	public ModelElement getChildByName(String modelType, String name) {
		return elements.getChildByName(modelType, name);
	}

	public DiagramRegistry getDiagramRegistry() {
		return diagramRegistry;
	}

	/** The diagrams of the given type, in registry order. */
	public List<Diagram> getDiagramsByType(String type) {
		List<Diagram> list = new ArrayList<Diagram>();
		for (Diagram diagram : diagramRegistry.getDiagrams()) {
			if (diagram.getType().equals(type)) {
				list.add(diagram);
			}
		}
		return list;
	}

	private String path;

	/** A model that belongs to a project. */
	public ProjectModel() {
	}

	/** A model to be read from the project file at path (core.teamwork.ProjectFileHandler reads it). */
	public ProjectModel(String path) {
		this.path = path;
	}

	/** The project file this model is read from; null for the model of a project. */
	public String getPath() {
		return path;
	}

	public ModelElement[] toChildrenArray() {
		return elements.toChildrenArray();
	}

	private Project2 project;

	/** The project this model belongs to. */
	public Project2 getProject() {
		return project;
	}

	public void setProject(Project2 project) {
		this.project = project;
	}
}
