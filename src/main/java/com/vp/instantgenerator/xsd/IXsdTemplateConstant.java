package com.vp.instantgenerator.xsd;

/**
 * Constants of the XSD generator.
 */
public interface IXsdTemplateConstant {

	/** The languages whose values a code model takes, first found first: XSD's own, then UML's. */
	String[] LANGUAGES_ORDER = { "XSD", "UML" };
}
