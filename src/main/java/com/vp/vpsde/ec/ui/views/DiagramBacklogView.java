/*
 * A view part that hands its AWT frame to the UI factory's pane manager, which shows the diagram
 * backlog there under a fixed name.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class DiagramBacklogView extends DiagramPart {
    @Override
    public String getViewName() {
        return "Diagram Backlog";
    }

    @Override
    protected void showInFrame(Frame frame) {
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showDiagramBacklog(frame);
    }
}
