package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PhpAttribute extends CodeAttribute implements IPhpTemplateConstant {

	
	public PhpAttribute(TemplateModelFactory aFactory, ModelElement aModelElement) {
		super(aFactory, aModelElement);		
	}
	
	/**
	 * Obtain attached operations on this attribute
	 * @return Attached operations
	 */
	public PhpOperation[] p_getOperations() {
		// Names below depend on the prefixed simple name, so preparation must run first.
		t_prepare();
		
		String setOperationName = PhpUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
		ITemplateClass_TemplateDataType setOperationReturnType = (ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class);
		
		String getOperationName = PhpUtilities.concatName(t_getGetterPrefix(), t_getUpperName());

		Collection setOperationNameList = new ArrayList();
		Collection getOperationNameList = new ArrayList();
		
		setOperationNameList.add(setOperationName);
		getOperationNameList.add(getOperationName);
		
		// Also match a getter with the "get" prefix, even when the getter prefix is "is"
		getOperationNameList.add(PhpUtilities.concatName("get", t_getUpperName()));
		CodeModelConverter.GetterSetterReferenceResult result = CodeModelConverter.setGetterSetterReference(
				(TemplateClass) getParent(), 
				this, 
				new OperationReferenceGenerator() {

					public OperationReference generate(PhpAttribute attribute) {			
						return new OperationReferenceImpl(attribute, "PhpAttribute_Set.vm");
					}
				},
				getType(), 
				getTypeModifier(), 
				getTemplateTypeBindInfo(), 
				setOperationNameList,
				setOperationReturnType,
				"PhpAttribute_Set.vm", 
				getOperationNameList, 
				"PhpAttribute_Get.vm");
		
		// An accessor is emitted only when enabled and the reference lookup did not report the
		// existing operation as changed; a changed one is left to the class instead of being
		// generated again.
		boolean hasSetter = hasSetter() && !result.changedSetter;
		boolean hasGetter = hasGetter() && !result.changedGetter;
		
		// The result holds the setter first, then the getter; either may be absent, giving an
		// array of zero, one or two operations.
		List list = CollectionUtil.emptyList();

		if (hasSetter) {
			PhpOperation setter = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			setter.setName(setOperationName);
			setter.setVisibility("public");

			PhpParameter parameter = (PhpParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
			parameter.setName(t_getSimpleName());
			parameter.setType(getType());
			parameter.setTypeModifier(getTypeModifier());
			setter.addParameter(parameter);

			// Documentation is converted after the name and parameter are set so the conversion
			// can use them.
			
			list = CollectionUtil.append(list, setter).toList();
			
			// The reference ties the operation back to this attribute and selects the template
			// that renders its body.
			setter.setReference(new PhpAttribute.OperationReferenceImpl(this, "PhpAttribute_Set.vm"));
		}
		if (hasGetter) {
			PhpOperation getter = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			getter.setName(getOperationName);
			getter.setVisibility("public");
			getter.setReturnType(getType());
			getter.setReturnTypeModifier(getTypeModifier());

			
			list = CollectionUtil.append(list, getter).toList();
			
			getter.setReference(new PhpAttribute.OperationReferenceImpl(this, "PhpAttribute_Get.vm"));
		}
		return (PhpOperation[]) CollectionUtil.toArray(list, PhpOperation.class);
	}

	@Override
	protected void setDocumentation(String aDocumentation) {
		super.setDocumentation(aDocumentation);
	}

	@Override
	protected void setInitialValue(ITemplateObject anInitialValue) {
		super.setInitialValue(anInitialValue);
	}

	@Override
	protected void setName(String aName) {
		super.setName(aName);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType aType) {
		super.setType(aType);
	}

	@Override
	protected void setTypeModifier(String aTypeModifier) {
		super.setTypeModifier(aTypeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// PHP has only one kind of constant, so final and const are merged: a final attribute
		// becomes const, then final mirrors const so both flags always agree.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String aVisibility) {
		super.setVisibility(aVisibility);
	}

	/**
	 * Obtain a attribute name for usage in designating in-class attributes
	 * @return Attribute name
	 */
	public String t_getAttributeName() {
		// A final static attribute is emitted as a class constant, which keeps its model name with
		// no attribute prefix added.
		if (isFinal() && CollectionUtil.isEqual("classifier", getScope())) {
			return getName();
		}

		return PhpUtilities.addPrefix(
				t_getSimpleName(), (String) getFactory().getProperty().get("attribute-prefix"));		
	}

	/**
	 * Obtain a prefix to use for attribute names
	 * @return '$' character for a non-final attribute, empty string otherwise
	 */
	public String t_getAttributeNamePrefix() {
		// Constants are written without the '$' sign that PHP variables need.
		return isFinal() ? "" : "$";
	}

	/**
	 * Obtain the documentation (aka comment) for the attribute
	 * @return Documentation comments for inclusion
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();		
		if (CollectionUtil.isEmpty((Object)documentation)) {
			return "";
		} 
			
		return documentation + CollectionUtil.lineSeparator();
	}


	/**
	 * Obtain the documentation with each line prefixed
	 * @param aPrefix Prefix for each line
	 * @return Documentation for general usage
	 */
	public String t_getDocumentation(String aPrefix) {
		String header = t_getDocumentation();
	
		if (CollectionUtil.isEmpty((Object)header)) {
			return "";
		} 
		
		// Each line gets the prefix; lines are joined again with the platform separator and a
		// trailing separator is added. With prefix " * " and "a\nb" the result is " * a", " * b",
		// then a line end.
		String[] lines = CollectionUtil.splitLines(header);
		for (int i = 0; i < lines.length; i++) {
			header = 
				(i == 0 ? "" : header + CollectionUtil.lineSeparator()) + aPrefix + lines[i];
		}
		return header + CollectionUtil.lineSeparator();		
	}
	
	/**
	 * Obtain the const keyword for final attributes
	 * @return Empty string for normal attributes
	 * @return "const " for final attributes
	 */
	public String t_getFinal() {
		return !isFinal() ? "" : "const ";
	}

	/**
	 * Obtain a prefix to use for getter operations
	 * @return "is" if the type is "boolean" without a type modifier
	 * @return "get" for all other type
	 */
	public String t_getGetterPrefix() {
		// Only a plain "boolean" gets "is"; a type modifier such as an array marker makes it
		// "get".
		return "boolean".equals(t_getTypeName()) && CollectionUtil.isEmpty((Object) getTypeModifier()) ? "is" : "get";  
	}

	/**
	 * Obtain an initial value expression for the declaration of a Php variable
	 * @return Initial value expression
	 */
	public String t_getInitialValue() {
		// A missing value, or a text value with an empty name, counts as no initial value; a final
		// attribute still gets " = NULL" because its const declaration needs a value.
		if (CollectionUtil.isEmpty(getInitialValue()) | (getInitialValue() instanceof TemplateText && CollectionUtil.isEmpty((Object) getInitialValue().getName()))) {
			return isFinal() ? " = NULL" : "";
		} 
		
		ITemplateObject initialValue = getInitialValue();
		// Only reached with a non-empty value, so this branch and the empty-name case below always
		// fall through to the other branches.
		if (CollectionUtil.isEmpty(initialValue)) {
			return "";
		} else if (initialValue instanceof TemplateText) {
			TemplateText text = (TemplateText) initialValue;
			return CollectionUtil.isEmpty((Object) text.getName()) ? "" : " = " + text.getName();
		} else if (initialValue instanceof PhpAttribute) {
			PhpAttribute otherAttribute = (PhpAttribute) initialValue;
			// The referenced attribute is prepared before its name is read, since its name depends
			// on the prefix settings applied during preparation.
			otherAttribute.t_prepare();

			if (PhpUtilities.isAccessible(this, otherAttribute)) {
				PhpClass source = (PhpClass) getParent();
				PhpClass target = (PhpClass) otherAttribute.getParent();

				// Inside the same class the bare name is used; otherwise it is qualified with the
				// owning class's full name, which needs that class prepared first.
				if (source.equals(target)) {
					return " = " + otherAttribute.t_getAttributeName();
				}
				target.t_prepare();
				return " = " + target.t_getFullName() + "::" + otherAttribute.t_getAttributeNamePrefix() + otherAttribute.t_getAttributeName();
			} else {
				// An inaccessible reference is kept as a comment so the declaration still
				// compiles.
				return "/* = " + otherAttribute.t_getAttributeName() + " */";
			}
		} else if (initialValue instanceof PhpOperation) {
			PhpOperation operation = (PhpOperation) initialValue;
			operation.t_prepare();	

			if (PhpUtilities.isAccessible(this, operation)) {
				PhpClass source = (PhpClass) getParent();
				PhpClass target = (PhpClass) operation.getParent();

				if (source.equals(target)) {
					return " = " + operation.getName() + "()";
				}
				target.t_prepare();
				return " = " + target.t_getFullName() + "::" + operation.getName() + "()";
			} else {
				return "/* = " + operation.getName() + "() */";
			}
		} else {
			return " = " + initialValue.getName();
		}
	}

	/**
	 * Obtain the name for local variable usage
	 * @return Local variable name
	 */
	public String t_getLocalName() {
		return PhpUtilities.addPrefix(
				t_getSimpleName(), (String) getFactory().getProperty().get("local-variable-prefix"));		
	}
	
	/**
	 * Obtain the simple name with its first letter in lower case
	 * @return Simple name with its first letter in lower case
	 */
	public String t_getLowerName() {
		return PhpUtilities.firstLower(t_getSimpleName());
	}

	/**
	 * Obtain a parameter name matching the attribute entry
	 * @return Parameter name
	 */
	public String t_getParameterName() {
		return PhpUtilities.addPrefix(
				t_getSimpleName(), (String) getFactory().getProperty().get("parameter-prefix"));
	}

	/**
	 * Obtain the scope for an attribute
	 * @return Empty string for non-static or final attributes
	 * @return 'static ' for non-final static attributes
	 */
	public String t_getScope() {
		String scope = getScope();
		// Static is dropped for final attributes because constants are already class-level.
		return !isFinal() && "classifier".equals(scope) ? "static " : "";		
	}

	/**
	 * Obtain a prefix to use for setter operations
	 * @return "set"
	 */
	public String t_getSetterPrefix() {
		return "set";
	}

	/**
	 * Obtain the most simple name available for the attribute
	 * @return Simple name for the attribute
	 */
	public String t_getSimpleName() {
		// The configured attribute prefix is removed so derived names are built from the bare
		// name.
		return PhpUtilities.removePrefix(
				getName(), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	/**
	 * Obtain the type name as a usable string
	 * @return Type name
	 */
	public String t_getTypeName() {
		ITemplateClass_TemplateDataType type = getType();
		return type != null ? type.getName() : "";
	}

	/**
	 * Obtain the simple name with its first letter in upper case
	 * @return Simple name with its first letter in upper case
	 */
	public String t_getUpperName() {
		return PhpUtilities.firstUpper(t_getSimpleName());
	}

	/**
	 * Obtain the visibility descriptor
	 * @return Empty string for final members
	 * @return Visibility descriptor for non-final members
	 */
	public String t_getVisibility() {
		String visibility = getVisibility();
		// Constants carry no visibility; a non-empty visibility is followed by one space, e.g.
		// "private ".
		return isFinal() || CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
	}

	/**
	 * Determine if the parent of this object is defined as an interface
	 * @return true if yes, false otherwise
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = getParent();
		// A parent that is not a PhpClass counts as not an interface.
		return parent instanceof PhpClass && ((PhpClass) parent).isInterface();
	}

	/**
	 * Prepare relevant aspects of the generation to occur correctly
	 */
	public void t_prepare() {		
		performForPrepare();
	}

	/** An accessor's body: the given template, run on the attribute. */
	static class OperationReferenceImpl extends TemplateOperation.FileReference implements OperationReference {

		OperationReferenceImpl(PhpAttribute attribute, String templateFile) {
			super(attribute, templateFile);
		}
	}
}
