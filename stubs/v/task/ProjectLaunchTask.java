// Stand-in for the modelling core's project launch task: launches a project launcher as a dispatched task.
package v.task;

import app.elements.ProjectLauncher;

public class ProjectLaunchTask implements Runnable {

	private final ProjectLauncher launcher;

	public ProjectLaunchTask(ProjectLauncher launcher) {
		this.launcher = launcher;
	}

	public void run() {
		launcher.launch();
	}
}
