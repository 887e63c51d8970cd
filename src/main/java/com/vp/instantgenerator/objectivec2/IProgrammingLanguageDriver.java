package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

/**
 * A language's code synchroniser: it is told of each accessor generated, so its body can be kept
 * in step with the attribute.
 */
public interface IProgrammingLanguageDriver {

	/**
	 * Records the accessor operation (by id) of an attribute of the type (by id), with the text of
	 * the type's binding, the name of the accessor's source and the full name of the class.
	 */
	void registerAccessor(TemplateModelFactory factory, String operationId, String bindText, String typeId, String source,
			String ownerFullName);
}
