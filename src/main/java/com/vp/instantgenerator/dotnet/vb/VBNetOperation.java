/*
 * Adapts the .NET operation model to VB.NET: Shared is stored as the "classifier" scope, Sub
 * versus Function is decided from the return type, and the name and return-type text follow VB.NET
 * forms for constructors (New), destructors (Finalize) and conversion operators (CType).
 * VBNetClass.validation calls setShared and setVisibility on operators and destructors.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetOperation;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class VBNetOperation extends DotNetOperation {

	public VBNetOperation(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/*******************************************************************************************
	 * Helper Method
	 ******************************************************************************************/
	public boolean isShared() {
		return "classifier".equals(getScope());
	}

	public void setShared(boolean shared) {
		setScope(shared ? "classifier" : "instance");
	}

	public void setOverriable(boolean flage) {
		super.setVirtual(flage);
	}

	public boolean isOverridable() {
		return super.isOverridable();
	}

	public boolean isOverride() {
		return super.isOverride();
	}

	public boolean isNotOverridable() {
		return super.isNotOverridable();
	}

	public boolean isOverload() {
		return super.isOverload();
	}

	public boolean isShadow() {
		return super.isShadow();
	}

	public boolean isDeclare() {
		return super.isDeclare();
	}

	/*******************************************************************************************
	 * Helper Method
	 ******************************************************************************************/

	public boolean isSub() {
		// && binds before ||, so a constructor is always a Sub, and a function is a Sub when its
		// return type is null, blank, or "void" in any case, e.g. "Void".
		return super.isConstructor() || super.isFunction() &&
				(getReturnType() == null || getReturnType().getName().equals("") || getReturnType().getName().equalsIgnoreCase("void"));
	}

	protected String createMethodName() {
		// Constructor is tested first, then destructor, so an operation flagged both ways is named
		// "New".
		if (isConstructor())
			return "New";
		else if (isDestructor())
			return "Finalize";
		else if (isOperator() && (isNarrowing() || isWidening()))
			return "CType";
		else
			return super.createMethodName();
	}

	protected String createMethodReturnType() {
		if (isOperator()) {
			ITemplateClass_TemplateDataType rt = getReturnType();
			// An explicit return type is always used; without one, a normal operator returns its
			// owner and a conversion operator returns its own name as the type text.
			if (rt == null) {
				// operator type 0 is a normal (non-conversion) operator
				if (getOperatorType() == 0)
					rt = getOwner();
				else
					return getName();
			}
			// Rendering goes through the owner's getTypeRepresentation, so VBNetClass quotes each
			// dotted segment.
			return getOwner().getTypeRepresentation(rt);
		}
		return super.createMethodReturnType();
	}

	/**
	 * Type 2 is narrowing and type 1 widening, the same codes CSharpOperation treats as explicit
	 * and implicit.
	 */
	public boolean isNarrowing() {
		return getOperatorType() == 2;
	}

	public boolean isWidening() {
		return getOperatorType() == 1;
	}
}
