// Stand-in for IntelliJ's DataContext: the data (project, file ...) an action is chosen with, by id.
package com.intellij.openapi.actionSystem;

public interface DataContext {

	/** The data of that id (such as "project"), or null. */
	Object getData(String dataId);
}
