/*
 * Command-line entry point that synchronises a project with a Java source directory in one
 * direction. It requires -project and -src and exactly one of -generate or -reverse, then opens
 * the project and runs CodeSync in the chosen direction. Finally it saves the project, to the
 * -project path if it has no file yet or in place otherwise. Errors during the sync or the save
 * are reported, and the project is then closed and resources cleaned up.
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
import app.codesync.CodeSync;

public class JavaCodeSync {

    public static void main(String[] args) {
        new JavaCodeSync().run(args);
    }

    private void run(String[] args) {
        Properties props = CmdSupport.parseArguments(args);
        CmdSupport.initialize(props);

        if (!Features.codeSyncEnabled) {
            System.out.println("Feature not supported by current edition");
            return;
        }

        String projectPath = props.getProperty("project");
        String srcPath = props.getProperty("src");
        // Both flags are read from presence alone, so any value given after them is ignored.
        boolean generate = props.getProperty("generate") != null;
        boolean reverse = props.getProperty("reverse") != null;

        if (projectPath == null || srcPath == null) {
            System.out.println("Usage: JavaCodeSync -project PROJECT [-upgrade-project] -src SOURCE_DIRECTORY [-generate | -reverse]");
            CmdSupport.shutdown();
            return;
        }
        // Equal flags mean both or neither were given, and either case is refused before the
        // project is opened.
        if (generate == reverse) {
            System.out.println("Please specify either -generate or -reverse");
            CmdSupport.shutdown();
            return;
        }

        File file = new File(projectPath);
        // The reverse flag is passed as openProject's second argument; InstantReverse always
        // passes true here.
        Project2 project = CmdSupport.openProject(file, reverse);
        if (project != null) {
            try {
                // The same CodeSync, tied to the source directory, serves both directions.
                CodeSync codeSync = new CodeSync(srcPath);

                if (generate) {
                    codeSync.generate(project);
                } else {
                    codeSync.reverse(project);
                }

                // save project
                if (project.getProjectFile() == null) {
                    // A project opened without a backing file is written to the -project path; one
                    // that has a file is saved in place.
                    project.saveAs(file, null);
                } else {
                    project.save((ProjectSaveOption)null);
                }
            } catch (Exception ex) {
                // Exceptions from the sync or the save are reported rather than rethrown, so
                // shutdown still runs after the finally block.
                ErrorReporter.report(ex);
            } finally {
                Project2.close(project);
                ResourceCleaner.cleanup();
            }
        }
        CmdSupport.shutdown();
    }

}
