/*
 * The C# form of a .NET attribute. A final attribute is reported as const, an attribute is static
 * only when it is not const and has classifier scope, and override is never reported.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class CSharpAttribute extends DotNetAttribute {
  public CSharpAttribute(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
  }

  @Override
  public boolean isConst() {
    // A final attribute is treated as a C# const.
    return super.isConst() || isFinal();
  }

  @Override
  public boolean isReadonly() {
    return super.isReadonly();
  }

  @Override
  public boolean isNew() {
    return super.isNew();
  }

  @Override
  public boolean isVolatile() {
    return super.isVolatile();
  }

  public boolean isStatic() {
    // C# const members are already static, so const excludes static. Example: a final attribute
    // with "classifier" scope reports const true and static false.
    return !isConst() && "classifier".equals(getScope());
  }

  @Override
  public boolean isVirtual() {
    return super.isVirtual();
  }

  @Override
  public boolean isOverride() {
    // Always false, whatever the model says.
    return false;
  }

  @Override
  public boolean isUnsafe() {
    return super.isUnsafe();
  }

  @Override
  public boolean isExtern() {
    return super.isExtern();
  }

  @Override
  public boolean isIndexer() {
    return super.isIndexer();
  }

  /**
   * Stored as the scope string. isStatic still returns false for a const attribute even after
   * setStatic(true).
   */
  public void setStatic(boolean bool) {
    setScope(bool ? "classifier" : "instance");
  }

}
