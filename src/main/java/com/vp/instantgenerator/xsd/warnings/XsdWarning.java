/*
 * Base for XSD warnings, which are Throwables whose message comes from each subclass, falling back
 * to the plain Throwable message when that text is empty.
 */
package com.vp.instantgenerator.xsd.warnings;

import core.util.CollectionUtil;

public abstract class XsdWarning extends Throwable
{
	@Override
	public String getMessage()
	{
		String warningMessage = getWarningMessage();
		if(CollectionUtil.isEmpty((Object) warningMessage))
		{
			return super.getMessage();
		}
		return warningMessage;
	}
	
	protected abstract String getWarningMessage();
}
