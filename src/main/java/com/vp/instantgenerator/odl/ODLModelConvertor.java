package com.vp.instantgenerator.odl;

import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * ODL converter: names become ODL identifiers (letters, digits and underscores, starting with a
 * letter).
 */
public class ODLModelConvertor extends CodeModelConverter {

	public ODLModelConvertor(ConvertStructure convertStructure) {
		super(convertStructure);
	}

	public String convertName(ITemplateObject template, String name, Map map) {
		// The base conversion runs first; null or empty results come back unchanged.
		name = super.convertName(template, name, map);
		if (name == null || name.length() == 0) {
			return name;
		}
		// "unit price" becomes "unit_price", "2nd" becomes "_2nd".
		name = name.replaceAll("[^A-Za-z0-9_]", "_");
		// A name that now starts with a digit or underscore gets "_" in front, so "2nd" becomes
		// "_2nd" and "_id" becomes "__id".
		return Character.isLetter(name.charAt(0)) ? name : "_" + name;
	}
}
