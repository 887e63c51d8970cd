package com.vp.instantgenerator.cplusplus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import core.util.CollectionUtil;

/**
 * Name and type helpers of the C++ generator, for its classes and its templates ($utilities).
 */
public class CPlusPlusUtilities extends TemplateUtilities {

	/**
	 * C++ keywords and alternative operator tokens, matched case-sensitively.
	 */
	private static final Set<String> RESERVED_WORDS = new HashSet<String>(Arrays.asList("alignas", "alignof", "and",
			"and_eq", "asm", "auto", "bitand", "bitor", "bool", "break", "case", "catch", "char", "char16_t", "char32_t",
			"class", "compl", "const", "constexpr", "const_cast", "continue", "decltype", "default", "delete", "do",
			"double", "dynamic_cast", "else", "enum", "explicit", "export", "extern", "false", "float", "for", "friend",
			"goto", "if", "inline", "int", "long", "mutable", "namespace", "new", "noexcept", "not", "not_eq", "nullptr",
			"operator", "or", "or_eq", "private", "protected", "public", "register", "reinterpret_cast", "return",
			"short", "signed", "sizeof", "static", "static_assert", "static_cast", "struct", "switch", "template",
			"this", "thread_local", "throw", "true", "try", "typedef", "typeid", "typename", "union", "unsigned",
			"using", "virtual", "void", "volatile", "wchar_t", "while", "xor", "xor_eq"));

	public static boolean isReservedWord(String name) {
		// null is never reserved.
		return name != null && RESERVED_WORDS.contains(name);
	}

	/** A dotted name as C++ qualifies it: "a.b.C" gives "a::b::C". */
	public static String convertPackage(String name) {
		return name == null ? null : name.replace(".", "::");
	}

	/** The name an attribute is compared by: without the attribute prefix, first letter in lower case. */
	public static String getAttributeCheckName(String name, Map property) {
		// The prefix comes from the "attribute-prefix" entry. A null map gives no prefix.
		String prefix = property == null ? null : (String) property.get("attribute-prefix");
		return firstLower(removePrefix(name, prefix));
	}

	/**
	 * Adds the type (and the class a text type holds) and every type its bind info binds, at any
	 * depth, that is an instance of the given type.
	 */
	public static List getTypes(List list, ITemplateClass_TemplateDataType type, TemplateTemplateTypeBindInfo bindInfo, Class clazz) {
		// The held class is added before the text type itself.
		if (type instanceof CPlusPlusTextType) {
			list = CollectionUtil.addToList(list, ((CPlusPlusTextType) type).getType(), clazz);
		}
		list = CollectionUtil.addToList(list, type, clazz);
		if (bindInfo != null) {
			// The bound type is walked with no bind info of its own; its arguments come through
			// the details below.
			list = getTypes(list, bindInfo.getBindedType(), null, clazz);
			for (int i = 0; i < bindInfo.detailsCount(); i++) {
				// Each detail's arguments recurse with no type of their own, so nested bindings
				// such as map<string, vector<Item>> are reached at any depth.
				list = getTypes(list, null, bindInfo.detailsAt(i).getArguments(), clazz);
			}
		}
		return list;
	}

	/**
	 * The type a type parameter of the declaring class (parent) stands for in the class that
	 * inherits the member (recipient), with its modifier; null when the type is no type parameter
	 * of the parent or the recipient binds nothing, so the type stays as it is.
	 */
	public static GenericTypeInfo getGenericTypeInfo(TemplateClass parent, CPlusPlusClass recipient,
			ITemplateClass_TemplateDataType type, TemplateTemplateTypeBindInfo bindInfo) {
		// Matched by name only. A null type gives null, so the type stays as it is.
		return type == null ? null : getBoundTypeInfo(parent, recipient, type.getName());
	}

	/** The same for a type parameter of an operation, found by its name among the parent's. */
	public static GenericTypeInfo getGenericTypeInfo(TemplateClass parent, CPlusPlusClass recipient, ITemplateObject templateParameter) {
		return templateParameter == null ? null : getBoundTypeInfo(parent, recipient, templateParameter.getName());
	}

	/** The bind info as the recipient sees it: the bound argument's when it names a parent's type parameter. */
	public static CPlusPlusTemplateTypeBindInfo getGenericTemplateTypeBindInfo(TemplateClass parent, CPlusPlusClass recipient,
			CPlusPlusTemplateTypeBindInfo bindInfo) {
		TemplateTemplateTypeBindInfo bound = bindInfo == null || bindInfo.getBindedType() == null ? null
				: getBoundArgument(parent, recipient, bindInfo.getBindedType().getName());
		// When the bound argument is missing or not a C++ bind info, the given bind info is kept.
		return bound instanceof CPlusPlusTemplateTypeBindInfo ? (CPlusPlusTemplateTypeBindInfo) bound : bindInfo;
	}
}
