package com.vp.instantgenerator.objectivec2;

import java.util.Map;
import java.util.WeakHashMap;

import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The accessor bodies made by the setter and getter generators, one an operation.
 */
public class SetterGetterMethodGeneratorManager {

	/**
	 * Entries go once an operation is held nowhere else. The map is shared by every run, and only
	 * the synchronized methods touch it.
	 */
	private static final Map<TemplateOperation, String> BODIES = new WeakHashMap<TemplateOperation, String>();

	/**
	 * The generated body becomes the accessor's body, unless the operation has code of its own
	 * (the source code given), which is kept.
	 */
	public static synchronized void applyBody(TemplateOperation operation, TemplateAttribute attribute, String body, String sourceCode,
			Map properties, boolean getter) {
		// Blank or whitespace-only source code counts as none, so the generated body wins.
		// Applying again to the same operation replaces the body.
		BODIES.put(operation, sourceCode != null && sourceCode.trim().length() > 0 ? sourceCode : body);
	}

	/** The body applied to the operation, or null. */
	public static synchronized String getBody(TemplateOperation operation) {
		return BODIES.get(operation);
	}
}
