/*
 * A view part that hands its AWT frame to the UI factory's pane manager, which shows the teamwork
 * files there under a fixed name.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class TeamworkFilesView extends DiagramPart {
    @Override
    public String getViewName() {
        return "Teamwork Files";
    }

    @Override
    protected void showInFrame(Frame frame) {
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showTeamworkFiles(frame);
    }
}
