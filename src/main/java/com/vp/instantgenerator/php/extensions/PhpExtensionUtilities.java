package com.vp.instantgenerator.php.extensions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The PHP extensions that predefine names a generated class or operation must not take: the
 * extension that defines a constant or a class (a reserved word), or null when none does. Both
 * lookups ignore case, as PHP does for class names.
 */
public class PhpExtensionUtilities {

	/** Extension name, then the constants it defines. */
	private static final String[][] PREDEFINED_CONSTANTS = {
		{ "Core", "PHP_VERSION", "PHP_OS", "PHP_EOL", "PHP_INT_MAX", "PHP_INT_SIZE", "E_ERROR", "E_WARNING", "E_PARSE", "E_NOTICE",
			"E_ALL", "E_STRICT", "TRUE", "FALSE", "NULL", "DIRECTORY_SEPARATOR", "PATH_SEPARATOR" },
		{ "standard", "M_PI", "M_E", "SORT_ASC", "SORT_DESC", "SORT_REGULAR", "COUNT_RECURSIVE", "ENT_QUOTES", "PHP_ROUND_HALF_UP",
			"SEEK_SET", "SEEK_END", "LOCK_EX", "INI_ALL" },
		{ "date", "DATE_ATOM", "DATE_RFC2822", "DATE_ISO8601" },
		{ "json", "JSON_PRETTY_PRINT", "JSON_ERROR_NONE", "JSON_THROW_ON_ERROR" },
		{ "pcre", "PREG_PATTERN_ORDER", "PREG_SET_ORDER", "PREG_SPLIT_NO_EMPTY" },
	};

	/** Extension name, then the classes and interfaces it defines. */
	private static final String[][] RESERVED_WORDS = {
		{ "Core", "stdClass", "Exception", "ErrorException", "Error", "Closure", "Generator", "Traversable", "Iterator",
			"IteratorAggregate", "ArrayAccess", "Serializable", "Countable", "Stringable", "Directory" },
		{ "SPL", "ArrayObject", "ArrayIterator", "SplStack", "SplQueue", "SplObjectStorage", "SplFileInfo", "SplFileObject",
			"RuntimeException", "LogicException", "InvalidArgumentException", "OutOfRangeException" },
		{ "date", "DateTime", "DateTimeImmutable", "DateTimeInterface", "DateTimeZone", "DateInterval", "DatePeriod" },
		{ "json", "JsonSerializable", "JsonException" },
		{ "PDO", "PDO", "PDOStatement", "PDOException" },
		{ "SimpleXML", "SimpleXMLElement", "SimpleXMLIterator" },
		{ "dom", "DOMDocument", "DOMElement", "DOMNode", "DOMXPath" },
		{ "Reflection", "Reflection", "ReflectionClass", "ReflectionMethod", "ReflectionProperty" },
	};

	/**
	 * Built for each instance from the table. Keys are lower-cased names and values are the
	 * extension names.
	 */
	private final Map<String, String> constants = index(PREDEFINED_CONSTANTS);

	/**
	 * Classes and interfaces are kept apart from constants, so a lookup in one map never answers
	 * from the other.
	 */
	private final Map<String, String> reservedWords = index(RESERVED_WORDS);

	/**
	 * Each row starts with the extension name, which is not indexed itself (the loop starts at 1).
	 * When a name appears in two rows, the later row's extension is kept.
	 */
	private static Map<String, String> index(String[][] table) {
		Map<String, String> index = new LinkedHashMap<String, String>();
		for (String[] extension : table) {
			for (int i = 1; i < extension.length; i++) {
				// For example, "JsonSerializable" is stored as "jsonserializable" with the value
				// "json", and "PDO" as "pdo" with "PDO".
				index.put(extension[i].toLowerCase(), extension[0]);
			}
		}
		return index;
	}

	/** The extension that predefines the constant, or null. */
	public String getExtensionForPredefinedConstant(String name) {
		// A null name gives null. "php_eol" or "Php_Eol" gives "Core", and an unlisted name gives
		// null.
		return name == null ? null : constants.get(name.toLowerCase());
	}

	/** The extension that defines the class or interface of that name, or null. */
	public String getExtensionForReservedWord(String name) {
		// A null name gives null. "datetime" gives "date", "reflection" gives "Reflection", and an
		// unlisted name gives null.
		return name == null ? null : reservedWords.get(name.toLowerCase());
	}
}
