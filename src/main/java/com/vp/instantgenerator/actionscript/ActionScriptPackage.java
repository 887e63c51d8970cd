/*
 * Models one ActionScript package for generation. i_perform revises the package's own properties
 * through the model converter, then performs its owned elements in a fixed order. i_generateResult
 * mirrors the dotted full package as nested OutputPackage nodes under the shared GenerationResult
 * taken from the factory arguments. Names and file names go through the factory's "duplicatedName"
 * map keyed by element id: t_getFileName uses a mapped value whole, while t_getName trims it back
 * to start at the original name. Failures in conversion or node building are reported to the
 * factory, and the remaining steps still run.
 */
package com.vp.instantgenerator.actionscript;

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
import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.output.GenerationResult;
import shared.output.OutputPackage;
import common.output.GenerationEntry;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class ActionScriptPackage extends TemplatePackage implements IActionScriptTemplateConstant
{
	public ActionScriptPackage(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	@Override
	protected boolean addClass(TemplateClass templateClass)
	{
		return super.addClass(templateClass);
	}

	@Override
	protected void i_generateResult()
	{
		super.i_generateResult();

		// The shared result tree comes from the factory's "result" argument and is fetched before
		// the id check.
		GenerationResult result = (GenerationResult) this.getFactory().getArguments().get("result");

		// A package the factory holds no id for produces no output nodes.
		if (!this.getFactory().hasId(this))
			return;

		try
		{
			OutputContainer outputContainer = null;

			// Collect ancestors
			List ancestorList = CollectionUtil.newList();
			CollectionUtil.addAncestors(this.getFactory().getArguments(), this, ancestorList);

			// Each dotted segment becomes one level. For "a.b.c", the result root receives a, a
			// receives b, and b receives c.
			String packagePathArray[] = this.t_getFullPackage().split("\\.");
			for (int i = 0; i < packagePathArray.length; i++)
			{
				GenerationEntry node = null;
				// The first segment is looked up and added on the result itself. Each later
				// segment is looked up and added on the container found or created one level up.
				if (outputContainer == null)
					node = result.getNode(packagePathArray[i]);
				else
					node = outputContainer.getNode(packagePathArray[i]);

				// An existing node is reused only if it is an OutputPackage. A missing node, or
				// one of another kind, leads to a new OutputPackage of that name being added at
				// this level.
				if (node == null || !(node instanceof OutputPackage))
				{
					node = new OutputPackage(packagePathArray[i]);

					if (outputContainer == null)
						result.addNode(node);
					else
						outputContainer.addNode(node);
				}

				// The current node becomes the container searched for the next segment.
				outputContainer = (OutputContainer) node;

				ancestorList = CollectionUtil.wrap(ancestorList, outputContainer).unwrap();
			}
		}
		catch (Throwable throwable)
		{
			// Notify significant error occurred
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}", new String[]
			{ this.getName(), CollectionUtil.toString(throwable.getMessage()) });
			// The failure is reported with the package name and the exception message. Any nodes
			// already added stay in the result.
			this.getFactory().notifySignificantErrorOccurred(message, this, throwable);
		}
	}

	@Override
	protected void i_perform()
	{
		super.i_perform();

		// The package is prepared after the base perform and before any of its own properties are
		// converted.
		this.t_prepare();

		try
		{
			// Each conversion sits in its own try block, so a failure in one is reported and the
			// others still run. The name is converted first, so when that step succeeds, later
			// error messages quote the revised name.
			this.setName(this.getModelConverter().convertName(this, this.getName(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising name of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setDocumentation(this.getModelConverter().convertDocumentation(this, this.getDocumentation(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising description of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			// The project management fields are revised one by one, each with the same converter
			// call shape, factory properties and error report.
			this.setPmIteration(this.getModelConverter().convertPmIteration(this, this.getPmIteration(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm iteration of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmPhase(this.getModelConverter().convertPmPhase(this, this.getPmPhase(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm phase of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmDiscipline(this.getModelConverter().convertPmDiscipline(this, this.getPmDiscipline(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm discipline of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmVersion(this.getModelConverter().convertPmVersion(this, this.getPmVersion(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm version of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmPriority(this.getModelConverter().convertPmPriority(this, this.getPmPriority(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm priority of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmStatus(this.getModelConverter().convertPmStatus(this, this.getPmStatus(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm status of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmDifficulty(this.getModelConverter().convertPmDifficulty(this, this.getPmDifficulty(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm difficulty of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmAuthor(this.getModelConverter().convertPmAuthor(this, this.getPmAuthor(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm author of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmCreateDateTime(this.getModelConverter().convertPmCreateDateTime(this, this.getPmCreateDateTime(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm create date time of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		try
		{
			this.setPmLastModified(this.getModelConverter().convertPmLastModified(this, this.getPmLastModified(), this.getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm last modified of");
			this.getFactory().notifySignificantErrorOccurred(message + " \"" + this.getName() + "\"", this, throwable);
		}

		// TaggedValue
		Iterator taggedValueIterator = this.taggedValueIterator();
		while (taggedValueIterator.hasNext())
		{
			TemplateTaggedValue taggedValue = (TemplateTaggedValue) taggedValueIterator.next();

			taggedValue.perform();
		}

		// Stereotype
		Iterator stereotypeIterator = this.stereotypeIterator();
		while (stereotypeIterator.hasNext())
		{
			TemplateStereotype stereotype = (TemplateStereotype) stereotypeIterator.next();

			stereotype.perform();
		}

		// Comment
		Iterator commentIterator = this.commentIterator();
		while (commentIterator.hasNext())
		{
			TemplateComment comment = (TemplateComment) commentIterator.next();

			comment.perform();
		}

		// Constraint
		Iterator constraintIterator = this.constraintIterator();
		while (constraintIterator.hasNext())
		{
			TemplateConstraint constraint = (TemplateConstraint) constraintIterator.next();

			constraint.perform();
		}

		// ConstraintElement
		Iterator constraintElementIterator = this.constraintElementIterator();
		while (constraintElementIterator.hasNext())
		{
			TemplateConstraintElement constraintElement = (TemplateConstraintElement) constraintElementIterator.next();

			constraintElement.perform();
		}

		// Package
		Iterator packageIterator = this.packageIterator();
		while (packageIterator.hasNext())
		{
			TemplatePackage templatePackage = (TemplatePackage) packageIterator.next();

			// Nested packages run their own i_perform steps before this package's classes are
			// performed.
			templatePackage.perform();
		}

		// Class
		Iterator classIterator = this.classIterator();
		while (classIterator.hasNext())
		{
			TemplateClass templateClass = (TemplateClass) classIterator.next();

			templateClass.perform();
		}

		// TemplateParameter
		Iterator templateParameterIterator = this.templateParameterIterator();
		while (templateParameterIterator.hasNext())
		{
			TemplateTemplateParameter parameter = (TemplateTemplateParameter) templateParameterIterator.next();

			parameter.perform();
		}
	}

	/**
	 * When "duplicatedName" maps this id, the mapped value is used whole, unlike in t_getName,
	 * which trims it. Otherwise the rendered name is used.
	 */
	public String t_getFileName()
	{
		String result = "";

		Map duplicatedName = (Map) CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, this.getId()))
			result = (String) CollectionUtil.getValue(duplicatedName, this.getId());
		else
			result = this.t_getName();

		return result;
	}

	public String t_getFilePath()
	{
		String result = this.t_getFullPackage();

		return result;
	}

	/**
	 * Builds the key for duplicate checking from the full package with dots turned into
	 * underscores, plus "__" and the index. For example, "a.b.c" with index 2 gives "a_b_c__2".
	 */
	public String t_getFilePathForCheckDuplicate(int index)
	{
		String result = this.t_getFullPackage().replaceAll("\\.", "_") + "__" + index;
		return result;
	}

	/**
	 * Uses the raw model name rather than the full path, so package c with index 2 gives "c__2".
	 */
	public String t_getFilePathForSetDuplicate(int index)
	{
		String result = this.getName() + "__" + index;
		return result;
	}

	public String t_getFullPackage()
	{
		String result = "";

		// Ancestors are collected from the nearest parent outward, and popping the stack returns
		// them outermost first, in dotted order. Every parent must be an ActionScriptPackage or
		// null, or the cast throws.
		Stack packageStack = CollectionUtil.newStack();
		ActionScriptPackage actionScriptPackage = (ActionScriptPackage) this.getParent();
		while (actionScriptPackage != null)
		{
			packageStack = CollectionUtil.wrap(packageStack, actionScriptPackage).unwrap();
			actionScriptPackage = (ActionScriptPackage) actionScriptPackage.getParent();
		}

		while (!packageStack.isEmpty())
		{
			ActionScriptPackage tpackage = (ActionScriptPackage) packageStack.pop();

			// Dots go only between segments. For root a, child b and this package c, the result is
			// "a.b.c", and a top-level package is just its own name.
			if (result.length() != 0)
				result = result + ".";

			result = result + tpackage.t_getName();
		}

		if (result.length() != 0)
			result = result + ".";

		result = result + this.t_getName();

		return result;
	}

	/**
	 * Starts from the model name. When "duplicatedName" maps this id to a non-empty value, it
	 * keeps the part from the last occurrence of the original name onward, so mapped "a_b__util2"
	 * with original "util" gives "util2". If the original name does not occur in the mapped value,
	 * the value is kept whole.
	 */
	public String t_getName()
	{
		String result = this.getName();

		Map duplicatedName = (Map) CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, this.getId()))
		{
			result = (String) CollectionUtil.getValue(duplicatedName, this.getId());
			if (!CollectionUtil.isEmpty(result))
			{
				String originalName = ActionScriptUtilities.getOriginalName(this, this.getFactory().getProperty());
				int index = result.lastIndexOf(originalName);
				// The bounds check keeps substring from being called with a -1 index or with one
				// at the very end of the string.
				if (index >= 0 && index < result.length())
					result = result.substring(index);
			}
		}

		return result;
	}

	/**
	 * Preparing a package runs only its own performForPrepare; child elements are not prepared
	 * here.
	 */
	public void t_prepare()
	{
		this.performForPrepare();
	}
}
