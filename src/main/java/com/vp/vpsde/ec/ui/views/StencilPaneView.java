/*
 * A view part that hands its AWT frame to the UI factory's pane manager, which shows the stencil
 * pane inside it.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class StencilPaneView extends DiagramPart {

	protected void showInFrame(Frame frame) {
		((PaneManager) LicenseInfo.getInstance().getUiFactory()
				.getPaneManager()).showStencilPane(frame);
	}

	public String getViewName() {
		return "Stencil Pane";
	}
}
