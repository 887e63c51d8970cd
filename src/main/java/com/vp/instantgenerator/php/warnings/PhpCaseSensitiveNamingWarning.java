/*
 * Records a template object renamed automatically because of case-sensitive naming, together with
 * its name before the rename. It turns that name into a localized warning text, which
 * PhpWarning.getMessage returns.
 */
package com.vp.instantgenerator.php.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PhpCaseSensitiveNamingWarning extends PhpWarning
{
    private ITemplateObject _object;
    private String _originalName;

    public PhpCaseSensitiveNamingWarning(ITemplateObject o, String origName)
    {
        setObject(o);
        setOriginalName(origName);
    }

    protected void setObject(ITemplateObject o)
    {
        _object = o;
    }

    public ITemplateObject getObject()
    {
        return _object;
    }

    protected void setOriginalName(String origName)
    {
        _originalName = origName;
    }

    public String getOriginalName()
    {
        return _originalName;
    }

    @Override
    protected String getWarningMessage()
    {
        String originalName = getOriginalName();

        LocalizedMessageSource src = LocalizedMessageSource.getInstance();

        // Quotes the name before the rename between two localized phrases: the "Auto rename" text,
        // then for example "Foo" in double quotes, then the case-sensitive naming phrase. The
        // stored object is not part of the text.
        return src.getMessage("Auto rename") + " " +
                "\"" + originalName + "\" " +
                src.getMessage("because of case sensitive naming.");
    }
}
