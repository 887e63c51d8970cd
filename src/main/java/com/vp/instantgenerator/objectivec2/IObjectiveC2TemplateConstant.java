package com.vp.instantgenerator.objectivec2;

/**
 * Constants of the Objective-C 2.0 generator.
 */
public interface IObjectiveC2TemplateConstant {

	/** The languages whose values a code model takes, first found first: Objective-C's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Objective-C", "UML" };
}
