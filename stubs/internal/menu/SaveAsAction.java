// Stand-in for the integration's Save As: writes the current model to a chosen file, which becomes its file.
package internal.menu;

import java.io.File;

import common.dialogs.UiDialogs;

public class SaveAsAction extends ModelMenuAction {

	public SaveAsAction() {
		super("Save Project As...");
	}

	protected void perform() {
		File file = UiDialogs.chooseFile(null, "Save Project As", true, false);
		if (file != null && !model().saveAs(file, null)) {
			throw new IllegalStateException("Cannot save " + file + ".");
		}
	}
}
