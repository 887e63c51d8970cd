/*
 * Java parameter in the code model. It renders the text templates need for a parameter: prefixed
 * and case-adjusted name forms, type name, generic binding text, final keyword and type modifier.
 * The rendering reads factory properties such as "follow-convention", the two prefix properties,
 * "version" and "java-template". Its equality checks lend this parameter's type and bind info to
 * the other parameter while calling the inherited comparison. They then compare the rendered type
 * and generic strings. Generic text appears only for version 1 or 2 with "java-template" true, and
 * t_getTypeName returns empty whenever generic text exists, so the two are never both non-empty.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaParameter extends CodeParameter implements IJavaTemplateConstant {

	public JavaParameter(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/**
	 * Copies this parameter's type and bind info onto the other before calling super, so the
	 * inherited comparison does not tell them apart. The other's originals are restored in
	 * finally, even if super throws. The type modifiers must match. Type identity is then judged
	 * by the rendered type name and generic string, so different type objects with the same
	 * rendered text count as equal.
	 */
	protected boolean equalsObjectInternal(ITemplateObject obj) {

		JavaParameter parameter__ = (JavaParameter) obj;

		boolean ret__ = false;

		ITemplateClass_TemplateDataType type_backup = null;
		TemplateTemplateTypeBindInfo info_backup = null;

		// The backups are taken before t_prepare runs, so the values restored are the ones held
		// before preparation.
		type_backup = parameter__.getType();
		info_backup = parameter__.getTemplateTypeBindInfo();

		parameter__.t_prepare();

		parameter__.setType(this.getType());
		parameter__.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
		try {
			ret__ = super.equalsObjectInternal(obj);
			if (ret__) {
				ret__ = CollectionUtil.isEqual(
						this.getTypeModifier(),
						parameter__.getTypeModifier());
			}
		} finally {
			parameter__.setType(type_backup);
			parameter__.setTemplateTypeBindInfo(info_backup);
		}

		// This runs after the restore, so the other parameter renders with its own type and bind
		// info.
		if (ret__) {
			ret__ = CollectionUtil.isEqual(t_getTypeName(), parameter__.t_getTypeName())
					&& CollectionUtil.isEqual(t_getGeneric(), parameter__.t_getGeneric());
		}

		return ret__;

	}

	/**
	 * Same swap, compare and restore steps as equalsObjectInternal, but around the inherited
	 * name-only comparison.
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject obj) {

		JavaParameter parameter__ = (JavaParameter) obj;

		boolean ret__ = false;

		ITemplateClass_TemplateDataType type_backup = null;
		TemplateTemplateTypeBindInfo info_backup = null;

		type_backup = parameter__.getType();
		info_backup = parameter__.getTemplateTypeBindInfo();

		parameter__.t_prepare();

		parameter__.setType(this.getType());
		parameter__.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
		try {
			ret__ = super.equalsObjectNameOnlyInternal(obj);
			if (ret__) {
				ret__ = CollectionUtil.isEqual(
						this.getTypeModifier(),
						parameter__.getTypeModifier());
			}
		} finally {
			parameter__.setType(type_backup);
			parameter__.setTemplateTypeBindInfo(info_backup);
		}

		if (ret__) {
			ret__ = CollectionUtil.isEqual(t_getTypeName(), parameter__.t_getTypeName())
					&& CollectionUtil.isEqual(t_getGeneric(), parameter__.t_getGeneric());
		}

		return ret__;

	}

	/**
	 * Clones are returned already prepared.
	 */
	protected ITemplateObject prepareCloneObject(boolean deep, Map cloneContext) {

		JavaParameter copy__ = (JavaParameter) super.prepareCloneObject(deep,
				cloneContext);

		copy__.t_prepare();

		return copy__;
	}

	protected void setName(String name) {
		super.setName(name);
	}

	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo info) {
		super.setTemplateTypeBindInfo(info);
	}

	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	protected void setTypeModifier(String modifier) {

		super.setTypeModifier(modifier);

	}

	/**
	 * After the inherited merge, const and final are made equal: if either was set, both become
	 * true. Example: const false and final true gives true for both.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();

		boolean const__ = this.isConst();
		boolean final__ = this.isFinal();

		this.setConst(const__ || final__);
		this.setFinal(this.isConst());
	}

	/**
	 * The attribute prefix is removed by t_getSimpleName and added back by addPrefix. A missing
	 * "follow-convention" parses as false.
	 */
	public String t_getAttributeName() {

		boolean followConvention = new Boolean((String) getFactory()
				.getProperty().get("follow-convention"))
				.booleanValue();

		return JavaUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get(
						"attribute-prefix"),
				followConvention);

	}

	/**
	 * Returns "final " with a trailing space, so a template can put it directly before the type.
	 * Returns empty text when the parameter is not final.
	 */
	public String t_getFinal() {

		String final__ = "";
		if (!this.isFinal())
			final__ = "";
		else
			final__ = "final ";

		return final__;

	}

	/**
	 * Returns the bound type name followed by its details. Byte.parseByte throws if "version" is
	 * missing or is not a number that fits in a byte. The bind info is prepared before it is read.
	 */
	public String t_getGeneric() {
		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if ((1 == version__ || 2 == version__)
				&& Boolean
						.valueOf(
								(String) getFactory().getProperty().get(
										"java-template")).booleanValue()) {

			JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();

			if (info != null) {
				info.t_prepare();

				return info.t_getBindedTypeName() + info.t_getDetails();
			}
		}

		return "";
	}

	/**
	 * Same gate as t_getGeneric(), but the bind info renders names relative to the given class.
	 */
	public String t_getGeneric(JavaClass clazz) {
		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if ((1 == version__ || 2 == version__)
				&& Boolean
						.valueOf(
								(String) getFactory().getProperty().get(
										"java-template")).booleanValue()) {

			JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();

			if (info != null) {
				info.t_prepare();

				return info.t_getBindedTypeName(clazz) + info.t_getDetails(clazz);
			}
		}

		return "";
	}

	/**
	 * Name without the attribute prefix, with its first letter lowered only when
	 * "follow-convention" is true.
	 */
	public String t_getLowerName() {

		boolean followConvention = new Boolean((String) getFactory()
				.getProperty().get("follow-convention"))
				.booleanValue();

		String lowerName__ = t_getSimpleName();
		if (followConvention) {
			lowerName__ = JavaUtilities.firstLower(lowerName__);
		}

		return lowerName__;
	}

	/**
	 * The attribute prefix is removed first, and then "parameter-prefix" is added in its place.
	 */
	public String t_getParameterName() {
		boolean followConvention = new Boolean((String) getFactory()
				.getProperty().get("follow-convention"))
				.booleanValue();

		return JavaUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get(
						"parameter-prefix"),
				followConvention);
	}

	/**
	 * Only "attribute-prefix" is stripped here.
	 */
	public String t_getSimpleName() {
		String name__ = JavaUtilities.removePrefix(this.getName(),
				(String) getFactory().getProperty().get(
						"attribute-prefix"));

		return name__;
	}

	/**
	 * The result always ends in one space. A null or empty modifier, or a void type plus generic,
	 * gives " ". Otherwise the modifier gets a space added, so "m" becomes "m ".
	 */
	public String t_getTypeModifier() {
		String typeModifier__ = this.getTypeModifier();

		if ("".equals(typeModifier__) || CollectionUtil.isEmpty(typeModifier__)
				|| JavaUtilities.isVoidType((t_getTypeName() + t_getGeneric()))) {
			typeModifier__ = " ";
		} else {
			typeModifier__ += " ";
		}

		return typeModifier__;
	}

	/**
	 * Returns empty when generic text exists, because that text already starts with the bound type
	 * name. Otherwise it returns the type's plain name, or empty when there is no type.
	 */
	public String t_getTypeName() {
		String typeName__ = "";

		if (!CollectionUtil.isEmpty(t_getGeneric())) {
			return "";
		}

		ITemplateClass_TemplateDataType type = getType();

		if (type != null) {
			typeName__ = type.getName();
		}

		return typeName__;
	}

	/**
	 * Uses the name as the given class refers to it. An empty or void name falls back to
	 * "default-parameter-type", and then to empty text. The generic check here calls the
	 * class-free t_getGeneric.
	 */
	public String t_getTypeName(JavaClass clazz) {
		String typeName__ = "";

		if (!CollectionUtil.isEmpty(t_getGeneric())) {
			return "";
		}

		ITemplateClass_TemplateDataType type = getType();

		if (type != null) {
			typeName__ = JavaUtilities.getUsedImportClassname(clazz, type);
		}

		if (CollectionUtil.isEmpty(typeName__) || JavaUtilities.isVoidType(typeName__)) {

			typeName__ = (String) getFactory().getProperty().get(
					"default-parameter-type");
			if (CollectionUtil.isEmpty(typeName__)) {
				typeName__ = "";
			}
		}

		return typeName__;
	}

	/**
	 * Name without the attribute prefix, with its first letter raised only when
	 * "follow-convention" is true.
	 */
	public String t_getUpperName() {

		boolean followConvention = new Boolean((String) getFactory()
				.getProperty().get("follow-convention"))
				.booleanValue();

		String upperName__ = t_getSimpleName();
		if (followConvention) {
			upperName__ = JavaUtilities.firstUpper(upperName__);
		}

		return upperName__;
	}

	public void t_prepare() {
		performForPrepare();
	}

}
