/*
 * Models one operation of a .NET class for code generation. The method name, the return-type text
 * and the extra documentation are all derived from the model and the generator options. The name
 * and return type are cached on first use, and resolveGenericType can later overwrite the cached
 * return type with a substitution taken from the owning class. The signature string joins the
 * name, the parameter type texts and the method kind, so it can serve as a key. Cloning copies the
 * cached strings and the inheritance link along with the base fields.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.model.ModelElement;

public class DotNetOperation extends CodeOperation {
  public DotNetOperation(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
  }

  /**
   * Set only through setInheritedFrom and copied as the same reference when cloned; null when
   * nothing was recorded.
   */
  private DotNetInheritance _inheritedFrom;

  public DotNetInheritance getInheritedFrom() {
    return _inheritedFrom;
  }

  public void setInheritedFrom(DotNetInheritance inheritedFrom) {
    _inheritedFrom = inheritedFrom;
  }

  @Override
  public void setAbstract(boolean useAA) {
    super.setAbstract(useAA);
  }

  @Override
  public void setOverride(boolean useAA) {
    super.setOverride(useAA);
  }

  @Override
  public void setVisibility(String visibility) {
    super.setVisibility(visibility);
  }

  /**
   * Each parameter's type text is its type name followed by its modifier, if there is one. For
   * example, type "int" with modifier "[]" becomes "int[]".
   */
  public String getSignature(boolean absoluteNamespace) {
    String[] paramTypes = new String[parameterCount()];
    for (int i = 0, n = paramTypes.length; i < n; i++) {
      // Every parameter must be a DotNetParameter, or this cast throws ClassCastException.
      DotNetParameter param = (DotNetParameter)parameterAt(i);
      paramTypes[i] = param.getTypeName(absoluteNamespace) + (param.getTypeModifier() == null ? "" : param.getTypeModifier());
    }
    return getSignature(getName(), paramTypes, getMethodKind());
  }
  /**
   * Example: name "Add", types {"int", "string"} and kind 0 give "Add(int, string) ; Kind = 0".
   * With no parameters the result is "Add() ; Kind = 0".
   */
  public static String getSignature(String name, String[] paramTypes, int kind) {
    StringBuffer sb = new StringBuffer(20);
    sb.append(name).append('(');
    for (int i = 0, n = paramTypes.length; i < n; i++) {
      if (i != 0) {
        sb.append(", ");
      }
      sb.append(paramTypes[i]);
    }
    // The kind is included so that two operations with the same name and parameter types but
    // different kinds produce different strings.
    sb.append(") ; Kind = ").append(kind);
    return sb.toString();
  }

  public DotNetClass getOwner() {
    // The parent must be a DotNetClass, or this cast throws.
    return (DotNetClass)getParent();
  }

  public String getReturnTypeName(boolean qualified) {
    // Hands the return type, the options' default operation return type and the template bind info
    // to DotNetGeneratorUtil.getTypeName.
    return DotNetGeneratorUtil.getTypeName(getReturnType(), ((DotNetCodeModelFactory)getFactory()).getOption().getDefaultOperationReturnType(), getTemplateTypeBindInfo(), qualified);
  }

  @Override
  protected void cloneObjectInternal(ITemplateObject obj, boolean log, Map idMap) {
    // The base fields are copied first, then the .NET-specific ones.
    super.cloneObjectInternal(obj, log, idMap);
    DotNetOperation operation = (DotNetOperation)obj;
    operation.setOverride(isOverride());
    // Copying the caches as they are means a null cache stays null, and the clone then computes
    // its own value on first use.
    operation._methodName = _methodName;
    operation._methodReturnType = _methodReturnType;
    operation._inheritedFrom = _inheritedFrom;
  }

  private String _methodName;
  /**
   * Computed once. A later change to the options or the name does not alter a value that is
   * already cached.
   */
  public String getMethodName() {
    if (_methodName == null) {
      _methodName = createMethodName();
    }
    return _methodName;
  }
  /**
   * When the Microsoft naming option is on, the model name goes through
   * DotNetGeneratorUtil.toFirstLetterUpper. Otherwise it is returned unchanged.
   */
  protected String createMethodName() {

    DotNetGeneratorOption option = ((DotNetCodeModelFactory)getFactory()).getOption();
    if (option.isFollowingMSNamingConvention()) {
      return DotNetGeneratorUtil.toFirstLetterUpper(getName());
    }
    else {
      return getName();
    }
  }

  private String _methodReturnType;
  /**
   * null means the value has not been computed yet. resolveGenericType may replace the cached
   * value.
   */
  public String getMethodReturnType() {
    if (_methodReturnType == null) {
      _methodReturnType = createMethodReturnType();
    }
    return _methodReturnType;
  }
  /**
   * With no return type, the options' default is used as is, with no modifier appended. Otherwise
   * the owner class's representation of the type is followed by the return-type modifier.
   */
  protected String createMethodReturnType() {
    DotNetGeneratorOption option = ((DotNetCodeModelFactory)getFactory()).getOption();
    ITemplateClass_TemplateDataType type = getReturnType();
    if (type == null) {
      return option.getDefaultOperationReturnType();
    }
    else {
      return getOwner().getTypeRepresentation(type) + (getReturnTypeModifier() == null ? "" : getReturnTypeModifier());
    }
  }

  /**
   * A null substitution from the owner for this context, or a null source for the current type,
   * leaves the cached return type untouched.
   */
  public void resolveGenericType(DotNetClass context) {
    TypeSubstition sub = getOwner().getSubstition(context);
    if (sub != null) {
      // getMethodReturnType fills the cache first, so the replacement overwrites a value that has
      // already been computed.
      String type = sub.getSource(getMethodReturnType());
      if (type != null) {
        _methodReturnType = type;
      }
    }
  }

  // method kinds: 0 function, 1 constructor, 2 destructor, 3 operator
  public boolean isConstructor() {
    // An operation whose name equals its owner class's name counts as a constructor whatever its
    // kind.
    return getMethodKind() == 1 || getName().equals(getOwner().getName());
  }
  public boolean isDestructor() {
    return getMethodKind() == 2;
  }
  public boolean isOperator() {
    return getMethodKind() == 3;
  }
  public boolean isFunction() {
    return getMethodKind() == 0;
  }

  @Override
  protected boolean addParent(ITemplateObject parent) {
    boolean suc = super.addParent(parent);
    return suc;
  }

  public String getImplementations() {
    // Code that is null or only whitespace gives null rather than an empty string.
    if (getImplModel() != null && getImplModel().getCode() != null && getImplModel().getCode().trim().length() > 0) {
      return getImplModel().getCode();
    }
    return null;
  }

  public boolean hasExtraDocumentation() {
    // Builds the whole documentation string just to test whether it is blank.
    return getExtraDocumentation().trim().length() > 0;
  }
  /**
   * Example: parameter a with doc " first ", parameter b with no doc, and return doc "sum" give
   * "<param name="a">first</param>" and "<returns>sum</returns>" joined by a newline. Blank docs
   * are skipped.
   */
  public String getExtraDocumentation() {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = parameterIterator();i.hasNext();) {
      DotNetParameter param = (DotNetParameter)i.next();
      String doc = param.getDocumentation();
      if (doc != null && doc.trim().length() > 0) {
        // A newline is added only between entries, so the result never starts or ends with one.
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append("<param name=\"").append(param.getName()).append("\">").append(doc.trim()).append("</param>");
      }
    }
    String retDoc = getReturnTypeDocumentation();
    if (retDoc != null && retDoc.trim().length() > 0) {
      if (sb.length() > 0) {
        sb.append("\n");
      }
      sb.append("<returns>").append(retDoc.trim()).append("</returns>");
    }
    return sb.toString();
  }
}
