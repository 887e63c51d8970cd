/*
 * Python association end. Its setName override, declared in this package, lets
 * PythonAssociationClass store a generated name on an unnamed end.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class PythonAssociationEnd extends TemplateAssociationEnd {
   public PythonAssociationEnd(TemplateModelFactory factory, ModelElement modelElement) {
      super(factory, modelElement);
   }

   @Override
   protected void setName(String name) {
      super.setName(name);
   }
}
