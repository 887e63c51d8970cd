package com.vp.instantgenerator.templatecodemodel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;
import core.model.ModelRepository;

/**
 * Utilities for generation process to searching / manipulate the IGTemplateCode
 * model
 * 
 */
public class TemplateUtilities
{
    /* **************************************************** */
    /*
    /* Map Generation Methods
    /* To generate map information form template model
    /*
    /* **************************************************** */

    /* ---------------------------------------------------- */
    // Generate and search methods
    /* ---------------------------------------------------- */

    public static String getEncoding(Map context)
    {
        // A missing or empty "encoding" entry in the context falls back to UTF-8, so callers
        // always get a non-empty charset name to write with.
        String encoding = (String) CollectionUtil.getMapValue(context, "encoding");
        if (CollectionUtil.isEmpty((Object) encoding))
        {
            encoding = "UTF-8";
        }
        return encoding;
    }

    /* ---------------------------------------------------- */
    // Name method
    /* ---------------------------------------------------- */

    public static String firstUpper(String input)
    {
        return CollectionUtil.toFirstUpper(input);
    }

    public static String firstLower(String input)
    {
        return CollectionUtil.toFirstLower(input);
    }

    public static String removePrefix(String target, String prefix)
    {
        return CollectionUtil.removePrefix(target, prefix);
    }

    public static String addPrefix(String target, String prefix)
    {
        return CollectionUtil.addPrefix(target, prefix, true);
    }

    public static String addPrefix(String target, String prefix, boolean isPrefixEnd)
    {
        return CollectionUtil.addPrefix(target, prefix, isPrefixEnd);
    }

    /* **************************************************** */
    /*
    /* Helper Methods
    /*
    /* **************************************************** */

    /**
     * Search for ModelRepository of ITemplateObject from ModelElement array
     * 
     * @param modelElements
     *             target ModelElement array
     * @return
     *             first ModelRepository found in the array, or null
     */
    public static ModelRepository searchModelRepository(ModelElement[] modelElements)
    {
        ModelRepository modelRepository = null;
        int i = 0;
        // Stops at the first element whose repository is non-null; a null array throws, and an
        // empty array or one whose elements all return null gives null.
        while (modelRepository == null && i < modelElements.length)
        {
            modelRepository = modelElements[i].getModelRepository();
            i++;
        }

        return modelRepository;
    }

    /**
     * Add template object to map information if possible.
     * 
     * @param object
     *             - target object
     * @param depth
     *             - target depth of the object
     * @param map
     *             - target map to store object information
     */
    protected static void addToMap(ITemplateObject object, int depth, Map map)
    {
        if (object != null)
        {
            String objectId = object.getId();
            // The id check keeps a shared or cyclic child from being visited twice, so recursion
            // ends on cyclic graphs and the first depth recorded for an id wins.
            if (!map.containsKey(objectId))
            {
                // put new id with map info
                MapInfo mapInfo = new MapInfo(depth, object);
                map.put(objectId, mapInfo);

                // Children are stored one level deeper than their parent, so with a root at depth
                // 0 a grandchild is stored at depth 2.
                Iterator childIterator = object.childIterator();
                while (childIterator.hasNext())
                {
                    // iterate all child and add to map
                    addToMap((ITemplateObject) childIterator.next(), depth + 1, map);
                }
            }
        }
    }

    /* ---------------------------------------------------- */

    /**
     * Check if target template object is TemplateAttribute
     * 
     * @param object
     * @return
     *             whether object is TemplateAttribute
     */
    public static boolean isAttribute(ITemplateObject object)
    {
        return object instanceof TemplateAttribute;
    }

    /**
     * Check if target template object is TemplateEnumerationLiteral
     * 
     * @param object
     * @return
     *             whether object is TemplateEnumerationLiteral
     */
    public static boolean isEnumerationLiteral(ITemplateObject object)
    {
        return object instanceof TemplateEnumerationLiteral;
    }

    /**
     * Check if target template object is TemplateClass
     * 
     * @param object
     * @return
     *             whether object is TemplateClass
     */
    public static boolean isClass(ITemplateObject object)
    {
        return object instanceof TemplateClass;
    }

