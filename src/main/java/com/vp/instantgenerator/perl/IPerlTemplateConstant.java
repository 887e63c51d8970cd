package com.vp.instantgenerator.perl;

/**
 * Constants of the Perl generator.
 */
public interface IPerlTemplateConstant {

	/** The languages whose values a code model takes, first found first: Perl's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Perl", "UML" };

	/** The parameter of a {@link ParameterizedResource} that holds the element an operation body is written for. */
	String MODEL_ELEMENT = "modelElement";
}
