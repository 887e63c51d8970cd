package com.vp.instantgenerator.templatecodemodel.code;

/**
 * A code model object whose values may be given per language (Java, C#, C++ ...): the factory
 * hands it the order in which the languages are tried, then has it take its values in that order.
 */
public interface ICodeModel {

	/**
	 * Call before setValuesByLanguagesOrder; earlier languages in the array are tried first.
	 */
	void setLanguagesOrder(String[] languagesOrder);

	void setValuesByLanguagesOrder();

	String[] getLanguagesOrder();

	/** The language whose values were taken, or null. */
	String getValuesLanguage();
}
