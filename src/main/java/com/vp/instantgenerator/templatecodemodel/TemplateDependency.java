/*
 * Wraps a ModelDependency as a template object with a visibility string plus a from element and a
 * to element. The constructor reads the raw visibility property, and initiate resolves both ends
 * through the factory and links them with addParent. i_perform rewrites the visibility through the
 * model converter before cascading to the ends. A conversion failure is reported to the factory
 * and does not stop the rest of the pass. Full equality includes the visibility, while name-only
 * equality compares just the inherited checks and the ends.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import platform.util.ModelUtils;
import internal.integration.Messages;
import core.model.ModelElement;
import platform.model.ModelDependency;

public class TemplateDependency extends TemplateObject
{
	/**
	 * Holds the raw selection from the model until i_perform replaces it with the converter's
	 * result.
	 */
	private String _visibility;
	private ITemplateObject _fromElement;
	private ITemplateObject _toElement;
    
	public TemplateDependency(TemplateModelFactory factory, ModelElement metaOb)
	{
		super(factory, metaOb);
		
		// Read as a string selection from the model element's "visibility" property when the
		// object is built.
		setVisibility(metaOb.getModelPropertyAsStringSelection("visibility"));
	}
	
	public void initiate(TemplateModelFactory factory, ModelElement metaOb)
	{
		super.initiate(factory, metaOb);
		
		ModelDependency dependency = (ModelDependency)metaOb;
		setFromElement(factory.construct(dependency.getFromModelElement()));
		setToElement(factory.construct(dependency.getToModelElement()));
	}
    
	protected void setVisibility(String visibility)
	{
		_visibility = visibility;
	}
	
	public String getVisibility()
	{
		return _visibility;
	}

	protected void setFromElement(ITemplateObject object)
	{
		ensureInitiate();
		// removeParent sees the old end before the field changes; reversing the order would detach
		// the new end instead.
		removeParent(_fromElement);
		_fromElement = object;
		addParent(_fromElement);
	}
	
	public ITemplateObject getFromElement()
	{
		ensureInitiate();
		return _fromElement;
	}

	protected void setToElement(ITemplateObject object)
	{
		ensureInitiate();
		removeParent(_toElement);
		_toElement = object;
		addParent(_toElement);
	}
	
	public ITemplateObject getToElement()
	{
		ensureInitiate();
		return _toElement;
	}

	protected void i_perform()
	{
		super.i_perform();
		
		try
		{
			// The converter receives this object, the current visibility and the factory's
			// property, and its result overwrites the field, so after a pass getVisibility returns
			// the converted value.
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), getFactory().getProperty()));
		}
		catch(Throwable e)
		{
			// Any Throwable, errors included, is caught and reported with this object's name; the
			// visibility keeps its previous value and the ends below are still performed.
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising visibility of") + " " + "\"" + getName() + "\"", this, e);
		}
		
		// Ends are performed from first, then to; an end that is null is skipped.
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			fromElement.perform();
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			toElement.perform();
		}
	}

	protected void i_generateProperty()
	{
		super.i_generateProperty();
		
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			fromElement.generate();
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			toElement.generate();
		}
	}
    
    protected boolean equalsObjectInternal(ITemplateObject templateOb)
    {
        TemplateDependency ob = (TemplateDependency)templateOb;
        // Example: two dependencies with equal ends but different visibility strings are unequal
        // here but can still be equal under the name-only check.
        return super.equalsObjectInternal(templateOb) && ModelUtils.equalsObject(getVisibility(), ob.getVisibility())
         && ModelUtils.equalsObject(getFromElement(), ob.getFromElement())
         && ModelUtils.equalsObject(getToElement(), ob.getToElement());
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateOb)
    {
        TemplateDependency ob = (TemplateDependency)templateOb;
        return super.equalsObjectNameOnlyInternal(templateOb)
         && ModelUtils.equalsObjectNameOnly(getFromElement(), ob.getFromElement())
         && ModelUtils.equalsObjectNameOnly(getToElement(), ob.getToElement());
    }

    protected ITemplateObject prepareCloneObject(boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        // Blank dependency from the factory, filled afterwards by cloneObjectInternal.
        return getFactory().construct(new EmptyMetaModelElement("Dependency"));
    }

    protected void cloneObjectInternal(ITemplateObject clone, boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        TemplateDependency ob = (TemplateDependency)clone;
        ob.setClone(true);
        ob.setId(getId());
        ob.setName(getName());
        ob.setFromLinkedProject(isFromLinkedProject());
        ob.setDocumentation(getDocumentation());
        ob.setPmIteration(getPmIteration());
        ob.setPmPhase(getPmPhase());
        ob.setPmDiscipline(getPmDiscipline());
        ob.setPmVersion(getPmVersion());
        ob.setPmPriority(getPmPriority());
        ob.setPmStatus(getPmStatus());
        ob.setPmDifficulty(getPmDifficulty());
        ob.setPmAuthor(getPmAuthor());
        // Dates are copied into new Date objects so the clone shares no mutable date; null dates
        // are skipped.
        Date date = getPmCreateDateTime();
        if(date != null)
            ob.setPmCreateDateTime(new Date(date.getTime()));
        date = getPmLastModified();
        if(date != null)
            ob.setPmLastModified(new Date(date.getTime()));
        for(Iterator iter = taggedValueIterator(); iter.hasNext(); ob.addTaggedValue((TemplateTaggedValue)ModelUtils.cloneObject((TemplateTaggedValue)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = stereotypeIterator(); iter.hasNext(); ob.addStereotype((TemplateStereotype)ModelUtils.cloneObject((TemplateStereotype)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = commentIterator(); iter.hasNext(); ob.addComment((TemplateComment)ModelUtils.cloneObject((TemplateComment)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = constraintIterator(); iter.hasNext(); ob.addConstraint((TemplateConstraint)ModelUtils.cloneObject((TemplateConstraint)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = constraintElementIterator(); iter.hasNext(); ob.addConstraintElement((TemplateConstraintElement)ModelUtils.cloneObject((TemplateConstraintElement)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        // The current visibility is copied as is, so a clone taken after i_perform carries the
        // converted value and is not converted again here.
        ob.setVisibility(getVisibility());
        ob.setFromElement(ModelUtils.cloneObject(getFromElement(), shouldClonePermanentRelationship, shouldClonedRelationshipMap));
        ob.setToElement(ModelUtils.cloneObject(getToElement(), shouldClonePermanentRelationship, shouldClonedRelationshipMap));
    }
}
