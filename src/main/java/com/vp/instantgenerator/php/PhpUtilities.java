/*
 * Static helpers for the PHP generator: reserved-word checks, name prefixing and case changes,
 * type-hint and "&" modifier rules, and doc-comment unwrapping and rewrapping. It also builds
 * namespace-style full names from a class's enclosing packages and classes. getDuplicatedNameMap
 * goes over every object the PhpModelFactory has constructed, groups them by depth and by the name
 * they would output, and gives each member of a clashing group a unique numbered name. It stores
 * the result in the property map under "duplicatedName".
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.util.ListChange;
import common.platform.CaseSensitivityChecker;

/**
 * This class is storing the utility code of php
 *
 *
 */
public class PhpUtilities extends TemplateUtilities {
    
    /**
     * Reserved Words
     */
    public static String[] RESERVED_WORDS = {
        "and", "E_PARSE", "old_function", "$argv", "E_ERROR",    

        "or", "as", "E_WARNING", "parent", "$argc",  

        "eval", "PHP_OS", "break", "exit()", "$PHP_SELF",  

        "case", "extends", "PHP_VERSION", "cfunction", "FALSE",  

        "print()", "class", "for", "require()", "continue",  

        "foreach", "require_once()", "declare", "function", "return",  

        "default", "$HTTP_COOKIE_VARS", "static", "do", "$HTTP_GET_VARS",  

        "switch", "die()", "$HTTP_POST_VARS", "stdClass", "echo()",  

        "$HTTP_POST_FILES", "$this", "else", "$HTTP_ENV_VARS", "TRUE",  

        "elseif", "$HTTP_SERVER_VARS", "var", "empty()", "if",  

        "xor", "enddeclare", "include()", "virtual()", "endfor",  

        "include_once()", "while", "endforeach", "global", "__FILE__",  

        "endif", "list()", "__LINE__", "endswitch", "new", 

        "__sleep", "endwhile", "not", "__wakeup", "E_ALL",  

        "NULL" 
	};
    
    /**
     * Check reserve word. 
     * 
     * @param name
     * @return boolean
     */
    public static boolean isReservedWord(String name) {
        // The match ignores case, so "CLASS" is reserved too. Entries written with "()" or a
        // leading "$" only match names that contain those characters.
        for (int i = 0; i < RESERVED_WORDS.length; i++) {
            if (RESERVED_WORDS[i].equalsIgnoreCase(name)) return true;
        }
        return false;
    }
    
    /**
     * Change string to first lower. 
     * 
     * @param str
     * @return first lower string
     */
    public static String firstLower(String str) {
        // Names that start with two capitals, such as "URLPath", are treated as acronyms and left
        // as they are. Shorter strings, such as "AB", still go to the base rule.
        if ((str.length() > 2) &&
            (Character.isUpperCase(str.charAt(0))) &&
            (Character.isUpperCase(str.charAt(1)))) {
            return str;
        }
        return TemplateUtilities.firstLower(str);
    }
    
    /**
     * Add a prefix to the string if is not null. 
     * 
     * @param str
     * @param prefix
     * @return string added prefix
     */
    public static String addPrefix(String str, String prefix) {
        // With no prefix configured, the name's first letter is lowered instead, so for example
        // "Count" becomes "count".
        if (CollectionUtil.isEmpty((Object) prefix)) str = firstLower(str);
        return TemplateUtilities.addPrefix(str, prefix);
    }
    
    /**
     * Concat the name is not null to the string. 
     * 
     * @param first
     * @param second
     * @return concated name
     */
    public static String concatName(String first, String second) {
        return concatName(first, second, "");
    }
    
    /**
     * Concat the name is not null to the string. 
     * 
     * @param first
     * @param second
     * @param third
     * @return concated name
     */
    public static String concatName(String first, String second, String third) {
        // An empty middle part cancels the whole result, so callers can pass separators as first
        // and third without getting a dangling separator.
        if (CollectionUtil.isEmpty((Object) second)) return "";
        return first + second + third;
    }

