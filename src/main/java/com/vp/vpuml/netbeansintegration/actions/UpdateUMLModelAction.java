/*
 * Presents a NetBeans popup-menu entry whose label, icon, availability and click handling come
 * from ModelUpdateSupport.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.ModelUpdateSupport;

public class UpdateUMLModelAction extends AbstractAction implements Presenter.Popup {

  public UpdateUMLModelAction() {
    super(ModelUpdateSupport.getName(), ModelUpdateSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  @Override
  public boolean isEnabled() {
    return ModelUpdateSupport.isAvailable(false);
  }

  /**
   * The same false flag goes to isAvailable and to perform; UpdateUMLModelInCodeEditorAction
   * passes true to both, and otherwise matches this action.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    ModelUpdateSupport.perform(false);
  }


}
