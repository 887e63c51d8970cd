// Stand-in for the modelling core's diagram type filter: hides the diagram types whose names do not hold the typed text (apart from app.diagram.DiagramFilter, the named filter of a diagram).
package core.ui.viewers;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import core.diagram.DiagramTreeNode;
import core.diagram.DiagramType;

public class DiagramFilter extends ViewerFilter {

	private String filterText = "";

	public void setFilterText(String text) {
		this.filterText = text == null ? "" : text.toLowerCase();
	}

	/** A type shows when its name holds the text, ignoring case; a category while one of its types shows. */
	public boolean select(Viewer viewer, Object parent, Object element) {
		if (element instanceof DiagramType) {
			return ((DiagramType) element).getName().toLowerCase().contains(filterText);
		}
		if (element instanceof DiagramTreeNode) {
			for (Object child : ((DiagramTreeNode) element).getChildren()) {
				if (select(viewer, element, child)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
