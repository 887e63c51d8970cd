/*
 * Popup action that passes true to SelectInDiagramSupport for selecting and for enablement, and
 * takes its name and icon from it. SelectInDiagramAction is identical except it passes false.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.SelectInDiagramSupport;
import v.nbaction.BaseAction;

public class SelectInDiagramInCodeEditorAction extends BaseAction implements Presenter.Popup {

	public SelectInDiagramInCodeEditorAction() {
		super(SelectInDiagramSupport.getName(), SelectInDiagramSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		SelectInDiagramSupport.select(true);
	}

	protected boolean isActionEnabled() {
		return SelectInDiagramSupport.canSelect(true);
	}
}
