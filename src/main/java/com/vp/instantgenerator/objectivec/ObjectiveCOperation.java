package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Objective-C flavour of a code operation; renders code, documentation, return type and method
 * scope for templates.
 */
public class ObjectiveCOperation extends CodeOperation implements IObjectiveCTemplateConstant
{
	public ObjectiveCOperation( TemplateModelFactory factory, ModelElement source )
	{
		super( factory, source );
	}

	/**
	 * get the code of this operation
	 * @return the code of this operation
	 */
	public String t_getCode()
	{
		CodeImplModel codeImplModel = this.getImplModel();
		String code = codeImplModel != null ? codeImplModel.getCode() : "";
		// A missing implementation model and empty code both come out as "", never null.
		return CollectionUtil.isEmpty( code ) ? "" : code;
	}

	/**
	 * get the code of this operation
	 * @param prefix The prefix of every output line.
	 * @return the code of this operation
	 */
	public String t_getCode( String prefix )
	{
		String code = t_getCode();
		if( CollectionUtil.isEmpty( code ) )
		{
			return "";
		}
		else
		{
			String[] lines = CollectionUtil.splitLines( code );
			for( int i = 0 ; i < lines.length ; i++ )
			{
				// Rebuilds the text line by line, so the first line starts fresh and each later
				// line is joined with the platform line separator. Two lines "a" and "b" with
				// prefix "  " give "  a", a separator, then "  b".
				code = ( i == 0 ? "" : code + CollectionUtil.lineSeparator() ) + prefix + lines[i];
			}
			// A trailing separator is always appended, so any non-empty result ends with a line
			// break.
			return code + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * check whether this operation has code
	 * @return true has code, otherwise return false
	 */
	public boolean t_hasCode()
	{
		// True only when the implementation model holds non-empty code.
		return !CollectionUtil.isEmpty( t_getCode() );
	}

	/**
	 * add a parameter
	 * @param aParameter a new parameter
	 * @return true if can, otherwise false
	 */
	@Override
	protected boolean addParameter( TemplateParameter aParameter )
	{
		return super.addParameter( aParameter );
	}

	/**
	 * clone other object's data to this object
	 * @param anObject other object
	 * @param isC2SMode Is in C2S Mode? (true false)
	 * @param objectManager the manager to manage the relationship of old objects and new objects
	 */
	@Override
	protected void cloneObjectInternal( ITemplateObject anObject, boolean isC2SMode, Map objectManager )
	{
		super.cloneObjectInternal( anObject, isC2SMode, objectManager );
		
		( ( ObjectiveCOperation )anObject ).setAbstract( false );
	}

	/**
	 * check whether equals one object
	 * @param anObject the other object
	 * @return true if the other object is same to this object, otherwise return false
	 */
	@Override
	protected boolean equalsObjectInternal( ITemplateObject anObject )
	{
		CodeOperation theObject = ( CodeOperation )anObject;
		// Besides the inherited checks, two operations differ when their return type modifiers
		// differ. The cast assumes the other object is a CodeOperation.
		return super.equalsObjectInternal( anObject ) && CollectionUtil.isEqual( getReturnTypeModifier(), theObject.getReturnTypeModifier() );
	}

	/**
	 * check whether equals one object ( just check the name )
	 * @param anObject the other object
	 * @return true if have the same name with the other object, otherwise return false;
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal( ITemplateObject anObject )
	{
		CodeOperation theObject = ( CodeOperation )anObject;
		// The name-only check also compares return type modifiers, so same-named operations with
		// different modifiers are not treated as equal.
		return super.equalsObjectNameOnlyInternal( anObject ) && CollectionUtil.isEqual( getReturnTypeModifier(), theObject.getReturnTypeModifier() );
	}

	/**
	 * check whether this operation is a constructor
	 * @return true if this operation is a constructor, otherwise return false
	 */
	public boolean isConstructor()
	{
		// method kind 1 marks a constructor
		boolean isConstructor = getMethodKind() == 1;
		// A method kind other than 1 can still count as a constructor by name, but only when the
		// parent is not an interface.
		if( !isConstructor )
		{
			ITemplateObject parent = getParent();
			// outside an interface, an operation named like its owner is a constructor
			if( parent != null && !t_isParentInterface() )
			{
				isConstructor = CollectionUtil.isEqual( parent.getName(), getName() );
			}
		}
		return isConstructor;
	}

	/**
	 * set the name of this operation
	 * @param name the name
	 */
	@Override
	protected void setName( String name )
	{
		super.setName( name );
	}

	/**
	 * set the type of return value of this operation
	 * @param templateReturnType the type
	 */
	@Override
	protected void setReturnType( ITemplateClass_TemplateDataType templateReturnType )
	{
		super.setReturnType( templateReturnType );
	}

	/**
	 * set the modifier of return value
	 * @param returnTypeModifier the modifier
	 */
	@Override
	protected void setReturnTypeModifier( String returnTypeModifier )
	{
		super.setReturnTypeModifier( returnTypeModifier );
	}

	@Override
	public void setValuesByLanguagesOrder()
	{
		// The inherited values are set first, and then const and final are tied together.
		super.setValuesByLanguagesOrder();
		
		// if isConst or isFinal, both become true
		setConst( isConst() || isFinal() );
		// Const has already been set to the combined flag here, so final copies it and the two
		// flags always match.
		setFinal( isConst() );
	}

	/**
	 * set the operation visibility
	 * @param visibility the visibility for the operation.
	 */
	@Override
	protected void setVisibility( String visibility )
	{
		super.setVisibility( visibility );
	}

	public String t_getDocumentation()
	{
		String document = getDocumentation();
		// When documentation is present, a line separator is added after it; empty or missing
		// documentation gives "".
		document = CollectionUtil.isEmpty( document ) ? "" : document + CollectionUtil.lineSeparator();
		return document;
	}

	public String t_getDocumentation( String prifix )
	{
		String document = t_getDocumentation();
		if( CollectionUtil.isEmpty( document ) )
			return "";
		String[] oneLineDoc = CollectionUtil.splitLines( document );
		for (int i = 0; i < oneLineDoc.length; i++)
		{
			// This follows the same line-prefixing rule as t_getCode(prefix). The separator added
			// in t_getDocumentation is dropped by the split and then put back at the end.
			document = ((i == 0)? "" : document + CollectionUtil.lineSeparator()) + prifix + oneLineDoc[i];
		}
		return document + CollectionUtil.lineSeparator();
	}

	public String t_getReturnTypeModifier()
	{
		String returnTypeModifier = getReturnTypeModifier();
		// No modifier is emitted for a void return type. Otherwise the modifier gets a trailing
		// space, so it can sit right before the type name.
		return "".equals( returnTypeModifier ) || CollectionUtil.isEmpty( returnTypeModifier ) || ObjectiveCUtilities.isVoidType( t_getReturnTypeName() ) ? "" : returnTypeModifier + " ";
	}

	/**
	 *
	 * @return name of return value
	 */
	public String t_getReturnTypeName()
	{
		// If the property is missing or not "true", the value is false, which is how Boolean
		// parses strings.
		boolean explicitType = new java.lang.Boolean( ( java.lang.String )getFactory().getProperty().get( "explicit-type-in-declaration" ) ).booleanValue();
		
		ITemplateClass_TemplateDataType returnValueType = getReturnType();
		String returnTypeName = ( returnValueType != null ) ? returnValueType.getName() : "";
		if( CollectionUtil.isEmpty( returnTypeName ) )
		{
			// A constructor with no return type stays blank. Other operations fall back to the
			// configured default return type, or "" when none is set.
			if( !isConstructor() )
			{
				returnTypeName = ( java.lang.String )getFactory().getProperty().get( "default-operation-return-type" );
				returnTypeName = CollectionUtil.isEmpty( returnTypeName ) ? "" : returnTypeName;
			}
			else
			{
				returnTypeName = "";
			}
		}
		// Unless explicit types are requested, any type that is not built-in or a Foundation class
		// is printed as "id". This includes the empty name when no default exists.
		if( !explicitType && !ObjectiveCUtilities.isBuildinDatatype( returnTypeName ) && !ObjectiveCUtilities.isFoundationClass( returnTypeName ) )
		{
			returnTypeName = "id";
		}
		
		return returnTypeName;
	}

	public String t_getScope()
	{
		int methodKind = getMethodKind();
		// method kinds 1 and 2 are constructor and destructor
		if( 1 == methodKind )
		{
			// Constructors and destructors are always instance methods, marked "-".
			return "-";
		}
		else if( 2 == methodKind )
		{
			return "-";
		}
		else
		{
			ITemplateObject parent = getParent();
			// An operation named like its parent is also treated as an instance method, whatever
			// its scope, without the interface check made in isConstructor.
			if( parent != null && CollectionUtil.isEqual( getName(), parent.getName() ) )
			{
				return "-";
			}
			else
			{
				// Only classifier scope gives a class method, marked "+".
				return "classifier".equals( getScope() ) ? "+" : "-";
			}
		}
	}

	/**
	 * 
	 * @return true or false
	 */
	public boolean t_isParentInterface()
	{
		ITemplateObject parent = getParent();
		// Only an ObjectiveCClass parent can report being an interface; any other parent, or none,
		// gives false.
		if( parent instanceof ObjectiveCClass )
		{
			return ( ( ObjectiveCClass )parent ).isInterface();
		}
		return false;
	}

	public void t_prepare()
	{
		Object[] parameters = parameterArray();
		if( parameters != null )
		{
			Object[] allParameters = parameters;
			int count = allParameters.length;

			// Every parameter is assumed to be an ObjectiveCParameter; any other element fails the
			// cast. Parameters are prepared before this operation.
			for( int index = 0; index < count; ++index )
			{
				Object each = allParameters[index];
				( ( ObjectiveCParameter )each ).t_prepare();
			}
		}
		performForPrepare();
	}

	/**
	 * What a generated operation's body is written from: a template for the object the operation
	 * was made for, which the class template parses, or which generate merges into a writer.
	 */
	public interface OperationReference extends com.vp.instantgenerator.templatecodemodel.TemplateOperation.Reference {

		void generate(java.io.PrintWriter out, Map context, ObjectiveCOperation operation) throws Exception;
	}
}
