package com.vp.instantgenerator.idl;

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

import common.system.Platform;
import shared.util.CommonUtils;

public class IdlUtilities extends TemplateUtilities {

	/**
	 * isReservedWord compares these entries case-sensitively, so only these exact spellings count;
	 * for example "Void" or "true" are not matched.
	 */
	public static String[] RESERVED_WORDS = { "any", "default", "FALSE", "oneway", "read-only", "attribute", "double",
			"float", "out", "sequence", "boolean", "enum", "in", "raises", "short", "case", "exception", "inout",
			"unsigned", "string", "char", "interface", "union", "struct", "const", "long", "void", "switch", "context",
			"module", "TRUE", "Object", "octet", "typedef", "factory" };

	public static boolean isVoidType(String typeName) {
		return "void".equals(typeName);
	}

	/**
	 * This is a linear scan; a null argument returns false because equals on a non-null entry
	 * returns false for null.
	 */
	public static boolean isReservedWord(String str) {
		for (int i = 0; i < RESERVED_WORDS.length; i++) {
			if (RESERVED_WORDS[i].equals(str)) {
				return true;
			}
		}
		return false;
	}

	public static String firstLower(String str) {
		// The length check means a two-letter name such as "AB" still goes to the superclass
		// version, while "ABc" stays as it is; str must be non-null.
		if (str.length() > 2 && Character.isUpperCase(str.charAt(0)) && Character.isUpperCase(str.charAt(1))) {
			// keep names starting with two upper case letters unchanged
			return str;
		} else {
			return TemplateUtilities.firstLower(str);
		}
	}

	public static String addPrefix(String str, String prefix) {
		// Only when the prefix is empty is the first letter lowered, using this class's
		// firstLower; a non-empty prefix leaves str's casing untouched.
		if (CommonUtils.isEmpty((Object) prefix)) {
			str = firstLower(str);
		}

		return TemplateUtilities.addPrefix(str, prefix);
	}

	public static String concatName(String name, String stringToAdd) {
		return concatName(name, stringToAdd, "");
	}

	/**
	 * An empty stringToAdd drops name and closeName as well; e.g. ("Foo", "Bar", ">") gives
	 * "FooBar>", but ("Foo", "", ">") gives "".
	 */
	public static String concatName(String name, String stringToAdd, String closeName) {
		if (CommonUtils.isEmpty((Object) stringToAdd)) {
			return "";
		}

		return name + stringToAdd + closeName;
	}

	protected static String getAttributeCheckName(String value, Map projectSetMap) {
		// This removes and then re-adds the "attribute-prefix" setting and lower-cases the whole
		// result.
		return addPrefix(
				removePrefix(value, (String) projectSetMap.get("attribute-prefix")),
				(String) projectSetMap.get("attribute-prefix")).toLowerCase();
	}

	public static String toFinalTypeName(ITemplateObject templateObject, String type, Map nestedParameter) {
		// An empty object gives "", and an empty type is passed on as "". The object's converter
		// must be an IdlModelConverter, or the cast below throws.
		if (CommonUtils.isEmpty(templateObject)) {
			return "";
		}

		if (CommonUtils.isEmpty((Object) type)) {
			type = "";
		}

		IdlModelConverter converter = (IdlModelConverter) templateObject.getModelConverter();
		return converter.toFinalTypeName(templateObject, type, nestedParameter);
	}

	public static List toPackagePart(String module) {
		List returnList = CommonUtils.createList(false);
		if (!CommonUtils.isEmpty((Object) module)) {
			// The split is on "::" only, so "A::B" gives [A, B], and a null or empty module gives
			// an empty list. Each add returns a builder whose build() result replaces returnList.
			String[] strs = module.split("::");

			for (int i = 0; i < strs.length; i++) {
				returnList = CommonUtils.addToList(returnList, strs[i], false).build();
			}
		}

		return returnList;
	}