    /**
     * Get attribute checked name. 
     * 
     * @param str
     * @param property
     * @return attribute checked name
     */
    protected static String getAttributeCheckName(String str, Map property) {
        // Removing and then re-adding the prefix normalizes names that already carry it, so they
        // do not end up with the prefix twice.
        return addPrefix(removePrefix(str, (String)property.get("attribute-prefix")), (String)property.get("attribute-prefix"));
    }
    
    /**
     * Get simple visibility. 
     * 
     * @param visibility
     * @return simple visibility
     */
    public static String getSimpleVisibility(String visibility) {
        if (CollectionUtil.isEmpty((Object) visibility)) return "";
        return visibility.trim();
    }

    /**
     * Check the string contain modifier [] or not
     * 
     * @param typeModifier
     * @return boolean
     */
    public static boolean isArrayModifier(String typeModifier) {
        if (CollectionUtil.isEmpty((Object) typeModifier)) return false;
        // Every character except brackets is dropped before the search, so "[ 3 ]" becomes "[]"
        // and counts as an array, while "&" becomes "" and does not.
        String nonbracket = typeModifier.replaceAll("[^\\[\\]]", "");
        if (nonbracket.indexOf("[]") >= 0) return true;
        return false;
    }
    
    /**
     * Check the string contain allow type hint or not
     * 
     * @param type_name
     * @return boolean
     */
    public static boolean isAllowTypeHint(String type_name) {
        // The check ignores case. Scalar and pseudo-type names return false, "array" and "object"
        // return true, and any other name, such as a class name, is allowed as a hint.
        if (CollectionUtil.isEmpty((Object) type_name)) return false;
        if (type_name.equalsIgnoreCase("boolean")) return false;
        if (type_name.equalsIgnoreCase("byte")) return false;
        if (type_name.equalsIgnoreCase("char")) return false;
        if (type_name.equalsIgnoreCase("double")) return false;
        if (type_name.equalsIgnoreCase("float")) return false;
        if (type_name.equalsIgnoreCase("int")) return false;
        if (type_name.equalsIgnoreCase("long")) return false;
        if (type_name.equalsIgnoreCase("short")) return false;
        if (type_name.equalsIgnoreCase("string")) return false;
        if (type_name.equalsIgnoreCase("bool")) return false;
        if (type_name.equalsIgnoreCase("integer")) return false;
        if (type_name.equalsIgnoreCase("real")) return false;
        if (type_name.equalsIgnoreCase("array")) return true;
        if (type_name.equalsIgnoreCase("object")) return true;
        if (type_name.equalsIgnoreCase("mixed")) return false;
        if (type_name.equalsIgnoreCase("resource")) return false;
        return true;
    }
    
    /**
     * Translate the special charactor
     * 
     * @param str
     * @return special charactor
     */
    public static String getSpecialCharactor(String str) {
        // Turns the two-character escape text typed in settings, such as backslash plus n, into
        // the real control character; anything else is returned unchanged.
        if ("\\n".equals(str)) {
            return "\n";
        } else if ("\\r".equals(str)) {
            return "\r";
        } else if ("\\t".equals(str)) {
            return "\t";
        }
        
        return str;
    }
    
    /**
     * Add a indentation to the string
     * 
     * @param str
     * @param indentation
     * @return added indentation string
     */
    public static String addIndentation(String str, String indentation) {
        // Each line gets the indentation in front, and the lines are joined again with the
        // platform line separator; the first line does not get a separator in front.
        if (CollectionUtil.isEmpty((Object) str)) str = "";
        else {
            String[] splits = CollectionUtil.splitLines(str);
            for (int i = 0; i < splits.length; i++) {
                String temp = i == 0 ? "" : str + CollectionUtil.getLineSeparator();
                str = temp + indentation + splits[i]; 
            }
        }
        return str;
    }
    
