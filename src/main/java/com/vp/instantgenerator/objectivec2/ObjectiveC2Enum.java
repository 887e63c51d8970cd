/*
 * Models an Objective-C enumeration for template-based code generation: attributes that are enum
 * values are moved out of the attribute list into a separate enum-value list. That list, together
 * with the enumeration literals, is exposed to Velocity templates. i_perform prepares the element,
 * filters its members and calls p_updateAttributes last to split the values out. i_generateResult
 * merges one shared Velocity context into a header template and an implementation template, then
 * stores the .h and .m files in the parent's output container or in the overall result. Files are
 * written only for enums that have a factory id and are not nested in an ObjectiveC2Class.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import lib.tools.VelocityTools;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class ObjectiveC2Enum extends ObjectiveC2Class {

   /**
    * Enum values split off from the attributes by p_updateAttributes; changed through addEnumValue
    * and removeEnumValue, which also keep the child list in step.
    */
   private java.util.List _enumValueList;

   /**
    * Creates an instance of <code>ObjectiveC2Enum</code> and returns it.
    *
    * @param container An object factory.
    * @param element An element to be converted.
    */
   public ObjectiveC2Enum(TemplateModelFactory container, ModelElement element) {
      super(container,element);
   }
   
   /**
    * @param value ObjectiveC2EnumValue
    * @return boolean
    */
   protected boolean addEnumValue(ObjectiveC2EnumValue value) {
      // The list inside the returned ListChange is written back to the field, so whatever list the
      // helper hands back becomes the enum's list; the value becomes a child only when the helper
      // reports a change.
      ListChange listChange = CollectionUtil.add(_enumValueList,value);
      _enumValueList = listChange.getList();
      if (listChange.isChanged()) {
         addChild(value);
      }
      
      return listChange.isChanged();
   }

   /**
    * @return Object[]
    */
   public Object[] enumValueArray() {
      // The array's element type is the implementation class the factory registers for
      // ObjectiveC2EnumValue.
      return CollectionUtil.toArray(_enumValueList,getFactory().getImplementation(ObjectiveC2EnumValue.class));
   }

   /**
    * @param index int
    * @return ObjectiveC2EnumValue
    */
   public ObjectiveC2EnumValue enumValueAt(int index) {
      return (ObjectiveC2EnumValue) CollectionUtil.get(_enumValueList,index);
   }

   /**
    * @return int
    */
   public int enumValueCount() {
      return CollectionUtil.size(_enumValueList);
   }

   /**
    * @return Iterator
    */
   public Iterator enumValueIterator() {
      return CollectionUtil.iterator(_enumValueList);
   }

   /**
    * @return List
    */
   private List getValueLiteralList() {
      //literal + value
      List list = CollectionUtil.newList();
      
      // A new combined list is built on every call: enumeration literals first, then enum values.
      // With 2 literals and 3 values the count is 5 and index 2 is the first enum value. Each
      // valueLiteral accessor rebuilds it, so an index stays meaningful only while neither source
      // list changes.
      Object[] oa = enumerationLiteralArray();
      for (int i = 0; i < oa.length; i++) {
         CollectionUtil.add(list,oa[i]);
      }
      
      oa = enumValueArray();
      for (int i = 0; i < oa.length; i++) {
         CollectionUtil.add(list, oa[i]);
      }
      
      return list;
   }

   public Object[] valueLiteralArray() {
      // Element type is the factory's implementation of ITemplateObject, the common type of
      // literals and enum values.
      return CollectionUtil.toArray(getValueLiteralList(),getFactory().getImplementation(ITemplateObject.class));
   }

   public ITemplateObject valueLiteralAt(int index) {
      return (ITemplateObject) CollectionUtil.get(getValueLiteralList(),index);
   }

   public int valueLiteralCount() {
      return CollectionUtil.size(getValueLiteralList());
   }

   public Iterator valueLiteralIterator() {
      return CollectionUtil.iterator(getValueLiteralList());
   }
   
   @Override
   protected void i_generateParent() {
      //parent
      super.i_generateParent();
      // After the inherited parent step, generating an enum also triggers generation of its
      // parent.
      ITemplateObject parent = getParent(); //could be package or class
      if (parent != null) {
         parent.generate();
      }
   }

   @Override
   protected void i_generateResult() {
      //generate
      super.i_generateResult();
      // template-dir
      String templateDirectory = (String) getFactory().getArguments().get("template-dir");
      // result
      GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");

      // Only elements with a factory id are written; an enum whose parent is an ObjectiveC2Class
      // stops here without writing any file.
      if (!getFactory().hasId(this)) return;
      //parent
      ITemplateObject parent = getParent();
      if (parent != null && parent instanceof ObjectiveC2Class) return;

      try {
         // context
         VelocityContext context = new VelocityContext();
         // tools
         CollectionUtil.putAll(context, VelocityTools.getTools());
         // One context serves both templates, so the header and the implementation see the same
         // values.
         context.put("args", getFactory().getArguments());
         context.put("class", this); //TODO: why class and not enum
         context.put("utilities", new ObjectiveC2Utilities());
         context.put("template-dir", templateDirectory);
         
         // context for Output Class name
         context.put("indentation", getFactory().getProperty().get("indentation"));
         // Boolean.valueOf of a missing property yields false.
         context.put("defaultClassTypeNsobject", Boolean.valueOf((String)getFactory().getProperty().get("default-class-type-nsobject")));
         
         
         /** CLASS H
         *  get template
         */
         Template t = TemplateEngine.getInstance().getTemplate(templateDirectory + "/header/ObjectiveCEnum.vm");
         // merge
         StringWriter sw = new StringWriter();
         t.merge(context, sw);
         
         OutputContainer container = null;
         // The output target is looked up in the arguments under the parent object; a non-empty
         // list yields its last element, and anything that is not an OutputContainer leaves the
         // file for the overall result.
         ITemplateObject classParent = parent;
         if (classParent != null) {
            Object ovalue = getFactory().getArguments().get(classParent);
            if (ovalue instanceof List) {
               List alist = (List) ovalue;
               if (alist != null && !alist.isEmpty()) {
                  ovalue = alist.get(alist.size() - 1);
               }
            }
            if (ovalue instanceof OutputContainer) {
               container = (OutputContainer) ovalue;
            }
         }
         
         // add
         GeneratedFile gf = new GeneratedFile(t_getFileName() + ".h", sw.getBuffer());
         // Without a parent container the file goes straight into the GenerationResult passed in
         // the arguments.
         if (container != null) {
            container.addFile(gf);
         } else {
            result.addFile(gf);
         }
         /* CLASS M
         *  get template
         */
         t = TemplateEngine.getInstance().getTemplate(templateDirectory + "/objectivec/ObjectiveCEnum.vm");
         // merge
         sw = new StringWriter();
         t.merge(context, sw);
         
         container = null;
         // Same container lookup as for the header file.
         classParent = parent;
         if (classParent != null) {
            Object ovalue = getFactory().getArguments().get(classParent);
            if (ovalue instanceof List) {
               List alist = (List) ovalue;
               if (alist != null && !alist.isEmpty()) {
                  ovalue = alist.get(alist.size() - 1);
               }
            }
            if (ovalue instanceof OutputContainer) {
               container = (OutputContainer) ovalue;
            }
         }
         
         // add
         gf = new GeneratedFile(t_getFileName()+ ".m", sw.getBuffer());
         if (container != null) {
            container.addFile(gf);
         } else {
            result.addFile(gf);
         }

      } catch (Throwable ex) {
         // Any Throwable, template errors included, is reported instead of thrown; a header
         // already added before a failure in the second template stays added.
         getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", new String[]{getName(), CollectionUtil.nullToEmpty(ex.getMessage())}), this, ex);
      }
   }

   /**
    * @return void
    */
   protected void p_updateAttributes() {
      // move enum values from the attributes to the enum value list
      List listEnumValues = new ArrayList();
      // Enum values are gathered first and moved in a second loop, so the attribute collection is
      // not altered while attributeIterator is walking it.
      Iterator iEnumValues = attributeIterator();
      while (iEnumValues.hasNext()) {
         ObjectiveC2Attribute attribute = (ObjectiveC2Attribute) iEnumValues.next();
         if (attribute instanceof ObjectiveC2EnumValue) {
            ListChange listChange = CollectionUtil.add(listEnumValues,attribute);
            listEnumValues = listChange.getList();
         }
      }
      // iterate listEnumValues
      Iterator iEnumValue = listEnumValues.iterator();
      while (iEnumValue.hasNext()) {
         // Each value is removed from the attributes before joining the enum-value list, so it
         // does not sit in both.
         ObjectiveC2EnumValue enumValue = (ObjectiveC2EnumValue) iEnumValue.next();
         // remove from attribute
         removeAttribute(enumValue);
         // add to enumValue
         addEnumValue(enumValue);
      }
   }

   @Override
   protected void i_perform() {
      //perform
      super.i_perform();
      //prepare
      t_prepare();
      
      // new Boolean of a missing property is false, so inherited attributes and operations are
      // pulled in only when the property reads true.
      boolean implementAbstractOperations = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
      
      //add attributes
      p_addAttributes();
      if (implementAbstractOperations) {
         //inherit attributes
         p_inheritanceAttributes();
      
         //inherit operations
         p_inheritanceOperations();
      }
      
      //remove invalid
      removeInvalidAttributes();
      // Invalid members are dropped before p_updateAttributes, so only the remaining attributes
      // are split into enum values.
      removeInvalidOperations();
      
      //find value attr
      p_updateAttributes();
      
      
      // Elements without a factory id do not perform their parent.
      if (!getFactory().hasId(this)) return;
      //parent
      ITemplateObject parent = getParent();
      if (parent != null) {
         parent.perform();
         if (parent instanceof ObjectiveC2Class) return;
      }
   }

   /**
    * @param value ObjectiveC2EnumValue
    * @return boolean
    */
   protected boolean removeEnumValue(ObjectiveC2EnumValue value) {
      ListChange listChange = CollectionUtil.remove(_enumValueList,value);
      _enumValueList = listChange.getList();
      if (listChange.isChanged()) {
         removeChild(value);
      }
      
      return listChange.isChanged();
   }

   /**
    * @return String
    */
   @Override
   public String t_getInterface() {
      // Text the templates use as the type's interface keyword.
      return "enum ";
   }
   
}
