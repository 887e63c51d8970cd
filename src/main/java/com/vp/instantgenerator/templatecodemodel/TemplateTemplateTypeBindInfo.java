/*
 * Models a binding of a template type: an optionally resolved bound type, a type modifier string
 * and an ordered list of TemplateTemplateTypeBindDetails children, all read from a ModelElement.
 * The constructor captures the type modifier, and initiate builds the bound type and the details
 * through the TemplateModelFactory. i_perform rewrites the modifier through the model converter
 * and then performs the bound type and each detail; i_generateChild generates them in the same
 * order. Equality and cloning compare or copy the inherited metadata plus these three parts.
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

public class TemplateTemplateTypeBindInfo extends TemplateObject {

    /**
     * Either a factory-built object from a meta model element or a TemplateTextType made from
     * plain text; stays null when the "bindedType" property is absent or yields neither.
     */
    private ITemplateClass_TemplateDataType _bindedType;
    private String _typeModifier;
    /**
     * Starts null and is only ever replaced by the list returned in a ListChange, so all reads go
     * through CollectionUtil helpers rather than touching the list directly.
     */
    private List _detailsList;

    public TemplateTemplateTypeBindInfo(TemplateModelFactory factory, ModelElement modelElement) {
        super(factory, modelElement);
        // Read eagerly here rather than in initiate, which is why the type modifier accessors,
        // unlike the bound type and details accessors, do not call ensureInitiate.
        setTypeModifier(modelElement.getModelPropertyAsStringSelection("typeModifier"));
    }

    /**
     * Resolves the bound type and details from the model element; the bound type is set at most
     * once here, while every detail found is appended in iterator order.
     */
    public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
        super.initiate(factory, modelElement);

        ModelProperty mpv_bindedType = (ModelProperty) modelElement.getModelPropertyByName("bindedType");
        if (mpv_bindedType != null) {
            ModelElement me_bindedType = mpv_bindedType.getMetaModelElementValue();
            // A linked meta model element takes precedence; the text value is only consulted when
            // no element is linked.
            if (me_bindedType != null) {
                setBindedType((ITemplateClass_TemplateDataType) factory.construct(me_bindedType));
            } else {
                String bindedType = mpv_bindedType.getTextValue();
                if (bindedType != null) {
                    // The same text serves as both id and name, so a text value of "int" yields a
                    // TemplateTextType with id "int" and name "int".
                    setBindedType((ITemplateClass_TemplateDataType) factory.construct(bindedType, bindedType, TemplateTextType.class));
                }
            }
        }

        ModelElementCollection mec_details = modelElement.getModelPropertyAsCompositeMetaModelElementCollection("details");
        if (mec_details != null) {
            for (Iterator itt_details = mec_details.metaModelElementIterator(); itt_details.hasNext();) {
                // Each detail goes through addDetails, so it is also registered as a child and a
                // duplicate rejected by CollectionUtil.add is not added twice.
                addDetails((TemplateTemplateTypeBindDetails) factory.construct((ModelElement) itt_details.next()));
            }
        }
    }

    protected void setBindedType(ITemplateClass_TemplateDataType bindedType) {
        ensureInitiate();
        _bindedType = bindedType;
    }

    public ITemplateClass_TemplateDataType getBindedType() {
        ensureInitiate();
        return _bindedType;
    }

    protected void setTypeModifier(String typeModifier) {
        _typeModifier = typeModifier;
    }

    public String getTypeModifier() {
        return _typeModifier;
    }

    protected boolean addDetails(TemplateTemplateTypeBindDetails details) {
        ensureInitiate();
        // The child link is only made when the list really changed, keeping the details list and
        // the child set in step.
        ListChange listChange = CollectionUtil.add(_detailsList, details);
        _detailsList = listChange.getList();
        if (listChange.isChanged()) {
            addChild(details);
        }
        return listChange.isChanged();
    }

    protected boolean removeDetails(TemplateTemplateTypeBindDetails details) {
        ensureInitiate();
        ListChange listChange = CollectionUtil.remove(_detailsList, details);
        _detailsList = listChange.getList();
        if (listChange.isChanged()) {
            removeChild(details);
        }
        return listChange.isChanged();
    }

    public Iterator detailsIterator() {
        ensureInitiate();
        return CollectionUtil.iterator(_detailsList);
    }

    public int detailsCount() {
        ensureInitiate();
        return CollectionUtil.count(_detailsList);
    }

    public Object[] detailsArray() {
        ensureInitiate();
        // The factory supplies the implementation class so the returned array has the component
        // type the factory actually uses for details.
        return CollectionUtil.toArray(_detailsList, getFactory().getImplementation(TemplateTemplateTypeBindDetails.class));
    }

    public TemplateTemplateTypeBindDetails detailsAt(int index) {
        ensureInitiate();
        return (TemplateTemplateTypeBindDetails) CollectionUtil.get(_detailsList, index);
    }

    /**
     * Runs after the inherited perform step, then revises the modifier before performing the bound
     * type and the details.
     */
    protected void i_perform() {
        super.i_perform();
        try {
            setTypeModifier(getModelConverter().convertTypeModifier(this, getTypeModifier(), getFactory().getProperty()));
        } catch (Throwable t) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising type modifier of") + " \""
                    + getName() + "\"", this, t);
        }
        ITemplateClass_TemplateDataType bindedType = getBindedType();
        if (bindedType != null) {
            bindedType.perform();
        }
        for (Iterator itt_details = detailsIterator(); itt_details.hasNext();) {
            ((TemplateTemplateTypeBindDetails) itt_details.next()).perform();
        }
    }

    protected void i_generateChild() {
        super.i_generateChild();
        ITemplateClass_TemplateDataType bindedType = getBindedType();
        if (bindedType != null) {
            bindedType.generate();
        }
        for (Iterator itt_details = detailsIterator(); itt_details.hasNext();) {
            ((TemplateTemplateTypeBindDetails) itt_details.next()).generate();
        }
    }

    /**
     * Short-circuits in order: inherited fields, bound type, modifier, then detail count before
     * the pairwise iterator comparison, so lists of different length are never walked.
     */
    protected boolean equalsObjectInternal(ITemplateObject templateObject) {
        TemplateTemplateTypeBindInfo castedTemplateObject = (TemplateTemplateTypeBindInfo) templateObject;
        return ((super.equalsObjectInternal(templateObject)) && (CollectionUtil.equalsObject(getBindedType(), castedTemplateObject.getBindedType()))
                && (CollectionUtil.equalsObject(getTypeModifier(), castedTemplateObject.getTypeModifier()))
                && (detailsCount() == castedTemplateObject.detailsCount()) && (CollectionUtil.equalsIterators(detailsIterator(),
                        castedTemplateObject.detailsIterator())));
    }

    /**
     * Same as full equality but leaves out the type modifier and compares the bound type and
     * details by name only.
     */
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateObject) {
        TemplateTemplateTypeBindInfo castedTemplateObject = (TemplateTemplateTypeBindInfo) templateObject;
        return ((super.equalsObjectNameOnlyInternal(templateObject)) && (CollectionUtil.equalsObjectNameOnly(getBindedType(), castedTemplateObject
                .getBindedType())) && (detailsCount() == castedTemplateObject.detailsCount()) && (CollectionUtil.equalsIteratorsNameOnly(detailsIterator(),
                        castedTemplateObject.detailsIterator())));
    }

    protected ITemplateObject prepareCloneObject(boolean cloneChild, Map cloningContext) {
        // Builds a fresh, empty instance through the factory; cloneObjectInternal then copies
        // every field onto it.
        return getFactory().construct(new EmptyMetaModelElement("TemplateTypeBindInfo"));
    }

    protected void cloneObjectInternal(ITemplateObject prepareCloneObjectResult, boolean cloneChild, Map cloningContext) {
        TemplateTemplateTypeBindInfo castedTemplateObject = (TemplateTemplateTypeBindInfo) prepareCloneObjectResult;

        castedTemplateObject.setClone(true);

        castedTemplateObject.setId(getId());
        castedTemplateObject.setName(getName());
        castedTemplateObject.setFromLinkedProject(isFromLinkedProject());
        castedTemplateObject.setDocumentation(getDocumentation());
        castedTemplateObject.setPmIteration(getPmIteration());
        castedTemplateObject.setPmPhase(getPmPhase());
        castedTemplateObject.setPmDiscipline(getPmDiscipline());
        castedTemplateObject.setPmVersion(getPmVersion());
        castedTemplateObject.setPmPriority(getPmPriority());
        castedTemplateObject.setPmStatus(getPmStatus());
        castedTemplateObject.setPmDifficulty(getPmDifficulty());
        castedTemplateObject.setPmAuthor(getPmAuthor());
        Date pmCreateDateTime = getPmCreateDateTime();
        if (pmCreateDateTime != null) {
            // A new Date is built from the millisecond value so the clone never shares a mutable
            // Date with this object; null dates leave the clone's value unset.
            castedTemplateObject.setPmCreateDateTime(new java.util.Date(pmCreateDateTime.getTime()));
        }
        Date pmLastModified = getPmLastModified();
        if (pmLastModified != null) {
            castedTemplateObject.setPmLastModified(new java.util.Date(pmLastModified.getTime()));
        }
        // Each owned collection is cloned item by item with the same cloneChild flag and shared
        // cloningContext map, and added through the clone's own add methods.
        for (Iterator itt = taggedValueIterator(); itt.hasNext();) {
            castedTemplateObject.addTaggedValue((TemplateTaggedValue) CollectionUtil.cloneObject((TemplateTaggedValue) itt.next(), cloneChild,
                    cloningContext));
        }
        for (Iterator itt = stereotypeIterator(); itt.hasNext();) {
            castedTemplateObject.addStereotype((TemplateStereotype) CollectionUtil.cloneObject((TemplateStereotype) itt.next(), cloneChild,
                    cloningContext));
        }
        for (Iterator itt = commentIterator(); itt.hasNext();) {
            castedTemplateObject.addComment((TemplateComment) CollectionUtil.cloneObject((TemplateComment) itt.next(), cloneChild, cloningContext));
        }
        for (Iterator itt = constraintIterator(); itt.hasNext();) {
            castedTemplateObject.addConstraint((TemplateConstraint) CollectionUtil.cloneObject((TemplateConstraint) itt.next(), cloneChild, cloningContext));
        }
        for (Iterator itt = constraintElementIterator(); itt.hasNext();) {
            castedTemplateObject.addConstraintElement((TemplateConstraintElement) CollectionUtil.cloneObject((TemplateConstraintElement) itt.next(),
                    cloneChild, cloningContext));
        }

        // The bound type is cloned like the other children while the modifier string is copied as
        // is.
        castedTemplateObject.setBindedType((ITemplateClass_TemplateDataType) CollectionUtil.cloneObject(getBindedType(), cloneChild, cloningContext));
        castedTemplateObject.setTypeModifier(getTypeModifier());
        for (Iterator itt_details = detailsIterator(); itt_details.hasNext();) {
            castedTemplateObject.addDetails((TemplateTemplateTypeBindDetails) CollectionUtil.cloneObject(
                    (TemplateTemplateTypeBindDetails) itt_details.next(), cloneChild, cloningContext));
        }
    }
}
