// Stand-in for IntelliJ's BaseComponent: a named component the IDE starts and stops.
package com.intellij.openapi.components;

public interface BaseComponent {

	String getComponentName();

	void initComponent();

	void disposeComponent();
}
