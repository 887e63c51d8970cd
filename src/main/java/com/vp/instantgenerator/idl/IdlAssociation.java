/*
 * Turns one model association into IDL members for a class at one of its ends: the attributes and
 * accessor operations that the class gains by navigating to the other end. A shared mode field,
 * set by t_prepare to FROM or TO, decides which end is the near one. Nearly every t_* helper reads
 * that mode to pick the far end, its element, multiplicity, visibility and accessor flags.
 * p_getAttributes and p_getOperations get the modes for a class from p_getModes, then prepare each
 * mode in turn before querying those helpers. Names for unnamed ends are generated by
 * t_getPossibleName, checked against names already in use and written back to the model, and each
 * generated operation keeps a reference that prepares its mode again when its template runs.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class IdlAssociation extends TemplateAssociation implements IIdlTemplateConstant {

  /**
   * Values held in _mode. FROM means the class being generated sits at the from end, so the to end
   * and the to element are the ones navigated to; TO is the reverse.
   */
  public static final String MODE_FROM = "FROM";
  public static final String MODE_TO = "TO";
/**
 * Current mode, shared by every mode-dependent helper. It is null until t_prepare is first called,
 * and then the mode branches of those helpers fall through to null, "" or false.
 */
private String _mode;

  public IdlAssociation(TemplateModelFactory factory, ModelElement modelElement) {
    super(factory, modelElement);
  }

  /**
   * Builds the attributes ic gets from this association, one for each navigable far end that has
   * no referenced or representative attribute, typed by the far element. Multiplicity "1" gives a
   * plain attribute, "m" an array attribute, and any other result, such as "-1" or "", gives none.
   * A self-association can yield two attributes, one per mode, and the call leaves _mode at the
   * last mode prepared.
   */
  public IdlAttribute[] p_getAttributes(IdlClass ic) {
    String[] modes = p_getModes(ic);

    // p_getModes returns null when ic is at neither end; this guard returns an empty array before
    // any mode is prepared.
    if(CollectionUtil.isEmptyArray(modes)) {
      return new IdlAttribute[0];
    }
    IdlAttribute attribute;
    TemplateAssociationEnd end;
    ITemplateModelConverter modelConverter = getModelConverter();
    String multiplicity;
    String visibility;
    List<IdlAttribute> list = CollectionUtil.newList();
    List<String> attributeNames = CollectionUtil.newList();

    for(int i = 0; i < modes.length; i++) {
      // Must run before the t_* queries below, since they all read the mode it sets.
      t_prepare(modes[i]);

      if(t_isNaviable()) {
        // Existing attribute names are collected first, into the list the other mode's name is in
        // too, so a generated name for an unnamed end does not clash with either.
        Iterator it = ic.attributeIterator();

        while(it.hasNext()) {
          TemplateAttribute templateAttribute = (TemplateAttribute)it.next();
          CollectionUtil.add(attributeNames, IdlUtilities.getAttributeCheckName(templateAttribute.getName(), getFactory().getProperty()));
        }
        end = t_getEnd();
        // Ends already tied to a referenced or representative attribute get no generated attribute
        // here. t_isNaviable has already required this far end to be non-null.
        if(end == null || end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null) {
          multiplicity = t_getMultiplicity();
          if("1".equals(multiplicity)) {
            attribute = (IdlAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
            attribute.setDocumentation(getDocumentation());
            // When t_getSimpleName generates a name, it appends it to attributeNames and stores it
            // on the end, so a name generated for the second mode of a self-association is checked
            // against the first.
            attribute.setName(t_getSimpleName(attributeNames));
            attribute.setType((ITemplateClass_TemplateDataType)t_getElement());
            // The end visibility is reduced by IdlUtilities.getSimpleVisibility and then mapped by
            // the model converter using the factory properties; with an association class, its
            // visibility replaces the end's.
            visibility = modelConverter.convertVisibility(attribute, IdlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty());
            attribute.setVisibility(visibility);
            list = CollectionUtil.add(list, attribute).toList();
          } else if("m".equals(multiplicity)) {
            attribute = (IdlAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
            attribute.setDocumentation(getDocumentation());
            attribute.setName(t_getSimpleName(attributeNames));
            attribute.setType((ITemplateClass_TemplateDataType)t_getElement());
            // "[]" makes the attribute an array of the far element for a to-many end.
            attribute.setTypeModifier("[]");
            visibility = modelConverter.convertVisibility(attribute, IdlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty());
            attribute.setVisibility(visibility);
            list = CollectionUtil.add(list, attribute).toList();
          }
        }
      }
    }
    return (IdlAttribute[])CollectionUtil.toArray(list, IdlAttribute.class);
  }

  /**
   * Compares by reference: ic at both ends (a self-association) gives {FROM, TO}, ic at one end
   * gives that mode, and ic at neither end gives null.
   */
  protected String[] p_getModes(IdlClass ic) {
    String[] modes = null;
    ITemplateObject fromElement = getFromElement();
    ITemplateObject toElement = getToElement();

    if(fromElement == ic && toElement == ic) {
      modes = new String[] {MODE_FROM, MODE_TO};
    } else if(fromElement == ic) {
      modes = new String[] {MODE_FROM};
    } else if(toElement == ic) {
      modes = new String[] {MODE_TO};
    }
    return modes;
  }

  /**
   * Builds accessor operations for ic's navigable far ends, skipping ends with a referenced or
   * representative attribute, as p_getAttributes does. Single ends, or any end when simple
   * collection operations are on, get set and get according to the end's setter and getter flags.
   * To-many ends also get add, remove and an array getter when additional collection operations
   * are on.
   */
  public IdlOperation[] p_getOperations(IdlClass ic) {
    String[] modes = p_getModes(ic);

    if(CollectionUtil.isEmptyArray(modes)) {
      return new IdlOperation[0];
    }
    // new Boolean(String) is true only for a case-insensitive "true", so a missing property (null)
    // turns the option off.
    Boolean useSimpleCollection = new Boolean((String)getFactory().getProperty().get("generate-simple-collection-operations"));
    Boolean useAdditionalCollection = new Boolean((String)getFactory().getProperty().get("generate-additional-collection-operations"));
    List list = CollectionUtil.newList();
    IdlOperation operation;
    IdlParameter parameter;

    for(int i = 0; i < modes.length; i++) {
      t_prepare(modes[i]);
      if(t_isNaviable()) {
        // Unlike in p_getAttributes, the name list is rebuilt for each mode and starts with only
        // the class's own attribute names.
        List attributeNames = CollectionUtil.newList();
        Iterator it = ic.attributeIterator();
        while(it.hasNext()) {
          TemplateAttribute ta = (TemplateAttribute) it.next();
          CollectionUtil.add(attributeNames, IdlUtilities.getAttributeCheckName(ta.getName(), getFactory().getProperty()));
        }
        TemplateAssociationEnd end = t_getEnd();
        if(end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)) {
          String multiplicity = t_getMultiplicity();
          // With simple collection operations on, a to-many end also gets set and get, typed by
          // the far element itself rather than an array; the "m" block below can then add more.
          if(useSimpleCollection || "1".equals(multiplicity)) {
            if(t_isProvideSetter()) {
              operation = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
              // The name helpers are called several times for one end. Once a name is generated it
              // is set on the end, and later calls start from end.getName(), so the operations and
              // parameters here share one name.
              operation.setName(IdlUtilities.concatName("set", t_getUpperName(attributeNames)));
              operation.setVisibility("public");
              operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
    
              parameter = (IdlParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
              parameter.setName(t_getSimpleName(attributeNames));
              parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
              operation.addParameter(parameter);
              list = CollectionUtil.add(list, operation).toList();
              // The reference is given modes[i] because _mode changes on the next loop pass; the
              // reference prepares this mode again before the template renders the operation body.
              operation.setReference(new OperationReferenceImpl(this, modes[i], "IdlAssociation_Set.vm"));
            }
            if(t_isProvideGetter()) {
              operation = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
              operation.setName(IdlUtilities.concatName("get", t_getUpperName(attributeNames)));
              operation.setVisibility("public");
              operation.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
              list = CollectionUtil.add(list, operation).toList();
              operation.setReference(new OperationReferenceImpl(this, modes[i], "IdlAssociation_Get.vm"));
            }
          }
          // Both conditions must hold: add, remove and the array getter are built only for ends
          // whose multiplicity maps to "m".
          if(useAdditionalCollection && "m".equals(multiplicity)) {
            if(t_isProvideSetter()) {
              operation = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
              operation.setName(IdlUtilities.concatName("add", t_getUpperName(attributeNames)));
              operation.setVisibility("public");
              operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

              parameter = (IdlParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
              parameter.setName(t_getSimpleName(attributeNames));
              parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
              operation.addParameter(parameter);
              list = CollectionUtil.add(list, operation).toList();
              operation.setReference(new OperationReferenceImpl(this, modes[i], "IdlAssociation_Add.vm"));
            }
            // remove is gated by the setter flag, the same flag as add; there is no separate flag
            // for it.
            if(t_isProvideSetter()) {
              operation = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
              operation.setName(IdlUtilities.concatName("remove", t_getUpperName(attributeNames)));
              operation.setVisibility("public");
              operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

              parameter = (IdlParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
              parameter.setName(t_getSimpleName(attributeNames));
              parameter.setType((ITemplateClass_TemplateDataType) t_getElement());
              operation.addParameter(parameter);
              list = CollectionUtil.add(list, operation).toList();
              operation.setReference(new OperationReferenceImpl(this, modes[i], "IdlAssociation_Remove.vm"));
            }
            if(t_isProvideGetter()) {
              operation = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
              // The array getter returns the far element with a "[]" return modifier, and its name
              // joins "to", the upper name and "Array".
              operation.setName(IdlUtilities.concatName("to", t_getUpperName(attributeNames), "Array"));
              operation.setVisibility("public");
              operation.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
              operation.setReturnTypeModifier("[]");
              list = CollectionUtil.add(list, operation).toList();
              operation.setReference(new OperationReferenceImpl(this, modes[i], "IdlAssociation_To.vm"));
            }
          }
        }
      }
    }
    return (IdlOperation[])CollectionUtil.toArray(list, IdlOperation.class);
  }

  /**
   * Looks only at the first association class. Returns its from element unless
   * equalsObjectNameOnly matches that element to this association, then its to element on the same
   * test; returns null with no association class or when both sides match.
   */
  public ITemplateObject t_getAssociationClassElement() {
    TemplateAssociationClass ac;

    if(associationClassCount() > 0) {
      ac = (TemplateAssociationClass)associationClassIterator().next();
      ITemplateObject fromElement = ac.getFromElement();
      if(!equalsObjectNameOnly(fromElement)) {
        return fromElement;
      }
      ITemplateObject toElement = ac.getToElement();
      if(!equalsObjectNameOnly(toElement)) {
        return toElement;
      }
    }
    return null;
  }

  /**
   * Name of t_getAssociationClassElement, or "" when it finds none.
   */
  public String t_getAssociationClassToElementName() {
    ITemplateObject element = t_getAssociationClassElement();

    if(element != null) {
      return element.getName();
    }
    return "";
  }

  /**
   * Visibility of the first association class with a trailing space, e.g. "public" becomes "public
   * "; an empty visibility gives "" with no space.
   */
  public String t_getAssociationClassVisibility() {
    TemplateAssociationClass ac;

    if(associationClassCount() > 0) {
      ac = (TemplateAssociationClass)associationClassIterator().next();
      if(ac != null) {
        String visiblity = ac.getVisibility();

        if(CollectionUtil.isEmpty((Object)visiblity)) {
          visiblity = "";
        } else {
          visiblity += " ";
        }
        return visiblity;
      }
    }
    return "";
  }

  /**
   * A fresh empty list means a generated name is checked only against the near class's attributes,
   * which t_getPossibleName adds itself. The attribute-prefix that t_getSimpleName removes is then
   * added back.
   */
  public String t_getAttributeName() {
    return IdlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
  }

  /**
   * Non-empty documentation gets one line separator appended; empty documentation gives "".
   */
  public String t_getDocumentation() {
    String documentation = getDocumentation();

    if(CollectionUtil.isEmpty((Object)documentation)) {
      documentation = "";
    } else {
      documentation += CollectionUtil.lineSeparator();
    }
    return documentation;
  }

  /**
   * Prefixes each documentation line, e.g. prefix P with lines a and b gives Pa, separator, Pb,
   * then one final separator. Empty documentation gives "".
   */
  public String t_getDocumentation(String prefix) {
    String documentation = t_getDocumentation();

    if(CollectionUtil.isEmpty((Object)documentation)) {
      documentation = "";
    } else {
      String[] lines = CollectionUtil.splitLines(documentation);
      for(int i = 0; i < lines.length; i++) {
        if(i == 0) {
          documentation = prefix + lines[i];
        } else {
          documentation += CollectionUtil.lineSeparator() + prefix + lines[i];
        }
      }
      documentation += CollectionUtil.lineSeparator();
    }
    return documentation;
  }

  /**
   * Element the near class refers to. With an association class, it is the association-class
   * element whatever the mode; otherwise it is the opposite end's element, so FROM gives the to
   * element. Null when no mode is set.
   */
  public ITemplateObject t_getElement() {
    if(t_hasAssociationClass()) {
      return t_getAssociationClassElement();
    } else if(MODE_FROM.equals(t_getMode())) {
      return getToElement();
    } else if(MODE_TO.equals(t_getMode())) {
      return getFromElement();
    }
    return null;
  }

  /**
   * Passes the far element and "[]" to IdlUtilities.toFinalTypeName together with the factory
   * properties.
   */
  public String t_getElementArrayName() {
    return IdlUtilities.toFinalTypeName(t_getElement(), "[]", getFactory().getProperty());
  }

  /**
   * Same choice as t_getElement, but as a name, with "" in place of null.
   */
  public String t_getElementName() {
    if(t_hasAssociationClass()) {
      return t_getAssociationClassToElementName();
    } else if(MODE_FROM.equals(t_getMode())) {
      return t_getToElementName();
    } else if(MODE_TO.equals(t_getMode())) {
      return t_getFromElementName();
    }
    return "";
  }

  /**
   * Far end for the current mode. The same FROM/TO switch appears in t_getMultiplicity,
   * t_isProvideGetter, t_isProvideSetter and t_isNaviable, so they must stay in step with it.
   */
  public TemplateAssociationEnd t_getEnd() {
    if(MODE_FROM.equals(t_getMode())) {
      return getToEnd();
    } else if(MODE_TO.equals(t_getMode())) {
      return getFromEnd();
    }
    return null;
  }

  /**
   * An association class visibility takes precedence. Otherwise the far end's visibility is used,
   * already carrying its trailing space, or "" when no mode is set.
   */
  public String t_getEndVisibility() {
    String visiblity = "";

    if(t_hasAssociationClass()) {
      return t_getAssociationClassVisibility();
    } else if(MODE_FROM.equals(t_getMode())) {
      visiblity = t_getToEndVisibility();
    } else if(MODE_TO.equals(t_getMode())) {
      visiblity = t_getFromEndVisibility();
    }
    return visiblity;
  }

  public String t_getFromElementName() {
    ITemplateObject from = getFromElement();

    if(from != null) {
      return from.getName();
    }
    return "";
  }

  public String t_getFromEndVisibility() {
    TemplateAssociationEnd end =getFromEnd();

    if(end != null) {
      String visiblity = end.getVisibility();

      if(CollectionUtil.isEmpty((Object)visiblity)) {
        visiblity = "";
      } else {
        visiblity += " ";
      }
      return visiblity;
    }
    return "";
  }

  /**
   * Maps the from end's multiplicity to "1" for single, "m" for many or "-1" when it cannot be
   * mapped; a missing from end also gives "-1".
   */
  public String t_getFromMultiplicity() {
    TemplateAssociationEnd end = getFromEnd();

    if(end != null) {
      String multiplicity = end.getMultiplicity();
      String[] values;

      if(CollectionUtil.isEmpty((Object)multiplicity)) {
        multiplicity = "1";
      } else if("Unspecified".equals(multiplicity)) {
        multiplicity = "1";
      } else if("1".equals(multiplicity)) {
        multiplicity = "1";
      } else if("0..1".equals(multiplicity)) {
        multiplicity = "1";
      } else if("0..*".equals(multiplicity)) {
        multiplicity = "m";
      } else if("1..*".equals(multiplicity)) {
        multiplicity = "m";
      } else if("*".equals(multiplicity)) {
        multiplicity = "m";
      } else {
        // use the largest numeric bound of a range such as "2..5"
        values = multiplicity.split("\\.\\.");
        // Parts that are not integers are skipped, so "2..*" yields 2 and gives "m", while "n" or
        // "0..0" leave ival at 0 and give "-1". Negative numbers also lose to the starting 0.
        int ival = 0;
        for(int j = 0; j < values.length; j++) {
          try {
            ival = Math.max(ival, Integer.parseInt(values[j]));
          } catch(NumberFormatException nex) {
          }
        }
        // "1..1" yields 1 and gives "1"; "3" or "2..5" give "m".
        if(ival == 1) {
          multiplicity = "1";
        } else if(ival > 1){
          multiplicity = "m";
        } else {
          multiplicity = "-1";
        }
      }
      return multiplicity;
    }
    return "-1";
  }

  /**
   * Same name as t_getAttributeName, but with the local-variable-prefix property.
   */
  public String t_getLocalName() {
    return IdlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("local-variable-prefix"));
  }

  public String t_getLowerName(List choosenNames) {
    return IdlUtilities.firstLower(t_getSimpleName(choosenNames));
  }

  public String t_getMode() {
    return _mode;
  }

  /**
   * Multiplicity of the far end, so FROM mode reads the to end. It is "" when no mode is set,
   * which matches neither "1" nor "m" in the generators.
   */
  public String t_getMultiplicity() {
    if(MODE_FROM.equals(t_getMode())) {
      return t_getToMultiplicity();
    } else if(MODE_TO.equals(t_getMode())) {
      return t_getFromMultiplicity();
    }
    return "";
  }

  public String t_getParameterName() {
    return IdlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
  }

  /**
   * The near element, meaning the class being generated in the current mode; this is the opposite
   * of t_getElement's choice when there is no association class.
   */
  public ITemplateObject t_getParentElement() {
    if(MODE_FROM.equals(t_getMode())) {
      return getFromElement();
    } else if(MODE_TO.equals(t_getMode())) {
      return getToElement();
    }
    return null;
  }

  /**
   * Tries the association class name when one exists; otherwise it tries the far end's name and
   * then the association's own name. If those are empty, the far element is non-null and
   * generate-unnamed-attribute is "true", it builds a name and sets it on the model. choosenNames
   * is extended in place, so the caller's list grows.
   */
  public String t_getPossibleName(List choosenNames) {
    String name;

    if(t_hasAssociationClass()) {
      TemplateAssociationClass ac = (TemplateAssociationClass) associationClassIterator().next();

      name = ac.getName();
      if(CollectionUtil.isEmpty((Object)name)) {
        ITemplateObject obj = t_getElement();

        if(obj != null) {
          String className = obj.getName();

          // "" + value turns a missing property into "null", which Boolean.valueOf reads as false,
          // so generation stays off unless the property is "true".
          if(Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))) {
            // "${classname}" in the unnamed-attribute template is replaced by the far element's
            // name.
            name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", className);
            TemplateClass tc = null;
            // The near class supplies the names already in use; FROM mode makes that the from
            // element.
            if(MODE_FROM.equals(t_getMode())) {
              tc = (TemplateClass)getFromElement();
            } else if(MODE_TO.equals(t_getMode())) {
              tc = (TemplateClass)getToElement();
            }
            Iterator it = tc.attributeIterator();
            while (it.hasNext()) {
              TemplateAttribute attribute = (TemplateAttribute) it.next();
              CollectionUtil.add(choosenNames, IdlUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
            }
            // append an increasing number until the name no longer clashes with a chosen one
            String tempName = name;
            String checkedTempName = IdlUtilities.getAttributeCheckName(tempName, getFactory().getProperty());
            // Suffixes start at 2: if "item" is taken, the candidates are "item2", "item3" and so
            // on, each compared in the form getAttributeCheckName gives.
            for(int i = 1; choosenNames.contains(checkedTempName); i++) {
              tempName = name + (i+1);
              checkedTempName = IdlUtilities.getAttributeCheckName(tempName, getFactory().getProperty());
            }
            name = tempName;
            // The chosen name is added to choosenNames in its checked form and written back to the
            // model, so later calls reuse it instead of generating a new one.
            CollectionUtil.add(choosenNames, checkedTempName);
            ((IdlAssociationClass)ac).setName(name);
          }
        }
      }
    } else {
      // Without an association class, the far end for the current mode is used; with no mode set
      // it is null and the name is "".
      TemplateAssociationEnd end = t_getEnd();

      if(end == null) {
        name = "";
      } else {
        name = end.getName();
        if(CollectionUtil.isEmpty((Object)name)) {
          name = getName();
          if(CollectionUtil.isEmpty((Object)name)) {
            ITemplateObject obj = t_getElement();

            if(obj != null) {
              String className = obj.getName();

              // Same generation as the association-class branch, but the result is stored on the
              // far end instead.
              if(Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))) {
                name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", className);
                TemplateClass tc = null;
                if(MODE_FROM.equals(t_getMode())) {
                  tc = (TemplateClass)getFromElement();
                } else if(MODE_TO.equals(t_getMode())) {
                  tc = (TemplateClass)getToElement();
                }
                Iterator it = tc.attributeIterator();
                while (it.hasNext()) {
                  TemplateAttribute attribute = (TemplateAttribute) it.next();
                  CollectionUtil.add(choosenNames, IdlUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
                }
                String tempName = name;
                String checkedTempName = IdlUtilities.getAttributeCheckName(tempName, getFactory().getProperty());
                for(int i = 1; choosenNames.contains(checkedTempName); i++) {
                  tempName = name + (i+1);
                  checkedTempName = IdlUtilities.getAttributeCheckName(tempName, getFactory().getProperty());
                }
                name = tempName;
                CollectionUtil.add(choosenNames, checkedTempName);
                ((IdlAssociationEnd)end).setName(name);
              }
            }
          }
        }
      }
    }
    // Turns a null name, such as one from getName, into "".
    if(CollectionUtil.isEmpty((Object)name)) {
      name = "";
    }
    return name;
  }

  /**
   * Strips attribute-prefix so the callers can apply their own prefix or casing to the bare name.
   */
  public String t_getSimpleName(List choosenNames) {
    return IdlUtilities.removePrefix(t_getPossibleName(choosenNames), (String) getFactory().getProperty().get("attribute-prefix"));
  }

  public String t_getToElementName() {
    ITemplateObject to = getToElement();

    if(to != null) {
      return to.getName();
    }
    return "";
  }

  public String t_getToEndVisibility() {
    TemplateAssociationEnd end = getToEnd();

    if(end != null) {
      String visiblity = end.getVisibility();

      if(CollectionUtil.isEmpty((Object)visiblity)) {
        visiblity = "";
      } else {
        visiblity += " ";
      }
      return visiblity;
    }
    return "";
  }

  public String t_getToMultiplicity() {
    TemplateAssociationEnd end = getToEnd();

    if(end != null) {
      String multiplicity = end.getMultiplicity();
      String[] values;

      if(CollectionUtil.isEmpty((Object)multiplicity)) {
        multiplicity = "1";
      } else if("Unspecified".equals(multiplicity)) {
        multiplicity = "1";
      } else if("1".equals(multiplicity)) {
        multiplicity = "1";
      } else if("0..1".equals(multiplicity)) {
        multiplicity = "1";
      } else if("0..*".equals(multiplicity)) {
        multiplicity = "m";
      } else if("1..*".equals(multiplicity)) {
        multiplicity = "m";
      } else if("*".equals(multiplicity)) {
        multiplicity = "m";
      } else {
        values = multiplicity.split("\\.\\.");
        int ival = 0;
        for(int j = 0; j < values.length; j++) {
          try {
            ival = Math.max(ival, Integer.parseInt(values[j]));
          } catch(NumberFormatException nex) {
          }
        }
        if(ival == 1) {
          multiplicity = "1";
        } else if(ival > 1){
          multiplicity = "m";
        } else {
          multiplicity = "-1";
        }
      }
      return multiplicity;
    }
    return "-1";
  }

  public String t_getUpperName(List choosenNames) {
    return IdlUtilities.firstUpper(t_getSimpleName(choosenNames));
  }

  public boolean t_hasAssociationClass() {
    return associationClassCount() > 0;
  }

  /**
   * An end counts as navigable when getNavigable returns 1 or 0; any other value, or a missing
   * end, counts as not navigable.
   */
  public boolean t_isFromNaviable() {
    TemplateAssociationEnd end = getFromEnd();

    if(end != null) {
      int navigable = end.getNavigable();

      return navigable == 1 || navigable == 0;
    }
    return false;
  }


  public boolean t_isFromProvideGetter() {
    TemplateAssociationEnd end = getFromEnd();

    if(end != null) {
      return end.isProvideGetterMethod();
    }
    return false;
  }

  public boolean t_isFromProvideSetter() {
    TemplateAssociationEnd end = getFromEnd();

    if(end != null) {
      return end.isProvideSetterMethod();
    }
    return false;
  }

  /**
   * Requires both a navigable far end and a non-null element. With an association class the
   * element is the association-class element, so a null there also stops generation for this mode.
   */
  public boolean t_isNaviable() {
    if(MODE_FROM.equals(t_getMode())) {
      return t_isToNaviable() && t_getElement() != null;
    } else if(MODE_TO.equals(t_getMode())) {
      return t_isFromNaviable() && t_getElement() != null;
    }
    return false;
  }

  /**
   * instanceof is false for null, so an absent parent or one that is not an IdlClass gives false.
   */
  public boolean t_isParentElementInterface() {
    ITemplateObject element = t_getParentElement();
    
    if(element != null && element instanceof IdlClass) {
      return ((IdlClass)element).isInterface();
    } else {
      return false;
    }
  }

  /**
   * Getter and setter flags come from the far end, matching t_getEnd.
   */
  public boolean t_isProvideGetter() {
    if(MODE_FROM.equals(t_getMode())) {
      return t_isToProvideGetter();
    } else if(MODE_TO.equals(t_getMode())) {
      return t_isFromProvideGetter();
    }
    return false;
  }

  public boolean t_isProvideSetter() {
    if(MODE_FROM.equals(t_getMode())) {
      return t_isToProvideSetter();
    } else if(MODE_TO.equals(t_getMode())) {
      return t_isFromProvideSetter();
    }
    return false;
  }

  public boolean t_isToNaviable() {
    TemplateAssociationEnd end = getToEnd();

    if(end != null) {
      int navigable = end.getNavigable();

      return navigable == 1 || navigable == 0;
    }
    return false;
  }

  public boolean t_isToProvideGetter() {
    TemplateAssociationEnd end = getToEnd();

    if(end != null) {
      return end.isProvideGetterMethod();
    }
    return false;
  }

  public boolean t_isToProvideSetter() {
    TemplateAssociationEnd end = getToEnd();

    if(end != null) {
      return end.isProvideSetterMethod();
    }
    return false;
  }

  /**
   * Sets the mode first so performForPrepare sees it. It must be called before any mode-dependent
   * query, and it is called again for each mode and each rendered operation.
   */
  public void t_prepare(String mode) {
    _mode = mode;
    performForPrepare();
  }

  /** An accessor's body: the given template, run on the association prepared for the operation's end. */
  public static class OperationReferenceImpl extends TemplateOperation.PreparedReference {

    /**
     * The lambda captures the association and mode and calls t_prepare(mode) when the reference is
     * prepared. The template may run after _mode has been moved to another mode, so this prepares
     * the right end again.
     */
    public OperationReferenceImpl(IdlAssociation association, String mode, String templateFile) {
      super(association, templateFile, () -> association.t_prepare(mode));
    }
  }
}
