/*
 * Adapts generic template-model values to Delphi forms: names, visibility, documentation blocks,
 * getter and setter flags, method kind and abstractness. Each convert method takes the proposed
 * value and returns the Delphi form, and hands the value to the inherited converter where it makes
 * no decision of its own. The first time an object is seen, its model name and documentation are
 * cached in the params map under "originalName" and "originalDocumentation", keyed by object id,
 * so later rewrites still reach the source text. convertName calls convertMethodKind to detect
 * constructors, and toDefaultName calls back into convertName to get the type part of a generated
 * name.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.delphi.warnings.DelphiCaseSensitiveNamingWarning;
import com.vp.instantgenerator.delphi.warnings.DelphiReservedWordNameWarning;
import com.vp.instantgenerator.delphi.warnings.DelphiWarning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import common.util.IdGenerator;
import core.util.CollectionUtil;

public class DelphiModelConverter extends CodeModelConverter implements
		IDelphiTemplateConstant {

	public DelphiModelConverter(ConvertStructure cs) {
		super(cs);
	}

	public boolean convertAbstract(ITemplateObject object, boolean value,
			Map params) {
		// An interface class is never reported as abstract: false is returned whatever value was
		// passed, and super is skipped.
		if (object instanceof DelphiClass) {
			DelphiClass cls = (DelphiClass) object;
			if (cls.isInterface())
				return false;
		}
		return super.convertAbstract(object, value, params);
	}

	public String convertDocumentation(ITemplateObject object,
			String documentation, Map params) {
		// Caches the object's own documentation (not the argument) on first sight, so the
		// getOriginalDocumentation calls below return pre-conversion text.
		setOriginalDocumentation(object, params);
		if (object instanceof TemplateOperation) {
			TemplateOperation operation = (TemplateOperation) object;
			Iterator paramIterator = operation.parameterIterator();
			while (paramIterator.hasNext()) {
				TemplateParameter param = (TemplateParameter) paramIterator
						.next();
				String paramName = param.getName();
				// A Delphi parameter is prepared before its Delphi-specific name is read; any
				// other parameter keeps its plain model name.
				if (param instanceof DelphiParameter) {
					((DelphiParameter) param).t_prepare();
					paramName = ((DelphiParameter) param).t_getParameterName();
				}
				// Reads the parameter's cached original text rather than its current
				// documentation, so a parameter converted earlier still contributes its raw text.
				String paramDocumentation = getOriginalDocumentation(param,
						params);
				if (!CollectionUtil.isEmpty(paramDocumentation)) {
					// For example, operation text "Adds" with parameter x documented "value"
					// becomes "Adds", then a new line, then "parameter x value".
					String doc = "parameter " + paramName + " "
							+ paramDocumentation;
					if (CollectionUtil.isEmpty(documentation)) {
						documentation = doc;
					} else {
						documentation += CollectionUtil.lineSeparator() + doc;
					}
				}
			}
			String returnTypeDocumentation = operation
					.getReturnTypeDocumentation();
			if (!CollectionUtil.isEmpty(returnTypeDocumentation)) {
				String doc = "return " + returnTypeDocumentation;
				if (CollectionUtil.isEmpty(documentation)) {
					documentation = doc;
				} else {
					documentation += CollectionUtil.lineSeparator() + doc;
				}
			}
		}
		// Empty input yields an empty string rather than an empty comment block.
		if (CollectionUtil.isEmpty(documentation))
			return "";
		// Breaks any "*}" in the text so it cannot close the {* ... *} block early.
		documentation = CollectionUtil.replace(documentation, "*}", "* }");
		String[] lines = CollectionUtil.split(documentation);
		// If the split gives lines "a" and "b", the result is "{*", " * a", " * b", " *}", one per
		// line.
		documentation = "{*";
		for (int i = 0; i < lines.length; i++) {
			documentation += CollectionUtil.lineSeparator() + " * " + lines[i];
		}
		documentation += CollectionUtil.lineSeparator() + " *}";
		return documentation;
	}

	public boolean convertHasGetter(TemplateAttribute attribute,
			boolean hasGetter, Map params) {
		TemplateClass cls = (TemplateClass) attribute.getParent();
		Iterator associations = cls.associationIterator();
		// The loop stops as soon as a getter is granted, so a passed-in true is kept. Only
		// association ends whose referenced or representative attribute is this exact instance
		// (reference equality) count.
		while (!hasGetter && associations.hasNext()) {
			TemplateAssociation association = (TemplateAssociation) associations
					.next();
			TemplateAssociationEnd end1 = association.getFromEnd();
			if ((attribute == end1.getReferencedAttribute())
					|| (attribute == end1.getRepresentativeAttribute()))
				hasGetter |= end1.isProvideGetterMethod();
			TemplateAssociationEnd end2 = association.getToEnd();
			if ((attribute == end2.getReferencedAttribute())
					|| (attribute == end2.getRepresentativeAttribute()))
				hasGetter |= end2.isProvideGetterMethod();
		}
		return super.convertHasGetter(attribute, hasGetter, params);
	}

	public boolean convertHasSetter(TemplateAttribute attribute,
			boolean hasSetter, Map params) {
		TemplateClass cls = (TemplateClass) attribute.getParent();
		Iterator associations = cls.associationIterator();
		while (!hasSetter && associations.hasNext()) {
			TemplateAssociation association = (TemplateAssociation) associations
					.next();
			TemplateAssociationEnd end1 = association.getFromEnd();
			if ((attribute == end1.getReferencedAttribute())
					|| (attribute == end1.getRepresentativeAttribute()))
				hasSetter |= end1.isProvideSetterMethod();
			TemplateAssociationEnd end2 = association.getToEnd();
			if ((attribute == end2.getReferencedAttribute())
					|| (attribute == end2.getRepresentativeAttribute()))
				hasSetter |= end2.isProvideSetterMethod();
		}
		// Const or final attributes never get a setter, even when an association end asks for one.
		// The check runs after the loop, so it overrides the loop's result and bypasses super.
		if (attribute instanceof CodeAttribute) {
			CodeAttribute codeAttribute = (CodeAttribute) attribute;
			if (codeAttribute.isConst() || codeAttribute.isFinal())
				return false;
		}
		return super.convertHasSetter(attribute, hasSetter, params);
	}

	public int convertMethodKind(ITemplateObject object, int kind, Map params) {
		if (object instanceof DelphiOperation) {
			DelphiOperation operation = (DelphiOperation) object;
			String classMode = operation.t_getClassMode();
			operation.t_prepare(classMode);
			String returnTypeName = operation.t_getReturnTypeName();
			operation.t_prepare(classMode);
			// An operation with no return type whose name equals its parent's name is treated as a
			// constructor (kind 1). For example, operation TFoo inside class TFoo with no return
			// type gives 1.
			if (CollectionUtil.isEmpty(returnTypeName)) {
				ITemplateObject parent = operation.getParent();
				if (parent != null) {
					String className = parent.getName();
					if (CollectionUtil.equals(operation.getName(), className)) {
						// constructor
						return 1;
					}
				}
			}
		}
		return super.convertMethodKind(object, kind, params);
	}

	public String convertName(ITemplateObject object, String name, Map params) {
		setOriginalName(object, params);
		// When the Delphi package or class name differs from the proposed name, a case-naming
		// warning is raised and the Delphi name replaces the proposed one.
		if (object instanceof DelphiPackage) {
			String pkgName = ((DelphiPackage) object).t_getName();
			if (!CollectionUtil.equals(pkgName, name)) {
				DelphiWarning warning = new DelphiCaseSensitiveNamingWarning(
						object, name);
				object.getFactory().notifyErrorOccurred(warning.getMessage(),
						object, warning);
				name = pkgName;
			}
		} else if (object instanceof DelphiClass) {
			String clsName = ((DelphiClass) object).t_getName();
			if (!CollectionUtil.equals(clsName, name)) {
				DelphiWarning warning = new DelphiCaseSensitiveNamingWarning(
						object, name);
				object.getFactory().notifyErrorOccurred(warning.getMessage(),
						object, warning);
				name = clsName;
			}
		}
		// A name that DelphiUtilities.isReservedWord accepts gets "_" plus the next IdGenerator id
		// appended, after a warning is raised. Data types, text types and stereotypes are exempt.
		if (DelphiUtilities.isReservedWord(name)
				&& !(object instanceof TemplateDataType)
				&& !(object instanceof TemplateTextType)
				&& !(object instanceof TemplateStereotype)) {
			DelphiWarning warning = new DelphiReservedWordNameWarning(object);
			object.getFactory().notifyErrorOccurred(warning.getMessage(),
					object, warning);
			name += "_" + IdGenerator.getInstance().nextId();
		}
		// Empty names on associations, association ends, association classes and annotation
		// properties give null. Otherwise the param "generate-unnamed-attribute" must read "true"
		// in any case; a missing key becomes "null", which gives false and null.
		if (CollectionUtil.isEmpty(name)) {
			if (object instanceof TemplateAssociation
					|| object instanceof TemplateAssociationEnd
					|| object instanceof TemplateAssociationClass) {
				return null;
			}
			if (object instanceof CodeAnnotationProperty) {
				return null;
			}
			Boolean generateUnnamedAttribute = Boolean.valueOf(""
					+ params.get("generate-unnamed-attribute"));
			if (!generateUnnamedAttribute.booleanValue()) {
				return null;
			}
			// Text types keep their empty name; anything else gets a generated default.
			if (!(object instanceof TemplateTextType)) {
				name = toDefaultName(object, params);
			}
		}
		// A constructor is always named "Create" and skips character cleanup below.
		if (object instanceof DelphiOperation) {
			DelphiOperation operation = (DelphiOperation) object;
			int kind = convertMethodKind(object, operation.getMethodKind(),
					params);
			if (kind == 1)
				return "Create";
		}
		// Primitive names are matched ignoring case, so "INT" gives "Integer" and "char" gives
		// "Word". Any other data-type name is returned as is, while text types fall through to
		// character cleanup.
		if (object instanceof TemplateDataType
				|| object instanceof TemplateTextType) {
			if (name.equalsIgnoreCase("boolean"))
				return "Boolean";
			if (name.equalsIgnoreCase("byte"))
				return "Byte";
			if (name.equalsIgnoreCase("char"))
				return "Word";
			if (name.equalsIgnoreCase("double"))
				return "Double";
			if (name.equalsIgnoreCase("float"))
				return "Single";
			if (name.equalsIgnoreCase("int"))
				return "Integer";
			if (name.equalsIgnoreCase("long"))
				return "Int64";
			if (name.equalsIgnoreCase("short"))
				return "SmallInt";
			if (name.equalsIgnoreCase("string"))
				return "String";
			if (name.equalsIgnoreCase("bool"))
				return "Boolean";
			if (object instanceof TemplateDataType)
				return name;
		}
		// Rebuilds the name one char at a time. With replacement "_", "my-name" becomes "my_name"
		// and "1x" becomes "_x".
		String res = "";
		for (int i = 0; i < name.length(); i++) {
			char v = name.charAt(i);
			if (i == 0)
				res += toIdentifierStart(v, params);
			else
				res += toIdentifierPart(v, params);
		}
		return res;
	}

	public String convertTypeModifier(ITemplateObject object,
			String typeModifier, Map params) {
		return convertTypeModifierForMultiplicity(object, typeModifier, params);
	}

	/**
	 * An empty or "Unspecified" visibility defaults to public.
	 */
	public String convertVisibility(ITemplateObject object, String visibility,
			Map params) {
		if (CollectionUtil.isEmpty(visibility)
				|| "Unspecified".equalsIgnoreCase(visibility))
			visibility = "public";
		// Method kind 3 is always "Public", whatever visibility was given.
		if ((object instanceof CodeOperation
				&& 3 == ((CodeOperation) object).getMethodKind())) {
			return "Public";
		}
		// Package and unrecognised visibilities both map to an empty string.
		if ("public".equalsIgnoreCase(visibility))
			visibility = "Public";
		else if ("protected".equalsIgnoreCase(visibility))
			visibility = "Protected";
		else if ("private".equalsIgnoreCase(visibility))
			visibility = "Private";
		else if ("package".equalsIgnoreCase(visibility))
			visibility = "";
		else
			visibility = "";
		return visibility;
	}

	/**
	 * Stores the name only on first sight, so later calls never overwrite the original. The outer
	 * map is created lazily inside params.
	 */
	protected void setOriginalName(ITemplateObject object, Map params) {
		Map originalNames = (Map) params.get("originalName");
		if (originalNames == null) {
			originalNames = CollectionUtil.newMap();
			CollectionUtil.put(params, "originalName", originalNames).commit();
		}
		if (!originalNames.containsKey(object.getId())) {
			CollectionUtil.put(originalNames, object.getId(), object.getName())
					.commit();
		}
	}

	/**
	 * On a miss, caches the current name and recurses once; the second call finds the key just
	 * added.
	 */
	protected String getOriginalName(ITemplateObject object, Map params) {
		Map originalNames = (Map) params.get("originalName");
		if (originalNames != null && originalNames.containsKey(object.getId()))
			return (String) originalNames.get(object.getId());
		setOriginalName(object, params);
		return getOriginalName(object, params);
	}

	protected void setOriginalDocumentation(ITemplateObject object, Map params) {
		Map originalDocumentations = (Map) params.get("originalDocumentation");
		if (originalDocumentations == null) {
			originalDocumentations = CollectionUtil.newMap();
			CollectionUtil.put(params, "originalDocumentation",
					originalDocumentations).commit();
		}
		if (!originalDocumentations.containsKey(object.getId())) {
			CollectionUtil.put(originalDocumentations, object.getId(),
					object.getDocumentation()).commit();
		}
	}

	/**
	 * Same lazy cache-then-recurse pattern as getOriginalName.
	 */
	protected String getOriginalDocumentation(ITemplateObject object, Map params) {
		Map originalDocumentations = (Map) params.get("originalDocumentation");
		if (originalDocumentations != null
				&& originalDocumentations.containsKey(object.getId()))
			return (String) originalDocumentations.get(object.getId());
		setOriginalDocumentation(object, params);
		return getOriginalDocumentation(object, params);
	}

	/**
	 * '.' is also kept inside names so dotted names survive, but it is not allowed as the first
	 * character. Any other invalid char becomes the "invalid-char-replacement" param, or "null" if
	 * that param is absent.
	 */
	protected String toIdentifierPart(char value, Map params) {
		if (Character.isJavaIdentifierPart(value))
			return String.valueOf(value);
		else if (value == '.')
			return String.valueOf(value);
		return ("" + params.get("invalid-char-replacement"));
	}

	protected String toIdentifierStart(char value, Map params) {
		if (Character.isJavaIdentifierStart(value))
			return String.valueOf(value);
		return ("" + params.get("invalid-char-replacement"));
	}

	/**
	 * Fills "${classname}" in the "unnamed-attribute" template with the converted type name (empty
	 * when there is no type) and appends a fresh id. For template "a${classname}" and data type
	 * int, the result is "aInteger" followed by the id.
	 */
	protected String toDefaultName(ITemplateObject object, Map params) {
		ITemplateClass_TemplateDataType type = null;
		String className = "";
		if (object instanceof TemplateAttribute) {
			type = ((TemplateAttribute) object).getType();
		} else if (object instanceof TemplateParameter) {
			type = ((TemplateParameter) object).getType();
		}
		if (type != null)
			className = "" + convertName(type, type.getName(), params);
		String res = "" + params.get("unnamed-attribute");
		return CollectionUtil.replace(res, "${classname}", className)
				+ IdGenerator.getInstance().nextId();
	}
}
