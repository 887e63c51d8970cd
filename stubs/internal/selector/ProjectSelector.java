// Stand-in for the modelling core's project selector: asks the user which IDE project to work on.
package internal.selector;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class ProjectSelector {

	private static final ProjectSelector INSTANCE = new ProjectSelector();

	private String[] projectNames = new String[0];
	private String selected;

	public static ProjectSelector getInstance() {
		return INSTANCE;
	}

	/** The names to choose from; forgets the last choice. */
	public void setProjectNames(String[] projectNames) {
		this.projectNames = projectNames;
		this.selected = null;
	}

	/** Asks the user to choose a name (a Swing list); none without names or a display, or when the user cancels. */
	public boolean hasSelection() {
		if (selected == null && projectNames.length > 0 && !GraphicsEnvironment.isHeadless()) {
			selected = (String) JOptionPane.showInputDialog(null, "Java project:", "Select Project", JOptionPane.QUESTION_MESSAGE, null, projectNames, projectNames[0]);
		}
		return selected != null;
	}

	/** The workspace's Java project of the chosen name, or null. */
	public IJavaProject getSelectedProject() {
		return selected == null ? null : JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(selected));
	}
}
