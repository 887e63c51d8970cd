package com.vp.instantgenerator.cplusplus;

import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

/**
 * A type given as text ("std::vector"), which may also name the class it holds (an association's
 * collection of that class), so the class is included where the text type is used.
 */
public class CPlusPlusTextType extends TemplateTextType {

	/**
	 * Null when the text names no class.
	 */
	private ITemplateClass_TemplateDataType _type;

	public CPlusPlusTextType(TemplateModelFactory factory, String id, String name) {
		super(factory, id, name);
	}

	/** The class the text type holds, or null. */
	public ITemplateClass_TemplateDataType getType() {
		return _type;
	}

	public void setType(ITemplateClass_TemplateDataType type) {
		_type = type;
	}

	protected void cloneObjectInternal(ITemplateObject prepareCloneObjectResult, boolean cloneChild, Map cloningContext) {
		// After the base copy, the held class is carried over. The clone refers to the same class
		// object, so it is still included.
		super.cloneObjectInternal(prepareCloneObjectResult, cloneChild, cloningContext);
		((CPlusPlusTextType) prepareCloneObjectResult).setType(getType());
	}
}
