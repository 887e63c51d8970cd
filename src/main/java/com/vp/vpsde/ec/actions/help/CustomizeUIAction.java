/*
 * Project action whose run forwards straight to the action handler's customizeUI call.
 */
package com.vp.vpsde.ec.actions.help;

import org.eclipse.jface.action.IAction;

import core.action.ProjectAction;

public class CustomizeUIAction extends ProjectAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().customizeUI();
	}
}
