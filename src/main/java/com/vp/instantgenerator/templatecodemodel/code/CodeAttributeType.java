/*
 * Wraps a model element as a template object with two extra string properties, use and fixed,
 * which the constructor reads from the element's model properties. i_perform later rewrites both
 * through the code model converter and reports any failure to the factory instead of throwing.
 * Equality adds the two strings to the base comparison. Cloning copies the base identity,
 * project-management fields and child collections, then the two strings. CodeElementType
 * implements the same interface.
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

public class CodeAttributeType extends TemplateObject implements
		ICodeAttributeType_CodeElementType {

	private String _use;
	private String _fixed;

	/**
	 * Both strings are stored exactly as the element holds them and stay unconverted until
	 * i_perform runs.
	 */
	public CodeAttributeType(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		setUse(element.getModelPropertyAsString("use"));
		setFixed(element.getModelPropertyAsString("fixed"));
	}

	protected void setUse(String use) {
		_use = use;
	}

	public String getUse() {
		return _use;
	}

	protected void setFixed(String fixed) {
		_fixed = fixed;
	}

	public String getFixed() {
		return _fixed;
	}

	/**
	 * Runs the base step first, then hands each property, with the factory's property set, to the
	 * converter. Each conversion has its own try block, so a failure on use still lets fixed be
	 * converted. When a conversion throws, its setter is never reached and the property keeps its
	 * earlier value.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		ICodeModelConverter converter = (ICodeModelConverter) getModelConverter();
		try {
			setUse(converter.convertUse(this, getUse(), getFactory()
					.getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising use of")
							+ " \"" + getName() + "\"", this, e);
		}
		try {
			setFixed(converter.convertFixed(this, getFixed(), getFactory()
					.getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising fixed of")
							+ " \"" + getName() + "\"", this, e);
		}
	}

	/**
	 * The cast requires o to be a CodeAttributeType, or a ClassCastException follows. Two objects
	 * match only when the base comparison holds and use and fixed both compare equal.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject o) {
		CodeAttributeType e = (CodeAttributeType) o;
		return super.equalsObjectInternal(o)
				&& CollectionUtil.isEqual(getUse(), e.getUse())
				&& CollectionUtil.isEqual(getFixed(), e.getFixed());
	}

	/**
	 * Name-only comparison ignores use and fixed and rests on the base check alone.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject o) {
		return super.equalsObjectNameOnlyInternal(o);
	}

	/**
	 * Asks the factory to build a blank object from an empty element tagged XSAttributeType.
	 * cloneObjectInternal casts that result, so the factory must produce a CodeAttributeType for
	 * this tag.
	 */
	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map objects) {

		return getFactory().construct(
				new EmptyMetaModelElement("XSAttributeType"));
	}

	/**
	 * Fills the blank object from prepareCloneObject field by field, in the same order for every
	 * clone.
	 */
	@Override
	protected void cloneObjectInternal(ITemplateObject templateObject,
			boolean deep, Map objects) {

		CodeAttributeType t_templateObject = (CodeAttributeType) templateObject;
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
		// Dates are copied into new Date instances so the clone does not share a mutable date with
		// this object. A null date is skipped, which leaves the clone's own value untouched.
		Date t_date = getPmCreateDateTime();
		if (t_date != null) {
			t_templateObject.setPmCreateDateTime(new Date(t_date.getTime()));
		}
		t_date = getPmLastModified();
		if (t_date != null) {
			t_templateObject.setPmLastModified(new Date(t_date.getTime()));
		}

		// Each child collection is copied entry by entry through CollectionUtil.cloneObject, with
		// the same deep flag and objects map passed to every call.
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

		// Copies the current strings, which are already converted if i_perform ran before cloning.
		t_templateObject.setUse(getUse());
		t_templateObject.setFixed(getFixed());

	}
}
