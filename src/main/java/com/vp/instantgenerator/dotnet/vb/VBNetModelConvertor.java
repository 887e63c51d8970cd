package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;

import java.util.HashMap;
import java.util.Map;

/**
 * VB.NET's visibilities (Public, Friend ...), type names (Integer, Boolean, String ...) and
 * arrays (T()).
 */
public class VBNetModelConvertor extends DotNetModelConvertor {

	private static final Map<String, String> VISIBILITIES = new HashMap<String, String>();

	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		VISIBILITIES.put("public", "Public");
		VISIBILITIES.put("protected", "Protected");
		VISIBILITIES.put("private", "Private");
		VISIBILITIES.put("package", "Friend");
		String[] types = { "int", "Integer", "integer", "Integer", "long", "Long", "short", "Short", "byte", "Byte",
				"boolean", "Boolean", "bool", "Boolean", "double", "Double", "float", "Single", "char", "Char", "string", "String",
				"object", "Object", "decimal", "Decimal" };
		for (int i = 0; i < types.length; i += 2) {
			TYPES.put(types[i], types[i + 1]);
		}
	}

	public VBNetModelConvertor(ConvertStructure convertStructure) {
		super(convertStructure);
	}

	protected Map<String, String> getVisibilityKeywords() {
		return VISIBILITIES;
	}

	protected Map<String, String> getTypeNames() {
		return TYPES;
	}

	public String toArrayType(String elementType) {
		return elementType + "()";
	}
}
