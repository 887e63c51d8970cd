/*
 * Updates the model from the selected resources through the model service. It merges the selection
 * with package resources found in the Packages view and drops duplicates. It then runs a silent
 * callback, either directly when the model of the first resource's project is open, or by asking
 * the plugin to open that model first.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchPart;

import shared.model.ModelService;
import shared.jobs.ModelOpenCallback;
import shared.actions.MultiResourceAction;

public class UpdateModelPopupAction extends MultiResourceAction {

    public boolean isEnabledAlways() {
        return true;
    }

    public void run(IAction action) {
        IResource[] resources = getSelectedResources();

        // elementy wybrane
        List<IResource> list = new ArrayList<IResource>();
        // contains uses equals, so a repeated entry in the selection is kept once, in selection
        // order.
        for (int i = 0; i < resources.length; i++) {
            if (!list.contains(resources[i])) {
                list.add(resources[i]);
            }
        }

        // dorzucamy packages z perspektywy Packages,
        // poniewaz przez getSelectedResources() nie przechodza
        IWorkbenchPart workbenchPart = getActivePart();
        if (workbenchPart instanceof IPackagesViewPart) {
            IPackagesViewPart packagesViewPart = (IPackagesViewPart) workbenchPart;

            IContentProvider contentProvider = packagesViewPart.getTreeViewer().getContentProvider();
            if (contentProvider instanceof ITreeContentProvider) {
                ITreeContentProvider treeContentProvider = (ITreeContentProvider) contentProvider;
                // For each selected element, the Packages view's own tree content provider
                // supplies the children, so the packages added are the ones that view shows under
                // it.
                for (int i = 0; i < resources.length; i++) {
                    Object[] children = treeContentProvider.getChildren(resources[i]);
                    for (int j = 0; j < children.length; j++) {
                        if (children[j] instanceof IPackageFragment) {
                            IPackageFragment packageFragment = (IPackageFragment) children[j];
                            // A package fragment without a backing resource gives null and is
                            // skipped; a resource already in the list is not added again.
                            IResource packageFragmentResource = packageFragment.getResource();
                            if (packageFragmentResource != null && !list.contains(packageFragmentResource)) {
                                list.add(packageFragmentResource);
                            }
                        }
                    }
                }
            }
        }

        // Final copy so the anonymous callback can capture it; selected resources come first,
        // followed by the packages.
        final IResource[] uniqueResources = list.toArray(new IResource[list.size()]);

        ModelOpenCallback callback = new ModelOpenCallback() {

            public void run() {
                ModelService.getInstance().updateModels(uniqueResources, false);
            }

            // Unlike the select-in actions, this callback reports itself as silent.
            public boolean isSilent() {
                return true;
            }

        };

        // Only the first resource's project is checked, so a selection spanning two projects is
        // handled in the model of whichever project's resource comes first.
        if (VPSDEECPlugin.getInstance().isModelOpen() && VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == uniqueResources[0].getProject()) {
            callback.run();
        } else {
            VPSDEECPlugin.getInstance().openModelAndRun(uniqueResources[0].getProject(), callback);
        }
    }

}
