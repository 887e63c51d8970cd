package com.vp.instantgenerator.python;

import java.util.Map;

/**
 * What the Python generator reads of the project it generates: its options.
 */
public interface PythonProject {

	/**
	 * Raw, untyped map of option name to value.
	 */
	Map getProperty();
}
