/*
 * Turns an association class attached to an association into Python template data: for each
 * navigable end of that association, it contributes an attribute and a set/get operation pair to a
 * target class. One mutable mode field, FROM or TO, selects which end every t_ getter reads.
 * Callers must run t_prepare for a mode before reading an end, element, name, visibility or
 * navigability. Both p_ methods walk FROM then TO, and each operation carries a reference that
 * re-prepares its mode before its Velocity template renders.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PythonAssociationClass extends TemplateAssociationClass implements IPythonTemplateConstant {
   public static final String MODE_FROM = "FROM";
   public static final String MODE_TO = "TO";
   /**
    * The current end selector, null until the first t_prepare. Any value other than FROM or TO
    * makes the mode-based getters return null, an empty string or false.
    */
   private String _mode;

   public PythonAssociationClass(TemplateModelFactory factory, ModelElement modelElement) {
      super(factory, modelElement);
   }

   /**
    * Yields zero, one or two attributes, one per navigable end in FROM then TO order. Each is
    * typed by the end element and documented with association tags. Names are checked against the
    * target class's attributes and against names generated earlier in this call.
    */
   public PythonAttribute[] p_getAttributes(PythonClass classForNamingCollision) {
      List attributes = CollectionUtil.newList();

      ITemplateModelConverter modelConverter = getModelConverter();

      //Loop two times for "from" and "to" then navigable end
      String[] modes = new String[] { MODE_FROM, MODE_TO };
      List attributeNames = CollectionUtil.newList();
      for (int i = 0; i < modes.length; i++) {
         // Switches every end-reading getter below to this mode, so the navigability test and all
         // later reads in the pass see the same end.
         t_prepare(modes[i]);
         // Create attribute if navigable end
         if (t_isNaviable()) {
            //Prepare for naming collision check
            // The existing attribute names of the target class are added on every pass to the one
            // list, so a name claimed on the first pass is in the second pass's list.
            for (Iterator it = classForNamingCollision.attributeIterator(); it.hasNext();) {
               TemplateAttribute a = (TemplateAttribute) it.next();
               CollectionUtil.add(attributeNames, PythonUtilities.getAttributeCheckName(a.getName(), getFactory().getProperty()));
            }

            // The factory builds the attribute from an empty meta-model element, so name, type,
            // documentation and visibility all come from the steps that follow.
            PythonAttribute attribute = (PythonAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));

            ITemplateClass_TemplateDataType t_End = (ITemplateClass_TemplateDataType) t_getEndElement();
            // Collects tag lines, each ending in a line separator, for example "@AssociationType"
            // plus the end element's full name. A tag is left out when its value is empty.
            String asociationType = "";
            String fullName = null;
            if (t_End != null) {
               fullName = PythonUtilities.getOriginalFullName(t_End, getFactory().getProperty());

               if (!CollectionUtil.isEmpty(fullName)) {
                  asociationType = asociationType + "@AssociationType " + fullName + CollectionUtil.lineSeparator();
               }
            }

            TemplateAssociationEnd end = t_getEnd();
            if (end != null) {
               String multiplicity = end.getMultiplicity();
               if (!CollectionUtil.isEmpty(multiplicity)) {
                  // Multiplicity text equal to "Unspecified" adds no tag, just like an empty one.
                  if (!CollectionUtil.isEqual("Unspecified", multiplicity)) {
                     asociationType = asociationType + "@AssociationMultiplicity " + multiplicity + CollectionUtil.lineSeparator();
                  }
               }
            }
            // The aggregation kind is taken from the opposite end, not the end the attribute
            // points to: in FROM mode it comes from the TO end, and the reverse.
            TemplateAssociationEnd e = t_getOppositeEnd();
            if (e != null) {
               String aggregation = e.getAggregationKind();
               if (!CollectionUtil.isEmpty(aggregation)) {
                  asociationType = asociationType + "@AssociationKind " + aggregation + CollectionUtil.lineSeparator();
               }
            }

            // Copies the original documentation onto the attribute and converts it in place. The
            // next assignment replaces it with the tag block merged with this association class's
            // own documentation.
            attribute.setDocumentation(PythonUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
            // convert documentation
            getModelConverter().convertDocumentation(attribute, attribute.getDocumentation(), getFactory().getProperty());

            attribute.setDocumentation(PythonUtilities.mergeDocumentation(asociationType, getDocumentation()));
            // May generate a name for an unnamed end, add it to attributeNames and write it onto
            // the end. A later pass or call then sees that name.
            attribute.setName(t_getSimpleName(attributeNames));
            attribute.setType(t_End);
            String endVisibility = modelConverter.convertVisibility(attribute, PythonUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty());
            attribute.setVisibility(endVisibility);
            // The list returned by add is reassigned, so the method keeps whichever list add hands
            // back.
            attributes = CollectionUtil.add(attributes, attribute).getList();
         }
      }

      // The attributes are copied into a typed PythonAttribute array. No navigable end gives an
      // empty array.
      return (PythonAttribute[]) (PythonAttribute[]) CollectionUtil.toArray(attributes, PythonAttribute.class);
   }

   /**
    * Add operation in class which got association class connect to.
    */
   public PythonOperation[] p_getOperations(PythonClass classForNamingCollision) {
      List operations = CollectionUtil.newList();

      //Loop two times for "from" and "to" then navigable end
      String[] modes = new String[] { MODE_FROM, MODE_TO };
      // Builds up to four operations, a setter and a getter for each navigable end, in FROM then
      // TO order.
      for (int i = 0; i < modes.length; i++) {
         t_prepare(modes[i]);
         //Create operation if navigable end
         if (t_isNaviable()) {
            //Prepare for naming collision check
            List attributeNames = CollectionUtil.newList();
            for (Iterator it = classForNamingCollision.attributeIterator(); it.hasNext();) {
               TemplateAttribute a = (TemplateAttribute) it.next();
               CollectionUtil.add(attributeNames, PythonUtilities.getAttributeCheckName(a.getName(), getFactory().getProperty()));
            }
            PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
            // The first call may generate and store the end's name. The following t_getSimpleName
            // and t_getUpperName calls then read that stored name, so setter, parameter and getter
            // agree.
            operation.setName(PythonUtilities.concatName("set", t_getUpperName(attributeNames)));
            // The setter returns a text type named void built by the factory. Its single parameter
            // carries the end element's type.
            operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));
            PythonParameter parameter = (PythonParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
            parameter.setName(t_getSimpleName(attributeNames));
            parameter.setType((ITemplateClass_TemplateDataType) t_getEndElement());
            operation.addParameter(parameter);

            operations = CollectionUtil.add(operations, operation).getList();

            // The reference records this pass's mode, so the template later renders against this
            // end even after the loop has moved to another mode.
            operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociationClass_Set.vm"));

            operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
            operation.setName(PythonUtilities.concatName("get", t_getUpperName(attributeNames)));
            operation.setReturnType((ITemplateClass_TemplateDataType) t_getEndElement());

            operations = CollectionUtil.add(operations, operation).getList();

            operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociationClass_Get.vm"));
         }
      }

      return (PythonOperation[]) (PythonOperation[]) CollectionUtil.toArray(operations, PythonOperation.class);
   }

   /**
    * Only delegates to the superclass, but declaring it here makes setName reachable from other
    * classes in this package.
    */
   @Override
   protected void setName(String name) {
      super.setName(name);
   }

   /**
    * Visibility is the end's visibility, simplified and then converted for this object. For
    * "private", the prefix passed is "__" followed by the attribute-prefix property; otherwise it
    * is just the attribute-prefix property.
    */
   public String t_getAttributeName() {

      ITemplateModelConverter modelConverter = getModelConverter();
      String endVisibility = modelConverter.convertVisibility(this, PythonUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty());

      if ("private".equals(endVisibility)) {
         // The fresh empty list means no collision check takes place, although an unnamed end can
         // still receive a generated name here.
         return PythonUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), "__" + getFactory().getProperty().get("attribute-prefix"));
      } else {
         return PythonUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
      }
   }

   /**
    * Returns "" for empty documentation; otherwise the documentation followed by one line
    * separator.
    */
   public String t_getDocumentation() {
      String doc = getDocumentation();
      if (CollectionUtil.isEmpty(doc)) {
         doc = "";
      } else {
         doc = doc + CollectionUtil.lineSeparator();
      }
      return doc;
   }

   /**
    * Puts prefix before each line. With lines "a" and "b" and prefix "# ", doc becomes "# a", then
    * "# a", a separator and "# b", then a trailing separator.
    */
   public String t_getDocumentation(String prefix) {
      String doc = t_getDocumentation();
      if (CollectionUtil.isEmpty(doc)) {
         doc = "";
      } else {
         // The lines are split out before the loop because doc is then reused as the accumulator
         // that rebuilds the prefixed text.
         String[] array = CollectionUtil.splitLines(doc);
         for (int i = 0; i < array.length; i++) {
            String str = "";
            if (i != 0) {
               str = doc + CollectionUtil.lineSeparator();
            }
            doc = str + prefix + array[i];
         }
         doc = doc + CollectionUtil.lineSeparator();
      }
      return doc;
   }

   /**
    * Selects the end the current mode points to: FROM gives the association's from end, TO its to
    * end, and any other mode gives null.
    */
   public TemplateAssociationEnd t_getEnd() {
      TemplateAssociationEnd end = null;
      if (MODE_FROM.equals(t_getMode())) {
         end = t_getFromEnd();
      } else if (MODE_TO.equals(t_getMode())) {
         end = t_getToEnd();
      }
      return end;
   }

   public ITemplateObject t_getEndElement() {
      ITemplateObject element = null;
      if (MODE_FROM.equals(t_getMode()))
         element = t_getEndFromElement();
      else if (MODE_TO.equals(t_getMode())) {
         element = t_getEndToElement();
      }

      return element;
   }

   public String t_getEndElementName() {
      String name = "";
      if (MODE_FROM.equals(t_getMode())) {
         name = t_getEndFromElementName();
      } else if (MODE_TO.equals(t_getMode())) {
         name = t_getEndToElementName();
      }

      return name;
   }

   /**
    * Reaches through the association class to the association it attaches to, checking its from
    * element first and then its to element. Returns that association's from element, or null if
    * neither is an association.
    */
   public ITemplateObject t_getEndFromElement() {
      ITemplateObject fromElement = getFromElement();
      if ((fromElement != null) && ((fromElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) fromElement).getFromElement();
      }

      ITemplateObject toElement = getToElement();
      if ((toElement != null) && ((toElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) toElement).getFromElement();
      }

      return null;
   }

   public String t_getEndFromElementName() {
      ITemplateObject e = t_getEndFromElement();

      if (e != null) {
         return e.getName();
      }

      return null;
   }

   /**
    * Same lookup as t_getEndFromElement, but returns the association's to element.
    */
   public ITemplateObject t_getEndToElement() {
      ITemplateObject fromElement = getFromElement();
      if ((fromElement != null) && ((fromElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) fromElement).getToElement();
      }
      ITemplateObject toElement = getToElement();
      if ((toElement != null) && ((toElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) toElement).getToElement();
      }
      return null;
   }

   public String t_getEndToElementName() {
      ITemplateObject e = t_getEndToElement();

      if (e != null) {
         return e.getName();
      }

      return null;
   }

   /**
    * Returns the current end's visibility with a trailing space, or "" when there is no end, the
    * visibility is empty or the mode is unset.
    */
   public String t_getEndVisibility() {
      String v = "";
      if (MODE_FROM.equals(t_getMode()))
         v = t_getFromEndVisibility();
      else if (MODE_TO.equals(t_getMode())) {
         v = t_getToEndVisibility();
      }

      return v;
   }

   /**
    * Finds the association the same way as t_getEndFromElement and returns its from end, or null.
    */
   public TemplateAssociationEnd t_getFromEnd() {
      ITemplateObject fromElement = getFromElement();
      if ((fromElement != null) && ((fromElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) fromElement).getFromEnd();
      }

      ITemplateObject toElement = getToElement();
      if ((toElement != null) && ((toElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) toElement).getFromEnd();
      }

      return null;
   }

   public String t_getFromEndVisibility() {
      String v = "";
      TemplateAssociationEnd e = t_getFromEnd();

      if (e != null) {
         v = e.getVisibility();
         if (CollectionUtil.isEmpty(v)) {
            v = "";
         }
         else {
            // The trailing space lets the value be placed directly before other text; "public"
            // becomes "public ".
            v = v + " ";
         }
      }

      return v;
   }

   public String t_getLowerName(List attributeNames) {
      String name = PythonUtilities.firstLower(t_getSimpleName(attributeNames));

      return name;
   }

   public String t_getMode() {
      return this._mode;
   }

   /**
    * The reverse of t_getEnd: FROM mode gives the to end, TO mode gives the from end.
    */
   public TemplateAssociationEnd t_getOppositeEnd() {
      TemplateAssociationEnd end = null;
      if (MODE_FROM.equals(t_getMode()))
         end = t_getToEnd();
      else if (MODE_TO.equals(t_getMode())) {
         end = t_getFromEnd();
      }

      return end;
   }

   /**
    * Like t_getAttributeName but always uses the parameter-prefix property and ignores visibility.
    */
   public String t_getParameterName() {
      return PythonUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
   }

   public ITemplateObject t_getParentElement() {
      return getToElement();
   }

   /**
    * Uses the end's name with the attribute prefix removed. When that is empty, the end element
    * exists and generate-unnamed-attribute reads as true, it builds a name from the
    * unnamed-attribute template instead. The result is never null; it is "" when nothing applies.
    */
   public String t_getSimpleName(List attributeNames) {
      String name = "";
      TemplateAssociationEnd end = t_getEnd();
      if (end != null) {
         name = PythonUtilities.removePrefix(end.getName(), (String) getFactory().getProperty().get("attribute-prefix"));
         if (CollectionUtil.isEmpty(name)) {
            ITemplateObject element = t_getEndElement();
            if (element != null) {
               String elementName = element.getName();
               // The property is turned into a string first. A missing value becomes the text
               // "null", which Boolean.valueOf reads as false, so no name is generated.
               Boolean isGenerateUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"));
               if (isGenerateUnnamed.booleanValue()) {
                  String unnamedAttribute = "" + getFactory().getProperty().get("unnamed-attribute");
                  // Replaces ${classname} in the template with the end element's name. The
                  // template "my${classname}" with element Order gives myOrder.
                  name = CollectionUtil.replace(unnamedAttribute, "${classname}", elementName);

                  String unnamedAttributeString = name;
                  String attributeCheckName = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
                  int count = 1;
                  // Suffixes start at 2: if myOrder's check name is taken, it tries myOrder2, then
                  // myOrder3, until the check name is free.
                  while (attributeNames.contains(attributeCheckName)) {
                     name = unnamedAttributeString + ++count;
                     attributeCheckName = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
                  }
                  // The chosen name is added to the list and written onto the end, which must be a
                  // PythonAssociationEnd. Later calls find the end already named and skip
                  // generation.
                  CollectionUtil.add(attributeNames, name);
                  ((PythonAssociationEnd) end).setName(name);
               }
            }
         }
      }

      if (CollectionUtil.isEmpty(name)) {
         name = "";
      }
      return name;
   }

   /**
    * Finds the association the same way as t_getFromEnd and returns its to end, or null.
    */
   public TemplateAssociationEnd t_getToEnd() {
      ITemplateObject fromElement = getFromElement();
      if ((fromElement != null) && ((fromElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) fromElement).getToEnd();
      }
      ITemplateObject toElement = getToElement();
      if ((toElement != null) && ((toElement instanceof TemplateAssociation))) {
         return ((TemplateAssociation) toElement).getToEnd();
      }
      return null;
   }

   public String t_getToEndVisibility() {
      String v = "";
      TemplateAssociationEnd e = t_getToEnd();

      if (e != null) {
         v = e.getVisibility();
         if (CollectionUtil.isEmpty(v)) {
            v = "";
         } else {
            v = v + " ";
         }
      }
      return v;
   }

   public String t_getUpperName(List attributeNames) {
      String name = PythonUtilities.firstUpper(t_getSimpleName(attributeNames));
      return name;
   }

   /**
    * Only navigable values 0 and 1 count; any other value, or a missing from end, gives false.
    */
   public boolean t_isFromNaviable() {
      // Reads the FROM end, so the FROM and TO modes can differ on this test.
      TemplateAssociationEnd e = t_getFromEnd();

      if (e != null) {
         int navigable = e.getNavigable();
         return (navigable == 1) || (navigable == 0);
      }

      return false;
   }

   /**
    * Also requires an end element, so a pass that passes this test always has a non-null
    * t_getEndElement. Without a FROM or TO mode, the result is false.
    */
   public boolean t_isNaviable() {
      boolean isNaviable = false;
      if (MODE_FROM.equals(t_getMode())) {
         isNaviable = (t_isFromNaviable()) && (t_getEndElement() != null);
      } else if (MODE_TO.equals(t_getMode())) {
         isNaviable = (t_isToNaviable()) && (t_getEndElement() != null);
      }
      return isNaviable;
   }

   /**
    * True only when the association class's to element is a PythonClass that is an interface.
    */
   public boolean t_isParentElementInterface() {
      ITemplateObject parentElement = t_getParentElement();

      if ((parentElement != null) && ((parentElement instanceof PythonClass))) {
         return ((PythonClass) parentElement).isInterface();
      }
      return false;
   }

   public boolean t_isToNaviable() {
      TemplateAssociationEnd e = t_getToEnd();

      if (e != null) {
         int navigable = e.getNavigable();
         return (navigable == 1) || (navigable == 0);
      }

      return false;
   }

   /**
    * The mode is stored before performForPrepare runs, so anything that hook reads sees the new
    * end.
    */
   public void t_prepare(String mode) {
      this._mode = mode;
      performForPrepare();
   }

   /**
    * Lets a generated operation render its Velocity template against the right end, by restoring
    * the recorded mode on the enclosing association class first.
    */
   private class OperationReferenceImpl implements IPythonOperationReference {
      private String _velocityTemplate = "";
      /**
       * The mode, FROM or TO, that was current when the operation was built.
       */
      private String _arrow = "";

      public OperationReferenceImpl(String arrow, String velocityTemplate) {
         this._arrow = arrow;
         this._velocityTemplate = velocityTemplate;
      }

      /**
       * Re-selects the recorded end on the shared association class, undoing whatever mode another
       * operation or pass left behind.
       */
      public void prepare() {
         PythonAssociationClass.this.t_prepare(this._arrow);
      }

      public String generate(VThinkVelocityContext context) {
         // Renders the named template from the com/vp/instantgenerator/python/ folder with the
         // given context, reading it as UTF-8 and passing the factory's encoding.
         String generatePart = GeneratorManager.getInstance().generatePart("com/vp/instantgenerator/python/" + this._velocityTemplate, "UTF-8", context,
               PythonAssociationClass.this.getFactory().getEncoding(), true);
         return generatePart;
      }

      /** The association class, prepared for this operation's end. */
      public ITemplateObject getTemplateObject() {
         prepare();
         return PythonAssociationClass.this;
      }
   }
}
