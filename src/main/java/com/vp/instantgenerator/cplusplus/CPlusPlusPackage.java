/*
 * Prepares a UML package for C++ generation and, on request, creates matching output folders.
 * i_perform calls t_prepare, then runs each of the package's own fields through the model
 * converter. It then performs its tagged values, stereotypes, comments, constraints, nested
 * packages, classes and template parameters, in that order. i_generateResult can mirror the
 * package's "::"-joined path as nested OutputContainer folders under the GenerationResult.
 * t_getName and t_getFileName prefer an entry in the factory's "duplicatedName" property map keyed
 * by element id. t_getFullPackage walks parent packages up to the root to build the qualified
 * name.
 */
package com.vp.instantgenerator.cplusplus;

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
import core.output.OutputContainer;
import common.output.GenerationEntry;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class CPlusPlusPackage extends TemplatePackage implements ICPlusPlusTemplateConstant {
	public CPlusPlusPackage(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	protected boolean addClass(TemplateClass templateClass) {
		return super.addClass(templateClass);
	}

	/**
	 * Superclass generation runs first; the folder chain is built only when the factory knows this
	 * package and the folder property is true.
	 */
	protected void i_generateResult() {
		super.i_generateResult();

		// The top-level output tree, read from the factory arguments under the key "result";
		// first-level folders are looked up and attached here.
		GenerationResult result = (GenerationResult)getFactory().getArguments().get("result");
		
		// A package without an id in the factory gets no folders and no entry in the arguments
		// map.
		if (!getFactory().hasId(this)) return;
		
		try {
			// Concatenating with "" turns a missing property into "null", which Boolean.valueOf
			// reads as false, so folders are built only for the string "true" in any letter case.
			if (Boolean.valueOf("" + getFactory().getProperty().get("folder-structure-follow-package"))) {
				OutputContainer parent = null;
				// List path để kiểm soát việc cho gen lên phần nao
				List path = CollectionUtil.newList();
				// The folder list is stored in the factory arguments with this package as its key
				// before any folder is found or created.
				CollectionUtil.put(getFactory().getArguments(), this, path);
				
				// For example, a full package "a::b::c" splits into "a", "b", "c": "a" is looked
				// up among the result's children, then "b" under "a", then "c" under "b".
				String[] pathes = t_getFullPackage().split("::");
				for (int i = 0; i < pathes.length; i++) {
					GenerationEntry folder;
					
					if (parent != null) {
						folder = parent.findChild(pathes[i]);
					} else {
						folder = result.findChild(pathes[i]);
					}
					
					// A missing name, or one held by an entry that is not a container, gets a new
					// container at that level. An existing container is reused, so packages
					// sharing a prefix share folders.
					if (folder == null || !(folder instanceof OutputContainer)) {
						folder = new OutputContainer(pathes[i]);
						if (parent != null) {
							parent.addChild(folder);
						} else {
							result.addChild(folder);
						}
					}
					
					parent = (OutputContainer)folder;
					// The list collects the containers from outermost to innermost.
					path = CollectionUtil.add(path, parent).getResult();
				}
			}
		} catch (Throwable t) {
			// Any Throwable stops the folder walk and is reported as a significant error naming
			// this package, with a null message made safe by safeString.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().formatMessage("Error occurred while generating {0}: {1}",
				new String[] {getName(), CollectionUtil.safeString(t.getMessage())}), this, t);
		}
	}
	
	protected void i_perform() {
		super.i_perform();

		t_prepare();

		try {
			// The name is converted first, so the error messages of every later block quote the
			// converted name.
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising name of") + " \"" + getName() + "\"", this, t);
		}
		// begin block for package documentation
		try {
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising description of") + " \"" + getName() + "\"", this, t);
		}
		// end block for package documentation
		
		try {
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm iteration of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm phase of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm discipline of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm version of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm priority of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm status of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm difficulty of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm author of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm create date time of") + " \"" + getName() + "\"", this, t);
		}
		
		try {
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm last modified of") + " \"" + getName() + "\"", this, t);
		}
		

		// Children are performed only after this package's own fields have been converted; nested
		// packages run before classes, and template parameters run last.
		for (Iterator i = taggedValueIterator(); i.hasNext();) {
			((TemplateTaggedValue)i.next()).perform();
		}
		
		for (Iterator i = stereotypeIterator(); i.hasNext();) {
			((TemplateStereotype)i.next()).perform();
		}
		
		for (Iterator i = commentIterator(); i.hasNext();) {
			((TemplateComment)i.next()).perform();
		}
		
		for (Iterator i = constraintIterator(); i.hasNext();) {
			((TemplateConstraint)i.next()).perform();
		}
		
		for (Iterator i = constraintElementIterator(); i.hasNext();) {
			((TemplateConstraintElement)i.next()).perform();
		}
		
		for (Iterator i = packageIterator(); i.hasNext();) {
			((TemplatePackage)i.next()).perform();
		}
		
		for (Iterator i = classIterator(); i.hasNext();) {
			((TemplateClass)i.next()).perform();
		}
		
		for (Iterator i = templateParameterIterator(); i.hasNext();) {
			((TemplateTemplateParameter)i.next()).perform();
		}
	}
	
	/**
	 * Unlike t_getName, the "duplicatedName" entry is returned whole, without trimming to the
	 * original name.
	 */
	public String t_getFileName() {
		Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			return (String)CollectionUtil.get(duplicatedName, getId());
		}
		return t_getName();
	}
	
	public String t_getFilePath() {
		return t_getFullPackage();
	}
	
	/**
	 * Dots inside names become underscores, while the "::" separators are kept; for example
	 * "a.x::b" with index 2 gives "a_x::b__2".
	 */
	public String t_getFilePathForCheckDuplicate(int languageIndex) {
		return t_getFullPackage().replaceAll("\\.", "_") + "__" + languageIndex;
	}
	
	/**
	 * Uses the raw getName, not t_getName, so duplicate-name substitution does not apply here.
	 */
	public String t_getFilePathForSetDuplicate(int languageIndex) {
		return getName() + "__" + languageIndex;
	}
	
	/**
	 * Ancestors are pushed while walking from the direct parent up to the root, then popped root
	 * first. For example, root "a", child "b" and this package "c" give "a::b::c". A top-level
	 * package returns just its own t_getName.
	 */
	public String t_getFullPackage() {
		String fullPackage = "";
		
		//List to store parent package
		Stack packages = CollectionUtil.newStack();
		//Find and store the parent of current package
		for (CPlusPlusPackage owner = (CPlusPlusPackage)getParent(); owner != null; ) {
			packages = CollectionUtil.add(packages, owner).getResult();
			owner = (CPlusPlusPackage)owner.getParent();
		}
		// Get full name of package by joining the parent names with ::
		while (!packages.isEmpty()) {
			CPlusPlusPackage fixedOwner = (CPlusPlusPackage)packages.pop();
			
			if (fullPackage.length() != 0) fullPackage = fullPackage + "::";
			fullPackage = fullPackage + fixedOwner.t_getName();
		}
		
		// The separator is added only when there are ancestors, so no leading "::" appears.
		if (fullPackage.length() != 0) fullPackage = fullPackage + "::";
		return fullPackage + t_getName();
	}
	
	/**
	 * Starts from getName. If the "duplicatedName" map holds this id, its non-empty value is cut
	 * back to start at the last occurrence of the original name. For example, a value "xNet" with
	 * original name "Net" gives "Net". If the original name does not occur, the whole value is
	 * kept.
	 */
	public String t_getName() {
		String n = getName();
		
		Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			n = (String)CollectionUtil.get(duplicatedName, getId());
			if (!CollectionUtil.isEmpty(n)) {
				String originalName = CPlusPlusUtilities.getOriginalName(this, getFactory().getProperty());
				int index = n.lastIndexOf(originalName);
				if (index >= 0 && index < n.length()) {
					n = n.substring(index);
				}
			}
		}
		
		return n;
	}
	
	/**
	 * Runs performForPrepare; i_perform calls this before converting any field.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
