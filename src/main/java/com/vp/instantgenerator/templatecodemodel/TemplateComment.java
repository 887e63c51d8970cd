/*
 * Models a comment on a template object, adding an author and a date-time string to the inherited
 * state; its summary is the inherited name and its content the documentation. The constructor
 * reads both values from the meta model element, and i_perform passes them through the model
 * converter. cloneObjectInternal copies them field by field onto a blank Comment built by
 * prepareCloneObject.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class TemplateComment extends TemplateObject {

	private String _author;
	/**
	 * Kept as the raw string from the dateTime property, not parsed into a date.
	 */
	private String _dateTime;
	
	/**
	 * construct object
	 */
	public TemplateComment(TemplateModelFactory i_factory, ModelElement metaModelElement) {
		super(i_factory, metaModelElement);
		// Both values are read as plain strings from the meta model element.
		setAuthor(metaModelElement.getModelPropertyAsString("author"));
		setDateTime(metaModelElement.getModelPropertyAsString("dateTime"));
	}

	/**
	 * set author
	 */
	protected void setAuthor(String author) {
		_author = author;
	}

	/**
	 * get author
	 */
	public String getAuthor() {
		return _author;
	}

	/**
	 * set date time
	 */
	protected void setDateTime(String hasDateTime) {
		_dateTime = hasDateTime;
	}

	/**
	 * get date time
	 */
	public String getDateTime() {
		return _dateTime;
	}

	/**
	 * get summary
	 */
	public String getSummary() {
		// The summary reuses the inherited name rather than a field of its own.
		return getName();
	}

	/**
	 * get content
	 */
	public String getContent() {
		return getDocumentation();
	}

	/**
	 * perform action
	 */
	protected void i_perform() {
		super.i_perform();
		// Author and date time are converted in separate try blocks, so a failure in one is
		// reported to the factory and leaves that field unchanged while the other still runs.
		try {
			setAuthor(getModelConverter().convertAuthor(this, getAuthor(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising has author of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setDateTime(getModelConverter().convertDateTime(this, getDateTime(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising has date time of") + " \"" + getName() + "\"", this, i_exception);
		}
	}

	/**
	 * are the following object is equals to the input object except the id of the object is the same.
	 */
	protected boolean equalsObjectInternal(ITemplateObject i_templateObject) {
		TemplateComment templateComment = (TemplateComment)i_templateObject;
		// The cast throws ClassCastException for an argument that is not a TemplateComment; beyond
		// the superclass check, author and date time must match through CollectionUtil.isEqual.
		return super.equalsObjectInternal(i_templateObject)
			&& CollectionUtil.isEqual(getAuthor(), templateComment.getAuthor())
			&& CollectionUtil.isEqual(getDateTime(), templateComment.getDateTime())
		;
	}

	/**
	 * ommit id and some other internal information
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject i_templateObject) {
		// Adds nothing to the superclass's name-only comparison, so author and date time are
		// ignored.
		return super.equalsObjectNameOnlyInternal(i_templateObject)
		;
	}

	/**
	 * construct the object for the clone method
	 */
	protected ITemplateObject prepareCloneObject(boolean isDeepClone, Map templateObjectReferences) {
		// A blank Comment from an EmptyMetaModelElement; cloneObjectInternal fills it.
		return (ITemplateObject)getFactory().construct(new EmptyMetaModelElement("Comment"));
	}

	/**
	 * clone the value of internal
	 */
	protected void cloneObjectInternal(ITemplateObject i_toObject, boolean isDeepClone, Map templateObjectReferences) {
		TemplateComment cloned_to = ((TemplateComment)i_toObject);
		cloned_to.setClone(true);
		cloned_to.setId(getId());
		cloned_to.setName(getName());
		cloned_to.setFromLinkedProject(isFromLinkedProject());
		cloned_to.setDocumentation(getDocumentation());
		cloned_to.setPmIteration(getPmIteration());
		cloned_to.setPmPhase(getPmPhase());
		cloned_to.setPmDiscipline(getPmDiscipline());
		cloned_to.setPmVersion(getPmVersion());
		cloned_to.setPmPriority(getPmPriority());
		cloned_to.setPmStatus(getPmStatus());
		cloned_to.setPmDifficulty(getPmDifficulty());
		cloned_to.setPmAuthor(getPmAuthor());
		// Dates get fresh Date instances so the clone does not share the mutable objects; null
		// dates are skipped.
		Date pmCreateDateTime = getPmCreateDateTime();
		if (pmCreateDateTime != null) {
			cloned_to.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}
		Date pmLastModified = getPmLastModified();
		if (pmLastModified != null) {
			cloned_to.setPmLastModified(new Date(pmLastModified.getTime()));
		}
		Iterator taggedValueIter = taggedValueIterator();
		while (taggedValueIter.hasNext()) {
			cloned_to.addTaggedValue((TemplateTaggedValue)CollectionUtil.cloneObject((TemplateTaggedValue)taggedValueIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator stereotypeIter = stereotypeIterator();
		while (stereotypeIter.hasNext()) {
			cloned_to.addStereotype((TemplateStereotype)CollectionUtil.cloneObject((TemplateStereotype)stereotypeIter.next(), isDeepClone, templateObjectReferences));
		}
		// Nested comments are cloned through CollectionUtil.cloneObject with this call's
		// deep-clone flag and reference map.
		Iterator commentIter = commentIterator();
		while (commentIter.hasNext()) {
			cloned_to.addComment((TemplateComment)CollectionUtil.cloneObject((TemplateComment)commentIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator constraintIter = constraintIterator();
		while (constraintIter.hasNext()) {
			cloned_to.addConstraint((TemplateConstraint)CollectionUtil.cloneObject((TemplateConstraint)constraintIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator constraintElementIter = constraintElementIterator();
		while (constraintElementIter.hasNext()) {
			cloned_to.addConstraintElement((TemplateConstraintElement)CollectionUtil.cloneObject((TemplateConstraintElement)constraintElementIter.next(), isDeepClone, templateObjectReferences));
		}
		// Author and date time are strings and are assigned directly.
		cloned_to.setAuthor(getAuthor());
		cloned_to.setDateTime(getDateTime());
	}
}
