/*
 * Project action that calls the controller's exportXml when run. It is enabled only when the
 * inherited checks pass and ActionSupport reports this action as available.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;
import core.action.ProjectAction;

public class ExportXMLAction extends ProjectAction {
    public void execute(IAction action) throws Throwable {
        getController().exportXml();
    }

    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this);
    }
}
