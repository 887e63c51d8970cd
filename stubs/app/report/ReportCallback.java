// Stand-in for the modelling core's report callback: what a report build asks of the tool that runs it.
package app.report;

import app.project.Project2;

public interface ReportCallback {

	Project2 getProject();

	/** The path of the project's file, or null when it has none. */
	String getProjectFilePath(Project2 project);

	/** False makes the written report read-only. */
	boolean isEditable();
}
