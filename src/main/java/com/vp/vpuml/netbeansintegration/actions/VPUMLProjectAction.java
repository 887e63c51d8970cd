/*
 * Supplies a NetBeans popup entry that is a submenu titled with the product name and holding four
 * project menu items; invoking the action itself does nothing.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.actions.Presenter;

import common.projectmenu.ProjectMenuItemTwo;
import common.projectmenu.ProjectMenuItemOne;
import common.projectmenu.ProjectMenuItemThree;
import common.projectmenu.ProjectMenuItemFour;
import internal.icon.IconLoader;
import core.diagnostics.ErrorReporter;
import v.product.ProductInfo;

public class VPUMLProjectAction extends AbstractAction implements Presenter.Popup {
  public VPUMLProjectAction() {
    // A file named sde.debug in the process working directory switches error reporting into debug
    // mode before the first log line; an exception here is swallowed so it does not stop
    // construction.
    try {
      File f = new File("sde.debug");
      if (f.exists()) {
        ErrorReporter.setDebug(true);
      }
      ErrorReporter.log(">>> VPUML Project Action");
    }
    catch (Exception ex) {
      ; //Do nothing here.
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {

  }

  /**
   * A fresh JMenu is built on each call, with a separator between the second and third items.
   */
  public JMenuItem getPopupPresenter() {
    JMenu menu = new JMenu(ProductInfo.getName());
    menu.setIcon( IconLoader.load("icons/VisualParadigm16.png") );

    menu.add( new ProjectMenuItemOne() );
    menu.add( new ProjectMenuItemTwo() );
    menu.add( new JSeparator() );
    menu.add( new ProjectMenuItemThree() );
    menu.add( new ProjectMenuItemFour() );
    return menu;
  }
}
