// Stand-in for the modelling core's dialog service: message dialogs on the workbench, else standard error.
package v.core;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PartListenerFactory {

	public void showError(String title, String message, int x, int y) {
		show(MessageDialog.ERROR, title, message);
	}

	public void showMessage(String title, String message, int x, int y) {
		show(MessageDialog.INFORMATION, title, message);
	}

	/** A dialog of the kind on the workbench's display when one runs; otherwise the text on standard error. */
	private void show(final int kind, final String title, final String message) {
		if (!PlatformUI.isWorkbenchRunning()) {
			System.err.println(title + ": " + message);
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				new MessageDialog(display.getActiveShell(), title, null, message, kind, new String[] { "OK" }, 0).open();
			}
		});
	}
}
