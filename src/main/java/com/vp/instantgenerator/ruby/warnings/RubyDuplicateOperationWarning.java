/*
 * Warning for a class that had an operation ignored as a duplicate. It stores the owning class and
 * the operation, and its message quotes both names between localized fragments.
 */
package com.vp.instantgenerator.ruby.warnings;

import com.vp.instantgenerator.ruby.RubyClass;
import com.vp.instantgenerator.ruby.RubyOperation;

import core.i18n.LocalizedMessageSource;

public class RubyDuplicateOperationWarning extends RubyWarning {

   private RubyClass _parentClass;

   /**
    * Holds the operation given to setOperation, and getOperation returns it.
    */
   private RubyOperation _attribute;

   public RubyDuplicateOperationWarning(RubyClass parentClass, RubyOperation operation) {
      setParentClass(parentClass);
      setOperation(operation);
   }

   protected void setParentClass(RubyClass parentClass) {
      _parentClass = parentClass;
   }

   public RubyClass getParentClass() {
      return _parentClass;
   }

   protected void setOperation(RubyOperation operation) {
      _attribute = operation;
   }

   public RubyOperation getOperation() {
      return _attribute;
   }

   /**
    * The names are read when the message is built, so a null class or operation throws
    * NullPointerException then. For example, class Cart with operation add gives the text for
    * "Class", then "Cart", then the text for "ignore duplicate operation", then "add".
    */
   @Override
   public String getWarningMessage() {
      return LocalizedMessageSource.getInstance().getString("Class") + " "
              + "\"" + getParentClass().getName() + "\" "
              + LocalizedMessageSource.getInstance().getString("ignore duplicate operation")
              + " \"" + getOperation().getName() + "\"";
   }

}
