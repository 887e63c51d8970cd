/*
 * Turns one model class or interface into an ActionScript source file in two phases. i_perform
 * fills the attribute and operation lists from associations, association classes and
 * attribute-derived operations. It can also add inherited interface attributes and unimplemented
 * abstract operations, then it drops duplicate and unnamed members. i_generateResult merges the
 * ActionScriptClass.vm Velocity template with a context that exposes this object as "class", and
 * the template calls the t_ methods for fragments such as the package block, imports and extends
 * or implements clauses. The ".as" text goes to the parent's output container or to the overall
 * result, and performing or generating this class also triggers the parent.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.actionscript.warnings.ActionScriptDuplicateAttributeWarning;
import com.vp.instantgenerator.actionscript.warnings.ActionScriptDuplicateOperationWarning;
import com.vp.instantgenerator.actionscript.warnings.ActionScriptWarning;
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
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import lib.util.GeneratorUtils;
import core.util.ListChange;
import lib.util.TemplateLoader;
import lib.support.TemplateSupport;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.model.ModelElement;
import lib.text.MessageFormatter;

/**
 * The clause builders (t_getFinal, t_getVisibility, t_getInterface, t_getGeneralization,
 * t_getRealization, t_getImport, t_getPackageStart) return text that already ends in a space or
 * line separator, or "" when there is nothing to emit, so a template can concatenate them without
 * checks.
 */
public class ActionScriptClass extends CodeClass implements IActionScriptTemplateConstant {       
    public ActionScriptClass(TemplateModelFactory factory, ModelElement classObject) {
        super(factory, classObject);
    }

    /**
     * The parent is generated after the base-class step, so generating this class also asks its
     * parent to generate.
     */
    @Override
    protected void i_generateParent() {
        super.i_generateParent();
        
        ITemplateObject parent = getParent();
        if(parent != null) {
            parent.generate();
        }
    }

    @Override
    protected void i_generateResult() {
        // Arguments are read before the id check. "template-dir" serves both as the template
        // location and as a context value, and "result" is the fallback output when no parent
        // container is found.
        super.i_generateResult();
        String arg_templateDirectory = (String)getFactory().getArguments().get("template-dir");
        GenerationResult arg_result = (GenerationResult)getFactory().getArguments().get("result");
        
        // Only objects the factory holds an id for produce output; any other object stops here
        // with no file and no error.
        if(!getFactory().hasId(this)) {
            return;
        }
        
        ITemplateObject parent = getParent();
        
        try {            
            VelocityContext context = new VelocityContext();
            
            // Defaults go in first, so any put below that uses the same key replaces the default
            // value.
            GeneratorUtils.populateContext(context, TemplateSupport.getDefaults());
            
            // put variables
            context.put("args", getFactory().getArguments());
            context.put("class", this);            
            context.put("utilities", new ActionScriptUtilities());
            
            context.put("template-dir", arg_templateDirectory);
            context.put("indentation", getFactory().getProperty().get("indentation"));      
            context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
            context.put("version", getFactory().getProperty().get("version"));            
            
            // locate the template
            String templateFilePath = arg_templateDirectory + "/ActionScriptClass.vm";
            // The template path is the argument directory joined with "/ActionScriptClass.vm".
            // Rendering into a StringWriter keeps the whole text in memory until it is wrapped as
            // a file.
            Template template = TemplateLoader.getInstance().getTemplate(templateFilePath);
            
            // write to text
            StringWriter stringWriter = new StringWriter();
            template.merge(context, stringWriter);
            
            // locate the code container where the result should be written
            OutputContainer container = null;
            
            if(parent != null) {
                // The argument map is also keyed by model objects. The entry for the parent is
                // either an OutputContainer or a List whose last element is used, so with a list
                // [first, second] the output goes to second. Any other value, an empty list or a
                // missing entry leaves container null.
                Object debugObject = getFactory().getArguments().get((Object)parent);
                
                if(debugObject instanceof List) {
                    List list = (List)debugObject;
                    
                    if (list != null && !list.isEmpty()) {
                        debugObject = list.get(list.size() - 1);
                    }
                }
                
                if(debugObject instanceof OutputContainer) {
                    container = (OutputContainer)debugObject;
                }
            }
            
            // write code snippet
            GeneratedFile codeSnippet = new GeneratedFile(t_getFileName() + ".as", stringWriter.getBuffer());
            // The file name is t_getFileName plus ".as", for example "Shape.as", or the mapped
            // name for a class listed under "duplicatedName". The file goes into the parent's
            // container when one was found, otherwise into the overall result.
            if(container != null) {
                container.addFile(codeSnippet);
            } else {
                arg_result.addFile(codeSnippet);
            }
        } catch (Throwable throwable) {
            getFactory().notifySignificantErrorOccurred(MessageFormatter.getInstance().format("Error occurred while generating {0}: {1}", new String[] {getName(), GeneratorUtils.toSafeString(throwable.getMessage())}), this, throwable);
        }
    }
    
