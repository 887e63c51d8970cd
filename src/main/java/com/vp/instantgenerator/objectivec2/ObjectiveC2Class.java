/*
 * Turns one model class or protocol into Objective-C source. i_perform readies the class: it adds
 * association attributes, can copy inherited attributes and abstract operations, drops duplicate
 * and unnamed members, and attaches getter and setter operations to each attribute.
 * i_generateResult then merges Velocity templates into a .h file and, for classes that are not
 * interfaces, a .m file. The templates read the class through the t_ methods, which compute names,
 * file names, full names, #import lines, forward declarations and the superclass and protocol
 * lists. Settings come from the factory's property map and output targets from its argument map. A
 * package-private generator builds accessor bodies and can register accessors with the Objective-C
 * driver.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2DuplicateAttributeWarning;
import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2DuplicateOperationWarning;
import com.vp.instantgenerator.objectivec2.warnings.ObjectiveC2Warning;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import lib.toolbox.ToolboxProvider;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * A class element of the template model whose generation writes Objective-C files; the t_ methods
 * are the values its Velocity templates read through the "class" context entry that
 * i_generateResult sets.
 */
public class ObjectiveC2Class
extends CodeClass
implements IObjectiveC2TemplateConstant
{
    public ObjectiveC2Class(TemplateModelFactory modelFactory, ModelElement metaObject) {
        super(modelFactory, metaObject);
    }

    /**
     * Runs the inherited parent step and then generates the enclosing element as well, so an outer
     * class or package is generated once any of its members is; with no parent nothing more
     * happens.
     */
    @Override
    protected void i_generateParent() {
        super.i_generateParent();
        ITemplateObject parent = this.getParent();
        if (parent != null) {
            parent.generate();
        }
    }

    /**
     * Writes the header and, for non-interfaces, the implementation file for a top-level class.
     * The factory's argument map must hold the template directory under "template-dir" and a
     * GenerationResult under "result" whenever no parent container applies.
     */
    @Override
    protected void i_generateResult() {
        super.i_generateResult();
        String templateDir = (String)this.getFactory().getArguments().get("template-dir");
        GenerationResult generationResult = (GenerationResult)this.getFactory().getArguments().get("result");
        // Elements the factory holds no id for write no files, though the inherited result step
        // above has already run.
        if (!this.getFactory().hasId(this)) {
            return;
        }
        ITemplateObject parent = this.getParent();
        // A class nested in another ObjectiveC2Class writes no files of its own here.
        if (parent != null && parent instanceof ObjectiveC2Class) {
            return;
        }
        try {
            VelocityContext velocityContext = new VelocityContext();
            // The shared toolbox entries go in first, so the named entries put after them win on a
            // clash of keys.
            CollectionUtil.putAll(velocityContext, ToolboxProvider.getTools());
            velocityContext.put("args", this.getFactory().getArguments());
            velocityContext.put("class", this);
            velocityContext.put("utilities", new ObjectiveC2Utilities());
            velocityContext.put("template-dir", templateDir);
            velocityContext.put("indentation", this.getFactory().getProperty().get("indentation"));
            // Boolean.valueOf gives false for a missing property, so the templates then see false.
            velocityContext.put("defaultClassTypeNsobject", Boolean.valueOf((String)this.getFactory().getProperty().get("default-class-type-nsobject")));
            Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/header/ObjectiveCClass.vm");
            StringWriter stringWriter = new StringWriter();
            template.merge(velocityContext, stringWriter);
            OutputContainer headerContainer = null;
            // The argument map may hold, keyed by the parent element itself, an OutputContainer or
            // a list of them. With a list the last entry is used, and any other value sends the
            // file to the overall result.
            if (parent != null) {
                Object obj = this.getFactory().getArguments().get(parent);
                if (obj instanceof List && !((List)obj).isEmpty()) {
                    obj = ((List)obj).get(((List)obj).size() - 1);
                }
                if (obj instanceof OutputContainer) {
                    headerContainer = (OutputContainer)obj;
                }
            }
            // With no duplicatedName entry for this id a class named Shape yields Shape.h here and
            // Shape.m below.
            GeneratedFile headerFile = new GeneratedFile(this.t_getFileName() + ".h", stringWriter.getBuffer());
            if (headerContainer != null) {
                headerContainer.addFile(headerFile);
            } else {
                generationResult.addFile(headerFile);
            }
            // A protocol gets only a header; the implementation template is never merged for it.
            if (this.isInterface()) return;
            // The implementation template is merged with the same context object, so both
            // templates see identical values.
            Template implementationTemplate = TemplateEngine.getInstance().getTemplate(templateDir + "/objectivec/ObjectiveCClass.vm");
            StringWriter implementationWriter = new StringWriter();
            implementationTemplate.merge(velocityContext, implementationWriter);
            OutputContainer implementationContainer = null;
            if (parent != null) {
                // The container is looked up again in the same way, so the .m file lands beside
                // the .h file.
                Object obj = this.getFactory().getArguments().get(parent);
                if (obj instanceof List && !((List)obj).isEmpty()) {
                    obj = ((List)obj).get(((List)obj).size() - 1);
                }
                if (obj instanceof OutputContainer) {
                    implementationContainer = (OutputContainer)obj;
                }
            }
            GeneratedFile implementationFile = new GeneratedFile(this.t_getFileName() + ".m", implementationWriter.getBuffer());
            if (implementationContainer != null) {
                implementationContainer.addFile(implementationFile);
                return;
            }
            generationResult.addFile(implementationFile);
            return;
        }
        catch (Throwable throwable) {
            LocalizedMessageSource localizedMessageSource = LocalizedMessageSource.getInstance();
            this.getFactory().notifySignificantErrorOccurred(localizedMessageSource.format("Error occurred while generating {0}: {1}", new String[]{this.getName(), CollectionUtil.safeText(throwable.getMessage())}), this, throwable);
            return;
        }
    }

    /**
     * Adds to this class the attributes that each association and association class returns for
     * this class's end. The isInterface check in each loop condition stops both loops before their
     * first element, so an interface gains none. Every element must be of the ObjectiveC2
     * association type the cast expects.
     */
    public void p_addAttributes() {
        Iterator iterator = this.associationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ObjectiveC2Association association = (ObjectiveC2Association)iterator.next();
            ObjectiveC2Attribute[] attributes = association.p_getAttributes(this);
            for (int i = 0; i < attributes.length; ++i) {
                this.addAttribute(attributes[i]);
            }
        }
        iterator = this.associationClassIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ObjectiveC2AssociationClass associationClass = (ObjectiveC2AssociationClass)iterator.next();
            ObjectiveC2Attribute[] attributes = associationClass.p_getAttributes(this);
            for (int i = 0; i < attributes.length; ++i) {
                this.addAttribute(attributes[i]);
            }
        }
    }

    /**
     * Collects the attributes this class inherits through generalizations and realizations and
     * adds them to this class. An interface skips the inheritance loops and returns copies of
     * its own attributes.
     */
    public ObjectiveC2Attribute[] p_inheritanceAttributes() {
        // For a class the first loop adds nothing; for an interface it fills the list with copies,
        // deduplicated by addIfAbsent.
        List newAttributes = CollectionUtil.newList();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Attribute attribute = (ObjectiveC2Attribute)iterator.next();
            // Only an interface puts copies of its own attributes into the list.
            if (!this.isInterface()) continue;
            newAttributes = CollectionUtil.addIfAbsent(newAttributes, attribute.cloneObject(false, null)).getList();
        }
        // Each from element of a generalization is asked recursively, so every level of a
        // superclass chain contributes; the contains check and addIfAbsent keep a single copy of
        // each attribute.
        iterator = this.generalizationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ITemplateObject from = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (from instanceof ObjectiveC2Class) {
                ObjectiveC2Attribute[] inheritedAttributes = ((ObjectiveC2Class)from).p_inheritanceAttributes();
                for (int i = 0; i < inheritedAttributes.length; ++i) {
                    if (newAttributes.contains(inheritedAttributes[i])) continue;
                    newAttributes = CollectionUtil.addIfAbsent(newAttributes, inheritedAttributes[i]).getList();
                }
            }
        }
        // Realizations are gathered the same way, and their interfaces return copies of their own
        // attributes through the recursive call.
        iterator = this.realizationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ITemplateObject from = ((TemplateRealization)iterator.next()).getFromElement();
            if (from instanceof ObjectiveC2Class) {
                ObjectiveC2Attribute[] inheritedAttributes = ((ObjectiveC2Class)from).p_inheritanceAttributes();
                for (int i = 0; i < inheritedAttributes.length; ++i) {
                    if (newAttributes.contains(inheritedAttributes[i])) continue;
                    newAttributes = CollectionUtil.addIfAbsent(newAttributes, inheritedAttributes[i]).getList();
                }
            }
        }
        // A class moves every collected attribute into itself, emptying the list, so a class
        // always returns an empty array; only interfaces pass attributes to callers through the
        // return value.
        if (!this.isInterface()) {
            while (!newAttributes.isEmpty()) {
                this.addAttribute((ObjectiveC2Attribute)newAttributes.remove(0));
            }
        }
        return (ObjectiveC2Attribute[])CollectionUtil.toArray(newAttributes, ObjectiveC2Attribute.class);
    }

    /**
     * Works out which inherited abstract operations this element still lacks. Inherited operations
     * are gathered recursively from generalizations and realizations, this element's own
     * operations are then subtracted or added, and a concrete class adds what is left to itself.
     * The returned array is what remains for callers.
     */
    public ObjectiveC2Operation[] p_inheritanceOperations() {
        List newOperations = CollectionUtil.newList();
        Iterator iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject from = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (from instanceof ObjectiveC2Class) {
                ObjectiveC2Operation[] inheritedOperations = ((ObjectiveC2Class)from).p_inheritanceOperations();
                for (int i = 0; i < inheritedOperations.length; ++i) {
                    if (newOperations.contains(inheritedOperations[i])) continue;
                    newOperations = CollectionUtil.addIfAbsent(newOperations, inheritedOperations[i]).getList();
                }
            }
        }
        iterator = this.realizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject from = ((TemplateRealization)iterator.next()).getFromElement();
            if (from instanceof ObjectiveC2Class) {
                ObjectiveC2Operation[] inheritedOperations = ((ObjectiveC2Class)from).p_inheritanceOperations();
                for (int i = 0; i < inheritedOperations.length; ++i) {
                    if (newOperations.contains(inheritedOperations[i])) continue;
                    newOperations = CollectionUtil.addIfAbsent(newOperations, inheritedOperations[i]).getList();
                }
            }
        }
        // The condition reads as (class and non-abstract) or final. Such an own operation removes
        // a matching copy from the inherited list, whatever it matches in turn depends on how
        // operations compare. Every other own operation, which is an abstract operation in a class
        // or any non-final operation of an interface, is added as a copy.
        iterator = this.operationIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Operation operation = (ObjectiveC2Operation)iterator.next();
            if (!this.isInterface() && !operation.isAbstract() || operation.isFinal()) {
                newOperations = CollectionUtil.removeItem(newOperations, operation.cloneObject(false, null)).getList();
                continue;
            }
            newOperations = CollectionUtil.addIfAbsent(newOperations, operation.cloneObject(false, null)).getList();
        }
        // For a class, a second pass also removes the own non-abstract operations themselves, not
        // only their copies, from what is still owed.
        if (!this.isInterface()) {
            iterator = this.operationIterator();
            while (iterator.hasNext()) {
                ObjectiveC2Operation operation = (ObjectiveC2Operation)iterator.next();
                if (!operation.isAbstract()) {
                    newOperations = CollectionUtil.removeItem(newOperations, operation).getList();
                }
            }
            // A concrete class adds every operation still owed, emptying the list, so it returns
            // an empty array. For example, if an interface declares an abstract area and a
            // concrete class that realizes it declares no area, the class gains area. An abstract
            // class keeps the list and returns it to its subclasses.
            if (!this.isAbstract()) {
                while (newOperations != null && !newOperations.isEmpty()) {
                    this.addOperation((ObjectiveC2Operation)newOperations.remove(0));
                }
            }
        }
        return (ObjectiveC2Operation[])CollectionUtil.toArray(newOperations, ObjectiveC2Operation.class);
    }

    /**
     * Readies the class for generation. Inheritance runs before the duplicate checks so copied
     * members are checked too, and the checks run before accessors are attached so no accessor is
     * made for a member that is then removed.
     */
    @Override
    protected void i_perform() {
        super.i_perform();
        this.t_prepare();
        // A missing property gives new Boolean(null), which is false, so inheritance is off unless
        // the property reads true.
        boolean implementAbstractOperations = new Boolean((String)this.getFactory().getProperty().get("implement-abstract-operations"));
        this.p_addAttributes();
        if (implementAbstractOperations) {
            this.p_inheritanceAttributes();
            this.p_inheritanceOperations();
        }
        this.removeInvalidAttributes();
        this.removeInvalidOperations();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Attribute objectiveC2Attribute = (ObjectiveC2Attribute)iterator.next();
            // Each attribute is prepared before its type name and upper name are read.
            objectiveC2Attribute.t_prepare();
            String getterPrefix = "get";
            // Only a BOOL with no type modifier gets the is prefix; a BOOL with any modifier keeps
            // get.
            if ("BOOL".equals(objectiveC2Attribute.t_getTypeName()) && CollectionUtil.isEmpty(objectiveC2Attribute.getTypeModifier())) {
                getterPrefix = "is";
            }
            // Getter candidates are get plus the upper name, then the chosen prefix plus the upper
            // name. For a non-BOOL attribute both entries are the same name, and for a plain BOOL
            // both get and is forms are offered.
            ArrayList setterNames = new ArrayList();
            ArrayList getterNames = new ArrayList();
            setterNames.add(ObjectiveC2Utilities.concatName("set", objectiveC2Attribute.t_getUpperName()));
            getterNames.add(ObjectiveC2Utilities.concatName("get", objectiveC2Attribute.t_getUpperName()));
            getterNames.add(ObjectiveC2Utilities.concatName(getterPrefix, objectiveC2Attribute.t_getUpperName()));
            // Setters return the factory-built void type; the getter side takes the attribute's
            // own type, modifier and binding below.
            ITemplateClass_TemplateDataType voidType = (ITemplateClass_TemplateDataType)this.getFactory().construct("void", "void", TemplateTextType.class);
            // The generator created here builds accessor bodies from the class's properties, and
            // the two template names pick the setter and getter templates.
            CodeModelConverter.setGetterSetterReference(this, objectiveC2Attribute, new ObjectiveC2SetterGetterGenerator(this), objectiveC2Attribute.getType(), objectiveC2Attribute.getTypeModifier(), objectiveC2Attribute.getTemplateTypeBindInfo(), setterNames, voidType, "ObjectiveCAttribute_Set.vm", getterNames, "ObjectiveCAttribute_Get.vm");
        }
        // After its own members are ready, a class the factory holds an id for also performs its
        // enclosing element.
        if (!this.getFactory().hasId(this)) return;
        ITemplateObject parent = this.getParent();
        if (parent != null) {
            parent.perform();
            if (parent instanceof ObjectiveC2Class) {
                return;
            }
        }
    }

    @Override
    protected boolean removeContainmentClass(TemplateClass templateClass) {
        return super.removeContainmentClass(templateClass);
    }

    /**
     * Removes attributes whose name repeats an earlier one, reporting a duplicate warning for
     * each, and removes unnamed attributes without a warning unless unnamed ones are enabled. With
     * two attributes named size, the first is kept and the second is removed and reported.
     */
    public void removeInvalidAttributes() {
        // A missing property becomes the text null, which parses as false, so unnamed attributes
        // are removed by default.
        boolean generateUnnamedAttribute = Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"));
        List attributeNames = CollectionUtil.newList();
        List attributesToRemove = CollectionUtil.newList();
        List unnamedAttributesToRemove = CollectionUtil.newList();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Attribute objectiveC2Attribute = (ObjectiveC2Attribute)iterator.next();
            objectiveC2Attribute.t_prepare();
            // addIfAbsent reports no change when the name was already seen, and that marks the
            // attribute as a duplicate.
            ListChange listChange = CollectionUtil.addIfAbsent(attributeNames, objectiveC2Attribute.getName());
            attributeNames = listChange.getList();
            if (!listChange.isChanged()) {
                attributesToRemove = CollectionUtil.addIfAbsent(attributesToRemove, objectiveC2Attribute).getList();
            }
            if (generateUnnamedAttribute || !CollectionUtil.isEmpty(objectiveC2Attribute.getName())) continue;
            unnamedAttributesToRemove = CollectionUtil.addIfAbsent(unnamedAttributesToRemove, objectiveC2Attribute).getList();
        }
        // Removal happens only after the iteration has finished, so the attribute collection is
        // not changed while it is being walked.
        while (!attributesToRemove.isEmpty()) {
            TemplateAttribute templateAttribute = (TemplateAttribute)attributesToRemove.remove(0);
            this.removeAttribute(templateAttribute);
            ObjectiveC2Warning warning = new ObjectiveC2DuplicateAttributeWarning(this, (ObjectiveC2Attribute)templateAttribute);
            // The duplicate is reported through notifyErrorOccurred, unlike the significant error
            // raised in i_generateResult.
            this.getFactory().notifyErrorOccurred(warning.getMessage(), templateAttribute, warning);
        }
        while (!unnamedAttributesToRemove.isEmpty()) {
            this.removeAttribute((TemplateAttribute)unnamedAttributesToRemove.remove(0));
        }
    }

    /**
     * Removes operations whose name repeats an earlier one, reporting each, and removes unnamed
     * operations silently. Names alone are compared, so two operations that share a name but take
     * different parameters also count as duplicates. Unnamed operations are set aside before the
     * name check and are not prepared.
     */
    public void removeInvalidOperations() {
        // The same generate-unnamed-attribute property governs operations here; a missing value
        // again means false.
        boolean generateUnnamedAttribute = Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"));
        List operationNames = CollectionUtil.newList();
        List operationsToRemove = CollectionUtil.newList();
        List unnamedOperationsToRemove = CollectionUtil.newList();
        Iterator iterator = this.operationIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Operation objectiveC2Operation = (ObjectiveC2Operation)iterator.next();
            if (!generateUnnamedAttribute && CollectionUtil.isEmpty(objectiveC2Operation.getName())) {
                unnamedOperationsToRemove = CollectionUtil.addIfAbsent(unnamedOperationsToRemove, objectiveC2Operation).getList();
                continue;
            }
            objectiveC2Operation.t_prepare();
            ListChange listChange = CollectionUtil.addIfAbsent(operationNames, objectiveC2Operation.getName());
            operationNames = listChange.getList();
            if (listChange.isChanged()) continue;
            operationsToRemove = CollectionUtil.addIfAbsent(operationsToRemove, objectiveC2Operation).getList();
        }
        // As with attributes, operations are removed only after the operation iteration has ended.
        while (!operationsToRemove.isEmpty()) {
            TemplateOperation templateOperation = (TemplateOperation)operationsToRemove.remove(0);
            this.removeOperation(templateOperation);
            ObjectiveC2Warning warning = new ObjectiveC2DuplicateOperationWarning(this, (ObjectiveC2Operation)templateOperation);
            this.getFactory().notifyErrorOccurred(warning.getMessage(), templateOperation, warning);
        }
        while (!unnamedOperationsToRemove.isEmpty()) {
            this.removeOperation((TemplateOperation)unnamedOperationsToRemove.remove(0));
        }
    }

    /**
     * After the inherited values are set, final and sealed are made equal: both become true when
     * either was true, and both stay false otherwise.
     */
    @Override
    public void setValuesByLanguagesOrder() {
        super.setValuesByLanguagesOrder();
        this.setFinal(this.isFinal() || this.isSealed());
        this.setSealed(this.isFinal());
    }

    /**
     * Recomputes the forward declarations on each call rather than caching them.
     */
    public int t_forwardDeclarationClassesCount() {
        return this.t_getForwardDeclarationClasses().length;
    }

    /**
     * Empty or missing documentation gives an empty string; otherwise one line separator is
     * appended.
     */
    public String t_getDocumentation() {
        String documentation = this.getDocumentation();
        if (CollectionUtil.isEmpty(documentation)) {
            return "";
        }
        return documentation + CollectionUtil.lineSeparator();
    }

    /**
     * Puts the prefix before each documentation line. With prefix " * " and documentation a and b
     * on two lines, the result is " * a", a line separator, " * b" and a final line separator;
     * empty documentation gives an empty string.
     */
    public String t_getDocumentation(String prefix) {
        String documentation = this.t_getDocumentation();
        if (!CollectionUtil.isEmpty(documentation)) {
            String[] lines = CollectionUtil.splitLines(documentation);
            int i = 0;
            while (i < lines.length) {
                // the first line restarts the text, each further line is appended after a line break
                documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + prefix + lines[i];
                ++i;
            }
            documentation = documentation + CollectionUtil.lineSeparator();
        } else {
            return "";
        }
        return documentation;
    }

    /**
     * The file base name is the duplicatedName entry for this id, taken whole, when the map has
     * one; otherwise it is the plain model name. Unlike t_getName, nothing is trimmed from the
     * mapped value.
     */
    public String t_getFileName() {
        Map duplicatedName = (Map)CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        if (CollectionUtil.containsKey(duplicatedName, this.getId())) {
            return (String)CollectionUtil.getValue(duplicatedName, this.getId());
        }
        return this.getName();
    }

    public String t_getFilePath() {
        // The path is the bare name, with no package folders.
        return this.getName();
    }

    /**
     * Joins the package path with dots turned into underscores, the name and the index. Package
     * com.shapes, name Circle and index 2 give com_shapes__Circle__2; with no package it is
     * Circle__2.
     */
    public String t_getFilePathForCheckDuplicate(int index) {
        String path = this.t_getFullPackage().replaceAll("\\.", "_");
        if (!CollectionUtil.isEmpty(path)) {
            path = path + "__";
        }
        return path + this.getName() + "__" + index;
    }

    public String t_getFilePathForSetDuplicate(int index) {
        return this.t_getFilePathForCheckDuplicate(index);
    }

    /**
     * Lists the ObjectiveC2 classes among this class's import types, for forward declaration in
     * the header.
     */
    public TemplateClass[] t_getForwardDeclarationClasses() {
        List forwardDeclarationClasses = null;
        // A nested class passes the still-unfilled list and so declares nothing ahead here.
        if (this.getParent() instanceof ObjectiveC2Class) {
            return (TemplateClass[])CollectionUtil.toArray(forwardDeclarationClasses, TemplateClass.class);
        }
        ITemplateClass_TemplateDataType[] importClasses = this.t_getImportClasses();
        if (importClasses.length > 0) {
            for (int i = 0; i < importClasses.length; ++i) {
                // Other imported types, such as text types, are not forward-declared.
                if (!(importClasses[i] instanceof ObjectiveC2Class)) continue;
                forwardDeclarationClasses = CollectionUtil.addIfInstance(forwardDeclarationClasses, importClasses[i], TemplateClass.class);
            }
        }
        return (TemplateClass[])CollectionUtil.toArray(forwardDeclarationClasses, TemplateClass.class);
    }

    /**
     * Builds the dotted path of every ancestor followed by the plain name; a class Inner in class
     * Outer in package geo gives geo.Outer.Inner.
     */
    public String t_getFullName() {
        ITemplateObject currentParent;
        Stack stack = CollectionUtil.newStack();
        currentParent = this.getParent();
        while (currentParent != null) {
            // Ancestors are pushed nearest first, so popping yields the outermost one first.
            stack = (Stack)CollectionUtil.push(stack, currentParent).getList();
            currentParent = currentParent.getParent();
        }
        String fullName = "";
        while (!stack.isEmpty()) {
            ITemplateObject element = (ITemplateObject)stack.pop();
            if (fullName.length() != 0) {
                fullName = fullName + ".";
            }
            // Packages and ObjectiveC2 classes contribute their t_getName, which applies any
            // duplicate-name mapping; any other ancestor contributes its plain name.
            if (element instanceof ObjectiveC2Package) {
                ObjectiveC2Package objectiveC2Package = (ObjectiveC2Package)element;
                fullName = fullName + objectiveC2Package.t_getName();
                continue;
            }
            if (element instanceof ObjectiveC2Class) {
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)element;
                fullName = fullName + objectiveC2Class.t_getName();
                continue;
            }
            fullName = fullName + element.getName();
        }
        // With no ancestors the result is the plain name with no leading dot.
        if (CollectionUtil.isEmpty(fullName)) {
            return this.getName();
        }
        return fullName + "." + this.getName();
    }

    /**
     * Like t_getFullName but it keeps only package ancestors, so enclosing classes are skipped and
     * a class with no package ancestor gives an empty string.
     */
    public String t_getFullPackage() {
        ITemplateObject currentParent;
        Stack stack = CollectionUtil.newStack();
        currentParent = this.getParent();
        while (currentParent != null) {
            if (currentParent instanceof ObjectiveC2Package) {
                stack = (Stack)CollectionUtil.push(stack, currentParent).getList();
            }
            currentParent = currentParent.getParent();
        }
        String fullPackage = "";
        while (!stack.isEmpty()) {
            ObjectiveC2Package objectiveC2Package = (ObjectiveC2Package)stack.pop();
            if (fullPackage.length() != 0) {
                fullPackage = fullPackage + ".";
            }
            fullPackage = fullPackage + objectiveC2Package.t_getName();
        }
        return fullPackage;
    }

    /**
     * Gives the superclass clause for the header, such as ":Shape ", taken from the first
     * generalization whose from element is a class. Any further generalizations are ignored. When
     * there is none, an interface gets an empty string and a class gets ":NSObject " or ":Object
     * ", depending on default-class-type-nsobject.
     */
    public String t_getGeneralization() {
        String generalization = null;
        boolean defaultClassTypeNsobject = Boolean.valueOf((String)this.getFactory().getProperty().get("default-class-type-nsobject"));
        Iterator iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            TemplateClass templateClass;
            ITemplateObject from = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (!(from instanceof TemplateClass)) continue;
            templateClass = (TemplateClass)from;
            generalization = ":" + templateClass.getName() + " ";
            break;
        }
        if (generalization == null) {
            if (this.isInterface()) {
                generalization = "";
            } else if (defaultClassTypeNsobject) {
                generalization = ":NSObject ";
            } else {
                generalization = ":Object ";
            }
        }
        return generalization;
    }

    /**
     * Produces one #import line per imported ObjectiveC2 class; an import of Point gives #import
     * "Point.h" followed by a line separator. A nested class gets no imports of its own.
     */
    public String t_getImport() {
        if (this.getParent() instanceof ObjectiveC2Class) {
            return "";
        }
        String imports = "";
        ITemplateClass_TemplateDataType[] importClasses = this.t_getImportClasses();
        if (importClasses.length > 0) {
            for (int i = 0; i < importClasses.length; ++i) {
                if (!(importClasses[i] instanceof ObjectiveC2Class)) continue;
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)importClasses[i];
                // The imported class is prepared before its file name is read, so a duplicatedName
                // mapping is used for the header it points at.
                objectiveC2Class.t_prepare();
                imports = imports + "#import \"" + objectiveC2Class.t_getFileName() + ".h\"" + CollectionUtil.lineSeparator();
            }
        }
        return imports;
    }

    public ITemplateClass_TemplateDataType[] t_getImportClasses() {
        return this.t_getImportClasses(false);
    }

    /**
     * Gathers every type this class refers to: attribute types, operation return, parameter and
     * raised-exception types, template parameter types, generalization and realization ends, and
     * the import types of nested ObjectiveC2 classes. It then removes this class and duplicates.
     * With excludeOwnPackage, ObjectiveC2 classes whose full package equals this one's are
     * dropped, while other types are kept.
     */
    public ITemplateClass_TemplateDataType[] t_getImportClasses(boolean excludeOwnPackage) {
        boolean generateDependencies = Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"));
        String fullPackage = this.t_getFullPackage();
        List importClasses = null;
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateAttribute)iterator.next()).getType();
            importClasses = CollectionUtil.addIfInstance(importClasses, iTemplateObject, ITemplateClass_TemplateDataType.class);
        }
        iterator = this.operationIterator();
        while (iterator.hasNext()) {
            TemplateOperation templateOperation = (TemplateOperation)iterator.next();
            importClasses = CollectionUtil.addIfInstance(importClasses, templateOperation.getReturnType(), ITemplateClass_TemplateDataType.class);
            Iterator parameterIt = templateOperation.parameterIterator();
            while (parameterIt.hasNext()) {
                ITemplateClass_TemplateDataType parameterType = ((TemplateParameter)parameterIt.next()).getType();
                importClasses = CollectionUtil.addIfInstance(importClasses, parameterType, ITemplateClass_TemplateDataType.class);
            }
            Iterator exceptionIt = templateOperation.raisedExceptionIterator();
            while (exceptionIt.hasNext()) {
                ITemplateClass_TemplateDataType exception = (ITemplateClass_TemplateDataType)exceptionIt.next();
                importClasses = CollectionUtil.addIfInstance(importClasses, exception, ITemplateClass_TemplateDataType.class);
            }
        }
        iterator = this.templateParameterIterator();
        while (iterator.hasNext()) {
            Iterator typeIt = ((TemplateTemplateParameter)iterator.next()).typeIterator();
            while (typeIt.hasNext()) {
                ITemplateObject iTemplateObject = (ITemplateObject)typeIt.next();
                importClasses = CollectionUtil.addIfInstance(importClasses, iTemplateObject, ITemplateClass_TemplateDataType.class);
            }
        }
        iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateGeneralization)iterator.next()).getFromElement();
            importClasses = CollectionUtil.addIfInstance(importClasses, iTemplateObject, ITemplateClass_TemplateDataType.class);
        }
        iterator = this.realizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateRealization)iterator.next()).getFromElement();
            importClasses = CollectionUtil.addIfInstance(importClasses, iTemplateObject, ITemplateClass_TemplateDataType.class);
        }
        // Nested classes call the same method on themselves, so imports of classes nested at any
        // depth are folded into the outer class's list.
        iterator = this.containmentClassIterator();
        while (iterator.hasNext()) {
            TemplateClass templateClass = (TemplateClass)iterator.next();
            if (!(templateClass instanceof ObjectiveC2Class)) continue;
            importClasses = CollectionUtil.addAllIfInstance(importClasses, ((ObjectiveC2Class)templateClass).t_getImportClasses(), ITemplateClass_TemplateDataType.class);
        }
        // With generate-dependencies on, targets of dependencies stereotyped import, matched
        // ignoring case, are added. This covers dependencies from this class and from its nearest
        // enclosing package.
        if (generateDependencies) {
            iterator = this.fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                importClasses = CollectionUtil.addIfInstance(importClasses, templateDependency.getToElement(), ITemplateClass_TemplateDataType.class);
            }
            // The walk steps past enclosing classes to the first ancestor that is not a class;
            // only a package there contributes dependencies.
            ITemplateObject iTemplateObject = this.getParent();
            while (iTemplateObject instanceof TemplateClass) {
                iTemplateObject = iTemplateObject.getParent();
            }
            if (iTemplateObject instanceof TemplatePackage) {
                iterator = ((TemplatePackage)iTemplateObject).fromDependencyIterator();
                while (iterator.hasNext()) {
                    TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                    if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                    importClasses = CollectionUtil.addIfInstance(importClasses, templateDependency.getToElement(), ITemplateClass_TemplateDataType.class);
                }
            }
        }
        // This class is removed from the gathered list before the per-type filtering below.
        ITemplateClass_TemplateDataType[] imports = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray((List) CollectionUtil.removeItem(importClasses, this).getList(), ITemplateClass_TemplateDataType.class);
        List returnClasses = CollectionUtil.newList();
        for (int i = 0; i < imports.length; ++i) {
            if (imports[i] instanceof ObjectiveC2Class) {
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)imports[i];
                if (!excludeOwnPackage) {
                    returnClasses = CollectionUtil.addIfAbsent(returnClasses, imports[i]).getList();
                    continue;
                }
                // only classes outside this class's own package are kept
                if (CollectionUtil.isEqual(objectiveC2Class.t_getFullPackage(), fullPackage)) continue;
                returnClasses = CollectionUtil.addIfAbsent(returnClasses, imports[i]).getList();
                continue;
            }
            returnClasses = CollectionUtil.addIfAbsent(returnClasses, imports[i]).getList();
        }
        // This class is removed once more after the filtering, so a class never imports itself.
        returnClasses.remove(this);
        return (ITemplateClass_TemplateDataType[])CollectionUtil.toArray(returnClasses, ITemplateClass_TemplateDataType.class);
    }

    public TemplatePackage[] t_getImportPackages() {
        return this.t_getImportPackages(false);
    }

    /**
     * Collects packages that are targets of import-stereotyped dependencies, from this class and
     * from its nearest enclosing package, and only when generate-dependencies is true. With
     * excludeOwnPackage that enclosing package is removed from the result.
     */
    public TemplatePackage[] t_getImportPackages(boolean excludeOwnPackage) {
        List importPackages = null;
        boolean generateDependencies = Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"));
        if (generateDependencies) {
            Iterator iterator = this.fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                importPackages = CollectionUtil.addIfInstance(importPackages, templateDependency.getToElement(), TemplatePackage.class);
            }
        }
        ITemplateObject parentObject = this.getParent();
        while (parentObject instanceof TemplateClass) {
            parentObject = parentObject.getParent();
        }
        if (generateDependencies && parentObject instanceof TemplatePackage) {
            Iterator iterator;
            iterator = ((TemplatePackage)parentObject).fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                importPackages = CollectionUtil.addIfInstance(importPackages, templateDependency.getToElement(), TemplatePackage.class);
            }
        }
        if (excludeOwnPackage && parentObject instanceof TemplatePackage) {
            importPackages = CollectionUtil.removeItem(importPackages, parentObject).getList();
        }
        return (TemplatePackage[])CollectionUtil.toArray(importPackages, TemplatePackage.class);
    }

    /**
     * The keyword carries a trailing space so the template can put the name straight after it.
     */
    public String t_getInterface() {
        return this.isInterface() ? "@protocol " : "@interface ";
    }

    /**
     * The plain name, or, when duplicatedName maps this id, the mapped name cut to begin at the
     * last place getOriginalName's result occurs. For example, a mapped geo_Shape with an original
     * name Shape gives Shape, and if the original name is not found the whole mapped name is kept.
     */
    public String t_getName() {
        String name = this.getName();
        Map duplicatedName = (Map)CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        if (CollectionUtil.containsKey(duplicatedName, this.getId())) {
            name = (String)CollectionUtil.getValue(duplicatedName, this.getId());
            if (!CollectionUtil.isEmpty(name)) {
                int index = name.lastIndexOf(ObjectiveC2Utilities.getOriginalName(this, this.getFactory().getProperty()));
                if (index >= 0 && index < name.length()) {
                    name = name.substring(index);
                }
            }
        }
        return name;
    }

    /**
     * Builds the protocol list for the header from each realization whose from element is a class.
     * Realizations of Drawable and Sizable give "<Drawable, Sizable> ".
     */
    public String t_getRealization() {
        if (this.realizationCount() > 0) {
            String realization = "<";
            Iterator iterator = this.realizationIterator();
            int countWrite = 0;
            while (iterator.hasNext()) {
                TemplateClass templateClass;
                ITemplateObject from = ((TemplateRealization)iterator.next()).getFromElement();
                if (!(from instanceof TemplateClass)) continue;
                templateClass = (TemplateClass)from;
                if (countWrite > 0) {
                    realization = realization + ", ";
                }
                realization = realization + templateClass.getName();
                ++countWrite;
            }
            realization = realization + "> ";
            // When realizations exist but none ends at a class, the brackets built so far are
            // discarded and an empty string is returned.
            if (countWrite == 0) {
                return "";
            }
            return realization;
        }
        return "";
    }

    /**
     * Like the other counts, this recomputes the whole import list on each call.
     */
    public int t_importClassesCount() {
        return this.t_getImportClasses().length;
    }

    public int t_importPackagesCount() {
        return this.t_getImportPackages().length;
    }

    /**
     * Delegates to the inherited performForPrepare. i_perform calls it first, and t_getImport
     * calls it on each imported class before reading its file name.
     */
    public void t_prepare() {
        this.performForPrepare();
    }

    /** Whether generated accessors are handed to the code synchroniser: the "code-sync" option. */
    public boolean isCodeSyncEnabled() {
        // A missing property becomes the text null and so false.
        return Boolean.valueOf("" + this.getFactory().getProperty().get("code-sync")).booleanValue();
    }

    /** The code library the class is taken from: none for a class of the project's model. */
    public String getLibraryName() {
        return null;
    }

    /** A setter's body: the statement, each line indented by one level ("indentation"). */
    public String generateOperationBodyCode(Map properties, TemplateOperation operation, String code, java.util.Set attributes) {
        // With no indentation property a tab is used.
        String indentation = properties.get("indentation") == null ? "\t" : (String) properties.get("indentation");
        StringBuilder body = new StringBuilder();
        // The split accepts both CRLF and LF breaks. Code a and b on two lines with a tab gives a
        // tab, a, a line separator, a tab, b and a line separator; empty code still yields one
        // indented empty line.
        for (String line : code.split("\r?\n")) {
            body.append(indentation).append(line).append(CollectionUtil.lineSeparator());
        }
        return body.toString();
    }

    /** A getter's body, indented as a setter's. */
    public String generateGetterOperationBodyCode(Map properties, TemplateOperation operation, String code, java.util.Set attributes) {
        return generateOperationBodyCode(properties, operation, code, attributes);
    }
}

