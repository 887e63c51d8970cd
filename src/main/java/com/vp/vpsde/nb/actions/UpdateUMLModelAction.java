/*
 * Popup action that passes false to UpdateModelSupport for updating and for enablement, and takes
 * its name and icon from it. UpdateUMLModelInCodeEditorAction is identical except it passes true.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

import v.codesync.UpdateModelSupport;
import v.nbaction.BaseAction;

public class UpdateUMLModelAction extends BaseAction implements Presenter.Popup {

	public UpdateUMLModelAction() {
		super(UpdateModelSupport.getName(), UpdateModelSupport.getIcon());
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		UpdateModelSupport.update(false);
	}

	protected boolean isActionEnabled() {
		return UpdateModelSupport.canUpdate(false);
	}
}
