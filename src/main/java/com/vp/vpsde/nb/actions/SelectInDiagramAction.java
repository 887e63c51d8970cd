/*
 * Popup action that passes false to SelectInDiagramSupport for selecting and for enablement, and
 * takes its name and icon from it. SelectInDiagramInCodeEditorAction is identical except it passes
 * true.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.SelectInDiagramSupport;
import v.nbaction.BaseAction;

public class SelectInDiagramAction extends BaseAction implements Presenter.Popup {

	public SelectInDiagramAction() {
		super(SelectInDiagramSupport.getName(), SelectInDiagramSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		SelectInDiagramSupport.select(false);
	}

	protected boolean isActionEnabled() {
		return SelectInDiagramSupport.canSelect(false);
	}
}
