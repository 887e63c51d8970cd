/*
 * Models one parameter of a DotNetOperation for code generation. The variable name and the
 * variable type text are derived from the generator options and from the class that owns the
 * operation. Both are cached on first use and copied when the parameter is cloned.
 * resolveGenericType can replace the cached type with the owner class's substitution for a given
 * context class.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.model.ModelElement;

public class DotNetParameter extends CodeParameter {
  public DotNetParameter(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
  }

  /**
   * The parent must be a DotNetOperation, or this cast throws.
   */
  public DotNetOperation getOwner() {
    return (DotNetOperation)getParent();
  }


  private String _variableName;
  /**
   * Computed once and then reused.
   */
  public String getVariableName() {
    if (_variableName == null) {
      _variableName = createVariableName();
    }
    return _variableName;
  }

  private String _variableType;
  public String getVariableType() {
    if (_variableType == null) {
      _variableType = createVariableType();
    }
    return _variableType;
  }

  /**
   * With no type, the options' default parameter type is returned without a modifier. Otherwise
   * the type text is the class representation followed by the type modifier.
   */
  protected String createVariableType() {
    DotNetGeneratorOption option = ((DotNetCodeModelFactory)getFactory()).getOption();
    ITemplateClass_TemplateDataType type = getType();
    if (type == null) {
      return option.getDefaultParameterType();
    }
    else {

      // The representation comes from the class that owns the operation, two parent levels up.
      return getOwner().getOwner().getTypeRepresentation(type) + (getTypeModifier() == null ? "" : getTypeModifier());
    }
  }

  /**
   * Reads the cached field as it stands, without filling it first, so the lookup sees only a type
   * text that getVariableType has already computed.
   */
  public void resolveGenericType(DotNetClass context) {
    TypeSubstition sub = getOwner().getOwner().getSubstition(context);
    if (sub != null) {
      String source = sub.getSource(_variableType);
      if (source != null) {
        _variableType = source;
      }
    }
  }

  /**
   * With the Microsoft naming option on, the name goes through
   * DotNetGeneratorUtil.toFirstLetterLower. Otherwise the options' parameter prefix is added with
   * DotNetGeneratorUtil.addPrefix.
   */
  protected String createVariableName() {
    DotNetGeneratorOption option = ((DotNetCodeModelFactory)getFactory()).getOption();
    String name = getName();
    if (option.isFollowingMSNamingConvention()) {
      return DotNetGeneratorUtil.toFirstLetterLower(name);
    }
    else {
      return DotNetGeneratorUtil.addPrefix(name, option.getParameterPrefix());
    }
  }

  /**
   * Hands the type, the options' default parameter type and the bind info to
   * DotNetGeneratorUtil.getTypeName.
   */
  public String getTypeName(boolean fullyQualified) {
    return DotNetGeneratorUtil.getTypeName(getType(), ((DotNetCodeModelFactory)getFactory()).getOption().getDefaultParameterType(), getTemplateTypeBindInfo(), fullyQualified);
  }

  @Override
  protected void cloneObjectInternal(ITemplateObject obj, boolean log, Map idMap) {
    super.cloneObjectInternal(obj, log, idMap);
    DotNetParameter param = (DotNetParameter)obj;
    // Copies the caches as they are, whether computed or still null.
    param._variableName = _variableName;
    param._variableType = _variableType;
  }
}
