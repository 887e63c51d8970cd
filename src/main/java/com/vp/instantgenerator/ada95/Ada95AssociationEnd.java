/*
 * Serves as one end of an association that becomes a record component of the class on the other
 * side. initBindings works out its component name and access type from the class at this end, and
 * the getters return them afterwards. Until initBindings runs, both getters return null.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.ada95.code.Ada95Record;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class Ada95AssociationEnd extends TemplateAssociationEnd implements Ada95BindingObject, Ada95Record
{

	private String _variableType;
	private String _variableName;
    
	public Ada95AssociationEnd(TemplateModelFactory factory,
			ModelElement modelElement)
	{
		super(factory, modelElement);
	}
	
	@Override
	public String[] getComments()
	{
		return Ada95Util.getComments(this);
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
	public void initBindings(GeneratorOption option, Ada95VariableResolver resolver)
	{
		// The type at this end is the element on the same side. The from end gives the from
		// element, and any other end gives the to element. That class is bound first so that
		// getClassName returns a value below.
		Ada95Class targetClass = (Ada95Class)(this == getOwner().getFromEnd() ?
													getOwner().getFromElement() : getOwner().getToElement());
		targetClass.initBindings(option, resolver);
		
		
		_variableName = getName();
		
		// The name falls back in steps: the end's own name, then the association's name, then the
		// target class name. For example, with prefix "m_", no end name and an association named
		// "owns", the result is "m_owns".
		if (_variableName == null)
		{
			_variableName = getOwner().getName();
        }
		
		if (_variableName == null)
		{
			_variableName = targetClass.getClassName();
        }
        
        _variableName = option.getAttributePrefix() + _variableName;
		// The type is the target's class name plus whatever the resolver returns for the name
		// option and that class. This matches the access type name that Ada95Class builds for each
		// imported type. Unlike Ada95Attribute, there is no guard here, so calling this again
		// recomputes the same values.
		_variableType = targetClass.getClassName() + resolver.resolve(option.getNameOption(), targetClass);
	}
	
	public Ada95Association getOwner()
	{
		return (Ada95Association)getParent();
	}
	
	
	@Override
	public void setNavigable(int navigable)
	{
		super.setNavigable(navigable);
	}
}
