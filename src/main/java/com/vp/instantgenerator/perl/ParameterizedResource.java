package com.vp.instantgenerator.perl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an operation body is written from: the template (a file of the template folder) and the
 * parameters the template reads.
 */
public class ParameterizedResource {

	/**
	 * Setting a name again replaces its value; a name never set reads as null.
	 */
	private final Map<String, Object> _params = new LinkedHashMap<String, Object>();

	/**
	 * Null until setVmFile is called.
	 */
	private String _vmFile;

	public void setVmFile(String vmFile) {
		_vmFile = vmFile;
	}

	public String getVmFile() {
		return _vmFile;
	}

	public void setParam(String name, Object value) {
		_params.put(name, value);
	}

	public Object getParam(String name) {
		return _params.get(name);
	}
}
