/*
 * Helpers used when generating Ruby source from the template model. They cover keyword checks,
 * name and prefix tweaks, "# " comment blocks, dotted package names, and lookups of original names
 * and docs kept in the shared context map. getOriginalFullName joins a class's original name onto
 * the chain of enclosing packages and classes found by getParentStack. getDuplicatedNameMap
 * prepares every package and class of a RubyModelFactory and groups them by file path. It gives
 * each object whose path clashes with another of the same kind a new numbered name, and stores the
 * result in the context under "duplicatedName".
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.util.ListChange;
import common.platform.CaseSensitivityChecker;

/**
 * Adds Ruby-specific rules on top of TemplateUtilities; the overrides of firstLower and addPrefix
 * are static, so callers reach them only by naming this class.
 */
public class RubyUtilities extends TemplateUtilities {

    /**
     * Ruby keywords, matched exactly and case-sensitively by isReservedWord.
     */
    public static String[] RESERVED_WORDS = new String[] { "__FILE__", "and", "def", "end", "in", "or", "self", "unless", "__LINE__",
                                                          "begin", "defined?", "ensure", "module", "redo", "super", "until", "BEGIN",
                                                          "break", "do", "false", "next", "rescue", "then", "when", "END", "case", "else",
                                                          "for", "nil", "retry", "true", "while", "alias", "class", "elsif", "if", "not",
                                                          "return", "undef", "yield" };

