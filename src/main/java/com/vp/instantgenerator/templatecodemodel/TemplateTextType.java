/*
 * Text-named type that can stand as a template data type and owns an ordered list of
 * TemplateTemplateParameter children. It adds to TemplateText only that list: perform and generate
 * cascade from the inherited step to each parameter, equality adds a count check and a pairwise
 * comparison of parameters, and cloning copies the inherited fields then clones every parameter.
 * Unlike the bind info type, none of its accessors calls ensureInitiate, and it is only built from
 * an id and name.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;

public class TemplateTextType extends TemplateText implements ITemplateClass_TemplateDataType {

    /**
     * Starts null and is only replaced by the list returned in a ListChange, so reads go through
     * the CollectionUtil helpers.
     */
    private List _templateParameterList;

    /**
     * Only the id and name form exists, matching the factory call that builds a text type from a
     * plain type name with the name used as both id and name.
     */
    public TemplateTextType(TemplateModelFactory factory, String id, String name) {
        super(factory, id, name);
    }

    protected boolean addTemplateParameter(TemplateTemplateParameter templateParameter) {
        // The parameter is added as a child only when the list actually changed, so the parameter
        // list and child set stay in step.
        ListChange listChange = CollectionUtil.add(_templateParameterList, templateParameter);
        _templateParameterList = listChange.getList();
        if (listChange.isChanged()) {
            addChild(templateParameter);
        }
        return listChange.isChanged();
    }

    protected boolean removeTemplateParameter(TemplateTemplateParameter templateParameter) {
        // Removal detaches the child only when the parameter was really removed from the list.
        ListChange listChange = CollectionUtil.remove(_templateParameterList, templateParameter);
        _templateParameterList = listChange.getList();
        if (listChange.isChanged()) {
            removeChild(templateParameter);
        }
        return listChange.isChanged();
    }

    public Iterator templateParameterIterator() {
        return CollectionUtil.iterator(_templateParameterList);
    }

    public int templateParameterCount() {
        return CollectionUtil.count(_templateParameterList);
    }

    public Object[] templateParameterArray() {
        // The factory's implementation class gives the returned array its component type.
        return CollectionUtil.toArray(_templateParameterList, getFactory().getImplementation(TemplateTemplateParameter.class));
    }

    public TemplateTemplateParameter templateParameterAt(int index) {
        return (TemplateTemplateParameter) CollectionUtil.get(_templateParameterList, index);
    }

    /**
     * The inherited perform step runs first, then each parameter is performed in list order.
     */
    protected void i_perform() {
        super.i_perform();
        for (Iterator itt_templateParameters = templateParameterIterator(); itt_templateParameters.hasNext();) {
            ((TemplateTemplateParameter) itt_templateParameters.next()).perform();
        }
    }

    /**
     * Children are generated after the inherited child generation, in list order.
     */
    protected void i_generateChild() {
        super.i_generateChild();
        for (Iterator itt_templateParameters = templateParameterIterator(); itt_templateParameters.hasNext();) {
            ((TemplateTemplateParameter) itt_templateParameters.next()).generate();
        }
    }

    protected boolean equalsObjectInternal(ITemplateObject templateObject) {
        TemplateTextType castedTemplateObject = (TemplateTextType) templateObject;
        // The count check comes before the pairwise iterator comparison, so lists of different
        // length fail without being walked.
        return ((super.equalsObjectInternal(templateObject)) && (templateParameterCount() == castedTemplateObject.templateParameterCount())
                && (CollectionUtil.equalsIterators(templateParameterIterator(), castedTemplateObject.templateParameterIterator())));
    }

    protected boolean equalsObjectNameOnlyInternal(ITemplateObject templateObject) {
        TemplateTextType castedTemplateObject = (TemplateTextType) templateObject;
        // Uses the inherited name-only check and compares parameters by name only.
        return ((super.equalsObjectNameOnlyInternal(templateObject)) && (templateParameterCount() == castedTemplateObject
                .templateParameterCount()) && (CollectionUtil.equalsIteratorsNameOnly(templateParameterIterator(), castedTemplateObject.templateParameterIterator())));
    }

    protected ITemplateObject prepareCloneObject(boolean cloneChild, Map cloningContext) {
        // Builds a new instance through the factory from this object's id, name and runtime class;
        // cloneObjectInternal fills in the rest.
        return getFactory().construct(getId(), getName(), getClass());
    }

    protected void cloneObjectInternal(ITemplateObject prepareCloneObjectResult, boolean cloneChild, Map cloningContext) {
        TemplateTextType castedTemplateObject = (TemplateTextType) prepareCloneObjectResult;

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
            // A new Date is built from the milliseconds so the clone does not share the mutable
            // Date; a null date stays unset.
            castedTemplateObject.setPmCreateDateTime(new java.util.Date(pmCreateDateTime.getTime()));
        }
        Date pmLastModified = getPmLastModified();
        if (pmLastModified != null) {
            castedTemplateObject.setPmLastModified(new java.util.Date(pmLastModified.getTime()));
        }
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

        // Parameters are cloned last, with the same cloneChild flag and cloningContext, and go
        // through addTemplateParameter so each clone also becomes a child of the new object.
        for (Iterator itt_templateParameters = templateParameterIterator(); itt_templateParameters.hasNext();) {
            castedTemplateObject.addTemplateParameter((TemplateTemplateParameter) CollectionUtil.cloneObject(
                    (TemplateTemplateParameter) itt_templateParameters.next(), cloneChild, cloningContext));
        }
    }
}
