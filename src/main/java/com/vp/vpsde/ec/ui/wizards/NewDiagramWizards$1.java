package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECLogger;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import core.diagram.DiagramType;
import core.ui.DiagramTypeTreeProvider;
import core.util.ResourceUtils;

/**
 * Writes the starter properties for a new diagram file into the chosen file.
 */
class NewDiagramWizards$1 implements IRunnableWithProgress {
   final DiagramType diagramType;

   final IFile diagramFile;

   final NewDiagramWizards wizards;

   NewDiagramWizards$1(NewDiagramWizards wizards, DiagramType diagramType, IFile diagramFile) {
      this.wizards = wizards;
      this.diagramType = diagramType;
      this.diagramFile = diagramFile;
   }

   public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
      try {
         StringBuffer content = new StringBuffer();
         DiagramType type = this.diagramType;
         // Content is key=value lines, e.g. "PreferredDiagramName=Class1\nCreate=true".
         content.append("PreferredDiagramName");
         content.append('=');
         content.append(this.wizards.firstPage.getDiagramName());
         content.append('\n');
         content.append("Create");
         content.append('=');
         content.append(true);
         String hints = "";
         // The model hint ends with ';' so that a type hint can follow it, e.g.
         // "createWithModel=true;glossary".
         if (this.wizards.firstPage.isCreateWithModel()) {
            hints = "createWithModel=true;";
         }

         // Diagram types are matched by identity with the provider's constants; other types add no
         // type hint.
         if (DiagramTypeTreeProvider.GLOSSARY == type) {
            hints = hints + "glossary";
         } else if (DiagramTypeTreeProvider.BUSINESS_RULE == type) {
            hints = hints + "businessRule";
         } else if (DiagramTypeTreeProvider.RACI == type) {
            hints = hints + "raci";
         }

         // The createhints line is written only when at least one hint applies.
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
