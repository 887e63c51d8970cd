/*
 * Active-editor action that calls the controller's exportActiveExcel. It is enabled only when the
 * inherited checks, ActionSupport availability and canExportActiveExcel all pass, tested in that
 * short-circuit order.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;
import core.actions.ActiveEditorAction;

public class ExportActiveExcelAction extends ActiveEditorAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this) && getController().canExportActiveExcel();
    }

    public void execute(IAction action) throws Throwable {
        getController().exportActiveExcel();
    }
}
