/*
 * Opens a project and runs its ORM generator to write code or DDL, or to export the schema to a
 * database, using an output folder. runORMGeneration checks the edition feature and requires
 * -project and -out plus at least one of -code, -ddl or -exportdb. It then checks that the
 * output's parent folder exists and opens the project. The database type comes either from -db, a
 * 1-based index into the generator's supported list, or from the project's own options, and
 * -dbmode can set the generator's mode before generation. Every path past the edition check ends
 * in CmdSupport.shutdown, and main passes the returned code to System.exit.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.orm.OrmGenerator;
import app.ormconfig.OrmSettings;
import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import core.model.ModelElement;
import app.edition.Features;

/**
 * Command line tool that generates ORM code and DDL, or exports the schema to a database.
 */
public class GenerateORM {

    public static void main(String args[]) {
        // Exits for every code, including 0.
        System.exit(new GenerateORM().runORMGeneration(args));
    }
    
    /**
     * Exit codes: 1 edition, 2 database type refused for code generation, 3 no persistable
     * classes, 4 -db out of range, 5 exception during generation, 6 project not opened, 7 parent
     * folder missing, 8 usage or no action chosen, 9 project needs -db.
     */
    private int runORMGeneration(String[] args) {
        int errorCode = 0;
    	
    	// Parse parameters
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
        
        if (!Features.ormSupported) {
            System.out.println("Feature not supported by current edition");
            return 1;
        }
        
        String projectFilePath = params.getProperty("project");
        String outputPath = params.getProperty("out");
        String dbType = params.getProperty("db");
        // -code, -ddl and -exportdb are presence flags and can be combined; all three are passed
        // to generate.
        boolean generateCode = params.getProperty("code") != null;
        boolean generateDDL = params.getProperty("ddl") != null;
        boolean exportToDB = params.getProperty("exportdb") != null;
        String dbModeStr = params.getProperty("dbmode");
        
        try {
            if (projectFilePath != null && outputPath != null) {
                if (!(generateCode || generateDDL || exportToDB)) {
                    System.out.println("Please specify -code, -ddl, or -exportdb");
                    // Returning here still runs the outer finally, so shutdown happens.
                    return 8;
                }
                
                // Only the parent must exist; the output folder itself is neither created nor
                // checked here.
                File o = new File(outputPath).getAbsoluteFile();
                File p = o.getParentFile();
                if (p.exists()) {
                    Project2 project = CmdSupport.openProject(new File(projectFilePath));
                    if (project != null) {
                        try {
                            OrmGenerator generator = new OrmGenerator(project);
                            if (generateCode && dbType == null) {
                                // Uses the project's own database flags to refuse code generation
                                // when no -db is given. The same 0x2000000 value is checked below
                                // as 33554432 when -db is given.
                                if ((project.getProjectOptions(true).getFlags() & 0x2000000) > 0) {
                                    System.out.println("Hibernate does not support Redshift.");
                                    // Returning from inside the inner try still closes the project
                                    // and cleans up through the inner finally.
                                    return 2;
                                }
                            }
                            // Mode names are matched case-sensitively, with Create as 0, Update as
                            // 1, DropAndCreate as 2 and Drop as 3; an unknown name such as create
                            // leaves the mode unchanged and prints nothing.
                            if (dbModeStr != null) {
                                OrmSettings settings = generator.getSettings();
                                if ("Create".equals(dbModeStr)) {
                                    settings.setMode(0);
                                } else if ("Update".equals(dbModeStr)) {
                                    settings.setMode(1);
                                } else if ("DropAndCreate".equals(dbModeStr)) {
                                    settings.setMode(2);
                                } else if ("Drop".equals(dbModeStr)) {
                                    settings.setMode(3);
                                }
                            }
                            if (dbType == null) {
                                // When the project's stored database type equals 1, generation is
                                // refused with code 9 instead of falling back on the project
                                // setting.
                                if (project.getProjectOptions(true).getDbType() == 1) {
                                    System.out.println("Please specify dbtype with -db [dbtype]");
                                    errorCode = 9;
                                } else {
                                    ModelElement[] persistableClasses 
                                        = generator.getSettings().getPersistableClasses();
                                    // Persistable classes are required only when code is
                                    // requested, and a null array counts as none; for example,
                                    // -ddl alone generates even with none.
                                    if (!generateCode || (persistableClasses != null && persistableClasses.length > 0)) {
                                        generator.generate(outputPath, generateCode, generateDDL, exportToDB);
                                    } else {
                                        System.out.println("No <<ORM-Persistable>> class found in this project!");
                                        errorCode = 3;
                                    }
                                }
                            } else {
                                // -db is 1-based like the usage list, so -db 1 selects index 0 and
                                // -db 0 becomes -1, which gives code 4. A non-numeric value throws
                                // NumberFormatException, which is caught below as code 5.
                                int _dbType = Integer.parseInt(dbType) - 1;
                                if (_dbType >= 0 && _dbType < OrmGenerator.getSupportedDbTypes().length) {
                                    int dbTypeFlag = OrmGenerator.getSupportedDbTypes()[_dbType];
                                    if (generateCode && dbTypeFlag == 33554432) {
                                        System.out.println("Hibernate does not support Redshift.");
                                        errorCode = 2;
                                    } else if (generateCode && generator.getSettings().getPersistableClasses().length == 0) {
                                        System.out.println("No <<ORM-Persistable>> class found in this project!");
                                        errorCode = 3;
                                    } else {
                                        generator.generate(outputPath, generateCode, generateDDL, exportToDB, 
                                                dbTypeFlag);
                                    }
                                } else {
                                    System.out.println("Invalid dbtype!");
                                    errorCode = 4;
                                }
                            }
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                            errorCode = 5;
                        } finally {
                            Project2.close(project);
                            ResourceCleaner.cleanup();
                        }
                    } else {
                        errorCode = 6;
                    }
                } else {
                    System.out.println("Folder " + p + " not exists!");
                    errorCode = 7;
                }
            } else {
                System.out.println("Usage: GenerateORM -project PROJECT [-upgrade-project] -out OUTPUT_DIRECTORY [-db dbtype] [-code] [-ddl] [-exportdb] [-dbmode dbmode]");
                System.out.println("dbtype:");
                // Types are printed numbered from 1 so the listed number is the value to pass to
                // -db; entry i prints as i + 1.
                String[] dbs = OrmGenerator.getDbTypeNames();
                for (int i = 0; i < dbs.length; i++) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("  ");
                    buf.append(i + 1);
                    buf.append(": ");
                    buf.append(dbs[i]);
                    System.out.println(buf.toString());
                }
                System.out.println("dbmode:");
                System.out.println("  Create");
                System.out.println("  Update");
                System.out.println("  DropAndCreate");
                System.out.println("  Drop");
                errorCode = 8;
            }
        } finally {
            CmdSupport.shutdown();
        }
        return errorCode;
    }

}
