/*
 * Builds Objective-C attributes and accessor operations for one association, seen from whichever
 * end a given class occupies. The shared _mode field sets the viewpoint: t_prepare stores FROM or
 * TO and calls performForPrepare, after which the mode-dependent t_ getters (end, element,
 * multiplicity, visibility, names) describe the opposite end of the association. p_getAttributes
 * and p_getOperations use p_getModes to find which ends belong to the class, then prepare each
 * mode in turn, so a self-association yields members for both ends. Each generated operation
 * carries an OperationReferenceImpl that switches back to the mode it was built under before its
 * template is rendered. Because the mode is shared state, a mode must be prepared before any
 * mode-dependent getter is read.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveCAssociation extends TemplateAssociation implements IObjectiveCTemplateConstant {

	/**
	 * Mode in which the class being generated is the from element, so members describe the to end.
	 */
	public static final String MODE_FROM = "FROM";

	/**
	 * Mode in which the class being generated is the to element, so members describe the from end.
	 */
	public static final String MODE_TO = "TO";

	/**
	 * Current viewpoint, set only by t_prepare; while it is neither constant, the mode-dependent
	 * getters return null, "", "-1" or false.
	 */
	private String _mode;

	/**
	 * Links a generated operation to the mode it was built under and the template name to merge
	 * for it, so rendering can restore that end's viewpoint later.
	 */
	private class OperationReferenceImpl implements ObjectiveCOperation.OperationReference {

		private String _mode;

		private String _method;

		public OperationReferenceImpl(String mode, String method) {
			_mode = mode;
			_method = method;
		}

		/**
		 * Saves the current mode, switches to the operation's mode, merges the template, then
		 * switches back, so rendering one end's operation leaves the association in the mode the
		 * caller had.
		 */
		public void generate(PrintWriter out, Map context, ObjectiveCOperation operation) throws Exception {
			String c = ObjectiveCAssociation.this.t_getMode();
			String m = _mode;

			ObjectiveCAssociation.this.t_prepare(m);
			// Exposes the operation to the template under "generatedOperation", replacing any
			// value an earlier operation left in the shared context.
			context.put("generatedOperation", operation);
			VelocityEngine.merge("ObjectiveCAssociation", context, out, _method);
			ObjectiveCAssociation.this.t_prepare(c);
		}

		/** The template file, with the association set to the end the operation was made for. */
		public String getTemplateFile() {
			// Unlike generate, this leaves the association switched to _mode after returning.
			ObjectiveCAssociation.this.t_prepare(_mode);
			return _method;
		}

		public ITemplateObject getTemplateObject() {
			return ObjectiveCAssociation.this;
		}

	};

	public ObjectiveCAssociation(TemplateModelFactory factory, ModelElement src) {
		super(factory, src);
	}

	/**
	 * Returns an empty array when the class is at neither end. For each of the class's modes where
	 * the opposite end is navigable and not already backed by an attribute, a multiplicity of "1"
	 * adds a pointer attribute typed by the element, and "m" adds a collection attribute with a
	 * default value; "-1" and "" add nothing.
	 */
	public ObjectiveCAttribute[] p_getAttributes(ObjectiveCClass clazz) {
		String[] modes = p_getModes(clazz);
		if (CollectionUtil.isEmptyArray(modes)) {
			return new ObjectiveCAttribute[] {};
		}

		ITemplateModelConverter converter = getModelConverter();
		List attrs = CollectionUtil.newList();
		// Shared across both modes, so in a self-association a name generated for the first end
		// also counts as taken for the second.
		List names = CollectionUtil.newList();

		for (int i = 0; i < modes.length; ++i) {
			// Must run before t_isNaviable and every other mode-dependent call in this loop, since
			// they all read the mode it stores.
			t_prepare(modes[i]);
			if (t_isNaviable()) {
				// Names of the class's existing attributes, used so that an unnamed end gets a
				// name that does not clash with them or with the other mode's.
				for (Iterator j = clazz.attributeIterator(); j.hasNext();) {
					TemplateAttribute attr = (TemplateAttribute) j.next();
					String name = ObjectiveCUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());
					CollectionUtil.add(names, name);
				}

				TemplateAssociationEnd end = t_getEnd();
				// An end that already has a referenced or representative attribute gets no
				// generated attribute here.
				if (end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)) {
					String multiplicity = t_getMultiplicity();
					if ("1".equals(multiplicity)) {
						ObjectiveCAttribute attr = (ObjectiveCAttribute) getFactory().construct(
								new EmptyMetaModelElement("Attribute"));
						attr.setDocumentation(getDocumentation());
						// Naming may generate a fresh name for an unnamed end and record it in
						// names.
						attr.setName(t_getSimpleName(names));
						attr.setType((ITemplateClass_TemplateDataType) t_getElement());
						// The "*" modifier makes the attribute an object pointer rather than a
						// value.
						attr.setTypeModifier("*");
						attr.setVisibility(converter.convertVisibility(attr, ObjectiveCUtilities
								.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attrs = CollectionUtil.add(attrs, attr).toList();
					}
					else if ("m".equals(multiplicity)) {
						ObjectiveCAttribute attr = (ObjectiveCAttribute) getFactory().construct(
								new EmptyMetaModelElement("Attribute"));
						attr.setDocumentation(getDocumentation());
						// Name and type follow the association-implementation property: with 0 the
						// name ends in "[0]" and the type is the element's name; with 1 the type
						// is NSMutableArray.
						attr.setName(t_getCollectionAttributeName());
						attr.setType((ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(),
								t_getCollectionElementName(), TemplateTextType.class));
						attr.setTypeModifier("*");
						// "[[NSMutableArray alloc] init]" for implementation 1, otherwise "", and
						// the value is wrapped as template text.
						String defaultValue = t_getCollectionAttributeDefaultValue();
						attr.setInitialValue(getFactory().construct(defaultValue, defaultValue, TemplateText.class));
						attr.setVisibility(converter.convertVisibility(attr, ObjectiveCUtilities
								.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attrs = CollectionUtil.add(attrs, attr).toList();
					}
				}
			}
		}

		return (ObjectiveCAttribute[]) CollectionUtil.toArray(attrs, ObjectiveCAttribute.class);
	}

	/**
	 * Compares by identity. A self-association, where both elements are the class, gives both
	 * modes with FROM first; a class at neither end gives null, which callers test with
	 * isEmptyArray.
	 */
	protected String[] p_getModes(ObjectiveCClass clazz) {
		String[] modes;
		ITemplateObject fromElement = getFromElement();
		ITemplateObject toElement = getToElement();

		if (fromElement == clazz && toElement == clazz) {
			modes = new String[] { MODE_FROM, MODE_TO };
		}
		else if (fromElement == clazz) {
			modes = new String[] { MODE_FROM };
		}
		else if (toElement == clazz) {
			modes = new String[] { MODE_TO };
		}
		else {
			modes = null;
		}

		return modes;
	}

	/**
	 * Parses the association-implementation property as a byte, so a missing or non-numeric value
	 * throws NumberFormatException. With 0 the result is t_getAttributeName() followed by "[0]";
	 * with 1 it is the attribute name alone; any other value gives "".
	 */
	public String t_getCollectionAttributeName() {
		String value;
		switch (Byte.parseByte((String) getFactory().getProperty().get("association-implementation"))) {
		case 0:
			value = t_getAttributeName() + "[0]";
			break;
		case 1:
			value = t_getAttributeName();
			break;
		default:
			value = "";
		}

		return value;
	}

	/**
	 * Initial value for a collection attribute: a freshly allocated NSMutableArray for
	 * implementation 1, and "" for 0 or any other value.
	 */
	public String t_getCollectionAttributeDefaultValue() {
		String value;
		switch (Byte.parseByte((String) getFactory().getProperty().get("association-implementation"))) {
		case 0:
			value = "";
			break;
		case 1:
			value = "[[NSMutableArray alloc] init]";
			break;
		default:
			value = "";
		}

		return value;
	}

	/**
	 * Type name for collection members: with implementation 0 it is the element's full name for an
	 * ObjectiveCClass, or its plain name otherwise; with 1 it is NSMutableArray; any other value
	 * gives "".
	 */
	public String t_getCollectionElementName() {
		byte implementation = (byte) Integer.parseInt((String) getFactory().getProperty().get("association-implementation"));

		String elementName = "";
		ITemplateObject element = t_getElement();
		String fullName;
		if (element instanceof ObjectiveCClass) {
			fullName = ((ObjectiveCClass) element).t_getFullName();
		}
		else if (element != null) {
			fullName = element.getName();
		}
		else {
			fullName = "";
		}

		if (implementation == 0) {
			elementName = fullName;
		}
		else if (implementation == 1) {
			elementName = "NSMutableArray";
		}

		return elementName;
	}

	/**
	 * Returns an empty array when the class is at neither end. For each navigable, unmapped
	 * opposite end it adds set/get accessors when simple collection operations are on or the
	 * multiplicity is "1". When additional collection operations are on and the multiplicity is
	 * "m", it also adds add, remove and to...Array operations. Each operation is gated by the
	 * end's provide-getter or provide-setter flag.
	 */
	public ObjectiveCOperation[] p_getOperations(ObjectiveCClass clazz) {
		String[] modes = p_getModes(clazz);
		if (CollectionUtil.isEmptyArray(modes)) {
			return new ObjectiveCOperation[] {};
		}

		// new Boolean(String) is true only for "true" in any letter case; a missing property gives
		// false.
		boolean simpleCollectionOperations = new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations"))
				.booleanValue();
		boolean additionalCollectionOperations = new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations"))
				.booleanValue();

		List result = CollectionUtil.newList();

		for (int i = 0; i < modes.length; ++i) {
			t_prepare(modes[i]);
			if (t_isNaviable()) {
				// Rebuilt for each mode from the class's current attributes, unlike
				// p_getAttributes, which keeps one list across both modes.
				List names = CollectionUtil.newList();
				for (Iterator j = clazz.attributeIterator(); j.hasNext();) {
					TemplateAttribute attr = (TemplateAttribute) j.next();
					String name = ObjectiveCUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());
					CollectionUtil.add(names, name);
				}

				TemplateAssociationEnd end = t_getEnd();
				// Same rule as in p_getAttributes: ends already mapped to an attribute get no
				// generated operations.
				if (end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)) {
					String multiplicity = t_getMultiplicity();

					/*
					 * simpleOperations: if (multiplicity == 0..1 or 1) - one accessor //
					 * setXXX/getXXX if (multiplicity == 0..* or 1..* or multiple) - also one
					 * accessor // setXXX/getXXX
					 */
					if (simpleCollectionOperations || "1".equals(multiplicity)) {
						/* one accessor */
						if (t_isProvideSetter()) {
							ObjectiveCOperation oper = (ObjectiveCOperation) getFactory().construct(
									new EmptyMetaModelElement("Operation"));
							// The setter name is "set" joined with the capitalised simple name,
							// and the parameter takes the uncapitalised simple name from the same
							// names list.
							oper.setName(ObjectiveCUtilities.concatName("set", t_getUpperName(names)));
							oper.setVisibility("public");
							oper.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
							ObjectiveCParameter param = (ObjectiveCParameter) getFactory().construct(
									new EmptyMetaModelElement("Parameter"));
							param.setName(t_getSimpleName(names));
							// A single-valued end takes the element itself; a collection end takes
							// the collection type from t_getCollectionElementName, for example
							// NSMutableArray under implementation 1.
							if ("1".equals(multiplicity)) {
								param.setType((ITemplateClass_TemplateDataType) t_getElement());
							}
							else {
								param.setType((ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(),
										t_getCollectionElementName(), TemplateTextType.class));
							}
							param.setTypeModifier("*");
							oper.addParameter(param);
							result = CollectionUtil.add(result, oper).toList();

							// Binding modes[i] lets the template render this end even after the
							// loop has prepared another mode.
							oper.setReference(new OperationReferenceImpl(modes[i], "ObjectiveCAssociation_Set.vm"));
						}

						/* one accessor */
						if (t_isProvideGetter()) {
							ObjectiveCOperation oper = (ObjectiveCOperation) getFactory().construct(
									new EmptyMetaModelElement("Operation"));
							// The getter uses the prefixed attribute name, which is built from a
							// fresh empty names list rather than from names.
							oper.setName(t_getAttributeName());
							oper.setVisibility("public");
							if ("1".equals(multiplicity)) {
								oper.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
							}
							else {
								oper.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(),
										t_getCollectionElementName(), TemplateTextType.class));
							}
							oper.setReturnTypeModifier("*");
							result = CollectionUtil.add(result, oper).toList();

							oper.setReference(new OperationReferenceImpl(modes[i], "ObjectiveCAssociation_Get.vm"));
						}
					}

					/*
					 * additionalOperations: if (multiplicity == multiple) - additional accessors //
					 * addXXX/removeXXX/toXXXArray
					 */
					if (additionalCollectionOperations && "m".equals(multiplicity)) {
						/* setters */
						if (t_isProvideSetter()) {
							ObjectiveCOperation oper = (ObjectiveCOperation) getFactory().construct(
									new EmptyMetaModelElement("Operation"));
							// Add and remove operations take a single element pointer, not the
							// collection type.
							oper.setName(ObjectiveCUtilities.concatName("add", t_getUpperName(names)));
							oper.setVisibility("public");
							oper.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
							ObjectiveCParameter param = (ObjectiveCParameter) getFactory().construct(
									new EmptyMetaModelElement("Parameter"));
							param.setName(t_getSimpleName(names));
							param.setType((ITemplateClass_TemplateDataType) t_getElement());
							param.setTypeModifier("*");
							oper.addParameter(param);
							result = CollectionUtil.add(result, oper).toList();

							oper.setReference(new OperationReferenceImpl(modes[i], "ObjectiveCAssociation_Add.vm"));
						}

						/* setters */
						if (t_isProvideSetter()) {
							ObjectiveCOperation oper = (ObjectiveCOperation) getFactory().construct(
									new EmptyMetaModelElement("Operation"));
							oper.setName(ObjectiveCUtilities.concatName("remove", t_getUpperName(names)));
							oper.setVisibility("public");
							oper.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
							ObjectiveCParameter param = (ObjectiveCParameter) getFactory().construct(
									new EmptyMetaModelElement("Parameter"));
							param.setName(t_getSimpleName(names));
							param.setType((ITemplateClass_TemplateDataType) t_getElement());
							param.setTypeModifier("*");
							oper.addParameter(param);
							result = CollectionUtil.add(result, oper).toList();

							oper.setReference(new OperationReferenceImpl(modes[i], "ObjectiveCAssociation_Remove.vm"));
						}

						/* getters */
						if (t_isProvideGetter()) {
							ObjectiveCOperation oper = (ObjectiveCOperation) getFactory().construct(
									new EmptyMetaModelElement("Operation"));
							// Name joins "to", the capitalised simple name and "Array"; the return
							// type is the element with a "**" pointer-to-pointer modifier.
							oper.setName(ObjectiveCUtilities.concatName("to", t_getUpperName(names), "Array"));
							oper.setVisibility("public");
							oper.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
							oper.setReturnTypeModifier("**");
							result = CollectionUtil.add(result, oper).toList();

							oper.setReference(new OperationReferenceImpl(modes[i], "ObjectiveCAssociation_To.vm"));
						}
					}
				}
			}
		}

		return (ObjectiveCOperation[]) CollectionUtil.toArray(result, ObjectiveCOperation.class);
	}

	/**
	 * Looks only at the first association class. Returns its from element if equalsObjectNameOnly
	 * reports false for it, else its to element under the same test, else null; it also returns
	 * null when there is no association class.
	 */
	public ITemplateObject t_getAssociationClassElement() {
		if (associationClassCount() > 0) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();

			ITemplateObject element = associationClass.getFromElement();
			if (!equalsObjectNameOnly(element)) {
				return element;
			}

			element = associationClass.getToElement();
			if (!equalsObjectNameOnly(element)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Name of the element chosen by t_getAssociationClassElement, or "" when none was found.
	 */
	public String t_getAssociationClassToElementName() {
		ITemplateObject element = t_getAssociationClassElement();
		return element != null ? element.getName() : "";
	}

	/**
	 * Visibility of the first association class with one trailing space, for example "public ", so
	 * a template can print it directly before a declaration; empty or missing gives "".
	 */
	public String t_getAssociationClassVisibility() {
		String value = "";
		if (associationClassCount() > 0) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
			if (associationClass != null) {
				value = associationClass.getVisibility();
				if (CollectionUtil.isEmpty(value)) {
					value = "";
				}
				else {
					value += " ";
				}
			}
		}

		return value;
	}

	/**
	 * Base name with attribute-prefix applied. The empty names list means no clash check against
	 * the class's attributes happens here.
	 */
	public String t_getAttributeName() {
		return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	/**
	 * Appends one line separator to non-empty documentation so it can be printed directly before a
	 * declaration; empty or null gives "".
	 */
	public String t_getDocumentation() {
		String value = getDocumentation();
		if (CollectionUtil.isEmpty(value)) {
			value = "";
		}
		else {
			value += CollectionUtil.lineSeparator();
		}
		return value;
	}

	/**
	 * Puts prefix in front of each line and rejoins the lines with the platform line separator,
	 * ending with one more separator. For example, "a" and "b" with prefix "// " become "// a",
	 * separator, "// b", separator.
	 */
	public String t_getDocumentation(String prefix) {
		String value = t_getDocumentation();
		if (CollectionUtil.isEmpty(value)) {
			value = "";
		}
		else {
			// Splits the text that t_getDocumentation returned, which already ends in a separator.
			String[] substr = CollectionUtil.splitLines(value);
			for (int i = 0; i < substr.length; ++i) {
				if (i == 0) {
					value = "";
				}
				else {
					value += CollectionUtil.lineSeparator();
				}
				value += prefix + substr[i];
			}

			value += CollectionUtil.lineSeparator();
		}
		return value;
	}

	/**
	 * An association class takes precedence regardless of mode; otherwise the element at the
	 * opposite end is returned, or null without a mode.
	 */
	public ITemplateObject t_getElement() {
		ITemplateObject value;
		if (t_hasAssociationClass()) {
			value = t_getAssociationClassElement();
		}
		else {
			if (MODE_FROM.equals(t_getMode())) {
				value = getToElement();
			}
			else if (MODE_TO.equals(t_getMode())) {
				value = getFromElement();
			}
			else {
				value = null;
			}
		}

		return value;
	}

	/**
	 * Name form of t_getElement: the association class element's name, or the opposite element's
	 * name, with "" when there is no mode.
	 */
	public String t_getElementName() {
		String value;
		if (t_hasAssociationClass()) {
			value = t_getAssociationClassToElementName();
		}
		else {
			if (MODE_FROM.equals(t_getMode())) {
				value = t_getToElementName();
			}
			else if (MODE_TO.equals(t_getMode())) {
				value = t_getFromElementName();
			}
			else {
				value = "";
			}
		}

		return value;
	}

	/**
	 * The end whose properties the generated members describe, which is the opposite end; null
	 * without a mode.
	 */
	public TemplateAssociationEnd t_getEnd() {
		TemplateAssociationEnd value;
		if (MODE_FROM.equals(t_getMode())) {
			value = getToEnd();
		}
		else if (MODE_TO.equals(t_getMode())) {
			value = getFromEnd();
		}
		else {
			value = null;
		}

		return value;
	}

	/**
	 * Uses the association class visibility when there is an association class, otherwise the
	 * opposite end's visibility, each with a trailing space when non-empty.
	 */
	public String t_getEndVisibility() {
		String value;
		if (t_hasAssociationClass()) {
			value = t_getAssociationClassVisibility();
		}
		else {
			if (MODE_FROM.equals(t_getMode())) {
				value = t_getToEndVisibility();
			}
			else if (MODE_TO.equals(t_getMode())) {
				value = t_getFromEndVisibility();
			}
			else {
				value = "";
			}
		}

		return value;
	}

	public String t_getFromElementName() {
		ITemplateObject element = getFromElement();
		return element != null ? element.getName() : "";
	}

	/**
	 * Visibility of the from end with a trailing space, or "" when the end or its visibility is
	 * missing.
	 */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			String value = end.getVisibility();
			if (CollectionUtil.isEmpty(value)) {
				value = "";
			}
			else {
				value += " ";
			}
			return value;
		}
		else {
			return "";
		}
	}

	/**
	 * Reduces the from end's multiplicity to "1" (single), "m" (many) or "-1" (unrecognised, or no
	 * end); callers generate members only for "1" and "m".
	 */
	public String t_getFromMultiplicity() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			String value = end.getMultiplicity();

			if (CollectionUtil.isEmpty(value)) {
				/*
				 * null or empty means '1'
				 */
				return "1";
			}

			if ("Unspecified".equals(value)) {
				/*
				 * 'Unspecified' means '1'
				 */
				return "1";
			}

			if ("1".equals(value)) {
				/*
				 * '1' means '1'
				 */
				return "1";
			}

			if ("0..1".equals(value)) {
				/*
				 * '0..1' means '1'
				 */
				return "1";
			}

			if ("0..*".equals(value)) {
				/*
				 * '0..*' means 'm'
				 */
				return "m";
			}

			if ("1..*".equals(value)) {
				/*
				 * '1..*' means 'm'
				 */
				return "m";
			}

			if ("*".equals(value)) {
				/*
				 * '*' means 'm'
				 */
				return "m";
			}

			// Splits ranges on "..", so "2..5" gives "2" and "5", and the largest number decides:
			// 5 is above 1, giving "m".
			String[] substr = value.split("\\.\\.");

			int max = 0;
			for (int i = 0; i < substr.length; ++i) {
				try {
					max = Math.max(max, Integer.parseInt(substr[i]));
				}
				catch (NumberFormatException e) {
				}
			}

			if (max == 1) {
				/*
				 * max is 1 means '1'
				 */
				return "1";
			}
			else if (max > 1) {
				/*
				 * max is greater than 1 means 'm'
				 */
				return "m";
			}
		}

		return "-1";
	}

	/**
	 * Base name with local-variable-prefix applied, checked against no existing names.
	 */
	public String t_getLocalName() {
		return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("local-variable-prefix"));
	}

	/**
	 * Simple name with its first letter lowered, drawn from the same names list.
	 */
	public String t_getLowerName(List names) {
		return ObjectiveCUtilities.firstLower(t_getSimpleName(names));
	}

	public String t_getMode() {
		return _mode;
	}

	/**
	 * Multiplicity of the opposite end, using the same "1", "m" or "-1" codes, or "" when no mode
	 * is set.
	 */
	public String t_getMultiplicity() {
		String value;
		if (MODE_FROM.equals(t_getMode())) {
			value = t_getToMultiplicity();
		}
		else if (MODE_TO.equals(t_getMode())) {
			value = t_getFromMultiplicity();
		}
		else {
			value = "";
		}
		return value;
	}

	/**
	 * Base name with parameter-prefix applied, checked against no existing names.
	 */
	public String t_getParameterName() {
		return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
	}

	/**
	 * The element owning the generated members, which is the same end as the mode; t_getElement
	 * gives the opposite one.
	 */
	public ITemplateObject t_getParentElement() {
		ITemplateObject value;
		if (MODE_FROM.equals(t_getMode())) {
			value = getFromElement();
		}
		else if (MODE_TO.equals(t_getMode())) {
			value = getToElement();
		}
		else {
			value = null;
		}
		return value;
	}

	/**
	 * With an association class, the name comes from that class; otherwise from the opposite end,
	 * then from the association's own name. If the chosen name is empty and
	 * generate-unnamed-attribute is "true", a name is generated from the unnamed-attribute pattern
	 * with ${classname} replaced by the element's name. That name is made unique against the
	 * owning class's attributes and stored on the association class or end.
	 */
	public String t_getPossibleName(List names) {
		String value = "";

		if (t_hasAssociationClass()) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();

			value = associationClass.getName();

			if (CollectionUtil.isEmpty(value)) {
				ITemplateObject element = t_getElement();
				if (element != null) {
					String elementName = element.getName();

					// The "" + get(...) turns a missing property into "null", which
					// Boolean.valueOf reads as false.
					boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))
							.booleanValue();
					if (generateUnnamedAttribute) {
						String unnamedAttribute = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}",
								elementName);

						// The class that will own the generated attribute, the same side as the
						// mode.
						TemplateClass clazz = null;
						if (MODE_FROM.equals(t_getMode())) {
							clazz = (TemplateClass) getFromElement();
						}
						else if (MODE_TO.equals(t_getMode())) {
							clazz = (TemplateClass) getToElement();
						}

						for (Iterator j = clazz.attributeIterator(); j.hasNext();) {
							TemplateAttribute attr = (TemplateAttribute) j.next();
							String name = ObjectiveCUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());
							CollectionUtil.add(names, name);
						}

						value = unnamedAttribute;

						/* append a number until the name does not clash with an existing one */
						int index = 1;
						String name = ObjectiveCUtilities.getAttributeCheckName(value, getFactory().getProperty());
						// Checks the check-name form of each candidate. With pattern
						// "the${classname}" and element Order, if theOrder is taken the next
						// candidate is theOrder2, since the index starts at 1 and is
						// pre-incremented, then theOrder3, and so on.
						while (names.contains(name)) {
							value = unnamedAttribute + ++index;
							name = ObjectiveCUtilities.getAttributeCheckName(value, getFactory().getProperty());
						}
						// Adds the chosen name itself, not its check-name form, to names.
						CollectionUtil.add(names, value);

						((ObjectiveCAssociationClass) associationClass).setName(value);
					}
				}
			}
		}
		else {
			// Without an association class the opposite end supplies the name; with no end the
			// result is "".
			TemplateAssociationEnd end = t_getEnd();
			if (end != null) {
				value = end.getName();

				if (CollectionUtil.isEmpty(value)) {
					// An unnamed end falls back to the association's own name before any name is
					// generated.
					value = getName();

					if (CollectionUtil.isEmpty(value)) {
						ITemplateObject element = t_getElement();
						if (element != null) {
							String elementName = element.getName();

							boolean generateUnnamedAttribute = Boolean.valueOf(
									"" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
							if (generateUnnamedAttribute) {
								String unnamedAttribute = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"),
										"${classname}", elementName);

								TemplateClass clazz = null;
								if (MODE_FROM.equals(t_getMode())) {
									clazz = (TemplateClass) getFromElement();
								}
								else if (MODE_TO.equals(t_getMode())) {
									clazz = (TemplateClass) getToElement();
								}

								for (Iterator j = clazz.attributeIterator(); j.hasNext();) {
									TemplateAttribute attr = (TemplateAttribute) j.next();
									String name = ObjectiveCUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());
									CollectionUtil.add(names, name);
								}

								value = unnamedAttribute;

								/* append a number until the name does not clash with an existing one */
								int index = 1;
								// Same suffix loop as the association class branch: the first
								// clash moves to suffix 2, then 3, until the check name is free.
								String name = ObjectiveCUtilities.getAttributeCheckName(value, getFactory().getProperty());
								while (names.contains(name)) {
									value = unnamedAttribute + ++index;
									name = ObjectiveCUtilities.getAttributeCheckName(value, getFactory().getProperty());
								}
								CollectionUtil.add(names, value);

								((ObjectiveCAssociationEnd) end).setName(value);
							}
						}
					}
				}
			}
			else {
				value = "";
			}
		}
		// Turns a null name from either branch into "".
		if (CollectionUtil.isEmpty(value)) {
			value = "";
		}

		return value;
	}

	/**
	 * Strips attribute-prefix so the base name can take the attribute, local or parameter prefix
	 * without doubling it.
	 */
	public String t_getSimpleName(List names) {
		String value = t_getPossibleName(names);
		value = ObjectiveCUtilities.removePrefix(value, (String) getFactory().getProperty().get("attribute-prefix"));
		return value;
	}

	public String t_getToElementName() {
		ITemplateObject element = getToElement();
		return element != null ? element.getName() : "";
	}

	public String t_getToEndVisibility() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			String value = end.getVisibility();
			if (CollectionUtil.isEmpty(value)) {
				value = "";
			}
			else {
				value += " ";
			}
			return value;
		}
		else {
			return "";
		}
	}

	public String t_getToMultiplicity() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			String value = end.getMultiplicity();

			if (CollectionUtil.isEmpty(value)) {
				/*
				 * null or empty means '1'
				 */
				return "1";
			}

			if ("Unspecified".equals(value)) {
				/*
				 * 'Unspecified' means '1'
				 */
				return "1";
			}

			if ("1".equals(value)) {
				/*
				 * '1' means '1'
				 */
				return "1";
			}

			if ("0..1".equals(value)) {
				/*
				 * '0..1' means '1'
				 */
				return "1";
			}

			if ("0..*".equals(value)) {
				/*
				 * '0..*' means 'm'
				 */
				return "m";
			}

			if ("1..*".equals(value)) {
				/*
				 * '1..*' means 'm'
				 */
				return "m";
			}

			if ("*".equals(value)) {
				/*
				 * '*' means 'm'
				 */
				return "m";
			}

			String[] substr = value.split("\\.\\.");

			int max = 0;
			for (int i = 0; i < substr.length; ++i) {
				try {
					max = Math.max(max, Integer.parseInt(substr[i]));
				}
				catch (NumberFormatException e) {
				}
			}

			if (max == 1) {
				/*
				 * max is 1 means '1'
				 */
				return "1";
			}
			else if (max > 1) {
				/*
				 * max is greater than 1 means 'm'
				 */
				return "m";
			}
		}

		return "-1";
	}

	/**
	 * Simple name with its first letter raised, used for set, add, remove and to...Array operation
	 * names.
	 */
	public String t_getUpperName(List names) {
		return ObjectiveCUtilities.firstUpper(t_getSimpleName(names));
	}

	public boolean t_hasAssociationClass() {
		return associationClassCount() > 0;
	}

	/**
	 * Navigable codes 0 and 1 both count as navigable; any other code, or a missing from end, does
	 * not.
	 */
	public boolean t_isFromNaviable() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			switch (end.getNavigable()) {
			case 1:
			case 0:
				return true;
			default:
				return false;
			}
		}
		else {
			return false;
		}
	}

	public boolean t_isFromProvideGetter() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			return end.isProvideGetterMethod();
		}
		else {
			return false;
		}
	}

	public boolean t_isFromProvideSetter() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			return end.isProvideSetterMethod();
		}
		else {
			return false;
		}
	}

	/**
	 * Also requires a non-null element, so an end pointing at nothing never produces attributes or
	 * operations.
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToNaviable() && t_getElement() != null;
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_isFromNaviable() && t_getElement() != null;
		}
		else {
			return false;
		}
	}

	/**
	 * True only when the owning element is an ObjectiveCClass that reports being an interface.
	 */
	public boolean t_isParentElementInterface() {
		ITemplateObject element = t_getParentElement();
		if (element != null && element instanceof ObjectiveCClass) {
			return ((ObjectiveCClass) element).isInterface();
		}
		else {
			return false;
		}
	}

	/**
	 * Reads the provide-getter flag of the opposite end, matching t_getEnd.
	 */
	public boolean t_isProvideGetter() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToProvideGetter();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_isFromProvideGetter();
		}
		else {
			return false;
		}
	}

	/**
	 * Reads the provide-setter flag of the opposite end, matching t_getEnd.
	 */
	public boolean t_isProvideSetter() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToProvideSetter();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_isFromProvideSetter();
		}
		else {
			return false;
		}
	}

	/**
	 * Same navigability rule as t_isFromNaviable, applied to the to end.
	 */
	public boolean t_isToNaviable() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			switch (end.getNavigable()) {
			case 1:
			case 0:
				return true;
			default:
				return false;
			}
		}
		else {
			return false;
		}
	}

	public boolean t_isToProvideGetter() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			return end.isProvideGetterMethod();
		}
		else {
			return false;
		}
	}

	public boolean t_isToProvideSetter() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			return end.isProvideSetterMethod();
		}
		else {
			return false;
		}
	}

	/**
	 * Stores the mode before calling the inherited performForPrepare. Every mode-dependent getter
	 * reads this state until the next call.
	 */
	public void t_prepare(String mode) {
		_mode = mode;
		performForPrepare();
	}

}
