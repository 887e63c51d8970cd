/*
 * Builds the Objective-C template view of an association class, reading one end of its underlying
 * association at a time. The end is chosen by a mode, FROM or TO, which t_prepare stores in _mode,
 * so every mode-dependent getter depends on t_prepare having run first. The underlying association
 * is looked up on the from element first, then on the to element. p_getAttributes switches to each
 * mode in turn and turns each navigable end into a pointer attribute whose name does not clash
 * with the parent class's attributes.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveC2AssociationClass extends TemplateAssociationClass implements IObjectiveC2TemplateConstant {
	/**
	 * The two mode values that the mode-dependent getters recognise; any other mode, including
	 * null, makes them return null, "" or false.
	 */
	public final static String MODE_FROM = "FROM";
	public final static String MODE_TO = "TO";
	/**
	 * Current end selector, written only by t_prepare and null until it is first called.
	 */
	private String _mode;
	public ObjectiveC2AssociationClass(TemplateModelFactory templateModelFactory,ModelElement modelElement) {
		super(templateModelFactory, modelElement);
	}
	/**
	 * Returns at most two attributes, the FROM end's first, and only for ends where t_isNaviable
	 * holds, so getter and setter are always set to true here.
	 */
	public ObjectiveC2Attribute[] p_getAttributes(ObjectiveC2Class parentClass) {
		List attrList = CollectionUtil.newList();
		ITemplateModelConverter converter = getModelConverter();
		String[] myModes = new String[] { MODE_FROM, MODE_TO };
		List fieldNames = CollectionUtil.newList();
		for (int m=0; m < myModes.length; m++) {
			String myMode = myModes[m];
			// The mode must be switched, and preparation run, before any end query below, since
			// they all read _mode.
			t_prepare(myMode);
			if (t_isNaviable()) {
				// Field names are kept across modes, so a name generated for the FROM end is
				// in this list when the TO end is named.
				for (Iterator attrs = parentClass.attributeIterator(); attrs.hasNext();) {
					TemplateAttribute attr = (TemplateAttribute) attrs.next();
					// Parent attribute names are stored in the form produced by
					// getAttributeCheckName, the same form that t_getSimpleName compares against.
					String attrName = ObjectiveC2Utilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());
					CollectionUtil.add(fieldNames,attrName);
				}
				ObjectiveC2Attribute attr = (ObjectiveC2Attribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
				attr.setDocumentation(getDocumentation());
				// If the end has no name, t_getSimpleName may generate one, add it to fieldNames
				// and write it onto the end itself.
				attr.setName(t_getSimpleName(fieldNames));
				attr.setType((ITemplateClass_TemplateDataType) t_getEndElement());
				attr.setTypeModifier("*");
				// The end visibility arrives with a trailing space, or as "", and is reduced by
				// getSimpleVisibility before the language converter maps it.
				attr.setVisibility(converter.convertVisibility(attr,ObjectiveC2Utilities.getSimpleVisibility(t_getEndVisibility()),getFactory().getProperty()));
				attr.setHasSetter(t_isNaviable());
				attr.setHasGetter(t_isNaviable());
				attrList = CollectionUtil.add(attrList,attr).getList();
			}
		}
		return(ObjectiveC2Attribute[]) CollectionUtil.toArray(attrList,ObjectiveC2Attribute.class);
	}
	/** @exclude */
	@Override
	protected void setName(String name) {
		super.setName(name);
	}
	/**
	 * Passes a fresh empty list, so a generated name is checked against nothing; any name already
	 * written onto the end is reused as it stands.
	 */
	public String t_getAttributeName() {
		String sn = t_getSimpleName(CollectionUtil.newList());
		return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("attribute-prefix"));
	}
	public String t_getDocumentation() {
		String doc = getDocumentation();
		return (CollectionUtil.isEmpty(doc)) ? "" : doc + CollectionUtil.lineSeparator();
	}
	/**
	 * Puts the prefix in front of each documentation line, separates the lines with the platform
	 * line separator and ends with one more separator; if splitLines yields lines a and b with
	 * prefix " * ", the result is " * a", separator, " * b", separator.
	 */
	public String t_getDocumentation(String prefix) {
		String doc = t_getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			return "";
		}
		else {
			String[] split = CollectionUtil.splitLines(doc);
			doc = "";
			for (int d=0; d < split.length; d++) {
				String docLine = split[d];
				// On the first line the accumulated text is discarded, so the empty starting value
				// never gains a leading separator.
				String s = (d == 0) ? "" : doc + CollectionUtil.lineSeparator();
				doc = s + prefix + docLine;
			}
			doc += CollectionUtil.lineSeparator();
			return doc;
		}
	}
	/**
	 * Maps the current mode to the FROM or TO end of the underlying association, or to null when
	 * no mode is set.
	 */
	public TemplateAssociationEnd t_getEnd() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getFromEnd();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_getToEnd();
		}
		else {
			return null;
		}
	}
	public ITemplateObject t_getEndElement() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElement();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElement();
		}
		else {
			return null;
		}
	}
	public String t_getEndElementName() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElementName();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElementName();
		}
		else {
			return "";
		}
	}
	/**
	 * The association is looked for on the from element first and then on the to element; the FROM
	 * element of whichever association is found is returned. t_getEndToElement, t_getFromEnd and
	 * t_getToEnd repeat this lookup.
	 */
	public ITemplateObject t_getEndFromElement() {
		ITemplateObject odo = getFromElement();
		if (odo != null && odo instanceof TemplateAssociation) {
			return ((TemplateAssociation) odo).getFromElement();
		}
		else {
			odo = getToElement();
			if (odo != null && odo instanceof TemplateAssociation) {
				return ((TemplateAssociation) odo).getFromElement();
			}
			else {
				return null;
			}
		}
	}
	public String t_getEndFromElementName() {
		ITemplateObject odo = t_getEndFromElement();
		// Null, not "", when no underlying association is found.
		return (odo != null) ? odo.getName() : null;
	}
	public ITemplateObject t_getEndToElement() {
		ITemplateObject odo = getFromElement();
		if (odo != null && odo instanceof TemplateAssociation) {
			return ((TemplateAssociation) odo).getToElement();
		}
		else {
			odo = getToElement();
			if (odo != null && odo instanceof TemplateAssociation) {
				return ((TemplateAssociation) odo).getToElement();
			}
			else {
				return null;
			}
		}
	}
	public String t_getEndToElementName() {
		ITemplateObject odo = t_getEndToElement();
		return (odo != null) ? odo.getName() : null;
	}
	public String t_getEndVisibility() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getFromEndVisibility();
		}
		else if (MODE_TO.equals(t_getMode())) {
			return t_getToEndVisibility();
		}
		else {
			return "";
		}
	}
	public TemplateAssociationEnd t_getFromEnd() {
		ITemplateObject odo = getFromElement();
		if (odo != null && odo instanceof TemplateAssociation) {
			return ((TemplateAssociation) odo).getFromEnd();
		}
		else {
			odo = getToElement();
			if (odo != null && odo instanceof TemplateAssociation) {
				return ((TemplateAssociation) odo).getFromEnd();
			}
			else {
				return null;
			}
		}
	}
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd eobj = t_getFromEnd();
		if (eobj != null) {
			String s = eobj.getVisibility();
			// The trailing space lets templates put the visibility directly before the next word;
			// an empty visibility adds nothing.
			return (CollectionUtil.isEmpty(s)) ? "" : s + " ";
		}
		else {
			return "";
		}
	}
	public String t_getLocalName() {
		String sn = t_getSimpleName(CollectionUtil.newList());
		return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("local-variable-prefix"));
	}
	/**
	 * Passes fieldNames through, so this call can generate and record a name just as
	 * p_getAttributes does.
	 */
	public String t_getLowerName(List fieldNames) {
		String sname = t_getSimpleName(fieldNames);
		return ObjectiveC2Utilities.firstLower(sname);
	}
	public String t_getMode() {
		return _mode;
	}
	public String t_getParameterName() {
		String sn = t_getSimpleName(CollectionUtil.newList());
		return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("parameter-prefix"));
	}
	/**
	 * The parent is taken to be the to element of this association class.
	 */
	public ITemplateObject t_getParentElement() {
		return getToElement();
	}
	/**
	 * Uses the end's name with the attribute prefix removed. When that is empty and
	 * generate-unnamed-attribute is true, it fills the unnamed-attribute pattern with the end
	 * element's name, then appends 2, 3 and so on until the checked form is absent from
	 * fieldNames: with pattern "a${classname}", element Order and "aOrder" taken, the result is
	 * "aOrder2".
	 */
	public String t_getSimpleName(List fieldNames) {
		String sn = "";
		TemplateAssociationEnd eobj = t_getEnd();
		if (eobj != null) {
			sn = eobj.getName();
			sn = ObjectiveC2Utilities.removePrefix(sn,(String) getFactory().getProperty().get("attribute-prefix"));
			if (CollectionUtil.isEmpty(sn)) {
				ITemplateObject odo = t_getEndElement();
				if (odo != null) {
					String oldName = odo.getName();
					// A missing property becomes the string "null", which Boolean.valueOf reads as
					// false, so no name is generated.
					Boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"));
					if (generateUnnamedAttribute.booleanValue()) {
						String unamedAttr = "" + getFactory().getProperty().get("unnamed-attribute");
						unamedAttr = CollectionUtil.replace(unamedAttr,"${classname}",oldName);
						String nwName = unamedAttr;
						String checkName = ObjectiveC2Utilities.getAttributeCheckName(nwName, getFactory().getProperty());
						int i = 1;
						while (fieldNames.contains(checkName)) {
							// The pre-increment makes the first suffix 2, not 1.
							nwName = unamedAttr + ++i;
							checkName = ObjectiveC2Utilities.getAttributeCheckName(nwName, getFactory().getProperty());
						}
						sn = nwName;
						// The generated name is recorded and written onto the end, so later calls
						// find a name and do not generate again; the cast requires the end to be
						// an ObjectiveC2AssociationEnd.
						CollectionUtil.add(fieldNames,nwName);
						((ObjectiveC2AssociationEnd) eobj).setName(nwName);
					}
				}
			}
		}
		// Turns a null end name into "".
		sn = (CollectionUtil.isEmpty(sn)) ? "" : sn;
		return sn;
	}
	public TemplateAssociationEnd t_getToEnd() {
		ITemplateObject odo = getFromElement();
		if (odo != null && odo instanceof TemplateAssociation) {
			return ((TemplateAssociation) odo).getToEnd();
		}
		else {
			odo = getToElement();
			if (odo != null && odo instanceof TemplateAssociation) {
				return ((TemplateAssociation) odo).getToEnd();
			}
			else {
				return null;
			}
		}
	}
	public String t_getToEndVisibility() {
		TemplateAssociationEnd eobj = t_getToEnd();
		if (eobj != null) {
			String s = eobj.getVisibility();
			return (CollectionUtil.isEmpty(s)) ? "" : s + " ";
		}
		else {
			return "";
		}
	}
	public String t_getUpperName(List fieldNames) {
		String sname = t_getSimpleName(fieldNames);
		return ObjectiveC2Utilities.firstUpper(sname);
	}
	public boolean t_isFromNaviable() {
		// This reads the FROM end, so each mode answers for its own end.
		TemplateAssociationEnd eobj = t_getFromEnd();
		if (eobj != null) {
			// Navigable values 1 and 0 both count as navigable; any other value does not.
			int n = eobj.getNavigable();
			return (n == 1 || n == 0);
		}
		else {
			return false;
		}
	}
	/**
	 * Besides the end being navigable, the end element must exist, because p_getAttributes uses it
	 * as the attribute type.
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			return (t_isFromNaviable() && t_getEndElement() != null);
		}
		else if (MODE_TO.equals(t_getMode())) {
			return (t_isToNaviable() && t_getEndElement() != null);
		}
		else {
			return false;
		}
	}
	/**
	 * False when the to element is missing or is not an ObjectiveC2Class.
	 */
	public boolean t_isParentElementInterface() {
		ITemplateObject odo = t_getParentElement();
		if (odo != null && odo instanceof ObjectiveC2Class) {
			return ((ObjectiveC2Class) odo).isInterface();
		}
		else {
			return false;
		}
	}
	public boolean t_isToNaviable() {
		TemplateAssociationEnd eobj = t_getToEnd();
		if (eobj != null) {
			int n = eobj.getNavigable();
			return (n == 1 || n == 0);
		}
		else {
			return false;
		}
	}
	/**
	 * Must be called before any mode-dependent getter; performForPrepare runs after the mode is
	 * stored, so preparation sees the new end.
	 */
	public void t_prepare(String mode) {
		_mode = mode;
		performForPrepare();
	}
}
