// Stand-in for the core's XML element (plug-in files): a JDOM element.
package common.xml;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class ReverseElement {

	private final Element _element;

	ReverseElement(Element element) {
		_element = element;
	}

	public String getName() {
		return _element.getName();
	}

	/** The index-th child element of that name, or null when there are fewer. */
	public ReverseElement getChild(String name, int index) {
		List children = _element.getChildren(name);
		return index < children.size() ? new ReverseElement((Element) children.get(index)) : null;
	}

	public int countChildren(String name) {
		return _element.getChildren(name).size();
	}

	public ReverseElement addChild(String name) {
		Element child = new Element(name);
		_element.addContent(child);
		return new ReverseElement(child);
	}

	/** Null when the element has no such attribute. */
	public ReverseAttribute getAttribute(String name) {
		Attribute attribute = _element.getAttribute(name);
		return attribute == null ? null : new ReverseAttribute(attribute);
	}

	public void setAttribute(String name, String value) {
		_element.setAttribute(name, value);
	}
}
