/*
 * Prepares a model class for XSD template output, deciding how it appears in a schema and what the
 * templates read from it. i_perform works in a fixed order: it copies in attributes from
 * associations and extra parents, adds enumeration tagged values for enum classes, removes
 * duplicate attributes, unnamed attributes (depending on a setting) and every operation, sorts the
 * remaining attributes into attribute and element lists, and then works out composite links.
 * Tagged-value XML is cached per exclude list in _taggedValueContentMap, and that cache is dropped
 * whenever a tagged value is added. Composite status is built in two steps:
 * p_updateCompositeClasses fills the composite and non-composite class lists under a three-state
 * guard, and isComposite later derives a yes/no from those lists and caches it. The t_ methods
 * give templates names, paths, namespaces and imports, and t_getPackage may move a nested class
 * into its package as a side effect.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;
import com.vp.instantgenerator.xsd.warnings.XsdDuplicateAttributeWarning;
import com.vp.instantgenerator.xsd.warnings.XsdUnsupportOperationWarning;
import com.vp.instantgenerator.xsd.warnings.XsdWarning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.util.ListChange;
import shared.taggedvalue.TaggedValueHelper;
import core.model.ModelElement;
import base.model.ModelProperty;
import shared.model.VisibilityKind;

public class XsdClass extends CodeClass implements IXsdStereotypeConstants, IXsdTemplateConstant {

	public static final int CLASS_TYPE_ELEMENT = 0;
	public static final int CLASS_TYPE_SIMPLE_TYPE = 1;
	public static final int CLASS_TYPE_COMPLEX_TYPE = 2;
	
	/**
	 * Holds the attributes for which XsdAttribute.isAttribute() is true, filled by
	 * p_updateAttributes after invalid attributes are removed; the field is replaced through the
	 * ListChange helpers.
	 */
	private List _xsdAttributeList;
	/**
	 * Holds the remaining attributes, the ones not flagged by isAttribute(), filled in the same
	 * pass.
	 */
	private List _xsdElementAttributeList;
	/**
	 * Maps an exclude-list key to the XML built from this class's tagged values; i_perform sets it
	 * to null after adding tagged values so the next read rebuilds it.
	 */
	private Map _taggedValueContentMap;
	/**
	 * When non-null, this overrides the XSDelement stereotype check in isElement; null means the
	 * stereotype decides.
	 */
	private Boolean _element;
	/**
	 * Caches the isComposite answer; it stays null until isComposite computes it after the state
	 * reaches CALCULATED, or it is set to false directly when composite generation is turned off.
	 */
	private Boolean _xsdComposite;
	
	/**
	 * These are the states of the composite calculation held in _xsdCompositeState; CALCULATING
	 * marks a pass in progress so mutual recursion between associated classes stops.
	 */
	private static final int NON_CALCULATE = 0;
	private static final int CALCULATING = 1;
	private static final int CALCULATED = 2;
	private int _xsdCompositeState;
	
	/**
	 * Lists classes this one may hold as composite children, taken from qualifying associations
	 * and from generalization children.
	 */
	private List _xsdCompositeClassList;
	/**
	 * Lists associated classes that did not qualify; isComposite prunes this list and then checks
	 * it.
	 */
	private List _xsdNonCompositeClassList;
	
	public XsdClass(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		// Starting unset lets the first p_updateCompositeClasses call run the calculation.
		setXsdCompositeState(NON_CALCULATE);
	}
	
	/**
	 * The field is replaced by whatever list the ListChange returns, so adds must go through this
	 * method. The result is false when nothing changed, which includes a value already present;
	 * removeInvalidAttributes relies on that to spot duplicate names.
	 */
	protected boolean addXsdAttribute(TemplateAttribute attribute){
		ListChange _ltmp = CollectionUtil.add(_xsdAttributeList, attribute);
		_xsdAttributeList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected boolean addXsdElementAttribute(TemplateAttribute attribute){
		ListChange _ltmp = CollectionUtil.add(_xsdElementAttributeList, attribute);
		_xsdElementAttributeList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	/**
	 * Reads the type attribute from the tagged-value XML built with the default excludes; returns
	 * null when no XML was produced.
	 */
	public String getReferenceType() {
		XsdXmlElement tagValue = getTaggedValueContent();
		if (tagValue != null) {
			return tagValue.getAttribute("type");
		}
		return null;
	}
	
	public XsdXmlElement getTaggedValueContent() {
		return getTaggedValueContent(TaggedValueHelper.DEFAULT_EXCLUDES);
	}
	
	/**
	 * Exclude names are copied and sorted before the key is built, so the same set in any order
	 * hits the same cache entry: {b, a} and {a, b} both give the key a\nb\n. A null list and an
	 * empty list share one entry.
	 */
	public XsdXmlElement getTaggedValueContent(String[] excludeList) {
		if (_taggedValueContentMap == null) {
			_taggedValueContentMap = CollectionUtil.newMap();
		}
		
		List exList = new ArrayList();
		if (excludeList != null) {
			exList.addAll(Arrays.asList(excludeList));
			Collections.sort(exList);
		}
		// create String[]
		excludeList = (String[]) exList.toArray(new String[exList.size()]);
		
		// The sorted array is also what toXmlElement receives, so the helper sees the names in
		// sorted order rather than the caller's order.
		StringBuffer keyBuffer = new StringBuffer();
		for (String element : excludeList) {
			keyBuffer.append(element);
			keyBuffer.append("\n");
		}
		
		String key = keyBuffer.toString(); 
		// A null result is stored but reads back as a miss, so that case is rebuilt on every call.
		XsdXmlElement txml = (XsdXmlElement) _taggedValueContentMap.get(key);
		if (txml == null) {
			txml = TaggedValueHelper.toXmlElement(this, excludeList);
			_taggedValueContentMap.put(key, txml);
		}
		return txml;
	}
	
	public boolean isAttributeGroup() {
		return hasStereotype("XSDattributeGroup");
	}
	
	/**
	 * An XSDchoice stereotype decides at once. Without XSDsequence or XSDall, the factory property
	 * default-order-indicator decides, and a value of 1 means choice. The property is parsed with
	 * Byte.parseByte only on that fallback path, so a missing or non-numeric value throws
	 * NumberFormatException there.
	 */
	public boolean isChoice() {
		if (hasStereotype("XSDchoice")) {
			return true;
		} else if (!(hasStereotype("XSDsequence") || hasStereotype("XSDall"))
				&& (Byte.parseByte((String) getFactory().getProperty().get("default-order-indicator")) == 1)
			) {
			return true;
		}
		return false;
	}
	
	/**
	 * setElement can force the answer either way; the XSDelement stereotype counts only when no
	 * override was set, or the override was reset to null.
	 */
	public boolean isElement() {
		if (_element != null) {
			return _element.booleanValue();
		}
		return hasStereotype("XSDelement");
	}
	
	public boolean isGroup() {
		return hasStereotype("XSDgroup");
	}
	
	/**
	 * Mirrors isChoice: XSDsequence decides at once; otherwise, with no XSDchoice or XSDall
	 * stereotype, a default-order-indicator of 2 means sequence.
	 */
	public boolean isSequence() {
		if(hasStereotype("XSDsequence")) {
			return true;
		} else if (!(hasStereotype("XSDchoice") || hasStereotype("XSDall"))
				&& (Byte.parseByte((String) getFactory().getProperty().get("default-order-indicator")) == 2)
			) {
			return true;
		}
		return false;
	}
	
	/**
	 * Enum and enumeration stereotypes match in any letter case and count as simple types, as does
	 * XSDsimpleType.
	 */
	public boolean isSimpleType() {
		return hasStereotype("XSDsimpleType") || hasStereotypeIgnoreCase("enum") || hasStereotypeIgnoreCase("enumeration");
	}
	
	/**
	 * Copies into this class the attributes that each association and association class offers it,
	 * then the visible attributes of each generalization parent except the first XsdClass parent.
	 * Every loop stops once isInterface() is true, so an interface gets nothing. Duplicates
	 * introduced here are pruned later by removeInvalidAttributes in i_perform.
	 */
	public void p_addAttributes() {
	    for (Iterator acIt = associationIterator(); acIt.hasNext() && !isInterface();) {
	        XsdAssociation assoc = (XsdAssociation) acIt.next();
            XsdAttribute[] opers = assoc.p_getAttributes(this);
            for (int i = 0; i < opers.length; ++i) {
                addAttribute(opers[i]);
            }
	    }
	    for (Iterator aocIt = associationClassIterator(); aocIt.hasNext() && !isInterface();) {
	        XsdAssociationClass assoc = (XsdAssociationClass) aocIt.next();
	        XsdAttribute[] opers = assoc.p_getAttributes(this);
            for (int i = 0; i < opers.length; ++i) {
                addAttribute(opers[i]);
            }
	    }
	    // The first XsdClass parent is only remembered and never copied from: with parents A, B, C
	    // in that order, attributes come from B and C but not A. A later link back to A is skipped
	    // as well.
	    XsdClass parentClass = null;
	    for (Iterator gcIt = generalizationIterator(); gcIt.hasNext() && !isInterface();) {
	        ITemplateObject parent = ((TemplateGeneralization) gcIt.next()).getFromElement();
            if(parent instanceof XsdClass) {
                XsdClass pClass = (XsdClass) parent;
                if (parentClass == null) {
                    parentClass = pClass;
	            } else {
	                if (parentClass != pClass) {
	                    XsdAttribute[] opers = pClass.p_getAttributes(this);
	                    for (int i = 0; i < opers.length; ++i) {
	                        addAttribute(opers[i]);
	                    }
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Collects the attributes this class can pass down to theClass: clones of its own non-private,
	 * non-protected attributes, followed by whatever its XsdClass parents return, recursively.
	 * Names are compared after XsdUtilities.getAttributeCheckName, and theClass's existing names
	 * are seeded first, so nothing it already has is offered. Own attributes come before parents',
	 * so on a name clash the nearer one wins. Example: theClass has id; this class has public id
	 * and name and private secret; a parent has name and code; the result is a clone of name, then
	 * code.
	 */
	public XsdAttribute[] p_getAttributes(XsdClass theClass) {
		List result = CollectionUtil.newList();
    	List names = CollectionUtil.newList();
    	for (Iterator aopIt = theClass.attributeIterator(); aopIt.hasNext();) {
    		CollectionUtil.add(names, XsdUtilities.getAttributeCheckName(((TemplateAttribute) aopIt.next()).getName(),getFactory().getProperty()));
    	}
    	for (Iterator attIt = attributeIterator(); attIt.hasNext() && !isInterface();) {
    		TemplateAttribute att = (TemplateAttribute) attIt.next();
    		VisibilityKind vk = VisibilityKind.fromValue(att.getVisibility());
    		if (VisibilityKind.PRIVATE != vk && VisibilityKind.PROTECTED != vk) {
    			String attName = XsdUtilities.getAttributeCheckName(att.getName(),getFactory().getProperty());
    			if (!names.contains(attName)) {
    				names.add(attName);
    				// The object returned by cloneObject is added, not att itself; the final array
    				// is typed XsdAttribute, so each clone must be one.
    				result = CollectionUtil.add(result, (TemplateAttribute)att.cloneObject(false, null)).getList();
    			}
    		}
    	}
    	for (Iterator gcIt = generalizationIterator(); gcIt.hasNext() && !isInterface();) {
    		ITemplateObject parent = ((TemplateGeneralization) gcIt.next()).getFromElement();
            if(parent instanceof XsdClass) {
            	// Parent results have already passed through this method, so they are added as
            	// they come, still filtered against the names gathered so far.
            	XsdAttribute[] attArr = ((XsdClass)parent).p_getAttributes(theClass);
            	for(int i = 0; i < attArr.length; i++) {
            		String attName = XsdUtilities.getAttributeCheckName(attArr[i].getName(),getFactory().getProperty());
    				if (!names.contains(attName)) {
    					names.add(attName);
    					result = CollectionUtil.add(result, attArr[i]).getList();
    				}
            	}
            }
    	}
    	return (XsdAttribute[]) CollectionUtil.toArray(result, XsdAttribute.class);
	}
	
	/**
	 * Splits the current attributes between the two XSD lists by isAttribute(). i_perform calls it
	 * after the removals, so removed attributes never reach either list.
	 */
	protected void p_updateAttributes() {
		for (Iterator attIt = attributeIterator(); attIt.hasNext();) {
			XsdAttribute att = (XsdAttribute) attIt.next();
			if(att.isAttribute()) {
				addXsdAttribute(att);
			} else {
				addXsdElementAttribute(att);
			}
		}
	}
	
	/**
	 * Order matters here. Attributes are copied in before removeInvalidAttributes, so copied
	 * duplicates are pruned too. The enum step sees copied constant attributes. The split into XSD
	 * lists comes after all removals, and composite links are worked out last.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		
		t_prepare();
		p_addAttributes();
		// For enum classes, each constant-stereotyped attribute and each enumeration literal
		// becomes a synthetic tagged value named xs:restriction/xs:enumeration@value, whose value
		// and documentation come from that attribute or literal.
		if(hasStereotypeIgnoreCase("enum") || hasStereotypeIgnoreCase("enumeration")) {
			for(Iterator iter = attributeIterator(); iter.hasNext(); ) {
				final XsdAttribute attribute = (XsdAttribute) iter.next();
				if (attribute.hasStereotypeIgnoreCase("constant")) {
					EmptyMetaModelElement empty = new EmptyMetaModelElement("TaggedValue") {
						// Only value and documentation are answered here; every other lookup falls
						// through to the empty element. The value is the attribute's name, read
						// each time it is asked for.
						@Override
						public ModelProperty getModelPropertyByName(String name) {
							if ("value".equals(name)) {
								// getMetaModelElementValue returns null, so the value is available
								// only as text.
								return new ModelProperty(null,null,null,true,null,false) {
									@Override
									public ModelElement getMetaModelElementValue() {return null;}
									@Override
									public String getTextValue() {
										return attribute.getName();
									}
								};
							}
							
							return super.getModelPropertyByName(name);
						}
						@Override
						public String getModelPropertyAsString(String name) {
							if ("documentation".equals(name)) {
								return attribute.getDocumentation();
							}
							
							return super.getModelPropertyAsString(name);
						}
					};
					
					empty.setName("xs:restriction/xs:enumeration@value");
					addTaggedValue(new TemplateTaggedValue(getFactory(), empty));
					// The tagged values just changed, so the cached XML is dropped and rebuilt on
					// the next getTaggedValueContent call.
					_taggedValueContentMap = null;
				}
			}
			
			// Enumeration literals get the same treatment as constant attributes.
			for(Iterator iter = enumerationLiteralIterator(); iter.hasNext(); ) {
				final TemplateEnumerationLiteral literal = (TemplateEnumerationLiteral) iter.next();
				EmptyMetaModelElement empty = new EmptyMetaModelElement("TaggedValue") {
					@Override
					public ModelProperty getModelPropertyByName(String name) {
						if ("value".equals(name)) {
							return new ModelProperty(null,null,null,true,null,false) {
								@Override
								public ModelElement getMetaModelElementValue() {
									return null;
								}
								@Override
								public String getTextValue() {
									// The value uses the original name of the literal's
									// specification when there is one and it is non-empty;
									// otherwise it uses the literal's own name.
									ITemplateObject specification = literal.getSpecification();
									if (specification != null) {
										String name = XsdUtilities.getOriginalName(specification, XsdClass.this.getFactory().getProperty());
										if (!CollectionUtil.isEmpty(name)) {
											return name;
										}
									}
									return literal.getName();
								}
							};
						}
						
						return super.getModelPropertyByName(name);
					}
					@Override
					public String getModelPropertyAsString(String name) {
						if ("documentation".equals(name)) {
							return literal.getDocumentation();
						}
						
						return super.getModelPropertyAsString(name);
					}
				};

				empty.setName("xs:restriction/xs:enumeration@value");
				addTaggedValue(new TemplateTaggedValue(getFactory(), empty));
				_taggedValueContentMap = null;
			}
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		p_updateAttributes();
		p_updateCompositeClasses();
	}
	
	@Override
	protected boolean removeContainmentClass(TemplateClass child) {
		return super.removeContainmentClass(child);
	}
	
	/**
	 * Removes the second and later attributes that share a name, reporting each through
	 * notifyErrorOccurred with a duplicate-attribute warning. Unless generate-unnamed-attribute is
	 * true, it also silently removes every attribute with an empty name. Example: attributes a, b,
	 * a lose the second a, and the first keeps its place. Removal waits until the scan ends so the
	 * attribute iterator is not disturbed.
	 */
	public void removeInvalidAttributes() {
		// Concatenating with an empty string turns a missing property into the text null, and
		// Boolean.valueOf accepts only true in any letter case, so any other value causes unnamed
		// attributes to be removed.
		final boolean isGenerateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
    	List nameList = CollectionUtil.newList();
    	List duplicateNameList = CollectionUtil.newList();
    	List unnamedList = CollectionUtil.newList();
    	for(Iterator iter = attributeIterator(); iter.hasNext(); ) {
    		XsdAttribute attribute = (XsdAttribute) iter.next();
    		// Prepare template
    		attribute.t_prepare();
    		// The name list refuses a name it already holds, so an unchanged ListChange marks this
    		// attribute as a duplicate.
    		ListChange ltmp = CollectionUtil.add(nameList, attribute.getName());
    		nameList = ltmp.getList();
    		if (!ltmp.isChanged()) {
    			duplicateNameList = CollectionUtil.add(duplicateNameList, attribute).getList();
    		}
    		
    		if (!isGenerateUnnamedAttribute && CollectionUtil.isEmpty(attribute.getName())) {
    			unnamedList = CollectionUtil.add(unnamedList, attribute).getList();
    		}
    	}
    	
    	while (!duplicateNameList.isEmpty()) {
    		TemplateAttribute removingAtt = (TemplateAttribute) duplicateNameList.remove(0);
    		removeAttribute(removingAtt);
    		XsdWarning warning = new XsdDuplicateAttributeWarning(this, (XsdAttribute)removingAtt);
    		getFactory().notifyErrorOccurred(warning.getMessage(), removingAtt, warning);
    	}
    	while (!unnamedList.isEmpty()) {
    		TemplateAttribute removingAtt = (TemplateAttribute) unnamedList.remove(0);
    		removeAttribute(removingAtt);
    	}
	}
	
	/**
	 * Every operation the iterator yields is queued and then removed, each reported through
	 * notifyWarningOccurred as unsupported; collecting them first keeps the iterator intact while
	 * operations are removed.
	 */
	public void removeInvalidOperations() {
    	List duplicateNameList = CollectionUtil.newList();
    	for(Iterator iter = operationIterator(); iter.hasNext(); ) {
    		CodeOperation operation = (CodeOperation) iter.next();
    		duplicateNameList = CollectionUtil.add(duplicateNameList, operation).getList();
    	}
    	
    	while (!duplicateNameList.isEmpty()) {
    		TemplateOperation removingOper = (TemplateOperation) duplicateNameList.remove(0);
    		removeOperation(removingOper);
    		XsdWarning warning = new XsdUnsupportOperationWarning(this, (CodeOperation)removingOper);
    		getFactory().notifyWarningOccurred(warning.getMessage(), removingOper, warning);
    	}
	}
	
	protected boolean removeXsdAttribute(TemplateAttribute attribute){
		ListChange _ltmp = CollectionUtil.remove(_xsdAttributeList, attribute);
		_xsdAttributeList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected boolean removeXsdElementAttribute(TemplateAttribute attribute){
		ListChange _ltmp = CollectionUtil.remove(_xsdElementAttributeList, attribute);
		_xsdElementAttributeList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	/**
	 * Passing null drops the override and hands isElement back to the stereotype check.
	 */
	protected void setElement(Boolean element) {
		_element = element;
	}
	
	/**
	 * Merges the two flags so both end up true when either was set. Example: final false and
	 * sealed true gives setFinal(true), and then setSealed reads the merged value and stays true.
	 * setFinal must run first for this to hold.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}

	/**
	 * Returns simpleContent only when the first class parent is an XsdClass that isSimpleType; no
	 * parent, or any other parent, gives complexContent.
	 */
	public String t_getContent() {
		TemplateClass gc = t_getGeneralizationClass();
		if (gc instanceof XsdClass && ((XsdClass)gc).isSimpleType()) {
			return "simpleContent";
		}
		return "complexContent";
	}
	
	/**
	 * Never returns null: missing or empty documentation becomes an empty string.
	 */
	public String t_getDocumentation() {
		String doc = getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			doc = "";
		}
		
		return doc;
	}
	
	/**
	 * Puts each documentation line on a new line after tag. Example: documentation lines a and b
	 * with tag ' * ' give separator + ' * a' + separator + ' * b', so the result starts with a
	 * separator whenever there is text. Empty documentation gives an empty string.
	 */
	public String t_getDocumentation(String tag) {
		String str = t_getDocumentation();
		if (CollectionUtil.isEmpty(str)) {
			str = "";
		} else {
			String[] lines = CollectionUtil.splitLines(str);

			for (int i = 0; i < lines.length; i++) {
				if (i == 0)	{
					str = CollectionUtil.lineSeparator() + tag + lines[i];
				} else {
					str += CollectionUtil.lineSeparator() + tag + lines[i]; 
				}
			}	
		}
		return str;
	}
	
	/**
	 * The factory property duplicatedName maps class ids to replacement names; when it holds this
	 * class's id, that name is used instead of getName.
	 */
	public String t_getFileName() {
		Map nameMap = (Map) CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		String name = getName();
		if(CollectionUtil.containsKey(nameMap, getId())) {
			name = (String)CollectionUtil.getValue(nameMap, getId());
		}
		
		return name;
	}
	
	/**
	 * The path is the dotted full name, so it includes enclosing class names as well as packages.
	 */
	public String t_getFilePath() {
		return t_getFullName();
	}
	
	/**
	 * Builds a collision-check key from the package with dots turned into underscores, the class
	 * name and the index, joined by double underscores. Package a.b, class Foo and index 2 give
	 * a_b__Foo__2; with no package the result is Foo__2.
	 */
	public String t_getFilePathForCheckDuplicate(int duplicatedIndex) {
		String packageName = t_getFullPackage().replaceAll("\\.", "_");
		if(!CollectionUtil.isEmpty(packageName))
			packageName += "__";
		return packageName+getName()+"__"+duplicatedIndex;
	}
	
	/**
	 * Works the same way without the package: Foo and 2 give Foo__2.
	 */
	public String t_getFilePathForSetDuplicate(int duplicatedIndex) {
		return getName()+"__"+duplicatedIndex;
	}
	
	/**
	 * Pushes every ancestor while walking up, then pops them so the outermost name comes first. A
	 * class Inner in class Outer in package p gives p.Outer.Inner. When the joined ancestors are
	 * empty, only the class name is returned.
	 */
	public String t_getFullName() {
		Stack stack = CollectionUtil.newStack();
		for (ITemplateObject obj = getParent(); obj != null; obj = obj.getParent()) {
			stack = CollectionUtil.add(stack, obj).getList();
		}
		
		String ret = "";
		while(!stack.isEmpty()){
			ITemplateObject tmp = (ITemplateObject)stack.pop();
			if(ret.length() != 0)
				ret += ".";
			ret += tmp.getName();
		}
		if(CollectionUtil.isEmpty(ret))
			return getName();
		return ret+"."+getName();
	}
	
	/**
	 * Works like t_getFullName, but only TemplatePackage ancestors count and the class name is
	 * left out, so p.Outer.Inner gives p. With no package ancestor it returns an empty string.
	 */
	public String t_getFullPackage() {
		Stack stack = CollectionUtil.newStack();
		for (ITemplateObject obj = getParent(); obj != null; obj = obj.getParent()) {
			if(obj instanceof TemplatePackage) {
				stack = CollectionUtil.add(stack, obj).getList();
			}
		}
		
		String ret = "";
		while(!stack.isEmpty()){
			ITemplateObject tmp = (ITemplateObject)stack.pop();
			if(ret.length() != 0)
				ret += ".";
			ret += tmp.getName();
		}
		return ret;
	}
	
	/**
	 * Returns the name of the first class parent, or null when there is none.
	 */
	public String t_getGeneralization() {
		TemplateClass gene = t_getGeneralizationClass();
		return !CollectionUtil.isEmpty(gene) ? gene.getName() : null;
	}
	
	/**
	 * In these generalizations the from element is the parent. The first one that is a
	 * TemplateClass is returned, even when later ones exist.
	 */
	public TemplateClass t_getGeneralizationClass() {
    	for (Iterator iter = generalizationIterator(); iter.hasNext();) {
    		ITemplateObject elem = ((TemplateGeneralization)iter.next()).getFromElement();
    		if(elem instanceof TemplateClass) {
    			return (TemplateClass)elem;
    		}
    	}
    	return null;
	}
	
	/**
	 * Asks the nearest XsdPackage ancestor for a prefix keyed by this class's name plus
	 * .generalization, passing the parent class; returns an empty string when no XsdPackage
	 * encloses this class.
	 */
	public String t_getGeneralizationPrefix() {
		ITemplateObject parent = getParent();
		while(parent != null) {
			if(parent instanceof XsdPackage) {
				String name = getName() + ".generalization";
				return ((XsdPackage)parent).getPrefix(name, t_getGeneralizationClass());
			}
			parent = parent.getParent();
		}
		return "";
	}
	
	/**
	 * A colon goes between prefix and name only when a prefix exists, so a template can print
	 * prefix, postfix and name without a dangling colon.
	 */
	public String t_getGeneralizationPrefixPostfix() {
		return CollectionUtil.isEmpty(t_getGeneralizationPrefix()) ? "" : ":";
	}
	
	public TemplateClass[] t_getImportClasses() {
		return t_getImportClasses(true);
	}
	
	/**
	 * Gathers every TemplateClass referenced by attribute types, operation return, parameter and
	 * exception types, template parameter types, generalization and realization ends, and the
	 * imports of inner XsdClasses. It then drops this class and keeps only XsdClass entries. With
	 * isToGetAllImport true, classes in the same full package as this one are dropped; with false,
	 * every referenced XsdClass is kept.
	 */
	public TemplateClass[] t_getImportClasses(boolean isToGetAllImport) {
		String aPackage = t_getFullPackage();
		List type = null;
		Class typeClass = TemplateClass.class;
		
		// Attributes -> Type
		for (Iterator iter = attributeIterator(); iter.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute) iter.next();
			type = CollectionUtil.addOfType(type, XsdUtilities.resolveTextType(attribute.getType()), typeClass);
		}

		// Operations -> ReturnType
		// Operations -> Parameters -> Type
		// Operations -> RaisedExceptions
		for (Iterator iter = operationIterator(); iter.hasNext();) {
			TemplateOperation oper = (TemplateOperation) iter.next();
			type = CollectionUtil.addOfType(type, XsdUtilities.resolveTextType(oper.getReturnType()), typeClass);

			for (Iterator iter2 = oper.parameterIterator(); iter2.hasNext();) {
				TemplateParameter param = (TemplateParameter) iter2.next();
				type = CollectionUtil.addOfType(type, XsdUtilities.resolveTextType(param.getType()), typeClass);
			}
			for (Iterator iter2 = oper.raisedExceptionIterator(); iter2.hasNext();) {
				ITemplateClass_TemplateDataType entity = (ITemplateClass_TemplateDataType) iter2.next();
				type = CollectionUtil.addOfType(type, XsdUtilities.resolveTextType(entity), typeClass);
			}
		}

		// Template Parameters -> Type
		for (Iterator iter = templateParameterIterator(); iter.hasNext();) {
			TemplateTemplateParameter param = (TemplateTemplateParameter) iter.next();

			for (Iterator iter2 = param.typeIterator(); iter2.hasNext();) {
				type = CollectionUtil.addOfType(type, (ITemplateObject) iter2.next(), typeClass);
			}
		}

		// Generalization -> Parent
		for (Iterator iter = generalizationIterator(); iter.hasNext();) {
			type = CollectionUtil.addOfType(type, ((TemplateGeneralization) iter.next()).getFromElement(), typeClass);
		}

		for (Iterator iter = realizationIterator(); iter.hasNext();) {
			// Realization -> Interface
			type = CollectionUtil.addOfType(type, ((TemplateRealization) iter.next()).getFromElement(), typeClass);
		}

		// InnerClasses
		for (Iterator iter = containmentClassIterator(); iter.hasNext();) {
			TemplateClass clazz = (TemplateClass) iter.next();
			if (clazz instanceof XsdClass) {
				// Inner classes use the default of true, so their imports are already filtered
				// against the inner class's own package.
				type = CollectionUtil.addOfType(type, ((XsdClass) clazz).t_getImportClasses(), typeClass);
			}
		}
		
		// The array is typed by the factory's implementation class for TemplateClass.
		TemplateClass[] classes = (TemplateClass[]) CollectionUtil.toArray((List) CollectionUtil.remove(type, this).getList(),
			getFactory().getImplementation(typeClass));
		
		List imports = CollectionUtil.newList();
		XsdClass xClass;
		for (int i = 0; i < classes.length; i++) {
			if ((classes[i] instanceof XsdClass)) {
				xClass = (XsdClass) classes[i];
				if (!isToGetAllImport) {
					imports = CollectionUtil.add(imports, classes[i]).getList();
				} else if (!CollectionUtil.isEqual(xClass.t_getFullPackage(), aPackage)) {
					imports = CollectionUtil.add(imports, classes[i]).getList();
				}
			}
		}
		imports.remove(this);
		return (TemplateClass[]) CollectionUtil.toArray(imports, TemplateClass.class);
	}
	
	/**
	 * When duplicatedName supplies a replacement name, only the part from the last occurrence of
	 * the original name onward is kept: a_b__Foo__2 with original name Foo gives Foo__2. If the
	 * original name is not found, the whole replacement is used.
	 */
	public String t_getName() {
		String className = getName();
		Map nameMap = (Map) CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if(CollectionUtil.containsKey(nameMap, getId())) {
			className = (String)CollectionUtil.getValue(nameMap, getId());
			if (!CollectionUtil.isEmpty(className)) {
				int idx = className.lastIndexOf(XsdUtilities.getOriginalName(this, getFactory().getProperty()));
				if (idx >= 0 && idx < className.length()) {
					className = className.substring(idx);
				}
			}
		}
		return className;
	}
	
	/**
	 * Both namespace getters go through t_getPackage and so share its side effect.
	 */
	public String t_getNamespace() {
		return t_getPackage().t_getNamespace();
	}
	
	public String t_getNamespacePrefix() {
		return t_getPackage().t_getNamespacePrefix();
	}
	
	/**
	 * For a nested class, this detaches the class from its parent class, climbs past any enclosing
	 * classes, and adds the class to the package above them when that is an XsdPackage. Without an
	 * XsdPackage, the class is added to the factory's default package, which is then returned.
	 * Calls can therefore change the containment tree that t_getFullName and t_getFullPackage
	 * walk.
	 */
	public XsdPackage t_getPackage() {
		ITemplateObject pack = getParent();
		
		if(pack instanceof XsdClass) {
			((XsdClass) pack).removeChild(this);
			while(pack.getParent() instanceof XsdClass){
				pack = pack.getParent();
			}
			pack = pack.getParent();
			if(pack instanceof XsdPackage) {
				((XsdPackage)pack).addClass(this);
			}
		}
		if(pack instanceof XsdPackage) {
			return (XsdPackage) pack;
		} else {
			XsdPackage def =((XsdModelFactory)getFactory()).getDefaultPackage();
			def.addClass(this);
			return def;
		}
	}
	
	/**
	 * Runs the full import scan on each call.
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}

	public void t_prepare() {
		performForPrepare();
    }
	
	/**
	 * Each XSD attribute accessor calls ensureInitiate before reading its list, unlike the
	 * composite-class accessors further down, which read their lists directly.
	 */
	public Object[] xsdAttributeArray() {
		ensureInitiate();
		return CollectionUtil.toArray(_xsdAttributeList,getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public int xsdAttributeCount() {
		ensureInitiate();
		return CollectionUtil.size(_xsdAttributeList);
	}
	
	public Iterator xsdAttributeIterator() {
		ensureInitiate();
		return CollectionUtil.iterator(_xsdAttributeList);
	}
	
	public Object[] xsdElementAttributeArray() {
		ensureInitiate();
		return CollectionUtil.toArray(_xsdElementAttributeList,getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public int xsdElementAttributeCount() {
		ensureInitiate();
		return CollectionUtil.size(_xsdElementAttributeList);
	}
	
	public Iterator xsdElementAttributeIterator() {
		ensureInitiate();
		return CollectionUtil.iterator(_xsdElementAttributeList);
	}
	
	/**
	 * Fills the composite and non-composite lists from this class's associations and
	 * generalization children. When generate-composite-element-when-possible is not true, it only
	 * sets the cached answer to false. The state guard makes each class compute once and stops
	 * recursion between associated classes: a class reached again while CALCULATING returns at
	 * once, with its lists still partial.
	 */
	protected void p_updateCompositeClasses() {
		if (!Boolean.valueOf("" + getFactory().getProperty().
				get("generate-composite-element-when-possible")).booleanValue()) {
			setXsdComposite(new Boolean(false));
			return;
		}
		
		int state = getXsdCompositeState();
		
		if (CALCULATING != state && CALCULATED != state) {
			setXsdCompositeState(CALCULATING);
		} else {
			return;
		}
		
		for(Iterator iter = fromAssociationIterator(); iter.hasNext(); ) {
			TemplateAssociation association = (TemplateAssociation) iter.next();
			ITemplateObject toElement = association.getToElement();
			if (toElement instanceof XsdClass) {
				XsdClass element = (XsdClass) toElement;
				
				// The other class is computed first so its lists exist before this one is judged;
				// the guard above breaks loops.
				element.p_updateCompositeClasses();
				
				TemplateAssociationEnd fromEnd = association.getFromEnd();
				TemplateAssociationEnd toEnd = association.getToEnd();
				if (fromEnd == null || toEnd == null) continue;
				
				int fromNav = fromEnd.getNavigable();
				int toNav = toEnd.getNavigable();
				
				// The far class becomes a composite child only when all of these hold: this end is
				// Composited, the far end is None, this end's navigability is 2, the far end's is
				// 0 or 1, the far class has no association classes, and canComposite finds no
				// outside attribute typed by it. Otherwise the far class is recorded as
				// non-composite, but only when this end's navigability is not 2.
				if ("Composited".equals(fromEnd.getAggregationKind()) && "None".equals(toEnd.getAggregationKind())
						&& fromNav == 2
						&& (toNav == 1 || toNav == 0)
						&& element.associationClassCount() == 0
						&& canComposite(element)) {
					addXsdCompositeClass(element);
				} else {
					if (fromNav != 2) {
						addXsdNonCompositeClass(element);
					}
				}
			}
		}
		
		for(Iterator iter = toAssociationIterator(); iter.hasNext(); ) {
			TemplateAssociation association = (TemplateAssociation) iter.next();
			ITemplateObject fromElement = association.getFromElement();
			if (fromElement instanceof XsdClass) {
				XsdClass element = (XsdClass) fromElement;
				
				element.p_updateCompositeClasses();
				
				TemplateAssociationEnd toEnd = association.getToEnd();
				TemplateAssociationEnd fromEnd = association.getFromEnd();
				if (fromEnd == null || toEnd == null) continue;
				
				int toNav = toEnd.getNavigable();
				int fromNav = fromEnd.getNavigable();

				// Applies the same test as above with the ends swapped, since here this class is
				// the to element.
				if ("Composited".equals(toEnd.getAggregationKind()) && "None".equals(fromEnd.getAggregationKind())
					&& toNav == 2
					&& (fromNav == 1 || fromNav == 0)
					&& element.associationClassCount() == 0
					&& canComposite(element)) {
					addXsdCompositeClass(element);
				} else {					
					if (toNav != 2) {
						addXsdNonCompositeClass(element);
					}
				}
			}
		}
		
		// Every generalization child whose to element is an XsdClass is taken as a composite
		// class, without the association checks.
		for (Iterator iter = childIterator(); iter.hasNext();) {
			ITemplateObject child = (ITemplateObject) iter.next();
			if (child instanceof TemplateGeneralization) {
				ITemplateObject toElement = ((TemplateGeneralization)child).getToElement();
				if (toElement instanceof XsdClass) {
					addXsdCompositeClass((XsdClass) toElement);		
				}
			}	
		}
		
		// The state is set only after all lists are filled; until then isComposite answers false
		// without caching.
		setXsdCompositeState(CALCULATED);
	}
	
	/**
	 * Returns false when any constructed XsdAttribute outside this class has xClass as its type,
	 * so a class used as an attribute type elsewhere is not composited here. Types are compared by
	 * identity.
	 */
	private boolean canComposite(XsdClass xClass) {
		
		XsdModelFactory factory = ((XsdModelFactory)getFactory());
		// all attributes of other classes
		for (Iterator iter = factory.constructedKeyIterator(); iter.hasNext();) {
			String key = (String) iter.next();
			ITemplateObject obj = factory.getConstructed(key);
			if(obj instanceof XsdAttribute) {
				XsdAttribute attribute = (XsdAttribute) obj;
				if (attribute.getParent() != this && attribute.getType() == xClass) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * The answer is computed once the state is CALCULATED and then cached; before that it returns
	 * false and caches nothing, so a later call can still compute. Being composite requires three
	 * things: this class had non-composite referrers and each of them also lists it as composite;
	 * each of its own composite classes is composite; and the walk over composite classes from
	 * this one never reaches a class twice.
	 */
	public boolean isComposite() {
		Boolean composite = getXsdComposite();
		if (composite == null) {
			if (CALCULATED == getXsdCompositeState()) {
				// refresh non-composite class list
				int count = xsdNonCompositeClassCount();
				// Pruning edits the non-composite list for good: any referrer that also lists this
				// class as composite is taken out.
				XsdClass[] cs = xsdNonCompositeClassArray();
				for (int i = 0; i < cs.length; i++) {
					if (cs[i].containsXsdCompositeClass(this)) {
						removeXsdNonCompositeClass(cs[i]);
					}
				}
				int count2 = xsdNonCompositeClassCount();
				
				// Example: two referrers that are both pruned give count 2 and count2 0, so the
				// result is true; with no referrers at all, count is 0 and the answer is false.
				boolean status = (count != 0 && count2 == 0);
				
				XsdClass xClass;
				XsdClass[] cArr = xsdCompositeClassArray();
				for (int i = 0; status && i < cArr.length; i++) {
					status = cArr[i].isComposite();
				}
				
				List xD = null;
				List list = CollectionUtil.newList();
				list = CollectionUtil.add(list, this).getList();	
				// check for no cycle
				while (status && CollectionUtil.size(list) > 0) {
					xClass = (XsdClass) list.get(0);
					list = CollectionUtil.remove(list, xClass).getList();
					ListChange ltmp = CollectionUtil.add(xD, xClass);
					xD = ltmp.getList();
					status = ltmp.isChanged();
					
					cArr = xClass.xsdCompositeClassArray();
					for (int i = 0; i < cArr.length; i++) {
						list = CollectionUtil.add(list, cArr[i]).getList();
					}
				}
				composite = new Boolean(status);
				setXsdComposite(composite);
			} else {
				composite = new Boolean(false);
			}
		}
		
		return composite.booleanValue();
	}
	
	protected void setXsdComposite(Boolean xsdComposite) {
		_xsdComposite = xsdComposite;
	}
	
	protected Boolean getXsdComposite() {
		return _xsdComposite;
	}
	
	protected void setXsdCompositeState(int state) {
		_xsdCompositeState = state;
	}
	
	protected int getXsdCompositeState() {
		return _xsdCompositeState;
	}
	
	/**
	 * The composite and non-composite helpers below follow the same ListChange pattern as the
	 * attribute lists; add reports false when the class is already listed.
	 */
	protected boolean addXsdCompositeClass(XsdClass clazz){
		ListChange _ltmp = CollectionUtil.add(_xsdCompositeClassList, clazz);
		_xsdCompositeClassList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected boolean removeXsdCompositeClass(XsdClass clazz){
		ListChange _ltmp = CollectionUtil.remove(_xsdCompositeClassList, clazz);
		_xsdCompositeClassList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected Iterator xsdCompositeClassIterator() {
		return CollectionUtil.iterator(_xsdCompositeClassList); 
	}
	
	protected int xsdCompositeClassCount() {
		return CollectionUtil.size(_xsdCompositeClassList);
	}
	
	protected XsdClass[] xsdCompositeClassArray() {
		return (XsdClass[]) CollectionUtil.toArray(_xsdCompositeClassList, XsdClass.class);
	}
	
	protected XsdClass xsdCompositeClassAt(int index) {
		return (XsdClass) CollectionUtil.elementAt(_xsdCompositeClassList, index);
	}
	
	protected boolean containsXsdCompositeClass(XsdClass aClass) {
		return CollectionUtil.contains(_xsdCompositeClassList, aClass);
	}
	
	protected boolean addXsdNonCompositeClass(XsdClass clazz){
		ListChange _ltmp = CollectionUtil.add(_xsdNonCompositeClassList, clazz);
		_xsdNonCompositeClassList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected boolean removeXsdNonCompositeClass(XsdClass clazz){
		ListChange _ltmp = CollectionUtil.remove(_xsdNonCompositeClassList, clazz);
		_xsdNonCompositeClassList = _ltmp.getList();
		return _ltmp.isChanged();
	}
	
	protected Iterator xsdNonCompositeClassIterator() {
		return CollectionUtil.iterator(_xsdNonCompositeClassList); 
	}
	
	protected int xsdNonCompositeClassCount() {
		return CollectionUtil.size(_xsdNonCompositeClassList);
	}
	
	protected XsdClass[] xsdNonCompositeClassArray() {
		return (XsdClass[]) CollectionUtil.toArray(_xsdNonCompositeClassList, XsdClass.class);
	}
	
	protected XsdClass xsdNonCompositeClassAt(int index) {
		return (XsdClass) CollectionUtil.elementAt(_xsdNonCompositeClassList, index);
	}
	
	protected boolean containsXsdNonCompositeClass(XsdClass aClass) {
		return CollectionUtil.contains(_xsdNonCompositeClassList, aClass);
	}
	
}
