package com.vp.instantgenerator.objectivec;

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

import common.util.CommonUtil;
import common.system.SystemInfo;

/**
 * Only static members; firstLower and addPrefix here hide the TemplateUtilities methods of the
 * same name, so unqualified calls from inside this class, such as in getAttributeCheckName, reach
 * these versions.
 */
public class ObjectiveCUtilities extends TemplateUtilities {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // reserved words
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static String[] RESERVED_WORDS = new String[]{
        "asm",
        "auto",
        "break",
        "case",
        "char",
        "const",
        "continue",
        "default",
        "do",
        "double",
        "else",
        "enum",
        "extern",
        "float",
        "for",
        "goto",
        "if",
        "int",
        "long",
        "register",
        "return",
        "short",
        "signed",
        "sizeof",
        "static",
        "struct",
        "switch",
        "typedef",
        "union",
        "unsigned",
        "void",
        "volatile",
        "while",
        };

	/**
	 * Exact string match, so "void *" is not a void type; a null argument yields false because
	 * equals is called on the literal.
	 */
	public static boolean isVoidType(String type) { return "void".equals(type); }
	
    /**
     * Linear scan with String.equals, so matching is case-sensitive: "int" is reserved but "Int"
     * is not, and null returns false.
     */
    public static boolean isReservedWord(String str) {
        for (int i = 0; i < RESERVED_WORDS.length; i++) {
            if (RESERVED_WORDS[i].equals(str))
                return true;
        }
        return false;
    }
    
    /**
     * A name of three or more characters starting with two capitals, such as "NSString", is
     * returned unchanged; anything else, including two-letter names like "ID", goes to the base
     * firstLower.
     */
    public static String firstLower(String name) {
    	if (name.length() > 2 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) return name;
    	return TemplateUtilities.firstLower(name);
    }
	
	/**
	 * With no prefix the first letter is lowered first, subject to the two-capitals rule in
	 * firstLower; the base addPrefix builds the result either way.
	 */
	public static String addPrefix(String name, String prefix) {
	    if (CommonUtil.isEmpty(prefix)) {
	        name = firstLower(name);
	    }

	    return TemplateUtilities.addPrefix(name, prefix);
	}
	
	/**
	 * Passes an empty third part, so the result is str1 + str2, or "" when str2 is empty.
	 */
	public static String concatName(String str1, String str2) {
	    return concatName(str1, str2, "");
	}
    
	public static String concatName(String str1, String str2, String str3) {
		// An empty middle part empties the whole result even when str1 or str3 has text, e.g.
		// ("set", "", ":") gives "" while ("set", "Name", ":") gives "setName:".
		if (CommonUtil.isEmpty(str2)) return "";
		return str1 + str2 + str3;
	}
	
    /**
     * A trailing array marker is dropped first, e.g. "items[0]" becomes "items" and a bare "[0]"
     * becomes "", then removePrefix and addPrefix are applied with the params entry
     * "attribute-prefix".
     */
    protected static String getAttributeCheckName(String checkName, Map params) {
        if (!CommonUtil.isEmpty(checkName)) {
            if (checkName.endsWith("[0]")) {
                if (checkName.length() == "[0]".length()) {
                    checkName = "";
                } else {
                    checkName = checkName.substring(0, checkName.length() - "[0]".length());
                }
            }
        }

        // Both calls read the same params entry; when it is empty, addPrefix here lowers the first
        // letter.
        return addPrefix(removePrefix(checkName, (String)params.get("attribute-prefix")), (String)params.get("attribute-prefix"));
    }
	
	public static String addIndentation(String str, String indent) {
		if (CommonUtil.isEmpty(str)) {
			str = "";
		} else {
			// Each piece returned by CommonUtil.split gets indent prepended, and the pieces are
			// rejoined with CommonUtil.newLine(), e.g. pieces "a" and "b" with indent "  " give "
			// a", a line break, "  b".
			String[] s = CommonUtil.split(str);
			for (int i = 0; i < s.length; i++) {
				// str doubles as the accumulator; at i == 0 its original text is dropped, since
				// that content is already held in s.
				str = (i == 0 ? "" : str + CommonUtil.newLine()) + indent + s[i];
			}
		}
		return str;
	}

