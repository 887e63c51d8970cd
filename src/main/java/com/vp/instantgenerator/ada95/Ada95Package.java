/*
 * Builds an Ada 95 package's dotted qualifier once, at construction. The qualifier is the
 * package's own name with spaces turned into underscores, prefixed by the names of enclosing
 * Package, Subsystem or Collaboration elements up to the nearest Model. When performed, the
 * package also stores itself as the factory's "package" argument.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;

import core.model.ModelElement;

public class Ada95Package extends TemplatePackage
{
	private final String _fullQualifier;

	public Ada95Package(TemplateModelFactory factory, ModelElement model)
	{
		super(factory, model);

		StringBuffer fullQualifier = new StringBuffer(getName().replace(' ', '_'));

		ModelElement parent = model.getParent() instanceof ModelElement ? (ModelElement) model.getParent() : null;
		// Example: a package "My Pkg" inside package "Outer" inside a Model gives "Outer.My_Pkg";
		// ancestor names are inserted unchanged, and other element types are passed over while the
		// walk continues.
		while (parent != null)
		{
			if ("Package".equals(parent.getModelType()) || "Subsystem".equals(parent.getModelType())
					|| "Collaboration".equals(parent.getModelType()))
			{
				fullQualifier.insert(0, '.');
				fullQualifier.insert(0, parent.getName());
			}
			
			// The walk stops at the first Model; a Model adds no name, since it is not one of the
			// three package types.
			if ("Model".equals(parent.getModelType()))
			{
				break;
			}
			parent = parent.getParent() instanceof ModelElement ? (ModelElement) parent.getParent() : null;
		}
		_fullQualifier = fullQualifier.toString();
	}

	public String[] getComments()
	{
		return Ada95Util.getComments(this);
	}

	@Override
	protected void i_perform()
	{
		super.i_perform();
		// Each performed package overwrites the "package" argument, so the one performed last is
		// what the factory arguments hold.
		getFactory().getArguments().put("package", this);
	}

	public String getFullQualifier()
	{
		return _fullQualifier;
	}
}
