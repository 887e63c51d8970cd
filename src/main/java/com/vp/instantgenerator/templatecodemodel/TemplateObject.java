package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import common.util.IdGenerator;
import core.util.CollectionUtil;
import core.util.ListChange;
import core.html.HtmlUtilities;
import core.i18n.MessageCatalog;
import core.i18n.LocalizedMessageSource;
import core.diagnostics.ErrorReporter;
import core.log.MessageLog;
import core.log.LogLevel;
import app.project.Project2;
import core.model.ModelConstraintElement;
import core.model.ModelConstraint;
import platform.model.ModelRelationshipElement;
import core.model.ModelElement;
import core.model.ModelConstrainable;
import core.model.ModelRepository;

public abstract class TemplateObject implements ITemplateObject {

	/**
	 * Construct by default.
	 * 
	 * @param factory
	 *            the factory
	 * @param modelElement
	 *            the model element representing the template element.
	 */
	public TemplateObject(TemplateModelFactory factory, ModelElement modelElement) {
		// The factory id and the model element's name are taken first. setId replaces an empty id
		// with a generated one.
		this(factory, factory.getId(modelElement), modelElement.getName());

		// The status starts at Constructed so that the first list access through ensureInitiate
		// asks the factory to initiate the owned elements lazily.
		this._status = TemplateObjectStatus.Constructed;
		// The object is registered with the factory before the remaining properties are read.
		factory.setConstructed(modelElement, this);

		ModelRepository repository = modelElement.getModelRepository();
		// The linked-project flag is set only when the element has a repository. Otherwise it
		// stays false.
		if (repository != null) {
			Project2 project = repository.getProject();
			setFromLinkedProject(project != null && project.isLinkedProject());
		}

		String documentation;
		// A mirror element takes its documentation from its mirror source when there is one, and
		// from itself otherwise.
		if (modelElement.isMirrorModeElement()) {
			ModelElement mirrorSoruce = modelElement.getMirrorSource();
			if (mirrorSoruce != null) {
				documentation = mirrorSoruce
						.getModelPropertyAsString("documentation");
			} else {
				documentation = modelElement
						.getModelPropertyAsString("documentation");
			}
		} else {
			documentation = modelElement
					.getModelPropertyAsString("documentation");
		}
		// When the plain-text documentation is empty, the HTML form is converted to plain text
		// instead. If that is empty too, the empty value is kept.
		if (CollectionUtil.isEmpty(documentation)) {
			String documentationAsHTML = modelElement.getModelPropertyAsHTMLString(
					"documentation", false);
			if (!CollectionUtil.isEmpty(documentationAsHTML)) {
				documentation = HtmlUtilities.toPlainText(documentationAsHTML);
			}
		}
		setDocumentation(documentation);
		setPmIteration(modelElement
				.getModelPropertyAsString("pmIteration"));
		setPmPhase(modelElement.getModelPropertyAsString("pmPhase"));
		setPmDiscipline(modelElement
				.getModelPropertyAsString("pmDiscipline"));
		setPmVersion(modelElement
				.getModelPropertyAsString("pmVersion"));
		setPmPriority(modelElement
				.getModelPropertyAsString("pmPriority"));
		setPmStatus(modelElement
				.getModelPropertyAsString("pmStatus"));
		setPmDifficulty(modelElement
				.getModelPropertyAsString("pmDifficulty"));
		setPmAuthor(modelElement
				.getModelPropertyAsString("pmAuthor"));

		/*
		 * Dates are stored as milliseconds; values that cannot be parsed are
		 * ignored.
		 */
		String pmCreateDateTime = modelElement
				.getModelPropertyAsString("pmCreateDateTime");
		// The value is read as epoch milliseconds. For example, "1000" becomes one second after
		// the epoch. Text that cannot be parsed leaves the date null.
		if (pmCreateDateTime != null && pmCreateDateTime.length() > 0) {
			try {
				setPmCreateDateTime(new Date(Long.parseLong(pmCreateDateTime)));
			} catch (Exception ignored) {
			}
		}
		String pmLastModified = modelElement
				.getModelPropertyAsString("pmLastModified");
		// When no last-modified value is present, the creation value is used, so an element with
		// only a creation time gets the same instant for both.
		if (pmLastModified == null || pmLastModified.length() == 0) {
			pmLastModified = pmCreateDateTime;
		}
		if (pmLastModified != null && pmLastModified.length() > 0) {
			try {
				setPmLastModified(new Date(Long.parseLong(pmLastModified)));
			} catch (Exception ignored) {
			}
		}
	}

	public void ensureInitiate() {
		// The status is switched before factory.initiate runs. The add* methods called during
		// initiation call ensureInitiate again, and this makes those nested calls return at once
		// instead of recursing. Objects built with the protected constructor have no status, so
		// for them this is a no-op.
		if (TemplateObjectStatus.Constructed == this._status) {
			this._status = TemplateObjectStatus.Initiated;
			getFactory().initiate(this);
		}
	}

	/**
	 * Initiates the tagged values, stereotypes, comments, constraints and
	 * constraint elements of this template element from the model element.
	 * 
	 * @param factory
	 *            the factory
	 * @param modelElement
	 *            the model element representing the template element.
	 */
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		// A null repository skips the constraint-element step below, but the other steps still
		// run.
		ModelRepository repository = modelElement.getModelRepository();

		Iterator taggedValueIterator = ModelMappingUtilities
				.getTaggedValueIterator(modelElement);
		while (taggedValueIterator.hasNext()) {
			ModelElement taggedValue = (ModelElement) taggedValueIterator.next();
			// Each owned model element is turned into its template form by the factory. The add
			// methods ignore duplicates, so an element already present is not added twice.
			addTaggedValue(((TemplateTaggedValue) factory.construct(taggedValue)));
		}

		Iterator stereotypeIterator = ModelMappingUtilities.getStereotypeIterator(modelElement);
		while (stereotypeIterator.hasNext()) {
			ModelElement stereotype = (ModelElement) stereotypeIterator.next();
			addStereotype(((TemplateStereotype) factory.construct(stereotype)));
		}

