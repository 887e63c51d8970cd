/*
 * Turns a model package into Python 3 output: i_perform revises its name, documentation and
 * project management values through the model converter and then performs each owned element, and
 * i_generateResult builds the matching chain of directories in the generation result, giving each
 * newly created directory an empty __init__.py. Names come from t_getName, which replaces the
 * model name with an entry from the factory's "duplicatedName" property map when one exists for
 * this package's id. t_getFullPackage joins those names for all enclosing packages with dots, and
 * both the directory walk and the file path derive from it. Each conversion step catches its own
 * failure and reports it through notifySignificantErrorOccurred, so a failing step leaves that
 * value unchanged while later steps still run.
 */
package com.vp.instantgenerator.python3;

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
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import common.output.GeneratedFile;
import common.output.GenerationEntry;
import core.output.OutputContainer;
import shared.output.OutputPackage;
import core.output.GenerationResult;
import internal.integration.Messages;
import core.model.ModelElement;
import app.util.Utils;

/**
 * <p>Representation of package in Python3.</p>
 */
public class Python3Package extends TemplatePackage implements
        IPython3TemplateConstant {

    /**
     * Constructs a package in Python3 based on the passed model.
     *
     * @param factory The factory to build the package structure.
     * @param element The model of the package.
     */
    public Python3Package(TemplateModelFactory factory, ModelElement element) {
        super(factory, element);
    }

    /**
     * Adds the directories of this package, each with an __init__.py file,
     * to the generation result.
     */
    protected void i_generateResult() {
        super.i_generateResult();
        // The generation result is read from the factory's arguments under the key "result".
        GenerationResult result = (GenerationResult) getFactory().getArguments().get(
                "result");

        // A package whose id the factory does not know adds nothing to the result.
        boolean valid = getFactory().hasId(this);
        if (!valid) {
            return;
        }
        try {
            OutputContainer directory = null;

            List containerArtifacts = Utils.newList();
            Utils.addContainerArtifacts(getFactory().getArguments(), this, (List) containerArtifacts);
            // The split uses an escaped dot, so "a.b.util" gives "a", "b" and "util", walked from
            // the outermost package inward.
            String[] packages = t_getFullPackage().split("\\.");
            for (int i = 0; i < packages.length; i++) {
                GenerationEntry element = null;
                // The first segment is looked up at the root of the result; each later segment is
                // looked up inside the directory reached by the previous one.
                if (directory != null) {
                    element = directory.getItem(packages[i]);
                }
                else {
                    element = result.getItem(packages[i]);
                }
                // A missing entry, or an entry of that name that is not an OutputPackage, gets a
                // new OutputPackage; an existing OutputPackage is reused, so sibling packages
                // share their parent directories and no second __init__.py is added to them.
                if (element == null || !(element instanceof OutputPackage)) {
                    // Creates the missing package directory with its __init__.py file
                    element = new OutputPackage(packages[i]);
                    if (directory != null) {
                        directory.addItem(element);
                    }
                    else {
                        result.addItem(element);
                    }
                    ((OutputPackage) element).addItem(new GeneratedFile("__init__.py",
                            new StringBuffer()));
                }
                // The walk descends into this directory so the next segment is created or found
                // under it.
                directory = (OutputContainer) element;

                containerArtifacts = Utils.append(containerArtifacts,
                        directory).getResult();
            }
        }
        catch (Throwable e) {
            // Any throwable is reported with the package name and the exception message passed
            // through Utils.nullToEmpty.
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().format("Error occurred while generating {0}: {1}",
                            new String[] { getName(), Utils.nullToEmpty(e.getMessage()) }),
                    this, e);
        }
    }

    /**
     * Revises the name, description and project management values of this
     * package and performs its owned elements.
     */
    protected void i_perform() {
        super.i_perform();

        // Preparation runs after the inherited perform and before any value is converted.
        t_prepare();
        try {
            // Each converter call receives this package, the current value and the factory's
            // property map, and its result replaces the value.
            String newName = getModelConverter().convertName(this, getName(),
                    getFactory().getProperty());
            setName(newName);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising name of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        // The name is converted first, so this and all later error messages quote the converted
        // name.
        try {
            String newDocumentation = getModelConverter()
                    .convertDocumentation(this, getDocumentation(),
                            getFactory().getProperty());
            setDocumentation(newDocumentation);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance()
                            .getText(
                                    "Error occurred while revising description of")
                            + " " + "\"" + getName() + "\"", this, throwable);
        }
        try {
            // The project management fields follow the same pattern, one try block each, so one
            // failing field does not stop the others.
            String newPmIteration = getModelConverter().convertPmIteration(
                    this, getPmIteration(), getFactory().getProperty());
            setPmIteration(newPmIteration);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm iteration of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmPhase = getModelConverter().convertPmPhase(this,
                    getPmPhase(), getFactory().getProperty());
            setPmPhase(newPmPhase);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm phase of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmDiscipline = getModelConverter().convertPmDiscipline(
                    this, getPmDiscipline(), getFactory().getProperty());
            setPmDiscipline(newPmDiscipline);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText(
                            "Error occurred while revising pm discipline of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmVersion = getModelConverter().convertPmVersion(this,
                    getPmVersion(), getFactory().getProperty());
            setPmVersion(newPmVersion);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm version of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmPriority = getModelConverter().convertPmPriority(this,
                    getPmPriority(), getFactory().getProperty());
            setPmPriority(newPmPriority);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm priority of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmStatus = getModelConverter().convertPmStatus(this,
                    getPmStatus(), getFactory().getProperty());
            setPmStatus(newPmStatus);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm status of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmDifficulty = getModelConverter().convertPmDifficulty(
                    this, getPmDifficulty(), getFactory().getProperty());
            setPmDifficulty(newPmDifficulty);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText(
                            "Error occurred while revising pm difficulty of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            String newPmAuthor = getModelConverter().convertPmAuthor(this,
                    getPmAuthor(), getFactory().getProperty());
            setPmAuthor(newPmAuthor);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText("Error occurred while revising pm author of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            // The two date fields are converted as Date values rather than strings.
            Date newPmCreateDateTime = getModelConverter()
                    .convertPmCreateDateTime(this, getPmCreateDateTime(),
                            getFactory().getProperty());
            setPmCreateDateTime(newPmCreateDateTime);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance()
                            .getText(
                                    "Error occurred while revising pm create date time of")
                            + " \"" + getName() + "\"", this, throwable);
        }
        try {
            Date newPmLastModified = getModelConverter()
                    .convertPmLastModified(this, getPmLastModified(),
                            getFactory().getProperty());
            setPmLastModified(newPmLastModified);
        }
        catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(
                    Messages.getInstance().getText(
                            "Error occurred while revising pm last modified of")
                            + " \"" + getName() + "\"", this, throwable);
        }

        /*
         * Performs the owned elements
         */
        Iterator taggedValueIterator = taggedValueIterator();
        // Owned elements are performed in a fixed order: tagged values, stereotypes, comments,
        // constraints, constraint elements, nested packages, classes, then template parameters.
        while (taggedValueIterator.hasNext()) {
            TemplateTaggedValue tv = (TemplateTaggedValue) taggedValueIterator
                    .next();
            tv.perform();
        }
        Iterator stereotypeIterator = stereotypeIterator();
        while (stereotypeIterator.hasNext()) {
            TemplateStereotype tv = (TemplateStereotype) stereotypeIterator
                    .next();
            tv.perform();
        }
        Iterator commentIterator = commentIterator();
        while (commentIterator.hasNext()) {
            TemplateComment tv = (TemplateComment) commentIterator.next();
            tv.perform();
        }
        Iterator constraintIterator = constraintIterator();
        while (constraintIterator.hasNext()) {
            TemplateConstraint tv = (TemplateConstraint) constraintIterator
                    .next();
            tv.perform();
        }
        Iterator constraintElementIterator = constraintElementIterator();
        while (constraintElementIterator.hasNext()) {
            TemplateConstraintElement tv = (TemplateConstraintElement) constraintElementIterator
                    .next();
            tv.perform();
        }
        Iterator packageIterator = packageIterator();
        // Nested packages are performed before the classes of this package.
        while (packageIterator.hasNext()) {
            TemplatePackage tv = (TemplatePackage) packageIterator.next();
            tv.perform();
        }
        Iterator classIterator = classIterator();
        while (classIterator.hasNext()) {
            TemplateClass tv = (TemplateClass) classIterator.next();
            tv.perform();
        }
        Iterator templateParameterIterator = templateParameterIterator();
        while (templateParameterIterator.hasNext()) {
            TemplateTemplateParameter tv = (TemplateTemplateParameter) templateParameterIterator
                    .next();
            tv.perform();
        }

    }

    // *****************************************************
    // code for template
    // *****************************************************

    /**
     * <p>Returns the filename of this package.</p>
     *
     * @return the file name of this package
     */
    public String t_getFileName() {
        String name = null;
        // The "duplicatedName" map in the factory's properties is keyed by package id.
        Map map = (Map) Utils.getValue(this.getFactory().getProperty(),
                "duplicatedName");
        if (Utils.containsKey(map, this.getId())) {
            // There are duplication.
            name = (String) Utils.getValue(map, this.getId());
        } else {
            name = this.t_getName();
        }
        return name;
    }

    public String t_getFilePath() {
        // The file path is the dotted full package name, for example "a.b.util".
        return t_getFullPackage();
    }

    public String t_getFilePathForCheckDuplicate(int counter) {
        // Each dot becomes an underscore; "a.b.util" with counter 2 gives "a_b_util__2".
        return t_getFullPackage().replaceAll("\\.", "_") + "__" + counter;
    }

    public String t_getFilePathForSetDuplicate(int counter) {
        // This uses the raw model name rather than t_getName; "util" with counter 2 gives
        // "util__2".
        return getName() + "__" + counter;
    }


    /**
     * Returns the full packaged name of the element in the package
     * representation format of the programming language.
     *
     * @return returns full string representation of the element in package format.
     */
    public String t_getFullPackage() {
        // Parents are pushed innermost first and popped outermost first; for util inside b inside
        // a, b then a are pushed, the pops give "a.b", and the package's own name completes
        // "a.b.util".
        Stack containerPackages = Utils.newStack();
        Python3Package parent = (Python3Package) getParent();
        // The walk ends at the first package whose parent is null.
        while (parent != null) {
            containerPackages = Utils.append(containerPackages, parent)
                    .getResult();
            parent = (Python3Package) parent.getParent();
        }

        String value = "";
        while (!containerPackages.isEmpty()) {
            Python3Package container = (Python3Package) containerPackages.pop();
            if (value.length() != 0) {
                value += ".";
            }
            value += container.t_getName();
        }
        // The dot is added only after at least one container name, so a top-level package returns
        // just its own name.
        if (value.length() != 0) {
            value += ".";
        }
        value += t_getName();
        return value;
    }

    /**
     * Returns the name of the element.
     *
     * @return the name of the element.
     */
    public String t_getName() {
        String value = getName();

        // The duplicate map is the same one t_getFileName reads, keyed by this package's id.
        Map map = (Map) Utils.getValue(this.getFactory().getProperty(),
                "duplicatedName");
        if (Utils.containsKey(map, this.getId())) {
            // There are duplication.
            value = (String) Utils.getValue(map, this.getId());
            // An empty mapped value is returned as it is, without falling back to the model name.
            if (!Utils.isEmpty(value)) {
                // The mapped value is cut from the last place the original name occurs; for
                // "x_util" with original name "util" the index is 2 and the result is "util",
                // while for "util__2" the index is 0 and the value is kept whole.
                int index = value.lastIndexOf(Python3Utilities
                        .getOriginalName(this, this.getFactory()
                                .getProperty()));
                // When the original name does not occur, the index is -1 and the full mapped value
                // is kept.
                if (index >= 0 && index < value.length()) {
                    value = value.substring(index);
                }
            }
        }
        return value;
    }

    /** Prepares the package structure */
    public void t_prepare() {
        // i_perform calls this before converting the name and the other values.
        performForPrepare();
    }

}
