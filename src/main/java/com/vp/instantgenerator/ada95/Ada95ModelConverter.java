/*
 * Turns a model name into an Ada identifier after the base conversion. Runs of other characters
 * become one underscore and underscores at either end are dropped. A name that does not start with
 * a letter gets an "A" prefix, and a reserved word takes a "_Value" suffix.
 */
package com.vp.instantgenerator.ada95;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * Ada 95 converter: names become Ada identifiers (letters, digits and single underscores, starting
 * with a letter, no reserved word).
 */
public class Ada95ModelConverter extends CodeModelConverter
{
	/**
	 * Every entry is lower case and the lookup lower-cases the identifier, so "End" counts as
	 * reserved too.
	 */
	private static final Set RESERVED_WORDS = new HashSet(Arrays.asList(new String[] {
			"abort", "abs", "abstract", "accept", "access", "aliased", "all", "and", "array", "at", "begin", "body",
			"case", "constant", "declare", "delay", "delta", "digits", "do", "else", "elsif", "end", "entry",
			"exception", "exit", "for", "function", "generic", "goto", "if", "in", "is", "limited", "loop", "mod",
			"new", "not", "null", "of", "or", "others", "out", "package", "pragma", "private", "procedure",
			"protected", "raise", "range", "record", "rem", "renames", "requeue", "return", "reverse", "select",
			"separate", "subtype", "tagged", "task", "terminate", "then", "type", "until", "use", "when", "while",
			"with", "xor" }));

	public Ada95ModelConverter(ConvertStructure convertStructure)
	{
		super(convertStructure);
	}

	@Override
	public String convertName(ITemplateObject template, String name, Map map)
	{
		// Null or empty is returned just as the base gave it.
		name = super.convertName(template, name, map);
		if (name == null || name.length() == 0)
		{
			return name;
		}
		// "unit price" and "price$" become "unit_price" and "price", "2nd" becomes "A_2nd".
		String identifier = name.replaceAll("[^A-Za-z0-9_]+", "_").replaceAll("_+", "_").replaceAll("^_|_$", "");
		if (identifier.length() == 0 || !Character.isLetter(identifier.charAt(0)))
		{
			// A name made only of other characters, such as "$$", strips to empty and becomes "A".
			identifier = identifier.length() == 0 ? "A" : "A_" + identifier;
		}
		if (RESERVED_WORDS.contains(identifier.toLowerCase()))
		{
			// The original case is kept, so "End" gives "End_Value", which no longer matches any
			// entry.
			identifier = identifier + "_Value";
		}
		return identifier;
	}
}
