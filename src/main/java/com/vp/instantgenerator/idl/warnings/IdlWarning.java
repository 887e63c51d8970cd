package com.vp.instantgenerator.idl.warnings;

import shared.util.CommonUtils;

/**
 * An abstract warning class for containing all warnings.
 */
public abstract class IdlWarning extends Throwable
{
	/**
	 * Gets a message that describes this throwable.
	 * 
	 * @return A warning message.
	 */
	public String getMessage()
	{
		String content = getWarningMessage();
		// Falls back to the Throwable message when a subclass gives an empty text. No message is
		// ever passed to the constructor, so this fallback is normally null.
		if (CommonUtils.isEmpty((Object)content)) return super.getMessage();
		return content;
	}
	
	/**
	 * Gets a warning message need to be reported.
	 */
	protected abstract String getWarningMessage();
}
