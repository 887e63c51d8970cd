/*
 * Base of the Perl warnings: getMessage returns the subclass's getWarningMessage text, or
 * Throwable's own message when that text is empty.
 */
package com.vp.instantgenerator.perl.warnings;

import core.util.CollectionUtil;

public abstract class PerlWarning extends Throwable
{
	public String getMessage()
	{
		String message = getWarningMessage();
		
		if (CollectionUtil.isEmpty(message))
		{	
			return super.getMessage();	
		}
		else
		{
			return message;
		}
	}
	
	protected abstract String getWarningMessage();
}
