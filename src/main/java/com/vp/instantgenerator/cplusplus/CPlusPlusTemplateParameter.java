/*
 * Renders one C++ template parameter declaration for a class, such as "int* N = 0", from the type,
 * type modifier, template binding and default value held by the base class. t_getGeneric reads the
 * type, modifier and binding lists in step. It calls t_prepare on the binding before asking it for
 * its angle-bracket details. t_getDefaultValue supplies the optional " = value" suffix, and the
 * add, remove and set methods only delegate to the base class.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 *Class for C/C++ template parameter (for class)
 */
public class CPlusPlusTemplateParameter extends TemplateTemplateParameter implements ICPlusPlusTemplateConstant {
	public CPlusPlusTemplateParameter(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	protected boolean addTemplateTypeBindInfo(TemplateTemplateTypeBindInfo object) {
		return super.addTemplateTypeBindInfo(object);
	}

	protected boolean addType(ITemplateClass_TemplateDataType type) {
		return super.addType(type);
	}

	protected boolean addTypeModifier(String typeModifier) {
		return super.addTypeModifier(typeModifier);
	}

	protected boolean removeTemplateTypeBindInfo(TemplateTemplateTypeBindInfo object) {
		return super.removeTemplateTypeBindInfo(object);
	}

	protected boolean removeType(ITemplateClass_TemplateDataType type) {
		return super.removeType(type);
	}

	protected boolean removeTypeModifier(String typeModifier) {
		return super.removeTypeModifier(typeModifier);
	}

	protected void setName(String name) {
		super.setName(name);
	}

	/**
	 * Returns an empty string when there is no default; otherwise it returns the default with its
	 * separator, e.g. default "0" gives " = 0".
	 */
	public String t_getDefaultValue() {
		String defaultValue = getDefaultValue();
		if (CollectionUtil.isEmpty(defaultValue))
			return "";
		return " = " + defaultValue;
	}

	public String t_getGeneric(boolean paramDefaultValue) {
		String result = "";
		int count = 0;

		// The three iterators are advanced together, so the modifier and binding lists need at
		// least as many entries as the type list or next() throws NoSuchElementException; only the
		// first entry of each is read.
		Iterator typeIter = typeIterator();
		Iterator typeModifierIter = typeModifierIterator();
		Iterator templateTypeBindInfoIter = templateTypeBindInfoIterator();
		if (typeIter.hasNext()) {
			ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) typeIter.next();
			String typeModifier = (String) typeModifierIter.next();
			CPlusPlusTemplateTypeBindInfo binddingType = (CPlusPlusTemplateTypeBindInfo) templateTypeBindInfoIter
					.next();
			if (type != null) {
				if (count != 0)
					result += ", ";
				if (type instanceof CPlusPlusClass) {
					CPlusPlusClass element = (CPlusPlusClass) type;
					result += element.t_getFullName();
				} else
					result += type.getName();
				// A binding appends its argument list right after the type name, e.g. "Foo" plus
				// "<int>" gives "Foo<int> N".
				if (binddingType != null) {
					binddingType.t_prepare();
					result += binddingType.t_getDetails();
				}
				if (!("".equals(typeModifier)) && !(CollectionUtil.isEmpty(typeModifier)))
					result += typeModifier + " ";
				else
					result += " ";
				count++;
			}
		}
		// With no usable type the configured default-attribute-type fills the type slot, so the
		// result is e.g. "int N" rather than a bare name.
		if (count == 0) {
			result += getFactory().getProperty().get("default-attribute-type") + " ";
		}
		result += getName();
		if (paramDefaultValue) {
			result += t_getDefaultValue();
		}
		return result;
	}
	
	public void t_prepare(){
		performForPrepare();
	}
}
