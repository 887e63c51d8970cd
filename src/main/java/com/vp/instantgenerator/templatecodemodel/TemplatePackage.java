/*
 * Builds a generator-side package node from a model element and keeps four child lists: nested
 * packages, classes, template parameters and dependencies. initiate reads the element's parent,
 * template parameters, children and relationships, and sends each match through the factory into
 * the matching add method, which also links the object as a child. The perform and generate passes
 * then walk those lists in a fixed order. i_perform and i_generateChild report any Throwable to
 * the factory instead of passing it on. Equality and cloning compare or copy the same four lists
 * alongside the inherited properties.
 */
package com.vp.instantgenerator.templatecodemodel;

/**
 * Extends the base template object with package containment; the lists are filled during initiate
 * and read by accessors that call ensureInitiate before touching them.
 */
public class TemplatePackage extends com.vp.instantgenerator.templatecodemodel.TemplateObject
{
	/**
	 * Nested package nodes. Like the three lists below, this field is assigned only from
	 * CollectionUtil results, so it starts null and is read only through CollectionUtil helpers.
	 */
	private java.util.List _packageList;
	private java.util.List _classList;
	/**
	 * Template parameters read from the element's templateParameters composite property.
	 */
	private java.util.List _templateParameterList;
	/**
	 * Dependency relationships from both relationship scans; fromDependencyList and
	 * toDependencyList filter it by endpoint.
	 */
	private java.util.List _dependencyList;

	/**
	 * Passes factory and element to the base constructor; no list is set here.
	 */
	public TemplatePackage(com.vp.instantgenerator.templatecodemodel.TemplateModelFactory factory, core.model.ModelElement modelElement)
	{
		super(factory, modelElement);
	}

	/**
	 * Runs the base initiate first, then fills the lists in stages: registration with the parent
	 * package, template parameters, and then, only if the factory has an id for this object,
	 * contained packages and classes followed by dependencies.
	 */
	@Override
	public void initiate(com.vp.instantgenerator.templatecodemodel.TemplateModelFactory factory, core.model.ModelElement modelElement)
	{
		super.initiate(factory, modelElement);

		platform.model.ModelContainer superTestedNamespace = null;
		// Only the direct parent is examined; a parent of any other type ends the walk through the
		// else branch.
		superTestedNamespace = modelElement.getParent();

		// register this package with its enclosing namespace package
		while ((null != superTestedNamespace) && (superTestedNamespace != modelElement))
		{
			// The parent's package node is obtained from the factory and this node is added to it,
			// so the parent's package list includes this node.
			if (("Collaboration".equals(superTestedNamespace.getModelType())) ||
				("Model".equals(superTestedNamespace.getModelType())) ||
				("Package".equals(superTestedNamespace.getModelType())) ||
				("Subsystem".equals(superTestedNamespace.getModelType())))
			{
				((com.vp.instantgenerator.templatecodemodel.TemplatePackage)factory.construct((core.model.ModelElement) superTestedNamespace)).addPackage(this);
				platform.model.ModelNamespace testedNamespace = (platform.model.ModelNamespace)superTestedNamespace;
				// Re-reads the same direct parent, which equals testedNamespace, so the check
				// below sets the variable to null and the loop body runs at most once.
				superTestedNamespace = modelElement.getParent();
				if (testedNamespace == superTestedNamespace)
				{
					superTestedNamespace = null;
				}
			}
			else
			{
				superTestedNamespace = null;
			}
		}
		// Template parameters are collected before the id check, so they are present even when the
		// early return below skips children and dependencies.
		v.model.MetaModelElementCollection tempParameters = 
			modelElement.getModelPropertyAsCompositeMetaModelElementCollection("templateParameters");
		if (null != tempParameters)
		{
			java.util.Iterator itr = tempParameters.metaModelElementIterator();
			if (null != itr)
			{
				while (itr.hasNext())
				{
					addTemplateParameter((com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)
						factory.construct((core.model.ModelElement)itr.next()));
				}
			}
		}
		// Without an id from the factory, the object keeps only its parent registration and
		// template parameters; the package, class and dependency lists stay unset.
		if (!factory.hasId(this))
		{
			return;
		}
		java.util.Iterator childItr;

		childItr = modelElement.childIterator();
		if (null != childItr)
		{
			while (childItr.hasNext())
			{
				core.model.ModelElement modelChild = (core.model.ModelElement)childItr.next();

				// Only the same four namespace types used for parent registration become nested
				// packages; Class children become classes and any other child type is ignored.
				if (("Collaboration".equals(modelChild.getModelType())) ||
					("Model".equals(modelChild.getModelType())) ||
					("Package".equals(modelChild.getModelType())) ||
					("Subsystem".equals(modelChild.getModelType())))
					{
						addPackage((com.vp.instantgenerator.templatecodemodel.TemplatePackage)factory.construct(modelChild));
					}
					else
					{
						if ("Class".equals(modelChild.getModelType()))
						{
							addClass((com.vp.instantgenerator.templatecodemodel.TemplateClass)factory.construct(modelChild));
						}
				}
			}
		}
		// The element must also be a ModelRelationshipElement; the cast throws ClassCastException
		// otherwise.
		platform.model.ModelRelationshipElement modelRelationshipElement =
			(platform.model.ModelRelationshipElement)modelElement;
		java.util.Iterator iterator = null;

		// The to-side relationships are scanned first and the from-side ones in the second loop;
		// only those whose model type is Dependency are kept, and both scans feed the same list.
		iterator = modelRelationshipElement.toRelationshipIterator();
		if (null != iterator)
		{
			while (iterator.hasNext())
			{
				common.model.ModelRelationship modelRelationship = (common.model.ModelRelationship)iterator.next();

				if ("Dependency".equals(modelRelationship.getModelType()))
				{
					addDependency((TemplateDependency)factory.construct(modelRelationship));
				}
			}
		}

		// A dependency returned by both iterators is passed to addDependency twice; whether the
		// second call changes the list is decided by CollectionUtil.add.
		iterator = modelRelationshipElement.fromRelationshipIterator();
		if (null != iterator)
		{
			while (iterator.hasNext())
			{
				common.model.ModelRelationship modelRelationship = (common.model.ModelRelationship)iterator.next();

				if ("Dependency".equals(modelRelationship.getModelType()))
				{
					addDependency((TemplateDependency)factory.construct(modelRelationship));
				}
			}
		}
	}


