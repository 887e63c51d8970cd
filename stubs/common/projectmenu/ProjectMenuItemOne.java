// Stand-in for the UML integration's project menu item: opens the project's model (UmlOpenActionSupport).
package common.projectmenu;

import javax.swing.JMenuItem;

import common.ideactions.UmlOpenActionSupport;

public class ProjectMenuItemOne extends JMenuItem {

	public ProjectMenuItemOne() {
		super(UmlOpenActionSupport.getName(), UmlOpenActionSupport.getIcon());
		setEnabled(UmlOpenActionSupport.isAvailable());
		addActionListener(e -> UmlOpenActionSupport.perform());
	}
}
