// Stand-in for the modelling core's diagram folder: a named group of diagrams in the registry.
package app.diagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiagramFolder {

	private final String name;
	private final List<Diagram> diagrams = new ArrayList<Diagram>();

	public DiagramFolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Iterator getDiagrams() {
		return diagrams.iterator();
	}

	public void addDiagram(Diagram diagram) {
		diagrams.add(diagram);
		diagram.setFolder(this);
	}

	/** The diagram of that name in this folder, or null. */
	public Diagram getDiagram(String name) {
		for (Diagram diagram : diagrams) {
			if (diagram.getName().equals(name)) {
				return diagram;
			}
		}
		return null;
	}
}
