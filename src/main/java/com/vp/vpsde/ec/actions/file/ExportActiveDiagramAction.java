/*
 * Active-editor action that calls the controller's exportActiveDiagram. It is enabled only when
 * the inherited checks pass, a diagram is active and ActionSupport reports this action as
 * available, tested in that order.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;
import core.actions.ActiveEditorAction;

public class ExportActiveDiagramAction extends ActiveEditorAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && getController().hasActiveDiagram() && ActionSupport.isAvailable(this);
    }

    public void execute(IAction action) throws Throwable {
        getController().exportActiveDiagram();
    }
}
