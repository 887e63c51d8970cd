/*
 * Delegates to the editor's jumpToDiagram and keeps the inherited enablement rules unchanged.
 */
package com.vp.vpsde.ec.actions.edit;

import org.eclipse.jface.action.IAction;

import internal.actions.EditorAction;

public class JumpToDiagramAction extends EditorAction{
	public void execute(IAction action) throws Throwable {
		getEditor().jumpToDiagram();
	}
}