		Iterator commentIterator = ModelMappingUtilities.getCommentIterator(modelElement);
		while (commentIterator.hasNext()) {
			ModelElement comment = (ModelElement) commentIterator.next();
			addComment(((TemplateComment) factory.construct(comment)));
		}

		// Only a relationship has constraints at its ends. Both ends are scanned, and only
		// ModelConstraint nodes are taken.
		if (modelElement instanceof ModelRelationshipElement) {
			ModelRelationshipElement modelRelationship = (ModelRelationshipElement) modelElement;
			Iterator modelFromConstraintIterator = modelRelationship.fromRelationshipIterator();
			if (modelFromConstraintIterator != null) {
				while (modelFromConstraintIterator.hasNext()) {
					ModelElement modelNode = (ModelElement) modelFromConstraintIterator.next();
					if (modelNode instanceof ModelConstraint) {
						addConstraint((TemplateConstraint) factory.construct(modelNode));
					}
				}
			}
			Iterator modelToConstraintIterator = modelRelationship.toRelationshipIterator();
			if (modelToConstraintIterator != null) {
				while (modelToConstraintIterator.hasNext()) {
					ModelElement modelNode = (ModelElement) modelToConstraintIterator.next();
					if (modelNode instanceof ModelConstraint) {
						addConstraint((TemplateConstraint) factory.construct(modelNode));
					}
				}
			}
		}
		// Constraint elements are looked up through the repository, so they are read only when the
		// element has one.
		if (modelElement instanceof ModelConstrainable && repository != null) {
			Iterator constraintElementIterator = ((ModelConstrainable) modelElement)
					.constraintsIterator(repository);
			while (constraintElementIterator.hasNext()) {
				ModelConstraintElement constraintElement = (ModelConstraintElement) constraintElementIterator.next();
				addConstraintElement(((TemplateConstraintElement) factory.construct(constraintElement)));
			}
		}
	}

	// TEMPLATE CODE MODEL OBJECT:
	/**
	 * Construct with id and name.
	 * 
	 * @param factory
	 *            the factory
	 * @param id
	 *            the identifier
	 * @param name
	 *            the name
	 */
	protected TemplateObject(TemplateModelFactory factory, String id, String name) {
		setFactory(factory);
		setId(id);
		setName(name);
	}

	// FACTORY PROPERTY:
	/** A factory. */
	private TemplateModelFactory _factory;

	/**
	 * Sets the factory.
	 * 
	 * @param factory
	 *            the factory
	 */
	protected void setFactory(TemplateModelFactory factory) {
		this._factory = factory;
	}

	/**
	 * Gets the factory.
	 * 
	 * @return the factory
	 */
	@Override
	public TemplateModelFactory getFactory() {
		return this._factory;
	}

	// IDENTIFIER PROPERTY:
	/** An identifier. */
	private String _id;

	/**
	 * Sets the identifier.
	 * 
	 * @param id
	 *            a new identifier
	 */
	protected void setId(String id) {
		// An empty or null id is replaced by a fresh generated number in string form, so every
		// object ends up with a non-empty id.
		if (CollectionUtil.isEmpty(id)) {
			id = new Long(IdGenerator.getInstance().nextId()).toString();
		}
		this._id = id;
	}

	/**
	 * Gets the identifier.
	 * 
	 * @return the identifier
	 */
	@Override
	public String getId() {
		return this._id;
	}

	// NAME PROPERTY:
	/** A name. */
	private String _name;

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            a new name
	 */
	protected void setName(String name) {
		this._name = name;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	@Override
	public String getName() {
		return this._name;
	}

	// FROM LINKED PROJECT PROPERTY:
	/** A from linked project. */
	private boolean _fromLinkedProject;

	protected void setFromLinkedProject(boolean fromLinkedProject) {
		this._fromLinkedProject = fromLinkedProject;
	}

	@Override
	public boolean isFromLinkedProject() {
		return this._fromLinkedProject;
	}

	// DOCUMENTATION PROPERTY:
	/** A documentation. */
	private String _documentation;

	/**
	 * Sets the documentation.
	 * 
	 * @param documentation
	 *            the documentation
	 */
	protected void setDocumentation(String documentation) {
		this._documentation = documentation;
	}

	/**
	 * Gets the documentation.
	 * 
	 * @return the documentation
	 */
	@Override
	public String getDocumentation() {
		return this._documentation;
	}

	// PM ITERATION PROPERTY:
	/** A pm iteration. */
	private String _pmIteration;

	/**
	 * Sets the pm iteration.
	 * 
	 * @param pmIteration
	 *            the pm iteration
	 */
	protected void setPmIteration(String pmIteration) {
		this._pmIteration = pmIteration;
	}

	/**
	 * Gets the pm iteration.
	 * 
	 * @return the pm iteration
	 */
	@Override
	public String getPmIteration() {
		return this._pmIteration;
	}

	// PM PHASE PROPERTY:
	/** A pm phase. */
	private String _pmPhase;

	/**
	 * Sets the pm phase.
	 * 
	 * @param pmPhase
	 *            the pm phase
	 */
	protected void setPmPhase(String pmPhase) {
		this._pmPhase = pmPhase;
	}

	/**
	 * Gets the pm phase.
	 * 
	 * @return the pm phase
	 */
	@Override
	public String getPmPhase() {
		return this._pmPhase;
	}

	// PM DISCIPLINE PROPERTY:
	/** A pm discipline. */
	private String _pmDiscipline;

	/**
	 * Sets the pm discipline.
	 * 
	 * @param pmDiscipline
	 *            the pm discipline
	 */
	protected void setPmDiscipline(String pmDiscipline) {
		this._pmDiscipline = pmDiscipline;
	}

	/**
	 * Gets the pm discipline.
	 * 
	 * @return the pm discipline
	 */
	@Override
	public String getPmDiscipline() {
		return this._pmDiscipline;
	}

	// PM VERSION PROPERTY:
	/** A pm version. */
	private String _pmVersion;

	/**
	 * Sets the pm version.
	 * 
	 * @param pmVersion
	 *            the pm version
	 */
	protected void setPmVersion(String pmVersion) {
		this._pmVersion = pmVersion;
	}

	/**
	 * Gets the pm version.
	 * 
	 * @return the pm version
	 */
	@Override
	public String getPmVersion() {
		return this._pmVersion;
	}

	// PM PRIORITY PROPERTY:
	/** A pm priority. */
	private String _pmPriority;

	/**
	 * Sets the pm priority.
	 * 
	 * @param pmPriority
	 *            the pm priority
	 */
	protected void setPmPriority(String pmPriority) {
		this._pmPriority = pmPriority;
	}

	/**
	 * Gets the pm priority.
	 * 
	 * @return the pm priority
	 */
	@Override
	public String getPmPriority() {
		return this._pmPriority;
	}

	// PM STATUS PROPERTY:
	/** A pm status. */
	private String _pmStatus;

	/**
	 * Sets the pm status.
	 * 
	 * @param pmStatus
	 *            the pm status
	 */
	protected void setPmStatus(String pmStatus) {
		this._pmStatus = pmStatus;
	}

	/**
	 * Gets the pm status.
	 * 
	 * @return the pm status
	 */
	@Override
	public String getPmStatus() {
		return this._pmStatus;
	}

	// PM DIFFICULTY PROPERTY:
	/** A pm difficulty. */
	private String _pmDifficulty;

	/**
	 * Sets the pm difficulty.
	 * 
	 * @param pmDifficulty
	 *            the pm difficulty
	 */
	protected void setPmDifficulty(String pmDifficulty) {
		this._pmDifficulty = pmDifficulty;
	}

	/**
	 * Gets the pm difficulty.
	 * 
	 * @return the pm difficulty
	 */
	@Override
	public String getPmDifficulty() {
		return this._pmDifficulty;
	}

	// PM AUTHOR PROPERTY:
	/** A pm author. */
	private String _pmAuthor;

	/**
	 * Sets the pm author.
	 * 
	 * @param pmAuthor
	 *            the pm author
	 */
	protected void setPmAuthor(String pmAuthor) {
		this._pmAuthor = pmAuthor;
	}

	/**
	 * Gets the pm author.
	 * 
	 * @return the pm author
	 */
	@Override
	public String getPmAuthor() {
		return this._pmAuthor;
	}

	// PM CREATE DATE TIME PROPERTY:
	/** A pm create date time. */
	private Date _pmCreateDateTime;

	/**
	 * Sets the pm create date time.
	 * 
	 * @param pmCreateDateTime
	 *            the pm create date time
	 */
	protected void setPmCreateDateTime(Date pmCreateDateTime) {
		this._pmCreateDateTime = pmCreateDateTime;
	}

	/**
	 * Gets the pm create date time.
	 * 
	 * @return the pm create date time
	 */
	@Override
	public Date getPmCreateDateTime() {
		return this._pmCreateDateTime;
	}

	// PM LAST MODIFIED PROPERTY:
	/** A pm last modified. */
	private Date _pmLastModified;

	/**
	 * Sets the pm last modified.
	 * 
	 * @param pmLastModified
	 *            the pm last modified
	 */
	protected void setPmLastModified(Date pmLastModified) {
		this._pmLastModified = pmLastModified;
	}

	/**
	 * Gets the pm last modified.
	 * 
	 * @return the pm last modified
	 */
	@Override
	public Date getPmLastModified() {
		return this._pmLastModified;
	}

	// TAGGED VALUE LIST PROPERTY:
	/** A list of tagged value. */
	private List _taggedValueList;

	/**
	 * Adds a tagged value.
	 * 
	 * @param taggedValue
	 *            the tagged value to add
	 * @return true if the list doesn't already contain the specified tagged
	 *         value.
	 */
	protected boolean addTaggedValue(TemplateTaggedValue taggedValue) {
		ensureInitiate();

		// CollectionUtil may return a different list, for example when the field is still null, so
		// the result is always stored back. isChanged is false for an element that is already
		// present.
		ListChange change = CollectionUtil.add(this._taggedValueList, taggedValue);
		this._taggedValueList = change.getList();
		return change.isChanged();
	}

	/**
	 * Removes a tagged value.
	 * 
	 * @param taggedValue
	 *            the tagged value to remove
	 * @return true if the list contains the specified tagged value.
	 */
	protected boolean removeTaggedValue(TemplateTaggedValue taggedValue) {
		ensureInitiate();

		ListChange change = CollectionUtil.remove(this._taggedValueList, taggedValue);
		this._taggedValueList = change.getList();
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator taggedValueIterator() {
		ensureInitiate();

		return CollectionUtil.iterator(this._taggedValueList);
	}

	/**
	 * Gets the tagged value count.
	 * 
	 * @return Returns the number of elements in this list.
	 */
	@Override
	public int taggedValueCount() {
		ensureInitiate();

		return CollectionUtil.size(this._taggedValueList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public TemplateTaggedValue[] taggedValueArray() {
		ensureInitiate();

		return (TemplateTaggedValue[]) CollectionUtil.toArray(this._taggedValueList,
				TemplateTaggedValue.class);
	}

	/**
	 * Returns an tagged value of the element at the specified position in this
	 * list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateTaggedValue taggedValueAt(int index) {
		ensureInitiate();

		return (TemplateTaggedValue) CollectionUtil.get(this._taggedValueList, index);
	}

	/**
	 * Returns a tagged value whose name equals to the specified name.
	 * 
	 * @param name
	 *            a name of tagged value to find
	 * @return a tagged value whose name equals to the specified name.
	 */
	@Override
	public TemplateTaggedValue getTaggedValue(String name) {
		// The list is initiated through taggedValueIterator. A tagged value whose name is null
		// makes this lookup throw.
		Iterator taggedValueIterator = taggedValueIterator();
		while (taggedValueIterator.hasNext()) {
			TemplateTaggedValue taggedValue = (TemplateTaggedValue) taggedValueIterator.next();
			if (taggedValue.getName().equals(name)) {
				return taggedValue;
			}
		}
		return null;
	}

	/**
	 * Returns a tagged value whose definition name, or its own name if it has
	 * no definition, equals to the specified name ignoring case.
	 * 
	 * @param name
	 *            a name of tagged value to find
	 * @return a tagged value whose definition name, or its own name if it has
	 *         no definition, equals to the specified name ignoring case.
	 */
	@Override
	public TemplateTaggedValue getTaggedValueIgnoreCase(String name) {
		Iterator taggedValueIterator = taggedValueIterator();
		while (taggedValueIterator.hasNext()) {
			TemplateTaggedValue taggedValue = (TemplateTaggedValue) taggedValueIterator.next();
			// The name of the tag definition takes precedence over the tagged value's own name.
			TemplateTaggedValueDefinition tagDefinition = taggedValue.getTagDefinition();
			String taggedValueName;
			if (tagDefinition != null) {
				taggedValueName = tagDefinition.getName();
			} else {
				taggedValueName = taggedValue.getName();
			}
			if (taggedValueName.equalsIgnoreCase(name)) {
				return taggedValue;
			}
		}
		return null;
	}

	/**
	 * Returns true if contains a tagged value whose name equals to the
	 * specified name.
	 * 
	 * @param name
	 *            a name of tagged value to find
	 * @return true if contains a tagged value whose name equals to the
	 *         specified name.
	 */
	@Override
	public boolean hasTaggedValue(String name) {
		return getTaggedValue(name) != null;
	}

	/**
	 * Returns true if contains a tagged value whose definition name, or its
	 * own name if it has no definition, equals to the specified name ignoring
	 * case.
	 * 
	 * @param name
	 *            a name of tagged value to find
	 * @return true if such a tagged value is contained.
	 */
	@Override
	public boolean hasTaggedValueIgnoreCase(String name) {
		return getTaggedValueIgnoreCase(name) != null;
	}

	// STEREOTYPE LIST PROPERTY:
	/** A list of stereotype. */
	private List _stereotypeList;

	/**
	 * Adds a stereotype.
	 * 
	 * @param stereotype
	 *            the stereotype to add
	 * @return true if the list doesn't already contain the specified stereotype
	 */
	protected boolean addStereotype(TemplateStereotype stereotype) {
		ensureInitiate();

		ListChange change = CollectionUtil.add(this._stereotypeList, stereotype);
		this._stereotypeList = change.getList();
		return change.isChanged();
	}

	/**
	 * Removes a stereotype.
	 * 
	 * @param stereotype
	 *            the stereotype to remove
	 * @return true if the list contains the specified stereotype
	 */
	protected boolean removeStereotype(TemplateStereotype stereotype) {
		ensureInitiate();

		ListChange change = CollectionUtil.remove(this._stereotypeList, stereotype);
		this._stereotypeList = change.getList();
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator stereotypeIterator() {
		ensureInitiate();

		return CollectionUtil.iterator(this._stereotypeList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int stereotypeCount() {
		ensureInitiate();

		return CollectionUtil.size(this._stereotypeList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public TemplateStereotype[] stereotypeArray() {
		ensureInitiate();

		return (TemplateStereotype[]) CollectionUtil.toArray(this._stereotypeList,
				TemplateStereotype.class);
	}

	/**
	 * Returns an stereotype of the element at the specified position in this
	 * list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateStereotype stereotypeAt(int index) {
		ensureInitiate();

		return (TemplateStereotype) CollectionUtil.get(this._stereotypeList, index);
	}

	/**
	 * Returns a stereotype whose name equals to the specified name.
	 * 
	 * @param name
	 *            a name of stereotype to find
	 * @return a stereotype whose name equals to the specified name.
	 */
	@Override
	public TemplateStereotype getStereotype(String name) {
		Iterator stereotypeIterator = stereotypeIterator();
		while (stereotypeIterator.hasNext()) {
			TemplateStereotype stereotype = (TemplateStereotype) stereotypeIterator.next();
			if (stereotype.getName().equals(name)) {
				return stereotype;
			}
		}
		return null;
	}

	/**
	 * Returns a stereotype whose name equals to the specified name ignoring
	 * case.
	 * 
	 * @param name
	 *            a name of stereotype to find
	 * @return a stereotype whose name equals to the specified name ignoring
	 *         case.
	 */
	@Override
	public TemplateStereotype getStereotypeIgnoreCase(String name) {
		Iterator stereotypeIterator = stereotypeIterator();
		while (stereotypeIterator.hasNext()) {
			TemplateStereotype stereotype = (TemplateStereotype) stereotypeIterator.next();
			if (stereotype.getName().equalsIgnoreCase(name)) {
				return stereotype;
			}
		}
		return null;
	}

	/**
	 * Returns true if contains a stereotype whose name equals to the specified
	 * name.
	 * 
	 * @param name
	 *            a name of stereotype to find
	 * @return true if contains a stereotype whose name equals to the specified
	 *         name.
	 */
	@Override
	public boolean hasStereotype(String name) {
		return getStereotype(name) != null;
	}

	/**
	 * Returns true if contains a stereotype whose name equals to the specified
	 * name ignoring case.
	 * 
	 * @param name
	 *            a name of stereotype to find
	 * @return true if contains a stereotype whose name equals to the specified
	 *         name ignoring case.
	 */
	@Override
	public boolean hasStereotypeIgnoreCase(String name) {
		return getStereotypeIgnoreCase(name) != null;
	}

	// COMMENT LIST PROPERTY:
	/** A list of comment. */
	private List _commentList;

	/**
	 * Adds a comment.
	 * 
	 * @param comment
	 *            the comment to add
	 * @return true if the list doesn't already contain the specified comment
	 */
	protected boolean addComment(TemplateComment comment) {
		ensureInitiate();

		ListChange change = CollectionUtil.add(this._commentList, comment);
		this._commentList = change.getList();
		return change.isChanged();
	}

	/**
	 * Removes a comment.
	 * 
	 * @param comment
	 *            the comment to remove
	 * @return true if the list contains the comment
	 */
	protected boolean removeComment(TemplateComment comment) {
		ensureInitiate();

		ListChange change = CollectionUtil.remove(this._commentList, comment);
		this._commentList = change.getList();
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator commentIterator() {
		ensureInitiate();

		return CollectionUtil.iterator(this._commentList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int commentCount() {
		ensureInitiate();

		return CollectionUtil.size(this._commentList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public TemplateComment[] commentArray() {
		ensureInitiate();

		return (TemplateComment[]) CollectionUtil.toArray(this._commentList, TemplateComment.class);
	}

	/**
	 * Returns the comment at the specified position in this list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateComment commentAt(int index) {
		ensureInitiate();

		return (TemplateComment) CollectionUtil.get(this._commentList, index);
	}

	// CONSTRAINT LIST PROPERTY:
	/** A list of constraint. */
	private List _constraintList;

	/**
	 * Adds a constraint.
	 * 
	 * @param constraint
	 *            the constraint to add
	 * @return true if the list doesn't already contain the specified constraint
	 */
	protected boolean addConstraint(TemplateConstraint constraint) {
		ensureInitiate();

		// A newly added constraint also becomes a child of this object, and through addChild this
		// object becomes one of its parents.
		ListChange change = CollectionUtil.add(this._constraintList, constraint);
		this._constraintList = change.getList();
		if (change.isChanged()) {
			addChild(constraint);
		}
		return change.isChanged();
	}

	/**
	 * Removes a constraint.
	 * 
	 * @param constraint
	 *            the constraint to remove
	 * @return true if the list contains the specified constraint
	 */
	protected boolean removeConstraint(TemplateConstraint constraint) {
		ensureInitiate();

		// A removed constraint is also unlinked from the child list, in both directions.
		ListChange change = CollectionUtil.remove(this._constraintList, constraint);
		this._constraintList = change.getList();
		if (change.isChanged()) {
			removeChild(constraint);
		}
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator constraintIterator() {
		ensureInitiate();

		return CollectionUtil.iterator(this._constraintList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int constraintCount() {
		ensureInitiate();

		return CollectionUtil.size(this._constraintList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public Object[] constraintArray() {
		ensureInitiate();

		// The array's element type is the factory's implementation class for TemplateConstraint,
		// not the interface.
		return CollectionUtil.toArray(this._constraintList, getFactory().getImplementation(
				TemplateConstraint.class));
	}

	/**
	 * Returns an constraint of the element at the specified position in this
	 * list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateConstraint constraintAt(int index) {
		ensureInitiate();

		return (TemplateConstraint) CollectionUtil.get(this._constraintList, index);
	}

	/**
	 * Returns list of constraint that the template object is from, i.e.
	 * fromElement property of this constraint must be this template object.
	 * 
	 * @return list of constraint that the template object is from
	 */
	protected List fromConstraintList() {
		// The list is rebuilt on every call by filtering constraintIterator on identity with this
		// object. Each fromConstraint* call therefore rescans all constraints.
		List fromConstraintList = CollectionUtil.createList();
		Iterator constraintItr = constraintIterator();
		while (constraintItr.hasNext()) {
			TemplateConstraint constraint = (TemplateConstraint) constraintItr.next();
			if (constraint.getFromElement() == this) {
				fromConstraintList = CollectionUtil.add(fromConstraintList, constraint).getList();
			}
		}
		return fromConstraintList;
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator fromConstraintIterator() {
		return fromConstraintList().iterator();
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int fromConstraintCount() {
		return CollectionUtil.size(fromConstraintList());
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public Object[] fromConstraintArray() {
		return CollectionUtil.toArray(fromConstraintList(), getFactory().getImplementation(
				TemplateConstraint.class));
	}

	/**
	 * Returns an constraint of the element at the specified position in this
	 * list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateConstraint fromConstraintAt(int index) {
		return (TemplateConstraint) CollectionUtil.get(fromConstraintList(), index);
	}

	/**
	 * Returns a list of constraint that connect to the template object, i.e.
	 * toElement property of this constraint must be this template object.
	 * 
	 * @return a list of constraint that connect to the template object
	 */
	protected List toConstraintList() {
		// This is filtered like fromConstraintList but on the to end. A constraint whose two ends
		// are both this object appears in both lists.
		List toConstraintList = CollectionUtil.createList();
		Iterator constraintItr = constraintIterator();
		while (constraintItr.hasNext()) {
			TemplateConstraint constraint = (TemplateConstraint) constraintItr.next();
			if (constraint.getToElement() == this) {
				toConstraintList = CollectionUtil.add(toConstraintList, constraint).getList();
			}
		}
		return toConstraintList;
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator toConstraintIterator() {
		return toConstraintList().iterator();
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int toConstraintCount() {
		return CollectionUtil.size(toConstraintList());
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public Object[] toConstraintArray() {
		return CollectionUtil.toArray(toConstraintList(), getFactory().getImplementation(
				TemplateConstraint.class));
	}

	/**
	 * Returns an constraint of the element at the specified position in this
	 * list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateConstraint toConstraintAt(int index) {
		return (TemplateConstraint) CollectionUtil.get(toConstraintList(), index);
	}

	// CONSTRAINT ELEMENT LIST PROPERTY:
	/** A list of constraint element. */
	private List _constraintElementList;

	/**
	 * Adds a constraint-element.
	 * 
	 * @param constraintElement
	 *            the constraint-element to add
	 * @return true if the list doesn't already contain the specified
	 *         constraint-element
	 */
	protected boolean addConstraintElement(TemplateConstraintElement constraintElement) {
		ensureInitiate();

		ListChange change = CollectionUtil.add(this._constraintElementList, constraintElement);
		this._constraintElementList = change.getList();
		return change.isChanged();
	}

	/**
	 * Removes a constraint-element.
	 * 
	 * @param constraintElement
	 *            the constraint-element to remove
	 * @return true if the list contains the specified constraint-element
	 */
	protected boolean removeConstraintElement(TemplateConstraintElement constraintElement) {
		ensureInitiate();

		ListChange change = CollectionUtil.remove(this._constraintElementList, constraintElement);
		this._constraintElementList = change.getList();
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator constraintElementIterator() {
		ensureInitiate();

		return CollectionUtil.iterator(this._constraintElementList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int constraintElementCount() {
		ensureInitiate();

		return CollectionUtil.size(this._constraintElementList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public TemplateConstraintElement[] constraintElementArray() {
		ensureInitiate();

		return (TemplateConstraintElement[]) CollectionUtil.toArray(this._constraintElementList,
				TemplateConstraintElement.class);
	}

	/**
	 * Returns an constraint-element of the element at the specified position in
	 * this list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public TemplateConstraintElement constraintElementAt(int index) {
		ensureInitiate();

		return (TemplateConstraintElement) CollectionUtil.get(this._constraintElementList, index);
	}

	// CLONE PROPERTY:
	/** A clone. */
	private boolean _clone;

	/**
	 * Sets to a clone.
	 * 
	 * @param clone
	 *            true for a clone, false for constructing from model element
	 */
	protected void setClone(boolean clone) {
		this._clone = clone;
	}

	/**
	 * Returns true if this object is a clone instead of constructing from model
	 * element.
	 * 
	 * @return true if this object is a clone.
	 */
	@Override
	public boolean isClone() {
		return this._clone;
	}

	// PARENT LIST PROPERTY:
	/** A list of parent. */
	private List _parentList;

	/**
	 * Adds a parent.
	 * 
	 * @param parent
	 *            the parent to add
	 * @return true if the list doesn't already contain the specified parent
	 */
	protected boolean addParent(ITemplateObject parent) {
		// This is the mirror of addChild. A change here triggers parent.addChild(this), whose own
		// re-entry finds this object already present and stops.
		ListChange change = CollectionUtil.add(this._parentList, parent);
		this._parentList = change.getList();
		if (change.isChanged()) {
			if (parent instanceof TemplateObject) {
				((TemplateObject) parent).addChild(this);
			}
		}
		return change.isChanged();
	}

	/**
	 * Removes a parent.
	 * 
	 * @param parent
	 *            the parent to remove
	 * @return true if the list contains the specified parent
	 */
	protected boolean removeParent(ITemplateObject parent) {
		// This is the mirror of removeChild. The back call stops once the element is already gone.
		ListChange change = CollectionUtil.remove(this._parentList, parent);
		this._parentList = change.getList();
		if (change.isChanged()) {
			if (parent instanceof TemplateObject) {
				((TemplateObject) parent).removeChild(this);
			}
		}
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator parentIterator() {
		return CollectionUtil.iterator(this._parentList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int parentCount() {
		return CollectionUtil.size(this._parentList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public ITemplateObject[] parentArray() {
		return (ITemplateObject[]) CollectionUtil.toArray(this._parentList, ITemplateObject.class);
	}

	/**
	 * Returns an parent of the element at the specified position in this list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public ITemplateObject parentAt(int index) {
		return (ITemplateObject) CollectionUtil.get(this._parentList, index);
	}

	/**
	 * Clears all parents out of the list.
	 */
	public void clearParent() {
		this._parentList = null;
	}

	/**
	 * Returns the parent.
	 * 
	 * @return the parent.
	 */
	@Override
	public ITemplateObject getParent() {
		// When there are several parents, the first one added is returned.
		return (parentCount() == 0 ? null : parentAt(0));
	}

	// CHILD LIST PROPERTY:
	/** A list of child. */
	private List _childList;

	/**
	 * Adds a child.
	 * 
	 * @param child
	 *            the child to add
	 * @return true if the list doesn't already contain the specified child
	 */
	protected boolean addChild(ITemplateObject child) {
		// addChild and addParent call each other. The recursion stops because the second add finds
		// the element already present, reports no change and does not call back. For example,
		// a.addChild(b) adds b, calls b.addParent(a), which adds a and calls a.addChild(b); that
		// finds b already there and returns false.
		ListChange change = CollectionUtil.add(this._childList, child);
		this._childList = change.getList();
		if (change.isChanged()) {
			if (child instanceof TemplateObject) {
				((TemplateObject) child).addParent(this);
			}
		}
		return change.isChanged();
	}

	/**
	 * Removes a child.
	 * 
	 * @param child
	 *            the child to remove
	 * @return true if the list contains the specified child
	 */
	protected boolean removeChild(ITemplateObject child) {
		// Removal is mutual in the same way as addChild. The second remove finds nothing to
		// remove, so the cycle ends.
		ListChange change = CollectionUtil.remove(this._childList, child);
		this._childList = change.getList();
		if (change.isChanged()) {
			if (child instanceof TemplateObject) {
				((TemplateObject) child).removeParent(this);
			}
		}
		return change.isChanged();
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return an iterator over the elements in this list in proper sequence.
	 */
	@Override
	public Iterator childIterator() {
		return CollectionUtil.iterator(this._childList);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the number of elements in this list.
	 */
	@Override
	public int childCount() {
		return CollectionUtil.size(this._childList);
	}

	/**
	 * Returns an array containing all of the elements in this list in proper
	 * sequence.
	 * 
	 * @return an array containing the elements of this list in proper sequence.
	 */
	@Override
	public ITemplateObject[] childArray() {
		return (ITemplateObject[]) CollectionUtil.toArray(this._childList, ITemplateObject.class);
	}

	/**
	 * Returns an child of the element at the specified position in this list.
	 * 
	 * @param index
	 *            an index of the element to return
	 * @return the element at the specified position in this list.
	 */
	@Override
	public ITemplateObject childAt(int index) {
		return (ITemplateObject) CollectionUtil.get(this._childList, index);
	}

	// INSTANT GENERATOR PROPERTY:
	/** An instant template status. */
	private TemplateObjectStatus _status;

	/**
	 * Accepts this object by the instant-generator.
	 */
	@Override
	public final void perform() {
		try {
			getFactory().checkCanceled();
			// When the factory reports this object as already performed, only the structure
			// conversion is repeated, and i_perform is not run a second time.
			if (!getFactory().setPerformed(this)) {
				getFactory().getModelConverter().convertStructure(this);
				return;
			}

			i_perform();
		} catch (StackOverflowError ex) {
			ErrorReporter.logError(ex);
			MessageLog.getInstance().addMessage(
					LogLevel.ERROR,
					null,
					MessageCatalog
							.getText("Instant Generator: Stack overflow detected."), true);
		}
	}

	/**
	 * Accepts this object by the instant-generator for prepare phase only.
	 */
	public final void performForPrepare() {
		TemplateModelFactory factory = getFactory();
		// The Ada 95, .NET and ODL factories never run the prepare phase.
		if (!factory.isPrepareSupported()) {
			return;
		}
		// The prepare phase needs both the arguments and the property map. Without either one,
		// nothing is performed.
		if (factory.getArguments() == null || factory.getProperty() == null) {
			return;
		}
		perform();
	}

	/**
	 * Accepts this object by the instant-generator.
	 */
	@Override
	@Deprecated
	public final void performForGenerate() {
		try {
			getFactory().checkCanceled();
			// Unlike perform, this goes on to i_perform even when the object was already
			// performed, so the per-field conversions can be applied more than once.
			if (!getFactory().setPerformed(this)) {
				getFactory().getModelConverter().convertStructure(this);
			}

			i_perform();
		} catch (StackOverflowError ex) {
			ErrorReporter.logError(ex);
			MessageLog.getInstance().addMessage(
					LogLevel.ERROR,
					null,
					MessageCatalog
							.getText("Instant Generator: Stack overflow detected."), true);
		}
	}

	protected void i_perform() {
		Map property = getFactory().getProperty();

		/*
		 * -------------------------------------------------- NAME
		 * --------------------------------------------------
		 */

		try {
			// The name is converted first, so the error messages for the later fields quote the
			// converted name.
			setName(getModelConverter().convertName(this, getName(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising name of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- DOCUMENTATION
		 * --------------------------------------------------
		 */

		try {
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising description of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM ITERATION
		 * --------------------------------------------------
		 */

		try {
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm iteration of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM PHASE
		 * --------------------------------------------------
		 */

		try {
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm phase of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM DISCIPLINE
		 * --------------------------------------------------
		 */

		try {
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm discipline of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM VERSION
		 * --------------------------------------------------
		 */

		try {
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm version of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM PRIORITY
		 * --------------------------------------------------
		 */

		try {
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm priority of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM STATUS
		 * --------------------------------------------------
		 */

		try {
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm status of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM DIFFICULTY
		 * --------------------------------------------------
		 */

		try {
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm difficulty of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM AUTHOR
		 * --------------------------------------------------
		 */

		try {
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm author of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM CREATE DATE
		 * TIME
		 * --------------------------------------------------
		 */

		try {
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm create date time of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- PM LAST MODIFIED
		 * --------------------------------------------------
		 */

		try {
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), property));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText(
							"Error occurred while revising pm last modified of")
							+ " \"" + getName() + "\"", this, ex);
		}

		/*
		 * -------------------------------------------------- TAGGED VALUE
		 * --------------------------------------------------
		 */

		Iterator taggedValueIterator = taggedValueIterator();
		while (taggedValueIterator.hasNext()) {
			((TemplateTaggedValue) taggedValueIterator.next()).perform();
		}

		/*
		 * -------------------------------------------------- STEREOTYPE
		 * --------------------------------------------------
		 */

		Iterator stereotypeIterator = stereotypeIterator();
		while (stereotypeIterator.hasNext()) {
			((TemplateStereotype) stereotypeIterator.next()).perform();
		}

		/*
		 * -------------------------------------------------- COMMENT
		 * --------------------------------------------------
		 */

		Iterator commentIterator = commentIterator();
		while (commentIterator.hasNext()) {
			((TemplateComment) commentIterator.next()).perform();
		}

		/*
		 * -------------------------------------------------- CONSTRAINT
		 * --------------------------------------------------
		 */

		Iterator constraintIterator = constraintIterator();
		while (constraintIterator.hasNext()) {
			((TemplateConstraint) constraintIterator.next()).perform();
		}

		/*
		 * -------------------------------------------------- CONSTRAINT ELEMENT
		 * --------------------------------------------------
		 */

		Iterator constraintElementIterator = constraintElementIterator();
		while (constraintElementIterator.hasNext()) {
			((TemplateConstraintElement) constraintElementIterator.next()).perform();
		}
	}

	/**
	 * Accepts this object by the instant-generator.
	 */
	@Override
	public final void generate() {
		try {
			getFactory().checkCanceled();
			// setGenerated returning false means this object was already generated, so each object
			// is generated at most once per factory run.
			if (!getFactory().setGenerated(this)) {
				return;
			}

			i_generate();
		} catch (StackOverflowError ex) {
			ErrorReporter.logError(ex);
			MessageLog.getInstance().addMessage(
					LogLevel.ERROR,
					null,
					MessageCatalog
							.getText("Instant Generator: Stack overflow detected."), true);
		}
	}

	protected final void i_generate() {
		// This fixed order lets subclasses emit parents first, then the owned properties, then
		// their own result, then children. Only i_generateProperty does anything here.
		i_generateParent();
		i_generateProperty();
		i_generateResult();
		i_generateChild();
	}

	protected void i_generateParent() {
	}

	/**
	 * Owned elements are generated in the same order that i_perform uses for them.
	 */
	protected void i_generateProperty() {
		Iterator taggedValueIterator = taggedValueIterator();
		while (taggedValueIterator.hasNext()) {
			((TemplateTaggedValue) taggedValueIterator.next()).generate();
		}
		Iterator stereotypeIterator = stereotypeIterator();
		while (stereotypeIterator.hasNext()) {
			((TemplateStereotype) stereotypeIterator.next()).generate();
		}
		Iterator commentIterator = commentIterator();
		while (commentIterator.hasNext()) {
			((TemplateComment) commentIterator.next()).generate();
		}
		Iterator constraintIterator = constraintIterator();
		while (constraintIterator.hasNext()) {
			((TemplateConstraint) constraintIterator.next()).generate();
		}
		Iterator constraintElementIterator = constraintElementIterator();
		while (constraintElementIterator.hasNext()) {
			((TemplateConstraintElement) constraintElementIterator.next()).generate();
		}
	}

	protected void i_generateResult() {
	}

	protected void i_generateChild() {
	}

	/**
	 * @return the factory's model converter, or a default
	 *         {@link TemplateModelConverter} if there is no factory
	 */
	@Override
	public ITemplateModelConverter getModelConverter() {
		TemplateModelFactory factory = getFactory();
		// With no factory, a fresh default converter is built on every call, so no state is shared
		// between those calls.
		if (factory != null) {
			return factory.getModelConverter();
		}
		return new TemplateModelConverter(new ConvertStructure.Default());
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 0. equals compares mutable fields such as name and
		// documentation, which i_perform rewrites. A constant hash keeps hashCode consistent with
		// equals however those fields change, at the cost of all instances sharing one bucket.
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (this == object) {
			return true;
		}
		// The classes must match exactly, so a subclass instance never equals an instance of its
		// superclass.
		if (!getClass().equals(object.getClass())) {
			return false;
		}

		// The comparison is bracketed on the shared CollectionUtil instance. The finally block
		// makes sure endComparison runs even when a nested equalsObject throws, so a failed
		// comparison does not leave it open.
		CollectionUtil.getInstance().beginComparison();
		try {
			return equalsObject((ITemplateObject) object);
		} finally {
			CollectionUtil.getInstance().endComparison();
		}
	}

	/**
	 * @param object
	 *            the object
	 * @return true if this instance equals to the specified object exactly.
	 */
	@Override
	public final boolean equalsObject(ITemplateObject object) {
		if (object == null) {
			return false;
		}
		if (this == object) {
			return true;
		}
		if (!getClass().equals(object.getClass())) {
			return false;
		}

		// The counts are compared before the elements, so lists of different length fail without
		// walking them. The subclass check runs last.
		return (CollectionUtil.equalsValue(getId(), object.getId())
				&& CollectionUtil.equalsValue(
						getName(), object.getName())
				&& CollectionUtil.equalsValue(getDocumentation(), object
						.getDocumentation())
				&& CollectionUtil.equalsValue(getPmIteration(), object
						.getPmIteration())
				&& CollectionUtil.equalsValue(getPmPhase(), object.getPmPhase())
				&& CollectionUtil.equalsValue(getPmDiscipline(), object
						.getPmDiscipline())
				&& CollectionUtil.equalsValue(getPmVersion(), object.getPmVersion())
				&& CollectionUtil.equalsValue(getPmPriority(), object.getPmPriority())
				&& CollectionUtil.equalsValue(getPmStatus(), object.getPmStatus())
				&& CollectionUtil.equalsValue(getPmDifficulty(), object
						.getPmDifficulty())
				&& CollectionUtil.equalsValue(getPmAuthor(), object.getPmAuthor())
				&& CollectionUtil.equalsValue(
						getPmCreateDateTime(), object.getPmCreateDateTime())
				&& CollectionUtil.equalsValue(getPmLastModified(), object
						.getPmLastModified())
				&& taggedValueCount() == object.taggedValueCount()
				&& CollectionUtil.equalsElements(taggedValueIterator(), object
						.taggedValueIterator())
				&& stereotypeCount() == object.stereotypeCount()
				&& CollectionUtil.equalsElements(stereotypeIterator(), object
						.stereotypeIterator())
				&& commentCount() == object.commentCount()
				&& CollectionUtil.equalsElements(commentIterator(), object.commentIterator())
				&& constraintCount() == object.constraintCount()
				&& CollectionUtil.equalsElements(constraintIterator(), object
						.constraintIterator())
				&& constraintElementCount() == object.constraintElementCount()
				&& CollectionUtil.equalsElements(constraintElementIterator(),
						object.constraintElementIterator()) && equalsObjectInternal(object));
	}

	/**
	 * @param object
	 *            the object
	 * @return true if this instance equals_Class to the specified object
	 *         (member class only).
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		return true;
	}

	/**
	 * @param object
	 *            the object
	 * @return true if this instance equals to the specified object with
	 *         specified member names.
	 */
	@Override
	public final boolean equalsObjectNameOnly(ITemplateObject object) {
		if (object == null) {
			return false;
		}
		if (this == object) {
			return true;
		}
		if (!getClass().equals(object.getClass())) {
			return false;
		}

		// Only names are compared here, for this object and its owned elements. The id,
		// documentation and pm fields are ignored.
		return (CollectionUtil.equalsValue(
				getName(), object.getName())
				&& taggedValueCount() == object.taggedValueCount()
				&& CollectionUtil.equalsElementNames(taggedValueIterator(), object
						.taggedValueIterator()) && stereotypeCount() == object.stereotypeCount()
				&& CollectionUtil.equalsElementNames(stereotypeIterator(), object
						.stereotypeIterator())
				&& commentCount() == object.commentCount()
				&& CollectionUtil.equalsElementNames(commentIterator(), object.commentIterator())
				&& constraintCount() == object.constraintCount()
				&& CollectionUtil.equalsElementNames(constraintIterator(), object.constraintIterator())
				&& constraintElementCount() == object.constraintElementCount()
				&& CollectionUtil.equalsElementNames(constraintElementIterator(),
						object.constraintElementIterator()) && equalsObjectNameOnlyInternal(object));
	}

	/**
	 * @param object
	 *            the object
	 * @return true if this instance equals_Class to the specified object with
	 *         specified member names (member class only).
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		return true;
	}

	@Override
	public Object clone() {
		// A full clone copies children and starts from an empty map. The map records objects
		// already cloned during this call.
		return cloneObject(true, CollectionUtil.createMap());
	}

	/*
	 * @param copyChild
	 * 
	 * @param clonedObjectMap
	 * 
	 * @return a clone for this instance.
	 */
	@Override
	public final ITemplateObject cloneObject(boolean copyChild, Map clonedObjectMap) {
		// The subclass first creates the new instance and then fills its properties.
		ITemplateObject template = prepareCloneObject(copyChild, clonedObjectMap);

		cloneObjectInternal(template, copyChild, clonedObjectMap);

		return template;
	}

	/**
	 * Prepares clone object.
	 * 
	 * @param copyChild
	 * @param clonedObjectMap
	 * @return a clone for this instance.
	 */
	protected abstract ITemplateObject prepareCloneObject(boolean copyChild, Map clonedObjectMap);

	/**
	 * Clone object: This instance fill properties to new instance.
	 * 
	 * @param template
	 *            the instance
	 * @param copyChild
	 * @param clonedObjectMap
	 */
	protected abstract void cloneObjectInternal(ITemplateObject template, boolean copyChild,
			Map clonedObjectMap);

}
