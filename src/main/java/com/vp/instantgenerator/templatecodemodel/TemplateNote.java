/*
 * Represents a note as a template object, with building, equality and name-only comparison all
 * left to the base class. prepareCloneObject makes an empty note through the factory, and
 * cloneObjectInternal copies this note's id, name, documentation, Pm fields and dates onto a given
 * note, then clones its tagged values, stereotypes, comments, constraints and constraint elements
 * into it.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class TemplateNote extends TemplateObject{


    public TemplateNote(TemplateModelFactory modelFactory, ModelElement element){
        super(modelFactory, element);
        
    }

    @Override
    protected void i_perform(){
        super.i_perform();
        
    }

    @Override
    protected boolean equalsObjectInternal(ITemplateObject object){
        TemplateNote templateNote = (TemplateNote)object;
        return super.equalsObjectInternal(object);
    }

    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object){
        TemplateNote templateNote = (TemplateNote)object;
        return super.equalsObjectNameOnlyInternal(object);
    }

    @Override
    protected ITemplateObject prepareCloneObject(boolean ignoreKeyId, Map replaceMap){
        // The clone starts from an empty meta model element of kind NOTE, so none of this note's
        // element is carried over; both arguments go unused here.
        return getFactory().construct(new EmptyMetaModelElement("NOTE"));
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject obj, boolean ignoreKeyId, Map replaceMap){
        TemplateNote template = (TemplateNote)obj;
        // The argument must be a TemplateNote, since the cast is unchecked, and it is marked as a
        // clone before its fields are set.
        template.setClone(true);
        template.setId(getId());
        template.setName(getName());
        template.setFromLinkedProject(isFromLinkedProject());
        template.setDocumentation(getDocumentation());
        template.setPmIteration(getPmIteration());
        template.setPmPhase(getPmPhase());
        template.setPmDiscipline(getPmDiscipline());
        template.setPmVersion(getPmVersion());
        template.setPmPriority(getPmPriority());
        template.setPmStatus(getPmStatus());
        template.setPmDifficulty(getPmDifficulty());
        template.setPmAuthor(getPmAuthor());
        Date pmCreateDateTime = getPmCreateDateTime();
        if(pmCreateDateTime != null)
            template.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
        Date pmLastModified = getPmLastModified();
        if(pmLastModified != null)
            template.setPmLastModified(new Date(pmLastModified.getTime()));
        TemplateTaggedValue taggedValue;
        // The body clones a tagged value and the loop's update then adds it, so each clone is
        // added right after it is made, using the same ignoreKeyId and replaceMap.
        for(Iterator iterator = taggedValueIterator(); iterator.hasNext(); template.addTaggedValue(taggedValue))
            taggedValue = (TemplateTaggedValue)CollectionUtil.cloneTemplate((TemplateTaggedValue)iterator.next(), ignoreKeyId, replaceMap);

        for(Iterator iterator1 = stereotypeIterator(); iterator1.hasNext(); template.addStereotype((TemplateStereotype)CollectionUtil.cloneTemplate((TemplateStereotype)iterator1.next(), ignoreKeyId, replaceMap)));
        for(Iterator iterator2 = commentIterator(); iterator2.hasNext(); template.addComment((TemplateComment)CollectionUtil.cloneTemplate((TemplateComment)iterator2.next(), ignoreKeyId, replaceMap)));
        for(Iterator iterator3 = constraintIterator(); iterator3.hasNext(); template.addConstraint((TemplateConstraint)CollectionUtil.cloneTemplate((TemplateConstraint)iterator3.next(), ignoreKeyId, replaceMap)));
        Iterator iterator5;
        // The body sets iterator5 to iterator4 before the update runs, so each next() reads from
        // the constraint element iterator.
        for(Iterator iterator4 = constraintElementIterator(); iterator4.hasNext(); template.addConstraintElement((TemplateConstraintElement)CollectionUtil.cloneTemplate((TemplateConstraintElement)iterator5.next(), ignoreKeyId, replaceMap)))
            iterator5 = iterator4;

    }
}
