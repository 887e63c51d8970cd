// Stand-in for the modelling core's tagged value entry: one tagged value in its defined order.
package platform.taggedvalue;

import core.model.ModelElement;

public class TaggedValueEntry {

	private final ModelElement taggedValue;

	public TaggedValueEntry(ModelElement taggedValue) {
		this.taggedValue = taggedValue;
	}

	public ModelElement getTaggedValue() {
		return taggedValue;
	}
}