    /**
     * Returns "" when the object is empty, params has no "originalName" map, the id is absent or
     * its value is empty.
     */
    public static String getOriginalName(ITemplateObject templateObject, Map params) {
        if (CommonUtil.isEmpty(templateObject)) return "";

        ((ObjectiveCModelConverter)templateObject.getModelConverter()).setOriginalName(templateObject, params);

        // This lookup runs after the converter's setOriginalName call above, which receives the
        // same params; a converter that is not an ObjectiveCModelConverter makes that cast throw
        // ClassCastException.
        Map orgNameMap = (Map)params.get("originalName");
        if (orgNameMap != null && orgNameMap.containsKey(templateObject.getId())) {
            String orgName = (String)orgNameMap.get(templateObject.getId());
            if (CommonUtil.isEmpty(orgName)) orgName = "";
            return orgName;
        }

        return "";
    }
    
    /**
     * Merges without an object context; both texts must be non-null, since reverseDocumentation
     * trims them.
     */
    public static String mergeDocumentation(String documentation1, String documentation2) {
        return mergeDocumentation(null, documentation1, documentation2);
    }

    public static String mergeDocumentation(ITemplateObject templateObject, String documentation1, String documentation2) {

        // Both inputs are unwrapped first so their text is joined into one comment block instead
        // of two nested blocks, a line break between two non-empty texts.
        documentation1 = reverseDocumentation(templateObject, documentation1);
        documentation2 = reverseDocumentation(templateObject, documentation2);

        return convertDocumentation(templateObject, (documentation1 + (CommonUtil.isEmpty(documentation1) || CommonUtil.isEmpty(documentation2) ? "" : CommonUtil.newLine()) + documentation2));
    }
    
    protected static String reverseDocumentation(ITemplateObject templateObject, String documentation) {

        if (documentation.trim().startsWith("/**" + CommonUtil.newLine()) && documentation.trim().endsWith(CommonUtil.newLine() + " */")) {

            String[] s = CommonUtil.split(documentation);

            String tmp = "";
            // The first and last pieces are taken as the opening and closing markers and skipped.
            for (int i = 1; i < s.length - 1; i++) {

                // A bare " *" line without the trailing space fails this test and makes the whole
                // input come back unchanged.
                if (!s[i].startsWith(" * ")) {
                    return documentation;
                }

                tmp += (i > 1 ? CommonUtil.newLine() : "") + (s[i].length() > 3 ? s[i].substring(3) : "");
            }

            documentation = tmp;
        }

        return documentation;
    }
    
    /**
     * Empty text yields "" rather than an empty block.
     */
    protected static String convertDocumentation(ITemplateObject templateObject, String documentation) {
        if (CommonUtil.isEmpty(documentation)) return "";

        String[] s = CommonUtil.split(CommonUtil.replace(documentation, "*/", "* /"));

        String tmp = "/**";
        for (int i = 0; i < s.length; i++) {
            tmp += CommonUtil.newLine() + " * " + s[i];
        }
        tmp += CommonUtil.newLine() + " */";

        return tmp;
    }
    
    /**
     * Same lookup as getOriginalName but in the "originalDocumentation" map, and without calling
     * the converter first; a missing map, an absent id or an empty value gives "".
     */
    public static String getOriginalDocumentation(ITemplateObject templateObject, Map params) {
        if (CommonUtil.isEmpty(templateObject)) return "";

        Map orgDocMap = (Map)params.get("originalDocumentation");
        if (orgDocMap != null && orgDocMap.containsKey(templateObject.getId())) {
            String orgDoc = (String)orgDocMap.get(templateObject.getId());
            if (CommonUtil.isEmpty(orgDoc)) orgDoc = "";
            return orgDoc;
        }

        return "";
    }
    
    public static String getGeneratedDocumentation(ITemplateObject templateObject, Map params) {
        if (CommonUtil.isEmpty(templateObject)) return "";
        
        Map params2 = CommonUtil.copy(params);

        // The converter gets null as its second argument and the map from CommonUtil.copy; its
        // result goes through reverseDocumentation, so a block in the expected form comes back as
        // bare text, ready for mergeDocumentation.
        String doc2 = templateObject.getModelConverter().convertDocumentation(templateObject, null, params2);
        doc2 = reverseDocumentation(templateObject, doc2);

        return doc2;
    }
    
    /**
     * Empty input gives "", otherwise only surrounding whitespace is removed.
     */
    public static String getSimpleVisibility(String visibility) {
        if (CommonUtil.isEmpty(visibility)) return "";
        return visibility.trim();
    }
    
