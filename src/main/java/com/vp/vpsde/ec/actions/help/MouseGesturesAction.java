/*
 * Application action whose run forwards straight to the action handler's showMouseGestures call,
 * nothing more.
 */
package com.vp.vpsde.ec.actions.help;

import org.eclipse.jface.action.IAction;

import core.action.ApplicationAction;

public class MouseGesturesAction extends ApplicationAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().showMouseGestures();
	}
}
