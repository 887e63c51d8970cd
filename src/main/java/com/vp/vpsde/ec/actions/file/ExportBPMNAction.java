/*
 * Export command built on ImportAction, so running it goes through scheduleImport. That path
 * checks the beforeImport gate, then a background job calls exportBpmn and afterImport.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;

public class ExportBPMNAction extends ImportAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this);
    }

    @Override
    public void performImport(IAction action) throws Throwable {
        getController().exportBpmn();
    }

}
