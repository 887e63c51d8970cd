/*
 * An Eclipse view part that, given an AWT frame, asks the UI factory's pane manager to show the
 * class repository tree inside it.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class ClassRepositoryTreeView extends DiagramPart {
    @Override
    protected void showInFrame(Frame frame) {
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showClassRepositoryTree(frame);
    }

    @Override
    public String getViewName() {
        return "Class Repository Tree";
    }
}
