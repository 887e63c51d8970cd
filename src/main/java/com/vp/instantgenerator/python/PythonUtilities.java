/*
 * Helpers for the Python code generator: they check reserved words, adjust name casing and
 * prefixes, build indentation, and convert comment blocks to and from the "# " line form. They
 * also resolve an object's original and dotted full name through the model converter and the
 * option map. getParentStack gathers the enclosing packages and classes that getOriginalFullName
 * joins. getDuplicatedNameMap groups every constructed object by its output file path and type,
 * then gives each member of any clashing group a numbered replacement name. The option map is
 * shared state: it supplies lookup tables and receives the "duplicatedName" map.
 */
package com.vp.instantgenerator.python;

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

public class PythonUtilities extends TemplateUtilities {
    
    /**
     * Python keywords, including print and exec, which are keywords only in Python 2, plus the
     * None, True and False constants.
     */
    public static String[] RESERVED_WORDS = new String[] {
        "and","del","from","not","while","as","elif","global",
        "or","with","assert","else","if","pass","yield",
        "break","except","import","print","class","exec",
        "in","raise","continue","finally","is","return",
        "def","for","lambda","try",
        "None","True","False"
    };
    
    public static boolean isReservedWord(String name) {
        // Exact, case-sensitive linear search; a null name matches nothing because equals(null) is
        // false, so the result is false.
        for (int i = 0; i < RESERVED_WORDS.length; i++) {
            if(RESERVED_WORDS[i].equals(name))
                return true;
        }
        return false;
    }
    
