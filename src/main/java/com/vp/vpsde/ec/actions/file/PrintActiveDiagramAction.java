/*
 * Active-editor action that calls the controller's printActiveDiagram and keeps the inherited
 * enablement rules unchanged.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.actions.ActiveEditorAction;

public class PrintActiveDiagramAction extends ActiveEditorAction {
    public void execute(IAction action) throws Throwable {
        getController().printActiveDiagram();
    }
}