    /**
     * Check if target template object is TemplateOperation
     * 
     * @param object
     * @return
     *             whether object is TemplateOperation
     */
    public static boolean isOperation(ITemplateObject object)
    {
        return object instanceof TemplateOperation;
    }

    /**
     * Check if target template object is TemplatePackage
     * 
     * @param object
     * @return
     *             whether object is TemplatePackage
     */
    public static boolean isPackage(ITemplateObject object)
    {
        return object instanceof TemplatePackage;
    }

    /* ---------------------------------------------------- */

    /**
     * Creates a new List instance.
     * 
     * @return
     *             An empty List instance
     */
    public static List newList()
    {
        return CollectionUtil.newList();
    }

    /* ---------------------------------------------------- */

    /**
     * Get all levels of super classes of the given class, following
     * generalization and/or realization relationships.
     * 
     * @param general
     *             - TemplateClass whose super classes are collected
     * @param allowGenerate
     *             - whether allow TemplateGeneralization relationship
     * @param allowRealize
     *             - whether allow TemplateRealization relationship
     * @return
     *             TemplateClass array of all super classes found
     */
    public static TemplateClass[] getAllLevelSuperClasses(TemplateClass general, boolean allowGenerate, boolean allowRealize)
    {
        // all superclass
        List superClasses = CollectionUtil.newList();

        // default template class type
        Class defaultType = TemplateClass.class;

        if (general != null)
        {
            // The factory may swap in a subclass of TemplateClass, and only objects of that
            // implementation type are collected and returned, so other types at the far end of a
            // relationship are dropped.
            defaultType = general.getFactory().getImplementation(defaultType);
            List workingList = CollectionUtil.newList();
            CollectionUtil.addIfInstance(workingList, general, defaultType);

            // The working list is used as a FIFO queue, giving a breadth-first walk: direct supers
            // come out before grandparents.
            while (!workingList.isEmpty())
            {
                TemplateClass localClass = (TemplateClass) workingList.remove(0);

                // get generalization
                if (allowGenerate)
                {
                    Iterator generalizationIt = localClass.generalizationIterator();

                    TemplateGeneralization localGeneral = null;
                    ITemplateObject localGeneralClass = null;
                    while (generalizationIt.hasNext())
                    {
                        localGeneral = (TemplateGeneralization) generalizationIt.next();
                        localGeneralClass = localGeneral.getFromElement();

                        // Skipping anything already collected or queued lets the walk end on
                        // cyclic generalizations and keeps each ancestor once in the result. The
                        // start class is never added to the result by itself unless a cycle leads
                        // back to it.
                        if (!CollectionUtil.contains(superClasses, localGeneralClass) && !CollectionUtil.contains(workingList, localGeneralClass))
                        {
                            // Add only when not duplicate in superClasses and
                            // working list
                            CollectionUtil.addIfInstance(superClasses, localGeneralClass, defaultType);
                            CollectionUtil.addIfInstance(workingList, localGeneralClass, defaultType);
                        }
                    }
                }

                // get realization
                if (allowRealize)
                {
                    Iterator realizationIt = localClass.realizationIterator();

                    TemplateRealization localRealization = null;
                    ITemplateObject localRealizationClass = null;
                    while (realizationIt.hasNext())
                    {
                        localRealization = (TemplateRealization) realizationIt.next();
                        localRealizationClass = localRealization.getFromElement();

                        // Realization targets share the same dedup lists as generalization
                        // targets, so a class reached both ways appears only once.
                        if (!CollectionUtil.contains(superClasses, localRealizationClass) && !CollectionUtil.contains(workingList, localRealizationClass))
                        {
                            // Add only when not duplicate in superClasses and
                            // working list
                            CollectionUtil.addIfInstance(superClasses, localRealizationClass, defaultType);
                            CollectionUtil.addIfInstance(workingList, localRealizationClass, defaultType);
                        }
                    }
                }
            }
        }

        // A null class gives an empty array typed as TemplateClass.
        return (TemplateClass[]) CollectionUtil.toArray(superClasses, defaultType);
    }

