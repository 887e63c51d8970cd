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

	/**
	 * Asks the question (kind 2) or tells the message, and answers 100 plus the index of the button
	 * chosen: Yes (or OK) is 0, No 1. With no workbench the text goes to standard error and the
	 * default button is chosen.
	 */
	public int showDialog(final String title, final String message, final int kind, final int defaultButton) {
		if (!PlatformUI.isWorkbenchRunning()) {
			System.err.println(title + ": " + message);
			return 100 + defaultButton;
		}
		final int[] answer = new int[1];
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				String[] buttons = kind == 2 ? new String[] { "Yes", "No" } : new String[] { "OK" };
				answer[0] = new MessageDialog(display.getActiveShell(), title, null, message, kind == 2 ? MessageDialog.QUESTION : MessageDialog.INFORMATION, buttons, defaultButton).open();
			}
		});
		return 100 + answer[0];
	}

	/**
	 * A file the user chooses to open or save, starting at the suggested one; null when cancelled.
	 * With no workbench the suggested file is taken.
	 */
	public java.io.File chooseFile(final String title, final java.io.File suggested, final boolean save) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return suggested;
		}
		final String[] chosen = new String[1];
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(display.getActiveShell(), save ? org.eclipse.swt.SWT.SAVE : org.eclipse.swt.SWT.OPEN);
				dialog.setText(title);
				dialog.setFilterPath(suggested.getParent());
				dialog.setFileName(suggested.getName());
				chosen[0] = dialog.open();
			}
		});
		return chosen[0] == null ? null : new java.io.File(chosen[0]);
	}
}
