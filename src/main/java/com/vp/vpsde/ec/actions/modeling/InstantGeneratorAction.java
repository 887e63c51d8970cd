/*
 * Project action enabled by the base check plus ActionConditions.isAvailable(this); when run it
 * calls the handler's showInstantGenerator.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;

public class InstantGeneratorAction  extends ProjectAction
{
	public void run(IAction action) throws Throwable
	{
		getActionHandler().showInstantGenerator();
	}
	
	@Override
	public boolean isEnabled(Object obj)
	{
		return super.isEnabled(obj) && ActionConditions.isAvailable(this);
	}
}
