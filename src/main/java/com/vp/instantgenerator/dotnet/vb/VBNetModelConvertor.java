/*
 * Gives the shared .NET converter VB.NET's tables: visibilities become capitalised keywords, with
 * package becoming Friend; model type names become VB.NET names; arrays take the () suffix.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;

/**
 * VB.NET's visibilities (Public, Friend ...), type names (Integer, Boolean, String ...) and
 * arrays (T()).
 */
public class VBNetModelConvertor extends DotNetModelConvertor {

	public VBNetModelConvertor(ConvertStructure convertStructure) {
		// Examples: float becomes Single and bool becomes Boolean, while an unlisted name such as
		// "Date" stays as it is.
		super(convertStructure, new String[] { "public", "Public", "protected", "Protected", "private", "Private", "package", "Friend" },
				new String[] { "int", "Integer", "integer", "Integer", "long", "Long", "short", "Short", "byte", "Byte",
						"boolean", "Boolean", "bool", "Boolean", "double", "Double", "float", "Single", "char", "Char", "string", "String",
						"object", "Object", "decimal", "Decimal" }, "()");
	}
}
