// Stand-in for the modelling core's model element collection: the elements a collection property holds.
package v.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetaModelElementCollection {

	private final List elements;

	public MetaModelElementCollection(List elements) {
		this.elements = new ArrayList(elements);
	}

	public Iterator metaModelElementIterator() {
		return elements.iterator();
	}

	public Iterator childIterator() {
		return metaModelElementIterator();
	}

	public int childrenCount() {
		return elements.size();
	}
}
