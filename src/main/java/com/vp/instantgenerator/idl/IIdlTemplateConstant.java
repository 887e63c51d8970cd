package com.vp.instantgenerator.idl;

/**
 * Constants of the IDL generator.
 */
public interface IIdlTemplateConstant {

	/** The languages whose values a code model takes, first found first: IDL's own, then UML's. */
	String[] LANGUAGES_ORDER = { "IDL", "UML" };
}
