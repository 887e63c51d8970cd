/*
 * Imports a BPMN file into a project and saves the project. The project is opened with
 * openProject's extra true argument, and the import runs with default BpmnOptions. The project is
 * then saved in place if it already has a file, or saved as the -project path if it does not.
 * Failures are reported but produce no exit code; main returns normally.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import app.project.ProjectSaveOption;
import app.edition.Features;
import app.bpmn.BpmnOptions;
import app.bpmnimport.BpmnImporter;

public class ImportBPMN {

    public static void main(String args[]) {
        new ImportBPMN().runBpmnImport(args);
    }
    
    private void runBpmnImport(String[] args) {
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
        
        if (!Features.bpmnSupported) {
            System.out.println("Feature not supported by current edition");
            return;
        }
        
        String projectFilePath = params.getProperty("project");
        String inputFilePath = params.getProperty("file");
        
        if (projectFilePath != null && inputFilePath != null) {
            // When the project cannot be opened, nothing is imported and the run goes straight to
            // shutdown.
            Project2 project = CmdSupport.openProject(new File(projectFilePath), true);
            if (project != null) {
                try {
                    BpmnImporter.importBpmn(project, null, new File(inputFilePath), null, new BpmnOptions());
                    // A project that has no file yet is written to the -project path through
                    // saveAs.
                    if (project.getProjectFile() == null) {
                        project.saveAs(new File(projectFilePath), null);
                    } else {
                        project.save((ProjectSaveOption) null);
                    }
                } catch (Exception e) {
                    // An import exception skips the save and is only reported.
                    ErrorReporter.report(e);
                } finally {
                    Project2.close(project);
                    ResourceCleaner.cleanup();
                }
            }
        } else {
        	System.out.println("Usage: ImportBPMN -project PROJECT [-upgrade-project] -file BPMN_FILE");
        }
        
        CmdSupport.shutdown();
    }
}
