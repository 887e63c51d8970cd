/*
 * Represents a realization relationship in the template model, linking two template objects and
 * carrying a mapping string. The constructor reads the mapping. initiate casts the element to a
 * ModelRelationship, builds template objects for both ends, registers each as a parent of this
 * realization and adds the type-binding info as a child. i_perform converts the mapping and then
 * performs both ends, and i_generateProperty generates both ends. Equality compares the mapping
 * and the ends, and cloning copies the mapping and clones both ends.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import common.model.ModelRelationship;

public class TemplateRealization extends TemplateObject {
    private String _mapping;
    /**
     * Both ends are stored as parents of this object, not as children, through setFromElement and
     * setToElement.
     */
    private ITemplateObject _fromElement;
    private ITemplateObject _toElement;
    /**
     * Held as a child of this object. In this class it takes part in neither perform, generate,
     * equality nor cloning.
     */
    private TemplateTemplateTypeBindInfo _templateTypeBindInfo;

    public TemplateRealization(TemplateModelFactory factory, ModelElement metaModelElement) {
        super(factory, metaModelElement);
        setMapping(metaModelElement.getModelPropertyAsString("mapping"));
    }

    @Override
    public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
        super.initiate(factory, modelElement);
        // The unchecked cast requires a ModelRelationship; any other element throws
        // ClassCastException.
        ModelRelationship modelRelationship = (ModelRelationship) modelElement;
        // From is the supplier (the interface), which the project model has at the to end.
        setFromElement(factory.construct(modelRelationship.getToModelElement()));
        // The counterpart of the swap above: the client at the model's from end becomes toElement.
        // For a class realizing an interface, getFromElement returns the interface's template
        // object and getToElement returns the class's.
        setToElement(factory.construct(modelRelationship.getFromModelElement()));
        setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) factory.construct((modelElement.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo"))));
    }

    protected void setMapping(String mapping) {
        _mapping = mapping;
    }

    public String getMapping() {
        return _mapping;
    }

    protected void setFromElement(ITemplateObject fromElement) {
        ensureInitiate();
        // The current end is unlinked as a parent before the field is overwritten, because the old
        // reference is needed to unlink it; setToElement follows the same order.
        removeParent(_fromElement);
        _fromElement = fromElement;
        addParent(fromElement);
    }

    public ITemplateObject getFromElement() {
        ensureInitiate();
        return _fromElement;
    }

    protected void setToElement(ITemplateObject toElement) {
        ensureInitiate();
        removeParent(_toElement);
        _toElement = toElement;
        addParent(toElement);
    }

    public ITemplateObject getToElement() {
        ensureInitiate();
        return _toElement;
    }

    protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
        ensureInitiate();
        removeChild(_templateTypeBindInfo);
        _templateTypeBindInfo = templateTypeBindInfo;
        addChild(templateTypeBindInfo);
    }

    public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo() {
        ensureInitiate();
        return _templateTypeBindInfo;
    }

    @Override
    protected void i_perform() {
        super.i_perform();
        try {
            // A converter failure is reported with this object's name and leaves the mapping
            // unchanged; the ends below are still performed.
            setMapping(getModelConverter().convertMapping(this, getMapping(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising mapping of") + " \"" + this.getName() + "\"", this, ex);
        }
        // Ends are performed only after the mapping has been converted; a null end is skipped.
        ITemplateObject fromElement = getFromElement();
        if (fromElement != null) {
            fromElement.perform();
        }
        ITemplateObject toElement = getToElement();
        if (toElement != null) {
            toElement.perform();
        }
    }

    @Override
    protected void i_generateProperty() {
        super.i_generateProperty();
        ITemplateObject fromElement = getFromElement();
        if (fromElement != null) {
            fromElement.generate();
        }
        ITemplateObject toElement = getToElement();
        if (toElement != null) {
            toElement.generate();
        }
    }

    @Override
    protected boolean equalsObjectInternal(ITemplateObject object) {
        boolean isEqual = super.equalsObjectInternal(object);
        // The unchecked cast requires a TemplateRealization. Mapping, from end and to end are
        // compared in that order, and comparison stops at the first mismatch.
        TemplateRealization checkObject = (TemplateRealization) object;
        isEqual = isEqual && CollectionUtil.isEqual(this.getMapping(), checkObject.getMapping());
        isEqual = isEqual && CollectionUtil.isEqual(this.getFromElement(), checkObject.getFromElement());
        isEqual = isEqual && CollectionUtil.isEqual(this.getToElement(), checkObject.getToElement());
        return isEqual;
    }

    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
        // Name-only comparison checks just the two ends by name; the mapping is ignored.
        boolean isEqual = super.equalsObjectNameOnlyInternal(object);
        TemplateRealization checkObject = (TemplateRealization) object;
        isEqual = isEqual && CollectionUtil.isEqualByName(this.getFromElement(), checkObject.getFromElement());
        isEqual = isEqual && CollectionUtil.isEqualByName(this.getToElement(), checkObject.getToElement());
        return isEqual;
    }

    @Override
    protected ITemplateObject prepareCloneObject(boolean userInitiated, Map substitution) {
        // The clone starts as a fresh realization built from an empty "Realization" meta element,
        // and cloneObjectInternal then fills it.
        ITemplateObject clone = getFactory().construct(new EmptyMetaModelElement("Realization"));
        return clone;
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject object, boolean userInitiated, Map substitution) {
        TemplateRealization clone = (TemplateRealization) object;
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
        // Dates are copied into new Date instances, so the clone's timestamps are independent of
        // the source's; null dates stay unset.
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
        clone.setMapping(this.getMapping());
        // Both ends are cloned through the substitution map and then registered as parents of the
        // clone by the setters.
        clone.setFromElement(CollectionUtil.cloneValue(this.getFromElement(), userInitiated, substitution));
        clone.setToElement(CollectionUtil.cloneValue(this.getToElement(), userInitiated, substitution));
    }

}
