/*
 * Presents a NetBeans popup-menu entry that takes its label, icon, availability and click handling
 * from DiagramSelectionSupport.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.DiagramSelectionSupport;

public class SelectInDiagramAction extends AbstractAction implements Presenter.Popup {

  public SelectInDiagramAction() {
    super(DiagramSelectionSupport.getName(), DiagramSelectionSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  /**
   * Passes false to isAvailable, whereas SelectInDiagramInCodeEditorAction passes true; both run
   * the same perform call, and the result is recomputed on each query.
   */
  @Override
  public boolean isEnabled() {
    return DiagramSelectionSupport.isAvailable(false);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    DiagramSelectionSupport.perform();
  }
}
