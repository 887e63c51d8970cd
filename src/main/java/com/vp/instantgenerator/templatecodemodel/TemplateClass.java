/*
 * Builds the template-side view of one class model element and keeps it linked to the template of
 * the element that encloses it. The constructor copies visibility and four boolean flags from the
 * model and registers the class with an enclosing package-like or class template. initiate then
 * fills one list per owned kind through the factory: attributes, enumeration literals, operations,
 * template parameters, relationships and nested classes. Generalizations and realizations are
 * split by direction into plain and From lists, while associations, association classes and
 * dependencies each share one list and are split on demand by identity with this object. i_perform
 * revises the flags through the model converter and performs every owned element, and the generate
 * hooks handle owned elements, nested classes and the enclosing class or package in separate
 * steps.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.ListChange;
import common.collection.ListUtil;
import common.i18n.Translator;
import common.model.AbstractModelElement;
import core.model.ModelElement;
import platform.model.ModelContainer;
import base.model.ModelElementCollection;
import common.model.RelatableModelElement;
import common.model.Relationship;
import common.model.RelationshipEnd;

/**
 * Each stored list below pairs an add and a remove method that keep the list and the inherited
 * addChild/removeChild bookkeeping in step, plus iterator, count, array and indexed accessors;
 * derived from/to lists are rebuilt from the stored ones on every call.
 */
public class TemplateClass extends TemplateObject implements ITemplateClass_TemplateDataType {

	/**
	 * Reads the scalar properties straight from the model element, so they hold values as soon as
	 * the object exists and before initiate fills any list, then links this template into the
	 * template of its enclosing container.
	 */
	public TemplateClass(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		
		// convert data type to string selection
		setVisibility(element.getModelPropertyAsStringSelection("visibility"));	
		
		// read boolean properties
		setAbstract(element.getModelPropertyAsBoolean("abstract"));
		setLeaf(element.getModelPropertyAsBoolean("leaf"));		
		setRoot(element.getModelPropertyAsBoolean("root"));		
		setActive(element.getModelPropertyAsBoolean("active"));		
		
		// add containment Template 
		AbstractModelElement modelClass = null;
		// Scratch values for the walk: the container just handled, and a fresh read of
		// element.getParent() to compare it with.
		ModelContainer parentElement = null;
		ModelContainer parent = element.getParent();
		// Only a container of one of the four package-like types or of type Class receives this
		// class; the walk also stops if the parent is the element itself, which guards against a
		// self-parented element.
		while (parent != null && parent != element) {
			// The cast assumes factory.construct yields a TemplatePackage for each of these four
			// model types; another template type here would throw ClassCastException.
			if ("Collaboration".equals(parent.getModelType()) || 
			"Model".equals(parent.getModelType()) 
			|| "Package".equals(parent.getModelType()) 
			|| "Subsystem".equals(parent.getModelType())) {
				((TemplatePackage)factory.construct((ModelElement) parent)).addClass(this);
				modelClass = ((AbstractModelElement)parent);
				parentElement = element.getParent();
				// parentElement is read again from element, not from the container's own parent,
				// so when that call returns the container just handled, parent becomes null and
				// the walk ends; e.g. a class directly inside a Package is added to that package's
				// template once and the loop exits after one pass.
				parent = (modelClass == parentElement) ? null : parentElement;
			} else if ("Class".equals(parent.getModelType())) {
				((TemplateClass)factory.construct((ModelElement) parent)).addContainmentClass(this);
				// A Class container takes this class as a nested class, the same link initiate
				// offers again at its end when the direct parent is a Class.
				modelClass = ((AbstractModelElement)parent);
				parentElement = element.getParent();
				parent = (modelClass == parentElement) ? null : parentElement;
			} else {
				// Any other container type stops the walk without registering this class anywhere.
				parent = null;
			}
		}
	}

