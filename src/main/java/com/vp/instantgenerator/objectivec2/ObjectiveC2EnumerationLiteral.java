/*
 * Enumeration literal for Objective-C output whose template-facing methods turn model data into
 * ready-to-insert text. Documentation gets a trailing line separator and can be indented line by
 * line. The initial value becomes a suffix of the form " = name", built from the literal's
 * specification.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveC2EnumerationLiteral extends TemplateEnumerationLiteral {

   /**
    * Creates an instance of <code>ObjectiveC2EnumerationLiteral</code> and returns it.
    *
    * @param container An object factory.
    * @param element An element to be converted.
    */
   public ObjectiveC2EnumerationLiteral(TemplateModelFactory container, ModelElement element) {
      super(container,element);
   }

   /**
    * @return String
    */
   public String t_getDocumentation() {
      String documentation = getDocumentation();
      if (CollectionUtil.isEmpty(documentation)) return "";
      String nl = CollectionUtil.lineSeparator();
      return documentation + nl;
   }

   /**
    * @return String
    */
   public String t_getDocumentation(String indentation) {
      // Each line gets the indentation prefix and the lines are rejoined with the line separator;
      // for "a" and "b" with indentation "  " the result is "  a", separator, "  b", separator.
      String documentation = t_getDocumentation();
      if (CollectionUtil.isEmpty(documentation)) return "";
      String[] oLines = CollectionUtil.splitLines(documentation);
      String nl = CollectionUtil.lineSeparator();
      for (int i = 0; i < oLines.length; i++) {
         String line = oLines[i];
         String lPrefix = i == 0 ?  "" : documentation + nl;
         documentation = lPrefix + indentation + line;
      }
      return documentation + nl;
   }

   /**
    * @return String
    */
   public String t_getInitialValue() {
      String initialValue = "";
      ITemplateObject specification = getSpecification();
      if (specification != null) {
         // No specification or an empty name gives an empty string, so templates can append the
         // result without checking.
         String specificationName = ObjectiveC2Utilities.getOriginalName(specification, getFactory().getProperty());
         if (!CollectionUtil.isEmpty(specificationName)) {
            initialValue = " = " + specificationName;
         }
      }
      return initialValue;
   }

   /**
    * @return void
    */
   public void t_prepare() {
      performForPrepare();
   }
   
}
