/*
 * Popup action that passes true to SelectInModelSupport for selecting and for enablement, and
 * takes its name and icon from it. SelectInModelAction is identical except it passes false.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.SelectInModelSupport;
import v.nbaction.BaseAction;

public class SelectInModelInCodeEditorAction extends BaseAction implements Presenter.Popup {

	public SelectInModelInCodeEditorAction() {
		super(SelectInModelSupport.getName(), SelectInModelSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		SelectInModelSupport.select(true);
	}

	protected boolean isActionEnabled() {
		return SelectInModelSupport.canSelect(true);
	}
}
