/*
 * Holds a simple in-memory XML element: a name, an optional text value, documentation, string
 * attributes and an ordered list of child elements that callers build up and walk.
 */
package com.vp.instantgenerator.xsd;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import core.util.CollectionUtil;

public class XsdXmlElement {
	private String _name;
	private String _value;
	private String _documentation;
	/**
	 * Hashtable rejects null keys and values, so setAttribute with a null name or value throws
	 * NullPointerException, and attribute order does not follow insertion order.
	 */
	private Map _attributes = new Hashtable();
	private List _children = new Vector();
	
	public XsdXmlElement(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	
	public void setAttribute(String name,String value) {
		_attributes.put(name,value);
	}
	
	public String getAttribute(String name) {
		return (String) _attributes.get(name);
	}
	
	public int attributeCount() {
		return _attributes.size();
	}
	
	public Iterator attributeNameIterator() {
		return _attributes.keySet().iterator();
	}
	
	public String[] getAttributeNames() {
		return (String[]) _attributes.keySet().toArray(new String[_attributes.size()]);
	}
	public Iterator childIterator() {
		return _children.iterator();
	}
	
	public int childCount() {
		return _children.size();
	}
	
	public void addChild(XsdXmlElement child) {
		_children.add(child);
	}
	
	public String getDocumentation() {
		return _documentation;
	}
	
	/**
	 * Every line, the first one included, gets the indentation; null or empty documentation is
	 * returned unchanged.
	 */
	public String getDocumentation(String indentation) {
		String result = getDocumentation();
		if(!CollectionUtil.isEmpty(result)) {	
			String[] lines = CollectionUtil.splitLines(result);
			for(int i = 0; i < lines.length; i++) {
				if(i == 0) {
					result = "";
				} else {
					result = result + CollectionUtil.lineSeparator();
				}
				result = result + indentation + lines[i];
			}
		}
		return result;
	}
	
	public void setDocumentation(String documentation) {
		_documentation = documentation;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
	
	public XsdXmlElement getChild(String name) {
		if(name != null) {
			// The scan runs from the last child backwards, so when names repeat, the most recently
			// added match is returned; a null name always gives null.
			for(int i = _children.size() - 1; i >= 0; i--) {
				XsdXmlElement xxe = (XsdXmlElement) _children.get(i);
				if(name.equals(xxe.getName())) return xxe;
			}
		}
		return null;
	}
}