    /**
     * Check if source attribute is accessible to accessed attribute.
     * 
     * @param accessAtt
     *             - source attribute
     * @param accessedAtt
     *             - attribute being accessed
     * @return
     *             whether <code>accessAtt</code> is accessible to
     *             <code>accessedAtt</code>
     */
    public static boolean isAccessible(TemplateAttribute accessAtt, TemplateAttribute accessedAtt)
    {
        boolean isAccessible = false;

        if (accessAtt != null && accessedAtt != null)
        {
            ITemplateObject accessClass = accessAtt.getParent();
            ITemplateObject accessedClass = accessedAtt.getParent();

            // Features whose owner is not a class, such as a package-level element, are never
            // reported accessible.
            if (accessClass instanceof TemplateClass && accessedClass instanceof TemplateClass)
            {
                // only apply to attribute that two have clss as parent
                isAccessible = isAccessibleImpl((TemplateClass) accessClass, (TemplateClass) accessedClass, accessedAtt.getScope(), accessedAtt.getVisibility());
            }
        }
        return isAccessible;
    }

    /**
     * Check if source attribute is accessible to accessed operation.
     * 
     * @param accessAtt
     *             - source attribute
     * @param accessedOp
     *             - operation being accessed
     * @return
     *             whether <code>accessAtt</code> is accessible to
     *             <code>accessedOp</code>
     */
    public static boolean isAccessible(TemplateAttribute accessAtt, TemplateOperation accessedOp)
    {
        boolean isAccessible = false;

        if (accessAtt != null && accessedOp != null)
        {
            ITemplateObject accessClass = accessAtt.getParent();
            ITemplateObject accessedClass = accessedOp.getParent();

            if (accessClass instanceof TemplateClass && accessedClass instanceof TemplateClass)
            {
                // only apply to operation that two have class as parent
                isAccessible = isAccessibleImpl((TemplateClass) accessClass, (TemplateClass) accessedClass, accessedOp.getScope(), accessedOp.getVisibility());
            }
        }
        return isAccessible;
    }

    /**
     * Check if source parameter is accessible to accessed attribute.
     * 
     * @param source
     *             - parameter in accessing operation
     * @param accessed
     *             - attribute being accessed
     * @return
     *             whether <code>source</code> is accessible to
     *             <code>accessed</code>
     */
    public static boolean isAccessible(TemplateParameter source, TemplateAttribute accessed)
    {
        boolean isAccessible = false;

        if (source != null && accessed != null)
        {
            ITemplateObject accessingOp = source.getParent();

            // A parameter's parent is normally its operation; stepping up once more reaches the
            // class that owns the operation, which is what the class checks compare.
            if (accessingOp instanceof TemplateOperation)
            {
                // extract operation class
                accessingOp = accessingOp.getParent();
            }

            ITemplateObject accessedAtt = accessed.getParent();

            if (accessingOp instanceof TemplateClass && accessedAtt instanceof TemplateClass)
            {
                // only apply to attribute that two have class as parent
                isAccessible = isAccessibleImpl((TemplateClass) accessingOp, (TemplateClass) accessedAtt, accessed.getScope(), accessed.getVisibility());
            }
        }
        return isAccessible;
    }

    /**
     * Check if source parameter is accessible to accessed operation.
     * 
     * @param source
     *             - parameter in accessing operation
     * @param accessed
     *             - operation being accessed
     * @return
     *             whether <code>source</code> is accessible to
     *             <code>accessed</code>
     */
    public static boolean isAccessible(TemplateParameter source, TemplateOperation accessed)
    {
        boolean isAccessible = false;

        if (source != null && accessed != null)
        {
            ITemplateObject accessingOp = source.getParent();

            if (accessingOp instanceof TemplateOperation)
            {
                // extract operation class
                accessingOp = accessingOp.getParent();
            }

            ITemplateObject accessedOp = accessed.getParent();

            if (accessingOp instanceof TemplateClass && accessedOp instanceof TemplateClass)
            {
                // only apply to operation that two have class as parent
                isAccessible = isAccessibleImpl((TemplateClass) accessingOp, (TemplateClass) accessedOp, accessed.getScope(), accessed.getVisibility());
            }
        }
        return isAccessible;
    }

