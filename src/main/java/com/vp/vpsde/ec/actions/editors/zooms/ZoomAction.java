/*
 * Base for zoom actions on the active editor. It is enabled only when the inherited checks pass, a
 * controller exists and that controller allows zooming.
 */
package com.vp.vpsde.ec.actions.editors.zooms;

import core.actions.ActiveEditorAction;

public abstract class ZoomAction extends ActiveEditorAction {

    @Override
    public boolean isEnabled(Object element) {
        // The null test comes before canZoom, so a missing controller disables the action instead
        // of throwing.
        return super.isEnabled(element) && getController() != null && getController().canZoom();
    }
}
