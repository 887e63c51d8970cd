/*
 * Abstract project action that adds the ActionConditions availability check to the inherited
 * enablement test.
 */
package com.vp.vpsde.ec.actions.modeling;

import core.action.ActionConditions;
import core.action.ProjectAction;

public abstract class EJBAction extends ProjectAction
{
	@Override
	public boolean isEnabled(Object selected) 
	{
		return super.isEnabled(selected) && ActionConditions.isAvailable(this);
	}
}