    /**
     * Check accessibility from accessingClass to accessedClass
     *
     * @param accessingClass
     *             TemplateClass that is accessing another feature
     * @param accessedClass
     *             TemplateClass that own the accessible feature
     * @param attScope
     *             scope of accessed feature
     * @param attVisibility
     *             Visibility of accessed feature
     * @return
     *             whether accessingClass can access the feature of class
     *             accessedClass
     */
    private static boolean isAccessibleImpl(TemplateClass accessingClass, TemplateClass accessedClass, String attScope, String attVisibility)
    {
        boolean isAccessible = false;

        // Visibility is compared ignoring case, but scope must be exactly "classifier"; a public
        // feature with any other scope goes on to the inheritance checks.
        if ("public".equalsIgnoreCase(attVisibility) && "classifier".equals(attScope))
        {
            // all accessing classes can access class attribute which
            // visibility is public
            isAccessible = true;
        }
        else if (("public".equalsIgnoreCase(attVisibility) || "protected".equalsIgnoreCase(attVisibility)) && isSuperClass(accessedClass, accessingClass, true, true))
        {
            // a public or protected feature of any ancestor is accessible
            isAccessible = true;
        }
        else if (
            ("Unspecified".equalsIgnoreCase(attVisibility) || CollectionUtil.isEmpty((Object) attVisibility))
            && isSuperClass(accessedClass, accessingClass, true, true) && isSamePackage(accessedClass, accessingClass))
        {
            // visibility not specified: accessible from a sub class
            // in the same package
            isAccessible = true;
        }

        else if (accessedClass != null && accessingClass != null && accessedClass.equals(accessingClass))
        {
            // any classifier can access its own element
            // (field, method, nested class..)
            isAccessible = true;
        }
        return isAccessible;
    }

    /**
     * Check if the relationship between obj1 and obj2 is TemplateClass and parent-child inheritance
     *
     * @param obj1
     *             one of the TemplateClass
     * @param obj2
     *             another TemplateClass
     * @return
     *            return true when obj1 and obj2 are inherit from each other
     */
    public static boolean hasParentChildClassRelationship(TemplateObject obj1, TemplateObject obj2)
    {
        boolean inherited = false;
        if (obj1 instanceof TemplateClass && obj2 instanceof TemplateClass)
        {
            TemplateClass classA = (TemplateClass) obj1;
            TemplateClass classB = (TemplateClass) obj2;

            // Both directions are checked, so the order of arguments does not matter; each check
            // walks the full ancestor set, costing two breadth-first walks.
            inherited = isSuperClass(classA, classB, true, true) || isSuperClass(classB, classA, true, true);
        }

        return inherited;
    }

    /**
     * Check if super class is one of sub class's super class
     * 
     * @param parentClass
     *             - super class
     * @param subClass
     *             - sub class to be tested
     * @param allowGeneralization
     *             - whether allow generalization in finding inheritance
     * @param allowRealization
     *             - whether allow realization in finding inheritance
     * @return
     *             whether super class is ancestor class of sub class
     */
    private static boolean isSuperClass(TemplateClass parentClass, TemplateClass subClass, boolean allowGeneralization, boolean allowRealization)
    {
        boolean isFamilyClass = false;

        if (parentClass != null && subClass != null)
        {
            // Each call builds the whole ancestor array, so a test per feature repeats the walk.
            TemplateClass[] siblingClasses = TemplateUtilities.getAllLevelSuperClasses(subClass, allowGeneralization, allowRealization);

            for (int i = 0; i < siblingClasses.length; i++)
            {
                if (parentClass.equals(siblingClasses[i]))
                {
                    isFamilyClass = true;
                    break;
                }
            }
        }

        return isFamilyClass;
    }

