/*
 * An Ada 95 enumeration literal whose enum value is copied once from its specification's name
 * during binding initialization and can be replaced through the setter.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class Ada95EnumLiteral extends TemplateEnumerationLiteral implements Ada95BindingObject
{
	private boolean _bindingInitialized;
	private String _enumValue;
	
	public Ada95EnumLiteral(TemplateModelFactory factory, ModelElement model)
	{
		super(factory, model);
	}

	@Override
	public void initBindings(GeneratorOption option, Ada95VariableResolver variableResolver)
	{
		// Because repeat calls return here, a value set through setEnumValue after the first
		// initialization is not overwritten.
		if (_bindingInitialized)
		{
			return;
		}
		
		_bindingInitialized = true;
	
		// Without a specification the value stays null unless it is set explicitly.
		if(this.getSpecification() != null){
			this._enumValue = this.getSpecification().getName();
		}
	}

	public String getEnumValue(){
		return _enumValue;
	}
	
	public void setEnumValue(String value){
		this._enumValue = value;
	}
}
