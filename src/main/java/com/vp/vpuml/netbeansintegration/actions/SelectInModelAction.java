/*
 * Presents a NetBeans popup-menu entry that takes its label, icon, availability and click handling
 * from ModelSelectionSupport.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.ModelSelectionSupport;

public class SelectInModelAction extends AbstractAction implements Presenter.Popup {

  public SelectInModelAction() {
    super(ModelSelectionSupport.getName(), ModelSelectionSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  /**
   * Passes false to isAvailable, whereas SelectInModelInCodeEditorAction passes true; both run the
   * same perform call, and the result is recomputed on each query.
   */
  @Override
  public boolean isEnabled() {
    return ModelSelectionSupport.isAvailable(false);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ModelSelectionSupport.perform();
  }
}
