// Stand-in for IntelliJ's ToolWindow: a docked window of the IDE.
package com.intellij.openapi.wm;

public interface ToolWindow {
}
