/*
 * Implemented by model objects whose Ada naming and type text must be computed from generator
 * options and a variable resolver before code is produced.
 */
package com.vp.instantgenerator.ada95;

import core.options.GeneratorOption;

public interface Ada95BindingObject 
{
	public void initBindings(GeneratorOption option, Ada95VariableResolver resolver);
	
	public String getName();
}