	/**
	 * Fills the owned lists from the model after the constructor has set the scalar properties;
	 * template parameters are loaded for every template, everything else only when the factory
	 * holds an id for this one.
	 */
	public void initiate(TemplateModelFactory factory, ModelElement element) {
		// initiate base model element
		super.initiate(factory, element);

		// construct template parameters
		final ModelElementCollection templateParameterCollection = element.getModelPropertyAsCompositeMetaModelElementCollection("templateParameters"); 
		// A missing composite collection or a null iterator simply leaves _templateParameterList
		// unassigned.
		if (templateParameterCollection != null) {
			Iterator iterator = templateParameterCollection.metaModelElementIterator();
			if (iterator != null) { 
				while (iterator.hasNext()) {
					// Template parameters are added before the hasId check below, so they are the
					// one list filled even for a template without a factory id.
					addTemplateParameter((TemplateTemplateParameter)factory.construct((ModelElement)iterator.next()));
				}
			}
		}
		
		// Templates the factory holds no id for stop here and get no attributes, literals,
		// operations, relationships or nested classes from initiate.
		if (!factory.hasId((ITemplateObject)this)) {
			return;
		}
		
		// construct contained model elements
		Iterator iterator = element.childIterator("Attribute");
		if (iterator != null) {
			while (iterator.hasNext()) {
				// Each child is turned into its template by factory.construct and cast to the
				// list's element type; a construct result of another type would throw
				// ClassCastException here.
				addAttribute((TemplateAttribute)factory.construct((ModelElement)iterator.next()));
			}
		}
		
		// Enumeration literals are the children typed EnumerationLiteral; a class with none keeps
		// a null _enumerationLiteralList.
		iterator = element.childIterator("EnumerationLiteral");
		if (iterator != null) {
			while (iterator.hasNext()) {
				addEnumerationLiteral((TemplateEnumerationLiteral)factory.construct((ModelElement)iterator.next()));
			}
		}
		
		iterator = element.childIterator("Operation");
		if (iterator != null) {
			while (iterator.hasNext()) {
				addOperation((TemplateOperation)factory.construct((ModelElement)iterator.next()));
			}
		}
		
		// The cast requires the model element to be a RelatableModelElement; any other
		// ModelElement passed to initiate throws ClassCastException at this point.
		final RelatableModelElement relationshipElement = (RelatableModelElement)element;
		// The project model draws a generalization or realization from the specific class to the
		// general one, so the specific side's relationships are its from-side ones.
		iterator = relationshipElement.fromRelationshipIterator();
		// Relationship types other than the four matched below are ignored; associations never
		// come through this iterator but through the relationship-end iterators further down.
		if (iterator != null) {
			while (iterator.hasNext()) {
				final Relationship relationship = (Relationship)iterator.next();
				// Matching is by the relationship's model type string, and the cast after
				// factory.construct assumes the factory builds the matching template type for it.
				if ("Generalization".equals(relationship.getModelType())) {
					addGeneralization((TemplateGeneralization)factory.construct(relationship));
				} else if ("Realization".equals(relationship.getModelType())) {
					addRealization((TemplateRealization)factory.construct(relationship));
				} else if ("AssociationClass".equals(relationship.getModelType())) {
					addAssociationClass((TemplateAssociationClass)factory.construct(relationship));
				} else if ("Dependency".equals(relationship.getModelType())) {
					addDependency((TemplateDependency)factory.construct(relationship));
				}
			}
		}
		
		// Associations are reached through their ends: each to-side end yields its relationship,
		// and only Association ones are kept. The loop calls hasNext directly, so
		// toRelationshipEndIterator must not return null here.
		iterator = relationshipElement.toRelationshipEndIterator();
		while (iterator.hasNext()) {
			final Relationship relationship = ((RelationshipEnd)iterator.next()).getRelationship();
			if ("Association".equals(relationship.getModelType())) {
				addAssociation((TemplateAssociation)factory.construct(relationship));
			}
		}
		
		// To-side generalizations and realizations go to the From lists, but association classes
		// and dependencies land in the same lists the from-side loop used, so those two lists mix
		// both directions and are split later by identity in the from/to list builders.
		iterator = relationshipElement.toRelationshipIterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				final Relationship relationship = (Relationship)iterator.next();
				if ("Generalization".equals(relationship.getModelType())) {
					// A generalization found on the general side goes into a separate list from the
					// specific side, so a class can tell its parents from its children by which list
					// holds the link.
					addGeneralizationFrom((TemplateGeneralization)factory.construct(relationship));
				} else if ("Realization".equals(relationship.getModelType())) {
					// Realizations follow the same rule as generalizations: a to-side one goes to
					// _realizationFromList, a from-side one to _realizationList.
					addRealizationFrom((TemplateRealization)factory.construct(relationship));
				} else if ("AssociationClass".equals(relationship.getModelType())) {
					addAssociationClass((TemplateAssociationClass)factory.construct(relationship));
				} else if ("Dependency".equals(relationship.getModelType())) {
					addDependency((TemplateDependency)factory.construct(relationship));
				}
			}
		}
		
		// Associations from both ends go into one _associationList; fromAssociationList and
		// toAssociationList later tell them apart by checking which end is this object. As above,
		// hasNext is called directly, so this iterator must not be null.
		iterator = relationshipElement.fromRelationshipEndIterator();
		while (iterator.hasNext()) {
			final Relationship relationship = ((RelationshipEnd)iterator.next()).getRelationship();
			if ("Association".equals(relationship.getModelType())) {
				addAssociation((TemplateAssociation)factory.construct(relationship));
			}
		}
		
		// Nested classes are the Class-typed children among all children; other types were already
		// handled by the typed iterators above. childIterator() must return an iterator here, as
		// hasNext is called on it directly.
		iterator = element.childIterator();
		while (iterator.hasNext()) {
			final ModelElement child = (ModelElement)iterator.next();
			if ("Class".equals(child.getModelType())) {
				addContainmentClass((TemplateClass)factory.construct(child));
			}
		}
		
		// check containment class
		final ModelContainer parent = element.getParent();
		// When the direct parent is a Class, this class is offered to the parent template's
		// containment list again, the same link the constructor's walk makes; addContainmentClass
		// only calls addChild when ListUtil reports a change.
		if (parent != null && parent != element && "Class".equals(parent.getModelType())) {
			((TemplateClass)factory.construct((ModelElement) parent)).addContainmentClass(this);		
		}
	}

	/**
	 * Setters are protected; within this class the values come from the constructor, from the
	 * converter pass in i_perform and from cloneObjectInternal.
	 */
	protected void setVisibility(String val) {
		_visibility = val;
	}
	
	/**
	 * Returns the model's visibility string selection as read in the constructor, or the
	 * converter's result once i_perform has run without error.
	 */
	public String getVisibility() {
		return _visibility;
	}

	protected void setAbstract(boolean val) {
		_abstract = val;
	}
	
	/**
	 * Like the other flag getters, reflects the model value until i_perform replaces it with the
	 * converter's result.
	 */
	public boolean isAbstract() {
		return _abstract;
	}

	protected void setLeaf(boolean val) {
		_leaf = val;
	}
	
	public boolean isLeaf() {
		return _leaf;
	}

	protected void setRoot(boolean val) {
		_root = val;
	}
	
	public boolean isRoot() {
		return _root;
	}

	protected void setActive(boolean val) {
		_active = val;
	}
	
	public boolean isActive() {
		return _active;
	}

	// add attribute
	protected boolean addAttribute(TemplateAttribute attribute) {
		// ensureInitiate is inherited and runs before the field is touched, as in the other
		// stored-list accessors.
		this.ensureInitiate();
		
		// The field starts null and is only ever assigned from change.getList(), so the list is
		// whatever ListUtil hands back; dropping this reassignment would lose the element on the
		// first add, when the field is still null.
		ListChange change = ListUtil.add(_attributeList, attribute);
		_attributeList = change.getList();
		// addChild runs only when ListUtil reports a change, so the child bookkeeping stays in
		// step with the list and an add that changes nothing registers nothing.
		if (change.isChanged()) {
			addChild(attribute);
		}
		
		// Returns whether the list changed, letting callers tell a real insertion from a no-op.
		return change.isChanged();
	}
	
	// remove attribute
	protected boolean removeAttribute(TemplateAttribute attribute) {
		this.ensureInitiate();
		
		// Removal mirrors add: the field takes the returned list, and removeChild runs only when
		// ListUtil reports a change, so removing an attribute that is not held leaves both
		// untouched and returns false.
		ListChange change = ListUtil.remove(_attributeList, attribute);
		_attributeList = change.getList();
		if (change.isChanged()) {
			removeChild(attribute);
		}
		
		return change.isChanged();
	}

	public Iterator attributeIterator() {
		this.ensureInitiate();		
		
		// The field is handed to ListUtil as is, including null before the first add, as the
		// count, array and indexed accessors do too.
		return ListUtil.iterator(_attributeList);
	}
	
	public int attributeCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_attributeList);
	}

	public Object[] attributeArray() {
		this.ensureInitiate();

		// Passes ListUtil the factory's implementation class for TemplateAttribute together with
		// the list, as each array accessor here does for its own element type.
		return ListUtil.toArray(_attributeList, getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public TemplateAttribute attributeAt(int i) {
		this.ensureInitiate();
		
		// Index i goes straight to ListUtil.get; the valid range is 0 to attributeCount() - 1.
		return (TemplateAttribute)ListUtil.get(_attributeList, i);
	}

	// add enumerationLiteral
	protected boolean addEnumerationLiteral(TemplateEnumerationLiteral enumerationLiteral) {
		this.ensureInitiate();
		
		// Same add pattern as addAttribute: the field takes the returned list and addChild follows
		// only a real change.
		ListChange change = ListUtil.add(_enumerationLiteralList, enumerationLiteral);
		_enumerationLiteralList = change.getList();
		if (change.isChanged()) {
			addChild(enumerationLiteral);
		}
		
		return change.isChanged();
	}
	
	// remove enumerationLiteral
	protected boolean removeEnumerationLiteral(TemplateEnumerationLiteral enumerationLiteral) {
		this.ensureInitiate();
		
		// Same remove pattern as removeAttribute: removeChild runs only when a literal was
		// actually taken out of the list.
		ListChange change = ListUtil.remove(_enumerationLiteralList, enumerationLiteral);
		_enumerationLiteralList = change.getList();
		if (change.isChanged()) {
			removeChild(enumerationLiteral);
		}
		
		return change.isChanged();
	}

	public Iterator enumerationLiteralIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_enumerationLiteralList);
	}
	
	public int enumerationLiteralCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_enumerationLiteralList);
	}

	public Object[] enumerationLiteralArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_enumerationLiteralList, getFactory().getImplementation(TemplateEnumerationLiteral.class));
	}
	
	public TemplateEnumerationLiteral enumerationLiteralAt(int i) {
		this.ensureInitiate();
		
		return (TemplateEnumerationLiteral)ListUtil.get(_enumerationLiteralList, i);
	}

	// add operation
	protected boolean addOperation(TemplateOperation operation) {
		// Same add pattern as the other lists: the field is reassigned from the returned list and
		// the operation is registered as a child only on a real change.
		ListChange change = ListUtil.add(_operationList, operation);
		_operationList = change.getList();
		if (change.isChanged()) {
			addChild(operation);
		}
		
		return change.isChanged();
	}
	
	// remove operation
	protected boolean removeOperation(TemplateOperation operation) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_operationList, operation);
		_operationList = change.getList();
		if (change.isChanged()) {
			removeChild(operation);
		}
		
		return change.isChanged();
	}

	public Iterator operationIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_operationList);
	}
	
	public int operationCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_operationList);
	}

	public Object[] operationArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_operationList, getFactory().getImplementation(TemplateOperation.class));
	}
	
	public TemplateOperation operationAt(int i) {
		this.ensureInitiate();
		
		return (TemplateOperation)ListUtil.get(_operationList, i);
	}

	// add templateParameter
	protected boolean addTemplateParameter(TemplateTemplateParameter templateParameter) {
		this.ensureInitiate();
		
		// Called by initiate for each entry of the templateParameters collection and by
		// cloneObjectInternal; registration as a child again depends on ListUtil reporting a
		// change.
		ListChange change = ListUtil.add(_templateParameterList, templateParameter);
		_templateParameterList = change.getList();
		if (change.isChanged()) {
			addChild(templateParameter);
		}
		
		return change.isChanged();
	}
	
	// remove templateParameter
	protected boolean removeTemplateParameter(TemplateTemplateParameter templateParameter) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_templateParameterList, templateParameter);
		_templateParameterList = change.getList();
		if (change.isChanged()) {
			removeChild(templateParameter);
		}
		
		return change.isChanged();
	}

	public Iterator templateParameterIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_templateParameterList);
	}
	
	public int templateParameterCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_templateParameterList);
	}

	public Object[] templateParameterArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_templateParameterList, getFactory().getImplementation(TemplateTemplateParameter.class));
	}
	
	public TemplateTemplateParameter templateParameterAt(int i) {
		this.ensureInitiate();
		
		return (TemplateTemplateParameter)ListUtil.get(_templateParameterList, i);
	}

	// add generalization
	protected boolean addGeneralization(TemplateGeneralization generalization) {
		this.ensureInitiate();
		
		// Holds generalizations found on this class's from side during initiate, or copied in by
		// cloneObjectInternal; getGeneralizationClassList derives its classes from this list only.
		ListChange change = ListUtil.add(_generalizationList, generalization);
		_generalizationList = change.getList();
		if (change.isChanged()) {
			addChild(generalization);
		}
		
		return change.isChanged();
	}
	
	// remove generalization
	protected boolean removeGeneralization(TemplateGeneralization generalization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_generalizationList, generalization);
		_generalizationList = change.getList();
		if (change.isChanged()) {
			removeChild(generalization);
		}
		
		return change.isChanged();
	}

	public Iterator generalizationIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_generalizationList);
	}
	
	public int generalizationCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_generalizationList);
	}

	public Object[] generalizationArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_generalizationList, getFactory().getImplementation(TemplateGeneralization.class));
	}
	
	public TemplateGeneralization generalizationAt(int i) {
		this.ensureInitiate();
		
		return (TemplateGeneralization)ListUtil.get(_generalizationList, i);
	}

	// add generalizationFrom
	protected boolean addGeneralizationFrom(TemplateGeneralization generalization) {
		this.ensureInitiate();
		
		// Holds generalizations found through toRelationshipIterator; keeping them apart from
		// _generalizationList lets each class tell which side of the link it is on.
		ListChange change = ListUtil.add(_generalizationFromList, generalization);
		_generalizationFromList = change.getList();
		if (change.isChanged()) {
			addChild(generalization);
		}
		
		return change.isChanged();
	}
	
	// remove generalizationFrom
	protected boolean removeGeneralizationFrom(TemplateGeneralization generalization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_generalizationFromList, generalization);
		_generalizationFromList = change.getList();
		if (change.isChanged()) {
			removeChild(generalization);
		}
		
		return change.isChanged();
	}

	public Iterator generalizationFromIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_generalizationFromList);
	}
	
	public int generalizationFromCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_generalizationFromList);
	}

	public Object[] generalizationFromArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_generalizationFromList, getFactory().getImplementation(TemplateGeneralization.class));
	}
	
	public TemplateGeneralization generalizationFromAt(int i) {
		this.ensureInitiate();
		
		return (TemplateGeneralization)ListUtil.get(_generalizationFromList, i);
	}

	/**
	 * Rebuilt from _generalizationList on each call: each generalization's getFromElement() is
	 * passed to ListUtil.addTyped with TemplateClass.class, and list is reassigned from the result
	 * as in the add methods. Nothing is cached, so looping generalizationClassAt over 0..n-1
	 * rebuilds the list n times; take the array or iterator once instead. ensureInitiate is
	 * reached through generalizationIterator.
	 */
	protected List getGeneralizationClassList() {
		final Class clazz = TemplateClass.class;
		Iterator iterator = generalizationIterator();
		List list = ListUtil.newList();
		while (iterator.hasNext()) {
			final ITemplateObject metaModelElement = ((TemplateGeneralization)iterator.next()).getFromElement();
			list = ListUtil.addTyped(list, metaModelElement, clazz);
		}
		
		return list;
	}
	
	public Iterator generalizationClassIterator() {
		return ListUtil.iterator(getGeneralizationClassList());
	}
	
	public int generalizationClassCount() {
		return ListUtil.count(getGeneralizationClassList());
	}

	public Object[] generalizationClassArray() {
		// The array uses the factory's TemplateClass implementation, the same element type as
		// containmentClassArray.
		return ListUtil.toArray(getGeneralizationClassList(), getFactory().getImplementation(TemplateClass.class));
	}
	
	public TemplateClass generalizationClassAt(int i) {
		return (TemplateClass)ListUtil.get(getGeneralizationClassList(), i);
	}

	// add realization
	protected boolean addRealization(TemplateRealization realization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.add(_realizationList, realization);
		_realizationList = change.getList();
		if (change.isChanged()) {
			addChild(realization);
		}
		
		return change.isChanged();
	}
	
	// remove realization
	protected boolean removeRealization(TemplateRealization realization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_realizationList, realization);
		_realizationList = change.getList();
		if (change.isChanged()) {
			removeChild(realization);
		}
		
		return change.isChanged();
	}

	public Iterator realizationIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_realizationList);
	}
	
	public int realizationCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_realizationList);
	}

	public Object[] realizationArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_realizationList, getFactory().getImplementation(TemplateRealization.class));
	}
	
	public TemplateRealization realizationAt(int i) {
		this.ensureInitiate();
		
		return (TemplateRealization)ListUtil.get(_realizationList, i);
	}

	// add realizationFrom
	protected boolean addRealizationFrom(TemplateRealization realization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.add(_realizationFromList, realization);
		_realizationFromList = change.getList();
		if (change.isChanged()) {
			addChild(realization);
		}
		
		return change.isChanged();
	}
	
	// remove realizationFrom
	protected boolean removeRealizationFrom(TemplateRealization realization) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_realizationFromList, realization);
		_realizationFromList = change.getList();
		if (change.isChanged()) {
			removeChild(realization);
		}
		
		return change.isChanged();
	}

	public Iterator realizationFromIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_realizationFromList);
	}
	
	public int realizationFromCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_realizationFromList);
	}

	public Object[] realizationFromArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_realizationFromList, getFactory().getImplementation(TemplateRealization.class));
	}
	
	public TemplateRealization realizationFromAt(int i) {
		this.ensureInitiate();
		
		return (TemplateRealization)ListUtil.get(_realizationFromList, i);
	}

	/**
	 * Same derivation as getGeneralizationClassList, but over _realizationList only; realizations
	 * held in _realizationFromList never contribute.
	 */
	protected List getRealizationClassList() {
		final Class clazz = TemplateClass.class;
		Iterator iterator = realizationIterator();
		List list = ListUtil.newList();
		while (iterator.hasNext()) {
			final ITemplateObject metaModelElement = ((TemplateRealization)iterator.next()).getFromElement();
			list = ListUtil.addTyped(list, metaModelElement, clazz);
		}

		return list;
	}
	
	public Iterator realizationClassIterator() {
		return ListUtil.iterator(getRealizationClassList());
	}
	
	public int realizationClassCount() {
		return ListUtil.count(getRealizationClassList());
	}

	public Object[] realizationClassArray() {
		return ListUtil.toArray(getRealizationClassList(), getFactory().getImplementation(TemplateClass.class));
	}
	
	public TemplateClass realizationClassAt(int i) {
		return (TemplateClass)ListUtil.get(getRealizationClassList(), i);
	}

	// add containmentClass
	protected boolean addContainmentClass(TemplateClass containmentClass) {
		// A nested class is offered to its enclosing class by its own constructor and at the end
		// of its own initiate, and by the enclosing class's initiate, so the same nesting can
		// arrive up to three times; addChild runs only when ListUtil reports a change.
		this.ensureInitiate();
		
		ListChange change = ListUtil.add(_containmentClassList, containmentClass);
		_containmentClassList = change.getList();
		if (change.isChanged()) {
			addChild(containmentClass);
		}
		
		return change.isChanged();
	}
	
	// remove containmentClass
	protected boolean removeContainmentClass(TemplateClass containmentClass) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_containmentClassList, containmentClass);
		_containmentClassList = change.getList();
		if (change.isChanged()) {
			removeChild(containmentClass);
		}
		
		return change.isChanged();
	}

	public Iterator containmentClassIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_containmentClassList);
	}
	
	public int containmentClassCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_containmentClassList);
	}

	public Object[] containmentClassArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_containmentClassList, getFactory().getImplementation(TemplateClass.class));
	}
	
	public TemplateClass containmentClassAt(int i) {
		this.ensureInitiate();
		
		return (TemplateClass)ListUtil.get(_containmentClassList, i);
	}

	// add association
	protected boolean addAssociation(TemplateAssociation association) {
		this.ensureInitiate();
		
		// Receives associations reached through either end, so one list carries both directions
		// for this class.
		ListChange change = ListUtil.add(_associationList, association);
		_associationList = change.getList();
		if (change.isChanged()) {
			addChild(association);
		}
		
		return change.isChanged();
	}
	
	// remove association
	protected boolean removeAssociation(TemplateAssociation association) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_associationList, association);
		_associationList = change.getList();
		if (change.isChanged()) {
			removeChild(association);
		}
		
		return change.isChanged();
	}

	public Iterator associationIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_associationList);
	}
	
	public int associationCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_associationList);
	}

	public Object[] associationArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_associationList, getFactory().getImplementation(TemplateAssociation.class));
	}
	
	public TemplateAssociation associationAt(int i) {
		this.ensureInitiate();
		
		return (TemplateAssociation)ListUtil.get(_associationList, i);
	}

	/**
	 * Keeps associations whose from element is this very object, compared with == rather than
	 * equals, so only the template the association actually points to is matched. Example: an
	 * association from A to B appears in A's from list and B's to list; one from A to A appears in
	 * both of A's lists.
	 */
	protected List fromAssociationList() {
		List list = ListUtil.newList();
		Iterator iterator = associationIterator();
		while (iterator.hasNext()) {
			final TemplateAssociation association = (TemplateAssociation)iterator.next();
			if (association.getFromElement() == this) {
				list = ListUtil.add(list, association).getList();
			}
		}
		
		return list;
	}
	
	public Iterator fromAssociationIterator() {
		// Returns the iterator of the list built for this call, so structural changes through it
		// cannot reach _associationList.
		return fromAssociationList().iterator();
	}
	
	public int fromAssociationCount() {
		return ListUtil.count(fromAssociationList());
	}

	public Object[] fromAssociationArray() {
		return ListUtil.toArray(fromAssociationList(), getFactory().getImplementation(TemplateAssociation.class));
	}
	
	public TemplateAssociation fromAssociationAt(int i) {
		return (TemplateAssociation)ListUtil.get(fromAssociationList(), i);
	}

	/**
	 * Mirror of fromAssociationList, matching on getToElement() by identity with this.
	 */
	protected List toAssociationList() {
		List list = ListUtil.newList();
		Iterator iterator = associationIterator();
		while (iterator.hasNext()) {
			final TemplateAssociation association = (TemplateAssociation)iterator.next();
			if (association.getToElement() == this) {
				list = ListUtil.add(list, association).getList();
			}
		}
		
		return list;
	}
	
	public Iterator toAssociationIterator() {
		return toAssociationList().iterator();
	}
	
	public int toAssociationCount() {
		return ListUtil.count(toAssociationList());
	}

	public Object[] toAssociationArray() {
		return ListUtil.toArray(toAssociationList(), getFactory().getImplementation(TemplateAssociation.class));
	}
	
	public TemplateAssociation toAssociationAt(int i) {
		return (TemplateAssociation)ListUtil.get(toAssociationList(), i);
	}

	// add associationClass
	protected boolean addAssociationClass(TemplateAssociationClass associationClass) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.add(_associationClassList, associationClass);
		_associationClassList = change.getList();
		if (change.isChanged()) {
			addChild(associationClass);
		}
		
		return change.isChanged();
	}
	
	// remove associationClass
	protected boolean removeAssociationClass(TemplateAssociationClass associationClass) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_associationClassList, associationClass);
		_associationClassList = change.getList();
		if (change.isChanged()) {
			removeChild(associationClass);
		}
		
		return change.isChanged();
	}

	public Iterator associationClassIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_associationClassList);
	}
	
	public int associationClassCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_associationClassList);
	}

	public Object[] associationClassArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_associationClassList, getFactory().getImplementation(TemplateAssociationClass.class));
	}
	
	public TemplateAssociationClass associationClassAt(int i) {
		this.ensureInitiate();
		
		return (TemplateAssociationClass)ListUtil.get(_associationClassList, i);
	}

	/**
	 * Same identity filter over _associationClassList, which initiate fills from both the
	 * from-side and the to-side relationship walks.
	 */
	protected List fromAssociationClassList() {
		List list = ListUtil.newList();
		Iterator iterator = associationClassIterator();
		while (iterator.hasNext()) {
			final TemplateAssociationClass associationClass = (TemplateAssociationClass)iterator.next();
			if (associationClass.getFromElement() == this) {
				list = ListUtil.add(list, associationClass).getList();
			}
		}
		
		return list;
	}
	
	public Iterator fromAssociationClassIterator() {
		return fromAssociationClassList().iterator();
	}
	
	public int fromAssociationClassCount() {
		return ListUtil.count(fromAssociationClassList());
	}

	public Object[] fromAssociationClassArray() {
		return ListUtil.toArray(fromAssociationClassList(), getFactory().getImplementation(TemplateAssociationClass.class));
	}
	
	public TemplateAssociationClass fromAssociationClassAt(int i) {
		return (TemplateAssociationClass)ListUtil.get(fromAssociationClassList(), i);
	}

	/**
	 * Mirror of fromAssociationClassList, matching on getToElement(); each call builds a new list.
	 */
	protected List toAssociationClassList() {
		List list = ListUtil.newList();
		Iterator iterator = associationClassIterator();
		while (iterator.hasNext()) {
			final TemplateAssociationClass associationClass = (TemplateAssociationClass)iterator.next();
			if (associationClass.getToElement() == this) {
				list = ListUtil.add(list, associationClass).getList();
			}
		}
		
		return list;
	}
	
	public Iterator toAssociationClassIterator() {
		return toAssociationClassList().iterator();
	}
	
	public int toAssociationClassCount() {
		return ListUtil.count(toAssociationClassList());
	}

	public Object[] toAssociationClassArray() {
		return ListUtil.toArray(toAssociationClassList(), getFactory().getImplementation(TemplateAssociationClass.class));
	}
	
	public TemplateAssociationClass toAssociationClassAt(int i) {
		return (TemplateAssociationClass)ListUtil.get(toAssociationClassList(), i);
	}

	// add dependency
	protected boolean addDependency(TemplateDependency dependency) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.add(_dependencyList, dependency);
		_dependencyList = change.getList();
		if (change.isChanged()) {
			addChild(dependency);
		}
		
		return change.isChanged();
	}
	
	// remove dependency
	protected boolean removeDependency(TemplateDependency dependency) {
		this.ensureInitiate();
		
		ListChange change = ListUtil.remove(_dependencyList, dependency);
		_dependencyList = change.getList();
		if (change.isChanged()) {
			removeChild(dependency);
		}
		
		return change.isChanged();
	}

	public Iterator dependencyIterator() {
		this.ensureInitiate();		
		
		return ListUtil.iterator(_dependencyList);
	}
	
	public int dependencyCount() {
		this.ensureInitiate();
		
		return ListUtil.count(_dependencyList);
	}

	public Object[] dependencyArray() {
		this.ensureInitiate();

		return ListUtil.toArray(_dependencyList, getFactory().getImplementation(TemplateDependency.class));
	}
	
	public TemplateDependency dependencyAt(int i) {
		this.ensureInitiate();
		
		return (TemplateDependency)ListUtil.get(_dependencyList, i);
	}

	/**
	 * Splits the mixed _dependencyList by direction: a dependency from this class to class C
	 * appears here for this class and in toDependencyList for C, matched by identity.
	 */
	protected List fromDependencyList() {
		List list = ListUtil.newList();
		Iterator iterator = dependencyIterator();
		while (iterator.hasNext()) {
			final TemplateDependency dependency = (TemplateDependency)iterator.next();
			if (dependency.getFromElement() == this) {
				list = ListUtil.add(list, dependency).getList();
			}
		}
		
		return list;
	}
	
	public Iterator fromDependencyIterator() {
		return fromDependencyList().iterator();
	}
	
	public int fromDependencyCount() {
		return ListUtil.count(fromDependencyList());
	}

	public Object[] fromDependencyArray() {
		return ListUtil.toArray(fromDependencyList(), getFactory().getImplementation(TemplateDependency.class));
	}
	
	public TemplateDependency fromDependencyAt(int i) {
		return (TemplateDependency)ListUtil.get(fromDependencyList(), i);
	}

	/**
	 * Mirror of fromDependencyList, keeping dependencies whose to element is this object.
	 */
	protected List toDependencyList() {
		List list = ListUtil.newList();
		Iterator iterator = dependencyIterator();
		while (iterator.hasNext()) {
			final TemplateDependency dependency = (TemplateDependency)iterator.next();
			if (dependency.getToElement() == this) {
				list = ListUtil.add(list, dependency).getList();
			}
		}
		
		return list;
	}
	
	public Iterator toDependencyIterator() {
		return toDependencyList().iterator();
	}
	
	public int toDependencyCount() {
		return ListUtil.count(toDependencyList());
	}

	public Object[] toDependencyArray() {
		return ListUtil.toArray(toDependencyList(), getFactory().getImplementation(TemplateDependency.class));
	}
	
	public TemplateDependency toDependencyAt(int i) {
		return (TemplateDependency)ListUtil.get(toDependencyList(), i);
	}

	// get parent 
	public ITemplateObject getParent() {
		ITemplateObject parent = null;
	
		// first parent that is a class or a package
		Iterator iterator = parentIterator();
		while (iterator.hasNext()) {
			parent = (ITemplateObject)iterator.next();
			if (parent instanceof TemplateClass) {
				return parent;
			} else if (parent instanceof TemplatePackage) {
				return parent;
			}
		}
		
		return null;
	}

	// perform Template class
	
	protected void i_perform() {
		// The base step runs before this class's flags are revised or any owned element is
		// performed.
		super.i_perform();
				
		// Each property is revised in its own try, so one converter failure is reported and the
		// rest still run; when the converter throws, the setter never runs and the previous value
		// stays. Any Throwable is caught, errors included.
		try {
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), getFactory().getProperty()));
		} catch (Throwable t) {
			// The message is the translated prefix plus the class name in quotes, e.g. Error
			// occurred while revising visibility of "Order", passed with this template and the
			// cause.
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising visibility of") + " \"" + this.getName() + "\"", this, t);
		}
		
		try {
			setAbstract(getModelConverter().convertAbstract(this, isAbstract(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising abstract of") + " \"" + this.getName() + "\"", this, t);
		}
		
		try {
			setLeaf(getModelConverter().convertLeaf(this, isLeaf(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising leaf of") + " \"" + this.getName() + "\"", this, t);
		}
		
		try {
			setRoot(getModelConverter().convertRoot(this, isRoot(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising root of") + " \"" + this.getName() + "\"", this, t);
		}
		
		try {
			setActive(getModelConverter().convertActive(this, isActive(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising active of") + " \"" + this.getName() + "\"", this, t);
		}
		
		// Owned elements are performed in a fixed order: attributes, literals, operations,
		// template parameters, both generalization lists, both realization lists, nested classes,
		// associations, association classes, dependencies.
		Iterator iterator = attributeIterator();
		while (iterator.hasNext()) {
			((TemplateAttribute)iterator.next()).perform();
		}
		
		iterator = enumerationLiteralIterator();
		while (iterator.hasNext()) {
			((TemplateEnumerationLiteral)iterator.next()).perform();
		}
		
		iterator = operationIterator();
		while (iterator.hasNext()) {
			((TemplateOperation)iterator.next()).perform();
		}
		
		iterator = templateParameterIterator();
		while (iterator.hasNext()) {
			((TemplateTemplateParameter)iterator.next()).perform();
		}
		
		iterator = generalizationIterator();
		while (iterator.hasNext()) {
			((TemplateGeneralization)iterator.next()).perform();
		}
		
		iterator = generalizationFromIterator();
		while (iterator.hasNext()) {
			((TemplateGeneralization)iterator.next()).perform();
		}
		
		iterator = realizationIterator();
		while (iterator.hasNext()) {
			((TemplateRealization)iterator.next()).perform();
		}
		
		iterator = realizationFromIterator();
		while (iterator.hasNext()) {
			((TemplateRealization)iterator.next()).perform();
		}
		
		// iterate over an array copy of the contained classes
		Object[] containmentClassArray = containmentClassArray();
		// Looping over the array means a change to _containmentClassList made while a nested class
		// performs does not alter which classes this loop visits.
		if (containmentClassArray != null) {
			for (Object o : containmentClassArray) {
				((TemplateClass) o).perform();
			}
		}
		
		iterator = associationIterator();
		while (iterator.hasNext()) {
			((TemplateAssociation)iterator.next()).perform();
		}
		
		iterator = associationClassIterator();
		while (iterator.hasNext()) {
			((TemplateAssociationClass)iterator.next()).perform();
		}
		
		iterator = dependencyIterator();
		while (iterator.hasNext()) {
			((TemplateDependency)iterator.next()).perform();
		}
		
		// Templates without a factory id stop before propagating; others perform their enclosing
		// class or package, so performing a nested class reaches the class around it, which in
		// turn goes on to its own parent.
		if (!getFactory().hasId((ITemplateObject)this)) {
			return;
		}
		
		final ITemplateObject parent = getParent();
		if (parent != null) {
			parent.perform();
		}
	}

	// generate Template Class
	protected void i_generateParent() {
		// After the base step, a template with a factory id asks its enclosing class or package to
		// generate; without an id, or with no such parent, nothing more happens.
		super.i_generateParent();
		if (!getFactory().hasId((ITemplateObject)this)) {
			return;
		}
		final ITemplateObject parent = getParent();
		if (parent != null) {
			parent.generate();
		}
	}

	/**
	 * Generates every owned element except nested classes, in the same order i_perform uses for
	 * them; nested classes are left to i_generateChild.
	 */
	protected void i_generateProperty() {
		super.i_generateProperty();
		
		Iterator iterator = attributeIterator();
		while (iterator.hasNext()) {
			((TemplateAttribute)iterator.next()).generate();
		}
		
		iterator = enumerationLiteralIterator();
		while (iterator.hasNext()) {
			((TemplateEnumerationLiteral)iterator.next()).generate();
		}
		
		iterator = operationIterator();
		while (iterator.hasNext()) {
			((TemplateOperation)iterator.next()).generate();
		}
		
		iterator = templateParameterIterator();
		while (iterator.hasNext()) {
			((TemplateTemplateParameter)iterator.next()).generate();
		}
		
		iterator = generalizationIterator();
		while (iterator.hasNext()) {
			((TemplateGeneralization)iterator.next()).generate();
		}
		
		iterator = generalizationFromIterator();
		while (iterator.hasNext()) {
			((TemplateGeneralization)iterator.next()).generate();
		}
		
		iterator = realizationIterator();
		while (iterator.hasNext()) {
			((TemplateRealization)iterator.next()).generate();
		}
		
		iterator = realizationFromIterator();
		while (iterator.hasNext()) {
			((TemplateRealization)iterator.next()).generate();
		}
		
		iterator = associationIterator();
		while (iterator.hasNext()) {
			((TemplateAssociation)iterator.next()).generate();
		}
		
		iterator = associationClassIterator();
		while (iterator.hasNext()) {
			((TemplateAssociationClass)iterator.next()).generate();
		}
		
		iterator = dependencyIterator();
		while (iterator.hasNext()) {
			((TemplateDependency)iterator.next()).generate();
		}	
	}
	
	/**
	 * Nested classes are generated here, apart from the other owned elements, walking the live
	 * list rather than an array.
	 */
	protected void i_generateChild() {
		super.i_generateChild();
		
		Iterator iterator = containmentClassIterator();
		while (iterator.hasNext()) {
			((TemplateClass)iterator.next()).generate();
		}
	}
	
	/**
	 * Assumes object is a TemplateClass (the cast throws otherwise) and chains with &&, so the
	 * first mismatch ends the test. Each list's count is compared before ListUtil.sameElements
	 * walks both iterators; e.g. classes with 3 and 4 attributes fail at attributeCount and no
	 * later list is read. Visibility goes through ListUtil.equal.
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		TemplateClass templateClass = (TemplateClass)object;
		
		return super.equalsObjectInternal(object) &&
				ListUtil.equal(getVisibility(), templateClass.getVisibility()) &&
				isAbstract() == templateClass.isAbstract() &&
				isLeaf() == templateClass.isLeaf() &&
				isRoot() == templateClass.isRoot() &&
				attributeCount() == templateClass.attributeCount() &&
				ListUtil.sameElements(attributeIterator(), templateClass.attributeIterator()) &&
				enumerationLiteralCount() == templateClass.enumerationLiteralCount() &&
				ListUtil.sameElements(enumerationLiteralIterator(), templateClass.enumerationLiteralIterator()) &&
				operationCount() == templateClass.operationCount() &&
				ListUtil.sameElements(operationIterator(), templateClass.operationIterator()) &&
				templateParameterCount() == templateClass.templateParameterCount() &&
				ListUtil.sameElements(templateParameterIterator(), templateClass.templateParameterIterator()) &&
				generalizationCount() == templateClass.generalizationCount() &&
				ListUtil.sameElements(generalizationIterator(), templateClass.generalizationIterator()) &&
				generalizationFromCount() == templateClass.generalizationFromCount() &&
				ListUtil.sameElements(generalizationFromIterator(), templateClass.generalizationFromIterator()) &&
				realizationCount() == templateClass.realizationCount() &&
				ListUtil.sameElements(realizationIterator(), templateClass.realizationIterator()) &&
				realizationFromCount() == templateClass.realizationFromCount() &&
				ListUtil.sameElements(realizationFromIterator(), templateClass.realizationFromIterator()) &&
				containmentClassCount() == templateClass.containmentClassCount() &&
				ListUtil.sameElements(containmentClassIterator(), templateClass.containmentClassIterator()) &&
				associationCount() == templateClass.associationCount()  &&
				ListUtil.sameElements(associationIterator(), templateClass.associationIterator()) &&
				associationClassCount() == templateClass.associationClassCount()  && 
				ListUtil.sameElements(associationClassIterator(), templateClass.associationClassIterator()) &&
				dependencyCount() == templateClass.dependencyCount()  &&
				ListUtil.sameElements(dependencyIterator(), templateClass.dependencyIterator());
	}
	
	/**
	 * Looser test: visibility and the flags are skipped, and after each count check the lists go
	 * to ListUtil.sameNames instead of sameElements; the same cast and short-circuit rules apply.
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		TemplateClass templateClass = (TemplateClass)object;
		
		return super.equalsObjectNameOnlyInternal(object) &&
				attributeCount() == templateClass.attributeCount() &&
				ListUtil.sameNames(attributeIterator(), templateClass.attributeIterator()) &&
				enumerationLiteralCount() == templateClass.enumerationLiteralCount() &&
				ListUtil.sameNames(enumerationLiteralIterator(), templateClass.enumerationLiteralIterator()) &&
				operationCount() == templateClass.operationCount() &&
				ListUtil.sameNames(operationIterator(), templateClass.operationIterator()) &&
				templateParameterCount() == templateClass.templateParameterCount() &&
				ListUtil.sameNames(templateParameterIterator(), templateClass.templateParameterIterator()) &&
				generalizationCount() == templateClass.generalizationCount() &&
				ListUtil.sameNames(generalizationIterator(), templateClass.generalizationIterator()) &&
				generalizationFromCount() == templateClass.generalizationFromCount() &&
				ListUtil.sameNames(generalizationFromIterator(), templateClass.generalizationFromIterator()) &&
				realizationCount() == templateClass.realizationCount() &&
				ListUtil.sameNames(realizationIterator(), templateClass.realizationIterator()) &&
				realizationFromCount() == templateClass.realizationFromCount() &&
				ListUtil.sameNames(realizationFromIterator(), templateClass.realizationFromIterator()) &&
				containmentClassCount() == templateClass.containmentClassCount() &&
				ListUtil.sameNames(containmentClassIterator(), templateClass.containmentClassIterator()) &&
				associationCount() == templateClass.associationCount()  &&
				ListUtil.sameNames(associationIterator(), templateClass.associationIterator()) &&
				associationClassCount() == templateClass.associationClassCount()  && 
				ListUtil.sameNames(associationClassIterator(), templateClass.associationClassIterator()) &&
				dependencyCount() == templateClass.dependencyCount()  &&
				ListUtil.sameNames(dependencyIterator(), templateClass.dependencyIterator());
	}
	
	/**
	 * Builds the blank target by constructing a template from an EmptyMetaModelElement of type
	 * Class; source and cloneMap are not used here, and cloneObjectInternal then fills the copy.
	 */
	protected ITemplateObject prepareCloneObject(boolean source, Map cloneMap) {
		return getFactory().construct(new EmptyMetaModelElement("Class"));
	}
	
	protected void cloneObjectInternal(ITemplateObject object, boolean source, Map cloneMap) {
		TemplateClass templateClass = (TemplateClass)object;
		// object must be a TemplateClass; it is marked as a clone before any field is copied onto
		// it.
		templateClass.setClone(true);	// set this template is clone
		
		// Identity, name, linked-project flag, documentation and the pm fields are copied directly
		// as plain values.
		templateClass.setId(getId());
		templateClass.setName(getName());
		templateClass.setFromLinkedProject(isFromLinkedProject());
		templateClass.setDocumentation(getDocumentation());
		templateClass.setPmIteration(getPmIteration());
		templateClass.setPmPhase(getPmPhase());
		templateClass.setPmDiscipline(getPmDiscipline());
		templateClass.setPmVersion(getPmVersion());
		templateClass.setPmPriority(getPmPriority());
		templateClass.setPmStatus(getPmStatus());
		templateClass.setPmDifficulty(getPmDifficulty());
		templateClass.setPmAuthor(getPmAuthor());
		// Dates go into new Date objects so changing one on the clone cannot change the original;
		// a null date is skipped, leaving the clone's value as the blank object had it.
		final Date pmCreateDateTime = getPmCreateDateTime();
		if (pmCreateDateTime != null) {
			templateClass.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}
		final Date pmLastModified = getPmLastModified();
		if (pmLastModified != null) {
			templateClass.setPmLastModified(new Date(pmLastModified.getTime()));
		}
		
		// Inherited collections are copied item by item with ListUtil.copy, passing source and
		// cloneMap along, and added through the clone's own add methods.
		Iterator iterator = taggedValueIterator();
		while (iterator.hasNext()) {
			templateClass.addTaggedValue((TemplateTaggedValue)ListUtil.copy((TemplateTaggedValue)iterator.next(), source, cloneMap));
		}
		
		iterator = stereotypeIterator();
		while (iterator.hasNext()) {
			templateClass.addStereotype((TemplateStereotype)ListUtil.copy((TemplateStereotype)iterator.next(), source, cloneMap));
		}
		
		iterator = commentIterator();
		while (iterator.hasNext()) {
			templateClass.addComment((TemplateComment)ListUtil.copy((TemplateComment)iterator.next(), source, cloneMap));
		}
		
		iterator = constraintIterator();
		while (iterator.hasNext()) {
			templateClass.addConstraint((TemplateConstraint)ListUtil.copy((TemplateConstraint)iterator.next(), source, cloneMap));
		}
		
		iterator = constraintElementIterator();	
		while (iterator.hasNext()) {
			templateClass.addConstraintElement((TemplateConstraintElement)ListUtil.copy((TemplateConstraintElement)iterator.next(), source, cloneMap));
		}
		
		// Scalar class properties are copied before the lists; list items then go through the
		// protected add methods, so each copy is registered with the clone through addChild when
		// ListUtil reports a change.
		templateClass.setVisibility(getVisibility());
		templateClass.setAbstract(isAbstract());
		templateClass.setLeaf(isLeaf());
		templateClass.setRoot(isRoot());
		templateClass.setActive(isActive());
		
		iterator = attributeIterator();
		while (iterator.hasNext()) {
			templateClass.addAttribute((TemplateAttribute)ListUtil.copy((TemplateAttribute)iterator.next(), source, cloneMap));
		}
		
		iterator = enumerationLiteralIterator();	
		while (iterator.hasNext()) {
			templateClass.addEnumerationLiteral((TemplateEnumerationLiteral)ListUtil.copy((TemplateEnumerationLiteral)iterator.next(), source, cloneMap));
		}
		
		iterator = operationIterator();	
		while (iterator.hasNext()) {
			templateClass.addOperation((TemplateOperation)ListUtil.copy((TemplateOperation)iterator.next(), source, cloneMap));
		}
		
		iterator = templateParameterIterator();	
		while (iterator.hasNext()) {
			templateClass.addTemplateParameter((TemplateTemplateParameter)ListUtil.copy((TemplateTemplateParameter)iterator.next(), source, cloneMap));
		}
		
		iterator = generalizationIterator();	
		while (iterator.hasNext()) {
			templateClass.addGeneralization((TemplateGeneralization)ListUtil.copy((TemplateGeneralization)iterator.next(), source, cloneMap));
		}
		
		iterator = generalizationFromIterator();	
		while (iterator.hasNext()) {
			templateClass.addGeneralizationFrom((TemplateGeneralization)ListUtil.copy((TemplateGeneralization)iterator.next(), source, cloneMap));
		}
		
		iterator = realizationIterator();	
		while (iterator.hasNext()) {
			templateClass.addRealization((TemplateRealization)ListUtil.copy((TemplateRealization)iterator.next(), source, cloneMap));
		}
		
		iterator = realizationFromIterator();	
		while (iterator.hasNext()) {
			templateClass.addRealizationFrom((TemplateRealization)ListUtil.copy((TemplateRealization)iterator.next(), source, cloneMap));
		}
		
		// Nested classes pass through the same ListUtil.copy call as the other lists before
		// addContainmentClass puts them on the clone.
		iterator = containmentClassIterator();	
		while (iterator.hasNext()) {
			templateClass.addContainmentClass((TemplateClass)ListUtil.copy((TemplateClass)iterator.next(), source, cloneMap));
		}
		
		iterator = associationIterator();	
		while (iterator.hasNext()) {
			templateClass.addAssociation((TemplateAssociation)ListUtil.copy((TemplateAssociation)iterator.next(), source, cloneMap));
		}
		
		iterator = associationClassIterator();	
		while (iterator.hasNext()) {
			templateClass.addAssociationClass((TemplateAssociationClass)ListUtil.copy((TemplateAssociationClass)iterator.next(), source, cloneMap));
		}
		
		iterator = dependencyIterator();	
		while (iterator.hasNext()) {
			templateClass.addDependency((TemplateDependency)ListUtil.copy((TemplateDependency)iterator.next(), source, cloneMap));
		}
	}

	// data type property
	private String _visibility;
	/**
	 * _abstract, _leaf, _root and _active start from the model's boolean properties of the same
	 * names and may be replaced by the converter in i_perform.
	 */
	private boolean _abstract;
	private boolean _leaf;
	private boolean _root;
	private boolean _active;
	/**
	 * Each list field has no initializer, so it is null until its first add; ListUtil creates or
	 * returns the list object that the add and remove methods store back.
	 */
	private List _attributeList;
	private List _enumerationLiteralList;
	private List _operationList;
	private List _templateParameterList;

	/**
	 * _generalizationList and _realizationList hold from-side links and their From variants the
	 * to-side ones; _associationList, _associationClassList and _dependencyList mix both
	 * directions.
	 */
	private List _generalizationList;
	private List _generalizationFromList;
	private List _realizationList;
	private List _realizationFromList;
	private List _containmentClassList;
	private List _associationList;
	private List _associationClassList;
	private List _dependencyList;

	/** Whether the class is static: its model element's "static" property. */
	public boolean isStatic() {
		// Not cached: each call looks the model element up by id in the factory, and returns false
		// when no model is found for that id.
		ModelElement model = getFactory().getModel(getId());
		return model != null && model.getModelPropertyAsBoolean("static");
	}
}
