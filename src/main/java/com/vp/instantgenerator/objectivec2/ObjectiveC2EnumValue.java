package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 *
 * Note: ObjectiveC2Enum use this class to retrieve values
 */
public class ObjectiveC2EnumValue extends ObjectiveC2Attribute {

   /**
    * Creates an instance of <code>ObjectiveC2EnumValue</code> and returns it.
    *
    * @param container An object factory.
    * @param element An element to be converted.
    */
   public ObjectiveC2EnumValue(TemplateModelFactory container, ModelElement element) {
      super(container,element);
   }

   /**
    * @return String
    */
   @Override
   public String t_getInitialValue() {

      // Returns " = " plus the initial value's name, for example " = 3" for a value named "3".
      // Returns empty text when there is no initial value or a TemplateText has an empty name. The
      // leading space lets the template append this directly after the value name.
      ITemplateObject initialValue = getInitialValue();
      if (CollectionUtil.isEmpty(initialValue)) return "";
      if (initialValue instanceof TemplateText) {
         TemplateText textInitialValue  = (TemplateText) initialValue;
         if (CollectionUtil.isEmpty(textInitialValue.getName())) return "";
         return " = " + textInitialValue.getName();
      }
      return " = " + initialValue.getName();
   }
   
}
