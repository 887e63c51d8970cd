/*
 * Model action enabled only when the inherited check and the permission check both pass; running
 * it asks the handler for an HTML report.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import v.action.ActionPermissions;
import v.action.ModelAction;

public class ReportHTMLAction extends ModelAction {

	@Override
	public boolean isEnabled(Object obj) {
		return super.isEnabled(obj) && ActionPermissions.isAllowed(this);
	}

	public void run(IAction action) throws Throwable {
		getHandler().generateHtmlReport();
	}

}
