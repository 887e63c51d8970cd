/*
 * Builds PHP template-model members for one class from a UML association: a field for the
 * association's far end, plus accessor operations, each tagged with association details in its
 * documentation. p_getAttributes and p_getOperations first find which side(s) the class sits on
 * with p_getModes. For each side they call t_prepare, which stores the side in _mode, and then run
 * the t_ helpers, which read _mode to choose the far end, the near end, the target element and the
 * multiplicity. Because _mode is shared state, every mode-dependent helper must run after a
 * t_prepare call. Name resolution in t_getPossibleName can also write a generated name back into
 * an end or an association class.
 */
package com.vp.instantgenerator.php;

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

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Side-aware view of a template association. A mode picks whether the class being generated is the
 * from element or the to element, and most t_ methods answer relative to that side.
 */
public class PhpAssociation extends TemplateAssociation implements IPhpTemplateConstant {
    /**
     * In FROM mode the generated class is the from element, so its members describe the to end and
     * the to element.
     */
    public static final String MODE_FROM = "FROM";
    /**
     * In TO mode the generated class is the to element, so its members describe the from end and
     * the from element.
     */
    public static final String MODE_TO = "TO";
    
    /**
     * Current side, written only by t_prepare. While it is null or an unknown value, the
     * mode-dependent helpers return null, "" or false, and t_getMultiplicity returns "".
     */
    private String _mode;
    
    public PhpAssociation(TemplateModelFactory templateModelFactory, ModelElement meModelElement) {
        super(templateModelFactory, meModelElement);
    }
    
