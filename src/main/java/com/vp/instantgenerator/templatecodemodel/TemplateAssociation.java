/*
 * Wraps a model association for template generation. The constructor copies the abstract, leaf and
 * derived flags from the model element. initiate then links the from/to elements as parents, the
 * from/to ends as children, and every association class found among the element's relationships in
 * either direction. The from/to association-class views hold no state of their own: each call
 * rebuilds them by filtering the stored list on which side of the class points at this object.
 * i_perform revises the flags through the model converter and then performs the linked objects,
 * i_generateProperty generates the same objects in the same order, and cloning rebuilds everything
 * on a blank Association object.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import common.model.ModelAssociation;
import platform.model.ModelRelationshipElement;
import core.model.ModelElement;
import common.model.ModelRelationship;

public class TemplateAssociation extends TemplateObject {
	private boolean _abstract;
	private boolean _leaf;
	private boolean _derived;
	private ITemplateObject _fromElement;
	private TemplateAssociationEnd _fromEnd;
	private ITemplateObject _toElement;
	private TemplateAssociationEnd _toEnd;
	/**
	 * Starts null; add and remove replace it with the list held by the returned ListChange, so the
	 * reference may change on each edit and must not be cached outside these methods.
	 */
	private List _associationClassList;

	/**
	 * Only the flags are read here; links to other template objects are resolved later in
	 * initiate, once the factory can construct them.
	 */
	public TemplateAssociation(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
		setAbstract(modelElement.getModelPropertyAsBoolean("abstract"));
		setLeaf(modelElement.getModelPropertyAsBoolean("leaf"));
		setDerived(modelElement.getModelPropertyAsBoolean("derived"));
	}

	@Override
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		super.initiate(factory, modelElement);
		// The element must be both a ModelAssociation and a ModelRelationshipElement, otherwise
		// these casts throw ClassCastException.
		ModelAssociation modelAssociation = (ModelAssociation)modelElement;
		setFromElement(factory.construct(modelAssociation.getFromModelElement()));
		setFromEnd((TemplateAssociationEnd)factory.construct(modelAssociation.getFrom()));
		setToElement(factory.construct(modelAssociation.getToModelElement()));
		setToEnd((TemplateAssociationEnd)factory.construct(modelAssociation.getTo()));
		ModelRelationshipElement modelRelationshipElement = (ModelRelationshipElement)modelElement;
		// Both relationship directions are scanned so an association class is picked up whichever
		// side refers to this association; a null iterator is simply skipped.
		Iterator iterator = modelRelationshipElement.toRelationshipIterator();
		if(iterator != null) {
			for(;iterator.hasNext();) {
				ModelRelationship parent = (ModelRelationship)iterator.next();
				if("AssociationClass".equals(parent.getModelType())) {
					// Only relationships whose model type is AssociationClass are kept; everything
					// else in the iterators is ignored.
					addAssociationClass((TemplateAssociationClass)factory.construct(parent));
				}
			}
		}
		iterator = modelRelationshipElement.fromRelationshipIterator();
		if(iterator != null) {
			for(;iterator.hasNext();) {
				ModelRelationship child = (ModelRelationship)iterator.next();
				if("AssociationClass".equals(child.getModelType())) {
					addAssociationClass((TemplateAssociationClass)factory.construct(child));
				}
			}
		}
	}

	protected void setAbstract(boolean b) {
		_abstract = b;
	}

	public boolean isAbstract() {
		return _abstract;
	}

	protected void setLeaf(boolean b) {
		_leaf = b;
	}

	public boolean isLeaf() {
		return _leaf;
	}

	protected void setDerived(boolean b) {
		_derived = b;
	}

	public boolean isDerived() {
		return _derived;
	}

	/**
	 * The old element is detached as a parent before the field is replaced, so parent links follow
	 * only the current value; the same remove-assign-add order is used by every link setter below.
	 */
	protected void setFromElement(ITemplateObject template) {
		ensureInitiate();
		removeParent(_fromElement);
		_fromElement = template;
		addParent(template);
	}

	public ITemplateObject getFromElement() {
		ensureInitiate();
		return _fromElement;
	}

	/**
	 * Ends are registered as children, while the from/to elements above are registered as parents.
	 */
	protected void setFromEnd(TemplateAssociationEnd template) {
		ensureInitiate();
		removeChild(_fromEnd);
		_fromEnd = template;
		addChild(template);
	}

	public TemplateAssociationEnd getFromEnd() {
		ensureInitiate();
		return _fromEnd;
	}

	protected void setToElement(ITemplateObject template) {
		ensureInitiate();
		removeParent(_toElement);
		_toElement = template;
		addParent(template);
	}

	public ITemplateObject getToElement() {
		ensureInitiate();
		return _toElement;
	}

	protected void setToEnd(TemplateAssociationEnd template) {
		ensureInitiate();
		removeChild(_toEnd);
		_toEnd = template;
		addChild(template);
	}

	public TemplateAssociationEnd getToEnd() {
		ensureInitiate();
		return _toEnd;
	}

	/**
	 * The child link is added only when CollectionUtil reports that the list changed, keeping the
	 * child registrations in step with the list; the same flag is returned to the caller.
	 */
	protected boolean addAssociationClass(TemplateAssociationClass template) {
		ensureInitiate();
		ListChange listChange = CollectionUtil.add(_associationClassList, template);
		_associationClassList = listChange.getList();
		if(listChange.isChanged()) {
			addChild(template);
		}
		return listChange.isChanged();
	}

	/**
	 * Mirrors addAssociationClass: the child link is removed only when the list actually changed.
	 */
	protected boolean removeAssociationClass(TemplateAssociationClass template) {
		ensureInitiate();
		ListChange listChange = CollectionUtil.remove(_associationClassList, template);
		_associationClassList = listChange.getList();
		if(listChange.isChanged()) {
			removeChild(template);
		}
		return listChange.isChanged();
	}

	public Iterator associationClassIterator() {
		ensureInitiate();
		return CollectionUtil.iterator(_associationClassList);
	}

	public int associationClassCount() {
		ensureInitiate();
		return CollectionUtil.size(_associationClassList);
	}

	public Object[] associationClassArray() {
		ensureInitiate();
		// The array's component type comes from the factory's implementation class for
		// TemplateAssociationClass rather than being fixed here.
		return CollectionUtil.toArray(_associationClassList, getFactory().getImplementation(TemplateAssociationClass.class));
	}

	public TemplateAssociationClass associationClassAt(int i) {
		ensureInitiate();
		return (TemplateAssociationClass) CollectionUtil.get(_associationClassList, i);
	}

	/**
	 * Rebuilds a fresh list on every call, keeping classes whose from element is this exact
	 * instance (identity, not equals); for example, with one class pointing from this association
	 * and one pointing to it, fromAssociationClassCount returns 1 and toAssociationClassCount
	 * returns 1.
	 */
	protected List fromAssociationClassList() {
		List listComposed = CollectionUtil.newList();
		for(Iterator iterator = associationClassIterator(); iterator.hasNext();) {
			TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass)iterator.next();
			if(templateAssociationClass.getFromElement() == this) {
				listComposed = CollectionUtil.add(listComposed, templateAssociationClass).getList();
			}
		}

		return listComposed;
	}

	public Iterator fromAssociationClassIterator() {
		List listComposed = fromAssociationClassList();
		return listComposed.iterator();
	}

	public int fromAssociationClassCount() {
		return CollectionUtil.size(fromAssociationClassList());
	}

	public Object[] fromAssociationClassArray() {
		return CollectionUtil.toArray(fromAssociationClassList(), getFactory().getImplementation(TemplateAssociationClass.class));
	}

	/**
	 * The index refers to the filtered list, not the stored association-class list, and each call
	 * rescans all association classes.
	 */
	public TemplateAssociationClass fromAssociationClassAt(int i) {
		return (TemplateAssociationClass) CollectionUtil.get(fromAssociationClassList(), i);
	}

	/**
	 * Same identity filter as fromAssociationClassList, but on the class's to element.
	 */
	protected List toAssociationClassList() {
		List listComposed = CollectionUtil.newList();
		for(Iterator iterator = associationClassIterator(); iterator.hasNext();) {
			TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass)iterator.next();
			if(templateAssociationClass.getToElement() == this) {
				listComposed = CollectionUtil.add(listComposed, templateAssociationClass).getList();
			}
		}

		return listComposed;
	}

	public Iterator toAssociationClassIterator() {
		List listComposed = toAssociationClassList();
		return listComposed.iterator();
	}

	public int toAssociationClassCount() {
		return CollectionUtil.size(toAssociationClassList());
	}

	public Object[] toAssociationClassArray() {
		return CollectionUtil.toArray(toAssociationClassList(), getFactory().getImplementation(TemplateAssociationClass.class));
	}

	public TemplateAssociationClass toAssociationClassAt(int i) {
		return (TemplateAssociationClass) CollectionUtil.get(toAssociationClassList(), i);
	}

	@Override
	protected void i_perform() {
		super.i_perform();
		// A name that CollectionUtil treats as empty is set to "" so the error messages below
		// always have a name to quote.
		if(CollectionUtil.isEmpty((Object) getName())) {
			setName("");
		}
		// Each flag is revised in its own try block; a converter failure is reported, leaves that
		// flag unchanged and does not stop the other flags from being revised.
		try {
			setAbstract(getModelConverter().convertAbstract(this, isAbstract(), getFactory().getProperty()));
		} catch(Throwable throwable) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising abstract of") + " \"" + getName() + "\"", this, throwable);
		}
		try {
			setLeaf(getModelConverter().convertLeaf(this, isLeaf(), getFactory().getProperty()));
		} catch(Throwable throwable1) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising leaf of") + " \"" + getName() + "\"", this, throwable1);
		}
		try {
			setDerived(getModelConverter().convertDerived(this, isDerived(), getFactory().getProperty()));
		} catch(Throwable throwable2) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising derived of") + " \"" + getName() + "\"", this, throwable2);
		}
		// Ends are performed first, then the linked elements, then each association class; null
		// links are skipped.
		TemplateAssociationEnd fromEnd = getFromEnd();
		if(fromEnd != null) {
			fromEnd.perform();
		}
		TemplateAssociationEnd toEnd = getToEnd();
		if(toEnd != null) {
			toEnd.perform();
		}
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null) {
			fromElement.perform();
		}
		ITemplateObject toElement = getToElement();
		if(toElement != null) {
			toElement.perform();
		}
		// The loop body is empty: each association class is performed in the update clause as the
		// iterator advances.
		for(Iterator iterator = associationClassIterator(); iterator.hasNext(); ((TemplateAssociationClass)iterator.next()).perform()) { }
	}

	@Override
	protected void i_generateProperty() {
		// Generates the same related objects in the same order as i_perform.
		super.i_generateProperty();
		TemplateAssociationEnd fromEnd = getFromEnd();
		if(fromEnd != null) {
			fromEnd.generate();
		}
		TemplateAssociationEnd toEnd = getToEnd();
		if(toEnd != null) {
			toEnd.generate();
		}
		ITemplateObject fromElement = getFromElement();
		if(fromElement != null) {
			fromElement.generate();
		}
		ITemplateObject toElement = getToElement();
		if(toElement != null) {
			toElement.generate();
		}
		for(Iterator iterator = associationClassIterator(); iterator.hasNext(); ((TemplateAssociationClass)iterator.next()).generate()) { }
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject template) {
		// The cast assumes the caller has already matched the types; a different template type
		// would throw ClassCastException.
		TemplateAssociation templateAssociation = (TemplateAssociation)template;
		// Flags, links and association classes must all match; the class counts are compared first
		// so lists of different sizes fail before the iterator walk.
		return super.equalsObjectInternal(template) 
		   && isAbstract() == templateAssociation.isAbstract() 
		   && isLeaf() == templateAssociation.isLeaf() 
		   && isDerived() == templateAssociation.isDerived() 
		   && CollectionUtil.equalsObject(getFromElement(), templateAssociation.getFromElement()) 
		   && CollectionUtil.equalsObject(getFromEnd(), templateAssociation.getFromEnd()) 
		   && CollectionUtil.equalsObject(getToElement(), templateAssociation.getToElement()) 
		   && CollectionUtil.equalsObject(getToEnd(), templateAssociation.getToEnd()) 
		   && associationClassCount() == templateAssociation.associationClassCount() 
		   && CollectionUtil.equalsIterators(associationClassIterator(), templateAssociation.associationClassIterator());
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject template) {
		TemplateAssociation templateAssociation = (TemplateAssociation)template;
		// Unlike equalsObjectInternal, the abstract, leaf and derived flags are not compared here.
		return super.equalsObjectNameOnlyInternal(template) 
		   && CollectionUtil.equalsNameOnly(getFromElement(), templateAssociation.getFromElement()) 
		   && CollectionUtil.equalsNameOnly(getFromEnd(), templateAssociation.getFromEnd()) 
		   && CollectionUtil.equalsNameOnly(getToElement(), templateAssociation.getToElement()) 
		   && CollectionUtil.equalsNameOnly(getToEnd(), templateAssociation.getToEnd()) 
		   && associationClassCount() == templateAssociation.associationClassCount() 
		   && CollectionUtil.equalsNameOnlyIterators(associationClassIterator(), templateAssociation.associationClassIterator());
	}

	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map mapParameter) {
		// Produces a blank Association target that cloneObjectInternal then fills in.
		return getFactory().construct(new EmptyMetaModelElement("Association"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject template, boolean deep, Map mapParameter) {
		TemplateAssociation templateAssociation = (TemplateAssociation)template;
		// The target is marked as a clone and takes this object's id, so the copy keeps the same
		// identity.
		templateAssociation.setClone(true);
		templateAssociation.setId(getId());
		templateAssociation.setName(getName());
		templateAssociation.setFromLinkedProject(isFromLinkedProject());
		templateAssociation.setDocumentation(getDocumentation());
		// Tagged values, stereotypes, comments, constraints and constraint elements are each
		// cloned with the same deep flag and map before being added.
		for(Iterator iterator = taggedValueIterator(); iterator.hasNext();) {
			templateAssociation.addTaggedValue((TemplateTaggedValue) CollectionUtil.cloneObject((TemplateTaggedValue)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = stereotypeIterator(); iterator.hasNext();) {
			templateAssociation.addStereotype((TemplateStereotype) CollectionUtil.cloneObject((TemplateStereotype)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = commentIterator(); iterator.hasNext();) {
			templateAssociation.addComment((TemplateComment) CollectionUtil.cloneObject((TemplateComment)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = constraintIterator(); iterator.hasNext();) {
			templateAssociation.addConstraint((TemplateConstraint) CollectionUtil.cloneObject((TemplateConstraint)iterator.next(), deep, mapParameter));
		}
		for(Iterator iterator = constraintElementIterator(); iterator.hasNext();) {
			templateAssociation.addConstraintElement((TemplateConstraintElement) CollectionUtil.cloneObject((TemplateConstraintElement)iterator.next(), deep, mapParameter));
		}
		templateAssociation.setAbstract(isAbstract());
		templateAssociation.setLeaf(isLeaf());
		templateAssociation.setDerived(isDerived());
		// Links go through the target's setters, so the parent and child registrations are rebuilt
		// for the cloned objects.
		templateAssociation.setFromElement(CollectionUtil.cloneObject(getFromElement(), deep, mapParameter));
		templateAssociation.setFromEnd((TemplateAssociationEnd) CollectionUtil.cloneObject(getFromEnd(), deep, mapParameter));
		templateAssociation.setToElement(CollectionUtil.cloneObject(getToElement(), deep, mapParameter));
		templateAssociation.setToEnd((TemplateAssociationEnd) CollectionUtil.cloneObject(getToEnd(), deep, mapParameter));
		// Association classes are added through addAssociationClass so each clone is also
		// registered as a child of the target.
		for(Iterator iterator = associationClassIterator(); iterator.hasNext();) {
			TemplateAssociationClass templateAssociationClass = (TemplateAssociationClass)iterator.next();
			templateAssociation.addAssociationClass((TemplateAssociationClass) CollectionUtil.cloneObject(templateAssociationClass, deep, mapParameter));
		}
	}
}