    /**
     * return the modifier prefix like "&" or ""
     * returns "&" if the parameter is both in and out, or if the modifier contains "&"
     * 
     * @param modifier
     * @param isIn
     * @param isOut
     * @return modifier prefix like "&" or ""
     */
    public static String getModifierPrefix(String modifier, boolean isIn, boolean isOut) {
        // A parameter that is both in and out is passed by reference no matter what its modifier
        // says.
        if (isIn && isOut) return "&";
        if (CollectionUtil.isEmpty((Object) modifier)) return "";
        if (modifier.indexOf("&") >= 0) return "&";
        return "";
    }
    
    /**
     * return the modifier with all "&" removed
     * 
     * @param modifier
     * @return modifier postfix
     */    
    public static String getModifierPostfix(String modifier) {
        if (CollectionUtil.isEmpty((Object) modifier)) return "";
        // Removes the reference marker and keeps the rest, e.g. "&[]" becomes "[]".
        return modifier.replaceAll("&", "");
    }
    
    /**
     * Get original full name
     * 
     * @param obj
     * @param property
     * @return original full name
     */
    public static String getOriginalFullName(ITemplateObject obj, Map property) {
        // A class's name is qualified with the names of its enclosing packages and classes; any
        // other object returns just its own name.
        String originalName = getOriginalName(obj, property);
        if (obj instanceof TemplateClass) {
            Stack parentStack = getParentStack((TemplateClass) obj);
            if (!parentStack.isEmpty()) {
                String fullName = "";
                while (!parentStack.isEmpty()) {
                    ITemplateObject parent = (ITemplateObject) parentStack.pop();
                    String parentName = getOriginalName(parent, property);
                    // Ancestors with an empty name are skipped and add no separator. If the popped
                    // parents are "App" then "Models" and the class is "User", the result is
                    // "App\Models\User".
                    if (!CollectionUtil.isEmpty((Object) parentName)) fullName = fullName + parentName + "\\";
                }
                fullName = fullName + originalName;
                return fullName;
            }
        }
        return originalName;
    }
    
    /**
     * Get original name
     * 
     * @param obj
     * @param property
     * @return original name
     */
    public static String getOriginalName(ITemplateObject obj, Map property) {
        if (CollectionUtil.isEmpty(obj)) return "";
        PhpModelConverter modelConverter = (PhpModelConverter)obj.getModelConverter();
        // setOriginalName is run with the same property map first; only after that is the name
        // read from the map under "originalName", keyed by the object's id.
        modelConverter.setOriginalName(obj, property);
        Map original_name_map = (Map)property.get("originalName");
        if ((original_name_map != null) &&
            (original_name_map.containsKey(obj.getId()))) {
            String originalName = (String)original_name_map.get(obj.getId());
            // A recorded null or empty name is returned as "", as is an id that is missing from
            // the map.
            if (CollectionUtil.isEmpty((Object) originalName)) originalName = "";
            return originalName;
        }
        return "";
    }

    /**
     * Merge all documentation
     * 
     * @param doc1
     * @param doc2
     * @return All documentation
     */
    public static String mergeDocumentation(String doc1, String doc2) {
        // Both strings are unwrapped and rewrapped with no object passed along.
        return mergeDocumentation(null, doc1, doc2);
    }
    
    /**
     * Merge all documentation
     * 
     * @param obj
     * @param doc1
     * @param doc2
     * @return All documentation
     */
    public static String mergeDocumentation(ITemplateObject obj, String doc1, String doc2) {
        // Both parts are unwrapped first so their texts can be joined directly and wrapped once,
        // which avoids a doc comment nested inside another.
        doc1 = reverseDocumentation(obj, doc1);
        doc2 = reverseDocumentation(obj, doc2);
        return convertDocumentation(obj, doc1 + doc2);
    }
    
