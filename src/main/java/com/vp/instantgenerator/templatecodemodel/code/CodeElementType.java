/*
 * Wraps a model element as a template object with three extra string properties, nillable, block
 * and form, which the constructor reads from the element's model properties. i_perform later
 * rewrites all three through the code model converter, and any failure is reported to the factory
 * rather than thrown. Equality adds the three strings to the base comparison. Cloning copies the
 * base identity, project-management fields and child collections before the three strings. It
 * implements the same interface as CodeAttributeType.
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

public class CodeElementType extends TemplateObject implements
		ICodeAttributeType_CodeElementType {

	private String _nillable;
	private String _block;
	private String _form;

	/**
	 * The three strings are kept exactly as the element holds them and stay unconverted until
	 * i_perform runs.
	 */
	public CodeElementType(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		setNillable(element.getModelPropertyAsString("nillable"));
		setBlock(element.getModelPropertyAsString("block"));
		setForm(element.getModelPropertyAsString("form"));
	}

	protected void setNillable(String nillable) {
		_nillable = nillable;
	}

	public String getNillable() {
		return _nillable;
	}

	protected void setBlock(String block) {
		_block = block;
	}

	public String getBlock() {
		return _block;
	}

	protected void setForm(String form) {
		_form = form;
	}

	public String getForm() {
		return _form;
	}

	/**
	 * Runs the base step first, then converts nillable, block and form in that order, each with
	 * the factory's property set. Every conversion sits in its own try block, so one failing
	 * property does not stop the rest. A throwing conversion never reaches its setter, so that
	 * property keeps its previous value.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		ICodeModelConverter converter = (ICodeModelConverter) getModelConverter();
		try {
			setNillable(converter.convertNillable(this, getNillable(),
					getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising nillable of")
							+ " \"" + getName() + "\"", this, e);
		}
		try {
			setBlock(converter.convertBlock(this, getBlock(), getFactory()
					.getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising block of")
							+ " \"" + getName() + "\"", this, e);
		}
		try {
			setForm(converter.convertForm(this, getForm(), getFactory()
					.getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage(
							"Error occurred while revising form of")
							+ " \"" + getName() + "\"", this, e);
		}
	}

	/**
	 * The cast requires o to be a CodeElementType, otherwise a ClassCastException is thrown. The
	 * result is true only when the base comparison and all three string comparisons hold.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject o) {
		CodeElementType e = (CodeElementType) o;
		return super.equalsObjectInternal(o)
				&& CollectionUtil.isEqual(getNillable(), e.getNillable())
				&& CollectionUtil.isEqual(getBlock(), e.getBlock())
				&& CollectionUtil.isEqual(getForm(), e.getForm());
	}

	/**
	 * Name-only comparison ignores nillable, block and form.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject o) {
		return super.equalsObjectNameOnlyInternal(o);
	}

	/**
	 * Builds a blank object from an empty element tagged XSElementType. cloneObjectInternal casts
	 * it, so the factory must return a CodeElementType for this tag.
	 */
	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map objects) {

		return getFactory().construct(
				new EmptyMetaModelElement("XSElementType"));
	}

	/**
	 * Copies this object's state into the blank object from prepareCloneObject.
	 */
	@Override
	protected void cloneObjectInternal(ITemplateObject templateObject,
			boolean deep, Map objects) {

		CodeElementType t_templateObject = (CodeElementType) templateObject;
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
		// New Date instances keep the clone from sharing mutable dates with this object. A null
		// date is skipped and leaves the clone's value as it was.
		Date t_date = getPmCreateDateTime();
		if (t_date != null) {
			t_templateObject.setPmCreateDateTime(new Date(t_date.getTime()));
		}
		t_date = getPmLastModified();
		if (t_date != null) {
			t_templateObject.setPmLastModified(new Date(t_date.getTime()));
		}

		// Each tagged value, stereotype, comment, constraint and constraint element is cloned one
		// by one through CollectionUtil.cloneObject, with the same deep flag and objects map
		// passed to each call.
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

		// Copies the current values, which are already converted if i_perform ran first.
		t_templateObject.setNillable(getNillable());
		t_templateObject.setBlock(getBlock());
		t_templateObject.setForm(getForm());

	}
}
