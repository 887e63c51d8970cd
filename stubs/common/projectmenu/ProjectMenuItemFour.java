// Stand-in for the UML integration's project menu item: closes the current model (the main menu's Close).
package common.projectmenu;

import javax.swing.JMenuItem;

import internal.menu.CloseAction;

public class ProjectMenuItemFour extends JMenuItem {

	public ProjectMenuItemFour() {
		super(new CloseAction());
	}
}
