/*
 * Models one attribute of an ActionScript class for code-generation templates, turning its name,
 * type, scope, initial value, documentation and metadata into ready-to-print strings. The t_
 * methods read settings from the factory's property map ("version", "attribute-prefix",
 * "parameter-prefix", "default-attribute-type"). A "version" of 0 selects setX/getX accessors and
 * upper-cased final names; any other value selects "set x"/"get x" property accessors and const
 * declarations. p_getOperations builds the accessor operations after registering candidate names
 * with CodeModelConverter. Several methods call t_prepare on this or on related elements before
 * reading them.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ActionScriptAttribute extends CodeAttribute implements
		IActionScriptTemplateConstant {
	public ActionScriptAttribute(TemplateModelFactory templateModelFactory,
			ModelElement modelElement) {
		super(templateModelFactory, modelElement);
	}

	/**
	 * Builds up to two accessor operations, setter first and then getter, and returns an empty
	 * array when neither is needed.
	 */
	public ActionScriptOperation[] p_getOperations() {
		t_prepare();
		// Byte.parseByte throws NumberFormatException when "version" is missing or is not a
		// byte-sized number, so that property must be set before any accessor is generated.
		boolean skipModel = Byte
				.parseByte((String) getFactory().getProperty().get("version")) == 0;

		ITemplateClass_TemplateDataType voidType = (ITemplateClass_TemplateDataType) getFactory()
				.construct("void", "void", TemplateTextType.class);
		String setterName;
		String getterName;
		// At version 0 accessors use the prefix and the upper-cased simple name; otherwise they
		// use "set "/"get " with the simple name.
		if (skipModel) {
			setterName = ActionScriptUtilities.concatName(t_getSetterPrefix(),
					t_getUpperName());
			getterName = ActionScriptUtilities.concatName(t_getGetterPrefix(),
					t_getUpperName());
		} else {
			setterName = ActionScriptUtilities.concatName("set ",
					t_getSimpleName());
			getterName = ActionScriptUtilities.concatName("get ",
					t_getSimpleName());
		}

		// Candidate accessor names given to the converter: always the prefix form, plus the
		// property forms when version is not 0.
		Collection setterNames = new ArrayList();
		Collection getterNames = new ArrayList();
		setterNames.add(ActionScriptUtilities.concatName(t_getSetterPrefix(),
				t_getUpperName()));
		getterNames.add(ActionScriptUtilities.concatName(t_getGetterPrefix(),
				t_getUpperName()));

		// For a Boolean attribute the getter prefix is "is", so this also offers the "get" form.
		// For any other type it repeats the first getter entry.
		getterNames.add(ActionScriptUtilities.concatName("get", t_getUpperName()));
		if (!skipModel) {
			setterNames.add(ActionScriptUtilities.concatName("set ",
					t_getSimpleName()));
			getterNames.add(ActionScriptUtilities.concatName("get ",
					t_getSimpleName()));
		}
		// The converter receives the owning class, this attribute, its type data, both name lists,
		// the void type and both template names. Its changedSetter and changedGetter flags decide
		// below which accessors are still generated here.
		CodeModelConverter.GetterSetterReferenceResult gsResult = CodeModelConverter.setGetterSetterReference(
				(TemplateClass) getParent(), this,
				new CodeModelConverter.GetterSetterOperationNameValidator() {
					// The candidate name s is ignored; a name passes only when the attribute's own
					// type is not a void type.
					public boolean validate(String s) {
						return !ActionScriptUtilities
								.isVoidType(((ITemplateClass_TemplateDataType) getType())
										.getName());
					}
				}, getType(), getTypeModifier(),
				getTemplateTypeBindInfo(),
				setterNames, voidType, "ActionScriptAttribute_Set.vm", getterNames,
				"ActionScriptAttribute_Get.vm");
		// An accessor is generated only when the attribute asks for it and the converter did not
		// report that accessor as changed.
		boolean isSetterNeeded = hasSetter() && !gsResult.changedSetter;
		boolean isGetterNeeded = hasGetter() && !gsResult.changedGetter;

		List operations = CollectionUtil.newList();
		if (isSetterNeeded) {
			ActionScriptOperation operation = (ActionScriptOperation) getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			operation.setName(setterName);
			operation.setVisibility("public");
			operation.setReturnType(voidType);
			ActionScriptParameter parameter = (ActionScriptParameter) getFactory()
					.construct(new EmptyMetaModelElement("Parameter"));
			parameter.setName(t_getSimpleName());
			parameter.setType(getType());
			parameter.setTypeModifier(getTypeModifier());
			operation.addParameter(parameter);
			// CollectionUtil.add returns a new collection, so the result must be assigned back to
			// operations.
			operations = CollectionUtil.add(operations, operation).toList();
			// The setter body is rendered from the set template, run on this attribute.
			operation.setReference(new OperationReferenceImpl(this,
					"ActionScriptAttribute_Set.vm"));
		}
		if (isGetterNeeded) {
			ActionScriptOperation operation = (ActionScriptOperation) getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			operation.setName(getterName);
			operation.setVisibility("public");
			// The getter takes no parameters and returns the attribute's own type and modifier.
			operation.setReturnType(getType());
			operation.setReturnTypeModifier(getTypeModifier());
			operations = CollectionUtil.add(operations, operation).toList();
			operation.setReference(new OperationReferenceImpl(this,
					"ActionScriptAttribute_Get.vm"));
		}
		return (ActionScriptOperation[]) CollectionUtil
				.toArray(operations, ActionScriptOperation.class);
	}

	@Override
	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	@Override
	protected void setInitialValue(ITemplateObject value) {
		super.setInitialValue(value);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Merges the two flags so they always end equal: for example, final=true and const=false
		// gives const=true, then final=true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Returns the declared field name: the simple name with "attribute-prefix" added. A static
	 * final attribute uses the raw name instead. At version 0 any final name is upper-cased, so
	 * "max" becomes "MAX".
	 */
	public String t_getAttributeName() {
		String name = ActionScriptUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get("attribute-prefix"));
		if ((isFinal()) && (CollectionUtil.isEqual("classifier", getScope()))) {
			name = getName();
		}
		// A null or empty name yields "" and skips the upper-casing.
		if (CollectionUtil.isEmpty(name))
			name = "";
		else if ((isFinal())
				&& (Byte.parseByte((String) getFactory().getProperty()
						.get("version")) == 0)) {
			name = name.toUpperCase();
		}
		return name;
	}

	/**
	 * Returns the documentation followed by one line separator, or "" when there is none.
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		if (CollectionUtil.isEmpty(documentation))
			documentation = "";
		else {
			documentation = documentation + CollectionUtil.lineSeparator();
		}
		return documentation;
	}

	/**
	 * Indents every documentation line: each pass appends the separator and the next indented line
	 * to the text built so far. "a" and "b" with indent "  " give "  a", a separator, "  b" and a
	 * final separator.
	 */
	public String t_getDocumentation(String indent) {
		String documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			return "";
		}
		String[] lines = CollectionUtil.splitLines(documentation);
		for (int i = 0; i < lines.length; i++) {
			// On the first pass the unindented text is discarded, since splitLines already holds
			// its lines.
			String prefix = (i == 0) ? "" : (documentation + CollectionUtil.lineSeparator());
			documentation = prefix + indent + lines[i];
		}
		documentation = documentation + CollectionUtil.lineSeparator();
		return documentation;
	}

	/**
	 * "const " only for a final attribute when version is not 0; a final at version 0 stays "var "
	 * and relies on its upper-cased name instead.
	 */
	public String t_getVar() {
		String var;
		if ((isFinal())
				&& (Byte.parseByte((String) getFactory().getProperty()
						.get("version")) != 0))
			var = "const ";
		else {
			var = "var ";
		}
		return var;
	}

	public String t_getGetterPrefix() {
		if ("Boolean".equals(t_getTypeName())) {
			return "is";
		}
		return "get";
	}

	/**
	 * Returns the initializer suffix for the declaration, beginning with " = ", or "" when there
	 * is no initial value. References to another attribute or an operation are written bare within
	 * the same class and qualified with the full class name otherwise. When the target is not
	 * accessible from here, the reference is wrapped in a block comment so the output still
	 * compiles.
	 */
	public String t_getInitialValue() {
		String value;
		ITemplateObject initialValue = getInitialValue();
		if (CollectionUtil.isEmpty(initialValue))
			value = "";
		else if ((initialValue instanceof TemplateText)) {
			TemplateText template = (TemplateText) initialValue;

			if (CollectionUtil.isEmpty(template.getName()))
				value = "";
			else {
				value = " = " + template.getName();
			}
		} else if ((initialValue instanceof ActionScriptAttribute)) {
			ActionScriptAttribute attribute = (ActionScriptAttribute) initialValue;
			attribute.t_prepare();
			if ((ActionScriptUtilities.isAccessible(this, attribute))) {
				ActionScriptClass owner = (ActionScriptClass) getParent();
				ActionScriptClass classifier = (ActionScriptClass) attribute
						.getParent();

				if (owner.equals(classifier))
					value = " = " + attribute.t_getAttributeName();
				else {
					classifier.t_prepare();
					String className = classifier.t_getFullName();
					value = " = " + className + "."
							+ attribute.t_getAttributeName();
				}
			} else {
				value = "/* = " + attribute.t_getAttributeName() + " */";
			}
		} else if ((initialValue instanceof ActionScriptOperation)) {
			ActionScriptOperation operation = (ActionScriptOperation) initialValue;
			operation.t_prepare();
			if ((ActionScriptUtilities.isAccessible(this, operation))) {
				ActionScriptClass owner = (ActionScriptClass) getParent();
				ActionScriptClass classifier = (ActionScriptClass) operation
						.getParent();

				if (owner.equals(classifier))
					value = " = " + operation.getName() + "()";
				else {
					classifier.t_prepare();
					String className = classifier.t_getFullName();
					value = " = " + className + "." + operation.getName()
							+ "()";
				}
			} else {
				value = "/* = " + operation.getName() + "() */";
			}
		} else {
			// Any other template object is written by its name.
			value = " = " + initialValue.getName();
		}
		return value;
	}

	public String t_getLowerName() {
		return ActionScriptUtilities.firstLower(t_getSimpleName());
	}

	public String t_getMetadataTag() {
		String metadataTag = getMetadataTag();

		if (CollectionUtil.isEmpty(metadataTag))
			metadataTag = "";
		else {
			metadataTag = metadataTag + CollectionUtil.lineSeparator();
		}
		return metadataTag;
	}

	/**
	 * Indents metadata lines the same way t_getDocumentation(String) indents documentation.
	 */
	public String t_getMetadataTag(String indent) {
		String metadataTag = t_getMetadataTag();
		if (CollectionUtil.isEmpty(metadataTag)) {
			return "";
		}
		String[] lines = CollectionUtil.splitLines(metadataTag);
		for (int i = 0; i < lines.length; i++) {
			String prefix = (i == 0) ? "" : (metadataTag + CollectionUtil.lineSeparator());
			metadataTag = prefix + indent + lines[i];
		}
		metadataTag = metadataTag + CollectionUtil.lineSeparator();
		return metadataTag;
	}

	/**
	 * The accessor parameter name: the simple name with "parameter-prefix" added.
	 */
	public String t_getParameterName() {
		return ActionScriptUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get("parameter-prefix"));
	}

	public String t_getScope() {
		String scope;
		// Only "classifier" scope produces the static keyword; any other scope gives "".
		if ("classifier".equals(getScope()))
			scope = "static ";
		else {
			scope = "";
		}
		return scope;
	}

	public String t_getSetterPrefix() {
		return "set";
	}

	/**
	 * The name with "attribute-prefix" stripped; accessor names, the parameter name and the upper
	 * and lower forms all build on this.
	 */
	public String t_getSimpleName() {
		return ActionScriptUtilities.removePrefix(getName(),
				(String) getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getTypeName() {
		// A "[]" modifier always maps to Array, whatever the element type.
		if ("[]".equals(getTypeModifier())) {
			return "Array";
		}
		ITemplateClass_TemplateDataType type = getType();
		String typeName;
		if (type != null) {
			if ((type instanceof ActionScriptClass)) {
				ActionScriptClass classifier = (ActionScriptClass) type;
				classifier.t_prepare();
				typeName = classifier.t_getName();
			} else {

				typeName = type.getName();
			}
		} else
			typeName = "";
		// A missing, empty or void type falls back to the "default-attribute-type" property, or ""
		// when that is unset too.
		if ((CollectionUtil.isEmpty(typeName))
				|| (ActionScriptUtilities.isVoidType(typeName))) {
			typeName = (String) getFactory().getProperty().get("default-attribute-type");
			if (CollectionUtil.isEmpty(typeName))
				typeName = "";
		}
		return typeName;
	}

	/**
	 * Returns the ":" separator only when a type name will follow it, so templates never print a
	 * bare colon.
	 */
	public String t_getTypeNamePrefix() {
		if (CollectionUtil.isEmpty(t_getTypeName()))
			return "";
		return ":";
	}

	public String t_getUpperName() {
		return ActionScriptUtilities.firstUpper(t_getSimpleName());
	}

	/**
	 * Returns the visibility with a trailing space, or "" when none is set.
	 */
	public String t_getVisibility() {
		String v = getVisibility();
		if (CollectionUtil.isEmpty(v))
			v = "";
		else {
			v = v + " ";
		}
		return v;
	}

	/**
	 * True only when the owner is an ActionScriptClass that is an interface.
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = getParent();
		if ((parent instanceof ActionScriptClass)) {
			return ((ActionScriptClass) parent).isInterface();
		}
		return false;
	}

	/**
	 * Other elements call this on a referenced attribute before reading its names.
	 */
	public void t_prepare() {
		performForPrepare();
	}

	/** An accessor's body: the given template, run on this attribute. */
	private static class OperationReferenceImpl extends TemplateOperation.FileReference {

		OperationReferenceImpl(ActionScriptAttribute attribute, String templateFile) {
			super(attribute, templateFile);
		}
	}
}
