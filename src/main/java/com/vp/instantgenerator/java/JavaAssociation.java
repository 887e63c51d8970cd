/*
 * Turns one model association into the Java members that a class sitting at one of its ends needs:
 * a field for each navigable opposite end, plus set, get, add, remove and toArray operations
 * chosen by factory properties. Almost every t_ query depends on the _mode field, which t_prepare
 * sets. In FROM mode the from element is the parent, and the element, end, multiplicity,
 * visibility and accessor flags are read from the to end; TO mode is the mirror. p_getModes picks
 * the modes that apply to a given class. Each generated operation holds an OperationReferenceImpl
 * that restores its mode before a template reads this object.
 */
package com.vp.instantgenerator.java;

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
 * All t_ queries answer for whatever mode the most recent t_prepare call set. Calls for two ends
 * must not be interleaved without preparing again.
 */
public class JavaAssociation extends TemplateAssociation implements IJavaTemplateConstant
{
    // =========================================================================
    // Constant Part
    // =========================================================================

    public static final String MODE_FROM = "FROM";

    /**
     * In TO mode the class at the to end is the parent. The element, end, multiplicity and
     * accessor flags are then taken from the from end.
     */
    public static final String MODE_TO = "TO";

    // =========================================================================
    // Member Variable
    // =========================================================================

    /**
     * The mode to check which end is the parent of the generating association.
     * The value could be one of follow: <code>FROM</code> and <code>TO</code>.
     */
    private String _mode;

    // =========================================================================
    // Constructor Part
    // =========================================================================

    public JavaAssociation(TemplateModelFactory modelFactory_, ModelElement element_)
    {
        // Leaves _mode null, so until t_prepare runs, each mode-dependent query falls back to its
        // null, "", "-1" or false branch.
        super(modelFactory_, element_);
    }

    // =========================================================================
    // PUBLIC METHOD : IMPLEMENTATION
    // =========================================================================

    /**
     * This method could be used for getting the association attribute's
     * collection by using association docking on class.
     */
    public JavaAttribute[] p_getAttributes(JavaClass javaClass_)
    {
        // The modes name the ends at which javaClass_ sits. When both ends are the same class,
        // FROM and TO are processed in turn, and one attribute can come from each.
        String[] modeArray = p_getModes(javaClass_);
        if (!CollectionUtil.isEmptyArray(modeArray))
        {
            ITemplateModelConverter modelConverter = getModelConverter();
            // Created once for both modes. The loop below adds the class's attribute names, and
            // t_getPossibleName appends any name it generates.
            List localAttributeNameList = CollectionUtil.newList();
            JavaAttribute javaAttribute;
            String possibleName;
            // Collects the generated attributes in mode order, FROM before TO, which is the order
            // of the returned array.
            List processedJavaAttributeList = CollectionUtil.newList();

            for (int i = 0; i < modeArray.length; i++)
            {
                // check to which attributes the current association end is
                // mapped.
                t_prepare(modeArray[i]);

                // Skipped unless the opposite end is navigable and there is an element to type the
                // attribute, so an attribute is never given a null type.
                if (t_isNaviable())
                {
                    // get local attributes possible name
                    // Collects the class's existing attribute names in checked form so that a
                    // generated name can be made unique against them and the other mode's.
                    for (Iterator it = javaClass_.attributeIterator(); it.hasNext();)
                    {
                        CollectionUtil.add(localAttributeNameList,
                                JavaUtilities.getAttributeCheckName(
                                        ((TemplateAttribute) it.next()).getName(),
                                        getFactory().getProperty()));
                    }

                    // get end
                    TemplateAssociationEnd associationEnd = t_getEnd();
                    // Since && binds tighter than ||, this means: no end, or an end mapped to
                    // neither a referenced nor a representative attribute. The null check
                    // therefore guards both reads, and an end already mapped to an attribute gets
                    // no generated field.
                    if (associationEnd == null
                            || associationEnd.getReferencedAttribute() == null
                            && associationEnd.getRepresentativeAttribute() == null)
                    {
                        // get multiplicity
                        String multiplicity = t_getMultiplicity();

                        // no attribute specified, generate attribute
                        if ("1".equals(multiplicity))
                        {
                            // Multiplicity "1" gives a plain field whose type is the opposite
                            // element itself, or the association class element when one exists.
                            // Any multiplicity other than "1" or "m", such as "-1", produces no
                            // attribute at all.
                            javaAttribute = (JavaAttribute) getFactory().construct(
                                    new EmptyMetaModelElement("Attribute"));
                            javaAttribute.setDocumentation(getDocumentation());
                            // If the end has no name and unnamed attributes are enabled,
                            // t_getSimpleName generates a name, stores it on the end or
                            // association class and adds it to localAttributeNameList. Later calls
                            // for this mode then read the stored name.
                            javaAttribute.setName(t_getSimpleName(localAttributeNameList));
                            javaAttribute.setType((ITemplateClass_TemplateDataType) t_getElement());
                            // t_getEndVisibility returns the visibility followed by a space, or ""
                            // when none is set. That text goes through getSimpleVisibility before
                            // the converter maps it for this attribute and the factory properties.
                            javaAttribute.setVisibility(modelConverter.convertVisibility(
                                    javaAttribute, JavaUtilities
                                            .getSimpleVisibility(t_getEndVisibility()),
                                    getFactory().getProperty()));

                            processedJavaAttributeList = CollectionUtil.add(
                                    processedJavaAttributeList, javaAttribute).getList();
                        }
                        else if ("m".equals(multiplicity))
                        {
                            // Multiplicity "m" gives a collection field. Its declared type,
                            // initialiser and initialiser type all follow the
                            // association-implementation property.
                            javaAttribute = (JavaAttribute) getFactory().construct(
                                    new EmptyMetaModelElement("Attribute"));
                            javaAttribute.setDocumentation(getDocumentation());
                            javaAttribute.setName(t_getSimpleName(localAttributeNameList));
                            // The declared type is built as type text rather than a model element.
                            // For example, value 0 with generics on gives "java.util.Vector<" +
                            // element name + ">".
                            javaAttribute.setType((ITemplateClass_TemplateDataType) getFactory()
                                    .construct(t_getCollectionElementName(),
                                            t_getCollectionElementName(), TemplateTextType.class));

                            // possibleName is reused here to hold initialiser text, for example "
                            // = new Order[0]" for the array implementation. That text is passed
                            // through getSimpleInitialValue before it becomes the field's initial
                            // value.
                            possibleName = JavaUtilities
                                    .getSimpleInitialValue(t_getCollectionDefaultValue());
                            javaAttribute.setInitialValue(getFactory().construct(
                                    possibleName, possibleName, TemplateText.class));
                            // Records the concrete initialiser type. For value 1 this is just the
                            // element name, while for the collection values it is the fully
                            // qualified collection class.
                            javaAttribute.setInitialValueType(t_getCollectionDefaultValueType());

                            javaAttribute.setVisibility(modelConverter.convertVisibility(
                                    javaAttribute, JavaUtilities
                                            .getSimpleVisibility(t_getEndVisibility()),
                                    getFactory().getProperty()));

                            processedJavaAttributeList = CollectionUtil.add(
                                    processedJavaAttributeList, javaAttribute).getList();
                        }
                    }
                }
            }

            // Attributes from both modes come back in one array. When javaClass_ is at neither
            // end, the zero-length array below is returned instead.
            return (JavaAttribute[]) (JavaAttribute[]) CollectionUtil
                    .toArray(processedJavaAttributeList, JavaAttribute.class);
        }
        return new JavaAttribute[0];
    }

