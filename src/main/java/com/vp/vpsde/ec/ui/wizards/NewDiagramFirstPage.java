/*
 * Collects the diagram type, the name and the create-model flag for a new diagram file and checks
 * them against the project's diagram folder. The constructor takes the project from the current
 * project selection or, failing that, from the open model. createControl builds a filter box, a
 * type tree, a name field and a checkbox whose listeners feed selectionChanged and validatePage.
 * validatePage alone decides page completion and computes diagramFile, which the wizard reads
 * together with the name, the type and the flag. Names are kept per type in nameCache, so choosing
 * a type again brings back the name last used with it.
 */
package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECLogger;
import com.vp.vpsde.ec.VPSDEECPlugin;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

import core.diagram.DiagramTreeNode;
import core.diagram.DiagramType;
import internal.integration.Messages;
import core.ui.viewers.DiagramFilter;
import core.ui.DiagramTypeTreeProvider;
import core.util.LayoutData;
import platform.projects.ProjectSelection;
import core.util.ResourceUtils;
import app.edition.Features;
import v.product.ProductInfo;

public class NewDiagramFirstPage extends WizardPage {
    public static final String PAGE_NAME = "New Diagram";
    /**
     * Holds the placeholder 'type filter text' while empty and unfocused; the modify listener
     * treats the placeholder as an empty filter.
     */
    Text filterText;
    TreeViewer treeViewer;
    Text nameText;
    Button createModelButton;
    private DiagramFilter filter;
    private DiagramType selectedType;
    /**
     * Mirrors nameText; set both by the name field's listener and by selectionChanged.
     */
    String diagramName;
    /**
     * Set only from the checkbox, so it is false until the user ticks it.
     */
    boolean createWithModel;
    /**
     * Recomputed by validatePage each time the earlier checks pass; the wizard reads it through
     * getDiagramFile.
     */
    private IFile diagramFile;
    /**
     * Null when neither the project selection nor an open model gives a project; validatePage then
     * reports an error on every call.
     */
    private IProject project;
    /**
     * Maps each DiagramType to the last name validated for it; only non-null types are ever put,
     * which Hashtable requires.
     */
    private Map nameCache = new Hashtable();

    protected NewDiagramFirstPage() {
        super("New Diagram");
        // The project selection wins; the open model's current project is only a fallback.
        this.project = ProjectSelection.getSelectedProject();
        if (this.project == null && VPSDEECPlugin.getInstance().isModelOpen()) {
            this.project = VPSDEECPlugin.getInstance().getModelController().getCurrentProject();
        }
        setTitle("Please select a type of " + ProductInfo.getProductName() + " diagram");
        // The page starts incomplete, so Finish stays off until validatePage passes.
        setPageComplete(false);
    }

