/*
 * Represents one enumeration value and overrides only the initial-value rendering, producing a C
 * initializer instead of the comment form its attribute base class emits.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Generate implementation of Enumeration value for Objective C language.
 */
 
public class ObjectiveCEnumValue extends ObjectiveCAttribute {
	
	public ObjectiveCEnumValue(TemplateModelFactory factory, ModelElement ref) {
		super(factory, ref);
	}
	/*
	 * Return initial value
	 */
	@Override
	public String t_getInitialValue() {
		// A missing value or empty text yields no initializer. Text "3" gives " = 3", and any
		// other template object contributes its name the same way.
		ITemplateObject initialValue = getInitialValue();
		if (CollectionUtil.isNull(initialValue)) {
			return "";
		} else {
			if (initialValue instanceof TemplateText) {
				TemplateText text = (TemplateText)initialValue;
				if (CollectionUtil.isNull(text.getName())) {
					return "";
				} else {
					return " = " + text.getName();
				}
			} else {
				return " = " + initialValue.getName();
			}
		}
	}

}
