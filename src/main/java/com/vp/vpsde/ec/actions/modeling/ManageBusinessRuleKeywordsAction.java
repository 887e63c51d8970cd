/*
 * Project action whose run forwards straight to the action handler's manageBusinessRuleKeywords
 * call, nothing more.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ProjectAction;

public class ManageBusinessRuleKeywordsAction extends ProjectAction 
{
	public void run(IAction action) throws Throwable 
	{
		getActionHandler().manageBusinessRuleKeywords();
	}
}
