/*
 * Command-line entry point that generates code from a project when the edition allows it. After
 * parsing and initialising from the arguments, it requires -project and -out, and otherwise prints
 * usage and the registered languages. It then checks that the output directory's parent exists and
 * hands the raw argument array to the generator registry, with resource cleanup following
 * generation even if it throws.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.generator.GeneratorRegistry;
import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import app.edition.Features;

public class InstantGenerator {

    public static void main(String[] args) {
        Properties props = CmdSupport.parseArguments(args);
        CmdSupport.initialize(props);

        if (!Features.codeGenerationEnabled) {
            System.out.println("Feature not supported by current edition");
            return;
        }

        String projectPath = props.getProperty("project");
        String outputPath = props.getProperty("out");

        if (projectPath == null || outputPath == null) {
            System.out.println("Usage: InstantGenerator -project PROJECT [-upgrade-project] -out OUTPUT_DIRECTORY " +
                    "[-template TEMPLATE_DIRECTORY] [-lang LANGUAGE] [-all] " +
                    "[-package PACKAGE_QUALIFIED_NAME,PACKAGE_QUALIFIED_NAME...] " +
                    "[-class CLASS_QUALIFIED_NAME,CLASS_QUALIFIED_NAME...]");
            // The registered languages are joined with ", " separators, so {A, B, C} prints
            // "Languages: A, B, C".
            String[] languages = GeneratorRegistry.getInstance().getLanguages();
            StringBuffer langBuff = new StringBuffer();
            for (int i = 0; i < languages.length; i++) {
                if (i > 0) {
                    langBuff.append(", ");
                }
                langBuff.append(languages[i]);
            }
            System.out.println("Languages: " + langBuff.toString());
            CmdSupport.shutdown();
            return;
        }

        // The path is made absolute first so a bare name such as "out" gets the working directory
        // as its parent instead of null; only that parent must exist, not the output directory
        // itself.
        File outputDir = new File(outputPath).getAbsoluteFile();
        File parentFile = outputDir.getParentFile();
        if (!parentFile.exists()) {
            System.out.println("Folder " + parentFile + " not exists!");
            CmdSupport.shutdown();
            return;
        }

        try {
            // The generator receives the raw argument array rather than the parsed properties, so
            // it reads its own options such as -lang or -class.
            GeneratorRegistry.getInstance().generate(args);
        } finally {
            ResourceCleaner.cleanup();
        }
        CmdSupport.shutdown();
    }

}
