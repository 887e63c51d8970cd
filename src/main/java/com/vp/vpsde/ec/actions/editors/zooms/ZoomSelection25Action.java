/*
 * Sets the zoom factor to 0.25. ZoomSelectionAction applies this value on run and compares it with
 * the active editor's zoom.
 */
package com.vp.vpsde.ec.actions.editors.zooms;

public class ZoomSelection25Action extends ZoomSelectionAction {

    /*
     * (non-Javadoc)
     *
     * @see com.vp.vpsde.ec.actions.editors.zooms.ZoomSelectionAction#zoomFactor()
     */
    @Override
    public double zoomFactor() {
        return 0.25;
    }
}
