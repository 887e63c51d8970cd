/*
 * Presents a NetBeans popup-menu entry whose label, icon, enabled state and click handling all
 * come from static calls on UmlNewActionSupport.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.UmlNewActionSupport;

public class NewUMLAction extends AbstractAction implements Presenter.Popup {

  public NewUMLAction() {
    super(UmlNewActionSupport.getName(), UmlNewActionSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  /**
   * Enablement is asked of the support class on every query, so any flag stored through setEnabled
   * is ignored.
   */
  @Override
  public boolean isEnabled() {
    return UmlNewActionSupport.isAvailable();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    UmlNewActionSupport.perform();
  }
}
