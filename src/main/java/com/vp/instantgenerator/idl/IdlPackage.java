/*
 * Represents a package during IDL generation. i_perform first prepares the package, then passes
 * its name, documentation and each PM attribute through the model converter. Each conversion has
 * its own try block, so a failure is reported to the factory as a significant error, the value
 * keeps its previous state, and later conversions still run. After that, the package's tagged
 * values, stereotypes, comments, constraints, constraint elements, nested packages, classes and
 * template parameters are performed in that order. Naming reads the factory property
 * "duplicatedName", a map from element id to a replacement name. t_getName trims the mapped value,
 * t_getFileName uses it unchanged, and t_getFullPackage joins ancestor names with "::".
 */
package com.vp.instantgenerator.idl;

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
 *	Template Package class
 */
public class IdlPackage extends TemplatePackage
		implements IIdlTemplateConstant
{
	public IdlPackage(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	protected boolean addClass(TemplateClass anIncomingClass)
	{
		return super.addClass(anIncomingClass);
	}

	protected void i_perform()
	{
		super.i_perform();

		// Preparation happens before any conversion, so the converters see a prepared package.
		t_prepare();

		try
		{
			// The error text is built from getName() after the failure, so it shows the name that
			// was not converted.
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising name of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(),
					getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising description of")
							+ " \"" + getName() + "\"", this, ex);
		}

		//PM Attributes
		try
		{
			setPmIteration(
					getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm iteration of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm phase of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(),
					getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm discipline of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm version of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmPriority(
					getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm priority of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm status of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(),
					getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm difficulty of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm author of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(),
					getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm create date time of")
							+ " \"" + getName() + "\"", this, ex);
		}
		try
		{
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(),
					getFactory().getProperty()));
		}
		catch (Throwable ex)
		{
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm last modified of")
							+ " \"" + getName() + "\"", this, ex);
		}

		// Owned elements are performed only after this package's own values are converted. Nested
		// packages and classes come after annotations and constraints.
		Iterator iter = null;
		iter = taggedValueIterator();
		while (iter.hasNext())
		{
			((TemplateTaggedValue)iter.next()).perform();
		}

		iter = stereotypeIterator();
		while (iter.hasNext())
		{
			((TemplateStereotype)iter.next()).perform();
		}

		iter = commentIterator();
		while (iter.hasNext())
		{
			((TemplateComment)iter.next()).perform();
		}

		iter = constraintIterator();
		while (iter.hasNext())
		{
			((TemplateConstraint)iter.next()).perform();
		}

		iter = constraintElementIterator();
		while (iter.hasNext())
		{
			((TemplateConstraintElement)iter.next()).perform();
		}

		iter = packageIterator();
		while (iter.hasNext())
		{
			((TemplatePackage)iter.next()).perform();
		}

		iter = classIterator();
		while (iter.hasNext())
		{
			((TemplateClass)iter.next()).perform();
		}

		iter = templateParameterIterator();
		while (iter.hasNext())
		{
			((TemplateTemplateParameter)iter.next()).perform();
		}
	}

	public String t_getFileName()
	{
		String name = null;
		// File names use the mapped duplicate name as stored, while t_getName trims it to begin at
		// the original name.
		Map dupNames = (Map) CollectionUtil.getValue(getFactory().getProperty(),
				"duplicatedName");

		if (CollectionUtil.containsKey(dupNames, this.getId()))
		{
			name = (String) CollectionUtil.getValue(dupNames, this.getId());
		} else
		{
			name = this.t_getName();
		}

		return name;
	}

	public String t_getFilePath()
	{
		return t_getFullPackage();
	}

	/**
	 * @parameter: order of duplication
	 * @return: The full path if this package was duplicate
	 */
	public String t_getFilePathForCheckDuplicate(int order)
	{
		// Each colon becomes an underscore and the order is appended. For example, "a::b" with
		// order 2 gives "a__b__2".
		return t_getFullPackage().replaceAll(":", "_") + "__" + order;
	}

	/**
	 * @parameter: order of duplication
	 * @return: The name of package that was duplicated
	 */
	public String t_getFilePathForSetDuplicate(int order)
	{
		// Uses the raw name, not t_getName. For example, "b" with order 1 gives "b__1".
		return this.getName() + "__" + order;
	}

	public String t_getFullPackage()
	{
		IdlPackage parentPkg = null;
		Stack packageList = null;
		String result;

		//Uninverse the package order
		packageList = CollectionUtil.newStack();
		// The cast assumes every ancestor is an IdlPackage. The walk ends at the first null
		// parent.
		parentPkg = (IdlPackage) this.getParent();
		while (parentPkg != null)
		{
			// Ancestors are pushed innermost first, so popping yields outermost first. For root r,
			// child c and this package p, the stack holds c then r, pops to "r::c", and ends as
			// "r::c::p".
			packageList = CollectionUtil.push(packageList, parentPkg).getStack();
			parentPkg = (IdlPackage) parentPkg.getParent();
		}

		//Append current package to outgoing list
		IdlPackage temp = null;
		result = "";
		while (!packageList.isEmpty())
		{
			temp = (IdlPackage) packageList.pop();
			if (result.length() != 0)
				result = result + "::";
			// Each segment uses t_getName, so duplicate replacements appear in the path.
			result = result + temp.t_getName();
		}

		// The separator is added only when ancestors exist, so a top-level package yields just its
		// own name.
		if (result.length() != 0)
			result = result + "::";
		result = result + this.t_getName();

		return result;
	}

	public String t_getName()
	{
		String name = this.getName();
		Map dupNames = (Map) CollectionUtil.getValue(getFactory().getProperty(),
				"duplicatedName");

		if (CollectionUtil.containsKey(dupNames, this.getId()))
		{
			name = (String) CollectionUtil.getValue(dupNames, this.getId());
			if ((!CollectionUtil.isEmpty(name)))
			{
				// The mapped name is cut to start at the last occurrence of the original name. For
				// example, a mapped name "outer_inner__1" with original "inner" gives "inner__1".
				// If the original name is not found, the mapped name is kept whole.
				int idx = name.lastIndexOf(IdlUtilities.getOriginalName(this, getFactory().getProperty()));
				if ((idx >= 0) && (idx < name.length()))
				{
					name = name.substring(idx);
				}
			}
		}
		return name;
	}

	public void t_prepare()
	{
		performForPrepare();
	}
}
