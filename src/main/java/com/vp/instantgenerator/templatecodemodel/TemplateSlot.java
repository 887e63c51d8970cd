/*
 * Represents a slot of an instance: a feature plus an ordered list of values. initiate builds the
 * feature and each value through the factory, falling back to TemplateText objects named after the
 * element, or holding the plain text, when the factory returns nothing. The value list starts null
 * and is only changed through CollectionUtil helpers, whose returned list replaces the field.
 * i_perform converts the feature and performs each value, and i_generateProperty generates each
 * value. Equality and cloning walk the feature and the values in order.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelElementCollection;
import base.model.ModelProperty;

public class TemplateSlot extends TemplateObject {
    /**
     * Not linked as a child or parent; it is simply stored and is replaced by the converter in
     * i_perform.
     */
    private ITemplateObject _feature;
    /**
     * Null until the first addValue; every accessor below reads it only through CollectionUtil
     * helpers.
     */
    private List<ITemplateObject> _valueList;

    public TemplateSlot(TemplateModelFactory factory, ModelElement metaModelElement) {
        super(factory, metaModelElement);
    }

    @Override
    public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
        super.initiate(factory, modelElement);
        ModelElement featureMe = modelElement.getModelPropertyAsMetaModelElement("feature");
        if (featureMe != null) {
            ITemplateObject feature = factory.construct(featureMe);
            // When the factory returns null for the feature element, a TemplateText built with the
            // element's name as both arguments stands in for it.
            if (feature == null) {
                String featureName = featureMe.getName();
                feature = factory.construct(featureName, featureName, TemplateText.class);
            }
            setFeature(feature);
        }
        // A missing collection leaves the slot with no values.
        ModelElementCollection valueCollection = modelElement.getModelPropertyAsMetaModelElementCollection("values", false);
        if (valueCollection != null) {
            Iterator i = valueCollection.metaModelElementIterator();
            while (i.hasNext()) {
                ModelElement me = (ModelElement) i.next();
                // Each entry contributes through its "value" property; entries without that
                // property are skipped.
                ModelProperty property = (ModelProperty) me.getModelPropertyByName("value");
                if (property != null) {
                    ModelElement metaModelElementValue = property.getMetaModelElementValue();
                    // A referenced element is used first and plain text otherwise. An entry with
                    // neither adds nothing, so the value count can be smaller than the
                    // collection's size.
                    if (metaModelElementValue != null) {
                        ITemplateObject templateObject = factory.construct(metaModelElementValue);
                        if (templateObject == null) {
                            String valueName = metaModelElementValue.getName();
                            templateObject = factory.construct(valueName, valueName, TemplateText.class);
                        }
                        addValue(templateObject);
                    } else {
                        String textValue = property.getTextValue();
                        if (textValue != null) {
                            ITemplateObject templateObject = factory.construct(textValue, textValue, TemplateText.class);
                            addValue(templateObject);
                        }
                    }
                }
            }
        }
    }

    protected void setFeature(ITemplateObject feature) {
        ensureInitiate();
        _feature = feature;
    }

    public ITemplateObject getFeature() {
        ensureInitiate();
        return _feature;
    }

    protected boolean addValue(ITemplateObject value) {
        ensureInitiate();
        // The helper is given the current list, which is null before the first add, and the list
        // it returns replaces the field. isChanged reports whether the call altered anything.
        ListChange result = CollectionUtil.addElement(_valueList, value);
        _valueList = result.getList();
        return result.isChanged();
    }

    protected boolean removeValue(ITemplateObject value) {
        ensureInitiate();
        // Removal follows the same pattern: the returned list replaces the field, and the flag
        // tells whether anything was removed.
        ListChange result = CollectionUtil.removeElement(_valueList, value);
        _valueList = result.getList();
        return result.isChanged();
    }

    public Iterator valueIterator() {
        ensureInitiate();
        // The iterator, count, array and indexed access all delegate to CollectionUtil, which
        // receives the list even while it is still null.
        return CollectionUtil.iteratorOf(_valueList);
    }

    public int valueCount() {
        ensureInitiate();
        return CollectionUtil.sizeOf(_valueList);
    }

    public ITemplateObject[] valueArray() {
        ensureInitiate();
        return (ITemplateObject[])CollectionUtil.arrayOf(_valueList, ITemplateObject.class);
    }

    public ITemplateObject valueAt(int index) {
        ensureInitiate();
        return (ITemplateObject)CollectionUtil.elementAt(_valueList, index);
    }

    @Override
    protected void i_perform() {
        super.i_perform();
        try {
            // A converter failure is reported with this slot's name and leaves the previous
            // feature in place; the values below are still performed.
            setFeature(getModelConverter().convertFeature(this, getFeature(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising feature of") + " \"" + this.getName() + "\"", this, ex);
        }
        // Values are performed in list order after the feature has been converted; the feature
        // itself is not performed here.
        for (Iterator iter = valueIterator(); iter.hasNext(); ) {
            ITemplateObject value = (ITemplateObject) iter.next();
            value.perform();
        }
    }

    @Override
    protected void i_generateProperty() {
        super.i_generateProperty();
        for (Iterator iter = valueIterator(); iter.hasNext(); ) {
            ITemplateObject value = (ITemplateObject) iter.next();
            value.generate();
        }
    }

    /**
     * Full equality compares the feature and each value in order; the name-only comparison checks them by name.
     */
    @Override
    protected boolean equalsObjectInternal(ITemplateObject object) {
        boolean isEqual = super.equalsObjectInternal(object);
        // The unchecked cast requires a TemplateSlot; the && chain stops at the first mismatch.
        TemplateSlot checkObject = (TemplateSlot) object;
        isEqual = isEqual && CollectionUtil.isEqual(this.getFeature(), checkObject.getFeature());
        // Counts are compared before the iterators, so lists of different length fail without
        // being walked. For example, values [a, b] against [a] stop here at 2 versus 1.
        isEqual = isEqual && this.valueCount() == checkObject.valueCount();
        isEqual = isEqual && CollectionUtil.isEqual(this.valueIterator(), checkObject.valueIterator());
        return isEqual;
    }

    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
        boolean isEqual = super.equalsObjectNameOnlyInternal(object);
        TemplateSlot checkObject = (TemplateSlot) object;
        // The name-only variant applies the same count check and then compares the feature and
        // each value by name.
        isEqual = isEqual && CollectionUtil.isEqualByName(this.getFeature(), checkObject.getFeature());
        isEqual = isEqual && this.valueCount() == checkObject.valueCount();
        isEqual = isEqual && CollectionUtil.isEqualByName(this.valueIterator(), checkObject.valueIterator());
        return isEqual;
    }

    @Override
    protected ITemplateObject prepareCloneObject(boolean userInitiated, Map substitution) {
        // The clone starts as a fresh slot built from an empty "Slot" meta element, and
        // cloneObjectInternal then fills it.
        ITemplateObject clone = getFactory().construct(new EmptyMetaModelElement("Slot"));
        return clone;
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject object, boolean userInitiated, Map substitution) {
        TemplateSlot clone = (TemplateSlot) object;
        // The clone is flagged as such and given this object's id and name, so it shares identity
        // fields with the source.
        clone.setClone(true);
        clone.setId(this.getId());
        clone.setName(this.getName());
        clone.setFromLinkedProject(this.isFromLinkedProject());
        clone.setDocumentation(this.getDocumentation());
        clone.setPmIteration(this.getPmIteration());
        clone.setPmPhase(this.getPmPhase());
        clone.setPmDiscipline(this.getPmDiscipline());
        clone.setPmVersion(this.getPmVersion());
        clone.setPmPriority(this.getPmPriority());
        clone.setPmStatus(this.getPmStatus());
        clone.setPmDifficulty(this.getPmDifficulty());
        clone.setPmAuthor(this.getPmAuthor());
        // Dates are copied into new Date instances so the two objects do not share them; null
        // dates stay unset.
        Date pmCreateDateTime = this.getPmCreateDateTime();
        if (pmCreateDateTime != null) {
            clone.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
        }
        Date pmLastModified = this.getPmLastModified();
        if (pmLastModified != null) {
            clone.setPmLastModified(new Date(pmLastModified.getTime()));
        }
        // Each tagged value, stereotype, comment, constraint and constraint element is cloned
        // through CollectionUtil.cloneValue with the caller's substitution map.
        for (Iterator iter = this.taggedValueIterator(); iter.hasNext(); ) {
            TemplateTaggedValue taggedValue = (TemplateTaggedValue) iter.next();
            clone.addTaggedValue((TemplateTaggedValue) CollectionUtil.cloneValue(taggedValue, userInitiated, substitution));
        }
        for (Iterator iter = this.stereotypeIterator(); iter.hasNext(); ) {
            TemplateStereotype stereotype = (TemplateStereotype) iter.next();
            clone.addStereotype((TemplateStereotype) CollectionUtil.cloneValue(stereotype, userInitiated, substitution));
        }
        for (Iterator iter = this.commentIterator(); iter.hasNext(); ) {
            TemplateComment comment = (TemplateComment) iter.next();
            clone.addComment((TemplateComment) CollectionUtil.cloneValue(comment, userInitiated, substitution));
        }
        for (Iterator iter = this.constraintIterator(); iter.hasNext(); ) {
            TemplateConstraint constraint = (TemplateConstraint) iter.next();
            clone.addConstraint((TemplateConstraint) CollectionUtil.cloneValue(constraint, userInitiated, substitution));
        }
        for (Iterator iter = this.constraintElementIterator(); iter.hasNext(); ) {
            TemplateConstraintElement constraintElement = (TemplateConstraintElement) iter.next();
            clone.addConstraintElement((TemplateConstraintElement) CollectionUtil.cloneValue(constraintElement, userInitiated, substitution));
        }
        // The feature is cloned, then each value is cloned and appended with addValue, so the
        // clone's list keeps the source's order.
        clone.setFeature(CollectionUtil.cloneValue(this.getFeature(), userInitiated, substitution));
        for (Iterator iter = this.valueIterator(); iter.hasNext(); ) {
            ITemplateObject value = (ITemplateObject) iter.next();
            clone.addValue(CollectionUtil.cloneValue(value, userInitiated, substitution));
        }
    }

}
