/*
 * Turns one model association into Ruby members for a class that sits on one or both of its ends.
 * p_getModes finds which ends belong to the class. For each mode, t_prepare stores it in _mode,
 * and every mode-dependent t_ helper then reads the far end, the far element and its multiplicity
 * through that field, so t_prepare must run first. p_getAttributes either adds @Association tag
 * lines to an attribute the far end already names or builds a new attribute. p_getOperations
 * builds accessor operations whose template references re-prepare the captured mode before they
 * render. Names come from t_getPossibleName, which can generate a name and write it back onto the
 * model.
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
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Holds one piece of mutable state, _mode, and every helper that branches on it answers for the
 * mode set by the most recent t_prepare. Interleaving calls for two modes therefore changes what
 * each call returns.
 */
public class RubyAssociation extends TemplateAssociation implements IRubyTemplateConstant
{
    /**
     * Mode used when the class being generated is the association's from element; the helpers then
     * look across to the to end and the to element.
     */
    public static final String MODE_FROM = "FROM";
    /**
     * Mode used when the class being generated is the to element; the helpers then look across to
     * the from end and the from element.
     */
    public static final String MODE_TO = "TO";

    public RubyAssociation(final TemplateModelFactory modelFactory,
            final ModelElement modelElement)
    {
        super(modelFactory, modelElement);
    }

