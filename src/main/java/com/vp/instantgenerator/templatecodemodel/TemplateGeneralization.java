/*
 * Represents a generalization between two model elements for the template generator. The
 * constructor reads visibility and the substitutable flag. initiate then requires a
 * ModelRelationship and builds the general end, the specific end and the template type bind info
 * through the factory. Both ends are registered as parents of this object and the bind info as its
 * child, and each setter first unregisters the value it replaces. i_perform converts visibility
 * and substitutable through the model converter, then performs the ends and the bind info;
 * i_generateProperty generates the same three.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import common.model.ModelRelationship;

public class TemplateGeneralization extends TemplateObject
{
   /**
    * Visibility selection from the model, rewritten by the converter in i_perform; readable
    * without ensureInitiate.
    */
   private String                       _visibility;
   /**
    * Substitutable flag, read in the constructor and converted in i_perform the same way as
    * visibility.
    */
   private boolean                      _substitutable;
   /**
    * The general end of the relationship, also held in this object's parent set.
    */
   private ITemplateObject              _fromElement;
   /**
    * The specific end of the relationship, also held in the parent set.
    */
   private ITemplateObject              _toElement;
   /**
    * Bind info held as a child of this object; the null checks in i_perform and i_generateProperty
    * allow it to be absent.
    */
   private TemplateTemplateTypeBindInfo _templateTypeBindInfo;
   
   // Ctor
   public TemplateGeneralization (TemplateModelFactory p_factory, ModelElement p_metaModelElement)
   {
      super (p_factory, p_metaModelElement);
      
      setVisibility (p_metaModelElement.getModelPropertyAsStringSelection ("visibility"));
      setSubstitutable (p_metaModelElement.getModelPropertyAsBoolean ("substitutable"));
   }
   
   @Override
   public void initiate (TemplateModelFactory p_factory, ModelElement p_metaModelElement)
   {
      super.initiate (p_factory, p_metaModelElement);
      
      // Throws ClassCastException if initiate is given an element that is not a ModelRelationship.
      ModelRelationship metaModelRelationship = (ModelRelationship) p_metaModelElement;
      
      // From Element: the general class, which the project model has at the relationship's to end
      setFromElement (p_factory.construct (metaModelRelationship.getToModelElement ()));
      
      // To Element: the specific class
      setToElement (p_factory.construct (metaModelRelationship.getFromModelElement ()));
      
      // Template Type Bind Info
      setTemplateTypeBindInfo ((TemplateTemplateTypeBindInfo)p_factory.construct (p_metaModelElement.getModelPropertyAsCompositeMetaModelElement ("templateTypeBindInfo")));
   }
   
   protected void setVisibility (String p_visibility)
   {
      _visibility = p_visibility;
   }

   public String getVisibility ()
   {
      return _visibility;
   }
   
   protected void setSubstitutable (boolean p_substitutable)
   {
      _substitutable = p_substitutable;
   }
   
   public boolean isSubstitutable ()
   {
      return _substitutable;
   }
   
   /**
    * Unregisters the current from element as a parent before storing the new one, so replacing the
    * end leaves only the new element in the parent set; on the first call the old value is still
    * null.
    */
   protected void setFromElement (ITemplateObject p_element)
   {
      ensureInitiate ();
      
      removeParent (_fromElement);
      
      _fromElement = p_element;
      addParent(p_element);
   }
   
   public ITemplateObject getFromElement ()
   {
      ensureInitiate ();
      
      return _fromElement;
   }
   
   /**
    * Same replace-and-register steps as setFromElement, for the specific end.
    */
   protected void setToElement (ITemplateObject p_element)
   {
      ensureInitiate ();
      
      removeParent (_toElement);
      
      _toElement = p_element;
      addParent(p_element);
   }
   
   public ITemplateObject getToElement ()
   {
      ensureInitiate ();
      
      return _toElement;
   }
   
   /**
    * Bind info is swapped the same way as the ends, but registered as a child rather than a
    * parent.
    */
   protected void setTemplateTypeBindInfo (TemplateTemplateTypeBindInfo p_info)
   {
      ensureInitiate ();
      
      removeChild (_templateTypeBindInfo);
      
      _templateTypeBindInfo = p_info;
      addChild(p_info);
   }
   
   public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo ()
   {
      ensureInitiate ();
      
      return _templateTypeBindInfo;
   }

   @Override
   protected void i_perform ()
   {
      // The base stage runs first, then the two converted properties, then the ends and the bind
      // info.
      super.i_perform ();
      
      // Visibility
      try
      {
         // The converter's result replaces the visibility. A Throwable is reported to the factory
         // and the old value stays, so the substitutable step below still runs.
         setVisibility (getModelConverter ().convertVisibility (this, getVisibility (), getFactory ().getProperty ()));
      }
      catch (Throwable p_th)
      {
         getFactory ().notifySignificantErrorOccurred (LocalizedMessageSource.getInstance ().getMessage ("Error occurred while revising visibility of") + " \"" + getName () + "\"", this, p_th);
      }

      // Substitutable
      try
      {
         // Same pattern for the boolean flag: on failure the unconverted value stays.
         setSubstitutable (getModelConverter ().convertSubstitutable (this, isSubstitutable (), getFactory ().getProperty ()));
      }
      catch (Throwable p_th)
      {
         getFactory ().notifySignificantErrorOccurred (LocalizedMessageSource.getInstance ().getMessage ("Error occurred while revising substitutable of") + " \"" + getName () + "\"", this, p_th);
      }
      
      // From Element
      ITemplateObject fromElement = getFromElement ();
      // Null ends are skipped, for example when the factory returned null while constructing an
      // end in initiate.
      if (null != fromElement)
      {
         fromElement.perform ();
      }
      
      // To Element
      ITemplateObject toElement = getToElement ();
      if (null != toElement)
      {
         toElement.perform ();
      }
      
      // Template Type Bind Info
      TemplateTemplateTypeBindInfo info = getTemplateTypeBindInfo ();
      if (null != info)
      {
         info.perform ();
      }
   }

   @Override
   protected void i_generateProperty ()
   {
      // Generation covers the same three members as i_perform; visibility and substitutable have
      // no generate step.
      super.i_generateProperty ();
      
      // From Element
      ITemplateObject fromElement = getFromElement ();
      if (null != fromElement)
      {
         fromElement.generate ();
      }
      
      // To Element
      ITemplateObject toElement = getToElement ();
      if (null != toElement)
      {
         toElement.generate ();
      }
      
      // Template Type Bind Info
      TemplateTemplateTypeBindInfo info = getTemplateTypeBindInfo ();
      if (null != info)
      {
         info.generate ();
      }
   }
   
   @Override
   protected boolean equalsObjectInternal (ITemplateObject p_obj)
   {
      // The cast requires p_obj to be a TemplateGeneralization; the ends and bind info are
      // compared with full equality.
      TemplateGeneralization other = (TemplateGeneralization) p_obj;
      return super.equalsObjectInternal (p_obj)
             && CollectionUtil.equalsObject (getVisibility (), other.getVisibility ())
             && (isSubstitutable () == other.isSubstitutable ())
             && CollectionUtil.equalsObject (getFromElement (), other.getFromElement ())
             && CollectionUtil.equalsObject (getToElement (), other.getToElement ())
             && CollectionUtil.equalsObject (getTemplateTypeBindInfo (), other.getTemplateTypeBindInfo ());
   }
   
   @Override
   protected boolean equalsObjectNameOnlyInternal (ITemplateObject p_obj)
   {
      TemplateGeneralization other = (TemplateGeneralization) p_obj;
      // Name-only equality omits visibility and substitutable. For example, two generalizations
      // between the same named elements are equal here even if only one is substitutable.
      return super.equalsObjectNameOnlyInternal (p_obj)
             && CollectionUtil.equalsNameOnly (getFromElement (), other.getFromElement ())
             && CollectionUtil.equalsNameOnly (getToElement (), other.getToElement ())
             && CollectionUtil.equalsNameOnly (getTemplateTypeBindInfo (), other.getTemplateTypeBindInfo ());
   }
   
   @Override
   protected ITemplateObject prepareCloneObject (boolean p_recursive, Map p_context)
   {
      // The clone starts as a fresh generalization built by the factory from an empty element of
      // kind Generalization; cloneObjectInternal then fills it.
      return getFactory ().construct (new EmptyMetaModelElement ("Generalization"));
   }

   @Override
   protected void cloneObjectInternal (ITemplateObject p_clone, boolean p_recursive, Map p_context)
   {
      TemplateGeneralization other = (TemplateGeneralization) p_clone;

      // Template Object
      other.setClone (true);
      // Identity and project-management fields are copied as they are, after the clone is flagged
      // with setClone.
      other.setId (getId ());
      other.setName (getName ());
      other.setFromLinkedProject (isFromLinkedProject ());
      other.setDocumentation (getDocumentation ());
      other.setPmIteration (getPmIteration ());
      other.setPmPhase (getPmPhase ());
      other.setPmDiscipline (getPmDiscipline ());
      other.setPmVersion (getPmVersion ());
      other.setPmPriority (getPmPriority ());
      other.setPmStatus (getPmStatus ());
      other.setPmDifficulty (getPmDifficulty ());
      other.setPmAuthor (getPmAuthor ());
      
      // Dates are copied into new Date objects so the clone and original do not share a mutable
      // date; null dates are not copied.
      Date date = getPmCreateDateTime ();
      if (null != date)
         other.setPmCreateDateTime (new Date (date.getTime ()));
         
      date = getPmLastModified ();
      if (null != date)
         other.setPmLastModified (new Date (date.getTime ()));
      
      // Aggregated objects
      for (Iterator iter = taggedValueIterator (); iter.hasNext ();)
      {
         // Aggregated children go through CollectionUtil.cloneObject with the same p_recursive
         // flag and p_context map.
         other.addTaggedValue ((TemplateTaggedValue) CollectionUtil.cloneObject ((TemplateTaggedValue) iter.next (), p_recursive, p_context));
      }
      for (Iterator iter = stereotypeIterator (); iter.hasNext ();)
      {
         other.addStereotype ((TemplateStereotype) CollectionUtil.cloneObject ((TemplateStereotype) iter.next (), p_recursive, p_context));
      }
      for (Iterator iter = commentIterator (); iter.hasNext ();)
      {
         other.addComment ((TemplateComment) CollectionUtil.cloneObject ((TemplateComment) iter.next (), p_recursive, p_context));
      }
      for (Iterator iter = constraintIterator (); iter.hasNext ();)
      {
         other.addConstraint ((TemplateConstraint) CollectionUtil.cloneObject ((TemplateConstraint) iter.next (), p_recursive, p_context));
      }
      for (Iterator iter = constraintElementIterator (); iter.hasNext ();)
      {
         other.addConstraintElement ((TemplateConstraintElement) CollectionUtil.cloneObject ((TemplateConstraintElement) iter.next (), p_recursive, p_context));
      }
      // Visibility and the flag are plain values and are copied directly.
      other.setVisibility (getVisibility ());
      other.setSubstitutable (isSubstitutable ());
      // The ends are cloned through CollectionUtil.cloneObject and set through the setters, which
      // register them as parents of the clone.
      other.setFromElement ((ITemplateObject) CollectionUtil.cloneObject (getFromElement (), p_recursive, p_context));
      other.setToElement ((ITemplateObject) CollectionUtil.cloneObject (getToElement (), p_recursive, p_context));
      // Bind info is cloned the same way and registered as the clone's child.
      other.setTemplateTypeBindInfo ((TemplateTemplateTypeBindInfo) CollectionUtil.cloneObject (getTemplateTypeBindInfo (), p_recursive, p_context));
   }
}
