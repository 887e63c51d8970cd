/*
 * Calls the editor's deselect, enabled only when the inherited diagram check passes and the editor
 * reports canDeselect.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.DiagramAction;

public class DeselectAction extends DiagramAction{
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) &&  getEditor().canDeselect();
    }

	public void execute(IAction action) throws Throwable {
		getEditor().deselect();
	}
	
}
