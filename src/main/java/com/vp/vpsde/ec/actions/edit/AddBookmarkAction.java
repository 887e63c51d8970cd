/*
 * Adds a bookmark through the diagram editor, enabled only when the inherited check,
 * ActionAvailability and the editor's canAddBookmark all pass.
 */
package com.vp.vpsde.ec.actions.edit;

import org.eclipse.jface.action.IAction;

import internal.actions.ActionAvailability;
import internal.actions.DiagramAction;

public class AddBookmarkAction extends DiagramAction{
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionAvailability.isAvailable(this) && getEditor().canAddBookmark();
    }
	
	public void execute(IAction action) throws Throwable {
		getEditor().addBookmark();
	}
}