    /**
     * Reverse documentation
     * 
     * @param obj
     * @param documentation
     * @return reversed documentation
     */
    protected static String reverseDocumentation(ITemplateObject obj, String documentation) {
        if ((documentation.trim().startsWith("/**" + CollectionUtil.getLineSeparator())) &&
            (documentation.trim().endsWith(CollectionUtil.getLineSeparator() + " */"))) {
            String[] documentations = CollectionUtil.splitLines(documentation);
            String reversed = "";
            for (int i = 1; i < documentations.length - 1; i++) {
                // If any inner line lacks the " * " lead, the whole input is returned unchanged,
                // not partly stripped.
                if (!documentations[i].startsWith(" * ")) return documentation;
                if (i > 1) {
                    reversed = reversed + CollectionUtil.getLineSeparator(); 
                }
                // A line that is just " * " becomes an empty line, so blank lines in the body are
                // kept.
                if (documentations[i].length() > 3) {
                    reversed = reversed + documentations[i].substring(3);
                }
            }
            documentation = reversed;
        }
        return documentation;
    }
    
    /**
     * Convert to documentation
     * 
     * @param obj
     * @param documentation
     * @return converted documentation
     */
    protected static String convertDocumentation(ITemplateObject obj, String documentation) {
        if (CollectionUtil.isEmpty((Object) documentation)) return "";
        documentation = CollectionUtil.replace(documentation, "*/", "* /");
        String[] documentations = CollectionUtil.splitLines(documentation);
        documentation = "/**";
        for (int i = 0; i < documentations.length; i++) {
            documentation = documentation + CollectionUtil.getLineSeparator() + " * " + documentations[i];
        }
        documentation = documentation + CollectionUtil.getLineSeparator() + " */";
        return documentation;
    }
    
    /**
     * Get original documentation
     * 
     * @param obj
     * @param property
     * @return documentation
     */
    public static String getOriginalDocumentation(ITemplateObject obj, Map property) {
        if (CollectionUtil.isEmpty(obj)) return "";
        // Only looks up the "originalDocumentation" map by id; unlike getOriginalName, it calls no
        // converter first.
        Map documentationMap = (Map)property.get("originalDocumentation");
        String doc = "";
        if ((documentationMap != null) && (documentationMap.containsKey(obj.getId()))) {
            doc = (String)documentationMap.get(obj.getId());
            if (CollectionUtil.isEmpty((Object) doc)) doc = "";
            return doc;
        }
        return doc;
    }
    
    /**
     * Get generated documentation
     * 
     * @param obj
     * @param property
     * @return documentation
     */
    public static String getGeneratedDocumentation(ITemplateObject obj, Map property) {
        if (CollectionUtil.isEmpty(obj)) return "";
        // The converter is given the result of copyMap, not the caller's property map. Its output
        // is then unwrapped to plain text.
        property = CollectionUtil.copyMap(property);
        String doc = obj.getModelConverter().convertDocumentation(obj, null, property);
        doc = reverseDocumentation(obj, doc);
        return doc;
    }
    
    /**
     * Get parent stack of class
     * 
     * @param obj
     * @return parent stack
     */
    protected static Stack getParentStack(TemplateClass obj) {
        // Walks upward from the class to gather its enclosing packages and classes, nearest first,
        // into the returned stack.
        Stack parentStack = new Stack();
        List checked_set = CollectionUtil.newList();
        List stack = CollectionUtil.newList();
        // checked_set records every object that has been queued. An object is queued only when
        // addToList reports a change, which stops a cycle of parents from looping.
        ListChange change = CollectionUtil.addToList(checked_set, obj);
        checked_set = change.getList();
        if (change.isChanged()) {
            stack = CollectionUtil.addToList(stack, obj).getList();
        }
        while (!stack.isEmpty()) {
            ITemplateObject stack_obj = (ITemplateObject) stack.remove(0);
            ITemplateObject parent = stack_obj.getParent();
            // Climbs getParent until the first package or class. Once one is found, it is recorded
            // and becomes the only item left to explore, so the walk follows a single chain
            // upward.
            while (parent != null) {
                if ((parent instanceof TemplatePackage) ||
                    (parent instanceof TemplateClass)) {
                    parentStack = CollectionUtil.addToList(parentStack, parent).getList();
                    stack.clear();
                    change = CollectionUtil.addToList(checked_set, parent);
                    checked_set = change.getList();
                    if (change.isChanged()) {
                        stack = CollectionUtil.addToList(stack, parent).getList();
                    }
                    break;
                }
                parent = parent.getParent();
            }
            // If no package or class was found through getParent, every parent from parentIterator
            // that has not yet been checked is queued instead, and the search continues from
            // those.
            if (parent == null) {
                for (java.util.Iterator iteParent = stack_obj.parentIterator(); iteParent.hasNext();) {
                    parent = (ITemplateObject) iteParent.next();
                    change = CollectionUtil.addToList(checked_set, parent);
                    checked_set = change.getList();
                    if (change.isChanged()) {
                        stack = CollectionUtil.addToList(stack, parent).getList();
                    }
                }
            }
        }
        return parentStack;
    }

