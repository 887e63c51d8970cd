/*
 * Enabled only while the model loader reports a loaded project; running it asks the plugin to
 * close the model.
 */
package com.vp.vpsde.ec.actions.modeling;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.jface.action.IAction;

import v.sde.BaseAction;

public class UnloadAction extends BaseAction {

	@Override
	public boolean isEnabled(Object obj) {
		return VPSDEECPlugin.getDefault().getModelLoader().getLoadedProject() != null;
	}

	@Override
	public void run(IAction action) throws Throwable {
		VPSDEECPlugin.getDefault().closeModel();
	}

}