	public static String getSamePackage(String module1, String module2) {
		List lPackage1 = toPackagePart(module1);
		List lPackage2 = toPackagePart(module2);

		String lReturnString = "";

		// The loop stops at the first differing segment, so "A::B::C" and "A::B::D" give "A::B",
		// while "A::X::C" and "A::Y::C" give only "A".
		for (int i = 0; i < Math.min(lPackage1.size(), lPackage2.size()) && lPackage1.get(i).equals(lPackage2.get(i)); i++) {
			if (!CommonUtils.isEmpty((Object) lReturnString)) {
				lReturnString = lReturnString + "::";
			}

			lReturnString = lReturnString + lPackage1.get(i);
		}

		return lReturnString;
	}

	public static int getPackageLevel(String packageString) {
		// "" gives 0 and "A::B" gives 2.
		return toPackagePart(packageString).size();
	}

	public static String getLastPackage(String packageString) {
		// The text after the last "::" is returned, e.g. "A::B" gives "B"; with no separator the
		// whole string comes back, and the argument must be non-null.
		int lIndex = packageString.lastIndexOf("::");

		if (lIndex < 0) {
			return packageString;
		}

		return packageString.substring(lIndex + 2);
	}

	public static String getIndentation(String sign, int length) {
		String lReturnString = "";
		// Zero or a negative length gives ""; ("\t", 3) gives three tabs.
		for (int i = 0; i < length; i++) {
			lReturnString += sign;
		}
		return lReturnString;
	}

	public static String getIndentation(String sign, int length1, int length2) {
		// The lengths are simply added, so (" ", 2, 3) equals getIndentation(" ", 5).
		return IdlUtilities.getIndentation(sign, length1 + length2);
	}

	public static String getIndentation(String sign, int length1, int length2, int length3) {
		return IdlUtilities.getIndentation(sign, length1 + length2 + length3);
	}

	/**
	 * Add a given indentation for all input strings (split in lines).
	 */
	public static String addIndentation(String documentation, String indentationStr) {
		if (CommonUtils.isEmpty((Object) documentation)) {
			documentation = "";
		} else {
			String[] lines = CommonUtils.splitLines(documentation);
			// The first line resets documentation, so the original text is replaced rather than
			// appended to. Lines are joined with the platform separator and no trailing separator,
			// e.g. "a\nb" with "  " gives "  a", separator, "  b".
			for (int i = 0; i < lines.length; i++) {
				if (i == 0) {
					documentation = "";
				} else {
					documentation += CommonUtils.lineSeparator();
				}
				documentation += indentationStr + lines[i];
			}
		}
		return documentation;
	}

	public static String getOriginalName(ITemplateObject object, Map lArguments) {
		if (CommonUtils.isEmpty(object)) {
			return "";
		}

		IdlModelConverter converter = (IdlModelConverter) object.getModelConverter();
		// The converter is called with lArguments before the lookup, so the "originalName" map
		// read below is whatever lArguments holds after that call.
		converter.setOriginalName(object, lArguments);

		Map id_OriginalNames = (Map) lArguments.get("originalName");

		// A missing map, an absent id or an empty stored name all give "".
		if (id_OriginalNames != null && id_OriginalNames.containsKey(object.getId())) {
			String name = (String) id_OriginalNames.get(object.getId());
			if (CommonUtils.isEmpty((Object) name)) {
				name = "";
			}

			return name;
		} else {
			return "";
		}
	}

	public static String mergeDocumentation(String doc1, String doc2) {
		// No template object is passed; reverseDocumentation and convertDocumentation here do not
		// read it.
		return mergeDocumentation(null, doc1, doc2);
	}

	public static String mergeDocumentation(ITemplateObject to, String doc1, String doc2) {
		// reverse both docus first
		doc1 = reverseDocumentation(to, doc1);
		doc2 = reverseDocumentation(to, doc2);

		// paste docus and convert them again afterwards
		String newDocu = doc1 + doc2;
		return convertDocumentation(to, newDocu);
	}

