package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * An operation body written from a template file, named by its resource string (which may
 * prepare the object first, as an association sets the end the operation was made for).
 */
public interface ITemplateFileRepository extends TemplateOperation.Reference {

	String getResourceString();

	/**
	 * The template file is the resource string itself; override this only where they differ.
	 */
	default String getTemplateFile() {
		return getResourceString();
	}
}
