// Stand-in for the UML integration's project menu item: makes a new model for the project (UmlNewActionSupport).
package common.projectmenu;

import javax.swing.JMenuItem;

import common.ideactions.UmlNewActionSupport;

public class ProjectMenuItemTwo extends JMenuItem {

	public ProjectMenuItemTwo() {
		super(UmlNewActionSupport.getName(), UmlNewActionSupport.getIcon());
		setEnabled(UmlNewActionSupport.isAvailable());
		addActionListener(e -> UmlNewActionSupport.perform());
	}
}
