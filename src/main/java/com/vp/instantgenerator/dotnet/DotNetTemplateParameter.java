/*
 * Turns the types listed on a template parameter into DotNetTemplateParameterType entries, leaving
 * out types whose names are blank. The result is built once and cached. The same cache is used by
 * getParameterTypes and haveType. The owning class is found by walking up the parents.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;

import java.util.ArrayList;
import java.util.List;

import core.model.ModelElement;

public class DotNetTemplateParameter extends TemplateTemplateParameter {
  public DotNetTemplateParameter(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
  }

  private DotNetTemplateParameterType[] _parameterTypes;
  public DotNetTemplateParameterType[] getParameterTypes() {
    if (_parameterTypes == null) {
      _parameterTypes = createParameterTypes();
    }
    return _parameterTypes;
  }
  /**
   * The loop runs from the last index to the first, so the array holds the types in reverse order.
   * For example, "T", " ", "U" at indexes 0 to 2 give [U, T].
   */
  protected DotNetTemplateParameterType[] createParameterTypes() {
    List types = new ArrayList();
    for (int i = typeCount() - 1; i >= 0; i--) {
      ITemplateClass_TemplateDataType type = typeAt(i);
      // Names that are empty or only whitespace are skipped. The bind info and the modifier are
      // read at the same index i, so they stay paired with their type.
      if (type.getName().trim().equals("")) {
        continue;
      }
      DotNetTemplateParameterType pt = new DotNetTemplateParameterType();
      pt.setType(type);
      pt.setBindInfo(templateTypeBindInfoAt(i));
      pt.setTypeModifier(typeModifierAt(i));
      types.add(pt);
    }
    return (DotNetTemplateParameterType[])types.toArray(new DotNetTemplateParameterType[types.size()]);
  }

  public String getReferenceName(ITemplateClass_TemplateDataType type) {
    return getOwnerClass().getTypeRepresentation(type);
  }


  /**
   * Returns the nearest DotNetClass ancestor, or null when there is none.
   */
  public DotNetClass getOwnerClass() {
    ITemplateObject obj =  getParent();
    while (obj != null && !(obj instanceof DotNetClass)) {
      obj = obj.getParent();
    }
    return (DotNetClass)obj;
  }

  /**
   * true when at least one type has a non-blank name.
   */
  public boolean haveType() {
    if (_parameterTypes == null) {
      _parameterTypes = createParameterTypes();
    }
    return _parameterTypes.length > 0;
  }

}
