// Stand-in for the SDE's start action: starts the SDE and opens the model of the selected file or project, if one is selected and the edition has code sync (OpenSdeCheck, as Open does).
package v.nbstart;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.openide.filesystems.FileObject;

import core.diagnostics.ErrorReporter;
import v.codesync.OpenSdeCheck;
import v.nbsde.SdeManager;
import v.selection.SelectionTracker;

public class StartSdeAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		SdeManager manager = SdeManager.getInstance();
		FileObject selected = SelectionTracker.getInstance().getSelectedFileObject();
		if (OpenSdeCheck.isAllowed() && manager.prepareOpen() && selected != null && !manager.isProjectOpen()) {
			try {
				manager.openProject(selected, null);
			} catch (IOException ex) {
				ErrorReporter.report(ex);
			}
		}
	}
}
