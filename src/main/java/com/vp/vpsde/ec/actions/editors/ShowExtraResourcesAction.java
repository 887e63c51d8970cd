/*
 * Toggles the extra-resources view: execute passes the checked state to the editor, and isChecked
 * reads it back, false without an editor.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class ShowExtraResourcesAction extends EditorAction{
	public void execute(IAction action) throws Throwable {
		getEditor().setShowExtraResources(action.isChecked());
	}
	
	public boolean isChecked(Object model) {
		return getEditor() != null && getEditor().isShowExtraResources();
	}
}
