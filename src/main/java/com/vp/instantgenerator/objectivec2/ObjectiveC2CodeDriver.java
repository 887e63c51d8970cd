package com.vp.instantgenerator.objectivec2;

import java.util.LinkedHashMap;
import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

/**
 * The Objective-C code synchroniser's record of generated accessors: operation id to the class
 * and type it was made for.
 */
public class ObjectiveC2CodeDriver implements IProgrammingLanguageDriver {

	/**
	 * Insertion order is kept. Registering an operation id again replaces its entry but leaves it
	 * in its first position.
	 */
	private final Map<String, String[]> _accessors = new LinkedHashMap<String, String[]>();

	public void registerAccessor(TemplateModelFactory factory, String operationId, String bindText, String typeId, String source,
			String ownerFullName) {
		// The array order is owner full name, type id, binding text, source; readers of
		// getAccessors index by that order.
		_accessors.put(operationId, new String[] { ownerFullName, typeId, bindText, source });
	}

	/** The accessors registered: operation id to class full name, type id, binding text and source. */
	public Map<String, String[]> getAccessors() {
		// This is the live map, not a copy, so callers see later registrations.
		return _accessors;
	}
}
