/*
 * Project action that calls the controller's showProjectProperties and keeps the inherited
 * enablement rules unchanged.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.action.ProjectAction;

public class ShowSDEProjectPropertiesAction extends ProjectAction {
    public void execute(IAction action) throws Throwable {
        getController().showProjectProperties();
    }
}
