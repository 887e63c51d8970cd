// Stand-in for the integration's Open: reads a chosen project file and makes it the current model.
package internal.menu;

import java.io.File;

import app.cli.CmdSupport;
import app.project.Project2;
import common.dialogs.UiDialogs;

public class OpenAction extends ModelMenuAction {

	public OpenAction() {
		super("Open Project...");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() {
		File file = UiDialogs.chooseFile(null, "Open Project", false, false);
		Project2 model = file == null ? null : CmdSupport.openProject(file);
		if (model != null) {
			setModel(model);
		}
	}
}
