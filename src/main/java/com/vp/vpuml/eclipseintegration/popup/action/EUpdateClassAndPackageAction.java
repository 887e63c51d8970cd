/*
 * Context-menu action that refreshes the model from the selected compilation units and package
 * fragments. selectionChanged stores the selection and enables the action only when the first
 * selected element is a Java element whose project ModelBinder does not report as busy. run calls
 * updateSelection at once, or, when the project is busy, passes it as the callback of
 * SyncManager.prepareProject. updateSelection collects the units' types and the packages, adds
 * sub-packages shown in the package view, offers to save matching dirty editors, and then hands
 * types and packages to the model actions.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

import core.arm.ModelController;
import core.diagnostics.ErrorReporter;
import core.integration.Callback;
import core.integration.ErrorHandler;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.we.DebugConfig;
import core.binding.ModelBinder;

public class EUpdateClassAndPackageAction implements IObjectActionDelegate {

	private ISelection selection = null;
	/**
	 * Set by the workbench through setActivePart; updateSelection reads it to decide whether
	 * sub-packages can be taken from the package view's tree.
	 */
	private IWorkbenchPart activePart;

	public EUpdateClassAndPackageAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.activePart = targetPart;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// The outer try catches whatever escapes the busy check and updateSelection: debug mode
		// shows the stack trace in a dialog, otherwise ErrorHandler gets the exception.
		try {
		    boolean forceFinish = false;
		    try {
		        // Only the first selected element decides which project is checked for being busy,
		        // even when several elements are selected.
		        final Object item = ((IStructuredSelection)selection).getFirstElement();
		        if (item instanceof IJavaElement) {
		            final IJavaElement element = (IJavaElement) item;
		            final IJavaProject project = element.getJavaProject();
		            if (ModelBinder.getInstance().isBusy(project)) {
		                // Set before prepareProject so that the direct call below is skipped and
		                // updateSelection runs only from the callback; if prepareProject throws,
		                // the flag is already true and no direct call happens either.
		                forceFinish = true;
		                SyncManager.getInstance().prepareProject(project, new Callback() {
		                    public void onFinished(boolean forced) {
		                        updateSelection();
		                    }
		                });
		            }
		        }
		    } catch (Exception ex) {
		        // A failure before the flag is set is only logged, and control still reaches the
		        // direct call below.
		        ErrorReporter.logError(ex);
		    }
		    
		    if (!forceFinish) { // is already finish, just run
		        updateSelection();
		    }
		    
        } catch (Exception ex) {
            if ( DebugConfig.debug ) {
                // Each stack frame goes on its own line after the exception text; the leading char
                // ' ' turns the concatenation into a String that starts with a space.
                String msg = ex + "\n";
                for(int i=0;i < ex.getStackTrace().length; i++)
                    msg += ex.getStackTrace()[i].toString()+"\n";

                JOptionPane.showMessageDialog(null, ' ' + msg);
            } else {
                ErrorHandler.handle (ex);
            }
        }
	}

	/**
	 * Mixed selections are allowed: units add their top-level types, package fragments add
	 * themselves, and any other element is ignored. All failures are logged and none is shown to
	 * the user.
	 */
	final void updateSelection() {
        try {
            // Collects the titles of matched dirty editors, one per line; it stays empty when no
            // selected unit has a dirty editor, and then no question is asked.
            String savedFiles = "";
    
            Object[] o = ((IStructuredSelection)selection).toArray();
            // A new Shell is created on each call and used only as the parent of the save
            // question.
            Shell shell = new Shell();
            
            Vector dirtyFile = new Vector();
            Vector types = new Vector();
            Vector packages = new Vector();
    
            for(int j=0;j<o.length;j++)
            {   
                if(o[j] instanceof ICompilationUnit)
                {
                    // compilation unit: collect its types and its dirty editor
                    ICompilationUnit cu = (ICompilationUnit)o[j];
                    IType[] type = cu.getTypes();
                    for(int k=0;k<type.length;k++)
                    {
                        types.add(type[k]);                               
                    }
            
                    // For each unit the active page's dirty editors are scanned, and only the
                    // first whose title equals the unit's element name, such as Foo.java, is
                    // recorded.
                    IEditorPart[] editor =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getDirtyEditors();
                    for(int i=0, m=editor.length;i<m;i++)
                    {
                        if(editor[i].getTitle().equals(cu.getElementName()))
                        {
                            dirtyFile.add(editor[i]);
                            break;
                        }                
                    }
                }
                else if(o[j] instanceof IPackageFragment)
                {
                    // package
                    packages.add((IPackageFragment)o[j]);
                }
            }
            
            // Also include the sub-packages shown under the selected packages in the package explorer
            if (activePart instanceof IPackagesViewPart) {
                // Sub-packages come from the view's own content provider, so they match what the
                // package view shows as children.
                IContentProvider contentProvider = ((IPackagesViewPart) activePart).getTreeViewer().getContentProvider();
                
                List pkgFrags = new ArrayList();
                pkgFrags.addAll(packages);
                
                if (contentProvider instanceof ITreeContentProvider) {
                    // The bound is read once from the original package list, so only direct
                    // children of packages the user selected are added, not children of those
                    // children.
                    for (int i = 0, curNumberOfItem = packages.size(); i < curNumberOfItem; i++) {
                        Object[] children = ((ITreeContentProvider) contentProvider).getChildren(packages.get(i));
                        for (int j = 0; j < children.length; j++) {
                            if (children[j] instanceof IPackageFragment) {
                                IPackageFragment pkgFrag = (IPackageFragment) children[j];
                                // The contains check skips duplicates: selecting p and p.q, with
                                // p.q shown under p, yields [p, p.q] rather than [p, p.q, p.q].
                                if (!pkgFrags.contains(pkgFrag)) {
                                    pkgFrags.add(pkgFrag);
                                }
                            }
                        }
                    }
                }
                // The expanded list replaces the selected packages; without a package view as
                // active part the list stays as selected.
                packages.clear();
                packages.addAll(pkgFrags);
            }
            
            
    
            for(int i=0,m=dirtyFile.size(); i< m; i++)
            {
                IEditorPart editor = (IEditorPart)dirtyFile.elementAt(i);
                    savedFiles += editor.getTitle() + '\n';
            }
            boolean saveFiles = false;
            // If the user answers no, the editors stay unsaved but the model update below still
            // runs.
            if(!savedFiles.equals(""))
                saveFiles = MessageDialog.openQuestion(shell, "Visual Paradigm Update Model", "Do you want to save your changed files before updating model:\n" + savedFiles);
            if(saveFiles)
            {
                for(int i=0,m=dirtyFile.size(); i< m; i++)
                    ((IEditorPart)(dirtyFile.elementAt(i))).doSave(null);
            }
            // Each update runs only when its list is non-empty, so a selection of only packages
            // skips the type update and the reverse.
            if(types.size() > 0)
                ModelController.getInstance().getModelActions().updateModelFromTypes(types.toArray(), AppContext.getInstance().getContext(), true);
            if(packages.size() > 0)
                ModelController.getInstance().getModelActions().updateModelFromPackages(packages.toArray(), AppContext.getInstance().getContext(),true);
        } catch (Exception ex) {
            ErrorReporter.logError(ex);
        }
    }
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		// Disabling first means a non-Java first element or a busy project leaves the action off;
		// ActionStateUpdater receives the action after this local decision.
		action.setEnabled(false);
		Object item = ((IStructuredSelection)this.selection).getFirstElement();
		if (item instanceof IJavaElement) {
            IJavaElement element = (IJavaElement) item;
            IJavaProject project = element.getJavaProject();
		    if (!ModelBinder.getInstance().isBusy(project)) {
		        action.setEnabled(true);
		    }
        }
        ActionStateUpdater.getInstance().update(action);
	}
}
