package com.vp.instantgenerator.rest.java;

import core.util.CollectionUtil;

/**
 * Precomputed text fragments for one attribute of a generated Java class: its field and its
 * accessors, each at the indentation a template gives.
 */
public class RestJavaPojoAttribute {
	private final String _type;
	
	private final String _name;
	
	private final String _description;
	
	public RestJavaPojoAttribute(String type, String name, String description) {
		this._type = type;
		this._name = name;
		this._description = description;
	}
	
	public String getType() {
		return this._type;
	}
	
	public String getName() {
		return this._name;
	}
	
	/** "private long id;" with its Javadoc, one indentation in. */
	public String getField(String indentation) {
		// The documentation comes first at the same indentation, then the field; every line ends
		// with the platform line separator.
		return RestJavaUtilities.getDocumentation(indentation, this._description) + indentation + "private " + this._type + " " + this._name + ";" + CollectionUtil.lineSeparator();
	}
	
	/** "public long getId() { return id; }" over three lines; a boolean's getter starts with "is". */
	public String getGetter(String indentation) {
		// Only the primitive "boolean" gets "is"; "Boolean" keeps "get", so getFlag rather than
		// isFlag.
		String prefix = "boolean".equals(this._type) ? "is" : "get";
		// The return line is indented twice: "\t" gives "\t\treturn id;".
		return indentation + "public " + this._type + " " + prefix + upperName() + "() {" + CollectionUtil.lineSeparator()
				+ indentation + indentation + "return " + this._name + ";" + CollectionUtil.lineSeparator()
				+ indentation + "}" + CollectionUtil.lineSeparator();
	}
	
	/** "public void setId(long id) { this.id = id; }" over three lines. */
	public String getSetter(String indentation) {
		// The parameter has the field's name, so the assignment needs "this.".
		return indentation + "public void set" + upperName() + "(" + this._type + " " + this._name + ") {" + CollectionUtil.lineSeparator()
				+ indentation + indentation + "this." + this._name + " = " + this._name + ";" + CollectionUtil.lineSeparator()
				+ indentation + "}" + CollectionUtil.lineSeparator();
	}
	
	private String upperName() {
		// Only the first character is raised: "id" gives "Id", "uRL" gives "URL". An empty name
		// throws StringIndexOutOfBoundsException.
		return Character.toUpperCase(this._name.charAt(0)) + this._name.substring(1);
	}
}
