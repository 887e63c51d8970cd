/*
 * Turns a model package into a Python package during generation. i_perform prepares the package
 * and runs its name, documentation and project-management values through the model converter. It
 * then performs its tagged values, stereotypes, comments, constraints, constraint elements,
 * subpackages, classes and template parameters, in that order. i_generateResult splits the dotted
 * full package path and makes sure a nested OutputPackage folder holding an empty __init__.py
 * exists for each level in the GenerationResult. Name, file name and full path all consult a
 * "duplicatedName" map in the factory properties, keyed by element id, so a renamed duplicate gets
 * its own folder.
 */
package com.vp.instantgenerator.python;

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
import common.output.GeneratedFile;
import core.output.GenerationResult;
import core.output.OutputContainer;
import shared.output.OutputPackage;
import common.output.GenerationEntry;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * @model-name PythonPackage
 */
public class PythonPackage extends TemplatePackage 
implements IPythonTemplateConstant {

	public PythonPackage(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}
	
	/**
	 * @exclude
	 */
	protected void i_generateResult() {
		// The inherited result generation runs first. A package without an id in the factory
		// produces no folders.
		super.i_generateResult();
		GenerationResult result = (GenerationResult)this.getFactory().getArguments().get("result"); 
		if (!this.getFactory().hasId(this)) return;
		try {
			OutputContainer parentFolder = null;
			// This list is registered in the factory arguments under this package. The loop then
			// collects each folder from outermost to innermost, keeping whatever collection
			// CollectionUtil.add returns.
			List list = CollectionUtil.newList();
			CollectionUtil.put(this.getFactory().getArguments(), this, list);
			// For example, the full package "app.models" gives ["app", "models"]. "app" is looked
			// up at the result root, and "models" is looked up inside the "app" folder.
			String[] packages = this.t_getFullPackage().split("\\.");
			
			for (int i = 0; i < packages.length; i++) {
				GenerationEntry node = null;
				if (parentFolder != null) {
					node = parentFolder.getItem(packages[i]);
				} else {
					node = result.getItem(packages[i]);
				}
				// every missing package level becomes a folder holding an __init__.py
				if (node == null || !(node instanceof OutputPackage)) {
					// An existing entry with the same name that is not an OutputPackage is not
					// reused; a new folder is added beside it.
					node = new OutputPackage(packages[i]);
					if (parentFolder != null) {
						parentFolder.addItem(node);
					} else {
						result.addItem(node);
					}
					
					((OutputPackage)node).addFile(new GeneratedFile("__init__.py", new StringBuffer()));
				}
				// The found or newly made folder becomes the container searched for the next
				// level.
				parentFolder = (OutputContainer)node;
				list = CollectionUtil.add(list, parentFolder).getCollection();
			}
			
		} catch (Throwable t) {
			// Any Throwable is reported to the factory with the package name and its message, with
			// null turned into empty text, instead of leaving this method.
			this.getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", 
							new String[]{
						this.getName(), 
						CollectionUtil.nullToEmpty(t.getMessage())
					}), this, t);
		}
	}
	
	protected void i_perform() {
		super.i_perform(); 
		this.t_prepare();
		try { 
			// Each value is converted in its own try block, so a failing converter is reported,
			// the old value stays in place, and the remaining values are still converted. The name
			// is converted first, so later error messages quote the converted name.
			this.setName(
					this.getModelConverter().convertName(this, this.getName(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising name of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setDocumentation(
					this.getModelConverter().convertDocumentation(this, this.getDocumentation(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising description of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmIteration(
					this.getModelConverter().convertPmIteration(this, this.getPmIteration(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm iteration of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmPhase(
					this.getModelConverter().convertPmPhase(this, this.getPmPhase(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm phase of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmDiscipline(
					this.getModelConverter().convertPmDiscipline(this, this.getPmDiscipline(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm discipline of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmVersion(
					this.getModelConverter().convertPmVersion(this, this.getPmVersion(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm version of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmPriority(
					this.getModelConverter().convertPmPriority(this, this.getPmPriority(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm priority of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmStatus(
					this.getModelConverter().convertPmStatus(this, this.getPmStatus(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm status of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmDifficulty(
					this.getModelConverter().convertPmDifficulty(this, this.getPmDifficulty(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm difficulty of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmAuthor(
					this.getModelConverter().convertPmAuthor(this, this.getPmAuthor(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm author of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmCreateDateTime(
					this.getModelConverter().convertPmCreateDateTime(this, this.getPmCreateDateTime(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm create date time of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}
		try { 
			this.setPmLastModified(
					this.getModelConverter().convertPmLastModified(this, this.getPmLastModified(), this.getFactory().getProperty())
			); 
		} catch (Throwable t) {
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising pm last modified of") + " \"" + this.getName() + "\"", 
				this, t
			); 
		}

		// Child elements are performed only after this package's own values are converted.
		// Subpackages run before this package's classes, and each child must match the type it is
		// cast to.
		Iterator it;
		it = this.taggedValueIterator();
		while (it.hasNext()) {
			((TemplateTaggedValue)it.next()).perform();
		}
		
		it = this.stereotypeIterator();
		while (it.hasNext()) {
			((TemplateStereotype)it.next()).perform();
		}
		
		it = this.commentIterator();
		while (it.hasNext()) {
			((TemplateComment)it.next()).perform();
		}
		
		it = this.constraintIterator();
		while (it.hasNext()) {
			((TemplateConstraint)it.next()).perform();
		}

		it = this.constraintElementIterator();
		while (it.hasNext()) {
			((TemplateConstraintElement)it.next()).perform();
		}

		it = this.packageIterator();
		while (it.hasNext()) {
			((TemplatePackage)it.next()).perform();
		}
		
		it = this.classIterator();
		while (it.hasNext()) {
			((TemplateClass)it.next()).perform();
		}

		it = this.templateParameterIterator();
		while (it.hasNext()) {
			((TemplateTemplateParameter)it.next()).perform();
		}
	}
	
	public String t_getFileName() {
		// A "duplicatedName" entry for this id replaces the file name wholesale. Otherwise
		// t_getName decides, and it consults the same map.
		Map map = (Map)CollectionUtil.get(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(map, this.getId())) {
			return (String)CollectionUtil.get(map, this.getId());
		} else {
			return this.t_getName();
		}
	}
	
	public String t_getFilePath() {
		// The file path is the dotted full package, for example "app.models".
		return this.t_getFullPackage();
	}

	public String t_getFilePathForCheckDuplicate(int index) {
		// For example, "app.models" with index 2 gives "app_models__2".
		return this.t_getFullPackage().replaceAll("\\.", "_") + "__" + index;
	}

	public String t_getFilePathForSetDuplicate(int index) {
		// Uses the raw model name rather than the full path, so "models" with index 2 gives
		// "models__2".
		return this.getName() + "__" + index;
	}

	public String t_getFullPackage() {
		// Ancestors are pushed innermost first and popped outermost first. For the chain app >
		// core > util, with util being this package, the result is "app.core.util". Each parent up
		// the chain must be a PythonPackage or null, or the cast throws ClassCastException.
		Stack stack = CollectionUtil.newStack();
		PythonPackage parentPackage = (PythonPackage)this.getParent();
		while (parentPackage != null) {
			stack = CollectionUtil.add(stack, parentPackage).getCollection();
			parentPackage = (PythonPackage)parentPackage.getParent();
		}
		String temp = "";
		while(!stack.isEmpty()) {
			PythonPackage python = (PythonPackage)stack.pop();
			if (temp.length() != 0) {
				temp = temp + ".";
			}
			temp = temp + python.t_getName();
		}
		// A root package has no ancestors and returns just its own name, with no leading dot.
		if (temp.length() != 0) {
			temp = temp + ".";
		}
		temp = temp + this.t_getName();
		return temp;
	}
	
	public String t_getName() {
		String targetName = this.getName();
		// A mapped entry replaces the model name and is then trimmed to start at the last
		// occurrence of the original name, so stored "app_models__2" with original "models"
		// becomes "models__2". An empty original name makes lastIndexOf return the full length,
		// which the bounds check rejects, so nothing is trimmed. A stored name that lacks the
		// original name keeps its full value.
		Map map = (Map)CollectionUtil.get(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(map, this.getId())) {
			targetName = (String)CollectionUtil.get(map, this.getId());
			if (!CollectionUtil.isEmpty((Object)targetName)) {
				String originalName = PythonUtilities.getOriginalName(this, this.getFactory().getProperty());
				int index = targetName.lastIndexOf(originalName);		
				if (index >= 0 && index < targetName.length()) {
					targetName = targetName.substring(index);
				}
			}
		}
		return targetName;
	}
	
    public void t_prepare() {
    	this.performForPrepare();
    }
}
