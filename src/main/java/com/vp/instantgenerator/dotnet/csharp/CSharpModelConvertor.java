package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;

import java.util.HashMap;
import java.util.Map;

/**
 * C#'s visibilities, type names (the keyword aliases: bool, string, int ...) and arrays (T[]).
 */
public class CSharpModelConvertor extends DotNetModelConvertor {

	private static final Map<String, String> VISIBILITIES = new HashMap<String, String>();

	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		VISIBILITIES.put("public", "public");
		VISIBILITIES.put("protected", "protected");
		VISIBILITIES.put("private", "private");
		VISIBILITIES.put("package", "internal");
		String[] types = { "boolean", "bool", "Boolean", "bool", "String", "string", "Object", "object", "integer", "int",
				"Integer", "int", "Int32", "int", "Int64", "long", "Double", "double", "Single", "float", "Decimal", "decimal",
				"Char", "char", "Byte", "byte" };
		for (int i = 0; i < types.length; i += 2) {
			TYPES.put(types[i], types[i + 1]);
		}
	}

	public CSharpModelConvertor(ConvertStructure convertStructure) {
		super(convertStructure);
	}

	protected Map<String, String> getVisibilityKeywords() {
		return VISIBILITIES;
	}

	protected Map<String, String> getTypeNames() {
		return TYPES;
	}

	public String toArrayType(String elementType) {
		return elementType + "[]";
	}
}
