/*
 * Warning for an object that was renamed automatically because of case-sensitive naming. It keeps
 * the object and its name before the rename, and getWarningMessage builds the localized text that
 * PythonWarning.getMessage returns.
 */
package com.vp.instantgenerator.python.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PythonCaseSensitiveNamingWarning extends PythonWarning
{
    private ITemplateObject _object;
    private String _originalName;
    
    public PythonCaseSensitiveNamingWarning(ITemplateObject object, String originalName)
    {
        this.setObject(object);
        this.setOriginalName(originalName);
    }
    
    protected void setObject(ITemplateObject object)
    {
        _object = object;
    }
    
    public ITemplateObject getObject()
    {
        return _object;
    }
    
    protected void setOriginalName(String originalName)
    {
        _originalName = originalName;
    }
    
    public String getOriginalName()
    {
        return _originalName;
    }
    
    @Override
    protected String getWarningMessage()
    {
        String oldName = this.getOriginalName();
        LocalizedMessageSource source = LocalizedMessageSource.getInstance();
        // Only the two fixed phrases go through localization; the old name sits between them in
        // double quotes, e.g. Auto rename "Foo" because of case sensitive naming.
        return source.getText("Auto rename") + " \"" + oldName + "\" " + source.getText("because of case sensitive naming.");
    }
}
