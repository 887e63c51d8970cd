/*
 * Turns one model association into Delphi members for a class at one of its ends. It produces
 * attributes that hold the linked object or an array of them, plus public accessor operations: set
 * and get, and for many-valued ends add, remove and to…Array. The object keeps state: t_prepare
 * fixes a class mode (interface or implementation) and a direction (FROM or TO), and nearly every
 * t_ method reads those two fields to pick the opposite end, its element, multiplicity, visibility
 * and name. p_getAttributes and p_getOperations loop over the directions p_getModes finds for a
 * class and prepare interface mode for each one. Each generated operation carries an
 * OperationReferenceImpl that re-prepares the association in implementation mode for its own
 * direction, so prefixes come out qualified with the parent class name.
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
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DelphiAssociation extends TemplateAssociation implements IDelphiTemplateConstant
{
    /**
     * Class modes passed to t_prepare. IMPLEMENTATION makes the t_get*Prefix methods qualify names
     * with the parent element's name and makes t_getEndVisibility return an empty string.
     */
    public static final String CLASS_MODE_INTERFACE = "INTERFACE";
    public static final String CLASS_MODE_IMPLEMENTATION = "IMPLEMENTATION";
    /**
     * Directions. FROM means the parent class is the from element and generated members point at
     * the to element; TO is the reverse.
     */
    public static final String MODE_FROM = "FROM";
    public static final String MODE_TO = "TO";

    /**
     * Written only by t_prepare and read by the prefix and visibility getters, so their results
     * depend on the latest t_prepare call on this shared instance.
     */
    private String _classMode;
    /**
     * Direction written by t_prepare. While it is still null, every mode-dependent getter falls
     * through to its default of null, "" or false.
     */
    private String _mode;

    public DelphiAssociation(TemplateModelFactory factory, ModelElement modelElement)
    {
        super(factory, modelElement);
    }
    
    /**
     * Compares parentClass by identity with both ends. A self association yields both directions,
     * so the class gets members for each one. A null result means the class is at neither end;
     * both callers test the result with CollectionUtil.isEmpty before iterating.
     */
    protected String[] p_getModes(DelphiClass parentClass) {
        final ITemplateObject fromObject = this.getFromElement();
        final ITemplateObject toObject = this.getToElement();
        
        // self navigate -> from self to self
        if (fromObject == parentClass && toObject == parentClass)
        {
            return new String[] { MODE_FROM, MODE_TO };
        }
        
        if (fromObject == parentClass)
        {
            return new String[] { MODE_FROM };
        }
        else if (toObject == parentClass)
        {
            return new String[] { MODE_TO };
        }
        else
        {
            // neither end is the given class
            return null;
        }
    }

    /**
     * Builds the attribute fields the parent class needs for this association. For each direction
     * it prepares interface mode and skips ends that are not navigable. It also skips ends that
     * already have a referenced or representative attribute. Otherwise it creates one attribute
     * typed with t_getElement: a plain attribute for multiplicity "1", or one with type modifier
     * "[]" for "m". Any other value, such as "-1" when the end is missing, yields no attribute.
     */
    public DelphiAttribute[] p_getAttributes(DelphiClass parentClass) {
        final String[] mode_arr = this.p_getModes(parentClass);
        if (CollectionUtil.isEmpty(mode_arr))
        {
            return new DelphiAttribute[0];
        }        
        
        ITemplateModelConverter converter = getModelConverter();

        // Declared outside the direction loop, so in a self association the second generated name
        // is numbered against both the parent's attributes and the first direction's generated
        // name.
        List attribute_list = CollectionUtil.newList();
        List name_list = CollectionUtil.newList();
        
        for (int i = 0; i < mode_arr.length; i++)
        {
            // Must run before any t_ call in this iteration, because those calls read the mode it
            // sets.
            t_prepare(CLASS_MODE_INTERFACE, mode_arr[i]);
    
            if (t_isNaviable()) {
                // Prepare name list
                // Use list for check as part of name list
                // The parent's existing attribute names are collected so a generated name can be
                // numbered to avoid clashing with them and with the other direction's.
                for (Iterator it = parentClass.attributeIterator();
                    it.hasNext();) {
                    TemplateAttribute attribute = (TemplateAttribute) it.next();
                    CollectionUtil.add(name_list, DelphiUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
                }
    
                TemplateAssociationEnd end = t_getEnd();
                // An end that already carries a referenced or representative attribute gets no
                // generated field here; the branch falls through without adding anything.
                if (end != null && (end.getReferencedAttribute() != null || end.getRepresentativeAttribute() != null)) {
                }
                else {
                    String multiplicity = t_getMultiplicity();
                    if ("1".equals(multiplicity)) {
                        DelphiAttribute attribute =
                            (DelphiAttribute) getFactory().construct(
                            new EmptyMetaModelElement("Attribute"));
                        attribute.setDocumentation(getDocumentation());
                        // t_getSimpleName may generate a numbered name, add it to name_list and
                        // store it on the end before the attribute-prefix is stripped.
                        attribute.setName(t_getSimpleName(name_list));
                        // With an association class this is that class's element; otherwise it is
                        // the element at the end opposite the parent.
                        attribute.setType((ITemplateClass_TemplateDataType) t_getElement());
                        // In interface mode the end visibility carries a trailing space, for
                        // example "private ". getSimpleVisibility reduces it before the converter
                        // maps it for this attribute.
                        attribute.setVisibility(
                            converter.convertVisibility(
                            attribute,
                            DelphiUtilities.getSimpleVisibility(t_getEndVisibility()),
                            getFactory().getProperty()));
                        attribute_list = CollectionUtil.add(attribute_list, attribute).getList();
                        }
                        else if ("m".equals(multiplicity)) {
                            DelphiAttribute attribute =
                                (DelphiAttribute) getFactory().construct(
                                new EmptyMetaModelElement("Attribute"));
                            attribute.setDocumentation(getDocumentation());
                            attribute.setName(t_getSimpleName(name_list));
                            attribute.setType((ITemplateClass_TemplateDataType) t_getElement());
                            // The "[]" modifier is the only difference from the single-valued case
                            // above.
                            attribute.setTypeModifier("[]");
                            attribute.setVisibility(
                                converter.convertVisibility(
                                attribute,
                                DelphiUtilities.getSimpleVisibility(t_getEndVisibility()),
                                getFactory().getProperty()));
                        attribute_list = CollectionUtil.add(attribute_list, attribute).getList();
                    }
                }
            }
        }
        
        // If no direction produced an attribute, this returns an empty array.
        return (DelphiAttribute[])CollectionUtil.toArray(attribute_list, DelphiAttribute.class);
    }

    /**
     * Builds the accessor operations for each navigable direction. Set and get are made for "1"
     * ends, and for every multiplicity when the generate-simple-collection-operations property is
     * "true". Add, remove and to…Array are made only for "m" ends when
     * generate-additional-collection-operations is "true". Set, add and remove each also require
     * t_isProvideSetter, while get and to…Array require t_isProvideGetter.
     */
    public DelphiOperation[] p_getOperations(DelphiClass parentClass) {
        String[] mode_arr = this.p_getModes(parentClass);
        if (CollectionUtil.isEmpty(mode_arr))
        {
            return new DelphiOperation[0];
        }        
        
        // new Boolean(String) is true only for "true" ignoring case, so a missing (null) or
        // misspelled property turns the option off.
        boolean generateSimpleCollectionMethods =
            new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations"))
            .booleanValue();
        boolean generateAdditionalCollectionMethods =
            new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations"))
            .booleanValue();

        // Operations
        List operation_list = CollectionUtil.newList();
        for (int i = 0; i < mode_arr.length; i++)
        {
            t_prepare(CLASS_MODE_INTERFACE, mode_arr[i]);
        
            if (t_isNaviable()) {
                // Prepare name list
                // Use list for check as part of name list
                List name_list = CollectionUtil.newList();
                for (Iterator it = parentClass.attributeIterator();
                    it.hasNext();) {
                    TemplateAttribute attribute = (TemplateAttribute) it.next();
                    CollectionUtil.add(name_list, DelphiUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
                }
        
                TemplateAssociationEnd end = t_getEnd();
                if (end != null && (end.getReferencedAttribute() != null
                    || end.getRepresentativeAttribute() != null)) {
                    }
                    else {
                        String multiplicity = t_getMultiplicity();
                        // Example: an "m" end with the simple option off gets no set or get. With
                        // the option on, it gets a set taking a single element and a get returning
                        // a single element.
                        if (generateSimpleCollectionMethods || "1".equals(multiplicity)) {
                            // Set
                            if (t_isProvideSetter()) {
                                DelphiOperation operation =
                                    (DelphiOperation) getFactory().construct(
                                    new EmptyMetaModelElement("Operation"));
                                // In interface mode the prefix is a bare "set", and concatName
                                // joins it with the simple name whose first letter is upper-cased.
                                operation.setName(
                                    DelphiUtilities.concatName(
                                    t_getSetPrefix(),
                                    t_getUpperName(name_list)));
                                operation.setVisibility("Public");
                                DelphiParameter parameter =
                                    (DelphiParameter) getFactory().construct(
                                    new EmptyMetaModelElement("Parameter"));
                                parameter.setName(t_getSimpleName(name_list));
                                parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
                                parameter.setDirection("in");
                                operation.addParameter(parameter);
                                operation_list = CollectionUtil.add(operation_list, operation).getList();
                                // The reference records this direction. Its template body is then
                                // rendered after re-preparing in implementation mode, not in the
                                // interface mode active at this point.
                                operation.setReference(new DelphiAssociation.OperationReferenceImpl(this, mode_arr[i], "DelphiAssociation_Set.vm"));
                            }
                        
                            // Get
                            if (t_isProvideGetter()) {
                                DelphiOperation operation = (DelphiOperation) getFactory().construct(
                                    new EmptyMetaModelElement("Operation"));
                                operation.setName(
                                    DelphiUtilities.concatName(
                                    t_getGetPrefix(),
                                    t_getUpperName(name_list)));
                                operation.setVisibility("Public");
                                operation.setReturnType(
                                    (ITemplateClass_TemplateDataType) t_getElement());
                                operation_list = CollectionUtil.add(operation_list, operation).getList();
                                operation.setReference(new DelphiAssociation.OperationReferenceImpl(this, mode_arr[i], "DelphiAssociation_Get.vm"));
                            }
                        }
                
                        // A "1" end, or the "-1" of a missing end, never gets add, remove or
                        // to…Array.
                        if (generateAdditionalCollectionMethods && "m".equals(multiplicity)) {
                            // Add
                            if (t_isProvideSetter()) {
                                DelphiOperation operation =
                                    (DelphiOperation) getFactory().construct(
                                    new EmptyMetaModelElement("Operation"));
                                operation.setName(
                                    DelphiUtilities.concatName(
                                    t_getAddPrefix(),
                                    t_getUpperName(name_list)));
                                operation.setVisibility("Public");
                                DelphiParameter parameter =
                                    (DelphiParameter) getFactory().construct(
                                    new EmptyMetaModelElement("Parameter"));
                                parameter.setName(t_getSimpleName(name_list));
                                parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
                                parameter.setDirection("in");
                                operation.addParameter(parameter);
                                operation_list =
                                    CollectionUtil.add(operation_list, operation)
                                        .getList();
                                operation.setReference(new DelphiAssociation.OperationReferenceImpl(this, mode_arr[i], "DelphiAssociation_Add.vm"));
                            }
        
                            // Remove
                            if (t_isProvideSetter()) {
                                DelphiOperation operation =
                                    (DelphiOperation) getFactory().construct(
                                    new EmptyMetaModelElement("Operation"));
                                operation.setName(
                                    DelphiUtilities.concatName(
                                    t_getRemovePrefix(),
                                    t_getUpperName(name_list)));
                                operation.setVisibility("Public");
                                DelphiParameter parameter =
                                    (DelphiParameter) getFactory().construct(
                                    new EmptyMetaModelElement("Parameter"));
                                parameter.setName(t_getSimpleName(name_list));
                                parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
                                parameter.setDirection("in");
                                operation.addParameter(parameter);
                                operation_list =
                                    CollectionUtil.add(operation_list, operation)
                                        .getList();
                                operation.setReference(new DelphiAssociation.OperationReferenceImpl(this, mode_arr[i], "DelphiAssociation_Remove.vm"));
                            }
        
                            // ToArray
                            if (t_isProvideGetter()) {
                                DelphiOperation operation =
                                    (DelphiOperation) getFactory().construct(
                                    new EmptyMetaModelElement("Operation"));
                                // The name is the prefix, the upper-cased name and "Array" joined
                                // by concatName. The return type is the element with a "[]"
                                // modifier.
                                operation.setName(
                                    DelphiUtilities.concatName(
                                    t_getToPrefix(),
                                    t_getUpperName(name_list),
                                    "Array"));
                                operation.setVisibility("Public");
                                operation.setReturnType(
                                    (ITemplateClass_TemplateDataType) t_getElement());
                                operation.setReturnTypeModifier("[]");
                                operation_list =
                                    CollectionUtil.add(operation_list, operation).getList();
                                operation.setReference(new DelphiAssociation.OperationReferenceImpl(this, mode_arr[i], "DelphiAssociation_To.vm"));
                            }
                        }
                    }
            }
        }
        
        return (DelphiOperation[]) CollectionUtil.toArray(operation_list, DelphiOperation.class);
    }

    /**
     * Returns "add", or in implementation mode the parent element's name, a dot and "add". For
     * example, a parent named TOrder gives "TOrder.add".
     */
    public String t_getAddPrefix() {
        String name = "add";
        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            ITemplateObject parentElement = t_getParentElement();
            if (parentElement != null) {
                name = parentElement.getName() + "." + name;
            }

        }
        return name;
    }

    /**
     * Only the first association class is looked at. Its from element is used unless
     * equalsObjectNameOnly returns true for it, in which case its to element is tried. The result
     * is null when there is no association class or when both checks return true.
     */
    public ITemplateObject t_getAssociationClassElement() {
        ITemplateObject result = null;

        int count = associationClassCount();
        if (count > 0) {
            TemplateAssociationClass ac = (TemplateAssociationClass)associationClassIterator().next();
            ITemplateObject object1 = ac.getFromElement();
            if (!equalsObjectNameOnly(object1)) {
                result = object1;
            }
            else {
                ITemplateObject object2 = ac.getToElement();
                if (!equalsObjectNameOnly(object2)) {
                    result = object2;
                }
            }
        }

        return result;
    }

    /**
     * Returns "" when t_getAssociationClassElement finds nothing, so template text never receives
     * null.
     */
    public String t_getAssociationClassToElementName() {
        String result = "";

        ITemplateObject object = t_getAssociationClassElement();
        if (object != null) {
            result = object.getName();
        }

        return result;
    }

    /**
     * Follows the same trailing-space rule as the end visibility getters: "public" becomes "public
     * ", and an empty or null visibility becomes "".
     */
    public String t_getAssociationClassVisibility() {
        String result = "";
        final int count = associationClassCount();
        if (count > 0) {
            TemplateAssociationClass ac = (TemplateAssociationClass)associationClassIterator().next();
            if (ac != null) {
                result = ac.getVisibility();
                if (CollectionUtil.isEmpty((Object) result)) {
                    result = "";
                }
                else {
                    result += " ";
                }
            }
        }

        return result;
    }

    /**
     * Passes a fresh name list, so a generated name is only numbered against the parent class's
     * attributes. The attribute-prefix property is then added back to the stripped simple name.
     */
    public String t_getAttributeName() {
        return DelphiUtilities.addPrefix(
            t_getSimpleName(CollectionUtil.newList()),
            (String) getFactory().getProperty().get("attribute-prefix"));
    }

    /**
     * <pre>
     * Get documentation with a line break appended.
     * </pre>
     *
     * @return the documentation string.
     */
    public String t_getDocumentation() {
        String result = "";

        String documentation = getDocumentation();
        // Null or empty documentation leaves the result "".
        if (CollectionUtil.isEmpty((Object) documentation)) {
        }
        else {
            result = documentation + CollectionUtil.newLine();
        }

        return result;
    }

    /**
     * <pre>
     * Get documentation with each line prefixed and a line break appended.
     * </pre>
     *
     * @return the documentation string.
     */
    public String t_getDocumentation(String prefix) {
        String result = "";

        String documentation = t_getDocumentation();
        if (CollectionUtil.isEmpty((Object) documentation)) {
        }
        else {
            // Works on text that already ends with a line break. If the text splits into lines "A"
            // and "B" and the prefix is "// ", the result is "// A", a line break, "// B", and a
            // final line break.
            String[] line_arr = CollectionUtil.splitLines(documentation);
            for (int i = 0; i < line_arr.length; i++) {
                result = (i == 0 ? "" : result + CollectionUtil.newLine()) + prefix + line_arr[i];
            }

            result += CollectionUtil.newLine();
        }

        return result;
    }

    /**
     * The association class element takes priority. Otherwise the element at the opposite end from
     * the parent is used, which is the to element in FROM mode. The result is null while the mode
     * is unset.
     */
    public ITemplateObject t_getElement() {
        ITemplateObject result = null;

        if (t_hasAssociationClass()) {
            result = t_getAssociationClassElement();
        }
        else if (MODE_FROM.equals(t_getMode())) {
            result = getToElement();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = getFromElement();
        }

        return result;
    }

    /**
     * Name form of t_getElement with the same priority order, returning "" instead of null.
     */
    public String t_getElementName() {
        String result = "";

        if (t_hasAssociationClass()) {
            result = t_getAssociationClassToElementName();
        }
        else if (MODE_FROM.equals(t_getMode())) {
            result = t_getToElementName();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = t_getFromElementName();
        }

        return result;
    }

    /**
     * Returns the end opposite the parent: the to end in FROM mode and the from end in TO mode.
     * This is the end whose name, multiplicity and flags the generated members follow.
     */
    public TemplateAssociationEnd t_getEnd() {
        TemplateAssociationEnd result = null;

        if (MODE_FROM.equals(t_getMode())) {
            result = getToEnd();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = getFromEnd();
        }

        return result;
    }

    /**
     * Implementation mode returns "" before any end is consulted. Otherwise an association class's
     * visibility wins over the opposite end's visibility.
     */
    public String t_getEndVisibility() {
        String result = "";

        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            result = "";
        }
        else if (t_hasAssociationClass()) {
            result = t_getAssociationClassVisibility();
        }
        else if (MODE_FROM.equals(t_getMode())) {
            result = t_getToEndVisibility();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = t_getFromEndVisibility();
        }

        return result;
    }

    public String t_getFromElementName() {
        String result = "";

        ITemplateObject object = getFromElement();
        if (object != null) {
            result = object.getName();
        }

        return result;
    }

    /**
     * A non-empty visibility gains a trailing space so it can be placed directly before following
     * text. An empty or null visibility, or a missing end, gives "".
     */
    public String t_getFromEndVisibility() {
        String result = "";

        TemplateAssociationEnd end = getFromEnd();
        if (end != null) {
            result = end.getVisibility();
            if (CollectionUtil.isEmpty((Object) result)) {
                result = "";
            }
            else {
                result += " ";
            }
        }

        return result;
    }

    /**
     * Normalises the from end's multiplicity to "1", "m" or "-1". A missing end gives "-1". Empty,
     * "Unspecified", "1" and "0..1" give "1", while "0..*", "1..*" and "*" give "m".
     */
    public String t_getFromMultiplicity() {
        String result = "-1";

        TemplateAssociationEnd end = getFromEnd();
        if (end != null) {
            String multiplicity = end.getMultiplicity();

            if (CollectionUtil.isEmpty((Object) multiplicity)) {
                result = "1";
            }
            else if ("Unspecified".equals(multiplicity)) {
                result = "1";
            }
            else if ("1".equals(multiplicity)) {
                result = "1";
            }
            else if ("0..1".equals(multiplicity)) {
                result = "1";
            }
            else if ("0..*".equals(multiplicity)) {
                result = "m";
            }
            else if ("1..*".equals(multiplicity)) {
                result = "m";
            }
            else if ("*".equals(multiplicity)) {
                result = "m";
            }
            else {
                // Other text is split on ".." and the largest integer part decides the result.
                // "2..5" gives 5 and so "m", and "3" also gives "m". Parts that do not parse are
                // ignored, so "a..b" or "0" leave the value at 0 and the result stays "-1".
                String[] split = multiplicity.split("\\.\\.");

                int value = 0;
                for (int loop = 0; loop < split.length; loop++) {
                    try {
                        value = Math.max(value, Integer.parseInt(split[loop]));
                    }
                    catch (NumberFormatException e) {
                    }
                }

                if (value == 1) {
                    result = "1";
                }
                else if (value > 1) {
                    result = "m";
                }
            }
        }

        return result;
    }

    /**
     * Uses the same qualification rule as t_getAddPrefix, with "get" as the base.
     */
    public String t_getGetPrefix() {
        String name = "get";
        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            ITemplateObject parentElement = t_getParentElement();
            if (parentElement != null) {
                name = parentElement.getName() + "." + name;
            }

        }
        return name;
    }

    /**
     * Like t_getAttributeName, but prefixes the name with the local-variable-prefix property.
     */
    public String t_getLocalName() {
        return DelphiUtilities.addPrefix(
            t_getSimpleName(CollectionUtil.newList()),
            (String) getFactory().getProperty().get("local-variable-prefix"));
    }

    /**
     * Lower-cases the first letter of the simple name; name resolution and numbering happen in
     * t_getPossibleName.
     */
    public String t_getLowerName(List name_list) {
        return DelphiUtilities.firstLower(t_getSimpleName(name_list));
    }

    public String t_getMode() {
        return _mode;
    }

    /**
     * <pre>
     * Get multiplicity with opposed mode.
     * </pre>
     *
     * @return the multiplicity.
     */
    public String t_getMultiplicity() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getToMultiplicity();
        }
        else if (MODE_TO.equals(t_getMode())) {
            return t_getFromMultiplicity();
        }

        // An unprepared or unknown mode yields "", which matches neither "1" nor "m", so no
        // members are generated for it.
        return "";
    }

    public String t_getParameterName() {
        return DelphiUtilities.addPrefix(
            t_getSimpleName(CollectionUtil.newList()),
            (String) getFactory().getProperty().get("parameter-prefix"));
    }

    /**
     * @return return the parent element of this association by checking the mode
     */
    public ITemplateObject t_getParentElement() {
        ITemplateObject result = null;

        // The parent is the end where the direction starts: the from element in FROM mode and the
        // to element in TO mode. The prefix getters use its name for qualification.
        if (MODE_FROM.equals(t_getMode())) {
            result = getFromElement();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = getToElement();
        }

        return result;
    }

    /**
     * Resolves the name for the generated member. With an association class, its name is used;
     * otherwise the opposite end's name, and then the association's own name. When these are empty
     * and generate-unnamed-attribute is "true", a name is built from the unnamed-attribute
     * property with ${classname} replaced by the element name. That name is numbered against
     * name_list and written back onto the association class or end.
     */
    public String t_getPossibleName(List name_list) {
        String possibleName = "";

        if (t_hasAssociationClass()) {
            TemplateAssociationClass ac = (TemplateAssociationClass)associationClassIterator().next();
            possibleName = ac.getName();

            if (CollectionUtil.isEmpty((Object) possibleName)) {
                ITemplateObject object = t_getElement();
                if (object != null) {
                    String name = object.getName();
                    // "" + null gives "null", which Boolean.valueOf reads as false, so a missing
                    // property disables generation and leaves the name empty.
                    if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))
                        .booleanValue()) {
                        possibleName = CollectionUtil.replace(
                            "" + getFactory().getProperty().get("unnamed-attribute"),
                            "${classname}",
                            name);
                        // This is the parent class, whose existing attribute names the generated
                        // name has to avoid.
                        TemplateClass templateClass = null;
                        if (MODE_FROM.equals(t_getMode())) {
                            templateClass = (TemplateClass)getFromElement();
                        }
                        else if (MODE_TO.equals(t_getMode())) {
                            templateClass = (TemplateClass)getToElement();
                        }
                        for (Iterator it = templateClass.attributeIterator();
                            it.hasNext();) {
                            TemplateAttribute attribute = (TemplateAttribute) it.next();
                            CollectionUtil.add(name_list, DelphiUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
                        }

                        // Example: template "F${classname}" with element TItem gives "FTItem". If
                        // its check name is already in the list, the loop tries "FTItem2" and then
                        // "FTItem3", because the counter starts at 1 and is pre-incremented.
                        String temp = possibleName;
                        int loop = 1;
                        while (name_list.contains(DelphiUtilities.getAttributeCheckName(possibleName, getFactory().getProperty()))) {
                            possibleName = temp + (++loop);
                        }
                        CollectionUtil.add(name_list, possibleName);
                        ((DelphiAssociationClass) ac).setName(possibleName);
                    }
                }
            }
        }
        else {
            TemplateAssociationEnd end = t_getEnd();
            if (end != null) {
                possibleName = end.getName();

                if (CollectionUtil.isEmpty((Object) possibleName)) {
                    possibleName = getName();

                    if (CollectionUtil.isEmpty((Object) possibleName)) {
                        ITemplateObject object = t_getElement();
                        if (object != null) {
                            String name = object.getName();
                            if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))
                                .booleanValue()) {
                                possibleName = CollectionUtil.replace(
                                    "" + getFactory().getProperty().get("unnamed-attribute"),
                                    "${classname}",
                                    name);
                                TemplateClass templateClass = null;
                                if (MODE_FROM.equals(t_getMode())) {
                                    templateClass = (TemplateClass)getFromElement();
                                }
                                else if (MODE_TO.equals(t_getMode())) {
                                    templateClass = (TemplateClass)getToElement();
                                }
                                for (Iterator it = templateClass.attributeIterator();
                                    it.hasNext();) {
                                    TemplateAttribute attribute = (TemplateAttribute) it.next();
                                    CollectionUtil.add(name_list, DelphiUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
                                }

                                String temp = possibleName;
                                int loop = 1;
                                while (name_list.contains(DelphiUtilities.getAttributeCheckName(possibleName, getFactory().getProperty()))) {
                                    possibleName = temp + (++loop);
                                }
                                // The check form of the chosen name is recorded, so later calls
                                // that share name_list number past it.
                                CollectionUtil.add(name_list, DelphiUtilities.getAttributeCheckName(possibleName, getFactory().getProperty()));
                                ((DelphiAssociationEnd) end).setName(possibleName);
                            }
                        }
                    }
                }
            }
        }

        // Never returns null; an unresolved name comes back as "".
        if (CollectionUtil.isEmpty((Object) possibleName)) {
            possibleName = "";
        }

        return possibleName;
    }

    /**
     * Uses the same qualification rule as t_getAddPrefix, with "remove" as the base.
     */
    public String t_getRemovePrefix() {
        String name = "remove";
        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            ITemplateObject parentElement = t_getParentElement();
            if (parentElement != null) {
                name = parentElement.getName() + "." + name;
            }

        }
        return name;
    }

    /**
     * Uses the same qualification rule as t_getAddPrefix, with "set" as the base.
     */
    public String t_getSetPrefix() {
        String name = "set";
        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            ITemplateObject parentElement = t_getParentElement();
            if (parentElement != null) {
                name = parentElement.getName() + "." + name;
            }

        }
        return name;
    }

    /**
     * Removes the attribute-prefix property from the resolved name. Accessor, parameter and
     * attribute names are then built from the bare name.
     */
    public String t_getSimpleName(List name_list) {
        return DelphiUtilities.removePrefix(
            t_getPossibleName(name_list),
            (String) getFactory().getProperty().get("attribute-prefix"));
    }

    public String t_getToElementName() {
        String result = "";

        ITemplateObject object = getToElement();
        if (object != null) {
            result = object.getName();
        }

        return result;
    }

    /**
     * Same trailing-space rule as t_getFromEndVisibility, applied to the to end.
     */
    public String t_getToEndVisibility() {
        String result = "";

        TemplateAssociationEnd end = getToEnd();
        if (end != null) {
            result = end.getVisibility();
            if (CollectionUtil.isEmpty((Object) result)) {
                result = "";
            }
            else {
                result += " ";
            }
        }

        return result;
    }

    /**
     * Same normalisation as t_getFromMultiplicity, applied to the to end. It is used in FROM mode,
     * where the to end is the opposite end.
     */
    public String t_getToMultiplicity() {
        String result = "-1";

        TemplateAssociationEnd end = getToEnd();
        if (end != null) {
            String multiplicity = end.getMultiplicity();

            if (CollectionUtil.isEmpty((Object) multiplicity)) {
                result = "1";
            }
            else if ("Unspecified".equals(multiplicity)) {
                result = "1";
            }
            else if ("1".equals(multiplicity)) {
                result = "1";
            }
            else if ("0..1".equals(multiplicity)) {
                result = "1";
            }
            else if ("0..*".equals(multiplicity)) {
                result = "m";
            }
            else if ("1..*".equals(multiplicity)) {
                result = "m";
            }
            else if ("*".equals(multiplicity)) {
                result = "m";
            }
            else {
                // Example: "1..1" gives a largest value of 1 and so "1", while "1..3" gives "m".
                String[] split = multiplicity.split("\\.\\.");

                int value = 0;
                for (int loop = 0; loop < split.length; loop++) {
                    try {
                        value = Math.max(value, Integer.parseInt(split[loop]));
                    }
                    catch (NumberFormatException e) {
                    }
                }

                if (value == 1) {
                    result = "1";
                }
                else if (value > 1) {
                    result = "m";
                }
            }
        }

        return result;
    }

    /**
     * Uses the same qualification rule as t_getAddPrefix, with "to" as the base; the to…Array name
     * appends "Array".
     */
    public String t_getToPrefix() {
        String name = "to";
        if (CLASS_MODE_IMPLEMENTATION.equals(_classMode)) {
            ITemplateObject parentElement = t_getParentElement();
            if (parentElement != null) {
                name = parentElement.getName() + "." + name;
            }

        }
        return name;
    }

    /**
     * Upper-cases the first letter of the simple name for use after an accessor prefix.
     */
    public String t_getUpperName(List name_list) {
        return DelphiUtilities.firstUpper(t_getSimpleName(name_list));
    }

    public boolean t_hasAssociationClass() {
        return associationClassCount() > 0;
    }

    /**
     * <pre>
     * Is the from end navigable?
     * </pre>
     *
     * @return the result.
     */
    public boolean t_isFromNaviable() {
        boolean result = false;

        TemplateAssociationEnd end = getFromEnd();
        if (end != null) {
            int navigable = end.getNavigable();
            // Only the values 1 and 0 count as navigable; any other value, or a missing end, gives
            // false.
            result = navigable == 1 || navigable == 0;
        }

        return result;
    }

    /**
     * @return the true if provide getter.
     */
    public boolean t_isFromProvideGetter() {
        boolean result = false;

        TemplateAssociationEnd end = getFromEnd();
        if (end != null) {
            result = end.isProvideGetterMethod();
        }

        return result;
    }

    /**
     * @return the true if provide setter.
     */
    public boolean t_isFromProvideSetter() {
        boolean result = false;

        TemplateAssociationEnd end = getFromEnd();
        if (end != null) {
            result = end.isProvideSetterMethod();
        }

        return result;
    }

    /**
     * <pre>
     * Is this navigable from the opposite side to this?
     * </pre>
     *
     * @return the result.
     */
    public boolean t_isNaviable() {
        boolean result = false;

        if (MODE_FROM.equals(t_getMode())) {
            // The opposite end's navigability decides. A null target element also gives false, so
            // no members are generated without a type.
            result = t_isToNaviable() && t_getElement() != null;
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = t_isFromNaviable() && t_getElement() != null;
        }

        return result;
    }

    /**
     * @return return true if parent is interface.
     */
    public boolean t_isParentElementInterface() {
        boolean result = false;

        ITemplateObject parentElement = t_getParentElement();
        // The instanceof test also rejects null, so a missing parent or one that is not a
        // DelphiClass counts as not an interface.
        if (parentElement != null && parentElement instanceof DelphiClass) {
            result = ((DelphiClass)parentElement).isInterface();
        }

        return result;
    }

    /**
     * @return the true if provide getter.
     */
    public boolean t_isProvideGetter() {
        boolean result = false;

        // Like navigability, the getter flag is read from the end opposite the parent.
        if (MODE_FROM.equals(t_getMode())) {
            result = t_isToProvideGetter();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = t_isFromProvideGetter();
        }

        return result;
    }

    /**
     * @return the true if provide setter.
     */
    public boolean t_isProvideSetter() {
        boolean result = false;

        // The setter flag also comes from the opposite end. It gates set, add and remove alike.
        if (MODE_FROM.equals(t_getMode())) {
            result = t_isToProvideSetter();
        }
        else if (MODE_TO.equals(t_getMode())) {
            result = t_isFromProvideSetter();
        }

        return result;
    }

    /**
     * <pre>
     * Is the to end navigable?
     * </pre>
     *
     * @return the result.
     */
    public boolean t_isToNaviable() {
        boolean result = false;

        TemplateAssociationEnd end = getToEnd();
        if (end != null) {
            int navigable = end.getNavigable();
            result = navigable == 1 || navigable == 0;
        }

        return result;
    }

    /**
     * @return the true if provide getter.
     */
    public boolean t_isToProvideGetter() {
        boolean result = false;

        TemplateAssociationEnd end = getToEnd();
        if (end != null) {
            result = end.isProvideGetterMethod();
        }

        return result;
    }

    /**
     * @return the true if provide setter.
     */
    public boolean t_isToProvideSetter() {
        boolean result = false;

        TemplateAssociationEnd end = getToEnd();
        if (end != null) {
            result = end.isProvideSetterMethod();
        }

        return result;
    }

    /**
     * Sets the class mode and direction that every t_ method reads, then runs performForPrepare.
     * Call it before reading any of them, and again whenever switching direction or class mode,
     * because both fields are overwritten.
     */
    public void t_prepare(String classMode, String mode) {
        _classMode = classMode;
        _mode = mode;

        performForPrepare();
    }

    /** An accessor's body: the given template, run on the association prepared for the operation's end. */
    public static class OperationReferenceImpl extends TemplateOperation.PreparedReference {

        public OperationReferenceImpl(DelphiAssociation association, String mode, String templateFile) {
            // The lambda is handed to PreparedReference with the template file. It captures mode,
            // so running it re-prepares the shared association in implementation mode for this
            // operation's own end, whatever t_prepare call came last.
            super(association, templateFile, () -> association.t_prepare(CLASS_MODE_IMPLEMENTATION, mode));
        }
    }
}