    /**
     * Association ends contribute attributes only when this is a class: the isInterface test sits
     * in each loop condition, so an interface skips both loops. Each association or association
     * class decides which attributes it yields for this particular end through
     * p_getAttributes(this).
     */
    public void p_addAttributes() {
        // add attributes of association
        for (Iterator iterator = associationIterator(); iterator.hasNext()
        && !isInterface();) {
           ActionScriptAttribute[] actionScriptAttributes = ((ActionScriptAssociation)iterator.next()).p_getAttributes(this); 
           for (int i = 0; i < actionScriptAttributes.length; i++) {
               addAttribute(actionScriptAttributes[i]);
           }
        }
        
        // add attributes of association class
        for (Iterator iterator = associationClassIterator(); iterator.hasNext()
        && !isInterface();) {
           ActionScriptAttribute[] actionScriptAttributes = ((ActionScriptAssociationClass)iterator.next()).p_getAttributes(this); 
           for (int i = 0; i < actionScriptAttributes.length; i++) {
               addAttribute(actionScriptAttributes[i]);
           }
        }        
    }
    
    public void p_addOperations() {
        // new Boolean(String) is true only for a case-insensitive "true". A missing property gives
        // null and therefore false, so association operations are off unless enabled. Unlike
        // p_addAttributes, this step does not exclude interfaces.
        if(new Boolean((String)getFactory().getProperty().get("generate-association-operations")).booleanValue()) {
            // add operations of association
            for (Iterator iterator = associationIterator(); iterator.hasNext();) {
               ActionScriptOperation[] actionScriptOperations = ((ActionScriptAssociation)iterator.next()).p_getOperations(this); 
               for (int i = 0; i < actionScriptOperations.length; i++) {
                   addOperation(actionScriptOperations[i]);
               }
            }
            
            // add operations of association class
            for (Iterator iterator = associationClassIterator(); iterator.hasNext();) {
               ActionScriptOperation[] actionScriptOperations = ((ActionScriptAssociationClass)iterator.next()).p_getOperations(this); 
               for (int i = 0; i < actionScriptOperations.length; i++) {
                   addOperation(actionScriptOperations[i]);
               }
            }
        }
        
        // add operations of attribute
        Iterator newOperationIt = attributeIterator();
        // Attribute-derived operations are always added. i_perform calls p_addAttributes first, so
        // attributes taken from associations are already in the list and their operations are
        // included too.
        while (newOperationIt.hasNext()) {
            ActionScriptAttribute attribute = (ActionScriptAttribute) newOperationIt.next();
            ActionScriptOperation[] attributeOps = attribute.p_getOperations();
            for (int i = 0; i < attributeOps.length; i++) {
                addOperation(attributeOps[i]);
            }
        }
    }
    
    /**
     * Copies attributes reachable through generalizations and realizations into this class. An
     * interface skips the inheritance loops and returns copies of its own attributes.
     */
    public ActionScriptAttribute[] p_inheritanceAttributes() {
        // Each attribute collected here is either moved into this class (non-interface) or
        // returned to a subclass that is walking up its hierarchy.
        List genRealInheritance = GeneratorUtils.newList();

        // Only an interface fills the list from its own attributes, as clones made with
        // cloneObject(false, null); for a class this loop adds nothing.
        for (Iterator attributesIt = attributeIterator(); attributesIt.hasNext();) {
            ActionScriptAttribute attribute = (ActionScriptAttribute) attributesIt.next();
            if (isInterface()) {
                genRealInheritance = GeneratorUtils.addUnique(genRealInheritance, attribute
                        .cloneObject(false, null)).getResult();
            }
        }

        for (Iterator genIt = generalizationIterator(); genIt.hasNext() && !isInterface();) {
            ITemplateObject toElement = ((TemplateGeneralization)genIt.next()).getFromElement();
            if (toElement instanceof ActionScriptClass) {
                ActionScriptAttribute[] currInheritanceArray = ((ActionScriptClass)toElement)
                        .p_inheritanceAttributes();
                for (int i = 0; i < currInheritanceArray.length; i++) {
                    // The contains test and addUnique both skip entries already equal to one in
                    // the list, so an attribute reached through two paths is added once.
                    if (!genRealInheritance.contains(currInheritanceArray[i])) {
                        genRealInheritance = GeneratorUtils.addUnique(genRealInheritance,
                                currInheritanceArray[i]).getResult();
                    }
                }
            }
        }
        for (Iterator realIt = realizationIterator(); realIt.hasNext() && !isInterface();) {
            ITemplateObject toElement = ((TemplateRealization) realIt.next())
                    .getFromElement();
            if (toElement instanceof ActionScriptClass) {
                ActionScriptAttribute[] currInheritanceArray = ((ActionScriptClass) toElement)
                        .p_inheritanceAttributes();
                for (int i = 0; i < currInheritanceArray.length; i++) {
                    if (!genRealInheritance.contains(currInheritanceArray[i])) {
                        genRealInheritance = GeneratorUtils.addUnique(genRealInheritance,
                                currInheritanceArray[i]).getResult();
                    }
                }
            }
        }

        // Removing from the front while adding keeps the collected order. Afterwards the list is
        // empty, and that empty list is what the return below hands back for any class.
        if(!isInterface()) {
            while(!genRealInheritance.isEmpty()) {
                ActionScriptAttribute currAttribute = (ActionScriptAttribute)genRealInheritance.remove(0);
                addAttribute(currAttribute);
            }      
        }

        
        return (ActionScriptAttribute[])GeneratorUtils.toArray(
                genRealInheritance, ActionScriptAttribute.class);
    }

