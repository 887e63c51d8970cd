package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * What the accessor matching knows of an attribute: its accessor names (the first of each) and
 * whether its class is an interface.
 */
public interface CodeAttributeInfo extends CodeModelConverter.GetterSetterNameConverter {

	/**
	 * True when the attribute's owner is an interface.
	 */
	boolean isParentInterface();
}
