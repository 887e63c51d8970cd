package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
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

/**
 * Template wrapper for an association class whose output depends on a mode, FROM or TO, picking
 * which end of the underlying association the t_ methods report on. The mode is state on the
 * instance, so callers must call t_prepare before reading any mode-dependent value.
 */
public class XsdAssociationClass extends TemplateAssociationClass implements IXsdTemplateConstant {

	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";

	private String _mode;

	public XsdAssociationClass(TemplateModelFactory factory,
			ModelElement modelElement) {
		super(factory, modelElement);
	}

	// --------------------------------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------------------------------

	/** Returns attribute of this class which is association class of this class. */
	public XsdAttribute[] p_getAttributes(XsdClass xc) {
		// Builds at most two attributes, one per navigable mode, in FROM then TO order. The mode
		// left set after the loop is TO, which later t_ calls will see.
		List list = CollectionUtil.newList();
		String[] s = new String[] { MODE_FROM, MODE_TO };
		for (int i = 0; i < s.length; i++) {
			// Each pass re-prepares the instance in the new mode, so every t_ call below reads the
			// end chosen by s[i].
			t_prepare(s[i]);
			if (t_isNaviable()) {
				// The checked names of the class's existing attributes are collected so a
				// generated name for an unnamed end can avoid clashing with them.
				List attributeNames = CollectionUtil.newList();
				for (Iterator it = xc.attributeIterator(); it.hasNext();) {
					TemplateAttribute attr = (TemplateAttribute) it.next();
					String attrName = XsdUtilities.getAttributeCheckName(attr
							.getName(), this.getFactory().getProperty());
					CollectionUtil.add(attributeNames, attrName);
				}
				XsdAttribute attr = (XsdAttribute) this
						.getFactory()
						.construct(new EmptyMetaModelElement("Attribute"));
				// Documentation is set twice: first the raw text, so the converter can read it
				// back through attr.getDocumentation(), then the converted result.
				String doc = XsdUtilities.getOriginalDocumentation(this, this
						.getFactory().getProperty());
				attr.setDocumentation(doc);
				doc = getModelConverter().convertDocumentation(attr,
						attr.getDocumentation(), this.getFactory().getProperty());
				attr.setDocumentation(doc);
				String name = t_getSimpleName(attributeNames);
				attr.setName(name);
				attr.setType((ITemplateClass_TemplateDataType) t_getEndElement());
				// The attribute is always optional and single-valued, whatever the end's own
				// multiplicity.
				attr.setMultiplicity("0..1");
				list = CollectionUtil.add(list, attr).getList();
			}
		}
		return (XsdAttribute[]) (XsdAttribute[]) CollectionUtil.toArray(
				list, XsdAttribute.class);
	}

	// --------------------------------------------------------------------------------------------
	// Override
	// --------------------------------------------------------------------------------------------

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	// --------------------------------------------------------------------------------------------
	// Methods for Template
	// --------------------------------------------------------------------------------------------

	/** Returns xml schema xsdattribute name. */
	public String t_getAttributeName() {
		// An empty list is passed, so a generated name here never gets an index suffix.
		List attributeNames = CollectionUtil.newList();
		String attrSName = t_getSimpleName(attributeNames);
		String attributePrefix = (String) this.getFactory().getProperty()
				.get("attribute-prefix");
		return XsdUtilities.addPrefix(attrSName, attributePrefix);
	}

	public String t_getDocumentation() {
		String doc = this.getDocumentation();
		if (CollectionUtil.isEmpty((Object) doc))
			doc = "";
		return doc;
	}

	/** Returns documentation with each line prefixed by the given indent. */
	public String t_getDocumentation(String indent) {
		String doc = t_getDocumentation();
		// The first line starts with a line separator instead of the indent alone. Lines after it
		// are separated, with no trailing separator. For example, "a\nb" with indent "  " gives
		// sep + "  a" + sep + "  b".
		if (CollectionUtil.isEmpty((Object) doc))
			doc = "";
		else {
			String[] line = CollectionUtil.splitLines(doc);
			for (int i = 0; i < line.length; i++) {
				if (i == 0) {
					doc = CollectionUtil.lineSeparator();
				} else {
					doc += CollectionUtil.lineSeparator();
				}
				doc += indent + line[i];
			}
		}
		return doc;
	}

	/** Returns association end of this association class port. */
	public TemplateAssociationEnd t_getEnd() {
		// Returns null when no mode has been set or the mode is neither FROM nor TO.
		if (MODE_FROM.equals(t_getMode())) {
			return t_getFromEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getToEnd();
		}
		return null;
	}