    /**
     * Get duplicated name map
     * 
     * @param factory
     * @param property
     * @return map
     */
    public static Map getDuplicatedNameMap(TemplateModelFactory factory, final Map property) {
        ITemplateObject[] objs = null;
        // Only a PhpModelFactory exposes its constructed objects. Any other factory gives an empty
        // array, and then an empty result.
        if (factory instanceof PhpModelFactory) {
            PhpModelFactory phpFactory = (PhpModelFactory)factory;
            List objList = CollectionUtil.newList();
            for (java.util.Iterator iteKey = phpFactory.constructedKeyIterator(); iteKey.hasNext();) {
                factory.checkCanceled();
                String key = (String) iteKey.next();
                ITemplateObject obj = phpFactory.getConstructed(key);
                objList = CollectionUtil.addToList(objList, obj).getList();
            }
            objs = (ITemplateObject[]) CollectionUtil.toArray(objList, ITemplateObject.class);
        } else {
            objs = new ITemplateObject[0];
        }
        // Maps each id to its object, so ids collected later can be turned back into objects when
        // renaming.
        Map objMap = CollectionUtil.newMap();
        for (int i = 0; i < objs.length; i++) {
            factory.checkCanceled();
            objMap = CollectionUtil.put(objMap, objs[i].getId(), objs[i]).getMap();
        }
        final Map objLevelMap = CollectionUtil.newMap();
        final Map levelMap = CollectionUtil.newMap();
        for (int i = 0; i < objs.length; i++) {
            ITemplateObject obj = objs[i];
            // The level is the number of getParent steps to the root, so top-level objects are
            // level 0.
            int level = 0;
            ITemplateObject parentObj = obj.getParent(); 
            while (parentObj != null) {
                level++;
                parentObj = parentObj.getParent();
            }
            Integer levelInt = new Integer(level);
            List oldList = (List)CollectionUtil.get(levelMap, levelInt);
            if (oldList == null) {
                oldList = CollectionUtil.newList();
                CollectionUtil.put(levelMap, levelInt, oldList);
            }
            oldList = CollectionUtil.addToList(oldList, objs[i]).getList();
            CollectionUtil.put(objLevelMap, objs[i], levelInt);
        }
        int[] levels = new int[CollectionUtil.mapSize(levelMap)];
        java.util.Iterator iteLevel = CollectionUtil.mapKeyIterator(levelMap);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = ((Integer) iteLevel.next()).intValue();
        }
        // Levels are handled shallowest first, so outer objects are grouped before the ones nested
        // inside them.
        java.util.Arrays.sort(levels);
        java.util.Comparator levelComparator = new java.util.Comparator() {
            // sort by package, class, level
            public int compare(Object o1, Object o2) {
                // Within one level, packages sort first and classes next. Objects that are neither
                // fall back to comparing levels, which are equal inside one level, so their
                // relative order is left as it was.
                if ((!(o1 instanceof ITemplateObject)) ||
                        (!(o2 instanceof ITemplateObject)))
                    return 0;
                if ((o1 instanceof TemplatePackage) && (!(o2 instanceof TemplatePackage)))
                    return -1;
                else if ((!(o1 instanceof TemplatePackage)) && (o2 instanceof TemplatePackage))
                    return 1;
                if ((o1 instanceof TemplateClass) && (!(o2 instanceof TemplateClass)))
                    return -1;
                else if ((!(o1 instanceof TemplateClass)) && (o2 instanceof TemplateClass))
                    return 1;
                Integer level1 = (Integer)CollectionUtil.get(objLevelMap, o1);
                Integer level2 = (Integer)CollectionUtil.get(objLevelMap, o2);
                return level1.compareTo(level2);
            }
        };
        Map checkedNameMap = CollectionUtil.newMap();
        Map nameMap = CollectionUtil.newMap();
        // The result map is put into property before it is filled, so the entries added below can
        // already be found there while this method runs.
        CollectionUtil.put(property, "duplicatedName", nameMap);
        int dupCount = 0;
        // checkedNameMap is never cleared between levels, so names from outer levels stay in it
        // and block candidates for deeper levels.
        for (int i = 0; i < levels.length; i++) {
            ITemplateObject[] levelList = (ITemplateObject[]) CollectionUtil.toArray((List)CollectionUtil.get(levelMap, new Integer(levels[i])), ITemplateObject.class);
            java.util.Arrays.sort(levelList, levelComparator);
            for (int j = 0; j < levelList.length; j++) {
                factory.checkCanceled();
                // Skips objects that come from a linked project when the factory does not allow
                // that, and objects whose id the factory does not hold.
                if (!(((levelList[j].getFactory().isAllowFromLinkedProject()) ||
                     (!levelList[j].isFromLinkedProject())) &&
                     (levelList[j].getFactory().hasId(levelList[j])))) {
                    continue;
                }
                String langName = levelList[j].getName();
                // Packages and classes clash on the file path they would write to; other objects
                // clash on their plain name.
                if (levelList[j] instanceof PhpPackage) {
                    ((PhpPackage)levelList[j]).t_prepare();
                    langName = ((PhpPackage)levelList[j]).t_getFilePath();
                } else if (levelList[j] instanceof PhpClass) {
                    ((PhpClass)levelList[j]).t_prepare();
                    langName = ((PhpClass)levelList[j]).t_getFilePath();
                }
                String checkName = langName;
                // On a platform that ignores case, "Util" and "util" are folded to one key and so
                // count as a clash.
                if ((checkName != null) && CaseSensitivityChecker.isCaseInsensitive()) {
                    checkName = checkName.toLowerCase();
                }
                // All PhpPackage and PhpClass subtypes share one bucket each. Other objects are
                // bucketed by their exact runtime class, so only objects of the same kind clash.
                Class objClass = levelList[j].getClass();
                if (levelList[j] instanceof PhpPackage) {
                    objClass = PhpPackage.class;
                } else if (levelList[j] instanceof PhpClass) {
                    objClass = PhpClass.class;
                }
                String id = levelList[j].getId();
                Map levelNameMap = (Map)CollectionUtil.get(checkedNameMap, checkName);
                if (levelNameMap == null) {
                    levelNameMap = CollectionUtil.newMap();
                    checkedNameMap = CollectionUtil.put(checkedNameMap, checkName, levelNameMap).getMap();
                }
                List nameList = (List)CollectionUtil.get(levelNameMap, objClass);
                if (nameList == null) {
                    nameList = CollectionUtil.newList();
                    CollectionUtil.put(levelNameMap, objClass, nameList).getMap();
                }
                nameList = CollectionUtil.addToList(nameList, id).getList();
            }
            // The counter is shared by every name in all levels, so suffixes keep rising, e.g.
            // "__1", "__2", "__3", not restarting per name or level.
            String checkedName = null;
            // This pass runs after every level and scans all names gathered so far. Ids renamed in
            // an earlier pass are skipped by the nameMap check below.
            for (java.util.Iterator iteCheckedName = CollectionUtil.mapKeyIterator(checkedNameMap); iteCheckedName.hasNext();) {
                factory.checkCanceled();
                checkedName = (String) iteCheckedName.next();
                Map levelNameMap = (Map)CollectionUtil.get(checkedNameMap, checkedName);
                for (java.util.Iterator iteClass = CollectionUtil.mapKeyIterator(levelNameMap); iteClass.hasNext();) {
                    factory.checkCanceled();
                    Class objClass = (Class) iteClass.next();
                    List nameList = (List)CollectionUtil.get(levelNameMap, objClass);
                    // A bucket holding a single id has no clash and keeps its name.
                    if (CollectionUtil.listSize(nameList) <= 1) continue;
                    for (java.util.Iterator iteName = CollectionUtil.listIterator(nameList); iteName.hasNext();) {
                        factory.checkCanceled();
                        String id = (String) iteName.next();
                        // Every member of a clashing bucket is renamed, including the first one,
                        // unless it already has an entry.
                        if (CollectionUtil.containsKey(nameMap, id)) continue;
                        ITemplateObject checkedObj = (ITemplateObject)CollectionUtil.get(objMap, id);
                        String duplicateName;
                        if (checkedObj instanceof PhpPackage) {
                            PhpPackage phpPackage = (PhpPackage)checkedObj;
                            phpPackage.t_prepare();
                            String candidateName;
                            // Keeps raising the shared counter until the numbered file path is not
                            // a name already seen. The name set on the object comes from a second
                            // method called with the same number.
                            do {
                                factory.checkCanceled();
                                dupCount++;
                                candidateName = phpPackage.t_getFilePathForCheckDuplicate(dupCount);
                                if ((candidateName != null) && CaseSensitivityChecker.isCaseInsensitive()) {
                                    candidateName = candidateName.toLowerCase();
                                }
                            } while (CollectionUtil.containsKey(checkedNameMap, candidateName));
                            duplicateName = phpPackage.t_getFilePathForSetDuplicate(dupCount);
                        } else if (checkedObj instanceof PhpClass) {
                            PhpClass phpClass = (PhpClass)checkedObj;
                            phpClass.t_prepare();
                            String candidateName;
                            do {
                                factory.checkCanceled();
                                dupCount++;
                                candidateName = phpClass.t_getFilePathForCheckDuplicate(dupCount);
                                if ((candidateName != null) && CaseSensitivityChecker.isCaseInsensitive()) {
                                    candidateName = candidateName.toLowerCase();
                                }
                            } while (CollectionUtil.containsKey(checkedNameMap, candidateName));
                            duplicateName = phpClass.t_getFilePathForSetDuplicate(dupCount);
                        } else {
                            // Other objects take the checked key plus "__" and the number, e.g.
                            // "foo__1". On platforms that ignore case the key is already
                            // lower-case, so the new name is lower-case too.
                            duplicateName = checkedName + "__" + ++dupCount;
                            String candidateName = duplicateName;
                            if ((candidateName != null) && CaseSensitivityChecker.isCaseInsensitive()) {
                                candidateName = candidateName.toLowerCase();
                            }
                            while (CollectionUtil.containsKey(checkedNameMap, candidateName)) {
                                factory.checkCanceled();
                                duplicateName = checkedName + "__" + ++dupCount;
                                candidateName = duplicateName;
                                if (CaseSensitivityChecker.isCaseInsensitive()) {
                                    candidateName = candidateName.toLowerCase();
                                }
                            }
                        }
                        // The new name is stored against the id in the map that property holds
                        // under "duplicatedName".
                        nameMap = CollectionUtil.put(nameMap, id, duplicateName).getMap();
                    }
                }
            }
        }
        return nameMap;
    }
}
