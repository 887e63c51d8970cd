/*
 * Turns one association between template classes into XSD attribute objects for one chosen class,
 * the parent. p_getAttributes asks p_getModes on which side the parent sits, then for each side
 * calls t_prepare to store the mode in _mode. After that the mode-dependent t_ getters read the
 * opposite end and element: navigability, multiplicity, name and type. The naming methods create
 * names for unnamed ends from configured properties and avoid clashes with the parent's
 * attributes. They also write each generated name back onto the end or association class. Any
 * mode-dependent getter gives a meaningful result only after t_prepare has set a mode.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * One instance holds a single current mode. In a self-association it is prepared twice in turn, so
 * a mode-dependent getter reflects whichever t_prepare call ran last.
 */
public class XsdAssociation extends TemplateAssociation implements IXsdTemplateConstant {
    /**
     * The parent is the from side, so getters read the to end and the to element.
     */
    public static final String MODE_FROM = "FROM";
    /**
     * The parent is the to side, so getters read the from end and the from element.
     */
    public static final String MODE_TO = "TO";
    
    /**
     * Null until t_prepare runs. For null or any value other than the two mode constants, the mode
     * getters return null, "" or false.
     */
    private String _mode;
    
    public XsdAssociation(TemplateModelFactory factory, ModelElement association) {
        super(factory, association);
    }
    
