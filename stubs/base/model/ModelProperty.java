// Stand-in for the modelling core's model property: one named value of a model element.
package base.model;
import core.model.ModelElement;

public class ModelProperty {

	private final String name;
	private final String value;

	public ModelProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValueAsString() {
		return value;
	}

	private Object object;

	/** A property whose text names an element (a type) or holds a collection: the object is that. */
	public ModelProperty(String name, String value, Object object) {
		this(name, value);
		this.object = object;
	}

	public Object getValueAsObject() {
		return object != null ? object : value;
	}

	/** The element the property refers to, or null when it is plain text. */
	public ModelElement getMetaModelElementValue() {
		return object instanceof ModelElement ? (ModelElement) object : null;
	}

	public String getTextValue() {
		return value;
	}

	/** Whether the text is the value, or, for a collection of elements (stereotypes), one's name. */
	public boolean containsValue(String text) {
		if (object instanceof v.model.MetaModelElementCollection) {
			for (java.util.Iterator it = ((v.model.MetaModelElementCollection) object).metaModelElementIterator(); it.hasNext();) {
				if (text.equals(((ModelElement) it.next()).getName())) {
					return true;
				}
			}
			return false;
		}
		return text.equals(value);
	}

	/** A property of an owner element, as the core makes it: name, text, and the object it holds. */
	public ModelProperty(ModelElement owner, String name, String value, boolean readOnly, Object object) {
		this(name, value, object);
	}

	public ModelProperty(ModelElement owner, String name, String value, boolean readOnly, Object object, boolean html) {
		this(name, value, object);
	}
}
