/*
 * A view part that asks the UI factory's pane manager to show the description pane in its AWT
 * frame, under the name Description Pane.
 */
package com.vp.vpsde.ec.ui.views;

import java.awt.Frame;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import core.ui.DiagramPart;

public class DocumentationPaneView extends DiagramPart {

	protected void showInFrame(Frame frame) {
		((PaneManager) LicenseInfo.getInstance().getUiFactory()
				.getPaneManager()).showDescriptionPane(frame);
	}

	public String getViewName() {
		return "Description Pane";
	}
}
