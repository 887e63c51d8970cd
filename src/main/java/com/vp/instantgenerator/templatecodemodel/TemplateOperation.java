package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import support.util.ModelListUtil;
import v.util.ListChangeResult;
import common.i18n.Translator;
import core.model.ModelElement;
import v.model.MetaModelElementCollection;
import base.model.ModelProperty;
import support.model.TextMetaModelElement;

/**
 * Operation in the template code model. Scalar settings are read in the constructor, while the
 * return type, bind info and child lists are built in initiate and reached through ensureInitiate
 * before use.
 */
public class TemplateOperation extends TemplateObject {

	private ITemplateClass_TemplateDataType _returnType;

	private TemplateTemplateTypeBindInfo _templateTypeBindInfo;

	private String _returnTypeModifier;

	private String _returnTypeDocumentation;

	private String _visibility;

	private String _scope;

	private boolean _abstract;

	private boolean _query;

	private boolean _visible;

	private List _preConditionList;

	private List _postConditionList;

	private List _parameterList;

	private List _templateParameterList;

	private List _raisedExceptionList;

	private Reference _reference;

	/**
	 * Only plain values are copied here, so they are readable without ensureInitiate. Anything
	 * that needs the factory to construct other template objects is left to initiate.
	 */
	public TemplateOperation(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
		setReturnTypeModifier(element.getModelPropertyAsStringSelection("typeModifier"));
		setReturnTypeDocumentation(element.getModelPropertyAsString("returnTypeDocumentation"));
		setVisibility(element.getModelPropertyAsStringSelection("visibility"));
		setScope(element.getModelPropertyAsStringSelection("scope"));
		setAbstract(element.getModelPropertyAsBoolean("abstract"));
		setQuery(element.getModelPropertyAsBoolean("query"));
		setVisible(element.getModelPropertyAsBoolean("visible"));
	}

