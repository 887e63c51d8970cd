package com.vp.instantgenerator.objectivec2;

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

import core.util.CollectionUtil;
import common.platform.CaseSensitivityChecker;

/**
 * @goal Use for Reducing Constant. Type, Reserve Word, Function.
 */
public class ObjectiveC2Utilities extends TemplateUtilities {
	/**
	 * Put fixed RESERVED_WORDS list here.
	 * @goal Reserve Word.
	 */
	public static String[] RESERVED_WORDS = new String[] {
			"asm", "auto", "break", "case", "char", "const", "continue", "default", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"do", "double", "else", "enum", "extern", "float", "for", "goto", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"if", "int", "long", "register", "return", "short", "signed", "sizeof", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"static", "struct", "switch", "typedef", "union", "unsigned", "void", "volatile", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"while"}; //$NON-NLS-1$

	/**
	 * Put fixed DATATYPES list here. <br>
	 * @goal Type, Datatype. <br>
	 */
	public static final String[] DATATYPES = {
			"BOOL", "char", "double", "float", "int", "long", "short", "void", "char"
	};

	/**
	 * Put fixed FOUNDATION_CLASSES list here. <br>
	 * @goal Foundation Class, Referenced Type. <br>
	 */
	public static final String[] FOUNDATION_CLASSES = {
		"NSAffineTransform", "NSAppleEventDescriptor", "NSAppleEventManager", "NSAppleScript", "NSArchiver", "NSArray", "NSAssertionHandler", "NSAttributedString",
		"NSAutoreleasePool", "NSBundle", "NSCachedURLResponse", "NSCalendar", "NSCalendarDate", "NSCharacterSet", "NSClassDescription", "NSCloneCommand", "NSCloseCommand",
		"NSCoder", "NSComparisonPredicate", "NSCompoundPredicate", "NSCondition", "NSConditionLock", "NSConnection", "NSCountCommand", "NSCountedSet", "NSCreateCommand",
		"NSData", "NSDate", "NSDateComponents", "NSDateFormatter", "NSDecimalNumber", "NSDecimalNumberHandler", "NSDeleteCommand", "NSDeserializer", "NSDictionary",
		"NSDirectoryEnumerator", "NSDistantObject", "NSDistantObjectRequest", "NSDistributedLock", "NSDistributedNotificationCenter", "NSEnumerator", "NSError",
		"NSException", "NSExistsCommand", "NSExpression", "NSFileHandle", "NSFileManager", "NSFormatter", "NSGarbageCollector", "NSGetCommand", "NSHashTable", "NSHost",
		"NSHTTPCookie", "NSHTTPCookieStorage", "NSHTTPURLResponse", "NSIndexPath", "NSIndexSet", "NSIndexSpecifier", "NSInputStream", "NSInvocation",
		"NSInvocationOperation", "NSKeyedArchiver", "NSKeyedUnarchiver", "NSLocale", "NSLock", "NSLogicalTest", "NSMachBootstrapServer", "NSMachPort", "NSMapTable",
		"NSMessagePort", "NSMessagePortNameServer", "NSMetadataItem", "NSMetadataQuery", "NSMetadataQueryAttributeValueTuple", "NSMetadataQueryResultGroup",
		"NSMethodSignature", "NSMiddleSpecifier", "NSMoveCommand", "NSMutableArray", "NSMutableAttributedString", "NSMutableCharacterSet", "NSMutableData",
		"NSMutableDictionary", "NSMutableIndexSet", "NSMutableSet", "NSMutableString", "NSMutableURLRequest", "NSNameSpecifier", "NSNetService", "NSNetServiceBrowser",
		"NSNotification", "NSNotificationCenter", "NSNotificationQueue", "NSNull", "NSNumber", "NSNumberFormatter", "NSObject", "NSOperation", "NSOperationQueue",
		"NSOutputStream", "NSPipe", "NSPointerArray", "NSPointerFunctions", "NSPort", "NSPortCoder", "NSPortMessage", "NSPortNameServer", "NSPositionalSpecifier",
		"NSPredicate", "NSProcessInfo", "NSPropertyListSerialization", "NSPropertySpecifier", "NSProtocolChecker", "NSProxy", "NSQuitCommand", "NSRandomSpecifier",
		"NSRangeSpecifier", "NSRecursiveLock", "NSRelativeSpecifier", "NSRunLoop", "NSScanner", "NSScriptClassDescription", "NSScriptCoercionHandler", "NSScriptCommand",
		"NSScriptCommandDescription", "NSScriptExecutionContext", "NSScriptObjectSpecifier", "NSScriptSuiteRegistry", "NSScriptWhoseTest", "NSSerializer", "NSSet",
		"NSSetCommand", "NSSocketPort", "NSSocketPortNameServer", "NSSortDescriptor", "NSSpecifierTest", "NSSpellServer", "NSStream", "NSString", "NSTask", "NSThread",
		"NSTimer", "NSTimeZone", "NSUnarchiver", "NSUndoManager", "NSUniqueIDSpecifier", "NSURL", "NSURLAuthenticationChallenge", "NSURLCache", "NSURLConnection",
		"NSURLCredential", "NSURLCredentialStorage", "NSURLDownload", "NSURLHandle", "NSURLProtectionSpace", "NSURLProtocol", "NSURLRequest", "NSURLResponse",
		"NSUserDefaults", "NSValue", "NSValueTransformer", "NSWhoseSpecifier", "NSXMLDocument", "NSXMLDTD", "NSXMLDTDNode", "NSXMLElement", "NSXMLNode", "NSXMLParser"};

