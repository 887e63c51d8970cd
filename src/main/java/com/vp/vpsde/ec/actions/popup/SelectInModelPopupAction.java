/*
 * Selects one workspace resource in the model. Enablement narrows the base class check to exactly
 * one selected resource that is not a project and that, when adapted to a Java element, is neither
 * a source folder nor a package. Running builds a callback that calls the model service, then runs
 * it directly or hands it to the plugin so the model is opened first.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.action.IAction;

import shared.model.ModelService;
import shared.jobs.ModelOpenCallback;
import shared.actions.MultiResourceAction;

public class SelectInModelPopupAction extends MultiResourceAction {

	@Override
	public boolean isEnabledFor(IResource[] resources) {
		boolean enabled = super.isEnabledFor(resources) && resources.length == 1;
		if (enabled) {
			if (resources[0] instanceof IProject) {
				return false;
			}
			// A resource with no Java element adapter gives null, which fails both instanceof
			// tests, so plain files stay enabled.
			IJavaElement javaElement = (IJavaElement) resources[0].getAdapter(IJavaElement.class);
			if (javaElement instanceof IPackageFragmentRoot || javaElement instanceof IPackageFragment) {
				return false;
			}
		}
		return enabled;
	}
	
    public boolean isEnabledAlways() {
        return true;
    }

    public void run(IAction action) {
        final IResource resource = getSelectedResources()[0];
        
        ModelOpenCallback callback = new ModelOpenCallback() {

            public void run() {
                ModelService.getInstance().selectInModel(getSelectedResources()[0]);
            }

            public boolean isSilent() {
                return false;
            }

        };

        if (VPSDEECPlugin.getInstance().isModelOpen() && VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == resource.getProject()) {
            callback.run();
        } else {
            VPSDEECPlugin.getInstance().openModelAndRun(resource.getProject(), callback);
        }
    }

}
