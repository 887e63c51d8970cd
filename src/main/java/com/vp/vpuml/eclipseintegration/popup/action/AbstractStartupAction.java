/*
 * Base popup action whose run records the workbench shell's maximized flag and bounds through
 * ModelBinder. setActivePart must have supplied a part before run is called.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import core.binding.ModelBinder;

public abstract class AbstractStartupAction implements IObjectActionDelegate {
	private IWorkbenchPart activePart;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.activePart = targetPart;
	}

	public void run(IAction action) {

		ModelBinder.getInstance().saveWindowState(this.activePart.getSite().getShell().getMaximized(), this.activePart.getSite().getShell().getBounds());
	}

}
