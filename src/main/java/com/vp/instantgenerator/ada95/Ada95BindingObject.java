package com.vp.instantgenerator.ada95;

import core.generation.GenerationOptions;

/**
 * Model object that computes its generated names and types once the generation options are known.
 */
public interface Ada95BindingObject 
{
	public void initBindings(GenerationOptions option, Ada95VariableResolver resolver);
	
	public String getName();
}
