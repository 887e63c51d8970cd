/*
 * Shows the workspace's projects and diagram files in an SWT tree with a small toolbar, and keeps
 * that tree current as the workspace changes. createControl builds the toolbar and viewer, wires
 * the buttons and the selection and double-click handlers, and registers a workspace listener that
 * dispose removes again. A double-click passes the selected resource through the job scheduler to
 * OpenDiagramRunnable, which opens the project's model and then, through OpenEditorCallback, the
 * file's editor. init must run before createControl, because it creates the selection provider
 * that the viewer is attached to. showInFrame detaches the viewer again when the pane manager
 * shows the diagram tree in an AWT frame.
 */
package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.VPSDEECPlugin;
import com.vp.vpsde.ec.ui.wizards.NewDiagramWizards;

import java.awt.Frame;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchLabelProvider;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import platform.jobs.JobScheduler;
import shared.jobs.ModelOpenCallback;
import core.ui.DiagramImages;
import core.ui.DiagramPart;
import core.ui.DiagramSelectionProvider;
import core.ui.DiagramTreeContentProvider;
import core.util.LayoutData;
import core.util.ResourceUtils;
import v.product.ProductInfo;

public class DiagramTreeView extends DiagramPart {
    protected TreeViewer treeViewer;
    /**
     * Created in init and set as the site's selection provider; createControl attaches the tree
     * viewer to it and showInFrame detaches it by passing null.
     */
    private DiagramSelectionProvider selectionProvider;
    /**
     * Registered with the workspace at the end of createControl and removed in dispose; it is null
     * before creation and after disposal.
     */
    private IResourceChangeListener refreshListener;
    private ToolItem refreshItem;
    ToolItem startItem;
    /**
     * Starts disabled; the tree's selection listener turns it on or off after each selection
     * change.
     */
    ToolItem newDiagramItem;

    @Override
    protected void showInFrame(Frame frame) {
        // The viewer is detached first, so the selection provider no longer refers to the tree
        // once the pane manager shows the diagram tree in the frame.
        this.selectionProvider.setViewer(null);
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showDiagramTree(frame);
    }

    @Override
    public void setFocus() {
        // Falls back to the part's own focus when createControl has not built the viewer, for
        // example because the parent was missing, or when its control is already disposed.
        if (this.treeViewer == null || this.treeViewer.getControl().isDisposed()) {
            super.setFocus();
        } else {
            this.treeViewer.getControl().setFocus();
        }
    }

