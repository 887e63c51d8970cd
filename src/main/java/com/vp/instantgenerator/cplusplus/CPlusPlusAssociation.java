/*
 * Builds C++ member attributes and accessor operations from one model association, for one parent
 * class at a time. The association is read from one side at a time: t_prepare stores FROM or TO in
 * the shared _mode field, and the mode-dependent t_ getters read it to pick the opposite end, its
 * element, multiplicity, visibility and accessor flags. p_getAttributes and p_getOperations work
 * out which modes the parent class takes part in, call t_prepare for each, and build results
 * through the factory, steered by string properties from the factory's property map. Each
 * generated operation carries an OperationReferenceImpl that re-applies its own mode before giving
 * its template name, so templates see the right side. Name lookup may write a generated name back
 * into the association end or association class.
 */
package com.vp.instantgenerator.cplusplus;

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
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;
import shared.model.AggregationKind;

/**
 * Association class for C++
 * 
 */
public class CPlusPlusAssociation extends TemplateAssociation implements ICPlusPlusTemplateConstant {

    /**
     * Mode in which the parent class is the from element, so getters describe the to end and to
     * element.
     */
    public final static String MODE_FROM = "FROM";
    /**
     * Mode in which the parent class is the to element, so getters describe the from end and from
     * element.
     */
    public final static String MODE_TO = "TO";

    /**
     * Current viewpoint, set only by t_prepare. Before the first call it is null, and
     * mode-dependent getters fall through to null, "", "-1" or false. It is shared mutable state,
     * so any caller that switches modes must call t_prepare again before reading mode-based
     * values.
     */
    private String _mode;

    public CPlusPlusAssociation(TemplateModelFactory aFactory, ModelElement aModelElement) {
        super(aFactory, aModelElement);
    }

