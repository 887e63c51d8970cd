/*
 * Builds Delphi code-model members from an association class: for each navigable end of the
 * underlying association it yields one attribute, plus a public setter and getter, each typed by
 * the element at that end. Most accessors read two mutable fields, the class mode and the end
 * mode, that only t_prepare sets. Callers must therefore call t_prepare before reading anything
 * end-dependent, and p_getAttributes and p_getOperations do so once per end. The ends are found
 * through whichever of the from and to elements is a TemplateAssociation. An unnamed end receives
 * a name built from the "unnamed-attribute" pattern, and that name is written back onto the end.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DelphiAssociationClass extends TemplateAssociationClass implements IDelphiTemplateConstant {

	public static final String CLASS_MODE_INTERFACE = "INTERFACE";

	public static final String CLASS_MODE_IMPLEMENTATION = "IMPLEMENTATION";

	public static final String MODE_FROM = "FROM";

	public static final String MODE_TO = "TO";

	/**
	 * Set only by t_prepare; IMPLEMENTATION blanks the end visibility and qualifies the get/set
	 * prefixes with the parent element's name.
	 */
	private String _classMode;

	/**
	 * Selects the end (FROM or TO) that end-dependent accessors use; while it is null they return
	 * null, "" or false.
	 */
	private String _mode;

	public DelphiAssociationClass(TemplateModelFactory an_factory,
			ModelElement an_modelElement) {
		super(an_factory, an_modelElement);
	}

	/**
	 * Walks the from end and then the to end, in interface mode only, so each attribute's
	 * visibility comes from its own end.
	 */
	public DelphiAttribute[] p_getAttributes(final DelphiClass a_class) {
		List lv_elements = CollectionUtil.newList();

		TemplateModelFactory lv_factory = getFactory();
		ITemplateModelConverter lv_modelConverter = getModelConverter();
		String[] lv_values = new String[] { CLASS_MODE_INTERFACE };
		String[] lv_modes = new String[] { MODE_FROM, MODE_TO };
		List lv_attributeNames = CollectionUtil.newList();
		for (int i = 0; i < lv_values.length; i++) {
			for (int j = 0; j < lv_modes.length; j++) {
				// Must run before t_isNaviable, since navigability and every end lookup read the
				// mode set here.
				t_prepare(lv_values[i], lv_modes[j]);
				if (t_isNaviable()) {
					// Names already used by the class's attributes, so an unnamed end is given a
					// generated name that does not clash with them or with the other end's.
					Iterator lv_iterator = a_class.attributeIterator();
					while (lv_iterator.hasNext()) {
						TemplateAttribute lv_attribute = (TemplateAttribute) lv_iterator
								.next();
						CollectionUtil.addElement(
								lv_attributeNames,
								DelphiUtilities.getAttributeCheckName(
										lv_attribute.getName(), lv_factory
												.getProperty()));
					}
					DelphiAttribute lv_attribute = (DelphiAttribute) lv_factory
							.construct(new EmptyMetaModelElement("Attribute"));
					lv_attribute.setDocumentation(getDocumentation());
					// Takes the end's name, or generates one and records it in lv_attributeNames
					// for the next pass.
					lv_attribute.setName(t_getSimpleName(lv_attributeNames));
					lv_attribute
							.setType((ITemplateClass_TemplateDataType) t_getEndElement());
					// t_getEndVisibility returns the end's visibility with a trailing space, or
					// "", which goes through DelphiUtilities.getSimpleVisibility before
					// conversion.
					lv_attribute
							.setVisibility(lv_modelConverter.convertVisibility(
									lv_attribute, DelphiUtilities
											.getSimpleVisibility(t_getEndVisibility()),
									lv_factory.getProperty()));
					lv_elements = CollectionUtil.addElement(lv_elements, lv_attribute).getList();
				}
			}
		}
		return (DelphiAttribute[]) CollectionUtil.toArray(lv_elements, DelphiAttribute.class);
	}

	/**
	 * For each navigable end, adds a setter taking the end element as an "in" parameter and a
	 * getter returning it, in that order, from end first.
	 */
	public DelphiOperation[] p_getOperations(final DelphiClass a_class) {
		List lv_elements = CollectionUtil.newList();

		TemplateModelFactory lv_factory = getFactory();
		String[] lv_values = new String[] { CLASS_MODE_INTERFACE };
		String[] lv_modes = new String[] { MODE_FROM, MODE_TO };
		for (int i = 0; i < lv_values.length; i++) {
			for (int j = 0; j < lv_modes.length; j++) {
				t_prepare(lv_values[i], lv_modes[j]);
				if (t_isNaviable()) {
					// A fresh list for each end, so a name generated here is checked against the
					// class's attributes but not against the other end's name.
					List lv_attributeNames = CollectionUtil.newList();
					Iterator lv_iterator = a_class.attributeIterator();
					while (lv_iterator.hasNext()) {
						TemplateAttribute lv_attribute = (TemplateAttribute) lv_iterator
								.next();
						CollectionUtil.addElement(
								lv_attributeNames,
								DelphiUtilities.getAttributeCheckName(
										lv_attribute.getName(), lv_factory
												.getProperty()));
					}

					DelphiOperation lv_operation = (DelphiOperation) lv_factory
							.construct(new EmptyMetaModelElement("Operation"));
					lv_operation.setName(DelphiUtilities.concatName(
							t_getSetPrefix(), t_getUpperName(lv_attributeNames)));
					lv_operation.setVisibility("Public");
					DelphiParameter lv_parameter = (DelphiParameter) lv_factory
							.construct(new EmptyMetaModelElement("Parameter"));
					lv_parameter.setName(t_getSimpleName(lv_attributeNames));
					lv_parameter
							.setType((ITemplateClass_TemplateDataType) t_getEndElement());
					lv_parameter.setDirection("in");
					lv_operation.addParameter(lv_parameter);
					lv_elements = CollectionUtil.addElement(lv_elements, lv_operation).getList();
					// Records which end the setter belongs to, so the template object can be
					// re-prepared for that end in implementation mode.
					lv_operation
							.setReference(new OperationReferenceImpl(lv_modes[j], "DelphiAssociationClass_Set.vm"));

					lv_operation = (DelphiOperation) lv_factory
							.construct(new EmptyMetaModelElement("Operation"));
					lv_operation.setName(DelphiUtilities.concatName(
							t_getGetPrefix(), t_getUpperName(lv_attributeNames)));
					lv_operation.setVisibility("Public");
					lv_operation
							.setReturnType((ITemplateClass_TemplateDataType) t_getEndElement());
					lv_elements = CollectionUtil.addElement(lv_elements, lv_operation).getList();
					lv_operation
							.setReference(new OperationReferenceImpl(lv_modes[j], "DelphiAssociationClass_Get.vm"));
				}
			}
		}
		return (DelphiOperation[]) CollectionUtil.toArray(lv_elements, DelphiOperation.class);
	}

	/**
	 * @see com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass#setName(String)
	 */
	@Override
	protected void setName(String a_name) {
		super.setName(a_name);
	}

	/**
	 * Uses an empty list, so a generated name gets no numeric suffix; with pattern
	 * "the${classname}" and end element "Order", this yields "theOrder" with the attribute prefix
	 * added.
	 */
	public String t_getAttributeName() {
		return DelphiUtilities.addPrefix(
				t_getSimpleName(CollectionUtil.newList()),
				(String) getFactory().getProperty().get("attribute-prefix"));
	}

	/**
	 * Appends one line separator when documentation is present; anything CollectionUtil.isEmpty
	 * accepts yields "".
	 */
	public String t_getDocumentation() {
		String lv_result = getDocumentation();
		if (CollectionUtil.isEmpty(lv_result)) {
			lv_result = "";
		} else {
			lv_result += CollectionUtil.lineSeparator();
		}
		return lv_result;
	}

	/**
	 * When the lines split out are "a" and "b" with indent "  ", the result is "  a", separator, "
	 * b", separator.
	 */
	public String t_getDocumentation(String an_indent) {
		String lv_result = t_getDocumentation();
		if (CollectionUtil.isEmpty(lv_result)) {
			lv_result = "";
		} else {
			String[] lv_documentations = CollectionUtil.splitLines(lv_result);
			for (int i = 0; i < lv_documentations.length; i++) {
				// The first pass replaces the whole text with the first indented line, and each
				// later pass appends a separator and the next one.
				lv_result = (i == 0 ? "" : lv_result + CollectionUtil.lineSeparator())
						+ an_indent + lv_documentations[i];
			}
			lv_result += CollectionUtil.lineSeparator();
		}
		return lv_result;
	}

	/**
	 * Returns null when no mode has been prepared.
	 */
	public TemplateAssociationEnd t_getEnd() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getFromEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getToEnd();
		}
		return null;
	}

	public ITemplateObject t_getEndElement() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElement();
		}
		return null;
	}

	/**
	 * Yields "" when no mode is set, but null when the mode is set and the end element is absent.
	 */
	public String t_getEndElementName() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElementName();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElementName();
		}
		return "";
	}

	/**
	 * Looks at the from element first and then the to element, and reads the from element of
	 * whichever is a TemplateAssociation; t_getEndToElement, t_getFromEnd and t_getToEnd search
	 * the same way.
	 */
	public ITemplateObject t_getEndFromElement() {
		ITemplateObject lv_element = getFromElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getFromElement();
		}
		lv_element = getToElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getFromElement();
		}
		return null;
	}

	public String t_getEndFromElementName() {
		ITemplateObject lv_element = t_getEndFromElement();
		if (lv_element != null) {
			return lv_element.getName();
		}
		return null;
	}

	public ITemplateObject t_getEndToElement() {
		ITemplateObject lv_element = getFromElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getToElement();
		}
		lv_element = getToElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getToElement();
		}
		return null;
	}

	public String t_getEndToElementName() {
		ITemplateObject lv_element = t_getEndToElement();
		if (lv_element != null) {
			return lv_element.getName();
		}
		return null;
	}

	/**
	 * The implementation part carries no visibility, so IMPLEMENTATION gives "" whatever the end
	 * says.
	 */
	public String t_getEndVisibility() {
		String lv_result;
		if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
			lv_result = "";
		} else if (MODE_FROM.equals(t_getMode())) {
			lv_result = t_getFromEndVisibility();
		} else if (MODE_TO.equals(t_getMode())) {
			lv_result = t_getToEndVisibility();
		} else {
			lv_result = "";
		}
		return lv_result;
	}

	public TemplateAssociationEnd t_getFromEnd() {
		ITemplateObject lv_element = getFromElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getFromEnd();
		}
		lv_element = getToElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getFromEnd();
		}
		return null;
	}

	/**
	 * An end visibility "private" comes back as "private ", ready to sit before a declaration.
	 */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd lv_end = t_getFromEnd();
		if (lv_end != null) {
			String lv_result = lv_end.getVisibility();
			if (CollectionUtil.isEmpty(lv_result)) {
				lv_result = "";
			} else {
				lv_result += " ";
			}
			return lv_result;
		}
		return "";
	}

	/**
	 * In implementation mode, a parent named "TOrder" turns "get" into "TOrder.get"; the parent is
	 * the to element.
	 */
	public String t_getGetPrefix() {
		String lv_result = "get";
		if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
			ITemplateObject lv_object = t_getParentElement();
			if (lv_object != null) {
				lv_result = lv_object.getName() + "." + lv_result;
			}
		}
		return lv_result;
	}

	public String t_getLocalName() {
		return DelphiUtilities.addPrefix(
				t_getSimpleName(CollectionUtil.newList()),
				(String) getFactory().getProperty().get("local-variable-prefix"));
	}

	public String t_getLowerName(List an_definedNames) {
		return DelphiUtilities.firstLower(t_getSimpleName(an_definedNames));
	}

	public String t_getMode() {
		return _mode;
	}

	public String t_getParameterName() {
		return DelphiUtilities.addPrefix(
				t_getSimpleName(CollectionUtil.newList()),
				(String) getFactory().getProperty().get("parameter-prefix"));
	}

	/**
	 * The parent is always the to element, never the from element.
	 */
	public ITemplateObject t_getParentElement() {
		return getToElement();
	}

	public String t_getSetPrefix() {
		String lv_result = "set";
		if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
			ITemplateObject lv_object = t_getParentElement();
			if (lv_object != null) {
				lv_result = lv_object.getName() + "." + lv_result;
			}
		}
		return lv_result;
	}

	/**
	 * Strips the attribute prefix from the end's name; an end left empty gets a generated name
	 * only when generate-unnamed-attribute reads as true.
	 */
	public String t_getSimpleName(List an_definedNames) {
		String lv_result = "";
		TemplateAssociationEnd lv_associationEnd = t_getEnd();
		if (lv_associationEnd != null) {
			lv_result = DelphiUtilities.removePrefix(
					lv_associationEnd.getName(),
					(String) getFactory().getProperty().get("attribute-prefix"));
			if (CollectionUtil.isEmpty(lv_result)) {
				ITemplateObject lv_endElement = t_getEndElement();
				if (lv_endElement != null) {
					String lv_endElementName = lv_endElement.getName();
					// Concatenating with "" turns a missing property into "null", which
					// Boolean.valueOf reads as false, as it does any value other than "true" in
					// any case.
					Boolean lv_generateUnnamedAttribute = Boolean
							.valueOf(""
									+ getFactory()
											.getProperty()
											.get("generate-unnamed-attribute"));
					if (lv_generateUnnamedAttribute.booleanValue()) {
						String lv_unnamedAttribute = "" + getFactory()
								.getProperty().get("unnamed-attribute");
						lv_result = CollectionUtil.replace(lv_unnamedAttribute,
								"${classname}",
								lv_endElementName);
						String lv_attributeName = lv_result;
						String lv_attributeCheckName = DelphiUtilities
								.getAttributeCheckName(lv_result, getFactory()
										.getProperty());
						// append a counter until the name no longer clashes with a defined one
						int i = 1;
						while (an_definedNames.contains(lv_attributeCheckName)) {
							// The counter is pre-incremented, so the first retry is suffix 2:
							// "Order" clashing becomes "Order2", then "Order3".
							lv_result = lv_attributeName + ++i;
							lv_attributeCheckName = DelphiUtilities
									.getAttributeCheckName(lv_result,
											getFactory().getProperty());
						}
						// Recording the name lets later calls sharing this list avoid it; the end
						// is cast to DelphiAssociationEnd to store the name.
						CollectionUtil.addElement(an_definedNames, lv_attributeCheckName);
						((DelphiAssociationEnd) lv_associationEnd)
								.setName(lv_result);
					}
				}
			}
		}
		if (CollectionUtil.isEmpty(lv_result)) {
			lv_result = "";
		}
		return lv_result;
	}

	public TemplateAssociationEnd t_getToEnd() {
		ITemplateObject lv_element = getFromElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getToEnd();
		}
		lv_element = getToElement();
		if (lv_element != null && lv_element instanceof TemplateAssociation) {
			return ((TemplateAssociation) lv_element).getToEnd();
		}
		return null;
	}

	public String t_getToEndVisibility() {
		TemplateAssociationEnd lv_end = t_getToEnd();
		if (lv_end != null) {
			String lv_result = lv_end.getVisibility();
			if (CollectionUtil.isEmpty(lv_result)) {
				lv_result = "";
			} else {
				lv_result += " ";
			}
			return lv_result;
		}
		return "";
	}

	public String t_getUpperName(List an_definedNames) {
		return DelphiUtilities.firstUpper(t_getSimpleName(an_definedNames));
	}

	/**
	 * Reads the from end. Navigable values 0 and 1 count as navigable.
	 */
	public boolean t_isFromNaviable() {
		TemplateAssociationEnd lv_end = t_getFromEnd();
		if (lv_end != null) {
			int lv_naviable = lv_end.getNavigable();
			if (lv_naviable == 1
					|| lv_naviable == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Also requires the end element, because the generated attribute and operations are typed by
	 * it.
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isFromNaviable() && t_getEndElement() != null;
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isToNaviable() && t_getEndElement() != null;
		}
		return false;
	}

	/**
	 * False when the parent is missing or not a DelphiClass.
	 */
	public boolean t_isParentElementInterface() {
		ITemplateObject lv_element = t_getParentElement();
		if (lv_element != null && lv_element instanceof DelphiClass) {
			return ((DelphiClass) lv_element).isInterface();
		}
		return false;
	}

	public boolean t_isToNaviable() {
		TemplateAssociationEnd lv_end = t_getToEnd();
		if (lv_end != null) {
			int lv_naviable = lv_end.getNavigable();
			// Navigable values 0 and 1 count, as for the from end.
			if (lv_naviable == 1
					|| lv_naviable == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overwrites shared state, so the last caller wins: a template reference re-preparing this
	 * object changes what any earlier holder of it reads.
	 */
	public void t_prepare(String a_classMode, String a_mode) {
		_classMode = a_classMode;
		_mode = a_mode;

		performForPrepare();
	}

	/**
	 * Refers an operation to the template that renders it for one end of the association.
	 */
	private class OperationReferenceImpl implements TemplateOperation.Reference {

		/**
		 * The end, FROM or TO, that the operation was generated for.
		 */
		private String _mode;

		private String _referencedTemplate;

		public OperationReferenceImpl(String a_mode,
				String a_referencedTemplate) {
			_mode = a_mode;
			_referencedTemplate = a_referencedTemplate;
		}

		public String getMode() {
			return _mode;
		}

		public String getTemplateFile() {
			return _referencedTemplate;
		}

		/** The association class, prepared for the operation's end in the implementation part. */
		public ITemplateObject getTemplateObject() {
			// Leaves the enclosing instance in implementation mode for this end until the next
			// t_prepare.
			t_prepare(CLASS_MODE_IMPLEMENTATION, _mode);
			return DelphiAssociationClass.this;
		}

	}
}
