/*
 * Toggles the grid: execute copies the action's checked state to the editor, and isChecked reports
 * it back, false without an editor.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.DiagramAction;

public class ShowGridAction extends DiagramAction{
	public void execute(IAction action) throws Throwable {
		getEditor().setShowGrid(action.isChecked());
	}
	
	public boolean isChecked(Object model) {
		return getEditor() != null && getEditor().isShowGrid();
	}
}
