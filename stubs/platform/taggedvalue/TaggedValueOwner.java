// Stand-in for the modelling core's tagged value owner: the element (or profile) whose tagged values are collected.
package platform.taggedvalue;

import core.model.ModelElement;

public class TaggedValueOwner {

	private final ModelElement element;

	public TaggedValueOwner(ModelElement element) {
		this.element = element;
	}

	public ModelElement getElement() {
		return element;
	}
}
