// Stand-in for IntelliJ's Presentation: the text, description and state an action is shown with.
package com.intellij.openapi.actionSystem;

public class Presentation {

	private String description;

	/**
	 * The description is stored but cannot be read back here, unlike IntelliJ's Presentation,
	 * which has getDescription.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
