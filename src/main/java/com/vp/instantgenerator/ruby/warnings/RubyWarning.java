/*
 * Base for the Ruby generator warnings, which are carried as Throwable; each subclass supplies
 * only the message text.
 */
package com.vp.instantgenerator.ruby.warnings;

import core.util.CollectionUtil;

public abstract class RubyWarning extends Throwable {

   @Override
   public String getMessage() {
      String message = getWarningMessage();
      // Falls back to Throwable's detail message, which is null here because no constructor passes
      // one.
      if (CollectionUtil.isEmpty((Object) message)) {
         return super.getMessage();
      }
      return message;
   }

   protected abstract String getWarningMessage();
}
