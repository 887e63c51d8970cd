package com.vp.instantgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;

import com.vp.cmd.InstantGenerator;
import com.vp.cmd.ToolProcess;

import app.edition.Features;

/** Test helper of the language tests: InstantGenerator's main for a language, and the language's own checker. */
public class LanguageRun {

	/** Runs InstantGenerator's main with -lang language on the project into out (the edition on meanwhile); what it printed. */
	public static String generate(String language, String project, File out) throws Exception {
		// The flag is on only for this run and cleared even when the tool throws, so other tests
		// see it off.
		Features.codeGenerationEnabled = true;
		try {
			return ToolProcess.printed(() -> InstantGenerator.main(new String[] { "-project", project, "-out", out.getPath(), "-lang", language }));
		} finally {
			Features.codeGenerationEnabled = false;
		}
	}

	/** The checker (e.g. "perl", "-c") accepts the file, run in its folder; skipped when the checker is not installed. */
	public static void accepted(File file, String... checker) throws Exception {
		// The file name goes last; it is relative because the checker runs in the file's folder.
		String[] command = java.util.Arrays.copyOf(checker, checker.length + 1);
		command[checker.length] = file.getName();
		Process process;
		try {
			process = new ProcessBuilder(command).directory(file.getParentFile()).redirectErrorStream(true).start();
		} catch (IOException notInstalled) {
			return;
		}
		String output = new String(process.getInputStream().readAllBytes());
		// The checker's output is the failure message.
		assertEquals(0, process.waitFor(), output);
	}
}
