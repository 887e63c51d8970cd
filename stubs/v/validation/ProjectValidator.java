// Stand-in for the modelling core's project validator: a project is fit to open when it is open in the workspace.
package v.validation;

import org.eclipse.core.resources.IProject;

import v.jobs.ProgressTask;

public class ProjectValidator {

	/** True with no project (a plain start) or an accessible one; otherwise the task says why. */
	public static boolean validate(ProgressTask task, IProject project) {
		if (project == null || project.isAccessible()) {
			return true;
		}
		task.setMessage("Project " + project.getName() + " is not accessible.");
		return false;
	}
}
