package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The converter of a .NET language: visibilities become the language's keywords, the model's
 * primitive type names the language's names, and an array type is written in the language's form.
 * Each language gives its tables.
 */
public abstract class DotNetModelConvertor extends CodeModelConverter {

	private final Map<String, String> _visibilities = new HashMap<String, String>();

	private final Map<String, String> _types = new HashMap<String, String>();

	private final String _arraySuffix;

	/**
	 * @param visibilities pairs of a UML visibility (public, protected, private, package) and the language's keyword
	 * @param types pairs of a type name of the model ("boolean", "String" ...) and the language's name
	 * @param arraySuffix what makes a type an array of it ("[]")
	 */
	protected DotNetModelConvertor(ConvertStructure convertStructure, String[] visibilities, String[] types, String arraySuffix) {
		super(convertStructure);
		// The arrays are read as key, value pairs, so an odd last element has no partner and is
		// skipped. A key given twice keeps its later value.
		for (int i = 0; i + 1 < visibilities.length; i += 2) {
			_visibilities.put(visibilities[i], visibilities[i + 1]);
		}
		for (int i = 0; i + 1 < types.length; i += 2) {
			_types.put(types[i], types[i + 1]);
		}
		_arraySuffix = arraySuffix;
	}

	/** The array type of the element type. */
	public String toArrayType(String elementType) {
		// The suffix is appended as it is: "int" gives "int[]" in C# and "int()" in VB.NET.
		return elementType + _arraySuffix;
	}

	/**
	 * A UML visibility becomes the language's keyword; one already converted, or empty, stays.
	 */
	public String convertVisibility(ITemplateObject template, String value, Map map) {
		// The value is looked up lower-cased, so "Public" matches "public". A null value stays
		// null, and a keyword already converted (C#'s "internal", VB.NET's "Friend") is no key and
		// is returned unchanged.
		String keyword = value == null ? null : _visibilities.get(value.toLowerCase());
		return keyword == null ? value : keyword;
	}

	/** The language's name of a type named in the model; a name it does not list stays. */
	public String convertTypeName(String name) {
		// Unlike visibilities, type names are matched with case: "string" and "String" are
		// different keys.
		String converted = name == null ? null : _types.get(name);
		return converted == null ? name : converted;
	}
}
