/*
 * Maps a class attribute onto an Ada record component. On first use, initBindings derives the
 * component name, its type text and any enum value, and the getters then return those results.
 * Ada95Class adds these attributes to its record types, and it may later set the enum value for
 * attributes that have no initial value.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.ada95.code.Ada95Record;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class Ada95Attribute extends TemplateAttribute implements Ada95BindingObject, Ada95Record 
{
	private String _variableName;
	private String _variableType;
	private boolean _bindingInitialized;
	private String _enumValue;
	
	public Ada95Attribute(TemplateModelFactory factory,
			ModelElement modelElement) 
	{
		super(factory, modelElement);
	}
	
	
	@Override
	public String getVariableName()
	{
		return _variableName;
    }
	
	@Override
	public String getVariableType()
	{
		return _variableType;
    }
	
	@Override
	public synchronized void initBindings(GeneratorOption option, Ada95VariableResolver resolver)
	{
		// The flag is set before any other work. A type that leads back to this attribute's class
		// therefore cannot recurse into this method again, and any later call returns at once.
		if (_bindingInitialized)
		{
			return;
        }
		
		_bindingInitialized = true;
		
		_variableName = option.getAttributePrefix() + getName();
		
		// The type text is chosen by the attribute's type. With no type, it is the option's
		// default type. With an Ada95Class, it is that class's name plus the resolver's suffix,
		// after binding that class. With any other type, it is just the type's name.
		ITemplateClass_TemplateDataType targetClass = getType();
		
		if (targetClass == null)
		{
			_variableType = option.getDefaultType();
		}
		else if (targetClass instanceof Ada95Class)
		{
			((Ada95Class)targetClass).initBindings(option, resolver);
		
			_variableType = ((Ada95Class)targetClass).getClassName() 
                + resolver.resolve(option.getNameOption(), (Ada95Class)targetClass);
		}
		else
		{
			_variableType = targetClass.getName();
        }
        
        // Only an explicit initial value sets the enum value, using that value's name. Attributes
        // without one keep null until Ada95Class numbers them.
        if (this.getInitialValue() != null)
        {
            _enumValue = getInitialValue().getName();
        }
	}
	
	@Override
	public String[] getComments()
	{
		return Ada95Util.getComments(this);
	}
    
    
    public String getEnumValue()
    {
        return _enumValue;
    }
    
    
    public void setEnumValue(String enumValue)
    {
        _enumValue = enumValue;
    }
	
}
