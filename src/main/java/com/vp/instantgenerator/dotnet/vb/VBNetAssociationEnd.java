/*
 * Specialises the .NET association end for VB.NET by changing only the name of the generated
 * variable.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetAssociationEnd;
import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class VBNetAssociationEnd extends DotNetAssociationEnd {

	public VBNetAssociationEnd(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	protected String createVariableName() {
		// With a getter or setter generated and the Microsoft naming option on, the variable gets
		// a leading underscore, e.g. "items" becomes "_items"; the cast requires the factory to be
		// a DotNetCodeModelFactory.
		if ((isProvideGetterMethod() || isProvideSetterMethod())
				&& ((DotNetCodeModelFactory) getFactory()).getOption().isFollowingMSNamingConvention())
			return "_" + super.createVariableName();
		else
			return super.createVariableName();
	}

}
