/*
 * Represents an Ada 95 operation. On its first binding initialization it works out the method
 * name, whether it is a function (non-void return) or a procedure, the return type text and the
 * implementation lines. With the self-parameter option on, it puts a parameter typed as the
 * owner's internal type at position 0. It then initializes every parameter, including that
 * inserted one.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import core.options.GeneratorOption;
import core.text.TextFormats;
import core.model.ModelElement;

public class Ada95Operation extends CodeOperation implements Ada95BindingObject
{
	private String _methodName;
	private boolean _function;
	private String _return;
	
	 public String getReturn() {
		return _return;
	}

	private boolean _bindingInitialized;
	private String[] _implementations;

	public Ada95Operation(TemplateModelFactory factory, ModelElement model)
	{
		super(factory, model);
	}
	
	public String[] getImplementations() {
		return _implementations;
	}

	public boolean isFunction() {
		return _function;
	}

	public String getMethodName() {
		return _methodName;
	}

	@Override
	public synchronized void initBindings(GeneratorOption option, Ada95VariableResolver variableResolver)
	{
		if (_bindingInitialized)
		{
			return;
		}
		_bindingInitialized = true;


		// When the code is null or only whitespace, _implementations stays null; otherwise the
		// code is split on newlines, so "a\nb" gives two lines.
		if (getImplModel() != null && getImplModel().getCode() != null && getImplModel().getCode().trim().length() > 0)
		{
			_implementations = getImplModel().getCode().split("\n");
		}
		
		_methodName = this.getName();
		// Any return type but void makes this a function; otherwise it is a procedure.
		_function = this.getReturnType() != null && !"void".equals(this.getReturnType().getName());
		if(_function){
			ITemplateClass_TemplateDataType returnType = this.getReturnType();
			// An Ada95Class return type is initialized first, and the result is its class name
			// followed by the class format resolved against it; any other non-void type, such as
			// "Integer", is used by name.
			if(returnType instanceof Ada95Class){
				Ada95Class ac = (Ada95Class)returnType;
				ac.initBindings(option, variableResolver);
				_return = ac.getClassName() + variableResolver.resolve(option.getClassFormat(), ac);
			}else{
				_return = this.getReturnType().getName();
			}
		}
		
		// prepend an implicit first parameter typed as the owning class
		if (option.isAddSelfParameter())
		{
			Ada95Parameter selfParameter = new Ada95Parameter(getFactory(), new EmptyMetaModelElement("Parameter"));
			// The self parameter's name comes from resolving the operation format against the
			// parent, which this cast requires to be an Ada95BindingObject.
			selfParameter.setName(variableResolver.resolve(option.getOperationFormat(), (Ada95BindingObject) getParent()));
			// The owner must be initialized before its internal type name is read for the self
			// parameter's type.
			this.getOwner().initBindings(option, variableResolver);
			selfParameter.setType(new TemplateTextType(getFactory(), TextFormats.defaultFormat(), this.getOwner().getInternalType().getName()));
			insertParameter(selfParameter, 0);
		}
		
		// This loop runs after the insertion, so the self parameter is initialized too; _function
		// is already set, which each parameter reads from its parent.
		for (int i = parameterCount()-1;i >= 0;i--)
		{
			((Ada95Parameter)parameterAt(i)).initBindings(option, variableResolver);
		}
		
	}

	public Ada95Class getOwner()
	{
		ITemplateObject parent = getParent(); 
		// Returns null when the parent is not an Ada95Class.
		return parent instanceof Ada95Class ? (Ada95Class) parent : null;
	}
	
	public String[] getComments()
	{
		return Ada95Util.getComments(this);
	}
}
