/*
 * Popup action that passes false to SelectInModelSupport for selecting and for enablement, and
 * takes its name and icon from it. SelectInModelInCodeEditorAction is identical except it passes
 * true.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.SelectInModelSupport;
import v.nbaction.BaseAction;

public class SelectInModelAction extends BaseAction implements Presenter.Popup {

	public SelectInModelAction() {
		super(SelectInModelSupport.getName(), SelectInModelSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		SelectInModelSupport.select(false);
	}

	protected boolean isActionEnabled() {
		return SelectInModelSupport.canSelect(false);
	}
}
