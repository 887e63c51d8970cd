/*
 * Flags a template object whose name is a reserved word and builds a localized warning quoting
 * that name, returned through PhpWarning.getMessage.
 */
package com.vp.instantgenerator.php.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PhpReservedWordNameWarning extends PhpWarning
{
    private ITemplateObject _object;

    public PhpReservedWordNameWarning(ITemplateObject o)
    {
        setObject(o);
    }

    protected void setObject(ITemplateObject o)
    {
        _object = o;
    }

    public ITemplateObject getObject()
    {
        return _object;
    }

    @Override
    public String getWarningMessage()
    {
        // The object must be set by the time the message is built, since its name is read at that
        // moment rather than when the warning is created.
        ITemplateObject object = getObject();

        LocalizedMessageSource src = LocalizedMessageSource.getInstance();

        return src.getMessage("Cannot use reserved word") + " " +
                "\"" + object.getName() + "\" " +
                src.getMessage("for name.");
    }
}
