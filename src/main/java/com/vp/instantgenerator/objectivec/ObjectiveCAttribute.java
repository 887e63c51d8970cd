/*
 * Models one class attribute for Objective-C code generation and supplies the strings the
 * templates need: names with configured prefixes added or removed, type and type-modifier text, a
 * multiplicity class of "1", "m" or "-1", and documentation and initial-value fragments.
 * p_getOperations turns the attribute into setter and getter operations. Before doing so it asks
 * CodeModelConverter whether the class's existing operations already cover them. The converter
 * calls back into generate to write accessor declarations. Most getters read factory properties
 * such as attribute-prefix, association-implementation and explicit-type-in-declaration, so their
 * output follows the generator configuration, and several methods call t_prepare before reading
 * any values.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Generate implementation of Attribute for Objective C language.
 */

public class ObjectiveCAttribute extends CodeAttribute implements IObjectiveCTemplateConstant {

	public ObjectiveCAttribute(TemplateModelFactory factory, ModelElement ref) {
		super(factory, ref);
	}

	/**
	 * Builds the setter name from "set" plus the upper name and three getter candidates: the
	 * simple name, the type-dependent prefix plus the upper name, and "get" plus the upper name.
	 * For an int "count" these are "count", "getCount" and "getCount". The converter receives all
	 * of them and both template names. An accessor is created here only when the attribute asks
	 * for it and the converter's result does not mark that accessor as changed.
	 */
	public ObjectiveCOperation[] p_getOperations() {
		t_prepare();
		String setterName = ObjectiveCUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
		ITemplateClass_TemplateDataType voidReturnType = (ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class);
		String getterName = t_getSimpleName();

		Collection setterParameters = new ArrayList();
		Collection getterNames = new ArrayList();
		setterParameters.add(setterName);
		getterNames.add(getterName);
		getterNames.add(ObjectiveCUtilities.concatName(t_getGetterPrefix(), t_getUpperName()));
		getterNames.add(ObjectiveCUtilities.concatName("get", t_getUpperName()));

		// The anonymous source forwards to generate, so the class handed back must be an
		// ObjectiveCClass or the cast fails.
		CodeModelConverter.GetterSetterReferenceResult result = CodeModelConverter.setGetterSetterReference((TemplateClass)getParent(), this, new CodeModelConverter.GetterSetterReferenceSource() {
			public void generate(TemplateClass c, String[] names, PrintWriter out) {
				ObjectiveCAttribute.this.generate((ObjectiveCClass)c, names, out);
			}
		}, getType(), getTypeModifier(), getTemplateTypeBindInfo(), setterParameters, voidReturnType, "ObjectiveCAttribute_Set.vm", getterNames, "ObjectiveCAttribute_Get.vm");
		
		boolean needSetter = hasSetter() && !result.changedSetter;
		boolean needGetter = hasGetter() && !result.changedGetter;
		List list = CollectionUtil.newList();

		if (needSetter) {
			ObjectiveCOperation operation = (ObjectiveCOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			operation.setName(setterName);
			operation.setVisibility("public");
			operation.setReturnType(voidReturnType);
			ObjectiveCParameter parameter = (ObjectiveCParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
			// The setter parameter reuses the attribute's own name, type and modifier, so the
			// declared parameter matches the attribute.
			parameter.setName(getName());
			parameter.setType(getType());
			parameter.setTypeModifier(getTypeModifier());
			operation.addParameter(parameter);
			
			list = CollectionUtil.add(list, operation).list();
			// Each created operation points back to this attribute and to the template that
			// renders its body.
			operation.setReference(new OperationReferenceImpl(this, "ObjectiveCAttribute_Set.vm"));
		}
		if (needGetter) {
			ObjectiveCOperation operation = (ObjectiveCOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			operation.setName(getterName);
			operation.setVisibility("public");
			// The getter takes no parameters and returns the attribute type together with its
			// modifier.
			operation.setReturnType(getType());
			operation.setReturnTypeModifier(getTypeModifier());
			
			list = CollectionUtil.add(list, operation).list();
			operation.setReference(new OperationReferenceImpl(this, "ObjectiveCAttribute_Get.vm"));
		}
	
		return (ObjectiveCOperation[]) CollectionUtil.toArray(list, ObjectiveCOperation.class);
	}
	@Override
	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}
	@Override
	protected void setInitialValue(ITemplateObject initialValue) {
		super.setInitialValue(initialValue);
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
		// Const and final are merged. Const becomes true if either flag was set, and final then
		// copies const. So final=true with const=false ends with both true, and both false stays
		// both false.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}
	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Return attribute name for definition
	 */
	public String t_getAttributeName() {
		// Class-scoped constants keep the model name unchanged. Every other attribute has the
		// configured attribute-prefix applied to the name that t_getSimpleName has stripped of
		// that same prefix.
		if (isConst() && CollectionUtil.isEqual("classifier", getScope())) {
			return getName();
		} else {
			return ObjectiveCUtilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("attribute-prefix"));
		}
	}
	/**
	 * Return documentation of attribute.
	 */
	public String t_getDocumentation() {
		String body = getDocumentation();
		if (CollectionUtil.isNull(body)) {
			// A missing body gives the empty string; a present one gets a trailing line separator.
			return ""; 
		} else {
			return body + CollectionUtil.newLine(); 
		}
	}
	/**
	 * Return documentation of attribute.
	 * @param prefix prefix of every line
	 */
	public String t_getDocumentation(String prefix) {
		String body = t_getDocumentation();
		if (CollectionUtil.isNull(body)) {
			return ""; 
		} else {
			String[] lines = CollectionUtil.splitLines(body);
			for (int i=0; i<lines.length; i++) {
				// The first pass replaces body with only the first prefixed line, and later passes
				// append a separator and the next prefixed line. Lines "a" and "b" with prefix " *
				// " become " * a", a newline, then " * b", and a final separator is added after
				// the loop.
				body = ((i==0) ? "" : body + CollectionUtil.newLine()) + prefix + lines[i];
			}
			return body + CollectionUtil.newLine(); 
		}
	}
	/*
	 * Return initial value
	 */
	public String t_getInitialValue() {
		ITemplateObject initialValue = getInitialValue();
		if (CollectionUtil.isNull(initialValue)) {
			return "";
		} else {
			if (initialValue instanceof TemplateText) {
				TemplateText text = (TemplateText)initialValue;
				if (CollectionUtil.isNull(text.getName())) {
					return "";
				} else {
					return " // " + text.getName();
				}
			} else if (initialValue instanceof ObjectiveCAttribute) {
				ObjectiveCAttribute attribute = (ObjectiveCAttribute) initialValue;
				attribute.t_prepare();
				// Both parents are cast to ObjectiveCClass, so a value owned by any other type
				// fails here with ClassCastException. A value from the same class is written by
				// its attribute name. One from another class is qualified, e.g. " // Other.kValue"
				// for class Other.
				if (ObjectiveCUtilities.isAccessible(this, attribute)) {
					ObjectiveCClass thisParent = (ObjectiveCClass) this.getParent();
					ObjectiveCClass attributeParent = (ObjectiveCClass) attribute.getParent();
					if (thisParent.equals(attributeParent)) {
						return " // " + attribute.t_getAttributeName();
					} else {
						attributeParent.t_prepare();
						String attributeFullName = attributeParent.t_getFullName();
						return " // " + attributeFullName + "." + attribute.t_getAttributeName();
					}
				} else {
					return "/* " + attribute.t_getAttributeName() + " */";
				}
			} else if (initialValue instanceof ObjectiveCOperation) {
				ObjectiveCOperation operation = (ObjectiveCOperation) initialValue;
				operation.t_prepare();
				// Operations follow the attribute pattern but are written as the bare operation
				// name followed by "()".
				if (ObjectiveCUtilities.isAccessible(this, operation)) {
					ObjectiveCClass thisParent = (ObjectiveCClass) this.getParent();
					ObjectiveCClass operationParent = (ObjectiveCClass) operation.getParent();
					if (thisParent.equals(operationParent)) {
						return " // " + operation.getName() + "()";
					} else {
						operationParent.t_prepare();
						String operationFullName = operationParent.t_getFullName();
						return " // " + operationFullName + "." + operation.getName() + "()";
					}
				} else {
					return "/* " + operation.getName() + "() */";
				}
			} else {
				// Any other kind of value contributes just its name.
				return " // " + initialValue.getName();
			}
		}
	}
	/**
	 * Return local variable name.
	 */
	public String t_getLocalName() {
		return ObjectiveCUtilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("local-variable-prefix"));
	}
	/**
	 *	Return lower name.
	 */
	public String t_getLowerName() {
		return ObjectiveCUtilities.firstLower(t_getSimpleName());
	}
	/**
	 * Return parameter name
	 */
	public String t_getParameterName() {
		return ObjectiveCUtilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("parameter-prefix"));
	}
	/**
	 * Return prefix of setter name.
	 */
	public String t_getSetterPrefix() {
		return "set";
	}
	/**
	 * Return prefix of getter name.
	 */
	public String t_getGetterPrefix() {
		// Only a BOOL attribute with no type modifier uses "is". A multi-valued attribute never
		// does, because t_getTypeName then returns a pointer, NSMutableArray* or an empty string.
		if ("BOOL".equals(t_getTypeName()) && CollectionUtil.isNull(getTypeModifier())) {
			return "is";
		} else {
			return "get";
		}
	}
	/**
	 * Return simple name.
	 * Remove attribute prefix from the name and return
	 */
	public String t_getSimpleName() {
		// Templates derive the upper, lower, local, parameter and most attribute names from this
		// stripped name.
		return ObjectiveCUtilities.removePrefix(getName(), (String) getFactory().getProperty().get("attribute-prefix"));
	}
	/**
	 * Return attribute type modifier
	 */
	public String t_getTypeModifier() {
		// Multi-valued attributes get no separate modifier because t_getTypeName already folds it
		// into the collection type.
		if ("m".equals(t_getMultiplicity())) {
			return "";
		} else {
			return i_getTypeModifier();
		}
	}
	/**
	 * Return attribute type modifier
	 */
	private String i_getTypeModifier() {
		String typeModifier = getTypeModifier();
		// An empty, missing or void-typed modifier yields the empty string, so a modifier placed
		// on void is dropped.
		if ("".equals(typeModifier) || CollectionUtil.isNull(typeModifier) || ObjectiveCUtilities.isVoidType(i_getTypeName())) {
			return "";
		} else {
			return typeModifier + "";
		}
	}
	/**
	 * Return attribute type.
	 * If the multiplicity of attribute is multiple, return the type selected by the association-implementation property
	 */
	public String t_getTypeName() {
		if ("m".equals(t_getMultiplicity())) {
			// The property must parse as a byte whenever the attribute is multi-valued; a missing
			// or non-numeric value makes Byte.parseByte throw NumberFormatException.
			byte implementation = Byte.parseByte((String) getFactory().getProperty().get("association-implementation"));
			String baseType = i_getTypeName() + i_getTypeModifier();
			switch (implementation) {
				// A value of 0 turns the element type into a pointer, so NSString with modifier
				// "*" becomes "NSString**". A value of 1 uses NSMutableArray*, and any other
				// number yields an empty type name.
				case 0: return baseType + "*";
				case 1: return "NSMutableArray*";
				default: return "";
			}
		} else {
			return i_getTypeName();
		}
	}
	/**
	 * Return attribute type.
	 */
	private String i_getTypeName() {
		// new Boolean(String) is true only for "true", ignoring case, so a missing property means
		// non-explicit typing.
		Boolean isExplicitType = new Boolean((String) getFactory().getProperty().get("explicit-type-in-declaration"));
		ITemplateClass_TemplateDataType type = getType();
		String typeName = (type != null) ? type.getName() : "";
		// A missing or void type falls back to default-attribute-type, or to the empty string when
		// that property is unset.
		if (CollectionUtil.isNull(typeName) || ObjectiveCUtilities.isVoidType(typeName)) {
			String dataType = (String) getFactory().getProperty().get("default-attribute-type");
			typeName = CollectionUtil.isNull(dataType) ? "" : dataType;
		}
		// Without explicit typing, any type that is neither built in nor a Foundation class is
		// declared as id, so a model class Customer becomes "id".
		if (!isExplicitType && (!ObjectiveCUtilities.isBuildinDatatype(typeName) && !ObjectiveCUtilities.isFoundationClass(typeName))) {
			typeName = "id";
		}
		return typeName;
	}
	/**
	 * Return multiplicity used in generation.
	 */
	public String t_getMultiplicity() {
		// Maps the model multiplicity to "1" for a single value, "m" for many, or "-1" when no
		// upper bound above zero can be read.
		String multiplicity = getMultiplicity();
		if (CollectionUtil.isNull(multiplicity)) {
			return "1";
		} else if ("Unspecified".equals(multiplicity)) {
			return "1";
		} else if ("1".equals(multiplicity)) {
			return "1";
		} else if ("0..1".equals(multiplicity)) {
			return "1";
		} else if ("0..*".equals(multiplicity)) {
			return "m";
		} else if ("1..*".equals(multiplicity)) {
			return "m";
		} else if ("*".equals(multiplicity)) {
			return "m";
		} else {
			// Other forms are split on ".." and the largest numeric bound wins, with non-numeric
			// parts skipped. "2..5" gives 5 and "m", and "1..1" gives "1". Both "0" and "0..n"
			// leave 0 and give "-1".
			String[] intervals = multiplicity.split("\\.\\."); 
			int upperMultiplicity = 0;  
			for (int i = 0; i < intervals.length; i++) {
				try {
					upperMultiplicity = Math.max(upperMultiplicity, Integer.parseInt(intervals[i]));
				} catch (NumberFormatException e) {
					// not a number, ignore this bound
				}
			}
			if (upperMultiplicity == 1) {
				return "1";
			} else if (upperMultiplicity > 1) {
				return "m";
			} else {
				return "-1";
			}
		}
	}
	/**
	 * Return upper name.
	 */
	public String t_getUpperName() {
		return ObjectiveCUtilities.firstUpper(t_getSimpleName());
	}
	/**
	 * Return visibility
	 */
	public String t_getVisibility() {
		String visibility = getVisibility();
		if (CollectionUtil.isNull(visibility)) {
			return "";
		} else {
			// The trailing space lets templates place the visibility directly before the next
			// token.
			return visibility + " ";
		}
	}
	/**
	 * Identity the parent is interface or not.
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = getParent();
		// A null parent or one that is not an ObjectiveCClass counts as not an interface.
		if (parent instanceof ObjectiveCClass) {
			ObjectiveCClass aClass = (ObjectiveCClass)parent;
			return aClass.isInterface();			
		} else {
			return false;
		}
	}
	/**
	 * Start prepare job for model elements.
	 */
	public void t_prepare() {
		performForPrepare();
	}

	/**
	 * Writes the declarations of the accessors of the given names for this attribute in the class:
	 * the setter name takes the attribute's value, any other returns it.
	 */
	void generate(ObjectiveCClass objectiveCClass, String[] names, PrintWriter out) {
		t_prepare();
		// The type text is computed after t_prepare. For a multi-valued attribute it carries no
		// separate modifier.
		String type = t_getTypeName() + t_getTypeModifier();
		String setterName = ObjectiveCUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
		for (int i = 0; i < names.length; i++) {
			// A name equal to the setter name is declared taking one parameter, and every other
			// name is declared as a getter. For an int "count" with names {"setCount","count"},
			// the output is "- (void)setCount:(int)" plus the parameter name and ";", then "-
			// (int)count;".
			if (names[i].equals(setterName)) {
				out.println("- (void)" + names[i] + ":(" + type + ")" + t_getParameterName() + ";");
			} else {
				out.println("- (" + type + ")" + names[i] + ";");
			}
		}
	}
}
