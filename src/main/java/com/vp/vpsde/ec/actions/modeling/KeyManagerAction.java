/*
 * Application action whose run forwards straight to the action handler's showKeyManager call,
 * nothing more.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ApplicationAction;

public class KeyManagerAction extends ApplicationAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().showKeyManager();
	}
}
