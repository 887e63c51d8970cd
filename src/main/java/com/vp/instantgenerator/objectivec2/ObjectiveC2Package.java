package com.vp.instantgenerator.objectivec2;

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
 * Objective-C package: revises its own fields through the model converter, then performs its
 * children, and derives file names and dotted paths.
 */
public class ObjectiveC2Package extends TemplatePackage
	implements IObjectiveC2TemplateConstant
{

	public ObjectiveC2Package(TemplateModelFactory paramTemplateModelFactory, ModelElement paramModelElement)
	{
		super(paramTemplateModelFactory, paramModelElement);
	}

	protected boolean addClass(TemplateClass paramTemplateClass)
	{
		return super.addClass(paramTemplateClass);
	}

	
	protected void i_perform()
	{
		super.i_perform();

		// Preparation runs before any field is converted.
		t_prepare();

		// Each field is converted in its own try block, so one failure is reported to the factory
		// and the remaining fields are still converted.
		try
		{
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		} catch (Throwable localThrowable1) {
			// Once a name conversion fails, the old name stays, and that name appears in this and
			// the later error messages.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising name of") + " " + '"' + getName() + '"', this, localThrowable1);
		}

		try
		{
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));
		} catch (Throwable localThrowable2) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising description of") + " " + '"' + getName() + '"', this, localThrowable2);
		}

		try
		{
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		} catch (Throwable localThrowable3) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm iteration of") + " " + '"' + getName() + '"', this, localThrowable3);
		}

		try
		{
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		} catch (Throwable localThrowable4) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm phase of") + " " + '"' + getName() + '"', this, localThrowable4);
		}

		try
		{
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable localThrowable5) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm discipline of") + " " + '"' + getName() + '"', this, localThrowable5);
		}

		try
		{
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		} catch (Throwable localThrowable6) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm version of") + " " + '"' + getName() + '"', this, localThrowable6);
		}

		try
		{
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		} catch (Throwable localThrowable7) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm priority of") + " " + '"' + getName() + '"', this, localThrowable7);
		}

		try
		{
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		} catch (Throwable localThrowable8) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm status of") + " " + '"' + getName() + '"', this, localThrowable8);
		}

		try
		{
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable localThrowable9) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm difficulty of") + " " + '"' + getName() + '"', this, localThrowable9);
		}

		try
		{
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable localThrowable10) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm author of") + " " + '"' + getName() + '"', this, localThrowable10);
		}

		try
		{
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		} catch (Throwable localThrowable11) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm create date time of") + " " + '"' + getName() + '"', this, localThrowable11);
		}

		try
		{
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		} catch (Throwable localThrowable12) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm last modified of") + " " + '"' + getName() + '"', this, localThrowable12);
		}
		// Children are performed only after all of this package's own fields are converted, nested
		// packages before classes.
		Iterator localIterator;
		for (localIterator = taggedValueIterator(); localIterator.hasNext(); )
			((TemplateTaggedValue)localIterator.next()).perform();
		for (localIterator = stereotypeIterator(); localIterator.hasNext(); )
			((TemplateStereotype)localIterator.next()).perform();
		for (localIterator = commentIterator(); localIterator.hasNext(); )
			((TemplateComment)localIterator.next()).perform();
		for (localIterator = constraintIterator(); localIterator.hasNext(); )
			((TemplateConstraint)localIterator.next()).perform();
		for (localIterator = constraintElementIterator(); localIterator.hasNext(); )
			((TemplateConstraintElement)localIterator.next()).perform();
		for (localIterator = packageIterator(); localIterator.hasNext(); )
			((TemplatePackage)localIterator.next()).perform();
		for (localIterator = classIterator(); localIterator.hasNext(); )
			((TemplateClass)localIterator.next()).perform();
		for (localIterator = templateParameterIterator(); localIterator.hasNext(); )
			((TemplateTemplateParameter)localIterator.next()).perform();
	}

	public String t_getFileName()
	{
		// The "duplicatedName" property maps package ids to substitute names; a package with an
		// entry uses it as its file name.
		Map localMap = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		return CollectionUtil.containsKey(localMap, getId()) ? (String)CollectionUtil.getValue(localMap, getId()) : t_getName();
	}

	
	public String t_getFilePath()
	{
		return t_getFullPackage();
	}

	public String t_getFilePathForCheckDuplicate(int paramInt)
	{
		// Dots become underscores and the index is appended; e.g. full package "a.b" with index 2
		// gives "a_b__2".
		return t_getFullPackage().replaceAll("\\.", "_") + "__" + paramInt;
	}

	public String t_getFilePathForSetDuplicate(int paramInt)
	{
		return getName() + "__" + paramInt;
	}

	/**
	 * Joins ancestor names from the outermost down, then this package's name, with dots; e.g. root
	 * "a", child "b", this "c" gives "a.b.c".
	 */
	public String t_getFullPackage()
	{
		Object localObject1 = CollectionUtil.newStack();

		// Every ancestor must be an ObjectiveC2Package, or this cast fails.
		Object localObject2 = (ObjectiveC2Package)getParent();
		while (localObject2 != null) {
			// Pushing while walking upward leaves the outermost ancestor on top, so popping yields
			// the names in root-first order.
			localObject1 = CollectionUtil.push((Stack)localObject1, localObject2).getStack();

			localObject2 = (ObjectiveC2Package)((ObjectiveC2Package)localObject2).getParent();
		}

		localObject2 = "";
		while (!((Stack)localObject1).isEmpty()) {
			ObjectiveC2Package localObjectiveC2Package = (ObjectiveC2Package)((Stack)localObject1).pop();

			localObject2 = ((String)localObject2).length() == 0 ? "" : new StringBuilder().append((String)localObject2).append(".").toString();
			localObject2 = (String)localObject2 + localObjectiveC2Package.t_getName();
		}

		localObject2 = ((String)localObject2).length() == 0 ? "" : new StringBuilder().append((String)localObject2).append(".").toString();
		localObject2 = (String)localObject2 + t_getName();

		return (String)localObject2;
	}

	public String t_getName()
	{
		String str = getName();
		Map localMap = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		// For a renamed package, the substitute name is cut to start at the last occurrence of the
		// original name; if that is not found, the full substitute is kept.
		if (CollectionUtil.containsKey(localMap, getId())) {
			str = (String)CollectionUtil.getValue(localMap, getId());
			if (!CollectionUtil.isEmpty(str)) {
				int i = str.lastIndexOf(ObjectiveC2Utilities.getOriginalName(this, getFactory().getProperty()));
				if ((i >= 0) && (i < str.length())) {
					str = str.substring(i);
				}
			}
		}
		return str;
	}
	
	public void t_prepare()
	{
		performForPrepare();
	}

}
