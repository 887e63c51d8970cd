package com.vp.instantgenerator.java;

import java.util.ArrayList;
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
 * Name and type helpers of the Java generator, for its classes and its templates ($utilities).
 */
public class JavaUtilities extends TemplateUtilities {

	/**
	 * Keywords plus the literals true, false and null, matched with case as Java does: "Class" and
	 * "Int" are not reserved.
	 */
	private static final Set<String> RESERVED_WORDS = new HashSet<String>(Arrays.asList("abstract", "assert", "boolean",
			"break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else",
			"enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof",
			"int", "interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short",
			"static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try",
			"void", "volatile", "while", "true", "false", "null"));

	/**
	 * Simple names only; a name qualified with "java.lang." counts through isBasicType instead.
	 */
	private static final Set<String> BASIC_TYPES = new HashSet<String>(Arrays.asList("boolean", "byte", "char", "short",
			"int", "long", "float", "double", "void", "Boolean", "Byte", "Character", "Short", "Integer", "Long", "Float",
			"Double", "Void", "String", "Object", "Number", "Class"));

	/** The value of an initializer: " = new ArrayList()" gives "new ArrayList()". */
	public static String getSimpleInitialValue(String initializer) {
		if (initializer == null) {
			return null;
		}
		// Trimmed before and after the "=": "  =  5 " gives "5". An initializer without "=" is
		// returned trimmed.
		String value = initializer.trim();
		return value.startsWith("=") ? value.substring(1).trim() : value;
	}

	/** The name an attribute is compared by: without the attribute prefix, first letter in lower case. */
	public static String getAttributeCheckName(String name, Map property) {
		String prefix = property == null ? null : (String) property.get("attribute-prefix");
		return firstLower(removePrefix(name, prefix));
	}

	/** The class names in a type: "java.util.Map<String, a.Item>[]" gives java.util.Map, String, a.Item. */
	public static String[] getClassNames(String typeName) {
		List<String> names = new ArrayList<String>();
		if (typeName != null) {
			// Splits on every run of characters other than letters, digits, '_', '.' and '$'. A
			// leading separator gives an empty first part, so "? extends a.B" gives only a.B;
			// "int[]" gives int.
			for (String part : typeName.split("[^\\w.$]+")) {
				if (part.length() > 0 && !"extends".equals(part) && !"super".equals(part)) {
					names.add(part);
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** "a.b.C" gives "C". */
	public static String getSimpleClassName(String className) {
		// Without a '.', lastIndexOf gives -1 and the whole name is returned.
		return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
	}

	/** "a.b.C" gives "a.b"; a name without package gives "". */
	public static String getSimpleClassPackage(String className) {
		int index = className == null ? -1 : className.lastIndexOf('.');
		return index < 0 ? "" : className.substring(0, index);
	}

	/** The name of the type as written in the class: simple in the same package, else qualified. */
	public static String getUsedImportClassname(JavaClass javaClass, Object type) {
		if (type instanceof JavaClass) {
			JavaClass used = (JavaClass) type;
			// Each class is prepared before its package is read, the used class here and the using
			// class below.
			used.t_prepare();
			String usedPackage = used.t_getFullPackage();
			// With no using class, or a used class in no package, the simple name is written.
			if (javaClass == null || CollectionUtil.isEmpty(usedPackage)) {
				return used.getName();
			}
			javaClass.t_prepare();
			// Only the same package gives the simple name; any other package gives the full name.
			return CollectionUtil.same(usedPackage, javaClass.t_getFullPackage()) ? used.getName() : used.t_getFullName();
		}
		// Any other type gives a template object's name, else its toString; null stays null.
		return type instanceof ITemplateObject ? ((ITemplateObject) type).getName() : type == null ? null : type.toString();
	}

	public static boolean isReservedWord(String name) {
		// Matched with case and untrimmed: " int" is not reserved.
		return name != null && RESERVED_WORDS.contains(name);
	}

	/** A primitive, its wrapper or one of java.lang's common types. */
	public static boolean isBasicType(String name) {
		// Any name under java.lang counts, a subpackage's as well, such as
		// java.lang.reflect.Method.
		return name != null && (BASIC_TYPES.contains(name) || name.startsWith("java.lang."));
	}

	public static boolean isVoidType(String name) {
		// Trimmed, unlike the other checks: " void " counts.
		return name != null && "void".equals(name.trim());
	}

	/**
	 * The type a type parameter of the declaring class (owner) stands for in the class using it,
	 * with its modifier: the argument the using class's generalization or realization to the
	 * owner binds at the parameter's place ("B extends A<String>" binds A's first parameter to
	 * String). Null when the type is no type parameter of the owner or the using class binds
	 * nothing, so the type stays as it is.
	 */
	public static GenericTypeInfo getGenericTypeInfo(TemplateClass owner, JavaClass javaClass,
			ITemplateClass_TemplateDataType type, TemplateTemplateTypeBindInfo bindInfo, Map property) {
		// A null type gives null; otherwise the type is looked up by its name only.
		return type == null ? null : getBoundTypeInfo(owner, javaClass, type.getName());
	}

	/** The same for a type parameter of an operation, found by its name among the owner's. */
	public static GenericTypeInfo getGenericTypeInfo(TemplateClass owner, JavaClass javaClass, ITemplateObject parameter,
			Map property) {
		return parameter == null ? null : getBoundTypeInfo(owner, javaClass, parameter.getName());
	}

	/** The bind info as the using class sees it: the bound argument's when it names an owner's type parameter. */
	public static JavaTemplateTypeBindInfo getGenericTemplateTypeBindInfo(TemplateClass owner, JavaClass javaClass,
			JavaTemplateTypeBindInfo bindInfo, Map property) {
		// A null bind info, or one with no bound type, is returned as given; so is one whose bound
		// argument is no JavaTemplateTypeBindInfo.
		TemplateTemplateTypeBindInfo bound = bindInfo == null || bindInfo.getBindedType() == null ? null
				: getBoundArgument(owner, javaClass, bindInfo.getBindedType().getName());
		return bound instanceof JavaTemplateTypeBindInfo ? (JavaTemplateTypeBindInfo) bound : bindInfo;
	}
}
