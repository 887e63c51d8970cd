/*
 * Command-line entry point that reverse-engineers source at a path into a project's model and
 * saves the project. Arguments are parsed and the edition checked first; -project, -path and -lang
 * are required, and the language must exactly match the name of a registered language that is not
 * an ExcludedLanguage. Java takes its own route: -pathtype and -sourcetype pick a JavaPathSource
 * that a ReverseJob reads. Other languages open a ReverseSession whose models a ReverseProcess
 * merges, in update or overwrite mode. The process always ends through System.exit, so the exit
 * code reports success (0), bad input (1) or an unsupported edition (2).
 */
package com.vp.cmd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.javareverse.ReverseJob;
import app.reverse.LanguageRegistry;
import app.reverse.ReverseLanguage;
import app.javalang.JavaLanguageMarker;
import app.lang.ExcludedLanguage;
import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import app.executor.ReverseExecutor;
import app.source.JavaPathSource;
import app.source.ReverseRegistry;
import app.reader.JavaClassReader;
import app.reader.JavaSourceReader;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import app.process.ReverseProcess;
import app.options.ReverseOptions;
import app.edition.Features;
import common.xml.ReverseSession;

public class InstantReverse {

    public static void main(String[] args) {
        // Stays 0 unless an argument, language or path check fails, which sets it to 1; errors
        // reported through ErrorReporter leave it unchanged.
        int exitCode = 0;

        Properties props = CmdSupport.parseArguments(args);
        CmdSupport.initialize(props);

        if (!Features.reverseEngineeringEnabled) {
            System.out.println("Feature not supported by current edition");
            // System.exit ends the JVM here, so none of the code below runs for an unsupported
            // edition.
            System.exit(2);
        }

        String projectPath = props.getProperty("project");
        String reversePath = props.getProperty("path");
        String language = props.getProperty("lang");
        if (projectPath == null || reversePath == null || language == null) {
            printUsage();
            exitCode = 1;
        } else {
            ReverseLanguage reverseLanguage = null;
            // Matching is by exact, case-sensitive name, and only against the filtered list, so an
            // excluded language is reported as not found even though it is registered.
            ReverseLanguage[] supportedLanguages = getSupportedLanguages();
            for (int i = 0; i < supportedLanguages.length; i++) {
                if (supportedLanguages[i].getName().equals(language)){
                    reverseLanguage = supportedLanguages[i];
                    break;
                }
            }
            if (reverseLanguage == null){
                System.out.println("Language " + language + " not found, please use one of the follow languages:");
                printLanguages();
                exitCode = 1;
            }else{
                // The path is checked before the project is opened, so a missing path never loads
                // or rewrites the project.
                if (!new File(reversePath).exists()){
                    System.out.println("Error: Path " + reversePath + " does not exist.");
                    exitCode = 1;
                }else{
                    File file = new File(projectPath);
                    // When this returns null, nothing more happens for the project and the exit
                    // code stays 0.
                    Project2 project = CmdSupport.openProject(file, true);

                    if (project != null) {
                        try {
                            if (reverseLanguage instanceof JavaLanguageMarker){
                                String pathType = props.getProperty("pathtype");
                                String sourceType = props.getProperty("sourcetype");
                                if (pathType == null || sourceType == null){
                                    printUsage();
                                    exitCode = 1;
                                }else{
                                    // 0 = file, 1 = folder, 2 = zip
                                    short type = -1;
                                    // Any value other than file, folder or zip leaves type at -1,
                                    // which leads to the usage message below.
                                    if (pathType.equals("file")){
                                        type = 0;
                                    } else if (pathType.equals("folder")){
                                        type = 1;
                                    } else if (pathType.equals("zip")){
                                        type = 2;
                                    }

                                    String sType = null;
                                    // The chosen strings are the same keys the two readers are
                                    // registered under below, so the source and the registry agree
                                    // on the reader name.
                                    if (sourceType.equals("source")){
                                        sType = "Java Source";
                                    } else if (sourceType.equals("class")){
                                        sType = "Java Class";
                                    }
                                    
                                    if (type == -1 || sType == null){
                                        printUsage();
                                        exitCode = 1;
                                    }else{
                                        // Both readers are registered on every Java run before the
                                        // source is built, whichever source type was chosen.
                                        ReverseRegistry.getInstance().register(
                                                "Java Source",
                                                new JavaSourceReader());
                                        ReverseRegistry.getInstance().register(
                                                "Java Class",
                                                new JavaClassReader());

                                        JavaPathSource source = new JavaPathSource(reversePath,
                                            type, sType);
                                        // The source is loaded before the job is built, and the
                                        // job reverses it into the project's model root.
                                        source.load();
                                        ReverseExecutor.execute(new ReverseJob(new JavaPathSource[] { source },
                                            project.getModelRoot()), new Object());
                                    }
                                }
                            }else if (props.getProperty("pathtype") != null) {
                                System.out.println("The path type PATH_TYPE is only available to Java");
                                exitCode = 1;
                            }else if (props.getProperty("sourcetype") != null){
                                System.out.println("The source type SOURCE_TYPE is only available to Java");
                                exitCode = 1;
                            }else{
                                try {
                                    ReverseSession session = reverseLanguage.createSession(new File(reversePath));
                                    // 2 = overwrite, 1 = update
                                    int conflictResolving = props.getProperty("update") == null ? 2
                                            : 1;
                                    ReverseExecutor.execute(
                                            new ReverseProcess(
                                                    session.getModels(),
                                                    project.getModelRoot(),
                                                    conflictResolving,
                                                    new ReverseOptions(),
                                                    null), new Object());
                                    session.close();
                                } catch (Exception e) {
                                    // Failures while creating the session or running the process
                                    // are reported here rather than thrown, so the save that
                                    // follows still runs.
                                    ErrorReporter.report(e);
                                }
                            }

                            // save project
                            project.saveAs(new File(projectPath), null);

                        } finally {
                            // Closing and cleanup sit in finally, so they run whether the save was
                            // reached or an earlier step threw.
                            Project2.close(project);
                            ResourceCleaner.cleanup();
                        }

                    }
                }
            }
        }

        CmdSupport.shutdown();
        // The code is passed to the JVM as the process exit status after shutdown.
        System.exit(exitCode);
    }
    
