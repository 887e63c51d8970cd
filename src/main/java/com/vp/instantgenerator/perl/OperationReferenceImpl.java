package com.vp.instantgenerator.perl;

/**
 * An association's accessor body: the given template of instantgenerator-data/perl/template/, run
 * on the association prepared for the end (mode) the operation was built for.
 */
public class OperationReferenceImpl implements IOperationVmReference, IPerlTemplateConstant {

	private final PerlAssociation association;

	private final String mode;

	private final String fileName;

	public OperationReferenceImpl(PerlAssociation association, String mode, String fileName) {
		this.association = association;
		this.mode = mode;
		this.fileName = fileName;
	}

	public void p_request(ParameterizedResource resource) {
		// The association is prepared on every request, so the template sees it set up for this
		// operation's end.
		association.t_prepare(mode);
		resource.setParam(MODEL_ELEMENT, association);
		// The association goes under both names: MODEL_ELEMENT for the template object, "element"
		// for the template.
		resource.setParam("element", association);
		// The file name is relative to the Perl template folder.
		resource.setVmFile("instantgenerator-data/perl/template/" + fileName);
	}
}
