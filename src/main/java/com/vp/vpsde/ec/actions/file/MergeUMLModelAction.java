/*
 * Merge variant of ImportAction. Its scheduled job reaches prepareImport with a callback, so the
 * controller's mergeUmlModelWithCallback decides when afterImport runs. It is enabled only when
 * the inherited checks and ActionSupport availability pass.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActionSupport;
import core.callback.CompletionCallback;

public class MergeUMLModelAction extends ImportAction {

    @Override
    public void performImport(IAction action) throws Throwable {
        // Passes a null callback, which selects the plain mergeUmlModel branch below, where no
        // completion hook is passed to the controller.
        prepareImport(action, null);
    }

    @Override
    public void prepareImport(IAction action, CompletionCallback callback) throws Throwable {
        // A non-null callback comes from ImportAction's scheduled job, and its onComplete is what
        // triggers afterImport.
        if (callback != null) {
            getController().mergeUmlModelWithCallback(callback);
        } else {
            getController().mergeUmlModel();
        }
    }

    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionSupport.isAvailable(this);
    }
}
