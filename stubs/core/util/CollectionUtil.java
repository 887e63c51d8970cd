// Stand-in for the modelling core's collection helpers: null-tolerant lists and maps, template object comparison and cloning, text helpers.
package core.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.context.Context;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import common.util.MapChange;
import v.util.ListChangeResult;

/**
 * A null list or map stands for an empty one: the add and put methods make it when needed and
 * hand it back in the change they return, so callers store the returned list or map.
 */
public class CollectionUtil {

	private static final CollectionUtil INSTANCE = new CollectionUtil();

	/** Template objects being compared now, to end the comparison of cyclic graphs. */
	private final Map<Object, Object> comparing = new IdentityHashMap<Object, Object>();
	private int comparisonDepth;

	public static CollectionUtil getInstance() {
		return INSTANCE;
	}

	public synchronized void beginComparison() {
		comparisonDepth++;
	}

	public synchronized void endComparison() {
		if (--comparisonDepth <= 0) {
			comparisonDepth = 0;
			comparing.clear();
		}
	}

	// Lists

	public static List newList() {
		return new ArrayList();
	}

	public static Map newMap() {
		return new LinkedHashMap();
	}

	public static Stack newStack() {
		return new Stack();
	}

	/** Adds the value unless it is null or already in the list. */
	public static ListChangeResult add(List list, Object value) {
		if (list == null) {
			list = newList();
		}
		if (value == null || list.contains(value)) {
			return new ListChangeResult(list, false);
		}
		list.add(value);
		return new ListChangeResult(list, true);
	}

	/** Adds the value at the end even when the list holds it already; unique skips a value already there. */
	public static ListChangeResult append(List list, Object value, boolean unique) {
		if (list == null) {
			list = newList();
		}
		if (unique && list.contains(value)) {
			return new ListChangeResult(list, false);
		}
		list.add(value);
		return new ListChangeResult(list, true);
	}

	public static ListChangeResult append(List list, Object value) {
		return append(list, value, false);
	}

	/** Inserts the value at the index (kept within the list), unless it is null or in the list already. */
	public static ListChangeResult insert(List list, Object value, int index) {
		if (list == null) {
			list = newList();
		}
		if (value == null || list.contains(value)) {
			return new ListChangeResult(list, false);
		}
		list.add(Math.max(0, Math.min(index, list.size())), value);
		return new ListChangeResult(list, true);
	}

	public static ListChangeResult remove(List list, Object value) {
		return new ListChangeResult(list, list != null && list.remove(value));
	}

	/** Adds the value when it is an instance of the type and not in the list yet. */
	public static List addIfInstance(List list, Object value, Class type) {
		if (type != null && !type.isInstance(value)) {
			return list;
		}
		return add(list, value).getList();
	}

	public static List addTyped(List list, Object value, Class type) {
		return addIfInstance(list, value, type);
	}

	/** Adds each value (of a collection or an array) that is an instance of the type. */
	public static List addAllIfInstance(List list, Object values, Class type) {
		Collection collection = values instanceof Object[] ? java.util.Arrays.asList((Object[]) values) : (Collection) values;
		if (collection != null) {
			for (Object value : collection) {
				list = addIfInstance(list, value, type);
			}
		}
		return list;
	}

	public static Iterator iterator(Collection collection) {
		return collection == null ? Collections.emptyIterator() : collection.iterator();
	}

	public static int size(Collection collection) {
		return collection == null ? 0 : collection.size();
	}

	public static boolean contains(Collection collection, Object value) {
		return collection != null && collection.contains(value);
	}

	public static Object elementAt(List list, int index) {
		return list.get(index);
	}

	public static Object get(List list, int index) {
		return elementAt(list, index);
	}

	/** An array of the given component type holding the list's elements; empty for null. */
	public static Object[] toArray(Collection collection, Class type) {
		Object[] array = (Object[]) Array.newInstance(type, size(collection));
		return collection == null ? array : collection.toArray(array);
	}

	public static Object[] toArray(Iterator iterator, Class type) {
		List list = newList();
		while (iterator != null && iterator.hasNext()) {
			list.add(iterator.next());
		}
		return toArray(list, type);
	}

	public static boolean isEmptyArray(Object[] array) {
		return array == null || array.length == 0;
	}

	// Maps

	/** Puts the value; the change is true when the key was new or its value was different. */
	public static MapChange put(Map map, Object key, Object value) {
		if (map == null) {
			map = newMap();
		}
		boolean changed = !map.containsKey(key) || !areEqual(map.get(key), value);
		map.put(key, value);
		return new MapChange(map, changed);
	}

	public static MapChange removeKey(Map map, Object key) {
		boolean changed = map != null && map.containsKey(key);
		if (changed) {
			map.remove(key);
		}
		return new MapChange(map, changed);
	}

