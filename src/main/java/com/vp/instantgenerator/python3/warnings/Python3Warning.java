/*
 * Base for the Python 3 warnings: subclasses supply the text, and getMessage falls back to
 * Throwable's own message when CollectionUtil.isEmpty finds that text empty.
 */
package com.vp.instantgenerator.python3.warnings;

import core.util.CollectionUtil;

public abstract class Python3Warning extends Throwable {
	@Override
	public String getMessage() {
		String warningMessage = this.getWarningMessage();
		if (CollectionUtil.isEmpty((Object) warningMessage)) {
			return super.getMessage();
		}
		
		return warningMessage;
	}
	
	protected abstract String getWarningMessage();
}
