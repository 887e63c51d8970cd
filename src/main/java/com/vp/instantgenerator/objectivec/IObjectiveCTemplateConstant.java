package com.vp.instantgenerator.objectivec;

/**
 * Constants of the Objective-C generator.
 */
public interface IObjectiveCTemplateConstant {

	/** The languages whose values a code model takes, first found first: Objective-C's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Objective-C", "UML" };
}