    /**
     * Each mode goes through the same steps. If the opposite end is navigable and already has a
     * referenced or representative attribute, that attribute is updated in place and is not added
     * to the result. Otherwise a new attribute is built for a multiplicity class of "1" or "m". A
     * class of "-1" produces nothing. A parent that is on neither end gets an empty array.
     */
    public XsdAttribute[] p_getAttributes(XsdClass parent) {
        List attributeList = CollectionUtil.newList();
        String[] modes = p_getModes(parent);
        // p_getModes returns null when the parent is on neither end of the association.
        if(CollectionUtil.isEmpty(modes)) {
            return new XsdAttribute[0];
        }
        
        List nameArray = CollectionUtil.newList();
        for(int i = 0; i < modes.length; i++) {
            String mode = modes[i];
            // Must come before every t_ call in this iteration, because those calls read _mode.
            t_prepare(mode);
            
            if(t_isNaviable()) {
                // Collects the checked names of parent's own attributes so a generated unnamed
                // attribute does not collide with them. The list is kept across modes, so in a
                // self-association the TO name is checked against the FROM name too.
                for(Iterator iterator = parent.attributeIterator(); iterator.hasNext();) {
                    CollectionUtil.add(nameArray, 
                            XsdUtilities.getAttributeCheckName(((TemplateAttribute)iterator.next()).getName(), 
                                    getFactory().getProperty()));
                }
                
                // The opposite end, i.e. the to end in FROM mode.
                TemplateAssociationEnd end = t_getEnd();
                if(end != null && (end.getReferencedAttribute() != null || end.getRepresentativeAttribute() != null)) {                    
                    if(end.getReferencedAttribute() != null || end.getRepresentativeAttribute() != null) {
                        //Reference Attribute                        
                        String multiplicity = "";
                        // In both branches the end read here is the same end t_getEnd returned.
                        // Its raw multiplicity text is copied without being classified into "1" or
                        // "m".
                        if(MODE_FROM.equals(t_getMode())) {
                            TemplateAssociationEnd toEnd = (TemplateAssociationEnd) getToEnd();
                            multiplicity = toEnd.getMultiplicity();                            
                        }
                        else if(MODE_TO.equals(t_getMode())) {
                            TemplateAssociationEnd fromEnd = (TemplateAssociationEnd) getFromEnd();
                            multiplicity = fromEnd.getMultiplicity();
                        }
                        
                        // A representative attribute is used in preference to a referenced one.
                        XsdAttribute attribute = (XsdAttribute) end.getRepresentativeAttribute();
                        if(attribute == null) {
                            attribute = (XsdAttribute) end.getReferencedAttribute(); 
                        }
                        attribute.setMultiplicity(multiplicity);
                        // Composition is decided by the parent's own end, not the opposite end.
                        attribute.setComposite("Composited".equals(t_getSelfEnd().getAggregationKind()));
                    }                   
                }
                else {
                
                // The opposite end's multiplicity is classified by its last bound: "0..*" gives
                // "m", "0..1" gives "1", "3" gives "m", and unparsable text gives "-1", which
                // falls through both branches below.
                String multiplicity = t_getMultiplicity();
                if("1".equals(multiplicity)) {
                    XsdAttribute attribute = (XsdAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                    //Set documentation of Attribute to that of Attribute in Property Dialog
                    attribute.setDocumentation(XsdUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
                    attribute.setDocumentation(getModelConverter().convertDocumentation(attribute, attribute.getDocumentation(), getFactory().getProperty())); 
                                        
                    // This call may add a generated name to nameArray, so a second mode cannot
                    // pick the same name.
                    attribute.setName(t_getSimpleName(nameArray));
                    attribute.setType((ITemplateClass_TemplateDataType) t_getElement());
                    attribute.setComposite("Composited".equals(t_getSelfEnd().getAggregationKind()));
                                        
                    // The unclassified text is kept when present. An empty value or "Unspecified"
                    // becomes "0..1".
                    String originalMultiplicity = t_getOriginalMultiplicity();
                    if(CollectionUtil.isEmpty(originalMultiplicity) || "Unspecified".equals(originalMultiplicity)) {
                        attribute.setMultiplicity("0..1");
                    }
                    else {
                        attribute.setMultiplicity(originalMultiplicity);
                    }
                    
                    // The result of finish() replaces the list reference, so the reassignment is
                    // needed.
                    attributeList = CollectionUtil.add(attributeList, attribute).finish();
                }
                else if("m".equals(multiplicity)) {
                    XsdAttribute attribute = (XsdAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                    //Set documentation of Attribute to that of Attribute in Property Dialog
                    attribute.setDocumentation(XsdUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
                    attribute.setDocumentation(getModelConverter().convertDocumentation(attribute, attribute.getDocumentation(), getFactory().getProperty()));                    
                    
                    attribute.setName(t_getSimpleName(nameArray));
                    attribute.setType((ITemplateClass_TemplateDataType) t_getElement());
                    // Marks the attribute as the many-valued form of its type.
                    attribute.setTypeModifier("[]");
                    attribute.setComposite("Composited".equals(t_getSelfEnd().getAggregationKind()));
                    
                    String originalMultiplicity = t_getOriginalMultiplicity();
                    if(CollectionUtil.isEmpty(originalMultiplicity) || "Unspecified".equals(originalMultiplicity)) {
                        // Default for the many-valued case when the end states no multiplicity.
                        attribute.setMultiplicity("0..*");
                    }
                    else {
                        attribute.setMultiplicity(originalMultiplicity);
                    }
                    
                    attributeList = CollectionUtil.add(attributeList, attribute).finish();                    
                }
                }
            }
        }
        
        return (XsdAttribute[]) CollectionUtil.toArray(attributeList, XsdAttribute.class);
    }   
    
    /**
     * The ends are compared by reference to the parent. A self-association yields FROM then TO, an
     * unrelated class yields null, and a class on one end yields just that mode.
     */
    protected String[] p_getModes(XsdClass parent) {
        ITemplateObject fromClass = getFromElement();
        ITemplateObject toClass = getToElement();
        
        String[] modes;
        if(fromClass == parent && toClass == parent) {
            modes = new String[] {MODE_FROM, MODE_TO};
        }
        else if(fromClass == parent) {
            modes = new String[] {MODE_FROM};
        }
        else if(toClass == parent) {
            modes = new String[] {MODE_TO};
        }
        else {
            modes = null;
        }
        
        return modes;
    }
    
    /**
     * Only the first association class is looked at. Its from element is returned unless it
     * matches this association by name alone, then its to element is tried, and null is returned
     * if both match.
     */
    public ITemplateObject t_getAssociationClassElement() {
        if(associationClassCount() > 0) {
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
            ITemplateObject fromElement = associationClass.getFromElement();
            if(!equalsObjectNameOnly(fromElement)) {
                return fromElement;
            }
            
            ITemplateObject toElement = associationClass.getToElement();
            if(!equalsObjectNameOnly(toElement)) {
                return toElement;
            }
        }
        return null;
    } 
    
    /**
     * Returns "" when no association class element is found.
     */
    public String t_getAssociationClassToElementName() {
        ITemplateObject toElement = t_getAssociationClassElement();
        if(toElement != null) {
            return toElement.getName();
        }
        return "";
    } 
    
    
    /**
     * Returns the first association class's visibility with a trailing space, for example "public
     * ", so a template can put it directly before a name. An empty visibility gives "".
     */
    public String t_getAssociationClassVisibility() {
        if(associationClassCount() > 0) {
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
            if(associationClass != null) {
                String visibility = associationClass.getVisibility();
                if(CollectionUtil.isEmpty(visibility)) {
                    visibility = "";
                }
                else {
                    visibility += " ";
                }
                return visibility;
            }
        }
        return "";
    } 
    
    /**
     * A fresh list is passed, so a generated name is checked only against the parent's attributes.
     * The "attribute-prefix" property is then added back in front of the name.
     */
    public String t_getAttributeName() {
        return XsdUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("attribute-prefix"));
    }   
    
    /**
     * Never returns null, so callers can concatenate the result safely.
     */
    public String t_getDocumentation() {
        String documentation = getDocumentation();
        if(CollectionUtil.isEmpty(documentation)) {
            documentation = "";
        }
        return documentation;
    }
    
    /**
     * Each piece from CollectionUtil.split gets a line separator and the indent in front. For
     * pieces "a" and "b" with indent "  " the result is separator+"  a"+separator+"  b", so it
     * also starts with a break. Zero pieces leave the text unchanged.
     */
    public String t_getDocumentation(String indent) {
        String documentation = t_getDocumentation();
        if(CollectionUtil.isEmpty(documentation)) {
            documentation = "";
        }
        else {
            String[] splits = CollectionUtil.split(documentation);
            for(int i = 0; i < splits.length; i++) {
                if(i == 0) {
                    documentation = CollectionUtil.lineSeparator() + indent + splits[i];
                }
                else {
                    documentation += CollectionUtil.lineSeparator() + indent + splits[i];
                }
            }
        }
        return documentation;
    }
    
    /**
     * An association class element takes precedence over the mode. Otherwise the element on the
     * side opposite the parent is returned.
     */
    public ITemplateObject t_getElement() {
        if(t_hasAssociationClass()) {
            return t_getAssociationClassElement();
        }
        
        if(MODE_FROM.equals(t_getMode())) {
            return getToElement();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return getFromElement();
        }
        return null;
    } 
    
    /**
     * Same precedence as t_getElement, but returns the name, or "" when the mode is unset.
     */
    public String t_getElementName() {
        if(t_hasAssociationClass()) {
            return t_getAssociationClassToElementName();
        }
        
        if(MODE_FROM.equals(t_getMode())) {
            return t_getToElementName();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return t_getFromElementName();
        }
        return "";
    } 
    
    /**
     * Returns the end opposite the parent, which is the opposite of t_getSelfEnd.
     */
    public TemplateAssociationEnd t_getEnd() {
        if(MODE_FROM.equals(t_getMode())) {
            return getToEnd();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return getFromEnd();
        }
        return null;
    }
    
    /**
     * The association class's visibility takes precedence. Otherwise the opposite end's visibility
     * is returned with a trailing space when it is non-empty.
     */
    public String t_getEndVisibility() { 
        if(t_hasAssociationClass()) {
            return t_getAssociationClassVisibility();
        }
        
        if(MODE_FROM.equals(t_getMode())) {
            return t_getToEndVisibility();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return t_getFromEndVisibility();
        }
        return "";
    }
    
    public String t_getFromElementName() {
        ITemplateObject fromElement = getFromElement();
        if(fromElement != null) {
            return fromElement.getName();
        }
        return ""; 
    } 
    
    /**
     * Non-empty visibility gets a trailing space; empty, null or a missing end gives "".
     */
    public String t_getFromEndVisibility() { 
        TemplateAssociationEnd fromEnd = (TemplateAssociationEnd) getFromEnd();
        if(fromEnd != null) {
            String visibility = fromEnd.getVisibility();
            if(CollectionUtil.isEmpty(visibility)) {
                visibility = "";
            }
            else {
                visibility += " ";
            }
            return visibility;
        }
        return "";
    }  
    
    /**
     * Uses the value XsdUtilities.getMultiplicityLast extracts. "*" or "unbounded" in any case
     * gives "m", an integer up to 1 (including 0) gives "1", and a larger integer gives "m".
     * Non-numeric text, empty text or a missing end gives "-1".
     */
    public String t_getFromMultiplicity() {
        TemplateAssociationEnd fromEnd = (TemplateAssociationEnd) getFromEnd();
        if(fromEnd != null) {
            String fromMultiplicity = fromEnd.getMultiplicity();
            if(!CollectionUtil.isEmpty(fromMultiplicity)) {
                fromMultiplicity = XsdUtilities.getMultiplicityLast(fromMultiplicity);
    
                if("*".equals(fromMultiplicity) || "unbounded".equalsIgnoreCase(fromMultiplicity)) {
                    return "m";
                }
                else {
                    try {
                        int number = Integer.parseInt(fromMultiplicity);
                        return number <= 1 ? "1" : "m";
                    }
                    catch (NumberFormatException e) {
                        return "-1";                
                    }
                }
            }
        }
        return "-1";
    } 
    
    /**
     * Same name as t_getSimpleName with its first letter lowered, so it has the same side effects
     * on nameList.
     */
    public String t_getLowerName(List nameList) {
        return XsdUtilities.firstLower(t_getSimpleName(nameList));
    }
    
    public String t_getMode() { 
        return _mode;
    }
    
    /**
     * In FROM mode the to end is classified, the end whose objects the parent holds.
     */
    public String t_getMultiplicity() {
        if(MODE_FROM.equals(t_getMode())) {
            return t_getToMultiplicity();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return t_getFromMultiplicity();
        }
        return "";
    }
    
    /**
     * Raw multiplicity text, unlike t_getFromMultiplicity, which classifies it.
     */
    public String t_getOriginalFromMultiplicity() {
        TemplateAssociationEnd fromEnd = (TemplateAssociationEnd) getFromEnd();
        if(fromEnd != null) {
            return fromEnd.getMultiplicity();
        }
        return "";
    }
    
    /**
     * Raw text of the opposite end, used by p_getAttributes to keep the user's exact bounds.
     */
    public String t_getOriginalMultiplicity() {
        if(MODE_FROM.equals(t_getMode())) {
            return t_getOriginalToMultiplicity();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return t_getOriginalFromMultiplicity();
        }
        return "";
    }
    
    public String t_getOriginalToMultiplicity() {
        TemplateAssociationEnd toEnd = (TemplateAssociationEnd) getToEnd();
        if(toEnd != null) {
            return toEnd.getMultiplicity();
        }
        return "";
    }
    
    /**
     * Like t_getAttributeName, but uses the "parameter-prefix" property.
     */
    public String t_getParameterName() {
        return XsdUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("parameter-prefix"));
    }    
    
    /**
     * The parent's own side, the opposite of what t_getElement returns for the same mode.
     */
    public ITemplateObject t_getParentElement() {
        if(MODE_FROM.equals(t_getMode())) {
            return getFromElement();
        }
        else if(MODE_TO.equals(t_getMode())) {
            return getToElement();
        }
        return null;
    } 
    
    /**
     * Name precedence with an association class is its name, then a generated one. Without one it
     * is the end name, then the association name, then a generated one. A generated name is stored
     * on the class or end, so later calls return it directly. nameArray gains the parent's
     * attribute names and the chosen name.
     */
    public String t_getPossibleName(List nameArray) { 
        String name = "";
        if(t_hasAssociationClass()) {
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
            name = associationClass.getName();//from Association Class, not association end
            if(CollectionUtil.isEmpty(name)) {
                ITemplateObject element = t_getElement();
                if(element != null) {
                    String elementName = element.getName();

                    Object generateUnnamed = getFactory().getProperty().get("generate-unnamed-attribute");
                    // Adding "" turns a missing property into "null", so only a value whose text
                    // is "true", in any case, enables generation.
                    if(Boolean.valueOf(generateUnnamed + "").booleanValue()) {
                        // A missing template property becomes the text "null".
                        String unnamedAttribute = getFactory().getProperty().get("unnamed-attribute") + "";
                        name = CollectionUtil.replace(unnamedAttribute, "${classname}", elementName);
                        
                        // The parent's class, whose existing attributes the generated name must
                        // not clash with.
                        TemplateClass clazz = null;
                        if(MODE_FROM.equals(t_getMode())) {
                            clazz = (TemplateClass) getFromElement();
                        }
                        else if(MODE_TO.equals(t_getMode())) {
                            clazz = (TemplateClass) getToElement();
                        }
                        
                        for(Iterator iterator = clazz.attributeIterator(); iterator.hasNext();) {
                            CollectionUtil.add(nameArray,                                    
                                    XsdUtilities.getAttributeCheckName(((TemplateAttribute)iterator.next()).getName(), 
                                            getFactory().getProperty()));
                        }
                        
                        String simpleName = name;
                        
                        // Clashes are compared on the checked form of each name, matching how the
                        // parent's attribute names were added above.
                        String checkedName = XsdUtilities.getAttributeCheckName(name, getFactory().getProperty());
                        
                        // The pre-increment makes the first retry suffix 2: "Order" clashing
                        // becomes "Order2", then "Order3".
                        int i = 1;
                        while (nameArray.contains(checkedName)) {
                            name = simpleName + ++i;
                            checkedName = XsdUtilities.getAttributeCheckName(name, getFactory().getProperty());
                        }
                        
                        // The unchecked name is added, while the loop above tests checked forms.
                        // The result is then stored on the association class so it stays stable on
                        // later calls.
                        CollectionUtil.add(nameArray, name);
                        ((XsdAssociationClass) associationClass).setName(name);
                    }
                }
            }
        }
        else {
            // With no association class, the name comes from the end opposite the parent.
            TemplateAssociationEnd end = t_getEnd();
            if(end != null) {
                name = end.getName();
                if(CollectionUtil.isEmpty(name)) {
                    // The association's own name is the next fallback after the end name.
                    name = getName();
                    if(CollectionUtil.isEmpty(name)) {
                        ITemplateObject element = t_getElement();
                        if(element != null) {
                            String elementName = element.getName();
                            
                            Object generateUnnamed = getFactory().getProperty().get("generate-unnamed-attribute");
                            if(Boolean.valueOf(generateUnnamed + "").booleanValue()) {
                                String unnamedAttribute = getFactory().getProperty().get("unnamed-attribute") + "";
                                name = CollectionUtil.replace(unnamedAttribute, "${classname}", elementName);
                                
                                TemplateClass clazz = null;
                                if(MODE_FROM.equals(t_getMode())) {
                                    clazz = (TemplateClass) getFromElement();
                                }
                                else if(MODE_TO.equals(t_getMode())) {
                                    clazz = (TemplateClass) getToElement();
                                }
                                
                                for(Iterator iterator = clazz.attributeIterator(); iterator.hasNext();) {
                                    CollectionUtil.add(nameArray, 
                                            XsdUtilities.getAttributeCheckName(((TemplateAttribute)iterator.next()).getName(), 
                                                    getFactory().getProperty()));
                                }
                                
                                String simpleName = name;
                                
                                // Same clash loop as the association class branch: a suffix from 2
                                // upward until the checked form is unused.
                                String checkedName = XsdUtilities.getAttributeCheckName(name, getFactory().getProperty());
                                
                                int i = 1;
                                while (nameArray.contains(checkedName)) {
                                    name = simpleName + ++i;
                                    checkedName = XsdUtilities.getAttributeCheckName(name, getFactory().getProperty());
                                }
                                
                                // Stored on the end so the same name is reused on later calls.
                                CollectionUtil.add(nameArray, name);
                                ((XsdAssociationEnd) end).setName(name);
                            }
                        }
                    }
                }
            }
        }
        
        // Never returns null.
        if(CollectionUtil.isEmpty(name)) {
            name = "";
        }
        return name;
    }   
    
    /**
     * The parent's own end, used for aggregation kind; it is the opposite of t_getEnd.
     */
    public TemplateAssociationEnd t_getSelfEnd() { 
        if(MODE_TO.equals(t_getMode())) {
            return getToEnd();
        }
        else if(MODE_FROM.equals(t_getMode())) {
            return getFromEnd();
        }
        return null;        
    } 
    
    /**
     * The "attribute-prefix" property is stripped so prefixed and unprefixed end names give the
     * same base name.
     */
    public String t_getSimpleName(List nameArray) {
        return XsdUtilities.removePrefix(t_getPossibleName(nameArray), (String) getFactory().getProperty().get("attribute-prefix"));
    }    
    
    public String t_getToElementName() {
        ITemplateObject toElement = getToElement();
        if(toElement != null) {
            return toElement.getName();
        }
        return ""; 
    } 
    
    public String t_getToEndVisibility() { 
        TemplateAssociationEnd toEnd = (TemplateAssociationEnd) getToEnd();
        if(toEnd != null) {
            String visibility = toEnd.getVisibility();
            if(CollectionUtil.isEmpty(visibility)) {
                visibility = "";
            }
            else {
                visibility += " ";
            }
            return visibility;
        }
        return "";
    }    
    
    /**
     * Same classification as t_getFromMultiplicity, applied to the to end.
     */
    public String t_getToMultiplicity() {
        TemplateAssociationEnd toEnd = (TemplateAssociationEnd) getToEnd();
        if(toEnd != null) {
            String toMultiplicity = toEnd.getMultiplicity();        
            if(!CollectionUtil.isEmpty(toMultiplicity)) {        
                toMultiplicity = XsdUtilities.getMultiplicityLast(toMultiplicity);
    
                if("*".equals(toMultiplicity) || "unbounded".equalsIgnoreCase(toMultiplicity)) {
                    return "m";
                }
                else {
                    try {
                        int number = Integer.parseInt(toMultiplicity);
                        return number <= 1 ? "1" : "m";
                    }
                    catch (NumberFormatException e) {
                        return "-1";                
                    }
                }
            }
        }
        return "-1";
    } 
    
    /**
     * Same name as t_getSimpleName with its first letter raised, so it also writes to nameList.
     */
    public String t_getUpperName(List nameList) {
        return XsdUtilities.firstUpper(t_getSimpleName(nameList));
    }
        
    
    public boolean t_hasAssociationClass() {       
        return associationClassCount() > 0;
    } 
    
    /**
     * A navigable value of 0 or 1 counts as navigable; any other value, or a missing end, does
     * not.
     */
    public boolean t_isFromNaviable() {
        TemplateAssociationEnd fromEnd = (TemplateAssociationEnd) getFromEnd();
        if(fromEnd != null) {
            int navigable = fromEnd.getNavigable();
            return navigable == 1 ||
                    navigable == 0;
        }
        return false;
    }
    
    /**
     * Requires both a navigable opposite end and a resolved element, so an association class whose
     * ends both match this association by name is skipped.
     */
    public boolean t_isNaviable() {
        if(MODE_FROM.equals(t_getMode())) {
            return t_isToNaviable() && t_getElement() != null;
        }
        else if(MODE_TO.equals(t_getMode())) {
            return t_isFromNaviable() && t_getElement() != null;
        }
        return false;
    } 
    
    /**
     * Only an XsdClass parent can report being an interface; anything else gives false.
     */
    public boolean t_isParentElementInterface() {
        ITemplateObject parent = t_getParentElement();
        if(parent != null && parent instanceof XsdClass) {
            return ((XsdClass) parent).isInterface();
        }
        
        return false;
    }  
        
    public boolean t_isToNaviable() {
        TemplateAssociationEnd toEnd = (TemplateAssociationEnd) getToEnd();
        if(toEnd != null) {
            int navigable = toEnd.getNavigable();
            return navigable == 1 ||
                    navigable == 0;
        }
        return false;
    }

    /**
     * The mode is stored before performForPrepare runs, so anything that call reads already sees
     * the new mode.
     */
    public void t_prepare(String mode) {
        _mode = mode;
        performForPrepare();              
    }
}