	@Override
	public void initiate(TemplateModelFactory factory, ModelElement element) {
		// The superclass state is set up first, so the addChild calls below attach to an object
		// whose own state is already in place.
		super.initiate(factory, element);
		// A return type comes either as a reference to a model element or as free text. Text is
		// wrapped as a TemplateTextType with the text used as both arguments. With neither, the
		// return type stays null.
		ModelProperty returnTypeProperty = (ModelProperty) element.getModelPropertyByName("returnType");
		if (returnTypeProperty != null) {
			ModelElement returnTypeElement = returnTypeProperty.getMetaModelElementValue();
			if (returnTypeElement != null) {
				setReturnType((ITemplateClass_TemplateDataType) factory.construct(returnTypeElement));
			} else {
				String text = returnTypeProperty.getTextValue();
				if (text != null) {
					setReturnType((ITemplateClass_TemplateDataType) factory.construct(text, text, TemplateTextType.class));
				}
			}
		}
		// This is constructed even when the composite property is absent. What the factory returns
		// for a missing element decides whether a bind info child exists.
		setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) factory.construct(element.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo")));
		// Each condition is stored as text and rebuilt as a TemplateText. A missing collection
		// leaves the list empty rather than failing.
		MetaModelElementCollection collection = element.getModelPropertyAsCompositeMetaModelElementCollection("preconditions");
		if (collection != null) {
			for (Iterator iter = collection.metaModelElementIterator(); iter.hasNext();) {
				String text = ((TextMetaModelElement) iter.next()).getText();
				addPreCondition((TemplateText) factory.construct(text, text, TemplateText.class));
			}
		}
		collection = element.getModelPropertyAsCompositeMetaModelElementCollection("postconditions");
		if (collection != null) {
			for (Iterator iter = collection.metaModelElementIterator(); iter.hasNext();) {
				String text = ((TextMetaModelElement) iter.next()).getText();
				addPostCondition((TemplateText) factory.construct(text, text, TemplateText.class));
			}
		}
		// Parameters are taken from child elements named "Parameter" in iteration order. That
		// order is the order parameterAt and parameterIterator later report.
		Iterator i = element.childIterator("Parameter");
		if (i != null) {
			while (i.hasNext()) {
				addParameter((TemplateParameter) factory.construct((ModelElement) i.next()));
			}
		}
		collection = element.getModelPropertyAsCompositeMetaModelElementCollection("templateParameters");
		if (collection != null) {
			Iterator iterator = collection.metaModelElementIterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					addTemplateParameter((TemplateTemplateParameter) factory.construct((ModelElement) iterator.next()));
				}
			}
		}
		// Each raised exception is read from its "value" property. An element reference is
		// preferred, then plain text. Entries with neither are skipped silently.
		collection = element.getModelPropertyAsMetaModelElementCollection("raisedExceptions");
		if (collection != null) {
			Iterator iterator = collection.metaModelElementIterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					ModelElement exceptionElement = (ModelElement) iterator.next();
					ModelElement valueElement = exceptionElement.getModelPropertyAsMetaModelElement("value");
					if (valueElement != null) {
						addRaisedException((ITemplateClass_TemplateDataType) factory.construct(valueElement));
					} else {
						String text = exceptionElement.getModelPropertyAsString("value");
						if (text != null) {
							addRaisedException((ITemplateClass_TemplateDataType) factory.construct(text, text, TemplateTextType.class));
						}
					}
				}
			}
		}
	}

	protected void setReturnType(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		_returnType = type;
	}

	public ITemplateClass_TemplateDataType getReturnType() {
		ensureInitiate();
		return _returnType;
	}

	/**
	 * The old bind info is detached before the new one is attached, so the child set never holds a
	 * stale entry. Passing null clears the field.
	 */
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo info) {
		ensureInitiate();
		removeChild(_templateTypeBindInfo);
		_templateTypeBindInfo = info;
		addChild(info);
	}

	public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo() {
		ensureInitiate();
		return _templateTypeBindInfo;
	}

	protected void setReturnTypeModifier(String modifier) {
		_returnTypeModifier = modifier;
	}

	public String getReturnTypeModifier() {
		return _returnTypeModifier;
	}

	protected void setReturnTypeDocumentation(String documentation) {
		_returnTypeDocumentation = documentation;
	}

	public String getReturnTypeDocumentation() {
		return _returnTypeDocumentation;
	}

	protected void setVisibility(String visibility) {
		_visibility = visibility;
	}

	public String getVisibility() {
		return _visibility;
	}

	protected void setScope(String scope) {
		_scope = scope;
	}

	public String getScope() {
		return _scope;
	}

	protected void setAbstract(boolean isAbstract) {
		_abstract = isAbstract;
	}

	public boolean isAbstract() {
		return _abstract;
	}

	protected void setQuery(boolean query) {
		_query = query;
	}

	public boolean isQuery() {
		return _query;
	}

	protected void setVisible(boolean visible) {
		_visible = visible;
	}

	public boolean isVisible() {
		return _visible;
	}

	/**
	 * ModelListUtil may return a different list instance, so the result must be assigned back to
	 * the field. A child is registered only when the list really changed, so a rejected insert
	 * leaves the child set untouched. The same pattern holds for every add and remove below.
	 */
	protected boolean insertPreCondition(TemplateText text, int index) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.insert(_preConditionList, text, index);
		_preConditionList = result.getList();
		if (result.isChanged()) {
			addChild(text);
		}
		return result.isChanged();
	}


	protected boolean addPreCondition(TemplateText text) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.add(_preConditionList, text);
		_preConditionList = result.getList();
		if (result.isChanged()) {
			addChild(text);
		}
		return result.isChanged();
	}


	/**
	 * The child is detached only when the element was actually in the list.
	 */
	protected boolean removePreCondition(TemplateText text) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.remove(_preConditionList, text);
		_preConditionList = result.getList();
		if (result.isChanged()) {
			removeChild(text);
		}
		return result.isChanged();
	}


	public Iterator preConditionIterator() {
		ensureInitiate();
		return ModelListUtil.iterator(_preConditionList);
	}

	public int preConditionCount() {
		ensureInitiate();
		return ModelListUtil.size(_preConditionList);
	}

	/**
	 * The array's component type comes from the factory's implementation class for TemplateText,
	 * not from TemplateText itself.
	 */
	public Object[] preConditionArray() {
		ensureInitiate();
		return ModelListUtil.toArray(_preConditionList, getFactory().getImplementation(TemplateText.class));
	}

	public TemplateText preConditionAt(int index) {
		ensureInitiate();
		return (TemplateText) ModelListUtil.get(_preConditionList, index);
	}

	protected boolean insertPostCondition(TemplateText text, int index) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.insert(_postConditionList, text, index);
		_postConditionList = result.getList();
		if (result.isChanged()) {
			addChild(text);
		}
		return result.isChanged();
	}


	protected boolean addPostCondition(TemplateText text) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.add(_postConditionList, text);
		_postConditionList = result.getList();
		if (result.isChanged()) {
			addChild(text);
		}
		return result.isChanged();
	}


	protected boolean removePostCondition(TemplateText text) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.remove(_postConditionList, text);
		_postConditionList = result.getList();
		if (result.isChanged()) {
			removeChild(text);
		}
		return result.isChanged();
	}


	public Iterator postConditionIterator() {
		ensureInitiate();
		return ModelListUtil.iterator(_postConditionList);
	}

	public int postConditionCount() {
		ensureInitiate();
		return ModelListUtil.size(_postConditionList);
	}

	public Object[] postConditionArray() {
		ensureInitiate();
		return ModelListUtil.toArray(_postConditionList, getFactory().getImplementation(TemplateText.class));
	}

	public TemplateText postConditionAt(int index) {
		ensureInitiate();
		return (TemplateText) ModelListUtil.get(_postConditionList, index);
	}

	protected boolean insertParameter(TemplateParameter parameter, int index) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.insert(_parameterList, parameter, index);
		_parameterList = result.getList();
		if (result.isChanged()) {
			addChild(parameter);
		}
		return result.isChanged();
	}


	protected boolean addParameter(TemplateParameter parameter) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.add(_parameterList, parameter);
		_parameterList = result.getList();
		if (result.isChanged()) {
			addChild(parameter);
		}
		return result.isChanged();
	}


	protected boolean removeParameter(TemplateParameter parameter) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.remove(_parameterList, parameter);
		_parameterList = result.getList();
		if (result.isChanged()) {
			removeChild(parameter);
		}
		return result.isChanged();
	}


	public Iterator parameterIterator() {
		ensureInitiate();
		return ModelListUtil.iterator(_parameterList);
	}

	public int parameterCount() {
		ensureInitiate();
		return ModelListUtil.size(_parameterList);
	}

	public Object[] parameterArray() {
		ensureInitiate();
		return ModelListUtil.toArray(_parameterList, getFactory().getImplementation(TemplateParameter.class));
	}

	public TemplateParameter parameterAt(int index) {
		ensureInitiate();
		return (TemplateParameter) ModelListUtil.get(_parameterList, index);
	}

	protected boolean addTemplateParameter(TemplateTemplateParameter parameter) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.add(_templateParameterList, parameter);
		_templateParameterList = result.getList();
		if (result.isChanged()) {
			addChild(parameter);
		}
		return result.isChanged();
	}


	protected boolean removeTemplateParameter(TemplateTemplateParameter parameter) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.remove(_templateParameterList, parameter);
		_templateParameterList = result.getList();
		if (result.isChanged()) {
			removeChild(parameter);
		}
		return result.isChanged();
	}


	public Iterator templateParameterIterator() {
		ensureInitiate();
		return ModelListUtil.iterator(_templateParameterList);
	}

	public int templateParameterCount() {
		ensureInitiate();
		return ModelListUtil.size(_templateParameterList);
	}

	public Object[] templateParameterArray() {
		ensureInitiate();
		return ModelListUtil.toArray(_templateParameterList, getFactory().getImplementation(TemplateTemplateParameter.class));
	}

	public TemplateTemplateParameter templateParameterAt(int index) {
		ensureInitiate();
		return (TemplateTemplateParameter) ModelListUtil.get(_templateParameterList, index);
	}

	/**
	 * Raised exceptions share the return type's data type interface, so class references and text
	 * types may be mixed in one list.
	 */
	protected boolean addRaisedException(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.add(_raisedExceptionList, type);
		_raisedExceptionList = result.getList();
		if (result.isChanged()) {
			addChild(type);
		}
		return result.isChanged();
	}


	protected boolean removeRaisedException(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		ListChangeResult result = ModelListUtil.remove(_raisedExceptionList, type);
		_raisedExceptionList = result.getList();
		if (result.isChanged()) {
			removeChild(type);
		}
		return result.isChanged();
	}


	public Iterator raisedExceptionIterator() {
		ensureInitiate();
		return ModelListUtil.iterator(_raisedExceptionList);
	}

	public int raisedExceptionCount() {
		ensureInitiate();
		return ModelListUtil.size(_raisedExceptionList);
	}

	public Object[] raisedExceptionArray() {
		ensureInitiate();
		return ModelListUtil.toArray(_raisedExceptionList, getFactory().getImplementation(ITemplateClass_TemplateDataType.class));
	}

	public ITemplateClass_TemplateDataType raisedExceptionAt(int index) {
		ensureInitiate();
		return (ITemplateClass_TemplateDataType) ModelListUtil.get(_raisedExceptionList, index);
	}

	/**
	 * This returns the first TemplateClass found among the parents, skipping any other kind of
	 * parent. It returns null when the operation has no class parent.
	 */
	@Override
	public ITemplateObject getParent() {
		for (Iterator iter = parentIterator(); iter.hasNext();) {
			ITemplateObject object = (ITemplateObject) iter.next();
			if (object instanceof TemplateClass) {
				return object;
			}
		}
		return null;
	}

	@Override
	protected void i_perform() {
		super.i_perform();
		Map property = getFactory().getProperty();
		try {
			setReturnTypeModifier(getModelConverter().convertReturnTypeModifier(this, getReturnTypeModifier(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising return type modifier of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setReturnTypeDocumentation(getModelConverter().convertReturnTypeDocumentation(this, getReturnTypeDocumentation(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising return type description of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising visibility of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setScope(getModelConverter().convertScope(this, getScope(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising scope of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setAbstract(getModelConverter().convertAbstract(this, isAbstract(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising abstract of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setQuery(getModelConverter().convertQuery(this, isQuery(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising query of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setVisible(getModelConverter().convertVisible(this, isVisible(), property));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising visible of") + " \"" + getName() + "\"", this, t);
		}
		// Children are performed only after this operation's own values are converted, in a fixed
		// order: return type, bind info, pre- and postconditions, parameters, template parameters,
		// raised exceptions.
		ITemplateClass_TemplateDataType returnType = getReturnType();
		if (returnType != null) {
			returnType.perform();
		}
		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if (templateTypeBindInfo != null) {
			templateTypeBindInfo.perform();
		}
		for (Iterator i = preConditionIterator(); i.hasNext();) {
			((TemplateText) i.next()).perform();
		}
		for (Iterator i = postConditionIterator(); i.hasNext();) {
			((TemplateText) i.next()).perform();
		}
		for (Iterator i = parameterIterator(); i.hasNext();) {
			((TemplateParameter) i.next()).perform();
		}
		for (Iterator i = templateParameterIterator(); i.hasNext();) {
			((TemplateTemplateParameter) i.next()).perform();
		}
		for (Iterator i = raisedExceptionIterator(); i.hasNext();) {
			((ITemplateClass_TemplateDataType) i.next()).perform();
		}
	}

	@Override
	protected void i_generateProperty() {
		super.i_generateProperty();
		ITemplateClass_TemplateDataType returnType = getReturnType();
		if (returnType != null) {
			returnType.generate();
		}
		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if (templateTypeBindInfo != null) {
			templateTypeBindInfo.generate();
		}
		for (Iterator i = preConditionIterator(); i.hasNext();) {
			((TemplateText) i.next()).generate();
		}
		for (Iterator i = postConditionIterator(); i.hasNext();) {
			((TemplateText) i.next()).generate();
		}
		for (Iterator i = parameterIterator(); i.hasNext();) {
			((TemplateParameter) i.next()).generate();
		}
		for (Iterator i = templateParameterIterator(); i.hasNext();) {
			((TemplateTemplateParameter) i.next()).generate();
		}
		for (Iterator i = raisedExceptionIterator(); i.hasNext();) {
			((ITemplateClass_TemplateDataType) i.next()).generate();
		}
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject object) {
		TemplateOperation operation = (TemplateOperation) object;
		return super.equalsObjectInternal(object) && ModelListUtil.equalsObject(getReturnType(), operation.getReturnType()) && ModelListUtil.equalsObject(getTemplateTypeBindInfo(), operation.getTemplateTypeBindInfo()) && ModelListUtil.equalsObject(getReturnTypeModifier(), operation.getReturnTypeModifier()) && ModelListUtil.equalsObject(getReturnTypeDocumentation(), operation.getReturnTypeDocumentation()) && ModelListUtil.equalsObject(getVisibility(), operation.getVisibility()) && ModelListUtil.equalsObject(getScope(), operation.getScope()) && isAbstract() == operation.isAbstract() && isQuery() == operation.isQuery() && isVisible() == operation.isVisible() && preConditionCount() == operation.preConditionCount() && ModelListUtil.equalsIterators(preConditionIterator(), operation.preConditionIterator()) && postConditionCount() == operation.postConditionCount() && ModelListUtil.equalsIterators(postConditionIterator(), operation.postConditionIterator()) && parameterCount() == operation.parameterCount() && ModelListUtil.equalsIterators(parameterIterator(), operation.parameterIterator()) && templateParameterCount() == operation.templateParameterCount() && ModelListUtil.equalsIterators(templateParameterIterator(), operation.templateParameterIterator()) && raisedExceptionCount() == operation.raisedExceptionCount() && ModelListUtil.equalsIterators(raisedExceptionIterator(), operation.raisedExceptionIterator());
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		TemplateOperation operation = (TemplateOperation) object;
		return super.equalsObjectNameOnlyInternal(object) && ModelListUtil.equalsObjectNameOnly(getReturnType(), operation.getReturnType()) && ModelListUtil.equalsObjectNameOnly(getTemplateTypeBindInfo(), operation.getTemplateTypeBindInfo()) && preConditionCount() == operation.preConditionCount() && ModelListUtil.equalsIteratorsNameOnly(preConditionIterator(), operation.preConditionIterator()) && postConditionCount() == operation.postConditionCount() && ModelListUtil.equalsIteratorsNameOnly(postConditionIterator(), operation.postConditionIterator()) && parameterCount() == operation.parameterCount() && ModelListUtil.equalsIteratorsNameOnly(parameterIterator(), operation.parameterIterator()) && templateParameterCount() == operation.templateParameterCount() && ModelListUtil.equalsIteratorsNameOnly(templateParameterIterator(), operation.templateParameterIterator()) && raisedExceptionCount() == operation.raisedExceptionCount() && ModelListUtil.equalsIteratorsNameOnly(raisedExceptionIterator(), operation.raisedExceptionIterator());
	}

	@Override
	protected ITemplateObject prepareCloneObject(boolean deep, Map map) {
		return getFactory().construct(new EmptyMetaModelElement("Operation"));
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject object, boolean deep, Map map) {
		TemplateOperation operation = (TemplateOperation) object;
		operation.setClone(true);
		operation.setId(getId());
		operation.setName(getName());
		operation.setFromLinkedProject(isFromLinkedProject());
		operation.setDocumentation(getDocumentation());
		operation.setPmIteration(getPmIteration());
		operation.setPmPhase(getPmPhase());
		operation.setPmDiscipline(getPmDiscipline());
		operation.setPmVersion(getPmVersion());
		operation.setPmPriority(getPmPriority());
		operation.setPmStatus(getPmStatus());
		operation.setPmDifficulty(getPmDifficulty());
		operation.setPmAuthor(getPmAuthor());
		// Dates are copied into new Date instances so that changing the clone's dates does not
		// change the source's. A null date is left unset.
		Date date = getPmCreateDateTime();
		if (date != null) {
			operation.setPmCreateDateTime(new Date(date.getTime()));
		}
		date = getPmLastModified();
		if (date != null) {
			operation.setPmLastModified(new Date(date.getTime()));
		}
		// Inherited lists are cloned through ModelListUtil with the shared map, so the deep flag
		// and the map decide whether children are copied or reused.
		for (Iterator i = taggedValueIterator(); i.hasNext();) {
			operation.addTaggedValue((TemplateTaggedValue) ModelListUtil.cloneObject((TemplateTaggedValue) i.next(), deep, map));
		}
		for (Iterator i = stereotypeIterator(); i.hasNext();) {
			operation.addStereotype((TemplateStereotype) ModelListUtil.cloneObject((TemplateStereotype) i.next(), deep, map));
		}
		for (Iterator i = commentIterator(); i.hasNext();) {
			operation.addComment((TemplateComment) ModelListUtil.cloneObject((TemplateComment) i.next(), deep, map));
		}
		for (Iterator i = constraintIterator(); i.hasNext();) {
			operation.addConstraint((TemplateConstraint) ModelListUtil.cloneObject((TemplateConstraint) i.next(), deep, map));
		}
		for (Iterator i = constraintElementIterator(); i.hasNext();) {
			operation.addConstraintElement((TemplateConstraintElement) ModelListUtil.cloneObject((TemplateConstraintElement) i.next(), deep, map));
		}
		// Cloned children pass through the same setters and add methods, so each one becomes a
		// child of the clone.
		operation.setReturnType((ITemplateClass_TemplateDataType) ModelListUtil.cloneObject(getReturnType(), deep, map));
		operation.setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) ModelListUtil.cloneObject(getTemplateTypeBindInfo(), deep, map));
		operation.setReturnTypeModifier(getReturnTypeModifier());
		operation.setReturnTypeDocumentation(getReturnTypeDocumentation());
		operation.setVisibility(getVisibility());
		operation.setScope(getScope());
		operation.setAbstract(isAbstract());
		operation.setQuery(isQuery());
		operation.setVisible(isVisible());
		for (Iterator i = preConditionIterator(); i.hasNext();) {
			operation.addPreCondition((TemplateText) ModelListUtil.cloneObject((TemplateText) i.next(), deep, map));
		}
		for (Iterator i = postConditionIterator(); i.hasNext();) {
			operation.addPostCondition((TemplateText) ModelListUtil.cloneObject((TemplateText) i.next(), deep, map));
		}
		for (Iterator i = parameterIterator(); i.hasNext();) {
			operation.addParameter((TemplateParameter) ModelListUtil.cloneObject((TemplateParameter) i.next(), deep, map));
		}
		for (Iterator i = templateParameterIterator(); i.hasNext();) {
			operation.addTemplateParameter((TemplateTemplateParameter) ModelListUtil.cloneObject((TemplateTemplateParameter) i.next(), deep, map));
		}
		for (Iterator i = raisedExceptionIterator(); i.hasNext();) {
			operation.addRaisedException((ITemplateClass_TemplateDataType) ModelListUtil.cloneObject((ITemplateClass_TemplateDataType) i.next(), deep, map));
		}
		// The reference is shared with the source, not cloned.
		operation.setReference(getReference());
	}

	public final void setReference(Reference reference) {
		_reference = reference;
	}

	public final Reference getReference() {
		return _reference;
	}

	/**
	 * True whenever a reference was set, including one copied during cloning.
	 */
	public final boolean hasReference() {
		return getReference() != null;
	}

	/**
	 * What a generated operation's body is written from: the template (a file of the template
	 * folder) that the class template parses for the operation, and the object it is written for.
	 */
	public interface Reference {

		String getTemplateFile();

		ITemplateObject getTemplateObject();
	}

	/** A body written from the given template for the given object. */
	public static class FileReference implements Reference {

		private final ITemplateObject _templateObject;

		private final String _templateFile;

		public FileReference(ITemplateObject templateObject, String templateFile) {
			_templateObject = templateObject;
			_templateFile = templateFile;
		}

		public String getTemplateFile() {
			return _templateFile;
		}

		public ITemplateObject getTemplateObject() {
			return _templateObject;
		}
	}

	/**
	 * A body written from the given template for an object prepared again first: an association
	 * for the end the operation was built for, as the last prepared end may be the other.
	 */
	public static class PreparedReference extends FileReference {

		private final Runnable _prepare;

		public PreparedReference(ITemplateObject templateObject, Runnable prepare, String templateFile) {
			super(templateObject, templateFile);
			_prepare = prepare;
		}

		@Override
		public ITemplateObject getTemplateObject() {
			_prepare.run();
			return super.getTemplateObject();
		}
	}
}
