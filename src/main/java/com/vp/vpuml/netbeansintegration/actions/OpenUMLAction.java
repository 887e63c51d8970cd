/*
 * Presents a NetBeans popup-menu entry whose label, icon, enabled state and click handling all
 * come from static calls on UmlOpenActionSupport.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.UmlOpenActionSupport;

public class OpenUMLAction extends AbstractAction implements Presenter.Popup {

  public OpenUMLAction() {
    super(UmlOpenActionSupport.getName(), UmlOpenActionSupport.getIcon());
  }

  /**
   * A new item is built per request; JMenuItem(Action) takes its text, icon and enabled state from
   * this action.
   */
  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }


  @Override
  public boolean isEnabled() {
    return UmlOpenActionSupport.isAvailable();
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    UmlOpenActionSupport.perform();
  }


}
