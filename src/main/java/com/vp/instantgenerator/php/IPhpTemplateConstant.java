package com.vp.instantgenerator.php;

/**
 * Constants of the PHP generator.
 */
public interface IPhpTemplateConstant {

	/** The languages whose values a code model takes, first found first: PHP's own, then UML's. */
	String[] LANGUAGES_ORDER = { "PHP", "UML" };
}
