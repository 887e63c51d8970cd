/*
 * Warning for a duplicate attribute that was skipped in a class. It stores the owning class and
 * the skipped attribute, and getWarningMessage builds a localized text from their names, which
 * PythonWarning.getMessage returns.
 */
package com.vp.instantgenerator.python.warnings;

import com.vp.instantgenerator.python.PythonAttribute;
import com.vp.instantgenerator.python.PythonClass;

import core.i18n.LocalizedMessageSource;

public class PythonDuplicateAttributeWarning extends PythonWarning
{
    private PythonClass _parentClass;
    private PythonAttribute _attribute;
    
    public PythonDuplicateAttributeWarning(PythonClass pc, PythonAttribute attribute)
    {
        this.setParentClass(pc);
        this.setAttribute(attribute);
    }
    
    protected void setParentClass(PythonClass pc)
    {
        _parentClass = pc;
    }
    
    public PythonClass getParentClass()
    {
        return _parentClass;
    }
    
    protected void setAttribute(PythonAttribute attribute)
    {
        _attribute = attribute;
    }
    
    public PythonAttribute getAttribute()
    {
        return _attribute;
    }
    
    @Override
    public String getWarningMessage()
    {
        // Names are read when the message is built, so a null class or attribute throws here, not
        // in the constructor; e.g. class Order with attribute id gives Class "Order" ignore
        // duplicate attribute "id".
        return 
            LocalizedMessageSource.getInstance().getText("Class") + " \"" + this.getParentClass().getName() + "\" "
            + LocalizedMessageSource.getInstance().getText("ignore duplicate attribute") + " \"" + this.getAttribute().getName() + "\"";
    }
}
