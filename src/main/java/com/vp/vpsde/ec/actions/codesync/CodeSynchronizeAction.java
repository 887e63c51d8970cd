/*
 * Base for code-sync actions: execute hands off to the subclass's synchronize. The action is
 * enabled only when the inherited check, ActionAvailability, CodeSyncSupport for the target and a
 * selected project all agree.
 */
package com.vp.vpsde.ec.actions.codesync;

import org.eclipse.jface.action.IAction;

import internal.actions.ActionAvailability;
import internal.actions.EditorAction;
import internal.workspace.CodeSyncSupport;
import platform.projects.ProjectSelection;

public abstract class CodeSynchronizeAction extends EditorAction {
    public abstract void synchronize(IAction action);

    public void execute(IAction action) throws Throwable {
        synchronize(action);
    }

    @Override
    public boolean isEnabled(Object element) {
        // Requiring a selected project lets subclasses call methods on it inside synchronize
        // without a null check.
        return super.isEnabled(element) && ActionAvailability.isAvailable(this)
                && CodeSyncSupport.isSupported(getTarget()) && ProjectSelection.getSelectedProject() != null;
    }
}
