/*
 * Base for these warnings: getMessage prefers the subclass's localized text, falling back to
 * Throwable's own message when that text is empty.
 */
package com.vp.instantgenerator.objectivec2.warnings;

import core.util.CollectionUtil;

public abstract class ObjectiveC2Warning extends Throwable {
	
	public String getMessage() {
		String message = this.getWarningMessage();
		if(!CollectionUtil.isEmpty((Object) message)) {
			return message;
		}
		else {
			return super.getMessage();
		}
	}
	
	abstract protected String getWarningMessage();
}
