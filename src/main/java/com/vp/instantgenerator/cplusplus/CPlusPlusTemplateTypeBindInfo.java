/*
 * Builds the text of a bound template type, such as "Map<Key, std::vector<int> >".
 * t_getBindedTypeName gives the type's name, qualified when the type is a CPlusPlusClass.
 * t_getDetails wraps the rendered arguments of each details entry in angle brackets, and nested
 * bindings recurse through CPlusPlusTemplateTypeBindDetails.t_getArguments back into this class.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 *Class for C/C++ template type binding information
 */
public class CPlusPlusTemplateTypeBindInfo extends TemplateTemplateTypeBindInfo implements ICPlusPlusTemplateConstant{
	public CPlusPlusTemplateTypeBindInfo(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	protected boolean addDetails(TemplateTemplateTypeBindDetails object) {
		return super.addDetails(object);
	}

	protected boolean removeDetails(TemplateTemplateTypeBindDetails object) {
		return super.removeDetails(object);
	}

	protected void setBindedType(ITemplateClass_TemplateDataType type) {
		super.setBindedType(type);
	}

	public String t_getBindedTypeName() {
		String result = "";
		ITemplateClass_TemplateDataType type = getBindedType();
		if (type != null) {
			if (type instanceof CPlusPlusClass) {
				CPlusPlusClass cppc = (CPlusPlusClass) type;
				result = cppc.t_getFullName();
			} else {
				result = type.getName();
			}
		}
		return result;
	}

	/**
	 * Joins the arguments as "<a, b>" and returns an empty string when there are no details.
	 */
	public String t_getDetails() {
		String result = "";
		int count = 0;
		Iterator iter = detailsIterator();
		while (iter.hasNext()) {
			CPlusPlusTemplateTypeBindDetails element = (CPlusPlusTemplateTypeBindDetails) iter.next();

			if (count == 0)
				result += "<";
			else if (count > 0)
				result += ", ";
			result += element.t_getArguments();
			count++;
		}
		if (count > 0) {
			// A space before the closing bracket keeps a nested list from ending in ">>", which
			// older C++ compilers read as a shift operator, e.g. "<std::vector<int> >".
			if(result.endsWith(">")){
				result +=" ";
			}
			result += ">";
		}
		return result;
	}

	/**
	 * Turns a modifier that CollectionUtil.isEmpty reports as empty into the empty string.
	 */
	public String t_getTypeModifier() {
		String modifier = getTypeModifier();
		if ("".equals(modifier) || CollectionUtil.isEmpty(modifier))
			modifier = "";
		return modifier;
	}
	
	public void t_prepare(){
		performForPrepare();
	}
}
