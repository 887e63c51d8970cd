/*
 * Python3Attribute adapts one model attribute for Python 3 code templates, which read its t_
 * methods to get the stored name, the bare name, the type annotation, the default-value text, a
 * multiplicity class and indented documentation. Several of these read "attribute-prefix" or
 * "parameter-prefix" from the factory's property map: t_getSimpleName strips the attribute prefix,
 * and the other name methods build on that bare name. p_getOperations prepares the attribute, asks
 * CodeModelConverter.setGetterSetterReference to link the parent class's accessors, and then
 * builds new setter and getter operations only where that lookup reports no change. The inner
 * OperationReferenceImpl ties a generated accessor to its body template and back to this
 * attribute.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.MetaModelRepository;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class Python3Attribute extends CodeAttribute
  implements IPython3TemplateConstant
{

  public Python3Attribute(TemplateModelFactory templatemodelfactory, ModelElement modelelement)
  {
    super(templatemodelfactory, modelelement);
  }

  public com.vp.instantgenerator.python3.Python3Operation[] p_getOperations()
  {
    // Preparing first lets the name and type readers below work on prepared values.
    t_prepare();
    // With attribute-prefix "m_" and name "m_count", the setter name here is "setCount".
    String s = Python3Utilities.concatName(t_getSetterPrefix(), t_getUpperName());
    // A text type named "None", handed to the reference lookup together with the setter names.
    ITemplateClass_TemplateDataType itemplatedatatype = (ITemplateClass_TemplateDataType)getFactory().construct(
      "None", "None", TemplateTextType.class);
    String s1 = Python3Utilities.concatName(t_getGetterPrefix(), t_getUpperName());
    Collection collection = new ArrayList();
    Collection collection1 = new ArrayList();
    collection.add(s);
    collection1.add(s1);
    // For an unmodified "boolean" attribute the first getter name is "isFlag", so "getFlag" is
    // listed too; for other types both entries are the same name.
    collection1.add(Python3Utilities.concatName("get", t_getUpperName()));
    // The anonymous reference carries no template. Setter names are passed with
    // "PythonAttribute_Set.vm" and getter names with "PythonAttribute_Get.vm".
    CodeModelConverter.GetterSetterReferenceResult getterSetterReferenceResult = CodeModelConverter.setGetterSetterReference((TemplateClass)getParent(), this, new OperationReferenceImpl() {

          public ITemplateMetaModelElement obtainMetaElement(String str, MetaModelRepository metamodelrepository)
          {
            return new EmptyMetaModelElement(str);
          }


      }, getType(), getTypeModifier(), getTemplateTypeBindInfo(), collection, itemplatedatatype, "PythonAttribute_Set.vm", collection1, "PythonAttribute_Get.vm");
    // An accessor is built only when the attribute asks for it and the lookup did not report it as
    // changed.
    boolean flag = hasSetter() && !getterSetterReferenceResult.changedSetter;
    boolean flag1 = hasGetter() && !getterSetterReferenceResult.changedGetter;
    List collection2 = CollectionUtil.newList();
    if(flag)
    {
      Python3Operation python3operation = (Python3Operation)getFactory().construct(new EmptyMetaModelElement("Operation"));
      python3operation.setName(s);
      Python3Parameter python3parameter = (Python3Parameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
      // The setter's single parameter takes the bare name, without the attribute prefix, together
      // with the attribute's own type and modifier.
      python3parameter.setName(t_getSimpleName());
      python3parameter.setType(getType());
      python3parameter.setTypeModifier(getTypeModifier());
      python3operation.addParameter(python3parameter);
      // Documentation goes through the same model converter as other elements.
      python3operation.setDocumentation(getModelConverter().convertDocumentation(python3operation, python3operation.getDocumentation(), getFactory().getProperty()));
      collection2 = CollectionUtil.add(collection2, python3operation).getResult();
      // The reference names the template that renders the setter body.
      python3operation.setReference(new com.vp.instantgenerator.python3.Python3Attribute.OperationReferenceImpl("PythonAttribute_Set.vm"));
    }
    if(flag1)
    {
      Python3Operation python3operation1 = (Python3Operation)getFactory().construct(new EmptyMetaModelElement("Operation"));
      python3operation1.setName(Python3Utilities.concatName(t_getGetterPrefix(), t_getUpperName()));
      python3operation1.setReturnType(getType());
      python3operation1.setReturnTypeModifier(getTypeModifier());
      python3operation1.setDocumentation(getModelConverter().convertDocumentation(python3operation1, python3operation1.getDocumentation(), getFactory().getProperty()));
      collection2 = CollectionUtil.add(collection2, python3operation1).getResult();
      python3operation1.setReference(new com.vp.instantgenerator.python3.Python3Attribute.OperationReferenceImpl("PythonAttribute_Get.vm"));
    }
    // The array holds zero, one or two operations, with the setter first when both are built.
    return (Python3Operation[])(Python3Operation[])CollectionUtil.toArray(collection2, Python3Operation.class);
  }

  @Override
  protected void setDocumentation(String s)
  {
    super.setDocumentation(s);
  }

  @Override
  protected void setInitialValue(ITemplateObject itemplateobject)
  {
    super.setInitialValue(itemplateobject);
  }

  @Override
  protected void setName(String s)
  {
    super.setName(s);
  }

  @Override
  protected void setType(ITemplateClass_TemplateDataType itemplatedatatype)
  {
    super.setType(itemplatedatatype);
  }

  @Override
  protected void setTypeModifier(String s)
  {
    super.setTypeModifier(s);
  }

  @Override
  public void setValuesByLanguagesOrder()
  {
    super.setValuesByLanguagesOrder();
    // Const and final are merged in both directions, so they end up equal. For example,
    // const=false and final=true becomes const=true, final=true.
    setConst(isConst() || isFinal());
    setFinal(isConst());
  }

  @Override
  protected void setVisibility(String s)
  {
    super.setVisibility(s);
  }

  /**
   * A private attribute's prefix given to addPrefix starts with "__", the form for which Python
   * mangles names. A final attribute with classifier scope keeps its full name instead of the bare
   * name plus attribute-prefix. So a private final class attribute "X" goes to addPrefix("X",
   * "__"), and a public instance attribute "count" goes to addPrefix("count", attribute-prefix).
   */
  public String t_getAttributeName()
  {
    if("private".equals(getVisibility()))
      if(isFinal() && CollectionUtil.isEqual("classifier", getScope()))
        return Python3Utilities.addPrefix(getName(), "__");
      else
        return Python3Utilities.addPrefix(t_getSimpleName(), (new StringBuilder()).append("__").append(getFactory().getProperty().get("attribute-prefix")).toString());
    if(isFinal() && CollectionUtil.isEqual("classifier", getScope()))
      return getName();
    else
      return Python3Utilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("attribute-prefix"));
  }

  public String t_getDocumentation()
  {
    String s = getDocumentation();
    if(CollectionUtil.isEmpty(s))
      s = "";
    return s;
  }

  /**
   * Each line gets the prefix s, lines are joined with the platform line separator, and one
   * separator is put in front so the text starts on a new line. For example, "a" and "b" with "
   * " become sep+"    a"+sep+"    b". Empty documentation gives "".
   */
  public String t_getDocumentation(String s)
  {
    String s1 = t_getDocumentation();
    if(CollectionUtil.isEmpty(s1))
      s1 = "";
    else
    {
      String as[] = CollectionUtil.splitLines(s1);
      for(int i = 0; i < as.length; i++)
        s1 = (i != 0 ? (new StringBuilder()).append(s1).append(CollectionUtil.lineSeparator()).toString() : "") + (new StringBuilder()).append(s).append(as[i]).toString();

      s1 = (new StringBuilder()).append(CollectionUtil.lineSeparator()).append(s1).toString();
    }
    return s1;
  }

  public String t_getGetterName()
  {
    return Python3Utilities.concatName(t_getGetterPrefix(), t_getUpperName());
  }

  public String t_getGetterPrefix()
  {
    // "is" is used only for a type named exactly "boolean" with no type modifier. An array of
    // booleans, for example, gets "get".
    if("boolean".equals(i_getTypeName()) && CollectionUtil.isEmpty(getTypeModifier()))
      return "is";
    else
      return "get";
  }

  /**
   * Returns the text placed after the attribute name. When no value is set, or the value is text
   * with an empty name, the result is " = None".
   */
  public String t_getInitialValue()
  {
    if(CollectionUtil.isEmpty(getInitialValue()) | (getInitialValue() instanceof TemplateText && CollectionUtil.isEmpty(getInitialValue().getName())))
      return " = None";
    String s = "";
    ITemplateObject itemplateobject = getInitialValue();
    if(CollectionUtil.isEmpty(itemplateobject))
      s = "";
    else
    if(itemplateobject instanceof TemplateText)
    {
      TemplateText templatetext = (TemplateText)itemplateobject;
      if(CollectionUtil.isEmpty(templatetext.getName()))
        s = "";
      else
        s = (new StringBuilder()).append(" = ").append(templatetext.getName()).toString();
    } else
    if(itemplateobject instanceof Python3Attribute)
    {
      Python3Attribute python3attribute = (Python3Attribute)itemplateobject;
      // The referenced element is prepared before its names are read.
      python3attribute.t_prepare();
      if(Python3Utilities.isAccessible(this, python3attribute))
      {
        Python3Class python3class = (Python3Class)getParent();
        Python3Class python3class1 = (Python3Class)python3attribute.getParent();
        // Within the same class the bare attribute name is enough; otherwise it is qualified with
        // the owning class's full name, for example " = pkg.Other.__x".
        if(python3class.equals(python3class1))
          s = (new StringBuilder()).append(" = ").append(python3attribute.t_getAttributeName()).toString();
        else
        {
          python3class1.t_prepare();
          String s1 = python3class1.t_getFullName();
          s = (new StringBuilder()).append(" = ").append(s1).append(".").append(python3attribute.t_getAttributeName()).toString();
        }
      } else
      {
        // When the referenced attribute is not accessible, the assignment is wrapped in "###"
        // markers rather than produced as an assignment.
        s = (new StringBuilder()).append("### = ").append(python3attribute.t_getAttributeName()).append(" ###").toString();
      }
    } else
    if(itemplateobject instanceof Python3Operation)
    {
      Python3Operation python3operation = (Python3Operation)itemplateobject;
      python3operation.t_prepare();
      if(Python3Utilities.isAccessible(this, python3operation))
      {
        Python3Class python3class2 = (Python3Class)getParent();
        Python3Class python3class3 = (Python3Class)python3operation.getParent();
        if(python3class2.equals(python3class3))
          s = (new StringBuilder()).append(" = ").append(python3operation.t_getName()).append("()").toString();
        else
        {
          python3class3.t_prepare();
          String s2 = python3class3.t_getFullName();
          s = (new StringBuilder()).append(" = ").append(s2).append(".").append(python3operation.t_getName()).append("()").toString();
        }
      } else
      {
        s = (new StringBuilder()).append("### = ").append(python3operation.t_getName()).append("() ###").toString();
      }
    } else
    {
      // Any other object contributes its plain name, for example " = 42".
      s = (new StringBuilder()).append(" = ").append(itemplateobject.getName()).toString();
    }
    return s;
  }

  public String t_getLowerName()
  {
    return Python3Utilities.firstLower(t_getSimpleName());
  }

  /**
   * Multiplicities map to "1" for one value, "m" for many, and "-1" when no bound above zero is
   * found.
   */
  public String t_getMultiplicity()
  {
    String s = getMultiplicity();
    if(CollectionUtil.isEmpty(s))
      return "1";
    if("Unspecified".equals(s))
      return "1";
    if("1".equals(s))
      return "1";
    if("0..1".equals(s))
      return "1";
    if("0..*".equals(s))
      return "m";
    if("1..*".equals(s))
      return "m";
    if("*".equals(s))
      return "m";
    // For other ranges the highest numeric bound decides. "2..5" gives 5, which is "m"; "1..1"
    // gives "1"; "0..0" or "n" gives 0, which is "-1". Parts that are not numbers are skipped.
    String as[] = s.split("\\.\\.");
    int i = 0;
    for(int j = 0; j < as.length; j++)
      try
      {
        i = Math.max(i, Integer.parseInt(as[j]));
      }
      catch(NumberFormatException numberformatexception) { }

    if(i == 1)
      return "1";
    if(i > 1)
      return "m";
    else
      return "-1";
  }

  public String t_getParameterName()
  {
    return Python3Utilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("parameter-prefix"));
  }

  public String t_getSetterName()
  {
    return Python3Utilities.concatName(t_getSetterPrefix(), t_getUpperName());
  }

  public String t_getSetterPrefix()
  {
    return "set";
  }

  public String t_getSimpleName()
  {
    return Python3Utilities.removePrefix(getName(), (String)getFactory().getProperty().get("attribute-prefix"));
  }

  public String t_getTypeName()
  {
    // i_getTypeName gives "" when the attribute has no type, so no annotation is emitted; "int"
    // becomes " : int".
    String s = i_getTypeName();
    if(!CollectionUtil.isEmpty(s))
      return (new StringBuilder()).append(" : ").append(s).toString();
    else
      return "";
  }

  public String i_getTypeName()
  {
    ITemplateClass_TemplateDataType itemplatedatatype = getType();
    if(itemplatedatatype != null)
      return itemplatedatatype.getName();
    else
      return "";
  }

  public String t_getTypeModifier()
  {
    // Many-valued attributes lose their type modifier here. Single-valued ones keep it, with a
    // missing modifier given as "".
    if("m".equals(t_getMultiplicity()))
      return "";
    else
      return i_getTypeModifier();
  }

  private String i_getTypeModifier()
  {
    String s = getTypeModifier();
    if("".equals(s) || CollectionUtil.isEmpty(s))
      s = "";
    return s;
  }

  public String t_getUpperName()
  {
    return Python3Utilities.firstUpper(t_getSimpleName());
  }

  public boolean t_isClassifierScope()
  {
    return "classifier".equals(getScope());
  }

  /**
   * True only when the parent is a Python3Class that is an interface.
   */
  public boolean t_isParentInterface()
  {
    ITemplateObject itemplateobject = getParent();
    if(itemplateobject instanceof Python3Class)
    {
      Python3Class python3class = (Python3Class)itemplateobject;
      return python3class.isInterface();
    } else
    {
      return false;
    }
  }

  public void t_prepare()
  {
    performForPrepare();
  }

  /**
   * An accessor's body: the given template of the template folder, run on this attribute. Made
   * without a template it names the accessors of an operation the class has already (the first
   * name each).
   */
  class OperationReferenceImpl implements IOperationReference, CodeModelConverter.GetterSetterNameConverter
  {
    /**
     * Null when the reference was made without a template.
     */
    private final String templateFile;

    OperationReferenceImpl()
    {
      this(null);
    }

    OperationReferenceImpl(String templateFile)
    {
      this.templateFile = templateFile;
    }

    /** The element an accessor is made from: a new one of the model type. */
    public ITemplateMetaModelElement obtainMetaElement(String modelType, MetaModelRepository repository)
    {
      return new EmptyMetaModelElement(modelType);
    }

    public String getDocumentation()
    {
      return "";
    }

    public String getBodyTemplate()
    {
      return templateFile;
    }

    /**
     * String.valueOf turns a missing version property into the text "null".
     */
    public String getTemplateVersion()
    {
      return String.valueOf(getFactory().getProperty().get(PersistenceConstants.S_VERSION_ASSOCIATION));
    }

    public ITemplateObject getTemplateObject()
    {
      // The enclosing attribute, not the accessor, is the object the template runs on.
      return Python3Attribute.this;
    }
  }
}
