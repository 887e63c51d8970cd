/*
 * Describes an attribute skipped because its class already has one of that name. It keeps both the
 * class and the attribute and renders their names into a localized warning, read through
 * PhpWarning.getMessage.
 */
package com.vp.instantgenerator.php.warnings;

import com.vp.instantgenerator.php.PhpAttribute;
import com.vp.instantgenerator.php.PhpClass;

import core.i18n.LocalizedMessageSource;

public class PhpDuplicateAttributeWarning extends PhpWarning {

    private PhpClass _parentClass;
    private PhpAttribute _attribute;

    public PhpDuplicateAttributeWarning(PhpClass clazz, PhpAttribute attribute) {
        setParentClass(clazz);
        setAttribute(attribute);
    }

    protected void setParentClass(PhpClass pc) {
        _parentClass = pc;
    }

    public PhpClass getParentClass() {
        return _parentClass;
    }

    protected void setAttribute(PhpAttribute a) {
        _attribute = a;
    }

    public PhpAttribute getAttribute() {
        return _attribute;
    }

    @Override
    public String getWarningMessage() {
        // Both the parent class and the attribute must be set, since their names are read here.
        // Class Order with attribute id gives the localized "Class" text, "Order" in quotes, the
        // ignore phrase, then "id" in quotes.
        return LocalizedMessageSource.getInstance().getMessage("Class") + " " +
                "\"" + getParentClass().getName() + "\" " +
                LocalizedMessageSource.getInstance().getMessage("ignore duplicate attribute") +
                " \"" + getAttribute().getName() + "\"";
    }
}
