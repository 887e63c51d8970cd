/*
 * Models one attribute for template-driven code generation, filled from a meta model element in
 * two stages. The constructor copies the scalar settings: multiplicity, ordered and unique,
 * visibility, modifiers and flags. initiate then builds the referenced template objects for
 * initial value, type and template type bind info through the factory. i_perform feeds each
 * setting through the model converter, reports any conversion that throws to the factory, and then
 * performs the type and bind info; i_generateProperty generates those two. Equality, name-only
 * equality and cloning cover the same fields, and getParent ties the attribute to its enclosing
 * TemplateClass.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelProperty;
import base.model.ModelProperty;

public class TemplateAttribute extends TemplateObject {
	
	/**
	 * Built in initiate from the initialValue property: either a template object for a referenced
	 * model element or a TemplateText wrapping plain text; stays null when neither is present.
	 */
	private ITemplateObject _initialValue;
	/**
	 * Raw multiplicity text, null when the property is absent; i_perform replaces it with the
	 * model converter's result.
	 */
	private String _multiplicity;
	private boolean _ordered;
	private boolean _unique;
	private String _visibility;
	/**
	 * Set in initiate the same way as _initialValue, with a TemplateTextType used when the type is
	 * given only as text.
	 */
	private ITemplateClass_TemplateDataType _type;
	/**
	 * Held both in this field and among this object's children; setTemplateTypeBindInfo keeps the
	 * two in step.
	 */
	private TemplateTemplateTypeBindInfo _templateTypeBindInfo;
	private String _typeModifier;
	private String _scope;
	private String _aggregation;
	private boolean _visible;
	private boolean _hasGetter;
	private boolean _hasSetter;
	private boolean _abstract;
	private boolean _readonly;
	
	/**
	 * construct object
	 */
	public TemplateAttribute(TemplateModelFactory i_factory, ModelElement metaModelElement) {
		super(i_factory, metaModelElement);
		// The double cast through Object lets the returned property be cast to
		// ModelProperty. Multiplicity stays null when the property is absent.
		ModelProperty multiplicityProperty = (ModelProperty)(Object)metaModelElement.getModelPropertyByName("multiplicity");
		if (multiplicityProperty != null) {
			setMultiplicity(multiplicityProperty.getValueAsString());
		}
		// The multiplicityDetail composite is resolved through the factory's mirror source; when
		// that yields null, ordered and unique keep their default false.
		ModelElement multiplicityDetail = i_factory.getMirrorSource(metaModelElement.getModelPropertyAsCompositeMetaModelElement("multiplicityDetail"));
		if (multiplicityDetail != null) {
			setOrdered(multiplicityDetail.getModelPropertyAsBoolean("ordered"));
			setUnique(multiplicityDetail.getModelPropertyAsBoolean("unique"));
		}
		// Selection-valued and boolean properties go straight into plain fields; these setters,
		// unlike the ones for initial value, type and bind info, do not call ensureInitiate.
		setVisibility(metaModelElement.getModelPropertyAsStringSelection("visibility"));
		setTypeModifier(metaModelElement.getModelPropertyAsStringSelection("typeModifier"));
		setScope(metaModelElement.getModelPropertyAsStringSelection("scope"));
		setAggregation(metaModelElement.getModelPropertyAsStringSelection("aggregation"));
		setVisible(metaModelElement.getModelPropertyAsBoolean("visible"));
		setHasGetter(metaModelElement.getModelPropertyAsBoolean("hasGetter"));
		setHasSetter(metaModelElement.getModelPropertyAsBoolean("hasSetter"));
		setAbstract(metaModelElement.getModelPropertyAsBoolean("abstract"));
		setReadonly(metaModelElement.getModelPropertyAsBoolean("readOnly"));
	}

	/**
	 * initiate object
	 */
	public void initiate(TemplateModelFactory i_factory, ModelElement metaModelElement) {
		// call super
		super.initiate(i_factory, metaModelElement);

		// A referenced element wins over text: the text is used only when getMetaModelElementValue
		// is null, e.g. text "0" gives construct("0", "0", TemplateText.class). With neither, the
		// initial value is left unset.
		ModelProperty initialValueProperty = (ModelProperty)metaModelElement.getModelPropertyByName("initialValue");
		if (initialValueProperty != null) {
			ModelElement initialValueMetaModelElement = initialValueProperty.getMetaModelElementValue();
			if (initialValueMetaModelElement != null) {
				setInitialValue((ITemplateObject)i_factory.construct(initialValueMetaModelElement));
			}
			else {
				String textValue = initialValueProperty.getTextValue();
				if (textValue != null) {
					setInitialValue(i_factory.construct(textValue, textValue, TemplateText.class));
				}					
			}
		}

		// Same precedence as the initial value: a referenced element becomes a template data type,
		// and text such as "int" becomes a TemplateTextType built with that text for both
		// arguments.
		ModelProperty typeProperty = (ModelProperty)metaModelElement.getModelPropertyByName("type");
		if (typeProperty != null) {
			ModelElement typeMetaModelElement = typeProperty.getMetaModelElementValue();
			if (typeMetaModelElement != null) {
				setType((ITemplateClass_TemplateDataType)i_factory.construct(typeMetaModelElement));
			}
			else {
				String textValue = typeProperty.getTextValue();
				if (textValue != null) {
					setType((ITemplateClass_TemplateDataType)i_factory.construct(textValue, textValue, TemplateTextType.class));
				}					
			}
		}
		// Goes through the setter so the built object is also registered as a child of this
		// attribute.
		setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo)i_factory.construct(metaModelElement.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo")));
	}

	/**
	 * set initial value
	 */
	protected void setInitialValue(ITemplateObject initialValue) {
		// Initial value, type and bind info are the fields filled in initiate, and all of their
		// getters and setters call ensureInitiate first.
		ensureInitiate();
		_initialValue = initialValue;
	}

	/**
	 * get initial value
	 */
	public ITemplateObject getInitialValue() {
		ensureInitiate();
		return _initialValue;
	}

	/**
	 * set multiplicity
	 */
	protected void setMultiplicity(String multiplicity) {
		_multiplicity = multiplicity;
	}

	/**
	 * get multiplicity
	 */
	public String getMultiplicity() {
		return _multiplicity;
	}

	/**
	 * set ordered
	 */
	protected void setOrdered(boolean ordered) {
		_ordered = ordered;
	}

	/**
	 * get ordered
	 */
	public boolean isOrdered() {
		return _ordered;
	}

	/**
	 * set unique
	 */
	protected void setUnique(boolean booleanValue) {
		_unique = booleanValue;
	}

	/**
	 * get unique
	 */
	public boolean isUnique() {
		return _unique;
	}

	/**
	 * set visibility
	 */
	protected void setVisibility(String visibility) {
		_visibility = visibility;
	}

	/**
	 * get visibility
	 */
	public String getVisibility() {
		return _visibility;
	}

	/**
	 * set type
	 */
	protected void setType(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		_type = type;
	}

	/**
	 * get type
	 */
	public ITemplateClass_TemplateDataType getType() {
		ensureInitiate();
		return _type;
	}

	/**
	 * set template type bind info
	 */
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		ensureInitiate();
		// Removing the previous child before adding the new one leaves only the current bind info
		// among the children; replacing the field alone would leave the old one attached.
		removeChild(_templateTypeBindInfo);
		_templateTypeBindInfo = templateTypeBindInfo;
		addChild(templateTypeBindInfo);
	}

	/**
	 * get template type bind info
	 */
	public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo() {
		ensureInitiate();
		return _templateTypeBindInfo;
	}

	/**
	 * set type modifier
	 */
	protected void setTypeModifier(String typeModifier) {
		_typeModifier = typeModifier;
	}

	/**
	 * get type modifier
	 */
	public String getTypeModifier() {
		return _typeModifier;
	}

	/**
	 * set scope
	 */
	protected void setScope(String scope) {
		_scope = scope;
	}

	/**
	 * get scope
	 */
	public String getScope() {
		return _scope;
	}

	/**
	 * get aggregation
	 */
	public String getAggregation() {
		return _aggregation;
	}

	/**
	 * set aggregation
	 */
	public void setAggregation(String aggregation) {
		_aggregation = aggregation;
	}

	/**
	 * set visible
	 */
	protected void setVisible(boolean visible) {
		_visible = visible;
	}

	/**
	 * get visible
	 */
	public boolean isVisible() {
		return _visible;
	}

	/**
	 * set has getter
	 */
	protected void setHasGetter(boolean hasGetter) {
		_hasGetter = hasGetter;
	}

	/**
	 * get has getter
	 */
	public boolean isHasGetter() {
		return _hasGetter;
	}

	/**
	 * get has getter
	 */
	public boolean hasGetter() {
		// Alias of isHasGetter; equality and cloning use this form.
		return isHasGetter();
	}

	/**
	 * set has setter
	 */
	protected void setHasSetter(boolean hasSetter) {
		_hasSetter = hasSetter;
	}

	/**
	 * get has setter
	 */
	public boolean isHasSetter() {
		return _hasSetter;
	}

	/**
	 * get has setter
	 */
	public boolean hasSetter() {
		return isHasSetter();
	}

	/**
	 * set abstract
	 */
	protected void setAbstract(boolean booleanValue) {
		_abstract = booleanValue;
	}

	/**
	 * get abstract
	 */
	public boolean isAbstract() {
		return _abstract;
	}

	/**
	 * set readonly
	 */
	protected void setReadonly(boolean booleanValue) {
		_readonly = booleanValue;
	}

	/**
	 * get readonly
	 */
	public boolean isReadonly() {
		return _readonly;
	}

	/**
	 * get parent
	 */
	public ITemplateObject getParent() {
		// Scans the parents in iterator order and returns the first TemplateClass, skipping
		// parents of any other kind; null when none is a class. getOwnerClass and hasChildrenCode
		// build on this.
		Iterator parentIter = parentIterator();
		while (parentIter.hasNext()) {
			ITemplateObject parentObject = (ITemplateObject)parentIter.next();
			if (parentObject instanceof TemplateClass) {
				return parentObject;
			}
		}
		return null;
	}

	/**
	 * perform action
	 */
	protected void i_perform() {
		super.i_perform();
		// Each setting is converted in its own try, so one failing conversion is reported and the
		// rest still run. On failure the setter is not reached and the field keeps its value from
		// construction or initiate. Every call passes this attribute, the current value and the
		// factory's property.
		try {
			setInitialValue(getModelConverter().convertInitialValue(this, getInitialValue(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising initial value of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setMultiplicity(getModelConverter().convertMultiplicity(this, getMultiplicity(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising multiplicity of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setOrdered(getModelConverter().convertOrdered(this, isOrdered(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising ordered of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setUnique(getModelConverter().convertUnique(this, isUnique(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising unique of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising visibility of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setTypeModifier(getModelConverter().convertTypeModifier(this, getTypeModifier(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising type modifier of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setScope(getModelConverter().convertScope(this, getScope(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising scope of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setAggregation(getModelConverter().convertAggregation(this, getAggregation(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising aggregation of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setHasGetter(getModelConverter().convertHasGetter(this, isHasGetter(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising has getter of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setHasSetter(getModelConverter().convertHasSetter(this, isHasSetter(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising has setter of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setAbstract(getModelConverter().convertAbstract(this, isAbstract(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising abstract of") + " \"" + getName() + "\"", this, i_exception);
		}
		try {
			setReadonly(getModelConverter().convertReadonly(this, isReadonly(), getFactory().getProperty()));
		}
		catch (Throwable i_exception) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising readonly of") + " \"" + getName() + "\"", this, i_exception);
		}

		// Type and bind info are performed only after this attribute's own settings are converted,
		// and each is skipped when null.
		ITemplateClass_TemplateDataType type = getType();
		if (type != null) {
			type.perform();
		}
		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if (templateTypeBindInfo != null) {
			templateTypeBindInfo.perform();
		}
	}

	/**
	 * generate action
	 */
	protected void i_generateProperty() {
		super.i_generateProperty();
		// Generates the type and bind info after the inherited property generation, skipping
		// either when null.
		ITemplateClass_TemplateDataType type = getType();
		if (type != null) {
			type.generate();
		}
		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if (templateTypeBindInfo != null) {
			templateTypeBindInfo.generate();
		}
	}

	/**
	 * are the following object is equals to the input object except the id of the object is the same.
	 */
	protected boolean equalsObjectInternal(ITemplateObject i_templateObject) {
		// The cast expects a TemplateAttribute and throws ClassCastException otherwise. The
		// superclass check runs first and short-circuits; then the fields are compared, objects
		// and strings through CollectionUtil.isEqual and flags with ==.
		TemplateAttribute templateAttribute = (TemplateAttribute)i_templateObject;
		return super.equalsObjectInternal(i_templateObject)
			&& CollectionUtil.isEqual(getInitialValue(), templateAttribute.getInitialValue())
			&& CollectionUtil.isEqual(getMultiplicity(), templateAttribute.getMultiplicity())
			&& isOrdered() == templateAttribute.isOrdered()
			&& isUnique() == templateAttribute.isUnique()
			&& CollectionUtil.isEqual(getVisibility(), templateAttribute.getVisibility())
			&& CollectionUtil.isEqual(getType(), templateAttribute.getType())
			&& CollectionUtil.isEqual(getTemplateTypeBindInfo(), templateAttribute.getTemplateTypeBindInfo())
			&& CollectionUtil.isEqual(getTypeModifier(), templateAttribute.getTypeModifier())
			&& CollectionUtil.isEqual(getScope(), templateAttribute.getScope())
			&& CollectionUtil.isEqual(getAggregation(), templateAttribute.getAggregation())
			&& isVisible() == templateAttribute.isVisible()
			&& hasGetter() == templateAttribute.hasGetter()
			&& hasSetter() == templateAttribute.hasSetter()
			&& isAbstract() == templateAttribute.isAbstract()
			&& isReadonly() == templateAttribute.isReadonly()
		;
	}

	/**
	 * ommit id and some other internal information
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject i_templateObject) {
		// Beyond the superclass check, only type and bind info are compared, by name through
		// isEqualNameOnly; scalar settings and initial value are ignored.
		TemplateAttribute templateAttribute = (TemplateAttribute)i_templateObject;
		return super.equalsObjectNameOnlyInternal(i_templateObject)
			&& CollectionUtil.isEqualNameOnly(getType(), templateAttribute.getType())
			&& CollectionUtil.isEqualNameOnly(getTemplateTypeBindInfo(), templateAttribute.getTemplateTypeBindInfo())
		;
	}

	/**
	 * construct the object for the clone method
	 */
	protected ITemplateObject prepareCloneObject(boolean isDeepClone, Map templateObjectReferences) {
		// Returns a blank attribute built from an EmptyMetaModelElement named Attribute;
		// cloneObjectInternal then copies the values onto it.
		return (ITemplateObject)getFactory().construct(new EmptyMetaModelElement("Attribute"));
	}

	/**
	 * clone the value of internal
	 */
	protected void cloneObjectInternal(ITemplateObject i_toObject, boolean isDeepClone, Map templateObjectReferences) {
		TemplateAttribute cloned_to = ((TemplateAttribute)i_toObject);
		// Marks the target as a clone and gives it this attribute's id.
		cloned_to.setClone(true);
		cloned_to.setId(getId());
		cloned_to.setName(getName());
		cloned_to.setFromLinkedProject(isFromLinkedProject());
		cloned_to.setDocumentation(getDocumentation());
		cloned_to.setPmIteration(getPmIteration());
		cloned_to.setPmPhase(getPmPhase());
		cloned_to.setPmDiscipline(getPmDiscipline());
		cloned_to.setPmVersion(getPmVersion());
		cloned_to.setPmPriority(getPmPriority());
		cloned_to.setPmStatus(getPmStatus());
		cloned_to.setPmDifficulty(getPmDifficulty());
		cloned_to.setPmAuthor(getPmAuthor());
		// Dates are copied into new Date instances, so changing one object's date cannot alter the
		// other's; a null date is left unset on the clone.
		Date pmCreateDateTime = getPmCreateDateTime();
		if (pmCreateDateTime != null) {
			cloned_to.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}
		Date pmLastModified = getPmLastModified();
		if (pmLastModified != null) {
			cloned_to.setPmLastModified(new Date(pmLastModified.getTime()));
		}
		// Tagged values, stereotypes, comments, constraints and constraint elements each go
		// through CollectionUtil.cloneObject with this call's deep-clone flag and reference map.
		Iterator taggedValueIter = taggedValueIterator();
		while (taggedValueIter.hasNext()) {
			cloned_to.addTaggedValue((TemplateTaggedValue)CollectionUtil.cloneObject((TemplateTaggedValue)taggedValueIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator stereotypeIter = stereotypeIterator();
		while (stereotypeIter.hasNext()) {
			cloned_to.addStereotype((TemplateStereotype)CollectionUtil.cloneObject((TemplateStereotype)stereotypeIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator commentIter = commentIterator();
		while (commentIter.hasNext()) {
			cloned_to.addComment((TemplateComment)CollectionUtil.cloneObject((TemplateComment)commentIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator constraintIter = constraintIterator();
		while (constraintIter.hasNext()) {
			cloned_to.addConstraint((TemplateConstraint)CollectionUtil.cloneObject((TemplateConstraint)constraintIter.next(), isDeepClone, templateObjectReferences));
		}
		Iterator constraintElementIter = constraintElementIterator();
		while (constraintElementIter.hasNext()) {
			cloned_to.addConstraintElement((TemplateConstraintElement)CollectionUtil.cloneObject((TemplateConstraintElement)constraintElementIter.next(), isDeepClone, templateObjectReferences));
		}
		// The initial value is assigned as the same reference, while type and bind info below go
		// through CollectionUtil.cloneObject.
		cloned_to.setInitialValue(getInitialValue());
		cloned_to.setMultiplicity(getMultiplicity());
		cloned_to.setOrdered(isOrdered());
		cloned_to.setUnique(isUnique());
		cloned_to.setVisibility(getVisibility());
		cloned_to.setType((ITemplateClass_TemplateDataType)CollectionUtil.cloneObject(getType(), isDeepClone, templateObjectReferences));
		// The setter also attaches the cloned bind info as a child of the clone.
		cloned_to.setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo)CollectionUtil.cloneObject(getTemplateTypeBindInfo(), isDeepClone, templateObjectReferences));
		cloned_to.setTypeModifier(getTypeModifier());
		cloned_to.setScope(getScope());
		cloned_to.setAggregation(getAggregation());
		cloned_to.setVisible(isVisible());
		cloned_to.setHasGetter(hasGetter());
		cloned_to.setHasSetter(hasSetter());
		cloned_to.setAbstract(isAbstract());
		cloned_to.setReadonly(isReadonly());
	}

	/** The class that declares the attribute, or null when its parent is no class. */
	public TemplateClass getOwnerClass() {
		return getParent() instanceof TemplateClass ? (TemplateClass) getParent() : null;
	}

	/**
	 * True exactly when some parent is a TemplateClass.
	 */
	public boolean isOwnedByClass() {
		return getOwnerClass() != null;
	}

	/** The code library the attribute is taken from: none for an attribute of the project's model. */
	public String getLibraryName() {
		return null;
	}

	/** Whether code is written for the attribute: it belongs to a class and has a type. */
	public boolean hasChildrenCode() {
		return isOwnedByClass() && getType() != null;
	}
}