	/**
	 * Stores the list held by the returned ListChange back into the field, then calls addChild
	 * only when the change flag is set, so the child link follows the list; the same flag is
	 * returned. addClass, addTemplateParameter and addDependency follow this pattern.
	 */
	protected boolean addPackage(com.vp.instantgenerator.templatecodemodel.TemplatePackage templatePackage)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.add(_packageList, templatePackage);

		_packageList = listChange.getList();
		if (listChange.isChanged())
		{
			addChild(templatePackage);
		}
		return listChange.isChanged();
	}

	/**
	 * Mirror of addPackage: removeChild runs only when the removal changed the list, and the
	 * change flag is returned.
	 */
	protected boolean removePackage(com.vp.instantgenerator.templatecodemodel.TemplatePackage templatePackage)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.remove(_packageList, templatePackage);

		_packageList = listChange.getList();
		if (listChange.isChanged())
		{
			removeChild(templatePackage);
		}
		return listChange.isChanged();
	}

	public java.util.Iterator packageIterator()
	{
		ensureInitiate();
		return core.util.CollectionUtil.iterator(_packageList);
	}

	public int packageCount()
	{
		ensureInitiate();
		return core.util.CollectionUtil.size(_packageList);
	}

	public Object[] packageArray()
	{
		ensureInitiate();
		return core.util.CollectionUtil.toArray(_packageList,
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplatePackage.class));
	}


	public com.vp.instantgenerator.templatecodemodel.TemplatePackage packageAt(int index)
	{
		ensureInitiate();
		return (com.vp.instantgenerator.templatecodemodel.TemplatePackage)core.util.CollectionUtil.get(_packageList, index);
	}




	/**
	 * Same pattern as addPackage; addChild runs only when the class list changed.
	 */
	protected boolean addClass(com.vp.instantgenerator.templatecodemodel.TemplateClass templateClass)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.add(_classList, templateClass);

		_classList = listChange.getList();
		if (listChange.isChanged())
		{
			addChild(templateClass);
		}
		return listChange.isChanged();
	}

	protected boolean removeClass(com.vp.instantgenerator.templatecodemodel.TemplateClass templateClass)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.remove(_classList, templateClass);

		_classList = listChange.getList();
		if (listChange.isChanged())
		{
			removeChild(templateClass);
		}
		return listChange.isChanged();
	}

	public java.util.Iterator classIterator()
	{
		ensureInitiate();
		return core.util.CollectionUtil.iterator(_classList);
	}

	public int classCount()
	{
		ensureInitiate();
		return core.util.CollectionUtil.size(_classList);
	}

	public Object[] classArray()
	{
		ensureInitiate();
		return core.util.CollectionUtil.toArray(_classList,
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplateClass.class));
	}


	public com.vp.instantgenerator.templatecodemodel.TemplateClass classAt(int index)
	{
		ensureInitiate();
		return (com.vp.instantgenerator.templatecodemodel.TemplateClass)core.util.CollectionUtil.get(_classList, index);
	}




	/**
	 * Called from initiate for each template parameter and from cloneObjectInternal with cloned
	 * parameters.
	 */
	protected boolean addTemplateParameter(com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter templateParameter)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.add(_templateParameterList, templateParameter);

		_templateParameterList = listChange.getList();
		if (listChange.isChanged())
		{
			addChild(templateParameter);
		}
		return listChange.isChanged();
	}

	protected boolean removeTemplateParameter(com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter templateParameter)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.remove(_templateParameterList, templateParameter);

		_templateParameterList = listChange.getList();
		if (listChange.isChanged())
		{
			removeChild(templateParameter);
		}
		return listChange.isChanged();
	}

	public java.util.Iterator templateParameterIterator()
	{
		ensureInitiate();
		return core.util.CollectionUtil.iterator(_templateParameterList);
	}

	public int templateParameterCount()
	{
		ensureInitiate();
		return core.util.CollectionUtil.size(_templateParameterList);
	}

	public Object[] templateParameterArray()
	{
		ensureInitiate();
		return core.util.CollectionUtil.toArray(_templateParameterList,
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter.class));
	}


	public com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter templateParameterAt(int index)
	{
		ensureInitiate();
		return (com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)core.util.CollectionUtil.get(_templateParameterList, index);
	}



	/**
	 * Called from both relationship scans in initiate and from cloneObjectInternal with cloned
	 * dependencies.
	 */
	protected boolean addDependency(com.vp.instantgenerator.templatecodemodel.TemplateDependency templateDependency)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.add(_dependencyList, templateDependency);

		_dependencyList = listChange.getList();
		if (listChange.isChanged())
		{
			addChild(templateDependency);
		}
		return listChange.isChanged();
	}

	protected boolean removeDependency(com.vp.instantgenerator.templatecodemodel.TemplateDependency templateDependency)
	{
		ensureInitiate();

		core.util.ListChange listChange = core.util.CollectionUtil.remove(_dependencyList, templateDependency);

		_dependencyList = listChange.getList();
		if (listChange.isChanged())
		{
			removeChild(templateDependency);
		}
		return listChange.isChanged();
	}

	public java.util.Iterator dependencyIterator()
	{
		ensureInitiate();
		return core.util.CollectionUtil.iterator(_dependencyList);
	}

	public int dependencyCount()
	{
		ensureInitiate();
		return core.util.CollectionUtil.size(_dependencyList);
	}

	public Object[] dependencyArray()
	{
		ensureInitiate();
		return core.util.CollectionUtil.toArray(_dependencyList,
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplateDependency.class));
	}


	public com.vp.instantgenerator.templatecodemodel.TemplateDependency dependencyAt(int index)
	{
		ensureInitiate();
		return (com.vp.instantgenerator.templatecodemodel.TemplateDependency)core.util.CollectionUtil.get(_dependencyList, index);
	}




	/**
	 * Builds a fresh list on each call, keeping dependencies whose from element is this exact
	 * object (reference comparison). For example, with dependencies A (from this), B (to this) and
	 * C (from this), the result is [A, C] and fromDependencyCount returns 2. A dependency from
	 * this package to itself would appear here and in toDependencyList.
	 */
	protected java.util.List fromDependencyList()
	{
		java.util.List collection = core.util.CollectionUtil.newList();
		com.vp.instantgenerator.templatecodemodel.TemplateDependency templateDependency = null;

		java.util.Iterator itr = dependencyIterator();
		while (itr.hasNext())
		{
			templateDependency = (com.vp.instantgenerator.templatecodemodel.TemplateDependency)itr.next();
			if (templateDependency.getFromElement() == this)
			{
				collection = core.util.CollectionUtil.add(collection, templateDependency).getList();
			}
		}
		return collection;
	}

	public java.util.Iterator fromDependencyIterator()
	{
		return fromDependencyList().iterator();
	}

	public int fromDependencyCount()
	{
		return core.util.CollectionUtil.size(fromDependencyList());
	}

	public Object[] fromDependencyArray()
	{
		return core.util.CollectionUtil.toArray(fromDependencyList(),
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplateDependency.class));
	}

	/**
	 * Each from- and to-dependency accessor rebuilds its filtered list, so looping
	 * fromDependencyAt over fromDependencyCount indices scans the whole dependency list once per
	 * call.
	 */
	public com.vp.instantgenerator.templatecodemodel.TemplateDependency fromDependencyAt(int index)
	{
		return (com.vp.instantgenerator.templatecodemodel.TemplateDependency)core.util.CollectionUtil.get(fromDependencyList(), index);
	}


	/**
	 * Same filter as fromDependencyList but on getToElement; with the A, B, C example above it
	 * returns [B].
	 */
	protected java.util.List toDependencyList()
	{
		java.util.List collection = core.util.CollectionUtil.newList();
		com.vp.instantgenerator.templatecodemodel.TemplateDependency templateDependency = null;

		java.util.Iterator itr = dependencyIterator();
		while (itr.hasNext())
		{
			templateDependency = (com.vp.instantgenerator.templatecodemodel.TemplateDependency)itr.next();
			if (templateDependency.getToElement() == this)
			{
				collection = core.util.CollectionUtil.add(collection, templateDependency).getList();
			}
		}
		return collection;
	}

	public java.util.Iterator toDependencyIterator()
	{
		return toDependencyList().iterator();
	}

	public int toDependencyCount()
	{
		return core.util.CollectionUtil.size(toDependencyList());
	}

	public Object[] toDependencyArray()
	{
		return core.util.CollectionUtil.toArray(toDependencyList(),
			getFactory().getImplementation(com.vp.instantgenerator.templatecodemodel.TemplateDependency.class));
	}

	public com.vp.instantgenerator.templatecodemodel.TemplateDependency toDependencyAt(int index)
	{
		return (com.vp.instantgenerator.templatecodemodel.TemplateDependency)core.util.CollectionUtil.get(toDependencyList(), index);
	}



	/**
	 * Returns the first TemplatePackage among the parent iterator's items and skips any other
	 * kind, so a package whose parents include no package reports null.
	 */
	@Override
	public com.vp.instantgenerator.templatecodemodel.ITemplateObject getParent()
	{
		java.util.Iterator itr = parentIterator();

		while (itr.hasNext())
		{
			com.vp.instantgenerator.templatecodemodel.ITemplateObject item = (com.vp.instantgenerator.templatecodemodel.ITemplateObject)itr.next();

			if (item instanceof com.vp.instantgenerator.templatecodemodel.TemplatePackage)
			{
				return item;
			}
		}
		return null;

	}


	/**
	 * Performs, after the base step and in this order: nested packages, classes, template
	 * parameters, dependencies. A Throwable from any of them skips the remaining items and is
	 * reported to the factory with this package's name and the message, so the caller does not see
	 * it.
	 */
	@Override
	protected void i_perform()
	{
		super.i_perform();

		try
		{
			java.util.Iterator itr;

			// Packages go through an iterator, while the classes below are walked by index with
			// classCount() re-read on each pass, so a class added during the loop, e.g. the count
			// going from 2 to 3, is performed too; classArray() is rebuilt on every pass.
			itr = packageIterator();
			while (itr.hasNext())
			{
				((com.vp.instantgenerator.templatecodemodel.TemplatePackage)itr.next()).perform();
			}

			// By index: performing a class may move its nested classes into this package.
			for (int i = 0; i < classCount(); i++)
			{
				((com.vp.instantgenerator.templatecodemodel.TemplateClass)classArray()[i]).perform();
			}

			itr = templateParameterIterator();
			while (itr.hasNext())
			{
				((com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)itr.next()).perform();
			}

			itr = dependencyIterator();
			while (itr.hasNext())
			{
				((com.vp.instantgenerator.templatecodemodel.TemplateDependency)itr.next()).perform();
			}

		}
		catch (Throwable th)
		{
			// The message goes through toSafeString because Throwable.getMessage can return null.
			getFactory().notifySignificantErrorOccurred(
				core.i18n.LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",

					new String[]
					{
						getName(),
						core.util.CollectionUtil.toSafeString(th.getMessage())
					}
				),
				this,
				th
			);
		}
	}
	/**
	 * Generates template parameters, then dependencies, after the base step; unlike i_perform and
	 * i_generateChild it has no try block, so an exception here reaches the caller.
	 */
	@Override
	protected void i_generateProperty()
	{
		super.i_generateProperty();

		java.util.Iterator itr = null;

		itr = templateParameterIterator();
		while (itr.hasNext())
		{
			((com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)itr.next()).generate();
		}

		itr = dependencyIterator();
		while (itr.hasNext())
		{
			((com.vp.instantgenerator.templatecodemodel.TemplateDependency)itr.next()).generate();
		}

	}

	/**
	 * Generates nested packages before classes; a failure skips the rest and is reported to the
	 * factory in the same form as in i_perform.
	 */
	@Override
	protected void i_generateChild()
	{
		super.i_generateChild();

		try
		{
			java.util.Iterator itr = null;

			itr = packageIterator();
			while (itr.hasNext())
			{
				((com.vp.instantgenerator.templatecodemodel.TemplatePackage)itr.next()).generate();
			}

			itr = classIterator();
			while (itr.hasNext())
			{
				((com.vp.instantgenerator.templatecodemodel.TemplateClass)itr.next()).generate();
			}

		}
		catch (Throwable th)
		{
			getFactory().notifySignificantErrorOccurred(
				core.i18n.LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",

					new String[]
					{
						getName(),
						core.util.CollectionUtil.toSafeString(th.getMessage())
					}
				),
				this,
				th
			);
		}
	}


