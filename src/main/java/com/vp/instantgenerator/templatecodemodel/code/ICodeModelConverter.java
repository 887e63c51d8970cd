/*
 * Declares one conversion hook for each language-specific attribute that a code model object
 * reads, in addition to the general conversions it inherits from ITemplateModelConverter. Each
 * hook receives the template object the value belongs to, the value read from the model, and a
 * map, and returns the value to use. Booleans carry modifier flags, ints carry coded kinds, and
 * Strings carry text. Several attributes appear more than once, unprefixed and with a DotNet, Java
 * or ActionScript prefix, as separate hooks. CodeModelConverter implements all of them by
 * returning the value unchanged.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * The template model converter of the code model: it also converts the language-specific values
 * (Java, .NET, C++, ActionScript, XML Schema ...) that the Code* objects read from their model
 * elements.
 */
public interface ICodeModelConverter extends ITemplateModelConverter {
	/**
	 * The ActionScript variants are distinct from convertConst and convertFinal, so an
	 * implementation can treat ActionScript differently.
	 */
	boolean convertActionScriptConst(ITemplateObject template, boolean value, Map map);

	boolean convertActionScriptFinal(ITemplateObject template, boolean value, Map map);

	String convertActionScriptMetadataTag(ITemplateObject template, String value, Map map);

	/**
	 * A String hook may get null when the model holds no value; CodeModelConverter returns it
	 * unchanged.
	 */
	String convertBlock(ITemplateObject template, String value, Map map);

	/**
	 * Int-valued hooks (charset, manage type, method kind, operator type, storage) pass codes, not
	 * names; an implementation that maps them must keep the same codes the model reads.
	 */
	int convertCharset(ITemplateObject template, int value, Map map);

	String convertCode(ITemplateObject template, String value, Map map);

	boolean convertConst(ITemplateObject template, boolean value, Map map);

	String convertDeclarativeAttribute(ITemplateObject template, String value, Map map);

	boolean convertDelegate(ITemplateObject template, boolean value, Map map);

	String convertDllName(ITemplateObject template, String value, Map map);

	/**
	 * The DotNet group from here to convertDotNetWithEvent mirrors the unprefixed hooks one for
	 * one; an implementation must cover both sets to change an attribute for every language.
	 */
	int convertDotNetCharset(ITemplateObject template, int value, Map map);

	boolean convertDotNetConst(ITemplateObject template, boolean value, Map map);

	String convertDotNetDeclarativeAttribute(ITemplateObject template, String value, Map map);

	boolean convertDotNetDelegate(ITemplateObject template, boolean value, Map map);

	String convertDotNetDllName(ITemplateObject template, String value, Map map);

