/*
 * Base for the Objective-C warnings: getMessage returns the subclass's text unless CollectionUtil
 * finds it empty, then falls back to Throwable's own message.
 */
package com.vp.instantgenerator.objectivec.warnings;

import core.util.CollectionUtil;

public abstract class ObjectiveCWarning extends Throwable {
	@Override
	public String getMessage() {
		String warningMessage = getWarningMessage();
		if (CollectionUtil.isEmpty((Object) warningMessage)) {
			return super.getMessage();
		}
		return warningMessage;
	}

	protected abstract String getWarningMessage();
}
