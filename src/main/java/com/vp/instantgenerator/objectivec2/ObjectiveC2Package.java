/*
 * Models a package for Objective-C generation. i_perform prepares the package, then runs its name,
 * documentation and project-management fields through the model converter. Each conversion sits in
 * its own try block, so a failure is reported through the factory and the remaining steps still
 * run. Child elements are performed next. File and display names consult the "duplicatedName" map
 * in the factory properties, keyed by id, and t_getFullPackage joins the names of the parent chain
 * from the root down with dots.
 */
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

public class ObjectiveC2Package extends TemplatePackage
	implements IObjectiveC2TemplateConstant
{

	public ObjectiveC2Package(TemplateModelFactory factory, ModelElement source)
	{
		super(factory, source);
	}

	protected boolean addClass(TemplateClass aClass)
	{
		return super.addClass(aClass);
	}

	
	protected void i_perform()
	{
		super.i_perform();

		// Preparation runs before any conversion, so the converters see the prepared package.
		t_prepare();

		try
		{
			// The name is converted first, so error messages from the later steps quote the
			// converted name. Any Throwable is caught and reported as a significant error, and the
			// rest of the conversions still run.
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising name of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising description of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm iteration of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm phase of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm discipline of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm version of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm priority of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm status of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm difficulty of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm author of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm create date time of") + " " + '"' + getName() + '"', this, ex);
		}

		try
		{
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm last modified of") + " " + '"' + getName() + '"', this, ex);
		}
		// After its own fields, the package performs its children in a fixed order: tagged values,
		// stereotypes, comments, constraints, constraint elements, subpackages, classes, then
		// template parameters.
		Iterator iter;
		for (iter = taggedValueIterator(); iter.hasNext(); )
			((TemplateTaggedValue)iter.next()).perform();
		for (iter = stereotypeIterator(); iter.hasNext(); )
			((TemplateStereotype)iter.next()).perform();
		for (iter = commentIterator(); iter.hasNext(); )
			((TemplateComment)iter.next()).perform();
		for (iter = constraintIterator(); iter.hasNext(); )
			((TemplateConstraint)iter.next()).perform();
		for (iter = constraintElementIterator(); iter.hasNext(); )
			((TemplateConstraintElement)iter.next()).perform();
		for (iter = packageIterator(); iter.hasNext(); )
			((TemplatePackage)iter.next()).perform();
		for (iter = classIterator(); iter.hasNext(); )
			((TemplateClass)iter.next()).perform();
		for (iter = templateParameterIterator(); iter.hasNext(); )
			((TemplateTemplateParameter)iter.next()).perform();
	}

	public String t_getFileName()
	{
		// If this package's id appears in the duplicatedName map, the full stored name becomes the
		// file name; otherwise the display name from t_getName is used.
		Map duplicatedName = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		return CollectionUtil.containsKey(duplicatedName, getId()) ? (String)CollectionUtil.getValue(duplicatedName, getId()) : t_getName();
	}

	
	public String t_getFilePath()
	{
		return t_getFullPackage();
	}

	public String t_getFilePathForCheckDuplicate(int index)
	{
		// Dots in the full package become underscores, with "__" and the index appended. For
		// example, "a.b" with index 2 gives "a_b__2"; replaceAll takes a regex, so the dot is
		// escaped.
		return t_getFullPackage().replaceAll("\\.", "_") + "__" + index;
	}

	public String t_getFilePathForSetDuplicate(int index)
	{
		// Uses only the package's own raw name, e.g. "b__2", unlike the check path above, which
		// uses the full dotted package.
		return getName() + "__" + index;
	}

	public String t_getFullPackage()
	{
		Stack stack = CollectionUtil.newStack();

		// Each parent is cast to ObjectiveC2Package, so a parent of any other type throws
		// ClassCastException. The loop ends at the first null parent.
		ObjectiveC2Package pack = (ObjectiveC2Package)getParent();
		while (pack != null) {
			// Ancestors are pushed from nearest to root, so popping yields the root first.
			stack = CollectionUtil.push(stack, pack).getStack();

			pack = (ObjectiveC2Package)pack.getParent();
		}

		String fullPackage = "";
		while (!stack.isEmpty()) {
			ObjectiveC2Package ancestor = (ObjectiveC2Package)stack.pop();

			// A dot is added only once text exists, so no leading dot appears. Package c inside b
			// inside a gives "a.b.c".
			fullPackage = fullPackage.length() == 0 ? "" : fullPackage + ".";
			// Ancestors contribute t_getName, so a renamed ancestor appears as its trimmed name,
			// not its raw one.
			fullPackage = fullPackage + ancestor.t_getName();
		}

		// The package's own name comes last; a top-level package's full package is just its own
		// name.
		fullPackage = fullPackage.length() == 0 ? "" : fullPackage + ".";
		fullPackage = fullPackage + t_getName();

		return fullPackage;
	}

	public String t_getName()
	{
		String name = getName();
		Map duplicatedName = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			name = (String)CollectionUtil.getValue(duplicatedName, getId());
			if (!CollectionUtil.isEmpty(name)) {
				// The stored replacement is cut to start at the last occurrence of the original
				// name. If that name is "util" and the stored name is "core_util__1", the result
				// is "util__1". If the original name is absent, the stored name is kept whole.
				int startIndex = name.lastIndexOf(ObjectiveC2Utilities.getOriginalName(this, getFactory().getProperty()));
				if ((startIndex >= 0) && (startIndex < name.length())) {
					name = name.substring(startIndex);
				}
			}
		}
		return name;
	}
	
	public void t_prepare()
	{
		// Unlike the operation's version, this has no children to prepare and only runs the
		// package's own preparation.
		performForPrepare();
	}

}
