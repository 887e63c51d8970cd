/*
 * Attribute model used by the XML schema templates to derive every value they print: default
 * values, minOccurs and maxOccurs, use, type name and namespace prefix, and prefixed names.
 * Default values are built from the initial value: text has its quotes stripped, and references to
 * attributes or operations are either qualified by class or wrapped in CDATA. Occurrence bounds
 * come from the multiplicity first and then from a "[]" type modifier, and t_getUse falls back on
 * t_getMinOccurs. Tagged-value XML is read lazily, both as a cached element and as a name-to-value
 * map. Naming and default-type rules come from the factory's property map.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttributeType;
import com.vp.instantgenerator.templatecodemodel.code.ICodeAttributeType_CodeElementType;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import base.taggedvalue.TaggedValueReader;
import core.model.ModelElement;

public class XsdAttribute extends CodeAttribute implements
		IXsdStereotypeConstants, IXsdTemplateConstant {

	/**
	 * Null means not loaded yet; ensureAttribute fills it once from the tagged-value XML, and it
	 * may stay empty if there is none.
	 */
	private Map<String, String> _attributes;
	/**
	 * Cache for t_getTaggedValueContent; if the reader returns null, it stays null and is read
	 * again on the next call.
	 */
	private XsdXmlElement _taggedValueContent;
	/**
	 * Changed only through setComposite, which may also mark the type class as an element.
	 */
	private boolean _composite = false;

	public XsdAttribute(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	// -----------------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------------

	/** Returns default value. */
	public String getDefaultValue() {
		String defvalue = "";
		ITemplateObject element = getInitialValue();
		// An absent initial value yields an empty default rather than null.
		if (CollectionUtil.isEmpty(element)) {
			defvalue = "";
		} else if (element instanceof TemplateText) {
			TemplateText t = (TemplateText) element;
			if (CollectionUtil.isEmpty((Object) t.getName())) {
				defvalue = "";
			} else {
				// One leading and one trailing quote of either kind are removed, each checked on
				// its own, e.g. "'red'" becomes red.
				defvalue = t.getName();
				if (defvalue.charAt(0) == '"' || defvalue.charAt(0) == '\'')
					defvalue = defvalue.substring(1);
				int lastIndex = defvalue.length() - 1;
				if (defvalue.charAt(lastIndex) == '"'
						|| defvalue.charAt(lastIndex) == '\'')
					defvalue = defvalue.substring(0, defvalue.length() - 1);
			}
		} else if (element instanceof TemplateAttribute) {
			TemplateAttribute attr = (TemplateAttribute) element;

			// check if it is accessible
			if (XsdUtilities.isAccessible(this, attr)) {
				// Inside the owning class the bare name is used; otherwise the value class is
				// prepared before t_getFullName, giving <full name>.<attribute name>.
				XsdClass ownerClass = (XsdClass) this.getParent();
				XsdClass valueClass = (XsdClass) attr.getParent();
				if (ownerClass.equals(valueClass)) {
					defvalue = attr.getName();
				} else {
					valueClass.t_prepare();
					String fullname = valueClass.t_getFullName();
					defvalue = fullname + "." + attr.getName();
				}
			} else {
				// References that are not accessible are written as literal text, e.g. <![CDATA[
				// size ]]>.
				defvalue = "<![CDATA[ " + attr.getName() + " ]]>";
			}
		} else if (element instanceof TemplateOperation) {
			TemplateOperation operation = (TemplateOperation) element;

			// check if it is accessible
			if (XsdUtilities.isAccessible(this, operation)) {
				XsdClass ownerClass = (XsdClass) this.getParent();
				XsdClass valueClass = (XsdClass) operation.getParent();
				if (ownerClass.equals(valueClass)) {
					// Operation references follow the same rules as attributes, with "()" appended
					// to the name.
					defvalue = operation.getName() + "()";
				} else {
					valueClass.t_prepare();
					String fullname = valueClass.t_getFullName();
					defvalue = fullname + "." + operation.getName() + "()";
				}
			} else {
				defvalue = "<![CDATA[ " + operation.getName() + "() ]]>";
			}
		} else {
			// Any other element kind falls back to its name, with the same quote stripping as the
			// text branch.
			defvalue = element.getName();
			if (defvalue.charAt(0) == '"' || defvalue.charAt(0) == '\'')
				defvalue = defvalue.substring(1);
			int lastIndex = defvalue.length() - 1;
			if (defvalue.charAt(lastIndex) == '"'
					|| defvalue.charAt(lastIndex) == '\'')
				defvalue = defvalue.substring(0, defvalue.length() - 1);
		}
		return defvalue;
	}

	/** Returns true if this attribute has a default value otherwise false. */
	public boolean hasDefaultValue() {
		String defvalue = getDefaultValue();
		// A default made only of whitespace counts as absent.
		return defvalue != null && !"".equals(defvalue.trim());
	}

	/** Returns true if the attribute has the 'XSDattribute' stereotype otherwise false. */
	public boolean isAttribute() {
		// The stereotype is matched without regard to case, so xsdAttribute also qualifies.
		return hasStereotypeIgnoreCase("XSDattribute");
	}

	/** Returns boolean value whether the attribute is composite. */
	public boolean isComposite() {
		return _composite;
	}

	/** Returns true if the attribute has the 'XSDelement' stereotype otherwise false. */
	public boolean isElement() {
		return hasStereotypeIgnoreCase("XSDelement");
	}

	/** Sets boolean value whether it is composite attribute. */
	protected void setComposite(boolean composite) {
		_composite = composite;
		// Only setting it to true touches the type: an XsdClass type is flagged as an element.
		// Clearing it leaves that flag unchanged.
		if (composite) {
			ITemplateClass_TemplateDataType type = this.getType();
			if (type instanceof XsdClass) {
				((XsdClass) type).setElement(new Boolean(true));
			}
		}
	}

	// -----------------------------------------------------------------------------
	// Override
	// -----------------------------------------------------------------------------

	@Override
	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	@Override
	protected void setInitialValue(ITemplateObject element) {
		super.setInitialValue(element);
	}

	@Override
	protected void setMultiplicity(String multiplicity) {
		super.setMultiplicity(multiplicity);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String typemodifier) {
		super.setTypeModifier(typemodifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// After the base applies the language values, const and final are merged. If either was
		// set, both end up true, e.g. const false and final true gives both true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	// -----------------------------------------------------------------------------
	// Methods for Templates
	// -----------------------------------------------------------------------------

	/** Returns xml schema xsdattribute name without modifer. */
	public String t_getAttributeName() {
		// Final attributes with classifier scope keep their raw model name. All others are rebuilt
		// as the simple name plus the configured attribute prefix.
		if (isFinal() && CollectionUtil.isEqual("classifier", getScope())) {
			return getName();
		} else {
			String attrSName = t_getSimpleName();
			String attributePrefix = (String) this.getFactory().getProperty()
					.get("attribute-prefix");
			return XsdUtilities.addPrefix(attrSName, attributePrefix);
		}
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
		if (CollectionUtil.isEmpty((Object) doc))
			doc = "";
		else {
			// Each line gets a line separator and the indent in front, and one more separator
			// closes the block, e.g. "a\nb" with indent "  " gives sep+"  a"+sep+"  b"+sep.
			String[] line = CollectionUtil.splitLines(doc);
			for (int i = 0; i < line.length; i++) {
				if (i == 0) {
					doc = CollectionUtil.lineSeparator();
				} else {
					doc += CollectionUtil.lineSeparator();
				}
				doc += indent + line[i];
			}
			doc += CollectionUtil.lineSeparator();
		}
		return doc;
	}

	/** Returns the attribute name with a lower case first letter. */
	public String t_getLowerName() {
		return XsdUtilities.firstLower(t_getSimpleName());
	}

	/** Returns maximum occurrence of this xsdattribute. */
	public String t_getMaxOccurs() {
		// first check the multiplicity
		String multiplicity = this.getMultiplicity();
		// "Unspecified" is skipped. An upper bound of "*" or "unbounded" gives unbounded, and a
		// number is normalised through parseInt, e.g. "05" gives "5".
		if (!CollectionUtil.isEmpty((Object) multiplicity)
				&& !"Unspecified".equals(multiplicity)) {
			String max = XsdUtilities.getMultiplicityLast(multiplicity);
			if ("*".equals(max) || "unbounded".equalsIgnoreCase(max)) {
				return "unbounded";
			} else {
				try {
					// A non-numeric bound is ignored here, and the type modifier decides instead.
					int value = Integer.parseInt(max);
					return String.valueOf(value);
				} catch (NumberFormatException e) {
				}
			}
		}

		// check type modifer
		String typemodifier = this.getTypeModifier();
		if (!CollectionUtil.isEmpty((Object) typemodifier)) {
			// An array modifier means unbounded; with no usable multiplicity or modifier the
			// maximum is 1.
			if ("[]".equals(typemodifier)) {
				return "unbounded";
			}
		}
		return "1";
	}

	/** Returns minimum occurrence of this xsdattribute. */
	public String t_getMinOccurs() {
		// first check the multiplicity
		String multiplicity = this.getMultiplicity();
		if (!CollectionUtil.isEmpty((Object) multiplicity)) {
			// The lower bound of the multiplicity is used when numeric, e.g. "1..*" gives 1.
			String min = XsdUtilities.getMultiplicityFirst(multiplicity);
			try {
				int value = Integer.parseInt(min);
				return String.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}

		// check type modifer
		String typemodifier = this.getTypeModifier();
		if (!CollectionUtil.isEmpty((Object) typemodifier)) {
			// Both remaining paths give 0, so without a numeric lower bound the attribute is
			// always optional in occurrence.
			if ("[]".equals(typemodifier)) {
				return "0";
			}
		}
		return "0";
	}

	/** Returns parameter name. */
	public String t_getParameterName() {
		// Uses the "parameter-prefix" property, separate from the attribute prefix.
		String paramPrefix = (String) this.getFactory().getProperty().get(
				"parameter-prefix");
		return XsdUtilities.addPrefix(t_getSimpleName(), paramPrefix);
	}

	/** Returns class element simple name. */
	public String t_getSimpleName() {
		// Strips the configured "attribute-prefix" so that callers can add their own prefix or
		// change the first letter's case.
		return XsdUtilities.removePrefix(this.getName(), (String) this
				.getFactory().getProperty().get("attribute-prefix"));
	}

	/** Loads the attributes from the tagged value content. */
	private void ensureAttribute() {
		if (this._attributes == null) {
			// The map is assigned before reading, so the setAttribute calls below re-enter this
			// method, see a non-null map and do not recurse.
			_attributes = new Hashtable<>();
			XsdXmlElement xmlElement = TaggedValueReader.read(this);
			// With no tagged-value element the map stays empty, and it is not read again.
			if (xmlElement != null) {
				Iterator names = xmlElement.attributeNameIterator();
				while (names.hasNext()) {
					String name = (String) names.next();
					String value = xmlElement.getAttribute(name);
					setAttribute(name, value);
				}
			}
		}
	}

	private void setAttribute(String name, String value) {
		ensureAttribute();
		// Hashtable rejects null keys and values, so a null tagged-value attribute value throws a
		// NullPointerException here.
		_attributes.put(name, value);
	}

	/** Returns the value of attribute specified by the name. */
	public String getAttribute(String name) {
		ensureAttribute();
		return (String) _attributes.get(name);
	}

	/** Returns the number of attribute. */
	public int attributeCount() {
		ensureAttribute();
		return _attributes.size();
	}

	/** Returns the attribute name iterator. */
	public Iterator<String> attributeNameIterator() {
		ensureAttribute();
		// The iterator runs over the live key set of the map.
		return _attributes.keySet().iterator();
	}

	/** Returns attribute names. */
	public String[] getAttributeNames() {
		ensureAttribute();
		// Returns a new array sized to the current number of entries.
		return _attributes.keySet().toArray(
				new String[_attributes.size()]);
	}

	/** Returns the tag value content. */
	public XsdXmlElement t_getTaggedValueContent() {
		if (this._taggedValueContent == null) {
			// Read through the setter so that subclasses overriding t_setTaggedValueContent also
			// see the loaded value.
			this.t_setTaggedValueContent(TaggedValueReader.read(this));
		}
		return this._taggedValueContent;
	}

	/** Returns true if tag value includes. */
	public boolean t_hasTaggedValueContent() {
		boolean has = false;
		XsdXmlElement xmlElement = t_getTaggedValueContent();
		// Content counts only when it has at least one child or one attribute; an empty element
		// returns false.
		if (xmlElement != null)
			has = xmlElement.childCount() > 0
					|| xmlElement.attributeCount() > 0;
		return has;
	}

	/** Returns the type name of this attribute. */
	public String t_getTypeName() {
		ITemplateClass_TemplateDataType type = this.getType();
		// A missing type or an empty type name falls back to the "default-attribute-type"
		// property, and then to "".
		String name = type != null ? type.getName() : "";
		if (CollectionUtil.isEmpty((Object) name)) {
			name = (String) this.getFactory().getProperty().get(
					"default-attribute-type");
			if (CollectionUtil.isEmpty((Object) name))
				name = "";
		}
		return name;
	}

	/** Returns the namespace prefix of the current class. */
	public String t_getTypePrefix() {
		String prefix = "";
		ITemplateObject temp = this.getParent();
		// A prefix is only looked up when the owner class sits directly in an XsdPackage; in any
		// other case the result is empty.
		if (temp == null)
			return "";
		temp = temp.getParent();
		if (temp != null && (temp instanceof XsdPackage)) {
			// The lookup key joins owner name, attribute name and "type", e.g. Order.id.type.
			String fullname = this.getParent().getName() + "."
					+ this.getName() + ".type";
			ITemplateClass_TemplateDataType type = this.getType();
			return ((XsdPackage) temp).getPrefix(fullname, type, t_getTypeName());
		}
		return prefix;
	}

	/** Returns the namespace prefix postfix of the current class. */
	public String t_getTypePrefixPostfix() {
		// The colon is emitted only with a non-empty prefix, e.g. prefix xs gives xs: and no
		// prefix gives nothing.
		return CollectionUtil.isEmpty((Object) t_getTypePrefix()) ? "" : ":";
	}

	/** Returns the attribute name with an upper case first letter. */
	public String t_getUpperName() {
		return XsdUtilities.firstUpper(t_getSimpleName());
	}

	/** Returns use of this xsdattribute. */
	public String t_getUse() {
		String use = null;
		// Use is resolved in order: the schema field type, then the tagged value's "use"
		// attribute, then the minimum occurrence.
		ICodeAttributeType_CodeElementType field = this.getXmlSchemaFieldType();
		if (field instanceof CodeAttributeType) {
			use = ((CodeAttributeType) field).getUse();
		}
		if (CollectionUtil.isEmpty((Object) use)) {
			XsdXmlElement content = t_getTaggedValueContent();
			if (content != null) {
				use = content.getAttribute("use");
			}
		}
		if (CollectionUtil.isEmpty((Object) use)) {
			// A minimum of "0" gives optional and anything else gives required, e.g. multiplicity
			// 1..1 is required.
			return t_getMinOccurs().equals("0") ? "optional" : "required";
		}
		return use;
	}

	/** Returns xsdattribute visibility. */
	public String t_getVisibility() {
		String visibility = this.getVisibility();
		// A trailing space is added so templates can put the visibility directly before the next
		// word.
		return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
	}

	/** Returns true if manage the parent as interface otherwise false. */
	public boolean t_isParentInterface() {
		boolean isIntf = false;
		ITemplateObject parent = this.getParent();
		// A null parent or one that is not an XsdClass counts as not an interface.
		if (parent instanceof XsdClass) {
			isIntf = ((XsdClass) parent).isInterface();
		}
		return isIntf;
	}

	/** Prepares this xsdattribute before using. */
	public void t_prepare() {
		this.performForPrepare();
	}

	/** Sets the tag value content. */
	protected void t_setTaggedValueContent(XsdXmlElement xmlElement) {
		// Setting null clears the cache, so the next t_getTaggedValueContent reads the tagged
		// value again.
		this._taggedValueContent = xmlElement;
	}
}
