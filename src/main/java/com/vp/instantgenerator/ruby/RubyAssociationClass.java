/*
 * Turns an association class from the model into Ruby attributes and get/set operations, one group
 * per navigable end of the association it attaches to. The shared _mode field, set by t_prepare
 * together with performForPrepare, decides which end every end-relative t_get and t_is method
 * reads, so t_prepare must run before them. p_getAttributes and p_getOperations prepare FROM and
 * then TO in turn. The underlying association is found by checking the from element and then the
 * to element for a TemplateAssociation, and unnamed ends get generated names kept apart from the
 * owning class's attributes.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class RubyAssociationClass extends TemplateAssociationClass implements IRubyTemplateConstant{

	public static final String MODE_FROM = "FROM";

	public static final String MODE_TO = "TO";

	/**
	 * FROM or TO once t_prepare has run; before that the end-relative methods return null, empty
	 * strings or false.
	 */
	private String _mode;

	public RubyAssociationClass(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	/**
	 * Returns zero, one or two attributes, one for each mode whose end is navigable and has an end
	 * element.
	 */
	public RubyAttribute[] p_getAttributes(RubyClass rubyClass) {
		List attributes = CollectionUtil.newList();
		TemplateModelFactory factory = getFactory();
		ITemplateModelConverter modelConverter = getModelConverter();
		String[] MODES = new String[]{ MODE_FROM, MODE_TO };
		for(int i = 0; i < MODES.length; i ++) {
			String mode = MODES[i];
			t_prepare(mode);
			if(t_isNaviable()) {
				// Check names of the class's existing attributes, so a name generated for an
				// unnamed end is kept apart from them.
				List keyNames = CollectionUtil.newList();
				for(Iterator iterator = rubyClass.attributeIterator(); iterator.hasNext(); ) {
					TemplateAttribute attribute = (TemplateAttribute) iterator.next();
					CollectionUtil.add(keyNames, RubyUtilities.getAttributeCheckName(attribute.getName(), factory.getProperty()));
				}
				
				RubyAttribute rubyAttribute = (RubyAttribute) factory.construct(new EmptyMetaModelElement("Attribute"));
				ITemplateClass_TemplateDataType cls = (ITemplateClass_TemplateDataType) t_getEndElement();
				// Tag lines are added only for non-empty values; multiplicity "Unspecified" is
				// left out, and the kind comes from the opposite end's aggregation kind.
				String documentation = "";
				if(cls != null) {
					String associationType = RubyUtilities.getOriginalFullName(cls, factory.getProperty());
					if(!CollectionUtil.isEmpty(associationType)) {
						documentation = documentation + "@AssociationType " + associationType + CollectionUtil.lineSeparator();
					}
				}
				TemplateAssociationEnd end = t_getEnd();
				if(end != null) {
					String associationMultiplicity = end.getMultiplicity();
					if(!CollectionUtil.isEmpty(associationMultiplicity) && !CollectionUtil.isEqual("Unspecified", associationMultiplicity)) {
						documentation = documentation + "@AssociationMultiplicity " + associationMultiplicity + CollectionUtil.lineSeparator();
					}
				}
				TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
				if(oppositeEnd != null) {
					String associationKind = oppositeEnd.getAggregationKind();
					if(!CollectionUtil.isEmpty(associationKind)) {
						documentation = documentation + "@AssociationKind " + associationKind + CollectionUtil.lineSeparator();
					}
				}
				rubyAttribute.setDocumentation(RubyUtilities.getOriginalDocumentation(this, factory.getProperty()));
				getModelConverter().convertDocumentation(rubyAttribute, rubyAttribute.getDocumentation(), factory.getProperty());
				// The final documentation is the tag block merged with this association class's
				// own documentation.
				rubyAttribute.setDocumentation(RubyUtilities.mergeDocumentation(documentation, getDocumentation()));
				// The type is the end element, which t_isNaviable has already required to be
				// non-null.
				rubyAttribute.setName(t_getSimpleName(keyNames));
				rubyAttribute.setType(cls);
				rubyAttribute.setVisibility(modelConverter.convertVisibility(rubyAttribute, RubyUtilities.getSimpleVisibility(t_getEndVisibility()), factory.getProperty()));
				
				attributes = CollectionUtil.add(attributes, rubyAttribute).toList();
			}
		}
		return (RubyAttribute[]) (RubyAttribute[]) CollectionUtil.toArray(attributes, RubyAttribute.class);
	}

	/**
	 * Builds a setter and a getter for each navigable end, in FROM then TO order, so up to four
	 * operations.
	 */
	public RubyOperation[] p_getOperations(RubyClass rubyClass) {
		List operations = CollectionUtil.newList();
		TemplateModelFactory factory = getFactory();
		String[] MODES = new String[]{ MODE_FROM, MODE_TO };
		for(int i = 0; i < MODES.length; i ++) {
			String mode = MODES[i];
			t_prepare(mode);
			if(t_isNaviable()) {
				// set
				List keyNames = CollectionUtil.newList();
				for(Iterator iterator = rubyClass.attributeIterator(); iterator.hasNext(); ) {
					TemplateAttribute attribute = (TemplateAttribute) iterator.next();
					CollectionUtil.add(keyNames, RubyUtilities.getAttributeCheckName(attribute.getName(), factory.getProperty()));
				}

				RubyOperation set = (RubyOperation) factory.construct(new EmptyMetaModelElement("Operation"));
				// The getter's name below passes the same keyNames, which by then already holds
				// any name generated for this end here.
				set.setName(RubyUtilities.concatName("set", t_getUpperName(keyNames)));
				set.setVisibility("public");
				// The setter returns void and takes one parameter named after the end and typed by
				// the end element.
				set.setReturnType((ITemplateClass_TemplateDataType) factory.construct("void", "void", TemplateTextType.class));
				
				RubyParameter parameter = (RubyParameter) factory.construct(new EmptyMetaModelElement("Parameter"));
				parameter.setName(t_getSimpleName(keyNames));
				parameter.setType((ITemplateClass_TemplateDataType)t_getEndElement());
				set.addParameter(parameter);
				
				
				operations = CollectionUtil.add(operations, set).toList();
				// The reference captures mode because _mode is shared and holds the last prepared
				// mode once this loop ends; rendering re-prepares the right end before running the
				// template.
				set.setReference(new OperationReferenceImpl(this, mode, "RubyAssociationClass_Set.vm"));
				
				// get
				RubyOperation get = (RubyOperation) factory.construct(new EmptyMetaModelElement("Operation"));
				get.setName(RubyUtilities.concatName("get", t_getUpperName(keyNames)));
				get.setVisibility("public");
				get.setReturnType((ITemplateClass_TemplateDataType) t_getEndElement());
				
				
				operations = CollectionUtil.add(operations, get).toList();
				get.setReference(new OperationReferenceImpl(this, mode, "RubyAssociationClass_Get.vm"));
			}
		}
		return (RubyOperation[]) (RubyOperation[]) CollectionUtil.toArray(operations, RubyOperation.class);
	}

	/**
	 * Redeclared here so classes in this package can call the protected setter.
	 */
	@Override
	protected void setName(String name) {
		super.setName(name);
	}
	
	/**
	 * Uses a fresh empty list, so no check against class attributes applies; the prefix comes from
	 * the attribute-prefix property.
	 */
	public String t_getAttributeName() {
		TemplateModelFactory factory = getFactory();
		return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) factory.getProperty().get("attribute-prefix"));
	}

	/**
	 * Non-empty documentation gets a trailing line separator; empty documentation yields an empty
	 * string.
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		if(CollectionUtil.isEmpty(documentation)) {
			return "";
		} else {
			return documentation + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * Prefixes every line with space and rejoins them, so two lines "a" and "b" with space "  "
	 * become "  a", separator, "  b", separator.
	 */
	public String t_getDocumentation(String space) {
		String documentation = t_getDocumentation();
		if(CollectionUtil.isEmpty(documentation)) {
			return "";
		} else {
			String[] lines = CollectionUtil.splitLines(documentation);
			for(int i = 0; i < lines.length; i ++) {
				if(i == 0) {
					documentation = "";
				} else {
					documentation = documentation + CollectionUtil.lineSeparator();
				}
				documentation = documentation + space + lines[i];
			}
			return documentation + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * Picks the from or to end by the prepared mode; t_getEndElement, t_getEndElementName and
	 * t_getEndVisibility follow the same switch.
	 */
	public TemplateAssociationEnd t_getEnd() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_getFromEnd();
		} else if(MODE_TO.equals(t_getMode())) {
			return t_getToEnd();
		} else {
			return null;
		}
	}

	public ITemplateObject t_getEndElement() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElement();
		} else if(MODE_TO.equals(t_getMode())) {
			return t_getEndToElement();
		} else {
			return null;
		}
	}

	public String t_getEndElementName() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElementName();
		} else if(MODE_TO.equals(t_getMode())) {
			return t_getEndToElementName();
		} else {
			return "";
		}
	}

	/**
	 * The from element is checked first, and the to element is tried only when the from element is
	 * not a TemplateAssociation; either way the association's own from element is returned.
	 */
	public ITemplateObject t_getEndFromElement() {
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null && fromElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) fromElement;
			return association.getFromElement();
		}

		ITemplateObject toElement = getToElement();
		if(toElement != null && toElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) toElement;
			return association.getFromElement();
		}
		return null;
	}

	/**
	 * Null when no from element is found, unlike t_getEndElementName, which yields an empty string
	 * for an unknown mode.
	 */
	public String t_getEndFromElementName() {
		ITemplateObject fromElement = t_getEndFromElement();
		if(fromElement != null) {
			return fromElement.getName();
		} else {
			return null;
		}
	}

	/**
	 * Same lookup order as t_getEndFromElement, returning the association's to element.
	 */
	public ITemplateObject t_getEndToElement() {
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null && fromElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) fromElement;
			return association.getToElement();
		}

		ITemplateObject toElement = getToElement();
		if(toElement != null && toElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) toElement;
			return association.getToElement();
		}
		return null;
	}

	public String t_getEndToElementName() {
		ITemplateObject toElement = t_getEndToElement();
		if(toElement != null) {
			return toElement.getName();
		} else {
			return null;
		}
	}

	public String t_getEndVisibility() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_getFromEndVisibility();
		} else if(MODE_TO.equals(t_getMode())) {
			return t_getToEndVisibility();
		} else {
			return "";
		}
	}

	/**
	 * Same lookup order as t_getEndFromElement, returning the association's from end.
	 */
	public TemplateAssociationEnd t_getFromEnd() {
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null && fromElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) fromElement;
			return association.getFromEnd();
		}

		ITemplateObject toElement = getToElement();
		if(toElement != null && toElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) toElement;
			return association.getFromEnd();
		}
		return null;
	}

	/**
	 * Appends a space to a non-empty visibility so a template can put it straight before a name; a
	 * missing end or visibility gives an empty string.
	 */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd end = t_getFromEnd();
		if(end != null) {
			String visibility = end.getVisibility();
			if(CollectionUtil.isEmpty(visibility)) {
				return "";
			} else {
				return visibility + " ";
			}
		} else {
			return "";
		}
	}

	/**
	 * Same as t_getAttributeName but with the local-variable-prefix property.
	 */
	public String t_getLocalName() {
		TemplateModelFactory factory = getFactory();
		return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) factory.getProperty().get("local-variable-prefix"));
	}

	public String t_getLowerName(List names) {
		return RubyUtilities.firstLower(t_getSimpleName(names));
	}

	public String t_getMode() {
		return _mode;
	}

	/**
	 * The end opposite the prepared one: the TO end in FROM mode and the FROM end in TO mode;
	 * p_getAttributes reads the aggregation kind from it.
	 */
	public TemplateAssociationEnd t_getOppositeEnd() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_getToEnd();
		} else if(MODE_TO.equals(t_getMode())) {
			return t_getFromEnd();
		} else {
			return null;
		}
	}

	/**
	 * Same as t_getAttributeName but with the parameter-prefix property.
	 */
	public String t_getParameterName() {
		TemplateModelFactory factory = getFactory();
		return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) factory.getProperty().get("parameter-prefix"));
	}

	/**
	 * The parent is always the to element, whatever the mode.
	 */
	public ITemplateObject t_getParentElement() {
		return getToElement();
	}

	/**
	 * Starts from the prepared end's name with the attribute-prefix property removed; a non-empty
	 * result is returned as is and names is left untouched.
	 */
	public String t_getSimpleName(List names) {
		String name = "";
		TemplateAssociationEnd end = t_getEnd();
		if(end != null) {
			TemplateModelFactory factory = getFactory();
			name = RubyUtilities.removePrefix(end.getName(), (String) factory.getProperty().get("attribute-prefix"));
			if(CollectionUtil.isEmpty(name)) {
				// unnamed end: derive a unique name from the end element's class name
				ITemplateObject endElement = t_getEndElement();
				if(endElement != null) {
					String endElementName = endElement.getName();
					// The property is read through its string form, so a missing value becomes
					// "null" and turns generation off.
					if(Boolean.valueOf("" + factory.getProperty().get("generate-unnamed-attribute"))) {
						name = CollectionUtil.replace("" + factory.getProperty().get("unnamed-attribute"), "${classname}", endElementName);
						String simpleName = name;
						int index = 1;
						String checkName;
						// Suffixes start at 2: if the check name of "order" is already in names,
						// "order2" is tried, then "order3", until a free one is found.
						for(checkName = RubyUtilities.getAttributeCheckName(name, factory.getProperty()); names.contains(checkName); checkName = RubyUtilities.getAttributeCheckName(name, factory.getProperty())) {
							name = simpleName + ++ index;
						}
						// The chosen name is added to names and stored on the end through its
						// setter.
						CollectionUtil.add(names, name);
						((RubyAssociationEnd) end).setName(name);
					}
				}
			}
		}
		
		if(CollectionUtil.isEmpty(name)) 
			name = "";
		return name;
	}

	public TemplateAssociationEnd t_getToEnd() {
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null && fromElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) fromElement;
			return association.getToEnd();
		}

		ITemplateObject toElement = getToElement();
		if(toElement != null && toElement instanceof TemplateAssociation) {
			TemplateAssociation association = (TemplateAssociation) toElement;
			return association.getToEnd();
		}
		return null;
	}

	public String t_getToEndVisibility() {
		TemplateAssociationEnd end = t_getToEnd();
		if(end != null) {
			String visibility = end.getVisibility();
			if(CollectionUtil.isEmpty(visibility)) {
				return "";
			} else {
				return visibility + " ";
			}
		} else {
			return "";
		}
	}

	public String t_getUpperName(List names) {
		return RubyUtilities.firstUpper(t_getSimpleName(names));
	}

	/**
	 * Reads the from-end, as t_isToNaviable reads the to-end. Navigable values 0 and 1 both count
	 * as navigable.
	 */
	public boolean t_isFromNaviable() {
		TemplateAssociationEnd end = t_getFromEnd();
		if(end != null) {
			int navigable = end.getNavigable();
			return (navigable == 1) || (navigable == 0);
		} else {
			return false;
		}
	}

	/**
	 * Besides the end's navigability, the end element must exist, since the generated attribute
	 * and operations are typed by it.
	 */
	public boolean t_isNaviable() {
		if(MODE_FROM.equals(t_getMode())) {
			return t_isFromNaviable() && (t_getEndElement() != null);
		} else if(MODE_TO.equals(t_getMode())) {
			return t_isToNaviable() && (t_getEndElement() != null);
		} else {
			return false;
		}
	}

	public boolean t_isParentElementInterface() {
		ITemplateObject parentElement = t_getParentElement();
		if(parentElement != null && parentElement instanceof RubyClass) {
			return ((RubyClass) parentElement).isInterface();
		} else {
			return false;
		}
	}

	public boolean t_isToNaviable() {
		TemplateAssociationEnd end = t_getToEnd();
		if(end != null) {
			int navigable = end.getNavigable();
			return (navigable == 1) || (navigable == 0);
		} else {
			return false;
		}
	}

	/**
	 * Also calls performForPrepare each time the mode is set.
	 */
	public void t_prepare(String mode) {
		_mode = mode;
		performForPrepare();
	}
	

	/** An accessor's body: the given template, run on the association class prepared for the operation's end. */
	private static class OperationReferenceImpl extends TemplateOperation.PreparedReference {

		/**
		 * The prepare action is a lambda bound to this association class and mode, run before the
		 * template renders.
		 */
		OperationReferenceImpl(RubyAssociationClass associationClass, String mode, String templateFile) {
			super(associationClass, templateFile, () -> associationClass.t_prepare(mode));
		}
	}
}