	public static Object get(Map map, Object key) {
		return map == null ? null : map.get(key);
	}

	public static boolean containsKey(Map map, Object key) {
		return map != null && map.containsKey(key);
	}

	public static Iterator keyIterator(Map map) {
		return map == null ? Collections.emptyIterator() : new ArrayList(map.keySet()).iterator();
	}

	public static int keyCount(Map map) {
		return map == null ? 0 : map.size();
	}

	/** Puts every entry of the map into the Velocity context. */
	public static void putAll(Context context, Map values) {
		for (Object entry : values.entrySet()) {
			context.put((String) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
		}
	}

	// Comparison: template objects compare with equalsObject / equalsObjectNameOnly, iterators
	// element by element, anything else with equals.

	public static boolean areEqual(Object a, Object b) {
		return compare(a, b, false);
	}

	public static boolean equalsNameOnly(Object a, Object b) {
		return compare(a, b, true);
	}

	private static boolean compare(Object a, Object b, boolean nameOnly) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Iterator && b instanceof Iterator) {
			Iterator ia = (Iterator) a;
			Iterator ib = (Iterator) b;
			while (ia.hasNext() && ib.hasNext()) {
				if (!compare(ia.next(), ib.next(), nameOnly)) {
					return false;
				}
			}
			return !ia.hasNext() && !ib.hasNext();
		}
		if (a instanceof ITemplateObject && b instanceof ITemplateObject) {
			CollectionUtil util = getInstance();
			synchronized (util) {
				if (util.comparing.get(a) == b) {
					return true;
				}
				util.comparing.put(a, b);
			}
			util.beginComparison();
			try {
				return nameOnly ? ((ITemplateObject) a).equalsObjectNameOnly((ITemplateObject) b)
						: ((ITemplateObject) a).equalsObject((ITemplateObject) b);
			} finally {
				util.endComparison();
			}
		}
		return a.equals(b);
	}

	// Cloning

	/**
	 * A template object as a cloned object refers to it: itself unless deep, else the clone made
	 * in this cloning (the map keeps them) or a new one.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cloneObject(T object, boolean deep, Map clonedObjectMap) {
		if (!deep || !(object instanceof ITemplateObject)) {
			return object;
		}
		if (clonedObjectMap != null && clonedObjectMap.containsKey(object)) {
			return (T) clonedObjectMap.get(object);
		}
		ITemplateObject clone = ((ITemplateObject) object).cloneObject(deep, clonedObjectMap);
		if (clonedObjectMap != null) {
			clonedObjectMap.put(object, clone);
		}
		return (T) clone;
	}

	// Text

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}

	public static String lineSeparator() {
		return System.lineSeparator();
	}

	/** The lines of the text, split at \r\n, \n or \r; none for null. */
	public static String[] split(String text) {
		return text == null ? new String[0] : text.split("\r\n|\n|\r");
	}

	public static String replace(String text, String target, String replacement) {
		return text == null ? null : text.replace(target, replacement);
	}

	public static String toSafeString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static String toFirstUpper(String text) {
		return isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	public static String toFirstLower(String text) {
		return isEmpty(text) ? text : Character.toLowerCase(text.charAt(0)) + text.substring(1);
	}

	/** The text without the prefix it starts with. */
	public static String removePrefix(String text, String prefix) {
		return text != null && prefix != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text;
	}

	/** The text with the prefix in front (atStart) or at its end, unless it is there already. */
	public static String addPrefix(String text, String prefix, boolean atStart) {
		if (text == null || isEmpty(prefix)) {
			return text;
		}
		if (atStart) {
			return text.startsWith(prefix) ? text : prefix + text;
		}
		return text.endsWith(prefix) ? text : text + prefix;
	}

	/** Same package: the same object, or the same names from the outermost parent down. */
	public static boolean isSamePackage(ITemplateObject a, ITemplateObject b) {
		while (a != null && b != null) {
			if (a == b) {
				return true;
			}
			if (!areEqual(a.getName(), b.getName())) {
				return false;
			}
			a = a.getParent();
			b = b.getParent();
		}
		return a == b;
	}

	// The other names the callers use for the same helpers.

	public static ListChangeResult addElement(List list, Object value) { return add(list, value); }
	public static ListChangeResult addToList(List list, Object value) { return add(list, value); }
	public static ListChangeResult removeElement(List list, Object value) { return remove(list, value); }
	public static ListChangeResult removeFromList(List list, Object value) { return remove(list, value); }
	public static List createList() { return newList(); }
	public static Map createMap() { return newMap(); }
	public static Iterator iteratorOf(Collection collection) { return iterator(collection); }
	public static Iterator listIterator(Collection collection) { return iterator(collection); }
	public static int count(Collection collection) { return size(collection); }
	public static int sizeOf(Collection collection) { return size(collection); }
	public static int listSize(Collection collection) { return size(collection); }
	public static Object getAt(List list, int index) { return elementAt(list, index); }
	public static Object itemAt(List list, int index) { return elementAt(list, index); }
	public static Object listElementAt(List list, int index) { return elementAt(list, index); }
	public static Object[] arrayOf(Collection collection, Class type) { return toArray(collection, type); }
	public static Object[] listToArray(Collection collection, Class type) { return toArray(collection, type); }
	public static Object getValue(Map map, Object key) { return get(map, key); }
	public static Object getMapValue(Map map, Object key) { return get(map, key); }
	public static void populateContext(Context context, Map values) { putAll(context, values); }
	public static boolean equal(Object a, Object b) { return areEqual(a, b); }
	public static boolean same(Object a, Object b) { return areEqual(a, b); }
	public static boolean isEqual(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsValue(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsObject(Object a, Object b) { return areEqual(a, b); }
	public static boolean objectsEqual(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsElements(Object a, Object b) { return areEqual(a, b); }
	public static boolean isEqualElements(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsIterators(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsIterator(Object a, Object b) { return areEqual(a, b); }
	public static boolean iteratorsEqual(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalsAll(Object a, Object b) { return areEqual(a, b); }
	public static boolean sameElements(Object a, Object b) { return areEqual(a, b); }
	public static boolean equalByName(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsName(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean isEqualByName(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean isEqualNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean isNameEqual(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean sameNames(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsObjectNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsElementNames(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsElementsNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean isEqualNameOnlyElements(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsIteratorsNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsNameOnlyIterators(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsIteratorNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean iteratorsEqualNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static boolean equalsAllNameOnly(Object a, Object b) { return equalsNameOnly(a, b); }
	public static <T> T cloneValue(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static <T> T cloneTemplate(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static <T> T cloneTemplateObject(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static <T> T cloneIfNeeded(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static <T> T copy(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static boolean isNullOrEmpty(Object value) { return isEmpty(value); }
	public static String[] splitLines(String text) { return split(text); }
	public static String newLine() { return lineSeparator(); }
	public static String nullToEmpty(Object value) { return toSafeString(value); }
	public static String toString(Object value) { return toSafeString(value); }
	public static String[] toLines(String text) { return split(text); }
	public static List addOfType(List list, Object value, Class type) { return value instanceof Object[] ? addAllIfInstance(list, value, type) : addIfInstance(list, value, type); }
	public static ListChangeResult addUnique(List list, Object value) { return add(list, value); }
	public static ListChangeResult addIfAbsent(List list, Object value) { return add(list, value); }
	public static ListChangeResult push(List list, Object value) { return append(list, value); }
	public static void copyInto(Context context, Map values) { putAll(context, values); }
	public static void putUtility(Context context, Map values) { putAll(context, values); }
	public static int mapSize(Map map) { return keyCount(map); }

	public static MapChange remove(Map map, Object key) {
		return removeKey(map, key);
	}

	/** A new map with the same entries (empty for null). */
	public static Map copy(Map map) {
		Map copy = newMap();
		if (map != null) {
			copy.putAll(map);
		}
		return copy;
	}

	public static Map copyMap(Map map) { return copy(map); }

	/** Adds each value of a collection or an array, or the one value, as add does. */
	public static ListChangeResult addAll(List list, Object values) {
		Collection collection = values instanceof Object[] ? java.util.Arrays.asList((Object[]) values)
				: values instanceof Collection ? (Collection) values : Collections.singletonList(values);
		boolean changed = false;
		for (Object value : collection) {
			ListChangeResult change = add(list, value);
			list = change.getList();
			changed |= change.isChanged();
		}
		return new ListChangeResult(list == null ? newList() : list, changed);
	}
	public static List addIfInstanceOf(List list, Object value, Class type) { return addIfInstance(list, value, type); }
	public static List addAllIfInstanceOf(List list, Object values, Class type) { return addAllIfInstance(list, values, type); }
	public static ListChangeResult appendTo(List list, Object value) { return append(list, value); }
	public static ListChangeResult wrap(List list, Object value) { return append(list, value); }
	public static ListChangeResult addToList(List list, Object value, boolean unique) { return append(list, value, unique); }
	public static ListChangeResult appendPackage(List list, Object value, boolean unique) { return append(list, value, unique); }
	public static List createList(boolean unused) { return newList(); }
	public static List newPackageList(boolean unused) { return newList(); }
	public static MapChange addAncestors(Map map, Object key, List list) { return put(map, key, list); }
	public static Map copyOf(Map map) { return copy(map); }
	public static int size(Map map) { return keyCount(map); }
	public static boolean equals(Object a, Object b) { return areEqual(a, b); }
	public static String[] lines(String text) { return split(text); }
	public static String safeString(Object value) { return toSafeString(value); }
	public static String valueOrEmpty(Object value) { return toSafeString(value); }

	/** The same type: the same object, or types of the same name. */
	public static boolean isSameType(ITemplateObject a, ITemplateObject b) {
		return a == b || a != null && b != null && areEqual(a.getName(), b.getName());
	}
	/** Adds the value, or each value of a collection or array, that is an instance of the type. */
	public static List addToList(List list, Object value, Class type) {
		return value instanceof Collection || value instanceof Object[] ? addAllIfInstance(list, value, type) : addIfInstance(list, value, type);
	}
	public static ListChangeResult addElement(List list, Object value, boolean unique) { return append(list, value, unique); }
	public static PlainChange insert(List list, Object value) { return new PlainChange(append(list, value, false)); }
	public static ListChangeResult with(List list, Object value) { return add(list, value); }
	public static ListChangeResult removeItem(List list, Object value) { return remove(list, value); }
	/** Pushes the value on the stack (made when null). */
	public static ListChangeResult push(Stack stack, Object value) {
		if (stack == null) {
			stack = newStack();
		}
		stack.push(value);
		return new ListChangeResult(stack, true);
	}
	/** A new map with the same entries; empty for null. */
	public static Map cloneMap(Map map) { return copy(map); }
	public static Iterator keys(Map map) { return keyIterator(map); }
	public static boolean isSame(String a, String b) { return areEqual(a, b); }
	public static boolean isNull(Object value) { return isEmpty(value); }
	public static boolean isBlank(String text) { return text == null || text.trim().length() == 0; }
	public static String nonNull(String text) { return toSafeString(text); }
	public static String safeString(String text) { return toSafeString(text); }
	public static String safeText(String text) { return toSafeString(text); }
	public static String emptyIfNull(String text) { return toSafeString(text); }
	public static String getLineSeparator() { return lineSeparator(); }
	/** The bound type's name with its modifier ("int*"); empty when nothing is bound. */
	public static String toText(com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo info) {
		return info == null || info.getBindedType() == null ? "" : info.getBindedType().getName() + toSafeString(info.getTypeModifier());
	}
	public static <T> T cloneType(T object, boolean deep, Map map) { return cloneObject(object, deep, map); }
	public static List addImplementing(List list, Object value, Class type) { return addIfInstance(list, value, type); }

	public static List addAllImplementing(List list, Object values, Class type) { return addAllIfInstance(list, values, type); }

	public static List emptyList() { return newList(); }

	public static String toText(Object value) { return toSafeString(value); }

	/** A change whose list is a plain List, for callers that pass it on at once (to toArray). */
	public static class PlainChange extends ListChangeResult {

		PlainChange(ListChange change) {
			super(change.getList(), change.isChanged());
		}

		@Override
		public List getList() {
			return super.getList();
		}

		@Override
		public List getResult() {
			return super.getList();
		}
	}

	/** Registers the list as the value of the key (a template object's outputs in the factory's arguments). */
	public static void collect(Map map, Object key, List list) {
		map.put(key, list);
	}

	public static Iterator mapKeyIterator(Map map) { return keyIterator(map); }

	public static ListChangeResult pushTo(Stack stack, Object value) { return push(stack, value); }

	public static ListChangeResult addTo(List list, Object value) { return add(list, value); }

	public static String emptyIfNull(Object value) { return toSafeString(value); }

	public static PlainChange include(List list, Object value) { return new PlainChange(add(list, value)); }

	public static Object lookup(Map map, Object key) { return get(map, key); }

	public static void addContainerArtifacts(Map map, Object key, List list) { collect(map, key, list); }

	public static Object[] iteratorToArray(Iterator iterator, Class type) { return toArray(iterator, type); }

	public static ListChangeResult appendToList(List list, Object value, boolean unique) { return append(list, value, unique); }

	public static void collectTree(Map map, Object key, List list) { collect(map, key, list); }

	// The one-letter names the Ruby generator calls, by the meaning its callers show.

	/** Empty: null or "". */
	public static boolean a(Object value) { return isEmpty(value); }

	/** The same names. */
	public static boolean a(String a, String b) { return areEqual(a, b); }

	/** Puts the value in the map. */
	public static MapChange a(Map map, Object key, Object value) { return put(map, key, value); }

	/** The text with the target replaced. */
	public static String a(String text, String target, String replacement) { return replace(text, target, replacement); }

	/** A class or package name: first letter upper case, as Ruby's constants. */
	public static String b(String name) { return toFirstUpper(name); }

	/** A method name: first letter lower case. */
	public static String c(String name) { return toFirstLower(name); }

	/** The lines of the text. */
	public static String[] d(String text) { return split(text); }

	public static Map e() { return newMap(); }

	public static String g() { return lineSeparator(); }
}
