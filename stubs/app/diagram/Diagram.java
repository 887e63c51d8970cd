// Stand-in for the modelling core's diagram: a typed, named diagram and the shapes on it.
package app.diagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.editor.DiagramElementModel;

public class Diagram {

	private final String id;
	private final String type;
	private final String name;
	private final List<DiagramElement> shapes = new ArrayList<DiagramElement>();
	private DiagramFolder folder;

	public Diagram(String id, String type, String name) {
		this.id = id;
		this.type = type;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	/** The diagram type, such as ClassDiagram. */
	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public DiagramFolder getFolder() {
		return folder;
	}

	void setFolder(DiagramFolder folder) {
		this.folder = folder;
	}

	public void addShape(DiagramElement shape) {
		shapes.add(shape);
	}

	public Iterator<DiagramElement> shapeIterator() {
		return shapes.iterator();
	}

	public void clearShapes() {
		shapes.clear();
	}

	/** A diagram of the type, as its own class where the type has one (a business process diagram). */
	public static Diagram create(String id, String type, String name) {
		if (v.diagram.ReportDiagram.TYPE.equals(type)) {
			return new v.diagram.ReportDiagram(id, name);
		}
		return v.diagram.BpmnDiagram.TYPE.equals(type) ? new v.diagram.BpmnDiagram(id, name) : new Diagram(id, type, name);
	}

	private DiagramElementModel uiModel;

	/** The model the diagram is open in, or null while it is not open. */
	public DiagramElementModel getUIModel() {
		return uiModel;
	}

	public void setUIModel(DiagramElementModel uiModel) {
		this.uiModel = uiModel;
		uiModel.setDiagram(this);
	}
}
