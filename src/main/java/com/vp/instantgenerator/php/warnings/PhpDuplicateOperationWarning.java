/*
 * Describes an operation skipped because its class already has one of that name. It keeps both the
 * class and the operation and renders their names into a localized warning, read through
 * PhpWarning.getMessage.
 */
package com.vp.instantgenerator.php.warnings;

import com.vp.instantgenerator.php.PhpClass;
import com.vp.instantgenerator.php.PhpOperation;

import core.i18n.LocalizedMessageSource;

public class PhpDuplicateOperationWarning extends PhpWarning{
    
    private PhpClass _parentClass;
    /**
     * Holds the operation, written by setOperation and read by getOperation.
     */
    private PhpOperation _attribute;

    public PhpDuplicateOperationWarning(PhpClass clazz, PhpOperation operation){
        setParentClass(clazz);
        setOperation(operation);
    }
    
    protected void setParentClass(PhpClass pc) {
        _parentClass = pc;
    }

    public PhpClass getParentClass() {
        return _parentClass;
    }

    protected void setOperation(PhpOperation a) {
        _attribute = a;
    }

    public PhpOperation getOperation() {
        return _attribute;
    }

    @Override
    public String getWarningMessage() {
        // Both the parent class and the operation must be set, since their names are read here.
        // Class Order with operation save gives the localized "Class" text, "Order" in quotes, the
        // ignore phrase, then "save" in quotes.
        return LocalizedMessageSource.getInstance().getMessage("Class") + " " +
                "\"" + getParentClass().getName() + "\" " +
                LocalizedMessageSource.getInstance().getMessage("ignore duplicate operation") +
                " \"" + getOperation().getName() + "\"";
    }
}
