package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;

/**
 * One menu entry per instant generator language. It generates the open project's code in that
 * language through the generator registry.
 */
public class InstantGeneratorSpecifyAction extends ProjectAction
{
	/**
	 * Passed unchanged to the action handler's generate on every run.
	 */
	private final String language;
	
	public InstantGeneratorSpecifyAction(String language)
	{
		this.language = language;
	}
	
	@Override
	public boolean isEnabled(Object obj)
	{
		// Both must hold: the base project check and the availability conditions for this
		// particular action.
		return super.isEnabled(obj) && ActionConditions.isAvailable(this);
	}
	
	public void run(IAction action) throws Throwable
	{
		getActionHandler().generate(language);
	}
}
