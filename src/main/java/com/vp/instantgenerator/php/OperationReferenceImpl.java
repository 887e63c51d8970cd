package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * An association's (or association class's) accessor body: the given template, run on the
 * association prepared for the end (mode) the operation was built for.
 */
public class OperationReferenceImpl extends TemplateOperation.PreparedReference implements OperationReference {

	public OperationReferenceImpl(PhpAssociation association, String mode, String templateFile) {
		// The preparation is handed on as an action rather than run here, fixed to this end
		// (mode).
		super(association, templateFile, () -> association.t_prepare(mode));
	}

	public OperationReferenceImpl(PhpAssociationClass associationClass, String mode, String templateFile) {
		// The same as for an association, but it prepares the association class for the given end.
		super(associationClass, templateFile, () -> associationClass.t_prepare(mode));
	}
}
