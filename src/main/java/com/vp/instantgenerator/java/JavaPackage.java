/*
 * Java package node of the template code model. It converts its own properties, drives the perform
 * pass into its children, and turns its dotted package path into nested output package containers.
 * i_perform runs the inherited step and t_prepare, then the model converter for the name and each
 * pm property, and then performs its children. i_generateResult walks the segments of
 * t_getFullPackage, reusing or creating OutputPackage entries under the shared "result" argument.
 * Names come from the factory's "duplicatedName" property map when it has an entry for this id,
 * otherwise from getName.
 */
package com.vp.instantgenerator.java;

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
import common.output.GenerationEntry;
import shared.output.OutputPackage;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class JavaPackage extends TemplatePackage implements
		IJavaTemplateConstant {

	public JavaPackage(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/**
	 * Builds the output folder chain for this package after the inherited result step. Packages
	 * the factory holds no id for produce nothing. Example: full package "p.q.r" gives
	 * result→p→q→r, and existing OutputPackage entries are reused, so sibling packages share their
	 * common prefix.
	 */
	protected void i_generateResult() {
		super.i_generateResult();

		// The root container is read from the factory arguments before the id check. If it is
		// absent, the first root lookup below fails and is reported through the catch.
		GenerationResult result__ = (GenerationResult) getFactory().getArguments()
				.get("result");

		if (!getFactory().hasId(this))
			return;

		try {
			OutputContainer parentContainer__ = null;
			List arguments__ = CollectionUtil.newList();

			// 建立相對應的結果值
			CollectionUtil.put(getFactory().getArguments(), this,
					arguments__);

			// Splitting on the escaped dot gives one segment per nesting level. A name with no
			// dots gives a single segment.
			String[] packages__ = t_getFullPackage().split("\\.");
			for (int i = 0; i < packages__.length; i++) {

				GenerationEntry item__ = null;

				// The first segment is looked up at the root, and each later one inside the
				// container found or made for the previous segment.
				if (parentContainer__ != null) {
					item__ = parentContainer__.getItem(packages__[i]);
				} else {
					item__ = result__.getItem(packages__[i]);
				}

				// An existing entry with this name that is not an OutputPackage is not reused. A
				// new OutputPackage is created and added instead.
				if (item__ == null || !(item__ instanceof OutputPackage)) {

					item__ = new OutputPackage(packages__[i]);

					if (parentContainer__ != null) {
						parentContainer__.addItem(item__);
					} else {
						result__.addItem(item__);
					}

				}

				// The current container becomes the parent for the next segment and is passed to
				// CollectionUtil.append with the argument list registered above.
				parentContainer__ = (OutputContainer) item__;
				arguments__ = CollectionUtil.append(arguments__,
						parentContainer__).value();
			}

		} catch (Throwable e) {
			// Any failure, including a missing result container, is reported as a significant
			// error with this package as its source instead of being thrown.
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",new String[]{
							getName(),
							CollectionUtil.toSafeString(e.getMessage()) }), this, e);
		}

	}

	protected void i_perform() {
		super.i_perform();
		
		t_prepare();

		// Each property is converted in its own try block, so one failing converter is reported
		// and skipped without stopping the rest. The name is converted first, so later error
		// messages show the converted name when that step worked.
		try {
			this.setName(getModelConverter().convertName(this, this.getName(),
					getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getText("Error occurred while revising name of")
							+ " \"" + getName() + "\"", this, t);

		}

		try {
			this.setPmIteration(getModelConverter().convertPmIteration(this,
					this.getPmIteration(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm iteration of")
					+ " \"" + getName() + "\"", this, t);
		}

		try {
			this.setPmPhase(getModelConverter().convertPmPhase(this,
					this.getPmPhase(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm phase of") + " \""
					+ getName() + "\"", this, t);
		}

		try {
			this.setPmDiscipline(getModelConverter().convertPmDiscipline(this,
					this.getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm discipline of")
					+ " \"" + getName() + "\"", this, t);
		}

		try {
			this.setPmVersion(getModelConverter().convertPmVersion(this,
					this.getPmVersion(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm version of") + " \""
					+ getName() + "\"", this, t);
		}

		try {
			this.setPmPriority(getModelConverter().convertPmPriority(this,
					this.getPmPriority(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm priority of") + " \""
					+ getName() + "\"", this, t);
		}

		try {
			this.setPmStatus(getModelConverter().convertPmStatus(this,
					this.getPmStatus(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm status of") + " \""
					+ getName() + "\"", this, t);
		}

		try {
			this.setPmDifficulty(getModelConverter().convertPmDifficulty(this,
					this.getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm difficulty of")
					+ " \"" + getName() + "\"", this, t);
		}

		try {
			this.setPmAuthor(getModelConverter().convertPmAuthor(this,
					this.getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm author of") + " \""
					+ getName() + "\"", this, t);
		}

		try {
			this.setPmCreateDateTime(getModelConverter()
					.convertPmCreateDateTime(this, this.getPmCreateDateTime(),
							getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm create date time of")
					+ " \"" + getName() + "\"", this, t);
		}

		try {
			this.setPmLastModified(getModelConverter()
					.convertPmLastModified(this, this.getPmLastModified(),
							getFactory().getProperty()));
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance()
					.getText("Error occurred while revising pm last modified of")
					+ " \"" + getName() + "\"", this, t);
		}

		// The child perform calls below are not wrapped in try blocks, unlike the conversions
		// above, so their exceptions reach the caller. The order is tagged values, stereotypes,
		// comments, constraints, constraint elements, sub-packages, classes, then template
		// parameters.
		Iterator iter__ = taggedValueIterator();
		while (iter__.hasNext()) {
			(((TemplateTaggedValue) iter__.next())).perform();
		}

		iter__ = stereotypeIterator();
		while (iter__.hasNext()) {
			(((TemplateStereotype) iter__.next())).perform();
		}

		iter__ = commentIterator();
		while (iter__.hasNext()) {
			(((TemplateComment) iter__.next())).perform();
		}

		iter__ = constraintIterator();
		while (iter__.hasNext()) {
			(((TemplateConstraint) iter__.next())).perform();
		}

		iter__ = constraintElementIterator();
		while (iter__.hasNext()) {
			(((TemplateConstraintElement) iter__.next())).perform();
		}

		// Sub-packages are performed recursively before this package's own classes.
		iter__ = packageIterator();
		while (iter__.hasNext()) {
			(((TemplatePackage) iter__.next())).perform();
		}

		iter__ = classIterator();
		while (iter__.hasNext()) {
			(((TemplateClass) iter__.next())).perform();
		}

		iter__ = templateParameterIterator();
		while (iter__.hasNext()) {
			(((TemplateTemplateParameter) iter__.next())).perform();
		}

	}

	/**
	 * When a duplicate entry exists for this id, the stored value is returned whole. It is not cut
	 * back to the original name the way t_getName cuts it.
	 */
	public String t_getFileName() {
		Map property__ = (Map) CollectionUtil.getValue(getFactory().getProperty(),
				"duplicatedName");

		if (CollectionUtil.containsKey(property__, getId())) {
			return (String) CollectionUtil.getValue(property__, getId());
		}

		return this.t_getName();
	}

	public String t_getFilePath() {
		return t_getFullPackage();
	}

	/**
	 * Duplicate-check key made from the full path with underscores, plus the mode. Example:
	 * "p.q.r" with mode 1 gives "p_q_r__1".
	 */
	public String t_getFilePathForCheckDuplicate(int mode) {
		return t_getFullPackage().replaceAll("\\.", "_") + "__" + mode;
	}

	/**
	 * This key uses only this package's model name. Example: name "r" with mode 1 gives "r__1".
	 */
	public String t_getFilePathForSetDuplicate(int mode) {
		return getName() + "__" + mode;
	}

	/**
	 * Pushes ancestors onto a stack, from the nearest parent up to the root, then pops them so the
	 * root comes first. Each segment uses t_getName, so deduplicated names apply at every level.
	 * Example: root p containing q containing r gives "p.q.r" for r.
	 */
	public String t_getFullPackage() {
		Stack stack__ = CollectionUtil.newStack();

		// Each ancestor is cast to JavaPackage, so the parent chain must consist of Java packages.
		JavaPackage package__ = (JavaPackage) getParent();
		while (package__ != null) {

			stack__ = CollectionUtil.append(stack__, package__).value();
			package__ = (JavaPackage) package__.getParent();
		}

		String packages__ = "";
		while (!stack__.isEmpty()) {

			JavaPackage p__ = (JavaPackage) stack__.pop();

			if (packages__.length() != 0) {
				packages__ += ".";
			}

			packages__ += p__.t_getName();
		}

		// The separator is added only when there is at least one ancestor, so a top-level package
		// yields just its own name, with no leading dot.
		if (packages__.length() != 0) {
			packages__ += ".";
		}

		packages__ += t_getName();
		return packages__;

	}

	/**
	 * Starts from the model name. When "duplicatedName" has an entry for this id, it takes the
	 * stored name and cuts it to begin at the last occurrence of the original name. Example:
	 * stored "copy_Util" with original "Util" gives index 5 and returns "Util".
	 */
	public String t_getName() {
		String name__ = this.getName();

		Map property__ = (Map) CollectionUtil.getValue(getFactory().getProperty(),
				"duplicatedName");

		if (CollectionUtil.containsKey(property__, getId())) {
			name__ = (String) CollectionUtil.getValue(property__, getId());

			if (!CollectionUtil.isEmpty(name__)) {

				int index__ = name__.lastIndexOf(JavaUtilities.getOriginalName(
						this, getFactory().getProperty()));
				// If the original name does not occur, lastIndexOf gives -1 and the stored name is
				// kept whole.
				if (index__ >= 0 && index__ < name__.length()) {
					name__ = name__.substring(index__);
				}
			}
		}
		return name__;
	}

	/**
	 * i_perform calls this before converting any property.
	 */
	public void t_prepare() {
		performForPrepare();
	}

}
