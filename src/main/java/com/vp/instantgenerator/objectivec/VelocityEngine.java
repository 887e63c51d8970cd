package com.vp.instantgenerator.objectivec;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import core.util.TemplateEngine;

/**
 * Merges an operation body template of the Objective-C generator: the file of the context's
 * template folder ("template-dir") under objectivec/.
 */
public class VelocityEngine {

	/** Merges the template file with the context into the writer; the name says what is generated, in errors. */
	public static void merge(String name, Map context, Writer out, String templateFile) throws Exception {
		VelocityContext velocityContext = new VelocityContext();
		// Keys become strings through String.valueOf, so a null key becomes "null".
		for (Iterator it = context.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			velocityContext.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		try {
			// The path is the template folder, then "/objectivec/", then the file: "t" and
			// "get.vm" give "t/objectivec/get.vm".
			TemplateEngine.getInstance().getTemplate(context.get("template-dir") + "/objectivec/" + templateFile).merge(velocityContext, out);
		} catch (Exception e) {
			// The cause is kept, and the message names what was generated and from which file.
			throw new Exception("Cannot generate " + name + " from " + templateFile + ": " + e.getMessage(), e);
		}
	}
}
