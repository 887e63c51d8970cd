/*
 * .NET enumeration literal that derives its variable name and initial value for generated code.
 * Each is computed on first request and then kept in a field. The name uses enum attribute naming
 * with the factory option and converter. The initial value comes from the literal's specification,
 * resolved against the owning class.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class DotNetEnumerationLiteral extends TemplateEnumerationLiteral
{
    private String _variableName;
    private String _variableInitialValue;
	
	public DotNetEnumerationLiteral(TemplateModelFactory f, ModelElement cjObject) {
		super(f, cjObject);
	}

    public String getVariableName()
    {
        // A null result from createVariableName is not kept, so it is computed again on the next
        // call.
        if ( _variableName == null )
            _variableName = createVariableName();
        return _variableName;
    }
    
    protected String createVariableName(){
        final DotNetCodeModelFactory factory = (DotNetCodeModelFactory)this.getFactory();
        return DotNetGeneratorUtil.createEnumAttributeName(this.getName(), this.getVisibility(), factory.getOption(), (DotNetModelConvertor)this.getModelConverter());
    }
    
    public String getVariableInitialValue()
    {
        if ( _variableInitialValue == null )
            _variableInitialValue = createVariableInitialValue();
        return _variableInitialValue;
    }
    
    public DotNetClass getOwner()
    {
    	return (DotNetClass)this.getParent();
    }
    
    protected String createVariableInitialValue(){
    	// The owner is the parent cast to DotNetClass. The specification, not an initial value, is
    	// what gets converted here.
    	return  DotNetGeneratorUtil.convertToFullyQualifier(this.getOwner(), this.getSpecification(), (DotNetCodeModelFactory)this.getFactory(), (DotNetModelConvertor)this.getModelConverter());
    }
}