/**
 * Requires templateObject to be a TemplatePackage, since the cast throws otherwise. Each list's
 * count is compared before its elements, and the && chain stops at the first mismatch, so two
 * packages with 3 and 4 classes fail without walking either class list.
 */
@Override
protected boolean equalsObjectInternal(com.vp.instantgenerator.templatecodemodel.ITemplateObject templateObject)
{
	com.vp.instantgenerator.templatecodemodel.TemplatePackage value =
		(com.vp.instantgenerator.templatecodemodel.TemplatePackage)templateObject;

	return super.equalsObjectInternal(templateObject) &&
		packageCount() == value.packageCount() &&
		core.util.CollectionUtil.equalsElements(packageIterator(), value.packageIterator()) &&
		classCount() == value.classCount() &&
		core.util.CollectionUtil.equalsElements(classIterator(), value.classIterator()) &&
		templateParameterCount() == value.templateParameterCount() &&
		core.util.CollectionUtil.equalsElements(templateParameterIterator(), value.templateParameterIterator()) &&
		dependencyCount() == value.dependencyCount() &&
		core.util.CollectionUtil.equalsElements(dependencyIterator(), value.dependencyIterator());
}
	/**
	 * Same shape as equalsObjectInternal, but it uses the base name-only check and compares
	 * elements with equalsElementsNameOnly.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(com.vp.instantgenerator.templatecodemodel.ITemplateObject templateObject)
	{
		com.vp.instantgenerator.templatecodemodel.TemplatePackage value =
			(com.vp.instantgenerator.templatecodemodel.TemplatePackage)templateObject;

		return super.equalsObjectNameOnlyInternal(templateObject) &&
			packageCount() == value.packageCount() &&
			core.util.CollectionUtil.equalsElementsNameOnly(packageIterator(), value.packageIterator()) &&
			classCount() == value.classCount() &&
			core.util.CollectionUtil.equalsElementsNameOnly(classIterator(), value.classIterator()) &&
			templateParameterCount() == value.templateParameterCount() &&
			core.util.CollectionUtil.equalsElementsNameOnly(templateParameterIterator(), value.templateParameterIterator()) &&
			dependencyCount() == value.dependencyCount() &&
			core.util.CollectionUtil.equalsElementsNameOnly(dependencyIterator(), value.dependencyIterator());
	}


	/**
	 * Creates the blank target through the factory from an EmptyMetaModelElement of type Package;
	 * forPerformance and clonedObjects are not used here, and cloneObjectInternal copies the
	 * content.
	 */
	@Override
	protected com.vp.instantgenerator.templatecodemodel.ITemplateObject prepareCloneObject(boolean forPerformance, java.util.Map clonedObjects)
	{
		return getFactory().construct(new EmptyMetaModelElement("Package"));
	}

	/**
	 * Fills a clone made by prepareCloneObject: scalar properties are copied directly, dates are
	 * copied into new Date objects so the clone holds its own instances, and each owned collection
	 * is cloned element by element through CollectionUtil.cloneObject.
	 */
	@Override
	protected void cloneObjectInternal(com.vp.instantgenerator.templatecodemodel.ITemplateObject clone, boolean forPerformance, java.util.Map clonedObjects)
	{
		com.vp.instantgenerator.templatecodemodel.TemplatePackage cloneObject =
			(com.vp.instantgenerator.templatecodemodel.TemplatePackage)clone;

		// Marks the target as a clone before any content is copied.
		cloneObject.setClone(true);

		cloneObject.setId(getId());
		cloneObject.setName(getName());
		cloneObject.setFromLinkedProject(isFromLinkedProject());
		cloneObject.setDocumentation(getDocumentation());
		cloneObject.setPmIteration(getPmIteration());
		cloneObject.setPmPhase(getPmPhase());
		cloneObject.setPmDiscipline(getPmDiscipline());
		cloneObject.setPmVersion(getPmVersion());
		cloneObject.setPmPriority(getPmPriority());
		cloneObject.setPmStatus(getPmStatus());
		cloneObject.setPmDifficulty(getPmDifficulty());
		cloneObject.setPmAuthor(getPmAuthor());

		// A null date is left unset on the clone rather than copied.
		java.util.Date dateRef = getPmCreateDateTime();
		if (null != dateRef)
		{
			cloneObject.setPmCreateDateTime(new java.util.Date(dateRef.getTime()));
		}

		dateRef = getPmLastModified();
		if (null != dateRef)
		{
			cloneObject.setPmLastModified(new java.util.Date(dateRef.getTime()));
		}

		java.util.Iterator iterator = null;

		// Inherited collections are copied first, then the four package lists; each add call also
		// links the cloned element as a child of the clone.
		iterator = taggedValueIterator();
		while (iterator.hasNext())
		{
			cloneObject.addTaggedValue((com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = stereotypeIterator();
		while (iterator.hasNext())
		{
			cloneObject.addStereotype((com.vp.instantgenerator.templatecodemodel.TemplateStereotype)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateStereotype)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = commentIterator();
		while (iterator.hasNext())
		{
			cloneObject.addComment((com.vp.instantgenerator.templatecodemodel.TemplateComment)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateComment)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = constraintIterator();
		while (iterator.hasNext())
		{
			cloneObject.addConstraint((com.vp.instantgenerator.templatecodemodel.TemplateConstraint)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateConstraint)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = constraintElementIterator();
		while (iterator.hasNext())
		{
			cloneObject.addConstraintElement((com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement)iterator.next(), forPerformance, clonedObjects));
		}

		// The same clonedObjects map is passed to every cloneObject call, so one map is shared
		// across the whole recursive copy of nested packages, classes, parameters and
		// dependencies.
		iterator = packageIterator();
		while (iterator.hasNext())
		{
			cloneObject.addPackage((com.vp.instantgenerator.templatecodemodel.TemplatePackage)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplatePackage)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = classIterator();
		while (iterator.hasNext())
		{
			cloneObject.addClass((com.vp.instantgenerator.templatecodemodel.TemplateClass)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateClass)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = templateParameterIterator();
		while (iterator.hasNext())
		{
			cloneObject.addTemplateParameter((com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter)iterator.next(), forPerformance, clonedObjects));
		}

		iterator = dependencyIterator();
		while (iterator.hasNext())
		{
			cloneObject.addDependency((com.vp.instantgenerator.templatecodemodel.TemplateDependency)core.util.CollectionUtil.cloneObject((com.vp.instantgenerator.templatecodemodel.TemplateDependency)iterator.next(), forPerformance, clonedObjects));
		}


	}
}
