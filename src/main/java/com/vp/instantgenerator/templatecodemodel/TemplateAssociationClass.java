/*
 * Wraps an association-class relationship for template generation. The constructor copies the
 * visibility selection. initiate then resolves the relationship's from and to model elements
 * through the factory and registers both as parents. TemplateAssociation compares these two links
 * against itself by identity to split its association classes into from and to views. i_perform
 * revises visibility through the model converter and then performs both linked elements, and
 * i_generateProperty generates them. Cloning copies identity, documentation, the Pm fields, the
 * dates, the annotation collections, visibility and the cloned links onto a blank AssociationClass
 * object.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import common.model.ModelRelationship;

public class TemplateAssociationClass extends TemplateObject {
	private String _visibility;
	private ITemplateObject _fromElement;
	private ITemplateObject _toElement;

	public TemplateAssociationClass(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
		// Only visibility is read here; the from/to links wait for initiate.
		setVisibility(modelElement.getModelPropertyAsStringSelection("visibility"));
	}

	@Override
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		super.initiate(factory, modelElement);
		// The element must be a ModelRelationship, otherwise this cast throws ClassCastException.
		ModelRelationship modelRelationship = (ModelRelationship)modelElement;
		setFromElement(factory.construct(modelRelationship.getFromModelElement()));
		setToElement(factory.construct(modelRelationship.getToModelElement()));
	}

	protected void setVisibility(String s) {
		_visibility = s;
	}

	public String getVisibility() {
		return _visibility;
	}

	/**
	 * The old element is detached before the new one is attached as a parent; setToElement follows
	 * the same order.
	 */
	protected void setFromElement(ITemplateObject template) {
		ensureInitiate();
		removeParent(_fromElement);
		_fromElement = template;
		addParent(template);
	}

	public ITemplateObject getFromElement() {
		ensureInitiate();
		return _fromElement;
	}

	protected void setToElement(ITemplateObject template) {
		ensureInitiate();
		removeParent(_toElement);
		_toElement = template;
		addParent(template);
	}

	public ITemplateObject getToElement() {
		ensureInitiate();
		return _toElement;
	}

	@Override
	protected void i_perform() {
		super.i_perform();
		try {
			// A failed conversion is reported and leaves the previous visibility in place, and
			// both linked elements are still performed afterwards.
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), getFactory().getProperty()));
		} catch(Throwable throwable) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising visibility of") + " \"" + getName() + "\"", this, throwable);
		}
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null) {
			fromElement.perform();
		}
		ITemplateObject toElement = getToElement();
		if(toElement != null) {
			toElement.perform();
		}
	}

	@Override
	protected void i_generateProperty() {
		super.i_generateProperty();
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null) {
			fromElement.generate();
		}
		ITemplateObject toElement = getToElement();
		if(toElement != null) {
			toElement.generate();
		}
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject template) {
		TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass)template;
		// Visibility and both links must match in addition to the inherited checks.
		return super.equalsObjectInternal(template) 
		   && CollectionUtil.equalsObject(getVisibility(), templateAssociationClass.getVisibility()) 
		   && CollectionUtil.equalsObject(getFromElement(), templateAssociationClass.getFromElement()) 
		   && CollectionUtil.equalsObject(getToElement(), templateAssociationClass.getToElement());
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject template) {
		TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass)template;
		// Visibility is left out of the name-only comparison; only the inherited checks and the
		// two links are compared.
		return super.equalsObjectNameOnlyInternal(template) 
		   && CollectionUtil.equalsNameOnly(getFromElement(), templateAssociationClass.getFromElement()) 
		   && CollectionUtil.equalsNameOnly(getToElement(), templateAssociationClass.getToElement());
	}

	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map mapParameter) {
		// Produces a blank AssociationClass target that cloneObjectInternal then fills in.
		return getFactory().construct(new EmptyMetaModelElement("AssociationClass"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject template, boolean deep, Map mapParameter) {
		TemplateAssociationClass associationClass = (TemplateAssociationClass)template;
		associationClass.setClone(true);
		associationClass.setId(getId());
		associationClass.setName(getName());
		associationClass.setFromLinkedProject(isFromLinkedProject());
		associationClass.setDocumentation(getDocumentation());
		associationClass.setPmIteration(getPmIteration());
		associationClass.setPmPhase(getPmPhase());
		associationClass.setPmDiscipline(getPmDiscipline());
		associationClass.setPmVersion(getPmVersion());
		associationClass.setPmPriority(getPmPriority());
		associationClass.setPmStatus(getPmStatus());
		associationClass.setPmDifficulty(getPmDifficulty());
		associationClass.setPmAuthor(getPmAuthor());
		// Dates are copied so the clone does not share mutable instances
		Date pmCreateDateTime = getPmCreateDateTime();
		// A null date is not copied, so the clone keeps whatever value its own construction gave
		// it.
		if(pmCreateDateTime != null) {
			associationClass.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}
		Date pmLastModified = getPmLastModified();
		if(pmLastModified != null) {
			associationClass.setPmLastModified(new Date(pmLastModified.getTime()));
		}
		// Each annotation collection is cloned entry by entry with the same deep flag and map.
		for(Iterator iterator = taggedValueIterator(); iterator.hasNext();) {
			associationClass.addTaggedValue((TemplateTaggedValue) CollectionUtil.cloneObject((TemplateTaggedValue)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = stereotypeIterator(); iterator.hasNext();) {
			associationClass.addStereotype((TemplateStereotype) CollectionUtil.cloneObject((TemplateStereotype)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = commentIterator(); iterator.hasNext();) {
			associationClass.addComment((TemplateComment) CollectionUtil.cloneObject((TemplateComment)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = constraintIterator(); iterator.hasNext();) {
			associationClass.addConstraint((TemplateConstraint) CollectionUtil.cloneObject((TemplateConstraint)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = constraintElementIterator(); iterator.hasNext();) {
			associationClass.addConstraintElement((TemplateConstraintElement) CollectionUtil.cloneObject((TemplateConstraintElement)iterator.next(), deep, mapParameter));
		}
		associationClass.setVisibility(getVisibility());
		// Links are cloned with the same deep flag and map and set through the setters, so the
		// clone's parent registrations point at the cloned elements.
		associationClass.setFromElement(CollectionUtil.cloneObject(getFromElement(), deep, mapParameter));
		associationClass.setToElement(CollectionUtil.cloneObject(getToElement(), deep, mapParameter));
	}
}
