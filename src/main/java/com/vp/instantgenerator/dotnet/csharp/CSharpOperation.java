/*
 * Adapts the shared .NET operation model to C# declaration rules: it derives the sealed flag from
 * final plus override, stores static as the "classifier" scope, and builds the method name and
 * return-type text. The protected hooks createMethodName and createMethodReturnType pick a form by
 * checking destructor, operator and constructor status in turn. The remaining getters forward to
 * the base class.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetGeneratorUtil;
import com.vp.instantgenerator.dotnet.DotNetOperation;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class CSharpOperation extends DotNetOperation {

	public CSharpOperation(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	public boolean isVirtual() {
		return super.isVirtual();
	}

	public boolean isOverride() {
		return super.isOverride();
	}

	public boolean isSealed() {
		// && binds tighter than ||, so a method counts as sealed when the base says so, or when it
		// is both final and an override; a final method that overrides nothing is not sealed.
		return super.isSealed() || isFinal() && isOverride();
	}

	public boolean isNew() {
		return super.isNew();
	}

	public boolean isDelegate() {
		return super.isDelegate();
	}

	public void setDelegate(boolean delegate) {
		super.setDelegate(delegate);
	}

	public boolean isUnsafe() {
		return super.isUnsafe();
	}

	public boolean isExtern() {
		return super.isExtern();
	}

	public boolean isStatic() {
		// Static is not a separate flag but the scope string: setStatic(false) writes "instance",
		// and only "classifier" reads back as static.
		return "classifier".equals(getScope());
	}

	public void setStatic(boolean flag) {
		setScope(flag ? "classifier" : "instance");
	}

	protected String createMethodName() {
		// Destructor is tested before operator, so an operation flagged as both is named "~Name".
		if (isDestructor())
			return "~" + super.createMethodName();
		if (isOperator())
			return "operator " + getName();
		else
			return super.createMethodName();
	}

	protected String createMethodReturnType() {
		if (isOperator()) {
			// operator type 0 is a normal (non-conversion) operator
			if (getOperatorType() == 0) {
				ITemplateClass_TemplateDataType rt = getReturnType();
				if (rt == null)
					rt = getOwner();
				return DotNetGeneratorUtil.getTypeDisplay(getOwner(), rt);
			} else {
				return null;
			}
		} else if (isConstructor() && !isDelegate())
			return "";
		else
			return super.createMethodReturnType();
	}

	public boolean isImplicit() {
		// Operator type 1 is reported as implicit and type 2 as explicit; other values are
		// neither.
		return super.getOperatorType() == 1;
	}

	public boolean isExplicit() {
		return super.getOperatorType() == 2;
	}
}