    /**
     * Check if class A and class B are the same package
     * 
     * @param classA
     * @param classB
     * @return
     *             whether two class are in same package, return false if one of
     *             them is null
     */
    private static boolean isSamePackage(TemplateClass classA, TemplateClass classB)
    {
        boolean isSamePackage = false;

        if (classA != null && classB != null)
        {
            ITemplateObject packageA = classA.getParent();
            ITemplateObject packageB = classB.getParent();

            // get parent package
            while (packageA != null && !(packageA instanceof TemplatePackage))
            {
                packageA = packageA.getParent();
            }
            while (packageB != null && !(packageB instanceof TemplatePackage))
            {
                packageB = packageB.getParent();
            }

            if (packageA instanceof TemplatePackage && packageB instanceof TemplatePackage)
            {
                // compare only TemplatePackage
                isSamePackage = CollectionUtil.isSamePackage((TemplatePackage) packageA, (TemplatePackage) packageB);
            }
        }

        return isSamePackage;
    }

    /**
     * Resolve TextType to real TemplateClass
     * 
     * @param textType
     *             - TextType instance need to resolve
     * @return
     *             resolved TemplateClass instance or origin TextType instance if
     *             not able to resolve
     */
    public static ITemplateClass_TemplateDataType resolveTextType(ITemplateClass_TemplateDataType textType)
    {
        if (textType instanceof TemplateTextType)
        {
            String textTypeName = textType.getName();

            ITemplateClass_TemplateDataType foundClass = null;
            // The text type name is split on dots, so "a.b.C" gives the simple name "C" and
            // qualifiers "b", then "a", compared from the innermost parent outward.
            String[] packageToClassInArray = textTypeName.split("\\.");
            String simpleClassName = packageToClassInArray[packageToClassInArray.length - 1];

            TemplateModelFactory factory = textType.getFactory();
            Iterator objectKeyScanner = factory.constructedKeyIterator();

            while (objectKeyScanner.hasNext())
            {
                String objectKey = (String) objectKeyScanner.next();
                ITemplateObject scannedObject = factory.getConstructed(objectKey);

                if (scannedObject instanceof TemplateClass)
                {
                    TemplateClass scannedClass = (TemplateClass) scannedObject;
                    if (simpleClassName.equals(scannedClass.getName()))
                    {
                        // simple name match
                        if (foundClass == null)
                        {
                            // matching candidate for TextType
                            // continue to check full name
                            if (matchesQualifier(scannedClass.getParent(), packageToClassInArray))
                            {
                                foundClass = scannedClass;
                            }
                        }
                        else if (matchesQualifier(scannedClass.getParent(), packageToClassInArray))
                        {
                            // more than one class match
                            // leave the text type unresolved
                            return textType;
                        }
                    }
                }
                else if (scannedObject instanceof TemplateDataType)
                {
                    TemplateDataType scannedClass = (TemplateDataType) scannedObject;

                    if (simpleClassName.equals(scannedClass.getName()))
                    {
                        // Data types are matched by the same rule as classes and share the one
                        // found slot, so a class and a data type with the same simple name also
                        // count as ambiguous.
                        if (foundClass == null)
                        {
                            if (matchesQualifier(scannedClass.getParent(), packageToClassInArray))
                            {
                                foundClass = scannedClass;
                            }
                        }
                        else if (matchesQualifier(scannedClass.getParent(), packageToClassInArray))
                        {
                            return textType;
                        }
                    }
                }
            }
            if (foundClass != null)
            {
                return foundClass;
            }
        }
        return textType;
    }

    /* ---------------------------------------------------- */

    /**
     * Whether the parents of a candidate, walked upward from parent, carry the package names of
     * the qualified name from its end. Running out of parents before qualifiers means the
     * candidate sits higher than the name implies.
     */
    private static boolean matchesQualifier(ITemplateObject parent, String[] packageToClassInArray)
    {
        ITemplateObject packageChecker = parent;
        // scan from end of array
        for (int i = packageToClassInArray.length - 2; i >= 0; i--)
        {
            if (packageChecker == null || !packageToClassInArray[i].equals(packageChecker.getName()))
            {
                return false;
            }
            packageChecker = packageChecker.getParent();
        }
        return true;
    }

    public Date getCurrentDate()
    {
        return new Date();
    }

    public String formatDate(Date date, String formatStr)
    {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; a bad
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(formatStr).format(date);
    }

    /**
     * Where addToMap found an object: its depth below the root and the object.
     */
    public static class MapInfo
    {
        private final int _depth;