    /**
     * Linear scan over RESERVED_WORDS with equals, so "End" is not reserved while "END" is, and a
     * null name returns false.
     */
    public static boolean isReservedWord(String name) {
        for (int i = 0; i < RESERVED_WORDS.length; i++) {
            if (RESERVED_WORDS[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves a name alone when it is longer than two characters and starts with two capitals, so
     * "URLPath" stays as is while "Path" goes to the inherited rule. A two-letter name such as
     * "ID" fails the length test and is also handed on.
     */
    public static String firstLower(String s) {
        if (s.length() > 2) {
            if (Character.isUpperCase(s.charAt(0))) {
                if (Character.isUpperCase(s.charAt(1))) {
                    return s;
                }
            }
        }
        return TemplateUtilities.firstLower(s);
    }

    /**
     * When the name is empty, the result comes from the prefix alone, so the prefix is lowered
     * first before the inherited joining runs.
     */
    public static String addPrefix(String prefix, String name) {
        if (CollectionUtil.isEmpty((Object) name)) {
            prefix = firstLower(prefix);
        }
        return TemplateUtilities.addPrefix(prefix, name);
    }

    /**
     * Delegates with an empty postfix, so the result is either "" or name + plus.
     */
    public static String concatName(String name, String plus) {
        return concatName(name, plus, "");
    }

    public static String concatName(String name, String plus, String postfix) {
        // An empty middle part blanks the whole result, not just that part: concatName("get", "")
        // gives "" while concatName("get", "Foo", "?") gives "getFoo?".
        if (CollectionUtil.isEmpty((Object) plus)) {
            return "";
        }
        return name + plus + postfix;
    }

    /**
     * Strips the context's "attribute-prefix" and adds it back through this class's addPrefix, so
     * the returned name carries the prefix once, in the casing addPrefix produces.
     */
    protected static String getAttributeCheckName(String attributeName, Map context) {
        return addPrefix(removePrefix(attributeName, (String) context.get("attribute-prefix")), (String) context.get("attribute-prefix"));
    }

    public static String getSimpleVisibility(String visibility) {
        // Empty visibility becomes "" rather than null; anything else only loses surrounding
        // whitespace.
        if (CollectionUtil.isEmpty((Object) visibility)) {
            return "";
        }
        return visibility.trim();
    }

    /**
     * Treats the raw modifier text as an array marker if it holds "*" or a bracket pair; empty
     * text is never an array.
     */
    public static boolean isArrayModifier(String rawModifiers) {
        if (CollectionUtil.isEmpty((Object) rawModifiers)) {
            return false;
        }
        if (rawModifiers.indexOf("*") >= 0) {
            return true;
        }
        // keep only the brackets and look for an empty pair
        if (rawModifiers.replaceAll("[^\\[\\]]", "").indexOf("[]") >= 0) {
            // Anything inside the brackets is dropped first, so "x[3]" reduces to "[]" and also
            // counts.
            return true;
        }
        return false;
    }

    /**
     * Turns the two-character escape text (backslash plus n, r or t) into the real control
     * character; any other text, including null, is returned unchanged.
     */
    public static String getSpecialCharactor(String charactorString) {
        if ("\\n".equals(charactorString)) {
            return "\n";
        } else if ("\\r".equals(charactorString)) {
            return "\r";
        } else if ("\\t".equals(charactorString)) {
            return "\t";
        }
        return charactorString;
    }

    /**
     * Prefixes every line of doc with the indentation and rejoins them with the platform line
     * separator; empty or null doc yields "".
     */
    public static String addIndentation(String doc, String indentation) {
        if (CollectionUtil.isEmpty((Object) doc)) {
            doc = "";
        } else {
            // The lines are taken before doc is reused as the accumulator, so the loop reads the
            // original text.
            String[] lines = CollectionUtil.splitLines(doc);
            for (int i = 0; i < lines.length; i++) {
                String plus;
                if (i == 0) {
                    plus = "";
                } else {
                    // For later lines the text so far plus a separator comes first; the first line
                    // starts the result, so "a\nb" with "  " becomes "  a", separator, "  b".
                    plus = doc + CollectionUtil.lineSeparator();
                }
                plus = plus + indentation;
                doc = plus + lines[i];
            }
        }
        return doc;
    }

    /**
     * Only TemplateClass objects get the dotted chain; any other object returns just its own
     * original name.
     */
    public static String getOriginalFullName(ITemplateObject obj, Map context) {
        String name = getOriginalName(obj, context);
        if (obj instanceof TemplateClass) {
            Stack fullName = getParentStack((TemplateClass) obj);
            if (!fullName.isEmpty()) {
                String fullNameStr = "";
                while (!fullName.isEmpty()) {
                    // The stack holds the innermost container at the bottom, so popping walks
                    // outermost first, giving "Outer.Inner.Name"; containers with an empty
                    // original name are skipped without adding a dot.
                    String parentName = getOriginalName((ITemplateObject) fullName.pop(), context);
                    if (!CollectionUtil.isEmpty((Object) parentName)) {
                        fullNameStr = fullNameStr + parentName + ".";
                    }
                }
                fullNameStr = fullNameStr + name;
                return fullNameStr;
            } else {
                return name;
            }
        } else {
            return name;
        }
    }

    /**
     * Returns "" for an empty object, a missing "originalName" map, an id not in that map, or an
     * empty stored value, so callers never see null.
     */
    public static String getOriginalName(ITemplateObject obj, Map context) {
        if (CollectionUtil.isEmpty(obj)) {
            return "";
        }
        ((RubyModelConverter) obj.getModelConverter()).setOriginalName(obj, context);
        Map originalNames = (Map) context.get("originalName");
        if (originalNames != null && originalNames.containsKey(obj.getId())) {
            String originalName = (String) originalNames.get(obj.getId());
            if (CollectionUtil.isEmpty((Object) originalName)) {
                originalName = "";
            }
            return originalName;
        }
        return "";
    }

    /**
     * Passes a null object, which both helpers below accept since neither uses it.
     */
    public static String mergeDocumentation(String doc1, String doc2) {
        return mergeDocumentation(null, doc1, doc2);
    }

    /**
     * Strips "# " from both parts, joins them, then prefixes every line with "# " again. A
     * separator is added only when both parts are non-empty and the first does not already end
     * with one, so "# a" and "# b" give "# a", separator, "# b".
     */
    public static String mergeDocumentation(ITemplateObject dest, String doc1, String doc2) {
        doc1 = reverseDocumentation(dest, doc1);
        doc2 = reverseDocumentation(dest, doc2);
        return convertDocumentation(dest, CollectionUtil.isEmpty((Object) doc1) || CollectionUtil.isEmpty((Object) doc2) || doc1.endsWith(CollectionUtil.lineSeparator()) ? doc1 + doc2 : doc1 + CollectionUtil.lineSeparator() + doc2);
    }

    /**
     * Removes the leading "# " from each line only if every line has it; the first line without it
     * makes the method return doc untouched, so mixed text is never half converted.
     */
    protected static String reverseDocumentation(ITemplateObject obj, String doc) {
        String[] lines = CollectionUtil.splitLines(doc);
        String convertDoc = "";
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("# ")) {
                if (i > 0) {
                    convertDoc = convertDoc + CollectionUtil.lineSeparator();
                }
                // A line that passed the "# " test has at least two characters, so substring(2) is
                // always in range here.
                if (lines[i].length() > 1) {
                    convertDoc = convertDoc + lines[i].substring(2);
                }
            } else {
                return doc;
            }
        }
        return convertDoc;
    }

    /**
     * Inverse of reverseDocumentation: every line, blank ones included, gets "# " and lines are
     * rejoined with the platform separator; empty input gives "".
     */
    protected static String convertDocumentation(ITemplateObject obj, String doc) {
        if (CollectionUtil.isEmpty((Object) doc)) {
            return "";
        }
        String[] lines = CollectionUtil.splitLines(doc);
        String convertDoc = "";
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                convertDoc = convertDoc + CollectionUtil.lineSeparator();
            }
            convertDoc = convertDoc + "# " + lines[i];
        }
        return convertDoc;
    }

