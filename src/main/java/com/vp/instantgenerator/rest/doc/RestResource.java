/*
 * Holds the documentation data for one REST endpoint. The constructor fixes the descriptive
 * fields, and setters fill in headers, examples, images and request and response objects later.
 * Response objects and images are looked up by HTTP status, with a null key for the entry that has
 * no status. getHeaderExample and getParameterExample turn the stored header text and query
 * parameters into -H options and a query string for an example request.
 */
package com.vp.instantgenerator.rest.doc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.diagnostics.ErrorReporter;

public class RestResource {
	private String _name;
	
	private String _description;
	
	private String _url;
	
	private String _method;
	
	private String _requestDescription;
	
	private String _responseDescription;
	
	private String _requestHeader;
	
	private String _responseHeader;
	
	private String _singleLineRequestExample;
	
	private String _singleLineResponseExample;
	
	private String _formattedRequestExample;
	
	private String _formattedResponseExample;
	
	private String _requestImage;
	
	/**
	 * Response image per status code; the null key holds the image that getResponseImage()
	 * returns.
	 */
	private Map<Integer, String> _responseImages;
	
	private List<RestParameter> _parameters;
	
	private RestClass[] _requestObjects;
	
	/**
	 * Response classes per status code; the null key holds the default set, and getStatuses leaves
	 * it out.
	 */
	private Map<Integer, RestClass[]> _responseObjects;
	
	private String _xmlFile;
	
	/**
	 * Only the parameter list is created here. Both response maps stay null until their setters
	 * run, so the status lookups and getStatuses need setResponseObjects or setResponseImages
	 * called first.
	 */
	public RestResource(String name, String description, String url, String method, String requestDescription, String responseDescription, String xmlFile) {
		this._parameters = new ArrayList<RestParameter>();
		
		this._name = name;
		this._description = description;
		this._url = url;
		this._method = method;
		this._requestDescription = requestDescription;
		this._responseDescription = responseDescription;
		this._xmlFile = xmlFile;
	}
	
	public String getName() {
		return this._name;
	}
	
	public String getDescription() {
		return this._description;
	}
	
	public String getUrl() {
		return this._url;
	}
	
	public String getMethod() {
		return this._method;
	}
	
	public String getRequestDescription() {
		return this._requestDescription;
	}
	
	public String getResponseDescription() {
		return this._responseDescription;
	}
	
	public String getRequestHeader() {
		return this._requestHeader;
	}
	
	public void setRequestHeader(String requestHeader) {
		this._requestHeader = requestHeader;
	}
	
	public String getResponseHeader() {
		return this._responseHeader;
	}
	
	public void setResponseHeader(String responseHeader) {
		this._responseHeader = responseHeader;
	}
	
	public String getSingleLineRequestExample() {
		return this._singleLineRequestExample;
	}
	
	public void setSingleLineRequestExample(String singleLineRequestExample) {
		this._singleLineRequestExample = singleLineRequestExample;
	}
	
	public String getSingleLineResponseExample() {
		return this._singleLineResponseExample;
	}
	
	public void setSingleLineResponseExample(String singleLineResponseExample) {
		this._singleLineResponseExample = singleLineResponseExample;
	}
	
	public String getFormattedRequestExample() {
		return this._formattedRequestExample;
	}
	
	public void setFormattedRequestExample(String formattedRequestExample) {
		this._formattedRequestExample = formattedRequestExample;
	}
	
	public String getFormattedResponseExample() {
		return this._formattedResponseExample;
	}
	
	public void setFormattedResponseExample(String formattedResponseExample) {
		this._formattedResponseExample = formattedResponseExample;
	}
	
	public List<RestParameter> getParameters() {
		// Returns the stored list itself, so callers add parameters to this resource through it.
		return this._parameters;
	}
	
	public RestClass[] getRequestObjects() {
		return this._requestObjects;
	}
	
	public void setRequestObjects(RestClass[] requestObjects) {
		this._requestObjects = requestObjects;
	}
	
	public RestClass[] getResponseObjects() {
		return this._responseObjects.get(null);
	}
	
	public RestClass[] getResponseObjects(int status) {
		// The int is boxed to an Integer key, so it matches the entry stored under the same
		// number, e.g. 404.
		return this._responseObjects.get(status);
	}
	
	public void setResponseObjects(Map<Integer, RestClass[]> responseObjects) {
		this._responseObjects = responseObjects;
	}
	
	public List<Integer> getStatuses() {
		List<Integer> statuses = new ArrayList<Integer>();
		// The order follows the supplied map's key iteration.
		for (Integer status : this._responseObjects.keySet()) {
			if (status != null) {
				statuses.add(status);
			}
		}
		return statuses;
	}
	
	public String getXmlFile() {
		return this._xmlFile;
	}
	
	public String getRequestImage() {
		return this._requestImage;
	}
	
	public void setRequestImage(String requestImage) {
		this._requestImage = requestImage;
	}
	
	public void setResponseImages(Map<Integer, String> responseImages) {
		this._responseImages = responseImages;
	}
	
	public String getResponseImage() {
		return this._responseImages.get(null);
	}
	
	public String getResponseImage(int status) {
		return this._responseImages.get(status);
	}
	
	public String getHeaderExample() {
		String requestHeader = this._requestHeader;
		// Null or empty header text yields an empty string.
		if ((requestHeader == null) || (requestHeader.length() == 0)) {
			return "";
		}
		else {
			StringBuilder result = new StringBuilder();
			BufferedReader reader = new BufferedReader(new StringReader(this._requestHeader));
			try {
				// Each non-blank line becomes one option and blank lines are dropped, e.g. lines
				// "Accept: text/xml" and "X-Id: 7" give -H 'Accept: text/xml' -H 'X-Id: 7' with a
				// trailing space.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.trim().length() > 0) {
						result.append("-H '").append(line).append("' ");
					}
				}
			}
			catch (IOException e) {
				// If reading throws, the error is reported and the options built so far are still
				// returned.
				ErrorReporter.report(e);
			}
			return result.toString();
		}
	}
	
	public String getParameterExample() {
		List<RestParameter> parameters = this._parameters;
		if ((parameters == null) || (parameters.size() <= 0)) {
			return "";
		}
		else {
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < parameters.size(); i++) {
				RestParameter parameter = parameters.get(i);
				// Only query parameters are emitted; the first opens with ? and later ones with &,
				// e.g. query q=abc, a path parameter, then query page=2 give ?q=abc&page=2.
				if (parameter.isQuery()) {
					if (result.length() == 0) {
						result.append("?");
					}
					else {
						result.append("&");
					}
					result.append(parameter.getName());
					result.append("=");
					result.append(parameter.getExample());
				}
			}
			return result.toString();
		}
	}
}
