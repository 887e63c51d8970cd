/*
 * Supplies naming, indentation and documentation helpers for Perl output, and resolves clashes
 * between generated file paths. The documentation helpers pair up: reverseDocumentation strips the
 * "# " prefix from every line and convertDocumentation adds it back, and mergeDocumentation runs
 * the first on each part and the second on their join. Original names and documentation are looked
 * up by object id in maps held in the properties map under "originalName" and
 * "originalDocumentation". getDuplicatedNameMap groups constructed objects by output path and
 * type, then gives every member of a clashing group a numbered path, stored under
 * "duplicatedName".
 */
package com.vp.instantgenerator.perl;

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

public class PerlUtilities extends TemplateUtilities {
	
	public static String[] RESERVED_WORDS = {
		"caller", "continue", "die", "do", "dump", "eval", "exit", "goto", "last", "next", "prototype", "redo", "return", "sub", "wantarray",
		"caller", "import", "local", "my", "our", "package", "use",
		"do", "import", "no", "package", "require", "use",
		"bless", "dbmclose", "dbmopen", "package", "ref", "tie", "tied", "untie", "use",	
	};
	
	/**
	 * Linear scan with exact, case-sensitive equals, so "Sub" is not reserved; a null argument
	 * returns false because equals(null) is false.
	 */
	public static boolean isReservedWord(String aString) {
		for (int i = 0; i < RESERVED_WORDS.length; i++) {
			if (RESERVED_WORDS[i].equals(aString))
				return true;
		}
		return false;
	}

	public static String firstLower(String aString) {
		// Names longer than two characters that start with two capitals are kept as they are, e.g.
		// "URLPath" stays "URLPath"; a two-letter name such as "ID" still goes to the parent's
		// firstLower.
		if (aString.length() > 2 && Character.isUpperCase(aString.charAt(0)) && Character.isUpperCase(aString.charAt(1))) {
			return aString;
		} else {
			return TemplateUtilities.firstLower(aString);
		}
	}
	
	public static String addPrefix(String aName, String aPrefix) {
		// With no prefix configured, the first letter is lowered through this class's firstLower,
		// so leading acronyms survive.
		if (CollectionUtil.isEmpty(aPrefix))
			aName = firstLower(aName);
		return TemplateUtilities.addPrefix(aName, aPrefix);
	}
	
	public static String concatName(String aName1, String aName2) {
		return concatName(aName1, aName2, "");
	}
	
	public static String concatName(String aName1, String aName2, String aPrefix) {
		// An empty second part makes the whole result empty; otherwise aPrefix is appended after
		// both names, e.g. ("get", "Name", "_x") gives "getName_x".
		if (CollectionUtil.isEmpty(aName2))
			return "";
		return aName1 + aName2 + aPrefix;
	}

	protected static String getAttributeCheckName(String aName, Map aProperties) {
		// The configured "attribute-prefix" is removed and then added again, so when no prefix is
		// set the name still passes through firstLower via addPrefix.
		return addPrefix(removePrefix(aName, (String) aProperties.get("attribute-prefix")), (String) aProperties.get("attribute-prefix"));
	}

	
	public static String getIndentation(String aIndent, int aLineLevel) {
		String result = "";
		// Repeats aIndent aLineLevel times, e.g. ("\t", 3) gives three tabs; zero or a negative
		// level gives "".
		for (int i = 0; i < aLineLevel; i++) {
			result = result + aIndent;
		}
		return result;
	}
	
	/** get original name, or an empty string if there is none */
	public static String getOriginalName(ITemplateObject aObject, Map aProperties) {
		// An empty object yields "" before the converter is touched.
		if (CollectionUtil.isEmpty(aObject))
			return "";
		// set original name
		((PerlModelConverter) aObject.getModelConverter()).setOriginalName(aObject, aProperties);
		
		// get original name
		Map originalName = (Map) aProperties.get("originalName");
		// A missing map, a missing id or an empty stored value all give "".
		if (originalName != null && originalName.containsKey(aObject.getId())) {
			String result = (String) originalName.get(aObject.getId());
			if (CollectionUtil.isEmpty(result))
				result = "";
			return result;
		} else {
			return "";
		}
	}
	
	public static String mergeDocumentation(String aStartingDoc, String aEndingDoc) {
		// The null object is harmless here because reverseDocumentation and convertDocumentation
		// never read aObject.
		return mergeDocumentation(null, aStartingDoc, aEndingDoc);
	}
	
