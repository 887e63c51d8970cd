/*
 * Warning for a duplicate operation that was skipped in a class. It stores the owning class and
 * the skipped operation, and getWarningMessage builds a localized text from their names, which
 * PythonWarning.getMessage returns.
 */
package com.vp.instantgenerator.python.warnings;

import com.vp.instantgenerator.python.PythonClass;
import com.vp.instantgenerator.python.PythonOperation;

import core.i18n.LocalizedMessageSource;

public class PythonDuplicateOperationWarning extends PythonWarning
{
    private PythonClass _parentClass;
    /**
     * Holds the operation given to setOperation and returned by getOperation.
     */
    private PythonOperation _attribute;
    
    public PythonDuplicateOperationWarning(PythonClass pc, PythonOperation operation)
    {
        this.setParentClass(pc);
        this.setOperation(operation);
    }
    
    protected void setParentClass(PythonClass pc)
    {
        _parentClass = pc;
    }
    
    public PythonClass getParentClass()
    {
        return _parentClass;
    }
    
    protected void setOperation(PythonOperation operation)
    {
        _attribute = operation;
    }
    
    public PythonOperation getOperation()
    {
        return _attribute;
    }
    
    @Override
    public String getWarningMessage()
    {
        // A null class or operation throws when the message is built; e.g. class Order with
        // operation save gives Class "Order" ignore duplicate operation "save".
        return 
            LocalizedMessageSource.getInstance().getText("Class") + " \"" + this.getParentClass().getName() + "\" "
            + LocalizedMessageSource.getInstance().getText("ignore duplicate operation") + " \"" + this.getOperation().getName() + "\"";
    }

    
    
}
