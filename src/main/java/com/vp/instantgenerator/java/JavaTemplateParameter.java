/*
 * Renders the declaration text of a Java type parameter: its name followed by any bounds. Both
 * renderers return empty text unless "version" is 1 or 2 and "java-template" is true. The add,
 * remove and set members pass straight through to the inherited versions. The class-aware form
 * walks types, type modifiers and bind infos together, and adds import-aware names, binding
 * details and modifiers to each bound.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaTemplateParameter extends TemplateTemplateParameter implements IJavaTemplateConstant {

	public JavaTemplateParameter(TemplateModelFactory factory,
			ModelElement element) {
		super(factory, element);
	}

	protected boolean addTemplateTypeBindInfo(TemplateTemplateTypeBindInfo info) {
		return super.addTemplateTypeBindInfo(info);
	}

	protected boolean addType(ITemplateClass_TemplateDataType type) {
		return super.addType(type);
	}

	protected boolean addTypeModifier(String typeModifier) {
		return super.addTypeModifier(typeModifier);
	}

	protected boolean removeTemplateTypeBindInfo(TemplateTemplateTypeBindInfo info) {
		return super.removeTemplateTypeBindInfo(info);
	}

	protected boolean removeType(ITemplateClass_TemplateDataType type) {
		return super.removeType(type);
	}

	protected boolean removeTypeModifier(String typeModifier) {
		return super.removeTypeModifier(typeModifier);
	}

	protected void setName(String name) {
		super.setName(name);
	}

	/**
	 * Example: name T with bounds A and B gives "T extends A & B". With no non-null bounds the
	 * result is just "T".
	 */
	public String t_getGeneric() {

		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if (1 != version__ && 2 != version__)
			return "";

		if (!Boolean
				.valueOf(
						(String) getFactory().getProperty().get(
								"java-template")).booleanValue())
			return "";

		String generic__ = this.getName();

		// only non-null bound types count towards the " extends " / " & " position
		int index__ = 0;
		for (Iterator iter = this.typeIterator(); iter.hasNext();) {

			ITemplateClass_TemplateDataType type__ = (ITemplateClass_TemplateDataType) iter
					.next();
			if (type__ != null) {

				if (index__ == 0) {
					generic__ += " extends ";
				} else {
					generic__ += " & ";
				}

				generic__ += type__.getName();
				index__++;

			}

		}

		return generic__;
	}

	/**
	 * Each bound is rendered as its name (import-aware for a JavaClass), then its prepared binding
	 * details, then its modifier when that is non-empty. Null types add nothing, but their
	 * modifier and bind info are still consumed.
	 */
	public String t_getGeneric(JavaClass clazz) {
		byte version__ = Byte.parseByte((String) getFactory().getProperty().get(
				"version"));
		if (1 != version__ && 2 != version__)
			return "";

		if (!Boolean
				.valueOf(
						(String) getFactory().getProperty().get(
								"java-template")).booleanValue())
			return "";

		String generic__ = this.getName();

		int index__ = 0;

		Iterator itrType = typeIterator();
		Iterator itrTypeModifier = typeModifierIterator();
		Iterator itrTemplateTypeBindInfo = templateTypeBindInfoIterator();

		while (itrType.hasNext()) {

			ITemplateClass_TemplateDataType type__ = (ITemplateClass_TemplateDataType) itrType
					.next();

			// These iterators are advanced once per type, so the n-th modifier and the n-th bind
			// info belong to the n-th type. Both sequences must be at least as long as the types.
			String typeModifier = (String) itrTypeModifier.next();
			JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) itrTemplateTypeBindInfo
					.next();

			if (type__ != null) {

				if (index__ == 0) {
					generic__ += " extends ";
				} else {
					generic__ += " & ";
				}

				if (type__ instanceof JavaClass) {

					generic__ += JavaUtilities.getUsedImportClassname(clazz,
							(JavaClass) type__);
				} else {
					generic__ += type__.getName();
				}

				if (info != null) {
					info.t_prepare();

					generic__ += info.t_getDetails(clazz);
				}

				if (!"".equals(typeModifier)
						&& !CollectionUtil.isEmpty(typeModifier)) {
					generic__ += typeModifier;
				}

				generic__ += "";
				index__++;

			}

		}

		return generic__;
	}

	public void t_prepare() {
		this.performForPrepare();
	}

}
