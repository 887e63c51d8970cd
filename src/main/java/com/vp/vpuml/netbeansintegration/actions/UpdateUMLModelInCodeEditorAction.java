/*
 * Gives the same popup entry as UpdateUMLModelAction, with label, icon, availability and click
 * handling from ModelUpdateSupport, but with true passed where that action passes false.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.ModelUpdateSupport;

public class UpdateUMLModelInCodeEditorAction extends AbstractAction implements Presenter.Popup {

  public UpdateUMLModelInCodeEditorAction() {
    super(ModelUpdateSupport.getName(), ModelUpdateSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }


  @Override
  public boolean isEnabled() {
    return ModelUpdateSupport.isAvailable(true);
  }

  /**
   * The same true flag goes to isAvailable and to perform, so the availability check and the click
   * use the same mode.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    ModelUpdateSupport.perform(true);
  }


}
