/*
 * Gives the same popup entry as SelectInDiagramAction, with identical label, icon and click
 * handling from DiagramSelectionSupport; only the availability check differs.
 */
package com.vp.vpuml.netbeansintegration.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import common.ideactions.DiagramSelectionSupport;

public class SelectInDiagramInCodeEditorAction extends AbstractAction implements Presenter.Popup {

  public SelectInDiagramInCodeEditorAction() {
    super(DiagramSelectionSupport.getName(), DiagramSelectionSupport.getIcon());
  }

  public JMenuItem getPopupPresenter() {
    return new JMenuItem(this);
  }

  /**
   * Passes true to isAvailable, the one difference from SelectInDiagramAction, which passes false;
   * the result is recomputed on each query.
   */
  @Override
  public boolean isEnabled() {
    return DiagramSelectionSupport.isAvailable(true);
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    DiagramSelectionSupport.perform();
  }
}
