package com.vp.instantgenerator.java;

/**
 * Constants of the Java generator.
 */
public interface IJavaTemplateConstant {

	/** The languages whose values a code model takes, first found first: Java's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Java", "UML" };
}
