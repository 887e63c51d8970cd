// Stand-in for the modelling core's visibility kinds: the values a model element's visibility property takes.
package core.model;

public enum ModelVisibility {

	PUBLIC("public"), PROTECTED("protected"), PRIVATE("private"), PACKAGE("package");

	private final String value;

	ModelVisibility(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
