/*
 * Calls the editor's openBookmark, and is enabled only when both the inherited check and
 * ActionAvailability approve this action.
 */
package com.vp.vpsde.ec.actions.edit;

import org.eclipse.jface.action.IAction;

import internal.actions.ActionAvailability;
import internal.actions.EditorAction;

public class OpenBookmarkAction extends EditorAction{
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionAvailability.isAvailable(this);
    }
    
	public void execute(IAction action) throws Throwable {
		getEditor().openBookmark();
	}
}
