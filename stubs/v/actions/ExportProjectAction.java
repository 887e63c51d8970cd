// Stand-in for the SDE's Export: writes the open project as XML (as ExportXML does) into a chosen folder.
package v.actions;

import java.io.File;

import app.xml.XmlOutput;
import common.dialogs.UiDialogs;

public class ExportProjectAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public ExportProjectAction(Object owner) {
		super("Export XML...");
	}

	protected void perform() {
		File folder = UiDialogs.chooseFile(null, "Export XML", true, true);
		if (folder != null && !project().exportSelection(new File(folder, XmlOutput.FILE_NAME), true)) {
			throw new IllegalStateException("Cannot export to " + folder + ".");
		}
	}
}
