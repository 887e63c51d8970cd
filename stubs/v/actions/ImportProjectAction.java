// Stand-in for the SDE's Import: reads a chosen project XML (as ExportXML writes it) into the open project and saves it.
package v.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.xml.XmlImporter;
import common.dialogs.UiDialogs;

public class ImportProjectAction extends SdeAction {

	public ImportProjectAction() {
		super("Import XML...");
	}

	protected void perform() throws Exception {
		File file = UiDialogs.chooseFile(null, "Import XML", false, false);
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				XmlImporter.importXml(project(), in, file.getAbsoluteFile().getParentFile(), false, false, false);
			}
			if (project().getProjectFile() != null && !project().save(null)) {
				throw new IllegalStateException("Cannot save " + project().getProjectFile() + ".");
			}
		}
	}
}
