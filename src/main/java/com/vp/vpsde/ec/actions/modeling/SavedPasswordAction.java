/*
 * Base action whose run asks the handler to show the saved passwords; enabling comes from the base
 * class.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import v.sde.BaseAction;

public class SavedPasswordAction extends BaseAction {

	@Override
	public void run(IAction action) throws Throwable {
		getHandler().showSavedPasswords();
	}
}
