/*
 * Application action whose run forwards straight to the action handler's showApplicationOptions
 * call, nothing more.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ApplicationAction;

public class ApplicationOptionAction extends ApplicationAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().showApplicationOptions();
	}
}
