package com.vp.vpsde.ec.actions.codesync;

import internal.actions.ActionAvailability;
import internal.actions.EditorAction;
import internal.workspace.CodeSyncSupport;
import platform.projects.ProjectSelection;

public abstract class CodeSynchronizeAction extends EditorAction {
    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && ActionAvailability.isAvailable(this)
                && CodeSyncSupport.isSupported(getTarget()) && ProjectSelection.getSelectedProject() != null;
    }
}
