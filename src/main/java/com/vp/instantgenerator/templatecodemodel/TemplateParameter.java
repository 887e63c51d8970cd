/*
 * Wraps one parameter of the source model as a template object for code generation. The
 * constructor copies the type modifier, the direction and, for a ModelParameter, the in/out flags.
 * initiate then resolves the type, the type-binding info and the default value through the
 * factory, falling back to text objects when the model holds only text. i_perform passes each
 * scalar property through the model converter and then performs the type and binding info, while
 * i_generateProperty generates those two. Equality and cloning cover the same properties, and
 * getParent reports the enclosing operation rather than any other parent.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import core.model.ModelParameter;
import base.model.ModelProperty;
import core.model.ParameterDirectionKind;

public class TemplateParameter extends TemplateObject {
    /**
     * Filled in initiate from a referenced model element, or from the property's plain text
     * wrapped as a TemplateTextType; it stays null when the element has no "type" property or that
     * property holds neither.
     */
    private ITemplateClass_TemplateDataType _type;
    /**
     * Held as a child of this object: setTemplateTypeBindInfo unlinks the old value before linking
     * the new one.
     */
    private TemplateTemplateTypeBindInfo _templateTypeBindInfo;
    /**
     * Starts as the raw selection string read from the model and is overwritten by the converter's
     * result in i_perform; _direction is handled the same way.
     */
    private String _typeModifier;
    private String _direction;
    /**
     * Both flags keep Java's default of false unless the source element is a ModelParameter.
     */
    private boolean _in;
    private boolean _out;
    /**
     * Either an object built from a referenced element or a TemplateText built from plain text;
     * null when the property is absent or holds neither.
     */
    private ITemplateObject _defaultValue;

    public TemplateParameter(TemplateModelFactory factory, ModelElement metaModelElement) {
        super(factory, metaModelElement);
        setTypeModifier(metaModelElement.getModelPropertyAsStringSelection("typeModifier"));
        setDirection(metaModelElement.getModelPropertyAsStringSelection("direction"));
        if (metaModelElement instanceof ModelParameter) {
            ModelParameter modelParameter = (ModelParameter) metaModelElement;
            // Direction kinds map as INOUT to in and out, IN to in only, and OUT to out only. For
            // example, an OUT parameter ends with isIn() false and isOut() true, and any other
            // kind leaves both flags false.
            setIn(modelParameter.getDirectionKind() == ParameterDirectionKind.INOUT || modelParameter.getDirectionKind() == ParameterDirectionKind.IN);
            setOut(modelParameter.getDirectionKind() == ParameterDirectionKind.INOUT || modelParameter.getDirectionKind() == ParameterDirectionKind.OUT);
        }
    }

    @Override
    public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
        super.initiate(factory, modelElement);
        ModelProperty typeProperty = (ModelProperty) modelElement.getModelPropertyByName("type");
        if (typeProperty != null) {
            // A referenced model element takes priority; the text value is consulted only when no
            // element is referenced.
            ModelElement typeElement = typeProperty.getMetaModelElementValue();
            if (typeElement != null) {
                // The cast assumes the factory yields an ITemplateClass_TemplateDataType for the
                // referenced element; any other result type throws ClassCastException here.
                setType((ITemplateClass_TemplateDataType) factory.construct(typeElement));
            } else {
                // no model element referenced, fall back to the plain type text
                String textValue = typeProperty.getTextValue();
                if (textValue != null) {
                    setType((ITemplateClass_TemplateDataType) factory.construct(textValue, textValue, TemplateTextType.class));
                }
            }
        }
        // Unlike the type and the default value, the binding info is set without first checking
        // for a property or a null result.
        setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) factory.construct((modelElement.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo"))));
        ModelProperty defaultValueProperty = (ModelProperty) modelElement.getModelPropertyByName("defaultValue");
        if (defaultValueProperty != null) {
            ModelElement defaultValueElement = defaultValueProperty.getMetaModelElementValue();
            if (defaultValueElement != null) {
                setDefaultValue(factory.construct(defaultValueElement));
            } else {
                String textValue = defaultValueProperty.getTextValue();
                if (textValue != null) {
                    // The text fallback builds a TemplateText here, whereas the type fallback
                    // above builds a TemplateTextType.
                    setDefaultValue(factory.construct(textValue, textValue, TemplateText.class));
                }
            }
        }
    }

    /**
     * The setters and getters for type, binding info and default value call ensureInitiate first;
     * the accessors for modifier, direction and the two flags do not.
     */
    protected void setType(ITemplateClass_TemplateDataType type) {
        ensureInitiate();
        _type = type;
    }

    public ITemplateClass_TemplateDataType getType() {
        ensureInitiate();
        return _type;
    }

    protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
        ensureInitiate();
        // The previous value is unlinked before the field is reassigned; doing it afterwards would
        // lose the reference needed to unlink it.
        removeChild(_templateTypeBindInfo);
        _templateTypeBindInfo = templateTypeBindInfo;
        addChild(templateTypeBindInfo);
    }

    public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo() {
        ensureInitiate();
        return _templateTypeBindInfo;
    }

    protected void setTypeModifier(String typeModifier) {
        _typeModifier = typeModifier;
    }

    public String getTypeModifier() {
        return _typeModifier;
    }

    protected void setDirection(String direction) {
        _direction = direction;
    }

    public String getDirection() {
        return _direction;
    }

    protected void setIn(boolean inField) {
        _in = inField;
    }

    public boolean isIn() {
        return _in;
    }

    protected void setOut(boolean outField) {
        _out = outField;
    }

    public boolean isOut() {
        return _out;
    }

    protected void setDefaultValue(ITemplateObject defaultValue) {
        ensureInitiate();
        _defaultValue = defaultValue;
    }

    public ITemplateObject getDefaultValue() {
        ensureInitiate();
        return _defaultValue;
    }

    @Override
    public ITemplateObject getParent() {
        // Walks the parent links in iterator order and returns the first that is a
        // TemplateOperation. Other kinds of parent are skipped, and null comes back when none
        // matches.
        ITemplateObject parent = null;
        Iterator parentIter = parentIterator();
        while (parentIter.hasNext()) {
            Object object = parentIter.next();
            if (object instanceof TemplateOperation) {
                parent = (ITemplateObject) object;
                break;
            }
        }
        return parent;
    }

    @Override
    protected void i_perform() {
        super.i_perform();
        // Each conversion has its own try block, so a failure in one is reported and the remaining
        // conversions still run. The failed property keeps its previous value because its setter
        // is never reached.
        try {
            // The converter receives the current value and the factory's property, and its return
            // value replaces the stored one.
            setTypeModifier(getModelConverter().convertTypeModifier(this, getTypeModifier(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising type modifier of") + " \"" + this.getName() + "\"", this, ex);
        }
        try {
            setDirection(getModelConverter().convertDirection(this, getDirection(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising direction of") + " \"" + this.getName() + "\"", this, ex);
        }
        try {
            setIn(getModelConverter().convertIn(this, isIn(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising in of") + " \"" + this.getName() + "\"", this, ex);
        }
        try {
            setOut(getModelConverter().convertOut(this, isOut(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising out of") + " \"" + this.getName() + "\"", this, ex);
        }
        try {
            setDefaultValue(getModelConverter().convertDefaultValue(this, getDefaultValue(), getFactory().getProperty()));
        } catch (Throwable ex) {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising default value of") + " \"" + this.getName() + "\"", this, ex);
        }
        // Nested objects are performed only after this parameter's own properties have been
        // converted.
        ITemplateClass_TemplateDataType type = getType();
        if (type != null) {
            type.perform();
        }
        TemplateTemplateTypeBindInfo templateBindType = getTemplateTypeBindInfo();
        if (templateBindType != null) {
            templateBindType.perform();
        }
    }

    @Override
    protected void i_generateProperty() {
        // Only the type and the binding info are generated as nested objects.
        super.i_generateProperty();
        ITemplateClass_TemplateDataType type = getType();
        if (type != null) {
            type.generate();
        }
        TemplateTemplateTypeBindInfo templateBindType = getTemplateTypeBindInfo();
        if (templateBindType != null) {
            templateBindType.generate();
        }
    }

    @Override
    protected boolean equalsObjectInternal(ITemplateObject object) {
        boolean isEqual = super.equalsObjectInternal(object);
        // The unchecked cast requires the caller to pass a TemplateParameter. The && chain stops
        // comparing at the first mismatch.
        TemplateParameter checkObject = (TemplateParameter) object;
        isEqual = isEqual && CollectionUtil.isEqual(this.getType(), checkObject.getType());
        isEqual = isEqual && CollectionUtil.isEqual(this.getTemplateTypeBindInfo(), checkObject.getTemplateTypeBindInfo());
        isEqual = isEqual && CollectionUtil.isEqual(this.getTypeModifier(), checkObject.getTypeModifier());
        isEqual = isEqual && CollectionUtil.isEqual(this.getDirection(), checkObject.getDirection());
        // The primitive flags are boxed so that the same CollectionUtil.isEqual helper can compare
        // them.
        isEqual = isEqual && CollectionUtil.isEqual(Boolean.valueOf(this.isIn()), Boolean.valueOf(checkObject.isIn()));
        isEqual = isEqual && CollectionUtil.isEqual(Boolean.valueOf(this.isOut()), Boolean.valueOf(checkObject.isOut()));
        isEqual = isEqual && CollectionUtil.isEqual(this.getDefaultValue(), checkObject.getDefaultValue());
        return isEqual;
    }

    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
        // Name-only comparison looks at the type and binding info alone; the modifier, direction,
        // flags and default value do not affect it.
        boolean isEqual = super.equalsObjectNameOnlyInternal(object);
        TemplateParameter checkObject = (TemplateParameter) object;
        isEqual = isEqual && CollectionUtil.isEqualByName(this.getType(), checkObject.getType());
        isEqual = isEqual && CollectionUtil.isEqualByName(this.getTemplateTypeBindInfo(), checkObject.getTemplateTypeBindInfo());
        return isEqual;
    }

    @Override
    protected ITemplateObject prepareCloneObject(boolean userInitiated, Map substitution) {
        // The clone starts as a fresh parameter built from an empty "Parameter" meta element, and
        // cloneObjectInternal then fills it.
        ITemplateObject clone = getFactory().construct(new EmptyMetaModelElement("Parameter"));
        return clone;
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject object, boolean userInitiated, Map substitution) {
        TemplateParameter clone = (TemplateParameter) object;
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
        // Dates are copied into new Date instances, so changing one object's timestamp does not
        // change the other's; a null date is left unset on the clone.
        Date pmCreateDateTime = this.getPmCreateDateTime();
        if (pmCreateDateTime != null) {
            clone.setPmCreateDateTime(new Date(pmCreateDateTime.getTime()));
        }
        Date pmLastModified = this.getPmLastModified();
        if (pmLastModified != null) {
            clone.setPmLastModified(new Date(pmLastModified.getTime()));
        }
        // Tagged values, stereotypes, comments, constraints and constraint elements are each
        // cloned one by one through CollectionUtil.cloneValue, with the same userInitiated flag
        // and substitution map.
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
        // Type and binding info are cloned. The type modifier and direction are strings and the
        // flags are primitives, so they are copied directly.
        clone.setType((ITemplateClass_TemplateDataType) CollectionUtil.cloneValue(this.getType(), userInitiated, substitution));
        clone.setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo) CollectionUtil.cloneValue(this.getTemplateTypeBindInfo(), userInitiated, substitution));
        clone.setTypeModifier(this.getTypeModifier());
        clone.setDirection(this.getDirection());
        clone.setIn(this.isIn());
        clone.setOut(this.isOut());
        // The default value is assigned as is, so the clone refers to the same default-value
        // object as the source.
        clone.setDefaultValue(this.getDefaultValue());
    }

}
