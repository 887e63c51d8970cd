/*
 * Represents a model package during Perl code generation. i_perform first runs the base step and
 * t_prepare. It then revises the name, the documentation and each pm field through the model
 * converter, reporting any failure to the factory and moving on. Last it performs tagged values,
 * stereotypes, comments, constraints, constraint elements, nested packages, classes and template
 * parameters, in that order. Name and file-name lookups check a "duplicatedName" map in the
 * factory properties, keyed by element id. t_getFullPackage walks the parent chain to build the
 * "::"-joined package path that the file-path methods reuse.
 */
package com.vp.instantgenerator.perl;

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

public class PerlPackage extends TemplatePackage implements IPerlTemplateConstant {

	public PerlPackage(TemplateModelFactory factory , ModelElement umlPackage) {
		super(factory, umlPackage);
	}

	@Override
	protected boolean addClass(TemplateClass cls) {
		return (super.addClass(cls));
	}

	@Override
	protected void i_perform() {
		super.i_perform();

		// Preparation (performForPrepare) runs after the base step and before any field below is
		// revised.
		t_prepare();

		// Each field is converted in its own try block, so a failure in one field does not stop
		// the others. Throwable is caught, so an Error is reported too. When a converter throws,
		// its setter is skipped and that field keeps its earlier value; the failure is reported as
		// significant, naming this package.
		try {
			// The name is revised first, so the later error messages quote the converted name
			// whenever this step succeeded.
			setName(getModelConverter().convertName(this , getName() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising name of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setDocumentation(getModelConverter().convertDocumentation(this , getDocumentation() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising description of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmIteration(getModelConverter().convertPmIteration(this , getPmIteration() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm iteration of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmPhase(getModelConverter().convertPmPhase(this , getPmPhase() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm phase of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmDiscipline(getModelConverter().convertPmDiscipline(this , getPmDiscipline() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm discipline of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmVersion(getModelConverter().convertPmVersion(this , getPmVersion() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm version of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmPriority(getModelConverter().convertPmPriority(this , getPmPriority() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm priority of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmStatus(getModelConverter().convertPmStatus(this , getPmStatus() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm status of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmDifficulty(getModelConverter().convertPmDifficulty(this , getPmDifficulty() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm difficulty of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmAuthor(getModelConverter().convertPmAuthor(this , getPmAuthor() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm author of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this , getPmCreateDateTime() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm create date time of") + " \"" + getName() + "\"" , this , e);
		}
		try {
			setPmLastModified(getModelConverter().convertPmLastModified(this , getPmLastModified() , getFactory().getProperty()));
		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getText("Error occurred while revising pm last modified of") + " \"" + getName() + "\"" , this , e);
		}

		// Owned elements are performed only after all of this package's own fields have been
		// converted.
		for (Iterator<TemplateTaggedValue> i = taggedValueIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateStereotype> i = stereotypeIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateComment> i = commentIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateConstraint> i = constraintIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateConstraintElement> i = constraintElementIterator() ; i.hasNext();) {
			i.next().perform();
		}

		// Nested packages are performed before this package's classes, which carries the same
		// steps down through the package tree.
		for (Iterator<TemplatePackage> i = packageIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateClass> i = classIterator() ; i.hasNext();) {
			i.next().perform();
		}

		for (Iterator<TemplateTemplateParameter> i = templateParameterIterator() ; i.hasNext();) {
			i.next().perform();
		}
	}

	/*
	.# Extend t_getFileName for Perl #
	.# @return (String) : filename #
	*/
	public String t_getFileName() {
		// If the "duplicatedName" map holds this package's id, the stored value is used as the
		// file name unchanged. This differs from t_getName, which trims that value. Otherwise the
		// file name falls back to t_getName.
		Map m = (Map) CollectionUtil.get(getFactory().getProperty() , "duplicatedName");

		if (CollectionUtil.containsKey(m , getId())) {
			return (String) CollectionUtil.get(m , getId());
		}

		return (t_getName());
	}

	public String t_getFilePath() {
		// The file path is the full "::"-separated package path, not a directory-style path.
		return (t_getFullPackage());
	}

	public String t_getFilePathForCheckDuplicate(int teamMode) {
		// Example: a full package "Mo::Moose" with teamMode 2 turns each ':' into '_' and gives
		// "Mo__Moose__2".
		return (t_getFullPackage().replaceAll(":" , "_") + "__" + teamMode);
	}

	public String t_getFilePathForSetDuplicate(int teamMode) {
		// Unlike the check key, this key uses the raw model name, with no parent path and no
		// duplicate substitution. Example: "Moose" with teamMode 2 gives "Moose__2".
		return (this.getName() + "__" + teamMode);
	}

	/*
	.# Get full path of a perl package. (i.e. Mo::Moose) #
	.# @return (String) : full package #
	*/
	public String t_getFullPackage() {
		// Parents are collected nearest first and popped root first, so the path reads from the
		// outermost package inward. Every ancestor must be a PerlPackage, or the casts in the loop
		// fail.
		Stack<PerlPackage> s = CollectionUtil.newStack();

		for (PerlPackage p = (PerlPackage) this.getParent() ; p != null ; p = (PerlPackage) p.getParent()) {
			s = (Stack<PerlPackage>) CollectionUtil.push(s , p).getStack();
		}

		String r = "";

		while (!s.isEmpty()) {
			PerlPackage p = (PerlPackage) s.pop();

			// The separator goes only between segments, so the result never starts with "::".
			if (r.length() != 0) {
				r += "::";
			}

			r += p.t_getName();
		}

		// Example: "Moose" whose only parent is "Mo" gives "Mo::Moose". A package with no parent
		// yields just its own name, with no separator.
		if (r.length() != 0) {
			r += "::";
		}

		r += this.t_getName();

		return (r);
	}

	/*
	.# Extend t_getName for Perl #
	.# @return (String) : name #
	*/
	public String t_getName() {
		// Starts from the model name. If "duplicatedName" has an entry for this id, that entry
		// replaces it. A non-empty entry is then cut to begin at the last occurrence of
		// PerlUtilities.getOriginalName. Example: entry "X_Moose1" with original name "Moose"
		// gives "Moose1". If the original name is not found, the full entry is kept.
		String s = this.getName();

		Map m = (Map) CollectionUtil.get(getFactory().getProperty() , "duplicatedName");

		if (CollectionUtil.containsKey(m , getId())) {
			s = (String) CollectionUtil.get(m , getId());

			if (!CollectionUtil.isEmpty((Object) s)) {
				int i = s.lastIndexOf(PerlUtilities.getOriginalName(this , getFactory().getProperty()));

				if (i >= 0 && i < s.length()) {
					s = s.substring(i);
				}
			}
		}

		return (s);
	}

	public void t_prepare() {
		// i_perform calls this, so preparation happens on every perform.
		performForPrepare();
	}
}
