package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * An association's (or association class's) accessor body: the given template, run on the
 * association prepared for the end (mode) the operation was built for.
 */
public class OperationReferenceImpl implements OperationReference {

	private final ITemplateObject owner;

	private final Runnable prepare;

	private final String templateFile;

	public OperationReferenceImpl(PhpAssociation association, String mode, String templateFile) {
		this(association, () -> association.t_prepare(mode), templateFile);
	}

	public OperationReferenceImpl(PhpAssociationClass associationClass, String mode, String templateFile) {
		this(associationClass, () -> associationClass.t_prepare(mode), templateFile);
	}

	private OperationReferenceImpl(ITemplateObject owner, Runnable prepare, String templateFile) {
		this.owner = owner;
		this.prepare = prepare;
		this.templateFile = templateFile;
	}

	public String getTemplateFile() {
		return templateFile;
	}

	/** The association, prepared again for this operation's end: the last prepared end may be the other. */
	public ITemplateObject getTemplateObject() {
		prepare.run();
		return owner;
	}
}
