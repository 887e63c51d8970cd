package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Objective-C flavour of a code parameter; renders names with configured prefixes, and the type
 * name with an "id" fallback.
 */
public class ObjectiveCParameter extends CodeParameter implements IObjectiveCTemplateConstant
{
	/**
	 * Creates a Parameter new instance by specified parameter factory and representer.
	 *
	 * @param factory The factory.
	 * @param source The representer.
	 */
	public ObjectiveCParameter( TemplateModelFactory factory, ModelElement source )
	{
		super( factory, source );
	}

	/**
	 * check whether equals one object
	 * @param anObject the other object
	 * @return true if the other object is same like this object, otherwise return false
	 */
	@Override
	protected boolean equalsObjectInternal( ITemplateObject anObject )
	{
		ObjectiveCParameter theObjectCheckingParameter = ( ObjectiveCParameter )anObject;
		Object prepTmp = null;
		Object outTmp = null;
		ITemplateClass_TemplateDataType type = theObjectCheckingParameter.getType();
		TemplateTemplateTypeBindInfo bindInfo = theObjectCheckingParameter.getTemplateTypeBindInfo();
		// The other parameter is prepared before its type is swapped, so the preparation sees its
		// own type.
		theObjectCheckingParameter.t_prepare();
		// temporarily give the other parameter this parameter's type for the super class check
		theObjectCheckingParameter.setType( getType() );
		theObjectCheckingParameter.setTemplateTypeBindInfo( getTemplateTypeBindInfo() );
		boolean equals;
		try
		{
			equals = super.equalsObjectInternal( anObject ) && CollectionUtil.isEqual( getTypeModifier(), theObjectCheckingParameter.getTypeModifier() );
		}
		finally
		{
			theObjectCheckingParameter.setType( type );
			theObjectCheckingParameter.setTemplateTypeBindInfo( bindInfo );
		}
		if( !equals )
		{
			return false;
		}
		else
		{
			// The rendered type names are compared only after the other parameter's real type is
			// restored, so the type still counts in equality through t_getTypeName.
			return CollectionUtil.isEqual( t_getTypeName(), theObjectCheckingParameter.t_getTypeName() );
		}
	}

	/**
	 * check whether equals one object ( just check the name )
	 * @param anObject the other object
	 * @return true if have the same name with the other object, otherwise return false;
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal( ITemplateObject anObject )
	{
		ObjectiveCParameter theObjectCheckingParameter = ( ObjectiveCParameter )anObject;
		Object prepTmp = null;
		Object outTmp = null;
		ITemplateClass_TemplateDataType type = theObjectCheckingParameter.getType();
		TemplateTemplateTypeBindInfo bindInfo = theObjectCheckingParameter.getTemplateTypeBindInfo();
		theObjectCheckingParameter.t_prepare();
		// temporarily give the other parameter this parameter's type for the super class check
		theObjectCheckingParameter.setType( getType() );
		theObjectCheckingParameter.setTemplateTypeBindInfo( getTemplateTypeBindInfo() );
		boolean equals;
		try
		{
			equals = super.equalsObjectNameOnlyInternal( anObject ) && CollectionUtil.isEqual( getTypeModifier(), theObjectCheckingParameter.getTypeModifier() );
		}
		finally
		{
			theObjectCheckingParameter.setType( type );
			theObjectCheckingParameter.setTemplateTypeBindInfo( bindInfo );
		}
		if( !equals )
		{
			return false;
		}
		else
		{
			// This is the same type-name rule as the full equality check, so same-named parameters
			// whose rendered types differ are not equal.
			return CollectionUtil.isEqual( t_getTypeName(), theObjectCheckingParameter.t_getTypeName() );
		}
	}

	@Override
	protected ITemplateObject prepareCloneObject( boolean isC2SMode, Map objectManager )
	{
		ITemplateObject cloneObject = super.prepareCloneObject( isC2SMode, objectManager );
		( ( ObjectiveCParameter )cloneObject ).t_prepare();
		return cloneObject;
	}

	/**
	 * set the name of parameter
	 * @param name the name
	 */
	@Override
	protected void setName( String name )
	{
		super.setName( name );
	}

	/**
	 * set the type
	 * @param templateDataType the type
	 */
	@Override
	protected void setType( ITemplateClass_TemplateDataType templateDataType )
	{
		super.setType( templateDataType );
	}

	/**
	 * set the modifier of this parameter
	 * @param aDataTypeModifier the modifier
	 */
	@Override
	protected void setTypeModifier( String aDataTypeModifier )
	{
		super.setTypeModifier( aDataTypeModifier );
	}

	@Override
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// if const or final, both become true
		setConst( isConst() || isFinal() );
		// Const has already been combined with final, so both flags end up equal.
		setFinal( isConst() );
	}

	public String t_getAttributeName()
	{
		return ObjectiveCUtilities.addPrefix( t_getSimpleName(), ( java.lang.String )getFactory().getProperty().get( "attribute-prefix" ) );
	}

	public String t_getLowerName()
	{
		return ObjectiveCUtilities.firstLower( t_getSimpleName() );
	}

	public String t_getParameterName()
	{
		return ObjectiveCUtilities.addPrefix( t_getSimpleName(), ( java.lang.String )getFactory().getProperty().get( "parameter-prefix" ) );
	}

	/**
	 * if the name starts with the attribute prefix, removes it
	 * @return the non-prefix name
	 */
	public String t_getSimpleName()
	{
		// The attribute prefix is removed here, and it is also the one added back by
		// t_getAttributeName.
		return ObjectiveCUtilities.removePrefix( getName(), ( java.lang.String )getFactory().getProperty().get( "attribute-prefix" ) );
	}

	public String t_getTypeModifier()
	{
		String typeModifier = getTypeModifier();
		return "".equals( typeModifier ) || CollectionUtil.isEmpty( typeModifier ) || ObjectiveCUtilities.isVoidType( t_getTypeName() ) ? "" : typeModifier + " ";
	}

	public String t_getTypeName()
	{
		boolean explicitType = new java.lang.Boolean( ( java.lang.String )getFactory().getProperty().get( "explicit-type-in-declaration" ) ).booleanValue();
		
		
		ITemplateClass_TemplateDataType parameterType = getType();
		String typeName = ( parameterType != null ) ? parameterType.getName() : "";
		// A void parameter type is replaced like a missing one, by the configured default
		// parameter type, or "" when none is set.
		if( CollectionUtil.isEmpty( typeName ) || ObjectiveCUtilities.isVoidType( typeName ) )
		{
			typeName = ( java.lang.String )getFactory().getProperty().get( "default-parameter-type" );
			typeName = CollectionUtil.isEmpty( typeName ) ? "" : typeName;
		}
		// Unless explicit types are requested, any type that is not built-in or a Foundation class
		// becomes "id".
		if( !explicitType && !ObjectiveCUtilities.isBuildinDatatype( typeName ) && !ObjectiveCUtilities.isFoundationClass( typeName ) )
		{
			typeName = "id";
		}
		
		return typeName;
	}

	public String t_getUpperName()
	{
		return ObjectiveCUtilities.firstUpper( t_getSimpleName() );
	}

	public void t_prepare()
	{
		performForPrepare();
	}
}
