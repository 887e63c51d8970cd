/*
 * Renders one argument of a Java generic type binding as source text: an optional wildcard prefix,
 * then the bound type name and its own nested arguments. Each rendering method first reads the
 * factory properties "version" and "java-template". It returns an empty string unless the version
 * is 1 or 2 and the flag is true. t_getArguments hands off to the JavaTemplateTypeBindInfo stored
 * as arguments, and that class calls back here for each nested argument, so the two classes
 * recurse together to build nested generics.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import core.model.ModelElement;

public class JavaTemplateTypeBindDetails 
				extends TemplateTemplateTypeBindDetails
				implements IJavaTemplateConstant {

	public JavaTemplateTypeBindDetails(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	@Override
	protected void setArguments(TemplateTemplateTypeBindInfo arguments) {
		super.setArguments(arguments);
	}

	public String t_getArguments() {
		String code = "";

		//make sure bind project version and java-template flag
		byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 != version && 2 != version)
			return code;
		// Boolean.valueOf is true only for "true" in any case, so a missing flag turns generics
		// output off.
		boolean isSupportGenericType =  Boolean.valueOf((String)getFactory().getProperty().get("java-template"));
		if (!isSupportGenericType)
			return code;

		//arguments
		JavaTemplateTypeBindInfo arguments = (JavaTemplateTypeBindInfo) getArguments();
		if (null != arguments) {
			// Prepare runs before the name and details are read, so both see the prepared state.
			arguments.t_prepare();
			code += arguments.t_getBindedTypeName();
			code += arguments.t_getDetails();
		}

		return code;
	}

	/**
	 * Same as the overload above, but readyImportClass is passed down so class names are resolved
	 * against that class's imports.
	 */
	public String t_getArguments(JavaClass readyImportClass) {
		String code = "";

		//make sure bind project version and java-template flag
		byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 != version && 2 != version)
			return code;
		boolean isSupportGenericType =  Boolean.valueOf((String)getFactory().getProperty().get("java-template"));
		if (!isSupportGenericType)
			return code;

		//arguments
		JavaTemplateTypeBindInfo arguments = (JavaTemplateTypeBindInfo) getArguments();
		if (null != arguments) {
			arguments.t_prepare();
			code += arguments.t_getBindedTypeName(readyImportClass);
			code += arguments.t_getDetails(readyImportClass);
		}

		return code;
	}

	public String t_getWildcard() {
		String code = "";

		//make sure bind project version and java-template flag
		byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 != version && 2 != version)
			return code;
		boolean isSupportGenericType =  Boolean.valueOf((String)getFactory().getProperty().get("java-template"));
		if (!isSupportGenericType)
			return code;

		//wildcard
		switch (getWildcard()) {
		case 1:
			code = "?";
			break;
		case 2:
			code = "? extends ";
			break;
		case 3:
			code = "? super ";
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Public entry to performForPrepare, which JavaTemplateTypeBindInfo calls on each detail
	 * before reading its wildcard and arguments.
	 */
	public void t_prepare() {
		performForPrepare();
	}

}