	// undo the formatting done by convertDocumentation
	protected static String reverseDocumentation(ITemplateObject to, String docu) {
		if (docu.trim().startsWith("/**" + CommonUtils.lineSeparator())
				&& docu.trim().endsWith(CommonUtils.lineSeparator() + " */")) {
			String[] lines = CommonUtils.splitLines(docu);
			String newDocu = "";
			// The first and last lines are skipped as the block delimiters.
			for (int i = 1; i < lines.length - 1; i++) {
				// a line must start with " * ", otherwise the docu is kept as it is
				if (!lines[i].startsWith(" * ")) {
					return docu;
				}

				if (i > 1) {
					newDocu += CommonUtils.lineSeparator();
				}

				// A line that is exactly " * " adds an empty line, because the separator was
				// already appended for it.
				if (lines[i].length() > 3) {
					newDocu += lines[i].substring(3);
				}
			}
			docu = newDocu;
		}
		return docu;
	}

	protected static String convertDocumentation(ITemplateObject to, String str) {
		if (CommonUtils.isEmpty((Object) str)) {
			return "";
		}

		// will cause problems in doc..
		// because of the closing symbol
		str = CommonUtils.replace(str, "*/", "* /");

		String[] lines = CommonUtils.splitLines(str);
		String newDocu = "/**";

		for (int i = 0; i < lines.length; i++) {
			newDocu += CommonUtils.lineSeparator() + " * " + lines[i];
		}

		newDocu += CommonUtils.lineSeparator() + " */";

		return newDocu;
	}

	public static String getOriginalDocumentation(ITemplateObject object, Map lArguments) {
		if (CommonUtils.isEmpty(object)) {
			return "";
		}

		// Unlike getOriginalName, no converter is called first; the map is read exactly as
		// lArguments holds it.
		Map id_OriginalDocumentations = (Map) lArguments.get("originalDocumentation");

		if (id_OriginalDocumentations != null && id_OriginalDocumentations.containsKey(object.getId())) {
			String doc = (String) id_OriginalDocumentations.get(object.getId());
			if (CommonUtils.isEmpty((Object) doc)) {
				doc = "";
			}

			return doc;
		} else {
			return "";
		}
	}

	public static String getGeneratedDocumentation(ITemplateObject templateObject, Map lArguments) {
		if (CommonUtils.isEmpty(templateObject)) {
			return "";
		}

		// The converter gets the copy made by CommonUtils.copyMap rather than lArguments itself,
		// and a null second argument.
		Map parameterMap = CommonUtils.copyMap(lArguments);
		String generatedDocumentation = templateObject.getModelConverter().convertDocumentation(templateObject, null,
				parameterMap);

		// reverse output comment again
		generatedDocumentation = reverseDocumentation(templateObject, generatedDocumentation);

		return generatedDocumentation;
	}

	public static String getSimpleVisibility(String visibility) {
		// Null or empty gives ""; other values are only trimmed.
		if (CommonUtils.isEmpty((Object) visibility)) {
			return "";
		}

		return visibility.trim();
	}

	public static String convertPackage(String ns) {
		String result = "";
		int iPoint = ns.indexOf('.');
		// Only dots after the first character count as separators, so a leading dot stops the
		// loop; e.g. "a.b.c" becomes "a::b::c". With a trailing dot, as in "a.", the result
		// ends with "::".
		while (iPoint > 0) {
			result += ns.substring(0, iPoint) + "::";
			// When the dot is the last character, ns becomes "" and indexOf returns -1, which ends
			// the loop.
			if (ns.length() > iPoint + 1) {
				ns = ns.substring(iPoint + 1);
			} else {
				ns = "";
			}
			iPoint = ns.indexOf('.');
		}
		result += ns;

		return result;
	}

