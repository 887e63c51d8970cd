// Stand-in for the modelling core's diagram element factory: opens diagrams into element models and keeps the open ones.
package app.elements;

import java.util.LinkedHashMap;
import java.util.Map;

import app.diagram.Diagram;
import app.diagram.DiagramUtil;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;

public class DiagramElementFactory {

	private final Map<Diagram, DiagramElementModel> open = new LinkedHashMap<Diagram, DiagramElementModel>();

	/**
	 * Opens the diagram; a model opened inside a parent is of the container kind. An open model of
	 * the diagram is given again.
	 */
	public DiagramElementModel create(Diagram diagram, boolean editable, boolean locked, DiagramUtil parent) {
		DiagramElementModel model = open.get(diagram);
		if (model == null) {
			model = new DiagramElementModel(parent == null ? DiagramUtil.KIND_DIAGRAM : DiagramUtil.KIND_CONTAINER, locked);
			open.put(diagram, model);
		}
		return model;
	}

	public void release(Diagram diagram) {
		open.remove(diagram);
	}

	public PluginEditor createEditor() {
		return new PluginEditor();
	}
}