	public static String mergeDocumentation(ITemplateObject aObject, String aStartingDoc, String aEndingDoc) {
		String startingDoc = reverseDocumentation(aObject, aStartingDoc);
		String endingDoc = reverseDocumentation(aObject, aEndingDoc);
		// The two stripped texts are joined with no separator, so any line break between them must
		// already end the first one.
		return convertDocumentation(aObject, startingDoc + endingDoc);
	}
	
	protected static String reverseDocumentation(ITemplateObject aObject, String aDoc) {
		String[] lines = CollectionUtil.split(aDoc);
		String result = "";
		for (int i = 0; i < lines.length; i++) {
			// The prefix is removed only if every line has it; one plain line returns the whole
			// input unchanged, so mixed text is never half-stripped.
			if (!lines[i].startsWith("# ")) {
				// not in the generated comment format, keep it as it is
				return aDoc;
			}
			if (i > 0) {
				result = result + CollectionUtil.lineSeparator();
			}
			if (lines[i].length() > 1) {
				// Drops the two-character "# " prefix, e.g. "# a" and "# b" become "a" and "b"
				// joined by the platform line separator.
				result = result + lines[i].substring(2);
			}
		}
		return result;
	}
		
	protected static String convertDocumentation(ITemplateObject aObject, String aDoc) {
		if (CollectionUtil.isEmpty(aDoc))
			return "";
		String[] lines = CollectionUtil.split(aDoc);
		String result = "";
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				result = result + CollectionUtil.lineSeparator();
			}
			// Each line gets the "# " prefix and lines are rejoined with
			// CollectionUtil.lineSeparator(), the inverse of reverseDocumentation.
			result = result + "# " + lines[i];
		}
		return result;
	}

	public static String getOriginalDocumentation(ITemplateObject aObject, Map aProperties) {
		if (CollectionUtil.isEmpty(aObject))
			return "";
	
		// get original documentation
		Map originalDocumentation = (Map) aProperties.get("originalDocumentation");
		// Unlike getOriginalName, no converter call is made first, so this only sees documentation
		// already stored under "originalDocumentation".
		if (originalDocumentation != null && originalDocumentation.containsKey(aObject.getId())) {
			String result = (String) originalDocumentation.get(aObject.getId());
			if (CollectionUtil.isEmpty(result))
				result = "";
			return result;
		} else {
			return "";
		}
	}
	
	public static String getGeneratedDocumentation(ITemplateObject aObject, Map aProperties) {
		if (CollectionUtil.isEmpty(aObject)) {
			return "";
		}
		Map properties = CollectionUtil.copy(aProperties);
		// The converter receives the result of CollectionUtil.copy(aProperties) instead of
		// aProperties itself, and a null second argument; its output is stripped back to plain
		// text when it is fully in "# " form.
		String result = reverseDocumentation(aObject, aObject.getModelConverter().convertDocumentation(aObject, null, properties));
		return result;
	}
	
	public static String getSimpleVisibility(String aVisibility) {
		if (CollectionUtil.isEmpty(aVisibility))
			return "";
		return aVisibility.trim();
	}
	
	public static String convertPackage(String aName) {
		String result = "";
		int pos = aName.indexOf('.');
		// Turns each dot into "::", e.g. "a.b.c" becomes "a::b::c"; a name starting with a dot has
		// pos 0, so the loop never runs and the name is returned as is.
		while (pos > 0) {
			result = result + aName.substring(0, pos) + "::";
			if (aName.length() > pos + 1) {
				aName = aName.substring(pos + 1);
			} else {
				break;
			}
			pos = aName.indexOf('.');
		}
		return result + aName;
	}
	
	public static Map getDuplicatedNameMap(final TemplateModelFactory aFactory, Map aProperties) {
		ITemplateObject[] objects = {};
		// Only a PerlModelFactory supplies objects; for any other factory the arrays stay empty
		// and an empty map is stored and returned.
		if (aFactory instanceof PerlModelFactory) {
			// Use constructed object only
			PerlModelFactory factory = (PerlModelFactory) aFactory;

			List list = CollectionUtil.newList();
			Iterator it = factory.constructedKeyIterator();
			while (it.hasNext()) {
				aFactory.checkCanceled();
				list = CollectionUtil.add(list, factory.getConstructed((String) it.next())).done();
			}
			objects = (ITemplateObject[]) CollectionUtil.toArray(list, ITemplateObject.class);
		}

		Map idObjectMap = CollectionUtil.newMap();
		// Lets the later pass map each id held in a clash group back to its object.
		for (int i = 0; i < objects.length; i++) {
			aFactory.checkCanceled();
			idObjectMap = CollectionUtil.put(idObjectMap, objects[i].getId(), objects[i]).done();
		}
		
		Map levelMap = CollectionUtil.newMap();
		Map objectMap = CollectionUtil.newMap();
		for (int i = 0; i < objects.length; i++) {
			ITemplateObject obj = objects[i];
			ITemplateObject parent = obj.getParent();
			int level = 0;
			// Depth is the number of ancestors, so a root object has level 0.
			while (parent != null) {
				level++;
				parent = parent.getParent();
			}
			Integer levelObj = new Integer(level);
			List list = (List) CollectionUtil.get(objectMap, levelObj);
			if (list == null) {
				list = CollectionUtil.newList();
				CollectionUtil.put(objectMap, levelObj, list);
			}
			CollectionUtil.add(list, objects[i]);
			CollectionUtil.put(levelMap, objects[i], levelObj);
		}
		int[] levelArray = new int[CollectionUtil.size(objectMap)];
		Iterator levelIterator = CollectionUtil.keyIterator(objectMap);
		for (int i = 0; i < levelArray.length; i++) {
			levelArray[i] = (Integer) levelIterator.next();
		}
		// Ascending order handles shallower objects first, so they take the lower suffixes.
		Arrays.sort(levelArray);

		// packages first, then classes, then by level
		Comparator comparator = new Comparator(){
			public int compare(Object arg0, Object arg1) {
				if (arg0 instanceof ITemplateObject && arg1 instanceof ITemplateObject) {
					if (arg0 instanceof TemplatePackage && !(arg1 instanceof TemplatePackage)) {
						return -1;
					} else if (!(arg0 instanceof TemplatePackage) && arg1 instanceof TemplatePackage) {
						return 1;
					} else if (arg0 instanceof TemplateClass && !(arg1 instanceof TemplateClass)) {
						return -1;
					} else if (!(arg0 instanceof TemplateClass) && arg1 instanceof TemplateClass) {
						return 1;
					} else {
						// Two packages, two classes or two other objects fall back to level;
						// within one level group this is always 0, and Arrays.sort on objects is
						// stable, so ties keep list order.
						return ((Integer) CollectionUtil.get(levelMap, arg0)).compareTo((Integer) CollectionUtil.get(levelMap, arg1));
					}
				} else {
					return 0;
				}
			}
		};

		Map filePathMap = CollectionUtil.newMap();
		
		Map duplicatedNameMap = CollectionUtil.newMap();
		CollectionUtil.put(aProperties, "duplicatedName", duplicatedNameMap);
		int suffix = 0;
		for (int i = 0; i < levelArray.length; i++) {
			ITemplateObject[] objectArray = (ITemplateObject[]) CollectionUtil.toArray((List) CollectionUtil.get(objectMap, new Integer(levelArray[i])), ITemplateObject.class);
			Arrays.sort(objectArray, comparator);
			for (int j = 0; j < objectArray.length; j++) {
				aFactory.checkCanceled();
				// Objects from linked projects are skipped unless their factory allows them, as
				// are objects the factory has no id for.
				if (!(objectArray[j].getFactory().isAllowFromLinkedProject()) && objectArray[j].isFromLinkedProject())
					continue;
				if (!objectArray[j].getFactory().hasId(objectArray[j]))
					continue;
				String filePathKey = objectArray[j].getName();
				if (objectArray[j] instanceof PerlPackage) {
					PerlPackage packageObj = (PerlPackage) objectArray[j];
					// t_prepare is called before every file-path query on a package or class, here
					// and in the renaming pass below.
					packageObj.t_prepare();
					filePathKey = packageObj.t_getFilePath(); 
				} else if (objectArray[j] instanceof PerlClass) {
					PerlClass classObj = (PerlClass) objectArray[j];
					classObj.t_prepare();
					filePathKey = classObj.t_getFilePath(); 
				}
				// normalize case when paths are case-insensitive
				if (filePathKey != null && CaseSensitivityChecker.isCaseInsensitive()) {
					filePathKey = filePathKey.toLowerCase();
				}

				Class filePathType = objectArray[j].getClass();
				// Subclasses are grouped under PerlPackage or PerlClass, so a package and a class
				// with the same path land in separate lists and do not count as clashing with each
				// other.
				if (objectArray[j] instanceof PerlPackage) {
					filePathType = PerlPackage.class;
				} else if (objectArray[j] instanceof PerlClass) {
					filePathType = PerlClass.class;
				}
				String id = objectArray[j].getId();
				// filePathMap is declared outside the level loop, so it keeps growing and the pass
				// below re-scans paths from earlier levels.
				Map filePathTypeMap = (Map) CollectionUtil.get(filePathMap, filePathKey);
				if (filePathTypeMap == null) {
					filePathTypeMap = CollectionUtil.newMap();
					filePathMap = CollectionUtil.put(filePathMap, filePathKey, filePathTypeMap).done();
				}
				List idList = (List) CollectionUtil.get(filePathTypeMap, filePathType);
				if (idList == null) {
					idList = CollectionUtil.newList();
					CollectionUtil.put(filePathTypeMap, filePathType, idList).done();
				}
				CollectionUtil.add(idList, id).done();
			}
			// One counter shared by every path and type at all levels, so suffixes keep rising
			// across groups and levels; each duplicate gets a number no earlier one used.
			for (Iterator it = CollectionUtil.keyIterator(filePathMap); it.hasNext();) {
				aFactory.checkCanceled();
				String filePath = (String) it.next();
				Map filePathTypeMap = (Map) CollectionUtil.get(filePathMap, filePath);
				for (Iterator it2 = CollectionUtil.keyIterator(filePathTypeMap); it2.hasNext();) {
					aFactory.checkCanceled();
					List idList = (List) CollectionUtil.get(filePathTypeMap, (Class) it2.next());
					// Every id in a group of two or more is renamed, the first included, e.g. two
					// classes at "Foo.pm" get suffixes 1 and 2 when neither candidate is taken.
					if (CollectionUtil.size(idList) > 1) {
						for (Iterator it3 = CollectionUtil.iterator(idList); it3.hasNext();) {
							aFactory.checkCanceled();
							String id = (String) it3.next();
							// An id already given a path on an earlier level's pass keeps it, so
							// each id is renamed at most once.
							if (CollectionUtil.containsKey(duplicatedNameMap, id))
								continue;
							ITemplateObject obj = (ITemplateObject) CollectionUtil.get(idObjectMap, id);
							String uniqueFilePath;
							if (obj instanceof PerlPackage) {
								PerlPackage packageObj = (PerlPackage) obj;
								packageObj.t_prepare();
								boolean done = false;
								do {
									aFactory.checkCanceled();
									suffix++;
									// The candidate is tested against the original path keys only;
									// the path stored is the one t_getFilePathForSetDuplicate
									// builds from the same suffix.
									uniqueFilePath = packageObj.t_getFilePathForCheckDuplicate(suffix);
									// normalize case when paths are case-insensitive
									if (uniqueFilePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
										uniqueFilePath = uniqueFilePath.toLowerCase();
									}
									done = !CollectionUtil.containsKey(filePathMap, uniqueFilePath);
								} while (!done);
								uniqueFilePath = packageObj.t_getFilePathForSetDuplicate(suffix); 
							} else if (obj instanceof PerlClass) {
								PerlClass classObj = (PerlClass) obj;
								classObj.t_prepare();
								boolean done = false;
								do {
									aFactory.checkCanceled();
									suffix++;
									uniqueFilePath = classObj.t_getFilePathForCheckDuplicate(suffix);
									// normalize case when paths are case-insensitive
									if (uniqueFilePath != null && CaseSensitivityChecker.isCaseInsensitive()) {
										uniqueFilePath = uniqueFilePath.toLowerCase();
									}
									done = !CollectionUtil.containsKey(filePathMap, uniqueFilePath);
								} while (!done);
								uniqueFilePath = classObj.t_getFilePathForSetDuplicate(suffix); 
							} else {
								suffix++;
								// filePath is the group key, already lowered when paths are
								// case-insensitive, so "x" with suffix 3 becomes "x__3".
								uniqueFilePath = filePath + "__" + suffix;
								// normalize case when paths are case-insensitive
								String uniqueFilePathCaseSensitivity = uniqueFilePath;
								if (uniqueFilePathCaseSensitivity != null && CaseSensitivityChecker.isCaseInsensitive()) {
									uniqueFilePathCaseSensitivity = uniqueFilePathCaseSensitivity.toLowerCase();
								}
								// Only the lowered copy is checked against the keys, while
								// uniqueFilePath keeps the form that is stored.
								while(CollectionUtil.containsKey(filePathMap, uniqueFilePathCaseSensitivity)) {
									aFactory.checkCanceled();
									suffix++;
									uniqueFilePath = filePath + "__" + suffix;
									uniqueFilePathCaseSensitivity = uniqueFilePath;
									if (CaseSensitivityChecker.isCaseInsensitive()) {
										uniqueFilePathCaseSensitivity = uniqueFilePathCaseSensitivity.toLowerCase();
									}
								}
							}
							// The returned map is the same one stored under "duplicatedName" at
							// the start only if CollectionUtil.put(...).done() gives back that
							// map.
							duplicatedNameMap = CollectionUtil.put(duplicatedNameMap, id, uniqueFilePath).done();
						}
					}
				}
			}
		}
		return duplicatedNameMap;
	}
}
