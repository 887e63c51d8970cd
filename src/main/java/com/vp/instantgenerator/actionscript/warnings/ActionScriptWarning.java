/*
 * The base type for these warnings: subclasses supply their text through getWarningMessage, and
 * getMessage returns that text in place of Throwable's own detail message.
 */
package com.vp.instantgenerator.actionscript.warnings;

import core.util.CollectionUtil;

public abstract class ActionScriptWarning extends Throwable
{
	protected abstract String getWarningMessage();

	@Override
	public String getMessage()
	{
		String message = getWarningMessage();
		// The fallback to super.getMessage() applies only when CollectionUtil treats the text as
		// empty. The subclasses shown here build Throwable through its no-argument constructor, so
		// that fallback carries no detail message of its own.
		if (CollectionUtil.isEmpty((Object) message))
		{
			return super.getMessage();
		}
		return message;
	}
}
