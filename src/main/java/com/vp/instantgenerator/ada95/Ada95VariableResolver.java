package com.vp.instantgenerator.ada95;

/**
 * Fills in the name patterns of the generator options: ${name} becomes the name of the object the
 * pattern is resolved for, so "${name}_Private" gives "Order_Private" for class Order.
 */
public class Ada95VariableResolver
{
	public String resolve(String pattern, Ada95BindingObject object)
	{
		// A null pattern gives "" rather than null.
		if (pattern == null)
		{
			return "";
		}
		// Every ${name} is replaced. Without an object or a name it becomes empty:
		// "${name}_Private" gives "_Private".
		return pattern.replace("${name}", object == null || object.getName() == null ? "" : object.getName());
	}
}
