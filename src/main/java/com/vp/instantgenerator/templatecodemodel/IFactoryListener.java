package com.vp.instantgenerator.templatecodemodel;

/**
 * Hears what a model factory does: each object constructed, performed and generated, and the
 * warnings and errors met on the way.
 */
public interface IFactoryListener {

	/**
	 * Each of the three step calls is made with the object that step handled.
	 */
	void constructed(ITemplateObject templateObject);

	void performed(ITemplateObject templateObject);

	void generated(ITemplateObject templateObject);

	/**
	 * A warning or an error comes with its message, the object it concerns and the throwable.
	 */
	void warningOccurred(String message, Object source, Throwable throwable);

	void errorOccurred(String message, Object source, Throwable throwable);
}
