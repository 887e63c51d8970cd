/*
 * Template object that carries no state of its own: the constructors, perform step and equality
 * checks all defer to TemplateObject, and cloning copies the inherited identity,
 * project-management fields, dates and child collections onto a new factory-built instance.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class TemplateText extends TemplateObject {

    /**
     * Builds from a model element, as the factory does when a meta model element is available.
     */
    public TemplateText(TemplateModelFactory factory, ModelElement modelElement) {
        super(factory, modelElement);
    }

    /**
     * Builds from an id and name alone, the form used by cloning through the factory's id, name
     * and class overload.
     */
    public TemplateText(TemplateModelFactory factory, String id, String name) {
        super(factory, id, name);
    }

    protected void i_perform() {
        super.i_perform();
    }

    protected boolean equalsObjectInternal(ITemplateObject templateObject) {
        return ((super.equalsObjectInternal(templateObject)));
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateObject) {
        return ((super.equalsObjectNameOnlyInternal(templateObject)));
    }

    protected ITemplateObject prepareCloneObject(boolean cloneChild, Map cloningContext) {
        // getClass() passes the runtime class, so the factory is asked for the same concrete type
        // as this object.
        return getFactory().construct(getId(), getName(), getClass());
    }

    protected void cloneObjectInternal(ITemplateObject prepareCloneObjectResult, boolean cloneChild, Map cloningContext) {
        TemplateText castedTemplateObject = (TemplateText) prepareCloneObjectResult;

        // Flagged as a clone before any field is copied onto it.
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
            // Copied into a new Date so later changes to either object's date do not affect the
            // other; a null date is simply not copied.
            castedTemplateObject.setPmCreateDateTime(new java.util.Date(pmCreateDateTime.getTime()));
        }
        Date pmLastModified = getPmLastModified();
        if (pmLastModified != null) {
            castedTemplateObject.setPmLastModified(new java.util.Date(pmLastModified.getTime()));
        }
        // Tagged values, stereotypes, comments, constraints and constraint elements are each
        // cloned with the shared cloningContext and re-added through the clone's add methods.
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
    }
}
