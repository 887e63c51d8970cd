/*
 * Base for generator warnings, carried as Throwable so that getMessage returns each subclass's
 * localized text.
 */
package com.vp.instantgenerator.java.warnings;

import core.util.CollectionUtil;

public abstract class JavaWarning extends Throwable {

	@Override
	public String getMessage() {
		String message = getWarningMessage();
		// When the subclass text is empty, this falls back to Throwable's detail message, which is
		// null here because the subclasses are built without one.
		if (CollectionUtil.isEmpty((Object) message))
			return super.getMessage();
		return message;
	}
	
	protected abstract String getWarningMessage();
	
}
