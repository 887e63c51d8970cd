package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;

import core.model.ModelElement;

/**
 * Realization link whose source name and template arguments are rendered for C++ output.
 */
public class CPlusPlusRealization extends TemplateRealization implements ICPlusPlusTemplateConstant {
	public CPlusPlusRealization(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	/**
	 * Get name of the from element, using the full name if it is a C++ class.
	 */
	public String t_getFromElementName() {
		ITemplateObject fromElement = getFromElement();
		if (fromElement instanceof CPlusPlusClass) {
			// For a C++ class the full name is used, so the realized class is written with its
			// enclosing qualification.
			return ((CPlusPlusClass)fromElement).t_getFullName();
		} else if (fromElement != null) {
			return fromElement.getName();
		}

		return "";
	}
	
	/**
	 * In case realized class is a template (using <T> in case T is a parameter of template class), generate the generic string include detail.
	 */
	public String t_getGeneric() {
		Boolean cPlusPlusTemplate = new Boolean((String)getFactory().getProperty().get("c-plus-plus-template"));
		if (!cPlusPlusTemplate.booleanValue()) return "";
		CPlusPlusTemplateTypeBindInfo tmp = (CPlusPlusTemplateTypeBindInfo)getTemplateTypeBindInfo();
		if (tmp != null) {
			// Only the template details are written here, not the bound type name, unlike the
			// parameter's generic string.
			return tmp.t_getDetails();
		} else {
			return "";
		}
	}

	public void t_prepare() {
		performForPrepare();
	}
}
