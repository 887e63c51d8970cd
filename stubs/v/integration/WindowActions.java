// Stand-in for the modelling core's actions of a workbench window: its menus and toolbar items, and the project they act on.
package v.integration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;

import app.project.Project2;

public class WindowActions {

	protected final List<MenuManager> menus = new ArrayList<MenuManager>();
	protected final List<ToolBarManager> toolbars = new ArrayList<ToolBarManager>();
	private Project2 project;

	/** The open project the actions act on, or null when none is open. */
	public void setProject(Project2 project) {
		this.project = project;
	}

	/** Adds the window's menus to the menu bar. */
	public void contributeMenu(IMenuManager menuBar) {
		for (MenuManager menu : menus) {
			menuBar.add(menu);
		}
	}

	/** Adds the window's toolbars to the cool bar. */
	public void contributeToolbar(ICoolBarManager coolBar) {
		for (ToolBarManager toolbar : toolbars) {
			coolBar.add(new ToolBarContributionItem(toolbar, "toolbar" + toolbars.indexOf(toolbar)));
		}
	}
}
