// Stand-in for the SDE's lifecycle listener: writes the project's opening and closing to the debug log.
package v.nbsde;

import app.project.Project2;
import v.nbutil.DebugLog;

public class SdeLifecycleListener implements SdeManager.Listener {

	private static final SdeLifecycleListener INSTANCE = new SdeLifecycleListener();

	public static SdeLifecycleListener getInstance() {
		return INSTANCE;
	}

	public void projectOpened(Project2 project) {
		DebugLog.log("SDE project opened: " + project.getProjectFile());
	}

	public void projectClosed(Project2 project) {
		DebugLog.log("SDE project closed: " + project.getProjectFile());
	}
}
