package com.vp.instantgenerator.dotnet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The binding of a generic base's type parameters by a derived class: each bound type (the
 * source, "int") is put with the base's template parameter it stands for (the target, "T").
 */
public class TypeSubstition {

	private final Map<String, String> _targets = new LinkedHashMap<String, String>();

	public void put(String source, String target) {
		// Keyed by target: a second put for the same template parameter replaces the earlier
		// source and keeps its first position.
		_targets.put(target, source);
	}

	/** The bound type that stands for the template parameter named target, or null. */
	public String getSource(String target) {
		// Finds the same entry a get by key would.
		for (Map.Entry<String, String> entry : _targets.entrySet()) {
			if (entry.getKey().equals(target)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