	/**
	 * @param string to check
	 * @return true if string is void type, otherwise false.
	 */
	public static boolean isVoidType(String string) {


		// Exact, case-sensitive match; null gives false.
		return "void".equals(string); //$NON-NLS-1$
	}

	/**
	 * Check if string is reserved-word or not.
	 * @param string to check
	 * @return true if string is reserved-word, otherwise false.
	 */
	public static boolean isReservedWord(String string) {
		
		
		// Linear scan over a small fixed list; matching is case-sensitive and null never matches.
		for (int i = 0; i < RESERVED_WORDS.length; i++) {
			if (RESERVED_WORDS[i].equals(string)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Lowers the first character, unless the string is longer than two characters and starts with two upper-case letters.
	 * @param str to convert.
	 * @return the converted string.
	 */
	public static String firstLower(String str) {
		// Names of three or more characters that start with two upper-case letters are kept as
		// they are, e.g. "URLString" stays unchanged, while "Name" becomes "name".
		if (str.length() > 2) {
			char first = str.charAt(0);
			char second = str.charAt(1);

			if (Character.isUpperCase(first) && Character.isUpperCase(second)) {
				return str;
			}

			return TemplateUtilities.firstLower(str);
		} else {
			return TemplateUtilities.firstLower(str);
		}
	}

	/**
	 * it will make firstLower if prefix is empty string.
	 * 
	 * @param str
	 *            to convert
	 * @param prefix to add
	 * @return string with prefix.
	 */
	public static String addPrefix(String str, String prefix) {
		// With no prefix the name is only lower-cased at its first letter; with a prefix it is
		// passed on unchanged to the base addPrefix.
		if (CollectionUtil.isEmpty(prefix)) {
			str = ObjectiveC2Utilities.firstLower(str);
		}
		
		return TemplateUtilities.addPrefix(str, prefix);
	}

	/**
	 * Concat 2 tokens.
	 * @return empty string if the second token is empty, otherwise firstToken + secondToken.
	 */
	public static String concatName(String string1, String string2) {
		return concatName(string1, string2, ""); //$NON-NLS-1$
	}

	/**
	 * Concat 3 tokens.
	 * @return empty string if the second token is empty, otherwise firstToken + secondToken + thirdToken.
	 */
	public static String concatName(String str1, String str2, String str3) {
		// An empty middle token blanks the whole result, so the surrounding tokens are never
		// emitted on their own, e.g. ("-", "", ";") gives "".
		if ( CollectionUtil.isEmpty(str2)) {
			return ""; //$NON-NLS-1$
		} else {
			return str1 + str2 + str3;
		}
	}

	/**
	 * @param name to check, Map of some prefix.
	 * @goal it will handle Array Type.
	 * @return the name without a trailing "[0]", with the attribute prefix removed and added again.
	 */
	protected static String getAttributeCheckName(String name, Map prefix) {
		if (!CollectionUtil.isEmpty(name)) {
			// A trailing "[0]" is removed, e.g. "items[0]" becomes "items"; a name that is only
			// "[0]" becomes empty.
			if (name.endsWith("[0]")) { //$NON-NLS-1$
				if (name.length() == "[0]".length()) { //$NON-NLS-1$
					name = ""; //$NON-NLS-1$
				} else {
					name = name.substring(0, name.length() - "[0]".length()); //$NON-NLS-1$
				}
			}
		}

		// Removing and then adding the attribute prefix normalizes the name, so it ends up with
		// exactly one prefix whether or not it had one.
		return addPrefix(removePrefix(name, (String) prefix.get("attribute-prefix")), (String) prefix.get("attribute-prefix")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Insert indent in front of every line.
	 * @param string to indent
	 * @return empty string if string is empty, otherwise the indented lines.
	 */
	public static String addIndentation(String string, String indent) {
		if (CollectionUtil.isEmpty(string)) {
			return ""; //$NON-NLS-1$
		} else {
			// The first line gets no leading separator; each later line is appended to the text
			// built so far, so every line, including the first, starts with the indent.
			String[] docs = CollectionUtil.splitLines(string);
			
			for (int i = 0; i < docs.length; i++) {
				String tmp;
				
				if (i == 0) {
					tmp = ""; //$NON-NLS-1$
				} else {
					tmp = string + CollectionUtil.lineSeparator();
				}

				string = tmp + indent + docs[i];
			}
		}

		return string;
	}

	/**
	 * Get original name from map of name.
	 * @return empty string if not found.
	 */
	public static String getOriginalName(ITemplateObject object, Map map) {
		if (CollectionUtil.isEmpty(object)) {
			return ""; //$NON-NLS-1$
		}

		// The converter must be an ObjectiveC2ModelConverter; it records the original name into
		// the map before the lookup below reads it.
		ObjectiveC2ModelConverter objc2ModelConverter = (ObjectiveC2ModelConverter) object.getModelConverter();
		objc2ModelConverter.setOriginalName(object, map);

		String originalName = ""; //$NON-NLS-1$

		Map originalNameMap = (Map) map.get("originalName"); //$NON-NLS-1$

		if (originalNameMap != null) {
			if (originalNameMap.containsKey(object.getId())) {
				originalName = (String) originalNameMap.get(object.getId());

				if ( CollectionUtil.isEmpty(originalName)) {
					originalName = ""; //$NON-NLS-1$
				}
			}
		}

		return originalName;
	}

	/**
	 * Merge two documentation comments into one.
	 * @return merged documentation comment.
	 */
	public static String mergeDocumentation(String astyleString, String javaString) {
		return mergeDocumentation(null, astyleString, javaString);
	}

	/**
	 * Merge two documentation comments into one.
	 * @return merged documentation comment.
	 */
	public static String mergeDocumentation(ITemplateObject object, String astyleString, String javaString) {
		astyleString = reverseDocumentation(object, astyleString);
		javaString = reverseDocumentation(object, javaString);

		String replacement = astyleString + (CollectionUtil.isEmpty(astyleString) || CollectionUtil.isEmpty(javaString) ? "" : CollectionUtil.lineSeparator()) + javaString; //$NON-NLS-1$
		String merged = convertDocumentation(object, replacement);

		return merged;
	}

	/**
	 * @return the text of a javadoc-style block without its comment markers, or doc unchanged if it is not such a block.
	 */
	protected static String reverseDocumentation(ITemplateObject object, String doc) {

		boolean elegant = true;

		if ((doc.trim().startsWith("/**" + CollectionUtil.lineSeparator())) && doc.trim().endsWith(CollectionUtil.lineSeparator() + " */")) { //$NON-NLS-1$ //$NON-NLS-2$
			String[] lines = CollectionUtil.splitLines(doc);

			String reverse = ""; //$NON-NLS-1$
			for (int i = 1; i < lines.length - 1; i++) {
				// Any inner line without the " * " lead leaves the whole doc unchanged, so a
				// partly formatted block is never half stripped.
				if (!lines[i].startsWith(" * ")) { //$NON-NLS-1$
					elegant = false;
					break;
				}
				if (i > 1) {
					reverse += CollectionUtil.lineSeparator();
				}
				// A bare " * " line turns into an empty line rather than being dropped.
				if (lines[i].length() > 3) {
					reverse += lines[i].substring(3);
				}
			}

			if (elegant) {
				doc = reverse;
			}
		}

		return doc;
	}

	/**
	 * Wrap the text into a javadoc-style block.
	 * 
	 * @return documentation block
	 */
	protected static String convertDocumentation(ITemplateObject object, String doc) {
		if (CollectionUtil.isEmpty(doc)) {
			return ""; //$NON-NLS-1$
		}
		
		doc = CollectionUtil.replace(doc, "*" + "/", "* " + "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String[] lines = CollectionUtil.splitLines(doc);
		String newDoc = "/**"; //$NON-NLS-1$

		for (int i = 0; i < lines.length; i++) {
			newDoc += CollectionUtil.lineSeparator() + " * " + lines[i]; //$NON-NLS-1$
		}

		newDoc += CollectionUtil.lineSeparator() + " */"; //$NON-NLS-1$

		return newDoc;
	}

	/**
	 * Get original documentation from map of documentation.
	 * 
	 * @param object
	 * @return empty string if not found.
	 */
	public static String getOriginalDocumentation(ITemplateObject object, Map map) {
		if (CollectionUtil.isEmpty(object)) {
			return ""; //$NON-NLS-1$
		}

		String originalDoc = ""; //$NON-NLS-1$
		Map originalDocMap = (Map) map.get("originalDocumentation"); //$NON-NLS-1$

		if (originalDocMap != null) {
			if (originalDocMap.containsKey(object.getId())) {
				originalDoc = (String) originalDocMap.get(object.getId());
				if ( CollectionUtil.isEmpty(originalDoc)) {
					originalDoc = ""; //$NON-NLS-1$
				}
			}
		}

		return originalDoc;
	}

	/**
	 * Get newly generated documentation
	 * 
	 * @param object
	 * @return generated documentation without its comment markers
	 */
	public static String getGeneratedDocumentation(ITemplateObject object, Map map) {
		if (CollectionUtil.isEmpty(object)) {
			return ""; //$NON-NLS-1$
		}

		// The converter gets a copy of the map, so its changes never reach the caller's map.
		Map clonedMap = CollectionUtil.cloneMap(map);

		String doc = object.getModelConverter().convertDocumentation(object, null, clonedMap);

		return reverseDocumentation(object, doc);
	}

	/**
	 * @param string input, remove space before and after. 
	 * @return simple visibility of input as parameter.
	 */
	public static String getSimpleVisibility(String string) {
		if ( CollectionUtil.isEmpty(string)) {
			return ""; //$NON-NLS-1$
		}

		return string.trim();
	}

	/**
	 * @param string to modify
	 * @return null if input is null, otherwise the trimmed string without trailing '*' characters.
	 */
	protected static String removeModifier(String string) {
		if (string != null) {
			string = string.trim();

			int index = string.length() - 1;

			// Every trailing '*' is removed and the blank before them too, e.g. "NSString **"
			// becomes "NSString".
			while (index >= 0 && string.charAt(index) == '*') {
				string = string.substring(0, index);

				index--;
			}
			string = string.trim();
		}

		return string;
	}

	/**
	 * @param type to check
	 * @return true if type is included in DATATYPES.
	 */
	public static boolean isBuildinDatatype(String type) {
		if ( CollectionUtil.isEmpty(type)) {
			return false;
		}

		type = removeModifier(type);

		for (int i = 0; i < DATATYPES.length; i++) {
			if (CollectionUtil.isEqual(DATATYPES[i], type)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param type to check
	 * @return true if type is included in FOUNDATION_CLASSES.
	 */
	public static boolean isFoundationClass(String type) {
		if (CollectionUtil.isEmpty(type)) {
			return false;
		}

		type = removeModifier(type);

		for (int i = 0; i < FOUNDATION_CLASSES.length; i++) {
			if (CollectionUtil.isEqual(FOUNDATION_CLASSES[i], type)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return duplicatedNameMap
	 */
	public static Map getDuplicatedNameMap(final TemplateModelFactory factory, final Map uiinteraction_buffer) {
		ITemplateObject[] tmpArray;
		if (factory instanceof ObjectiveC2ModelFactory) {
			ObjectiveC2ModelFactory modelFactory = (ObjectiveC2ModelFactory) factory;

			List tmpList = CollectionUtil.newList();

			// Only objects from an ObjectiveC2ModelFactory are examined; any other factory yields
			// an empty map.
			for (Iterator iterator = modelFactory.constructedKeyIterator(); iterator.hasNext();) {
				factory.checkCanceled();
				String key = (String) iterator.next();

				tmpList = CollectionUtil.add(tmpList, modelFactory.getConstructed(key)).result();
			}

			tmpArray = (ITemplateObject[]) ((ITemplateObject[]) CollectionUtil.toArray(tmpList, ITemplateObject.class));
		} else {
			tmpArray = new ITemplateObject[0];
		}

		Map objectToIdMap = CollectionUtil.newMap();
		for (int i = 0; i < tmpArray.length; i++) {
			factory.checkCanceled();
			objectToIdMap = CollectionUtil.put(objectToIdMap, tmpArray[i].getId(), tmpArray[i]).result();
		}

		Map objectToLevelMap = CollectionUtil.newMap();
		Map levelToObjectsMap = CollectionUtil.newMap();
		for (int i = 0; i < tmpArray.length; i++) {
			ITemplateObject object = tmpArray[i];

			// The level is the number of ancestors, so top-level objects are level 0.
			int level = 0;
			ITemplateObject tmpParent = object.getParent();
			while (tmpParent != null) {
				level++;

				tmpParent = tmpParent.getParent();
			}

			Integer LEVEL = new Integer(level);
			List objectList = (List) CollectionUtil.get(levelToObjectsMap, LEVEL);
			if (objectList == null) {
				objectList = CollectionUtil.newList();

				CollectionUtil.put(levelToObjectsMap, LEVEL, objectList);
			}
			
			CollectionUtil.add(objectList, tmpArray[i]);
			CollectionUtil.put(objectToLevelMap, tmpArray[i], LEVEL);
		}

		int[] levelArray = new int[CollectionUtil.mapSize(levelToObjectsMap)];
		Iterator levelIterator = CollectionUtil.keyIterator(levelToObjectsMap);
		for (int i = 0; i < levelArray.length; i++) {
			levelArray[i] = ((Integer) levelIterator.next()).intValue();
		}
		// Levels are processed from shallowest to deepest, so names assigned at outer levels are
		// already registered when deeper ones are checked.
		Arrays.sort(levelArray);

		final Map objectLevelMap = objectToLevelMap;
		// packages first, then classes, then by nesting level
		Comparator comparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				int comparison = 0;

				if ((o1 instanceof ITemplateObject) && (o2 instanceof ITemplateObject)) {
					if ((o1 instanceof TemplatePackage) && !(o2 instanceof TemplatePackage)) {
						comparison = -1;
					} else
						if (!(o1 instanceof TemplatePackage) && (o2 instanceof TemplatePackage)) {
							comparison = 1;
						} else
							if ((o1 instanceof TemplateClass) && !(o2 instanceof TemplateClass)) {
								comparison = -1;
							} else
								if (!(o1 instanceof TemplateClass) && (o2 instanceof TemplateClass)) {
									comparison = 1;
								} else {
								Integer level1 = (Integer) CollectionUtil.get(objectLevelMap, o1);
								Integer level2 = (Integer) CollectionUtil.get(objectLevelMap, o2);

								// Both objects must have a level in objectLevelMap; a missing
								// entry here throws NullPointerException.
								comparison = level1.compareTo(level2);
							}
				}

				return comparison;
			}
		};
		
		Map objectNameToClassNameMap = CollectionUtil.newMap();
		Map duplicatedNameMap = CollectionUtil.newMap();
		
		// The result map is put into the buffer before being filled; since put may return a
		// different map, later entries may not appear in the buffer.
		CollectionUtil.put(uiinteraction_buffer, "duplicatedName", duplicatedNameMap); //$NON-NLS-1$
		
		// The counter keeps rising across all duplicates of every level, so suffixes are unique
		// across levels too.
		int count = 0;
		for (int i = 0; i < levelArray.length; i++) {
			ITemplateObject[] objectArray = (ITemplateObject[]) CollectionUtil.toArray((List) CollectionUtil.get(levelToObjectsMap, new Integer(levelArray[i])), ITemplateObject.class);
			
			Arrays.sort(objectArray, comparator);
			
			for (int j = 0; j < objectArray.length; j++) {
				factory.checkCanceled();
				
				if ((objectArray[j].getFactory().isAllowFromLinkedProject() || !objectArray[j].isFromLinkedProject()) && objectArray[j].getFactory().hasId(objectArray[j])) {
					String name = objectArray[j].getName();

					if (objectArray[j] instanceof ObjectiveC2Package) {
						((ObjectiveC2Package) objectArray[j]).t_prepare();
						
						name = ((ObjectiveC2Package) objectArray[j]).t_getFilePath();
					} else if (objectArray[j] instanceof ObjectiveC2Class) {
						((ObjectiveC2Class) objectArray[j]).t_prepare();
						
						name = ((ObjectiveC2Class) objectArray[j]).t_getFilePath();
					}

					if (name != null) {
						// On case-insensitive file systems names are lower-cased, so names
						// differing only in case are treated as duplicates.
						if (CaseSensitivityChecker.isCaseInsensitive()) {
							name = name.toLowerCase();
						}
					}

					Class clazz = objectArray[j].getClass();
					// All packages share one bucket and all classes share another, so subclasses
					// of each collide with each other.
					if (objectArray[j] instanceof ObjectiveC2Package) {
						clazz = ObjectiveC2Package.class;
					} else if (objectArray[j] instanceof ObjectiveC2Class) {
						clazz = ObjectiveC2Class.class;
					}
					
					String id = objectArray[j].getId();
					
					Map classNameToIdMap = (Map) CollectionUtil.get(objectNameToClassNameMap, name);
					if (classNameToIdMap == null) {
						classNameToIdMap = CollectionUtil.newMap();
						
						objectNameToClassNameMap = CollectionUtil.put(objectNameToClassNameMap, name, classNameToIdMap).result();
					}
					
					List idList = (List) CollectionUtil.get(classNameToIdMap, clazz);
					if (idList == null) {
						idList = CollectionUtil.newList();
				
						CollectionUtil.put(classNameToIdMap, clazz, idList).result();
					}
					
					CollectionUtil.add(idList, id).result();
				}
			}
			
			for (Iterator iterator = CollectionUtil.keyIterator(objectNameToClassNameMap); iterator.hasNext();) {
				factory.checkCanceled();
				
				String name = (String) iterator.next();
				Map classNameToIdMap = (Map) CollectionUtil.get(objectNameToClassNameMap, name);

				for (Iterator cn_itr = CollectionUtil.keyIterator(classNameToIdMap); cn_itr.hasNext();) {
					factory.checkCanceled();
					
					Class clazz = (Class) cn_itr.next();
					List idList = (List) CollectionUtil.get(classNameToIdMap, clazz);

					// Only names used by more than one object of the same kind are renamed; every
					// object in that group gets a new name, including the first.
					if (CollectionUtil.listSize(idList) > 1) {
						for (Iterator id_itr = CollectionUtil.iterator(idList); id_itr.hasNext();) {
							factory.checkCanceled();
							
							String id = (String) id_itr.next();
							
							if (!CollectionUtil.containsKey(duplicatedNameMap, id)) {
								ITemplateObject object = (ITemplateObject) CollectionUtil.get(objectToIdMap, id); 
								String tmpName;
								
								if (object instanceof ObjectiveC2Package) {
									((ObjectiveC2Package) object).t_prepare();

									do {
										factory.checkCanceled();
										
										// Candidate paths are tried with increasing counts until
										// one is not yet taken; the final name is then built with
										// the count that passed.
										tmpName = ((ObjectiveC2Package) object).t_getFilePathForCheckDuplicate(++count);

										if (tmpName != null) {
											if (CaseSensitivityChecker.isCaseInsensitive()) {
												tmpName = tmpName.toLowerCase();
											}
										}
									} while (CollectionUtil.containsKey(objectNameToClassNameMap, tmpName));
									
									tmpName = ((ObjectiveC2Package) object).t_getFilePathForSetDuplicate(count);
								} else if (object instanceof ObjectiveC2Class) {
									((ObjectiveC2Class) object).t_prepare();

									do {
										factory.checkCanceled();
										
										tmpName = ((ObjectiveC2Class) object).t_getFilePathForCheckDuplicate(++count);

										if (tmpName != null) {
											if (CaseSensitivityChecker.isCaseInsensitive()) {
												tmpName = tmpName.toLowerCase();
											}
										}
									} while (CollectionUtil.containsKey(objectNameToClassNameMap, tmpName));
									
									tmpName = ((ObjectiveC2Class) object).t_getFilePathForSetDuplicate(count);
								} else {
									// Other objects get a "__" suffix, e.g. "foo" becomes
									// "foo__1", then "foo__2" if that is taken.
									tmpName = name + "__" + ++count; //$NON-NLS-1$
									String checkName = tmpName;

									if (checkName != null) {
										if (CaseSensitivityChecker.isCaseInsensitive()) {
											checkName = checkName.toLowerCase();
										}
									}
									
									while (CollectionUtil.containsKey(objectNameToClassNameMap, checkName)) {
										factory.checkCanceled();
										
										tmpName = name + "__" + ++count; //$NON-NLS-1$
										checkName = tmpName;
										
										if (CaseSensitivityChecker.isCaseInsensitive()) {
											checkName = checkName.toLowerCase();
										}
									}
								}
			
								duplicatedNameMap = CollectionUtil.put(duplicatedNameMap, id, tmpName).result();
							}
						}
					}
				}
			}
		}

		return duplicatedNameMap;
	}

	/**
	 * The statement of an accessor of the attribute: a "set..." operation assigns the value to the
	 * attribute's variable, any other returns it.
	 */
	public static String importObjCTextValue(String operationName, com.vp.instantgenerator.templatecodemodel.TemplateAttribute attribute) {
		String name = attribute.getName();
		return operationName != null && operationName.startsWith("set") ? "_" + name + " = " + name + ";" : "return _" + name + ";";
	}
}
