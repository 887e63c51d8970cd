package com.vp.instantgenerator.rest.java.sample;

/**
 * A parameter of a sample REST call: its Java type and name.
 */
public class RestJavaSampleParameter {
	private final String _type;
	private final String _name;
	
	/**
	 * Both are kept as given, e.g. "String" and "id".
	 */
	public RestJavaSampleParameter(String type, String name) {
		_type = type;
		_name = name;
	}
	
	public String getType() {
		return _type;
	}
	
	public String getName() {
		return _name;
	}
}
