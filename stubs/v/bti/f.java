// Stand-in for the core's obfuscated dialog helper: common.dialogs.UiDialogs under its other name.
package v.bti;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import common.dialogs.UiDialogs;

public class f extends UiDialogs {

	/** Shows a warning. */
	public static void f(Component parent, String message) {
		showMessage(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	public static JFileChooser a(File file) {
		return createFileChooser(file);
	}

	/** An empty path opens the chooser in the working folder. */
	public static JFileChooser a(String path) {
		return createFileChooser(new File(path).getAbsoluteFile());
	}

	/** Lets the user pick one of the values; null when cancelled. */
	public static Object a(Component parent, Object message, String title, int messageType, Icon icon,
			Object[] values, Object initialValue) {
		return JOptionPane.showInputDialog(parent, message, title, messageType, icon, values, initialValue);
	}
}
