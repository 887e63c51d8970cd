/*
 * Static helpers for Delphi generation: reserved-word checks, name casing and prefixing,
 * indentation, wrapping documentation into Delphi {* ... *} blocks and back, flattening element
 * trees, counting inheritance links, and giving new names to elements whose names or file paths
 * clash. Original-name and documentation lookups read maps stored in a shared converterTable under
 * "originalName" and "originalDocumentation". getDuplicatedNameMap collects a DelphiModelFactory's
 * constructed elements and groups them by tree depth. Within each depth it sorts packages, then
 * classes, then other elements, and buckets them by name or file path and by kind. Each element in
 * a bucket with more than one id is then given a name built from a counter. Long loops call
 * checkCanceled on the factory so a cancel request can stop them.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import common.platform.CaseSensitivityChecker;

public class DelphiUtilities extends TemplateUtilities {

    /**
     * Lower-case entries; isReservedWord ignores case, so a capitalized name such as
     * "Begin" also matches.
     */
    public static String[] RESERVED_WORDS = {"and", "array", "as", "asm", 
    								  "begin", "case", "class", "const", "constructor", 
    								  "destructor", "dispinterface", "div", "do", "downto",
    								  "else", "end", "except", "exports", "file", "finalization",
    								  "finally", "for", "function", "goto", "if", "implementation",
    								  "in", "inherited", "initialization", "interface", "in", 
    								  "is", "library", "nil", "not", "object", "of", "or", "out", 
    								  "packed", "procedure", "program", "property", "raise", 
    								  "record", "repeat", "resourcestring", "set", "string", "then", 
    								  "to", "try", "type", "unit", "until", "uses", "var", "while", 
    								  "with"
    								 };

    public static boolean isReservedWord(String name) {
        // A linear scan; a null name matches no entry, so the method returns false.
        for (int i = 0; i < RESERVED_WORDS.length; i++) {
            if (RESERVED_WORDS[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static String firstLower(String name) {
        // AAbb 형식의 이름들이 해당함.
        if (name.length() > 2 && Character.isUpperCase(name.charAt(0)) &&
                Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return TemplateUtilities.firstLower(name);
    }

    public static String addPrefix(String value, String prefix) {
        // When the prefix is null or empty, the value's first letter is lowered before the
        // superclass adds the prefix; with a real prefix the value is passed unchanged.
        if (CollectionUtil.isNullOrEmpty((Object) prefix)) {
            return TemplateUtilities.addPrefix(firstLower(value), prefix);
        }
        return TemplateUtilities.addPrefix(value, prefix);
    }
        
    public static String concatName(String name, String option) {
        return concatName(name, option, "");
    }

    public static String concatName(String name, String option, String separator) {
        // A null or empty option makes the whole part vanish, including name and separator.
        // Example: ("unit", "Foo", ".") gives "unitFoo.", and ("unit", "", ".") gives "".
        if (CollectionUtil.isNullOrEmpty((Object) option)) {
            return "";
        }
        return name + option + separator;
    }
    
    protected static String getAttributeCheckName(String name, Map properties) {
        // Stripping the prefix, adding it back and lowering the result makes names that differ
        // only in case, or in whether they carry the prefix, produce the same key.
        String simpleName = DelphiUtilities.removePrefix(name, (String) properties.get("attribute-prefix"));
        return DelphiUtilities.addPrefix(simpleName, (String) properties.get("attribute-prefix")).toLowerCase();
    }
    
    public static String getIndentation(String indentString, int count) {
        // A count of zero or less returns an empty string.
        String result = "";
        for (int i = 0; i < count; i++) {
            result += indentString;
        }
        return result;
    }

    public static String getOriginalName(ITemplateObject element, Map converterTable) {
        
        // A null or empty element gives an empty string before its converter is touched. Otherwise
        // the converter, which must be a DelphiModelConverter, gets setOriginalName on the table
        // first, and the value is then read from the "originalName" map by element id. A missing
        // map, id or value gives an empty string.
        if (CollectionUtil.isNullOrEmpty(element)) {
            return "";
        }
        
        ((DelphiModelConverter) element.getModelConverter()).setOriginalName(element, converterTable);
        
        Map originalNameMap = (Map) converterTable.get("originalName");
        
        if (originalNameMap != null && originalNameMap.containsKey(element.getId())) {
            String result = (String) originalNameMap.get(element.getId());
            return CollectionUtil.isNullOrEmpty((Object) result) ? "" : result;
        }
        
        return "";
    }
    
    public static String mergeDocumentation(String documentation1, String documentation2) {
        return mergeDocumentation(null, documentation1 , documentation2);
    }
    
    public static String mergeDocumentation(ITemplateObject element, String documentation1 , String documentation2) {
        // Each part is unwrapped from comment form first. The parts are then joined with no
        // separator and wrapped once, so two documented blocks become one block instead of nested
        // ones. Both parts must be non-null, because reverseDocumentation trims them.
        documentation1 = reverseDocumentation(element, documentation1);
        documentation2 = reverseDocumentation(element, documentation2);
        return convertDocumentation(element, documentation1 + documentation2);
    }
    
    protected static String reverseDocumentation(ITemplateObject element, String documentation) {
        // Unwraps only text whose trimmed form starts with "{*" plus a line separator and ends
        // with a line separator plus " *}". The first and last split lines are dropped, and the
        // three-character " * " marker is cut from each inner line. If any inner line lacks the
        // marker, the input is returned unchanged.
        if (documentation.trim().startsWith("{*" + CollectionUtil.lineSeparator()) 
              && documentation.trim().endsWith(CollectionUtil.lineSeparator() + " *}")) {
            String[] documentations = CollectionUtil.split(documentation);
            String result = "";
            for (int i = 1; i < documentations.length - 1; i++) {
                if (documentations[i].startsWith(" * ") == false) {
                    return documentation;
                }
                if (i > 1) {
                    result += CollectionUtil.lineSeparator();
                }
                // A line that is only the marker adds nothing, so it becomes an empty line in the
                // result.
                if (documentations[i].length() > 3) {
                    result += documentations[i].substring(3);
                }
            }
            return result;
        } else {
            return documentation;
        }
    }
    
    protected static String convertDocumentation(ITemplateObject element, String documentation) {
        if (CollectionUtil.isNullOrEmpty((Object) documentation)) {
            return "";
        } else {
            // "*}" is first replaced with "* }" so the text cannot close the Delphi comment early.
            // Example: "a", a line break and "b" becomes four lines: "{*", " * a", " * b" and "
            // *}".
            String[] documentations = CollectionUtil.split(CollectionUtil.replace(documentation, "*}", "* }"));
            String result = "{*";
            for (int i = 0; i < documentations.length; i++) {
                result = result + CollectionUtil.lineSeparator() + " * " + documentations[i];
            }
            result = result + CollectionUtil.lineSeparator() + " *}"; 
            return result;
        }
    }
    
    public static String getOriginalDocumentation(ITemplateObject element, Map converterTable) {
        
        // Unlike getOriginalName, this only reads the "originalDocumentation" map by id and calls
        // no converter first; a missing map, id or value gives an empty string.
        if (CollectionUtil.isNullOrEmpty(element)) {
            return "";
        }
        
        Map originalNameMap = (Map) converterTable.get("originalDocumentation");
        
        if (originalNameMap != null && originalNameMap.containsKey(element.getId())) {
            String result = (String) originalNameMap.get(element.getId());
            return CollectionUtil.isNullOrEmpty((Object) result) ? "" : result;
        }
        
        return "";
    }

    public static String getGeneratedDocumentation(ITemplateObject element, Map converterTable) {
        if (CollectionUtil.isNullOrEmpty(element)) {
            return "";
        }
        
        // The conversion receives a copy of the table, and its Delphi-comment output is turned
        // back into plain lines by reverseDocumentation.
        Map converterTableCopy = CollectionUtil.copyOf(converterTable);
        return reverseDocumentation(element, element.getModelConverter().convertDocumentation(element, null, converterTableCopy));
    }

    public static String getSimpleVisibility(String visibility) {
        // Null or empty gives an empty string; otherwise surrounding whitespace is trimmed.
        if (CollectionUtil.isNullOrEmpty((Object) visibility)) {
            return "";
        } else {
            return visibility.trim();
        }
    }
    
    public static ITemplateObject[] toArray(ITemplateObject[] elements) {
        // Flattens each given element and all its descendants into one array in depth-first
        // pre-order. An element reached more than once appears only once.
        List result = CollectionUtil.createList();
        for (int i = 0; i < elements.length; i++) {
            elements[i].getFactory().checkCanceled();
            result = toArray(elements[i], result);
        }
        return (ITemplateObject[]) CollectionUtil.toArray(result, ITemplateObject.class);
    }
    
    protected static List toArray(ITemplateObject element, List container) {
        // Children are visited only when the element was newly added, which stops repeat visits
        // and endless recursion on cycles. The list returned by addIfAbsent replaces the
        // container, so callers must keep using the returned list.
        ListChange changeResult = CollectionUtil.addIfAbsent(container, element);
        List result = changeResult.getResult();
        if (changeResult.isAdded()) {
            Iterator elements = element.childIterator();
            while (elements.hasNext()) {
                ITemplateObject childElement = (ITemplateObject) elements.next();
                childElement.getFactory().checkCanceled();
                result = toArray(childElement, result);
            }
        }
        return result;
    }
    
    public static int getInheritanceCount(TemplateClass element, Map countMap) {
        // Each generalization or realization whose from-element is a TemplateClass adds one plus
        // that class's own count, and counts are memoized in countMap. Example: if C's links lead
        // to B and B's lead to A, then A counts 0, B 1 and C 2. A class reached along two paths is
        // counted once per path.
        Integer resolved = (Integer) CollectionUtil.get(countMap, element);
        if (resolved != null) {
            return resolved.intValue();
        }
        int result = 0;
        Iterator elements = element.generalizationIterator();
        while (elements.hasNext()) {
            ITemplateObject toObject = ((TemplateGeneralization) elements.next()).getFromElement();
            if (toObject instanceof TemplateClass) {
                TemplateClass classObject = (TemplateClass) toObject;
                result++;
                result += getInheritanceCount(classObject, countMap);
            }
        }
        elements = element.realizationIterator();
        while (elements.hasNext()) {
            ITemplateObject toObject = ((TemplateRealization) elements.next()).getFromElement();
            if (toObject instanceof TemplateClass) {
                TemplateClass classObject = (TemplateClass) toObject;
                result++;
                result += getInheritanceCount(classObject, countMap);
            }
        }
        
        Integer countObject = new Integer(result);
        countMap = CollectionUtil.put(countMap, element, countObject).getResult();
        
        return countObject.intValue();
    }
    
    public static Map getDuplicatedNameMap(TemplateModelFactory factory, Map converterTable) {
        
        ITemplateObject[] elements = {};
        
        // Only a DelphiModelFactory supplies elements; any other factory leaves the list empty,
        // and an empty map is still stored in converterTable and returned.
        if (factory instanceof DelphiModelFactory) {
            DelphiModelFactory delphiFactory = (DelphiModelFactory) factory;
            List elementList = CollectionUtil.createList();
            Iterator allElements = delphiFactory.constructedKeyIterator();
            while (allElements.hasNext()) {
                factory.checkCanceled();
                elementList = CollectionUtil.addIfAbsent(elementList, delphiFactory.getConstructed((String) allElements.next())).getResult();
            }
            elements = (ITemplateObject[]) CollectionUtil.toArray(elementList, ITemplateObject.class);
        }

        // id 로 element 를 찾기 위한 map
        Map counterMap = CollectionUtil.createMap();
        for (int i = 0; i < elements.length; i++) {
            factory.checkCanceled();
            counterMap = CollectionUtil.put(counterMap, elements[i].getId(), elements[i]).getResult();
        }
        
        // elements 를 level 로 분류 함.
        Map levelMap = CollectionUtil.createMap();
        Map resultMap = CollectionUtil.createMap();
        // Depth is the number of parents above the element. Elements are grouped by depth in
        // resultMap, and levelMap keeps each element's depth for the comparator.
        for (int i = 0; i < elements.length; i++) {
            ITemplateObject element = elements[i];
            int count = 0;
            for (ITemplateObject temp = element.getParent(); temp != null; temp = temp.getParent()) {
                count++;
            }
            Integer level = new Integer(count);
            List list = (List) CollectionUtil.get(resultMap, level);
            if (list == null) {
                list = CollectionUtil.createList();
                CollectionUtil.put(resultMap, level, list);
            }
            CollectionUtil.addIfAbsent(list, elements[i]);
            CollectionUtil.put(levelMap, elements[i], level);
        }
        
        // Depths are sorted ascending, so shallower elements are bucketed and renamed before
        // deeper ones.
        int[] levels = new int[CollectionUtil.size(resultMap)];
        Iterator levelIterator = CollectionUtil.keyIterator(resultMap);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = ((Integer) levelIterator.next()).intValue();
        }
        Arrays.sort(levels);
        
        // package, class, 그 외의 순서로 정렬하고 같은 종류는 level 로 정렬함.
        Comparator comparator = new Comparator() {
            // Within one depth list every element has the same depth, so in practice this
            // comparator orders by kind: packages, then classes, then everything else.
            public int compare(Object o1, Object o2) {
                if (o1 instanceof ITemplateObject && o2 instanceof ITemplateObject) {
                    if (o1 instanceof TemplatePackage && (o2 instanceof TemplatePackage) == false) {
                        return -1;
                    } else if ((o1 instanceof TemplatePackage) == false && o2 instanceof TemplatePackage) {
                        return 1;
                    } else if (o1 instanceof TemplateClass && (o2 instanceof TemplateClass) == false) {
                        return -1;
                    } else if ((o1 instanceof TemplateClass) == false && o2 instanceof TemplateClass) {
                        return 1;
                    } else {
                        return ((Integer) CollectionUtil.get(levelMap, o1)).compareTo(
                                (Integer) CollectionUtil.get(levelMap, o2));
                    }
                } else {
                    return 0;
                }
            }
        };
        
        // prefixMap maps a name or file path to a map from element kind to ids. It keeps its
        // entries across depth levels, so later levels see earlier names as taken.
        Map prefixMap = CollectionUtil.createMap();
        Map duplicatedNameMap = CollectionUtil.createMap();
        
        // The result map is registered under "duplicatedName" before any entries are added.
        CollectionUtil.put(converterTable, "duplicatedName", duplicatedNameMap);

        // One counter serves every level and bucket, so suffix numbers keep rising across the
        // whole run. Example: two other elements named Foo become Foo__1 and Foo__2, and a later
        // clash on Bar starts at Bar__3.
        int count = 0;
        for (int i = 0; i < levels.length; i++) {
            
            String modifierName;
            
            List list = (List) CollectionUtil.get(resultMap, new Integer(levels[i]));
            ITemplateObject[] sortedObjects = (ITemplateObject[]) CollectionUtil.toArray(list, ITemplateObject.class);
            Arrays.sort(sortedObjects, comparator);
            
            for (int j = 0; j < sortedObjects.length; j++) {
                
                factory.checkCanceled();
                
                // Elements from a linked project are bucketed only when the factory allows them,
                // and only elements the factory has an id for are bucketed at all.
                if (sortedObjects[j].getFactory().isAllowFromLinkedProject() || sortedObjects[j].isFromLinkedProject() == false) {
                    if (sortedObjects[j].getFactory().hasId(sortedObjects[j])) {
                        // Packages and classes are keyed by their generated file path, and all
                        // other elements by their model name.
                        modifierName = sortedObjects[j].getName();
                        
                        // package 와 class 는 file path 로 중복을 검사함.
                        if (sortedObjects[j] instanceof DelphiPackage) {
                            ((DelphiPackage) sortedObjects[j]).t_prepare();
                            modifierName = ((DelphiPackage) sortedObjects[j]).t_getFilePath();
                        } else if (sortedObjects[j] instanceof DelphiClass) {
                            ((DelphiClass) sortedObjects[j]).t_prepare();
                            modifierName = ((DelphiClass) sortedObjects[j]).t_getFilePath();
                        }
                        
                        // On a case-insensitive file system names are lowered, so paths that differ
                        // only in case still collide.
                        if (modifierName != null) {
                            if (!CaseSensitivityChecker.isCaseSensitive()) {
                                modifierName = modifierName.toLowerCase();
                            }
                        }
                        Class modifierClass = sortedObjects[j].getClass();
                        
                        // Subclasses of DelphiPackage all share one kind, and likewise for
                        // DelphiClass; any other element clashes only with elements of the same
                        // runtime class.
                        if (sortedObjects[j] instanceof DelphiPackage) {
                            modifierClass = DelphiPackage.class;
                        } else if (sortedObjects[j] instanceof DelphiClass) {
                            modifierClass = DelphiClass.class;
                        }
                        
                        String id = sortedObjects[j].getId();
                        
                        Map prefixIdMap = (Map) CollectionUtil.get(prefixMap, modifierName);
                        if (prefixIdMap == null) {
                            prefixIdMap = CollectionUtil.createMap();
                            prefixMap = CollectionUtil.put(prefixMap, modifierName, prefixIdMap).getResult();
                        }
                        
                        List idList = (List) CollectionUtil.get(prefixIdMap, modifierClass);
                        if (idList == null) {
                            idList = CollectionUtil.createList();
                            CollectionUtil.put(prefixIdMap, modifierClass, idList).getResult();
                        }
                        CollectionUtil.addIfAbsent(idList, id).getResult();
                    }
                }
            }
                                
            Iterator modifierNames = CollectionUtil.keyIterator(prefixMap);
            while (modifierNames.hasNext()) {
                factory.checkCanceled();
                modifierName = (String) modifierNames.next();
                Map prefixIdMap = (Map) CollectionUtil.get(prefixMap, modifierName);
                Iterator modifierClasses = CollectionUtil.keyIterator(prefixIdMap);
                while (modifierClasses.hasNext()) {
                    factory.checkCanceled();
                    List idList = (List) CollectionUtil.get(prefixIdMap, (Class) modifierClasses.next()) ;
                    // A bucket is a clash only when it holds more than one id, and then every id
                    // in it is renamed, including the first. Ids already renamed at an earlier
                    // level are skipped.
                    if (CollectionUtil.size(idList) > 1) {
                        Iterator ids = CollectionUtil.iterator(idList);
                        while (ids.hasNext()) {
                            factory.checkCanceled();
                            String id = (String) ids.next();
                            if (CollectionUtil.containsKey(duplicatedNameMap, id)) {
                                continue;
                            }

                            // 사용되지 않은 이름을 찾을 때까지 count 를 증가시킴.
                            ITemplateObject element = (ITemplateObject) CollectionUtil.get(counterMap, id);
                            String testName = null;
                            String testKey = null;
                            // For packages and classes the counter rises until the element's check
                            // path for that number is not already a key. The name stored is the
                            // element's set path for the same number.
                            if (element instanceof DelphiPackage) {
                                DelphiPackage elementPackage = (DelphiPackage) element;
                                elementPackage.t_prepare();
                                int testCount = 0;
                                do {
                                    factory.checkCanceled();
                                    count++;
                                    testKey = elementPackage.t_getFilePathForCheckDuplicate(count);
                                    if (testKey != null) {
                                        if (!CaseSensitivityChecker.isCaseSensitive()) {
                                            testKey = testKey.toLowerCase();
                                        }
                                    }
                                } while (CollectionUtil.containsKey(prefixMap, testKey));
                                testName = elementPackage.t_getFilePathForSetDuplicate(count);
                                
                            } else if (element instanceof DelphiClass) {
                                DelphiClass elementClass = (DelphiClass) element;
                                elementClass.t_prepare();
                                int testCount = 0;
                                do {
                                    factory.checkCanceled();
                                    count++;
                                    testKey = elementClass.t_getFilePathForCheckDuplicate(count);
                                    if (testKey != null) {
                                        if (!CaseSensitivityChecker.isCaseSensitive()) {
                                            testKey = testKey.toLowerCase();
                                        }
                                    }
                                } while (CollectionUtil.containsKey(prefixMap, testKey));
                                testName = elementClass.t_getFilePathForSetDuplicate(count);
                                
                            } else {
                                // Other elements get their name, two underscores and the next
                                // counter value. The counter is raised again while that name,
                                // lowered on case-insensitive systems, is already a key.
                                testName = modifierName + "__" + ++count;
                                testKey = testName;
                                if (testKey != null) {
                                    if (!CaseSensitivityChecker.isCaseSensitive()) {
                                        testKey = testKey.toLowerCase();
                                    }
                                }
                                while (CollectionUtil.containsKey(prefixMap, testKey)) {
                                    factory.checkCanceled();
                                    testName = modifierName + "__" + ++count;
                                    testKey = testName;
                                    if (!CaseSensitivityChecker.isCaseSensitive()) {
                                        testKey = testKey.toLowerCase();
                                    }
                                }
                            }
                            // Records the element id with its new name; ids in buckets with a
                            // single member get no entry.
                            duplicatedNameMap = CollectionUtil.put(duplicatedNameMap, id, testName).getResult();
                        }
                    }
                }
            }
        }
        return duplicatedNameMap;
    }
}
