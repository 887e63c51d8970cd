/*
 * A view part that hands its AWT frame to the UI factory's pane manager, which shows the logical
 * view inside it.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class LogicalView extends DiagramPart {
	@Override
	protected void showInFrame(Frame frame) {
		((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showLogicalView(frame);
	}

	@Override
	public String getViewName() {
		return "Logical View";
	}
}
