/*
 * The C# form of a .NET class. It keeps a list of using namespaces that starts with "System", and
 * it marks itself as a delegate when the model fits that shape. Validation fixes destructor and
 * operator modifiers, turns parameter default values into attributes, drops inner members of
 * interfaces with a warning, and adds usings for import dependencies. getRelativeNamespace uses
 * those usings, so it gives its intended result only after validation.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetClass;
import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.dotnet.DotNetGeneratorUtil;
import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.dotnet.DotNetPackage;
import com.vp.instantgenerator.dotnet.warning.MessageWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.options.ModelOptions;
import core.model.ModelElement;
import base.model.ModelProperty;

public class CSharpClass extends DotNetClass {
  public CSharpClass(TemplateModelFactory factory, ModelElement obj) {
    super(factory, obj);
    // Every instance starts with the "System" using.
    addUsing("System");
  }

  @Override
  public void initiate(TemplateModelFactory factory, ModelElement element) {
    super.initiate(factory, element);
    // Assumes the element has a "stereotypes" property; a null here throws.
    ModelProperty stereo = (ModelProperty)(Object)element.getModelPropertyByName("stereotypes");
    // A delegate needs the "Delegate" stereotype and exactly one operation, and that operation
    // must have the same name as the class.
    if (stereo.containsValue("Delegate") && operationCount() == 1) {
      CSharpOperation op = (CSharpOperation)operationAt(0);
      if (op.getName().equals(getName())) {
        _delegateOperation = op;
        _delegateOperation.setDelegate(true);
      }
    }
  }

  private List<String> _usingList;
  /**
   * Created on first use, which is the constructor's addUsing call.
   */
  private List<String> getUsingList() {
    if (_usingList == null) {
      _usingList = new ArrayList<String>();
    }
    return _usingList;
  }

  private CSharpOperation _delegateOperation;
  /**
   * ensureInitiate runs first, so the delegate check has been made before the field is read.
   */
  public boolean isDelegate() {
    ensureInitiate();
    return _delegateOperation != null;
  }
  public CSharpOperation getDelegateOperation() {
    ensureInitiate();
    return _delegateOperation;
  }

  @Override
  public boolean isNew() {
    return super.isNew();
  }
  @Override
  public boolean isSealed() {
    // A final class is treated as sealed.
    return super.isSealed() || super.isFinal();
  }
  @Override
  public boolean isInterface() {
    return super.isInterface();
  }

  public String[] toUsingArray() {
    List<String> list = getUsingList();
    return list.toArray(new String[list.size()]);
  }
  public void addUsing(String using) {
    // Does not check for duplicates, so the same namespace can appear more than once.
    getUsingList().add(using);
  }
  public String usingAt(int index) {
    return getUsingList().get(index);
  }
  public int usingCount() {
    return getUsingList().size();
  }
  public Iterator usingIterator() {
    return getUsingList().iterator();
  }

  @Override
  public void validation() {
    // Validation runs once: run again, the steps below would add their usings and warnings again.
    if (isValidated()) {
      return;
    }
    // The base validation runs before the C#-specific steps.
    super.validation();
    boolean useOptional = false;
    for (int i = operationCount() - 1; i >= 0; i--) {
      CSharpOperation operation = (CSharpOperation)operationAt(i);
      if (operation.isDestructor()) {
        // C# destructors take no access modifier.
        operation.setVisibility("");
      }
      if (operation.isOperator()) {
        // C# requires operators to be public and static.
        operation.setVisibility("public");
        operation.setStatic(true);
      }

      // Only when the .NET 4 default-value option is off are default values turned into
      // attributes.
      if(!((ModelOptions)((DotNetCodeModelFactory)getFactory()).getOption()).isDotNet4DefaultValue()) {
        for (int j = operation.parameterCount() - 1; j >= 0; j--) {
          CSharpParameter parameter = (CSharpParameter)operation.parameterAt(j);
          if(parameter.getDefaultValue() != null) {
            // The InteropServices using is added at most once, for the first parameter found with
            // a default value.
            if(!useOptional) {
              addUsing("System.Runtime.InteropServices");
              useOptional = true;
            }
            String declaredAttributes = parameter.getDeclarativeAttribute();
            if(declaredAttributes == null) {
              declaredAttributes = "";
            }
            // The fully qualified attribute names are shortened, because the using was added
            // above.
            declaredAttributes = declaredAttributes.replaceAll("System\\.Runtime\\.InteropServices\\.Optional", "Optional");
            declaredAttributes = declaredAttributes.replaceAll("System\\.Runtime\\.InteropServices\\.DefaultParameterValueAttribute", "DefaultParameterValueAttribute");
            String optionalPattern = "Optional";
            // Example: with no declared attributes and a default value of 5, this produces
            // "Optional", and the next step produces "Optional,
            // DefaultParameterValueAttribute(5)".
            if(!declaredAttributes.contains(optionalPattern)) {
              if(!"".equals(declaredAttributes.trim())) {
                declaredAttributes += ", " + optionalPattern;
              } else {
                declaredAttributes = optionalPattern;
              }
            }
            String defaultValue = parameter.getDefaultValue().getName();
            // The default value is rewritten by DotNetGeneratorUtil.convertToFullyQualifier, in
            // the context of this class.
            defaultValue = DotNetGeneratorUtil.convertToFullyQualifier(this, defaultValue, (DotNetCodeModelFactory)getFactory(), (DotNetModelConvertor)getModelConverter());
            
            String defaultParameterValue;
            String defaultPattern = "DefaultParameterValueAttribute";
            if(!declaredAttributes.contains(defaultPattern)) {
              if(!"".equals(declaredAttributes.trim())) {
                defaultParameterValue = declaredAttributes + ", " + defaultPattern + "(" + defaultValue + ")";
              } else {
                defaultParameterValue = defaultPattern + "(" + defaultValue + ")";
              }
            } else {
              // If the attribute is already declared with arguments, the arguments are replaced by
              // the new value.
              Matcher matcher = Pattern.compile("DefaultParameterValueAttribute\\(.*\\)").matcher(declaredAttributes);
              if(matcher.find()) {
                defaultParameterValue = matcher.replaceFirst(Matcher.quoteReplacement("DefaultParameterValueAttribute(" + defaultValue + ")"));
              } else {
                // If the attribute is declared without parentheses, the value is added to it.
                // quoteReplacement makes any $ or \ in the value literal.
                defaultParameterValue = declaredAttributes.replaceFirst("DefaultParameterValueAttribute", Matcher.quoteReplacement("DefaultParameterValueAttribute(" + defaultValue + ")"));
              }
            }
            parameter.setDeclarativeAttribute(defaultParameterValue);
          }
        }
      }

    }

    // interface
    if (isInterface() && innerMemberCount() > 0) {
      // One warning is added for each inner member, then all inner members are removed.
      for (int i = innerMemberCount() - 1; i >= 0; i--) {
        DotNetClass member = innerMemberAt(i);
        addWarning(new MessageWarning("Interface \"" + getClassName() + "\" not support inner member \"" + member.getClassName() + "\"."));
      }
      clearInnerMembers();
    }

    // import
    if (((ModelOptions)((CSharpCodeModelFactory)getFactory()).getOption()).isImportDependencies()) {

      for (int i = dependencyCount() - 1; i >= 0; i--) {
        TemplateDependency dep = dependencyAt(i);
        // Only dependencies that start at this class and carry the "import" stereotype count. A
        // target class adds its qualified full name, and a target package adds its dotted name.
        if (dep.getFromElement() == this && dep.hasStereotype("import")) {
          ITemplateObject to = dep.getToElement();
          if (to instanceof DotNetClass) {
            addUsing(((DotNetClass)to).getQualifiedFullName());
          }
          else if (to instanceof DotNetPackage) {
            addUsing(((DotNetPackage)to).getFullQualifieredName());
          }
        }
      }

      // The nearest enclosing DotNetPackage, and only that one, also contributes the imports it
      // declares.
      ITemplateObject pkg = getParent();
      while (pkg != null && !(pkg instanceof DotNetPackage)) {
        pkg = pkg.getParent();
      }
      if (pkg instanceof DotNetPackage) {
        DotNetPackage dotNetPackage = (DotNetPackage)pkg;
        for (int i = dotNetPackage.dependencyCount() - 1; i >= 0; i--) {
          TemplateDependency dep = dotNetPackage.dependencyAt(i);
          if (dep.getFromElement() == dotNetPackage && dep.hasStereotype("import")) {
            ITemplateObject to = dep.getToElement();
            if (to instanceof DotNetClass) {
              addUsing(((DotNetClass)to).getQualifiedFullName());
            }
            else if (to instanceof DotNetPackage) {
              addUsing(((DotNetPackage)to).getFullQualifieredName());
            }
          }
        }
      }
    }
  }

  @Override
  public String getNamespacePrefix() {
    // When the option is on, every namespace gets the "global::" prefix.
    if (((DotNetCodeModelFactory)getFactory()).getOption().isGenerateGlobalForNamespace()) {
      return "global::";
    }
    else {
      return "";
    }
  }

  @Override
  public String getRelativeNamespace(DotNetClass type) {
    String namespace = type.getNamespace();
    // A type whose full name or namespace matches a using gets an empty namespace, so it is
    // written unqualified. Otherwise the base rule applies.
    for (int i = usingCount() - 1; i >= 0; i--) {
      String using = usingAt(i);
      if (using.equals(type.getQualifiedFullName()) || using.equals(namespace)) {
        return "";
      }
    }

    return super.getRelativeNamespace(type);
  }
}
