package com.vp.instantgenerator.cplusplus;

/**
 * Constants of the C++ generator.
 */
public interface ICPlusPlusTemplateConstant {

	/** The languages whose values a code model takes, first found first: C++'s own, then UML's. */
	String[] LANGUAGES_ORDER = { "C++", "UML" };
}
