/*
 * Computes the dotted full name of a package once, at initiation. It walks from the model element
 * up through its parents, putting the name of each Package, Subsystem or Collaboration element in
 * front of the name built so far. The walk stops at the first Model element.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;

import core.model.ModelElement;

public class DotNetPackage extends TemplatePackage {
  public DotNetPackage(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
  }

  @Override
  public void initiate(TemplateModelFactory factory, ModelElement obj) {
    super.initiate(factory, obj);
    init(obj);
  }


  /**
   * The walk starts at the element itself. For example, Model, then Package "com", then Subsystem
   * "app", then Package "ui" gives "com.app.ui".
   */
  private void init(ModelElement element) {
    ModelElement current = element;
    while(current != null) {
      if("Package".equals(current.getModelType()) || "Subsystem".equals(current.getModelType()) || "Collaboration".equals(current.getModelType())) {
        if(_fullQualifieredName == null) {
          _fullQualifieredName = current.getName();
        } else {
          _fullQualifieredName = current.getName() + "." + _fullQualifieredName;
        }
      }
      // This check runs after the name step, but a Model element adds no name because its type is
      // not one of the three.
      if("Model".equals(current.getModelType())) {
        break;
      }
      current = current.getParentElement();
    }

    // With no enclosing package-like element, the name becomes "" instead of staying null.
    if(_fullQualifieredName == null) {
      _fullQualifieredName = "";
    }
  }

  /**
   * null until initiate has run.
   */
  private String _fullQualifieredName;
  public String getFullQualifieredName() {
    return _fullQualifieredName;
  }

}
