/*
 * Static helpers for Java source text: repeated indentation, Javadoc blocks around a description,
 * and a variable name derived from a type name.
 */
package com.vp.instantgenerator.rest.java;

import core.util.CollectionUtil;

public class RestJavaUtilities {
	/**
	 * Concatenates the unit level times; a level of 0 or below gives an empty string.
	 */
	public static String getIndentation(String indentationUnit, int level) {
		String result = "";
		for (int i = 0; i < level; i++) {
			result += indentationUnit;
		}
		
		return result;
	}
	
	public static String getDocumentation(String indentation, String documentation) {
		String description = documentation;
		if (CollectionUtil.isEmpty((Object) description)) {
			return "";
		}
		else {
			StringBuilder result = new StringBuilder();
			result.append(indentation).append("/**").append(CollectionUtil.lineSeparator());
			for (String line : CollectionUtil.toLines(description)) {
				result.append(indentation).append(" * ").append(line).append(CollectionUtil.lineSeparator());
			}
			result.append(indentation).append(" */").append(CollectionUtil.lineSeparator());
			return result.toString();
		}
	}
	
	/**
	 * Drops any package prefix, pluralizes array types and lowercases the first letter, e.g.
	 * a.b.Order[] gives Order, then Orders, then orders. A name that already starts lowercase gets
	 * an l prefix, so int gives lint.
	 */
	public static String getVariable(String type) {
		if (type == null) {
			return null;
		}
		
		String variableName = type;
		int index = variableName.lastIndexOf('.');
		if (index >= 0) {
			variableName = variableName.substring(index + 1);
		}
		if (variableName.endsWith("[]")) {
			variableName = convertToPlurals(variableName.substring(0, variableName.length() - 2));
		}
		if (Character.isUpperCase(variableName.charAt(0))) {
			return Character.toLowerCase(variableName.charAt(0)) + variableName.substring(1);
		}
		else {
			return "l" + variableName;
		}
	}
	
	/**
	 * Checks endings case-insensitively but keeps the word's own case, e.g. Box gives Boxes,
	 * Category gives Categories, Item gives Items.
	 */
	private static String convertToPlurals(String word) {
		String lower = word.toLowerCase();
		if (lower.endsWith("s") || lower.endsWith("sh") || lower.endsWith("z") || lower.endsWith("x") || lower.endsWith("ch")) {
			return word + "es";
		}
		else if (lower.endsWith("y")) {
			return word.substring(0, word.length() - 1) + "ies";
		}
		else {
			return word + "s";
		}
	}
}
