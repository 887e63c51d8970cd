/*
 * Supplies the product's menu for the NetBeans main menu and for popup menus, and can later walk
 * those menus again. getMenuPresenter and getPopupPresenter each assemble the same tree: login,
 * UML model actions, then a project submenu and a teamwork submenu. Each saves its result in
 * presenterMenu or popupMenu. refreshMenuStates then visits every component of whichever saved
 * menu exists and queries each button's Action. Build failures are reported and give null, while
 * refresh failures are only logged.
 */
package com.vp.vpsde.nb.actions;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

import v.actions.CheckOutAction;
import v.actions.CommitAction;
import v.actions.CommitHistoryAction;
import v.actions.CompareWithUMLModelAction;
import v.actions.ExportProjectAction;
import v.actions.ImportProjectAction;
import v.actions.LibraryAction;
import v.actions.LoginAction;
import v.actions.ManageRepositoryModuleAction;
import v.actions.PerspectiveAutoSynchronizationAction;
import v.actions.UpdateAction;
import v.actions.WhatsGoingOnAction;
import core.diagnostics.ErrorReporter;
import internal.integration.Messages;
import v.icons.Icons;
import v.product.ProductInfo;

/**
 * Each presenter call builds a fresh menu with new action instances. The two fields below
 * therefore hold only the most recent menus, and menus handed out earlier are no longer reached by
 * refreshMenuStates.
 */
public class VPSDEAction extends CallableSystemAction {
	/**
	 * Last menu returned by getMenuPresenter; null until a build completes, and left unchanged
	 * when a build throws.
	 */
	private JMenu presenterMenu;
	private JMenu popupMenu;

	public JMenuItem getMenuPresenter() {
		try {
			Messages messages = Messages.getInstance();
			JMenu menu = new JMenu(
					Messages.getInstance().getText(ProductInfo.getName()));
			menu.setIcon(Icons.getProductIcon());
			menu.add(new LoginAction(this));
			menu.add(new JSeparator());
			menu.add(new UpdateUMLModelAction());
			menu.add(new JSeparator());
			menu.add(new CompareWithUMLModelAction());
			menu.add(new SelectInDiagramAction());
			menu.add(new JSeparator());

			JMenu projectMenu = new JMenu(messages.format(
					"{0} Project", new String[] { ProductInfo.getName() }));
			projectMenu.setIcon(Icons.getProductIcon());
			menu.add(projectMenu);
			projectMenu.add(new ImportProjectAction());
			projectMenu.add(new ExportProjectAction(this));

			JMenu teamworkMenu = new JMenu(messages.getText(
					"Teamwork"));
			menu.add(teamworkMenu);
			teamworkMenu.add(new ManageRepositoryModuleAction());
			// These actions, unlike the ones built without arguments, receive this instance in
			// their constructor.
			teamworkMenu.add(new PerspectiveAutoSynchronizationAction(this));
			teamworkMenu.add(new CheckOutAction(this));
			teamworkMenu.add(new JSeparator());
			teamworkMenu.add(new CommitAction(this));
			teamworkMenu.add(new UpdateAction(this));
			teamworkMenu.add(new WhatsGoingOnAction(this));
			teamworkMenu.add(new CommitHistoryAction(this));
			teamworkMenu.add(new JSeparator());
			teamworkMenu.add(new LibraryAction(this));
			// Stored only after every item was added, so a failure above keeps the previous menu
			// for refreshMenuStates.
			presenterMenu = menu;			
			return menu;
		} catch (Exception e) {

			// Any failure while building is reported and control falls through to return null, so
			// callers must allow for a missing menu.
			ErrorReporter.report(e);
		}

		return null;
	}

	/**
	 * Builds the same layout as getMenuPresenter, so a change to one menu must be repeated in the
	 * other to keep them alike.
	 */
	public JMenuItem getPopupPresenter() {
		try {
			JMenu menu = new JMenu(Messages.getInstance().getText(
					ProductInfo.getName()));
			menu.setIcon(Icons.getProductIcon());
			menu.add(new LoginAction(this));
			menu.add(new JSeparator());
			menu.add(new UpdateUMLModelAction());
			menu.add(new JSeparator());
			menu.add(new CompareWithUMLModelAction());
			menu.add(new SelectInDiagramAction());
			menu.add(new JSeparator());

			Messages messages = Messages.getInstance();
			JMenu projectMenu = new JMenu(messages.format(
					"{0} Project", ProductInfo.getName()));
			projectMenu.setIcon(Icons.getProductIcon());
			menu.add(projectMenu);
			projectMenu.add(new ImportProjectAction());
			projectMenu.add(new ExportProjectAction(this));

			JMenu teamworkMenu = new JMenu(messages.getText(
					"Teamwork"));
			menu.add(teamworkMenu);
			teamworkMenu.add(new ManageRepositoryModuleAction());
			teamworkMenu.add(new PerspectiveAutoSynchronizationAction(this));
			teamworkMenu.add(new CheckOutAction(this));
			teamworkMenu.add(new JSeparator());
			teamworkMenu.add(new CommitAction(this));
			teamworkMenu.add(new UpdateAction(this));
			teamworkMenu.add(new WhatsGoingOnAction(this));
			teamworkMenu.add(new CommitHistoryAction(this));
			teamworkMenu.add(new JSeparator());
			teamworkMenu.add(new LibraryAction(this));
			popupMenu = menu;			
			return menu;
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		return null;
	}

	public void performAction() {
	}

	public String getName() {
		return null;
	}

	public HelpCtx getHelpCtx() {
		return null;
	}

	/**
	 * Walks whichever menus have been built and skips those still null; errors here are logged,
	 * not reported as in the build methods.
	 */
	public void refreshMenuStates() {
		try {
			if (presenterMenu != null) {
				updateEnabledState(presenterMenu);
			}
			if (popupMenu != null) {
				updateEnabledState(popupMenu);
			}
		}
		catch (Exception e) {
			ErrorReporter.log(e);
		}
	}
	
	
	
	/**
	 * Visits a component and, recursively, everything below it. The JMenu test must come before
	 * the Container test, because a JMenu keeps its items in its popup. getMenuComponents returns
	 * those items, while getComponents would not list them. A JMenu is also an AbstractButton, so
	 * its own Action is queried before its items.
	 */
	private void updateEnabledState(Component component) {
		if (component instanceof AbstractButton) {
			Action action = ((AbstractButton)component).getAction();
			if (action != null) {
				// the result is not used
				action.isEnabled();
			}
		}
		if (component instanceof JMenu) {
			Component[] components = ((JMenu) component).getMenuComponents();
			int count = components == null ? 0 : components.length;
			for (int i = 0; i < count; i++) {
				updateEnabledState(components[i]);
			}
		} else if (component instanceof Container) {
			Component[] components = ((Container) component).getComponents();
			int count = components == null ? 0 : components.length;
			for (int i = 0; i < count; i++) {
				updateEnabledState(components[i]);
			}
		}
	}	
}
