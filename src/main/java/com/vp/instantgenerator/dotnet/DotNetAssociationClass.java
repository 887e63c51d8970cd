/*
 * .NET model type for an association class. It only passes the factory and model element to
 * TemplateAssociationClass and adds no behaviour of its own.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class DotNetAssociationClass extends TemplateAssociationClass {

	public DotNetAssociationClass(TemplateModelFactory f, ModelElement cjObject) {
		super(f, cjObject);
	}
}
