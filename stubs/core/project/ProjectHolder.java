// Stand-in for the modelling core's project holder: the IDE project the modelling window works for.
package core.project;

import org.eclipse.jdt.core.IJavaProject;

public class ProjectHolder {

	private IJavaProject project;

	/** The project, or null. */
	public IJavaProject getProject() {
		return project;
	}

	public void setProject(IJavaProject project) {
		this.project = project;
	}
}
