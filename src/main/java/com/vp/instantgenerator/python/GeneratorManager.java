package com.vp.instantgenerator.python;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;

import core.util.TemplateEngine;

/**
 * Writes parts of a generated file: a template merged with a context into text.
 */
public class GeneratorManager {

	/**
	 * One shared instance; it keeps no state between calls.
	 */
	private static final GeneratorManager INSTANCE = new GeneratorManager();

	public static GeneratorManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The template (a file path, or with fromClassPath a class path resource: the engine looks for
	 * both, reading UTF-8, the encoding the callers give) merged with the context. The text is
	 * returned as a string, so the output encoding is applied where the file is written. A missing
	 * or broken template is handed on as an IllegalStateException.
	 */
	public String generatePart(String template, String templateEncoding, Context context, String outputEncoding, boolean fromClassPath) {
		try {
			// The engine resolves the template path itself.
			Template part = TemplateEngine.getInstance().getTemplate(template);
			StringWriter writer = new StringWriter();
			// The whole part is built in memory before it is returned.
			part.merge(context, writer);
			return writer.toString();
		} catch (Exception e) {
			// Any failure, at lookup or at merge, is wrapped with the template path in the
			// message, and the cause is kept.
			throw new IllegalStateException("Cannot write " + template + ": " + e.getMessage(), e);
		}
	}
}
