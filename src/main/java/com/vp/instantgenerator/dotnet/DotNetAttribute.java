/*
 * .NET attribute that derives the variable name, type and initial value used in generated code,
 * caching each on first request. It keeps an optional DotNetProperty in step with its getter and
 * setter flags. The property is created by reflection when a getter or setter is wanted and
 * dropped when neither is. Initiation and both flag setters refresh it. During perform the
 * property is processed with the same model converter, and cloning gives the copy its own property
 * bound to the copy.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;

import java.lang.reflect.Constructor;
import java.util.Map;

import core.diagnostics.ErrorReporter;
import core.model.ModelElement;

public abstract class DotNetAttribute  extends CodeAttribute 
{
	/**
	 * Null when neither getter nor setter is wanted, or when creating it failed.
	 */
	private DotNetProperty _property;
	private String _variableName;
	private String _variableType;
	private String _variableInitialValue;
    private DotNetClass _inheritedFrom;

    public DotNetAttribute(TemplateModelFactory f, ModelElement cjObject) {
		super(f, cjObject);
	}

	public void initiate(TemplateModelFactory f, ModelElement cjObject) {
		
		super.initiate(f, cjObject);
		// Runs after the superclass initiation, so it reads the getter and setter flags as that
		// step left them.
		this.refreshProperty();
	}

    public DotNetClass getInheritedFrom() {
		return _inheritedFrom;
	}

	public void setInheritedFrom(DotNetClass dnc) {
		this._inheritedFrom = dnc;
	}

	public void setAbstract(boolean b) {
		
		super.setAbstract(b);
	}
	
	public void setVisibility(String visibility) {
		
		super.setVisibility(visibility);
	}
	
	public DotNetClass getOwner() {
		
		return (DotNetClass)this.getParent();
	}

	public DotNetProperty getProperty() {
		
		this.ensureInitiate();
		return _property;
	}

	public String getVariableName() {
		
		if( _variableName == null ) {
			_variableName = this.createVariableName();
		}
		
		return _variableName;
	}

	protected String createVariableName() 
	{
		// Constants keep their model name unchanged. Other attributes get enum or ordinary
		// attribute naming depending on whether the owning class is an enum.
		if(  this.isConst() ) {
			return this.getName();
		}
		
		final DotNetCodeModelFactory factory = (DotNetCodeModelFactory)this.getFactory();
		
		// getParent is cast to DotNetClass, so the attribute must belong to one when its name is
		// first derived.
		if(((DotNetClass) getParent()).isEnum())
			return DotNetGeneratorUtil.createEnumAttributeName(this.getName(), this.getVisibility(), factory.getOption(), (DotNetModelConvertor)this.getModelConverter());
		else
			return DotNetGeneratorUtil.createAttributeName(this.getName(), this.getVisibility(), factory.getOption(), (DotNetModelConvertor)this.getModelConverter());
	}

	public String getVariableType() {
		
		if( this._variableType == null ) {
			this._variableType = this.createVariableType();
		}
		
		return _variableType;
	}
	
	public void resolveGenericType(DotNetClass parent) {
		// Reads the cached field rather than getVariableType, so it acts on whatever type is
		// cached now. With no substitution for parent, or a null result from getSource, the type
		// stays as it was.
		final TypeSubstition substition = this.getOwner().getSubstition(parent);
		if( substition != null ) { 		
			final String subst = substition.getSource(this._variableType);
			if( subst != null ) {
				this._variableType = subst;	
			}
		}
	}

	protected String createVariableType() {
		
		final ITemplateClass_TemplateDataType type = this.getType();
		
		final DotNetGeneratorOption option = ((DotNetCodeModelFactory)this.getFactory()).getOption();
		final DotNetModelConvertor converter = (DotNetModelConvertor)this.getModelConverter();
		
		// An attribute with no type takes the option's default attribute type instead of resolving
		// by multiplicity.
		if( type == null ) {
			return option.getDefaultAttributeType();
		}
		
		return DotNetGeneratorUtil.resolveVariableTypeByMultiplicity(this.getOwner(), type, this.getTypeModifier(), this.getMultiplicity(), converter, option);		
	}
	
	public String getVariableInitialValue() {
		
		if( this._variableInitialValue == null ) {
			this._variableInitialValue = this.createVariableInitialValue();
		}
		
		return _variableInitialValue;
	}

	protected String createVariableInitialValue() {
		
		// The model initial value is passed to convertToFullyQualifier with the owner, factory and
		// converter. getVariableInitialValue caches the result.
		return  DotNetGeneratorUtil.convertToFullyQualifier(this.getOwner(), this.getInitialValue(), (DotNetCodeModelFactory)this.getFactory(), (DotNetModelConvertor)this.getModelConverter());
	}

    public String getTypeName(boolean fullyQualifier) {
        
        return DotNetGeneratorUtil.getTypeName(
        		this.getType(), 
        		((DotNetCodeModelFactory)this.getFactory()).getOption().getDefaultAttributeType(), 
        		this.getTemplateTypeBindInfo(),
        		fullyQualifier);
    }
    
	/**
	 * Clone object internal.
	 * 
	 * @param clone The clone.
	 * @param fromParserPurpose If parsing.
	 * @param context The context.
	 */
	protected void cloneObjectInternal(ITemplateObject clone, boolean fromParserPurpose, Map context) {
		
		super.cloneObjectInternal(clone, fromParserPurpose, context);
		
		DotNetAttribute clone_ = (DotNetAttribute)clone;
		
		// getProperty is used rather than the field so ensureInitiate runs first. The copy is made
		// with clone_ as its attribute, so it belongs to the clone.
		final DotNetProperty property = this.getProperty();
		if( property != null ) {
			
			clone_._property = property.clone(clone_);
		}
		
		// Cached values are copied as they are, so the clone reuses names and types already
		// derived here.
		clone_._variableInitialValue = _variableInitialValue;
		clone_._variableName = _variableName;
		clone_._variableType = _variableType;
		clone_._inheritedFrom = _inheritedFrom;
	}
	
	public void setType(ITemplateClass_TemplateDataType type)
	{
		super.setType(type);
	}
	
	public void setTypeModifier(String dataType)
	{
		super.setTypeModifier(dataType); 
	}
	
	public void setName(String newName)
	{
		super.setName(newName);
	}
	
	protected void i_perform() {
		
		super.i_perform();
		
		// The property, if any, is performed after the attribute itself, with the same converter.
		final DotNetProperty property = this.getProperty();
		if( property != null ) {
			property.perform((DotNetModelConvertor)this.getModelConverter());
		}
	}

	public void setHasGetter(boolean hasGetter) 
	{
		super.setHasGetter(hasGetter);
		this.refreshProperty();
	}
	
	public void setHasSetter(boolean hasSetter) 
	{
		super.setHasSetter(hasSetter);
		this.refreshProperty();
	}
	
	/**
	 * Creates the property when a getter or setter is required, removes it otherwise.
	 */
	private void refreshProperty() {
		
		// Example: turning a getter on creates the property, and turning both flags off sets it
		// back to null. An existing property is kept while either flag stays on.
		final boolean requireProperty = this.hasSetter() || this.hasGetter();
		
		if( requireProperty ) {
			
			if( _property == null ) {
				// The attribute itself becomes private here, while a new property that starts
				// private is raised to public below.
				this.setVisibility("private");
				try {
					
					final Class propertyClass = ((DotNetCodeModelFactory)this.getFactory()).getDotNetPropertyClass();
					
					// getConstructor needs a public constructor whose parameter type is exactly
					// this attribute's runtime class; a constructor declared for a superclass type
					// is not found.
					final Constructor constructor = propertyClass.getConstructor(this.getClass());
					_property = (DotNetProperty)constructor.newInstance(this);

					if( _property.getVisibility().equals("private") ) {
						_property.setVisibility("public");
					}
				}
				catch (Throwable e) {
					// Any failure is logged and not rethrown, so the attribute carries on,
					// normally without a property.
					ErrorReporter.logError( "Cannot create property for attribute" + this.getName() );
					ErrorReporter.logException(e);
				}
			}
		}
		else {
			_property = null;
		}
	}
	
	protected boolean addParent(ITemplateObject parent) {
		
		return super.addParent(parent);
	}
	
	public boolean isAttribute() {
		
		return true;
	}
}
