package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.Map;

/**
 * The converter of a .NET language: visibilities become the language's keywords, the model's
 * primitive type names the language's names, and an array type is written in the language's form.
 * Each language gives its tables.
 */
public abstract class DotNetModelConvertor extends CodeModelConverter {

	public DotNetModelConvertor(ConvertStructure convertStructure) {
		super(convertStructure);
	}

	/** The language's keyword for each UML visibility (public, protected, private, package). */
	protected abstract Map<String, String> getVisibilityKeywords();

	/** The language's name for each primitive type name of the model ("boolean", "String" ...). */
	protected abstract Map<String, String> getTypeNames();

	/** The array type of the element type. */
	public abstract String toArrayType(String elementType);

	/**
	 * A UML visibility becomes the language's keyword; one already converted, or empty, stays.
	 */
	public String convertVisibility(ITemplateObject template, String value, Map map) {
		String keyword = value == null ? null : getVisibilityKeywords().get(value.toLowerCase());
		return keyword == null ? value : keyword;
	}

	/** The language's name of a type named in the model; a name it does not list stays. */
	public String convertTypeName(String name) {
		String converted = name == null ? null : getTypeNames().get(name);
		return converted == null ? name : converted;
	}
}
