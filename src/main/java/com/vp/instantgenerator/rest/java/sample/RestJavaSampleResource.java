/*
 * Holds one sample REST resource's description and builds pieces of a generated Java method from
 * it: the return type, the parameter list and the matching argument list. The HTTP method string,
 * compared case-sensitively against "Post", "Patch" and "Get", decides whether the request class
 * or the query parameters feed those pieces. Response classes are looked up by status, and the
 * null key holds the response that has no status.
 */
package com.vp.instantgenerator.rest.java.sample;

import com.vp.instantgenerator.rest.java.RestJavaUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;

public class RestJavaSampleResource {
	private String _package;
	private String _name;
	private String _method;
	
	private RestJavaSampleParameter[] _parameters;
	private Map<Integer, String> _responseClasses;
	
	private String _url;
	private String _requestClass;

	/**
	 * A null package gives an empty prefix; otherwise the full package declaration plus a blank
	 * line is built once here, so getPackage can be emitted verbatim.
	 */
	public RestJavaSampleResource(String package_, String name, String method, String requestClass, RestJavaSampleParameter[] parameters, Map<Integer, String> responseClasses, String url) {
		if(package_ == null) {
			_package = "";
		} else {
			_package = "package " + package_ + ";" + CollectionUtil.lineSeparator() + CollectionUtil.lineSeparator();
		}
		_name = name;
		_method = method;
		_requestClass = requestClass;
		_parameters = parameters;
		_responseClasses = responseClasses;
		_url = url;
	}
	
	public String getPackage() {
		return _package;
	}

	public String getRequestClass() {
		return _requestClass;
	}

	public RestJavaSampleParameter[] getParameters() {
		return _parameters;
	}

	public String getName() {
		return _name;
	}
	
	public String getMethod() {
		return _method;
	}

	public String getResponseClass() {
		return _responseClasses.get(null); // basic response, which has no status
	}

	public String getResponseClass(int status) {
		return _responseClasses.get(status);
	}
	
	/**
	 * Skips the null key of the basic response, and keeps the map's key iteration order.
	 */
	public List<Integer> getStatuses() {
		List<Integer> statuses = new ArrayList<Integer>();
		for(Integer status : _responseClasses.keySet()) {
			if(status != null) statuses.add(status);
		}
		return statuses;
	}

	public String getUrl() {
		return _url;
	}
	
	/**
	 * Falls back to void when no response class without a status is registered.
	 */
	public String getPerformReturn() {
		if(getResponseClass() != null) {
			return getResponseClass();
		} else {
			return "void";
		}
	}

	/**
	 * For Get with parameters (String id) and (int page) this yields "String id, int page"; Post
	 * or Patch with a request class yields that class followed by the variable RestJavaUtilities
	 * derives from it; any other method, or missing input, yields an empty string.
	 */
	public String getPerformParameters() {
		if("Post".equals(getMethod()) || "Patch".equals(getMethod())) { 
			if(getRequestClass() != null) {
				return getRequestClass() + " " + RestJavaUtilities.getVariable(getRequestClass());
			} else {
				return "";
			}
		} else if("Get".equals(getMethod())) {
			if(_parameters != null && _parameters.length > 0) {
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < _parameters.length; i ++) {
					if(i > 0) sb.append(", ");
					sb.append(_parameters[i].getType()).append(" ").append(_parameters[i].getName());
				}
				return sb.toString();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Mirrors getPerformParameters without the types, so the same Get example yields "id, page",
	 * keeping call arguments aligned with the declared parameters.
	 */
	public String getPerformArguments() {
		if("Post".equals(getMethod()) || "Patch".equals(getMethod())) { 
			if(getRequestClass() != null) {
				return RestJavaUtilities.getVariable(getRequestClass());
			} else {
				return "";
			}
		} else if("Get".equals(getMethod())) {
			if(_parameters != null && _parameters.length > 0) {
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < _parameters.length; i ++) {
					if(i > 0) sb.append(", ");
					sb.append(_parameters[i].getName());
				}
				return sb.toString();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
	
}
