/*
 * Static helpers for the Python 3 generator: reserved-word checks, name casing and prefixes,
 * indentation, and conversion between plain documentation and "# "-marked comment lines. Original
 * names and documentation are looked up by object id in maps held in the setting under
 * "originalName" and "originalDocumentation"; the model converter is asked to fill the name map
 * first. getDuplicatedNameMap walks every object the Python 3 factory constructed, level by level
 * from the roots, and groups them by generated path and type. It gives each colliding object an
 * unused path, recorded by id in the map it also stores in classMap as "duplicatedName".
 * getParentStack supplies the enclosing packages and classes that getOriginalFullName joins into a
 * dotted name.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import core.util.CollectionUtil;
import core.util.ListChange;
import common.platform.CaseSensitivityChecker;
import core.model.ModelElement;
import app.model.MetaModelElement;

public class Python3Utilities extends com.vp.instantgenerator.templatecodemodel.TemplateUtilities {
	/**
	 * isReservedWord matches these exactly, so the check is case-sensitive: "None" is reserved but
	 * "none" is not.
	 */
	public static String RESERVED_WORDS[] = {
			"and", "del", "from", "not", "while", "as", "elif", "global", "or", "with", "assert", 
			"else", "if", "pass", "yield", "break", "except", "import", "print", "class", "exec", 
			"in", "raise", "continue", "finally", "is", "return", "def", "for", "lambda", "try", 
			"None", "True", "False"
	};
	
	public static boolean isReservedWord(String name) {
		for (int i = 0; i < RESERVED_WORDS.length; i++) {
			if (RESERVED_WORDS[i].equals(name) == true) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A name longer than two characters that starts with two capitals, such as "URLPath", is
	 * returned unchanged; every other name goes to the base firstLower.
	 */
	public static String firstLower(String name) {
		if (name.length() > 2 
				&& Character.isUpperCase(name.charAt(0))
				&& Character.isUpperCase(name.charAt(1))) {
			return name;
		}

		return TemplateUtilities.firstLower(name);
	}

	public static String addPrefix(String name, String prefix) {
		String localName = name;
		// Only when the prefix is empty is the name passed through firstLower before the base
		// addPrefix joins the two.
		if (CollectionUtil.isEmpty(prefix)) {
			localName = Python3Utilities.firstLower(name);
		}
		return TemplateUtilities.addPrefix(localName, prefix);
	}

	public static String concatName(String word1, String word2) {
		return Python3Utilities.concatName(word1, word2, "");
	}

	/**
	 * Gives "" whenever word2 is empty, whatever word1 is; otherwise the separator goes after both
	 * words, so ("get", "Name", "_") gives "getName_".
	 */
	public static String concatName(String word1, String word2, String separator) {
		String result = "";

		if (CollectionUtil.isEmpty(word2)) {
			result = "";
		} else {
			result = word1 + word2 + separator;
		}

		return result;
	}

	/**
	 * Stripping and then re-adding the attribute prefix brings a name written with or without the
	 * prefix to the same form.
	 */
	protected static String getAttributeCheckName(String name, java.util.Map setting) {
		String result = name;
		String attributePrefix = (String) setting.get("attribute-prefix");
		name = removePrefix(name, attributePrefix);
		result = addPrefix(name, attributePrefix);
		return result;
	}

	public static String getIndentation(String oneIndent, int number) {
		String indentation = "";
		for (int i = 0; i < number; i++) {
			indentation += oneIndent;
		}
		return indentation;
	}

	public static String getSimpleVisibility(String visibility) {
		String result = visibility;
		if (CollectionUtil.isEmpty(visibility)) {
			result = "";
		} else {
			result = visibility.trim();
		}
		return result;
	}

	/**
	 * Turns the two-character escape texts \n, \r and \t into the matching control character; any
	 * other code comes back unchanged.
	 */
	public static String getSpecialCharactor(String code) {
		if ("\\n".equals(code)) {
			return "\n";
		} else if ("\\r".equals(code)) {
			return "\r";
		} else if ("\\t".equals(code)) {
			return "\t";
		}
		return code;
	}

	/**
	 * The first pass replaces code with only the first indented line, and each later pass appends
	 * a line separator and the next indented line. Two lines "a" and "b" with two spaces become "
	 * a", separator, "  b".
	 */
	public static String addIndentation(String code, String indentation) {
		if (CollectionUtil.isEmpty(code)) {
			code = "";
		} else {
			String lines[] = CollectionUtil.split(code);
			for (int i = 0; i < lines.length; i++) {
				String code2 = "";
				if (i == 0) {
					code2 = "";
				} else {
					code2 = code + CollectionUtil.lineSeparator();
				}
				code = code2 + indentation + lines[i];
			}
		}
		return code;
	}

	/**
	 * For a class, the original names of enclosing packages and classes are popped from
	 * getParentStack and joined with dots in front of the class's own name, with empty names
	 * skipped. Other objects, and classes with nothing enclosing them, get only their own original
	 * name.
	 */
	public static String getOriginalFullName(ITemplateObject tobj, java.util.Map setting) {
		String result = getOriginalName(tobj, setting);
		String fullName = "";

		if (tobj instanceof TemplateClass) {
			java.util.Stack pathStack = getParentStack((TemplateClass) tobj);

			if (!pathStack.isEmpty()) {
				while (!pathStack.isEmpty()) {
					Object path = pathStack.pop();
					String name = getOriginalName((ITemplateObject) path, setting);
					if (!CollectionUtil.isEmpty(name)) {
						fullName += name + ".";
					}
				}
				fullName = fullName + result;
				result = fullName;
			}
		}

		return result;
	}

	public static String getOriginalName(ITemplateObject tobj, java.util.Map setting) {
		String result = "";
		if (CollectionUtil.isEmpty(tobj)) {
			return result;
		}
		((Python3ModelConverter) tobj.getModelConverter()).setOriginalName(tobj, setting);
		java.util.Map originalNameMap = (java.util.Map) setting.get("originalName");
		if (originalNameMap != null && originalNameMap.containsKey(tobj.getId())) {
			result = (String) originalNameMap.get(tobj.getId());
			if (CollectionUtil.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}

	public static String mergeDocumentation(String newDocumentation, String oldDocumentation) {
		return mergeDocumentation(null, newDocumentation, oldDocumentation);
	}

	/**
	 * Both texts lose their "# " markers and are joined new before old, with nothing added between
	 * them; every line is then marked with "# " again.
	 */
	public static String mergeDocumentation(ITemplateObject tobj, String newDocumentation, String oldDocumentation) {
		String result = "";

		newDocumentation = reverseDocumentation(tobj, newDocumentation);
		oldDocumentation = reverseDocumentation(tobj, oldDocumentation);

		// merge with newDocumentation first and keep oldDocumentation
		result = newDocumentation + oldDocumentation;

		result = convertDocumentation(tobj, result);

		return result;
	}

	protected static String reverseDocumentation(ITemplateObject tobj, String documentation) {
		String result = "";

		String lines[] = CollectionUtil.split(documentation);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// All or nothing: if any line lacks the "# " marker the documentation comes back
			// untouched. Otherwise each line loses its first two characters, so "# a" and "# b"
			// become "a" and "b".
			if (!line.startsWith("# ")) {
				return documentation;
			}
			if (i > 0) {
				result += CollectionUtil.lineSeparator();
			}
			if (line.length() > 1) {
				line = line.substring(2);
				result += line;
			}
		}
		return result;

	}

	protected static String convertDocumentation(ITemplateObject tobj, String documentation) {
		// Empty documentation yields "" rather than a lone "# " marker.
		if (CollectionUtil.isEmpty(documentation)) {
			return "";
		}
		String result = "";

		String lines[] = CollectionUtil.split(documentation);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (i > 0) {
				result += CollectionUtil.lineSeparator();
			}
			result += "# " + line;
		}

		return result;
	}

	public static String getOriginalDocumentation(ITemplateObject tobj, java.util.Map setting) {
		String result = "";
		if (CollectionUtil.isEmpty(tobj)) {
			return result;
		}
		java.util.Map originalDocumentationMap = (java.util.Map) setting.get("originalDocumentation");
		if (originalDocumentationMap != null && originalDocumentationMap.containsKey(tobj.getId())) {
			result = (String) originalDocumentationMap.get(tobj.getId());
			if (CollectionUtil.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}

	public static String getGeneratedDocumentation(ITemplateObject tobj, java.util.Map setting) {
		String result = "";
		if (CollectionUtil.isEmpty(tobj)) {
			return result;
		}
		// The converter gets the result of CollectionUtil.copy instead of the caller's setting,
		// and its "# "-marked output is turned back into plain lines.
		setting = CollectionUtil.copy(setting);

		result = tobj.getModelConverter().convertDocumentation(tobj, null, setting);

		result = reverseDocumentation(tobj, result);

		return result;
	}

	/**
	 * Walks upward from the class and adds each nearest enclosing package or class to the stack in
	 * the order found. processedSet is the work queue and processingObjectSet holds every object
	 * already queued, so no object enters the queue twice and the loop ends when the queue
	 * empties.
	 */
	protected static java.util.Stack getParentStack(TemplateClass tclass) {
		java.util.Stack stack = new java.util.Stack();
		java.util.List processedSet = CollectionUtil.newList();
		java.util.List processingObjectSet = CollectionUtil.newList();

		ListChange c = CollectionUtil.add(processingObjectSet, tclass);
		processingObjectSet = c.getList();
		if (c.isChanged()) {
			processedSet = CollectionUtil.add(processedSet, tclass).getList();
		}

		while (!processedSet.isEmpty()) {
			ITemplateObject processingObject = (ITemplateObject) processedSet.remove(0);
			ITemplateObject parent = processingObject.getParent();
			while (parent != null) {
				if (parent instanceof TemplatePackage || parent instanceof TemplateClass) {
					stack = CollectionUtil.add(stack, parent).getList();
					// Once an enclosing package or class is found, the queue is cleared and the
					// search goes on from that element alone, so one chain is followed upward.
					processedSet.clear();

					ListChange c2 = CollectionUtil.add(processingObjectSet, parent);
					processingObjectSet = c2.getList();
					if (c2.isChanged()) {
						processedSet = CollectionUtil.add(processedSet, parent).getList();
					}
					break;
				}
				parent = parent.getParent();
			}
			if (parent == null) {
				// When the direct parent chain reaches no package or class, the object's other
				// parents from parentIterator are queued instead.
				java.util.Iterator itr = processingObject.parentIterator();
				while (itr.hasNext()) {
					ITemplateObject po = (ITemplateObject) itr.next();

					ListChange c2 = CollectionUtil.add(processingObjectSet, po);
					processingObjectSet = c2.getList();
					if (c2.isChanged()) {
						processedSet = CollectionUtil.add(processedSet, po).getList();
					}
				}
			}
		}

		return stack;
	}

	public static java.util.Map getDuplicatedNameMap(TemplateModelFactory tmf, java.util.Map classMap) {
		ITemplateObject tobjs[];
		// Objects are read only from a Python3ModelFactory; any other factory leaves the array
		// empty and yields an empty map.
		if (tmf instanceof Python3ModelFactory) {
			Python3ModelFactory tpmf = (Python3ModelFactory) tmf;
			java.util.List tobjList = CollectionUtil.newList();
			for (java.util.Iterator itr = tpmf.constructedKeyIterator(); itr.hasNext();) {
				tmf.checkCanceled();
				String key = (String) itr.next();
				tobjList = CollectionUtil.add(tobjList, tpmf.getConstructed(key)).getList();
			}
			tobjs = (ITemplateObject[]) CollectionUtil.toArray(tobjList, ITemplateObject.class);
		} else {
			tobjs = new ITemplateObject[0];
		}

		java.util.Map idMap = CollectionUtil.newMap();
		for (int i = 0; i < tobjs.length; i++) {
			tmf.checkCanceled();
			idMap = CollectionUtil.put(idMap, tobjs[i].getId(), tobjs[i]).getMap();
		}

		java.util.Map levelMap = CollectionUtil.newMap();
		java.util.Map tobjLevelMap = CollectionUtil.newMap();
		// The level is the number of parents above the object, so roots are level 0. levelMap
		// groups objects by level, and tobjLevelMap records each object's level for the
		// comparator.
		for (int i = 0; i < tobjs.length; i++) {
			ITemplateObject tobj = tobjs[i];
			ITemplateObject parent = tobj.getParent();
			int level = 0;
			while (parent != null) {
				level++;
				parent = parent.getParent();
			}
			Integer key = new Integer(level);
			java.util.List rs = (java.util.List) CollectionUtil.get(levelMap, key);
			if (rs == null) {
				rs = CollectionUtil.newList();
				CollectionUtil.put(levelMap, key, rs);
			}
			CollectionUtil.add(rs, tobjs[i]);
			CollectionUtil.put(tobjLevelMap, tobjs[i], key);
		}

		int levels[] = new int[CollectionUtil.size(levelMap)];
		java.util.Iterator itr = CollectionUtil.keyIterator(levelMap);
		for (int i = 0; i < levels.length; i++) {
			levels[i] = ((Integer) itr.next()).intValue();
		}

		// sort levels in ascending order
		java.util.Arrays.sort(levels);

		// define comparator because checking package, class should be high priority.
		java.util.Comparator comparator = new java.util.Comparator() {
			// Packages sort before everything else, then classes, then the rest; objects of the
			// same kind are ordered by level, which is equal for all objects within one level's
			// array.
			public int compare(Object o1, Object o2) {
				if (o1 instanceof ITemplateObject && o2 instanceof ITemplateObject) {
					if (o1 instanceof TemplatePackage && !(o2 instanceof TemplatePackage)) {
						return -1;
					} else if (!(o1 instanceof TemplatePackage) && o2 instanceof TemplatePackage) {
						return 1;
					} else if (o1 instanceof TemplateClass && !(o2 instanceof TemplateClass)) {
						return -1;
					} else if (!(o1 instanceof TemplateClass) && o2 instanceof TemplateClass) {
						return 1;
					}
					return ((Integer) CollectionUtil.get(tobjLevelMap, o1))
							.compareTo((Integer) CollectionUtil.get(tobjLevelMap, o2));
				}
				return 0;
			}
		};

		// initiate duplicated name map
		java.util.Map pathMap = CollectionUtil.newMap();
		java.util.Map duplicatedNameMap = CollectionUtil.newMap();
		CollectionUtil.put(classMap, "duplicatedName", duplicatedNameMap);

		for (int i = 0; i < levels.length; i++) {
			tobjs = (ITemplateObject[]) CollectionUtil
					.toArray((java.util.List) CollectionUtil.get(levelMap, new Integer(levels[i])),
							ITemplateObject.class);
			java.util.Arrays.sort(tobjs, comparator);

			for (int j = 0; j < tobjs.length; j++) {
				tmf.checkCanceled();
				// Objects from a linked project are skipped unless the factory allows them, as are
				// objects whose factory has no id for them; neither kind takes part in the path
				// check.
				if (!tobjs[j].getFactory().isAllowFromLinkedProject() && tobjs[j].isFromLinkedProject()) {
					continue;
				}
				if (!tobjs[j].getFactory().hasId(tobjs[j])) {
					continue;
				}
				String name = tobjs[j].getName();
				if (tobjs[j] instanceof Python3Package) {
					Python3Package tpp = ((Python3Package) tobjs[j]);
					tpp.t_prepare();
					// Packages and classes are compared by their prepared file path, and all other
					// objects by their plain name.
					name = ((Python3Package) tobjs[j]).t_getFilePath();
				} else if (tobjs[j] instanceof Python3Class) {
					Python3Class tpc = ((Python3Class) tobjs[j]);
					tpc.t_prepare();
					name = ((Python3Class) tobjs[j]).t_getFilePath();
				}
				String path = name;
				// Paths are lower-cased for comparison on a case-insensitive file system, so names
				// that differ only in case count as one path.
				if (path != null && CaseSensitivityChecker.isCaseInsensitive()) {
					path = path.toLowerCase();
				}

				Class clazz = tobjs[j].getClass();
				// group subclasses of packages and classes under their base type
				if (tobjs[j] instanceof Python3Package) {
					clazz = Python3Package.class;
				} else if (tobjs[j] instanceof Python3Class) {
					clazz = Python3Class.class;
				}
				String id = tobjs[j].getId();

				// pathMap maps each path to a map from type to the ids using that path. A package
				// and a class sharing a path are therefore never counted as duplicates of each
				// other.
				java.util.Map pm = (java.util.Map) CollectionUtil.get(pathMap, path);
				if (pm == null) {
					pm = CollectionUtil.newMap();
					pathMap = CollectionUtil.put(pathMap, path, pm).getMap();
				}
				java.util.List rs = (java.util.List) CollectionUtil.get(pm, clazz);
				if (rs == null) {
					rs = CollectionUtil.newList();
					CollectionUtil.put(pm, clazz, rs).getMap();
				}
				CollectionUtil.add(rs, id).getList();
			}

			// build duplicateNameMap
			int init = 0;
			for (java.util.Iterator itrPath = CollectionUtil.keyIterator(pathMap); itrPath.hasNext();) {
				tmf.checkCanceled();
				String path = (String) itrPath.next();
				java.util.Map pm = (java.util.Map) CollectionUtil.get(pathMap, path);
				for (java.util.Iterator itrPathMap = CollectionUtil.keyIterator(pm); itrPathMap.hasNext();) {
					tmf.checkCanceled();
					Class clazz = (Class) itrPathMap.next();
					java.util.List rs = (java.util.List) CollectionUtil.get(pm, clazz);
					// Every id sharing a path and type is renamed, the first one included. pathMap
					// keeps entries from earlier levels, so ids renamed there come up again and
					// are skipped by the check below.
					if (CollectionUtil.size(rs) > 1) {
						for (java.util.Iterator itr2 = CollectionUtil.iterator(rs); itr2.hasNext();) {
							tmf.checkCanceled();
							String id = (String) itr2.next();

							// skip if it has been found in map
							if (CollectionUtil.containsKey(duplicatedNameMap, id)) {
								continue;
							}

							Object value = CollectionUtil.get(idMap, id);

							String newPath = "";
							if (value instanceof Python3Package) {
								Python3Package tpp = (Python3Package) value;
								tpp.t_prepare();
								// Counts up until the check form of the path is absent from
								// pathMap, then uses the path the package gives for setting at
								// that same count.
								while (true) {
									tmf.checkCanceled();
									init++;
									newPath = tpp.t_getFilePathForCheckDuplicate(init);
									if (newPath != null && CaseSensitivityChecker.isCaseInsensitive()) {
										newPath = newPath.toLowerCase();
									}
									boolean duplicated = CollectionUtil.containsKey(pathMap, newPath);
									if (!duplicated) {
										break;
									}
								}
								newPath = tpp.t_getFilePathForSetDuplicate(init);
							} else if (value instanceof Python3Class) {
								Python3Class tpc = (Python3Class) value;
								tpc.t_prepare();
								while (true) {
									tmf.checkCanceled();
									init++;
									newPath = tpc.t_getFilePathForCheckDuplicate(init);
									if (newPath != null && CaseSensitivityChecker.isCaseInsensitive()) {
										newPath = newPath.toLowerCase();
									}
									boolean duplicated = CollectionUtil.containsKey(pathMap, newPath);
									if (!duplicated) {
										break;
									}
								}
								newPath = tpc.t_getFilePathForSetDuplicate(init);
							} else {
								// Other objects get "__" and the counter appended. With two
								// objects named "x" of one type in a level, and no "x__1" or
								// "x__2" in pathMap, they become "x__1" and "x__2".
								init++;
								newPath = path + "__" + init;
								String checkNewPath = newPath;
								if (CaseSensitivityChecker.isCaseInsensitive()) {
									checkNewPath = checkNewPath.toLowerCase();
								}
								while (CollectionUtil.containsKey(pathMap, checkNewPath)) {
									tmf.checkCanceled();
									init++;
									newPath = path + "__" + init;
									checkNewPath = newPath;
									if (CaseSensitivityChecker.isCaseInsensitive()) {
										checkNewPath = checkNewPath.toLowerCase();
									}
								}
							}

							// put new name to duplicated name map
							duplicatedNameMap = CollectionUtil.put(duplicatedNameMap, id, newPath).getMap();
						}
					}
				}
			}
		}

		return duplicatedNameMap;
	}

	/** A tagged value element of that name and value, for a template object to add. */
	public static ModelElement getTaggedValue(String name, String value) {
		MetaModelElement taggedValue = new MetaModelElement("TaggedValue", null, name);
		taggedValue.setModelPropertyAsString("value", value);
		return taggedValue;
	}
}
