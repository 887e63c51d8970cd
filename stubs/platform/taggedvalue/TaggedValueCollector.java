// Stand-in for the modelling core's tagged value collector: an element's tagged values in their defined order.
package platform.taggedvalue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.model.ModelProperty;
import core.model.ModelElement;
import platform.model.ProfiledElement;
import platform.model.TaggedValueContainer;

public class TaggedValueCollector {

	/** The owner's tagged values, in the order they were added. */
	public List collect(TaggedValueOwner owner) {
		List entries = new ArrayList();
		ModelElement element = owner.getElement();
		ModelProperty property = element == null ? null : element.getModelPropertyByName("taggedValues");
		if (property != null && property.getValueAsObject() instanceof TaggedValueContainer) {
			for (Iterator it = ((TaggedValueContainer) property.getValueAsObject()).childIterator(); it.hasNext();) {
				entries.add(new TaggedValueEntry((ModelElement) it.next()));
			}
		}
		return entries;
	}

	/** With a profile owner: the profile holds no definitions here, so the element's own order. */
	public List collect(TaggedValueOwner owner, ProfiledElement element) {
		return collect(owner.getElement() != null ? owner : new TaggedValueOwner(element));
	}
}