    /**
     * Yields at most one attribute per mode. No attribute is made when the opposite end is not
     * navigable, when that end is already tied to a referenced or representative attribute, or
     * when the multiplicity is neither "1" nor "m". A parent that is at neither end gets an empty
     * array.
     */
    public CPlusPlusAttribute[] p_getAttributes(CPlusPlusClass aParentClass) {
        // Boolean(String) is true only for "true", ignoring case, so a missing property gives
        // false. The next line turns null into "null", which also gives false.
        boolean pointer = new Boolean((String) getFactory().getProperty().get("pointer-for-composition")).booleanValue();
        boolean generate = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();

        String[] modes = p_getModes(aParentClass);
        // p_getModes returns null when the parent is not at either end, and isEmpty covers that
        // case.
        if (CollectionUtil.isEmpty((Object[]) modes)) {
            return (new CPlusPlusAttribute[0]);
        }

        ITemplateModelConverter converter = getModelConverter();
        List attributes = CollectionUtil.newList();
        // Unlike p_getOperations, this list is created once and kept across both modes of a
        // self-association.
        List exists = CollectionUtil.newList();
        for (int j = 0; j < modes.length; j++) {
            // Must run before the navigability, end and multiplicity calls below, because each of
            // them reads _mode.
            t_prepare(modes[j]);
            if (t_isNaviable()) {
                // Check names of the parent's current attributes, used by t_getSimpleName to pick
                // a non-clashing generated name; the other mode's generated name stays in.
                Iterator ac = aParentClass.attributeIterator();
                while (ac.hasNext()) {
                    TemplateAttribute attr = (TemplateAttribute) ac.next();
                    CollectionUtil.add(exists, CPlusPlusUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty()));
                }
                TemplateAssociationEnd end = t_getEnd();
                // An end that already has a referenced or representative attribute in the model
                // gets no generated attribute. A null end, which cannot happen in a valid mode,
                // still passes this check.
                if ((end == null || (end != null && end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null))) {
                    String mul = t_getMultiplicity();
                    // t_getMultiplicity gives "1" for single-valued ends and "m" for multi-valued
                    // ones. "-1" (for example a multiplicity of "0") and "" match neither branch,
                    // so no attribute is made.
                    if ("1".equals(mul)) {
                        CPlusPlusAttribute attr = (CPlusPlusAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                        attr.setDocumentation(getDocumentation());
                        // When a name has to be generated, this call also adds it to exists and
                        // stores it on the end or association class.
                        String name = t_getSimpleName(exists);
                        // When generate-unnamed-attribute is on, the attribute is added even with
                        // an empty name. When it is off, an empty name drops the attribute.
                        if (generate || !CollectionUtil.isEmpty((Object) name)) {
                            attr.setName(name);
                            attr.setType((ITemplateClass_TemplateDataType) t_getElement());
                            // The pointer comes from the property or from the aggregation kind of
                            // the parent's own end (see t_getAggregationKind), not the opposite
                            // end.
                            if (pointer || AggregationKind.NONE != AggregationKind.of(this.t_getAggregationKind())) {
                                attr.setTypeModifier("*");
                            }
                            // t_getEndVisibility gives text such as "private : ".
                            // getSimpleVisibility reduces it, and the converter then maps it using
                            // the factory properties.
                            attr.setVisibility(converter.convertVisibility(attr, CPlusPlusUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
                            attributes = CollectionUtil.add(attributes, attr).toList();
                        }
                    } else if ("m".equals(mul)) {
                        CPlusPlusAttribute attr = (CPlusPlusAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));
                        attr.setDocumentation(getDocumentation());
                        String name = t_getSimpleName(exists);
                        if (generate || !CollectionUtil.isEmpty((Object) name)) {
                            attr.setName(name);
                            // The type name comes from association-implementation, for example
                            // "std::vector<ns::Order*>" or "ns::Order**". The element type is
                            // attached only when the factory returns a CPlusPlusTextType.
                            ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(), t_getCollectionElementName(), TemplateTextType.class);
                            if (type instanceof CPlusPlusTextType) {
                                ((CPlusPlusTextType) type).setType((ITemplateClass_TemplateDataType) t_getElement());
                            }
                            attr.setType(type);
                            attr.setVisibility(converter.convertVisibility(attr, CPlusPlusUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
                            attributes = CollectionUtil.add(attributes, attr).toList();
                        }
                    }
                }
            }
        }

        // Keeps the order of modes, FROM before TO for a self-association.
        return (CPlusPlusAttribute[]) (CPlusPlusAttribute[]) CollectionUtil.toArray(attributes, CPlusPlusAttribute.class);
    }

    /**
     * Compares by identity, not equality. A self-association gives both modes, FROM first. A class
     * at neither end gets null, which both callers treat as no modes.
     */
    protected String[] p_getModes(CPlusPlusClass aParentClass) {
        ITemplateObject from = getFromElement();
        ITemplateObject to = getToElement();
        if (from == aParentClass && to == aParentClass) {
            return new String[] { MODE_FROM, MODE_TO };
        } else if (from == aParentClass) {
            return new String[] { MODE_FROM };
        } else if (to == aParentClass) {
            return new String[] { MODE_TO };
        }
        return null;
    }

    /**
     * For each navigable mode, with no modelled attribute on the opposite end, it builds a set/get
     * pair when the end is single-valued or generate-simple-collection-operations is on. For
     * multi-valued ends with generate-additional-collection-operations on, it also builds add,
     * remove and to…Array. Setter-style operations need the end's provide-setter flag, and
     * getter-style ones need the provide-getter flag.
     */
    public CPlusPlusOperation[] p_getOperations(CPlusPlusClass aParentClass) {
        String[] modes = p_getModes(aParentClass);
        if (CollectionUtil.isEmpty((Object[]) modes)) {
            return (new CPlusPlusOperation[0]);
        }

        boolean basic = new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations")).booleanValue();
        boolean addition = new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations")).booleanValue();
        boolean pointer = new Boolean((String) getFactory().getProperty().get("pointer-for-composition")).booleanValue();

        List ops = CollectionUtil.newList();
        for (int i = 0; i < modes.length; i++) {
            t_prepare(modes[i]);
            if (t_isNaviable()) {
                // A fresh list for each mode, unlike in p_getAttributes, filled with the parent's
                // current attribute names in check-name form.
                List exists = CollectionUtil.newList();
                Iterator ac = aParentClass.attributeIterator();
                while (ac.hasNext()) {
                    TemplateAttribute attr = (TemplateAttribute) ac.next();
                    CollectionUtil.add(exists, CPlusPlusUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty()));
                }
                TemplateAssociationEnd end = t_getEnd();
                if ((end == null || (end != null && end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null))) {
                    String mul = t_getMultiplicity();
                    // With simple collection operations off, a multi-valued end gets no set/get
                    // here and can only get the additional operations below.
                    if (basic || "1".equals(mul)) {
                        if (t_isProvideSetter()) {
                            CPlusPlusOperation op = (CPlusPlusOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                            // The operation name and the parameter name both come from the same
                            // exists list, so a generated name is resolved against the same set of
                            // taken names.
                            op.setName(CPlusPlusUtilities.concatName("set", t_getUpperName(exists)));
                            op.setVisibility("public");
                            op.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
                            CPlusPlusParameter param = (CPlusPlusParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                            param.setName(t_getSimpleName(exists));
                            // A multi-valued setter takes the whole collection type, while a
                            // single-valued one takes the element type directly.
                            if ("m".equals(mul)) {
                                ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(), t_getCollectionElementName(), TemplateTextType.class);
                                if (type instanceof CPlusPlusTextType) {
                                    ((CPlusPlusTextType) type).setType((ITemplateClass_TemplateDataType) t_getElement());
                                }
                                param.setType(type);
                            } else {
                                param.setType((ITemplateClass_TemplateDataType) t_getElement());
                            }
                            // Uses the same pointer rule as p_getAttributes, so the parameter
                            // matches the generated attribute's modifier.
                            if (pointer || AggregationKind.NONE != AggregationKind.of(this.t_getAggregationKind())) {
                                param.setTypeModifier("*");
                            }
                            op.addParameter(param);
                            ops = CollectionUtil.add(ops, op).toList();
                            // The reference keeps modes[i], so rendering later restores this side
                            // even after the loop has moved _mode on.
                            op.setReference(new OperationReferenceImpl(modes[i], "CPlusPlusAssociation_Set.vm"));
                        }
                        if (t_isProvideGetter()) {
                            CPlusPlusOperation op = (CPlusPlusOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                            op.setName(CPlusPlusUtilities.concatName("get", t_getUpperName(exists)));
                            op.setVisibility("public");
                            if ("m".equals(mul)) {
                                ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) getFactory().construct(t_getCollectionElementName(), t_getCollectionElementName(), TemplateTextType.class);
                                if (type instanceof CPlusPlusTextType) {
                                    ((CPlusPlusTextType) type).setType((ITemplateClass_TemplateDataType) t_getElement());
                                }
                                op.setReturnType(type);
                            } else {
                                op.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                            }
                            // The getter's return modifier follows the same pointer rule as the
                            // setter parameter.
                            if (pointer || AggregationKind.NONE != AggregationKind.of(this.t_getAggregationKind())) {
                                op.setReturnTypeModifier("*");
                            }
                            ops = CollectionUtil.add(ops, op).toList();
                            op.setReference(new OperationReferenceImpl(modes[i], "CPlusPlusAssociation_Get.vm"));
                        }
                    }

                    if (addition && "m".equals(mul)) {
                        if (t_isProvideSetter()) {
                            CPlusPlusOperation op = (CPlusPlusOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                            op.setName(CPlusPlusUtilities.concatName("add", t_getUpperName(exists)));
                            op.setVisibility("public");
                            op.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
                            CPlusPlusParameter param = (CPlusPlusParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                            param.setName(t_getSimpleName(exists));
                            param.setType((ITemplateClass_TemplateDataType) t_getElement());
                            // add and remove always take a pointer to one element, whatever
                            // pointer-for-composition says.
                            param.setTypeModifier("*");
                            op.addParameter(param);
                            ops = CollectionUtil.add(ops, op).toList();
                            op.setReference(new OperationReferenceImpl(modes[i], "CPlusPlusAssociation_Add.vm"));
                        }
                        if (t_isProvideSetter()) {
                            CPlusPlusOperation op = (CPlusPlusOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                            op.setName(CPlusPlusUtilities.concatName("remove", t_getUpperName(exists)));
                            op.setVisibility("public");
                            op.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
                            CPlusPlusParameter param = (CPlusPlusParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                            param.setName(t_getSimpleName(exists));
                            param.setType((ITemplateClass_TemplateDataType) t_getElement());
                            param.setTypeModifier("*");
                            op.addParameter(param);
                            ops = CollectionUtil.add(ops, op).toList();
                            op.setReference(new OperationReferenceImpl(modes[i], "CPlusPlusAssociation_Remove.vm"));
                        }
                        if (t_isProvideGetter()) {
                            CPlusPlusOperation op = (CPlusPlusOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                            op.setName(CPlusPlusUtilities.concatName("to", t_getUpperName(exists), "Array"));
                            op.setVisibility("public");
                            op.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                            // Returns the elements as a pointer-to-pointer, for example
                            // ns::Order** for element ns::Order.
                            op.setReturnTypeModifier("**");
                            ops = CollectionUtil.add(ops, op).toList();
                            op.setReference(new OperationReferenceImpl(modes[i], "CPlusPlusAssociation_To.vm"));
                        }
                    }
                }
            }
        }

        return (CPlusPlusOperation[]) (CPlusPlusOperation[]) CollectionUtil.toArray(ops, CPlusPlusOperation.class);
    }

    /**
     * Inner, non-static class bound to its enclosing association. It pairs a mode with a template
     * resource name for one generated operation.
     */
    protected class OperationReferenceImpl implements ITemplateFileRepository {

        private String mode;
        private String name;

        public OperationReferenceImpl(String amode, String aname) {
            mode = amode;
            name = aname;
        }

        public String getResourceString() {
            // Side effect: it resets the enclosing association's mode, so getters that the
            // template calls next describe the side this operation was built for. The name is
            // returned unchanged.
            t_prepare(mode);
            return name;
        }

        public ITemplateObject getTemplateObject() {
            return CPlusPlusAssociation.this;
        }

    }

    /**
     * Unlike t_getEnd, this reads the parent's own end: the from end in FROM mode and the to end
     * in TO mode. It returns null when no mode is set.
     */
    public String t_getAggregationKind() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getFromAggregationKind();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getToAggregationKind();
        }
        return null;
    }

    /**
     * Uses only the first association class. It returns that class's from element unless
     * equalsObjectNameOnly matches it to this association, in which case it tries the to element.
     * It returns null when both match or no association class exists.
     */
    public ITemplateObject t_getAssociationClassElement() {
        if (this.associationClassCount() > 0) {
            TemplateAssociationClass ac = (TemplateAssociationClass) this.associationClassIterator().next();
            ITemplateObject from = ac.getFromElement();
            if (!this.equalsObjectNameOnly(from)) {
                return from;
            } else {
                ITemplateObject to = ac.getToElement();
                if (!this.equalsObjectNameOnly(to)) {
                    return to;
                }
            }
        }
        return null;
    }

    /**
     * C++ classes give their qualified name through t_getFullName, and other elements give their
     * plain name. It returns "" when there is no element.
     */
    public String t_getAssociationClassToElementFullName() {
        ITemplateObject obj = t_getAssociationClassElement();
        if (obj != null) {
            if (obj instanceof CPlusPlusClass) {
                return ((CPlusPlusClass) obj).t_getFullName();
            }
            return obj.getName();
        }
        return "";
    }

    public String t_getAssociationClassToElementName() {
        ITemplateObject obj = t_getAssociationClassElement();
        if (obj != null) {
            return obj.getName();
        }
        return "";
    }

    /**
     * Returns the first association class's visibility with a trailing space, such as "public ",
     * or "" when it is empty or absent, ready for t_getEndVisibility to add ": ".
     */
    public String t_getAssociationClassVisibility() {
        if (this.associationClassCount() > 0) {
            TemplateAssociationClass ac = (TemplateAssociationClass) this.associationClassIterator().next();
            if (ac != null) {
                String visibility = ac.getVisibility();
                return (CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ");
            }
        }
        return "";
    }

    public String t_getAttributeName() {
        // An empty list means only the parent's own attributes, added inside t_getPossibleName,
        // are checked for clashes.
        return CPlusPlusUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"), new Boolean((String) getFactory().getProperty().get("force-first-attribute-character-to-lower-case")).booleanValue());
    }

    public String t_getCollectionElementName() {
        // association-implementation must hold a number that fits in a byte. A missing or
        // non-numeric value makes parseByte throw NumberFormatException. The value 1 selects raw
        // pointer arrays, 0 selects std::vector, and any other number gives "".
        byte implementation = Byte.parseByte((String) getFactory().getProperty().get("association-implementation"));
        if (1 == implementation) {
            return t_getElementFullName() + "**";
        } else if (0 == implementation) {
            boolean ctemplate = new Boolean((String) getFactory().getProperty().get("c-plus-plus-template")).booleanValue();
            if (ctemplate) {
                // For element ns::Order, the template flag gives "std::vector<ns::Order*>".
                // Without it only the bare "std::vector" is emitted.
                return "std::vector<" + t_getElementFullName() + "*>";
            } else {
                return "std::vector";
            }
        }

        return "";
    }

    public String t_getDocumentation() {
        String doc = getDocumentation();
        // A non-empty text ends with one line separator, so templates can place it directly before
        // a declaration.
        return (CollectionUtil.isEmpty((Object) doc) ? "" : doc + CollectionUtil.lineSeparator());
    }

    /**
     * Puts aPrefix before each line and ends with a separator. With prefix "// " and split giving
     * lines "a" and "b", the result is "// a", separator, "// b", separator. Empty documentation
     * gives "" with no prefix.
     */
    public String t_getDocumentation(String aPrefix) {
        String documentation = t_getDocumentation();
        if (CollectionUtil.isEmpty((Object) documentation)) {
            return "";
        }

        String[] li = CollectionUtil.split(documentation);
        for (int i = 0; i < li.length; i++) {
            // The first pass drops the original text, whose lines are already in li, and later
            // passes add a separator before the next line.
            documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator());
            documentation += aPrefix + li[i];
        }

        documentation += CollectionUtil.lineSeparator();
        return documentation;
    }

    /**
     * An association class element takes priority over the mode. Otherwise the target is the
     * element at the opposite end from the parent.
     */
    public ITemplateObject t_getElement() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassElement();
        } else if (MODE_FROM.equals(t_getMode())) {
            return this.getToElement();
        } else if (MODE_TO.equals(t_getMode())) {
            return this.getFromElement();
        }
        return null;
    }

    /**
     * Uses the same priority as t_getElement, returning names and "" when nothing matches.
     */
    public String t_getElementFullName() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassToElementFullName();
        } else if (MODE_FROM.equals(t_getMode())) {
            return t_getToElementFullName();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getFromElementFullName();
        }
        return "";
    }

    public String t_getElementName() {
        if (t_hasAssociationClass()) {
            return t_getAssociationClassToElementName();
        } else if (MODE_FROM.equals(t_getMode())) {
            return t_getToElementName();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getFromElementName();
        }
        return "";
    }

    /**
     * Returns the opposite end: the to end in FROM mode, the from end in TO mode, and null with no
     * mode.
     */
    public TemplateAssociationEnd t_getEnd() {
        if (MODE_FROM.equals(t_getMode())) {
            return this.getToEnd();
        } else if (MODE_TO.equals(t_getMode())) {
            return this.getFromEnd();
        }
        return null;
    }

    /**
     * A to end with visibility "private" gives "private " from t_getToEndVisibility, and then
     * "private : " here. An empty visibility gives "", with no colon.
     */
    public String t_getEndVisibility() {
        String ev = "";
        if (t_hasAssociationClass()) {
            ev = t_getAssociationClassVisibility();
        } else if (MODE_FROM.equals(t_getMode())) {
            ev = t_getToEndVisibility();
        } else if (MODE_TO.equals(t_getMode())) {
            ev = t_getFromEndVisibility();
        }

        return (CollectionUtil.isEmpty((Object) ev) ? "" : ev + ": ");
    }

    /**
     * Returns null when the association has no from end, and t_getAggregationKind passes that null
     * on.
     */
    public String t_getFromAggregationKind() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            return end.getAggregationKind();
        }
        return null;
    }

    public String t_getFromElementFullName() {
        ITemplateObject obj = this.getFromElement();
        if (obj != null) {
            if (obj instanceof CPlusPlusClass) {
                return ((CPlusPlusClass) obj).t_getFullName();
            }
            return obj.getName();
        }
        return "";
    }

    public String t_getFromElementName() {
        ITemplateObject obj = this.getFromElement();
        if (obj != null) {
            return obj.getName();
        }
        return "";
    }

    public String t_getFromEndVisibility() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            String visibility = end.getVisibility();
            return (CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ");
        }
        return "";
    }

    /**
     * Sorts a multiplicity into "1", "m" or "-1". Empty, "Unspecified", "1" and "0..1" give "1".
     * "0..*", "1..*" and "*" give "m". Other forms go through the bound scan below. A missing end
     * gives "-1".
     */
    public String t_getFromMultiplicity() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            String mul = end.getMultiplicity();
            if (CollectionUtil.isEmpty((Object) mul)) {
                return "1";
            }

            if ("Unspecified".equals(mul)) {
                return "1";
            } else if ("1".equals(mul)) {
                return "1";
            } else if ("0..1".equals(mul)) {
                return "1";
            } else if ("0..*".equals(mul)) {
                return "m";
            } else if ("1..*".equals(mul)) {
                return "m";
            } else if ("*".equals(mul)) {
                return "m";
            } else {
                // Splits on "..", so "2..5" gives bounds 2 and 5, and "3" gives just 3.
                String[] lb = mul.split("\\.\\.");
                int v = 0;
                for (int i = 0; i < lb.length; i++) {
                    try {
                        // Non-numeric bounds are skipped. "1..n" keeps 1 and gives "1", "2..5"
                        // keeps 5 and gives "m", and "0" keeps 0, which falls through to "-1".
                        v = Math.max(v, Integer.parseInt(lb[i]));
                    } catch (NumberFormatException e) {
                    }
                }
                if (v == 1) {
                    return "1";
                } else if (v > 1) {
                    return "m";
                }
            }
        }
        return "-1";
    }

    /**
     * Uses the two-argument addPrefix with local-variable-prefix, so no lower-casing flag is
     * passed, unlike the attribute and parameter names.
     */
    public String t_getLocalName() {
        return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("local-variable-prefix"));
    }

    public String t_getLowerName(List aPossibleNameList) {
        return CPlusPlusUtilities.firstLower(this.t_getSimpleName(aPossibleNameList));
    }

    public String t_getMode() {
        return _mode;
    }

    /**
     * Returns the opposite end's multiplicity class, the value p_getAttributes and p_getOperations
     * branch on. It returns "" with no mode.
     */
    public String t_getMultiplicity() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getToMultiplicity();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_getFromMultiplicity();
        }
        return "";
    }

    public String t_getParameterName() {
        return CPlusPlusUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"), new Boolean((String) getFactory().getProperty().get("force-first-parameter-character-to-lower-case")).booleanValue());
    }

    /**
     * @return the parent element for the current mode or <code>null</code>
     */
    public ITemplateObject t_getParentElement() {
        // Returns the parent's own side and, unlike t_getElement, ignores association classes.
        if (MODE_FROM.equals(t_getMode())) {
            return this.getFromElement();
        } else if (MODE_TO.equals(t_getMode())) {
            return this.getToElement();
        }
        return null;
    }

    /**
     * Tries in turn the first association class's name, or, without an association class, the
     * opposite end's name and then the association's own name. When all of these are empty and
     * generate-unnamed-attribute is on, it fills the unnamed-attribute pattern with the target's
     * name, makes it unique, records it in aPossibleNameList and stores it back on the association
     * class or end. Otherwise it returns "".
     */
    public String t_getPossibleName(List aPossibleNameList) {
        String name = "";

        if (this.t_hasAssociationClass()) {
            TemplateAssociationClass ac = (TemplateAssociationClass) this.associationClassIterator().next();
            name = ac.getName();
            if (CollectionUtil.isEmpty((Object) name)) {
                ITemplateObject obj = this.t_getElement();
                if (obj != null) {
                    String className = obj.getName();
                    boolean gen = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
                    if (gen) {
                        // Any ${classname} in the pattern is replaced, so a pattern
                        // "the${classname}" with target class Order gives "theOrder".
                        name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", className);
                        TemplateClass tc = null;
                        // tc is the parent's own class, whose existing attribute names join the
                        // clash list.
                        if (MODE_FROM.equals(t_getMode())) {
                            tc = (TemplateClass) this.getFromElement();
                        } else if (MODE_TO.equals(t_getMode())) {
                            tc = (TemplateClass) this.getToElement();
                        }
                        Iterator ac2 = tc.attributeIterator();
                        while (ac2.hasNext()) {
                            TemplateAttribute attr2 = (TemplateAttribute) ac2.next();
                            CollectionUtil.add(aPossibleNameList, CPlusPlusUtilities.getAttributeCheckName(attr2.getName(), getFactory().getProperty()));
                        }
                        String t = name;
                        String cn = CPlusPlusUtilities.getAttributeCheckName(name, getFactory().getProperty());
                        int c = 1;
                        // Names are compared in getAttributeCheckName form. If "theOrder" is
                        // taken, ++c tries "theOrder2", then "theOrder3", and so on, so numbering
                        // starts at 2.
                        while (aPossibleNameList.contains(cn)) {
                            name = t + (++c);
                            cn = CPlusPlusUtilities.getAttributeCheckName(name, getFactory().getProperty());
                        }
                        // The raw name, not its check form, is added, so later calls see it as
                        // taken only if the two forms are equal.
                        CollectionUtil.add(aPossibleNameList, name);
                        ((CPlusPlusAssociationClass) ac).setName(name);
                    }
                }
            }
        } else {
            // Without an association class, the name is taken from the opposite end first, then
            // from the association itself.
            TemplateAssociationEnd end = this.t_getEnd();
            if (end != null) {
                name = end.getName();
                if (CollectionUtil.isEmpty((Object) name)) {
                    name = this.getName();
                    if (CollectionUtil.isEmpty((Object) name)) {
                        ITemplateObject obj = this.t_getElement();
                        if (obj != null) {
                            String className = obj.getName();
                            boolean gen = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
                            if (gen) {
                                name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", className);
                                TemplateClass tc = null;
                                if (MODE_FROM.equals(t_getMode())) {
                                    tc = (TemplateClass) this.getFromElement();
                                } else if (MODE_TO.equals(t_getMode())) {
                                    tc = (TemplateClass) this.getToElement();
                                }
                                Iterator ac = tc.attributeIterator();
                                while (ac.hasNext()) {
                                    TemplateAttribute attr = (TemplateAttribute) ac.next();
                                    CollectionUtil.add(aPossibleNameList, CPlusPlusUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty()));
                                }
                                String t = name;
                                String cn = CPlusPlusUtilities.getAttributeCheckName(name, getFactory().getProperty());
                                int c = 1;
                                while (aPossibleNameList.contains(cn)) {
                                    // Same numbering as the association class branch: the first
                                    // free suffix from 2 upward is used.
                                    name = t + (++c);
                                    cn = CPlusPlusUtilities.getAttributeCheckName(name, getFactory().getProperty());
                                }
                                CollectionUtil.add(aPossibleNameList, name);
                                ((CPlusPlusAssociationEnd) end).setName(name);
                            }
                        }
                    }
                }
            }
        }

        // Turns a null name from the model into "", so callers always get a string.
        if (CollectionUtil.isEmpty((Object) name)) {
            name = "";
        }
        return name;
    }

    public String t_getSimpleName(List aPossibleNameList) {
        // Removes attribute-prefix, so t_getAttributeName can add it back without doubling it and
        // accessor names are built from the bare name.
        return CPlusPlusUtilities.removePrefix(t_getPossibleName(aPossibleNameList), (String) getFactory().getProperty().get("attribute-prefix"));
    }

    public String t_getToAggregationKind() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            return end.getAggregationKind();
        }
        return null;
    }

    public String t_getToElementFullName() {
        ITemplateObject obj = this.getToElement();
        if (obj != null) {
            if (obj instanceof CPlusPlusClass) {
                return ((CPlusPlusClass) obj).t_getFullName();
            }
            return obj.getName();
        }
        return "";
    }

    public String t_getToElementName() {
        ITemplateObject obj = this.getToElement();
        if (obj != null) {
            return obj.getName();
        }
        return "";
    }

    public String t_getToEndVisibility() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            String visibility = end.getVisibility();
            return (CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ");
        }
        return "";
    }

    public String t_getToMultiplicity() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            String mul = end.getMultiplicity();
            if (CollectionUtil.isEmpty((Object) mul)) {
                return "1";
            }

            if ("Unspecified".equals(mul)) {
                return "1";
            } else if ("1".equals(mul)) {
                return "1";
            } else if ("0..1".equals(mul)) {
                return "1";
            } else if ("0..*".equals(mul)) {
                return "m";
            } else if ("1..*".equals(mul)) {
                return "m";
            } else if ("*".equals(mul)) {
                return "m";
            } else {
                String[] lb = mul.split("\\.\\.");
                int v = 0;
                for (int i = 0; i < lb.length; i++) {
                    try {
                        v = Math.max(v, Integer.parseInt(lb[i]));
                    } catch (NumberFormatException e) {
                    }
                }
                if (v == 1) {
                    return "1";
                } else if (v > 1) {
                    return "m";
                }
            }
        }
        return "-1";
    }

    public String t_getUpperName(List aPossibleNameList) {
        // The bare name with its first letter in upper case, used in generated accessor names.
        return CPlusPlusUtilities.firstUpper(this.t_getSimpleName(aPossibleNameList));
    }

    public boolean t_hasAssociationClass() {
        return this.associationClassCount() > 0;
    }

    /**
     * @return <code>true</code> if navigable or unknown, otherwise <code>false</code>
     */
    public boolean t_isFromNaviable() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            int nav = end.getNavigable();
            // Only navigability codes 1 and 0 count; any other code gives false.
            return (1 == nav || 0 == nav);
        }
        return false;
    }

    public boolean t_isFromProvideGetter() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            return end.isProvideGetterMethod();
        }
        return false;
    }

    public boolean t_isFromProvideSetter() {
        TemplateAssociationEnd end = this.getFromEnd();
        if (end != null) {
            return end.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Needs the opposite end to be navigable and a non-null target element. With an association
     * class the target is that class's element, so a class that matches on both sides makes the
     * end non-navigable here.
     */
    public boolean t_isNaviable() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToNaviable() && this.t_getElement() != null;
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromNaviable() && this.t_getElement() != null;
        }
        return false;
    }

    /**
     * Looks only at the parent's own side. A non-C++ or null parent counts as not an interface.
     */
    public boolean t_isParentElementInterface() {
        ITemplateObject obj = this.t_getParentElement();
        if (obj != null && obj instanceof CPlusPlusClass) {
            return ((CPlusPlusClass) obj).isInterface();
        }
        return false;
    }

    /**
     * Reads the opposite end's provide-getter flag. It returns false with no mode or no end.
     */
    public boolean t_isProvideGetter() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToProvideGetter();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromProvideGetter();
        }
        return false;
    }

    /**
     * Reads the opposite end's provide-setter flag. It gates set, add and remove in
     * p_getOperations.
     */
    public boolean t_isProvideSetter() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isToProvideSetter();
        } else if (MODE_TO.equals(t_getMode())) {
            return t_isFromProvideSetter();
        }
        return false;
    }

    public boolean t_isToNaviable() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            int nav = end.getNavigable();
            return (1 == nav || 0 == nav);
        }
        return false;
    }

    public boolean t_isToProvideGetter() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            return end.isProvideGetterMethod();
        }
        return false;
    }

    public boolean t_isToProvideSetter() {
        TemplateAssociationEnd end = this.getToEnd();
        if (end != null) {
            return end.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Every mode-dependent getter relies on this having been called. performForPrepare runs after
     * the mode is stored, so it sees the new mode.
     */
    public void t_prepare(String aMode) {
        _mode = aMode;
        performForPrepare();
    }
}