    public RubyAttribute[] p_getAttributes(RubyClass p_$type)
    {
        // A missing or empty mode list means the class is on neither end, so this association
        // contributes no attributes to it.
        final String[] modes = p_getModes(p_$type);
        if (CollectionUtil.isEmpty(modes)) return new RubyAttribute[] {};
        final ITemplateModelConverter modelConverter = getModelConverter();
        List generatedAttributes = CollectionUtil.newList();
        // Created once outside the loop, so in a self-association the names reserved while
        // handling the first mode, including generated names that t_getPossibleName appends, still
        // count as taken in the second.
        final List otherAttributes = CollectionUtil.newList();
        for (int i = 0; i < modes.length; i++)
        {
            // Every t_ call below in this iteration depends on the mode set here.
            t_prepare(modes[i]);
            // Requires the far end's navigable flag to be 0 or 1 and a far element (or association
            // class element) to exist.
            if (t_isNaviable())
            {
                // These are the names already taken in the class, collected so t_getSimpleName can
                // pick a name that does not clash with them or with the other mode's.
                final Iterator attributeIterator = p_$type.attributeIterator();
                while (attributeIterator.hasNext())
                {
                    TemplateAttribute attribute = (TemplateAttribute) attributeIterator.next();
                    CollectionUtil.add(otherAttributes, RubyUtilities
                            .getAttributeCheckName(attribute.getName(),
                                   getFactory().getProperty()));
                }

                // This is the far end: the to end in FROM mode and the from end in TO mode.
                final TemplateAssociationEnd end = t_getEnd();

                RubyAttribute representativeAttribute = null;
                if (end != null)
                {
                    // The representative attribute is preferred and the referenced attribute is
                    // the fallback. Either way, the association already has an attribute in the
                    // model, so only that attribute's documentation is enriched.
                    representativeAttribute = (RubyAttribute) end.getRepresentativeAttribute();
                    if (representativeAttribute == null)
                    {
                        representativeAttribute = (RubyAttribute) end.getReferencedAttribute();
                    }
                }

                if (representativeAttribute != null)
                {
                    // Collects tag lines, each ended with the line separator. Example: type
                    // "Order" with modifier "[]" and multiplicity "0..*" gives "@AssociationType
                    // Order[]" followed by "@AssociationMultiplicity 0..*".
                    String documentation = "";

                    final ITemplateClass_TemplateDataType attributeType = representativeAttribute
                            .getType();
                    if (attributeType != null)
                    {
                        String typeModifier = representativeAttribute.getTypeModifier();
                        // Without this, Java string concatenation below would turn a null modifier
                        // into the text "null", e.g. "Ordernull".
                        if (CollectionUtil.isEmpty((Object) typeModifier))
                        {
                            typeModifier = "";
                        }

                        final String originalFullName = RubyUtilities.getOriginalFullName(
                                attributeType, getFactory().getProperty());

                        final String typeNameTypeModifier = originalFullName + typeModifier;

                        if (!CollectionUtil.isEmpty((Object) typeNameTypeModifier))
                        {
                            documentation += "@AssociationType " + typeNameTypeModifier
                                    + CollectionUtil.lineSeparator();
                        }
                    }

                    if (end != null)
                    {
                        final String multiplicity = end.getMultiplicity();
                        // The literal "Unspecified" counts as no multiplicity and produces no tag
                        // line.
                        if (!CollectionUtil.isEmpty((Object) multiplicity)
                                && !CollectionUtil.isEqual("Unspecified", multiplicity))
                        {
                            documentation += "@AssociationMultiplicity " + multiplicity
                                    + CollectionUtil.lineSeparator();
                        }
                    }

                    // The aggregation kind is read from this class's own end (the opposite of the
                    // far end), not from the far end used above.
                    final TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                    if (oppositeEnd != null)
                    {
                        final String aggregationKind = oppositeEnd.getAggregationKind();
                        if (!CollectionUtil.isEmpty((Object) aggregationKind))
                        {
                            documentation += "@AssociationKind " + aggregationKind
                                    + CollectionUtil.lineSeparator();
                        }
                    }

                    representativeAttribute.setDocumentation(RubyUtilities.mergeDocumentation(
                            documentation, representativeAttribute.getDocumentation()));
                }
                else
                {
                    // This is the far end's multiplicity reduced to "1", "m" or "-1", or "" when
                    // no mode is set. Only "1" and "m" lead to a generated attribute.
                    final String multiplicity = t_getMultiplicity();
                    if ("1".equals(multiplicity))
                    {
                        // The factory builds a blank attribute from an empty meta element, so
                        // every property below must be set explicitly.
                        final RubyAttribute generatedAttribute = (RubyAttribute) getFactory()
                                .construct(new EmptyMetaModelElement("Attribute"));

                        String documentation = "";
                        // This is the far element, or the association class element when an
                        // association class exists, because t_getElement gives that case priority.
                        ITemplateClass_TemplateDataType otherSideType = (ITemplateClass_TemplateDataType) t_getElement();
                        if (otherSideType != null)
                        {
                            final String typeName = RubyUtilities.getOriginalFullName(
                                    otherSideType, getFactory().getProperty());
                            if (!CollectionUtil.isEmpty((Object) typeName))
                            {
                                documentation += "@AssociationType " + typeName
                                        + CollectionUtil.lineSeparator();
                            }
                        }

                        if (end != null)
                        {
                            final String otherSideMultiplicity = end.getMultiplicity();
                            if (!CollectionUtil.isEmpty((Object) otherSideMultiplicity))
                            {
                                if (!CollectionUtil.isEqual("Unspecified", otherSideMultiplicity))
                                {
                                    documentation += "@AssociationMultiplicity "
                                            + otherSideMultiplicity + CollectionUtil.lineSeparator();
                                }
                            }
                        }

                        final TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                        if (oppositeEnd != null)
                        {
                            final String aggregationKind = oppositeEnd.getAggregationKind();
                            if (!CollectionUtil.isEmpty((Object) aggregationKind))
                            {
                                documentation += "@AssociationKind " + aggregationKind
                                        + CollectionUtil.lineSeparator();
                            }
                        }

                        // The association's original documentation is set first so
                        // convertDocumentation can work on the attribute. The merge two steps
                        // later then sets the documentation again, from the tag lines and this
                        // association's getDocumentation.
                        generatedAttribute.setDocumentation(RubyUtilities.getOriginalDocumentation(
                                                this, getFactory().getProperty()));

                        getModelConverter().convertDocumentation(
                                                generatedAttribute,
                                                generatedAttribute.getDocumentation(),
                                                getFactory().getProperty());

                        generatedAttribute.setDocumentation(RubyUtilities.mergeDocumentation(
                                documentation, getDocumentation()));
                        // May generate a name and append it to otherAttributes, which keeps the
                        // other mode of a self-association from picking the same one.
                        generatedAttribute.setName(t_getSimpleName(otherAttributes));
                        generatedAttribute.setType(otherSideType);

                        // The visibility string comes from the far end, or from the association
                        // class when there is one, with a trailing space. It passes through
                        // getSimpleVisibility and then the converter.
                        generatedAttribute.setVisibility(modelConverter.convertVisibility(
                                            generatedAttribute, RubyUtilities
                                                    .getSimpleVisibility(t_getEndVisibility()),
                                            getFactory().getProperty()));

                        // The list returned by CollectionUtil.add is kept, so later additions go
                        // to whatever list that call hands back.
                        generatedAttributes = CollectionUtil.add(generatedAttributes,
                                generatedAttribute).getList();
                    }
                    else if ("m".equals(multiplicity))
                    {
                        final RubyAttribute generatedAttribute = (RubyAttribute) getFactory()
                                .construct(new EmptyMetaModelElement("Attribute"));

                        String documentation = "";
                        ITemplateClass_TemplateDataType otherSideType = (ITemplateClass_TemplateDataType) t_getElement();
                        if (otherSideType != null)
                        {
                            final String typeName = RubyUtilities.getOriginalFullName(
                                    otherSideType, getFactory().getProperty());
                            if (!CollectionUtil.isEmpty((Object) typeName))
                            {
                                documentation += "@AssociationType " + typeName
                                        + CollectionUtil.lineSeparator();
                            }
                        }

                        if (end != null)
                        {
                            final String otherSideMultiplicity = end.getMultiplicity();
                            if (!CollectionUtil.isEmpty((Object) otherSideMultiplicity))
                            {
                                if (!CollectionUtil.isEqual("Unspecified", otherSideMultiplicity))
                                {
                                    documentation += "@AssociationMultiplicity "
                                            + otherSideMultiplicity + CollectionUtil.lineSeparator();
                                }
                            }
                        }

                        final TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
                        if (oppositeEnd != null)
                        {
                            final String aggregationKind = oppositeEnd.getAggregationKind();
                            if (!CollectionUtil.isEmpty((Object) aggregationKind))
                            {
                                documentation += "@AssociationKind " + aggregationKind
                                        + CollectionUtil.lineSeparator();
                            }
                        }

                        generatedAttribute.setDocumentation(RubyUtilities.getOriginalDocumentation(
                                this, getFactory().getProperty()));

                        getModelConverter().convertDocumentation(
                                generatedAttribute,
                                generatedAttribute.getDocumentation(),
                                getFactory().getProperty());

                        generatedAttribute.setDocumentation(RubyUtilities.mergeDocumentation(
                                documentation, getDocumentation()));
                        generatedAttribute.setName(t_getSimpleName(otherAttributes));
                        generatedAttribute.setType(otherSideType);
                        // The many-valued attribute starts as a new empty Ruby Array. The same
                        // text is given for both string arguments of the TemplateText.
                        generatedAttribute.setInitialValue(getFactory().construct("Array.new()", "Array.new()", TemplateText.class));
                        generatedAttribute.setVisibility(modelConverter.convertVisibility(
                                generatedAttribute, RubyUtilities
                                        .getSimpleVisibility(t_getEndVisibility()),
                                getFactory().getProperty()));

                        generatedAttributes = CollectionUtil.add(generatedAttributes,
                                generatedAttribute).getList();
                    }
                }
            }
        }

        // Converts the collected list into a typed RubyAttribute array; the list is empty when no
        // mode produced an attribute.
        return (RubyAttribute[]) CollectionUtil.toArray(generatedAttributes, RubyAttribute.class);
    }

