/*
 * Builds a template-side view of an enumeration literal from a project model element and carries
 * it through the generator's stages. The constructor reads visibility. initiate then fills
 * classifiers, slots and the specification through the factory. When the factory yields nothing
 * for a source element, it falls back to a TemplateText built from that element's name or literal.
 * i_perform first performs each classifier and slot, then passes the specification and visibility
 * through the model converter; i_generateProperty generates the same classifiers and slots.
 * Equality, name-only equality and cloning cover these members on top of the base TemplateObject
 * fields.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import platform.model.ModelSpecification;
import core.model.ModelElement;
import base.model.ModelElementCollection;

public class TemplateEnumerationLiteral extends TemplateObject
{
   /**
    * Classifiers of the literal in model order; null until the first add, and replaced on each add
    * or remove by whatever list CollectionUtil returns.
    */
   private List<ITemplateObject>  _classifierList;
   /**
    * Slots of the literal, kept the same way as _classifierList.
    */
   private List<TemplateSlot>     _slotList;
   /**
    * Holds a constructed object for a referenced element, a TemplateText made from a name or
    * literal, or null; i_perform replaces it with the converter's result.
    */
   private ITemplateObject        _specification;
   /**
    * Visibility read from the model's selection property and rewritten by the converter in
    * i_perform; unlike the other members, its accessors do not call ensureInitiate.
    */
   private String                 _visibility;
   
   // Ctor
   public TemplateEnumerationLiteral (TemplateModelFactory p_factory, ModelElement p_metaModelElement)
   {
      super (p_factory, p_metaModelElement);
      
      // Visibility is set in the constructor, so getVisibility can return it without any
      // ensureInitiate call.
      setVisibility (p_metaModelElement.getModelPropertyAsStringSelection ("visibility"));
   }
 
   @Override
   public void initiate (TemplateModelFactory p_factory, ModelElement p_metaModelElement)
   {
      // The base class sets up its own members first; the three blocks below then add to this
      // literal's lists and specification.
      super.initiate (p_factory, p_metaModelElement);
      
      // classifiers
      {
         ModelElementCollection rmiCollection = p_metaModelElement.getModelPropertyAsMetaModelElementCollection ("classifiers", false);
         // A null collection leaves the classifier list untouched, which is still null if nothing
         // was added before.
         if (rmiCollection != null)
         {
            Iterator iter = rmiCollection.metaModelElementIterator ();
            while (iter.hasNext ())
            {
               ModelElement classifier = (ModelElement) iter.next ();
               // The factory can return null for a classifier it has no template type for. The
               // fallback then builds a TemplateText from the classifier's name, so that
               // classifier still takes its place in the list in model order.
               ITemplateObject component = p_factory.construct (classifier);
               if (null == component)
               {
                  String classifierName = classifier.getName ();
                  component = p_factory.construct (classifierName, classifierName, TemplateText.class);
               }
               addClassifier (component);
            }
         }
      }

      // slots
      {
         ModelElementCollection rmiCollection = p_metaModelElement.getModelPropertyAsMetaModelElementCollection ("slots", false);
         if (rmiCollection != null)
         {
            Iterator iter = rmiCollection.metaModelElementIterator ();
            while (iter.hasNext ())
            {
               ModelElement slot = (ModelElement) iter.next ();
               // The factory result is cast to TemplateSlot, so this relies on slot elements
               // mapping to that type; a null result passes the cast and goes to addSlot.
               addSlot ((TemplateSlot) p_factory.construct (slot));
            }
         }
      }

      // specification
      {
         ModelElement metaModelElement = p_metaModelElement.getModelPropertyAsMetaModelElement ("specification");
         // The instanceof check also rejects null, so a missing specification property skips the
         // whole block and leaves _specification unchanged.
         if (metaModelElement instanceof ModelSpecification)
         {
            ITemplateObject specification = null;
            ModelSpecification modelSpecification = (ModelSpecification) metaModelElement;
            // A reference to another model element takes precedence over the literal text; the
            // literal is only read when there is no reference.
            ModelElement reference = modelSpecification.getReference ();
            if (null != reference)
            {
            	specification =  p_factory.construct (reference);
                if (null == specification)
                {
                	// As with classifiers, an unresolvable reference falls back to a TemplateText
                	// named after the referenced element.
                	String referenceName = reference.getName();
                	specification = p_factory.construct (referenceName, referenceName, TemplateText.class);
                }
            }
            else
            {
               String literal = modelSpecification.getLiteral ();
               if (null != literal)
               {
            	   specification = p_factory.construct (literal, literal, TemplateText.class);
               }
            }
            // Reached with null when the specification has neither a reference nor a literal,
            // which clears any earlier value.
            setSpecification (specification);
         }
      }

   
   }
   
   /**
    * Adds through CollectionUtil and stores the returned list back, because the field starts null
    * and the helper may hand back a different list; returns whether the list changed.
    */
   protected boolean addClassifier (ITemplateObject p_component)
   {
      ensureInitiate ();

      ListChange listChange = CollectionUtil.add (_classifierList, p_component);
      _classifierList = listChange.getList ();
      return listChange.isChanged ();
   }
   
   /**
    * Mirror of addClassifier; the result reports whether anything was removed.
    */
   protected boolean removeClassifier (ITemplateObject p_component)
   {
      ensureInitiate ();
      
      ListChange listChange = CollectionUtil.remove (_classifierList, p_component);
      _classifierList = listChange.getList ();
      return listChange.isChanged ();
   }

   /**
    * The read accessors pass the field to CollectionUtil as it is, including while it is still
    * null before any classifier was added.
    */
   public Iterator classifierIterator ()
   {
      ensureInitiate ();
      
      return CollectionUtil.iterator (_classifierList);
   }
   
   public int classifierCount ()
   {
      ensureInitiate ();
      
      return CollectionUtil.size (_classifierList);
   }

   public ITemplateObject[] classifierArray ()
   {
      ensureInitiate ();
      
      return (ITemplateObject[]) CollectionUtil.toArray (_classifierList, ITemplateObject.class);
   }
   
   /**
    * p_i indexes the list in insertion order, which for lists built by initiate is model order.
    */
   public ITemplateObject classifierAt (int p_i)
   {
      ensureInitiate ();
      
      return (ITemplateObject) CollectionUtil.get (_classifierList, p_i);
   }
   
   /**
    * Same list handling as addClassifier, applied to slots.
    */
   protected boolean addSlot (TemplateSlot p_slot)
   {
      ensureInitiate ();

      ListChange listChange = CollectionUtil.add (_slotList, p_slot);
      _slotList = listChange.getList ();
      return listChange.isChanged ();
   }
   
   protected boolean removeSlot (TemplateSlot p_slot)
   {
      ensureInitiate ();
      
      ListChange listChange = CollectionUtil.remove (_slotList, p_slot);
      _slotList = listChange.getList ();
      return listChange.isChanged ();
   }

   public Iterator slotIterator ()
   {
      ensureInitiate ();
      
      return CollectionUtil.iterator (_slotList);
   }
   
   public int slotCount ()
   {
      ensureInitiate ();
      
      return CollectionUtil.size (_slotList);
   }

   public TemplateSlot[] slotArray ()
   {
      ensureInitiate ();
      
      return (TemplateSlot[]) CollectionUtil.toArray (_slotList, TemplateSlot.class);
   }
   
   public TemplateSlot slotAt (int p_i)
   {
      ensureInitiate ();
      
      return (TemplateSlot) CollectionUtil.get (_slotList, p_i);
   }

   /**
    * Guarded by ensureInitiate like the list mutators, unlike setVisibility.
    */
   protected void setSpecification (ITemplateObject p_specification)
   {
      ensureInitiate();
      
      _specification = p_specification;
   }

   public ITemplateObject getSpecification ()
   {
      ensureInitiate();
      
      return _specification;
   }
   
   protected void setVisibility (String p_visibility)
   {
      _visibility = p_visibility;
   }

   public String getVisibility ()
   {
      return _visibility;
   }
   
   // The first parent that is a class, or null if there is none
   @Override
   public ITemplateObject getParent()
   {
	   // Parents are checked in the order parentIterator yields them, so with several class
	   // parents the first one wins and non-class parents are skipped.
	   Iterator iter = parentIterator();
	   
	   while(iter.hasNext())
	   {
		   ITemplateObject parent = (ITemplateObject)iter.next();
		   if(parent instanceof TemplateClass)
			   return parent;
	   }
	   
	   return null;
   }
   
   @Override
   protected void i_perform ()
   {
      // The base stage runs first, then the children are performed, and only then are this
      // literal's own specification and visibility converted.
      super.i_perform ();
      
      // Classifiers
      {
         Iterator iter = classifierIterator ();
         while (iter.hasNext ())
         {
            ((ITemplateObject) iter.next ()).perform ();
         }
      }

      // Slots
      {
         Iterator iter = slotIterator ();
         while (iter.hasNext ())
         {
            ((TemplateSlot) iter.next ()).perform ();
         }
      }

      // Specification
      try
      {
         // The converter receives the current specification and the factory's property, and its
         // result replaces the stored one. The catch reports any Throwable and keeps the old
         // value, so a failed conversion does not stop the visibility step below.
         setSpecification (getModelConverter ().convertSpecification (this, getSpecification (), getFactory ().getProperty ()));
      }
      catch (Throwable p_th)
      {
         getFactory ().notifySignificantErrorOccurred (LocalizedMessageSource.getInstance ().getMessage ("Error occurred while revising specification of") + " \"" + getName () + "\"", this, p_th);
      }

      // Visibility
      try
      {
         // Same pattern for visibility: on failure the error is reported and the unconverted
         // visibility stays.
         setVisibility (getModelConverter ().convertVisibility (this, getVisibility (), getFactory ().getProperty ()));
      }
      catch (Throwable p_th)
      {
         getFactory ().notifySignificantErrorOccurred (LocalizedMessageSource.getInstance ().getMessage ("Error occurred while revising visibility of") + " \"" + getName () + "\"", this, p_th);
      }
   }

   @Override
   protected void i_generateProperty ()
   {
      // Generation covers the base properties, classifiers and slots; the specification and
      // visibility have no generate step here.
      super.i_generateProperty ();
      
      // Classifiers
      {
         Iterator iter = classifierIterator ();
         while (iter.hasNext ())
         {
            ((ITemplateObject) iter.next ()).generate ();
         }
      }

      // Slots
      {
         Iterator iter = slotIterator ();
         while (iter.hasNext ())
         {
            ((TemplateSlot) iter.next ()).generate ();
         }
      }
   }
   
   @Override
   protected boolean equalsObjectInternal (ITemplateObject p_object)
   {
      // The cast requires p_object to be a TemplateEnumerationLiteral; counts are compared before
      // the iterators, so lists of different length fail early.
      TemplateEnumerationLiteral other = (TemplateEnumerationLiteral) (p_object);
      // Full equality compares classifiers, slots, the specification and visibility beyond the
      // base fields.
      return super.equalsObjectInternal (p_object)
             && (classifierCount () == other.classifierCount ())
             && CollectionUtil.iteratorsEqual (classifierIterator (), other.classifierIterator ())
             && (slotCount () == other.slotCount ())
             && CollectionUtil.iteratorsEqual (slotIterator (), other.slotIterator ())
             && CollectionUtil.equalsObject (getSpecification (), other.getSpecification ())
             && CollectionUtil.equalsObject (getVisibility (), other.getVisibility ())
             ;
   }

   @Override
   protected boolean equalsObjectNameOnlyInternal (ITemplateObject p_object)
   {
      TemplateEnumerationLiteral other = (TemplateEnumerationLiteral) (p_object);
      // Name-only equality leaves out visibility and compares classifiers, slots and specification
      // by name. For example, two literals that differ only in visibility are equal here but not
      // in equalsObjectInternal.
      return super.equalsObjectNameOnlyInternal (p_object)
             && (classifierCount () == other.classifierCount ())
             && CollectionUtil.iteratorsEqualNameOnly (classifierIterator (), other.classifierIterator ())
             && (slotCount () == other.slotCount ())
             && CollectionUtil.iteratorsEqualNameOnly (slotIterator (), other.slotIterator ())
             && CollectionUtil.equalsNameOnly (getSpecification (), other.getSpecification ())
             ;
   }

   @Override
   protected ITemplateObject prepareCloneObject (boolean p_recursive, Map p_context)
   {
      // The clone starts as a fresh literal built by the factory from an empty element of kind
      // EnumerationLiteral; cloneObjectInternal then fills it.
      return getFactory ().construct (new EmptyMetaModelElement ("EnumerationLiteral"));
   }

   @Override
   protected void cloneObjectInternal (ITemplateObject p_clone, boolean p_recursive, Map p_context)
   {
      TemplateEnumerationLiteral other = (TemplateEnumerationLiteral) p_clone;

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
      
      // Dates are mutable, so new Date objects are made and a later change to the clone's date
      // cannot alter the original's; null dates are not copied.
      Date date = getPmCreateDateTime ();
      if (null != date)
         other.setPmCreateDateTime (new Date (date.getTime ()));
         
      date = getPmLastModified ();
      if (null != date)
         other.setPmLastModified (new Date (date.getTime ()));
      
      // Aggregated objects
      for (Iterator iter = taggedValueIterator (); iter.hasNext ();)
      {
         // Each aggregated child goes through CollectionUtil.cloneObject with the same p_recursive
         // flag and p_context map, then through the clone's own add method.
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
      // Classifiers and slots are copied in iteration order, so the clone's lists keep the source
      // order that the positional equality checks compare.
      for (Iterator iter = classifierIterator (); iter.hasNext ();)
      {
         other.addClassifier ((ITemplateObject) CollectionUtil.cloneObject ((ITemplateObject) iter.next (), p_recursive, p_context));
      }
      for (Iterator iter = slotIterator (); iter.hasNext ();)
      {
         other.addSlot ((TemplateSlot) CollectionUtil.cloneObject ((TemplateSlot) iter.next (), p_recursive, p_context));
      }

      // The specification may be null here; visibility is a string and is assigned directly.
      other.setSpecification ((ITemplateObject) CollectionUtil.cloneObject (getSpecification (), p_recursive, p_context));
      other.setVisibility (getVisibility ());
   }
}
