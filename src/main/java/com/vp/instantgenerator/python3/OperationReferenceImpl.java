package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * An association class's accessor body: the given template of the template folder, run on the
 * association class prepared for the end (mode) the operation was built for.
 */
public class OperationReferenceImpl implements IOperationReference {

	private final Python3AssociationClass associationClass;

	private final String mode;

	private final String templateFile;

	public OperationReferenceImpl(Python3AssociationClass associationClass, String mode, String templateFile) {
		this.associationClass = associationClass;
		this.mode = mode;
		this.templateFile = templateFile;
	}

	public String getDocumentation() {
		return "";
	}

	public String getBodyTemplate() {
		return templateFile;
	}

	public String getTemplateVersion() {
		return String.valueOf(associationClass.getFactory().getProperty().get(PersistenceConstants.S_VERSION_ASSOCIATION));
	}

	public ITemplateObject getTemplateObject() {
		associationClass.t_prepare(mode);
		return associationClass;
	}
}