    // strips trailing pointer markers ('*') from a type name
    protected static String removeModifier(String str) {
        // Null comes back as null, and a string made only of '*' becomes "".
        if (str != null) {
            str = str.trim();
            int i = str.length() - 1;
            // Only trailing '*' characters are removed, and the blank before them, e.g. "NSString *"
            // gives "NSString".
            while (i >= 0 && str.charAt(i) == '*') {
                str = str.substring(0, i);
                i--;
            }
            str = str.trim();
        }
        return str;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // data type
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static final String[] DATATYPES = {
            "BOOL",
            "char",
            "double",
            "float",
            "int",
            "long",
            "short",
            "void",
            "char"};

    /**
     * Pointer markers are removed before matching, so "int *" counts as built-in while "NSString
     * *" does not; empty input returns false.
     */
    public static boolean isBuildinDatatype(String datatype) {
        if (CommonUtil.isEmpty(datatype)) return false;

        datatype = removeModifier(datatype);
        for (int i = 0; i < DATATYPES.length; i++) {
            if (CommonUtil.isEqual(DATATYPES[i], datatype))
                return true;
        }
        return false;
    }

    /**
     * Searched by a linear scan in isFoundationClass, so the order of entries carries no meaning.
     */
    public static final String[] FOUNDATION_CLASSES = {
        "NSAffineTransform",
        "NSAppleEventDescriptor",
        "NSAppleEventManager",
        "NSAppleScript",
        "NSArchiver",
        "NSArray",
        "NSAssertionHandler",
        "NSAttributedString",
        "NSAutoreleasePool",
        "NSBundle",
        "NSCachedURLResponse",
        "NSCalendar",
        "NSCalendarDate",
        "NSCharacterSet",
        "NSClassDescription",
        "NSCloneCommand",
        "NSCloseCommand",
        "NSCoder",
        "NSComparisonPredicate",
        "NSCompoundPredicate",
        "NSCondition",
        "NSConditionLock",
        "NSConnection",
        "NSCountCommand",
        "NSCountedSet",
        "NSCreateCommand",
        "NSData",
        "NSDate",
        "NSDateComponents",
        "NSDateFormatter",
        "NSDecimalNumber",
        "NSDecimalNumberHandler",
        "NSDeleteCommand",
        "NSDeserializer",
        "NSDictionary",
        "NSDirectoryEnumerator",
        "NSDistantObject",
        "NSDistantObjectRequest",
        "NSDistributedLock",
        "NSDistributedNotificationCenter",
        "NSEnumerator",
        "NSError",
        "NSException",
        "NSExistsCommand",
        "NSExpression",
        "NSFileHandle",
        "NSFileManager",
        "NSFormatter",
        "NSGarbageCollector",
        "NSGetCommand",
        "NSHashTable",
        "NSHost",
        "NSHTTPCookie",
        "NSHTTPCookieStorage",
        "NSHTTPURLResponse",
        "NSIndexPath",
        "NSIndexSet",
        "NSIndexSpecifier",
        "NSInputStream",
        "NSInvocation",
        "NSInvocationOperation",
        "NSKeyedArchiver",
        "NSKeyedUnarchiver",
        "NSLocale",
        "NSLock",
        "NSLogicalTest",
        "NSMachBootstrapServer",
        "NSMachPort",
        "NSMapTable",
        "NSMessagePort",
        "NSMessagePortNameServer",
        "NSMetadataItem",
        "NSMetadataQuery",
        "NSMetadataQueryAttributeValueTuple",
        "NSMetadataQueryResultGroup",
        "NSMethodSignature",
        "NSMiddleSpecifier",
        "NSMoveCommand",
        "NSMutableArray",
        "NSMutableAttributedString",
        "NSMutableCharacterSet",
        "NSMutableData",
        "NSMutableDictionary",
        "NSMutableIndexSet",
        "NSMutableSet",
        "NSMutableString",
        "NSMutableURLRequest",
        "NSNameSpecifier",
        "NSNetService",
        "NSNetServiceBrowser",
        "NSNotification",
        "NSNotificationCenter",
        "NSNotificationQueue",
        "NSNull",
        "NSNumber",
        "NSNumberFormatter",
        "NSObject",
        "NSOperation",
        "NSOperationQueue",
        "NSOutputStream",
        "NSPipe",
        "NSPointerArray",
        "NSPointerFunctions",
        "NSPort",
        "NSPortCoder",
        "NSPortMessage",
        "NSPortNameServer",
        "NSPositionalSpecifier",
        "NSPredicate",
        "NSProcessInfo",
        "NSPropertyListSerialization",
        "NSPropertySpecifier",
        "NSProtocolChecker",
        "NSProxy",
        "NSQuitCommand",
        "NSRandomSpecifier",
        "NSRangeSpecifier",
        "NSRecursiveLock",
        "NSRelativeSpecifier",
        "NSRunLoop",
        "NSScanner",
        "NSScriptClassDescription",
        "NSScriptCoercionHandler",
        "NSScriptCommand",
        "NSScriptCommandDescription",
        "NSScriptExecutionContext",
        "NSScriptObjectSpecifier",
        "NSScriptSuiteRegistry",
        "NSScriptWhoseTest",
        "NSSerializer",
        "NSSet",
        "NSSetCommand",
        "NSSocketPort",
        "NSSocketPortNameServer",
        "NSSortDescriptor",
        "NSSpecifierTest",
        "NSSpellServer",
        "NSStream",
        "NSString",
        "NSTask",
        "NSThread",
        "NSTimer",
        "NSTimeZone",
        "NSUnarchiver",
        "NSUndoManager",
        "NSUniqueIDSpecifier",
        "NSURL",
        "NSURLAuthenticationChallenge",
        "NSURLCache",
        "NSURLConnection",
        "NSURLCredential",
        "NSURLCredentialStorage",
        "NSURLDownload",
        "NSURLHandle",
        "NSURLProtectionSpace",
        "NSURLProtocol",
        "NSURLRequest",
        "NSURLResponse",
        "NSUserDefaults",
        "NSValue",
        "NSValueTransformer",
        "NSWhoseSpecifier",
        "NSXMLDocument",
        "NSXMLDTD",
        "NSXMLDTDNode",
        "NSXMLElement",
        "NSXMLNode",
        "NSXMLParser",
        };

    /**
     * As in isBuildinDatatype, trailing '*' are stripped first, so "NSArray *" and "NSArray" both
     * match; empty input returns false.
     */
    public static boolean isFoundationClass(String className) {
        if (CommonUtil.isEmpty(className)) return false;

        className = removeModifier(className);

        for (int i = 0; i < FOUNDATION_CLASSES.length; i++) {
            if (CommonUtil.isEqual(FOUNDATION_CLASSES[i], className))
                return true;
        }
        return false;
    }

    // Finds objects whose generated file names collide and assigns each of them a unique name
    public static Map getDuplicatedNameMap(final TemplateModelFactory factory, Map params) {

        // Only an ObjectiveCModelFactory supplies objects, one for each constructed key; any other
        // factory leaves the array empty, and the method then returns a map with no entries.
        ITemplateObject[] allTemplateObject;
        if (factory instanceof ObjectiveCModelFactory) {

            ObjectiveCModelFactory objectiveCModelFactory = (ObjectiveCModelFactory)factory;

            List list = CommonUtil.newList();
            Iterator iterator = objectiveCModelFactory.constructedKeyIterator();
            while (iterator.hasNext()) {
            	// checkCanceled is called on each step of this loop and of every later loop.
            	factory.checkCanceled();
                String key = (String)iterator.next();
                list = CommonUtil.add(list, objectiveCModelFactory.getConstructed(key)).build();
            }

            allTemplateObject = (ITemplateObject[])CommonUtil.toArray(list, ITemplateObject.class);

        } else {
            allTemplateObject = new ITemplateObject[0];
        }

        // Lets the rename pass, which only holds ids, fetch the objects back.
        Map idToTemplateObjectMap = CommonUtil.newMap();
        for (int i = 0; i < allTemplateObject.length; i++) {
        	factory.checkCanceled();
            idToTemplateObjectMap = CommonUtil.put(idToTemplateObjectMap, allTemplateObject[i].getId(), allTemplateObject[i]).build();
        }

        // levelMap maps each object to its depth and levelToTemplateObjectListMap maps each depth
        // to its objects; an object with no parent is depth 0 and its child is depth 1.
        Map levelMap = CommonUtil.newMap();
        Map levelToTemplateObjectListMap = CommonUtil.newMap();

        for (int i = 0; i < allTemplateObject.length; i++) {

            ITemplateObject parent = allTemplateObject[i];

            // nesting depth of the object
            int level = 0;
            while ((parent = parent.getParent()) != null) {
                level++;
            }

            Integer integerObj = new Integer(level);
            List list = (List)CommonUtil.get(levelToTemplateObjectListMap, integerObj);

            if (list == null) {
                list = CommonUtil.newList();
                CommonUtil.put(levelToTemplateObjectListMap, integerObj, list);
            }

            CommonUtil.add(list, allTemplateObject[i]);
            CommonUtil.put(levelMap, allTemplateObject[i], integerObj);
        }

        // Depths are collected and sorted in ascending order, e.g. keys 2, 0, 1 become 0, 1, 2, so
        // shallower objects are registered and renamed before deeper ones.
        int[] levels = new int[CommonUtil.size(levelToTemplateObjectListMap)];

        Iterator iterator = CommonUtil.keys(levelToTemplateObjectListMap);
        int index = 0;
        while (iterator.hasNext()) {
            Integer integerObj = (Integer)iterator.next();
            levels[index++] = integerObj.intValue();
        }
        Arrays.sort(levels);

        Map fileNameMap = CommonUtil.newMap();

        Map duplicatedNameMap = CommonUtil.newMap();
        // The map is stored in params under "duplicatedName" before any entry is added.
        CommonUtil.put(params, "duplicatedName", duplicatedNameMap);

        // Shared by every level, so a name given at one level is not given again at a later one;
        // fileNameMap holds the original paths only.
        int no = 0;
        for (int i = 0; i < levels.length; i++) {
            List list = (List)CommonUtil.get(levelToTemplateObjectListMap, new Integer(levels[i]));
            ITemplateObject[] objects = (ITemplateObject[])CommonUtil.toArray(list, ITemplateObject.class);

            // packages first, then classes, then by level
            Arrays.sort(objects, new Comparator() {

                // All objects in one list share a depth, so the level comparison returns 0, and
                // Arrays.sort on objects is stable, so objects of the same kind keep the list's
                // order.
                public int compare(Object arg0, Object arg1) {

                    if (arg0 instanceof ITemplateObject && arg1 instanceof ITemplateObject) {
                        if (arg0 instanceof TemplatePackage && !(arg1 instanceof TemplatePackage))
                            return -1;
                        if (!(arg0 instanceof TemplatePackage) && arg1 instanceof TemplatePackage)
                            return 1;
                        if (arg0 instanceof TemplateClass && !(arg1 instanceof TemplateClass))
                            return -1;
                        if (!(arg0 instanceof TemplateClass) && arg1 instanceof TemplateClass)
                            return 1;
                        return ((Integer)CommonUtil.get(levelMap, arg0)).compareTo((Integer)CommonUtil.get(levelMap, arg1));
                    }
                    return 0;
                }

            });

            for (int j = 0; j < objects.length; j++) {

            	factory.checkCanceled();

                // Objects from a linked project are skipped unless their factory allows them.
                if (!objects[j].getFactory().isAllowFromLinkedProject() && objects[j].isFromLinkedProject()) continue;

                // filter out the object which is not added yet
                if (!objects[j].getFactory().hasId(objects[j])) {
                    continue;
                }

                // Other objects are keyed by their plain name; packages and classes use their file
                // path, each read after t_prepare.
                String fileName = objects[j].getName();

                if (objects[j] instanceof ObjectiveCPackage) {
                    ((ObjectiveCPackage)objects[j]).t_prepare();
                    fileName = ((ObjectiveCPackage)objects[j]).t_getFilePath();
                } else if (objects[j] instanceof ObjectiveCClass) {
                    ((ObjectiveCClass)objects[j]).t_prepare();
                    fileName = ((ObjectiveCClass)objects[j]).t_getFilePath();
                }

                // On a case-insensitive file system paths are lowercased, so "Foo.h" and "foo.h"
                // share one key.
                if (fileName != null && SystemInfo.isCaseInsensitive()) {
                    fileName = fileName.toLowerCase();
                }

                // Subclasses of ObjectiveCPackage and ObjectiveCClass are grouped under those two
                // classes, other objects under their runtime class; only ids in one group under
                // one path count as duplicates, so a package and a class sharing a path do not.
                Class clz = objects[j].getClass();

                if (objects[j] instanceof ObjectiveCPackage) {
                    clz = ObjectiveCPackage.class;
                } else if (objects[j] instanceof ObjectiveCClass) {
                    clz = ObjectiveCClass.class;
                }

                String id = objects[j].getId();
                // fileNameMap maps each path to a map from group class to the list of ids, and it
                // keeps growing across levels.
                Map m = (Map)CommonUtil.get(fileNameMap, fileName);

                if (m == null) {
                    m = CommonUtil.newMap();
                    fileNameMap = CommonUtil.put(fileNameMap, fileName, m).build();
                }

                List l = (List)CommonUtil.get((Map)m, clz);

                if (l == null) {
                    l = CommonUtil.newList();
                    CommonUtil.put(m, clz, l).build();
                }

                CommonUtil.add(l, id).build();
            }

            // The whole fileNameMap is scanned after each level, paths from earlier levels
            // included; ids renamed on an earlier pass are skipped below.
            Iterator keySet = CommonUtil.keys(fileNameMap);

            while (keySet.hasNext()) {

            	factory.checkCanceled();

                String key = (String)keySet.next();

                Map m = (Map)CommonUtil.get(fileNameMap, key);
                Iterator it = CommonUtil.keys(m);

                while (it.hasNext()) {

                	factory.checkCanceled();

                    List l = (List)CommonUtil.get(m, (Class)it.next());

                    // Every id in a colliding group is renamed, the first one included, e.g. two
                    // classes at the same path both get new names.
                    if (CommonUtil.size(l) > 1) {

                        Iterator it2 = CommonUtil.iterator(l);

                        while (it2.hasNext()) {

                        	factory.checkCanceled();

                            String id = (String)it2.next();
                            if (CommonUtil.containsKey(duplicatedNameMap, id)) continue;

                            ITemplateObject obj = (ITemplateObject)CommonUtil.get(idToTemplateObjectMap, id);

                            String newName;

                            if (obj instanceof ObjectiveCPackage) {

                                ((ObjectiveCPackage)obj).t_prepare();

                                String checkName;
                                do {
                                	factory.checkCanceled();
                                    // The counter no is shared by every object renamed in all
                                    // levels, so suffixes keep rising across objects instead of
                                    // restarting at 1 for each. Each candidate path is lowercased
                                    // like the registered keys and tried until it isn't in
                                    // fileNameMap.
                                    checkName = ((ObjectiveCPackage)obj).t_getFilePathForCheckDuplicate(++no);
                                    if (checkName != null && SystemInfo.isCaseInsensitive()) {
                                        checkName = checkName.toLowerCase();
                                    }
                                } while (CommonUtil.containsKey(fileNameMap, checkName));

                                // The final path is built from the same number that produced a
                                // free check path.
                                newName = ((ObjectiveCPackage)obj).t_getFilePathForSetDuplicate(no);

                            } else if (obj instanceof ObjectiveCClass) {

                                ((ObjectiveCClass)obj).t_prepare();

                                String checkName;
                                do {
                                	factory.checkCanceled();
                                    checkName = ((ObjectiveCClass)obj).t_getFilePathForCheckDuplicate(++no);
                                    if (checkName != null && SystemInfo.isCaseInsensitive()) {
                                        checkName = checkName.toLowerCase();
                                    }
                                } while (CommonUtil.containsKey(fileNameMap, checkName));

                                newName = ((ObjectiveCClass)obj).t_getFilePathForSetDuplicate(no);

                            } else {

                                // Other objects get the key, "__" and the next number, e.g. key
                                // "foo" with no at 3 gives "foo__4"; the number keeps rising while
                                // the name, lowercased on case-insensitive systems, is a
                                // registered key.
                                newName = key + "__" + (++no);
                                while (CommonUtil.containsKey(fileNameMap, (SystemInfo.isCaseInsensitive() ? newName.toLowerCase() : newName))) {
                                	factory.checkCanceled();
                                	newName = key + "__" + (++no);
                                }

                            }

                            // Records the new name under the id; later passes skip this id through
                            // the containsKey check above.
                            duplicatedNameMap = CommonUtil.put(duplicatedNameMap, id, newName).build();
                        }
                    }
                }
            }
        }

        // Holds only renamed ids, each mapped to its new path or name.
        return duplicatedNameMap;
    }

}
