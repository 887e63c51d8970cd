/*
 * Checkable project action that shows the handler's auto-synchronization flag as its checked
 * state, and when run writes the item's checked state back as the new flag.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;

public class AutoSynchronizationAction extends ProjectAction
{
	@Override
	public boolean isEnabled(Object obj)
	{
		return super.isEnabled(obj) && ActionConditions.isAvailable(this);
	}
	
	public boolean isChecked(Object obj)
	{
		// With no action handler yet, it reports unchecked instead of throwing.
		return (getActionHandler() != null)? getActionHandler().isAutoSynchronization(): false;
	}
	
	@Override
	public void run(IAction action) throws Throwable
	{
		getActionHandler().setAutoSynchronization(action.isChecked());
	}
}
