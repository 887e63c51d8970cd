// Stand-in for the integration's model adapter: tells the IDE's file system that the model's file may have changed.
package internal.adapter;

import org.openide.filesystems.FileUtil;

import app.project.Project2;
import core.arm.ModelController;

public class ModelAdapter implements ModelController.Listener {

	public void operationStarted(Project2 model) {
	}

	public void operationEnded(Project2 model) {
		if (model != null && model.getProjectFile() != null) {
			FileUtil.refreshFor(model.getProjectFile());
		}
	}
}
