/*
 * Builds an annotation node of the template code model from a model element and keeps an ordered
 * list of CodeAnnotationProperty objects as its children. initiate reads the element's
 * "properties" collection, has the factory construct each entry, and adds it through addProperty,
 * which keeps the list and the child set in step. perform and generate run the base step first,
 * then visit each property in list order. Equality compares the properties pairwise in order.
 * Cloning copies the identity and project fields, then clones every nested object and property
 * through CollectionUtil.cloneTemplateObject with one shared map.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.model.ModelElement;
import base.model.ModelElementCollection;

public class CodeAnnotation extends TemplateObject
{
	/* **************************************************** */
	/*
	 /* Parameters
	 /*
	 /* **************************************************** */
	
	/* ---------------------------------------------------- */
	// Meta Model
	/* ---------------------------------------------------- */
	
	private List _propertyList;
	
	/* **************************************************** */
	/*
	 /* Constructors
	 /*
	 /* **************************************************** */
	
	public CodeAnnotation(TemplateModelFactory factory, ModelElement metaObject)
	{
		super(factory, metaObject);
	}
	
	/* **************************************************** */
	/*
	 /* Interface Required Methods
	 /*
	 /* **************************************************** */
	
    /* ---------------------------------------------------- */
    // Object lifecycle Methods
	/* ---------------------------------------------------- */
	
	/**
	 * Do initialization of object using model element
	 * @param factory - target factory
	 * @param metaObject - model element
	 */

	@Override
	public void initiate(TemplateModelFactory factory, ModelElement metaObject)
	{
		super.initiate(factory, metaObject);
		
		// Properties come only from the composite collection named "properties". If that
		// collection or its iterator is null, the annotation is left with no properties.
		ModelElementCollection propertyListMEC = 
			metaObject.getModelPropertyAsCompositeMetaModelElementCollection("properties");
		
		if(propertyListMEC != null)
		{
			Iterator propertyModelElementIt = propertyListMEC.metaModelElementIterator();
			
			if(propertyModelElementIt != null)
			{
				while(propertyModelElementIt.hasNext())
				{
					ModelElement localPropertyModelElement = (ModelElement)propertyModelElementIt.next();
					
					// The cast assumes the factory builds a CodeAnnotationProperty for each entry;
					// any other type throws ClassCastException here and aborts initiation.
					CodeAnnotationProperty construct = (CodeAnnotationProperty) factory.construct(localPropertyModelElement);
					
					this.addProperty(construct);
				}
			}
		}
	}
	
	/* ---------------------------------------------------- */
	// Property function
	/* ---------------------------------------------------- */	
	
	// Property
	
	protected boolean addProperty(CodeAnnotationProperty property)
    {
        this.ensureInitiate();
        
        // The list returned by the helper is stored back in the field, so _propertyList always
        // holds whatever list CollectionUtil handed back, not necessarily the one passed in.
        ListChange listChange = CollectionUtil.addToList(this._propertyList, property);
        this._propertyList = listChange.getList();
        
        // The property becomes a child only when the helper reports a change, so list membership
        // and the child set move together.
        if(listChange.isChanged())
        {
        	// item added, add to child
        	this.addChild(property);
        }
        
        // Callers learn from the return value whether the property was actually added.
        return listChange.isChanged();
    }
    
	protected boolean removeProperty(CodeAnnotationProperty property)
    {
        this.ensureInitiate();
        
        // Removal mirrors addProperty: the returned list is stored back, and the child is dropped
        // only if the list changed.
        ListChange listChange = CollectionUtil.removeFromList(this._propertyList, property);
        this._propertyList = listChange.getList();
        
        if(listChange.isChanged())
        {
        	// some item removed, remove own child
        	this.removeChild(property);
        }
        
        return listChange.isChanged();
    }
    
	public Iterator propertyIterator()
    {
        this.ensureInitiate();
        return CollectionUtil.iterator(this._propertyList);
    }
    
	public int propertyCount()
    {
        this.ensureInitiate();
        return CollectionUtil.size(this._propertyList);
    }
    
	public Object[] propertyArray()
    {
        this.ensureInitiate();
        // The array's element type is the factory's implementation class for
        // CodeAnnotationProperty rather than the interface itself.
        return CollectionUtil.toArray(this._propertyList, this.getFactory().getImplementation(CodeAnnotationProperty.class));
    }
    
	public CodeAnnotationProperty propertyAt(int index)
    {
        this.ensureInitiate();
        // The index refers to list order, the same order propertyIterator and perform use; valid
        // values run from 0 to propertyCount() - 1.
        return (CodeAnnotationProperty) CollectionUtil.getAt(this._propertyList, index);
    }
    
    /* ---------------------------------------------------- */
    // perform and generate
	/* ---------------------------------------------------- */
    
    @Override
    protected void i_perform()
    {
    	// The base perform runs before the properties, so each property is converted after its
    	// owner.
    	super.i_perform();
    	
        // Perform all property
        Iterator propertyIt = propertyIterator();
        while(propertyIt.hasNext())
        {
        	CodeAnnotationProperty localProperty = (CodeAnnotationProperty) propertyIt.next();
            localProperty.perform();
        }
    }
    
    @Override
    protected void i_generateProperty()
    {
    	// Properties are generated in list order, after the base properties of the annotation
    	// itself.
    	super.i_generateProperty();
    	
        // generate all properties
        Iterator propertyIt = propertyIterator();
        while(propertyIt.hasNext())
        {
        	CodeAnnotationProperty localProperty = (CodeAnnotationProperty) propertyIt.next();
            localProperty.generate();
        }
            
    }
    
    /* ---------------------------------------------------- */
    // equal object method
  	/* ---------------------------------------------------- */
	
	@Override
	protected boolean equalsObjectInternal(ITemplateObject template)
	{
		boolean isEqual = false;
		// The cast assumes the argument is a CodeAnnotation; any other type throws
		// ClassCastException.
		CodeAnnotation localTemplate = (CodeAnnotation) template;
		
		isEqual = super.equalsObjectInternal(template);
		
		// base class test completed, continue to test property
		isEqual = (isEqual
                   && propertyCount() == localTemplate.propertyCount()
                   && CollectionUtil.equalsAll(propertyIterator(), localTemplate.propertyIterator()));
		
		return isEqual;
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject template)
	{
		boolean isEqual = false;
		CodeAnnotation localTemplate = (CodeAnnotation) template;
		
		isEqual = super.equalsObjectNameOnlyInternal(template);
		
		// base class equal, continue to test name equality
		isEqual = (isEqual
                   && propertyCount() == localTemplate.propertyCount()
                   && CollectionUtil.equalsAllNameOnly(propertyIterator(), localTemplate.propertyIterator()));
		
		return isEqual;
	}

    /* ---------------------------------------------------- */
    // Clone Methods
  	/* ---------------------------------------------------- */
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean fullClone, Map cloneTemplateObjectMap)
	{
		// The clone starts as a fresh object that the factory builds from an empty meta element.
		// cloneObjectInternal then fills in all of its state.
		return this.getFactory().construct(new EmptyMetaModelElement("JavaAnnotation"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject clonee, boolean fullClone, Map cloneTemplateObjectMap)
	{
		CodeAnnotation templateClonee = (CodeAnnotation)clonee;
		
		templateClonee.setClone(true);
		// The clone takes the original's id, so it carries the same identity rather than a new
		// one.
		templateClonee.setId(this.getId());
		templateClonee.setName(this.getName());
		templateClonee.setFromLinkedProject(this.isFromLinkedProject());
		templateClonee.setDocumentation(this.getDocumentation());
		
		/* ---------------------------------------------------- */
		// Project Management
		/* ---------------------------------------------------- */
		
		templateClonee.setPmIteration(this.getPmIteration());
		templateClonee.setPmPhase(this.getPmPhase());
		templateClonee.setPmDiscipline(this.getPmDiscipline());	
		templateClonee.setPmVersion(this.getPmVersion());
		templateClonee.setPmPriority(this.getPmPriority());
		templateClonee.setPmStatus(this.getPmStatus());
		templateClonee.setPmDifficulty(this.getPmDifficulty());
		templateClonee.setPmAuthor(this.getPmAuthor());
		
		Date createDateTime = this.getPmCreateDateTime();
		// A new Date is built from the time value so the clone does not share a mutable Date with
		// the original. A null date is simply not copied.
		if(createDateTime!= null)
			templateClonee.setPmCreateDateTime(new Date(createDateTime.getTime()));
		
		Date lastModified = this.getPmLastModified();
		if(lastModified != null)
			templateClonee.setPmLastModified(new Date(lastModified.getTime()));
		
		/* ---------------------------------------------------- */
		// Template Object Property
		/* ---------------------------------------------------- */
		
		// Tagged Value
		Iterator taggedValueIt = this.taggedValueIterator();
		while(taggedValueIt.hasNext())
		{
			TemplateTaggedValue curTaggedValue = (TemplateTaggedValue)taggedValueIt.next();
			// Each nested object goes through cloneTemplateObject with the same fullClone flag and
			// shared map, so objects reached twice during one clone can be matched through that
			// map.
			TemplateTaggedValue modifiedTaggedValue = (TemplateTaggedValue)CollectionUtil.cloneTemplateObject(curTaggedValue, fullClone, cloneTemplateObjectMap);
			
			templateClonee.addTaggedValue(modifiedTaggedValue);
		}
		
		// Stereotype
		Iterator stereotypeIt = this.stereotypeIterator();
		while(stereotypeIt.hasNext())
		{
			TemplateStereotype curStereotype = (TemplateStereotype)stereotypeIt.next();
			TemplateStereotype modifiedStereotype = (TemplateStereotype)CollectionUtil.cloneTemplateObject(curStereotype, fullClone, cloneTemplateObjectMap);
			
			templateClonee.addStereotype(modifiedStereotype);
		}
		
		// Comment
		Iterator commentIt = this.commentIterator();
		while(commentIt.hasNext())
		{
			TemplateComment curComment = (TemplateComment)commentIt.next();
			TemplateComment modifiedComment = (TemplateComment)CollectionUtil.cloneTemplateObject(curComment, fullClone, cloneTemplateObjectMap);
			
			templateClonee.addComment(modifiedComment);
		}
		
		// Constraint
		Iterator constraintIt = this.constraintIterator();
		while(constraintIt.hasNext())
		{
			TemplateConstraint curConstraint = (TemplateConstraint)constraintIt.next();
			TemplateConstraint modifiedConstraint = (TemplateConstraint)CollectionUtil.cloneTemplateObject(curConstraint, fullClone, cloneTemplateObjectMap);

			templateClonee.addConstraint(modifiedConstraint);
		}
		
		// Constraint Element
		Iterator constraintElementIt = this.constraintElementIterator();
		while(constraintElementIt.hasNext())
		{
			TemplateConstraintElement curConstraintElement = (TemplateConstraintElement)constraintElementIt.next();
			TemplateConstraintElement modfifiedConstraintElement = (TemplateConstraintElement)CollectionUtil.cloneTemplateObject(curConstraintElement, fullClone, cloneTemplateObjectMap);
			
			templateClonee.addConstraintElement(modfifiedConstraintElement);
		}
		
        /* ---------------------------------------------------- */
        // Code Annotation Property
        /* ---------------------------------------------------- */
        
        Iterator propertyIt = this.propertyIterator();
        while(propertyIt.hasNext())
        {
        	CodeAnnotationProperty curProperty = (CodeAnnotationProperty)propertyIt.next();
        	CodeAnnotationProperty modifiedProperty = (CodeAnnotationProperty)CollectionUtil.cloneTemplateObject(curProperty, fullClone, cloneTemplateObjectMap);
        	
        	// Cloned properties are added through addProperty, so they also become children of the
        	// clone.
        	templateClonee.addProperty(modifiedProperty);
        }
		
	}

}
