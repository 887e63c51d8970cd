package com.vp.instantgenerator.python3;

/**
 * Constants of the Python 3 generator.
 */
public interface IPython3TemplateConstant {

	/** The languages whose values a code model takes, first found first: Python's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Python", "UML" };
}
