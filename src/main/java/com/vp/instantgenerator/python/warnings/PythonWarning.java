/*
 * Base for the Python warnings: each subclass supplies its text through getWarningMessage, and
 * getMessage returns that text.
 */
package com.vp.instantgenerator.python.warnings;

import core.util.CollectionUtil;

public abstract class PythonWarning extends Throwable
{
    @Override
    public String getMessage()
    {
        String customMessage = this.getWarningMessage();
        // An empty text falls back to Throwable's own message. That message is null for subclasses
        // built through the implicit no-argument constructor, as all shown ones are.
        if (CollectionUtil.isEmpty(customMessage))
        {
            return super.getMessage();
        }
        else
        {
            return customMessage;
        }
    }
    
    protected abstract String getWarningMessage();
}
