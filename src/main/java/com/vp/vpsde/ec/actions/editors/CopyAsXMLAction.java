/*
 * Reuses CopyAction's enablement, adds an ActionAvailability check, and replaces the plain copy
 * with the editor's copyAsXml.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.ActionAvailability;

public class CopyAsXMLAction extends CopyAction{
	@Override
	public void execute(IAction action) throws Throwable {
		getEditor().copyAsXml();
	}
	
    @Override
    public boolean isEnabled(Object element) {
		return super.isEnabled(element) && ActionAvailability.isAvailable(this);
	}
}