    @Override
    public String getViewName() {
        return "Diagram Tree";
    }

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // The provider must exist before super.init and before createControl, which attaches the
        // viewer to it.
        this.selectionProvider = new DiagramSelectionProvider();
        site.setSelectionProvider(this.selectionProvider);
        super.init(site, memento);
    }

    /**
     * The menu holds only an 'additions' group; registering it with the site for this viewer lets
     * contributions be added to that group.
     */
    protected void createContextMenu() {
        MenuManager menuManager = new MenuManager();
        menuManager.add(new Separator("additions"));
        Menu menu = menuManager.createContextMenu(this.treeViewer.getControl());
        this.treeViewer.getTree().setMenu(menu);
        getSite().registerContextMenu(menuManager, this.treeViewer);
    }

    @Override
    protected void createControl(Composite parent) {
        // Nothing is built without a live parent, which leaves treeViewer null; setFocus then
        // falls back to the part.
        if (parent == null || parent.isDisposed()) {
            return;
        }
        // All margins and spacing are zero, so the toolbar and the tree fill the parent edge to
        // edge.
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginTop = 0;
        layout.marginLeft = 0;
        layout.marginBottom = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        Composite root = new Composite(parent, SWT.NONE);
        root.setLayout(layout);
        // With RIGHT_TO_LEFT the first item sits rightmost, so from the right the order is
        // refresh, start, the separator and then new diagram.
        ToolBar bar = new ToolBar(root, SWT.FLAT | SWT.RIGHT_TO_LEFT);
        bar.setLayoutData(LayoutData.FILL_HORIZONTAL);
        this.refreshItem = new ToolItem(bar, SWT.NONE);
        this.refreshItem.setImage(DiagramImages.REFRESH);
        this.refreshItem.setToolTipText("Refresh");
        this.startItem = new ToolItem(bar, SWT.NONE);
        this.startItem.setImage(DiagramImages.START);
        this.startItem.setToolTipText("Start " + ProductInfo.getProductName());
        // A separator splits the start and new-diagram buttons.
        new ToolItem(bar, SWT.SEPARATOR);
        this.newDiagramItem = new ToolItem(bar, SWT.NONE);
        this.newDiagramItem.setImage(DiagramImages.NEW);
        this.newDiagramItem.setToolTipText("New " + ProductInfo.getProductName() + " Diagram");
        // It stays disabled until the selection listener below finds a single fitting selection.
        this.newDiagramItem.setEnabled(false);
        this.treeViewer = new TreeViewer(root, SWT.BORDER);
        this.selectionProvider.setViewer(this.treeViewer);
        this.treeViewer.getControl().setLayoutData(LayoutData.FILL_BOTH);
        // The workspace root is both the content provider's root and the viewer's input, so the
        // top level lists whatever the provider returns for it.
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        DiagramTreeContentProvider contentProvider = new DiagramTreeContentProvider(workspaceRoot);
        this.treeViewer.setContentProvider(contentProvider);
        this.treeViewer.setLabelProvider(new WorkbenchLabelProvider());
        this.treeViewer.setInput(workspaceRoot);
        this.startItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ActionContext.runStartProductCommand();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        this.refreshItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                DiagramTreeView.this.refresh();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        this.newDiagramItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                DiagramTreeView.this.openNewDiagramWizard();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // b1 decides the new-diagram button, b2 the rename and delete handlers; both start
                // false, so any selection that fails the checks disables them.
                boolean b1 = false;
                boolean b2 = false;
                ISelection selection = event.getSelection();
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection ss = (IStructuredSelection) selection;
                    // Only one selected element enables anything; an empty or multiple selection,
                    // or a selection that is not structured, disables all three.
                    if (ss.size() == 1) {
                        // The new-diagram button stays off only for a file whose location
                        // extension is not vpp, compared without case; a.VPP, a folder or a
                        // project turns it on, while a.txt or a file with no extension leaves it
                        // off.
                        if (!((ss.getFirstElement() instanceof IFile) && !"vpp".equalsIgnoreCase(((IFile) ss.getFirstElement()).getLocation().getFileExtension()))) {
                            b1 = true;
                        }
                        b2 = true;
                    }
                }
                DiagramTreeView.this.newDiagramItem.setEnabled(b1);
                // The site's action bars must hold handlers under 'rename' and 'delete', since
                // their enablement is set directly; updateActionBars then pushes the new state to
                // the UI.
                DiagramTreeView.this.getViewSite().getActionBars().getGlobalActionHandler("rename").setEnabled(b2);
                DiagramTreeView.this.getViewSite().getActionBars().getGlobalActionHandler("delete").setEnabled(b2);
                DiagramTreeView.this.getViewSite().getActionBars().updateActionBars();
            }
        });
        this.treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                DiagramTreeView.this.openSelectedDiagram();
            }
        });
        // The listener runs after the workspace change is complete.
        this.refreshListener = new RefreshViewListener(this);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this.refreshListener, IResourceChangeEvent.POST_CHANGE);
        createContextMenu();
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose, or a dispose without createControl, skip the
        // removal.
        if (this.refreshListener != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this.refreshListener);
            this.refreshListener = null;
        }
        super.dispose();
    }

    /**
     * Opens the new-diagram wizard modally on the site's shell; the wizard page finds the project
     * and the name on its own.
     */
    public void openNewDiagramWizard() {
        NewDiagramWizards wizards = new NewDiagramWizards();
        new WizardDialog(getSite().getShell(), wizards).open();
    }

    /**
     * Only the first selected element is opened, and the opening itself is handed to the job
     * scheduler with the same false flag the refresh listener uses.
     */
    public void openSelectedDiagram() {
        ISelection sel = this.treeViewer.getSelection();
        if (sel instanceof IStructuredSelection) {
            // The elements must be IResources or this cast fails; an empty selection gives null,
            // which OpenDiagramRunnable ignores because null is not an IFile.
            IResource resource = (IResource) ((IStructuredSelection) sel).getFirstElement();
            OpenDiagramRunnable callback = new OpenDiagramRunnable(this, resource);
            JobScheduler.getInstance().schedule(callback, false);
        }
    }

    /**
     * Workspace listener that refreshes the view through the job scheduler when a change delta
     * holds a relevant resource; it keeps its view so the scheduled refresh has a target.
     */
    static class RefreshViewListener implements IResourceChangeListener {
        final DiagramTreeView view;

        RefreshViewListener(DiagramTreeView view) {
            this.view = view;
        }

        public void resourceChanged(IResourceChangeEvent event) {
            // The delta walk runs inside the change notification; only the refresh itself is
            // handed to the job scheduler.
            if (this.hasRelevantChange(event.getDelta())) {
                JobScheduler.getInstance().schedule(new Runnable() {
                    public void run() {
                        RefreshViewListener.this.view.refresh();
                    }
                }, false);
            }

        }

        // A project added or removed, or a file in a project's diagram folder, counts as a change
        private boolean hasRelevantChange(IResourceDelta delta) {
            IResource resource = delta.getResource();
            int kind = delta.getKind();
            boolean changed = false;
            if (resource instanceof IProject) {
                // Changes inside a project alone do not count.
                changed = kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED;
            } else if (resource instanceof IFile) {
                // A project-less file or a missing store entry would fail here, since the parent
                // is compared against whatever folder the store returns for the file's project.
                IFolder folder = VPSDEECPlugin.getInstance().getResourceStore().getProjectFolder(resource.getProject());
                // Handles of the project's diagram folder are compared by path; files nested deeper do
                // not count.
                changed = resource.getParent().equals(folder);
            }

            IResourceDelta[] children = delta.getAffectedChildren();

            // The loop tests changed before each child, so the depth-first walk stops at the first
            // relevant change; a delta for a project that is only changed still looks at its
            // children.
            for(int i = 0; !changed && i < children.length; ++i) {
                changed |= this.hasRelevantChange(children[i]);
            }

            return changed;
        }
    }

    /**
     * Opens the model of the chosen diagram file's project, and then the file in its editor.
     */
    static class OpenDiagramRunnable implements Runnable {
        final IResource resource;

        final DiagramTreeView view;

        OpenDiagramRunnable(DiagramTreeView view, IResource resource) {
            this.view = view;
            this.resource = resource;
        }

        public void run() {
            // Only a file opens an editor; projects and folders are expanded by the tree itself.
            if (this.resource instanceof IFile) {
                // The model is opened for the file's own project, and the editor opens only when
                // openModel runs the callback it receives.
                VPSDEECPlugin.getInstance().openModel(this.resource.getProject(), new OpenEditorCallback(this, (IFile) this.resource));
            }

        }
    }

    /**
     * Callback handed to openModel; when run it opens the stored file in the active page and shows
     * an error dialog if the editor cannot start.
     */
    static class OpenEditorCallback extends ModelOpenCallback {
        final IFile file;

        final OpenDiagramRunnable owner;

        OpenEditorCallback(OpenDiagramRunnable owner, IFile file) {
            this.owner = owner;
            this.file = file;
        }

        /**
         * Returns true for every instance, so the callback reports that it must be run
         * synchronously.
         */
        @Override
        public boolean isSyncRequired() {
            return true;
        }

        @Override
        public void run() {
            try {
                // IDE chooses the editor registered for the file and opens it in the active page
                // of the plugin's active workbench window.
                IDE.openEditor(VPSDEECPlugin.getActiveWorkbenchWindow().getActivePage(), this.file);
            } catch (PartInitException e) {
                // The message gives the file's displayed location and then the exception's text on
                // a new line.
                VPSDEECPlugin.getInstance().getDialogService().showError("Cannot open diagram", "Cannot open diagram \"" + ResourceUtils.displayPath(this.file.getLocation()) + "\"\n" + e.getLocalizedMessage(), 0, 0);
            }
        }
    }
}
