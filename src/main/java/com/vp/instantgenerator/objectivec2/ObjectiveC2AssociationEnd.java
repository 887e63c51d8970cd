/*
 * Association end for Objective-C templates whose setName override lets this package name ends, as
 * ObjectiveC2AssociationClass does for unnamed ends.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class ObjectiveC2AssociationEnd extends TemplateAssociationEnd {
	public ObjectiveC2AssociationEnd(TemplateModelFactory templateModelFactory,ModelElement modelElement) {
		super(templateModelFactory, modelElement);
	}
	/** @exclude */
	@Override
	protected void setName(String name) {
		super.setName(name);
	}
}