	boolean convertDotNetExtern(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetFriend(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetIndexer(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetInline(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetInterface(ITemplateObject template, boolean value, Map map);

	/**
	 * Like convertManageType, this passes the coded value; the two are separate hooks.
	 */
	int convertDotNetManageType(ITemplateObject template, int value, Map map);

	int convertDotNetMethodKind(ITemplateObject template, int value, Map map);

	boolean convertDotNetNew(ITemplateObject template, boolean value, Map map);

	int convertDotNetOperatorType(ITemplateObject template, int value, Map map);

	boolean convertDotNetOptional(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetOverload(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetOverride(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetParams(ITemplateObject template, boolean value, Map map);

	String convertDotNetProcedureName(ITemplateObject template, String value, Map map);

	boolean convertDotNetReadonly(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetReturnTypeConst(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetSealed(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetShadow(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetStatic(ITemplateObject template, boolean value, Map map);

	int convertDotNetStorage(ITemplateObject template, int value, Map map);

	/**
	 * This is the only String hook for the type modifier; there is no unprefixed counterpart.
	 */
	String convertDotNetTypeModifier(ITemplateObject template, String value, Map map);

	boolean convertDotNetUnsafe(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetVirtual(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetVolatile(ITemplateObject template, boolean value, Map map);

	boolean convertDotNetWithEvent(ITemplateObject template, boolean value, Map map);

	/**
	 * The unprefixed hooks from here down are the ones used when an attribute has no language
	 * prefix.
	 */
	boolean convertExtern(ITemplateObject template, boolean value, Map map);

	boolean convertFinal(ITemplateObject template, boolean value, Map map);

	String convertFixed(ITemplateObject template, String value, Map map);

	String convertForm(ITemplateObject template, String value, Map map);

	boolean convertFriend(ITemplateObject template, boolean value, Map map);

	boolean convertIndexer(ITemplateObject template, boolean value, Map map);

	boolean convertInline(ITemplateObject template, boolean value, Map map);

	boolean convertInterface(ITemplateObject template, boolean value, Map map);

	/**
	 * The Java group up to convertJavaVolatile has unprefixed twins such as convertFinal and
	 * convertNative.
	 */
	boolean convertJavaFinal(ITemplateObject template, boolean value, Map map);

	boolean convertJavaInterface(ITemplateObject template, boolean value, Map map);

	boolean convertJavaNative(ITemplateObject template, boolean value, Map map);

	boolean convertJavaStatic(ITemplateObject template, boolean value, Map map);

	boolean convertJavaSynchronized(ITemplateObject template, boolean value, Map map);

	boolean convertJavaTransient(ITemplateObject template, boolean value, Map map);

	boolean convertJavaVolatile(ITemplateObject template, boolean value, Map map);

	/**
	 * The language is converted like any other String value, so an implementation sees it too.
	 */
	String convertLanguage(ITemplateObject template, String value, Map map);

	int convertManageType(ITemplateObject template, int value, Map map);

	String convertMetadataTag(ITemplateObject template, String value, Map map);

	int convertMethodKind(ITemplateObject template, int value, Map map);

	boolean convertNative(ITemplateObject template, boolean value, Map map);

	boolean convertNew(ITemplateObject template, boolean value, Map map);

	String convertNillable(ITemplateObject template, String value, Map map);

	int convertOperatorType(ITemplateObject template, int value, Map map);

	boolean convertOptional(ITemplateObject template, boolean value, Map map);

	boolean convertOverload(ITemplateObject template, boolean value, Map map);

	boolean convertOverride(ITemplateObject template, boolean value, Map map);

	boolean convertParams(ITemplateObject template, boolean value, Map map);

	String convertProcedureName(ITemplateObject template, String value, Map map);

	boolean convertReturnTypeConst(ITemplateObject template, boolean value, Map map);

	boolean convertSealed(ITemplateObject template, boolean value, Map map);

	boolean convertShadow(ITemplateObject template, boolean value, Map map);

	boolean convertStatic(ITemplateObject template, boolean value, Map map);

	/**
	 * The stereotype forms are separate from convertInterface and convertTypedef, so each can be
	 * converted on its own.
	 */
	boolean convertStereotypeInterface(ITemplateObject template, boolean value, Map map);

	boolean convertStereotypeTypedef(ITemplateObject template, boolean value, Map map);

	int convertStorage(ITemplateObject template, int value, Map map);

	boolean convertSynchronized(ITemplateObject template, boolean value, Map map);

	boolean convertTransient(ITemplateObject template, boolean value, Map map);

	boolean convertTypedef(ITemplateObject template, boolean value, Map map);

	boolean convertUnsafe(ITemplateObject template, boolean value, Map map);

	String convertUse(ITemplateObject template, String value, Map map);

	boolean convertVirtual(ITemplateObject template, boolean value, Map map);

	boolean convertVolatile(ITemplateObject template, boolean value, Map map);

	/**
	 * An implementer of this interface must also implement everything in ITemplateModelConverter;
	 * CodeModelConverter gets that part from TemplateModelConverter.
	 */
	boolean convertWithEvent(ITemplateObject template, boolean value, Map map);
}
