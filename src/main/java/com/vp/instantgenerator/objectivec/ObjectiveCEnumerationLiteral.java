package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Generate implementation of EnumerationLiteral for Objective C language.
 */
 
public class ObjectiveCEnumerationLiteral extends TemplateEnumerationLiteral {
	
	public ObjectiveCEnumerationLiteral(TemplateModelFactory factory, ModelElement ref) {
		super(factory, ref);
	}
	/**
	 * Return documentation of enumeration literal.
	 */
	public String t_getDocumentation() {
		String body = getDocumentation();
		if (CollectionUtil.isNull(body)) {
			return ""; 
		} else {
			return body + CollectionUtil.newLine(); 
		}
	}
	/**
	 * Return documentation of enumeration literal.
	 * @param prefix prefix of every line
	 */
	public String t_getDocumentation(String prefix) {
		String body = t_getDocumentation();
		if (CollectionUtil.isNull(body)) {
			return ""; 
		} else {
			String[] lines = CollectionUtil.splitLines(body);
			for (int i=0; i<lines.length; i++) {
				// The first line drops the original body; each line gets the prefix and the result
				// ends with a newline.
				body = ((i==0) ? "" : body + CollectionUtil.newLine()) + prefix + lines[i];
			}
			return body + CollectionUtil.newLine(); 
		}
	}
	/*
	 * Return initial value
	 */
	public String t_getInitialValue() {
		// Returns an empty string when there is no specification or it has no resolvable name;
		// otherwise returns " = name" for the enum declaration.
		String result = "";
		ITemplateObject specification = getSpecification();
		if (specification != null) {
			String originalName = ObjectiveCUtilities.getOriginalName(specification, getFactory().getProperty());
			if (!CollectionUtil.isNull(originalName)) {
				result = " = " + originalName;
			}
		}
		return result;
	}
	/**
	 * Start prepare job for model elements.
	 */
	public void t_prepare() {
		performForPrepare();
	}	
}
