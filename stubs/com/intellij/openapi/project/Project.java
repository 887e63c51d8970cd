// Stand-in for IntelliJ's Project: an open project, by its name and base folder.
package com.intellij.openapi.project;

public interface Project {

	String getName();

	/** The project's base folder. */
	String getBasePath();
}
