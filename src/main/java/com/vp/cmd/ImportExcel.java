/*
 * Imports an Excel file into a project and saves the project, in the same way as the BPMN import.
 * An optional detail file path and a presence flag for skipping the system-data check are passed
 * to the importer. After a successful import the project is saved in place, or saved as the
 * -project path when it has no file. Errors are reported without an exit code, and shutdown runs
 * after any path past the edition check.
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
import app.excel.ExcelImporter;

public class ImportExcel {
    
    public static void main(String args[]) {
        new ImportExcel().runExcelImport(args);
    }
    
    private void runExcelImport(String[] args) {
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
    	
        if (!Features.excelSupported) {
            System.out.println("Feature not supported by current edition");
            return;
        }
        
        String projectFilePath = params.getProperty("project");
        String inputFilePath = params.getProperty("file");
        // -detail is optional and is passed as null when absent; -ignoreCheckSystemData is a
        // presence flag.
        String detailFilePath = params.getProperty("detail");
        boolean ignoreCheckSystemData = params.getProperty("ignoreCheckSystemData") != null;
        
        if (projectFilePath != null && inputFilePath != null) {
            Project2 project = CmdSupport.openProject(new File(projectFilePath), true);
            if (project != null) {
                try {
                    ExcelImporter importer = new ExcelImporter();
                    importer.importExcel(project, inputFilePath, detailFilePath, ignoreCheckSystemData);
                    // A project that has no file yet is written to the -project path through
                    // saveAs.
                    if (project.getProjectFile() == null) {
                        project.saveAs(new File(projectFilePath), null);
                    } else {
                        project.save((ProjectSaveOption) null);
                    }
                } catch (Exception e) {
                    // An import exception skips the save and is only reported; the finally still
                    // closes the project.
                    ErrorReporter.report(e);
                } finally {
                    Project2.close(project);
                    ResourceCleaner.cleanup();
                }
            }
        } else {
        	System.out.println("Usage: ImportExcel -project PROJECT [-upgrade-project] -file EXCEL_FILE [-detail DETAIL_FILE] [-ignoreCheckSystemData]");
        }
        
        CmdSupport.shutdown();
    }
}
