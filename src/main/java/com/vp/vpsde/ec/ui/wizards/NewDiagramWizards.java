/*
 * A one-page wizard that writes a new diagram file from the first page's choices and then opens
 * it. performFinish reads the file and type from NewDiagramFirstPage, runs DiagramFileWriter in
 * the wizard container, and schedules DiagramEditorOpener through the job scheduler only if the
 * file now exists. The writer reads the name and the create-model flag back from the same page
 * through its wizard reference, so firstPage must be set by addPages or setFirstPage before
 * finishing.
 */
package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECLogger;
import com.vp.vpsde.ec.VPSDEECPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

import core.diagram.DiagramType;
import core.ui.DiagramTypeTreeProvider;
import core.util.ResourceUtils;
import platform.jobs.JobScheduler;
import v.product.ProductInfo;

public class NewDiagramWizards extends Wizard implements INewWizard {
    NewDiagramFirstPage firstPage;

    public NewDiagramWizards() {
        setWindowTitle("New " + ProductInfo.getProductName() + " Diagram");
    }

    @Override
    public boolean performFinish() {
        IFile diagramFile = this.firstPage.getDiagramFile();
        // Null when validatePage never reached the file step; nothing is written, and returning
        // false keeps the wizard open.
        if (diagramFile == null) {
            return false;
        }
        DiagramType selectedType = this.firstPage.getSelectedType();
        try {
            // run(false, false, ...) runs the writer in the UI thread with no cancel support; any
            // error is logged and the flow goes on to the existence check.
            getContainer().run(false, false, new DiagramFileWriter(this, selectedType, diagramFile));
        } catch (Throwable e) {
            VPSDEECLogger.logStatus("Cannot create diagram file");
            VPSDEECLogger.logWarning(e);
        }
        // The file's existence, not the writer's outcome, decides success; a failed write keeps
        // the wizard open.
        if (!diagramFile.exists()) {
            return false;
        }
        JobScheduler.getInstance().schedule(new DiagramEditorOpener(this, diagramFile), true);
        return true;
    }

    @Override
    public void addPages() {
        this.firstPage = new NewDiagramFirstPage();
        addPage(this.firstPage);
    }

    /**
     * Finish follows the page's completion, which only validatePage sets.
     */
    @Override
    public boolean canFinish() {
        return this.firstPage.isPageComplete();
    }

    /**
     * The workbench selection is ignored; the page finds its project on its own.
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public NewDiagramFirstPage getFirstPage() {
        return this.firstPage;
    }

    public void setFirstPage(NewDiagramFirstPage firstPage) {
        this.firstPage = firstPage;
    }

    /**
     * Builds the file's key=value lines from the wizard's first page and writes them through
     * ResourceUtils.
     */
    static class DiagramFileWriter implements IRunnableWithProgress {
        final DiagramType diagramType;

        final IFile diagramFile;

        final NewDiagramWizards wizards;

        DiagramFileWriter(NewDiagramWizards wizards, DiagramType diagramType, IFile diagramFile) {
            this.wizards = wizards;
            this.diagramType = diagramType;
            this.diagramFile = diagramFile;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            try {
                // For the name Foo with Create Model ticked and the glossary type, the content is
                // PreferredDiagramName=Foo, then Create=true, then
                // createhints=createWithModel=true;glossary, one line each.
                StringBuffer content = new StringBuffer();
                DiagramType type = this.diagramType;
                content.append("PreferredDiagramName");
                content.append('=');
                content.append(this.wizards.firstPage.getDiagramName());
                content.append('\n');
                content.append("Create");
                content.append('=');
                content.append(true);
                String hints = "";
                if (this.wizards.firstPage.isCreateWithModel()) {
                    hints = "createWithModel=true;";
                }

                // Types are compared by identity with the provider's constants; any other type
                // adds no hint.
                if (DiagramTypeTreeProvider.GLOSSARY == type) {
                    hints = hints + "glossary";
                } else if (DiagramTypeTreeProvider.BUSINESS_RULE == type) {
                    hints = hints + "businessRule";
                } else if (DiagramTypeTreeProvider.RACI == type) {
                    hints = hints + "raci";
                }

                // The createhints line is written only when a hint exists, so a plain diagram
                // created without a model has just two lines.
                if (hints.trim().length() > 0) {
                    content.append("\n");
                    content.append("createhints").append("=").append(hints);
                }

                ResourceUtils.writeDiagramContent(this.diagramFile, content.toString(), monitor);
            } catch (CoreException e) {
                VPSDEECLogger.logStatus("Cannot create diagram file");
                VPSDEECLogger.logWarning(e);
            }

        }
    }

    /**
     * Opens the new diagram file in its editor once the wizard has written it; the editor shows (and
     * makes) the diagram in the open model.
     */
    static class DiagramEditorOpener implements Runnable {
        final IFile diagramFile;

        final NewDiagramWizards wizards;

        DiagramEditorOpener(NewDiagramWizards wizards, IFile diagramFile) {
            this.wizards = wizards;
            this.diagramFile = diagramFile;
        }

        public void run() {
            try {
                // IDE chooses the editor registered for the new file and opens it in the active
                // page of the plugin's active workbench window; a failure is shown in an error
                // dialog.
                IDE.openEditor(VPSDEECPlugin.getActiveWorkbenchWindow().getActivePage(), this.diagramFile);
            } catch (PartInitException e) {
                VPSDEECPlugin.getInstance().getDialogService().showError("Cannot open diagram", "Cannot open diagram \"" + ResourceUtils.displayPath(this.diagramFile.getLocation()) + "\"\n" + e.getLocalizedMessage(), 0, 0);
            }

        }
    }
}
