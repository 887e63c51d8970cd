// Stand-in for the modelling core's integration test runner: tells which IDE project an action runs in.
package internal.test;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

public class TestRunner {

	/** Prints the name of the event's project, or that it has none. */
	public void run(AnActionEvent e) {
		Project project = (Project) e.getDataContext().getData("project");
		System.out.println(project == null ? "Test: no project" : "Test: project " + project.getName());
	}
}
