/*
 * Toggles text anti-aliasing: execute passes the checked state to the editor, and isChecked
 * reports it back, false without an editor.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class TextAntiAliasingAction extends EditorAction{
	public void execute(IAction action) throws Throwable {
		getEditor().setTextAntiAliasing(action.isChecked());
	}
	
	public boolean isChecked(Object model) {
		return getEditor() != null && getEditor().isTextAntiAliasing();
	}
}