/**
 * Builds the bodies of the accessor operations that i_perform attaches to each attribute, using
 * the properties and body methods of the class it was made for.
 */
class ObjectiveC2SetterGetterGenerator
implements SetterGetterMethodGenerator {
    /**
     * The owning class, whose factory properties, code-sync setting, library name and body methods
     * the generator uses.
     */
    ObjectiveC2Class objectiveC2Class = null;
    ObjectiveC2SetterGetterGenerator(ObjectiveC2Class objectiveC2Class) {
        this.objectiveC2Class = objectiveC2Class;
    }

    public void prepare(TemplateClass templateClass) {
    }

    /**
     * Fills a setter's body. Nothing happens unless the attribute, the operation and the
     * attribute's child code all exist. The false passed to applyBody marks the operation as a
     * setter.
     */
    public void setSetterMethod(TemplateAttribute templateAttribute, TemplateOperation templateOperation, TemplateParameter templateParameter) {
        if (templateAttribute != null && templateOperation != null && templateAttribute.hasChildrenCode()) {
            boolean generateCodeSnippet = Boolean.valueOf("" + this.objectiveC2Class.getFactory().getProperty().get("generate-code-snippet"));
            IProgrammingLanguageDriver driver = SourceCodeEngine.getDriver(ObjectiveC2CodeDriver.class);
            // The accessor is registered with the Objective-C driver only when the driver is found
            // and both code-sync and generate-code-snippet are true. The source text passed is
            // always empty, and the owner's full name is passed only when the owner is an
            // ObjectiveC2 class.
            if (driver != null && this.objectiveC2Class.isCodeSyncEnabled() && generateCodeSnippet) {
                String bindText = templateAttribute.getTemplateTypeBindInfo() == null ? "" : CollectionUtil.toText(templateAttribute.getTemplateTypeBindInfo());
                String source = "";
                String ownerFullName = "";
                if (templateAttribute.getOwnerClass() instanceof ObjectiveC2Class) {
                    ownerFullName = ((ObjectiveC2Class)templateAttribute.getOwnerClass()).t_getFullName();
                }
                driver.registerAccessor(this.objectiveC2Class.getFactory(), templateOperation.getId(), bindText, templateAttribute.getType().getId(), source, ownerFullName);
            }
            String body = "";
            // A body is built only for an attribute owned by the class with no library name; any
            // other attribute hands an empty body to applyBody.
            if (templateAttribute.isOwnedByClass() && CollectionUtil.isEmpty(templateAttribute.getLibraryName())) {
                Map map = this.objectiveC2Class.getFactory().getProperty();
                // The body starts empty, so only the operation's name, together with the
                // attribute, goes into importObjCTextValue before indentation.
                body = ObjectiveC2Utilities.importObjCTextValue(body + templateOperation.getName(), templateAttribute);
                HashSet<TemplateAttribute> attributes = new HashSet<TemplateAttribute>();
                attributes.add(templateAttribute);
                body = this.objectiveC2Class.generateOperationBodyCode(map, templateOperation, body, attributes);
            }
            Map properties = this.objectiveC2Class.getFactory().getProperty();
            SetterGetterMethodGeneratorManager.applyBody(templateOperation, templateAttribute, body, templateOperation.getSourceCode(this.objectiveC2Class.getLibraryName()), properties, false);
        }
    }

    /**
     * Fills a getter's body under the same preconditions and driver registration as the setter.
     * Here the body text is always derived from the operation name, but it is indented only for an
     * attribute owned by the class, and applyBody gets true to mark a getter.
     */
    public void setGetterMethod(TemplateAttribute templateAttribute, TemplateOperation templateOperation) {
        if (templateAttribute != null && templateOperation != null && templateAttribute.hasChildrenCode()) {
            boolean generateCodeSnippet = Boolean.valueOf("" + this.objectiveC2Class.getFactory().getProperty().get("generate-code-snippet"));
            IProgrammingLanguageDriver driver = SourceCodeEngine.getDriver(ObjectiveC2CodeDriver.class);
            if (driver != null && this.objectiveC2Class.isCodeSyncEnabled() && generateCodeSnippet) {
                String bindText = templateAttribute.getTemplateTypeBindInfo() == null ? "" : CollectionUtil.toText(templateAttribute.getTemplateTypeBindInfo());
                String source = "";
                String ownerFullName = "";
                if (templateAttribute.getOwnerClass() instanceof ObjectiveC2Class) {
                    ownerFullName = ((ObjectiveC2Class)templateAttribute.getOwnerClass()).t_getFullName();
                }
                driver.registerAccessor(this.objectiveC2Class.getFactory(), templateOperation.getId(), bindText, templateAttribute.getType().getId(), source, ownerFullName);
            }
            Map properties = this.objectiveC2Class.getFactory().getProperty();
            String body = ObjectiveC2Utilities.importObjCTextValue(templateOperation.getName(), templateAttribute);
            HashSet<TemplateAttribute> attributes = new HashSet<TemplateAttribute>();
            attributes.add(templateAttribute);
            // The existing source is looked up under the class's library name, which is null for
            // classes of the project's model.
            String sourceCode = templateOperation.getSourceCode(this.objectiveC2Class.getLibraryName());
            if (templateAttribute.isOwnedByClass()) {
                body = this.objectiveC2Class.generateGetterOperationBodyCode(properties, templateOperation, body, attributes);
            }
            SetterGetterMethodGeneratorManager.applyBody(templateOperation, templateAttribute, body, sourceCode, properties, true);
        }
    }
}
