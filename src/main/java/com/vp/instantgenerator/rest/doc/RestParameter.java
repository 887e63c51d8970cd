package com.vp.instantgenerator.rest.doc;

/**
 * Documentation model of one parameter of a REST call: a query parameter goes into the call's
 * query string with its example value.
 */
public class RestParameter {
	private final String _name;
	
	private final String _example;
	
	private final boolean _query;
	
	/**
	 * When query is true, the name and example go into the call's query string, for example
	 * "id=42".
	 */
	public RestParameter(String name, String example, boolean query) {
		this._name = name;
		this._example = example;
		this._query = query;
	}
	
	public String getName() {
		return this._name;
	}
	
	public String getExample() {
		return this._example;
	}
	
	public boolean isQuery() {
		return this._query;
	}
}