    public ActionScriptOperation[] p_inheritanceOperations() {
        List genRealInheritance = GeneratorUtils.newList();

        for (Iterator genIt = generalizationIterator(); genIt.hasNext();) {
            ITemplateObject toElement = ((TemplateGeneralization)genIt.next()).getFromElement();
            if (toElement instanceof ActionScriptClass) {
                ActionScriptOperation[] currInheritanceArray = ((ActionScriptClass)toElement)
                        .p_inheritanceOperations();
                for (int i = 0; i < currInheritanceArray.length; i++) {
                    if (!genRealInheritance.contains(currInheritanceArray[i])) {
                        genRealInheritance = GeneratorUtils.addUnique(genRealInheritance,
                                currInheritanceArray[i]).getResult();
                    }
                }
            }
        }
        for (Iterator realIt = realizationIterator(); realIt.hasNext();) {
            ITemplateObject toElement = ((TemplateRealization) realIt.next())
                    .getFromElement();
            if (toElement instanceof ActionScriptClass) {
                ActionScriptOperation[] currInheritanceArray = ((ActionScriptClass) toElement)
                        .p_inheritanceOperations();
                for (int i = 0; i < currInheritanceArray.length; i++) {
                    if (!genRealInheritance.contains(currInheritanceArray[i])) {
                        genRealInheritance = GeneratorUtils.addUnique(genRealInheritance,
                                currInheritanceArray[i]).getResult();
                    }
                }
            }
        }
        // Own operations then adjust the list. An operation of an interface, or an abstract
        // non-final one, is added as a clone so that subclasses must supply it. Any other own
        // operation removes its clone from the list, so a concrete operation that the list treats
        // as equal to an inherited one overrides it.
        for (Iterator operationsIt = operationIterator(); operationsIt.hasNext();) {
            ActionScriptOperation operation = (ActionScriptOperation) operationsIt.next();
            if ((isInterface() || operation.isAbstract()) && !operation.isFinal()) {
                genRealInheritance = GeneratorUtils.addUnique(genRealInheritance,
                        operation.cloneObject(false, null)).getResult();
            } else {
                genRealInheritance = GeneratorUtils.removeElement(genRealInheritance,
                        operation.cloneObject(false, null)).getResult();
            }
        }

        // For a class, own non-abstract operations are removed once more, this time as the
        // original objects rather than clones. An abstract class keeps the remaining list and
        // returns it to its subclasses. A concrete class adds every remaining operation to itself
        // and returns an empty array. An interface returns its whole list without adding anything.
        if(!isInterface()) {
            for (Iterator operationsIt = operationIterator(); operationsIt.hasNext();) {
                ActionScriptOperation operation = (ActionScriptOperation) operationsIt.next();
                if (!operation.isAbstract()) {
                        genRealInheritance = GeneratorUtils.removeElement(genRealInheritance, operation).getResult();                            
                } 
            }
    
            boolean isAbstract = isAbstract();        
            while(!isAbstract && genRealInheritance != null && !genRealInheritance.isEmpty()) {
                ActionScriptOperation currOperation = (ActionScriptOperation)genRealInheritance.remove(0);
                addOperation(currOperation);
            }                        
        }

        return (ActionScriptOperation[])GeneratorUtils.toArray(
                genRealInheritance, ActionScriptOperation.class);
    }
    
    //======================================================================
    // Override Functions
    //======================================================================
    
