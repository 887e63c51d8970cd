/*
 * Represents a tagged value in the template code model: a link to its tag definition, an integer
 * type, and a value that is itself a template object. initiate fills these three fields from the
 * meta-model element's "tagDefinition", "type" and "value" properties, building nested objects
 * through the factory. i_perform later passes each field through the model converter. Equality and
 * cloning extend TemplateObject's versions with the same three fields, and every accessor calls
 * ensureInitiate before touching its field.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import app.template.TemplateObjectUtil;
import app.i18n.MessageResource;
import core.model.ModelElement;
import base.model.ModelProperty;
import app.model.TaggedValueDefinitionElement;
import base.model.ModelProperty;

public class TemplateTaggedValue extends TemplateObject {
	private TemplateTaggedValueDefinition _tagDefinition;
	private int _type;
	/**
	 * Holds either an object the factory built from the meta-model value or a TemplateText when
	 * the property carries only text; it stays unset when the property has neither.
	 */
	private ITemplateObject _value;  
	
	public TemplateTaggedValue(TemplateModelFactory pTemplateModelFactory, ModelElement pElementMetaModel) {
		super(pTemplateModelFactory, pElementMetaModel);
		
		// If a definition is available once the super constructor returns, its name and type
		// overwrite the element's own, so a tagged value of a defined tag takes its definition's
		// type rather than its own "type" property.
		TemplateTaggedValueDefinition lDefinition = getTagDefinition();
		if (lDefinition != null) {
			setName(lDefinition.getName());
			setType(lDefinition.getType());
		}
	}
	
	@Override
	public void initiate(TemplateModelFactory pTemplateModelFactory, ModelElement pElementMetaModel) {
		super.initiate(pTemplateModelFactory, pElementMetaModel);
		
		ModelProperty lTagDefinitionProperty = (ModelProperty)pElementMetaModel.getModelPropertyByName("tagDefinition");
		if (lTagDefinitionProperty != null) {
			ModelElement lTagDefinitionValue =  lTagDefinitionProperty.getMetaModelElementValue();
			// Only a TaggedValueDefinitionElement becomes a definition; any other element or null
			// leaves the definition unset. The factory result is cast, so the factory must build a
			// TemplateTaggedValueDefinition for such elements.
			if (lTagDefinitionValue instanceof TaggedValueDefinitionElement) {
				setTagDefinition((TemplateTaggedValueDefinition)pTemplateModelFactory.construct(lTagDefinitionValue));
			}
		}
		
		setType(pElementMetaModel.getModelPropertyAsInt("type"));
		
		ModelProperty lValueProperty = (ModelProperty)pElementMetaModel.getModelPropertyByName("value");
		if (lValueProperty != null) {
			// A meta-model element value takes priority over text. Only when that element is null
			// is the text wrapped as a TemplateText, with the same text passed as both the first
			// and the second argument. When both are null, the value is left unchanged.
			ModelElement lMMEValue = lValueProperty.getMetaModelElementValue();
			if (lMMEValue != null) {
				setValue(pTemplateModelFactory.construct(lMMEValue));
			} else {
				String lTextValue = lValueProperty.getTextValue();
				if (lTextValue != null) {
					setValue(pTemplateModelFactory.construct(lTextValue, lTextValue, TemplateText.class));
				}
			}
		}				
	}
	
	protected void setTagDefinition(TemplateTaggedValueDefinition pTagDefinition) {
		ensureInitiate();
		_tagDefinition = pTagDefinition;
	}
	
	public TemplateTaggedValueDefinition getTagDefinition() { 
		ensureInitiate();
		return _tagDefinition;
	}
	
	protected void setType(int pType) {
		ensureInitiate();
		_type = pType;
	}
	
	public int getType() {
		ensureInitiate();
		return _type;
	}
	
	protected void setValue(ITemplateObject pValue) {
		ensureInitiate();
		_value = pValue;
	}
	
	public ITemplateObject getValue() {
		ensureInitiate();
		return _value;
	}

	@Override
	protected void i_perform() {
		super.i_perform();
		
		// The three conversions are independent. Because Throwable is caught, any failure,
		// including an Error, is reported to the factory with the object's name. That field keeps
		// its previous value, and the remaining conversions still run.
		try {
			setTagDefinition(getModelConverter().convertTagDefinition(this, getTagDefinition(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(MessageResource.getInstance().getMessage("Error occurred while revising value of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setType(getModelConverter().convertType(this, getType(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(MessageResource.getInstance().getMessage("Error occurred while revising type of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setValue(getModelConverter().convertValue(this, getValue(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(MessageResource.getInstance().getMessage("Error occurred while revising value of") + " \"" + getName() + "\"", this, t);
		}
	}
	
	@Override
	protected boolean equalsObjectInternal(ITemplateObject pObject) {
		// Both equality methods cast pObject, so callers must pass only another
		// TemplateTaggedValue. The && chain stops at the first mismatch, and definitions and
		// values are compared through TemplateObjectUtil.isEqual rather than by reference.
		TemplateTaggedValue lTaggedValue = (TemplateTaggedValue)pObject;
		return super.equalsObjectInternal(pObject) &&
			   TemplateObjectUtil.isEqual(getTagDefinition(), lTaggedValue.getTagDefinition()) &&
			   getType() == lTaggedValue.getType() &&
			   TemplateObjectUtil.isEqual(getValue(), lTaggedValue.getValue());
	}
	
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject pObject) {
		TemplateTaggedValue lTaggedValue = (TemplateTaggedValue)pObject;
		// The name-only comparison checks the definition and the value by name and ignores the
		// type, so two tagged values that differ only in type count as equal here.
		return super.equalsObjectNameOnlyInternal(pObject) &&
			   TemplateObjectUtil.isNameEqual(getTagDefinition(), lTaggedValue.getTagDefinition()) &&
			   TemplateObjectUtil.isNameEqual(getValue(), lTaggedValue.getValue());
	}
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean pDeepCopy, Map pStructure) { 
		return getFactory().construct(new EmptyMetaModelElement("TaggedValue"));
	}
	
	@Override
	protected void cloneObjectInternal(ITemplateObject pCloneObject, boolean pDeepCopy, Map pStructure) {
		TemplateTaggedValue lCloneElement = (TemplateTaggedValue)pCloneObject;
	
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
		
		// The definition and the value follow the same copy rules as the child collections, while
		// the type is a plain int copied as it is; all three are set after the inherited fields.
		lCloneElement.setTagDefinition((TemplateTaggedValueDefinition)TemplateObjectUtil.copy(getTagDefinition(), pDeepCopy, pStructure));
		lCloneElement.setType(getType());
		lCloneElement.setValue(TemplateObjectUtil.copy(getValue(), pDeepCopy, pStructure));
	}
}
