/*
 * Represents an Ada 95 parameter. On its first binding initialization it computes the emitted
 * name, the type text, and whether the parameter belongs to a function. That last flag keeps
 * isOutDirection false for function parameters.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class Ada95Parameter extends CodeParameter implements Ada95BindingObject
{
	private String _parameterName;
	private String _parameterType;
	private boolean _bindingInitialized;
	private boolean _functionParameter;

	public String getParameterName() {
		return _parameterName;
	}

	public String getParameterType() {
		return _parameterType;
	}


	public Ada95Parameter(TemplateModelFactory factory, ModelElement model)
	{
		super(factory, model);
	}
	
	@Override
	public synchronized void initBindings(GeneratorOption option, Ada95VariableResolver variableResolver)
	{
		if (_bindingInitialized)
		{
			return;
		}
		_bindingInitialized = true;

		// The option's prefix goes in front of the model name, so prefix "p_" and name "Count"
		// give "p_Count".
		_parameterName = option.getParameterPrefix() + this.getName();
		
		ITemplateClass_TemplateDataType parameterType = this.getType();
		if(parameterType == null)
		{
			// An untyped parameter takes the default parameter type from the option.
			_parameterType = option.getDefaultParameterType();
			
		}else{
			_parameterType = parameterType.getName();
			if(parameterType instanceof Ada95Class)
			{
				// An Ada95Class type is initialized first, and then the plain name is replaced by
				// the class's package name, a dot, and its internal type name.
				Ada95Class ac = (Ada95Class)parameterType;
				ac.initBindings(option, variableResolver);
				_parameterType = ac.getPackageName() + "." + ac.getInternalType().getName();
			}
		}
		
		_functionParameter = false;
		// This reads the flag the parent operation sets before it initializes its parameters; an
		// operation whose bindings are not yet initialized would report false here.
		if(this.getParent() instanceof Ada95Operation && ((Ada95Operation)this.getParent()).isFunction())
		{
			_functionParameter = true;
		}
		
	}
	
	public boolean isInDirection(){
		// The match ignores case and looks for a substring, so "in", "IN" and "inout" all count,
		// while "out" alone does not.
		return this.getDirection() != null && this.getDirection().toLowerCase().contains("in");
	}
	
	public boolean isOutDirection(){
		// A direction of "inout" counts as both in and out, but a parameter of a function never
		// reports out.
		return !_functionParameter && this.getDirection() != null && this.getDirection().toLowerCase().contains("out");
	}
	
	@Override
	public void setName(String name)
	{
		super.setName(name);
	}
	
	@Override
	public void setType(ITemplateClass_TemplateDataType type)
	{
		super.setType(type);
	}
}
