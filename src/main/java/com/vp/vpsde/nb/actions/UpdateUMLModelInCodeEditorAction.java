/*
 * Popup action that passes true to UpdateModelSupport for updating and for enablement, and takes
 * its name and icon from it. UpdateUMLModelAction is identical except it passes false.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.UpdateModelSupport;
import v.nbaction.BaseAction;

public class UpdateUMLModelInCodeEditorAction extends BaseAction implements Presenter.Popup {

	public UpdateUMLModelInCodeEditorAction() {
		super(UpdateModelSupport.getName(), UpdateModelSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		UpdateModelSupport.update(true);
	}

	protected boolean isActionEnabled() {
		return UpdateModelSupport.canUpdate(true);
	}
}
