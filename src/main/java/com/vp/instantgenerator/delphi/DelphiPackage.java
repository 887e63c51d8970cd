/*
 * Models a Delphi unit built from a model package and writes it out as a .pas file. i_perform
 * reorders the classes with p_sortClasses, prepares the package, and runs the model converter over
 * its name, documentation and project-management fields. It then performs every child element.
 * i_generateResult renders the DelphiPackage.vm Velocity template with this package in the
 * context. Unit names are dotted paths of enclosing package names, which a factory property map
 * named duplicatedName, keyed by element id, can replace; the import helpers gather the units used
 * by this package's classes to build an import clause.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.TemplateEngine;
import common.context.ContextDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class DelphiPackage extends TemplatePackage implements IDelphiTemplateConstant {
	public DelphiPackage(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	protected boolean addClass(TemplateClass tclass) {
		return super.addClass(tclass);
	}

	/**
	 * Does nothing for packages the factory holds no id for or that contain no classes. The
	 * rendered text becomes a file named by t_getFileName plus ".pas". Any failure during
	 * rendering or output is reported through notifySignificantErrorOccurred instead of being
	 * thrown.
	 */
	protected void i_generateResult() {
		super.i_generateResult();

		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult ret = (GenerationResult) getFactory().getArguments().get("result");

		if (!getFactory().hasId(this)) {
			return;
		}

		if (classCount() > 0) {
			try {
				VelocityContext context = new VelocityContext();
				CollectionUtil.copyInto(context, ContextDefaults.create());
				context.put("args", getFactory().getArguments());
				context.put("package", this);
				context.put("utilities", new DelphiUtilities());
				context.put("template-dir", templateDir);
				context.put("indentation", getFactory().getProperty().get("indentation"));
				context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));

				Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/DelphiPackage.vm");
				StringWriter writer = new StringWriter();
				template.merge( context, writer );

				// The factory arguments map may hold, under the parent object, an OutputContainer
				// or a list whose last element is one. The file goes into that container,
				// otherwise into the top-level result.
				ITemplateObject parent = getParent();
				OutputContainer pcontainer = null;
				if (parent != null) {
					Object o = getFactory().getArguments().get(parent);
					if (o instanceof List) {
						List li = (List) o;
						if (li != null && !li.isEmpty()) {
							o = li.get(li.size() - 1);
						}
					}
					if (o instanceof OutputContainer) {
						pcontainer = (OutputContainer) o;
					}
				}
				GeneratedFile file = new GeneratedFile(t_getFileName() + ".pas", writer.getBuffer());
				if (pcontainer != null) {
					pcontainer.add(file);
				} else {
					ret.add(file);
				}
			} catch (Throwable t) {
				getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
						"Error occurred while generating {0}: {1}",
						new String[] {getName(), CollectionUtil.safeString(t.getMessage())}), this, t);
			}
		}
	}

	/**
	 * Reorders classes by ascending DelphiUtilities.getInheritanceCount, keeping model order among
	 * equal counts and passing the same map to every lookup. With counts A=1, B=0, C=1 the result
	 * is B, A, C. Every class is removed first and then re-added one by one in the new order.
	 */
	public void p_sortClasses() {
		Map inheritances = CollectionUtil.newMap();

		int maxInheritance = 0;
		DelphiClass[] classes = (DelphiClass[]) classArray();
		for (int i = 0; i < classes.length; i += 1) {
			maxInheritance = Math.max(maxInheritance, DelphiUtilities.getInheritanceCount(classes[i], inheritances));
			removeClass(classes[i]);
		}

		// i runs up to and including the largest count, so the classes with the highest count are
		// added too.
		for (int i = 0; i <= maxInheritance; i += 1) {
			for (int j = 0; j < classes.length; j += 1) {
				if (i == DelphiUtilities.getInheritanceCount(classes[j], inheritances)) {
					addClass(classes[j]);
				}
			}
		}
	}

	protected void i_perform() {
		super.i_perform();

		// Sorting precedes t_prepare, the conversions and the child performs, so each of these
		// sees the classes in their final order.
		p_sortClasses();	// always make sure classes are in correct order

		t_prepare();

		// Each conversion has its own try block, so a failure is reported and the remaining fields
		// are still converted.
		try {
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising name of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising description of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm iteration of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm phase of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm discipline of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm version of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm priority of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm status of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm difficulty of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm author of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm create date time of") + " \"" + getName() + "\"", this, t);
		}
		try {
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format(
					"Error occurred while revising pm last modified of") + " \"" + getName() + "\"", this, t);
		}
		// Children are performed only after this package's own fields are converted; nested
		// packages and classes then run their own perform.
		for (Iterator iter = taggedValueIterator(); iter.hasNext();) {
			((TemplateTaggedValue) iter.next()).perform();
		}
		for (Iterator iter = stereotypeIterator(); iter.hasNext();) {
			((TemplateStereotype) iter.next()).perform();
		}
		for (Iterator iter = commentIterator(); iter.hasNext();) {
			((TemplateComment) iter.next()).perform();
		}
		for (Iterator iter = constraintIterator(); iter.hasNext();) {
			((TemplateConstraint) iter.next()).perform();
		}
		for (Iterator iter = constraintElementIterator(); iter.hasNext();) {
			((TemplateConstraintElement) iter.next()).perform();
		}
		for (Iterator iter = packageIterator(); iter.hasNext();) {
			((TemplatePackage) iter.next()).perform();
		}
		for (Iterator iter = classIterator(); iter.hasNext();) {
			((TemplateClass) iter.next()).perform();
		}
		for (Iterator iter = templateParameterIterator(); iter.hasNext();) {
			((TemplateTemplateParameter) iter.next()).perform();
		}
	}

	public String t_getDocumentation() {
		String ret;

		String documentation = getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			ret = "";
		} else {
			ret = documentation + CollectionUtil.lineSeparator();
		}

		return ret;
	}

	/**
	 * A duplicatedName entry for this id replaces the unit name; otherwise the dotted path from
	 * t_getFullPackage is used.
	 */
	public String t_getFileName() {
		Map duplicatedName = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			return (String) CollectionUtil.get(duplicatedName, getId());
		} else {
			return t_getFullPackage();
		}
	}

	public String t_getFilePath() {
		return t_getFullPackage();
	}

	/**
	 * Appends two underscores and the count, so unit A.B with count 2 gives A.B__2.
	 */
	public String t_getFilePathForCheckDuplicate(int duplicateCount) {
		return t_getFullPackage() + "__" + duplicateCount;
	}

	public String t_getFilePathForSetDuplicate(int duplicateCount) {
		return t_getFilePathForCheckDuplicate(duplicateCount);
	}

	/**
	 * Ancestors are pushed nearest first, so popping yields the root first: root A holding B
	 * holding this package C gives A.B.C. Each part uses t_getName, so duplicate renames apply at
	 * every level, and a top-level package returns just its own name.
	 */
	public String t_getFullPackage() {
		Stack stack = CollectionUtil.newStack();
		DelphiPackage parent = (DelphiPackage) getParent();
		while (parent != null) {
			stack = CollectionUtil.appendTo(stack, parent).finish();

			parent = (DelphiPackage) parent.getParent();
		}

		String ret = "";
		while (!stack.isEmpty()) {
			DelphiPackage p = (DelphiPackage) stack.pop();
			if (ret.length() != 0) {
				ret += ".";
				}

			ret += p.t_getName();
		}

		if (ret.length() != 0) {
			ret += ".";
			}

		ret += t_getName();

		return ret;
	}

	/**
	 * Joins the full names of imported units, then extra, each on its own indented line and
	 * separated by commas. The list is wrapped as generator, whitespace, line break, list,
	 * semicolon. Units X.Y and Z with extra E read X.Y, Z, E followed by ";"; with none of them
	 * the result is empty, so no clause is printed.
	 */
	public String t_getImport(String generator, String whitespace, String indentation, String extra) {
		TemplatePackage[] packages = t_getImportPackages();

		String ret = "";
		for (int i = 0; i < packages.length; i++) {
			DelphiPackage p = (DelphiPackage) packages[i];
			if (i > 0) {
				ret += ("," + CollectionUtil.lineSeparator());
				}
			ret += indentation + p.t_getFullPackage();
		}

		if (!CollectionUtil.isEmpty(extra)) {
			if (!CollectionUtil.isEmpty(ret)) {
				ret += ("," + CollectionUtil.lineSeparator());
				}

			ret += indentation + extra;
		}

		if (!CollectionUtil.isEmpty(ret)) {
			ret = generator + whitespace
				+ CollectionUtil.lineSeparator()
				+ ret
				+ ";" + CollectionUtil.lineSeparator()
				;
		}

		return ret;
	}

	/**
	 * Collects each class of this package plus the classes it imports, without duplicates and in
	 * first-seen order. Iterating over an array copy lets nested classes be removed from the list
	 * during the loop.
	 */
	public TemplateClass[] t_getImportClasses() {
		List imports = CollectionUtil.newList();
		for (Iterator itr = super.classIterator(); itr.hasNext(); ) {
			DelphiClass tc = (DelphiClass) itr.next();

			if (!imports.contains(tc)) {
				imports = CollectionUtil.appendTo(imports, tc).finish();
			}

			TemplateClass[] classes = tc.t_getImportClasses();
			for (int i = 0; i < classes.length; i += 1) {
				if (!imports.contains(classes[i])) {
					imports = CollectionUtil.appendTo(imports, classes[i]).finish();
				}
			}
		}

		TemplateClass[] classes = (TemplateClass[]) CollectionUtil.toArray(imports, TemplateClass.class);
		for (int i = 0; i < classes.length; i += 1) {
			if (classes[i].getParent() instanceof TemplateClass) {
				imports.remove(classes[i]);	// remove nested classes which defined in the same unit
			}
		}
		return (TemplateClass[]) CollectionUtil.toArray(imports, TemplateClass.class);
	}

	/**
	 * Maps imported classes to their owning packages, dropping duplicates and any package whose
	 * full name equals this one's. This removes this package itself, since its own classes are
	 * among the imports.
	 */
	public TemplatePackage[] t_getImportPackages() {
		List imports = CollectionUtil.newList();

		TemplateClass[] classes = t_getImportClasses();

		for (int i = 0; i < classes.length; i += 1) {
			DelphiClass tc = (DelphiClass) classes[i];

			TemplatePackage tp = tc.t_getPackageParent();
			if (tp != null && !imports.contains(tp)) {
				imports = CollectionUtil.appendTo(imports, tp).finish();
			}
		}

		TemplatePackage[] packages = (TemplatePackage[]) CollectionUtil.toArray(imports, TemplatePackage.class);

		String fullPackage = t_getFullPackage();
		for (int i = 0; i < packages.length; i += 1) {
			DelphiPackage tp = (DelphiPackage) packages[i];
			if (tp.t_getFullPackage().equals(fullPackage)) {
				imports.remove(tp);
			}
		}

		return (TemplatePackage[]) CollectionUtil.toArray(imports, TemplatePackage.class);
	}

	/**
	 * With a duplicatedName entry, the stored value is cut back to start at the last occurrence of
	 * the original name from DelphiUtilities.getOriginalName; "Lib.Util__1" with original Util
	 * becomes "Util__1". Without such an occurrence the whole stored value is kept.
	 */
	public String t_getName() {
		String ret = getName();

		Map duplicatedName = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			ret = (String) CollectionUtil.get(duplicatedName, getId());
			if (!CollectionUtil.isEmpty(ret)) {
				int index = ret.lastIndexOf(DelphiUtilities.getOriginalName(this, getFactory().getProperty()));
				if (index >= 0 && index < ret.length()) {
					ret = ret.substring(index);
				}
			}
		}

		return ret;
	}

	/**
	 * Only runs performForPrepare; i_perform calls it right after sorting the classes.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
