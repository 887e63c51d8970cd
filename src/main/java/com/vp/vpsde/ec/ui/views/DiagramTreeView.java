package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.ui.wizards.NewDiagramWizards;

import java.awt.Frame;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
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
import org.eclipse.ui.model.WorkbenchLabelProvider;

import core.license.LicenseInfo;
import core.diagram.PaneManager;
import platform.jobs.JobScheduler;
import core.ui.DiagramImages;
import core.ui.DiagramPart;
import core.ui.DiagramSelectionProvider;
import core.ui.DiagramTreeContentProvider;
import core.util.LayoutData;
import v.product.ProductInfo;

public class DiagramTreeView extends DiagramPart {
    protected TreeViewer treeViewer;
    private DiagramSelectionProvider selectionProvider;
    private IResourceChangeListener refreshListener;
    private ToolItem refreshItem;
    ToolItem startItem;
    ToolItem newDiagramItem;

    @Override
    protected void showInFrame(Frame frame) {
        // Detaches the SWT tree from the selection provider before the pane manager takes over the
        // frame.
        this.selectionProvider.setViewer(null);
        ((PaneManager) LicenseInfo.getInstance().getUiFactory().getPaneManager()).showDiagramTree(frame);
    }

    @Override
    public void setFocus() {
        // Falls back to the part's own focus when the tree was never created or is already
        // disposed.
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
        // The provider must exist before super.init, because the site is given it here and
        // createControl later attaches the tree to it.
        this.selectionProvider = new DiagramSelectionProvider();
        site.setSelectionProvider(this.selectionProvider);
        super.init(site, memento);
    }

    protected void createContextMenu() {
        MenuManager menuManager = new MenuManager();
        menuManager.add(new Separator("additions"));
        Menu menu = menuManager.createContextMenu(this.treeViewer.getControl());
        this.treeViewer.getTree().setMenu(menu);
        getSite().registerContextMenu(menuManager, this.treeViewer);
    }

    @Override
    protected void createControl(Composite parent) {
        // No control is built for a missing or disposed parent, so the fields stay null; setFocus
        // handles that case.
        if (parent == null || parent.isDisposed()) {
            return;
        }
        // Zero spacing and margins let the toolbar and tree fill the view edge to edge.
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginTop = 0;
        layout.marginLeft = 0;
        layout.marginBottom = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        Composite root = new Composite(parent, 0);
        root.setLayout(layout);
        ToolBar bar = new ToolBar(root, 75497472);
        bar.setLayoutData(LayoutData.FILL_HORIZONTAL);
        this.refreshItem = new ToolItem(bar, 0);
        this.refreshItem.setImage(DiagramImages.REFRESH);
        this.refreshItem.setToolTipText("Refresh");
        this.startItem = new ToolItem(bar, 0);
        this.startItem.setImage(DiagramImages.START);
        this.startItem.setToolTipText("Start " + ProductInfo.getProductName());
        // Style 2 on a ToolItem is SWT.SEPARATOR, which splits the start and new-diagram buttons.
        new ToolItem(bar, 2);
        this.newDiagramItem = new ToolItem(bar, 0);
        this.newDiagramItem.setImage(DiagramImages.NEW);
        this.newDiagramItem.setToolTipText("New " + ProductInfo.getProductName() + " Diagram");
        // Disabled until the selection listener sees exactly one element that is not a non-vpp
        // file.
        this.newDiagramItem.setEnabled(false);
        this.treeViewer = new TreeViewer(root, 2048);
        // Attached only once the viewer exists; showInFrame detaches it again.
        this.selectionProvider.setViewer(this.treeViewer);
        this.treeViewer.getControl().setLayoutData(LayoutData.FILL_BOTH);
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
                // b1 enables "new diagram" and b2 enables rename and delete; both stay false for
                // empty or multiple selections.
                boolean b1 = false;
                boolean b2 = false;
                ISelection selection = event.getSelection();
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection ss = (IStructuredSelection) selection;
                    if (ss.size() == 1) {
                        // A single folder, project or .vpp file enables "new diagram"; any other
                        // file does not.
                        if (!((ss.getFirstElement() instanceof IFile) && !"vpp".equalsIgnoreCase(((IFile) ss.getFirstElement()).getLocation().getFileExtension()))) {
                            b1 = true;
                        }
                        b2 = true;
                    }
                }
                DiagramTreeView.this.newDiagramItem.setEnabled(b1);
                // Assumes rename and delete global handlers are registered on these action bars,
                // otherwise this throws.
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
        // Event mask 1 is POST_CHANGE, so the listener runs after the workspace change is
        // complete.
        this.refreshListener = new DiagramTreeView$RefreshViewListener(this);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this.refreshListener, 1);
        createContextMenu();
    }

    @Override
    public void dispose() {
        if (this.refreshListener != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this.refreshListener);
            this.refreshListener = null;
        }
        super.dispose();
    }

    public void openNewDiagramWizard() {
        NewDiagramWizards wizards = new NewDiagramWizards();
        new WizardDialog(getSite().getShell(), wizards).open();
    }

    /**
     * Opens the first selected resource through the job scheduler; nothing happens for a
     * non-structured selection.
     */
    public void openSelectedDiagram() {
        ISelection sel = this.treeViewer.getSelection();
        if (sel instanceof IStructuredSelection) {
            // Only the first element is used, and it is cast to IResource without a type check.
            IResource resource = (IResource) ((IStructuredSelection) sel).getFirstElement();
            DiagramTreeView$6 callback = new DiagramTreeView$6(this, resource);
            JobScheduler.getInstance().schedule(callback, false);
        }
    }
}
