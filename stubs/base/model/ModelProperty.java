// Stand-in for the modelling core's model property: one named value of a model element.
package base.model;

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
}
