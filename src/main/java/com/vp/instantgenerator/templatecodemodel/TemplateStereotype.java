/*
 * Represents a stereotype in the template code model and supplies only its cloning step;
 * processing and both equality checks are left to TemplateObject. Cloning has two phases:
 * prepareCloneObject asks the factory for a blank object built from an empty "Stereotype"
 * meta-model element, and cloneObjectInternal then fills that object from this one. The pDeepCopy
 * flag and pStructure map are passed on to every nested copy.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import app.template.TemplateObjectUtil;
import core.model.ModelElement;

public class TemplateStereotype extends TemplateObject {
	public TemplateStereotype(TemplateModelFactory pTemplateModelFactory, ModelElement pElementMetaModel) {
		super(pTemplateModelFactory, pElementMetaModel);
		
	}
	
	@Override
	protected void i_perform() {
		super.i_perform();
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject pObject) {
		return super.equalsObjectInternal(pObject);
	}
	
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject pObject) {
		return super.equalsObjectNameOnlyInternal(pObject);
	}
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean pDeepCopy, Map pStructure) { 
		// The cast in cloneObjectInternal relies on the factory turning an empty "Stereotype"
		// element into a TemplateStereotype; any other result would fail there with a
		// ClassCastException.
		return getFactory().construct(new EmptyMetaModelElement("Stereotype"));
	}
	
	@Override
	protected void cloneObjectInternal(ITemplateObject pCloneObject, boolean pDeepCopy, Map pStructure) {
		TemplateStereotype lCloneElement = (TemplateStereotype)pCloneObject;
		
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
		
		// Each date is copied into a new Date so that changing one object's timestamp cannot
		// change the other's; a null date leaves the clone's field as the factory built it.
		Date lCreateDateTime = getPmCreateDateTime();
		if (lCreateDateTime != null) {
			lCloneElement.setPmCreateDateTime(new Date(lCreateDateTime.getTime()));
		}
		
		Date lLastModified = getPmLastModified();
		if (lLastModified != null) {
			lCloneElement.setPmLastModified(new Date(lLastModified.getTime()));
		}
		
		// Nested tagged values, stereotypes, comments, constraints and constraint elements are
		// each copied through TemplateObjectUtil.copy with the same pDeepCopy flag and pStructure
		// map, so whether children are shared or duplicated is decided there, not here.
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
	}
}
