/*
 * Enabled only when the inherited check, the permission check and the handler's Simulacian
 * availability all pass, tested in that order and stopping at the first false; running it opens
 * Simulacian.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import v.action.ActionPermissions;
import v.action.ModelAction;

public class SimulacianAction extends ModelAction {

	@Override
	public boolean isEnabled(Object obj) {
		return super.isEnabled(obj) && ActionPermissions.isAllowed(this) && getHandler().isSimulacianAvailable();
	}

	public void run(IAction action) throws Throwable {
		getHandler().openSimulacian();
	}
}
