package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class CPlusPlusEnumerationLiteral extends TemplateEnumerationLiteral{

	public CPlusPlusEnumerationLiteral(TemplateModelFactory p_modelFactory, ModelElement p_literal) {
		super(p_modelFactory, p_literal);
	}
	
	/**
	 * Return the documentation of this literal.
	 * @return the documentation.
	 */
	public String t_getDocumentation() {
		String l_documentation = getDocumentation();
		// Non-empty documentation always ends with a line separator, and empty documentation gives
		// "".
		return CollectionUtil.isEmpty(l_documentation) ? "" : l_documentation + CollectionUtil.lineSeparator();
	}

	/**
	 * Return the documentation indented by the given indentation.
	 * @param p_indentation the indentation String.
	 * @return the documentation indented by the given indentation.
	 */
	public String t_getDocumentation(String p_indentation) {
		String l_documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(l_documentation)) {
			return "";
		} else {
			// Each line is prefixed with the indentation and the lines are rejoined with
			// separators. Two lines "a" and "b" with indentation "  " become "  a", a separator, "
			// b", and a final separator.
			String[] l_lines = CollectionUtil.splitLines(l_documentation);

			for (int i = 0; i < l_lines.length; i++) {
				String l_suffix = (i == 0) ? "" : l_documentation + CollectionUtil.lineSeparator();
				l_documentation = l_suffix + p_indentation + l_lines[i];
			}
			return l_documentation + CollectionUtil.lineSeparator();
		}
	}
	
	public String t_getInitialValue() {
		String l_initialValue = "";

		// No specification, or one whose name is empty, gives no initializer at all rather than "
		// = ".
		ITemplateObject l_initValue = getSpecification();
		if (l_initValue != null) {
			String l_value = CPlusPlusUtilities.getOriginalName(l_initValue, getFactory().getProperty());
			if (!CollectionUtil.isEmpty(l_value)) {
				l_initialValue = " = " + l_value;
			}
		}
		return l_initialValue;
	}
	
	
	
	/**
	 * Return the simple name of this literal.
	 * @return the simple name of this literal.
	 */
	public String t_getSimpleName() {
		return getName();
	}
	
	/**
	 * Prepare this literal for generation.
	 */
	public void t_prepare() {
		performForPrepare();
	}	
	
}
