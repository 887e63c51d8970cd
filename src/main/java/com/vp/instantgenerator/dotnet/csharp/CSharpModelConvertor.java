/*
 * Gives the shared .NET converter C#'s tables: visibilities keep their names except package, which
 * becomes internal; model type names become C# aliases; arrays take the [] suffix.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;

/**
 * C#'s visibilities, type names (the keyword aliases: bool, string, int ...) and arrays (T[]).
 */
public class CSharpModelConvertor extends DotNetModelConvertor {

	public CSharpModelConvertor(ConvertStructure convertStructure) {
		// Type names match case exactly, so both spellings are listed.
		super(convertStructure, new String[] { "public", "public", "protected", "protected", "private", "private", "package", "internal" },
				new String[] { "boolean", "bool", "Boolean", "bool", "String", "string", "Object", "object", "integer", "int",
						"Integer", "int", "Int32", "int", "Int64", "long", "Double", "double", "Single", "float", "Decimal", "decimal",
						"Char", "char", "Byte", "byte" }, "[]");
	}
}
