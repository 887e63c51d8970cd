// Stand-in for IntelliJ's ApplicationComponent: a component that lives as long as the IDE.
package com.intellij.openapi.components;

public interface ApplicationComponent extends BaseComponent {
}
