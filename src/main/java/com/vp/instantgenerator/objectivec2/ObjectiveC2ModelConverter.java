/*
 * Converts model names, documentation, visibility, modifiers and getter/setter flags into
 * Objective-C form during code generation. In convertName the original name is recorded first.
 * Class and package names that differ from the model name are replaced, reserved words are renamed
 * and empty names are handled. Classes nested in classes are moved up to the package, primitive
 * type names are mapped and characters invalid in identifiers are replaced. Original names and
 * documentation are cached per element id in maps kept in the properties under "originalName" and
 * "originalDocumentation", so later lookups see values from before conversion.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2CaseSensitiveNamingWarning;
import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2ReservedWordNameWarning;
import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2Warning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class ObjectiveC2ModelConverter extends CodeModelConverter implements IObjectiveC2TemplateConstant {
   
	public ObjectiveC2ModelConverter(ConvertStructure currentConvertStructure) {
		super(currentConvertStructure);
	}
	
   @Override
   public boolean convertAbstract(ITemplateObject techElement, boolean absoluteValue, Map properties) {
      // Abstract is never kept, so while this holds convertFinal and convertSealed below always
      // fall through to the superclass.
      return false;
   }
   
   @Override
   public String convertDocumentation(ITemplateObject techElement, String documentation, Map properties) {
      // The unconverted documentation is cached first, so it can still be read after this
      // element's documentation is replaced by the comment block built here.
      setOriginalDocumentation(techElement, properties);
      if (techElement instanceof TemplateOperation) {
         TemplateOperation operation = (TemplateOperation) techElement;
         Iterator pi = operation.parameterIterator();
         while (pi.hasNext()) {
            TemplateParameter parameter = (TemplateParameter) pi.next();
            String parameterName = parameter.getName();
            // An ObjectiveC2Parameter is prepared before its name is read, and that converted name
            // goes into the doc line instead of the plain model name.
            if (parameter instanceof ObjectiveC2Parameter) {
               ((ObjectiveC2Parameter) parameter).t_prepare();
               parameterName = ((ObjectiveC2Parameter) parameter).t_getParameterName();
            }
            
            // Read through the cache of originals, which records the parameter's documentation the
            // first time it is seen.
            String parameterDocumentation = getOriginalDocumentation(parameter, properties);
            if (!CollectionUtil.isEmpty(parameterDocumentation)) {
               String parameterDocumentationLine = "parameter " + parameterName + " " + parameterDocumentation;
               if (CollectionUtil.isEmpty(documentation)) {
                  documentation = parameterDocumentationLine;
               } else {
                  String nl = CollectionUtil.lineSeparator();
                  documentation = documentation + nl + parameterDocumentationLine;
               }
            }
         }
         // A return line follows the parameter lines; for doc "Adds", parameter a with "first" and
         // return doc "sum", the text becomes three lines: Adds, parameter a first, return sum.
         String returntypeDoc = operation.getReturnTypeDocumentation();
         if (!CollectionUtil.isEmpty(returntypeDoc)) {
            String returnLine = "return " + returntypeDoc;
            if (CollectionUtil.isEmpty(documentation)) {
               documentation = returnLine;
            } else {
               String nl = CollectionUtil.lineSeparator();
               documentation = documentation + nl + returnLine;
            }
         }
      }
      
      // Empty documentation with nothing added yields an empty string, not an empty comment block.
      if (CollectionUtil.isEmpty(documentation)) return "";
      String line = CollectionUtil.replace(documentation, "*/", "* /");
      String[] oLines = CollectionUtil.splitLines(line);
      
      String nl = CollectionUtil.lineSeparator();
      documentation = "/**";
      for (int i = 0; i < oLines.length; i++) {
         line = oLines[i];
         documentation = documentation + nl + " * " + line;
      }
      documentation = documentation + nl + " */";
      return documentation;
   }
   
   @Override
   public boolean convertFinal(ITemplateObject techElement, boolean absoluteValue, Map properties) {
      if (techElement instanceof TemplateClass && convertAbstract(techElement,((TemplateClass)techElement).isAbstract(),properties)) return false;
      return super.convertFinal(techElement, absoluteValue, properties);
   }
   
   @Override
   public boolean convertHasGetter(TemplateAttribute attribute, boolean absoluteValue, Map properties) {
      // When the model asks for no getter, one is still generated if an association end of the
      // owning class names this attribute as referenced or representative attribute and provides a
      // getter; the loop stops at the first such end. The cast requires the parent to be a
      // TemplateClass.
      boolean dependentValue = absoluteValue;
      if (!absoluteValue) {
         Iterator i = ((TemplateClass)attribute.getParent()).associationIterator();
         while (!dependentValue && i.hasNext()) {
            TemplateAssociation templateAssociation = (TemplateAssociation) i.next();
            TemplateAssociationEnd templateAssociationEnd = templateAssociation.getFromEnd();
            if (attribute == templateAssociationEnd.getReferencedAttribute() ||
                  attribute == templateAssociationEnd.getRepresentativeAttribute()) {
               dependentValue |= templateAssociationEnd.isProvideGetterMethod();
            }
            templateAssociationEnd = templateAssociation.getToEnd();
            if (attribute == templateAssociationEnd.getReferencedAttribute() ||
                  attribute == templateAssociationEnd.getRepresentativeAttribute()) {
               dependentValue |= templateAssociationEnd.isProvideGetterMethod();
            }
         }
      }
      
      return super.convertHasGetter(attribute, dependentValue, properties);
   }
   
   @Override
   public boolean convertHasSetter(TemplateAttribute attribute, boolean absoluteValue, Map properties) {
      // Same association scan as convertHasGetter, using the ends' setter flags.
      boolean dependentValue = absoluteValue;
      if (!absoluteValue) {
         Iterator i = ((TemplateClass)attribute.getParent()).associationIterator();
         while (!dependentValue && i.hasNext()) {
            TemplateAssociation templateAssociation = (TemplateAssociation) i.next();
            TemplateAssociationEnd templateAssociationEnd = templateAssociation.getFromEnd();
            if (attribute == templateAssociationEnd.getReferencedAttribute() ||
                  attribute == templateAssociationEnd.getRepresentativeAttribute()) {
               dependentValue |= templateAssociationEnd.isProvideSetterMethod();
            }
            templateAssociationEnd = templateAssociation.getToEnd();
            if (attribute == templateAssociationEnd.getReferencedAttribute() ||
                  attribute == templateAssociationEnd.getRepresentativeAttribute()) {
               dependentValue |= templateAssociationEnd.isProvideSetterMethod();
            }
         }
      }
      // Const or final attributes get no setter, whatever the model or associations say.
      if (attribute instanceof CodeAttribute) {
         CodeAttribute codeAttribute = (CodeAttribute) attribute;
         if (codeAttribute.isConst() || codeAttribute.isFinal()) {
            return false;
         }
      }
      return super.convertHasSetter(attribute, dependentValue, properties);
   }
   
   @Override
   public String convertName(ITemplateObject techElement, String absoluteValue, Map properties) {
      
      // Recorded before any change and only the first time per element id, so getOriginalName
      // returns the name from before conversion.
      setOriginalName(techElement, properties);
      String value = absoluteValue;
      if(techElement instanceof ObjectiveC2Package) {
         ObjectiveC2Package current = (ObjectiveC2Package) techElement;
           
            String modelName = current.t_getName();
            // If the incoming value differs from the element's own t_getName, a warning is raised
            // and the element's name is used.
            if (!CollectionUtil.isEqual(modelName, value)) {
                ObjectiveC2Warning uuw = new ObjectiveC2CaseSensitiveNamingWarning(techElement, value);
                techElement.getFactory().notifyErrorOccurred(uuw.getMessage(), techElement, uuw);
                value = modelName;
            }
        
      } else if (techElement instanceof ObjectiveC2Class) {
         ObjectiveC2Class current = (ObjectiveC2Class) techElement;
           
           String modelName = current.t_getName();
           if (!CollectionUtil.isEqual(modelName, value)) {
               ObjectiveC2Warning uuw = new ObjectiveC2CaseSensitiveNamingWarning(techElement, value);
               techElement.getFactory().notifyErrorOccurred(uuw.getMessage(), techElement, uuw);
               value = modelName;
           }
      }
      // Reserved words get "_" plus a fresh generated id appended, with a warning; data types,
      // text types and stereotypes keep the word unchanged.
      if (ObjectiveC2Utilities.isReservedWord(value)) {
         if (!(techElement instanceof TemplateDataType) 
               && !(techElement instanceof TemplateTextType)
               && !(techElement instanceof TemplateStereotype)) {
            ObjectiveC2Warning uuw = new ObjectiveC2ReservedWordNameWarning(techElement);
            techElement.getFactory().notifyErrorOccurred(uuw.getMessage(), techElement, uuw);
            value = value + "_" +  IdGenerator.getInstance().nextId();
         }
      }

      // Association elements and annotation properties with empty names return null. Other
      // elements also return null unless "generate-unnamed-attribute" reads true; a missing
      // property becomes the text "null" and so false. Otherwise a default name is built, except
      // for text types, which stay empty.
      if (CollectionUtil.isEmpty(value)) {
        if (techElement instanceof TemplateAssociation 
               || techElement instanceof TemplateAssociationEnd 
               || techElement instanceof TemplateAssociationClass
               || techElement instanceof CodeAnnotationProperty) {
            return null;
        } else if(!Boolean.valueOf(properties.get("generate-unnamed-attribute") + "").booleanValue()) {
           return null;
        } else if(!(techElement instanceof TemplateTextType)) {
           value = toDefaultName(techElement, properties);
        }
      } 
      
      // A class nested in another class is removed from it and, if the containing class sits in an
      // ObjectiveC2Package, added to that package; the containing class's name is converted first.
      if (techElement instanceof ObjectiveC2Class) {
         ObjectiveC2Class current = (ObjectiveC2Class) techElement;
         ITemplateObject parent = current.getParent();
         if (parent instanceof ObjectiveC2Class) {
            ObjectiveC2Class classParent = (ObjectiveC2Class) parent;
            convertName(classParent, classParent.getName(), properties);
            classParent.removeContainmentClass(current);
            ITemplateObject packageContainer = classParent.getParent();
            if (packageContainer != null && packageContainer instanceof ObjectiveC2Package) {
              ((ObjectiveC2Package) packageContainer).addClass(current);
            }
         }
     }
      
   // Known primitive names map to Objective-C types, e.g. boolean and bool to BOOL and string to
   // char*; other data type names are returned unchanged, while text types go on to character
   // filtering.
   if (techElement instanceof TemplateDataType || techElement instanceof TemplateTextType) {
      if (value.equals("boolean")) return "BOOL";
      if (value.equals("char")) return "char";
      if (value.equals("double")) return "double";
      if (value.equals("float")) return "float";
      if (value.equals("int")) return "int";
      if (value.equals("long")) return "long";
      if (value.equals("short")) return "short";
      if (value.equals("void")) return "void";
      if (value.equals("string")) return "char*";
      if (value.equals("bool")) return "BOOL";
      if (techElement instanceof TemplateDataType) {
         return value;
      }
   }
      
      // Colons are kept only in operation names. The first character must be a Java identifier
      // start; later ones must be identifier parts or '.'. Anything else becomes the
      // "invalid-char-replacement" property, so with "_" the name "2nd-item" becomes "_nd_item".
      boolean accepColon = techElement instanceof TemplateOperation;
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         if (i == 0) {
            sb.append(toIdentifierStart(c, properties));
         } else {
            sb.append(toIdentifierPart(c, accepColon, properties));
         }
         
      }
      return sb.toString();
   }
   
   @Override
   public String convertReturnTypeModifier(ITemplateObject techElement, String absoluteValue,Map properties) {
      return convertModifier(absoluteValue);
   }

   @Override
   public boolean convertSealed(ITemplateObject techElement, boolean absoluteValue, Map properties) {
      if (techElement instanceof TemplateClass && convertAbstract(techElement, ((TemplateClass)techElement).isAbstract(), properties)) return false;
      return super.convertSealed(techElement, absoluteValue, properties);
   }
   
   @Override
   public String convertTypeModifier(ITemplateObject techElement, String absoluteValue, Map properties) {
      // Multiplicity is folded into the modifier first, then reduced to pointer and reference
      // markers.
      absoluteValue = convertTypeModifierForMultiplicity(techElement, absoluteValue, properties);
      return convertModifier(absoluteValue);
   }
   
   @Override
   public String convertVisibility(ITemplateObject techElement, String absoluteValue,Map properties) {
      String visibility = absoluteValue;
      // Empty or "Unspecified" visibility counts as public; public, protected and private then map
      // to @public, @protected and @private, while package or any other value maps to an empty
      // string.
      if (CollectionUtil.isEmpty(absoluteValue)) {
         visibility = "public";
      } else if ("Unspecified".equalsIgnoreCase(absoluteValue)) {
         visibility = "public";
      }
      // Operations whose method kind is 3 return plain "public" instead of a directive.
      if (techElement instanceof CodeOperation && 3 == ((CodeOperation) techElement).getMethodKind()) {
         return "public";
      }
      if ("public".equalsIgnoreCase(visibility)) {
         return "@public";
      } else if ("protected".equalsIgnoreCase(visibility)) {
         return "@protected";
      } else if ("private".equalsIgnoreCase(visibility)) {
         return "@private";
      } else if ("package".equalsIgnoreCase(visibility)) {
         return "";
      }
      return "";
   }

   protected void setOriginalName(ITemplateObject techElement,Map properties) {
      // The per-id map is created on first use inside the properties; an existing entry is never
      // overwritten.
      Map map = (Map) properties.get("originalName");
      if (map == null) {
         map = CollectionUtil.newMap();
         CollectionUtil.put(properties,"originalName",map).getMap();
      }
      if (!map.containsKey(techElement.getId())) {
         CollectionUtil.put(map, techElement.getId(),techElement.getName()).getMap();
      }
   }
   
   protected String getOriginalName(ITemplateObject techElement, Map properties) {
      Map map = (Map) properties.get("originalName");
      // On a miss the element's current name is recorded and looked up again.
      if (map != null && map.containsKey(techElement.getId())) {
         return (String) map.get(techElement.getId());
      }
      setOriginalName(techElement, properties);
      return getOriginalName(techElement, properties);
   }
   
   protected void setOriginalDocumentation(ITemplateObject techElement,Map properties) {
      Map map = (Map) properties.get("originalDocumentation");
      if (map == null) {
         map = CollectionUtil.newMap();
         CollectionUtil.put(properties,"originalDocumentation",map).getMap();
      }
      if (!map.containsKey(techElement.getId())) {
         CollectionUtil.put(map, techElement.getId(),techElement.getDocumentation()).getMap();
      }
   }
   
   protected String getOriginalDocumentation(ITemplateObject techElement, Map properties) {
      // Same lookup on a miss as getOriginalName, applied to documentation.
      Map map = (Map) properties.get("originalDocumentation");
      if (map != null && map.containsKey(techElement.getId())) {
         return (String) map.get(techElement.getId());
      }
      setOriginalDocumentation(techElement, properties);
      return getOriginalDocumentation(techElement, properties);
   }

   /*
    * Keeps the '*' and '&' markers and turns each "[]" into one more '*'.
    */
   protected String convertModifier(String value) {
      if (CollectionUtil.isEmpty(value)) {
         return "";
      }
      // For "*[][]&" the markers give "*&", the brackets form two pairs and the result is "*&**";
      // brackets are collected before pairing, so "[ ]" with a space also counts as a pair.
      String ppp = value.replaceAll("[^\\*\\&]", "");
      String bbb = value.replaceAll("[^\\[\\]]", "");
      int count = 0;
      int idx = bbb.indexOf("[]");
      while (idx >= 0) {
         count++;
         bbb = bbb.replaceFirst("\\[\\]", "");
         idx = bbb.indexOf("[]");
      }
      
      String result = ppp;
      for (int i = 0; i < count; i++) {
         result = result + "*";
      }
      return result;
   }
   
   protected String toIdentifierPart(char c,boolean accepColon,Map properties) {
      if (Character.isJavaIdentifierPart(c)) {
         return ""+c;
      } else if (c == '.') {
         return ""+c;
      } else if (accepColon && c == ':') {
         return ""+c;
      } else {
         return ""+properties.get("invalid-char-replacement");
      }
   }
   
   protected String toIdentifierStart(char c,Map properties) {
      if (Character.isJavaIdentifierStart(c)) {
         return ""+c;
      }
      return ""+properties.get("invalid-char-replacement");
   }
   
   
   protected String toDefaultName(ITemplateObject techElement, Map properties) {
      
      ITemplateClass_TemplateDataType templateElement = null;
            String typeName = "";
             // An attribute's or parameter's type, converted with convertName, replaces
             // ${classname} in the "unnamed-attribute" property, and a fresh id is appended; other
             // elements give an empty type name. With "unnamed${classname}" and type int the
             // result is unnamedint followed by the id.
             if (techElement instanceof TemplateAttribute)
               templateElement = ((TemplateAttribute) techElement).getType();
             else if (techElement instanceof TemplateParameter)
               templateElement = ((TemplateParameter) techElement).getType();
             
             if (templateElement != null) {
            	 
            	 typeName = "" + convertName(templateElement, templateElement.getName(), properties);
             }
             
            return CollectionUtil.replace(""+properties.get("unnamed-attribute"), "${classname}", typeName) + IdGenerator.getInstance().nextId();
   }

   
}
