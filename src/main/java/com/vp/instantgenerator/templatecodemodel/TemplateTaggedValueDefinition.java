/*
 * Represents a tag definition in the template code model, adding only an integer type to
 * TemplateObject's fields. The constructor reads the type from the element's "type" property, and
 * i_perform passes it through the model converter. Full equality also compares the type. Cloning
 * builds a blank object from an empty "TaggedValueDefinition" element through the factory and then
 * copies the inherited fields and the type into it.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import app.template.TemplateObjectUtil;
import app.i18n.MessageResource;
import core.model.ModelElement;

public class TemplateTaggedValueDefinition extends TemplateObject {
	/**
	 * Unlike the tagged value's type, this field is read and written directly, with no
	 * ensureInitiate call in its accessors.
	 */
	private int _type;

	public TemplateTaggedValueDefinition(TemplateModelFactory pTemplateModelFactory, ModelElement pElementMetaModel) {
		super(pTemplateModelFactory, pElementMetaModel);
		
		// The type comes straight from the element during construction, so it is already set
		// before i_perform gets a chance to convert it.
		setType(pElementMetaModel.getModelPropertyAsInt("type"));
	}
	
	protected void setType(int pType) {
		_type = pType;
	}
	
	public int getType() {
		return _type;
	}
	
	@Override
	protected void i_perform() {
		super.i_perform();
		
		// A failed conversion is reported to the factory with the definition's name, and the type
		// keeps the value it had before.
		try {
			setType(getModelConverter().convertType(this, getType(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(MessageResource.getInstance().getMessage("Error occurred while revising type of") + " \"" + getName() + "\"", this, t);
		}		
	}	
	
	@Override
	protected boolean equalsObjectInternal(ITemplateObject pObject) {
		TemplateTaggedValueDefinition lDefinition = (TemplateTaggedValueDefinition)pObject;
		return super.equalsObjectInternal(pObject) &&
			   getType() == lDefinition.getType();
	}
	
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject pObject) {
		TemplateTaggedValueDefinition lDefinition = (TemplateTaggedValueDefinition)pObject;
		// Only the inherited name-based check is applied and the type plays no part, so
		// definitions that differ only in type still match by name.
		return super.equalsObjectNameOnlyInternal(pObject);
	}
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean pDeepCopy, Map pStructure) { 
		// cloneObjectInternal casts this result, so the factory must build a
		// TemplateTaggedValueDefinition from an empty "TaggedValueDefinition" element.
		return getFactory().construct(new EmptyMetaModelElement("TaggedValueDefinition"));
	}
	
	@Override
	protected void cloneObjectInternal(ITemplateObject pCloneObject, boolean pDeepCopy, Map pStructure) {
		TemplateTaggedValueDefinition lCloneElement = (TemplateTaggedValueDefinition)pCloneObject;
		
		lCloneElement.setClone(true);
		
		lCloneElement.setId(getId());
		lCloneElement.setName(getName());
		
		lCloneElement.setFromLinkedProject(isFromLinkedProject());
		
		lCloneElement.setDocumentation(getDocumentation());
		lCloneElement.setPmIteration(getPmIteration());
		lCloneElement.setPmPhase(getPmPhase());
		lCloneElement.setPmDiscipline(getPmDiscipline());
		lCloneElement.setPmVersion(getPmVersion());
		lCloneElement.setPmPriority(getPmPriority());
		lCloneElement.setPmStatus(getPmStatus());
		lCloneElement.setPmDifficulty(getPmDifficulty());
		lCloneElement.setPmAuthor(getPmAuthor());
		
		// Dates are copied into new Date objects so the clone and the source never share a mutable
		// timestamp; null dates are skipped, leaving the clone's field as constructed.
		Date lCreateDateTime = getPmCreateDateTime();
		if (lCreateDateTime != null) {
			lCloneElement.setPmCreateDateTime(new Date(lCreateDateTime.getTime()));
		}
		
		Date lLastModified = getPmLastModified();
		if (lLastModified != null) {
			lCloneElement.setPmLastModified(new Date(lLastModified.getTime()));
		}
		
		Iterator lTaggedValueIterator = taggedValueIterator();
		while (lTaggedValueIterator.hasNext()) {
			lCloneElement.addTaggedValue((TemplateTaggedValue)TemplateObjectUtil.copy((TemplateTaggedValue)lTaggedValueIterator.next(), pDeepCopy, pStructure));
		}
		
		Iterator lStereotypeIterator = stereotypeIterator();
		while (lStereotypeIterator.hasNext()) {
			lCloneElement.addStereotype((TemplateStereotype)TemplateObjectUtil.copy((TemplateStereotype)lStereotypeIterator.next(), pDeepCopy, pStructure));
		}
		
		Iterator lCommentIterator = commentIterator();
		while (lCommentIterator.hasNext()) {
			lCloneElement.addComment((TemplateComment)TemplateObjectUtil.copy((TemplateComment)lCommentIterator.next(), pDeepCopy, pStructure));
		}
		
		Iterator lConstraintIterator = constraintIterator();
		while (lConstraintIterator.hasNext()) {
			lCloneElement.addConstraint((TemplateConstraint)TemplateObjectUtil.copy((TemplateConstraint)lConstraintIterator.next(), pDeepCopy, pStructure));
		}
		
		Iterator lConstraintElementIterator = constraintElementIterator();
		while (lConstraintElementIterator.hasNext()) {
			lCloneElement.addConstraintElement((TemplateConstraintElement)TemplateObjectUtil.copy((TemplateConstraintElement)lConstraintElementIterator.next(), pDeepCopy, pStructure));
		}
		
		lCloneElement.setType(getType());
	}	
}
