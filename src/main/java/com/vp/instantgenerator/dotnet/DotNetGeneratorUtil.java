package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.util.CollectionUtil;

/**
 * The naming and type rules the .NET classes share.
 */
public class DotNetGeneratorUtil {

	public static String toFirstLetterUpper(String name) {
		return CollectionUtil.toFirstUpper(name);
	}

	public static String toFirstLetterLower(String name) {
		return CollectionUtil.toFirstLower(name);
	}

	/** The name with the prefix before it, unless it has it already or there is none. */
	public static String addPrefix(String name, String prefix) {
		return CollectionUtil.addPrefix(name, prefix, true);
	}

	/**
	 * A field's name. Following the naming guidelines a public field is in PascalCase and any other
	 * in camelCase ("Price" / "price"); otherwise the name keeps its case and takes the field prefix.
	 */
	public static String createAttributeName(String name, String visibility, DotNetGeneratorOption option,
			DotNetModelConvertor converter) {
		if (!option.isFollowingMSNamingConvention()) {
			// Without the guidelines the case is kept: prefix "_" turns "price" into "_price".
			return addPrefix(name, option.getAttributePrefix());
		}
		// Public is recognised either as the literal or as the converter's own spelling of it.
		boolean isPublic = "public".equals(visibility) || converter.convertVisibility(null, "public", null).equals(visibility);
		// Public "price" gives "Price"; private "Price" gives "price".
		return isPublic ? toFirstLetterUpper(name) : toFirstLetterLower(name);
	}

	/** An enum member's name: in PascalCase when the naming guidelines are followed, else as modelled. */
	public static String createEnumAttributeName(String name, String visibility, DotNetGeneratorOption option,
			DotNetModelConvertor converter) {
		return option.isFollowingMSNamingConvention() ? toFirstLetterUpper(name) : name;
	}

	/**
	 * How the owner's code names a type: a class of the model by its name, qualified by its
	 * namespace when that is not the owner's; any other type by the language's name for it.
	 */
	public static String getTypeDisplay(DotNetClass owner, ITemplateClass_TemplateDataType type) {
		if (type instanceof DotNetClass) {
			DotNetClass dotNetClass = (DotNetClass) type;
			// The relative namespace comes before the class name.
			return owner.getRelativeNamespace(dotNetClass) + dotNetClass.getClassName();
		}
		return ((DotNetModelConvertor) owner.getModelConverter()).convertTypeName(type.getName());
	}

	/**
	 * The type's name as signatures compare it: the default when there is none, a class by its
	 * name (qualified when asked), followed by the bound type arguments ("List<int>").
	 */
	public static String getTypeName(ITemplateClass_TemplateDataType type, String defaultType, TemplateTemplateTypeBindInfo bindInfo,
			boolean fullyQualified) {
		if (type == null) {
			// No type gives the default, which may itself be null.
			return defaultType;
		}
		String name = fullyQualified && type instanceof DotNetClass ? ((DotNetClass) type).getQualifiedFullName() : type.getName();
		if (bindInfo != null && bindInfo.detailsCount() > 0) {
			StringBuffer arguments = new StringBuffer();
			for (int i = 0; i < bindInfo.detailsCount(); i++) {
				ITemplateClass_TemplateDataType argument = bindInfo.detailsAt(i).getArguments().getBindedType();
				// An argument's own bindings are left out. An unbound argument leaves its slot
				// empty: "Map<, int>".
				arguments.append(i == 0 ? "" : ", ").append(argument == null ? "" : getTypeName(argument, defaultType, null, fullyQualified));
			}
			name += "<" + arguments + ">";
		}
		return name;
	}

	/**
	 * A member's type as the owner writes it, with its type modifier; a multiplicity of many makes
	 * it an array of that type.
	 */
	public static String resolveVariableTypeByMultiplicity(DotNetClass owner, ITemplateClass_TemplateDataType type, String typeModifier,
			String multiplicity, DotNetModelConvertor converter, DotNetGeneratorOption option) {
		String variableType = owner.getTypeRepresentation(type) + (typeModifier == null ? "" : typeModifier);
		return isMany(multiplicity) ? converter.toArrayType(variableType) : variableType;
	}

	/** Whether a multiplicity allows more than one: "*", "n", "0..*", "1..n", "2..5" ... */
	static boolean isMany(String multiplicity) {
		if (multiplicity == null) {
			return false;
		}
		// The upper bound is the text after the last dot: "1..n" gives "n", and "3" gives "3".
		String upper = multiplicity.substring(multiplicity.lastIndexOf('.') + 1).trim();
		// Only "*", "n" or a number above 1 counts as many, so "0..1" and "1" do not.
		return "*".equals(upper) || "n".equals(upper) || upper.matches("\\d+") && Integer.parseInt(upper) > 1;
	}

	/**
	 * A value (an initial or default value) in which each class of the model named by its simple
	 * name is written as the owner's code names it, qualified by its namespace when that is not
	 * the owner's ("new Item()" in another namespace gives "new shop.Item()").
	 */
	public static String convertToFullyQualifier(DotNetClass owner, ITemplateObject value, DotNetCodeModelFactory factory,
			DotNetModelConvertor converter) {
		// The value object's name is the text that gets converted.
		return value == null ? null : convertToFullyQualifier(owner, value.getName(), factory, converter);
	}

	public static String convertToFullyQualifier(DotNetClass owner, String value, DotNetCodeModelFactory factory,
			DotNetModelConvertor converter) {
		if (value == null) {
			return null;
		}
		// Each class is replaced in turn on the text already converted. A name that an earlier
		// class qualified stays, because the dot before it blocks a second match.
		for (Iterator it = factory.classIterator(); it.hasNext();) {
			DotNetClass dotNetClass = (DotNetClass) it.next();
			// Whole names only: not after a word character or a dot, and not before a word
			// character, so "Items" and "a.Item" are left alone.
			Matcher matcher = Pattern.compile("(?<![\\w.])" + Pattern.quote(dotNetClass.getName()) + "(?!\\w)").matcher(value);
			// quoteReplacement keeps any $ or \ in the display name literal.
			value = matcher.replaceAll(Matcher.quoteReplacement(getTypeDisplay(owner, dotNetClass)));
		}
		return value;
	}
}