        private final ITemplateObject _object;

        public MapInfo(int depth, ITemplateObject object)
        {
            _depth = depth;
            _object = object;
        }

        public int getDepth()
        {
            return _depth;
        }

        public ITemplateObject getObject()
        {
            return _object;
        }
    }

    /** The type a type parameter of the owner stands for in the using class, with its modifier; null when nothing is bound. */
    protected static GenericTypeInfo getBoundTypeInfo(TemplateClass owner, TemplateClass usingClass, String name)
    {
        TemplateTemplateTypeBindInfo bound = getBoundArgument(owner, usingClass, name);
        return bound == null || bound.getBindedType() == null ? null
                : new GenericTypeInfo(bound.getBindedType(), bound.getTypeModifier());
    }

    /**
     * The argument that the using class's generalization or realization to the owner binds at
     * the owner's type parameter of that name ("B extends A<String>" binds A's first parameter
     * to String); null when the name is no type parameter of the owner or nothing is bound.
     */
    protected static TemplateTemplateTypeBindInfo getBoundArgument(TemplateClass owner, TemplateClass usingClass, String name)
    {
        if (owner == null || usingClass == null || owner == usingClass || name == null)
        {
            return null;
        }
        int index = -1;
        for (int i = 0; i < owner.templateParameterCount(); i++)
        {
            if (name.equals(owner.templateParameterAt(i).getName()))
            {
                index = i;
            }
        }
        if (index < 0)
        {
            return null;
        }
        List<TemplateTemplateTypeBindInfo> bindings = new java.util.ArrayList<TemplateTemplateTypeBindInfo>();
        for (Iterator it = usingClass.generalizationIterator(); it.hasNext();)
        {
            TemplateGeneralization generalization = (TemplateGeneralization) it.next();
            if (generalization.getFromElement() == owner)
            {
                bindings.add(generalization.getTemplateTypeBindInfo());
            }
        }
        for (Iterator it = usingClass.realizationIterator(); it.hasNext();)
        {
            TemplateRealization realization = (TemplateRealization) it.next();
            if (realization.getFromElement() == owner)
            {
                bindings.add(realization.getTemplateTypeBindInfo());
            }
        }
        for (TemplateTemplateTypeBindInfo binding : bindings)
        {
            if (binding != null && index < binding.detailsCount())
            {
                return binding.detailsAt(index).getArguments();
            }
        }
        return null;
    }

    /** A type with its modifier ([], * ...). */
    public static class GenericTypeInfo
    {
        private final ITemplateClass_TemplateDataType _type;

        private final String _typeModifier;

        public GenericTypeInfo(ITemplateClass_TemplateDataType type, String typeModifier)
        {
            _type = type;
            _typeModifier = typeModifier;
        }

        public ITemplateClass_TemplateDataType getType()
        {
            return _type;
        }

        public String getTypeModifier()
        {
            return _typeModifier;
        }
    }

    /** The prefix followed by the name with its first letter in upper case; the name alone without prefix. */
    public static String concatName(String prefix, String name)
    {
        if (CollectionUtil.isEmpty(prefix))
        {
            return name;
        }
        return prefix + firstUpper(name);
    }

    /** The prefix, the name with its first letter in upper case, and the suffix: ("to", "items", "Array") gives toItemsArray. */
    public static String concatName(String prefix, String name, String suffix)
    {
        return concatName(prefix, name) + (suffix == null ? "" : suffix);
    }

    /** The name before the converter changed it (kept in the "originalName" map), else the name. */
    public static String getOriginalName(ITemplateObject object, Map property)
    {
        Map originalName = property == null ? null : (Map) property.get("originalName");
        Object name = originalName == null ? null : originalName.get(object.getId());
        return name != null ? (String) name : object.getName();
    }

    /** public, protected or private as the C-like languages write them; package and unspecified give "". */
    public static String getSimpleVisibility(String visibility)
    {
        if (visibility == null)
        {
            return "";
        }
        String lower = visibility.trim().toLowerCase();
        return "public".equals(lower) || "protected".equals(lower) || "private".equals(lower) ? lower : "";
    }
}