    /**
     * Prints both the general and the Java-specific forms, followed by the same language list used
     * for lookup.
     */
    private static void printUsage() {
        System.out.println("Usage: InstantReverse -project PROJECT [-upgrade-project] -path REVERSE_PATH -lang LANGUAGE [-overwrite | -update]");
        System.out.println("Usage for Java: InstantReverse -project PROJECT -path REVERSE_PATH -lang Java -pathtype PATH_TYPE -sourcetype SOURCE_TYPE");
        System.out.println("  PATH_TYPE (for Java only): file / folder / zip");
        System.out.println("  SOURCE_TYPE (for Java only): source / class");
        System.out.println("  LANGUAGE:");
        printLanguages();
    }

    private static void printLanguages() {
        ReverseLanguage[] supportedLanguages = getSupportedLanguages();
        for (int i = 0; i < supportedLanguages.length; i++) {
            String language = supportedLanguages[i].getName();
            // Names containing a space after their first character are quoted so they can be
            // copied as one -lang argument, e.g. Foo Bar is shown as "Foo Bar".
            if (language.indexOf(' ') > 0){
                language = "\"" + language + "\"";
            }
            System.out.println("    " + language);
        }
    }

    /**
     * Builds the array in registry order, leaving out every ExcludedLanguage; both the lookup in
     * main and printLanguages rely on it.
     */
    private static ReverseLanguage[] getSupportedLanguages() {
        List supportLanguage = new ArrayList();
        ReverseLanguage[] allLanguages = LanguageRegistry.getLanguages();
        for (int i = 0; i < allLanguages.length; i++) {
            if (!(allLanguages[i] instanceof ExcludedLanguage)) {
                supportLanguage.add(allLanguages[i]);
            }
        }
        return (ReverseLanguage[]) supportLanguage.toArray(new ReverseLanguage[supportLanguage
            .size()]);
    }

}
