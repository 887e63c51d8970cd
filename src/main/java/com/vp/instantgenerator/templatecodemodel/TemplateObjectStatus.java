package com.vp.instantgenerator.templatecodemodel;

/**
 * A template object built from a model element is Constructed until its owned elements are read
 * (ensureInitiate), then Initiated.
 */
public enum TemplateObjectStatus {
	/**
	 * Declared in lifecycle order: Constructed comes before Initiated.
	 */
	Constructed, Initiated
}
