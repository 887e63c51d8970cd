// Stand-in for the core's dialog helper: plain Swing option panes and file choosers.
package common.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class UiDialogs {

	/** Returns the JOptionPane option chosen, or CLOSED_OPTION. */
	public static int confirm(Component parent, String message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public static void showMessage(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/** A chooser opened in the file's folder (the file itself when it is a folder), or in home for null. */
	public static JFileChooser createFileChooser(File file) {
		return new JFileChooser(file);
	}

	/** A file (or with folders a folder) the user chooses to open or save; null when cancelled or there is no screen. */
	public static File chooseFile(Component parent, String title, boolean save, boolean folders) {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			return null;
		}
		JFileChooser chooser = createFileChooser(null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(folders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
