/*
 * Adapts a model package for Objective-C template output. i_perform runs the base perform,
 * prepares the package, revises its name, documentation and project-management fields through the
 * model converter, and then performs every owned object, sub-packages and classes included. Naming
 * reads the factory's "duplicatedName" property, a map keyed by element id: t_getName and
 * t_getFileName take an entry from it in place of the model name, and t_getFullPackage joins
 * t_getName of each ancestor. Every ancestor is cast to ObjectiveCPackage.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * This class represents one package for generating a package.
 */
public class ObjectiveCPackage extends TemplatePackage implements IObjectiveCTemplateConstant
{
	public ObjectiveCPackage( TemplateModelFactory factory, ModelElement source )
	{
		super( factory, source );
	}

	/**
	 * add one class
	 * @param aClass additional class
	 * @return true when success, otherwise false
	 */
	@Override
	protected boolean addClass( TemplateClass aClass )
	{
		return super.addClass( aClass );
	}

	@Override
	protected void i_perform()
	{
		super.i_perform();

		// This runs after the base perform and before any field below is converted.
		this.t_prepare();

		try
		{
			// Each conversion has its own try that catches Throwable. A failing converter is
			// reported as a significant error and its setter is never reached, so that field keeps
			// its old value while the remaining fields are still converted.
			setName( getModelConverter().convertName( this, getName(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			// getName here still returns the unconverted name, because setName did not run.
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising name of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setDocumentation( getModelConverter().convertDocumentation( this, getDocumentation(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			// If the name conversion above succeeded, this and every later message shows the
			// revised name.
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising description of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmIteration( getModelConverter().convertPmIteration( this, getPmIteration(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm iteration of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmPhase( getModelConverter().convertPmPhase( this, getPmPhase(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm phase of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmDiscipline( getModelConverter().convertPmDiscipline( this, getPmDiscipline(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm discipline of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmVersion( getModelConverter().convertPmVersion( this, getPmVersion(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm version of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmPriority( getModelConverter().convertPmPriority( this, getPmPriority(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm priority of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmStatus( getModelConverter().convertPmStatus( this, getPmStatus(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm status of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmDifficulty( getModelConverter().convertPmDifficulty( this, getPmDifficulty(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm difficulty of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmAuthor( getModelConverter().convertPmAuthor( this, getPmAuthor(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm author of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmCreateDateTime( getModelConverter().convertPmCreateDateTime( this, getPmCreateDateTime(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm create date time of" ) + " \"" + getName() + "\"", this, ex );
		}
		
		try
		{
			setPmLastModified( getModelConverter().convertPmLastModified( this, getPmLastModified(), getFactory().getProperty() ) );
		}
		catch( Throwable ex )
		{
			this.getFactory().notifySignificantErrorOccurred( LocalizedMessageSource.getInstance().getString( "Error occurred while revising pm last modified of" ) + " \"" + getName() + "\"", this, ex );
		}

		//perform all owned objects
		Iterator iter = this.taggedValueIterator();
		// Owned objects are performed only after this package's own fields are revised. The order
		// is tagged values, stereotypes, comments, constraints, constraint elements, sub-packages,
		// classes, then template parameters.
		while( iter.hasNext() )
		{
			( ( TemplateTaggedValue )iter.next() ).perform();
		}

		iter = this.stereotypeIterator();
		while( iter.hasNext() )
		{
			( ( TemplateStereotype )iter.next() ).perform();
		}

		iter = this.commentIterator();
		while( iter.hasNext() )
		{
			((TemplateComment)iter.next()).perform();
		}

		iter = this.constraintIterator();
		while( iter.hasNext() )
		{
			((TemplateConstraint)iter.next()).perform();
		}

		iter = this.constraintElementIterator();
		while( iter.hasNext() )
		{
			((TemplateConstraintElement)iter.next()).perform();
		}

		// Sub-packages are performed before this package's classes, so a nested package tree is
		// finished before these classes start.
		iter = this.packageIterator();
		while( iter.hasNext() )
		{
			( ( TemplatePackage )iter.next() ).perform();
		}

		iter = this.classIterator();
		while( iter.hasNext() )
		{
			( ( TemplateClass )iter.next() ).perform();
		}

		iter = this.templateParameterIterator();
		while( iter.hasNext() )
		{
			( ( TemplateTemplateParameter )iter.next() ).perform();
		}
	}

	/**
	 * get the file name without extension name
	 * @return the name
	 */
	public String t_getFileName()
	{
		// An entry in the duplicate map for this id is returned as it stands. t_getName trims a
		// mapped name, but this method does not.
		Map duplicatedName = ( Map )CollectionUtil.getValue( getFactory().getProperty(), "duplicatedName" );
		if( CollectionUtil.containsKey( duplicatedName, getId() ) )
		{
			return ( String )CollectionUtil.getValue( duplicatedName, getId() );
		}
		return t_getName();
	}

	/**
	 * get the path of the file for this package, which is the full package name
	 * separated by dots; the path doesn't include the file name.
	 * @return the full package name of this package
	 */
	public String t_getFilePath()
	{
		return t_getFullPackage();
	}

	public String t_getFilePathForCheckDuplicate( int id )
	{
		// For a full package of "com.insurance" and id 3, this gives "com_insurance__3".
		return t_getFullPackage().replaceAll( "\\.", "_" ) + "__" + id;
	}

	public String t_getFilePathForSetDuplicate( int id )
	{
		// This uses the raw getName, so no duplicate-map entry applies. For "insurance" and id 3,
		// it gives "insurance__3".
		return getName() + "__" + id;
	}

	/**
	 * get the full package name
	 * for example when the package insurance's parent
	 * is com then the getPackage returns com.insurance.
	 * @return the full package name of the package
	 */
	public String t_getFullPackage()
	{
		Stack stack = CollectionUtil.newStack();
		// Walking upward pushes the nearest parent first, so popping later yields the outermost
		// package first. A parent of any other type fails this cast.
		ObjectiveCPackage pack = ( ObjectiveCPackage )getParent();
		while( pack != null )
		{
			// push returns a wrapper, and the stack is read back from it through getStack.
			stack = CollectionUtil.push( stack, pack ).getStack();
			pack = ( ObjectiveCPackage )pack.getParent();
		}

		String pack_location = "";
		while( !stack.isEmpty() )
		{
			pack = ( ObjectiveCPackage )stack.pop();
			if( pack_location.length() != 0 )
			{
				pack_location += ".";
			}
			pack_location += pack.t_getName();
		}
		
		// Trace for "policy" under "insurance" under "com": insurance and then com are pushed,
		// popping builds "com.insurance", and this step appends ".policy". A package with no
		// parent gets just its own name, with no leading dot.
		if( pack_location.length() != 0 )
		{
			pack_location += ".";
		}		
		pack_location += t_getName();
		return pack_location;
	}

	/**
	 * get the short name of the package this is for package generating.
	 * @return the simple name of the package
	 */
	public String t_getName()
	{
		String name = getName();
		Map duplicatedName = ( Map )CollectionUtil.getValue( getFactory().getProperty(), "duplicatedName" );
		if( CollectionUtil.containsKey( duplicatedName, getId() ) )
		{
			// A mapped entry replaces the model name even when it is empty or null. In that case
			// the trim below is skipped and that value is returned.
			name = ( String )CollectionUtil.getValue( duplicatedName, getId() );
			if( !CollectionUtil.isEmpty( name ) )
			{
				// Keeps the tail of the mapped name that starts at the last occurrence of the name
				// from ObjectiveCUtilities.getOriginalName. If the mapped name is "com_insurance"
				// and that name is "insurance", lastIndexOf gives 4 and the result is "insurance".
				// When there is no occurrence, lastIndexOf gives -1 and the whole mapped name is
				// kept.
				int startIndex = name.lastIndexOf( ObjectiveCUtilities.getOriginalName( this, getFactory().getProperty() ) );
				// An empty original name makes lastIndexOf return the string's length. The
				// upper-bound check then keeps the whole mapped name instead of producing an empty
				// substring.
				name = ( startIndex >= 0 && startIndex < name.length() ) ? name.substring( startIndex ) : name;
			}
		}
		return name;
	}

	public void t_prepare()
	{
		// This is called from i_perform, and it only runs the base preparation step.
		performForPrepare();
	}
}