    /**
     * Returns only newly created attributes. When a navigable end is already backed by an
     * attribute, that attribute gets extra documentation tags in place but is not returned. New
     * attributes are made only when the far multiplicity maps to "1" or "m"; "-1" or "" yields
     * nothing for that mode.
     */
    public PhpAttribute[] p_getAttributes(PhpClass clazz) {
        String[] modes = p_getModes(clazz);
        // p_getModes gives null when clazz is neither end of this association, so no attributes
        // come from it.
        if (CollectionUtil.isEmpty(modes)) {
            return new PhpAttribute[0];
        }
        
        ITemplateModelConverter converter = getModelConverter();
        List attributes = CollectionUtil.newList();
        List fullNameList = CollectionUtil.newList();
        
        for (int j = 0; j < modes.length; j++) {
            // Must come before every t_ call below, because t_isNaviable, t_getEnd,
            // t_getMultiplicity and the name helpers all read the mode it sets.
            t_prepare(modes[j]);
            if (t_isNaviable()) {
                // The list is kept across passes, so a name generated for one mode is carried
                // into the other mode's clash check.
                Iterator iterator = clazz.attributeIterator();
                while (iterator.hasNext()) {
                    TemplateAttribute templateAttribute = (TemplateAttribute) iterator.next();
                    String name = templateAttribute.getName();
                    // Existing attributes are reduced to their check form so a generated name can
                    // be compared against them and not reuse one.
                    String attributeCheckName = PhpUtilities.getAttributeCheckName(name, getFactory().getProperty());
                    CollectionUtil.add(fullNameList, attributeCheckName);
                }
                
                // The far end for this mode: the to end in FROM mode, the from end in TO mode.
                TemplateAssociationEnd templateAssociationEnd = t_getEnd();
                PhpAttribute phpAttribute = null;
                if (templateAssociationEnd != null) {
                    // The representative attribute wins over the referenced one. Either one means
                    // the class already holds a field for this end, so only its documentation is
                    // extended.
                    phpAttribute = (PhpAttribute) templateAssociationEnd.getRepresentativeAttribute();
                    if (phpAttribute == null) {
                        phpAttribute = (PhpAttribute) templateAssociationEnd.getReferencedAttribute();
                    }
                }
                
                if (phpAttribute != null) {
                    // Built as tag lines, each ending with a newline, then passed to
                    // mergeDocumentation together with the attribute's current documentation.
                    String documentation = "";
                    
                    ITemplateClass_TemplateDataType templateClass_templateDataType = phpAttribute.getType();
                    if (templateClass_templateDataType != null) {
                        String modifier = phpAttribute.getTypeModifier();
                        // A null modifier is replaced by "", because otherwise string
                        // concatenation would append the text "null" to the type name. With type
                        // Order and modifier [] the tag reads "@AssociationType Order[]".
                        if (CollectionUtil.isEmpty((Object) modifier)) {
                            modifier = "";
                        }
                        String fullName = PhpUtilities.getOriginalFullName(templateClass_templateDataType, getFactory().getProperty()) + modifier;
                        if (!CollectionUtil.isEmpty((Object) fullName)) {
                            documentation += "@AssociationType " + fullName + CollectionUtil.newLine();
                        }
                    }
                    
                    
                    if (templateAssociationEnd != null) {
                        String multiplicity = templateAssociationEnd.getMultiplicity();
                        // The literal multiplicity "Unspecified" carries no information and is not
                        // written as a tag.
                        if (!CollectionUtil.isEmpty((Object) multiplicity) && !CollectionUtil.isEqual("Unspecified", multiplicity)) {
                            documentation += "@AssociationMultiplicity " + multiplicity + CollectionUtil.newLine();
                        }
                    }
                    
                    // The opposite end is the near end, on clazz's own side. Its aggregation kind
                    // is what the tag reports.
                    TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                    
                    if (oppositeEnd != null) {
                        String aggregationKind = oppositeEnd.getAggregationKind();
                        
                        if (!CollectionUtil.isEmpty((Object) aggregationKind)) {
                            documentation += "@AssociationKind " + aggregationKind + CollectionUtil.newLine();
                        }
                    }
                    phpAttribute.setDocumentation(PhpUtilities.mergeDocumentation(documentation, phpAttribute.getDocumentation()));
                } else {
                    // One of "1", "m" or "-1" from the far end's multiplicity mapping, or "" when
                    // no mode is set; only "1" and "m" create an attribute.
                    String mul = t_getMultiplicity();
                    
                    if ("1".equals(mul)) {
                        // A fresh attribute built from an empty meta-model element, so every
                        // property it needs is set explicitly below.
                        PhpAttribute phpAttribute1 = (PhpAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                        
                        String documentation = "";
                        
                        // The target element: the far element, or the association class's other
                        // element when one exists. Its type is used both for the tag and as the
                        // new field's type.
                        ITemplateClass_TemplateDataType templateClass_templateDataType = (ITemplateClass_TemplateDataType) t_getElement();
                        if (templateClass_templateDataType != null) {
                            String fullName = PhpUtilities.getOriginalFullName(templateClass_templateDataType, getFactory().getProperty());
                            
                            if (!CollectionUtil.isEmpty((Object) fullName)) {
                                documentation += "@AssociationType " + fullName + CollectionUtil.newLine();
                            }
                        }
                        
                        if (templateAssociationEnd != null) {
                            String multiplicity = templateAssociationEnd.getMultiplicity();
                            if (!CollectionUtil.isEmpty((Object) multiplicity) && !CollectionUtil.isEqual("Unspecified", multiplicity)) {
                                documentation += "@AssociationMultiplicity " + multiplicity + CollectionUtil.newLine();
                            }
                        }
                        
                        TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                        
                        if (oppositeEnd != null) {
                            String aggregationKind = oppositeEnd.getAggregationKind();
                            
                            if (!CollectionUtil.isEmpty((Object) aggregationKind)) {
                                documentation += "@AssociationKind " + aggregationKind + CollectionUtil.newLine();
                            }
                        }
                        
                        // The association's original documentation is set and converted first. The
                        // merge two lines below then sets the final documentation from the tags
                        // and getDocumentation().
                        phpAttribute1.setDocumentation(PhpUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
                        getModelConverter().convertDocumentation(phpAttribute1, phpAttribute1.getDocumentation(), getFactory().getProperty());
    
                        phpAttribute1.setDocumentation(PhpUtilities.mergeDocumentation(documentation, getDocumentation()));
                        
                        // Passing the shared list lets t_getSimpleName generate a name that
                        // clashes with no existing attribute, nor with one generated in an earlier
                        // mode pass.
                        phpAttribute1.setName(t_getSimpleName(fullNameList));
                        phpAttribute1.setType(templateClass_templateDataType);
                        // t_getEndVisibility returns the far end's visibility with a trailing
                        // space, e.g. "private ", or "" when it is empty. It is simplified before
                        // the converter maps it.
                        phpAttribute1.setVisibility(converter.convertVisibility(phpAttribute1, PhpUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
                        
                        // The list variable takes the value returned by CollectionUtil, so later
                        // additions go to that list.
                        attributes = CollectionUtil.add(attributes, phpAttribute1).toList();
                    } else if ("m".equals(mul)) {
                        // Same steps as the single-valued branch, plus an initial value so the PHP
                        // field starts as an empty array.
                        PhpAttribute phpAttribute1 = (PhpAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                        
                        String documentation = "";
                        ITemplateClass_TemplateDataType templateClass_templateDataType = (ITemplateClass_TemplateDataType) t_getElement();
                        
                        if (templateClass_templateDataType != null) {
                            String fullName = PhpUtilities.getOriginalFullName(templateClass_templateDataType, getFactory().getProperty());

                            if (!CollectionUtil.isEmpty((Object) fullName)) {
                                // Plain assignment here, unlike += elsewhere; documentation is
                                // still "" at this point, so the result is the same.
                                documentation = "@AssociationType " + fullName + CollectionUtil.newLine();
                            }
                        }
    
                        if (templateAssociationEnd != null) {
                            String multiplicity = templateAssociationEnd.getMultiplicity();
                            if (!CollectionUtil.isEmpty((Object) multiplicity) && !CollectionUtil.isEqual("Unspecified", multiplicity)) {
                                documentation += "@AssociationMultiplicity " + multiplicity + CollectionUtil.newLine();
                            }
                        }
    
                        TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                        if (oppositeEnd != null) {
                            String aggregationKind = oppositeEnd.getAggregationKind();
    
                            if (!CollectionUtil.isEmpty((Object) aggregationKind)) {
                                documentation += "@AssociationKind " + aggregationKind + CollectionUtil.newLine();
                            }
                        }
    
                        phpAttribute1.setDocumentation(PhpUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
                        getModelConverter().convertDocumentation(phpAttribute1, phpAttribute1.getDocumentation(), getFactory().getProperty());
                        phpAttribute1.setDocumentation(PhpUtilities.mergeDocumentation(documentation, getDocumentation()));

                        phpAttribute1.setName(t_getSimpleName(fullNameList));
                        phpAttribute1.setType(templateClass_templateDataType);
                        // The initial value is a text element holding array(), which is emitted as
                        // the field's default.
                        phpAttribute1.setInitialValue(getFactory().construct("array()", "array()", TemplateText.class));

                        phpAttribute1.setVisibility(converter.convertVisibility(phpAttribute1, PhpUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
                        
                        attributes = CollectionUtil.add(attributes, phpAttribute1).toList();
                    }
                }
            }
        }
        // Empty when no mode was navigable or no multiplicity matched.
        return (PhpAttribute[]) CollectionUtil.toArray(attributes, PhpAttribute.class);
    }

    /**
     * Compares by identity, so clazz must be the very object held as from or to element. Returns
     * null when it is neither.
     */
    protected String[] p_getModes(PhpClass clazz) {
        String[] modes;
        ITemplateObject fromElement = getFromElement();
        ITemplateObject toElement = getToElement();
        // a self association is handled from both ends
        if (fromElement == clazz && toElement == clazz) {
            modes = new String[]{MODE_FROM, MODE_TO};
        } else if (fromElement == clazz) {
            modes = new String[]{MODE_FROM};
        } else if (toElement == clazz) {
            modes = new String[]{MODE_TO};
        } else {
            modes = null;
        }
        return modes;
    }
    
    /**
     * Generates accessors only for navigable ends that have no backing attribute. Two string
     * properties decide which accessors appear: the simple set/get pair, and add/remove/toArray
     * for multi-valued ends.
     */
    public PhpOperation[] p_getOperations(PhpClass clazz) {
        String[] modes = p_getModes(clazz);
        if (CollectionUtil.isEmpty(modes)) {
            return new PhpOperation[0];
        }

        // new Boolean(String) is true only for "true" in any case, so a missing or other value
        // disables the feature.
        boolean simple = new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations")).booleanValue();
        boolean additional = new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations")).booleanValue();

        List operations = CollectionUtil.newList();

        for (int j = 0; j < modes.length; j++) {
            t_prepare(modes[j]);
            if (t_isNaviable()) {
                // Created fresh for each mode, unlike in p_getAttributes, so names generated in
                // the other mode's pass are not part of this clash check.
                List fullNameList = CollectionUtil.newList();

                Iterator iterator = clazz.attributeIterator();
                while (iterator.hasNext()) {
                    TemplateAttribute attribute = (TemplateAttribute) iterator.next();
                    String name = attribute.getName();
                    String attributeCheckName = PhpUtilities.getAttributeCheckName(name, getFactory().getProperty());
                    CollectionUtil.add(fullNameList, attributeCheckName);
                }

                // ends backed by an existing attribute get no generated accessors
                TemplateAssociationEnd templateAssociationEnd = t_getEnd();
                if (templateAssociationEnd != null && (templateAssociationEnd.getReferencedAttribute() != null || templateAssociationEnd.getRepresentativeAttribute() != null)) {
                    continue;
                }


                // Example: "0..*" maps to "m". With simple false and additional true, that end
                // gets add, remove and to…Array but no set/get.
                String m = t_getMultiplicity();

                // When simple is on, set/get are emitted for "m" ends as well; otherwise only
                // single-valued ends get them.
                if (simple || "1".equals(m)) {
                    // Only the far end's provide-setter flag decides whether the setter exists.
                    if (t_isProvideSetter()) {
                        PhpOperation phpOperationSet = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

                        // concatName joins "set" with the simple name after firstUpper; an end
                        // named item yields a setter built from set and Item.
                        phpOperationSet.setName(PhpUtilities.concatName("set", t_getUpperName(fullNameList)));
                        phpOperationSet.setVisibility("public");
                        // Setters return void, represented by a text type whose name and text are
                        // both "void".
                        phpOperationSet.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

                        PhpParameter phpParameterSet = (PhpParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                        phpParameterSet.setName(t_getSimpleName(fullNameList));
                        // The parameter has the target element's type, the same type used by the
                        // getter's return.
                        phpParameterSet.setType((ITemplateClass_TemplateDataType) t_getElement());

                        phpOperationSet.addParameter(phpParameterSet);
                        operations = CollectionUtil.add(operations, phpOperationSet).toList();

                        // The reference carries this association, the mode of this pass and the
                        // template file used to render the body.
                        phpOperationSet.setReference(new OperationReferenceImpl(this, modes[j], "PhpAssociation_Set.vm"));
                    }
                    if (t_isProvideGetter()) {
                        PhpOperation phpOperationGet = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

                        phpOperationGet.setName(PhpUtilities.concatName("get", t_getUpperName(fullNameList)));
                        phpOperationGet.setVisibility("public");
                        // The getter returns the target element type itself; only the to…Array
                        // operation adds a "[]" modifier.
                        phpOperationGet.setReturnType((ITemplateClass_TemplateDataType) t_getElement());

                        operations = CollectionUtil.add(operations, phpOperationGet).toList();

                        phpOperationGet.setReference(new OperationReferenceImpl(this, modes[j], "PhpAssociation_Get.vm"));
                    }
                }

                // Collection operations are emitted only for ends whose multiplicity maps to "m"
                // and only when the additional property is true.
                if (additional && "m".equals(m)) {
                    if (t_isProvideSetter()) {
                        PhpOperation phpOperationAdd = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

                        phpOperationAdd.setName(PhpUtilities.concatName("add", t_getUpperName(fullNameList)));
                        phpOperationAdd.setVisibility("public");
                        phpOperationAdd.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

                        PhpParameter phpParameterAdd = (PhpParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                        phpParameterAdd.setName(t_getSimpleName(fullNameList));
                        phpParameterAdd.setType((ITemplateClass_TemplateDataType) t_getElement());

                        phpOperationAdd.addParameter(phpParameterAdd);
                        operations = CollectionUtil.add(operations, phpOperationAdd).toList();

                        phpOperationAdd.setReference(new OperationReferenceImpl(this, modes[j], "PhpAssociation_Add.vm"));
                    }
                    // Remove is gated by the setter flag, like add, because both change the
                    // collection.
                    if (t_isProvideSetter()) {
                        PhpOperation phpOperationRemove = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

                        phpOperationRemove.setName(PhpUtilities.concatName("remove", t_getUpperName(fullNameList)));
                        phpOperationRemove.setVisibility("public");
                        phpOperationRemove.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

                        PhpParameter phpParameterAdd = (PhpParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                        phpParameterAdd.setName(t_getSimpleName(fullNameList));
                        phpParameterAdd.setType((ITemplateClass_TemplateDataType) t_getElement());

                        phpOperationRemove.addParameter(phpParameterAdd);
                        operations = CollectionUtil.add(operations, phpOperationRemove).toList();

                        phpOperationRemove.setReference(new OperationReferenceImpl(this, modes[j], "PhpAssociation_Remove.vm"));
                    }
                    if (t_isProvideGetter()) {
                        PhpOperation phpOperationTo = (PhpOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

                        // Name is "to", the upper-cased simple name, then "Array", and the return
                        // type is the element type with modifier "[]".
                        phpOperationTo.setName(PhpUtilities.concatName("to", t_getUpperName(fullNameList), "Array"));
                        phpOperationTo.setVisibility("public");
                        phpOperationTo.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                        phpOperationTo.setReturnTypeModifier("[]");

                        operations = CollectionUtil.add(operations, phpOperationTo).toList();

                        phpOperationTo.setReference(new OperationReferenceImpl(this, modes[j], "PhpAssociation_To.vm"));
                    }
                }
            }
        }
        // Operations appear in mode order, and within a mode in the order set, get, add, remove,
        // to.
        return (PhpOperation[]) CollectionUtil.toArray(operations, PhpOperation.class);
    }
    
    
    /**
     * Uses only the first association class. Returns its from element, or else its to element,
     * whichever equalsObjectNameOnly reports as not this object; null when there is no association
     * class or both match.
     */
    public ITemplateObject t_getAssociationClassElement() {
        if (associationClassCount() > 0) {
            TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass) associationClassIterator().next();
            
            ITemplateObject fromElement = templateAssociationClass.getFromElement();
            if (!equalsObjectNameOnly(fromElement)) {
                return fromElement;
            } else {
                ITemplateObject toElement = templateAssociationClass.getToElement();
                if (!equalsObjectNameOnly(toElement)) {
                    return toElement;
                }
            }
        }
        return null;
    }
    
    /**
     * Name of the association class's other element, or "" when there is none.
     */
    public String t_getAssociationClassToElementName() {
        ITemplateObject object = t_getAssociationClassElement();
        
        if (object != null) {
            return object.getName();
        }
        
        return "";
    }
    
    /**
     * Like the end visibility helpers, it appends a space to a non-empty visibility so templates
     * can place it directly before the next token.
     */
    public String t_getAssociationClassVisibility() {
        if (associationClassCount() > 0) {
            TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass) associationClassIterator().next();
            
            if (templateAssociationClass != null) {
                String s = templateAssociationClass.getVisibility();
                if (CollectionUtil.isEmpty((Object) s)) {
                    return "";
                }
                return s + " ";
            }
        }
        return "";
    }
    
    /**
     * Starts from an empty list, so the clash check sees only the parent class's attributes. The
     * name may still be written back to the end on first use.
     */
    public String t_getAttributeName() {
        return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
    }
    
    /**
     * A non-empty documentation always ends with one newline; empty or null gives "".
     */
    public String t_getDocumentation() {
        String s = getDocumentation();
        if (CollectionUtil.isEmpty((Object) s)) {
            return "";
        }
        return s + CollectionUtil.newLine();
    }
    
    /**
     * Indents every line. For documentation lines a and b with two blanks as spaces, the loop
     * builds two blanks + a, then adds a newline, two blanks + b, and a final newline.
     */
    public String t_getDocumentation(String spaces) {
        String s = t_getDocumentation();
        
        if (CollectionUtil.isEmpty((Object) s)) {
            return "";
        }
        
        String[] lines = CollectionUtil.splitLines(s);
        for (int i = 0; i < lines.length; i++) {
            // On the first pass the original value of s is discarded, so the accumulation starts
            // from the first indented line.
            s = (i == 0 ? "" : s + CollectionUtil.newLine()) + spaces + lines[i];
        }
        return s + CollectionUtil.newLine();
    }
    
    /**
     * An association class takes precedence over the mode, so the element is then the same in both
     * modes.
     */
    public ITemplateObject t_getElement() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassElement();
        } else if (MODE_FROM.equals(t_getMode())) {
            return getToElement();
        } else if (MODE_TO.equals(t_getMode())) {
            return getFromElement();
        } else {
            return null;
        }
    }
    
    /**
     * Parallels t_getElement but returns names, with "" in place of null.
     */
    public String t_getElementName() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassToElementName();
        } else if (MODE_FROM.equals(t_getMode())) {
            return t_getToElementName();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getFromElementName();
        } else {
            return "";
        }
    }
    
    /**
     * The far end relative to the current side, which is also the end whose name, multiplicity and
     * flags describe the generated member.
     */
    public TemplateAssociationEnd t_getEnd() {
        if (MODE_FROM.equals(t_getMode())) {
            return getToEnd();
        } else if (MODE_TO.equals(t_getMode())) {
            return getFromEnd();
        } else {
            return null;
        }
    }
    
    /**
     * The association class's visibility overrides the far end's when one exists.
     */
    public String t_getEndVisibility() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassVisibility();
        } else if (MODE_FROM.equals(t_getMode())) {
            return t_getToEndVisibility();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getFromEndVisibility();
        } else {
            return "";
        }
    }
    
    public String t_getFromElementName() {
        ITemplateObject object = getFromElement();
        
        if (object != null) {
            return object.getName();
        }
        
        return "";
    }
    
    public String t_getFromEndVisibility() {
        TemplateAssociationEnd end = getFromEnd();
        
        if (end != null) {
            String s = end.getVisibility();
            if (CollectionUtil.isEmpty((Object) s)) {
                return "";
            }
            return s + " ";
        }
        
        return "";
    }
    
    /**
     * Maps the from end's multiplicity to "1" (single), "m" (many) or "-1" (no end, or no usable
     * bound).
     */
    public String t_getFromMultiplicity() {
        TemplateAssociationEnd end = getFromEnd();
        
        if (end != null) {
            String s = end.getMultiplicity();
            
            if (CollectionUtil.isEmpty((Object) s)) {
                return "1";
            } else if ("Unspecified".equals(s)) {
                return "1";
            } else if ("1".equals(s)) {
                return "1";
            } else if ("0..1".equals(s)) {
                return "1";
            } else if ("0..*".equals(s)) {
                return "m";
            } else if ("1..*".equals(s)) {
                return "m";
            } else if ("*".equals(s)) {
                return "m";
            } else {
                // other ranges: the largest numeric bound decides
                int max = 0;
                // Splits on a literal "..". For "2..5" the parts 2 and 5 give max 5, so "m". For
                // "0..0", or text with no number, max stays 0 and the result is "-1".
                String[] nums = s.split("\\.\\.");
                for (int i = 0; i < nums.length; i++) {
                    try {
                        // Parts that are not integers, such as an asterisk, are skipped, so "1..n"
                        // has max 1 and maps to "1".
                        max = Math.max(max, Integer.parseInt(nums[i]));
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (max == 1) {
                    return "1";
                } else if (max > 1) {
                    return "m";
                }
            }
        }
        return "-1";
    }
    
    /**
     * Same base name as t_getAttributeName but with the local-variable-prefix property.
     */
    public String t_getLocalName() {
        return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("local-variable-prefix"));
    }
    
    /**
     * firstLower of the simple name; the list is passed on for the clash check.
     */
    public String t_getLowerName(List fullNameList) {
        return PhpUtilities.firstLower(t_getSimpleName(fullNameList));
    }
    
    public String t_getMode() {
        return _mode;
    }
    
    /**
     * Takes the far end's multiplicity: the to end in FROM mode, the from end in TO mode.
     */
    public String t_getMultiplicity() {
        String m;
        if (MODE_FROM.equals(t_getMode())) {
            m = t_getToMultiplicity();
        } else if (MODE_TO.equals(t_getMode())) {
            m = t_getFromMultiplicity();
        } else {
            m = "";
        }
        return m;
    }
    
    /**
     * The near end, on the generated class's own side, the reverse of t_getEnd.
     */
    public TemplateAssociationEnd t_getOppositeEnd() {
        if (MODE_FROM.equals(t_getMode())) {
            return getFromEnd();
        }
    
        if (MODE_TO.equals(t_getMode())) {
            return getToEnd();
        }
    
        return null;
    }
    
    /**
     * Same base name with the parameter-prefix property.
     */
    public String t_getParameterName() {
        return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
    }
    
    /**
     * The element on the generated class's side, the one that owns the new members.
     */
    public ITemplateObject t_getParentElement() {
        if (MODE_FROM.equals(t_getMode())) {
            return getFromElement();
        } else if (MODE_TO.equals(t_getMode())) {
            return getToElement();
        }
        return null;
    }
    
    /**
     * Resolves the member name. With an association class, its name is used. Otherwise the far
     * end's name is tried, then the association's name. If all are empty and
     * generate-unnamed-attribute is true, a name is built from the unnamed-attribute pattern and
     * written back, so later calls find it directly and skip generation.
     */
    public String t_getPossibleName(List fullNameList) {
        String elementName = "";
        
        if (t_hasAssociationClass()) {
            TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass) associationClassIterator().next();
            
            elementName = templateAssociationClass.getName();
            
            if (CollectionUtil.isEmpty((Object) elementName)) {
                ITemplateObject templateObject = t_getElement();
                
                if (templateObject != null) {
                    String name = templateObject.getName();
                    
                    // A missing property concatenates to the text null, which Boolean.valueOf
                    // reads as false, so generation is then off.
                    boolean generateUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
                    if (generateUnnamed) {
                        // The pattern's ${classname} placeholder is replaced by the target
                        // element's name.
                        elementName = CollectionUtil.replace(
                                "" + getFactory().getProperty().get("unnamed-attribute"),
                                "${classname}",
                                name);
                        
                        TemplateClass templateClass = null;
                        
                        if (MODE_FROM.equals(t_getMode())) {
                            templateClass = (TemplateClass) getFromElement();
                        } else if (MODE_TO.equals(t_getMode())) {
                            templateClass = (TemplateClass) getToElement();
                        }
                        
                        // The parent element's own attributes join the clash list, so the
                        // generated name cannot repeat one of them.
                        Iterator itr = templateClass.attributeIterator();
                        
                        while (itr.hasNext()) {
                            TemplateAttribute templateAttribute = (TemplateAttribute) itr.next();
                            
                            String attributeName0 = templateAttribute.getName();

                            String text0 = PhpUtilities.getAttributeCheckName(attributeName0, getFactory().getProperty());
                            
                            CollectionUtil.add(fullNameList, text0);
                        }
                        
                        String _name = elementName;
                        
                        String text0 = PhpUtilities.getAttributeCheckName(elementName, getFactory().getProperty());
                        
                        // The first retry uses ++i, so suffixes start at 2. If the base name and
                        // its 2 form are both taken, the loop tries the 2 form, then settles on
                        // the 3 form.
                        int i = 1;
                        
                        // append a counter until the name no longer clashes
                        while (fullNameList.contains(text0)) {
                            elementName = _name + ++i;
                            
                            text0 = PhpUtilities.getAttributeCheckName(elementName, getFactory().getProperty());
                        }
                        
                        // The chosen name is added to the list, so a later call sharing the list
                        // will not pick it again.
                        CollectionUtil.add(fullNameList, elementName);
                        
                        ((PhpAssociationClass) templateAssociationClass).setName(elementName);
                    }
                }
            }
        } else {
            // Without an association class the far end is the source. Its own name wins, and the
            // association's name is the fallback.
            TemplateAssociationEnd templateAssociationEnd = t_getEnd();
            
            if (templateAssociationEnd != null) {
                elementName = templateAssociationEnd.getName();
                
                if (CollectionUtil.isEmpty((Object) elementName)) {
                    elementName = getName();
                    
                    if (CollectionUtil.isEmpty((Object) elementName)) {
                        ITemplateObject templateObject = t_getElement();
                        
                        if (templateObject != null) {
                            String name = templateObject.getName();
                            
                            // Same generation as for the association class, except the result is
                            // written to the far end.
                            boolean generateUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
                            if (generateUnnamed) {
                                elementName = CollectionUtil.replace(
                                        "" + getFactory().getProperty().get("unnamed-attribute"),
                                        "${classname}",
                                        name);
                                
                                TemplateClass templateClass = null;
                                
                                if (MODE_FROM.equals(t_getMode())) {
                                    templateClass = (TemplateClass) getFromElement();
                                } else if (MODE_TO.equals(t_getMode())) {
                                    templateClass = (TemplateClass) getToElement();
                                }
                                
                                Iterator itr = templateClass.attributeIterator();
                                
                                while (itr.hasNext()) {
                                    TemplateAttribute templateAttribute = (TemplateAttribute) itr.next();
                                    
                                    String attributeName0 = templateAttribute.getName();
                                    
                                    String text0 = PhpUtilities.getAttributeCheckName(attributeName0, getFactory().getProperty());
                                    
                                    CollectionUtil.add(fullNameList, text0);
                                }
                                
                                String _name = elementName;
                                
                                String text0 = PhpUtilities.getAttributeCheckName(elementName, getFactory().getProperty());
                                
                                int i = 1;
                                
                                // Each candidate is compared in check form, while elementName
                                // keeps the raw base name plus counter.
                                while (fullNameList.contains(text0)) {
                                    elementName = _name + ++i;
                                    
                                    text0 = PhpUtilities.getAttributeCheckName(elementName, getFactory().getProperty());
                                }
                                
                                CollectionUtil.add(fullNameList, elementName);
                                
                                ((PhpAssociationEnd) templateAssociationEnd).setName(elementName);
                            }
                        }
                    }
                }
            }
        }
        
        // Guarantees a non-null result: "" when nothing could be resolved or generation is off.
        if (CollectionUtil.isEmpty((Object) elementName)) {
            return "";
        } else {
            return elementName;
        }
    }
    
    /**
     * Strips attribute-prefix so the base name has no prefix; t_getAttributeName adds it back when
     * needed.
     */
    public String t_getSimpleName(List fullNameList) {
        return PhpUtilities.removePrefix(t_getPossibleName(fullNameList), (String) getFactory().getProperty().get("attribute-prefix"));
    }
    
    public String t_getToElementName() {
        ITemplateObject object = getToElement();
        
        if (object != null) {
            return object.getName();
        }
        
        return "";
    }
    
    public String t_getToEndVisibility() {
        TemplateAssociationEnd end = getToEnd();
        
        if (end != null) {
            String s = end.getVisibility();
            if (CollectionUtil.isEmpty((Object) s)) {
                return "";
            }
            return s + " ";
        }
        
        return "";
    }
    
    public String t_getToMultiplicity() {
        TemplateAssociationEnd end = getToEnd();
        
        if (end != null) {
            String s = end.getMultiplicity();
            
            if (CollectionUtil.isEmpty((Object) s)) {
                return "1";
            } else if ("Unspecified".equals(s)) {
                return "1";
            } else if ("1".equals(s)) {
                return "1";
            } else if ("0..1".equals(s)) {
                return "1";
            } else if ("0..*".equals(s)) {
                return "m";
            } else if ("1..*".equals(s)) {
                return "m";
            } else if ("*".equals(s)) {
                return "m";
            } else {
                int max = 0;
                String[] nums = s.split("\\.\\.");
                for (int i = 0; i < nums.length; i++) {
                    try {
                        max = Math.max(max, Integer.parseInt(nums[i]));
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (max == 1) {
                    return "1";
                } else if (max > 1) {
                    return "m";
                }
            }
        }
        
        return "-1";
    }
    
    /**
     * firstUpper of the simple name, used to build accessor names such as set, get, add and
     * remove.
     */
    public String t_getUpperName(List fullNameList) {
        return PhpUtilities.firstUpper(t_getSimpleName(fullNameList));
    }

    public boolean t_hasAssociationClass() {
        return associationClassCount() > 0;
    }
    
    /**
     * getNavigable values 0 and 1 both count as navigable; any other value, or a missing from end,
     * does not.
     */
    public boolean t_isFromNaviable() {
        TemplateAssociationEnd end = getFromEnd();
        
        if (end != null) {
            int naviable = end.getNavigable();
            return naviable == 1 || naviable == 0;
        }
        
        return false;
    }
    
    public boolean t_isFromProvideGetter() {
        TemplateAssociationEnd end = getFromEnd();
        
        if (end != null) {
            return end.isProvideGetterMethod();
        }
        
        return false;
    }
    
    public boolean t_isFromProvideSetter() {
        TemplateAssociationEnd end = getFromEnd();
        
        if (end != null) {
            return end.isProvideSetterMethod();
        }
        
        return false;
    }
    
    /**
     * Besides the far end being navigable, a target element must exist, so the generated member
     * always has a type.
     */
    public boolean t_isNaviable() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToNaviable() && (t_getElement() != null);
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromNaviable() && (t_getElement() != null);
        } else {
            return false;
        }
    }
    
    /**
     * True only when the parent element is a PhpClass marked as an interface; any other object, or
     * no mode, gives false.
     */
    public boolean t_isParentElementInterface() {
        ITemplateObject templateObject = t_getParentElement();
    
        if (templateObject != null) {
            if (templateObject instanceof PhpClass) {
                PhpClass phpClass = (PhpClass) templateObject;
                return phpClass.isInterface();
            }
        }
    
        return false;
    }
    
    /**
     * Reads the provide-getter flag of the far end for the current mode.
     */
    public boolean t_isProvideGetter() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToProvideGetter();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromProvideGetter();
        } else {
            return false;
        }
    }
    
    /**
     * Reads the provide-setter flag of the far end. It gates set, add and remove alike.
     */
    public boolean t_isProvideSetter() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToProvideSetter();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromProvideSetter();
        } else {
            return false;
        }
    }
    
    /**
     * Same rule as t_isFromNaviable, applied to the to end.
     */
    public boolean t_isToNaviable() {
        TemplateAssociationEnd end = getToEnd();
        
        if (end != null) {
            int naviable = end.getNavigable();
            return naviable == 1 || naviable == 0;
        }
        
        return false;
    }
    
    public boolean t_isToProvideGetter() {
        TemplateAssociationEnd end = getToEnd();
        
        if (end != null) {
            return end.isProvideGetterMethod();
        }
        
        return false;
    }
    
    public boolean t_isToProvideSetter() {
        TemplateAssociationEnd end = getToEnd();
        
        if (end != null) {
            return end.isProvideSetterMethod();
        }
        
        return false;
    }
    
    /**
     * Sets the shared side for all later t_ calls, then lets the superclass run its preparation.
     * Each p_ method calls this once per mode, so afterwards the mode stays at the last side
     * processed.
     */
    public void t_prepare(String mode) {
        _mode = mode;
        
        performForPrepare();
    }
}
