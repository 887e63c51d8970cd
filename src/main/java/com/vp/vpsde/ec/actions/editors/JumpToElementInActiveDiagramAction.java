/*
 * Calls the editor's jumpToElementInActiveDiagram; enablement comes unchanged from DiagramAction
 * rather than EditorAction.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.DiagramAction;

public class JumpToElementInActiveDiagramAction extends DiagramAction{
	public void execute(IAction action) throws Throwable {
		getEditor().jumpToElementInActiveDiagram();
	}
}
