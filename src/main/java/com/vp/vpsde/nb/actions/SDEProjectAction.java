/*
 * Acts only as a popup presenter: actionPerformed does nothing, and the work is done by the items
 * of the menu it builds. The menu carries the product name and icon and holds new-project and
 * open-project actions plus a Teamwork submenu.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.actions.Presenter;

import core.i18n.LocalizedMessageSource;
import internal.icon.IconLoader;
import v.product.ProductInfo;
import v.projectactions.NewProjectAction;
import v.projectactions.OpenProjectAction;
import v.projectactions.TeamworkCommitAction;
import v.projectactions.TeamworkConflictAction;
import v.projectactions.TeamworkHistoryAction;
import v.projectactions.TeamworkLoginAction;
import v.projectactions.TeamworkLogoutAction;
import v.projectactions.TeamworkShareAction;
import v.projectactions.TeamworkSyncAction;
import v.projectactions.TeamworkUpdateAction;

public class SDEProjectAction extends AbstractAction implements Presenter.Popup {

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	/**
	 * A new menu and new action instances are built on every call, and nothing is cached between
	 * popups.
	 */
	public JMenuItem getPopupPresenter() {

		JMenu menu = new JMenu(LocalizedMessageSource.getInstance().getText(ProductInfo.getProductName()));
		menu.setIcon(IconLoader.getProductIcon());
		menu.add(new NewProjectAction());
		menu.add(new OpenProjectAction(null));

		//Teamwork menu
		JMenu teamworkMenu = new JMenu(LocalizedMessageSource.getInstance().getText("Teamwork"));
		menu.add(teamworkMenu);

		teamworkMenu.add(new TeamworkLoginAction());
		teamworkMenu.add(new TeamworkShareAction(null));
		teamworkMenu.add(new TeamworkConflictAction(null));
		teamworkMenu.add(new JSeparator());

		teamworkMenu.add(new TeamworkHistoryAction(null));
		teamworkMenu.add(new TeamworkSyncAction(null));
		teamworkMenu.add(new TeamworkCommitAction(null));
		teamworkMenu.add(new TeamworkUpdateAction(null));
		teamworkMenu.add(new JSeparator());

		teamworkMenu.add(new TeamworkLogoutAction(null));

		return menu;
	}
}
