/*
 * Mirrors a template parameter from a model element into the template code model. It holds three
 * lists (data types, type modifier strings, type-bind infos) and a default value string. The
 * constructor reads the modifier strings and default value at once, while initiate later builds
 * the type and bind-info objects through the factory, so the accessors of those two lists call
 * ensureInitiate first. i_perform rewrites the default value and modifiers through the model
 * converter and then performs each type and bind info, and i_generateProperty generates them.
 * Equality and cloning walk the same lists, while name-only equality leaves out the modifiers and
 * default value.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import v.util.ListChangeResult;
import v.util.ObjectUtil;
import v.i18n.Localizer;
import base.model.ModelProperty;
import core.model.ModelElement;
import v.model.MetaModelElementCollection;

public class TemplateTemplateParameter extends TemplateObject {
	/**
	 * Filled by initiate, not by the constructor; the field starts null and is replaced by
	 * whatever list ObjectUtil returns on each add or remove.
	 */
	private List _typeList;
	/**
	 * Filled in the constructor with one add per entry of the source's types collection, which is
	 * why its accessors skip ensureInitiate.
	 */
	private List _typeModifierList;
	/**
	 * Filled by initiate, where an add is attempted for every types item whether or not a type was
	 * added for it, so this list and the type list need not line up by index.
	 */
	private List _templateTypeBindInfoList;
	private String _defaultValue;

	public TemplateTemplateParameter(TemplateModelFactory factory, ModelElement mirrorSource) {
		super(factory, mirrorSource);

		// Each entry of the composite types collection is resolved through factory.getMirrorSource
		// before its typeModifier selection is read; a null collection leaves the field unset.
		MetaModelElementCollection mirrorSource_types = mirrorSource.getModelPropertyAsCompositeMetaModelElementCollection("types");
		if (mirrorSource_types != null) {
			for (Iterator itr = mirrorSource_types.metaModelElementIterator(); itr.hasNext();) {
				ModelElement mirrorSource_types_Item = factory.getMirrorSource((ModelElement) itr.next());

				this.addTypeModifier(mirrorSource_types_Item.getModelPropertyAsStringSelection("typeModifier"));
			}
		}

		// Stored raw here; i_perform later replaces it with the converter's result.
		this.setDefaultValue(mirrorSource.getModelPropertyAsString("defaultValue"));
	}

	/**
	 * Second pass over the same types collection the constructor read, this time building objects
	 * instead of strings: each item can yield a data type and always yields a bind-info add.
	 */
	@Override
	public void initiate(TemplateModelFactory factory, ModelElement mirrorSource) {
		super.initiate(factory, mirrorSource);

		MetaModelElementCollection mirrorSource_types = mirrorSource.getModelPropertyAsCompositeMetaModelElementCollection("types");
		if (mirrorSource_types != null) {
			for (Iterator itr = mirrorSource_types.metaModelElementIterator(); itr.hasNext();) {
				ModelElement mirrorSource_types_Item = factory.getMirrorSource((ModelElement) itr.next());

				ModelProperty mirrorSource_types_Item_type = (ModelProperty) mirrorSource_types_Item.getModelPropertyByName("type");
				if (mirrorSource_types_Item_type != null) {
					ModelElement mirrorSource_types_Item_type_metaModelElement = mirrorSource_types_Item_type.getMetaModelElementValue();
					// An element reference takes precedence; the text value is consulted only when
					// the reference is absent.
					if (mirrorSource_types_Item_type_metaModelElement != null) {
						this.addType((ITemplateClass_TemplateDataType) factory.construct(mirrorSource_types_Item_type_metaModelElement));
					} else {
						// no element reference, so the type is given as plain text
						String mirrorSource_types_Item_type_textValue = mirrorSource_types_Item_type.getTextValue();
						if (mirrorSource_types_Item_type_textValue != null) {
							// The text is passed as both string arguments together with
							// TemplateTextType.class, so a type given only as text still becomes a
							// data type entry; if both reference and text are null, no type is
							// added for this item.
							this.addType((ITemplateClass_TemplateDataType) factory.construct(mirrorSource_types_Item_type_textValue, mirrorSource_types_Item_type_textValue, TemplateTextType.class));
						}
					}
				}

				// Sits outside the type checks, so it runs for every item, including one whose
				// type property is missing.
				this.addTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) factory.construct(mirrorSource_types_Item.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo")));
			}
		}
	}

	/**
	 * Runs ensureInitiate before touching the list. The returned list replaces the field, and
	 * isChanged tells the caller whether anything happened; remove follows the same copy-back
	 * pattern.
	 */
	protected boolean addType(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		ListChangeResult result = ObjectUtil.addToList(this._typeList, type);
		this._typeList = result.getList();
		return result.isChanged();
	}

	protected boolean removeType(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		ListChangeResult result = ObjectUtil.removeFromList(this._typeList, type);
		this._typeList = result.getList();
		return result.isChanged();
	}

	public Iterator typeIterator() {
		ensureInitiate();
		return ObjectUtil.iterator(this._typeList);
	}

	public int typeCount() {
		ensureInitiate();
		return ObjectUtil.size(this._typeList);
	}

	public Object[] typeArray() {
		ensureInitiate();
		return ObjectUtil.toArray(this._typeList, ITemplateClass_TemplateDataType.class);
	}

	public ITemplateClass_TemplateDataType typeAt(int index) {
		ensureInitiate();
		return (ITemplateClass_TemplateDataType) ObjectUtil.get(this._typeList, index);
	}

	/**
	 * The modifier methods skip ensureInitiate, because the constructor has already filled this
	 * list.
	 */
	protected boolean addTypeModifier(String typeModifier) {
		ListChangeResult result = ObjectUtil.addToList(this._typeModifierList, typeModifier);
		this._typeModifierList = result.getList();
		return result.isChanged();
	}

	protected boolean removeTypeModifier(String typeModifier) {
		ListChangeResult result = ObjectUtil.removeFromList(this._typeModifierList, typeModifier);
		this._typeModifierList = result.getList();
		return result.isChanged();
	}

	public Iterator typeModifierIterator() {
		return ObjectUtil.iterator(this._typeModifierList);
	}

	public int typeModifierCount() {
		return ObjectUtil.size(this._typeModifierList);
	}

	public Object[] typeModifierArray() {
		return ObjectUtil.toArray(this._typeModifierList, String.class);
	}

	public String typeModifierAt(int index) {
		return (String) ObjectUtil.get(this._typeModifierList, index);
	}

	protected boolean addTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		ensureInitiate();
		ListChangeResult result = ObjectUtil.addToList(this._templateTypeBindInfoList, templateTypeBindInfo);
		this._templateTypeBindInfoList = result.getList();
		return result.isChanged();
	}

	protected boolean removeTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		ensureInitiate();
		ListChangeResult result = ObjectUtil.removeFromList(this._templateTypeBindInfoList, templateTypeBindInfo);
		this._templateTypeBindInfoList = result.getList();
		return result.isChanged();
	}

	public Iterator templateTypeBindInfoIterator() {
		ensureInitiate();
		return ObjectUtil.iterator(this._templateTypeBindInfoList);
	}

	public int templateTypeBindInfoCount() {
		ensureInitiate();
		return ObjectUtil.size(this._templateTypeBindInfoList);
	}

	public Object[] templateTypeBindInfoArray() {
		ensureInitiate();
		return ObjectUtil.toArray(this._templateTypeBindInfoList, TemplateTemplateTypeBindInfo.class);
	}

	public TemplateTemplateTypeBindInfo templateTypeBindInfoAt(int index) {
		ensureInitiate();
		return (TemplateTemplateTypeBindInfo) ObjectUtil.get(this._templateTypeBindInfoList, index);
	}

	protected void setDefaultValue(String defaultValue) {
		this._defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return this._defaultValue;
	}

	/**
	 * Converts the default value and each type modifier with the factory's property, then performs
	 * the nested types and bind infos so they convert themselves too.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();

		// A converter failure is reported through the factory and leaves the old default value in
		// place, so the rest of perform still runs.
		try {
			setDefaultValue(getModelConverter().convertDefaultValue(this, getDefaultValue(), getFactory().getProperty()));
		} catch (Throwable t) {

			getFactory().notifySignificantErrorOccurred(Localizer.getInstance().getText("Error occurred while revising default value of") + " \"" + this.getName() + "\"", this, t);
		}

		// This array is converted in place while the clone keeps the original strings, which are
		// needed afterwards to remove the old entries from the list.
		String[] typeModifierArray = (String[]) (String[]) this.typeModifierArray();
		String[] typeModifierArrayClone = new String[typeModifierArray.length];
		for (int i = 0; i < typeModifierArray.length; i++) {
			typeModifierArrayClone[i] = typeModifierArray[i];

			try {
				// If conversion throws, this slot keeps its original string, so below it is
				// removed and added back unchanged.
				typeModifierArray[i] = getModelConverter().convertTypeModifier(this, typeModifierArray[i], getFactory().getProperty());
			} catch (Throwable t) {

				getFactory().notifySignificantErrorOccurred(Localizer.getInstance().getText("Error occurred while revising type modifier of") + " \"" + this.getName() + "\"", this, t);
			}
		}

		// replace the original modifiers with the converted ones
		for (int i = 0; i < typeModifierArrayClone.length; i++) {
			// Example: modifiers [a, b] where only a converts to x. Both originals a and b are
			// removed, then x and b are appended, so the list ends as [x, b] in the original
			// order.
			removeTypeModifier(typeModifierArrayClone[i]);
		}

		for (int i = 0; i < typeModifierArray.length; i++) {
			addTypeModifier(typeModifierArray[i]);
		}

		// Null entries are skipped; each remaining type is performed after the modifiers have been
		// rewritten.
		for (Iterator templateClassTypeIterator = typeIterator(); templateClassTypeIterator.hasNext();) {
			ITemplateClass_TemplateDataType templateClassTypeItem = (ITemplateClass_TemplateDataType) templateClassTypeIterator.next();
			if (templateClassTypeItem != null) {
				templateClassTypeItem.perform();
			}
		}

		for (Iterator templateTypeBindInfoIterator = templateTypeBindInfoIterator(); templateTypeBindInfoIterator.hasNext();) {
			TemplateTemplateTypeBindInfo templateTypeBindInfoItem = (TemplateTemplateTypeBindInfo) templateTypeBindInfoIterator.next();
			if (templateTypeBindInfoItem != null) {
				templateTypeBindInfoItem.perform();
			}
		}
	}

	/**
	 * Generates the nested types and bind infos after the superclass properties; the modifiers and
	 * default value are plain strings with nothing to generate.
	 */
	@Override
	protected void i_generateProperty() {
		super.i_generateProperty();

		for (Iterator templateClassTypeIterator = typeIterator(); templateClassTypeIterator.hasNext();) {
			ITemplateClass_TemplateDataType templateClassTypeItem = (ITemplateClass_TemplateDataType) templateClassTypeIterator.next();
			if (templateClassTypeItem != null) {
				templateClassTypeItem.generate();
			}
		}

		for (Iterator templateTypeBindInfoIterator = templateTypeBindInfoIterator(); templateTypeBindInfoIterator.hasNext();) {
			TemplateTemplateTypeBindInfo templateTypeBindInfoItem = (TemplateTemplateTypeBindInfo) templateTypeBindInfoIterator.next();
			if (templateTypeBindInfoItem != null) {
				templateTypeBindInfoItem.generate();
			}
		}
	}

	/**
	 * The cast assumes the caller only compares objects of this class. Counts are checked before
	 * walking each iterator, so a length mismatch short-circuits; all three lists and the default
	 * value must match.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject templateObj) {
		TemplateTemplateParameter templateObjChecked = (TemplateTemplateParameter) templateObj;

		return super.equalsObjectInternal(templateObj) //
				&& this.typeCount() == templateObjChecked.typeCount() //
				&& ObjectUtil.equalsIterators(this.typeIterator(), templateObjChecked.typeIterator()) //
				&& this.typeModifierCount() == templateObjChecked.typeModifierCount() //
				&& ObjectUtil.equalsIterators(this.typeModifierIterator(), templateObjChecked.typeModifierIterator()) //
				&& this.templateTypeBindInfoCount() == templateObjChecked.templateTypeBindInfoCount() //
				&& ObjectUtil.equalsIterators(this.templateTypeBindInfoIterator(), templateObjChecked.templateTypeBindInfoIterator()) //
				&& ObjectUtil.equalsObject(this.getDefaultValue(), templateObjChecked.getDefaultValue());
	}

	/**
	 * Name-only comparison checks just the types and bind infos, by name; type modifiers and the
	 * default value are ignored.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateObj) {
		TemplateTemplateParameter templateObjChecked = (TemplateTemplateParameter) templateObj;

		return super.equalsObjectNameOnlyInternal(templateObj) //
				&& this.typeCount() == templateObjChecked.typeCount() //
				&& ObjectUtil.equalsNameOnlyIterators(this.typeIterator(), templateObjChecked.typeIterator()) //
				&& this.templateTypeBindInfoCount() == templateObjChecked.templateTypeBindInfoCount() //
				&& ObjectUtil.equalsNameOnlyIterators(this.templateTypeBindInfoIterator(), templateObjChecked.templateTypeBindInfoIterator());
	}

	/**
	 * Builds an empty TemplateParameter through the factory, which cloneObjectInternal then fills;
	 * the factory must return a TemplateTemplateParameter for that name, or the cast there fails.
	 */
	@Override
	protected ITemplateObject prepareCloneObject(boolean cloneChildren, Map clonedCodeMap) {
		ITemplateObject templateMirror = getFactory().construct(new EmptyMetaModelElement("TemplateParameter"));
		return templateMirror;
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject templateObj, boolean cloneChildren, Map clonedCodeMap) {
		TemplateTemplateParameter templateObjChecked = (TemplateTemplateParameter) templateObj;

		// Marks the copy as a clone before the identity, project-management fields and children
		// are copied into it.
		templateObjChecked.setClone(true);

		templateObjChecked.setId(getId());
		templateObjChecked.setName(getName());
		templateObjChecked.setFromLinkedProject(isFromLinkedProject());
		templateObjChecked.setDocumentation(getDocumentation());

		templateObjChecked.setPmIteration(getPmIteration());
		templateObjChecked.setPmPhase(getPmPhase());
		templateObjChecked.setPmDiscipline(getPmDiscipline());
		templateObjChecked.setPmVersion(getPmVersion());
		templateObjChecked.setPmPriority(getPmPriority());
		templateObjChecked.setPmStatus(getPmStatus());
		templateObjChecked.setPmDifficulty(getPmDifficulty());
		templateObjChecked.setPmAuthor(getPmAuthor());

		// Each date is copied into a new Date because java.util.Date is mutable, so the clone and
		// the source do not share one; a null date leaves the clone's date unset.
		Date pmCreateDateTime = getPmCreateDateTime();
		if (pmCreateDateTime != null) {
			templateObjChecked.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
		}

		Date pmLastModified = getPmLastModified();
		if (pmLastModified != null) {
			templateObjChecked.setPmLastModified(new Date(pmLastModified.getTime()));
		}

		// Each child goes through ObjectUtil.cloneObject with the same cloneChildren flag and
		// clonedCodeMap this call received.
		for (Iterator templateTaggedValueIterator = taggedValueIterator(); templateTaggedValueIterator.hasNext();) {
			templateObjChecked.addTaggedValue((TemplateTaggedValue) ObjectUtil.cloneObject((TemplateTaggedValue) templateTaggedValueIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateStereotypeIterator = stereotypeIterator(); templateStereotypeIterator.hasNext();) {
			templateObjChecked.addStereotype((TemplateStereotype) ObjectUtil.cloneObject((TemplateStereotype) templateStereotypeIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateCommentIterator = commentIterator(); templateCommentIterator.hasNext();) {
			templateObjChecked.addComment((TemplateComment) ObjectUtil.cloneObject((TemplateComment) templateCommentIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateConstraintIterator = constraintIterator(); templateConstraintIterator.hasNext();) {
			templateObjChecked.addConstraint((TemplateConstraint) ObjectUtil.cloneObject((TemplateConstraint) templateConstraintIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator templateConstraintElementIterator = constraintElementIterator(); templateConstraintElementIterator.hasNext();) {
			templateObjChecked.addConstraintElement((TemplateConstraintElement) ObjectUtil.cloneObject((TemplateConstraintElement) templateConstraintElementIterator.next(), cloneChildren, clonedCodeMap));
		}

		for (Iterator itr = typeIterator(); itr.hasNext();) {
			templateObjChecked.addType((ITemplateClass_TemplateDataType) ObjectUtil.cloneObject((ITemplateClass_TemplateDataType) itr.next(), cloneChildren, clonedCodeMap));
		}

		// Modifiers are immutable strings, so they are added directly without cloning.
		for (Iterator itr = typeModifierIterator(); itr.hasNext();) {
			templateObjChecked.addTypeModifier((String) itr.next());
		}

		for (Iterator templateTemplateTypeBindInfoIterator = templateTypeBindInfoIterator(); templateTemplateTypeBindInfoIterator.hasNext();) {
			templateObjChecked.addTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) ObjectUtil.cloneObject((TemplateTemplateTypeBindInfo) templateTemplateTypeBindInfoIterator.next(), cloneChildren, clonedCodeMap));
		}

		// The string is immutable, so sharing the reference is enough; it copies whatever value
		// the source holds at this moment.
		templateObjChecked.setDefaultValue(this.getDefaultValue());
	}
}
