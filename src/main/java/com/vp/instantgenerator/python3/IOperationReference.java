package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * What a generated Python 3 operation's body is written from: the engine's operation reference,
 * its template being the body template.
 */
public interface IOperationReference extends TemplateOperation.Reference {

	/** The documentation the generated operation gets. */
	String getDocumentation();

	/** The template file (of the template folder) the body is written from. */
	String getBodyTemplate();

	/** The version of the template's form. */
	String getTemplateVersion();

	/**
	 * An implementation that answers getBodyTemplate with getTemplateFile must supply its own
	 * getTemplateFile; otherwise the two call each other without end.
	 */
	default String getTemplateFile() {
		return getBodyTemplate();
	}
}
