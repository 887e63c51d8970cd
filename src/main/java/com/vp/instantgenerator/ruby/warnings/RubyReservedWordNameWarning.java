/*
 * Warning for a template object whose name is a reserved word; the message quotes that name
 * between two localized fragments.
 */
package com.vp.instantgenerator.ruby.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class RubyReservedWordNameWarning extends RubyWarning {

   private ITemplateObject _object;

   public RubyReservedWordNameWarning(ITemplateObject object) {
      setObject(object);
   }

   protected void setObject(ITemplateObject object) {
      _object = object;
   }

   public ITemplateObject getObject() {
      return _object;
   }

   /**
    * The name is read from the stored object at call time, so a rename made after construction
    * shows in the text. A null object throws NullPointerException.
    */
   @Override
   public String getWarningMessage() {
      ITemplateObject object = getObject();
      LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
      return  messageSource.getString("Cannot use reserved word") + " " + "\"" + object.getName() + "\" " + messageSource.getString("for name.");
   }
}
