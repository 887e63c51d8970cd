package com.vp.instantgenerator.templatecodemodel;

import core.model.ModelElement;

/**
 * Never skips model packages, and getElement always returns null, so only the ignore stereotype
 * can cause skipping.
 */
public class ConvertStructure$Default extends ConvertStructure {

   public ConvertStructure$Default() {
      super(false);
   }

   @Override
   protected ModelElement getElement(ITemplateObject templateObject) {
      return null;
   }
}
