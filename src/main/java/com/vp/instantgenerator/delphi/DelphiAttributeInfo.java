package com.vp.instantgenerator.delphi;

import java.util.Collection;

import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * The accessor names of a Delphi attribute that an existing operation of its class may already
 * have: the first candidate of each (the prefixed name the attribute itself would give).
 */
public class DelphiAttributeInfo implements CodeModelConverter.GetterSetterNameConverter {

	public String getSetterName(CodeAttribute attribute, Collection alternateNames) {
		return (String) alternateNames.iterator().next();
	}

	public String getGetterName(CodeAttribute attribute, Collection alternateNames) {
		return (String) alternateNames.iterator().next();
	}
}
