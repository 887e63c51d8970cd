// Stand-in for the modelling core's model namer: the names of elements and diagrams as a UI shows them, and links to them.
package app.naming;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.project.Project2;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.validation.ValidationResult;

public class ModelNamer {

	/** The element's name; the full name puts the names of its owning elements before it, joined by "::". */
	public static String getModelElementName(ModelElement modelElement, boolean isFullName) {
		String name = modelElement.getName() == null ? "" : modelElement.getName();
		ModelContainer parent = modelElement.getParent();
		if (isFullName && parent instanceof ModelElement) {
			return getModelElementName((ModelElement) parent, true) + "::" + name;
		}
		return name;
	}

	/** The diagram's name; the full name puts its folder's name before it, joined by "/". */
	public static String getDiagramName(Diagram diagram, boolean isFullName) {
		if (isFullName && diagram.getFolder() != null) {
			return diagram.getFolder().getName() + "/" + diagram.getName();
		}
		return diagram.getName();
	}

	/** The name of the element the shape shows. */
	public static String getDiagramElementName(DiagramElement diagramElement, boolean isFullName) {
		ModelElement element = diagramElement.getModelElement();
		return element == null ? "" : getModelElementName(element, isFullName);
	}

	/**
	 * Opens what the link names in the project: a diagram by id or full name. There is no UI to show
	 * it in, so only a link that names nothing in the project changes the result (to invalid).
	 */
	public static void openLink(Project2 project, String link, ValidationResult result) {
		for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
			if (link.equals(diagram.getId()) || link.equals(getDiagramName(diagram, true))) {
				return;
			}
		}
		result.addError("No diagram " + link + " in the project.");
	}
}
