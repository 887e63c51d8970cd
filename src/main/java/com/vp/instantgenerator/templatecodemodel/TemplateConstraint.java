/*
 * Wraps a ModelConstraint as a template object that holds an expression string plus a from element
 * and a to element. The constructor copies the expression at once, while initiate resolves both
 * ends through the factory and links them with addParent. i_perform and i_generateProperty first
 * run the superclass step and then cascade to whichever ends are set, from before to. Full
 * equality includes the expression but the name-only form leaves it out. Cloning builds a blank
 * constraint through the factory and then copies every property onto it.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import platform.util.ModelUtils;
import core.model.ModelConstraint;
import core.model.ModelElement;

public class TemplateConstraint extends TemplateObject
{
	/**
	 * Raw expression text from the model constraint; full equality compares it but name-only
	 * equality does not.
	 */
	private String _expression;
	private ITemplateObject _fromElement;
	private ITemplateObject _toElement;
    
	public TemplateConstraint(TemplateModelFactory factory, ModelElement metaOb)
	{
		super(factory, metaOb);
		
		// The expression is read in the constructor, so it is set before initiate runs; unlike the
		// ends, it needs no factory lookup.
		setExpression(((ModelConstraint)metaOb).getExpression());
	}
	
	public void initiate(TemplateModelFactory factory, ModelElement metaOb)
	{
		super.initiate(factory, metaOb);
		
		ModelConstraint constraint = (ModelConstraint)metaOb;
		// Both ends go through factory.construct, so the stored objects are template wrappers
		// rather than model elements; a null result leaves that end unset.
		setFromElement(factory.construct(constraint.getFromModelElement()));
		setToElement(factory.construct(constraint.getToModelElement()));
	}
    
	protected void setExpression(String expression)
	{
		_expression = expression;
	}
	
	public String getExpression()
	{
		return _expression;
	}

	protected void setFromElement(ITemplateObject object)
	{
		ensureInitiate();
		// The old end is passed to removeParent before the field is overwritten; swapping these
		// steps would detach the new object instead of the old one.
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
		// The superclass step runs before the ends; an end that is null is skipped rather than
		// performed.
		super.i_perform();
		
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
        TemplateConstraint ob = (TemplateConstraint)templateOb;
        // Example: two constraints with the same ends but expressions "a > 0" and "a >= 0" fail
        // here yet can still pass equalsObjectNameOnlyInternal below.
        return super.equalsObjectInternal(templateOb) && ModelUtils.equalsObject(getExpression(), ob.getExpression())
         && ModelUtils.equalsObject(getFromElement(), ob.getFromElement())
         && ModelUtils.equalsObject(getToElement(), ob.getToElement());
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateOb)
    {
        TemplateConstraint ob = (TemplateConstraint)templateOb;
        return super.equalsObjectNameOnlyInternal(templateOb)
         && ModelUtils.equalsObjectNameOnly(getFromElement(), ob.getFromElement())
         && ModelUtils.equalsObjectNameOnly(getToElement(), ob.getToElement());
    }

    protected ITemplateObject prepareCloneObject(boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        // Returns a blank constraint from the factory; cloneObjectInternal then fills it, so the
        // two are used as a pair.
        return getFactory().construct(new EmptyMetaModelElement("Constraint"));
    }

    protected void cloneObjectInternal(ITemplateObject clone, boolean shouldClonePermanentRelationship, Map shouldClonedRelationshipMap)
    {
        TemplateConstraint ob = (TemplateConstraint)clone;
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
        // Each date is copied into a new Date so the clone does not share a mutable Date with this
        // object; a null date is skipped and the clone keeps its own value.
        Date date = getPmCreateDateTime();
        if(date != null)
            ob.setPmCreateDateTime(new Date(date.getTime()));
        date = getPmLastModified();
        if(date != null)
            ob.setPmLastModified(new Date(date.getTime()));
        // Tagged values, stereotypes, comments, constraints and constraint elements are each
        // cloned through ModelUtils.cloneObject, passing the same flag and map down to every
        // nested clone.
        for(Iterator iter = taggedValueIterator(); iter.hasNext(); ob.addTaggedValue((TemplateTaggedValue)ModelUtils.cloneObject((TemplateTaggedValue)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = stereotypeIterator(); iter.hasNext(); ob.addStereotype((TemplateStereotype)ModelUtils.cloneObject((TemplateStereotype)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = commentIterator(); iter.hasNext(); ob.addComment((TemplateComment)ModelUtils.cloneObject((TemplateComment)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = constraintIterator(); iter.hasNext(); ob.addConstraint((TemplateConstraint)ModelUtils.cloneObject((TemplateConstraint)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        for(Iterator iter = constraintElementIterator(); iter.hasNext(); ob.addConstraintElement((TemplateConstraintElement)ModelUtils.cloneObject((TemplateConstraintElement)iter.next(), shouldClonePermanentRelationship, shouldClonedRelationshipMap)));
        ob.setExpression(getExpression());
        // The cloned ends are set through setFromElement and setToElement, so they are linked to
        // the clone with addParent just as the original ends are.
        ob.setFromElement(ModelUtils.cloneObject(getFromElement(), shouldClonePermanentRelationship, shouldClonedRelationshipMap));
        ob.setToElement(ModelUtils.cloneObject(getToElement(), shouldClonePermanentRelationship, shouldClonedRelationshipMap));
    }
}
