package com.vp.instantgenerator.delphi;

/**
 * Constants of the Delphi generator.
 */
public interface IDelphiTemplateConstant {

	/** The languages whose values a code model takes, first found first: Delphi's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Delphi", "UML" };
}
