/*
 * Builds one property of a code annotation from a model element: its name and other base data come
 * from TemplateObject, and its value is held as a template object. initiate turns the element's
 * "value" into either a constructed model object or a TemplateText. During perform, a code model
 * converter rewrites the value, and any failure is reported to the factory. Equality adds the
 * value to the base comparison, while name-only equality does not. Cloning copies the base and
 * nested objects as CodeAnnotation does.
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
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelProperty;

public class CodeAnnotationProperty extends TemplateObject
{
	/* **************************************************** */
	/*
	 /* Parameters
	 /*
	 /* **************************************************** */
	
	/* ---------------------------------------------------- */
	// Meta Model
	/* ---------------------------------------------------- */
	
	private ITemplateObject _value;
	
	/* **************************************************** */
	/*
	 /* Constructors
	 /*
	 /* **************************************************** */
	
	public CodeAnnotationProperty(TemplateModelFactory factory, ModelElement metaObject)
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
		
		// If no property named "value" exists, _value stays null.
		ModelProperty valuePM = (ModelProperty)metaObject.getModelPropertyByName("value");
		
		if(valuePM != null)
		{
			ModelElement valueMO = valuePM.getMetaModelElementValue();
			if(valueMO != null)
			{
				// value is ModelElement
				ITemplateObject templateObject = factory.construct(valueMO);
				
				// When the referenced element cannot be constructed, the text form is used
				// instead.
				if(templateObject != null)
				{
					// Successfully construct
					this.setValue(templateObject);
				}
				else
				{
					// fall back to the text value
					String enumText = valuePM.getTextValue();
					
					// In this fallback the text is wrapped in double quotes: text RED becomes
					// "RED" including the quote marks. That string serves as both the key and the
					// text of the constructed TemplateText.
					if(enumText != null)
					{
						// set value to text translate with double quote
						enumText = "\"" + enumText + "\"";
						this.setValue(factory.construct(enumText, enumText, TemplateText.class));
					}
				}
			}
			else
			{
				// value is not ModelElement, try get Text
				String textValue = valuePM.getTextValue();
				// Plain text values are used unquoted: text 5 stays 5.
				if(textValue != null)
				{
					// value is Text
					this.setValue(factory.construct(textValue, textValue, TemplateText.class));
				}
			}
			
		}
	}
    
    /* ---------------------------------------------------- */
    // Value function
	/* ---------------------------------------------------- */

    protected void setValue(ITemplateObject value)
    {
    	// The value is replaced wholesale; any template object, or null, is accepted.
    	this.ensureInitiate();
    	
    	this._value = value;
    }
    
    public ITemplateObject getValue()
    {
    	this.ensureInitiate();
    	return this._value;
    }
    
    /* ---------------------------------------------------- */
    // perform and generate
	/* ---------------------------------------------------- */
    
    @Override
    protected void i_perform()
    {
    	super.i_perform();
    	
    	// The cast assumes the model converter is an ICodeModelConverter; any other converter
    	// fails here, before the try block.
    	ICodeModelConverter converter = (ICodeModelConverter)this.getModelConverter();
    	try{
    		// The converter receives this property, its current value and the factory's property
    		// map, and its result becomes the new value.
    		this.setValue(converter.convertValue(this, this.getValue(), this.getFactory().getProperty()));
    	}
    	catch(Throwable t)
    	{
    		// Any Throwable is reported to the factory together with this object and the
    		// property's name. setValue is never reached in that case, so the old value stays.
    		this.getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getMessage("Error occurred while revising value of")
					+ " \"" + this.getName() + "\"", this, t);
    	}
    }
    
    /* ---------------------------------------------------- */
    // equal object method
  	/* ---------------------------------------------------- */
	
	@Override
	protected boolean equalsObjectInternal(ITemplateObject template)
	{
		boolean isEqual = false;
		// The cast assumes the argument is a CodeAnnotationProperty.
		CodeAnnotationProperty localTemplate = (CodeAnnotationProperty) template;
		
		isEqual = super.equalsObjectInternal(template);
		
		// base class test completed, continue to test property
		isEqual = (isEqual && CollectionUtil.equalsObject(this.getValue(), localTemplate.getValue()));
		
		return isEqual;
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject template)
	{
		boolean isEqual = false;
		
		// Name-only equality ignores the value, so two properties with the same name but different
		// values compare equal here.
		isEqual = super.equalsObjectNameOnlyInternal(template);
		
		// base class equal, need to modify if additional test required
		
		return isEqual;
	}

    /* ---------------------------------------------------- */
    // Clone Methods
  	/* ---------------------------------------------------- */
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean fullClone, Map cloneTemplateObjectMap)
	{
		return this.getFactory().construct(new EmptyMetaModelElement("JavaAnnotationProperty"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject clonee, boolean fullClone, Map cloneTemplateObjectMap)
	{
		// The nested tagged values, stereotypes, comments and constraints are cloned, but the
		// value is handed to the clone as the same object, so both share it.
		CodeAnnotationProperty templateClonee = (CodeAnnotationProperty)clonee;
		
		templateClonee.setClone(true);
		// The clone keeps the original's id.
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
		// Dates are copied through their time value, so the clone never shares a Date instance
		// with the original.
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
			// Nested objects are cloned with the same fullClone flag and shared map that were
			// passed in.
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
        
        templateClonee.setValue(this.getValue());
		
	}

}
