// Stand-in for the UML integration's project menu item: updates the project's model from all its Java code (ModelUpdateSupport).
package common.projectmenu;

import javax.swing.JMenuItem;

import common.ideactions.ModelUpdateSupport;

public class ProjectMenuItemThree extends JMenuItem {

	public ProjectMenuItemThree() {
		super(ModelUpdateSupport.getName(), ModelUpdateSupport.getIcon());
		setEnabled(ModelUpdateSupport.isAvailable(false));
		addActionListener(e -> ModelUpdateSupport.perform(false));
	}
}