    /**
     * Same lookup pattern as getOriginalName but on the "originalDocumentation" map and without
     * calling the converter first; every missing case gives "".
     */
    public static String getOriginalDocumentation(ITemplateObject obj, Map context) {
        if (CollectionUtil.isEmpty(obj)) {
            return "";
        }
        Map originalDocs = (Map) context.get("originalDocumentation");
        if (originalDocs != null && originalDocs.containsKey(obj.getId())) {
            String originalDoc = (String) originalDocs.get(obj.getId());
            if (CollectionUtil.isEmpty((Object) originalDoc)) {
                originalDoc = "";
            }
            return originalDoc;
        }
        return "";
    }

    /**
     * Asks the object's converter for its documentation with a null second argument, then strips
     * the "# " markers so the text can be merged again.
     */
    public static String getGeneratedDocumentation(ITemplateObject obj, Map context) {
        if (CollectionUtil.isEmpty(obj)) {
            return "";
        }
        // The converter is given the map returned by copyMap rather than the caller's context.
        context = CollectionUtil.copyMap(context);
        return reverseDocumentation(obj, obj.getModelConverter().convertDocumentation(obj, null, context));
    }

    // Collects the enclosing packages and classes, innermost first on the stack bottom.
    protected static Stack getParentStack(TemplateClass templateClass) {
        // Search from the class upward: each step climbs getParent until the nearest package or
        // class and records it, then continues from that container.
        Stack fullName = new Stack();

        List remainParentFirst = CollectionUtil.newList();
        List remainParentRecursive = CollectionUtil.newList();
        // remainParentFirst acts as a visited set: an object is queued for the walk only when
        // adding it there reports a change.
        ListChange modifiedRemainResult = CollectionUtil.addToList(remainParentFirst, templateClass);
        remainParentFirst = modifiedRemainResult.getResult();
        if (modifiedRemainResult.isChanged()) {
            remainParentRecursive = CollectionUtil.addToList(remainParentRecursive, templateClass).getResult();
        }
        while (!remainParentRecursive.isEmpty()) {
            ITemplateObject parent;
            ITemplateObject recursiveClass = (ITemplateObject) remainParentRecursive.remove(0);
            for (parent = recursiveClass.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof TemplatePackage || parent instanceof TemplateClass) {
                    fullName = CollectionUtil.addToList(fullName, parent).getResult();
                    // Once a container is found, the pending queue is dropped so the walk follows
                    // that single chain.
                    remainParentRecursive.clear();
                    modifiedRemainResult = CollectionUtil.addToList(remainParentFirst, parent);
                    remainParentFirst = modifiedRemainResult.getResult();
                    if (modifiedRemainResult.isChanged()) {
                        remainParentRecursive = CollectionUtil.addToList(remainParentRecursive, parent).getResult();
                    }
                    break;
                }
            }
            // No package or class above on the getParent chain, so the walk falls back to
            // parentIterator and queues each unvisited parent from it.
            if (parent == null) {
                for (Iterator iter = recursiveClass.parentIterator(); iter.hasNext();) {
                    parent = (ITemplateObject) iter.next();
                    modifiedRemainResult = CollectionUtil.addToList(remainParentFirst, parent);
                    remainParentFirst = modifiedRemainResult.getResult();
                    if (modifiedRemainResult.isChanged()) {
                        remainParentRecursive = CollectionUtil.addToList(remainParentRecursive, parent).getResult();
                    }
                }
            }
        }
        return fullName;
    }

    /**
     * Splits on literal dots; null or empty input gives an empty list, and "a.b" gives ["a", "b"].
     */
    public static List toPackagePart(String pkg) {
        List packagePath = CollectionUtil.createList(false);
        if (!CollectionUtil.isEmpty((Object) pkg)) {
            String pkgStr[] = pkg.split("\\.");
            for (int j = 0; j < pkgStr.length; j++) {
                packagePath = CollectionUtil.appendToList(packagePath, pkgStr[j], false).getResult();
            }
        }
        return packagePath;
    }

    /**
     * Returns the longest shared leading run of segments: "a.b.c" and "a.b.d" give "a.b", while
     * "x.y" and "a.b" give "".
     */
    public static String getSamePackage(String pkg1, String pkg2) {
        List pkg1Par = toPackagePart(pkg1);
        List pkg2Par = toPackagePart(pkg2);
        String packageResult = "";
        for (int i = 0; i < Math.min(pkg1Par.size(), pkg2Par.size()) && pkg1Par.get(i).equals(pkg2Par.get(i)); i++) {
            if (!CollectionUtil.isEmpty((Object) packageResult)) {
                packageResult = packageResult + ".";
            }
            packageResult = packageResult + pkg1Par.get(i);
        }
        return packageResult;
    }

    /**
     * Counts dotted segments, so "a.b.c" is level 3 and an empty name is level 0.
     */
    public static int getPackageLevel(String pkg) {
        return toPackagePart(pkg).size();
    }

    /**
     * "a.b.c" gives "c"; a name without a dot is returned whole.
     */
    public static String getLastPackage(String pkg) {
        int i = pkg.lastIndexOf(".");
        if (i < 0) {
            return pkg;
        }
        return pkg.substring(i + 1);
    }

    // Gives every object whose file path clashes with another of the same kind a unique name, keyed by id.
    public static Map getDuplicatedNameMap(TemplateModelFactory factory, Map context) {
        ITemplateObject[] allObjs;
        // Only a RubyModelFactory can list its constructed objects; any other factory leaves the
        // array empty and the result map empty.
        if (factory instanceof RubyModelFactory) {
            List allObjs2 = CollectionUtil.newList();
            for (Iterator keyIter = ((RubyModelFactory) factory).constructedKeyIterator(); keyIter.hasNext();) {
                // checkCanceled is called throughout the long loops below so a cancel request
                // stops the scan between items.
                factory.checkCanceled();
                ITemplateObject currentObj = ((RubyModelFactory) factory).getConstructed((String) keyIter.next());
                ListChange modifiedAllObjs2Result = CollectionUtil.addToList(allObjs2, currentObj);
                allObjs2 = modifiedAllObjs2Result.getResult();
            }
            allObjs = (ITemplateObject[]) CollectionUtil.toArray(allObjs2, ITemplateObject.class);
        } else {
            allObjs = new ITemplateObject[0];
        }
        Map allObjsMap = CollectionUtil.newMap();
        for (int i = 0; i < allObjs.length; i++) {
            factory.checkCanceled();
            allObjsMap = CollectionUtil.put(allObjsMap, allObjs[i].getId(), allObjs[i]).getResult();
        }
        Map objLevels = CollectionUtil.newMap();
        Map objByLevels = CollectionUtil.newMap();
        for (int i = 0; i < allObjs.length; i++) {
            ITemplateObject currentObj = allObjs[i];
            int level = 0;
            // Depth is the number of getParent steps to the root, so a top-level object has level
            // 0.
            for (currentObj = currentObj.getParent(); currentObj != null; currentObj = currentObj.getParent()) {
                level++;
            }

            Integer levelObj = new Integer(level);
            List objsInSameLevel = (List) CollectionUtil.get(objByLevels, levelObj);
            if (objsInSameLevel == null) {
                objsInSameLevel = CollectionUtil.newList();
                CollectionUtil.put(objByLevels, levelObj, objsInSameLevel);
            }
            CollectionUtil.addToList(objsInSameLevel, allObjs[i]);
            CollectionUtil.put(objLevels, allObjs[i], levelObj);
        }

        int[] levels = new int[CollectionUtil.mapSize(objByLevels)];
        Iterator iter = CollectionUtil.keyIterator(objByLevels);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = ((Integer) iter.next()).intValue();
        }
        // Levels are handled shallowest first, so outer objects enter the file table before those
        // nested in them.
        Arrays.sort(levels);

        final Map finalObjLevels = objLevels;
        // packages first, then classes, then by nesting level
        Comparator COMPARATOR = new Comparator() {

            // All objects in one sorted array share a level, so in practice this orders them by
            // kind; Arrays.sort on objects is stable, so equal items keep their list order.
            @Override
            public int compare(Object a, Object b) {
                if (a instanceof ITemplateObject && b instanceof ITemplateObject) {
                    if ((a instanceof TemplatePackage) && !(b instanceof TemplatePackage)) {
                        return -1;
                    }
                    if (!(a instanceof TemplatePackage) && (b instanceof TemplatePackage)) {
                        return 1;
                    }
                    if ((a instanceof TemplateClass) && !(b instanceof TemplateClass)) {
                        return -1;
                    }
                    if (!(a instanceof TemplateClass) && (b instanceof TemplateClass)) {
                        return 1;
                    }
                    return ((Integer) CollectionUtil.get(finalObjLevels, a)).compareTo((Integer) CollectionUtil.get(finalObjLevels, b));
                }
                return 0;
            }
        };

        Map allObjFiles = CollectionUtil.newMap();
        Map duplicatedMap = CollectionUtil.newMap();
        // The empty map is put in the context before it is filled.
        CollectionUtil.put(context, "duplicatedName", duplicatedMap);

        int runs = 0;
        for (int i = 0; i < levels.length; i++) {
            ITemplateObject objs[] = (ITemplateObject[]) CollectionUtil.toArray((List) CollectionUtil.get(objByLevels, new Integer(levels[i])), ITemplateObject.class);
            Arrays.sort(objs, COMPARATOR);

            for (int j = 0; j < objs.length; j++) {
                factory.checkCanceled();
                // Objects from a linked project are skipped unless their factory allows them, and
                // objects their factory has no id for are skipped too.
                if (!objs[j].getFactory().isAllowFromLinkedProject() && objs[j].isFromLinkedProject()) {
                    continue;
                }
                if (!objs[j].getFactory().hasId(objs[j])) {
                    continue;
                }
                String filePath = objs[j].getName();
                if (objs[j] instanceof RubyPackage) {
                    ((RubyPackage) objs[j]).t_prepare();
                    filePath = ((RubyPackage) objs[j]).t_getFilePath();
                } else if (objs[j] instanceof RubyClass) {
                    ((RubyClass) objs[j]).t_prepare();
                    filePath = ((RubyClass) objs[j]).t_getFilePath();
                }
                // On a case-insensitive file system "Foo.rb" and "foo.rb" must collide, so paths
                // are lowered before being used as keys.
                if (filePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
                    filePath = filePath.toLowerCase();
                }
                Class objClass = objs[j].getClass();
                // Subclasses of RubyPackage and RubyClass share one bucket, so a clash is counted
                // per kind: a package and a class on the same path do not clash.
                if (objs[j] instanceof RubyPackage) {
                    objClass = RubyPackage.class;
                } else if (objs[j] instanceof RubyClass) {
                    objClass = RubyClass.class;
                }
                String id = objs[j].getId();
                Map file = (Map) CollectionUtil.get(allObjFiles, filePath);
                if (file == null) {
                    file = CollectionUtil.newMap();
                    allObjFiles = CollectionUtil.put(allObjFiles, filePath, file).getResult();
                }
                List objs1 = (List) CollectionUtil.get(file, objClass);
                if (objs1 == null) {
                    objs1 = CollectionUtil.newList();
                    CollectionUtil.put(file, objClass, objs1).getResult();
                }
                CollectionUtil.addToList(objs1, id).getResult();
            }
            // The suffix counter is shared by every clashing id across all levels. Two clashes
            // therefore get different numbers, such as 1 and 2, not both 1.
            Iterator filePathIter = CollectionUtil.keyIterator(allObjFiles);
            while (filePathIter.hasNext()) {
                factory.checkCanceled();
                String duplicatedFilePath = (String) filePathIter.next();
                Map files = (Map) CollectionUtil.get(allObjFiles, duplicatedFilePath);
                Iterator fileIter = CollectionUtil.keyIterator(files);
                while (fileIter.hasNext()) {
                    factory.checkCanceled();
                    List duplicatedObjs = (List) CollectionUtil.get(files, (Class) fileIter.next());
                    // Every id in a clashing group is renamed, the first one included.
                    if (CollectionUtil.listSize(duplicatedObjs) > 1) {
                        Iterator idIter = CollectionUtil.listIterator(duplicatedObjs);
                        while (idIter.hasNext()) {
                            factory.checkCanceled();
                            String id = (String) idIter.next();
                            if (CollectionUtil.containsKey(duplicatedMap, id)) {
                                continue;
                            }
                            ITemplateObject obj = (ITemplateObject) CollectionUtil.get(allObjsMap, id);
                            String nameUpdate;
                            if (obj instanceof RubyPackage) {
                                RubyPackage pack = (RubyPackage) obj;
                                pack.t_prepare();
                                String filePath;
                                do {
                                    factory.checkCanceled();
                                    runs++;
                                    // The counter moves forward until the candidate path is not
                                    // already a key of the file table, then the same number is
                                    // used to build the stored name.
                                    filePath = pack.t_getFilePathForCheckDuplicate(runs);
                                    if (filePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                        filePath = filePath.toLowerCase();
                                    }

                                } while (CollectionUtil.containsKey(allObjFiles, filePath));
                                nameUpdate = pack.t_getFilePathForSetDuplicate(runs);
                            } else if (obj instanceof RubyClass) {
                                RubyClass clazz = (RubyClass) obj;
                                clazz.t_prepare();
                                String filePath;
                                do {
                                    factory.checkCanceled();
                                    runs++;
                                    filePath = clazz.t_getFilePathForCheckDuplicate(runs);
                                    if (filePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                        filePath = filePath.toLowerCase();
                                    }
                                } while (CollectionUtil.containsKey(allObjFiles, filePath));

                                nameUpdate = clazz.t_getFilePathForSetDuplicate(runs);
                            } else {
                                // For other objects the name is built here: "foo" becomes
                                // "foo__1", or "foo__2" if "foo__1" is already a file path key.
                                nameUpdate = duplicatedFilePath + "__" + (++runs);
                                String filePath = nameUpdate;
                                if (filePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                    filePath = filePath.toLowerCase();
                                }
                                while (CollectionUtil.containsKey(allObjFiles, filePath)) {
                                    factory.checkCanceled();
                                    nameUpdate = duplicatedFilePath + "__" + (++runs);
                                    filePath = nameUpdate;
                                    if (filePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                        filePath = filePath.toLowerCase();
                                    }
                                }
                            }
                            // Maps the object's id to its new name; callers read it from the
                            // returned map or from the "duplicatedName" context entry.
                            duplicatedMap = CollectionUtil.put(duplicatedMap, id, nameUpdate).getResult();
                        }
                    }
                }
            }
        }

        return duplicatedMap;
    }
}
