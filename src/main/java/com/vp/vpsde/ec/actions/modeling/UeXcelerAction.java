/*
 * Top-level model action that opens UeXceler through the handler once the inherited and permission
 * checks pass; it is a different class from the nested action of the same name in
 * UeXcelerMenuHandler.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import v.action.ActionPermissions;
import v.action.ModelAction;

public class UeXcelerAction extends ModelAction {

	@Override
	public void run(IAction action) throws Throwable {
		getHandler().openUeXceler();
	}

	@Override
	public boolean isEnabled(Object obj) {
		return super.isEnabled(obj) && ActionPermissions.isAllowed(this);
	}

}
