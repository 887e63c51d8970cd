package com.vp.instantgenerator.python3;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of the Python 3 generator (the factory's property map).
 */
public class Python3Property extends HashMap {

	public Python3Property(Map options) {
		// Copies the entries, so later changes to the given map are not seen; a null map fails
		// here.
		super(options);
	}
}
