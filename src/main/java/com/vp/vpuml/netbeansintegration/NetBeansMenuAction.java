/*
 * NetBeans system action that adds a product-named submenu to the main menu and to popups. Both
 * presenters build a fresh JMenu holding eight entries in four pairs split by three separators:
 * open/new, save/save as, close/exit and print/preview. Each entry is wrapped by createMenuItem,
 * and only the main-menu copy gets an icon. performAction is empty, so the action serves only as a
 * carrier for these presenters. The constructor turns on debug reporting when a marker file
 * exists, logs a start-up line and swallows any exception.
 */
package com.vp.vpuml.netbeansintegration;

import java.io.File;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

import internal.menu.ExitAction;
import internal.menu.CloseAction;
import internal.menu.PreviewAction;
import internal.menu.PrintAction;
import internal.menu.OpenAction;
import internal.menu.NewAction;
import internal.menu.SaveAsAction;
import internal.menu.SaveAction;
import internal.icon.IconLoader;
import core.diagnostics.ErrorReporter;
import v.product.ProductInfo;

public class NetBeansMenuAction extends CallableSystemAction {
	public NetBeansMenuAction() {
		try {
			// sde.debug is resolved relative to the working directory.
			if (new File("sde.debug").exists())
				ErrorReporter.setDebugEnabled(true);
			
			ErrorReporter.log("<<<<<<<<<<< NB Integration >>>>>>>>>> 20080310");
		}
		catch (Exception e) {
			// do nothing
		}
	}
	
	public void performAction() {
		
	}

	public String getName() {
		return ProductInfo.getProductName();
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	protected String iconResource() {
		// The base class reads this resource path for the action's own icon.
		return "icons/vpuml16.gif";
	}
	
	/**
	 * Setting the Action gives the item its text, icon and enabled state, and a click on the item
	 * calls the Action.
	 */
	private JMenuItem createMenuItem(Action action){
		JMenuItem item = new JMenuItem();
		item.setAction(action);
		return item;
	}

	/**
	 * Each call builds a new menu and new action instances, so nothing is shared with the popup
	 * menu.
	 */
	public javax.swing.JMenuItem getMenuPresenter() {
		JMenu menu = new JMenu(ProductInfo.getProductName());
		menu.setIcon(IconLoader.loadIcon("icons/VisualParadigm16.png"));
		
		menu.add(createMenuItem(new OpenAction()));
		menu.add(createMenuItem(new NewAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new SaveAction()));
		menu.add(createMenuItem(new SaveAsAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new CloseAction()));
		menu.add(createMenuItem(new ExitAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new PrintAction()));
		menu.add(createMenuItem(new PreviewAction()));
		return menu;
	}
	
	/**
	 * Same entries in the same order as the main menu, but without an icon.
	 */
	public JMenuItem getPopupPresenter() {
		JMenu menu = new JMenu(ProductInfo.getProductName());
		
		menu.add(createMenuItem(new OpenAction()));
		menu.add(createMenuItem(new NewAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new SaveAction()));
		menu.add(createMenuItem(new SaveAsAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new CloseAction()));
		menu.add(createMenuItem(new ExitAction()));
		menu.add(new JSeparator());
		menu.add(createMenuItem(new PrintAction()));
		menu.add(createMenuItem(new PreviewAction()));
        return menu;
    }   
}