    /**
     * Compares by identity, not equals. For a class associated with itself both ends match, and
     * FROM comes before TO, so both ends produce members. Returns null when the class is on
     * neither end.
     */
    protected String[] p_getModes(final RubyClass p_$type)
    {
        final ITemplateObject fromElement = getFromElement();
        final ITemplateObject toElement = getToElement();

        if (fromElement == p_$type && toElement == p_$type)
        {
            return new String[] { MODE_FROM, MODE_TO };
        }

        if (fromElement == p_$type) return new String[] { MODE_FROM };
        if (toElement == p_$type) return new String[] { MODE_TO };

        return null;
    }

    /**
     * Operations are built only for navigable far ends that have neither a referenced nor a
     * representative attribute, which is the case where p_getAttributes generates an attribute.
     * Each operation gets a reference that re-prepares its own mode.
     */
    public RubyOperation[] p_getOperations(RubyClass p_$type)
    {
        final String[] modes = p_getModes(p_$type);
        if (CollectionUtil.isEmpty(modes)) return new RubyOperation[] {};

        // The property is cast to String and parsed with the Boolean(String) constructor. Only
        // "true", in any letter case, gives true; an absent property gives false.
        final boolean generateSimpleCollectionOperations =
            (new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations"))).booleanValue();

        final boolean generateAdditionalCollectionOperations =
            (new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations"))).booleanValue();

        List generatedOperations = CollectionUtil.newList();
        for (int i = 0; i < modes.length; i++)
        {
            t_prepare(modes[i]);
            if (t_isNaviable())
            {
                // Unlike p_getAttributes, a fresh list is built for each mode here.
                final List otherAttributes = CollectionUtil.newList();
                final Iterator attributeIterator = p_$type.attributeIterator();
                while (attributeIterator.hasNext())
                {
                    TemplateAttribute attribute = (TemplateAttribute) attributeIterator.next();
                    CollectionUtil.add(otherAttributes, RubyUtilities
                            .getAttributeCheckName(attribute.getName(),
                                    getFactory().getProperty()));
                }

                final TemplateAssociationEnd end = t_getEnd();

                // Either the far end is missing, or it has no attribute of its own that already
                // stands for the association.
                if (end == null
                        || (end.getReferencedAttribute() == null
                                && end.getRepresentativeAttribute() == null))
                {
                    final String multiplicity = t_getMultiplicity();

                    // Trace: multiplicity "1" gets set/get whatever the property says. "m" gets
                    // them only when the simple-collection property is true. "-1" also gets them
                    // when that property is true.
                    if (generateSimpleCollectionOperations || "1".equals(multiplicity))
                    {
                        if (t_isProvideSetter())
                        {
                            final RubyOperation generatedOperation = (RubyOperation) getFactory()
                                    .construct(new EmptyMetaModelElement("Operation"));

                            // Combines "set" with the capitalised simple name; e.g. a simple name
                            // "customer" is passed in as "Customer".
                            generatedOperation.setName(RubyUtilities.concatName("set",
                                    t_getUpperName(otherAttributes)));
                            generatedOperation.setVisibility("public");
                            // The return type is a plain text type "void", not a model element.
                            generatedOperation
                                    .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                            .construct("void", "void", TemplateTextType.class));

                            final RubyParameter generatedParameter = (RubyParameter) getFactory()
                                    .construct(new EmptyMetaModelElement("Parameter"));
                            // The parameter is named after the association's simple name and is
                            // typed as the far element.
                            generatedParameter.setName(t_getSimpleName(otherAttributes));
                            generatedParameter
                                    .setType((ITemplateClass_TemplateDataType) t_getElement());

                            generatedOperation.addParameter(generatedParameter);

                            generatedOperations = CollectionUtil.add(generatedOperations,
                                    generatedOperation).getList();

                            // The mode is captured now because _mode will hold the last mode by
                            // the time templates render. In a self-association, FROM operations
                            // would otherwise render with TO state.
                            generatedOperation.setReference(new OperationReferenceImpl(modes[i],
                                    "RubyAssociation_Set.vm"));
                        }

                        if (t_isProvideGetter())
                        {
                            final RubyOperation generatedOperation = (RubyOperation) getFactory()
                                    .construct(new EmptyMetaModelElement("Operation"));

                            generatedOperation.setName(RubyUtilities.concatName("get",
                                    t_getUpperName(otherAttributes)));
                            generatedOperation.setVisibility("public");
                            generatedOperation
                                    .setReturnType((ITemplateClass_TemplateDataType) t_getElement());

                            generatedOperations = CollectionUtil.add(generatedOperations,
                                    generatedOperation).getList();

                            generatedOperation.setReference(new OperationReferenceImpl(modes[i],
                                    "RubyAssociation_Get.vm"));
                        }
                    }

                    // The add and remove operations need the setter flag, and the to…Array
                    // operation needs the getter flag. None of the three is built unless the
                    // additional-collection property is true and the multiplicity is "m".
                    if (generateAdditionalCollectionOperations && "m".equals(multiplicity))
                    {
                        if (t_isProvideSetter())
                        {
                            final RubyOperation generatedOperation = (RubyOperation) getFactory()
                                    .construct(new EmptyMetaModelElement("Operation"));

                            // Reuses the single parameter layout of the setter, but the template
                            // is RubyAssociation_Add.vm.
                            generatedOperation.setName(RubyUtilities.concatName("add",
                                    t_getUpperName(otherAttributes)));
                            generatedOperation.setVisibility("public");
                            generatedOperation
                                    .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                            .construct("void", "void", TemplateTextType.class));

                            final RubyParameter generatedParameter = (RubyParameter) getFactory()
                                    .construct(new EmptyMetaModelElement("Parameter"));
                            generatedParameter.setName(t_getSimpleName(otherAttributes));
                            generatedParameter
                                    .setType((ITemplateClass_TemplateDataType) t_getElement());

                            generatedOperation.addParameter(generatedParameter);

                            generatedOperations = CollectionUtil.add(generatedOperations,
                                    generatedOperation).getList();

                            generatedOperation.setReference(new OperationReferenceImpl(modes[i],
                                    "RubyAssociation_Add.vm"));
                        }

                        if (t_isProvideSetter())
                        {
                            final RubyOperation generatedOperation = (RubyOperation) getFactory()
                                    .construct(new EmptyMetaModelElement("Operation"));

                            // Built like the add operation, but named with "remove" and rendered
                            // by RubyAssociation_Remove.vm.
                            generatedOperation.setName(RubyUtilities.concatName("remove",
                                    t_getUpperName(otherAttributes)));
                            generatedOperation.setVisibility("public");
                            generatedOperation
                                    .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                            .construct("void", "void", TemplateTextType.class));

                            final RubyParameter generatedParameter = (RubyParameter) getFactory()
                                    .construct(new EmptyMetaModelElement("Parameter"));
                            generatedParameter.setName(t_getSimpleName(otherAttributes));
                            generatedParameter
                                    .setType((ITemplateClass_TemplateDataType) t_getElement());

                            generatedOperation.addParameter(generatedParameter);

                            generatedOperations = CollectionUtil.add(generatedOperations,
                                    generatedOperation).getList();

                            generatedOperation.setReference(new OperationReferenceImpl(modes[i],
                                    "RubyAssociation_Remove.vm"));
                        }

                        if (t_isProvideGetter())
                        {
                            final RubyOperation generatedOperation = (RubyOperation) getFactory()
                                    .construct(new EmptyMetaModelElement("Operation"));

                            // Combines "to", the capitalised simple name and "Array"; the "[]"
                            // modifier below marks the return type as an array of the far element.
                            generatedOperation.setName(RubyUtilities.concatName("to",
                                    t_getUpperName(otherAttributes), "Array"));
                            generatedOperation.setVisibility("public");
                            generatedOperation
                                    .setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                            generatedOperation.setReturnTypeModifier("[]");

                            generatedOperations = CollectionUtil.add(generatedOperations,
                                    generatedOperation).getList();

                            generatedOperation.setReference(new OperationReferenceImpl(modes[i],
                                    "RubyAssociation_To.vm"));
                        }
                    }
                }
            }
        }

