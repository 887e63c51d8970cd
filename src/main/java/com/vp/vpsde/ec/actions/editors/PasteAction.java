/*
 * Calls the editor's paste, leaving enablement to EditorAction unchanged.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class PasteAction extends EditorAction {
	public void execute(IAction action) throws Throwable {
		getEditor().paste();
	}
}
