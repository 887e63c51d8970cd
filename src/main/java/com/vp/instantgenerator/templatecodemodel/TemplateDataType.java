/*
 * Template object for a data type whose own content is an ordered list of template parameters.
 * Adding or removing a parameter also adds or removes it as a child, but only when the list
 * actually changed. The perform and generate passes run the superclass step and then each
 * parameter in order, and both equality forms compare the parameter lists after the inherited
 * checks. Cloning fills a blank data type from the factory with copied properties and cloned
 * parameters.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import platform.util.ModelUtils;
import core.util.ListChange;
import core.model.ModelElement;

public class TemplateDataType extends TemplateObject implements ITemplateClass_TemplateDataType
{
	/**
	 * Null until the first parameter is added; the list helpers accept the null and return the
	 * list to store.
	 */
	private List _templateParameterList;
    
	/**
	 * No initiate override exists in this class, and none of the parameter accessors call
	 * ensureInitiate.
	 */
	public TemplateDataType(TemplateModelFactory factory, ModelElement metaOb)
	{
		super(factory, metaOb);
	}
	
	protected boolean addTemplateParameter(TemplateTemplateParameter ob)
	{
		ListChange changeInfo = ModelUtils.addToList(_templateParameterList, ob);
		_templateParameterList = changeInfo.getList();
		// addChild runs only when the helper reports a change, so the child links stay in step
		// with the list contents.
		if (changeInfo.isChanged())
		{
			addChild(ob);
		}
		return changeInfo.isChanged();
	}
	
	protected boolean removeTemplateParameter(TemplateTemplateParameter ob)
	{
		ListChange changeInfo = ModelUtils.removeFromList(_templateParameterList, ob);
		_templateParameterList = changeInfo.getList();
		if (changeInfo.isChanged())
		{
			// Likewise removeChild runs only if the parameter was actually removed, so removing a
			// parameter that is not in the list leaves the child links untouched.
			removeChild(ob);
		}
		return changeInfo.isChanged();
	}
	
	public Iterator templateParameterIterator()
	{
		return ModelUtils.listIterator(_templateParameterList);
	}

	public int templateParameterCount()
	{
		return ModelUtils.listSize(_templateParameterList);
	}

	public Object[] templateParameterArray()
	{
		// The array is typed with the class the factory supplies for TemplateTemplateParameter.
		return ModelUtils.listToArray(_templateParameterList, getFactory().getImplementation(TemplateTemplateParameter.class));
	}

	public TemplateTemplateParameter templateParameterAt(int index)
	{
		return (TemplateTemplateParameter)ModelUtils.listElementAt(_templateParameterList, index);
	}

	protected void i_perform()
	{
		super.i_perform();
		
		// Parameters are performed in list order after the inherited step.
		for (Iterator iter = templateParameterIterator(); iter.hasNext(); )
		{
			TemplateTemplateParameter ob = (TemplateTemplateParameter)iter.next();
			ob.perform();
		}
	}

	protected void i_generateProperty()
	{
		super.i_generateProperty();
		
		for (Iterator iter = templateParameterIterator(); iter.hasNext(); )
		{
			TemplateTemplateParameter ob = (TemplateTemplateParameter)iter.next();
			ob.generate();
		}
	}
    
    protected boolean equalsObjectInternal(ITemplateObject templateOb)
    {
        TemplateDataType ob = (TemplateDataType)templateOb;
        // Example: data types with 1 and 2 parameters fail on the count check before any parameter
        // is compared.
        return super.equalsObjectInternal(templateOb) && templateParameterCount() == ob.templateParameterCount()
         && ModelUtils.equalsIterator(templateParameterIterator(), ob.templateParameterIterator());
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateOb)
    {
        TemplateDataType ob = (TemplateDataType)templateOb;
        return super.equalsObjectNameOnlyInternal(templateOb)
         && templateParameterCount() == ob.templateParameterCount() && ModelUtils.equalsIteratorNameOnly(templateParameterIterator(), ob.templateParameterIterator());
    }

    protected ITemplateObject prepareCloneObject(boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        // Blank data type from the factory; cloneObjectInternal must then fill it.
        return getFactory().construct(new EmptyMetaModelElement("DataType"));
    }

    protected void cloneObjectInternal(ITemplateObject clone, boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        TemplateDataType ob = (TemplateDataType)clone;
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
        // Cloned parameters go through addTemplateParameter on the clone, so each one is also
        // registered as the clone's child.
        for(Iterator iter = templateParameterIterator(); iter.hasNext(); ob.addTemplateParameter((TemplateTemplateParameter)ModelUtils.cloneObject((TemplateTemplateParameter)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
    }
}