	/**
	 * The returned map goes from object id to new file path for each object whose path, compared
	 * per kind, clashes with another's. The same map variable is stored in projectSetMap under
	 * "duplicatedName" before any entries are added.
	 */
	public static Map getDuplicatedNameMap(TemplateModelFactory factory, Map projectSetMap) {
		// detect duplicated name
		ITemplateObject[] lConstructeds;
		// Only an IdlModelFactory supplies constructed objects; any other factory yields an empty
		// array and so an empty result.
		if (factory instanceof IdlModelFactory) {
			IdlModelFactory lIdlModelFactory = (IdlModelFactory) factory;
			List lIterator = CommonUtils.newList();
			for (Iterator lIterator2 = lIdlModelFactory.constructedKeyIterator(); lIterator2.hasNext();) {
				// checkCanceled is called in every loop of this method, including the renaming
				// loops.
				factory.checkCanceled();

				String key = (String) lIterator2.next();
				lIterator = CommonUtils.append(lIterator, lIdlModelFactory.getConstructed(key)).build();
			}

			lConstructeds = (ITemplateObject[]) (ITemplateObject[]) CommonUtils.toArray(lIterator, ITemplateObject.class);
		} else {
			lConstructeds = new ITemplateObject[0];
		}

		Map lId_ObjectMap = CommonUtils.newMap();
		// This id-to-object lookup lets the renaming step recover an object from the ids stored in
		// the groups.
		for (int i = 0; i < lConstructeds.length; i++) {
			factory.checkCanceled();
			lId_ObjectMap = CommonUtils.put(lId_ObjectMap, lConstructeds[i].getId(), lConstructeds[i]).build();
		}

		Map lObject_LevelMap = CommonUtils.newMap();
		Map lLevel_ObjectMap = CommonUtils.newMap();

		for (int i = 0; i < lConstructeds.length; i++) {
			ITemplateObject lParentLevel = lConstructeds[i];
			int lLevel = 0;
			// The level is the number of parents up to the root, so a top-level object has level
			// 0.
			while (lParentLevel.getParent() != null) {
				lLevel++;
				lParentLevel = lParentLevel.getParent();
			}

			Integer lIntegerLevel = new Integer(lLevel);

			List lObjects = (List) CommonUtils.get(lLevel_ObjectMap, lIntegerLevel);

			if (lObjects == null) {
				lObjects = CommonUtils.newList();
				CommonUtils.put(lLevel_ObjectMap, lIntegerLevel, lObjects);
			}
			CommonUtils.append(lObjects, lConstructeds[i]);

			CommonUtils.put(lObject_LevelMap, lConstructeds[i], lIntegerLevel);
		}

		// The distinct levels are copied out and sorted so that groups are built and resolved from
		// the shallowest level down.
		int lLevelNumbers[] = new int[CommonUtils.mapSize(lLevel_ObjectMap)];
		int i = 0;
		for (Iterator lIterator = CommonUtils.keyIterator(lLevel_ObjectMap); i < lLevelNumbers.length; i++) {
			lLevelNumbers[i] = ((Integer) lIterator.next()).intValue();
		}

		Arrays.sort(lLevelNumbers);

		final Map lObjectLevelMap = lObject_LevelMap;
		// Packages sort before everything else, then classes, then the rest, with ties broken by
		// level. Since each sort below covers a single level, the level comparison gives 0 there.
		Comparator lMyComparator = new Comparator() {
			@Override
			public int compare(Object lObject1, Object lObject2) {
				if (lObject1 instanceof ITemplateObject && lObject2 instanceof ITemplateObject) {
					if (lObject1 instanceof TemplatePackage && !(lObject2 instanceof TemplatePackage)) {						
						return -1;
					} else if (!(lObject1 instanceof TemplatePackage) && lObject2 instanceof TemplatePackage) {
						return 1;
					}  else if (lObject1 instanceof TemplateClass && !(lObject2 instanceof TemplateClass)) {						
						return -1;
					} else if (!(lObject1 instanceof TemplateClass) && lObject2 instanceof TemplateClass) {
						return 1;
					} else {
						return ((Integer) CommonUtils.get(lObjectLevelMap, lObject1)).compareTo((Integer) CommonUtils.get(lObjectLevelMap,
								lObject2));
					}
				} else {
					return 0;
				}
			}
		};

		// path -> (kind of object -> ids)
		Map lPath_classBaseNameListMap = CommonUtils.newMap();

		// id -> new path for objects whose path is duplicated
		Map lId_NewPathMap = CommonUtils.newMap();
		CommonUtils.put(projectSetMap, "duplicatedName", lId_NewPathMap);

		// lPath_classBaseNameListMap is not reset between levels, so the duplicate search at each
		// level also sees paths from shallower levels.
		for (int j = 0; j < lLevelNumbers.length; j++) {

			ITemplateObject[] lConstructedsWithOneLevel = (ITemplateObject[]) (ITemplateObject[]) CommonUtils.toArray(
					(List) CommonUtils.get(lLevel_ObjectMap, new Integer(lLevelNumbers[j])), ITemplateObject.class);
			Arrays.sort(lConstructedsWithOneLevel, lMyComparator);

			// group the objects by file path and by kind (package, class or other)
			for (i = 0; i < lConstructedsWithOneLevel.length; i++) {
				factory.checkCanceled();
				
				// Objects skipped here, whether from a disallowed linked project or without an id,
				// are never grouped or renamed.
				if (!lConstructedsWithOneLevel[i].getFactory().isAllowFromLinkedProject() && lConstructedsWithOneLevel[i].isFromLinkedProject()) {
					continue;
				}
				
				if (!lConstructedsWithOneLevel[i].getFactory().hasId(lConstructedsWithOneLevel[i])) {
					continue;
				}

				// get Path
				String lPath = lConstructedsWithOneLevel[i].getName();

				// Packages and classes are prepared before their file path is read, and that path
				// replaces the plain name; other kinds keep getName().
				if(lConstructedsWithOneLevel[i] instanceof IdlPackage){
					((IdlPackage)lConstructedsWithOneLevel[i]).t_prepare();
					lPath = ((IdlPackage)lConstructedsWithOneLevel[i]).t_getFilePath();
				} else if(lConstructedsWithOneLevel[i] instanceof IdlClass){
					((IdlClass)lConstructedsWithOneLevel[i]).t_prepare();
					lPath = ((IdlClass)lConstructedsWithOneLevel[i]).t_getFilePath();
				}
				
				
				// On case-insensitive file systems, "Foo" and "foo" fall into the same group.
				if(lPath!=null && Platform.isFileSystemCaseInsensitive()){
					lPath = lPath.toLowerCase();
				}

				Class lClass = lConstructedsWithOneLevel[i].getClass();

				// Subclasses fold into IdlPackage or IdlClass, so a package and a class with the
				// same path sit under different kinds and are not treated as duplicates of each
				// other.
				if(lConstructedsWithOneLevel[i] instanceof IdlPackage){
					lClass = IdlPackage.class;
				} else if(lConstructedsWithOneLevel[i] instanceof IdlClass){
					lClass = IdlClass.class;
				}

				String lId = lConstructedsWithOneLevel[i].getId();

				Map lClassFileStructure = (Map) CommonUtils.get(lPath_classBaseNameListMap, lPath);

				if (lClassFileStructure == null) {
					lClassFileStructure = CommonUtils.newMap();
					lPath_classBaseNameListMap = CommonUtils.put(lPath_classBaseNameListMap, lPath, lClassFileStructure).build();
				}

				List lClasses = (List) CommonUtils.get(lClassFileStructure, lClass);
				if (lClasses == null) {
					lClasses = CommonUtils.newList();
					CommonUtils.put(lClassFileStructure, lClass, lClasses).build();
				}
				CommonUtils.append(lClasses, lId).build();
			}

			// search for objects with the same path
			int lNumberDuplicateNames = 0;
			for (Iterator lIterator = CommonUtils.keyIterator(lPath_classBaseNameListMap); lIterator.hasNext();) {
				factory.checkCanceled();
				
				String lPath = (String) lIterator.next();
				Map lClassFileStructure = (Map) CommonUtils.get(lPath_classBaseNameListMap, lPath);

				for (Iterator iterator = CommonUtils.keyIterator(lClassFileStructure); iterator.hasNext();) {
					factory.checkCanceled();
					
					Class lClass = (Class) iterator.next();
					List lClasses = (List) CommonUtils.get(lClassFileStructure, lClass);

					// check duplicates
					if (CommonUtils.listSize(lClasses) > 1) {
						for (Iterator lIterator2 = CommonUtils.listIterator(lClasses); lIterator2.hasNext();) {
							factory.checkCanceled();							
							
							String lId = (String) lIterator2.next();

							// An id renamed at an earlier level or for an earlier path is left
							// alone, so each id gets at most one new path.
							if (CommonUtils.containsKey(lId_NewPathMap, lId)) {
								continue;
							}

							// get clazz
							ITemplateObject lPackageTemplate = (ITemplateObject) CommonUtils.get(lId_ObjectMap, lId);

							String lNewPath;
							if (lPackageTemplate instanceof IdlPackage) {
								final IdlPackage lIdlPackage = (IdlPackage) lPackageTemplate;
								
								lIdlPackage.t_prepare();
								
								boolean lCheck = false;
								String lNewPackagePath;
								// The counter rises until the check path is not an existing group
								// key. The stored path comes from t_getFilePathForSetDuplicate
								// with the same number, and new paths are not added to the group
								// map.
								do {
									factory.checkCanceled();
									
									lNumberDuplicateNames++;

									// add counter after path
									lNewPackagePath = lIdlPackage.t_getFilePathForCheckDuplicate(lNumberDuplicateNames);

									if(lNewPackagePath!=null && Platform.isFileSystemCaseInsensitive()){
										lNewPackagePath = lNewPackagePath.toLowerCase();
									}
									
									lCheck = !CommonUtils.containsKey(lPath_classBaseNameListMap, lNewPackagePath);
									
								} while (!lCheck);
								
								lNewPath = lIdlPackage.t_getFilePathForSetDuplicate(lNumberDuplicateNames);
							} else if (lPackageTemplate instanceof IdlClass) {
								final IdlClass lIdlClass = (IdlClass) lPackageTemplate;
								
								lIdlClass.t_prepare();

								boolean lCheck = false;
								String lNewPackagePath;
								do {
									factory.checkCanceled();
									
									lNumberDuplicateNames++;

									// add counter after path
									lNewPackagePath = lIdlClass.t_getFilePathForCheckDuplicate(lNumberDuplicateNames);

									if(lNewPackagePath!=null && Platform.isFileSystemCaseInsensitive()){
										lNewPackagePath = lNewPackagePath.toLowerCase();
									}
									
									
									lCheck = !CommonUtils.containsKey(lPath_classBaseNameListMap, lNewPackagePath);
									
								} while (!lCheck);
								
								lNewPath = lIdlClass.t_getFilePathForSetDuplicate(lNumberDuplicateNames);								
							} else {
								// lPath is the group key, so on case-insensitive systems it is
								// already lower-case; e.g. "foo" with counter 3 gives "foo__3".
								lNumberDuplicateNames++;
								lNewPath = lPath + "__" + lNumberDuplicateNames;

								// path used for the lookup only
								String lCheckPath = lNewPath;
								if(lCheckPath!=null && Platform.isFileSystemCaseInsensitive()){
									lCheckPath = lCheckPath.toLowerCase();
								}
								
								while (CommonUtils.containsKey(lPath_classBaseNameListMap, lCheckPath)) {
									factory.checkCanceled();
									
									lNumberDuplicateNames++;
									lNewPath = lPath + "__" + lNumberDuplicateNames;

									lCheckPath = lNewPath;
									if(lCheckPath!=null && Platform.isFileSystemCaseInsensitive()){
										lCheckPath = lCheckPath.toLowerCase();
									}
								}
							}

							// remember that a new naming is necessary for this
							// package...
							lId_NewPathMap = CommonUtils.put(lId_NewPathMap, lId, lNewPath).build();
						}
					}
				}
			}
		}

		return lId_NewPathMap;
	}
}
