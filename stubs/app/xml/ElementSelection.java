// Stand-in for the modelling core's element selection: the given diagrams and the model elements shown on them.
package app.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import core.model.ModelElement;
import platform.model.ModelContainer;

public class ElementSelection {

	private final List<Diagram> diagrams;
	private final List<ModelElement> elements = new ArrayList<ModelElement>();
	private final ExportSettings settings;

	/**
	 * Selects the elements shown on the diagrams, each once, leaving out those whose owner is
	 * selected too (they are written inside it). With modelOnly the diagrams themselves are left out.
	 */
	public ElementSelection(Diagram[] diagrams, ExportSettings settings, boolean modelOnly) {
		this.diagrams = modelOnly ? new ArrayList<Diagram>() : Arrays.asList(diagrams);
		this.settings = settings;
		List<ModelElement> shown = new ArrayList<ModelElement>();
		for (Diagram diagram : diagrams) {
			for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
				ModelElement element = i.next().getModelElement();
				if (element != null && !shown.contains(element)) {
					shown.add(element);
				}
			}
		}
		for (ModelElement element : shown) {
			if (!hasSelectedOwner(element, shown)) {
				elements.add(element);
			}
		}
	}

	private static boolean hasSelectedOwner(ModelElement element, List<ModelElement> shown) {
		for (ModelContainer owner = element.getParent(); owner instanceof ModelElement; owner = ((ModelElement) owner).getParent()) {
			if (shown.contains(owner)) {
				return true;
			}
		}
		return false;
	}

	public List<Diagram> getDiagrams() {
		return diagrams;
	}

	public List<ModelElement> getElements() {
		return elements;
	}

	public ExportSettings getSettings() {
		return settings;
	}
}
