/*
 * Calls the editor's redo and, while working out enablement, relabels the action with the editor's
 * pending redo name.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class RedoAction extends EditorAction{
	/**
	 * The action's first text, captured on the first isEnabled call, so each relabel starts from
	 * it instead of piling names up.
	 */
	private String redoLabel;
	
	public void execute(IAction action) throws Throwable {
		getEditor().redo();
	}
	
    @Override
    public boolean isEnabled(Object element) {
		if (redoLabel == null) {
			redoLabel = getAction().getText();
		}
		
		boolean enable = super.isEnabled(element);
		if (enable) {
			String action = getEditor().getRedoName();
			
			if (action == null) {
				getAction().setText(redoLabel);
			}
			else {
				// For example, base text Redo and name Move give Redo Move.
				getAction().setText(redoLabel + " " + action);
			}
		}
		
		return enable && getEditor().canRedo();
	}
}
