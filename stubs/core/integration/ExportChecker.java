// Stand-in for the modelling core's export check: asks before an export replaces an existing file.
package core.integration;

import javax.swing.JOptionPane;

import org.eclipse.jdt.core.IJavaProject;

import common.dialogs.UiDialogs;

public class ExportChecker {

	/** True when the export file does not exist yet, or the user agrees to replace it. */
	public static boolean confirmExport(IJavaProject project) {
		return !ModelTransfer.getTransferFile(project).exists()
				|| UiDialogs.confirm(null, "Replace " + ModelTransfer.getTransferFile(project) + "?", "Export", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
