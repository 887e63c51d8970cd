/*
 * Holds one Java class for generated source. The constructor prebuilds the package line and the
 * extends and implements clauses as text ready to drop into a template, and callers fill the
 * attribute list afterwards. The description becomes a Javadoc block only when getDescription is
 * called with an indentation.
 */
package com.vp.instantgenerator.rest.java;

import java.util.ArrayList;
import java.util.List;

import core.util.CollectionUtil;

public class RestJavaPojoClass {
	private final String _package;
	
	private final String _name;
	
	private final String _generalization;
	
	private final String _realization;
	
	private final List<RestJavaPojoAttribute> _attributes;
	
	private String _description;
	
	public RestJavaPojoClass(String packageName, String name, String description, String[] generalizations, String[] realizations) {
		this._attributes = new ArrayList<RestJavaPojoAttribute>();
		
		// A null package gives an empty string; otherwise a.b gives package a.b; followed by two
		// line separators, so a blank line follows it.
		if (packageName == null) {
			this._package = "";
		}
		else {
			this._package = "package " + packageName + ";" + CollectionUtil.lineSeparator() + CollectionUtil.lineSeparator();
		}
		this._name = name;
		this._description = description;
		
		// Null or empty arrays give an empty clause. Otherwise the names are joined with commas
		// and a trailing space is kept for the template, e.g. {Base, Named} gives "extends Base,
		// Named ".
		if ((generalizations == null) || (generalizations.length <= 0)) {
			this._generalization = "";
		}
		else {
			StringBuilder generalization = new StringBuilder("extends ");
			for (int i = 0; i < generalizations.length; i++) {
				if (i > 0) {
					generalization.append(", ");
				}
				generalization.append(generalizations[i]);
			}
			generalization.append(" ");
			this._generalization = generalization.toString();
		}
		
		// Built the same way, e.g. {Serializable} gives "implements Serializable ".
		if ((realizations == null) || (realizations.length <= 0)) {
			this._realization = "";
		}
		else {
			StringBuilder realization = new StringBuilder("implements ");
			for (int i = 0; i < realizations.length; i++) {
				if (i > 0) {
					realization.append(", ");
				}
				realization.append(realizations[i]);
			}
			realization.append(" ");
			this._realization = realization.toString();
		}
	}
	
	public String getPackage() {
		return this._package;
	}
	
	public String getName() {
		return this._name;
	}
	
	public String getDescription(String indentation) {
		return RestJavaUtilities.getDocumentation(indentation, this._description);
	}
	
	public String getGeneralization() {
		return this._generalization;
	}
	
	public String getRealization() {
		return this._realization;
	}
	
	public List<RestJavaPojoAttribute> getAttributes() {
		return this._attributes;
	}
}
