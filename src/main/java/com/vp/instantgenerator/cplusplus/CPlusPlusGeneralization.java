package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

/**
 * The C++ representation of a UML generalization.
 */
public class CPlusPlusGeneralization extends TemplateGeneralization implements
		ICPlusPlusTemplateConstant {

	/**
	 * Constructs a CPlusPlusGeneralization object.
	 * @param p_ownerFactory the TemplateModelFactory object.
	 * @param p_obj the UMLGeneralization model object.
	 */
	public CPlusPlusGeneralization(TemplateModelFactory p_ownerFactory,
			ModelElement p_obj) {
		super(p_ownerFactory, p_obj);
	}

	/**
	 * Get the name of base class.
	 * 
	 * @return the name of base class.
	 */
	public String t_getFromElementName() {
		ITemplateObject fromElement = getFromElement();
		// A CPlusPlusClass base uses its full name; any other element uses its plain name. A
		// missing element gives "".
		if (fromElement instanceof CPlusPlusClass) {
			return ((CPlusPlusClass) fromElement).t_getFullName();
		} else if (fromElement != null) {
			return fromElement.getName();
		}
		return "";
	}

	/**
	 * Get C++ Generic details
	 * 
	 * @return Generic details
	 */
	public String t_getGeneric() {
		String l_isGenerateFullyClassifierNPackageName = (String) getFactory().getProperty().get("c-plus-plus-template");
		// A missing property gives a null string, which is treated as false and so produces an
		// empty generic part.
		boolean isFullyClassifierNPackageName = (new Boolean(l_isGenerateFullyClassifierNPackageName)).booleanValue();
		if (!isFullyClassifierNPackageName) {
			return "";
		}

		CPlusPlusTemplateTypeBindInfo l_templateTypeBindInfo = (CPlusPlusTemplateTypeBindInfo) getTemplateTypeBindInfo();
		if (l_templateTypeBindInfo != null) {
			return l_templateTypeBindInfo.t_getDetails();
		}

		return "";
	}

	/**
	 * Parse the generalization.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
