/*
 * Adapts a model association for Objective-C 2 code templates by viewing it from one class's side
 * at a time. t_prepare stores a mode, FROM when the class of interest is the from end and TO when
 * it is the to end, and most t_ helpers read that mode to pick the opposite end, element,
 * multiplicity, visibility and accessor flags. p_getAttributes drives this: it picks the modes
 * that apply to a class, prepares each in turn and builds attributes for navigable ends. Name
 * lookups can also generate a unique name and store it on the association end or association class
 * when none is set.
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
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.model.ModelElement;
import core.util.CollectionUtil;

/**
 * 
 * Association of the Objective-C 2 template code model, with helper methods used by the templates.
 * 
 */
public class ObjectiveC2Association extends TemplateAssociation implements IObjectiveC2TemplateConstant {
	
	/**
	 * mode for generate template code in FROM element
	 */
	public static final String MODE_FROM = "FROM";

	/**
	 * mode for generate template code in TO element
	 */
	public static final String MODE_TO = "TO";
	
	/**
	 * Current side, MODE_FROM, MODE_TO or null before any t_prepare; this is shared mutable state,
	 * so the helpers answer for whichever mode was set last.
	 */
	private String _mode;
	
	public ObjectiveC2Association(TemplateModelFactory factory, ModelElement modelElement){
		super(factory, modelElement);
	}
	
