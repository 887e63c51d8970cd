/*
 * Import action enabled only when the inherited checks and ActionSupport availability pass.
 * Running it schedules an ImportAction job that calls importEa and then afterImport.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;

public class ImportEAAction extends ImportAction {

    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this);
    }

    @Override
    public void performImport(IAction action) throws Throwable {
        getController().importEa();
    }
}
