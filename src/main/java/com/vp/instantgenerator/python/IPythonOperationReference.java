package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * What a generated Python operation's body is written from: the engine's operation reference,
 * which also writes the body itself into the class template's context.
 */
public interface IPythonOperationReference extends TemplateOperation.Reference {

	/**
	 * Prepares the template object for this operation (an association for its end): by default
	 * by asking for it, as a prepared reference prepares its object when asked.
	 */
	default void prepare() {
		// The result is dropped; the call is made only for its effect on the object.
		getTemplateObject();
	}

	/** The body: the reference's template of the template folder, merged with the context. */
	default String generate(VThinkVelocityContext context) {
		// The path is "template-dir", "/" and the template file, so "templates" and "getter.vm"
		// give "templates/getter.vm". Failures arrive as IllegalStateException.
		return GeneratorManager.getInstance().generatePart(context.get("template-dir") + "/" + getTemplateFile(), "UTF-8", context,
				null, false);
	}

	/** A reference that writes its body with {@link #generate} has no template file of the template folder. */
	default String getTemplateFile() {
		// Implementations that take the default must also override generate, as the default
		// generate builds its path from this value.
		return null;
	}
}
