/*
 * Imports an XML file into a project and saves the project. It uses the same edition-level check
 * as the XML export. The file is read through a buffered stream, with its parent folder passed as
 * the base directory. The -matchByName and -skipProjectProperties presence flags are passed to the
 * importer, and the project is saved in place or saved as the -project path. Errors are reported
 * without an exit code, and shutdown runs after any path past the edition check.
 */
package com.vp.cmd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import app.project.ProjectSaveOption;
import app.xml.XmlImporter;
import v.product.ProductInfo;

public class ImportXML {
    
    public static void main(String args[]) {
        new ImportXML().runXmlImport(args);
    }
    
    private void runXmlImport(String[] args) {
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
    	
        // The required level is 3 when the edition character is 'm' and 2 otherwise; failing it
        // returns before shutdown.
        if (ProductInfo.level < (ProductInfo.edition == 'm' ? 3 : 2)) {
            System.out.println("Feature not supported by current edition");
            return;   
        }
        
        String projectFilePath = params.getProperty("project");
        String inputFilePath = params.getProperty("file");
        String matchByNameParam = params.getProperty("matchByName");
        // Both are flags: passing -matchByName or -skipProjectProperties turns it on.
        boolean matchByName = matchByNameParam != null;
        String skipProjectPropertiesParam = params.getProperty("skipProjectProperties");
        boolean skipProjectProperties = skipProjectPropertiesParam != null;
        
        if (projectFilePath != null && inputFilePath != null) {
            Project2 project = CmdSupport.openProject(new File(projectFilePath), true);
            if (project != null) {
                try {
                    // For a bare file name such as model.xml, getParentFile returns null, so the
                    // importer then receives a null base directory.
                    File baseDir = new File(inputFilePath).getParentFile();
                    // A missing input file throws here, before the inner try, and is caught below
                    // as a reported error with no save.
                    BufferedInputStream is = new BufferedInputStream(new FileInputStream(inputFilePath));
                    try {
                        XmlImporter.importXml(
                                project, is, baseDir, matchByName, false, skipProjectProperties);
                    } finally {
                        // The stream is closed even when the import throws, before the outer
                        // handler reports the error.
                        is.close();
                    }
                    // A project that has no file yet is written to the -project path through
                    // saveAs.
                    if (project.getProjectFile() == null) {
                        project.saveAs(new File(projectFilePath), null);
                    } else {
                        project.save((ProjectSaveOption) null);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    Project2.close(project);
                    ResourceCleaner.cleanup();
                }
            }
        } else {
        	System.out.println("Usage: ImportXML -project PROJECT [-upgrade-project] -file XML_FILE [-matchByName] [-skipProjectProperties]");
        }
        
        CmdSupport.shutdown();
    }
}
