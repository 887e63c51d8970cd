/*
 * Models a package for PHP generation. Performing it prepares it, runs its name, documentation and
 * project management fields through the factory's model converter, and then performs its tagged
 * values, stereotypes, comments, constraints, constraint elements, nested packages, classes and
 * template parameters in that order. Generating the result can build nested output folders that
 * follow its backslash-separated full package path. Name and file name accessors read a
 * "duplicatedName" map from the factory properties, keyed by element id, so packages renamed to
 * avoid duplicates still produce consistent paths.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import core.output.GenerationResult;
import core.output.OutputContainer;
import shared.output.OutputPackage;
import common.output.GenerationEntry;
import core.util.CollectionUtil;

public class PhpPackage extends TemplatePackage implements IPhpTemplateConstant {

    /**
     * @param factory
     * @param model
     */
    public PhpPackage(TemplateModelFactory factory, ModelElement model) {
        super(factory, model);
    }

    @Override
    protected boolean addClass(TemplateClass templateClass) {
        return super.addClass(templateClass);
    }

    @Override
    protected void i_generateResult() {
        super.i_generateResult();

        // The result is read before the id check below; it is only used when package folders are
        // enabled.
        final GenerationResult result = (GenerationResult) this.getFactory().getArguments().get("result");

        // A package whose id the factory does not hold adds nothing to the output.
        if (!this.getFactory().hasId(this)) {
            return;
        }
        try {
            // The property is turned into text and parsed by Boolean.valueOf, so only a value
            // reading "true" in any letter case turns folders on; a missing property becomes
            // "null" and so counts as false.
            if (Boolean.valueOf("" + this.getFactory().getProperty().get("generate-package-directory"))) {
                OutputContainer lastContainer = null;
                List myPerspectives = CollectionUtil.newList();
                CollectionUtil.collect(this.getFactory().getArguments(), this, myPerspectives);
                String basePackage = this.t_getFullPackage();
                // The regex is a single literal backslash, the separator t_getFullPackage uses; a
                // full package of app\model splits into app and model.
                String[] packages = basePackage.split("\\\\");
                GenerationEntry currentNode;
                // Reuse or create one folder per package level
                for (int i = 0; i < packages.length; ++i) {
                    currentNode = null;
                    // The first level is looked up at the result root and each later level inside
                    // the folder found or made for the level before, so packages a\b and a\c share
                    // one folder a holding b and c.
                    if (lastContainer != null) {
                        currentNode = lastContainer.getItem(packages[i]);
                    } else {
                        currentNode = result.getItem(packages[i]);
                    }
                    // An item with the level's name that is not an OutputPackage is not reused; a
                    // new folder of the same name is added next to it.
                    if (currentNode != null && currentNode instanceof OutputPackage) {
                        lastContainer = (OutputContainer) currentNode;
                    } else {
                        currentNode = new OutputPackage(packages[i]);
                        if (lastContainer != null) {
                            lastContainer.addItem(currentNode);
                        } else {
                            result.addItem(currentNode);
                        }
                        lastContainer = (OutputContainer) currentNode;
                    }
                    myPerspectives = CollectionUtil.addTo(myPerspectives, lastContainer).value();
                }
            }
        } catch (Throwable t) {
            this.getFactory()
                    .notifySignificantErrorOccurred(
                            LocalizedMessageSource.getInstance().formatText("Error occurred while generating {0}: {1}", new String[] {
                                    this.getName(), CollectionUtil.emptyIfNull(t.getMessage()), }), this, t);
        }
    }

    @Override
    protected void i_perform() {
        super.i_perform();
        // Preparation runs before conversion. The name is converted first, so the error messages
        // of all later steps quote the converted name when that conversion succeeded.
        this.t_prepare();
        // Each field is converted in its own try block: a failing conversion is reported through
        // notifySignificantErrorOccurred, that field keeps its old value, and the following fields
        // are still converted.
        try {
            this.setName(this.getModelConverter().convertName(this, this.getName(), this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory()
                    .notifySignificantErrorOccurred(
                            LocalizedMessageSource.getInstance().getText("Error occurred while revising name of") + " \"" + this.getName()
                                    + "\"", this, t);
        }
        try {
            this.setDocumentation(this.getModelConverter().convertDocumentation(this, this.getDocumentation(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising description of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmIteration(this.getModelConverter().convertPmIteration(this, this.getPmIteration(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm iteration of") + " \""
                            + this.getName() + "\"", this, t);
        }
        try {
            this.setPmPhase(this.getModelConverter().convertPmPhase(this, this.getPmPhase(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm phase of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmDiscipline(this.getModelConverter().convertPmDiscipline(this, this.getPmDiscipline(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm discipline of") + " \""
                            + this.getName() + "\"", this, t);
        }
        try {
            this.setPmVersion(this.getModelConverter().convertPmVersion(this, this.getPmVersion(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm version of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmPriority(this.getModelConverter().convertPmPriority(this, this.getPmPriority(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm priority of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmStatus(this.getModelConverter().convertPmStatus(this, this.getPmStatus(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm status of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmDifficulty(this.getModelConverter().convertPmDifficulty(this, this.getPmDifficulty(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm difficulty of") + " \""
                            + this.getName() + "\"", this, t);
        }
        try {
            this.setPmAuthor(this.getModelConverter().convertPmAuthor(this, this.getPmAuthor(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm author of") + " \"" + this.getName()
                            + "\"", this, t);
        }
        try {
            this.setPmCreateDateTime(this.getModelConverter().convertPmCreateDateTime(this, this.getPmCreateDateTime(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm create date time of") + " \""
                            + this.getName() + "\"", this, t);
        }
        try {
            this.setPmLastModified(this.getModelConverter().convertPmLastModified(this, this.getPmLastModified(),
                    this.getFactory().getProperty()));
        } catch (Throwable t) {
            this.getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().getText("Error occurred while revising pm last modified of") + " \""
                            + this.getName() + "\"", this, t);
        }
        // Child elements are performed only after all of this package's own fields are converted;
        // exceptions thrown by these child performs are not caught here and end i_perform at that
        // point.
        java.util.Iterator iterator = this.taggedValueIterator();
        TemplateTaggedValue taggedValue;

        while (iterator.hasNext()) {
            taggedValue = (TemplateTaggedValue) iterator.next();
            taggedValue.perform();
        }
        iterator = this.stereotypeIterator();

        while (iterator.hasNext()) {
            final TemplateStereotype stereotype = (TemplateStereotype) iterator.next();
            stereotype.perform();
        }
        iterator = this.commentIterator();
        TemplateComment comment;

        while (iterator.hasNext()) {
            comment = (TemplateComment) iterator.next();
            comment.perform();
        }
        iterator = this.constraintIterator();
        TemplateConstraint constraint;

        while (iterator.hasNext()) {
            constraint = (TemplateConstraint) iterator.next();
            constraint.perform();
        }
        iterator = this.constraintElementIterator();

        while (iterator.hasNext()) {
            final TemplateConstraintElement constraintElement = (TemplateConstraintElement) iterator.next();
            constraintElement.perform();
        }
        iterator = this.packageIterator();
        TemplatePackage packageElement;

        // Nested packages are performed before this package's classes.
        while (iterator.hasNext()) {
            packageElement = (TemplatePackage) iterator.next();
            packageElement.perform();
        }
        iterator = this.classIterator();
        TemplateClass classElement;

        while (iterator.hasNext()) {
            classElement = (TemplateClass) iterator.next();
            classElement.perform();
        }
        iterator = this.templateParameterIterator();
       

        while (iterator.hasNext()) {
            final TemplateTemplateParameter templateParameter = (TemplateTemplateParameter) iterator.next();
            templateParameter.perform();
        }
    }

    public String t_getFileName() {
        // The file name is the mapped duplicate name exactly as stored, without the trimming
        // t_getName applies; without an entry for this id it is t_getName.
        Map duplicatedNameMap = (Map) CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        if (CollectionUtil.containsKey(duplicatedNameMap, this.getId())) {
            return (String) CollectionUtil.getValue(duplicatedNameMap, this.getId());
        }
        return this.t_getName();
    }

    public String t_getFilePath() {
        // The path is the backslash-separated full package, including this package's own name.
        return this.t_getFullPackage();
    }

    public String t_getFilePathForCheckDuplicate(int duplicateNameCount) {
        // Only dots are replaced, since levels of the full package are joined with backslashes;
        // for a full package app\v1.0 and a count of 2 the result is app\v1_0__2.
        return this.t_getFullPackage().replaceAll("\\.", "_") + "__" + duplicateNameCount;
    }

    public String t_getFilePathForSetDuplicate(int duplicateNameCount) {
        // Uses the plain name rather than the full path; a name model with a count of 3 gives
        // model__3.
        return this.getName() + "__" + duplicateNameCount;
    }

    /**
     * Returns the names of all enclosing packages and this one, separated by backslashes.
     */
    public String t_getFullPackage() {
    	
        // Parents are pushed while walking upward and popped afterwards so the outermost package
        // comes first; each parent is cast to PhpPackage and the walk ends at a null parent. For c
        // inside b inside a, b then a are pushed, popped as a then b, and c is appended to give
        // a\b\c.
        Stack packageStack = CollectionUtil.newStack();
        PhpPackage packageHierarchyTraversal =(PhpPackage) this.getParent();
        while (packageHierarchyTraversal != null) {
            packageStack = CollectionUtil.pushTo(packageStack, packageHierarchyTraversal).value();
            packageHierarchyTraversal = (PhpPackage) packageHierarchyTraversal.getParent();
        }
        String basePackage = "";
        while (!packageStack.isEmpty()) {
            PhpPackage curPackage = (PhpPackage) packageStack.pop();
            // A backslash goes only between ancestor names; the one before this package's name is
            // added below only when there is at least one ancestor, so a top-level package yields
            // just its name.
            if (basePackage.length() != 0) {
                basePackage = basePackage + "\\";
            }
            // Ancestors contribute t_getName, so duplicate-adjusted names also appear in the path.
            basePackage += curPackage.t_getName();
        }
        if (basePackage.length() != 0) {
            basePackage += "\\";
        }
        basePackage += this.t_getName();
        return basePackage;
    }

    public String t_getName() {
        String packageName = this.getName();
        Map duplicatedNameMap = (Map) CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        // A name made unique for duplicates is cut back to start at the original name
        if (CollectionUtil.containsKey(duplicatedNameMap, this.getId())) {
            packageName = (String) CollectionUtil.getValue(duplicatedNameMap, this.getId());
            // An empty mapped value is returned as stored.
            if (!CollectionUtil.isEmpty(packageName)) {
                String originalName = PhpUtilities.getOriginalName(this, this.getFactory().getProperty());
                // The last occurrence of the original name is kept together with everything after
                // it: a mapped name x_model__2 with original name model becomes model__2. If the
                // original name is not found, the mapped value is used whole.
                int index = packageName.lastIndexOf(originalName);
                if (index >= 0 && index < packageName.length()) {
                    packageName = packageName.substring(index);
                }
            }
        }
        return packageName;
    }

    public void t_prepare() {
        // Preparation here is only the inherited performForPrepare; unlike PhpOperation there are
        // no parameters to prepare first.
        performForPrepare();
    }
}
