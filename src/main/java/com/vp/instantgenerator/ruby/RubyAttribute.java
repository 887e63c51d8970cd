/*
 * Models one attribute for Ruby code generation and supplies the strings that templates read: the
 * stored name with a configured prefix, the `@`/`@@` marker, documentation, visibility and the ` =
 * value` initializer. p_getOperations first calls t_prepare, then builds the accessor names and
 * passes them to CodeModelConverter.setGetterSetterReference with the parent class. It then builds
 * a RubyOperation only for each accessor that the attribute asks for and that the converter did
 * not flag as changed. t_getInitialValue prepares the attribute or operation it refers to, and
 * that item's class, before reading their names.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class RubyAttribute extends CodeAttribute implements
		IRubyTemplateConstant {
	public RubyAttribute(TemplateModelFactory templateModelFactory,
			ModelElement source) {
		super(templateModelFactory, source);
	}

	/**
	 * Builds the attribute's new accessor operations. The result holds zero, one or two
	 * RubyOperation objects, with the setter ahead of the getter when both are made.
	 */
	public RubyOperation[] p_getOperations() {
		this.t_prepare();

		String setterOperationName = RubyUtilities.concatName(
				this.t_getSetterPrefix(), this.t_getUpperName());
		// The setter's return type is built as a `void` text type and passed to the converter
		// together with the setter names.
		ITemplateClass_TemplateDataType setterOperationReturnType = (ITemplateClass_TemplateDataType) this
				.getFactory()
				.construct("void", "void", TemplateTextType.class);
		String getterOperationName = RubyUtilities.concatName(
				this.t_getGetterPrefix(), this.t_getUpperName());
		// Each candidate name list goes to the converter. For a boolean attribute `active`, the
		// setter list is [setActive] and the getter list is [isActive, getActive], so getters
		// spelled either way are covered.
		Collection setterNames = new ArrayList();
		Collection getterNames = new ArrayList();
		setterNames.add(setterOperationName);
		getterNames.add(getterOperationName);
		getterNames.add(RubyUtilities.concatName("get", t_getUpperName()));
		CodeModelConverter.GetterSetterReferenceResult result = CodeModelConverter
				.setGetterSetterReference((TemplateClass) this.getParent(),
						this, new CodeAttributeInfo() {

							// Lets the converter ask whether the owner is an interface, using
							// t_isParentInterface.
							public boolean isParentInterface() {
								return RubyAttribute.this.t_isParentInterface();
							}

						}, this.getType(), this.getTypeModifier(),
						this.getTemplateTypeBindInfo(), setterNames,
						setterOperationReturnType, "RubyAttribute_Set.vm",
						getterNames, "RubyAttribute_Get.vm");

		// A new accessor is made only when the attribute asks for one (hasSetter/hasGetter) and
		// the converter did not report that accessor as changed.
		boolean canNewSetter = this.hasSetter() && !result.changedSetter;
		boolean canNewGetter = this.hasGetter() && !result.changedGetter;
		List nl = CollectionUtil.newList();

		if (canNewSetter) {
			RubyOperation setterOperation = (RubyOperation) this.getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			setterOperation.setName(setterOperationName);
			setterOperation.setVisibility("public");
			RubyParameter setterParameter = (RubyParameter) this.getFactory()
					.construct(new EmptyMetaModelElement("Parameter"));
			// The setter's single parameter takes the prefix-stripped name plus the attribute's
			// own type and type modifier.
			setterParameter.setName(this.t_getSimpleName());
			setterParameter.setType(this.getType());
			setterParameter.setTypeModifier(this.getTypeModifier());
			setterOperation.addParameter(setterParameter);
			// CollectionUtil.append returns a collection, so the list must be reassigned each time
			// or the operation would be lost.
			nl = CollectionUtil.append(nl, setterOperation).toList();
			// The reference ties the operation to the velocity template that renders its body.
			setterOperation
					.setReference(new OperationReferenceImpl(this,
							"RubyAttribute_Set.vm"));
		}

		if (canNewGetter) {
			RubyOperation getterOperation = (RubyOperation) this.getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			String prefix = this.t_getGetterPrefix();
			getterOperation.setName(getterOperationName);

			// Ruby predicate methods end with a question mark
			if ("is".equals(prefix)) {
				getterOperation.setNamePostfix("?");
			}

			getterOperation.setVisibility("public");
			// The getter returns the attribute's type and modifier unchanged, so it stays in step
			// with the setter parameter.
			getterOperation.setReturnType(this.getType());
			getterOperation.setReturnTypeModifier(this.getTypeModifier());
			nl = CollectionUtil.append(nl, getterOperation).toList();
			getterOperation
					.setReference(new OperationReferenceImpl(this,
							"RubyAttribute_Get.vm"));
		}

		RubyOperation[] newOperations = (RubyOperation[]) (RubyOperation[]) CollectionUtil
				.toArray(nl, RubyOperation.class);
		return newOperations;
	}

	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	protected void setInitialValue(ITemplateObject object) {
		super.setInitialValue(object);
	}

	protected void setName(String name) {
		super.setName(name);
	}

	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}

	/**
	 * Makes const and final agree: if either was set after the language defaults run, both end up
	 * true, and otherwise both end up false.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}

	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Adds the configured attribute prefix to the simple name. A final class-scope attribute
	 * instead becomes a constant: the raw name `max` gives `Max`, with no prefix.
	 */
	public String t_getAttributeName() {
		String name = RubyUtilities.addPrefix(this.t_getSimpleName(),
				(String) this.getFactory().getProperty()
						.get("attribute-prefix"));

		if (this.isFinal()
				&& CollectionUtil.isEqual("classifier", this.getScope())) {
			name = RubyUtilities.firstUpper(this.getName());
		}

		return name;
	}

	/**
	 * Final gives no marker, class scope gives `@@` and anything else gives `@`. t_getVisibility
	 * relies on `@` being the only one-character result.
	 */
	public String t_getAttributeNamePrefix() {
		String postfix;
		if (this.isFinal()) {
			postfix = "";
		} else if ("classifier".equals(this.getScope())) {
			postfix = "@@";
		} else {
			postfix = "@";
		}

		return postfix;
	}

	/**
	 * Returns an empty string or the documentation followed by a newline. The prefixed overload
	 * depends on that trailing newline.
	 */
	public String t_getDocumentation() {
		String documentation = this.getDocumentation();
		String str;
		if (CollectionUtil.isEmpty((Object) documentation)) {
			str = "";
		} else {
			str = documentation + CollectionUtil.newLine();
		}

		return str;
	}

	// Puts the given prefix in front of every documentation line
	public String t_getDocumentation(String prefix) {
		String doc = this.t_getDocumentation();
		if (CollectionUtil.isEmpty((Object) doc)) {
			doc = "";
		} else {
			String[] lines = CollectionUtil.splitLines(doc);

			// The first pass replaces doc outright, and later passes append to it. For `a` and `b`
			// with prefix `# `, the result is `# a`, newline, `# b`, then a final newline.
			for (int i = 0; i < lines.length; ++i) {
				String d = "";
				if (i != 0) {
					d = doc + CollectionUtil.newLine();
				}

				doc = d + prefix + lines[i];
			}

			doc = doc + CollectionUtil.newLine();
		}

		return doc;
	}

	/**
	 * `is` is chosen only for a plain `boolean` with an empty type modifier. Any modifier falls
	 * back to `get`, and that choice also controls the `?` postfix in p_getOperations.
	 */
	public String t_getGetterPrefix() {
		String getterName;

		if ("boolean".equals(this.t_getTypeName())
				&& CollectionUtil.isEmpty((Object) this.getTypeModifier())) {
			getterName = "is";
		} else {
			getterName = "get";
		}

		return getterName;
	}

	/**
	 * Produces the initializer text with a leading ` = `, or an empty string when there is no
	 * value, the text is blank, or the referenced member is not accessible.
	 */
	public String t_getInitialValue() {
		ITemplateObject initialValue = this.getInitialValue();
		String str;
		if (CollectionUtil.isEmpty(initialValue)) {
			str = "";
		} else {
			RubyClass selfClass;
			RubyClass attributeClass;
			if (initialValue instanceof TemplateText) {
				TemplateText text = (TemplateText) initialValue;
				if (CollectionUtil.isEmpty((Object) text.getName())) {
					str = "";
				} else {
					str = " = " + text.getName();
				}
			} else if (initialValue instanceof RubyAttribute) {
				RubyAttribute attribute = (RubyAttribute) initialValue;
				attribute.t_prepare();
				// A member of the same class is referenced by bare name. A member of another class
				// is qualified with that class's full name and a dot, so `Limits.Max` is used
				// instead of `Max`.
				if (RubyUtilities.isAccessible(this, attribute)) {
					selfClass = (RubyClass) this.getParent();
					attributeClass = (RubyClass) attribute.getParent();
					if (selfClass.equals(attributeClass)) {
						str = " = " + attribute.t_getAttributeName();
					} else {
						attributeClass.t_prepare();
						String fullName = attributeClass.t_getFullName();
						str = " = " + fullName + "."
								+ attribute.t_getAttributeName();
					}
				} else {
					str = "";
				}
			} else if (initialValue instanceof RubyOperation) {
				RubyOperation operation = (RubyOperation) initialValue;
				operation.t_prepare();
				if (RubyUtilities.isAccessible(this, operation)) {
					selfClass = (RubyClass) this.getParent();
					attributeClass = (RubyClass) operation.getParent();
					if (selfClass.equals(attributeClass)) {
						// Operations are rendered as calls with empty parentheses, so `=
						// compute()` is produced.
						str = " = " + operation.getName() + "()";
					} else {
						attributeClass.t_prepare();
						String fullName2 = attributeClass.t_getFullName();
						str = " = " + fullName2 + "."
								+ operation.getName() + "()";
					}
				} else {
					str = "";
				}
			} else {
				// Any other template object contributes its name as the value.
				str = " = " + initialValue.getName();
			}
		}

		return str;
	}

	/**
	 * The local-variable and parameter names start from the simple name, so any attribute prefix
	 * is removed before the other prefix is added.
	 */
	public String t_getLocalName() {
		String name = RubyUtilities.addPrefix(this.t_getSimpleName(),
				(String) this.getFactory().getProperty()
						.get("local-variable-prefix"));
		return name;
	}

	public String t_getLowerName() {
		String name = RubyUtilities.firstLower(this.t_getSimpleName());
		return name;
	}

	public String t_getParameterName() {
		String name = RubyUtilities.addPrefix(this.t_getSimpleName(),
				(String) this.getFactory().getProperty()
						.get("parameter-prefix"));
		return name;
	}

	public String t_getSetterPrefix() {
		return "set";
	}

	/**
	 * Removes the configured attribute prefix from the stored name. Every other naming method
	 * starts from this result.
	 */
	public String t_getSimpleName() {
		String name = RubyUtilities.removePrefix(this.getName(),
				(String) this.getFactory().getProperty()
						.get("attribute-prefix"));
		return name;
	}

	public String t_getTypeName() {
		ITemplateClass_TemplateDataType type = this.getType();
		String typeName;
		// A missing type gives an empty name, which keeps the `boolean` test in t_getGetterPrefix
		// from failing.
		if (type != null) {
			typeName = type.getName();
		} else {
			typeName = "";
		}

		return typeName;
	}

	public String t_getUpperName() {
		String name = RubyUtilities.firstUpper(this.t_getSimpleName());
		return name;
	}

	public String t_getVisibility(String prefix) {
		String result;
		// Instance (`@`) attributes get no visibility text. Final and class-scope attributes get
		// their visibility, then a newline, then the given prefix, unless the visibility is empty.
		if (this.t_getAttributeNamePrefix().length() == 1) {
			result = "";
		} else {
			String visibility = this.getVisibility();
			if (CollectionUtil.isEmpty((Object) visibility)) {
				visibility = "";
			} else {
				visibility = visibility + CollectionUtil.newLine() + prefix;
			}

			result = visibility;
		}

		return result;
	}

	/**
	 * Gives false when the parent is not a RubyClass.
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = this.getParent();
		boolean b = parent instanceof RubyClass ? ((RubyClass) parent)
				.isInterface() : false;
		return b;
	}

	/**
	 * Callers invoke this before reading derived names, as p_getOperations and t_getInitialValue
	 * do.
	 */
	public void t_prepare() {
		this.performForPrepare();
	}
}
