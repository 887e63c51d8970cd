// Stand-in for the modelling core's model-open callback: work that runs once a project's model is open.
package shared.jobs;

import app.project.Project2;

public abstract class ModelOpenCallback implements Runnable {

	private Project2 project;

	/** The opened project, set before the callback runs. */
	public void setProject(Project2 project) {
		this.project = project;
	}

	public Project2 getProject() {
		return project;
	}

	/** Whether the callback must run on the user-interface thread. */
	public boolean isSyncRequired() {
		return false;
	}

	/** Whether the callback handles a successful open (rather than a failed one). */
	public boolean isSuccessHandler() {
		return false;
	}

	/** Whether the user may cancel the open the callback waits for. */
	public boolean isCancelable() {
		return true;
	}
}
