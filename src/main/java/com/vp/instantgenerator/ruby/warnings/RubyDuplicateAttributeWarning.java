/*
 * Warning for a class that had an attribute dropped as a duplicate. It keeps the owning class and
 * the ignored attribute, and its message quotes both names between localized fragments.
 */
package com.vp.instantgenerator.ruby.warnings;

import com.vp.instantgenerator.ruby.RubyAttribute;
import com.vp.instantgenerator.ruby.RubyClass;

import core.i18n.LocalizedMessageSource;

public class RubyDuplicateAttributeWarning extends RubyWarning {

   private RubyClass _parentClass;

   private RubyAttribute _attribute;

   public RubyDuplicateAttributeWarning(RubyClass parentClass, RubyAttribute attribute) {
      setParentClass(parentClass);
      setAttribute(attribute);
   }

   protected void setParentClass(RubyClass parentClass) {
      _parentClass = parentClass;
   }

   public RubyClass getParentClass() {
      return _parentClass;
   }

   protected void setAttribute(RubyAttribute attribute) {
      _attribute = attribute;
   }

   public RubyAttribute getAttribute() {
      return _attribute;
   }

   /**
    * Both the parent class and the attribute must be set before this runs, because their names are
    * read with no null check. For example, class Order with attribute id gives the text for
    * "Class", then "Order", then the text for "ignore duplicate attribute", then "id".
    */
   @Override
   public String getWarningMessage() {
      return LocalizedMessageSource.getInstance().getString("Class") + " "
              + "\"" + getParentClass().getName() + "\" "
              + LocalizedMessageSource.getInstance().getString("ignore duplicate attribute")
              + " \"" + getAttribute().getName() + "\"";
   }

}
