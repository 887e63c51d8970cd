/*
 * One end of a .NET association, deriving the names and type used to generate code for it. Most
 * derived strings are computed on first request and kept in fields. The target name feeds the
 * variable, getter and setter names. The variable type comes from the opposite element, the target
 * and the multiplicity. isFrom decides which of the owner's elements is the target. Cloning copies
 * the cached values so a clone keeps names already derived.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.dotnet.warning.MessageWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.Map;

import core.model.ModelElement;

public class DotNetAssociationEnd extends TemplateAssociationEnd {

	/**
	 * Cached result of isFrom; null until first asked.
	 */
	private Boolean _isFrom;
	private String _variableName;
	private String _variableType;
	private String _methodName;
	private String _setterName;
	private String _propertyName;
	
    private boolean _isOverride = false;
    private DotNetClass _inheritedFrom;
    
    public DotNetClass getInheritedFrom() {
		return _inheritedFrom;
	}

	public void setInheritedFrom(DotNetClass inheritedFrom) {
		this._inheritedFrom = inheritedFrom;
	}
	

	public DotNetAssociationEnd(TemplateModelFactory f, ModelElement cjObject) {
		super(f, cjObject);
	}

	public DotNetAssociation getOwner() {
		
		return (DotNetAssociation)this.getParent();
	}

	/**
	 * Navigability values 0 and 1 count as navigable.
	 */
	public boolean isNavigable() {
		
		// Paired with setNavigable, which stores 0 for true and 2 for false, so a value set there
		// reads back the same way here.
		final int navigable = this.getNavigable();
		return navigable == 0
				|| navigable == 1;
	}
	
	public void setNavigable(boolean navigable) {
		
		super.setNavigable(navigable ? 0 : 2);
	}
	
	protected void setMultiplicity(String s) {
		
		super.setMultiplicity(s);
	}
	
	public void setName(String name) {
		
		super.setName(name);
	}
	
	public boolean isFrom() {
		
		// Compares by identity with the owner's from end. The answer is kept, so moving this end
		// to the other side later is not reflected.
		if( _isFrom == null) {
			_isFrom = new Boolean(this.getOwner().getFrom() == this);
		}
		
		return _isFrom.booleanValue();
	}

	public DotNetClass getTarget() {
		
		// A from end targets the from element, and a to end targets the to element.
		return (DotNetClass)(this.isFrom()? this.getOwner().getFromElement(): this.getOwner().getToElement());
	}

	public void setVisibility(String visibility) {
		
		super.setVisibility(visibility);
	}

	public String getTargetName() {
		
		// The end's own name is tried first, then the association's name, then the target
		// element's name, or unknown when there is no element.
		String name = null;
		
		if( name == null || name.trim().equals("") ) {
			name = this.getName();
		}
		
		if( name == null || name.trim().equals("") ) {
			name = this.getOwner().getName();
		}
		
		if( name == null || name.trim().equals("") ) 
		{
			DotNetAssociation association = this.getOwner();
			if( this.isFrom() ) {
				name = association.getFromElement() == null? "unknown": association.getFromElement().getName();
			} else {
				name = association.getToElement() == null? "unknown": association.getToElement().getName();
			}
			
			// Example: a from end with blank names, from element Order and multiplicity 0..* gives
			// Orders. The s is added only on this last fallback.
			if( this.getMultiplicity() != null && this.getMultiplicity().contains("*") ) {
				name = name + "s";
			}
		}
		
		return name;
	}
	
	public String getPropertyName() {
		
		// When the factory option for the MS naming convention is on, the name goes through
		// toFirstLetterUpper; otherwise it is used as is. Either way it is cached, so later option
		// changes are not seen.
		if( _propertyName == null ) {
			
			final DotNetCodeModelFactory factory = (DotNetCodeModelFactory)this.getFactory();
			if( factory.getOption().isFollowingMSNamingConvention() ) {
				_propertyName = DotNetGeneratorUtil.toFirstLetterUpper(this.getName());
			} else {
				_propertyName = this.getName(); 
			}
		}
		
		return _propertyName;
	}

	public String getVariableName() {
		
		if( _variableName == null ) {
			_variableName = this.createVariableName();
		}
		
		return _variableName;
	}

	protected String createVariableName() {
		
		final DotNetCodeModelFactory factory = (DotNetCodeModelFactory)this.getFactory();
		
		return DotNetGeneratorUtil.createAttributeName(this.getTargetName(), this.getVisibility(), factory.getOption(), (DotNetModelConvertor)this.getModelConverter());
	}
	
	public String getMethodName() {
		
		if( _methodName == null ) {
			
			// Prefixes Get to the target name passed through toFirstLetterUpper and caches it.
			// getGetterName returns this same value.
			_methodName = "Get" + DotNetGeneratorUtil.toFirstLetterUpper(this.getTargetName());
		}
		
		return _methodName;
	}
	
	public String getGetterName() {
		
		return this.getMethodName();
	}
	
	public String getSetterName() {
		
		if( _setterName == null ) {
			
			_setterName = "Set" + DotNetGeneratorUtil.toFirstLetterUpper(this.getTargetName());
		}
		
		return _setterName;
	}

	public String getVariableType() {
		
		final DotNetAssociation association = this.getOwner();
	
		// The owner here is the element opposite the target: for a from end it is the to element.
		final DotNetClass owner = (DotNetClass)(this.isFrom()? association.getToElement(): association.getFromElement());
		
		try
		{
			final DotNetClass target = this.getTarget();
			// The target is fetched before the cache check, so a failing cast to DotNetClass
			// reaches the catch even when a type is already cached.
			if( _variableType == null ) {
				
				final DotNetGeneratorOption option = ((DotNetCodeModelFactory)this.getFactory()).getOption();
				final DotNetModelConvertor converter = (DotNetModelConvertor)this.getModelConverter();
				_variableType = DotNetGeneratorUtil.resolveVariableTypeByMultiplicity(owner, target, this.getTypeModifier(), this.getMultiplicity(), converter, option);
			}
		}
		catch (Throwable e)
		{
			// On any failure a warning is added to the opposite class and Object is returned
			// without being cached, so the next call tries again.
			owner.addWarning(new MessageWarning("Unsupport type for "+ this.getVariableName() +" in "+ owner.getClassName() +", using Object instread."));
			return "Object";
		}
		
		return _variableType;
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
		
		DotNetAssociationEnd clone_ = (DotNetAssociationEnd)clone;
				
		// Copies the cached derived values. _propertyName is not copied, so the clone derives it
		// again on first use.
		clone_._isFrom = this._isFrom;
		clone_._variableName = this._variableName;
		clone_._variableType = this._variableType;
		clone_._isOverride = this._isOverride;
		clone_._inheritedFrom = this._inheritedFrom;
		
		clone_._methodName =  this._methodName;
		clone_._setterName = this._setterName;
	}

	public boolean isOverride() {
		return _isOverride;
	}

	public void setOverride(boolean _isOverride) {
		this._isOverride = _isOverride;
	}

	/**
	 * Replaces the cached name that getVariableName would otherwise derive from the target name.
	 */
	public void setVariableName(String _variableName) {
		this._variableName = _variableName;
	}

	protected boolean addParent(ITemplateObject parent) {
		
		return super.addParent(parent);
	}
}
