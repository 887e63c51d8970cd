/*
 * Wraps a model element as a template object holding one extra string, code, which the constructor
 * reads from the element's model properties. i_perform passes that string through the code model
 * converter and reports a failure to the factory instead of throwing. Equality adds code to the
 * base comparison. Cloning copies the base identity, project-management fields and child
 * collections, then code.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class CodeImplModel extends TemplateObject {

	private String _code;

	/**
	 * The code string is stored as the element holds it until i_perform converts it.
	 */
	public CodeImplModel(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		setCode(element.getModelPropertyAsString("code"));
	}

	protected void setCode(String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}

	/**
	 * The base step runs before the conversion. If convertCode throws, setCode is never reached
	 * and the unconverted string stays in place, while the error goes to the factory with this
	 * object's name.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		ICodeModelConverter converter = (ICodeModelConverter) getModelConverter();
		try {
			setCode(converter.convertCode(this, getCode(), getFactory()
					.getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising code of")
							+ " \"" + getName() + "\"", this, e);
		}
	}

	/**
	 * The cast requires o to be a CodeImplModel; any other type raises ClassCastException. A match
	 * needs both the base comparison and equal code.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject o) {
		CodeImplModel e = (CodeImplModel) o;
		return super.equalsObjectInternal(o)
				&& CollectionUtil.isEqual(getCode(), e.getCode());
	}

	/**
	 * Name-only comparison leaves code out.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject o) {
		return super.equalsObjectNameOnlyInternal(o);
	}

	/**
	 * The factory must map the ImplModel tag to a CodeImplModel, because cloneObjectInternal casts
	 * the object built here.
	 */
	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map objects) {

		return getFactory().construct(new EmptyMetaModelElement("ImplModel"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject templateObject,
			boolean deep, Map objects) {

		CodeImplModel t_templateObject = (CodeImplModel) templateObject;
		t_templateObject.setClone(true);

		t_templateObject.setId(getId());
		t_templateObject.setName(getName());
		t_templateObject.setFromLinkedProject(isFromLinkedProject());
		t_templateObject.setDocumentation(getDocumentation());

		t_templateObject.setPmIteration(getPmIteration());
		t_templateObject.setPmPhase(getPmPhase());

		t_templateObject.setPmDiscipline(getPmDiscipline());
		t_templateObject.setPmVersion(getPmVersion());
		t_templateObject.setPmPriority(getPmPriority());
		t_templateObject.setPmStatus(getPmStatus());
		t_templateObject.setPmDifficulty(getPmDifficulty());
		t_templateObject.setPmAuthor(getPmAuthor());
		// Dates are copied into new instances so the clone does not share them with this object,
		// and null dates are skipped.
		Date t_date = getPmCreateDateTime();
		if (t_date != null) {
			t_templateObject.setPmCreateDateTime(new Date(t_date.getTime()));
		}
		t_date = getPmLastModified();
		if (t_date != null) {
			t_templateObject.setPmLastModified(new Date(t_date.getTime()));
		}

		// Child collections are cloned entry by entry, with the same deep flag and objects map
		// passed to every CollectionUtil.cloneObject call.
		Iterator itr;
		itr = taggedValueIterator();
		while (itr.hasNext()) {
			TemplateTaggedValue e = (TemplateTaggedValue) itr.next();
			t_templateObject.addTaggedValue((TemplateTaggedValue) CollectionUtil
					.cloneObject(e, deep, objects));
		}
		itr = stereotypeIterator();
		while (itr.hasNext()) {
			TemplateStereotype e = (TemplateStereotype) itr.next();
			t_templateObject.addStereotype((TemplateStereotype) CollectionUtil
					.cloneObject(e, deep, objects));
		}
		itr = commentIterator();
		while (itr.hasNext()) {
			TemplateComment e = (TemplateComment) itr.next();
			t_templateObject.addComment((TemplateComment) CollectionUtil.cloneObject(e,
					deep, objects));
		}
		itr = constraintIterator();
		while (itr.hasNext()) {
			TemplateConstraint e = (TemplateConstraint) itr.next();
			t_templateObject.addConstraint((TemplateConstraint) CollectionUtil
					.cloneObject(e, deep, objects));
		}
		itr = constraintElementIterator();
		while (itr.hasNext()) {
			TemplateConstraintElement e = (TemplateConstraintElement) itr.next();
			t_templateObject
					.addConstraintElement((TemplateConstraintElement) CollectionUtil
							.cloneObject(e, deep, objects));
		}

		// Copies the current code, which is already converted if i_perform ran before cloning.
		t_templateObject.setCode(getCode());

	}
}
