/*
 * Project action that delegates to the handler's showAnimacian when run; it is enabled only if the
 * base check, ActionConditions availability and isAnimacianSupported all pass.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;

public class AnimacianAction extends ProjectAction
{
	@Override
	public boolean isEnabled(Object selected) 
	{
		return super.isEnabled(selected) && ActionConditions.isAvailable(this) && 
				getActionHandler().isAnimacianSupported();
	}

	public void run(IAction action) throws Throwable
	{
		getActionHandler().showAnimacian();
	}
}
