/*
 * Imports an XMI file into a project and saves the project, as the other import tools do. The
 * importer returns a boolean, and saving happens only when it is true. Errors are reported without
 * an exit code, and shutdown runs after any path past the edition check.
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
import app.xmi.XmiImporter;

public class ImportXMI {

    public static void main(String args[]) {
        new ImportXMI().runXmiImport(args);
    }
    
    private void runXmiImport(String[] args) {
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
        
        if (!Features.xmiSupported) {
            System.out.println("Feature not supported by current edition");
            return;
        }
        
        String projectFilePath = params.getProperty("project");
        String inputFilePath = params.getProperty("file");
        
        if (projectFilePath != null && inputFilePath != null) {
            Project2 project = CmdSupport.openProject(new File(projectFilePath), true);
            if (project != null) {
                try {
                    // A false result from importXmi closes the project without saving it and
                    // without printing a message.
                    if (XmiImporter.importXmi(project, new File(inputFilePath), null)) {
                        if (project.getProjectFile() == null) {
                            // A project that has no file yet is written to the -project path
                            // through saveAs.
                            project.saveAs(new File(projectFilePath), null);
                        } else {
                            project.save((ProjectSaveOption) null);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    Project2.close(project);
                    ResourceCleaner.cleanup();
                }
            }
        } else {
        	System.out.println("Usage: ImportXMI -project PROJECT [-upgrade-project] -file XMI_FILE");
        }
        
        CmdSupport.shutdown();
    }
}
