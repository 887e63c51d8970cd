/*
 * Wraps a ModelConstraintElement as a template object with one specification object and an ordered
 * list of constrained elements. initiate builds the specification from the model's text element
 * when the factory can construct one, and otherwise from the plain text as a TemplateText. It then
 * wraps each constrained model element through the factory. The perform and generate passes run
 * the superclass step, then the specification, then each constrained element in list order.
 * Equality compares the specification and the list element by element, and cloning fills a blank
 * constraint element created by the factory.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import platform.util.ModelUtils;
import core.util.ListChange;
import platform.model.ModelSpecification;
import core.model.ModelConstraintElement;
import core.model.ModelElement;
import platform.model.ModelElementList;

public class TemplateConstraintElement extends TemplateObject
{
	/**
	 * Either a factory-built object for the specification's text element or a TemplateText made
	 * from its plain text; it stays null when the model has no specification.
	 */
	private ITemplateObject _specification;
	/**
	 * Never initialised here, so it is null until the first add; the list helpers are handed that
	 * null and the list they return is stored back.
	 */
	private List _constrainedElementList;
    
	public TemplateConstraintElement(TemplateModelFactory factory, ModelElement metaOb)
	{
		super(factory, metaOb);
	}
	
	public void initiate(TemplateModelFactory factory, ModelElement metaOb)
	{
		super.initiate(factory, metaOb);
		
		ModelConstraintElement constraintElement = (ModelConstraintElement)metaOb;
		ModelSpecification specification = constraintElement.getSpecification();
		if (specification != null)
		{
			ModelElement textObject = specification.getTextModelElement();
			ITemplateObject text = null;
			if (textObject != null)
			{
				text = factory.construct(textObject);
			}
			// Reached both when the specification has no text element and when the factory returns
			// null for it, so the plain text fallback is tried before giving up.
			if (text == null)
			{
				String str = specification.getText();
				// The same string is passed twice to the factory along with TemplateText.class,
				// producing a text object for the raw specification text.
				text = factory.construct(str, str, TemplateText.class);
			}
			// Guards against the fallback also yielding null, in which case no specification is
			// set.
			if (text != null)
			{
				setSpecification(text);
			}
		}
		
		// Elements the factory cannot wrap come back null and are skipped, so this list can hold
		// fewer entries than the model's list.
		ModelElementList list = constraintElement.getConstrainedElements(false);
		if (list != null)
		{
			for (Iterator iter = list.metaModelElementIterator(); iter.hasNext(); )
			{
				ModelElement metaOb2 = (ModelElement)iter.next();
				ITemplateObject end2 = factory.construct(metaOb2);
				if (end2 != null)
				{
					addConstrainedElement(end2);
				}
			}
		}
	}

	protected void setSpecification(ITemplateObject object)
	{
		ensureInitiate();
		_specification = object;
	}
	
	public ITemplateObject getSpecification()
	{
		ensureInitiate();
		return _specification;
	}

	protected boolean addConstrainedElement(ITemplateObject ob)
	{
		ensureInitiate();
		// The returned list replaces the field because the helper may hand back a different list
		// object than the one passed in; the boolean reports whether anything changed.
		ListChange changeInfo = ModelUtils.addToList(_constrainedElementList, ob);
		_constrainedElementList = changeInfo.getList();
		return changeInfo.isChanged();
	}
	
	protected boolean removeConstrainedElement(ITemplateObject ob)
	{
		ensureInitiate();
		ListChange changeInfo = ModelUtils.removeFromList(_constrainedElementList, ob);
		_constrainedElementList = changeInfo.getList();
		return changeInfo.isChanged();
	}
	
	public Iterator constrainedElementIterator()
	{
		ensureInitiate();
		return ModelUtils.listIterator(_constrainedElementList);
	}

	public int constrainedElementCount()
	{
		ensureInitiate();
		return ModelUtils.listSize(_constrainedElementList);
	}

	public Object[] constrainedElementArray()
	{
		ensureInitiate();
		// The array is typed with the class the factory supplies for ITemplateObject rather than a
		// fixed class.
		return ModelUtils.listToArray(_constrainedElementList, getFactory().getImplementation(ITemplateObject.class));
	}

	public ITemplateObject constrainedElementAt(int index)
	{
		ensureInitiate();
		return (ITemplateObject)ModelUtils.listElementAt(_constrainedElementList, index);
	}

	protected void i_perform()
	{
		super.i_perform();
		
		ITemplateObject specification = getSpecification();
		if (specification != null)
		{
			specification.perform();
		}
		
		// Constrained elements are performed in list order after the specification.
		for (Iterator iter = constrainedElementIterator(); iter.hasNext(); )
		{
			ITemplateObject ob = (ITemplateObject)iter.next();
			ob.perform();
		}
	}

	protected void i_generateProperty()
	{
		super.i_generateProperty();
		
		ITemplateObject specification = getSpecification();
		if (specification != null)
		{
			specification.generate();
		}
		
		for (Iterator iter = constrainedElementIterator(); iter.hasNext(); )
		{
			ITemplateObject ob = (ITemplateObject)iter.next();
			ob.generate();
		}
	}
    
    protected boolean equalsObjectInternal(ITemplateObject templateOb)
    {
        TemplateConstraintElement ob = (TemplateConstraintElement)templateOb;
        // Counts are compared before the iterators, so lists of different length, say 2 and 3
        // elements, return false without walking either iterator.
        return super.equalsObjectInternal(templateOb) && ModelUtils.equalsObject(getSpecification(), ob.getSpecification())
         && constrainedElementCount() == ob.constrainedElementCount() && ModelUtils.equalsIterator(constrainedElementIterator(), ob.constrainedElementIterator());
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateOb)
    {
        TemplateConstraintElement ob = (TemplateConstraintElement)templateOb;
        return super.equalsObjectNameOnlyInternal(templateOb)
         && ModelUtils.equalsObjectNameOnly(getSpecification(), ob.getSpecification())
         && constrainedElementCount() == ob.constrainedElementCount() && ModelUtils.equalsIteratorNameOnly(constrainedElementIterator(), ob.constrainedElementIterator());
    }

    protected ITemplateObject prepareCloneObject(boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        return getFactory().construct(new EmptyMetaModelElement("ConstraintElement"));
    }

    protected void cloneObjectInternal(ITemplateObject clone, boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        TemplateConstraintElement ob = (TemplateConstraintElement)clone;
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
        // The specification is cloned with the same flag and map as the nested relations above.
        ob.setSpecification(ModelUtils.cloneObject(getSpecification(), shouldClonePermanentRelationship, shouldClonedRelationshipMap));
        // Each constrained element is cloned and appended in turn, so the clone keeps the original
        // ordering.
        for(Iterator iter = constrainedElementIterator(); iter.hasNext(); ob.addConstrainedElement(ModelUtils.cloneObject((ITemplateObject)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
    }
}
