package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECLogger;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import core.diagram.DiagramType;
import platform.jobs.JobScheduler;
import v.product.ProductInfo;

/**
 * Single-page wizard that writes a new diagram file and then opens it.
 */
public class NewDiagramWizards extends Wizard implements INewWizard {
    NewDiagramFirstPage firstPage;

    public NewDiagramWizards() {
        setWindowTitle("New " + ProductInfo.getProductName() + " Diagram");
    }

    @Override
    public boolean performFinish() {
        IFile diagramFile = this.firstPage.getDiagramFile();
        // Null when validation never got as far as building a file.
        if (diagramFile == null) {
            return false;
        }
        DiagramType selectedType = this.firstPage.getSelectedType();
        try {
            // Runs in the UI thread and cannot be cancelled; a failure is only logged, and the
            // existence check below decides the result.
            getContainer().run(false, false, new NewDiagramWizards$1(this, selectedType, diagramFile));
        } catch (Throwable e) {
            VPSDEECLogger.logStatus("Cannot create diagram file");
            VPSDEECLogger.logWarning(e);
        }
        // The wizard stays open if the file was not written.
        if (!diagramFile.exists()) {
            return false;
        }
        // Opening is scheduled after the file exists.
        JobScheduler.getInstance().schedule(new NewDiagramWizards$2(this, diagramFile), true);
        return true;
    }

    @Override
    public void addPages() {
        this.firstPage = new NewDiagramFirstPage();
        addPage(this.firstPage);
    }

    @Override
    public boolean canFinish() {
        // Finish depends only on the first page being complete.
        return this.firstPage.isPageComplete();
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public NewDiagramFirstPage getFirstPage() {
        return this.firstPage;
    }

    public void setFirstPage(NewDiagramFirstPage firstPage) {
        this.firstPage = firstPage;
    }
}
