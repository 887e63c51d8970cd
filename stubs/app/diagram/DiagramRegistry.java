// Stand-in for the modelling core's diagram registry: the project's diagram folders and the strategy that opens diagrams.
package app.diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DiagramRegistry {

	private final List<DiagramFolder> folders = new ArrayList<DiagramFolder>();
	private ElementStrategy strategy;

	/** The folders, in the order they were made. */
	public Iterator iterator() {
		return folders.iterator();
	}

	/** The folder of that name, made when absent. */
	public DiagramFolder getFolder(String name) {
		for (DiagramFolder folder : folders) {
			if (folder.getName().equals(name)) {
				return folder;
			}
		}
		DiagramFolder folder = new DiagramFolder(name);
		folders.add(folder);
		return folder;
	}

	/** Every diagram of every folder, in registry order. */
	public List<Diagram> getDiagrams() {
		List<Diagram> list = new ArrayList<Diagram>();
		for (DiagramFolder folder : folders) {
			for (Iterator i = folder.getDiagrams(); i.hasNext();) {
				list.add((Diagram) i.next());
			}
		}
		return list;
	}

	public void setStrategy(ElementStrategy strategy) {
		this.strategy = strategy;
	}

	public ElementStrategy getStrategy() {
		return strategy;
	}

	/** The first diagram, in registry order, with a shape of one of the elements; null when none has. */
	public Diagram findShowing(Collection<?> elements) {
		for (Diagram diagram : getDiagrams()) {
			for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
				if (elements.contains(i.next().getModelElement())) {
					return diagram;
				}
			}
		}
		return null;
	}
}