    /**
     * Get modes.
     */
    protected String[] p_getModes(JavaClass javaClass_)
    {
        // Ends are matched by identity, so javaClass_ must be the very object the association
        // holds at that end; an equal but distinct object matches nothing.
        ITemplateObject fromElement = getFromElement();
        ITemplateObject toElement = getToElement();
        String[] modeArray = null;
        // Checked first so that a self-association gets both modes, with FROM before TO. The later
        // branches then handle the one-sided cases.
        if (fromElement == javaClass_ && toElement == javaClass_)
        {
            modeArray = new String[] { MODE_FROM, MODE_TO };
        }
        else if (fromElement == javaClass_)
        {
            modeArray = new String[] { MODE_FROM };
        }
        else if (toElement == javaClass_)
        {
            modeArray = new String[] { MODE_TO };
        }
        // Gives null rather than an empty array when javaClass_ is at neither end.
        return modeArray;
    }

    // =========================================================================
    // PUBLIC METHOD
    // =========================================================================

    /**
     * This method could be used for getting the association operation
     * collection by using association docking on class.
     */
    public JavaOperation[] p_getOperations(JavaClass javaClass_)
    {
        // Same mode selection as p_getAttributes. For a self-association, each operation kind can
        // appear once per end.
        String[] modeArray = p_getModes(javaClass_);
        if (!CollectionUtil.isEmptyArray(modeArray))
        {
            String multiplicity;
            JavaOperation javaOperation;
            JavaParameter javaParameter;
            // Unlike in p_getAttributes, this list is rebuilt for each mode, so names are checked
            // against the class's attributes plus whatever t_getPossibleName adds during this
            // mode.
            List localAttributeNameList;
            List processedJavaOperationList = CollectionUtil.newList();

            // new Boolean(String) is true only for "true" in any letter case. A missing property
            // gives null, which reads as false, so simple collection operations are off by
            // default.
            boolean isGenerateSimpleCollectionOperation = new Boolean(
                    (String) getFactory().getProperty().get("generate-simple-collection-operations"))
                    .booleanValue();
            // Read the same way; when the property is absent, add, remove and toArray are never
            // generated.
            boolean isGenerateAdditionalCollectionOperation = new Boolean(
                    (String) getFactory().getProperty().get(
                            "generate-additional-collection-operations")).booleanValue();

            for (int i = 0; i < modeArray.length; i++)
            {
                // check to which attributes the current association end is
                // mapped.
                t_prepare(modeArray[i]);

                // Operations are only generated toward a navigable end with a known element, the
                // same gate used for attributes.
                if (t_isNaviable())
                {
                    // get local attributes possible name
                    localAttributeNameList = CollectionUtil.newList();
                    for (Iterator it = javaClass_.attributeIterator(); it.hasNext();)
                    {
                        CollectionUtil.add(localAttributeNameList,
                                JavaUtilities.getAttributeCheckName(
                                        ((TemplateAttribute) it.next()).getName(),
                                        getFactory().getProperty()));
                    }

                    // get end
                    TemplateAssociationEnd associationEnd = t_getEnd();
                    // Same mapping test as for attributes: an end already mapped to an attribute
                    // gets no generated accessors.
                    if (associationEnd == null
                            || associationEnd.getReferencedAttribute() == null
                            && associationEnd.getRepresentativeAttribute() == null)
                    {
                        // get multiplicity
                        multiplicity = t_getMultiplicity();

                        // create operation
                        if (isGenerateSimpleCollectionOperation
                                || "1".equals(multiplicity))
                        {
                            // Setter and getter are made for every single-valued end, and for
                            // many-valued ends only when simple collection operations are enabled.
                            // For example, with the property false and multiplicity "m", neither
                            // is generated here. Each one still needs the end's own setter or
                            // getter flag.
                            if (t_isProvideSetter())
                            {
                                javaOperation = (JavaOperation) getFactory()
                                        .construct(
                                                new EmptyMetaModelElement("Operation"));
                                // The name part comes from t_getUpperName, which may itself
                                // generate and record the end's name on first use.
                                javaOperation.setName(JavaUtilities.concatName(
                                        "set",
                                        t_getUpperName(localAttributeNameList)));
                                javaOperation.setVisibility("public");

                                javaOperation
                                        .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                                .construct("void",
                                                        "void",
                                                        TemplateTextType.class));

                                // The parameter is named with the simple name, without
                                // follow-convention casing, and is checked against the same local
                                // attribute list.
                                javaParameter = (JavaParameter) getFactory().construct(
                                        new EmptyMetaModelElement("Parameter"));
                                javaParameter
                                        .setName(t_getSimpleName(localAttributeNameList));

                                // For a many-valued end the parameter takes the whole collection
                                // type. For a single end it takes the element type.
                                if ("m".equals(multiplicity))
                                {
                                    javaParameter
                                            .setType((ITemplateClass_TemplateDataType) getFactory()
                                                    .construct(
                                                            t_getCollectionElementName(),
                                                            t_getCollectionElementName(),
                                                            TemplateTextType.class));
                                }
                                else
                                {
                                    javaParameter
                                            .setType((ITemplateClass_TemplateDataType) t_getElement());
                                }
                                javaOperation.addParameter(javaParameter);

                                processedJavaOperationList = CollectionUtil
                                        .add(processedJavaOperationList, javaOperation)
                                        .getList();

                                // Stores the mode in force now together with the set template, so
                                // that the template later reads this association prepared for the
                                // same end even after the loop has switched to the other mode.
                                javaOperation
                                        .setReference(new OperationReferenceImpl(
                                                modeArray[i],
                                                "JavaAssociation_Set.vm"));
                            }

                            // The getter is governed only by the end's getter flag, independent of
                            // whether a setter was produced.
                            if (t_isProvideGetter())
                            {
                                javaOperation = (JavaOperation) getFactory()
                                        .construct(
                                                new EmptyMetaModelElement("Operation"));
                                javaOperation.setName(JavaUtilities.concatName(
                                        "get",
                                        t_getUpperName(localAttributeNameList)));
                                javaOperation.setVisibility("public");

                                // Mirrors the setter parameter: a collection type for "m", the
                                // element type otherwise.
                                if ("m".equals(multiplicity))
                                {
                                    javaOperation
                                            .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                                    .construct(
                                                            t_getCollectionElementName(),
                                                            t_getCollectionElementName(),
                                                            TemplateTextType.class));
                                }
                                else
                                {
                                    javaOperation
                                            .setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                                }

                                processedJavaOperationList = CollectionUtil
                                        .add(processedJavaOperationList, javaOperation)
                                        .getList();

                                javaOperation
                                        .setReference(new OperationReferenceImpl(
                                                modeArray[i],
                                                "JavaAssociation_Get.vm"));
                            }
                        }

                        // Add, remove and toArray are made only for many-valued ends, and only
                        // when additional collection operations are enabled. Add and remove both
                        // depend on the setter flag; toArray depends on the getter flag.
                        if (isGenerateAdditionalCollectionOperation
                                && "m".equals(multiplicity))
                        {
                            if (t_isProvideSetter())
                            {
                                javaOperation = (JavaOperation) getFactory()
                                        .construct(
                                                new EmptyMetaModelElement("Operation"));
                                javaOperation.setName(JavaUtilities.concatName(
                                        "add",
                                        t_getUpperName(localAttributeNameList)));
                                javaOperation.setVisibility("public");

                                javaOperation
                                        .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                                .construct("void",
                                                        "void",
                                                        TemplateTextType.class));

                                javaParameter = (JavaParameter) getFactory().construct(
                                        new EmptyMetaModelElement("Parameter"));
                                javaParameter
                                        .setName(t_getSimpleName(localAttributeNameList));
                                // The parameter is a single element rather than the collection,
                                // unlike the setter's parameter for the same end.
                                javaParameter
                                        .setType((ITemplateClass_TemplateDataType) t_getElement());
                                javaOperation.addParameter(javaParameter);

                                processedJavaOperationList = CollectionUtil
                                        .add(processedJavaOperationList, javaOperation)
                                        .getList();

                                javaOperation
                                        .setReference(new OperationReferenceImpl(
                                                modeArray[i],
                                                "JavaAssociation_Add.vm"));
                            }

                            // Shares the setter flag with add, so an end without setters gets
                            // neither add nor remove.
                            if (t_isProvideSetter())
                            {
                                javaOperation = (JavaOperation) getFactory()
                                        .construct(
                                                new EmptyMetaModelElement("Operation"));
                                javaOperation.setName(JavaUtilities.concatName(
                                        "remove",
                                        t_getUpperName(localAttributeNameList)));
                                javaOperation.setVisibility("public");

                                javaOperation
                                        .setReturnType((ITemplateClass_TemplateDataType) getFactory()
                                                .construct("void",
                                                        "void",
                                                        TemplateTextType.class));

                                javaParameter = (JavaParameter) getFactory().construct(
                                        new EmptyMetaModelElement("Parameter"));
                                javaParameter
                                        .setName(t_getSimpleName(localAttributeNameList));
                                javaParameter
                                        .setType((ITemplateClass_TemplateDataType) t_getElement());
                                javaOperation.addParameter(javaParameter);

                                processedJavaOperationList = CollectionUtil
                                        .add(processedJavaOperationList, javaOperation)
                                        .getList();

                                javaOperation
                                        .setReference(new OperationReferenceImpl(
                                                modeArray[i],
                                                "JavaAssociation_Remove.vm"));
                            }

                            if (t_isProvideGetter())
                            {
                                javaOperation = (JavaOperation) getFactory()
                                        .construct(
                                                new EmptyMetaModelElement("Operation"));
                                // The name is "to", the capitalised simple name and "Array",
                                // joined by concatName.
                                javaOperation
                                        .setName(JavaUtilities.concatName("to",
                                                t_getUpperName(localAttributeNameList),
                                                "Array"));
                                javaOperation.setVisibility("public");
                                // The return type is the element plus the "[]" modifier, whatever
                                // collection class is configured. For example, element Order gives
                                // Order[] even with ArrayList chosen.
                                javaOperation
                                        .setReturnType((ITemplateClass_TemplateDataType) t_getElement());
                                javaOperation.setReturnTypeModifier("[]");

                                processedJavaOperationList = CollectionUtil
                                        .add(processedJavaOperationList, javaOperation)
                                        .getList();

                                javaOperation
                                        .setReference(new OperationReferenceImpl(
                                                modeArray[i],
                                                "JavaAssociation_To.vm"));
                            }
                        }
                    }
                }
            }

            // Operations are listed per mode in creation order: set, get, add, remove, toArray,
            // each only when its conditions held.
            return (JavaOperation[]) (JavaOperation[]) CollectionUtil
                    .toArray(processedJavaOperationList, JavaOperation.class);
        }
        return new JavaOperation[0];
    }

    /**
     * Looks only at the first association class. It returns that class's from element, or else its
     * to element, choosing the first one for which equalsObjectNameOnly is false, and returns null
     * when both fail or there is no association class.
     */
    public ITemplateObject t_getAssociationClassElement()
    {
        ITemplateObject templateObject = null;

        if (associationClassCount() > 0)
        {
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();

            templateObject = associationClass.getFromElement();
            if (equalsObjectNameOnly(templateObject))
            {
                templateObject = associationClass.getToElement();
                if (equalsObjectNameOnly(templateObject))
                {
                    templateObject = null;
                }
            }
        }
        return templateObject;
    }

    /**
     * Uses the plain model name; gives "" when no association class element is found.
     */
    public String t_getAssociationClassElementName()
    {
        String name = "";
        ITemplateObject associationClassElement = t_getAssociationClassElement();
        if (associationClassElement != null)
        {
            name = associationClassElement.getName();
        }
        return name;
    }

    /**
     * Class-typed elements are named as JavaUtilities.getUsedImportClassname gives them for
     * javaClass_. Other objects fall back to their plain name.
     */
    public String t_getAssociationClassElementName(JavaClass javaClass_)
    {
        String name = "";
        ITemplateObject associationClassElement = t_getAssociationClassElement();
        if (associationClassElement != null)
        {
            if (associationClassElement instanceof ITemplateClass_TemplateDataType)
            {
                name = JavaUtilities.getUsedImportClassname(javaClass_,
                        (ITemplateClass_TemplateDataType) associationClassElement);
            }
            else
            {
                name = associationClassElement.getName();
            }
        }
        return name;
    }

    /**
     * Only the first association class is consulted. A non-empty visibility gets a trailing space,
     * so "protected" becomes "protected ", which lets it be prefixed directly to a declaration.
     */
    public String t_getAssociationClassVisibility()
    {
        String visibility = "";
        if (associationClassCount() > 0)
        {
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();
            if (associationClass != null)
            {
                String tempVisibility = associationClass.getVisibility();
                if (CollectionUtil.isEmpty(tempVisibility))
                    visibility = "";
                else
                    visibility = tempVisibility + " ";
            }
        }
        return visibility;
    }

    /**
     * Passes a fresh list, so a generated name is checked only against the parent class's
     * attributes, which t_getPossibleName adds itself. The attribute-prefix property is then
     * applied according to follow-convention.
     */
    public String t_getAttributeName()
    {
        boolean isFollowConvention = new Boolean((String) getFactory().getProperty().get(
                "follow-convention")).booleanValue();
        return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("attribute-prefix"),
                isFollowConvention);
    }

    /**
     * Returns an expression which define the most suitable for the collection
     * element.
     */
    public String t_getCollectionDefaultValue()
    {
        // Byte.parseByte throws NumberFormatException when the property is missing or not a number
        // in the byte range, so this property must be set before any collection-typed code is
        // generated.
        byte associationImplementation = Byte.parseByte((String) getFactory().getProperty()
                .get("association-implementation"));
        String defaultValue = "";
        switch (associationImplementation)
        {
            case 0 :
                defaultValue = "java.util.Vector";
                break;
            case 1 :
                // The array implementation returns at once, bypassing the simple-name and generic
                // steps. For example, element Order gives " = new Order[0]".
                return " = new " + t_getElementName() + "[0]";
            case 2 :
                defaultValue = "java.util.HashSet";
                break;
            case 3 :
                defaultValue = "java.util.TreeSet";
                break;
            case 4 :
                defaultValue = "java.util.LinkedHashSet";
                break;
            case 5 :
                defaultValue = "java.util.ArrayList";
                break;
            case 6 :
                defaultValue = "java.util.LinkedList";
                break;
            case 7 :
                defaultValue = "java.util.PriorityQueue";
                break;
            default :
                break;
        }
        // For values 0 and 2 to 7 the fully qualified class goes through getSimpleClassName, so
        // the initialiser uses the name returned there, not the package path.
        defaultValue = JavaUtilities.getSimpleClassName(defaultValue);

        if (!CollectionUtil.isEmpty(defaultValue))
        {
            // version is parsed only when a collection class was chosen. Only versions 1 and 2
            // combined with java-template "true" get a type argument.
            final byte version = Byte.parseByte((String) getFactory().getProperty().get(
                    "version"));
            final boolean isGenerateGeneric = new Boolean((String) getFactory()
                    .getProperty().get("java-template")).booleanValue();

            if ((1 == version || 2 == version)
                    && isGenerateGeneric)
            {
                // For example, value 5, version 2, java-template "true" and element Order give " =
                // new " + getSimpleClassName("java.util.ArrayList") + "<Order>()".
                defaultValue = " = new " + defaultValue + "<" + t_getElementName()
                        + ">()";
            }
            else
            {
                // Any other version, or generics off, gives a raw constructor call such as " = new
                // " + simple name + "()".
                defaultValue = " = new " + defaultValue + "()";
            }
        }
        return defaultValue;
    }

    /**
     * Returns an type of the collection element.
     */
    public String t_getCollectionDefaultValueType()
    {
        // Same switch as t_getCollectionDefaultValue, but it keeps the fully qualified class name,
        // names a JavaClass element by its full name, and for value 1 returns the bare element
        // name with no brackets.
        byte associationImplementation = Byte.parseByte((String) getFactory().getProperty()
                .get("association-implementation"));
        String defaultValueType = "";
        String elementName = "";

        // The element may be the association class element or the opposite end's element. When it
        // is null, elementName stays "" and any type argument is empty.
        ITemplateObject elementObject = t_getElement();
        if (elementObject instanceof JavaClass)
        {
            elementName = ((JavaClass) elementObject).t_getFullName();
        }
        else if (elementObject != null)
        {
            elementName = elementObject.getName();
        }
        switch (associationImplementation)
        {
            case 0 :
                defaultValueType = "java.util.Vector";
                break;
            case 1 :
                return elementName;
            case 2 :
                defaultValueType = "java.util.HashSet";
                break;
            case 3 :
                defaultValueType = "java.util.TreeSet";
                break;
            case 4 :
                defaultValueType = "java.util.LinkedHashSet";
                break;
            case 5 :
                defaultValueType = "java.util.ArrayList";
                break;
            case 6 :
                defaultValueType = "java.util.LinkedList";
                break;
            case 7 :
                defaultValueType = "java.util.PriorityQueue";
                break;
            default :
                break;
        }

        if (!CollectionUtil.isEmpty(defaultValueType))
        {
            final byte version = Byte.parseByte((String) getFactory().getProperty().get(
                    "version"));
            final boolean isGenerateGeneric = new Boolean((String) getFactory()
                    .getProperty().get("java-template")).booleanValue();

            if ((1 == version || 2 == version)
                    && isGenerateGeneric)
            {
                // For example, value 0, version 1, java-template "true" and element a.b.Order give
                // "java.util.Vector<a.b.Order>".
                defaultValueType = defaultValueType + "<" + elementName + ">";
            }
        }
        return defaultValueType;
    }

    /**
     * Returns the type name of the collection which holds the elements.
     */
    public String t_getCollectionElementName()
    {
        // Unlike the two methods above, this parses with Integer and narrows to byte, so
        // out-of-range values wrap instead of throwing; for example, 300 becomes 44 and hits the
        // default case.
        byte associationImplementation = (byte) Integer.parseInt((String) getFactory()
                .getProperty().get("association-implementation"));
        String elementType = "";
        String elementName = "";

        ITemplateObject elementObject = t_getElement();
        if (elementObject instanceof JavaClass)
        {
            elementName = ((JavaClass) elementObject).t_getFullName();
        }
        else if (elementObject != null)
        {
            elementName = elementObject.getName();
        }
        switch (associationImplementation)
        {
            case 0 :
                elementType = "java.util.Vector";
                break;
            case 1 :
                // The array implementation gives the element name plus "[]", for example
                // a.b.Order[]; the version and generics settings play no part.
                return elementName + "[]";
            case 2 :
                elementType = "java.util.HashSet";
                break;
            case 3 :
                elementType = "java.util.TreeSet";
                break;
            case 4 :
                elementType = "java.util.LinkedHashSet";
                break;
            case 5 :
                elementType = "java.util.ArrayList";
                break;
            case 6 :
                elementType = "java.util.LinkedList";
                break;
            case 7 :
                elementType = "java.util.PriorityQueue";
                break;
            default :
                break;
        }

        if (!CollectionUtil.isEmpty(elementType))
        {
            // version is parsed the same way as the property above, and gates generics exactly as
            // in the other two collection methods.
            final byte version = (byte) Integer.parseInt((String) getFactory()
                    .getProperty().get("version"));
            final boolean isGenerateGeneric = new Boolean((String) getFactory()
                    .getProperty().get("java-template")).booleanValue();

            if ((1 == version || 2 == version)
                    && isGenerateGeneric)
            {
                // For example, value 6, version 1, generics on and element a.b.Order give
                // "java.util.LinkedList<a.b.Order>".
                elementType = elementType + "<" + elementName + ">";
            }
        }
        return elementType;
    }

    /**
     * Empty documentation gives "" with no separator. Otherwise exactly one line separator is
     * appended, so templates can emit the result directly.
     */
    public String t_getDocumentation()
    {
        String text = getDocumentation();
        String result = "";

        if (CollectionUtil.isEmpty(text))
            return "";

        result = text + CollectionUtil.lineSeparator();

        return result;
    }

    public String t_getDocumentation(String prefix)
    {
        // Builds on t_getDocumentation, so when the documentation is not empty the text already
        // ends with a line separator before it is split into lines.
        String text = t_getDocumentation();
        String result = "";

        if (CollectionUtil.isEmpty(text))
            return "";

        String[] lines = CollectionUtil.splitLines(text);
        for (int i = 0; i < lines.length; i++)
        {
            String newline;
            if (i == 0)
                newline = "";
            else
                newline = text + CollectionUtil.lineSeparator();

            text = newline + prefix + lines[i];
        }
        result = text + CollectionUtil.lineSeparator();

        return result;
    }

    /**
     * An association class takes precedence over the mode, and its element is returned in both
     * modes. Otherwise the element is the opposite end's class: the to element in FROM mode, the
     * from element in TO mode, and null before t_prepare.
     */
    public ITemplateObject t_getElement()
    {
        if (t_hasAssociationClass())
            return t_getAssociationClassElement();
        if (MODE_FROM.equals(t_getMode()))
            return getToElement();
        if (MODE_TO.equals(t_getMode()))
            return getFromElement();

        return null;
    }

    /**
     * Same precedence as t_getElement, but it returns names; "" when no mode is set and there is
     * no association class.
     */
    public String t_getElementName()
    {
        if (t_hasAssociationClass())
            return t_getAssociationClassElementName();
        if (MODE_FROM.equals(t_getMode()))
            return t_getToElementName();
        if (MODE_TO.equals(t_getMode()))
            return t_getFromElementName();

        return "";
    }

    /**
     * Same choice as t_getElementName, with each name resolved for use inside javaClass_.
     */
    public String t_getElementName(JavaClass javaClass_)
    {
        if (t_hasAssociationClass())
            return t_getAssociationClassElementName(javaClass_);
        if (MODE_FROM.equals(t_getMode()))
            return t_getToElementName(javaClass_);
        if (MODE_TO.equals(t_getMode()))
            return t_getFromElementName(javaClass_);

        return "";
    }

    /**
     * Unlike the element lookups, this ignores any association class and always returns the
     * opposite end, or null when no mode is set. p_getAttributes and p_getOperations treat that
     * null as "generate".
     */
    public TemplateAssociationEnd t_getEnd()
    {
        if (MODE_FROM.equals(t_getMode()))
            return getToEnd();
        if (MODE_TO.equals(t_getMode()))
            return getFromEnd();

        return null;
    }

    /**
     * The association class visibility wins when one exists; otherwise the opposite end's
     * visibility with its trailing space.
     */
    public String t_getEndVisibility()
    {
        if (t_hasAssociationClass())
            return t_getAssociationClassVisibility();
        if (MODE_FROM.equals(t_getMode()))
            return t_getToEndVisibility();
        if (MODE_TO.equals(t_getMode()))
            return t_getFromEndVisibility();

        return "";
    }

    public String t_getFromElementName()
    {
        String name = "";
        ITemplateObject fromElement = getFromElement();
        if (fromElement != null)
        {
            name = fromElement.getName();
        }
        return name;
    }

    /**
     * Class-typed elements use the name JavaUtilities.getUsedImportClassname gives for javaClass_;
     * other objects use their plain name.
     */
    public String t_getFromElementName(JavaClass javaClass_)
    {
        String name = "";
        ITemplateObject fromElement = getFromElement();
        if (fromElement != null)
        {
            if (fromElement instanceof ITemplateClass_TemplateDataType)
            {
                name = JavaUtilities.getUsedImportClassname(javaClass_,
                        (ITemplateClass_TemplateDataType) fromElement);
            }
            else
            {
                name = fromElement.getName();
            }
        }
        return name;
    }

    /**
     * A set visibility gets a trailing space. No end or an empty visibility gives "".
     */
    public String t_getFromEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd fromEnd = getFromEnd();
        if (fromEnd != null)
        {
            String tempVisibility = fromEnd.getVisibility();
            if (CollectionUtil.isEmpty(tempVisibility))
                visibility = "";
            else
                visibility = tempVisibility + " ";
        }
        return visibility;
    }

    /**
     * Reduces the from end's multiplicity text to "1" for single, "m" for many or "-1" for
     * unknown. With no from end it stays "-1", so no attribute and only mode-independent
     * operations result.
     */
    public String t_getFromMultiplicity()
    {
        String multiplicity = "-1";
        TemplateAssociationEnd fromEnd = getFromEnd();
        if (fromEnd != null)
        {
            multiplicity = fromEnd.getMultiplicity();
            // Empty text and "Unspecified" are treated as single-valued, as are "1" and "0..1".
            if (CollectionUtil.isEmpty(multiplicity)
                    || "Unspecified".equals(multiplicity)
                    || "1".equals(multiplicity)
                    || "0..1".equals(multiplicity))
            {
                multiplicity = "1";
            }
            else if ("0..*".equals(multiplicity)
                    || "1..*".equals(multiplicity) || "*".equals(multiplicity)
                    || multiplicity.endsWith("..*") || multiplicity.endsWith("..n") || "n".equals(multiplicity))
            {
                // Any bound ending in ".." plus "*" or "n", and bare "*" or "n", count as many.
                multiplicity = "m";
            }
            else
            {
                // Otherwise each ".."-separated bound is parsed and the largest number is kept.
                // For example, "2..5" gives 5 and so "m"; "1..1" gives 1 and so "1"; "0..0" gives
                // 0 and so "-1"; and in "1..x" the "x" is skipped, giving "1".
                String[] multiplyNumberArray = multiplicity
                        .split("\\.\\.");
                int maxMultiplyNumber = 0;
                for (int i = 0; i < multiplyNumberArray.length; i++)
                {
                    try
                    {
                        maxMultiplyNumber = Math.max(maxMultiplyNumber, Integer
                                .parseInt(multiplyNumberArray[i]));
                    }
                    catch (NumberFormatException e)
                    {
                        // not a number, skip this bound
                    }
                }
                if (maxMultiplyNumber == 1)
                {
                    multiplicity = "1";
                }
                else if (maxMultiplyNumber > 1)
                {
                    multiplicity = "m";
                }
                else
                {
                    multiplicity = "-1";
                }
            }
        }
        return multiplicity;
    }

    /**
     * Takes the same simple name as the attribute, but applies the local-variable-prefix property
     * instead of the attribute prefix.
     */
    public String t_getLocalName()
    {
        boolean isFollowConvention = new Boolean((String) getFactory().getProperty().get(
                "follow-convention")).booleanValue();
        return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("local-variable-prefix"),
                isFollowConvention);
    }

    /**
     * Uses the caller's list for name checks. With follow-convention "true" the first letter goes
     * through firstLower; otherwise the name is kept as is.
     */
    public String t_getLowerName(List localAttributeNameList_)
    {
        boolean isFollowConvention = new Boolean((String) getFactory().getProperty().get(
                "follow-convention")).booleanValue();
        String attributeName = t_getSimpleName(localAttributeNameList_);
        if (isFollowConvention)
            attributeName = JavaUtilities.firstLower(attributeName);

        return attributeName;
    }

    /**
     * null until t_prepare is first called; otherwise MODE_FROM or MODE_TO, as passed by callers
     * of t_prepare.
     */
    public String t_getMode()
    {
        return _mode;
    }

    /**
     * Multiplicity is read from the opposite end. It is "" when no mode is set, which is different
     * from the "-1" the end methods give for an unknown or missing end.
     */
    public String t_getMultiplicity()
    {
        if (MODE_FROM.equals(t_getMode()))
            return t_getToMultiplicity();
        if (MODE_TO.equals(t_getMode()))
            return t_getFromMultiplicity();

        return "";
    }

    /**
     * Same simple name with the parameter-prefix property applied according to follow-convention.
     */
    public String t_getParameterName()
    {
        boolean isFollowConvention = new Boolean((String) getFactory().getProperty().get(
                "follow-convention")).booleanValue();
        return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()),
                (String) getFactory().getProperty().get("parameter-prefix"),
                isFollowConvention);
    }

    /**
     * The parent is the end where the generating class sits, the same end p_getModes matched
     * against javaClass_.
     */
    public ITemplateObject t_getParentElement()
    {
        if (MODE_FROM.equals(t_getMode()))
            return getFromElement();
        if (MODE_TO.equals(t_getMode()))
            return getToElement();

        return null;
    }

    /**
     * Resolves a name in this order: the association class name, or else the end name and then the
     * association name. When all are empty and generate-unnamed-attribute is "true", it builds one
     * from the unnamed-attribute pattern and stores it, so later calls find it directly. It
     * returns "" when nothing applies.
     */
    public String t_getPossibleName(List localAttributeNameList_)
    {
        String possibleName = "";
        TemplateClass templateClass = null;
        if (t_hasAssociationClass())
        {
            // get from association class
            TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator()
                    .next();
            // With an association class, neither the end name nor the association name is
            // consulted.
            possibleName = associationClass.getName();

            // create new name
            if (CollectionUtil.isEmpty(possibleName))
            {
                ITemplateObject subTemplateObject = t_getElement();
                if (subTemplateObject != null)
                {
                    String elementName = subTemplateObject.getName();
                    // Appending "" turns a missing property into "null", which Boolean.valueOf
                    // reads as false, so unnamed ends stay unnamed unless the property is "true".
                    boolean isGenerateUnnamedAttribute = Boolean
                            .valueOf(getFactory().getProperty()
                                    .get("generate-unnamed-attribute")
                                    + "");

                    // get unnamed attribute name syntax
                    if (isGenerateUnnamedAttribute)
                    {
                        // Each "${classname}" in the pattern becomes the element's name. For
                        // example, a pattern "the${classname}" with element Order gives
                        // "theOrder".
                        possibleName = CollectionUtil.replace("" + getFactory()
                                .getProperty().get("unnamed-attribute"),
                                "${classname}", elementName);

                        // get parent element
                        if (MODE_FROM.equals(t_getMode()))
                            templateClass = (TemplateClass) getFromElement();
                        else if (MODE_TO.equals(t_getMode()))
                            templateClass = (TemplateClass) getToElement();

                        // The parent class's attributes join the caller's list in checked form, so
                        // the generated name avoids them as well as names already generated in
                        // this pass.
                        for (Iterator it = templateClass.attributeIterator(); it
                                .hasNext();)
                        {
                            CollectionUtil.add(localAttributeNameList_,
                                    JavaUtilities.getAttributeCheckName(
                                            ((TemplateAttribute) it.next()).getName(),
                                            getFactory().getProperty()));
                        }

                        // generate new possible name
                        int count = 1;
                        // Suffixes start at 2: if "theOrder" is taken, "theOrder2" and then
                        // "theOrder3" are tried. Each candidate is compared in its checked form,
                        // but the raw name is what is stored and recorded.
                        String oldPossibleName = possibleName;
                        String newPossibleName = JavaUtilities.getAttributeCheckName(
                                possibleName, getFactory().getProperty());
                        while (localAttributeNameList_.contains(newPossibleName))
                        {
                            possibleName = oldPossibleName + ++count;
                            newPossibleName = JavaUtilities.getAttributeCheckName(
                                    possibleName, getFactory().getProperty());
                        }

                        // set name to template object
                        CollectionUtil.add(localAttributeNameList_, possibleName);
                        ((JavaAssociationClass) associationClass).setName(possibleName);
                    }
                }
            }
        }
        else
        {
            // Without an association class the name comes from the opposite end, the same end
            // t_getEnd returns for the current mode.
            TemplateAssociationEnd associationEnd = t_getEnd();
            if (associationEnd != null)
            {
                possibleName = associationEnd.getName();

                // create new name
                if (CollectionUtil.isEmpty(possibleName))
                {
                    // get from association name
                    possibleName = getName();
                    // The association's own name serves for the end when the end is unnamed. Only
                    // when that is empty too is a name generated.
                    if (CollectionUtil.isEmpty(possibleName))
                    {
                        // get from system element
                        ITemplateObject subTemplateObject = t_getElement();
                        if (subTemplateObject != null)
                        {
                            String elementName = subTemplateObject.getName();
                            boolean isGenerateUnnamedAttribute = Boolean
                                    .valueOf(getFactory()
                                            .getProperty()
                                            .get("generate-unnamed-attribute")
                                            + "");

                            // get unnamed attribute name syntax
                            if (isGenerateUnnamedAttribute)
                            {
                                // Builds the generated name with the same pattern and replacement
                                // as the association-class branch.
                                possibleName = CollectionUtil.replace(
                                        "" + getFactory().getProperty().get(
                                                "unnamed-attribute"), "${classname}",
                                        elementName);

                                // get parent element
                                if (MODE_FROM.equals(t_getMode()))
                                    templateClass = (TemplateClass) getFromElement();
                                else if (MODE_TO.equals(t_getMode()))
                                    templateClass = (TemplateClass) getToElement();

                                // Parent attributes are collected as before, so the suffix search
                                // sees both existing fields and names generated earlier.
                                for (Iterator it = templateClass.attributeIterator(); it
                                        .hasNext();)
                                {
                                    CollectionUtil.add(localAttributeNameList_,
                                            JavaUtilities.getAttributeCheckName(
                                                    ((TemplateAttribute) it.next())
                                                            .getName(), getFactory()
                                                            .getProperty()));
                                }

                                // generate new possible name
                                int count = 1;
                                // Same suffix search as above. The result is then stored on the
                                // end, so the next call takes the end-name path and returns the
                                // same name.
                                String oldPossibleName = possibleName;
                                String newPossibleName = JavaUtilities
                                        .getAttributeCheckName(possibleName,
                                                getFactory().getProperty());
                                while (localAttributeNameList_.contains(newPossibleName))
                                {
                                    possibleName = oldPossibleName + ++count;
                                    newPossibleName = JavaUtilities
                                            .getAttributeCheckName(possibleName,
                                                    getFactory().getProperty());
                                }

                                // set name to template object
                                CollectionUtil.add(localAttributeNameList_, possibleName);
                                ((JavaAssociationEnd) associationEnd)
                                        .setName(possibleName);
                            }
                        }
                    }
                }
            }
        }

        // Any empty value from the lookups comes back as "", so callers can always concatenate the
        // result.
        if (CollectionUtil.isEmpty(possibleName))
            possibleName = "";

        return possibleName;
    }

    /**
     * The attribute-prefix property is removed from the resolved name, so getter, setter and
     * parameter names are built from the bare name.
     */
    public String t_getSimpleName(List localAttributeNameList_)
    {
        String name = t_getPossibleName(localAttributeNameList_);
        name = JavaUtilities.removePrefix(name, (String) getFactory().getProperty().get(
                "attribute-prefix"));

        return name;
    }

    public String t_getToElementName()
    {
        String name = "";
        ITemplateObject toElement = getToElement();
        if (toElement != null)
        {
            name = toElement.getName();
        }
        return name;
    }

    /**
     * Class-typed to elements are named as getUsedImportClassname gives them for javaClass_; other
     * objects use their plain name.
     */
    public String t_getToElementName(JavaClass javaClass_)
    {
        String name = "";
        ITemplateObject toElement = getToElement();
        if (toElement != null)
        {
            if (toElement instanceof ITemplateClass_TemplateDataType)
            {
                name = JavaUtilities.getUsedImportClassname(javaClass_,
                        (ITemplateClass_TemplateDataType) toElement);
            }
            else
            {
                name = toElement.getName();
            }
        }
        return name;
    }

    /**
     * Mirror of t_getFromEndVisibility for the to end: a trailing space when set, "" otherwise.
     */
    public String t_getToEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd toEnd = getToEnd();
        if (toEnd != null)
        {
            String tempVisibility = toEnd.getVisibility();
            if (CollectionUtil.isEmpty(tempVisibility))
                visibility = "";
            else
                visibility = tempVisibility + " ";
        }
        return visibility;
    }

    /**
     * Mirror of t_getFromMultiplicity for the to end, with the same "1", "m" and "-1" results and
     * the same numeric-bound rules.
     */
    public String t_getToMultiplicity()
    {
        String multiplicity = "-1";
        TemplateAssociationEnd toEnd = getToEnd();
        if (toEnd != null)
        {
            multiplicity = toEnd.getMultiplicity();
            if (CollectionUtil.isEmpty(multiplicity)
                    || "Unspecified".equals(multiplicity)
                    || "1".equals(multiplicity)
                    || "0..1".equals(multiplicity))
            {
                multiplicity = "1";
            }
            else if ("0..*".equals(multiplicity)
                    || "1..*".equals(multiplicity) || "*".equals(multiplicity)
                    || multiplicity.endsWith("..*") || multiplicity.endsWith("..n") || "n".equals(multiplicity))
            {
                multiplicity = "m";
            }
            else
            {
                String[] multiplyNumberArray = multiplicity
                        .split("\\.\\.");
                int maxMultiplyNumber = 0;
                for (int i = 0; i < multiplyNumberArray.length; i++)
                {
                    try
                    {
                        maxMultiplyNumber = Math.max(maxMultiplyNumber, Integer
                                .parseInt(multiplyNumberArray[i]));
                    }
                    catch (NumberFormatException e)
                    {
                        // not a number, skip this bound
                    }
                }
                if (maxMultiplyNumber == 1)
                {
                    multiplicity = "1";
                }
                else if (maxMultiplyNumber > 1)
                {
                    multiplicity = "m";
                }
                else
                {
                    multiplicity = "-1";
                }
            }
        }
        return multiplicity;
    }

    /**
     * Same as t_getLowerName, but with follow-convention "true" the first letter goes through
     * firstUpper, giving the suffix of accessor names.
     */
    public String t_getUpperName(List localAttributeNameList_)
    {
        boolean isFollowConvention = new Boolean((String) getFactory().getProperty().get(
                "follow-convention")).booleanValue();
        String attributeName = t_getSimpleName(localAttributeNameList_);
        if (isFollowConvention)
            attributeName = JavaUtilities.firstUpper(attributeName);

        return attributeName;
    }

    /**
     * Any number of association classes counts. The element, name and visibility lookups then use
     * only the first one.
     */
    public boolean t_hasAssociationClass()
    {
        return associationClassCount() > 0;
    }

    /**
     * Navigable values 0 and 1 both count as navigable. Any other value, or a missing from end,
     * does not.
     */
    public boolean t_isFromNaviable()
    {
        TemplateAssociationEnd fromEnd = getFromEnd();
        if (fromEnd != null)
        {
            int navigable = fromEnd.getNavigable();
            return (navigable == 1 || navigable == 0);
        }
        return false;
    }

    /**
     * A missing from end gives false, so no getter is generated toward it.
     */
    public boolean t_isFromProvideGetter()
    {
        TemplateAssociationEnd fromEnd = getFromEnd();
        if (fromEnd != null)
        {
            return fromEnd.isProvideGetterMethod();
        }
        return false;
    }

    /**
     * A missing from end gives false, which also suppresses add and remove for that end.
     */
    public boolean t_isFromProvideSetter()
    {
        TemplateAssociationEnd fromEnd = getFromEnd();
        if (fromEnd != null)
        {
            return fromEnd.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Navigability is taken from the opposite end, and a missing element also blocks generation,
     * so no member is ever typed with null. Before t_prepare this returns false.
     */
    public boolean t_isNaviable()
    {
        if (MODE_FROM.equals(t_getMode()))
            return t_isToNaviable() && t_getElement() != null;
        if (MODE_TO.equals(t_getMode()))
            return t_isFromNaviable() && t_getElement() != null;

        return false;
    }

    /**
     * True only when the parent for the current mode is a JavaClass that reports itself as an
     * interface.
     */
    public boolean t_isParentElementInterface()
    {
        ITemplateObject parentElement = t_getParentElement();
        if (parentElement != null && parentElement instanceof JavaClass)
        {
            return ((JavaClass) parentElement).isInterface();
        }
        return false;
    }

    /**
     * Reads the getter flag of the opposite end for the current mode; false when no mode is set.
     */
    public boolean t_isProvideGetter()
    {
        if (MODE_FROM.equals(t_getMode()))
            return t_isToProvideGetter();
        if (MODE_TO.equals(t_getMode()))
            return t_isFromProvideGetter();

        return false;
    }

    /**
     * Reads the setter flag of the opposite end; this single flag gates set, add and remove.
     */
    public boolean t_isProvideSetter()
    {
        if (MODE_FROM.equals(t_getMode()))
            return t_isToProvideSetter();
        if (MODE_TO.equals(t_getMode()))
            return t_isFromProvideSetter();

        return false;
    }

    /**
     * Same rule as t_isFromNaviable for the to end: only values 0 and 1 count.
     */
    public boolean t_isToNaviable()
    {
        TemplateAssociationEnd toEnd = getToEnd();
        if (toEnd != null)
        {
            int navigable = toEnd.getNavigable();
            return (navigable == 1 || navigable == 0);
        }
        return false;
    }

    public boolean t_isToProvideGetter()
    {
        TemplateAssociationEnd toEnd = getToEnd();
        if (toEnd != null)
        {
            return toEnd.isProvideGetterMethod();
        }
        return false;
    }

    public boolean t_isToProvideSetter()
    {
        TemplateAssociationEnd toEnd = getToEnd();
        if (toEnd != null)
        {
            return toEnd.isProvideSetterMethod();
        }
        return false;
    }

    /**
     * Sets the shared mode and then runs performForPrepare. Each t_ query after this answers for
     * that end until the next call, so any caller that switches ends must prepare again before
     * reading values.
     */
    public void t_prepare(String mode_)
    {
        _mode = mode_;

        // Runs after _mode is assigned, so whatever it does sees the new mode.
        performForPrepare();
    }

    // =========================================================================
    // INNER CLASS
    // =========================================================================

    private class OperationReferenceImpl implements TemplateOperation.Reference
    {
        /**
         * The mode of the association end the operation was generated for.
         */
        private String _operationMode = null;

        /**
         * Template file name handed back to the caller through getTemplateFile, for example
         * "JavaAssociation_Get.vm" for a getter.
         */
        private String _templateFileString = null;

        /**
         * Constructor.
         */
        public OperationReferenceImpl(String operationMode_, String templateFileString_)
        {
            // Both values are fixed when the operation is generated and never change afterwards.
            _operationMode = operationMode_;
            _templateFileString = templateFileString_;
        }

        /**
         * Get template file path.
         */
        public String getTemplateFile()
        {
            return _templateFileString;
        }

        /**
         * Get template object, prepared for the mode the operation was
         * generated for.
         */
        public ITemplateObject getTemplateObject()
        {
            // Prepares the outer association for this operation's mode on every call. For example,
            // a FROM getter rendered after the TO loop has run still reads the to end's values
            // instead of the from end's.
            t_prepare(_operationMode);
            return JavaAssociation.this;
        }
    }
}
