/*
 * The C# model factory. It uses the ModelOptions singleton and reports names as case sensitive. It
 * builds one model converter lazily. It also names the C# class to use for each kind of element:
 * class, attribute, operation, parameter and property.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import base.options.ModelOptions;
import core.model.ModelElement;

public class CSharpCodeModelFactory extends DotNetCodeModelFactory {
  /**
   * C# comes first, and getLanguagesOrder returns this array as is.
   */
  private static final String[] LANGUAGE_ORDER = new String[]{"C#", "Visual Basic", "Java", };

  public CSharpCodeModelFactory() {
    super(ModelOptions.getInstance());
  }

  protected String[] getLanguagesOrder() {
    return LANGUAGE_ORDER;
  }

  @Override
  public boolean isCaseSensitive() {
    return true;
  }

  private CSharpModelConvertor _modelConvertor;
  @Override
  public ITemplateModelConverter getModelConverter() {
    // One converter is created per factory and then reused.
    if (_modelConvertor == null) {
      // The anonymous ConvertStructure maps a template object back to its model element by id,
      // through this factory's getModel.
      _modelConvertor = new CSharpModelConvertor(new ConvertStructure(false) {
        @Override
        protected ModelElement getElement(ITemplateObject obj) {
          return CSharpCodeModelFactory.this.getModel(obj.getId());
        }
      });
    }
    return _modelConvertor;
  }

  /**
   * Each of these getters names the C# subclass for one kind of element.
   */
  @Override
  protected Class getDotNetClassImplClass() {
    return CSharpClass.class;
  }
  @Override
  protected Class getDotNetAttributeClass() {
    return CSharpAttribute.class;
  }
  @Override
  protected Class getDotNetOperationClass() {
    return CSharpOperation.class;
  }
  @Override
  protected Class getDotNetParameterClass() {
    return CSharpParameter.class;
  }
  @Override
  protected Class getDotNetPropertyClass() {
    return CSharpProperty.class;
  }
}
