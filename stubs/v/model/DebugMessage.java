// Stand-in for the modelling core's debug message: a text about a model element, of a type.
package v.model;

import core.model.ModelElement;

public class DebugMessage {

	private int type;
	private ModelElement element;
	private String text;

	public void setType(int type) {
		this.type = type;
	}

	public void setElement(ModelElement element) {
		this.element = element;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String toString() {
		return "Debug " + type + ": " + text + (element == null ? "" : " (" + element.getName() + ")");
	}
}
