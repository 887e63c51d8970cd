package com.vp.instantgenerator.actionscript;

/**
 * Constants of the ActionScript generator.
 */
public interface IActionScriptTemplateConstant {

	/** The languages whose values a code model takes, first found first: ActionScript's own, then UML's. */
	String[] LANGUAGES_ORDER = { "ActionScript", "UML" };
}
