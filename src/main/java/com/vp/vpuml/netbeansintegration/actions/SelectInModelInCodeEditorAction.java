/*
 * Gives the same popup entry as SelectInModelAction, with identical label, icon and click handling
 * from ModelSelectionSupport; only the availability check differs.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.ModelSelectionSupport;

public class SelectInModelInCodeEditorAction extends AbstractAction implements Presenter.Popup {

  public SelectInModelInCodeEditorAction() {
    super(ModelSelectionSupport.getName(), ModelSelectionSupport.getIcon());
  }


  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  /**
   * Passes true to isAvailable, the one difference from SelectInModelAction, which passes false;
   * the result is recomputed on each query.
   */
  @Override
  public boolean isEnabled() {
    return ModelSelectionSupport.isAvailable(true);
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    ModelSelectionSupport.perform();
  }
}
