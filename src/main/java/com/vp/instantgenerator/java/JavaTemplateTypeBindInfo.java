/*
 * Renders a type binding as Java source: the bound type's name, an angle-bracket list of its
 * arguments, then a type modifier. Each argument is a JavaTemplateTypeBindDetails from
 * detailsIterator. For each one, t_getDetails prepares it and appends its wildcard and its own
 * rendering, which calls back into this class for nested bindings, so a type such as Map<String,
 * List<Integer>> is built depth first. The details methods return empty unless the factory
 * "version" property is 1 or 2 and "java-template" is true. The overloads taking a JavaClass
 * resolve class names through JavaUtilities.getUsedImportClassname; the others use plain getName.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaTemplateTypeBindInfo 
				extends TemplateTemplateTypeBindInfo
				implements IJavaTemplateConstant {

	public JavaTemplateTypeBindInfo (TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	@Override
	protected boolean addDetails(TemplateTemplateTypeBindDetails details) {
		return super.addDetails(details);
	}

	@Override
	protected boolean removeDetails(TemplateTemplateTypeBindDetails details) {
		return super.removeDetails(details);
	}

	@Override
	protected void setBindedType(ITemplateClass_TemplateDataType bindedType) {
		super.setBindedType(bindedType);
	}

	public String t_getBindedTypeName() {
		//type name
		ITemplateClass_TemplateDataType bindedType = getBindedType();
		// With no bound type the name is empty, so the caller's output is only the details text.
		String typeName = (null != bindedType) ? bindedType.getName() : "";
		return typeName;
	}

	public String t_getBindedTypeName(JavaClass readyImportClass) {
		//type name
		ITemplateClass_TemplateDataType bindedType = getBindedType();
		String typeName = "";
		if (null != bindedType) {
			// Only JavaClass bound types go through import-aware naming; any other data type keeps
			// its plain name.
			if (bindedType instanceof JavaClass) {
				typeName = JavaUtilities.getUsedImportClassname(readyImportClass, (JavaClass) bindedType);
			}
			else {
				typeName = bindedType.getName();
			}
		}
		return typeName;
	}

	public String t_getDetails() {
		String code = "";

		//make sure bind project version and java-template flag
		byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 != version && 2 != version)
			return code;
		boolean isSupportGenericType =  Boolean.valueOf((String)getFactory().getProperty().get("java-template"));
		if (!isSupportGenericType)
			return code;

		//arguments
		int index = 0;
		JavaTemplateTypeBindDetails bindDetail;
		// Every element must be a JavaTemplateTypeBindDetails or the cast throws
		// ClassCastException.
		for (Iterator iterator = detailsIterator (); iterator.hasNext();) {
			bindDetail = (JavaTemplateTypeBindDetails) iterator.next();

			//prefix
			if (index == 0)
				code += "<";
			else if (index > 0)
				code += ", ";

			//type name
			bindDetail.t_prepare();
			code += bindDetail.t_getWildcard();
			code += bindDetail.t_getArguments();

			// With details "String" and "Integer" the loop builds "<String" then "<String,
			// Integer", and the closing ">" is added after it; with no details no brackets appear
			// at all.
			index++;
		}

		//have postfix
		if (index > 0)
			code += ">";

		//type modifier, empty if not set
		String propModifier = getTypeModifier(); 
		// Values that CollectionUtil.isEmpty reports as empty become "", and the modifier always
		// goes after the closing bracket, e.g. "<String>" plus modifier M gives "<String>M".
		if ("".equals(propModifier) || CollectionUtil.isEmpty((Object) propModifier))
			propModifier = "";
		code += propModifier;

		return code;
	}

	/**
	 * Same as t_getDetails() but passes readyImportClass to every argument, so nested class names
	 * use the same import context.
	 */
	public String t_getDetails(JavaClass readyImportClass) {
		String code = "";

		//make sure bind project version and java-template flag
		byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 != version && 2 != version)
			return code;
		boolean isSupportGenericType =  Boolean.valueOf((String)getFactory().getProperty().get("java-template"));
		if (!isSupportGenericType)
			return code;

		//arguments
		int index = 0;
		JavaTemplateTypeBindDetails bindDetail;
		for (Iterator iterator = detailsIterator (); iterator.hasNext();) {
			bindDetail = (JavaTemplateTypeBindDetails) iterator.next();

			//prefix
			if (index == 0)
				code += "<";
			else if (index > 0)
				code += ", ";

			//type name
			bindDetail.t_prepare();
			code += bindDetail.t_getWildcard();
			code += bindDetail.t_getArguments(readyImportClass);

			index++;
		}

		//have postfix
		if (index > 0)
			code += ">";

		//type modifier, empty if not set
		String propModifier = getTypeModifier(); 
		if ("".equals(propModifier) || CollectionUtil.isEmpty((Object) propModifier))
			propModifier = "";
		code += propModifier;

		return code;
	}

	/**
	 * Must run before the name and details are read; JavaTemplateTypeBindDetails.t_getArguments
	 * calls it first.
	 */
	public void t_prepare() {
		performForPrepare();
	}

}
