/*
 * Warning that reports an automatic rename of a template object because of case sensitive naming.
 * The constructor stores the object and the name it had before the rename. getMessage, inherited
 * from RubyWarning, builds its text from the original name only.
 */
package com.vp.instantgenerator.ruby.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class RubyCaseSensitiveNamingWarning extends RubyWarning{

   private ITemplateObject _object;

   private String  _originalName;

   public RubyCaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
      setObject(object);
      setOriginalName(originalName);
   }

   protected void setObject(ITemplateObject object) {
      _object = object;
   }

   public ITemplateObject getObject() {
      return _object;
   }

   protected void setOriginalName(String originalName) {
      _originalName = originalName;
   }

   public String getOriginalName() {
      return _originalName;
   }

   /**
    * Joins the text for key "Auto rename", the original name in quotes, and the text for the
    * closing key. For example, original name foo gives that first text, then "foo", then the
    * closing text.
    */
   @Override
   protected String getWarningMessage() {
      String originalName = getOriginalName();
      LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
      return messageSource.getString("Auto rename") + " \"" + originalName + "\" " + messageSource.getString("because of case sensitive naming.");
   }
}
