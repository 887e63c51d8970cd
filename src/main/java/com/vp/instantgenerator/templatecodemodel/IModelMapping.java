package com.vp.instantgenerator.templatecodemodel;

import core.model.ModelElement;

/**
 * 
 * Maps a model element to the implementation class used for it by the generator.
 *
 */
public interface IModelMapping
{
	/**
	 * The class to use for the given element as chosen by the generator.
	 */
	public Class getImplementationClass(ModelElement modelElement);
}