	/** Returns association end element of this association class port. */
	public ITemplateObject t_getEndElement() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElement();
		}
		return null;
	}

	/** Returns association end element name of this association class port. */
	public String t_getEndElementName() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getEndFromElementName();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getEndToElementName();
		}
		// Returns an empty string for an unknown mode, but null when the chosen element is
		// missing.
		return "";
	}

	/** Returns association element of 'from' element in this association class. */
	public ITemplateObject t_getEndFromElement() {
		// The association is looked for first on the from side, then on the to side. Whichever
		// side is a TemplateAssociation is asked for its own from element.
		ITemplateObject froms = this.getFromElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getFromElement();
		}
		froms = this.getToElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getFromElement();
		}
		return null;
	}

	/** Returns association element of 'from' element name in this association class. */
	public String t_getEndFromElementName() {
		ITemplateObject fromObj = t_getEndFromElement();
		if (fromObj != null) {
			return fromObj.getName();
		}
		return null;
	}

	/** Returns association element of 'to' element in this association class. */
	public ITemplateObject t_getEndToElement() {
		ITemplateObject froms = this.getFromElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getToElement();
		}
		froms = this.getToElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getToElement();
		}
		return null;
	}

	/** Returns association element of 'to' element name in this association class. */
	public String t_getEndToElementName() {
		ITemplateObject toObj = t_getEndToElement();
		if (toObj != null) {
			return toObj.getName();
		}
		return null;
	}

	/** Returns association end visibility. */
	public String t_getEndVisibility() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getFromEndVisibility();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getToEndVisibility();
		}
		return "";
	}

	/** Returns association element of 'from' end in this association class. */
	public TemplateAssociationEnd t_getFromEnd() {
		ITemplateObject froms = this.getFromElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getFromEnd();
		}
		froms = this.getToElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getFromEnd();
		}
		return null;
	}

	/** Returns association visibility of 'from' end */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd ae = t_getFromEnd();
		if (ae != null) {
			String visibility = ae.getVisibility();
			// A non-empty visibility gets a trailing space so a template can put it right before
			// the next token.
			return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
		}
		return "";
	}

	/** Returns the attribute name with a lower case first letter. */
	public String t_getLowerName(List attributeNames) {
		return XsdUtilities.firstLower(t_getSimpleName(attributeNames));
	}

	/** In which mode 'FROM' or 'TO'; mode of this class. */
	public String t_getMode() {
		return _mode;
	}

	/** Returns parent element of this association. */
	public ITemplateObject t_getParentElement() {
		return this.getToElement();
	}

	/** Returns class attribute simple name. */
	public String t_getSimpleName(List attributeNames) {
		// Resolves the end's name without the attribute prefix. If it is empty and
		// "generate-unnamed-attribute" is "true", a name is built from the "unnamed-attribute"
		// format and written back onto the end, so later calls return the same name.
		String name = "";
		TemplateAssociationEnd ae = t_getEnd();
		if (ae != null) {
			String prefix = (String) this.getFactory().getProperty().get(
					"attribute-prefix");
			name = XsdUtilities.removePrefix(ae.getName(), prefix);
			if (CollectionUtil.isEmpty((Object) name)) {
				ITemplateObject cls = t_getEndElement();
				if (cls != null) {
					String clsName = cls.getName();
					boolean generate = Boolean
							.valueOf("" + this.getFactory().getProperty().get(
									"generate-unnamed-attribute"))
							.booleanValue();
					if (generate) {
						Object attrNameFormat = this.getFactory().getProperty()
								.get("unnamed-attribute");
						// The ${classname} placeholder is replaced by the end element's name. A
						// missing format property gives the string "null".
						name = CollectionUtil.replace("" + attrNameFormat, "${classname}", clsName);
						String baseName = name;
						String checkedName = XsdUtilities.getAttributeCheckName(name,
								this.getFactory().getProperty());

						// add the index to make it be unique
						int index = 1;
						while (attributeNames.contains(checkedName)) {
							name = baseName + (++index);
							checkedName = XsdUtilities.getAttributeCheckName(
									name, this.getFactory().getProperty());
						}
						// The unchecked name is added, while the contains test compares checked
						// names. Both forms go into the same list.
						CollectionUtil.add(attributeNames, name);
						((XsdAssociationEnd) ae).setName(name);
					}
				}
			}
		}
		if (CollectionUtil.isEmpty((Object) name))
			name = "";
		return name;
	}

	/** Returns association element of 'to' end in this association class. */
	public TemplateAssociationEnd t_getToEnd() {
		ITemplateObject froms = this.getFromElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getToEnd();
		}
		froms = this.getToElement();
		if (froms != null && (froms instanceof TemplateAssociation)) {
			return ((TemplateAssociation) froms).getToEnd();
		}
		return null;
	}

	/** Returns association visibility of 'to' end */
	public String t_getToEndVisibility() {
		TemplateAssociationEnd ae = t_getToEnd();
		if (ae != null) {
			String visibility = ae.getVisibility();
			return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
		}
		return "";
	}

	/** Returns the attribute name with an upper case first letter. */
	public String t_getUpperName(List attributeNames) {
		return XsdUtilities.firstUpper(t_getSimpleName(attributeNames));
	}

	/** Returns boolean value whether this association is navigable from 'from' end. */
	public boolean t_isFromNaviable() {
		// Reads the from end. Navigable
		// values 0 and 1 count as navigable.
		TemplateAssociationEnd ae = t_getFromEnd();
		if (ae != null) {
			int nav = ae.getNavigable();
			return nav == 1 || nav == 0;
		}
		return false;
	}

	/**
	 * Returns boolean value whether this association is navigable from 'from'
	 * or 'to' end.
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			// A navigable end still counts as not navigable when its element cannot be resolved,
			// which keeps p_getAttributes from building an attribute with no type.
			return t_isFromNaviable() && t_getEndElement() != null;
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isToNaviable() && t_getEndElement() != null;
		}
		return false;
	}

	/** Returns true if the parent element is an interface otherwise false. */
	public boolean t_isParentElementInterface() {
		ITemplateObject parent = t_getParentElement();
		if (parent != null && parent instanceof XsdClass) {
			return ((XsdClass) parent).isInterface();
		}
		return false;
	}

	/** Returns boolean value whether this association is navigable from 'to' end. */
	public boolean t_isToNaviable() {
		TemplateAssociationEnd ae = t_getToEnd();
		if (ae != null) {
			int nav = ae.getNavigable();
			return nav == 1 || nav == 0;
		}
		return false;
	}

	/** Sets the mode 'FROM' or 'TO' of this class and prepares it. */
	public void t_prepare(String mode) {
		// The mode must be set before performForPrepare so any preparation sees the new mode.
		_mode = mode;
		this.performForPrepare();
	}

}
