package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * An association class's accessor body: the given template of the template folder, run on the
 * association class prepared for the end (mode) the operation was built for.
 */
public class OperationReferenceImpl extends TemplateOperation.PreparedReference implements IOperationReference {

	private final Python3AssociationClass associationClass;

	public OperationReferenceImpl(Python3AssociationClass associationClass, String mode, String templateFile) {
		// The preparation is fixed to this end (mode). The field keeps the association class for
		// getTemplateVersion.
		super(associationClass, templateFile, () -> associationClass.t_prepare(mode));
		this.associationClass = associationClass;
	}

	public String getDocumentation() {
		// No documentation: an empty string, never null.
		return "";
	}

	public String getBodyTemplate() {
		// The body template is the template file given at construction.
		return getTemplateFile();
	}

	public String getTemplateVersion() {
		// String.valueOf turns a missing "version" option into "null" and a number into its text,
		// e.g. 2 into "2".
		return String.valueOf(associationClass.getFactory().getProperty().get(PersistenceConstants.S_VERSION_ASSOCIATION));
	}
}
