/*
 * Calls the editor's openLink; enablement comes unchanged from LinkAction.
 */
package com.vp.vpsde.ec.actions.edit;

import org.eclipse.jface.action.IAction;

import internal.actions.LinkAction;

public class OpenLinkAction extends LinkAction{

	public void execute(IAction action) throws Throwable {
		getEditor().openLink();
	}
}
