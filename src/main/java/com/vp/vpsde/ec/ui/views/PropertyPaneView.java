/*
 * A view part that shows the property pane in its AWT frame through the UI factory's pane manager,
 * and lets callers switch its title between Template and its view name.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class PropertyPaneView extends DiagramPart {
    @Override
    protected void showInFrame(Frame frame) {
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showPropertyPane(frame);
    }

    @Override
    public String getViewName() {
        return "Property Pane";
    }

    /**
     * Widens the workbench part's protected setPartName to public so other classes can retitle
     * this part.
     */
    @Override
    public void setPartName(String partName) {
        super.setPartName(partName);
    }

    public void setTemplateName() {
        setPartName("Template");
    }

    public void resetPartName() {
        setPartName(getViewName());
    }
}
