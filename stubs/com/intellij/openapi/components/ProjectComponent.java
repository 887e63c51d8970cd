// Stand-in for IntelliJ's ProjectComponent: a component made for each open project, given the project in its constructor.
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {

	void projectOpened();

	void projectClosed();
}
