/*
 * Python3ModelConverter converts generic model values into Python 3 forms. Names become
 * identifiers, with case corrections, reserved-word suffixes, default names for unnamed elements
 * and primitive types mapped to Python types. Visibility reduces to "private" or empty,
 * documentation becomes a triple-quoted docstring, type modifiers become strings of "*" and "&",
 * and final and sealed are switched off. It also decides abstractness and whether an attribute
 * gets accessors because of association ends. Before names or documentation change, the first
 * value seen for each element id is stored in sub-maps under "originalName" and
 * "originalDocumentation" in the shared options map, so the get-original methods can read them
 * back later.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.python3.warnings.Python3CaseSensitiveNamingWarning;
import com.vp.instantgenerator.python3.warnings.Python3ReservedWordNameWarning;
import com.vp.instantgenerator.python3.warnings.Python3Warning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import common.util.IdGenerator;
import core.util.CollectionUtil;

public class Python3ModelConverter extends CodeModelConverter
  implements IPython3TemplateConstant
{

  public Python3ModelConverter(ConvertStructure convertstructure)
  {
    super(convertstructure);
  }

  @Override
  public boolean convertAbstract(ITemplateObject itemplateobject, boolean flag, Map map)
  {
    // Interfaces and their members are never made abstract. A class not already marked abstract
    // becomes abstract if any of its operations is abstract; all other cases go to the base rule.
    if(itemplateobject instanceof Python3Class)
    {
      Python3Class python3class = (Python3Class)itemplateobject;
      if(python3class.isInterface())
        return false;
      if(!flag)
      {
        Iterator iterator = python3class.operationIterator();
        do
        {
          if(!iterator.hasNext())
            break;
          Python3Operation python3operation = (Python3Operation)iterator.next();
          if(python3operation.isAbstract())
            return true;
        } while(true);
      }
    }
    ITemplateObject itemplateobject1 = itemplateobject.getParent();
    if(itemplateobject1 instanceof Python3Class)
    {
      Python3Class python3class1 = (Python3Class)itemplateobject1;
      if(python3class1.isInterface())
        return false;
    }
    return super.convertAbstract(itemplateobject, flag, map);
  }

  @Override
  public String convertAggregationKind(ITemplateObject itemplateobject, String s, Map map)
  {
    // Matching ignores case. "Composited" becomes "Composition", "Aggregation" stays, and every
    // other value becomes "".
    if(CollectionUtil.isEmpty(s))
      return "";
    if("None".equalsIgnoreCase(s))
      return "";
    if("Aggregation".equalsIgnoreCase(s))
      return "Aggregation";
    if("Composited".equalsIgnoreCase(s))
      return "Composition";
    else
      return "";
  }

  @Override
  public String convertDocumentation(ITemplateObject itemplateobject, String s, Map map)
  {
    // The original is recorded before any change, so getOriginalDocumentation returns the model's
    // text.
    setOriginalDocumentation(itemplateobject, map);
    if(CollectionUtil.isEmpty(s))
      s = "";
    if(itemplateobject instanceof CodeClass)
    {
      CodeClass codeclass = (CodeClass)itemplateobject;
      // An interface's documentation gets an "@Interface" line first. So even an interface with no
      // text gets a docstring.
      if(codeclass.isInterface())
      {
        String s1 = (new StringBuilder()).append("@Interface").append(CollectionUtil.lineSeparator()).toString();
        s = s1 + s;
      }
    }
    if(CollectionUtil.isEmpty(s))
      s = "";
    else
    {
      // Lines are rejoined with the platform separator and wrapped in triple quotes. For an
      // interface, "Adds" becomes """@Interface<sep>Adds""".
      String as[] = CollectionUtil.splitLines(s);
      s = "";
      for(int i = 0; i < as.length; i++)
        s = (i > 0 ? (new StringBuilder()).append(s).append(CollectionUtil.lineSeparator()).toString() : "") + (new StringBuilder()).append(as[i]).toString();

      s = (new StringBuilder()).append("\"\"\"").append(s).append("\"\"\"").toString();
    }
    return s;
  }

  @Override
  public boolean convertFinal(ITemplateObject itemplateobject, boolean flag, Map map)
  {
    // Final is switched off for every element.
    return false;
  }

  @Override
  public boolean convertHasGetter(TemplateAttribute templateattribute, boolean flag, Map map)
  {
    // Scans the parent class's associations until the flag turns true. If the attribute is the
    // referenced or representative attribute of either end, that end's getter setting applies. The
    // parent must be a TemplateClass for the cast to work.
    Iterator iterator = ((TemplateClass)templateattribute.getParent()).associationIterator();
    while(!flag && iterator.hasNext())
    {
      TemplateAssociation templateassociation = (TemplateAssociation)iterator.next();
      TemplateAssociationEnd templateassociationend = templateassociation.getFromEnd();
      flag |= templateattribute == templateassociationend.getReferencedAttribute() || templateattribute == templateassociationend.getRepresentativeAttribute() ? templateassociationend.isProvideGetterMethod() : false;
      TemplateAssociationEnd templateassociationend1 = templateassociation.getToEnd();
      flag |= templateattribute == templateassociationend1.getReferencedAttribute() || templateattribute == templateassociationend1.getRepresentativeAttribute() ? templateassociationend1.isProvideGetterMethod() : false;
    }

    return super.convertHasGetter(templateattribute, flag, map);
  }

  @Override
  public boolean convertHasSetter(TemplateAttribute templateattribute, boolean flag, Map map)
  {
    Iterator iterator = ((TemplateClass)templateattribute.getParent()).associationIterator();
    while(!flag && iterator.hasNext())
    {
      TemplateAssociation templateassociation = (TemplateAssociation)iterator.next();
      TemplateAssociationEnd templateassociationend = templateassociation.getFromEnd();
      flag |= templateattribute == templateassociationend.getReferencedAttribute() || templateattribute == templateassociationend.getRepresentativeAttribute() ? templateassociationend.isProvideSetterMethod() : false;
      TemplateAssociationEnd templateassociationend1 = templateassociation.getToEnd();
      flag |= templateattribute == templateassociationend1.getReferencedAttribute() || templateattribute == templateassociationend1.getRepresentativeAttribute() ? templateassociationend1.isProvideSetterMethod() : false;
    }

    // Const or final attributes get no setter, even when an association end asks for one.
    if(templateattribute instanceof CodeAttribute)
    {
      CodeAttribute codeattribute = (CodeAttribute)templateattribute;
      if(codeattribute.isConst() || codeattribute.isFinal())
        return false;
    }
    return super.convertHasSetter(templateattribute, flag, map);
  }

  @Override
  public String convertName(ITemplateObject itemplateobject, String s, Map map)
  {
    // The original name is saved before the steps below change it. Those steps run in a fixed
    // order: case correction, then reserved-word suffix, then the empty-name rule, then type
    // mapping, then character cleanup.
    setOriginalName(itemplateobject, map);
    if(itemplateobject instanceof Python3Package)
    {
      String s1 = ((Python3Package)itemplateobject).t_getName();
      // A package or class name that differs from its t_getName form raises a case warning and is
      // replaced by that form.
      if(!CollectionUtil.isEqual(s1, s))
      {
        Python3Warning warning = new Python3CaseSensitiveNamingWarning(itemplateobject, s);
        itemplateobject.getFactory().notifyErrorOccurred(warning.getMessage(), itemplateobject, warning);
        s = s1;
      }
    } else
    if(itemplateobject instanceof Python3Class)
    {
      String s2 = ((Python3Class)itemplateobject).t_getName();
      if(!CollectionUtil.isEqual(s2, s))
      {
        Python3Warning python3casesensitivenamingwarning = new Python3CaseSensitiveNamingWarning(itemplateobject, s);
        itemplateobject.getFactory().notifyErrorOccurred(python3casesensitivenamingwarning.getMessage(), itemplateobject, python3casesensitivenamingwarning);
        s = s2;
      }
    }
    // Reserved words get "_" plus a fresh id; data types, text types and stereotypes are exempt.
    if(Python3Utilities.isReservedWord(s) && !(itemplateobject instanceof TemplateDataType) && !(itemplateobject instanceof TemplateTextType) && !(itemplateobject instanceof TemplateStereotype))
    {
      Python3Warning warning = new Python3ReservedWordNameWarning(itemplateobject);
      itemplateobject.getFactory().notifyErrorOccurred(warning.getMessage(), itemplateobject, warning);
      s = (new StringBuilder()).append(s).append("_").append(IdGenerator.getInstance().nextId()).toString();
    }
    if(CollectionUtil.isEmpty(s))
    {
      if(itemplateobject instanceof TemplateAssociation)
        return null;
      if(itemplateobject instanceof TemplateAssociationEnd)
        return null;
      if(itemplateobject instanceof TemplateAssociationClass)
        return null;
      if(itemplateobject instanceof CodeAnnotationProperty)
        return null;
      // Boolean.valueOf accepts only "true", ignoring case. So a missing option, read as "null",
      // means unnamed elements get null.
      if(!Boolean.valueOf((new StringBuilder()).append("").append(map.get("generate-unnamed-attribute")).toString()).booleanValue())
        return null;
      // Text types keep their empty name and leave the cleanup loop as "".
      if(!(itemplateobject instanceof TemplateTextType))
        s = toDefaultName(itemplateobject, map);
    }
    // Primitive type names are mapped to Python names; both boolean forms become "bool". An
    // unmatched data type returns as is, while text types go on through identifier cleanup.
    if(itemplateobject instanceof TemplateDataType || itemplateobject instanceof TemplateTextType)
    {
      if(s.equals("boolean"))
        return "bool";
      if(s.equals("double"))
        return "float";
      if(s.equals("float"))
        return "float";
      if(s.equalsIgnoreCase("int"))
        return "int";
      if(s.equals("long"))
        return "long";
      if(s.equalsIgnoreCase("void"))
        return "None";
      if(s.equals("string"))
        return "str";
      if(s.equalsIgnoreCase("bool"))
        return "bool";
      if(s.equals("complex"))
        return "complex";
      if(s.equals("str"))
        return "str";
      if(s.equals("unicode"))
        return "unicode";
      if(s.equals("list"))
        return "list";
      if(s.equals("tuple"))
        return "tuple";
      if(s.equals("buffer"))
        return "buffer";
      if(s.equals("xrange"))
        return "xrange";
      if(itemplateobject instanceof TemplateDataType)
        return s;
    }
    String s3 = "";
    // The first character must be a letter or '_'. Later ones must be Java identifier parts or
    // '.'. Any other character becomes the "invalid-char-replacement" option text; for example,
    // "2nd x" becomes R+"nd"+R+"x", where R is that text.
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if(i == 0)
        s3 = (new StringBuilder()).append(s3).append(toIdentifierStart(c, map)).toString();
      else
        s3 = (new StringBuilder()).append(s3).append(toIdentifierPart(c, map)).toString();
    }

    return s3;
  }

  @Override
  public String convertReturnTypeModifier(ITemplateObject itemplateobject, String s, Map map)
  {
    return convertModifier(s);
  }

  @Override
  public boolean convertSealed(ITemplateObject itemplateobject, boolean flag, Map map)
  {
    return false;
  }

  @Override
  public String convertTypeModifier(ITemplateObject itemplateobject, String s, Map map)
  {
    // The modifier is first adjusted for multiplicity and then reduced to pointer-style marks.
    return convertModifier(convertTypeModifierForMultiplicity(itemplateobject, s, map));
  }

  @Override
  public String convertVisibility(ITemplateObject itemplateobject, String s, Map map)
  {
    // A missing or "Unspecified" visibility counts as public. Operations with method kind 3 return
    // "public" directly; for everything else only "private" survives, and any other visibility
    // gives "".
    if(CollectionUtil.isEmpty(s) || "Unspecified".equalsIgnoreCase(s))
      s = "public";
    if(itemplateobject instanceof CodeOperation)
    {
      CodeOperation codeoperation = (CodeOperation)itemplateobject;
      if(3 == codeoperation.getMethodKind())
        return "public";
    }
    if("public".equalsIgnoreCase(s))
      return "";
    if("protected".equalsIgnoreCase(s))
      return "";
    if("private".equalsIgnoreCase(s))
      return "private";
    if("package".equalsIgnoreCase(s))
      return "";
    else
      return "";
  }

  protected void setOriginalName(ITemplateObject itemplateobject, Map map)
  {
    Map map1 = null;
    // The sub-map is created on first use. The first name stored for an id is kept, and later
    // calls do not overwrite it.
    Object obj = (Map)map.get("originalName");
    if(obj == null)
    {
      obj = CollectionUtil.newMap();
      CollectionUtil.put(map, "originalName", obj).getResult();
    }
    map1 = (Map)obj;
    if(!map1.containsKey(itemplateobject.getId()))
      CollectionUtil.put(map1, itemplateobject.getId(), itemplateobject.getName()).getResult();
  }

  /**
   * On a miss, the current name is recorded and the lookup runs once more, this time finding it.
   */
  protected String getOriginalName(ITemplateObject itemplateobject, Map map)
  {
    Map map1 = null;
    Object obj = (Map)map.get("originalName");
    if(obj != null)
    {
      map1 = (Map)obj;
      if(map1.containsKey(itemplateobject.getId()))
        return (String)map1.get(itemplateobject.getId());
    }
    setOriginalName(itemplateobject, map);
    return getOriginalName(itemplateobject, map);
  }

  /**
   * For a class, the original names from the parent stack are prefixed in pop order, each followed
   * by ".", and empty names are skipped. For example, pops "pkg" then "Outer" turn "Inner" into
   * "pkg.Outer.Inner".
   */
  protected String getOriginalFullName(ITemplateObject itemplateobject, Map map)
  {
    String s = getOriginalName(itemplateobject, map);
    if(!(itemplateobject instanceof TemplateClass))
      return s;
    Stack stack = Python3Utilities.getParentStack((TemplateClass)itemplateobject);
    if(stack.isEmpty())
      return s;
    String s1;
    for(s1 = ""; !stack.isEmpty();)
    {
      String s2 = getOriginalName((ITemplateObject)stack.pop(), map);
      if(!CollectionUtil.isEmpty(s2))
        s1 = (new StringBuilder()).append(s1).append(s2).append(".").toString();
    }
    return s1 + s;
  }

  protected void setOriginalDocumentation(ITemplateObject itemplateobject, Map map)
  {
    Map map1 = null;
    Object obj = (Map)map.get("originalDocumentation");
    if(obj == null)
    {
      obj = CollectionUtil.newMap();
      CollectionUtil.put(map, "originalDocumentation", obj).getResult();
    }
    map1 = (Map)obj;
    if(!map1.containsKey(itemplateobject.getId()))
      CollectionUtil.put(map1, itemplateobject.getId(), itemplateobject.getDocumentation()).getResult();
  }

  /**
   * Works like getOriginalName but on the documentation sub-map.
   */
  protected String getOriginalDocumentation(ITemplateObject itemplateobject, Map map)
  {
    Map map1 = null;
    Object obj = (Map)map.get("originalDocumentation");
    if(obj != null)
    {
      map1 = (Map)obj;
      if(map1.containsKey(itemplateobject.getId()))
        return (String)map1.get(itemplateobject.getId());
    }
    setOriginalDocumentation(itemplateobject, map);
    return getOriginalDocumentation(itemplateobject, map);
  }

  /**
   * Keeps the '*' and '&' characters in their order, then appends one '*' for each "[]" pair. For
   * example, "&[][]" becomes "&**" and "[]*" becomes "**".
   */
  protected String convertModifier(String s)
  {
    if(CollectionUtil.isEmpty(s))
      return "";
    String s1 = s.replaceAll("[^\\*\\&]", "");
    String s2 = s.replaceAll("[^\\[\\]]", "");
    int i = 0;
    String s3;
    for(s3 = s2; (s3.indexOf("[]")) >= 0; s3 = s3.replaceFirst("\\[\\]", ""))
      i++;

    s3 = s1;
    for(int j = 0; j < i; j++)
      s3 = (new StringBuilder()).append(s3).append("*").toString();

    return s3;
  }

  protected String toIdentifierPart(char c, Map map)
  {
    if(!Character.isJavaIdentifierPart(c) && c != '.')
      return (new StringBuilder()).append("").append(map.get("invalid-char-replacement")).toString();
    else
      return String.valueOf(c);
  }

  protected String toIdentifierStart(char c, Map map)
  {
    if('_' != c && !Character.isLetter(c))
      return (new StringBuilder()).append("").append(map.get("invalid-char-replacement")).toString();
    else
      return String.valueOf(c);
  }

  /**
   * Builds a name from the "unnamed-attribute" option, with "${classname}" replaced by the
   * converted type name. That type name is empty for elements other than attributes and
   * parameters, or when there is no type. A fresh id is appended, so "unnamed${classname}" with
   * type "int" gives "unnamedint" followed by the id.
   */
  protected String toDefaultName(ITemplateObject itemplateobject, Map map)
  {
    ITemplateClass_TemplateDataType obj = null;
    String s = "";
    if(itemplateobject instanceof TemplateAttribute)
    {
      TemplateAttribute templateattribute = (TemplateAttribute)itemplateobject;
      obj = templateattribute.getType();
    } else
    if(itemplateobject instanceof TemplateParameter)
    {
      TemplateParameter templateparameter = (TemplateParameter)itemplateobject;
      obj = templateparameter.getType();
    }
    if(obj != null)
      s = (new StringBuilder()).append("").append(convertName(obj, obj.getName(), map)).toString();
    String s1 = (new StringBuilder()).append("").append(map.get("unnamed-attribute")).toString();
    s1 = CollectionUtil.replace(s1, "${classname}", s);
    return s1 + IdGenerator.getInstance().nextId();
  }
}
