package com.vp.instantgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import com.vp.cmd.InstantGenerator;
import com.vp.cmd.ToolProcess;

import app.edition.Features;
import app.generator.GeneratorRegistry;

/** Test helper of the language tests: InstantGenerator's main for a language, and the language's own checker. */
public class LanguageRun {

	/** Runs InstantGenerator's main with -lang language on the project into out (the edition on meanwhile); what it printed. */
	public static String generate(String language, String project, File out) throws Exception {
		Features.codeGenerationEnabled = true;
		try {
			return ToolProcess.printed(() -> InstantGenerator.main(new String[] { "-project", project, "-out", out.getPath(), "-lang", language }));
		} finally {
			Features.codeGenerationEnabled = false;
		}
	}

	/** The checker (e.g. "perl", "-c") accepts the file, run in its folder; skipped when the checker is not installed. */
	public static void accepted(File file, String... checker) throws Exception {
		String[] command = java.util.Arrays.copyOf(checker, checker.length + 1);
		command[checker.length] = file.getName();
		Process process;
		try {
			process = new ProcessBuilder(command).directory(file.getParentFile()).redirectErrorStream(true).start();
		} catch (IOException notInstalled) {
			return;
		}
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
	}

	/** The registry's options of the language, as the user sets them. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> options(String language) throws Exception {
		Field languages = GeneratorRegistry.class.getDeclaredField("languages");
		languages.setAccessible(true);
		Object entry = ((Map<?, ?>) languages.get(GeneratorRegistry.getInstance())).get(language);
		Field defaults = entry.getClass().getDeclaredField("defaults");
		defaults.setAccessible(true);
		return (Map<String, String>) defaults.get(entry);
	}

	/**
	 * Generates the class Node of package p, whose self-association and both its ends are unnamed,
	 * with unnamed attributes generated, into dir/node; the file at path there, once no duplicate was reported.
	 */
	public static String generateUnnamedEnds(String language, File dir, String path) throws Exception {
		File project = new File(dir, "node.vpp");
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p1\" modelType=\"Package\" name=\"p\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Node\"/></Model>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c1\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\"><Property name=\"multiplicity\" value=\"1\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\"><Property name=\"multiplicity\" value=\"1\"/></Model></Model>"
				+ "</Models></Project>");
		options(language).put("generate-unnamed-attribute", "true");
		String printed;
		try {
			printed = generate(language, project.getPath(), new File(dir, "node"));
		} finally {
			options(language).put("generate-unnamed-attribute", "false");
		}
		assertFalse(printed.contains("duplicate"), printed);
		return Files.readString(new File(dir, "node/" + path).toPath());
	}
}
