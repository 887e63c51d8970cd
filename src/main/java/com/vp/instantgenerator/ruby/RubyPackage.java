/*
 * Represents a package in Ruby template generation. i_perform converts the name one dot-separated
 * segment at a time, then the documentation and project-management fields, each in its own try
 * block, so one failure is reported through the factory and the rest still run; then it performs
 * every child collection. i_generateResult builds nested OutputPackage folders in the
 * GenerationResult, one per segment of the full package path, and reuses folders that already
 * exist. Names and file names come from the "duplicatedName" map in the factory properties
 * whenever it holds this package's id.
 */
package com.vp.instantgenerator.ruby;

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

import app.util.Utils;
import shared.output.OutputPackage;
import common.output.GenerationEntry;
import core.output.GenerationResult;
import core.output.OutputContainer;
import internal.integration.Messages;
import core.model.ModelElement;

public class RubyPackage extends TemplatePackage implements IRubyTemplateConstant {
	public RubyPackage(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	protected boolean addClass(TemplateClass templateClass) {
		return super.addClass(templateClass);
	}
	
	/**
	 * Reads the GenerationResult from the factory arguments under "result". The superclass runs
	 * first, so a package without a factory id still gets that part before the early return.
	 */
	protected void i_generateResult() {
		super.i_generateResult();
		
		Map args = getFactory().getArguments();
		GenerationResult result = (GenerationResult)args.get("result");

		// nothing to generate for a package the factory has no id for
		if (!getFactory().hasId(this)) {
			return;
		}
		
		try {
			OutputContainer container = null;
			
			List tree = Utils.newList();
			Utils.collectTree(getFactory().getArguments(), this, tree);
			
			// A full package "a.b.c" yields folder "a" in the result, "b" inside "a" and "c"
			// inside "b". Each level is looked up under the previous container before a new one is
			// created.
			String[] splitPackages = this.t_getFullPackage().split("\\.");
			for (int i = 0; i < splitPackages.length; ++i) {
				GenerationEntry folder = null;
				
				// find chain
				if (container != null) {
					folder = container.getItem(splitPackages[i]);
				}
				else {
					folder = result.getItem(splitPackages[i]);
				}
				
				// create new chain
				if ((folder == null) || !(folder instanceof OutputPackage)) {
					folder = new OutputPackage(splitPackages[i]);
					if (container != null) {
						container.addItem(folder);
					}
					else {
						result.addItem(folder);
					}
				}
				
				// next chain
				container = (OutputContainer)folder;
				
				// sync to package tree level
				tree = Utils.push(tree, container).getList();
			}
		}
		catch (Throwable e) {
			// Any Throwable is reported with the package name and the message, or an empty string
			// when the message is null, and is not rethrown.
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getFormattedString("Error occurred while generating {0}: {1}", new String[] { this.getName(), Utils.nullToEmpty(e.getMessage()) }), this, e);
		}
	}
	
