package com.vp.instantgenerator.rest.doc;

/**
 * Documentation model of a class sent or received by a REST call.
 */
public class RestClass {
	private final String _name;
	
	/**
	 * The name is kept as given, unchecked.
	 */
	public RestClass(String name) {
		this._name = name;
	}
	
	public String getName() {
		return this._name;
	}
}
