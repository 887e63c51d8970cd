/*
 * Escapes VB.NET identifiers that clash with reserved words by wrapping them in square brackets,
 * through one shared instance with no state. The keyword set is stored in lower case and each
 * identifier is lowercased before lookup, so matching ignores case while the output keeps the
 * identifier's own spelling.
 */
package com.vp.instantgenerator.dotnet.vb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes VB.NET identifiers: one that is a keyword is escaped in brackets ("Error" gives
 * "[Error]"); keywords are matched ignoring case, as VB.NET does.
 */
public class VBNetCodeFormatter {

	/**
	 * The class holds no state of its own, so this one instance serves every caller.
	 */
	private static final VBNetCodeFormatter INSTANCE = new VBNetCodeFormatter();

	/**
	 * Every entry must be lower case: lookup lowercases the identifier, so an entry with a capital
	 * letter would never match.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("addhandler", "addressof", "alias", "and",
			"andalso", "as", "boolean", "byref", "byte", "byval", "call", "case", "catch", "cbool", "cbyte", "cchar", "cdate",
			"cdbl", "cdec", "char", "cint", "class", "clng", "cobj", "const", "continue", "csbyte", "cshort", "csng", "cstr",
			"ctype", "cuint", "culng", "cushort", "date", "decimal", "declare", "default", "delegate", "dim", "directcast", "do",
			"double", "each", "else", "elseif", "end", "endif", "enum", "erase", "error", "event", "exit", "false", "finally",
			"for", "friend", "function", "get", "gettype", "getxmlnamespace", "global", "gosub", "goto", "handles", "if",
			"implements", "imports", "in", "inherits", "integer", "interface", "is", "isnot", "let", "lib", "like", "long",
			"loop", "me", "mod", "module", "mustinherit", "mustoverride", "mybase", "myclass", "namespace", "narrowing", "new",
			"next", "not", "nothing", "notinheritable", "notoverridable", "object", "of", "on", "operator", "option",
			"optional", "or", "orelse", "overloads", "overridable", "overrides", "paramarray", "partial", "private", "property",
			"protected", "public", "raiseevent", "readonly", "redim", "rem", "removehandler", "resume", "return", "sbyte",
			"select", "set", "shadows", "shared", "short", "single", "static", "step", "stop", "string", "structure", "sub",
			"synclock", "then", "throw", "to", "true", "try", "trycast", "typeof", "uinteger", "ulong", "ushort", "using",
			"variant", "wend", "when", "while", "widening", "with", "withevents", "writeonly", "xor"));

	public static VBNetCodeFormatter instance() {
		return INSTANCE;
	}

	/**
	 * "Error" lowercases to "error", which is listed, giving "[Error]"; "Price" gives "price",
	 * which is not listed, so "Price" is returned as it is. A null identifier throws
	 * NullPointerException.
	 */
	public String quoteIdentifier(String identifier) {
		return KEYWORDS.contains(identifier.toLowerCase()) ? "[" + identifier + "]" : identifier;
	}
}