	protected void i_perform() {
		super.i_perform();
		
		t_prepare();
        		
		try {
			String name = this.getName();
			
			if (Utils.isEmpty(name)) {
				// An empty name is still passed whole to the converter so that it can supply one.
				this.setName(getModelConverter().convertName(this, name, getFactory().getProperty()));	
			}
			else {
				// Each segment is converted separately and rejoined with dots: "x.y" becomes
				// convertName("x") + "." + convertName("y").
				String[] splitNames = name.split("\\.");
				String stringPackage = "";
				for (int i = 0; i < splitNames.length; ++i) {
					if (i > 0) {
						stringPackage += ".";
					}
					stringPackage += getModelConverter().convertName(this, splitNames[i], getFactory().getProperty());
				}
				this.setName(stringPackage);
			}
		}
		catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising name of") + " \"" + this.getName() + "\"", this, e);
		}
        
        // Each field is converted from its current value and written back. A converter failure
        // leaves that field as it was and is only reported.
        try {	
			this.setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));	
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising description of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm iteration of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm phase of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm discipline of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm version of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm priority of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm status of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm difficulty of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm author of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm create date time of") + " \"" + this.getName() + "\"", this, e);
		}
        
        try {
            this.setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		}
        catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(Messages.getInstance().getString("Error occurred while revising pm last modified of") + " \"" + this.getName() + "\"", this, e);
		}
		
		Iterator iterator = null;
		
		// Children are performed only after the package's own values are revised: tagged values,
		// stereotypes, comments, constraints, constraint elements, subpackages, classes, then
		// template parameters.
		for (iterator = this.taggedValueIterator(); iterator.hasNext(); ) {
			((TemplateTaggedValue)iterator.next()).perform();
		}
		
		for (iterator = this.stereotypeIterator(); iterator.hasNext(); ) {
			((TemplateStereotype)iterator.next()).perform();
		}
		
		for (iterator = this.commentIterator(); iterator.hasNext(); ) {
			((TemplateComment)iterator.next()).perform();
		}
		
		for (iterator = this.constraintIterator(); iterator.hasNext(); ) {
			((TemplateConstraint)iterator.next()).perform();
		}
		
		for (iterator = this.constraintElementIterator(); iterator.hasNext(); ) {
			((TemplateConstraintElement)iterator.next()).perform();
		}
		
		for (iterator = this.packageIterator(); iterator.hasNext(); ) {
			((TemplatePackage)iterator.next()).perform();
		}
		
		for (iterator = this.classIterator(); iterator.hasNext(); ) {
			((TemplateClass)iterator.next()).perform();
		}
		
		for (iterator = this.templateParameterIterator(); iterator.hasNext(); ) {
			((TemplateTemplateParameter)iterator.next()).perform();
		}
	}
	
	/**
	 * A duplicate-name entry is returned verbatim, while t_getName would cut it down to the
	 * original name.
	 */
	public String t_getFileName() {
		String returnValue;
		
		Map map = (Map)Utils.getValue(getFactory().getProperty(), "duplicatedName");
		if (Utils.containsKey(map, this.getId())) {
 			returnValue = (String)Utils.getValue(map, this.getId());
		}
		else {
			returnValue = t_getName();
		}
		return returnValue;
	}
	
	public String t_getFilePath() {
		String returnValue = t_getFullPackage();
		
		return returnValue;
	}
	
	public String t_getFilePathForCheckDuplicate(int page) {
		// Dots become underscores and the page number is appended: full package "a.b" with page 2
		// gives "a_b__2".
		String returnValue = t_getFullPackage().replaceAll("\\.", "_") + "__" + page;
		
		return returnValue;
	}
	
	public String t_getFilePathForSetDuplicate(int page) {
		// Uses only this package's raw name, without parents: name "b" with page 2 gives "b__2".
		String returnValue = this.getName() + "__" + page;
		
		return returnValue;
	}

	public String t_getFullPackage() {
		String returnValue = "";
		
		Stack packageStack = Utils.newStack();
		// Every ancestor must be a RubyPackage or null, or the cast throws. The stack reverses the
		// walk up the tree so the outermost package comes first: root "a", then "b", then this "c"
		// gives "a.b.c". Each level uses t_getName, so duplicate-name entries apply per level.
		RubyPackage currentPackage = (RubyPackage)this.getParent();
		
		while (currentPackage != null) {
			packageStack = Utils.push(packageStack, currentPackage).getList();
			currentPackage = (RubyPackage)currentPackage.getParent();
		}
		
		while (!packageStack.isEmpty()) {
			currentPackage = (RubyPackage)packageStack.pop();

			if (returnValue.length() != 0) {
				returnValue += ".";
			}
			returnValue += currentPackage.t_getName();
		}
		
		if (returnValue.length() != 0) {
			returnValue += ".";
		}
		returnValue += this.t_getName();
		
		return returnValue;
	}
	
	public String t_getName() {
		String returnValue = this.getName();
		
		// A mapped name replaces the model name. If it is non-empty, it is cut to start at the
		// last occurrence of the original name. If the original is absent, lastIndexOf gives -1
		// and the mapped value stays whole. A mapped empty value is returned as is.
		Map map = (Map)Utils.getValue(getFactory().getProperty(), "duplicatedName");
		if (Utils.containsKey(map, this.getId())) {
			returnValue = (String)Utils.getValue(map, this.getId());
			if (!Utils.isEmpty(returnValue)) {
				String modifiedName = RubyUtilities.getOriginalName(this, getFactory().getProperty());
				int index = returnValue.lastIndexOf(modifiedName);
				if ((index >= 0) && (index < returnValue.length())) {
					returnValue = returnValue.substring(index);
				}
			}
		}
		return returnValue;
	}
	
	public void t_prepare() {
		performForPrepare();
	}
}
