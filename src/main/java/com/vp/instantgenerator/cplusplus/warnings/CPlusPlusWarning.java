/*
 * Abstract base that gives each C++ warning subclass a Throwable message taken from that subclass.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import core.util.CollectionUtil;

public abstract class CPlusPlusWarning extends Throwable {
	public CPlusPlusWarning() {
		super();
	}

	public String getMessage() {
		String warning = this.getWarningMessage();
		// Empty subclass text falls back to Throwable's detail message, which is null because the
		// constructor passes none.
		if (CollectionUtil.isEmpty((Object) warning)) {
			return super.getMessage();
		} else {
			return warning;
		}
	}
	
	protected abstract String getWarningMessage();
}