	/**
	 * Builds the attributes this association adds to pClass. For each applicable mode it prepares,
	 * checks navigability and, unless the opposite end already has a referenced or representative
	 * attribute, creates one attribute: multiplicity "1" gives a pointer typed as the opposite
	 * element, and "m" gives an NSMutableArray pointer. Any other multiplicity result, such as
	 * "-1", adds nothing, and a self-association runs both modes and can yield two attributes.
	 */
	public ObjectiveC2Attribute[] p_getAttributes(ObjectiveC2Class pClass) {
		String[] modes = p_getModes(pClass);
		// p_getModes returns null when pClass is at neither end, and that case yields an empty
		// array.
		if(CollectionUtil.isEmpty(modes)) return new ObjectiveC2Attribute[0];
		ITemplateModelConverter converter = getModelConverter();
		List attributes = CollectionUtil.newList();
		// Shared across both modes, so names taken during the first pass are still seen when
		// naming in the second.
		List ownerAttributeNames = CollectionUtil.newList();
		for(int i = 0; i < modes.length; i ++){
			// Must run before the t_ helpers below, since they all read the mode it stores.
			t_prepare(modes[i]);
			if(t_isNaviable()){
				Iterator ownerIt = pClass.attributeIterator();
				while (ownerIt.hasNext()) {
					TemplateAttribute ownerAtt = (TemplateAttribute) ownerIt.next();
					// Records the check-form names of pClass's existing attributes so that a
					// generated name can avoid them.
					CollectionUtil.add(ownerAttributeNames, ObjectiveC2Utilities.getAttributeCheckName(
							ownerAtt.getName(), getFactory().getProperty()));
				}
				TemplateAssociationEnd end = t_getEnd();
				if(end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)){
					String multiplicity = t_getMultiplicity();
					// Single-valued end: a plain object pointer to the opposite element, named
					// against ownerAttributeNames.
					if("1".equals(multiplicity)){
						ObjectiveC2Attribute attribute = (ObjectiveC2Attribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						attribute.setDocumentation(getDocumentation());
						attribute.setName(t_getSimpleName(ownerAttributeNames));
						attribute.setType((ITemplateClass_TemplateDataType)t_getElement());
						attribute.setTypeModifier("*");
						attribute.setVisibility(converter.convertVisibility(attribute, ObjectiveC2Utilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attribute.setHasSetter(t_isProvideSetter());
						attribute.setHasGetter(t_isProvideGetter());
						attributes = CollectionUtil.add(attributes, attribute).toList();
					}else if("m".equals(multiplicity)){
						ObjectiveC2Attribute attribute = (ObjectiveC2Attribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						attribute.setDocumentation(getDocumentation());
						attribute.setName(t_getAttributeName());
						attribute.setType((ITemplateClass_TemplateDataType)getFactory().construct("NSMutableArray", "NSMutableArray", TemplateTextType.class));
						attribute.setTypeModifier("*");
						attribute.setInitialValue(getFactory().construct("NSMutableArray.alloc.init", "NSMutableArray.alloc.init", TemplateText.class));
						attribute.setVisibility(converter.convertVisibility(attribute, ObjectiveC2Utilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attribute.setHasSetter(t_isProvideSetter());
						attribute.setHasGetter(t_isProvideGetter());
						attributes = CollectionUtil.add(attributes, attribute).toList();
					}
				}
			}
		}
		return (ObjectiveC2Attribute[])CollectionUtil.toArray(attributes, ObjectiveC2Attribute.class);
	}

	/**
	 * Compares by identity. A self-association, where pClass is both ends, gets FROM then TO, and
	 * a class at neither end gets null.
	 */
	protected String[] p_getModes(ObjectiveC2Class pClass) {
		ITemplateObject from = getFromElement();
		ITemplateObject to = getToElement();
		if(from == pClass && to == pClass) {
			return new String[] {MODE_FROM, MODE_TO};
		} else if(from == pClass) {
			return new String[] {MODE_FROM};
		} else if(to == pClass) {
			return new String[] {MODE_TO};
		} else {
			return null;
		}
	}

	/**
	 * Uses only the first association class. It returns whichever of that class's from and to
	 * elements equalsObjectNameOnly does not match to this association, checking from first, and
	 * returns null when there is no association class or both match.
	 */
	public ITemplateObject t_getAssociationClassElement() {
		if(associationClassCount() > 0){
			TemplateAssociationClass ascClass = (TemplateAssociationClass)associationClassIterator().next();
			ITemplateObject from = ascClass.getFromElement();
			if(!equalsObjectNameOnly(from)) return from;
			ITemplateObject to = ascClass.getToElement();
			if(!equalsObjectNameOnly(to)) return to;
		}
		return null;
	}
	
	/**
	 * Gives the empty string rather than null when no association class element is found, so
	 * templates can print the result directly.
	 */
	public String t_getAssociationClassToElementName() {
        ITemplateObject e = t_getAssociationClassElement();
        if(e != null) {
            return e.getName();
        }else {
            return "";
        }
	}

	/**
	 * Visibility of the first association class with a trailing space, e.g. "public" becomes
	 * "public ", or "" when unset, so it can go straight before a declaration.
	 */
	public String t_getAssociationClassVisibility() {
		if(associationClassCount() > 0){
			TemplateAssociationClass ascClass = (TemplateAssociationClass)associationClassIterator().next();
			if(ascClass != null){
				String visibility = ascClass.getVisibility();
				return CollectionUtil.isEmpty(visibility) ? "" : (visibility + " ");
			}
		}
		return "";
	}
	
	/**
	 * Simple name with the attribute-prefix property added; the fresh list still gets the owner's
	 * attribute names filled in if a name has to be generated.
	 */
	public String t_getAttributeName(){
		return ObjectiveC2Utilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"));
	}
	
	/**
	 * Appends one line separator to non-empty documentation so a template can emit it with code
	 * following on the next line.
	 */
	public String t_getDocumentation(){
		String documentation = getDocumentation();
		return CollectionUtil.isEmpty(documentation) ? "" : (documentation + CollectionUtil.getLineSeparator());
	}
	
	/**
	 * Prefixes every line from splitLines with pre, joins the lines with line separators and ends
	 * with one; for lines "a" and "b" and pre "// " the result is "// a", separator, "// b",
	 * separator.
	 */
	public String t_getDocumentation(String pre){
		String documentation = t_getDocumentation();
		if(CollectionUtil.isEmpty(documentation)) return "";
		String docs[] = CollectionUtil.splitLines(documentation);
		for(int i = 0; i < docs.length; i++) {
			if(i == 0) {
				documentation = "";
			} else {
				documentation = documentation + CollectionUtil.getLineSeparator();
			}
			documentation = documentation + pre + docs[i];
		}
		return documentation + CollectionUtil.getLineSeparator();
	}
	
	/**
	 * An association class takes precedence over the mode; otherwise the element at the end
	 * opposite the current side is returned, e.g. the to element in MODE_FROM.
	 */
	public ITemplateObject t_getElement() {
		if(t_hasAssociationClass()){
			return t_getAssociationClassElement();
		}else if(MODE_FROM.equals(t_getMode())){
			return getToElement();
		}else if(MODE_TO.equals(t_getMode())){
			return getFromElement();
		} else {
			return null;
		}
	}
	
	/**
	 * Mirrors t_getElement but returns names, with "" in place of null.
	 */
	public String t_getElementName() {
		if(t_hasAssociationClass()){
			return t_getAssociationClassToElementName();
		}else if(MODE_FROM.equals(t_getMode())){
			return t_getToElementName();
		}else if(MODE_TO.equals(t_getMode())){
			return t_getFromElementName();
		} else {
			return "";
		}
	}
	
	/**
	 * Opposite end for the current mode, ignoring any association class; null when no mode is set.
	 */
	public TemplateAssociationEnd t_getEnd(){
		if(MODE_FROM.equals(t_getMode())){
			return getToEnd();
		}else if(MODE_TO.equals(t_getMode())){
			return getFromEnd();
		}else {
			return null;
		}
	}
	
	/**
	 * Visibility text with a trailing space, taken from the association class if there is one,
	 * else from the opposite end.
	 */
	public String t_getEndVisibility() {
		if(t_hasAssociationClass()){
			return t_getAssociationClassVisibility();
		}else if(MODE_FROM.equals(t_getMode())){
			return t_getToEndVisibility();
		}else if(MODE_TO.equals(t_getMode())){
			return t_getFromEndVisibility();
		} else {
			return "";
		}
	}

    public String t_getFromElementName() {
        ITemplateObject e = getFromElement();
        if(e != null) {
            return e.getName();
        }else {
            return "";
        }
    }

    public String t_getFromEndVisibility() {
        TemplateAssociationEnd end = getFromEnd();
        if(end != null) {
            String visibility = end.getVisibility();
            return CollectionUtil.isEmpty(visibility) ? "" : (visibility + " ");
        }
        return "";
    }

    /**
     * Reduces the from end's multiplicity to "1" or "m". Named forms map directly; anything else
     * is split on ".." and the largest integer part decides, e.g. "2..5" gives max 5 and so "m".
     * "-1" is returned when there is no end or no part parses to a positive number, e.g. "0..0" or
     * "n".
     */
    public String t_getFromMultiplicity() {
        TemplateAssociationEnd end = getFromEnd();
        if(end != null) {
            String multiplicity = end.getMultiplicity();
            if(CollectionUtil.isEmpty(multiplicity)) return "1";
            if("Unspecified".equals(multiplicity)) return "1";
            if("1".equals(multiplicity)) return "1";
            if("0..1".equals(multiplicity)) return "1";
            if("0..*".equals(multiplicity)) return "m";
            if("1..*".equals(multiplicity)) return "m";
            if("*".equals(multiplicity)) return "m";
            String[] ms = multiplicity.split("\\.\\.");
            int max = 0;
            for(int i = 0; i < ms.length; i ++){
                // Non-numeric parts are skipped, so "1..n" still yields max 1 and therefore "1".
                try {
                    max = Math.max(max, Integer.parseInt(ms[i]));
                }catch(NumberFormatException ex) {
                }
            }
            if(max == 1) return "1";
            if(max > 1) return "m";
        }
        return "-1";
    }
    
	/**
	 * Same simple name as t_getAttributeName but with the local-variable-prefix property added.
	 */
	public String t_getLocalName() {
		return ObjectiveC2Utilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("local-variable-prefix"));
	}
    
	/**
	 * Lower-cases the first character of the simple name; ns is filled with owner names if a name
	 * has to be generated.
	 */
	public String t_getLowerName(List ns) {
		return ObjectiveC2Utilities.firstLower(t_getSimpleName(ns));
	}
    
    public String t_getMode() {
		return _mode;
	}
    
    /**
     * Multiplicity of the opposite end, "1", "m" or "-1", and "" when no mode is set;
     * p_getAttributes acts only on "1" and "m".
     */
    public String t_getMultiplicity(){
		if(MODE_FROM.equals(t_getMode())){
			return t_getToMultiplicity();
		}else if(MODE_TO.equals(t_getMode())){
			return t_getFromMultiplicity();
		}else {
			return "";
		}
	}
    
	/**
	 * Simple name with the parameter-prefix property added.
	 */
	public String t_getParameterName(){
		return ObjectiveC2Utilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"));
	}
    
	/**
	 * Own side for the current mode, the counterpart of t_getElement: the from element in
	 * MODE_FROM and the to element in MODE_TO.
	 */
	public ITemplateObject t_getParentElement() {
		if(MODE_FROM.equals(t_getMode())){
			return getFromElement();
		}else if(MODE_TO.equals(t_getMode())){
			return getToElement();
		}else {
			return null;
		}
	}

	/**
	 * Resolves the name for the current side. With an association class its name is used;
	 * otherwise the opposite end's name is used, then the association's own name. If the name is
	 * still empty and generate-unnamed-attribute reads as true, a name is built from the
	 * unnamed-attribute template, made unique against the own side's attributes and ns, added to
	 * ns and written back with setName.
	 */
	public String t_getPossibleName(List ownerAttributeNames) {
		String name = "";
		if(t_hasAssociationClass()){
			TemplateAssociationClass ascClass = (TemplateAssociationClass)associationClassIterator().next();
			name = ascClass.getName();
			if (CollectionUtil.isEmpty(name)) {
				ITemplateObject element = t_getElement();
				if(element != null) {
					String elementName = element.getName();
					// Boolean.valueOf is true only for "true" in any case; a missing property
					// becomes the string "null" and so reads as false.
					String ac = "" + getFactory().getProperty().get("generate-unnamed-attribute");
					Boolean generateUnnamedAttribute = Boolean.valueOf(ac);
					if(generateUnnamedAttribute.booleanValue()) {
						name = "" + getFactory().getProperty().get("unnamed-attribute");
						// Replaces ${classname} in the template with the opposite element's name.
						name = CollectionUtil.replace(name, "${classname}", elementName);
						// Needs a mode and an own-side element that is a TemplateClass, since that
						// element's attributes are listed next.
						TemplateClass element1 = null;
						if (MODE_FROM.equals(t_getMode())) {
							element1 = (TemplateClass)getFromElement();
						} else if (MODE_TO.equals(t_getMode())) {
							element1 = (TemplateClass)getToElement();
						}
						Iterator ownerIt = element1.attributeIterator();
						while (ownerIt.hasNext()) {
							TemplateAttribute att = (TemplateAttribute) ownerIt.next();
							CollectionUtil.add(ownerAttributeNames, ObjectiveC2Utilities
									.getAttributeCheckName(att.getName(), getFactory().getProperty()));
						}
						String baseName = name;
						String checkName = ObjectiveC2Utilities.getAttributeCheckName(name, getFactory().getProperty());
						// Suffixes start at 2: if the check name of "item" is taken, "item2" is
						// tried, then "item3", until there is no match in the list.
						int count = 1;
						while (ownerAttributeNames.contains(checkName)) {
							name = baseName + ++count;
							checkName = ObjectiveC2Utilities.getAttributeCheckName(name, getFactory().getProperty());
						}
						// Records the chosen name in the caller's list, in raw form rather than
						// check form.
						CollectionUtil.add(ownerAttributeNames, name);
						((ObjectiveC2AssociationClass)ascClass).setName(name);
					}
				}
			}
		}else{
			TemplateAssociationEnd end = t_getEnd();
			if(end != null){
				name = end.getName();
				if (CollectionUtil.isEmpty(name)) {
					name = getName();
					if (CollectionUtil.isEmpty(name)) {
						ITemplateObject element = t_getElement();
						if(element != null) {
							String elementName = element.getName();
							String ac = "" + getFactory().getProperty().get("generate-unnamed-attribute");
							Boolean generateUnnamedAttribute = Boolean.valueOf(ac);
							if(generateUnnamedAttribute.booleanValue()) {
								name = "" + getFactory().getProperty().get("unnamed-attribute");
								name = CollectionUtil.replace(name, "${classname}", elementName);
								TemplateClass element1 = null;
								if (MODE_FROM.equals(t_getMode())) {
									element1 = (TemplateClass)getFromElement();
								} else if (MODE_TO.equals(t_getMode())) {
									element1 = (TemplateClass)getToElement();
								}
								Iterator ownerIt = element1.attributeIterator();
								while (ownerIt.hasNext()) {
									TemplateAttribute att = (TemplateAttribute) ownerIt.next();
									CollectionUtil.add(ownerAttributeNames, ObjectiveC2Utilities
											.getAttributeCheckName(att.getName(), getFactory().getProperty()));
								}
								// Same suffix search as the association-class branch, with the
								// result stored on the opposite end instead.
								String baseName = name;
								String checkName = ObjectiveC2Utilities.getAttributeCheckName(name, getFactory().getProperty());
								int count = 1;
								while (ownerAttributeNames.contains(checkName)) {
									name = baseName + ++count;
									checkName = ObjectiveC2Utilities.getAttributeCheckName(name, getFactory().getProperty());
								}
								CollectionUtil.add(ownerAttributeNames, name);
								((ObjectiveC2AssociationEnd)end).setName(name);
							}
						}
					}
				}
			}
		}
		// Turns a null name from the end, the association or the association class into "".
		if(CollectionUtil.isEmpty(name)){
			name = "";
		}
		return name;
	}
	
	/**
	 * Resolves the possible name and strips the attribute-prefix property from it; the prefix
	 * helpers then add the prefix they need.
	 */
	public String t_getSimpleName(List ns) {
		return ObjectiveC2Utilities.removePrefix(t_getPossibleName(ns), (String)getFactory().getProperty().get("attribute-prefix"));
	}

    public String t_getToElementName() {
        ITemplateObject e = getToElement();
        if(e != null) {
            return e.getName();
        }else {
            return "";
        }
    }

    public String t_getToEndVisibility() {
        TemplateAssociationEnd end = getToEnd();
        if(end != null) {
            String visibility = end.getVisibility();
            return CollectionUtil.isEmpty(visibility) ? "" : (visibility + " ");
        }
        return "";
    }

    /**
     * Same mapping as t_getFromMultiplicity, read from the to end.
     */
    public String t_getToMultiplicity() {
        TemplateAssociationEnd end = getToEnd();
        if(end != null) {
            String multiplicity = end.getMultiplicity();
            if(CollectionUtil.isEmpty(multiplicity)) return "1";
            if("Unspecified".equals(multiplicity)) return "1";
            if("1".equals(multiplicity)) return "1";
            if("0..1".equals(multiplicity)) return "1";
            if("0..*".equals(multiplicity)) return "m";
            if("1..*".equals(multiplicity)) return "m";
            if("*".equals(multiplicity)) return "m";
            String[] ms = multiplicity.split("\\.\\.");
            int max = 0;
            for(int i = 0; i < ms.length; i ++){
                try {
                    max = Math.max(max, Integer.parseInt(ms[i]));
                }catch(NumberFormatException ex) {
                }
            }
            if(max == 1) return "1";
            if(max > 1) return "m";
        }
        return "-1";
    }

	public String t_getUpperName(List ns) {
		return ObjectiveC2Utilities.firstUpper(t_getSimpleName(ns));
	}

	public boolean t_hasAssociationClass() {
		return associationClassCount() > 0;
	}

    /**
     * Navigable codes 0 and 1 count as navigable; any other value, or a missing end, does not.
     */
    public boolean t_isFromNaviable() {
        TemplateAssociationEnd end = getFromEnd();
        if(end != null) {
            int i = end.getNavigable();
            return (i == 1) || (i == 0);
        }
        return false;
    }

    public boolean t_isFromProvideGetter() {
        TemplateAssociationEnd end = getFromEnd();
        if(end != null) {
            return end.isProvideGetterMethod();
        }
        return false;
    }

	public boolean t_isFromProvideSetter() {
        TemplateAssociationEnd end = getFromEnd();
        if(end != null) {
            return end.isProvideSetterMethod();
        }
        return false;
	}
    
	/**
	 * Navigability of the opposite end, which also requires an element to point to; false when no
	 * mode is set.
	 */
	public boolean t_isNaviable() {
		if(MODE_FROM.equals(t_getMode())) {
			return (t_isToNaviable()) && (t_getElement() != null);
		}else if(MODE_TO.equals(t_getMode())) {
			return (t_isFromNaviable()) && (t_getElement() != null);
		} else {
			return false;
		}
	}
	
	public boolean t_isParentElementInterface() {
		ITemplateObject parent = t_getParentElement();
		if(parent != null && parent instanceof ObjectiveC2Class){
			return ((ObjectiveC2Class)parent).isInterface();
		}
		return false;
	}
	
	/**
	 * Accessor flags come from the opposite end, the one whose attribute p_getAttributes builds.
	 */
	public boolean t_isProvideGetter(){
		if(MODE_FROM.equals(t_getMode())){
			return t_isToProvideGetter();
		}else if(MODE_TO.equals(t_getMode())){
			return t_isFromProvideGetter();
		}else {
			return false;
		}
	}
    
	public boolean t_isProvideSetter(){
		if(MODE_FROM.equals(t_getMode())){
			return t_isToProvideSetter();
		}else if(MODE_TO.equals(t_getMode())){
			return t_isFromProvideSetter();
		}else {
			return false;
		}
	}
    
    /**
     * Same rule as t_isFromNaviable, applied to the to end.
     */
    public boolean t_isToNaviable() {
        TemplateAssociationEnd end = getToEnd();
        if(end != null) {
            int i = end.getNavigable();
            return (i == 1) || (i == 0);
        }
        return false;
    }

    public boolean t_isToProvideGetter() {
        TemplateAssociationEnd end = getToEnd();
        if(end != null) {
            return end.isProvideGetterMethod();
        }
        return false;
    }

    public boolean t_isToProvideSetter() {
        TemplateAssociationEnd end = getToEnd();
        if(end != null) {
            return end.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Stores the mode before calling performForPrepare, so anything that call reads sees the new
     * side.
     */
    public void t_prepare(String mode) {
		_mode = mode;
		performForPrepare();
	}
}
