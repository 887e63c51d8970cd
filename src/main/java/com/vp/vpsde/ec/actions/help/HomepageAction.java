/*
 * Application action whose run forwards straight to the action handler's openHomepage call.
 */
package com.vp.vpsde.ec.actions.help;

import org.eclipse.jface.action.IAction;

import core.action.ApplicationAction;

public class HomepageAction extends ApplicationAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().openHomepage();
	}
}
