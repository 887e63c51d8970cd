/*
 * Lifts a template class or package out of a skipped parent package and puts it under its nearest
 * ancestor that is not skipped. A package is skipped when model skipping is on and its element is
 * a Model, or when it has the stereotype returned by getIgnorePackageStereotype. Subclasses supply
 * getElement and may override that stereotype. Both parent lookups walk parentIterator and stop at
 * the first class or package that matches.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.Model;
import core.model.ModelElement;

public abstract class ConvertStructure {

   public ConvertStructure(boolean skipModel) {
      _skipModel = skipModel;
   }

   /**
    * Moves a class or package out of a skipped parent package into the nearest parent that is not skipped.
    */
   public void convert(ITemplateObject templateObject) {
      // Only classes and packages are moved; any other template object stays where it is.
      if (isValidChild(templateObject)) {
         ITemplateObject oldParent = getOldParent(templateObject);
         // A null old parent or a class parent is never skipped, so in those cases nothing moves.
         if (isSkip(oldParent)) {
            // Example: class C under package M, where M is a Model and _skipModel is true, and M
            // sits under package R. If parentIterator yields M then R, the old parent is M, the
            // new parent is R, and C moves from M into R.
            ITemplateObject newParent = getNewParent(templateObject);
            if (oldParent != newParent) {
               if (oldParent instanceof TemplatePackage) {
                  TemplatePackage oldTemplatePackage = (TemplatePackage) oldParent;
                  // A package tracks the object both in its general child list and in its typed
                  // package or class list. Both lists are updated here and again on addition
                  // below, since changing only one would leave the lists out of step.
                  oldTemplatePackage.removeChild(templateObject);
                  if (templateObject instanceof TemplatePackage) {
                     oldTemplatePackage.removePackage((TemplatePackage) templateObject);
                  } else if (templateObject instanceof TemplateClass) {
                     oldTemplatePackage.removeClass((TemplateClass) templateObject);
                  }
               }
               if (newParent instanceof TemplatePackage) {
                  TemplatePackage newTemplatePackage = (TemplatePackage) newParent;
                  newTemplatePackage.addChild(templateObject);
                  if (templateObject instanceof TemplatePackage) {
                     newTemplatePackage.addPackage((TemplatePackage) templateObject);
                  } else if (templateObject instanceof TemplateClass) {
                     newTemplatePackage.addClass((TemplateClass) templateObject);
                  }
               }
            }
         }
      }
   }

   protected abstract ModelElement getElement(ITemplateObject templateObject);

   protected String getIgnorePackageStereotype() {
      return null;
   }

   private boolean isSkip(ITemplateObject parent) {
      if (parent instanceof TemplatePackage) {
         TemplatePackage templatePackage = (TemplatePackage) parent;
         // The Model rule applies only when the constructor was given true.
         if (_skipModel && (getElement(templatePackage) instanceof Model)) {
            return true;
         }
         String ignoreStereotype = getIgnorePackageStereotype();
         // The two rules are independent, so either one marks the package as skipped.
         if (!CollectionUtil.isEmpty((Object) ignoreStereotype) && templatePackage.hasStereotype(ignoreStereotype)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns the first class or package in parentIterator order, or null when there is none.
    */
   public ITemplateObject getOldParent(ITemplateObject object) {
      for (Iterator iterator = object.parentIterator(); iterator.hasNext();) {
         ITemplateObject parent = (ITemplateObject) iterator.next();
         if (isValidParent(parent)) {
            return parent;
         }
      }
      return null;
   }

   /**
    * Walks the same way as getOldParent but passes over skipped packages. This lets a chain of
    * nested skipped packages be bypassed at once. Returns null when every class or package
    * ancestor is skipped.
    */
   public ITemplateObject getNewParent(ITemplateObject object) {
      for (Iterator iterator = object.parentIterator(); iterator.hasNext();) {
         ITemplateObject parent = (ITemplateObject) iterator.next();
         if (isValidParent(parent) && !isSkip(parent)) {
            return parent;
         }
      }
      return null;
   }

   private boolean isValidParent(ITemplateObject parent) {
      if (parent instanceof TemplateClass) {
         return true;
      }
      if (parent instanceof TemplatePackage) {
         return true;
      }
      return false;
   }

   private boolean isValidChild(ITemplateObject child) {
      if (child instanceof TemplateClass) {
         return true;
      }
      if (child instanceof TemplatePackage) {
         return true;
      }
      return false;
   }

   /**
    * Set once by the constructor; it turns on the Model rule in isSkip.
    */
   private final boolean _skipModel;

   /**
    * Passes false for model skipping and returns no element, so the Model rule never applies. Only
    * a stereotype from getIgnorePackageStereotype, which is null unless overridden, can cause a
    * move.
    */
   public static class Default extends ConvertStructure {

      public Default() {
         super(false);
      }

      @Override
      protected ModelElement getElement(ITemplateObject templateObject) {
         return null;
      }
   }
}
