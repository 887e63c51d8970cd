package com.vp.instantgenerator.ruby;

/**
 * Constants of the Ruby generator.
 */
public interface IRubyTemplateConstant {

	/** The languages whose values a code model takes, first found first: Ruby's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Ruby", "UML" };
}
