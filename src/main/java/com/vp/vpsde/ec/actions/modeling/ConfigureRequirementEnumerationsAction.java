/*
 * Project action enabled by the base check plus ActionConditions.isAvailable(this); when run it
 * hands off to the handler's configureRequirementEnumerations call.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;

public class ConfigureRequirementEnumerationsAction extends ProjectAction
{
	@Override
	public boolean isEnabled(Object selected) 
	{
		return super.isEnabled(selected) && ActionConditions.isAvailable(this);
	}

	public void run(IAction action) throws Throwable
	{
		getActionHandler().configureRequirementEnumerations();
	}
}