    /**
     * Toggles a single selected category node; a level of -1 means all levels, so the whole
     * subtree opens or closes. Other selections, including a diagram type, are left alone.
     */
    public void expandOrCollapseSelection() {
        ISelection selection = this.treeViewer.getSelection();
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            Object[] selectedObjects = ss.toArray();
            if (selectedObjects != null && selectedObjects.length == 1 && (selectedObjects[0] instanceof DiagramTreeNode)) {
                if (this.treeViewer.getExpandedState(selectedObjects[0])) {
                    this.treeViewer.collapseToLevel(selectedObjects[0], -1);
                } else {
                    this.treeViewer.expandToLevel(selectedObjects[0], -1);
                }
            }
        }
    }

    /**
     * Re-runs the filter over the whole tree and then expands everything, so matching types under
     * categories become visible.
     */
    public void setFilterText(String text) {
        this.filter.setFilterText(text);
        this.treeViewer.refresh();
        this.treeViewer.expandAll();
    }

    /**
     * Returns the first childless item in depth-first order; for [Category1 with children Class
     * and Use Case, Category2] it returns Class. It returns null only for a null or empty array,
     * since any non-empty tree has a leaf.
     */
    private TreeItem findLeafItem(TreeItem[] items) {
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.length; i++) {
            TreeItem item = items[i];
            int childCount = item.getItemCount();
            if (childCount == 0) {
                return item;
            }
            for (int j = 0; j < childCount; j++) {
                TreeItem foundItem = findLeafItem(item.getItems());
                if (foundItem != null) {
                    return foundItem;
                }
            }
        }
        return null;
    }

    /**
     * Records the selected DiagramType, or null for a category, an empty selection or a selection
     * that is not structured, then fills the name field and revalidates.
     */
    public void selectionChanged(ISelection sel) {
        String diagramName;
        this.selectedType = null;
        if (sel instanceof IStructuredSelection) {
            Object selectedObj = ((IStructuredSelection) sel).getFirstElement();
            if (selectedObj != null) {
                selectedObj = ((IStructuredSelection) sel).getFirstElement();
            }
            if (selectedObj instanceof DiagramType) {
                this.selectedType = (DiagramType) selectedObj;
            } else {
                this.selectedType = null;
            }
        } else {
            this.selectedType = null;
        }
        // The chain takes the cached name for this type, else a generated one, else the empty
        // string; the last assignment is never null, so a selected type always sets a name. With
        // prefix1.ext already in the folder and nothing cached, the name becomes prefix2. A null
        // type leaves the name field as it was.
        if (this.selectedType != null && ((diagramName = (String) this.nameCache.get(this.selectedType)) != null || (diagramName = getDefaultName(this.selectedType)) != null || (diagramName = "") != null)) {
            this.diagramName = diagramName;
            // setText fires the name field's modify listener, which stores the name again and
            // validates.
            this.nameText.setText(diagramName);
        }
        validatePage();
    }

    @Override
    public void createControl(Composite parent) {
        Composite root = new Composite(parent, SWT.NONE);
        // Two columns: the filter box, the tree and the checkbox span both, while the label and
        // the name field share a row.
        root.setLayout(new GridLayout(2, false));
        this.filterText = new Text(root, SWT.BORDER);
        this.filterText.setLayoutData(LayoutData.withHorizontalSpan(LayoutData.FILL_HORIZONTAL, 2));
        // The placeholder is real text, so the focus and modify listeners below must treat it as
        // empty.
        this.filterText.setText("type filter text");
        this.filterText.addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Arrow down selects the first leaf and moves focus into the tree; setting the SWT
                // tree selection fires no event, so the viewer's selection is set again to make
                // the selection listeners run.
                if (e.keyCode == SWT.ARROW_DOWN && NewDiagramFirstPage.this.treeViewer.getTree().getItemCount() > 0) {
                    TreeItem item = NewDiagramFirstPage.this.findLeafItem(NewDiagramFirstPage.this.treeViewer.getTree().getItems());
                    NewDiagramFirstPage.this.treeViewer.getTree().setSelection(new TreeItem[]{item});
                    NewDiagramFirstPage.this.treeViewer.setSelection(NewDiagramFirstPage.this.treeViewer.getSelection());
                    NewDiagramFirstPage.this.treeViewer.getTree().setFocus();
                }
            }
        });
        this.filterText.addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                // Escape clears the filter.
                if (e.detail == SWT.TRAVERSE_ESCAPE) {
                    NewDiagramFirstPage.this.filterText.setText("");
                }
            }
        });
        this.filterText.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Removing the placeholder on focus lets the user type at once; focusLost restores
                // it when the box is left empty.
                if ("type filter text".equals(NewDiagramFirstPage.this.filterText.getText())) {
                    NewDiagramFirstPage.this.filterText.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if ("".equals(NewDiagramFirstPage.this.filterText.getText())) {
                    NewDiagramFirstPage.this.filterText.setText("type filter text");
                }
            }
        });
        this.filterText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The placeholder counts as no filter, so restoring it on focus loss shows the
                // whole tree again.
                if (!"type filter text".equals(NewDiagramFirstPage.this.filterText.getText())) {
                    NewDiagramFirstPage.this.setFilterText(NewDiagramFirstPage.this.filterText.getText());
                } else {
                    NewDiagramFirstPage.this.setFilterText("");
                }
            }
        });
        this.treeViewer = new TreeViewer(root, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // A width hint of 250 plus a two-column span sizes the tree across the full page.
        this.treeViewer.getTree().setLayoutData(LayoutData.withHorizontalSpan(LayoutData.withWidthHint(LayoutData.FILL_BOTH, 250), 2));
        this.filter = new DiagramFilter();
        this.treeViewer.addFilter(this.filter);
        // One provider serves both content and labels, with the root node of the type tree as
        // input.
        DiagramTypeTreeProvider provider = new DiagramTypeTreeProvider();
        this.treeViewer.setContentProvider(provider);
        this.treeViewer.setLabelProvider(provider);
        this.treeViewer.setInput(DiagramTreeNode.getRoot());
        this.treeViewer.getTree().addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Key code 13 is Enter. An empty selection is ignored.
                if (e.keyCode == 13 && NewDiagramFirstPage.this.treeViewer.getTree().getSelection().length > 0 && (NewDiagramFirstPage.this.treeViewer.getTree().getSelection()[0].getData() instanceof DiagramType)) {
                    ((IWizardContainer) NewDiagramFirstPage.this.getContainer()).showPage(NewDiagramFirstPage.this.getNextPage());
                }
            }
        });
        this.treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // A double-click on a type goes to the next page, as Enter does; on a category it
                // toggles expansion instead.
                if (((IStructuredSelection) NewDiagramFirstPage.this.treeViewer.getSelection()).getFirstElement() instanceof DiagramType) {
                    ((IWizardContainer) NewDiagramFirstPage.this.getContainer()).showPage(NewDiagramFirstPage.this.getNextPage());
                } else if (((IStructuredSelection) NewDiagramFirstPage.this.treeViewer.getSelection()).getFirstElement() instanceof DiagramTreeNode) {
                    NewDiagramFirstPage.this.expandOrCollapseSelection();
                }
            }
        });
        this.treeViewer.expandAll();
        this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                NewDiagramFirstPage.this.selectionChanged(event.getSelection());
            }
        });
        new Label(root, SWT.LEFT).setText("Diagram name :");
        this.nameText = new Text(root, SWT.BORDER);
        this.nameText.setLayoutData(LayoutData.FILL_HORIZONTAL);
        this.nameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                // Each keystroke updates diagramName and revalidates, so the error message follows
                // the typing.
                NewDiagramFirstPage.this.diagramName = NewDiagramFirstPage.this.nameText.getText();
                NewDiagramFirstPage.this.validatePage();
            }
        });
        this.createModelButton = new Button(root, SWT.CHECK);
        this.createModelButton.setText("Create Model");
        this.createModelButton.setLayoutData(LayoutData.horizontalSpan(2));
        this.createModelButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The checkbox state goes straight into createWithModel, which the wizard reads
                // when writing the file.
                NewDiagramFirstPage.this.createWithModel = NewDiagramFirstPage.this.createModelButton.getSelection();
                NewDiagramFirstPage.this.validatePage();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        this.filterText.forceFocus();
        setControl(root);
    }

    /**
     * Returns null without a project, which makes selectionChanged fall back to an empty name.
     */
    protected String getDefaultName(DiagramType type) {
        if (this.project == null) {
            return null;
        }
        return generateFileName(this.project, type);
    }

    // Returns the first numbered name whose file does not exist yet in the project's diagram folder
    public static String generateFileName(IProject project, DiagramType type) {
        String base;
        try {
            IFolder folder = VPSDEECPlugin.getInstance().getResourceStore().getProjectFolder(project);
            // Counting starts at 1: with no files the name is prefix1, and with prefix1 and
            // prefix2 present it is prefix3.
            int c = 0;
            do {
                c++;
                base = type.getFilePrefix() + c;
            } while (folder.getFile(base + "." + type.getFileExtension()).exists());
            return base;
        } catch (Throwable e) {
            VPSDEECLogger.logWarning(e);
            return null;
        }
    }

    public String getDiagramName() {
        return this.diagramName;
    }

    public boolean isCreateWithModel() {
        return this.createWithModel;
    }

    /**
     * The checks run in a fixed order and report only the first failure: project, feature switch,
     * type, non-blank name, then that the file is not already in the diagram folder. The page is
     * complete exactly when no error was found.
     */
    public void validatePage() {
        setErrorMessage(null);
        setMessage(null);
        String errMsg = null;
        if (this.project == null) {
            errMsg = "No project is selected.";
        } else if (!Features.DIAGRAM_CREATION_ENABLED) {
            errMsg = Messages.getFeatureDisabledMessage();
        } else if (this.selectedType == null) {
            errMsg = "Please select a diagram.";
        } else if (this.diagramName == null || this.diagramName.trim().equals("")) {
            errMsg = "Please specify the name of the diagram.";
        } else {
            // The name is cached before the file check, so even a name whose file already exists
            // comes back when its type is selected again.
            this.nameCache.put(this.selectedType, this.diagramName);
            try {
                // The file sits directly in the project's diagram folder and is named by the typed
                // name plus the type's extension; for name Foo and extension ext it is Foo.ext.
                this.diagramFile = VPSDEECPlugin.getInstance().getResourceStore().getProjectFolder(this.project).getFile(this.diagramName + "." + this.selectedType.getFileExtension());
                if (this.diagramFile.exists()) {
                    errMsg = "File \"" + ResourceUtils.displayPath(this.diagramFile.getFullPath()) + "\" already exists.";
                }
            } catch (Throwable e) {
                // Any exception while resolving the file becomes the page's error text.
                errMsg = e.getMessage();
            }
        }
        if (errMsg != null) {
            setErrorMessage(errMsg);
        }
        setPageComplete(errMsg == null);
    }

    public DiagramType getSelectedType() {
        return this.selectedType;
    }

    public IFile getDiagramFile() {
        return this.diagramFile;
    }
}
