/*
 * Calls the editor's undo and, while working out enablement, appends the editor's pending undo
 * name to the action's original text.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class UndoAction extends EditorAction{
	/**
	 * Holds the text the action had on the first isEnabled call; every later label is built from
	 * it.
	 */
	private String undoLabel = null;
	
	public void execute(IAction action) throws Throwable {
		getEditor().undo();
	}
	
    @Override
    public boolean isEnabled(Object element) {
		if (undoLabel == null) {
			undoLabel = getAction().getText();
		}
		
		boolean enable = super.isEnabled(element);
		if (enable) {
			String action = getEditor().getUndoName();
			
			if (action == null) {
				getAction().setText(undoLabel);
			}
			else {
				getAction().setText(undoLabel + " " + action);
			}
		}
		
		// The label is refreshed whenever the base check passes, even when canUndo then disables
		// the action.
		return enable && getEditor().canUndo();
	}
}
