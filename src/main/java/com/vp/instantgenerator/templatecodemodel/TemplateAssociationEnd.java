/*
 * Wraps a model association end as a template object for code generation. The constructor copies
 * scalar properties (multiplicity, ordered and unique detail, visibility, navigable, aggregation
 * kind, type modifier and accessor flags) from the ModelElement, and initiate resolves the
 * referenced and representative attributes through the factory. i_perform then passes each scalar
 * through the model converter; if a conversion throws, the error is reported to the factory and
 * the earlier value stays. Equality either compares every field or only the attribute links by
 * name, and cloning builds a blank instance through the factory and then copies inherited data,
 * nested collections and this class's own fields into it.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import platform.util.ModelUtils;
import v.i18n.Localizer;
import core.model.ModelElement;
import base.model.ModelProperty;

public class TemplateAssociationEnd extends TemplateObject
{
    /**
     * Attribute links are filled in initiate rather than in the constructor, and both of their
     * accessors call ensureInitiate, unlike the scalar accessors below.
     */
    private TemplateAttribute _referencedAttribute;
    private TemplateAttribute _representativeAttribute;
    private String _multiplicity;
    private boolean _ordered;
    private boolean _unique;
    private String _visibility;
    /**
     * Kept as the raw int from the model property; it is compared with == in equalsObjectInternal
     * and handed to the converter unchanged in type.
     */
    private int _navigable;
    private String _aggregationKind;
    private String _typeModifier;
    private boolean _provideSetterMethod;
    private boolean _provideGetterMethod;

    public TemplateAssociationEnd(TemplateModelFactory factory,
        ModelElement mo)
    {
        super(factory, mo);
        // Multiplicity is set only when the property exists, so an element without it leaves the
        // field null until conversion or cloning changes it.
        ModelProperty aStringProperty = (ModelProperty)mo
            .getModelPropertyByName("multiplicity");
        if (aStringProperty != null)
        {
            setMultiplicity(aStringProperty.getValueAsString());
        } 
        // Ordered and unique come from a nested composite element; when that composite is missing
        // both keep the boolean default false.
        ModelElement aParentMo = mo.
            getModelPropertyAsCompositeMetaModelElement("multiplicityDetail");
        if (aParentMo != null)
        {
            setOrdered(aParentMo.getModelPropertyAsBoolean("ordered"));
            setUnique(aParentMo.getModelPropertyAsBoolean("unique"));
        } 
        // These remaining properties are read unconditionally, with no null check on the returned
        // values.
        setVisibility(mo.getModelPropertyAsStringSelection("visibility"));
        setNavigable(mo.getModelPropertyAsInt("navigable"));
        setAggregationKind(mo.getModelPropertyAsStringSelection(
            "aggregationKind"));
        setTypeModifier(mo.getModelPropertyAsStringSelection("typeModifier"));
        setProvideSetterMethod(mo.getModelPropertyAsBoolean(
            "providePropertySetterMethod"));
        setProvideGetterMethod(mo.getModelPropertyAsBoolean(
            "providePropertyGetterMethod"));
    } 
	
    @Override
    public void initiate(TemplateModelFactory factory,
        ModelElement mo)
    {
        // The base initiate runs before the attribute links are built, so inherited state is in
        // place when the factory constructs them.
        super.initiate(factory, mo);
        // The factory turns the linked meta model element into its template counterpart, and the
        // result is cast to TemplateAttribute, so the factory must return that type for this
        // element.
        setReferencedAttribute((TemplateAttribute)factory.construct(
            mo.getModelPropertyAsMetaModelElement("referencedAttribute")));
        setRepresentativeAttribute((TemplateAttribute)factory.construct(
            mo.getModelPropertyAsMetaModelElement("representativeAttribute")));
    } 
	
    protected void setReferencedAttribute(TemplateAttribute value)
    {
        // ensureInitiate is called before the write as well as before every read of the attribute
        // links.
        ensureInitiate();
        _referencedAttribute = value;
    } 
	
    public TemplateAttribute getReferencedAttribute()
    {
        ensureInitiate();
        return _referencedAttribute;
    } 
	
    protected void setRepresentativeAttribute(TemplateAttribute value)
    {
        ensureInitiate();
        _representativeAttribute = value;
    } 
	
    public TemplateAttribute getRepresentativeAttribute()
    {
        ensureInitiate();
        return _representativeAttribute;
    } 
	
    /**
     * Scalar setters are protected; values reach them from the constructor, from the conversions
     * in i_perform, and from cloneObjectInternal on the clone.
     */
    protected void setMultiplicity(String value)
    {
        _multiplicity = value;
    } 
	
    public String getMultiplicity()
    {
        return _multiplicity;
    } 
	
    protected void setOrdered(boolean value)
    {
        _ordered = value;
    } 
	
    public boolean isOrdered()
    {
        return _ordered;
    } 
	
    protected void setUnique(boolean value)
    {
        _unique = value;
    } 
	
    public boolean isUnique()
    {
        return _unique;
    } 
	
    protected void setVisibility(String value)
    {
        _visibility = value;
    } 

    public String getVisibility()
    {
        return _visibility;
    } 

    protected void setNavigable(int value)
    {
        _navigable = value;
    } 

    public int getNavigable()
    {
        return _navigable;
    } 

    protected void setAggregationKind(String value)
    {
        _aggregationKind = value;
    } 
	
    public String getAggregationKind()
    {
        return _aggregationKind;
    } 
	
    protected void setTypeModifier(String value)
    {
        _typeModifier = value;
    } 
	
    public String getTypeModifier()
    {
        return _typeModifier;
    } 
	
	
    protected void setProvideSetterMethod(boolean value)
    {
        _provideSetterMethod = value;
    } 
	
    public boolean isProvideSetterMethod()
    {
        return _provideSetterMethod;
    } 
	
    protected void setProvideGetterMethod(boolean value)
    {
        _provideGetterMethod = value;
    } 
	
    public boolean isProvideGetterMethod()
    {
        return _provideGetterMethod;
    } 

    @Override
    protected void i_perform()
    {
        // Base processing runs first, so inherited fields are settled before this class revises
        // its own values.
        super.i_perform();

        // A null or empty name is replaced by the empty string, so the quoted name in the error
        // messages below is never built from a null reference.
        if (ModelUtils.isNullOrEmpty((Object) getName()))
        {
            setName("");
        } 

        // Each conversion has its own try block, so a failure in one leaves the later conversions
        // running; catching Throwable also covers Errors, not only exceptions.
        try 
        {
            // The converter receives this object, the value read in the constructor and the
            // factory's property. If it throws, setMultiplicity is never reached and the old value
            // is kept.
            setMultiplicity(getModelConverter().convertMultiplicity(
                    this, // source
                    getMultiplicity(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            // The message is the localized prefix followed by the name in double quotes, and the
            // throwable and this object go to the factory with it.
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising multiplicity of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 

            

        // The ordered and unique flags follow the same pattern. A boolean that fails to convert
        // keeps whatever the constructor read, which is false when the multiplicity detail was
        // absent.
        try 
        {
            setOrdered(getModelConverter().convertOrdered(
                    this, // source
                    isOrdered(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising ordered of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 
            

        try 
        {
            setUnique(getModelConverter().convertUnique(
                    this, // source
                    isUnique(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising unique of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 

            

        try 
        {
            // Visibility is revised the same way: the converter gets the string selection read
            // from the model and may return a different one.
            setVisibility(getModelConverter().convertVisibility(
                    this, // source
                    getVisibility(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising visibility of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 
            

        try 
        {
            // Navigable stays an int through the conversion, so the converter's result replaces
            // the raw model value directly.
            setNavigable(getModelConverter().convertNavigable(
                    this, // source
                    getNavigable(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising navigable of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 
            

        try 
        {
            // The aggregation kind and type modifier are string selections; each block stands
            // alone, so a failure in one does not stop the next.
            setAggregationKind(getModelConverter().convertAggregationKind(
                    this, // source
                    getAggregationKind(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising aggregation kind of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 

            

        try 
        {
            setTypeModifier(getModelConverter().convertTypeModifier(
                    this, // source
                    getTypeModifier(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising type modifier of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 
        

        try 
        {
            // The two accessor flags are converted last; as before, a throwable leaves the flag
            // from the constructor in place.
            setProvideSetterMethod(getModelConverter()
                .convertProvideSetterMethod(
                    this, // source
                    isProvideSetterMethod(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising provide setter method of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 

            

        try 
        {
            setProvideGetterMethod(getModelConverter()
                .convertProvideGetterMethod(
                    this, // source
                    isProvideGetterMethod(), // sourceValue
                    getFactory().getProperty()));
        }
        catch (final Throwable aThrowable) 
        {
            getFactory().notifySignificantErrorOccurred (
                    Localizer.getInstance().getText(
                    "Error occurred while revising provide getter method of") +
                    " \"" + getName() + "\"",
                    this, // templateModelElement
                    aThrowable);
        } 
            
    } 
	
    @Override
    protected boolean equalsObjectInternal(ITemplateObject object)
    {
        // The cast assumes the caller passes a TemplateAssociationEnd; any other ITemplateObject
        // would raise ClassCastException here.
        TemplateAssociationEnd aAssociationEnd = 
            (TemplateAssociationEnd)object;
        // The base comparison is evaluated first, and && stops at the first mismatch.
        // Object-valued fields go through ModelUtils.equalsObject, and the int and boolean fields
        // use ==.
        return (super.equalsObjectInternal(object)
            && ((ModelUtils.equalsObject(getReferencedAttribute(), 
                aAssociationEnd.getReferencedAttribute()))
            && (ModelUtils.equalsObject(getRepresentativeAttribute(), 
                aAssociationEnd.getRepresentativeAttribute()))
            && (ModelUtils.equalsObject(getMultiplicity(), 
                aAssociationEnd.getMultiplicity()))
            && (isOrdered() == aAssociationEnd.isOrdered())
            && (isUnique() == aAssociationEnd.isUnique())
            && (ModelUtils.equalsObject(getVisibility(), 
                aAssociationEnd.getVisibility()))
            && (getNavigable() == aAssociationEnd.getNavigable())
            && (ModelUtils.equalsObject(getAggregationKind(), 
                aAssociationEnd.getAggregationKind()))
            && (ModelUtils.equalsObject(getTypeModifier(), 
                aAssociationEnd.getTypeModifier()))
            && (isProvideSetterMethod() ==
                aAssociationEnd.isProvideSetterMethod())
            && (isProvideGetterMethod() ==
                aAssociationEnd.isProvideGetterMethod())));
    } 
	
    @Override
    protected boolean equalsObjectNameOnlyInternal(
        ITemplateObject object)
    {
        TemplateAssociationEnd aAssociationEnd = 
            (TemplateAssociationEnd)object;
        // Only the base name check and the two attribute links, compared by name, take part. Two
        // ends that differ only in multiplicity, visibility or flags therefore count as equal
        // here.
        return (super.equalsObjectNameOnlyInternal(object)
            && ((ModelUtils.equalsObjectNameOnly(getReferencedAttribute(), 
                aAssociationEnd.getReferencedAttribute()))
            && (ModelUtils.equalsObjectNameOnly(getRepresentativeAttribute(), 
                aAssociationEnd.getRepresentativeAttribute()))));
    } 
	
    @Override
    protected ITemplateObject prepareCloneObject(boolean deep, Map cloneMap)
    {
        // The clone starts as whatever the factory builds from an empty meta model element of kind
        // AssociationEnd; every value it carries is copied later in cloneObjectInternal.
        return (ITemplateObject)(getFactory().construct(
                    new EmptyMetaModelElement("AssociationEnd")));
    } 
	
    @Override
    protected void cloneObjectInternal(ITemplateObject clone, 
        boolean deep, Map cloneMap)
    {
        TemplateAssociationEnd aCloneAssociationEnd = 
            (TemplateAssociationEnd)clone;
        // The clone is marked as a clone and takes over this object's id, so the copy and the
        // source share one identity value.
        aCloneAssociationEnd.setClone(true);
        aCloneAssociationEnd.setId(getId());
        aCloneAssociationEnd.setName(getName());
        aCloneAssociationEnd.setFromLinkedProject(isFromLinkedProject());
        aCloneAssociationEnd.setDocumentation(getDocumentation());
        aCloneAssociationEnd.setPmIteration(getPmIteration());
        aCloneAssociationEnd.setPmPhase(getPmPhase());
        aCloneAssociationEnd.setPmDiscipline(getPmDiscipline());
        aCloneAssociationEnd.setPmVersion(getPmVersion());
        aCloneAssociationEnd.setPmPriority(getPmPriority());
        aCloneAssociationEnd.setPmStatus(getPmStatus());
        aCloneAssociationEnd.setPmDifficulty(getPmDifficulty());
        aCloneAssociationEnd.setPmAuthor(getPmAuthor());
        // Each Date is copied into a new instance so the clone does not share a mutable Date with
        // the source. A null date leaves the clone's value unset.
        Date aCreateDateTime = getPmCreateDateTime();
        if (aCreateDateTime != null)
        {
            aCloneAssociationEnd.setPmCreateDateTime(
                new Date(aCreateDateTime.getTime()));
        } 
        Date aLastModified = getPmLastModified();
        if (aLastModified != null)
        {
            aCloneAssociationEnd.setPmLastModified(
                new Date(aLastModified.getTime()));
        } 

        // Tagged values, stereotypes, comments, constraints and constraint elements are each
        // cloned one by one through ModelUtils.cloneObject, passing the same deep flag and
        // cloneMap every time, and are added to the clone in iteration order.
        Iterator iterator_tv = taggedValueIterator();
        while (iterator_tv.hasNext())
        {
            aCloneAssociationEnd.addTaggedValue(
                (TemplateTaggedValue)ModelUtils.cloneObject(
                    (TemplateTaggedValue)iterator_tv.next(), 
                    deep, cloneMap));
        } 

        Iterator iterator_stereotype = stereotypeIterator();
        while (iterator_stereotype.hasNext())
        {
            aCloneAssociationEnd.addStereotype(
                (TemplateStereotype)ModelUtils.cloneObject(
                    (TemplateStereotype)iterator_stereotype.next(), 
                    deep, cloneMap));
        } 

        Iterator iterator_comen = commentIterator();
        while (iterator_comen.hasNext())
        {
            aCloneAssociationEnd.addComment(
                (TemplateComment)ModelUtils.cloneObject(
                    (TemplateComment)iterator_comen.next(), 
                    deep, cloneMap));
        }
			
        Iterator iterator_constraint = constraintIterator();
        while (iterator_constraint.hasNext())
        {
            aCloneAssociationEnd.addConstraint(
                (TemplateConstraint)ModelUtils.cloneObject(
                    (TemplateConstraint)iterator_constraint.next(), 
                    deep, cloneMap));
        }
			
        Iterator iterator_constraintElement = constraintElementIterator();
        while (iterator_constraintElement.hasNext())
        {
            aCloneAssociationEnd.addConstraintElement(
                (TemplateConstraintElement)ModelUtils.cloneObject(
                    (TemplateConstraintElement)
                    iterator_constraintElement.next(), 
                    deep, cloneMap));
        } 

        // The attribute links are cloned with the same deep flag and cloneMap. They are written
        // through the protected setters, which call ensureInitiate on the clone.
        aCloneAssociationEnd.setReferencedAttribute(
            (TemplateAttribute)ModelUtils.cloneObject(getReferencedAttribute(), 
            deep, cloneMap));
        aCloneAssociationEnd.setRepresentativeAttribute(
            (TemplateAttribute)ModelUtils.cloneObject(getRepresentativeAttribute(), 
            deep, cloneMap));
        // Strings and primitives are assigned directly; String values are immutable, so sharing
        // them between source and clone needs no copy.
        aCloneAssociationEnd.setMultiplicity(getMultiplicity());
        aCloneAssociationEnd.setOrdered(isOrdered());
        aCloneAssociationEnd.setUnique(isUnique());
        aCloneAssociationEnd.setVisibility(getVisibility());
        aCloneAssociationEnd.setNavigable(getNavigable());
        aCloneAssociationEnd.setAggregationKind(getAggregationKind());
        aCloneAssociationEnd.setTypeModifier(getTypeModifier());
        aCloneAssociationEnd.setProvideSetterMethod(isProvideSetterMethod());
        aCloneAssociationEnd.setProvideGetterMethod(isProvideGetterMethod());
    } 
}
