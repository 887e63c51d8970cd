// Stand-in for the integration's model hook: marks an operation running while the model controller works on the model.
package internal.state;

import app.project.Project2;
import core.arm.ModelController;

public class ModelHook implements ModelController.Listener {

	public void operationStarted(Project2 model) {
		OperationGuard.getInstance().setRunning(true);
	}

	public void operationEnded(Project2 model) {
		OperationGuard.getInstance().setRunning(false);
	}
}
