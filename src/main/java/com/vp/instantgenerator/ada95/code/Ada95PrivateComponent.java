package com.vp.instantgenerator.ada95.code;

/**
 * The private type that holds a class's private attributes, also the component of the class's
 * record type that is of that type ("Private_CLASS : NAME;").
 */
public class Ada95PrivateComponent extends Ada95RecordType implements Ada95Record
{
	private final String _variableName;

	public Ada95PrivateComponent(String className)
	{
		// For class Order the component is named "Private_Order".
		_variableName = "Private_" + className;
	}

	public String getVariableName()
	{
		return _variableName;
	}

	public String getVariableType()
	{
		// The component's type is this private type's own name.
		return getName();
	}
}