    public static String firstLower(String s) {
        // Names longer than two characters that start with two capitals, such as "URLParser", are
        // kept as written; "ID" is only two long, so it goes to the base version.
        if(s.length() > 2 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1))) {
            return s;
        }
        return TemplateUtilities.firstLower(s);
    }
    
    public static String addPrefix(String s, String prefix) {
        // With no prefix, the name is passed through this class's firstLower before the base
        // addPrefix, so "URLParser" keeps its casing here.
        if(CollectionUtil.isEmpty((Object) prefix)) {
            s = firstLower(s);
        }
        return TemplateUtilities.addPrefix(s, prefix);
    }
    
    public static String concatName(String prefix, String name) {
        return concatName(prefix, name, "");
    }
    
    public static String concatName(String prefix, String name, String postfix) {
        // An empty name yields "" even when a prefix or postfix is given; otherwise the parts are
        // joined directly, e.g. ("self.", "x", "") gives "self.x".
        if(CollectionUtil.isEmpty((Object) name)) {
            return "";
        }
        return prefix+name+postfix;
    }
    
    protected static String getAttributeCheckName(String name, Map option) {
        // The same "attribute-prefix" option value is first removed and then added again, so the
        // name is put through removePrefix and addPrefix with one prefix.
        return addPrefix(removePrefix(name, (String)option.get("attribute-prefix"))
                , (String)option.get("attribute-prefix"));
    }
    
    public static String getIndentation(String indentationUnit, int nested) {
        String indentation = "";
        // Appends the unit nested times, e.g. ("    ", 2) gives eight spaces; nested of zero or
        // less gives "".
        for (int i = 0; i < nested; i++) {
            indentation += indentationUnit;
        }
        return indentation;
    }
    
    public static String getSimpleVisibility(String visibility) {
        // Empty visibility gives ""; anything else comes back only trimmed.
        if(CollectionUtil.isEmpty((Object) visibility)) {
            return "";
        }
        return visibility.trim();
    }

    public static String getSpecialCharactor(String charactor) {
        // Turns the two-character escape text (a backslash then n, r or t) into the real control
        // character; other input is returned unchanged.
        if("\\n".equals(charactor))
            return "\n";
        if("\\r".equals(charactor))
            return "\r";
        if("\\t".equals(charactor))
            return "\t";
        return charactor;
    }
    
    public static String addIndentation(String source, String indentation) {
        // Empty input gives "" with no indentation added, not a line that holds only the
        // indentation.
        if(CollectionUtil.isEmpty((Object) source)) {
            source = "";
        }
        else {
            // Each line gets the indentation in front and the lines are joined again with
            // CollectionUtil.lineSeparator(), so the original line endings are replaced.
            String [] sourceLine = CollectionUtil.splitLines(source);
            for (int i = 0; i < sourceLine.length; i++) {
                // On the first pass source is reset to "", so the result is rebuilt only from the
                // split lines; e.g. "a" and "b" with "  " become "  a", separator, "  b".
                source = (i == 0 ? "" : source+CollectionUtil.lineSeparator())+indentation+sourceLine[i];
            }
        }
        return source;
    }
    
    public static String getOriginalFullName(ITemplateObject templateObject, Map option) {
        // Classes are qualified with their enclosing packages and classes; any other object
        // returns just its own original name.
        String originalName = getOriginalName(templateObject, option);
        if(templateObject instanceof TemplateClass) {
            Stack stack = getParentStack((TemplateClass)templateObject);
            if(!stack.isEmpty()) {
                String parentName = "";
                // Popping takes the outermost ancestor first, so a package "a" holding class "B"
                // holding class "C" gives "a.B.C"; ancestors whose original name is empty are
                // skipped, so no empty segment ".." appears.
                while(!stack.isEmpty()) {
                    String eachParentName = getOriginalName(
                                                (ITemplateObject) stack.pop(), option);
                    if(!CollectionUtil.isEmpty((Object) eachParentName))
                        parentName += eachParentName+".";
                }
                return parentName+originalName;
            }
            else {
                return originalName;
            }
        }
        else {
            return originalName;
        }
    }
    
    public static String getOriginalName(ITemplateObject templateObject, Map option) {
        // The converter cast requires the object's model converter to be a PythonModelConverter,
        // or a ClassCastException is thrown.
        if(CollectionUtil.isEmpty(templateObject)) {
            return "";
        }
        ((PythonModelConverter) templateObject.getModelConverter()).setOriginalName(templateObject, option);
        Map originalNameMap = (Map) option.get("originalName");
        // A missing map, a missing id or an empty stored value all give "".
        if(originalNameMap != null && originalNameMap.containsKey(templateObject.getId())) {
            String originalName = (String) originalNameMap.get(templateObject.getId());
            if(CollectionUtil.isEmpty((Object) originalName)) {
                originalName = "";
            }
            return originalName;
        }
        else {
            return "";
        }
    }
    
    public static String mergeDocumentation(String reversedDocumentation, String documentation) {
        // Same as the three-argument form with no template object.
        return mergeDocumentation(null, reversedDocumentation, documentation);
    }
    
    public static String mergeDocumentation(ITemplateObject templateObject, String reversedDocumentation, String documentation) {
        // Both texts lose their "# " prefixes when every line has one, are joined directly with no
        // separator added, and the joined text gets "# " in front of every line again.
        String sourceReversedDocumentation = reverseDocumentation(
                templateObject, reversedDocumentation);
        String destinationReversedDocumentation = reverseDocumentation(
                templateObject, documentation);
        String result = sourceReversedDocumentation+destinationReversedDocumentation;
        return convertDocumentation(templateObject, result);
    }
    
    protected static String reverseDocumentation(ITemplateObject templateObject, String source) {
        // All or nothing: if any line does not start with "# " (a bare "#" included), the whole
        // source is returned unchanged; otherwise each line loses its first two characters.
        String[] sourceLine = CollectionUtil.splitLines(source);
        String middle = "";
        for (int i = 0; i < sourceLine.length; i++) {
            String sourceStr = sourceLine[i];
            if(!sourceStr.startsWith("# ")) {
                return source;
            }
            // Lines are joined again with CollectionUtil.lineSeparator(), so the output uses that
            // separator whatever the input had.
            if(i > 0) {
                middle += CollectionUtil.lineSeparator();
            }
            if(sourceStr.length() > 1) {
                middle += sourceStr.substring(2);
            }
        }
        return middle;
    }
    
    protected static String convertDocumentation(ITemplateObject templateObject, String source) {
        // Empty input gives "" rather than a lone "# ".
        if(CollectionUtil.isEmpty((Object) source)) {
            return "";
        }
        String[] sourceLine = CollectionUtil.splitLines(source);
        String result = "";
        // Each line gets "# " in front, e.g. "a" and "b" become "# a", separator, "# b".
        for (int i = 0; i < sourceLine.length; i++) {
            if(i > 0) {
                result += CollectionUtil.lineSeparator();
            }
            result += "# "+sourceLine[i];
        }
        return result;
    }
    
    public static String getOriginalDocumentation(ITemplateObject templateObject, Map option) {
        // Unlike getOriginalName, this only reads the "originalDocumentation" map from option and
        // does not call the converter to fill it first.
        if(CollectionUtil.isEmpty(templateObject)) {
            return "";
        }
        Map originalDocumentationMap = (Map) option.get("originalDocumentation");
        if(originalDocumentationMap != null && originalDocumentationMap.containsKey(templateObject.getId())) {
            String originalDocumentation = (String) originalDocumentationMap.get(templateObject.getId());
            if(CollectionUtil.isEmpty((Object) originalDocumentation)) {
                originalDocumentation = "";
            }
            return originalDocumentation;
        }
        else {
            return "";
        }
    }
    
    public static String getGeneratedDocumentation(ITemplateObject templateObject, Map option) {
        if(CollectionUtil.isEmpty(templateObject)) {
            return "";
        }
        // The converter gets the map from CollectionUtil.copy instead of option itself, with null
        // as its second argument; its result has the "# " prefix stripped only when every line has
        // it.
        Map newOption = CollectionUtil.copy(option);
        String documentation = templateObject.getModelConverter().convertDocumentation(templateObject, null, newOption);
        return reverseDocumentation(templateObject, documentation);
    }

    // Collects the enclosing packages and classes; the outermost ends up on top of the stack.
    protected static Stack getParentStack(TemplateClass templateClass) {
        // Walks upward from the class; targetObject holds the objects still to walk, and allObject
        // records those already reached.
        Stack stack = new Stack();
        List allObject = CollectionUtil.newList();
        List targetObject = CollectionUtil.newList();
        // Queuing is gated on the add to allObject reporting a change, so an object already in
        // allObject is not walked again.
        ListChange listChange = CollectionUtil.add(allObject, templateClass);
        allObject = listChange.getResult();
        if(listChange.isChanged()) {
            targetObject = CollectionUtil.add(targetObject, templateClass).getResult();
        }
        while(!targetObject.isEmpty()) {
            ITemplateObject childTemplateObject = (ITemplateObject) targetObject.remove(0);
            ITemplateObject parentTemplateObject = childTemplateObject.getParent();
            // Climbs the getParent chain to the nearest package or class ancestor; objects of
            // other types between them are passed over and not pushed.
            while(parentTemplateObject != null) {
                if(parentTemplateObject instanceof TemplatePackage || parentTemplateObject instanceof TemplateClass) {
                	stack = CollectionUtil.add(stack, parentTemplateObject).getResult();
                	// The found ancestor becomes the only remaining target, so the walk carries on
                	// from it alone.
                	targetObject.clear();
            		listChange = CollectionUtil.add(allObject, parentTemplateObject);
            		allObject = listChange.getResult();
            		if(listChange.isChanged()) {
            			targetObject = CollectionUtil.add(targetObject, parentTemplateObject).getResult();
            		}
            		break;
                }
                parentTemplateObject = parentTemplateObject.getParent();
            }
            // With no package or class on the getParent chain, each object from parentIterator is
            // queued as a new target without being pushed, so only its own package or class
            // ancestors reach the stack.
            if(parentTemplateObject == null) {
            	Iterator iterator = childTemplateObject.parentIterator();
            	while(iterator.hasNext()) {
            		parentTemplateObject = (ITemplateObject) iterator.next();
            		listChange = CollectionUtil.add(allObject, parentTemplateObject);
            		allObject = listChange.getResult();
            		if(listChange.isChanged()) {
            			targetObject = CollectionUtil.add(targetObject, parentTemplateObject).getResult();
            		}
            	}
            }
        }
        return stack;
    }
    
    // Maps the id of every object whose file path clashes with another one to a unique replacement name.
    public static Map getDuplicatedNameMap(final TemplateModelFactory templateModelFactory, Map option) {

    	// Only a PythonModelFactory supplies objects; any other factory gives an empty array, and
    	// the result is then an empty map that is still stored in option.
    	ITemplateObject[] allObject = null;
        if(templateModelFactory instanceof PythonModelFactory) {
        	PythonModelFactory factory = (PythonModelFactory) templateModelFactory;
        	List list = CollectionUtil.newList();
            for (Iterator iterator = factory.constructedKeyIterator(); iterator.hasNext(); ) {
            	templateModelFactory.checkCanceled();
                list = CollectionUtil.add(list, factory.getConstructed((String) iterator.next())).getResult();
            }
            allObject = (ITemplateObject[]) CollectionUtil.toArray(list, ITemplateObject.class);
        }
        else {
            allObject = new ITemplateObject[0];
        }

        // The id-to-object table lets the renaming pass, which works on ids, get back to the
        // objects.
        Map idMap = CollectionUtil.newMap();
        for (int i = 0; i < allObject.length; i++) {
        	templateModelFactory.checkCanceled();
            idMap = CollectionUtil.put(idMap, allObject[i].getId(), allObject[i]).getResult();
        }

        final Map objectLevelMap = CollectionUtil.newMap();
        Map levelMap = CollectionUtil.newMap();
        for (int i = 0; i < allObject.length; i++) {
        	ITemplateObject eachTemplateObject = allObject[i];

            // The level is the number of getParent steps to the root, e.g. a class in a top-level
            // package gets 1 if the package has no parent.
            int level = 0;
            ITemplateObject parent = eachTemplateObject.getParent();
            while (parent != null) {
                level++;
                parent = parent.getParent();
            }
            Integer levelObject = new Integer(level);

            List levelList = (List) CollectionUtil.get(levelMap, levelObject);
            if(levelList == null) {
                levelList = CollectionUtil.newList();
                CollectionUtil.put(levelMap, levelObject, levelList);
            }
            CollectionUtil.add(levelList, allObject[i]);

            CollectionUtil.put(objectLevelMap, allObject[i], levelObject);
        }

        // Levels are sorted so shallower objects are grouped first; duplicateTable is kept across
        // levels, so file keys taken at a shallow level are already present when deeper ones are
        // checked.
        int[] levels = new int[CollectionUtil.size(levelMap)];
        Iterator levelIterator = CollectionUtil.keyIterator(levelMap);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = ((Integer) levelIterator.next()).intValue();
        }
        Arrays.sort(levels);

        // Packages first, then classes, then the rest; ties are ordered by nesting level.
        Comparator comparator = new Comparator() {
        	public int compare(Object o1, Object o2) {
        		if(o1 instanceof ITemplateObject && o2 instanceof ITemplateObject) {
        			if(o1 instanceof TemplatePackage && !(o2 instanceof TemplatePackage)) {
        				return -1;
        			}
        			else if(!(o1 instanceof TemplatePackage) && o2 instanceof TemplatePackage) {
        				return 1;
        			}
        			else if(o1 instanceof TemplateClass && !(o2 instanceof TemplateClass)) {
        				return -1;
        			}
        			else if(!(o1 instanceof TemplateClass) && o2 instanceof TemplateClass) {
        				return 1;
        			}
        			else {
        				return ((Integer) CollectionUtil.get(objectLevelMap, o1)).compareTo((Integer) CollectionUtil.get(objectLevelMap, o2));
        			}
        		}
        		else {
        			return 0;
        		}
        	}
        };

        Map duplicateTable = CollectionUtil.newMap();
        Map duplicatedNameMap = CollectionUtil.newMap();
        // The map is stored in option before it is filled, under "duplicatedName".
        CollectionUtil.put(option, "duplicatedName", duplicatedNameMap);

        for (int i = 0; i < levels.length; i++) {
        	List tmpList = (List) CollectionUtil.get(levelMap, new Integer(levels[i]));
        	ITemplateObject[] targetObject = (ITemplateObject[]) CollectionUtil.toArray(tmpList, ITemplateObject.class);

        	// Within a level, packages are recorded before classes, and classes before other
        	// objects.
        	Arrays.sort(targetObject, comparator);

            for (int j = 0; j < targetObject.length; j++) {
            	templateModelFactory.checkCanceled();
                // Objects from a linked project are skipped when their factory does not allow
                // them, and so are objects whose id the factory does not hold; neither is ever
                // renamed.
                if ((!targetObject[j].getFactory().isAllowFromLinkedProject() && targetObject[j].isFromLinkedProject()) || !targetObject[j].getFactory().hasId(targetObject[j])) {
                    continue;
                }
                // Packages and classes clash by output file path, after t_prepare; every other
                // object clashes by plain name.
                String fileNameKey = targetObject[j].getName();
                if(targetObject[j] instanceof PythonPackage) {
                    ((PythonPackage) targetObject[j]).t_prepare();
                    fileNameKey = ((PythonPackage) targetObject[j]).t_getFilePath();
                }
                else if(targetObject[j] instanceof PythonClass) {
                    ((PythonClass) targetObject[j]).t_prepare();
                    fileNameKey = ((PythonClass) targetObject[j]).t_getFilePath();
                }
                // On case-insensitive platforms the key is lowercased, so "Foo.py" and "foo.py"
                // count as the same file.
                if(fileNameKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
                	fileNameKey = fileNameKey.toLowerCase();
                }

                // Subclasses of PythonPackage or PythonClass share one bucket, so a package and a
                // class at the same path are grouped apart and do not clash with each other.
                Class sameNameKey = targetObject[j].getClass();
                if(targetObject[j] instanceof PythonPackage) {
                    sameNameKey = PythonPackage.class;
                }
                else if(targetObject[j] instanceof PythonClass) {
                    sameNameKey = PythonClass.class;
                }
                String id = targetObject[j].getId();

                Map sameNameMap = (Map) CollectionUtil.get(duplicateTable, fileNameKey);
                if(sameNameMap == null) {
                    sameNameMap = CollectionUtil.newMap();
                    duplicateTable = CollectionUtil.put(duplicateTable, fileNameKey, sameNameMap).getResult();
                }

                List sameNameObjectList = (List) CollectionUtil.get(sameNameMap, sameNameKey);
                if(sameNameObjectList == null) {
                    sameNameObjectList = CollectionUtil.newList();
                    CollectionUtil.put(sameNameMap, sameNameKey, sameNameObjectList).getResult();
                }
                CollectionUtil.add(sameNameObjectList, id).getResult();
            }
            // The counter restarts at each level and is shared by every rename in that pass, so
            // two clashing classes may get suffixes 1 and 2.
            int index = 0;
            for (Iterator iterator = CollectionUtil.keyIterator(duplicateTable); iterator.hasNext(); ) {
            	templateModelFactory.checkCanceled();
                String eachFileNameKey = (String) iterator.next();
                Map sameNameMap = (Map) CollectionUtil.get(duplicateTable, eachFileNameKey);
                for (Iterator nameIterator = CollectionUtil.keyIterator(sameNameMap); nameIterator.hasNext(); ) {
                	templateModelFactory.checkCanceled();
                    List sameNameObjectList = (List) CollectionUtil.get(sameNameMap, (Class) nameIterator.next());
                    // Every id in a bucket of two or more is renamed, the first one as well,
                    // unless an earlier level already gave it a name.
                    if(CollectionUtil.size(sameNameObjectList) > 1) {
                        for (Iterator objectIterator = CollectionUtil.iterator(sameNameObjectList); objectIterator.hasNext(); ) {
                        	templateModelFactory.checkCanceled();
                            String id = (String) objectIterator.next();
                            if(CollectionUtil.containsKey(duplicatedNameMap, id)) {
                                continue;
                            }
                            ITemplateObject eachTemplateObject = (ITemplateObject) CollectionUtil.get(idMap, id);
                            String duplicateName;
                            String correctFileNameKey;
                            if(eachTemplateObject instanceof PythonPackage) {
                                PythonPackage pythonPackage = (PythonPackage) eachTemplateObject;
                                pythonPackage.t_prepare();
                                // Raises the index until the candidate path, lowercased where
                                // needed, is not a key in duplicateTable; the name that is kept
                                // comes from t_getFilePathForSetDuplicate with that same index.
                                do {
                                	templateModelFactory.checkCanceled();
                                    index++;
                                    correctFileNameKey = pythonPackage.t_getFilePathForCheckDuplicate(index);
                                    if(correctFileNameKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                    	correctFileNameKey = correctFileNameKey.toLowerCase();
                                    }
                                }while(CollectionUtil.containsKey(duplicateTable, correctFileNameKey));
                                duplicateName = pythonPackage.t_getFilePathForSetDuplicate(index);
                            }
                            else if(eachTemplateObject instanceof PythonClass) {
                                PythonClass pythonClass = (PythonClass) eachTemplateObject;
                                pythonClass.t_prepare();
                                do {
                                	templateModelFactory.checkCanceled();
                                    index++;
                                    correctFileNameKey = pythonClass.t_getFilePathForCheckDuplicate(index);
                                    if(correctFileNameKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                    	correctFileNameKey = correctFileNameKey.toLowerCase();
                                    }
                                }while(CollectionUtil.containsKey(duplicateTable, correctFileNameKey));
                                duplicateName = pythonClass.t_getFilePathForSetDuplicate(index);
                            }
                            else {
                                // Other objects get a "__" suffix, e.g. "foo" becomes "foo__1", or
                                // "foo__2" if "foo__1" is already a key.
                                duplicateName = eachFileNameKey+"__"+(++index);
                                correctFileNameKey = duplicateName;
                                if(correctFileNameKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                	correctFileNameKey = correctFileNameKey.toLowerCase();
                                }
                                while(CollectionUtil.containsKey(duplicateTable, correctFileNameKey)) {
                                	templateModelFactory.checkCanceled();
                                    duplicateName = eachFileNameKey+"__"+(++index);
                                    correctFileNameKey = duplicateName;
                                    if(correctFileNameKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
                                    	correctFileNameKey = correctFileNameKey.toLowerCase();
                                    }
                                }
                            }
                            // The new names are not added to duplicateTable; the shared index
                            // going up is what keeps names apart within one pass.
                            duplicatedNameMap = CollectionUtil.put(duplicatedNameMap, id, duplicateName).getResult();
                        }

                    }
                }
            }
        }
        // Maps ids to replacement names and is the same map that was stored in option under
        // "duplicatedName".
        return duplicatedNameMap;
    }
    
}
