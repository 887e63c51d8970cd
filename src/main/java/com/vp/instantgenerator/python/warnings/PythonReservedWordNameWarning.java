/*
 * Warning for an object whose name is a reserved word. It stores the object, and getWarningMessage
 * builds a localized text from the object's name.
 */
package com.vp.instantgenerator.python.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PythonReservedWordNameWarning extends PythonWarning
{
    private ITemplateObject _object;
    
    public PythonReservedWordNameWarning(ITemplateObject object)
    {
        this.setObject(object);
    }
    
    protected void setObject(ITemplateObject object)
    {
        _object = object;
    }
    
    public ITemplateObject getObject()
    {
        return _object;
    }

    @Override
    public String getWarningMessage()
    {
        ITemplateObject currentObject = this.getObject();
        LocalizedMessageSource source = LocalizedMessageSource.getInstance();
        // The name is read at message time, e.g. Cannot use reserved word "class" for name.
        return source.getText("Cannot use reserved word") + " \"" + currentObject.getName() + "\" " + source.getText("for name.");
    }

    
    
}
