/*
 * Model action whose run asks the handler to show the scenario list, with inherited enabling.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import v.action.ModelAction;

public class ScenarioListAction extends ModelAction {

	@Override
	public void run(IAction action) throws Throwable {
		getHandler().showScenarioList();
	}

}
