/*
 * Running the action passes the subclass's fixed zoom factor to the controller. isZoomSelected
 * reports whether the active diagram editor shows exactly that factor.
 */
package com.vp.vpsde.ec.actions.editors.zooms;

import org.eclipse.jface.action.IAction;

import platform.editors.DiagramEditor;

public abstract class ZoomSelectionAction extends ZoomAction {
    public abstract double zoomFactor();

    public void execute(IAction action) throws Throwable {
        this.getController().setZoom(zoomFactor());
    }

    public boolean isZoomSelected(Object object) {
        if (this.getController() != null) {
            DiagramEditor diagramEditor = this.getController().getActiveDiagramEditor();
            // Uses exact double equality. For a 0.75 action, an editor at 0.75 counts as selected.
            // With no controller or no active editor, the result is false.
            return (diagramEditor != null) && (diagramEditor.getZoom() == zoomFactor());
        } else {
            return false;
        }
    }
}