        return (RubyOperation[]) CollectionUtil.toArray(generatedOperations, RubyOperation.class);
    }

    /**
     * Looks only at the first association class. It returns that class's from element unless
     * equalsObjectNameOnly matches it against this association, and otherwise its to element under
     * the same test. Null when both match or there is no association class.
     */
    public ITemplateObject t_getAssociationClassElement()
    {
        if (associationClassCount() > 0)
        {
            final TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();

            final ITemplateObject associationClassFromElement = associationClass.getFromElement();

            if (!equalsObjectNameOnly(associationClassFromElement))
            {
                return associationClassFromElement;
            }

            final ITemplateObject associationClassToElement = associationClass.getToElement();

            if (!equalsObjectNameOnly(associationClassToElement))
            {
                return associationClassToElement;
            }
        }

        return null;
    }

    public String t_getAssociationClassToElementName()
    {
        // An empty string stands in for the name when no association class element is found.
        ITemplateObject element = t_getAssociationClassElement();
        if (element != null)
        {
            return element.getName();
        }
        return "";
    }

    /**
     * Returns the first association class's visibility followed by a space, so templates can write
     * it straight before a declaration. Returns "" when the visibility is empty or there is no
     * association class.
     */
    public String t_getAssociationClassVisibility()
    {
        if (associationClassCount() > 0)
        {
            final TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();
            if (associationClass != null)
            {
                final String visibility = associationClass.getVisibility();

                if (CollectionUtil.isEmpty((Object) visibility))
                {
                    return "";
                }

                return visibility + " ";
            }
        }

        return "";
    }

    /**
     * t_getSimpleName strips the attribute-prefix property, and this then adds it via addPrefix. A
     * fresh list is passed in, so clash checks see only the class's own attributes.
     */
    public String t_getAttributeName()
    {
        return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("attribute-prefix"));
    }

    /**
     * Appends a line separator to non-empty documentation, so templates can place it directly
     * above a member.
     */
    public String t_getDocumentation()
    {
        final String doc = getDocumentation();

        if (CollectionUtil.isEmpty((Object) doc))
        {
            return "";
        }
        else
        {
            return doc + CollectionUtil.lineSeparator();
        }
    }

    /**
     * Puts commentChar before each line of the documentation and joins the lines with separators.
     * The result also ends with a separator. Empty documentation gives "".
     */
    public String t_getDocumentation(final String commentChar)
    {
        final String doc = t_getDocumentation();

        if (CollectionUtil.isEmpty((Object) doc))
        {
            return "";
        }

        String result = doc;

        final String[] lines = CollectionUtil.splitLines(doc);
        for (int i = 0; i < lines.length; i++)
        {
            // On the first line ret is "", which discards the initial copy of doc held in result.
            // From then on each line is appended to what has been built so far.
            final String ret = (i == 0 ? "" : (result + CollectionUtil.lineSeparator()));

            result = ret + commentChar + lines[i];
        }

        result += CollectionUtil.lineSeparator();

        return result;
    }

    /**
     * An association class takes priority over the mode. Otherwise FROM mode gives the to element
     * and TO mode the from element, and null is returned when no mode is set.
     */
    public ITemplateObject t_getElement()
    {
        if (t_hasAssociationClass()) return t_getAssociationClassElement();

        if (MODE_FROM.equals(t_getMode())) return getToElement();
        if (MODE_TO.equals(t_getMode())) return getFromElement();

        return null;
    }

    /**
     * Mirrors t_getElement but yields names, with "" in place of null.
     */
    public String t_getElementName()
    {
        if (t_hasAssociationClass()) return t_getAssociationClassToElementName();

        if (MODE_FROM.equals(t_getMode())) return t_getToElementName();
        if (MODE_TO.equals(t_getMode())) return t_getFromElementName();

        return "";
    }

    /**
     * Unlike t_getElement, this ignores association classes and always picks the end on the far
     * side of the current mode.
     */
    public TemplateAssociationEnd t_getEnd()
    {
        if (MODE_FROM.equals(t_getMode())) return getToEnd();
        if (MODE_TO.equals(t_getMode())) return getFromEnd();

        return null;
    }

    /**
     * The association class's visibility wins when one exists. Otherwise this is the far end's
     * visibility, with a trailing space when non-empty.
     */
    public String t_getEndVisibility()
    {

        if (t_hasAssociationClass()) return t_getAssociationClassVisibility();

        if (MODE_FROM.equals(t_getMode())) return t_getToEndVisibility();
        if (MODE_TO.equals(t_getMode())) return t_getFromEndVisibility();

        return "";
    }

    public String t_getFromElementName()
    {
        ITemplateObject element = getFromElement();
        if (element != null)
        {
            return element.getName();
        }
        return "";
    }

    /**
     * Returns "" when there is no end or no visibility; otherwise the visibility with a space
     * appended.
     */
    public String t_getFromEndVisibility()
    {
        final TemplateAssociationEnd end = getFromEnd();
        if (end != null)
        {
            final String visibility = end.getVisibility();

            if (CollectionUtil.isEmpty((Object) visibility)) return "";

            return visibility + " ";
        }

        return "";
    }

    // "1" for a single value, "m" for many, "-1" when unknown
    public String t_getFromMultiplicity()
    {
        // A missing end gives "-1". An empty value and "Unspecified" are treated as single-valued.
        final TemplateAssociationEnd end = getFromEnd();
        if (end != null)
        {
            final String multiplicity = end.getMultiplicity();
            if (CollectionUtil.isEmpty((Object) multiplicity)) return "1";
            if ("Unspecified".equals(multiplicity)) return "1";
            if ("1".equals(multiplicity)) return "1";
            if ("0..1".equals(multiplicity)) return "1";
            if ("0..*".equals(multiplicity)) return "m";
            if ("1..*".equals(multiplicity)) return "m";
            if ("*".equals(multiplicity)) return "m";

            // Other forms are split on ".." and the largest integer bound decides. "2..5" gives 5,
            // which is "m"; "1..1" gives 1, which is "1"; "0" gives 0, which falls through to
            // "-1".
            final String tokens[] = multiplicity.split("\\.\\.");

            int max = 0;
            for (int i = 0; i < tokens.length; i++)
            {
                try
                {
                    // Tokens that are not integers, such as "*" in "2..*", are skipped, so "2..*"
                    // is decided by 2 and gives "m". Negative values never raise max above its
                    // starting 0.
                    final int value = Integer.parseInt(tokens[i]);
                    max = Math.max(max, value);
                }
                catch (NumberFormatException e)
                {
                    // ignore
                }
            }

            if (max == 1) return "1";
            if (max > 1) return "m";
        }

        return "-1";
    }

    /**
     * Same as t_getAttributeName but with the local-variable-prefix property.
     */
    public String t_getLocalName()
    {
        return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("local-variable-prefix"));
    }

    /**
     * Lowercases the first letter of the simple name; the list is passed through for clash
     * checking.
     */
    public String t_getLowerName(List otherAttributeNames)
    {
        return RubyUtilities.firstLower(t_getSimpleName(otherAttributeNames));
    }

    /**
     * Null until t_prepare runs, in which case every mode-dependent helper falls back to its
     * default ("", null or false).
     */
    public String t_getMode()
    {
        return _mode;
    }

    /**
     * Reports the far end's multiplicity. With no mode set it gives "", which differs from the
     * "-1" for an unknown multiplicity.
     */
    public String t_getMultiplicity()
    {
        if (MODE_FROM.equals(t_getMode())) return t_getToMultiplicity();
        if (MODE_TO.equals(t_getMode())) return t_getFromMultiplicity();

        return "";
    }

    /**
     * This class's own end, the opposite of t_getEnd.
     */
    public TemplateAssociationEnd t_getOppositeEnd()
    {
        if (MODE_FROM.equals(t_getMode())) return getFromEnd();
        if (MODE_TO.equals(t_getMode())) return getToEnd();

        return null;
    }

    /**
     * Same as t_getAttributeName but with the parameter-prefix property.
     */
    public String t_getParameterName()
    {
        return RubyUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("parameter-prefix"));
    }

    /**
     * The element on this class's own side of the current mode.
     */
    public ITemplateObject t_getParentElement()
    {
        if (MODE_FROM.equals(t_getMode())) return getFromElement();
        if (MODE_TO.equals(t_getMode())) return getToElement();

        return null;
    }

    /**
     * With an association class, the name is that class's name. Without one, it is the far end's
     * name, then the association's name. If still empty and generate-unnamed-attribute is set, a
     * name is built from the unnamed-attribute pattern and made unique against
     * otherAttributeNames. That name is then stored back on the association class or end, so later
     * calls find it directly and skip generation.
     */
    public String t_getPossibleName(List otherAttributeNames)
    {
        String associationName = "";

        if (t_hasAssociationClass())
        {
            final TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();

            associationName = associationClass.getName();

            if (CollectionUtil.isEmpty((Object) associationName))
            {
                final ITemplateObject element = t_getElement();
                if (element != null)
                {
                    final String elementName = element.getName();

                    // Concatenating with "" turns a missing property into the text "null", which
                    // parses as false. Only "true", in any case, enables generation.
                    final Boolean generateUnnamedAttribute = Boolean.valueOf(""
                            + getFactory().getProperty().get("generate-unnamed-attribute"));
                    if (generateUnnamedAttribute)
                    {
                        final String unnamedAttributeName = ""
                                + getFactory().getProperty().get("unnamed-attribute");

                        // ${classname} in the pattern is replaced by the element's name; e.g.
                        // pattern "the${classname}" with element "Order" gives "theOrder".
                        associationName = CollectionUtil.replace(unnamedAttributeName,
                                "${classname}", elementName);

                        // The class whose attributes must not clash is the element on this class's
                        // own side of the current mode.
                        TemplateClass p_$type = null;

                        if (MODE_FROM.equals(t_getMode()))
                        {
                            p_$type = (TemplateClass) getFromElement();
                        }
                        else if (MODE_TO.equals(t_getMode()))
                        {
                            p_$type = (TemplateClass) getToElement();
                        }

                        {
                            // The class's attribute check names are appended to the caller's list,
                            // so that list grows on every call that reaches this point.
                            final Iterator attributeIterator = p_$type.attributeIterator();
                            while (attributeIterator.hasNext())
                            {
                                TemplateAttribute attribute = (TemplateAttribute) attributeIterator
                                        .next();

                                CollectionUtil.add(otherAttributeNames, RubyUtilities
                                        .getAttributeCheckName(attribute.getName(),
                                                getFactory().getProperty()));
                            }
                        }

                        // The base is kept so each retry replaces the counter instead of stacking
                        // digits.
                        final String baseName = associationName;

                        // append a counter until the name no longer clashes
                        String checkName = RubyUtilities.getAttributeCheckName(associationName,
                                getFactory().getProperty());
                        // The counter starts at 1 and is pre-incremented, so the first retry is
                        // "theOrder2", then "theOrder3", until the check name is free.
                        int i = 1;
                        while (otherAttributeNames.contains(checkName))
                        {
                            associationName = baseName + (++i);
                            checkName = RubyUtilities.getAttributeCheckName(associationName,
                                    getFactory().getProperty());
                        }

                        // The chosen name is reserved in the caller's list for later lookups that
                        // share it, such as the second mode of a self-association.
                        CollectionUtil.add(otherAttributeNames, associationName);

                        ((RubyAssociationClass) associationClass).setName(associationName);
                    }
                }
            }
        }
        else
        {
            // Without an association class the fallback order is: the far end's name, this
            // association's own name, then a generated name.
            final TemplateAssociationEnd end = t_getEnd();
            if (end != null)
            {
                associationName = end.getName();

                if (CollectionUtil.isEmpty((Object) associationName))
                {
                    associationName = getName();

                    if (CollectionUtil.isEmpty((Object) associationName))
                    {
                        final ITemplateObject element = t_getElement();
                        if (element != null)
                        {
                            final String elementName = element.getName();

                            // Same generation as the association class branch, but the result is
                            // stored on the far end.
                            final Boolean generateUnnamedAttribute = Boolean.valueOf(""
                                    + getFactory().getProperty().get(
                                            "generate-unnamed-attribute"));
                            if (generateUnnamedAttribute)
                            {
                                final String unnamedAttributeName = ""
                                        + getFactory().getProperty().get("unnamed-attribute");

                                associationName = CollectionUtil.replace(unnamedAttributeName,
                                        "${classname}", elementName);

                                TemplateClass p_$type = null;

                                if (MODE_FROM.equals(t_getMode()))
                                {
                                    p_$type = (TemplateClass) getFromElement();
                                }
                                else if (MODE_TO.equals(t_getMode()))
                                {
                                    p_$type = (TemplateClass) getToElement();
                                }

                                {
                                    final Iterator attributeIterator = p_$type.attributeIterator();
                                    while (attributeIterator.hasNext())
                                    {
                                        TemplateAttribute attribute = (TemplateAttribute) attributeIterator
                                                .next();

                                        CollectionUtil.add(otherAttributeNames, RubyUtilities
                                                .getAttributeCheckName(attribute.getName(),
                                                        getFactory().getProperty()));
                                    }
                                }

                                final String baseName = associationName;

                                String checkName = RubyUtilities.getAttributeCheckName(
                                        associationName, getFactory().getProperty());
                                int i = 1;
                                // As above, the counter starts at 2 on the first clash; e.g.
                                // "theOrder" clashing once becomes "theOrder2".
                                while (otherAttributeNames.contains(checkName))
                                {
                                    associationName = baseName + (++i);
                                    checkName = RubyUtilities.getAttributeCheckName(
                                                            associationName, getFactory().getProperty());
                                }

                                CollectionUtil.add(otherAttributeNames, associationName);

                                ((RubyAssociationEnd) end).setName(associationName);
                            }
                        }
                    }
                }
            }
        }

        // Null results, e.g. a null end name with nothing generated, are normalised to "".
        if (CollectionUtil.isEmpty((Object) associationName))
        {
            associationName = "";
        }

        return associationName;
    }

    /**
     * Removes the attribute-prefix property from the possible name, so callers that add a prefix
     * of their own are not given it twice.
     */
    public String t_getSimpleName(List otherAttributeNames)
    {
        return RubyUtilities
                .removePrefix(t_getPossibleName(otherAttributeNames),
                        (String)getFactory().getProperty().get(
                                "attribute-prefix"));
    }

    public String t_getToElementName()
    {
        ITemplateObject element = getToElement();
        if (element != null)
        {
            return element.getName();
        }
        return "";
    }

    /**
     * Same as t_getFromEndVisibility but for the to end.
     */
    public String t_getToEndVisibility()
    {
        final TemplateAssociationEnd end = getToEnd();
        if (end != null)
        {
            final String visibility = end.getVisibility();

            if (CollectionUtil.isEmpty((Object) visibility)) return "";

            return visibility + " ";
        }

        return "";
    }

    // "1" for a single value, "m" for many, "-1" when unknown
    public String t_getToMultiplicity()
    {
        // Reads the to end and follows the same rules as t_getFromMultiplicity: "Unspecified" and
        // empty give "1", a missing end gives "-1", and other ranges are decided by their largest
        // integer bound.
        final TemplateAssociationEnd end = getToEnd();
        if (end != null)
        {
            final String multiplicity = end.getMultiplicity();
            if (CollectionUtil.isEmpty((Object) multiplicity)) return "1";
            if ("Unspecified".equals(multiplicity)) return "1";
            if ("1".equals(multiplicity)) return "1";
            if ("0..1".equals(multiplicity)) return "1";
            if ("0..*".equals(multiplicity)) return "m";
            if ("1..*".equals(multiplicity)) return "m";
            if ("*".equals(multiplicity)) return "m";

            final String tokens[] = multiplicity.split("\\.\\.");

            int max = 0;
            for (int i = 0; i < tokens.length; i++)
            {
                try
                {
                    final int value = Integer.parseInt(tokens[i]);
                    max = Math.max(max, value);
                }
                catch (NumberFormatException e)
                {
                    // ignore
                }
            }

            if (max == 1) return "1";
            if (max > 1) return "m";
        }

        return "-1";
    }

    /**
     * Capitalises the simple name for use inside accessor names such as the set, get, add and
     * remove operations.
     */
    public String t_getUpperName(List otherAttributeNames)
    {
        return RubyUtilities.firstUpper(t_getSimpleName(otherAttributeNames));
    }

    /**
     * True when at least one association class is attached; only the first one is ever consulted.
     */
    public boolean t_hasAssociationClass()
    {
        return associationClassCount() > 0;
    }

    /**
     * Only navigable values 0 and 1 count as navigable. Any other value, or a missing from end,
     * gives false.
     */
    public boolean t_isFromNaviable()
    {
        final TemplateAssociationEnd end = getFromEnd();
        if (end != null)
        {
            final int navigable = end.getNavigable();
            return (navigable == 1 || navigable == 0);
        }
        return false;
    }

    /**
     * False when there is no from end; otherwise the end's own getter flag.
     */
    public boolean t_isFromProvideGetter()
    {
        final TemplateAssociationEnd end = getFromEnd();
        if (end != null)
        {
            return end.isProvideGetterMethod();
        }
        return false;
    }

    /**
     * False when there is no from end; otherwise the end's own setter flag.
     */
    public boolean t_isFromProvideSetter()
    {
        final TemplateAssociationEnd end = getFromEnd();
        if (end != null)
        {
            return end.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * The far end must be navigable and t_getElement must not be null. When an association class
     * exists, that element comes from t_getAssociationClassElement and can be null even if the far
     * end is navigable.
     */
    public boolean t_isNaviable()
    {
        if (MODE_FROM.equals(t_getMode()))
        {
            return (t_isToNaviable() && t_getElement() != null);
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            return (t_isFromNaviable() && t_getElement() != null);
        }
        return false;
    }

    /**
     * False when no mode is set or the parent element is not a RubyClass.
     */
    public boolean t_isParentElementInterface()
    {
        final ITemplateObject element = t_getParentElement();
        if (element != null)
        {
            if (element instanceof RubyClass)
            {
                return ((RubyClass) element).isInterface();
            }
        }
        return false;
    }

    /**
     * Reads the getter flag of the far end for the current mode; false when no mode is set.
     */
    public boolean t_isProvideGetter()
    {
        if (MODE_FROM.equals(t_getMode())) return t_isToProvideGetter();
        if (MODE_TO.equals(t_getMode())) return t_isFromProvideGetter();

        return false;
    }

    /**
     * Reads the setter flag of the far end for the current mode; add and remove operations depend
     * on it as well.
     */
    public boolean t_isProvideSetter()
    {
        if (MODE_FROM.equals(t_getMode())) return t_isToProvideSetter();
        if (MODE_TO.equals(t_getMode())) return t_isFromProvideSetter();

        return false;
    }

    /**
     * Same rule as t_isFromNaviable, applied to the to end.
     */
    public boolean t_isToNaviable()
    {
        final TemplateAssociationEnd end = getToEnd();
        if (end != null)
        {
            final int navigable = end.getNavigable();
            return (navigable == 1 || navigable == 0);
        }
        return false;
    }

    public boolean t_isToProvideGetter()
    {
        final TemplateAssociationEnd end = getToEnd();
        if (end != null)
        {
            return end.isProvideGetterMethod();
        }
        return false;
    }

    public boolean t_isToProvideSetter()
    {
        final TemplateAssociationEnd end = getToEnd();
        if (end != null)
        {
            return end.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Must be called before any mode-dependent helper. It sets _mode first so that
     * performForPrepare already sees the new mode.
     */
    public void t_prepare(String mode)
    {
        this._mode = mode;

        performForPrepare();
    }

    /**
     * Null, MODE_FROM, MODE_TO or whatever string the last t_prepare received; it is shared by
     * every mode-dependent helper.
     */
    private String _mode;

    /**
     * An accessor's body: the given template, run on the association prepared for the operation's end.
     */
    private class OperationReferenceImpl extends TemplateOperation.PreparedReference
    {
        OperationReferenceImpl(String mode, String templateFile)
        {
            // The lambda captures the mode passed in now, so it calls t_prepare with that mode
            // whenever it runs, whatever _mode holds by then.
            super(RubyAssociation.this, templateFile, () -> RubyAssociation.this.t_prepare(mode));
        }
    }
}
