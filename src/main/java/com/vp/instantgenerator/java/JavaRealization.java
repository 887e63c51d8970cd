/*
 * Supplies template text for a realization: the name of its source element and, when generics are
 * enabled, the detail text of its type binding. Each method also has a form that takes the class
 * being generated, so that names are rendered as that class refers to them.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;

import core.model.ModelElement;

public class JavaRealization extends TemplateRealization implements IJavaTemplateConstant {

	public JavaRealization(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	public String t_getFromElementName() {
		ITemplateObject fromElement__ = getFromElement();
		if (fromElement__ != null) {
			return fromElement__.getName();
		}

		return "";

	}

	/**
	 * Only a JavaClass source is rendered relative to clazz. Any other element falls back to its
	 * plain name, and a missing source gives empty text.
	 */
	public String t_getFromElementName(JavaClass clazz) {
		ITemplateObject fromElement__ = getFromElement();
		if (fromElement__ instanceof JavaClass) {
			return JavaUtilities.getUsedImportClassname(clazz, (JavaClass) fromElement__);
		} else if (fromElement__ != null) {
			return fromElement__.getName();
		}

		return "";

	}

	/**
	 * Returns only the binding details, not the bound type name. It does so only for "version" 1
	 * or 2 with "java-template" true, and prepares the bind info before reading it.
	 */
	public String t_getGeneric() {
		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if ((1 == version__ || 2 == version__)
				&& Boolean
						.valueOf(
								(String) getFactory().getProperty().get(
										"java-template")).booleanValue()) {

			JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();

			if (info != null) {
				info.t_prepare();

				return info.t_getDetails();
			}
		}

		return "";
	}

	/**
	 * Same gate as t_getGeneric(), but the details are rendered relative to the given class.
	 */
	public String t_getGeneric(JavaClass clazz) {
		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if ((1 == version__ || 2 == version__)
				&& Boolean
						.valueOf(
								(String) getFactory().getProperty().get(
										"java-template")).booleanValue()) {

			JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();

			if (info != null) {
				info.t_prepare();

				return info.t_getDetails(clazz);
			}
		}

		return "";
	}

	public void t_prepare() {
		this.performForPrepare();
	}

}