    @Override
    protected void i_perform() {
        // Order matters here. t_prepare runs before members are read. Attributes are added before
        // operations, so attribute-derived operations include association attributes. Inherited
        // members come next, and both remove methods run last so that duplicates from any earlier
        // step are pruned. The id check then decides whether the parent is performed too.
        super.i_perform();
        
        t_prepare();
        
        // One property gates both inherited attributes and inherited operations, and only a
        // case-insensitive "true" enables it.
        boolean implementAbstract = new Boolean((String)getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
        
        p_addAttributes();
        p_addOperations();
        
        if(implementAbstract) {
            p_inheritanceAttributes();
            p_inheritanceOperations();
        }
        
        // need to check attributes and operations
        removeInvalidAttributes();
        removeInvalidOperations();
        
        if(!getFactory().hasId(this)) {
            return;
        }
        
        ITemplateObject parent = getParent();
        if(parent != null) {
            parent.perform();
        }
    }
    
    @Override
    protected boolean removeContainmentClass(TemplateClass containmentClass) {
        return super.removeContainmentClass(containmentClass);
    }
    
    public void removeInvalidAttributes() {
        // The "" + value form turns a missing property into "null", which parses as false, so
        // unnamed attributes are dropped unless the property is "true".
        boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
        
        List attributeNames = GeneratorUtils.newList();
        List duplicatedAttributes = GeneratorUtils.newList();
        List unnamedAttributes = GeneratorUtils.newList();
        
        for (Iterator attributeIt = attributeIterator(); attributeIt.hasNext();) {
            ActionScriptAttribute attribute = (ActionScriptAttribute) attributeIt.next();
            attribute.t_prepare();
            
            // The first attribute with a given name wins. addUnique leaves the name list
            // unmodified for a repeated name, which marks the later attribute as a duplicate. With
            // attributes x, y, x, only the second x is removed and warned about.
            ListChange addResult = GeneratorUtils.addUnique(attributeNames, attribute.getName());
            attributeNames = addResult.getResult();
            
            if(!addResult.isModified()) {
                duplicatedAttributes = GeneratorUtils.addUnique(duplicatedAttributes, attribute).getResult();
            }
            
            if(!generateUnnamedAttribute && GeneratorUtils.isEmpty(attribute.getName())) {
                unnamedAttributes = GeneratorUtils.addUnique(unnamedAttributes, attribute).getResult();
            }            
        }
        
        // Removal waits until iteration has ended, so the attribute list is not changed while its
        // iterator is being walked. Duplicates are reported through notifyErrorOccurred with a
        // duplicate-attribute warning, while unnamed attributes below are removed without a
        // warning.
        while(!duplicatedAttributes.isEmpty()) {
            TemplateAttribute templateAttribute = (TemplateAttribute) duplicatedAttributes.remove(0);
            removeAttribute(templateAttribute);
            
            // notify
            ActionScriptWarning warning = new ActionScriptDuplicateAttributeWarning(this, (ActionScriptAttribute)templateAttribute);
            getFactory().notifyErrorOccurred(warning.getMessage(), templateAttribute, warning);
        }
        
        while(!unnamedAttributes.isEmpty()) {
            TemplateAttribute templateAttribute = (TemplateAttribute) unnamedAttributes.remove(0);
            removeAttribute(templateAttribute);
        }
    }
    
    public void removeInvalidOperations() {
        // Operations are governed by the same "generate-unnamed-attribute" property as attributes.
        boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
        
        List operationSignatures = GeneratorUtils.newList();
        List duplicatedAttributes = GeneratorUtils.newList();
        List unnamedAttributes = GeneratorUtils.newList();
        
        for (Iterator operationIt = operationIterator(); operationIt.hasNext();) {
            ActionScriptOperation operation = (ActionScriptOperation) operationIt.next();
    	            
            // Unnamed operations are set aside before a signature is built, so they never take up
            // a signature and never produce duplicate warnings.
            if(!generateUnnamedAttribute && GeneratorUtils.isEmpty(operation.getName())) {
                unnamedAttributes = GeneratorUtils.addUnique(unnamedAttributes, operation).getResult();
                continue;
            }
            
            operation.t_prepare();
            
            // build operation signature
            String operationSignature = operation.getName() + "(";
            // The signature is the name plus the parameter type names joined by ", ", for example
            // "draw(int, String)". Parameter names and the return type are not part of it, so two
            // operations that differ only in those count as duplicates. Each parameter is prepared
            // before its type name is read.
            for(Iterator parameterIterator = operation.parameterIterator(); parameterIterator.hasNext();) {
            	ActionScriptParameter actionScriptParameter = (ActionScriptParameter)parameterIterator.next();
            	actionScriptParameter.t_prepare();
            	
            	operationSignature += actionScriptParameter.t_getTypeName();
            	if(parameterIterator.hasNext()) {
            	    operationSignature += ", ";
            	}
            }
            operationSignature += ")";
            
            // check operation signature
            ListChange addResult = GeneratorUtils.addUnique(operationSignatures, operationSignature);
            operationSignatures = addResult.getResult();
            
            // duplicated operations
            if(!addResult.isModified()) {
                // As with attributes, the first operation with a given signature stays, and each
                // later match is removed with a duplicate-operation warning.
                duplicatedAttributes = GeneratorUtils.addUnique(duplicatedAttributes, operation).getResult();
            }
        }
        
        while(!duplicatedAttributes.isEmpty()) {
            TemplateOperation templateOperation = (TemplateOperation) duplicatedAttributes.remove(0);
            removeOperation((TemplateOperation) templateOperation);
          
            // notify
            ActionScriptWarning warning = new ActionScriptDuplicateOperationWarning(this, (ActionScriptOperation)templateOperation);
            getFactory().notifyErrorOccurred(warning.getMessage(), templateOperation, warning);
        }
        
        while(!unnamedAttributes.isEmpty()) {
            TemplateOperation templateOperation = (TemplateOperation) unnamedAttributes.remove(0);
            removeOperation((TemplateOperation) templateOperation);
        }
    }
    
    //======================================================================
    // Getter Functions
    //======================================================================
    
    @Override
    public void setValuesByLanguagesOrder() {
        // Final and sealed are merged after the base values are set: if either is true, both
        // become true. For example, sealed true and final false give final true and sealed true.
        super.setValuesByLanguagesOrder();
        
        setFinal(isFinal() || isSealed());        
        setSealed(isFinal());    
    }
    
    public String t_getDocumentation() {
        String generatedDocumentation = getDocumentation();
        String documentation;
        
        // Non-empty documentation gets one trailing line separator so the template can place the
        // next line right after it. Empty documentation yields "".
        if(GeneratorUtils.isEmpty(generatedDocumentation)) {
            documentation = "";
        } else {
            documentation = generatedDocumentation + GeneratorUtils.lineSeparator();
        }
        
        return documentation;
    }
    
    public String t_getDocumentation(String identation) {
        // Builds on the unindented form. Each line from splitLines is prefixed with the
        // indentation, and lines are rejoined with the line separator, with generatedDocumentation
        // reused as the accumulator that the i == 0 branch resets. For lines "A" and "B" with
        // indentation "  ", the result is "  A", separator, "  B", separator.
        String generatedDocumentation = t_getDocumentation();
        String documentation;
        
        if(GeneratorUtils.isEmpty(generatedDocumentation)) {
            documentation = "";
        } else {
            String[] lines = GeneratorUtils.splitLines(generatedDocumentation);
            for(int i = 0; i < lines.length; i++) {
                String nextFirstLinePrefix = i == 0 ? "" : generatedDocumentation + GeneratorUtils.lineSeparator();
                generatedDocumentation = nextFirstLinePrefix + identation + lines[i];
            }
            documentation = generatedDocumentation + GeneratorUtils.lineSeparator();
        }
        
        return documentation;
    }
    
    public String t_getFileName() {
        // A class whose id is a key in the "duplicatedName" property map uses the mapped value as
        // its file name. Every other class uses its plain model name.
        Map duplicatedNames = (Map)GeneratorUtils.getValue(getFactory().getProperty(), "duplicatedName");
        
        if(GeneratorUtils.containsKey(duplicatedNames, getId())) {
            return (String)GeneratorUtils.getValue(duplicatedNames, getId());
        }
        
        return getName();
    }
    
    public String t_getFilePath() {
        return t_getFullName();
    }

    public String t_getFilePathForCheckDuplicate(int number) {
        // The regex "\\." matches literal dots, so package "a.b", name "Shape" and number 2 give
        // "a_b__Shape__2". With no package, the "__" separator is skipped and the result is
        // "Shape__2".
        String filePath = t_getFullPackage().replaceAll("\\.", "_");
        filePath = GeneratorUtils.isEmpty(filePath) ? filePath : filePath + "__";
        
        return filePath + getName() + "__" + number;
    }
    
    public String t_getFilePathForSetDuplicate(int number) {
        // Unlike the check form, this one omits the package: "Shape" and 2 give "Shape__2".
        return getName() + "__" + number;
    }
    
    public String t_getFinal() {
        return isFinal() ? "final " : "";
    }
    
    public String t_getFullName() {
        // Package "a.b" and name "Shape" give "a.b.Shape"; with no enclosing package the result is
        // just "Shape".
        String fullPackage = t_getFullPackage();
        String fullName = GeneratorUtils.isEmpty(fullPackage) ? getName() : fullPackage + "." + getName();    
        return fullName;
    }
    
    public String t_getFullPackage() {
        String fullPackage = "";
        
        // Only ActionScriptPackage ancestors are collected, nearest first. Enclosing classes are
        // skipped, so a nested class gets the package of the class around it. Popping returns the
        // packages outermost first: Shape inside class Outer inside package b inside package a
        // collects b, then a, and yields "a.b".
        Stack parentStack = GeneratorUtils.newStack();
        ITemplateObject parent = getParent();        
        while(parent != null) {
            if(parent instanceof ActionScriptPackage) {
                parentStack = GeneratorUtils.addUnique(parentStack, parent).getResult();
            }            
            parent = parent.getParent();
        }
        
        while(!parentStack.isEmpty()) {
            ActionScriptPackage name = (ActionScriptPackage)parentStack.pop();

            if(fullPackage.length() != 0) {
                fullPackage += ".";
            }
            
            fullPackage += name.t_getName();
        }
        
        return fullPackage;        
    }
    
    public String t_getGeneralization() {
        String generalization = "";
        
        // With no generalizations, or none whose target is an ActionScriptClass, the result is "".
        // Otherwise the target names follow "extends ", joined by ", " and ending in one space,
        // for example "extends Base ". Each target is prepared before its name is read, and the
        // name comes from t_getName, so with version 0 it is fully qualified.
        if(generalizationCount() <= 0) {
            return generalization;
        }
        
        generalization = "extends ";
        int actualCount = 0;
        for(Iterator generalizationIterator = generalizationIterator(); generalizationIterator.hasNext(); ) {
            TemplateGeneralization templateGeneralization = (TemplateGeneralization)generalizationIterator.next();
            ITemplateObject generalToElement = templateGeneralization.getFromElement();
            
            if(!(generalToElement instanceof ActionScriptClass)) {
                continue;
            }
            
            ActionScriptClass actionScriptClass = (ActionScriptClass)generalToElement;
            
            generalization += actualCount > 0 ? ", " : "";            
            actionScriptClass.t_prepare();
            generalization += actionScriptClass.t_getName();      
            actualCount++;
        }
        
        generalization += " ";        
        generalization = actualCount == 0 ? "" : generalization;
        
        return generalization;
    }
    
    public String t_getImport() {
        String importDeclaration = "";
        
        // Class imports come first, one "import full.Name;" each, then package imports as "import
        // pkg.*;". A separator goes before each package line whenever a class line precedes it.
        // The block ends with two separators, which leaves a blank line. For example, class a.Foo
        // and package b give "import a.Foo;", "import b.*;" and a blank line, and nothing to
        // import gives "".
        TemplateClass[] importedClasses = t_getImportClasses();
        TemplatePackage[] importedPackages = t_getImportPackages();
        
        if(importedClasses.length > 0 || importedPackages.length > 0) {
            for(int i = 0; i < importedClasses.length; i++) {
                ActionScriptClass importedClass = (ActionScriptClass)importedClasses[i];
                if(i > 0) { importDeclaration += GeneratorUtils.lineSeparator(); } 
                importDeclaration += "import " + importedClass.t_getFullName() + ";";
            }
            
            for(int i = 0; i < importedPackages.length; i++) {
                if(importedClasses.length > 0 || (i > 0)) { importDeclaration += GeneratorUtils.lineSeparator(); }
                ActionScriptPackage importedPackage = (ActionScriptPackage)importedPackages[i];
                importDeclaration += "import " + importedPackage.t_getFullPackage() + ".*;";
            }
            importDeclaration += GeneratorUtils.lineSeparator() + GeneratorUtils.lineSeparator();
        }
        
        return importDeclaration;
    }
    
    public String t_getImport(String identation) {
        // Reindents the output of t_getImport line by line, using the same accumulator pattern as
        // the indented documentation, and ends with two line separators; an empty import block
        // stays "".
        String generatedImports = t_getImport();
        String imports;
        
        if(GeneratorUtils.isEmpty(generatedImports)) {
            imports = "";
        } else {
            String[] lines = GeneratorUtils.splitLines(generatedImports);
            for(int i = 0; i < lines.length; i++) {
                String nextFirstLinePrefix = i == 0 ? "" : generatedImports + GeneratorUtils.lineSeparator();
                generatedImports = nextFirstLinePrefix + identation + lines[i];
            }
            imports = generatedImports + GeneratorUtils.lineSeparator() + GeneratorUtils.lineSeparator();
        }        
        
        return imports;
    }
    
    public TemplateClass[] t_getImportClasses() {
        // The default keeps only classes from other packages.
        return t_getImportClasses(true);
    }
    
    public TemplateClass[] t_getImportClasses(boolean onlyCrossPackages) {
        // Candidate classes come from attribute types, operation return, parameter and
        // raised-exception types, template parameter types, generalization and realization
        // targets, and the imports of contained classes. When "generate-dependencies" is true,
        // they also come from targets of dependencies stereotyped "import" (ignoring case), on
        // this class or on its nearest enclosing package. Text types go through resolveTextType
        // first, and only TemplateClass results are kept.
        boolean generateDependency = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
        String thisPackage = t_getFullPackage();
        
        List importedClasses = null;
        
        // check from attribute
        for(Iterator attributeIterator = attributeIterator(); attributeIterator.hasNext(); ) {
            TemplateAttribute templateAttribute = (TemplateAttribute)attributeIterator.next();
            
            ITemplateObject type = ActionScriptUtilities.resolveTextType(templateAttribute.getType());
            importedClasses = GeneratorUtils.addIfInstance(importedClasses, type, TemplateClass.class);            
        }
        
        // check from operation
        for(Iterator operationIterator = operationIterator(); operationIterator.hasNext(); ) {
            TemplateOperation templateOperation = (TemplateOperation)operationIterator.next();
            
            // check return type
            ITemplateObject type = ActionScriptUtilities.resolveTextType(templateOperation.getReturnType());    
            importedClasses = GeneratorUtils.addIfInstance(importedClasses, type, TemplateClass.class);  
            
            // check parameter
            for(Iterator parameterIterator = templateOperation.parameterIterator(); parameterIterator.hasNext(); ) {
                TemplateParameter templateParameter = (TemplateParameter)parameterIterator.next();
                
                type = ActionScriptUtilities.resolveTextType(templateParameter.getType());
                importedClasses = GeneratorUtils.addIfInstance(importedClasses, type, TemplateClass.class);    
            }
            
            // check raised exception
            for(Iterator raisedExceptionIterator = templateOperation.raisedExceptionIterator(); raisedExceptionIterator.hasNext(); ) {
                ITemplateClass_TemplateDataType templateException = (ITemplateClass_TemplateDataType)raisedExceptionIterator.next();
                
                type = ActionScriptUtilities.resolveTextType(templateException);
                importedClasses = GeneratorUtils.addIfInstance(importedClasses, type, TemplateClass.class);    
            }
        }
        
        // check from template parameter
        for(Iterator templateParameterIterator = templateParameterIterator(); templateParameterIterator.hasNext(); ) {
            TemplateTemplateParameter templateParameter = (TemplateTemplateParameter)templateParameterIterator.next();
            
            for(Iterator typeIterator = templateParameter.typeIterator(); typeIterator.hasNext(); ) {
                ITemplateObject templateType = (ITemplateObject)typeIterator.next();
                
                importedClasses = GeneratorUtils.addIfInstance(importedClasses, templateType, TemplateClass.class);  
            }
        }
        
        // check from generalization
        for(Iterator generalizationIterator = generalizationIterator(); generalizationIterator.hasNext(); ) {
            TemplateGeneralization templateGeneralization = (TemplateGeneralization)generalizationIterator.next();
            
            importedClasses = GeneratorUtils.addIfInstance(importedClasses, templateGeneralization.getFromElement(), TemplateClass.class);    
        }
        
        // check from realization
        for(Iterator realizationIterator = realizationIterator(); realizationIterator.hasNext(); ) {
            TemplateRealization templateRealization = (TemplateRealization)realizationIterator.next();
            
            importedClasses = GeneratorUtils.addIfInstance(importedClasses, templateRealization.getFromElement(), TemplateClass.class);    
        }
        
        // check from containment
        for(Iterator containmentClassIterator = containmentClassIterator(); containmentClassIterator.hasNext(); ) {
            TemplateClass templateClass = (TemplateClass)containmentClassIterator.next();
            // Imports needed by contained ActionScript classes are merged into this class's
            // candidates, each already filtered by that class's own default cross-package rule.
            if(templateClass instanceof ActionScriptClass) {
                ActionScriptClass actionScriptClass = (ActionScriptClass)templateClass;
                importedClasses = GeneratorUtils.addAllIfInstance(importedClasses, actionScriptClass.t_getImportClasses(), TemplateClass.class);
            }
        }
        
        // check from dependencies
        if(generateDependency) {
            for(Iterator dependencyIterator = fromDependencyIterator(); dependencyIterator.hasNext(); ) {
                TemplateDependency templateDependency = (TemplateDependency)dependencyIterator.next();
                
                if(templateDependency.hasStereotypeIgnoreCase("import")) {
                    importedClasses = GeneratorUtils.addIfInstance(importedClasses, templateDependency.getToElement(), TemplateClass.class);
                }
            }
            
            // add package dependencies
            ITemplateObject parentObject = getParent();
            // Enclosing classes are skipped, so a nested class also picks up the import
            // dependencies of the package that holds its outermost class.
            while(parentObject instanceof TemplateClass) {
                parentObject = parentObject.getParent();
            }
            if(parentObject instanceof TemplatePackage) {
                for(Iterator packageDependencyIterator = ((TemplatePackage)parentObject).fromDependencyIterator(); packageDependencyIterator.hasNext(); ) {
                    TemplateDependency templateDependency = (TemplateDependency)packageDependencyIterator.next();
                    
                    if(templateDependency.hasStereotypeIgnoreCase("import")) {
                        importedClasses = GeneratorUtils.addIfInstance(importedClasses, templateDependency.getToElement(), TemplateClass.class);
                    }
                }
            }        
        }
        
        // finding implementation
        TemplateClass[] array = (TemplateClass[])GeneratorUtils.toArray(GeneratorUtils.removeElement(importedClasses, this).<List>getResult(), getFactory().getImplementation(TemplateClass.class));
        
        // keep action script classes, only those of other packages if requested
        List crossPackageImportedClasses = GeneratorUtils.newList();
        // Only ActionScriptClass entries survive. When onlyCrossPackages is true, entries whose
        // full package equals this class's package are dropped as well. Example: a class in "a"
        // that refers to a.Foo and b.Bar keeps only b.Bar by default, and keeps both when the flag
        // is false.
        for(int i = 0; i < array.length; i++) {
            if(!(array[i] instanceof ActionScriptClass)) {
                continue;
            }
            ActionScriptClass actionScriptClass = (ActionScriptClass)array[i];
            
            if(!onlyCrossPackages) {
                crossPackageImportedClasses = GeneratorUtils.addUnique(crossPackageImportedClasses, array[i]).getResult();
            } else if(!GeneratorUtils.isEqual(actionScriptClass.t_getFullPackage(), thisPackage)) {
                crossPackageImportedClasses = GeneratorUtils.addUnique(crossPackageImportedClasses, array[i]).getResult();
            }
        }
        crossPackageImportedClasses.remove(this);

        // change back to template class array
        array = (TemplateClass[])GeneratorUtils.toArray(crossPackageImportedClasses, TemplateClass.class);
        
        return array;
    }
    
    public TemplatePackage[] t_getImportPackages() {
        return t_getImportPackages(true);
    }
    
    public TemplatePackage[] t_getImportPackages(boolean includeContainerPackage) {
        // Only dependencies stereotyped "import" that point to a TemplatePackage count, taken from
        // this class and from its nearest enclosing package. When "generate-dependencies" is not
        // "true", none are collected.
        boolean generateDependency = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
        
        List importedPackages = null;
        
        // check from dependencies
        if(generateDependency) {
            for(Iterator dependencyIterator = fromDependencyIterator(); dependencyIterator.hasNext(); ) {
                TemplateDependency templateDependency = (TemplateDependency)dependencyIterator.next();
                
                if(templateDependency.hasStereotypeIgnoreCase("import")) {
                    importedPackages = GeneratorUtils.addIfInstance(importedPackages, templateDependency.getToElement(), TemplatePackage.class);
                }
            }
        }
        
        // add package dependencies
        ITemplateObject containerPackage = getParent();
        while(containerPackage instanceof TemplateClass) {
            containerPackage = containerPackage.getParent();
        }
        if(generateDependency && containerPackage instanceof TemplatePackage) {
            for(Iterator packageDependencyIterator = ((TemplatePackage)containerPackage).fromDependencyIterator(); packageDependencyIterator.hasNext(); ) {
                TemplateDependency templateDependency = (TemplateDependency)packageDependencyIterator.next();
                
                if(templateDependency.hasStereotypeIgnoreCase("import")) {
                    importedPackages = GeneratorUtils.addIfInstance(importedPackages, templateDependency.getToElement(), TemplatePackage.class);
                }
            }
        }        
        
        // remove container package
        if(includeContainerPackage && containerPackage instanceof TemplatePackage) {
            // When includeContainerPackage is true, the enclosing package itself is removed from
            // the result; the no-argument overload passes true.
            importedPackages = GeneratorUtils.removeElement(importedPackages, containerPackage).getResult();
        }
        
        // finding implementation
        TemplatePackage[] array = (TemplatePackage[])GeneratorUtils.toArray(importedPackages, getFactory().getImplementation(TemplatePackage.class));
                
        return array;
    }
    
    public String t_getInterface() {
        String interface_ = "class ";       
        // Returns the declaration keyword with its trailing space, "interface " or "class ".
        interface_ = isInterface() ? "interface " : interface_ ;
        
        return interface_;
    }
    
    public String t_getMetadataTag() {
        String generatedMetadataTag = this.getMetadataTag();
        String metadataTag;
        
        // Same shape as t_getDocumentation: empty metadata gives "", otherwise the text gets one
        // trailing line separator.
        if(GeneratorUtils.isEmpty(generatedMetadataTag)) {
            metadataTag = "";
        } else {
            metadataTag = generatedMetadataTag + GeneratorUtils.lineSeparator();
        }
        
        return metadataTag;
    }
    
    public String t_getMetadataTag(String identation) {
        // Indents each metadata line in the same way as the indented documentation.
        String generatedMetadataTag = t_getMetadataTag();
        String metadataTag;
        
        if(GeneratorUtils.isEmpty(generatedMetadataTag)) {
            metadataTag = "";
        } else {
            String[] lines = GeneratorUtils.splitLines(generatedMetadataTag);
            for(int i = 0; i < lines.length; i++) {
                String nextFirstLinePrefix = i == 0 ? "" : generatedMetadataTag + GeneratorUtils.lineSeparator();
                generatedMetadataTag = nextFirstLinePrefix + identation + lines[i];
            }
            metadataTag = generatedMetadataTag + GeneratorUtils.lineSeparator();
        }
        
        return metadataTag;
    }
    
    public String t_getName() {
        // The "version" property is parsed as a byte, and a missing or non-numeric value throws
        // NumberFormatException. When the value is 0, the class is named by its full name, for
        // example "a.b.Shape", and the package methods below emit nothing. Any other number gives
        // the plain name inside a package block.
        boolean isInvalidClass = Byte.parseByte((String)getFactory().getProperty().get("version")) == 0; 

        return isInvalidClass ? t_getFullName() : this.getName();
    }
    
    public String t_getPackageEnd() {
        boolean isInvalidClass = Byte.parseByte((String)getFactory().getProperty().get("version")) == 0; 
        
        if(isInvalidClass) {
            return "";
        }
        
        ITemplateObject parent = getParent();
        // A package block is emitted only for a class whose parent exists and is not an
        // ActionScriptClass. Classes without a parent and classes nested in classes get "". Start,
        // indent and end apply the same test, so the opening and closing braces are emitted
        // together or not at all.
        boolean validParent = parent == null || (parent instanceof ActionScriptClass);
        
        if(!validParent) {
            return "}";
        }
        
        return "";
    }
    
    public String t_getPackageIndent() {
        boolean isInvalidClass = Byte.parseByte((String)getFactory().getProperty().get("version")) == 0; 
        
        if(isInvalidClass) {
            return "";
        }
        
        ITemplateObject parent = getParent();
        boolean validParent = parent == null || (parent instanceof ActionScriptClass);
        
        if(!validParent) {
            // Inside the package block, class lines are indented by the configured "indentation"
            // property.
            return (String)getFactory().getProperty().get("indentation");
        }
        
        return "";
    }    
    
    public String t_getPackageStart() {
        boolean isInvalidClass = Byte.parseByte((String)getFactory().getProperty().get("version")) == 0; 
        
        if(isInvalidClass) {
            return "";
        }
        
        ITemplateObject parent = getParent();
        boolean validParent = parent == null || (parent instanceof ActionScriptClass);
        
        // Example: a class directly in package "a.b" starts with "package a.b", a separator, "{"
        // and a separator, and t_getPackageEnd supplies the matching "}".
        if(!validParent) {
            String fullPackage = t_getFullPackage();
            // An empty full package emits an unnamed "package" block, matching the "}" from
            // t_getPackageEnd.
            return "package" + (GeneratorUtils.isEmpty(fullPackage) ? "" : " " + fullPackage) + GeneratorUtils.lineSeparator() + "{" + GeneratorUtils.lineSeparator();
        }
        
        return "";
    }
    
    public String t_getRealization() {
        String realization = "";
        
        // Mirrors t_getGeneralization with "implements ": targets that are not ActionScriptClass
        // are skipped, giving for example "implements IShape, IDrawable ". With no valid targets,
        // the result is "".
        if(realizationCount() <= 0) {
            return realization;
        }
        
        realization = "implements ";
        int actualCount = 0;
        for(Iterator realizationIterator = realizationIterator(); realizationIterator.hasNext(); ) {
            TemplateRealization templateRealization = (TemplateRealization)realizationIterator.next();
            ITemplateObject implementedElement = templateRealization.getFromElement();
            
            if(!(implementedElement instanceof ActionScriptClass)) {
                continue;
            }
            
            ActionScriptClass actionScriptClass = (ActionScriptClass)implementedElement;
            
            realization += actualCount > 0 ? ", " : ""; 
            actionScriptClass.t_prepare();
            realization += actionScriptClass.t_getName();
            actualCount++;
        }
        
        realization += " ";
        realization = actualCount == 0 ? "" : realization;
        
        return realization;
    }
    
    public String t_getVisibility() {
        String visibility = this.getVisibility();
        
        // A visibility such as "public" becomes "public ", and an empty visibility gives "".
        if(GeneratorUtils.isEmpty(visibility)) {
            visibility = "";
        } else {
            visibility += " ";
        }
        
        return visibility;
    }
    
    public int t_importClassesCount() {
        // Each count recomputes the full import collection; nothing is cached between calls.
        return t_getImportClasses().length;
    }
    
    public int t_importPackagesCount() {
        return t_getImportPackages().length;
    }
    
    public void t_prepare() {
        // Preparation is delegated to performForPrepare. Methods in this class prepare referenced
        // classes, attributes, operations and parameters before reading their names or types.
        performForPrepare();
    }
}
