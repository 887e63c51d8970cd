/*
 * Calls the editor's selectAllOfSameType, enabled only when the inherited diagram check passes and
 * the editor reports canSelectAllOfSameType.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.DiagramAction;

public class SelectAllOfSameTypeAction extends DiagramAction{
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) &&  getEditor().canSelectAllOfSameType();
    }

	public void execute(IAction action) throws Throwable {
		getEditor().selectAllOfSameType();
	}
	
}
