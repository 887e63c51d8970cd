/*
 * Mirrors a type-bind detail from a model element: one nested TemplateTemplateTypeBindInfo kept as
 * a registered child under arguments, plus an integer wildcard. The constructor builds the
 * arguments object through the factory and reads the wildcard. i_perform converts the wildcard
 * through the model converter and performs the arguments, and i_generateChild generates them.
 * Equality compares the wildcard and arguments, name-only equality compares only the arguments,
 * and cloning copies both into a fresh object made by prepareCloneObject.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import v.util.ObjectUtil;
import v.i18n.Localizer;
import core.model.ModelElement;

public class TemplateTemplateTypeBindDetails extends TemplateObject {
	/**
	 * May be null; i_perform and i_generateChild check for that before using it.
	 */
	private TemplateTemplateTypeBindInfo _arguments;
	/**
	 * A number read from the source's wildcard property and later passed through convertWildcard.
	 */
	private int _wildcard;

	public TemplateTemplateTypeBindDetails(TemplateModelFactory factory, ModelElement mirrorSource) {
		super(factory, mirrorSource);

		TemplateTemplateTypeBindInfo mirrorSource_arguments = (TemplateTemplateTypeBindInfo) factory.construct(mirrorSource.getModelPropertyAsMetaModelElement("arguments"));
		this.setArguments(mirrorSource_arguments);

		this.setWildcard(mirrorSource.getModelPropertyAsInt("wildcard"));
	}

	/**
	 * Calls removeChild on the old value first, then addChild on the new one, keeping the
	 * registered child in step with the field; on the first call from the constructor the old
	 * value is still null.
	 */
	protected void setArguments(TemplateTemplateTypeBindInfo arguments) {
		removeChild(this._arguments);
		this._arguments = arguments;
		addChild(arguments);
	}

	public TemplateTemplateTypeBindInfo getArguments() {
		return this._arguments;
	}

	protected void setWildcard(int wildcard) {
		this._wildcard = wildcard;
	}

	public int getWildcard() {
		return this._wildcard;
	}

	/**
	 * A converter failure is reported through the factory and keeps the current wildcard; the
	 * arguments are performed afterwards either way.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();

		try {
			setWildcard(getModelConverter().convertWildcard(this, getWildcard(), getFactory().getProperty()));
		} catch (Throwable t) {

			getFactory().notifySignificantErrorOccurred(Localizer.getInstance().getText("Error occurred while revising wildcard of") + " \"" + this.getName() + "\"", this, t);
		}

		TemplateTemplateTypeBindInfo argumentsItem = this.getArguments();
		if (argumentsItem != null) {
			argumentsItem.perform();
		}
	}

	/**
	 * The arguments are generated in the child phase, in line with their registration as a child
	 * in setArguments.
	 */
	@Override
	protected void i_generateChild() {
		super.i_generateChild();

		TemplateTemplateTypeBindInfo argumentsItem = this.getArguments();
		if (argumentsItem != null) {
			argumentsItem.generate();
		}
	}

	/**
	 * The cast assumes the same class; the wildcard is compared by value and the arguments through
	 * ObjectUtil.equalsObject.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject templateObj) {
		TemplateTemplateTypeBindDetails templateObjChecked = (TemplateTemplateTypeBindDetails) templateObj;

		return super.equalsObjectInternal(templateObj) //
				&& this.getWildcard() == templateObjChecked.getWildcard() //
				&& ObjectUtil.equalsObject(this.getArguments(), templateObjChecked.getArguments());
	}

	/**
	 * Name-only comparison ignores the wildcard and compares the arguments by name only.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateObj) {
		TemplateTemplateTypeBindDetails templateObjChecked = (TemplateTemplateTypeBindDetails) templateObj;

		return super.equalsObjectNameOnlyInternal(templateObj) //
				&& ObjectUtil.equalsNameOnly(this.getArguments(), templateObjChecked.getArguments());
	}

	/**
	 * Builds an empty TemplateTypeBindDetails through the factory, which cloneObjectInternal fills
	 * afterwards.
	 */
	@Override
	protected ITemplateObject prepareCloneObject(boolean cloneChildren, Map clonedCodeMap) {
		ITemplateObject templateMirror = getFactory().construct(new EmptyMetaModelElement("TemplateTypeBindDetails"));
		return templateMirror;
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject templateObj, boolean cloneChildren, Map clonedCodeMap) {
		TemplateTemplateTypeBindDetails templateObjChecked = (TemplateTemplateTypeBindDetails) templateObj;

		templateObjChecked.setClone(true);

		templateObjChecked.setId(getId());
		templateObjChecked.setName(getName());
		templateObjChecked.setFromLinkedProject(isFromLinkedProject());
		templateObjChecked.setDocumentation(getDocumentation());

		templateObjChecked.setPmIteration(getPmIteration());
		templateObjChecked.setPmPhase(getPmPhase());
		templateObjChecked.setPmDiscipline(getPmDiscipline());
		templateObjChecked.setPmVersion(getPmVersion());
		templateObjChecked.setPmPriority(getPmPriority());
		templateObjChecked.setPmStatus(getPmStatus());
		templateObjChecked.setPmDifficulty(getPmDifficulty());
		templateObjChecked.setPmAuthor(getPmAuthor());

		Date pmCreateDateTime = getPmCreateDateTime();
		if (pmCreateDateTime != null) {
			templateObjChecked.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}

		Date pmLastModified = getPmLastModified();
		if (pmLastModified != null) {
			templateObjChecked.setPmLastModified(new Date(pmLastModified.getTime()));
		}

		for (Iterator templateTaggedValueIterator = taggedValueIterator(); templateTaggedValueIterator.hasNext();) {
			templateObjChecked.addTaggedValue((TemplateTaggedValue) ObjectUtil.cloneObject((TemplateTaggedValue) templateTaggedValueIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateStereotypeIterator = stereotypeIterator(); templateStereotypeIterator.hasNext();) {
			templateObjChecked.addStereotype((TemplateStereotype) ObjectUtil.cloneObject((TemplateStereotype) templateStereotypeIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateCommentIterator = commentIterator(); templateCommentIterator.hasNext();) {
			templateObjChecked.addComment((TemplateComment) ObjectUtil.cloneObject((TemplateComment) templateCommentIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateConstraintIterator = constraintIterator(); templateConstraintIterator.hasNext();) {
			templateObjChecked.addConstraint((TemplateConstraint) ObjectUtil.cloneObject((TemplateConstraint) templateConstraintIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateConstraintElementIterator = constraintElementIterator(); templateConstraintElementIterator.hasNext();) {
			templateObjChecked.addConstraintElement((TemplateConstraintElement) ObjectUtil.cloneObject((TemplateConstraintElement) templateConstraintElementIterator.next(), cloneChildren, clonedCodeMap));
		}

		// The wildcard is set before the arguments. setArguments on the clone detaches whatever
		// arguments it had and registers the cloned arguments as its child.
		templateObjChecked.setWildcard(this.getWildcard());

		templateObjChecked.setArguments((TemplateTemplateTypeBindInfo) ObjectUtil.cloneObject(this.getArguments(), cloneChildren, clonedCodeMap));
	}
}
