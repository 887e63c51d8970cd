/*
 * Keeps a two-way lookup between prefixes and namespaces, recording each pair in a prefix-keyed
 * map and a namespace-keyed map. Both maps start null and are replaced by whatever map each put
 * reports back.
 */
package com.vp.instantgenerator.xsd;

import java.util.Map;

import core.util.CollectionUtil;
import common.util.MapChange;

public class XsdPrefixNamespaceMap {
	private Map _prefixNamespaceMap;
	private Map _namespacePrefixMap;
	
	public boolean setPrefixNamespace(String prefix, String namespace) {
		MapChange mc1 = CollectionUtil.put(_prefixNamespaceMap,prefix,namespace);
		_prefixNamespaceMap = mc1.getMap();
		
		MapChange mc2 = CollectionUtil.put(_namespacePrefixMap,namespace,prefix);
		_namespacePrefixMap = mc2.getMap();
		
		// Gives true only when both puts report a change, so a call that leaves either direction
		// unchanged gives false.
		return mc1.isChanged() && mc2.isChanged();
	}
	
	public String getPrefix(String namespace) {
		return (String) CollectionUtil.get(_namespacePrefixMap,namespace);
	}
	
	public String getNamespace(String prefix) {
		return (String) CollectionUtil.get(_prefixNamespaceMap,prefix);
	}
}
