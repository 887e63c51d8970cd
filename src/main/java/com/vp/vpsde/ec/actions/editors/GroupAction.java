/*
 * Calls the editor's group; enablement needs the inherited selection check, a non-null editor and
 * canGroup, tested in that order.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.SelectionAction;

public class GroupAction extends SelectionAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && getEditor() != null && getEditor().canGroup();
    }

    public void execute(IAction action) throws Throwable {
        getEditor().group();
    }
}
