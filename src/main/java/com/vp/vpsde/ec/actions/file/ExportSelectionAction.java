/*
 * Selection action that calls the controller's exportSelection when run. It is enabled only when
 * the inherited selection checks pass and ActionSupport reports it as available.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;
import internal.actions.SelectionAction;

public class ExportSelectionAction extends SelectionAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this);
    }

    public void execute(IAction action) throws Throwable {
        getController().exportSelection();
    }
}
