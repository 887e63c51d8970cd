/*
 * Project action that saves through the controller. It is enabled only while the inherited checks
 * pass and the project held by the plugin's model controller reports that it can be saved.
 */
package com.vp.vpsde.ec.actions.file;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.jface.action.IAction;

import core.action.ProjectAction;

public class SaveSDEProjectAction extends ProjectAction {
    public void execute(IAction action) throws Throwable {
        getController().saveProject();
    }

    @Override
    public boolean isEnabled(Object element) {
        // The save test reads the project through the VPSDEECPlugin singleton rather than through
        // getController().
        return super.isEnabled(element) && VPSDEECPlugin.getInstance().getModelController().getProject().canSave();
    }
}
