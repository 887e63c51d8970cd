/*
 * Adapts the .NET attribute model to VB.NET modifiers: a final attribute counts as Const, Shared
 * means the "classifier" scope but is never reported for a Const, Overridable reads the base
 * virtual flag, and the variable name can gain an underscore.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetAttribute;
import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class VBNetAttribute extends DotNetAttribute {

	public VBNetAttribute(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	public boolean isConst() {
		return super.isConst() || isFinal();
	}

	public boolean isReadonly() {
		return super.isReadonly();
	}

	public boolean isWithEvent() {
		return super.isWithEvent();
	}

	public boolean isNew() {
		return super.isNew();
	}

	public boolean isShadow() {
		return super.isShadow();
	}

	public boolean isOverridable() {
		return super.isVirtual();
	}

	public boolean isOverride() {
		return super.isOverride();
	}

	public boolean isShared() {
		// Const wins over scope, so a final attribute in classifier scope reports isShared false;
		// in VB.NET a Const is already shared and cannot also be declared Shared.
		return !isConst() && "classifier".equals(getScope());
	}

	public void setShared(boolean flag) {
		setScope(flag ? "classifier" : "instance");
	}

	protected String createVariableName() {
		// An underscore is added only when the attribute has a property and the Microsoft naming
		// option is on, e.g. "count" backing a property becomes "_count"; without a property the
		// base name is kept.
		if (getProperty() == null || !((DotNetCodeModelFactory) getFactory()).getOption().isFollowingMSNamingConvention())
			return super.createVariableName();
		else
			return "_" + super.createVariableName();
	}

}
