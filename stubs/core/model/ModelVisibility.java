// Stand-in for the modelling core's visibility kinds, with the text the model stores.
package core.model;

public enum ModelVisibility {
	PUBLIC("public"), PROTECTED("protected"), PACKAGE("package"), PRIVATE("private");

	private final String value;

	ModelVisibility(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
