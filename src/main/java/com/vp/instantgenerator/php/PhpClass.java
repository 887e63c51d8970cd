/*
 * Builds one PHP class or interface from the template code model and writes it out as a .php file.
 * i_perform fills in the members: it adds attributes and operations taken from associations and,
 * when a setting asks for it, members inherited from parents. It then drops members whose names
 * repeat or are blank, and goes on to perform the nearest enclosing package. i_generateResult
 * merges the PhpClass.vm Velocity template with a context that holds this object under the key
 * class. It stores the resulting file either in the package's output container or in the overall
 * generation result. The t_ methods return PHP text pieces: modifiers, extends and implements
 * clauses, the namespace line, and the require_once and use lines.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.php.warnings.PhpDuplicateAttributeWarning;
import com.vp.instantgenerator.php.warnings.PhpDuplicateOperationWarning;
import com.vp.instantgenerator.php.warnings.PhpWarning;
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

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import common.context.ContextDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.model.ModelElement;
import core.i18n.LocalizedMessageSource;

/**
 * Holds no fields of its own; every setting is read from the factory's property and argument maps
 * at the moment a method runs.
 */
public class PhpClass extends CodeClass
    implements
        IPhpTemplateConstant
{

/**
 * Instantiates a new php class
 */
    public PhpClass(TemplateModelFactory factory, ModelElement source)
    {
        super(factory, source);
    }
/**
 * Generates parent model
 */
    @Override
    protected void i_generateParent()
    {
        // The base class generates first, and then the nearest enclosing package is generated as
        // well.
        super.i_generateParent();

        Stack parents = PhpUtilities.getParentStack(this);

        ITemplateObject parent = null;

        // Elements are taken from the bottom of the stack (index 0), not popped. Any element that
        // is not a TemplatePackage is thrown away by resetting parent to null, so after the loop
        // parent is either the first package found or null.
        while (parent == null && !parents.isEmpty())
        {
            parent = (ITemplateObject) parents.remove(0);

            if (parent instanceof TemplatePackage)
            {
                break;
            }

            parent = null;
        }

        if (parent != null)
        {
            // When no package encloses the class, nothing beyond the base generation happens.
            parent.generate();
        }
    }
/**
 * Generates code to file
 */
    @Override
    protected void i_generateResult()
    {
        // The base result runs first; the code below adds the PHP file on top of it.
        super.i_generateResult();

        // Both values come from the factory's argument map: the template directory and the
        // GenerationResult that receives files which have no package container.
        final String templateDir = (String)getFactory().getArguments().get("template-dir");
        GenerationResult result = (GenerationResult)getFactory().getArguments().get("result");
        
        // A class the factory holds no id for produces no file, although the base result above has
        // already run.
        if (!getFactory().hasId(this))
        {
            return;
        }

        // The same bottom-first search as in i_generateResult finds the nearest enclosing package.
        // That package is used below as the key for its output container.
        Stack parents = PhpUtilities.getParentStack(this);
        ITemplateObject parent = null;

        while (parent == null && !parents.isEmpty())
        {
            parent = (ITemplateObject) parents.remove(0);

            if (parent instanceof TemplatePackage)
            {
                break;
            }

            parent = null;
        }

        try
        {
           VelocityContext context = new VelocityContext();

            // Defaults go in first, so any of the entries put afterwards replaces a default that
            // has the same key.
            CollectionUtil.putAll(context, ContextDefaults.getDefaults());

            context.put("args", getFactory().getArguments());
            context.put("class", this);
            context.put("utilities", new PhpUtilities());
            context.put("template-dir", templateDir);
            // Both property values are passed through as stored, without conversion.
            context.put("indentation", getFactory().getProperty().get("indentation"));    
            context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));     

             // The template path is the template directory plus /PhpClass.vm, so the directory
             // argument must not end with a slash for this path to be joined cleanly.
             Template template = TemplateEngine.getInstance().
                getTemplate(templateDir + "/PhpClass.vm");
            StringWriter stringWriter = new StringWriter();

            template.merge(context, stringWriter);

            OutputContainer container = null;

            // The setting is read as the text of its value, so only a value spelled true (in any
            // case) turns on package folders; a missing value becomes the text null, which counts
            // as false. Package folders are used only when an enclosing package was found.
            if (Boolean.valueOf("" + getFactory().getProperty().get("generate-package-directory")).booleanValue() && parent != null)
            {
                // The argument map is keyed by the package object itself. Its value may be an
                // OutputContainer or a List, and for a List the last element is used.
                Object object = getFactory().getArguments().get(parent);
                
                if (object instanceof List)
                {
                    List list = (List)object;
                    
                    if (list != null && (!list.isEmpty()))
                    {
                        object =  list.get(list.size() - 1);
                    }
                }
                
                // If the entry found is neither a container nor a List whose last element is one,
                // the file falls back to the overall result.
                if (object instanceof OutputContainer)
                {
                    container = (OutputContainer)object; 
                }
          }

            // For example, a class Order with no duplicatedName entry becomes Order.php holding
            // the merged template text.
            GeneratedFile file = new GeneratedFile(t_getFileName() + ".php", stringWriter.getBuffer());

            if (container != null)
            {
                container.add(file);
            }
            else
            {
                result.add(file);
            }
        }
        catch(Throwable throwable)
        {
            // Any Throwable thrown while merging or storing is reported to the factory as a
            // significant error with the class name and message, and is not rethrown. A null
            // message is turned into an empty string.
            getFactory().notifySignificantErrorOccurred(
                LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}",
                new String[]{getName(),  CollectionUtil.nullToEmpty(throwable.getMessage())}), this, throwable);
        }
    }
/**
 * Adds attribute generated from association
 */
    public void p_addAttributes()
    {
        Iterator iterator;

        // isInterface sits in the loop condition, so an interface takes no attributes from
        // associations. Each association supplies the attributes for this class's end of it.
        for (iterator = associationIterator(); iterator.hasNext() && !isInterface();)
        {
            final PhpAttribute attributes[] = ((PhpAssociation)iterator.next()).p_getAttributes(this);

            for (int j = 0; j < attributes.length; j++)
            {
                addAttribute(attributes[j]);
            }
        }

        // Association classes follow the same rule and also add nothing to an interface.
        for (iterator = associationClassIterator(); iterator.hasNext() && !isInterface();)
        {
            final PhpAttribute attributes[] = ((PhpAssociationClass)iterator.next()).p_getAttributes(this);

            for (int j = 0; j < attributes.length; j++)
            {
                addAttribute(attributes[j]);
            }
        }
    }
/**
 * Adds operations generated from association
 */
    public void p_addOperations()
    {
        // new Boolean(String) is true only for the text true in any case; a missing property gives
        // false. Unlike attributes, association operations are added to interfaces too.
        if (new Boolean((String)getFactory().getProperty().get("generate-association-operations")).booleanValue())
        {
            PhpOperation operations[];
            int j;
            for (Iterator iterator = associationIterator(); iterator.hasNext();)
            {
                operations = ((PhpAssociation)iterator.next()).p_getOperations(this);

                for (j = 0; j < operations.length; j++)
                {
                    addOperation(operations[j]);
                }
            }

            for (Iterator iterator1 = associationClassIterator(); iterator1.hasNext();)
            {
                operations = ((PhpAssociationClass)iterator1.next()).p_getOperations(this);

                for (j = 0; j < operations.length; j++)
                {
                    addOperation(operations[j]);
                }
            }
        }

        Iterator iterator;
        // This walks every attribute, including the association attributes that i_perform adds
        // earlier through p_addAttributes. That order is why those attributes also get their
        // derived operations.
        for (iterator = attributeIterator(); iterator.hasNext();)
        {
            final PhpOperation operations[] = ((PhpAttribute)iterator.next()).p_getOperations();

            for (int j = 0; j < operations.length; j++)
            {
                addOperation(operations[j]);
            }
        }
    }
/**
 * Inheritance if class not interface
 * @return inherit attribute
 */
    public PhpAttribute[] p_inheritanceAttributes()
    {
        List attributes = CollectionUtil.newList();

        // Only an interface collects its own attributes here, so a realizing class receives them.
        for (Iterator iterator = attributeIterator(); iterator.hasNext();)
        {
            PhpAttribute attribute = (PhpAttribute) iterator.next();

            if (isInterface())
            {
                // Clones are collected, not the interface's own attributes, so adding them to a
                // realizing class leaves the interface unchanged.
                attributes = CollectionUtil.add(attributes, attribute.cloneObject(false, null)).getList();
            }
        }

        // Only a class looks at its parents; an interface returns just its own attribute clones
        // and ignores any interfaces it extends.
        for (Iterator iterator1 = generalizationIterator(); iterator1.hasNext() && !isInterface();)
        {
            ITemplateObject parent = ((TemplateGeneralization) iterator1.next()).getFromElement();

            if (parent instanceof PhpClass)
            {
                // A parent that is itself a class adds what it collected to its own members and
                // returns an empty array. So an interface's attributes reach only the classes that
                // directly generalize or realize it.
                PhpAttribute newAttributes[] = ((PhpClass) parent).p_inheritanceAttributes();

                for (int j = 0; j < newAttributes.length; j++)
                {
                    // Because each entry is a fresh clone, the check depends on PhpAttribute's
                    // equals to spot repeats.
                    if (!attributes.contains(newAttributes[j]))
                    {
                        attributes = CollectionUtil.add(attributes, newAttributes[j]).getList();
                    }
                }
            }
        }

        for (Iterator iterator2 = realizationIterator(); iterator2.hasNext() && !isInterface();)
        {
            ITemplateObject parent = ((TemplateRealization) iterator2.next()).getFromElement();

            if (parent instanceof PhpClass)
            {
                PhpAttribute newAttributes[] = ((PhpClass) parent).p_inheritanceAttributes();

                for (int k = 0; k < newAttributes.length; k++)
                {
                    if (!attributes.contains(newAttributes[k]))
                    {
                        attributes = CollectionUtil.add(attributes, newAttributes[k]).getList();
                    }
                }
            }
        }

        // A class moves every collected attribute into itself, which empties the list, so a class
        // returns an empty array; an interface returns its clones and changes nothing.
        if (!isInterface())
        {
            while (!attributes.isEmpty())
            {
                addAttribute((PhpAttribute) attributes.remove(0));
            }
        }

        return (PhpAttribute[]) CollectionUtil.toArray(attributes, PhpAttribute.class);
    }
 
  /**
   * Inheritance if class not interface
   * @return inherit operation
   */
    public PhpOperation[] p_inheritanceOperations()
    {
        List operations = CollectionUtil.newList();

        // Unlike p_inheritanceAttributes, the recursion runs for interfaces as well, so an
        // interface gathers the operations of the interfaces it extends.
        for (Iterator iterator = generalizationIterator(); iterator.hasNext();)
        {
            ITemplateObject parent = ((TemplateGeneralization) iterator.next()).getFromElement();

            if (parent instanceof PhpClass)
            {
                PhpOperation newOperations[] = ((PhpClass) parent).p_inheritanceOperations();

                for (int j = 0; j < newOperations.length; j++)
                {
                    if (!operations.contains(newOperations[j]))
                    {
                        operations = CollectionUtil.add(operations, newOperations[j]).getList();
                    }
                }
            }
        }

        for (Iterator iterator1 = realizationIterator(); iterator1.hasNext();)
        {
            ITemplateObject parent = ((TemplateRealization) iterator1.next()).getFromElement();

            if (parent instanceof PhpClass)
            {
                PhpOperation newOperations[] = ((PhpClass) parent).p_inheritanceOperations();

                for (int k = 0; k < newOperations.length; k++)
                {
                    if (!operations.contains(newOperations[k]))
                    {
                        operations = CollectionUtil.add(operations, newOperations[k]).getList();
                    }
                }
            }
        }

        for (Iterator iterator2 = operationIterator(); iterator2.hasNext();)
        {
            PhpOperation operation = (PhpOperation) iterator2.next();

            // The condition reads (class and not abstract) or final. For example, a concrete
            // save() in a class goes to the front, an abstract load() or any non-final interface
            // operation goes to the end, and a final operation goes to the front in every case.
            if (!isInterface() && !operation.isAbstract() || operation.isFinal())
            {
                operations = CollectionUtil.insert(operations, operation.cloneObject(false, null)).getList();
            }
            else
            {
                operations = CollectionUtil.add(operations, operation.cloneObject(false, null)).getList();
            }
        }


        if (!isInterface())
        {
            // In a class, the original objects of non-abstract operations are put at the front
            // again, next to their clones.
            Iterator iterator3 = operationIterator();

            while (iterator3.hasNext())
            {
                PhpOperation operation = (PhpOperation) iterator3.next();

                if (!operation.isAbstract())
                {
                    operations = CollectionUtil.insert(operations, operation).getList();
                }
            }

            // Only a concrete class adds the collected operations to itself, emptying the list so
            // it returns an empty array. An abstract class or interface adds nothing and passes
            // its list on to its callers. Names that now repeat are left for
            // removeInvalidOperations, which i_perform runs afterwards.
            if(!isAbstract()){
                while(operations != null && !operations.isEmpty())
                {
                    addOperation((PhpOperation)operations.remove(0));
                }
            }
        }

        return (PhpOperation[]) CollectionUtil.toArray(operations, PhpOperation.class);
    }
/**
 * Prepares the class members and performs the enclosing package
 */
    @Override
    protected void i_perform()
    {
        super.i_perform();

        // The class is prepared before members are added, so the later steps work on a prepared
        // model.
        t_prepare();

        final boolean implementAbstract = new Boolean((String)getFactory().getProperty().get("implement-abstract-operations")).booleanValue();

        // Attributes come before operations because p_addOperations also derives operations from
        // the association attributes added here.
        p_addAttributes();

        p_addOperations();

        // Inherited members are pulled in only when implement-abstract-operations is the text
        // true; a missing property leaves them out.
        if (implementAbstract)
        {
            p_inheritanceAttributes();
            p_inheritanceOperations();
        }

        // Cleanup runs after every addition, so repeated or blank names from associations and
        // inheritance are caught as well.
        removeInvalidAttributes();
        removeInvalidOperations();

        // A class the factory holds no id for does not perform its package.
        if (!getFactory().hasId(this))
        {
            return;
        }

        Stack parents = PhpUtilities.getParentStack(this);

        ITemplateObject parent = null;

        while (parent == null && !parents.isEmpty())
        {
            parent = (ITemplateObject) parents.remove(0);

            if (parent instanceof TemplatePackage)
            {
                break;
            }

            parent = null;
        }

        if (parent != null)
        {
            // Performs the package found by the same bottom-first search used in the generate
            // methods.
            parent.perform();
        }
    }
/**
 * Removes specified containment between this template and its sub-class.
 * @param tc The sub-class to be removed.
 * @see com.vp.instantgenerator.templatecodemodel.TemplateClass
 */
    @Override
    protected boolean removeContainmentClass(TemplateClass tc)
    {
        // Adds no behavior of its own; the result is whatever CodeClass reports.
        return super.removeContainmentClass(tc);
    }
   /**
    * PHP attribute remove invalid
    */
    public void removeInvalidAttributes()
    {

        // When generate-unnamed-attribute is the text true, attributes with blank names are kept;
        // otherwise they are removed.
        final boolean indentArgument = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
        List attributes = CollectionUtil.newList();
        List duplicates = CollectionUtil.newList();
        List invalid = CollectionUtil.newList();
        
        for (Iterator iterator = attributeIterator(); iterator.hasNext();)
        {

            PhpAttribute attribute = (PhpAttribute) iterator.next();

            // Each attribute is prepared before its name is read, so the check sees the prepared
            // name.
            attribute.t_prepare();

            // The list holds names already seen, and an add that reports not added marks a repeat.
            // For example, with id, name, id, the third one is listed as a duplicate and the first
            // is kept.
            ListChange result = CollectionUtil.add(attributes, attribute.getName());
            attributes = result.getList();

            if (!result.isAdded())
            {
                duplicates= CollectionUtil.add(duplicates, attribute).getList();
            }

            // Blank-named attributes still go through the duplicate check above, so a second blank
            // name can land in both lists.
            if (!indentArgument && CollectionUtil.isBlank(attribute.getName()))
            {
                invalid = CollectionUtil.add(invalid, attribute).getList();
            }
        }

        // Removal waits until the iteration ends, so the attribute collection is not changed while
        // it is being iterated. Each removed duplicate is reported to the factory with a
        // PhpDuplicateAttributeWarning.
        while (!duplicates.isEmpty())
        {
            TemplateAttribute operation =(TemplateAttribute)duplicates.remove(0);
            removeAttribute(operation);
            
            PhpWarning pw = new PhpDuplicateAttributeWarning(this, (PhpAttribute)operation);
            getFactory().notifyErrorOccurred(pw.getMessage(),operation, pw);
        }

        // Blank-named attributes are removed without any warning.
        while (!invalid.isEmpty())
        {
            TemplateAttribute operation =(TemplateAttribute)invalid.remove(0);
            removeAttribute(operation);
        }
    }
   /**
    * PHP operation remove invalid
    */
    public void removeInvalidOperations()
    {        
        final boolean indentArgument = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
        List duplicates = CollectionUtil.newList();
        List operations = CollectionUtil.newList();
        List invalid = CollectionUtil.newList();
        for (Iterator iterator = operationIterator(); iterator.hasNext();)
        {
            PhpOperation operation = (PhpOperation) iterator.next();
            
            // Unlike attributes, blank-named operations are set aside before they are prepared and
            // never take part in the duplicate check.
            if (!indentArgument && CollectionUtil.isBlank(operation.getName()))
            {
                invalid = CollectionUtil.add(invalid, operation).getList();
                continue;
            }
            operation.t_prepare();

            // Names alone are compared, so two operations that differ only in their parameters
            // count as duplicates; the later one is removed.
            ListChange result = CollectionUtil.add(operations, operation.getName());
            operations = result.getList();
            
            if (!result.isAdded())
            {
                duplicates= CollectionUtil.add(duplicates, operation).getList();
            }
        }

        // As with attributes, removal happens after the iteration, and each removed duplicate is
        // reported with a PhpDuplicateOperationWarning.
        while (!duplicates.isEmpty())
        {
            TemplateOperation operation = (TemplateOperation)duplicates.remove(0);
            removeOperation(operation);
            
            PhpWarning pw = new PhpDuplicateOperationWarning(this, (PhpOperation)operation);
            getFactory().notifyErrorOccurred(pw.getMessage(), operation, pw);
        }

        // Blank-named operations are dropped without any warning.
        while (!invalid.isEmpty())
        {
            removeOperation((TemplateOperation) invalid.remove(0));
        }
    }
 
  /**
   * Sets valid php class
   */
    @Override
    public void setValuesByLanguagesOrder()
    {
        super.setValuesByLanguagesOrder();
        // Sealed is folded into final, and then sealed copies final, so the two always match. For
        // example, final false and sealed true leave both true.
        setFinal(isFinal() || isSealed());
        setSealed(isFinal());
    }
/**
 * Gets abstract 
 * @return empty string if class not abstract
 */
    
    public String t_getAbstract()
    {
        String returnValue;

        // The keyword carries its trailing space, so a template can write it straight before the
        // next word.
        if (!isAbstract())
        {
            returnValue = "";
        }
        else
        {
            returnValue = "abstract ";
        }

        return returnValue;
    }
/**
 * Gets class documentation followed by a line separator
 * @return class documentaion
 */
    public String t_getDocumentation()
    {
        final String documentation = getDocumentation();

        String returnValue;

        // Blank documentation gives an empty string; otherwise a line separator is appended.
        if (CollectionUtil.isBlank(documentation))
        {
            returnValue = "";
        }
        else
        {
            returnValue = documentation + CollectionUtil.lineSeparator();
        }

        return returnValue;
    }
/**
 * Gets documentation have prefix on start each line
 * @param prefix
 * @return class documentation
 */
    public String t_getDocumentation(String prefix)
    {
        // This starts from the separator-terminated form, so blank documentation still gives an
        // empty string.
        final String documentation = t_getDocumentation();

        String returnValue;

        if (CollectionUtil.isBlank(documentation))
        {
            returnValue = "";
        }
        else
        {
            final String doc[] = CollectionUtil.split(documentation);
            String comment = documentation;

            // The value set at 609 is replaced on the first pass, because index 0 ignores the
            // earlier text. For example, lines A and B with prefix " * " give " * A", a separator,
            // " * B", and then one closing separator.
            for (int i = 0; i < doc.length; i++)
            {
                comment = (i != 0 ? comment + CollectionUtil.lineSeparator() : "") + prefix + doc[i];
            }

            returnValue = comment + CollectionUtil.lineSeparator();
        }

        return returnValue;
    }
 

/**
 * Gets the file name of this class
 * @return the name registered for this class in the <b>duplicatedName</b> property, otherwise the class name
 */
    public String t_getFileName()
    {
        // The duplicatedName property maps class ids to replacement names; a class with an entry
        // uses that value as its file name instead of its own name.
        final Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");

        if (CollectionUtil.containsKey(duplicatedName, getId()))
        {
            return (String)CollectionUtil.get(duplicatedName, getId());
        }
        return getName();
    }

/**
 * Gets php file path for relative reference 
 * @return phat path for this php class
 */
    public String t_getFilePath()
    {
        // Without package folders the path is just the class name; with them it is the
        // backslash-separated full name.
        if (!Boolean.valueOf("" + getFactory().getProperty().get("generate-package-directory")).booleanValue())
        {
            return getName();
        }

        return t_getFullName();
    }
    /**
     * Dots in the package text become underscores, and double underscores join package, name and
     * index. For example, package shop, class Order and index 2 give shop__Order__2, while a class
     * with no package gives Order__2.
     */
    public String t_getFilePathForCheckDuplicate(int index)
    {
        String dot = this.t_getFullPackage().replaceAll("\\.", "_");
        if ( !CollectionUtil.isBlank(dot) )
        {
            dot += "__";        
        }
        return dot + this.getName() + "__" + index ;
    }
    
    /**
     * With package folders the directory already separates same-named classes, so only name and
     * index are used, for example Order__2; otherwise the package is part of the text as well.
     */
    public String t_getFilePathForSetDuplicate(int index)
    {
        if ( Boolean.valueOf("" + getFactory().getProperty().get("generate-package-directory")).booleanValue() ) 
        {
            return getName() + "__" + index ;
        }
        else
        {
            return t_getFilePathForCheckDuplicate(index);
        }
    }

/**
 * Gets final
 * @return empty string if class not final
 */
    
    public String t_getFinal()
    {
        String returnValue;

        // Like t_getAbstract, this returns the keyword with a trailing space, or an empty string.
        if (!isFinal())
        {
            returnValue = "";
        }
        else
        {
            returnValue = "final ";
        }

        return returnValue;
    }
 

/**
* Gets full name class path
 * @return full package class name
 */
    public String t_getFullName()
    {
        final String packageName = t_getFullPackage();

        // With no package the bare name is returned; otherwise the PHP namespace separator is
        // used, for example shop\model\Order.
        if (CollectionUtil.isBlank(packageName))
        {
            return getName();
        }
        return packageName + "\\" + getName();
    }
  

  /**
   * Gets full specified package name, each package separate by '\'
   * @return full package
   */
    public String t_getFullPackage()
    {
        Stack names = CollectionUtil.newStack();

        // The walk goes up through every ancestor, keeping only PhpPackage objects, so enclosing
        // classes and other element kinds add nothing to the path.
        for (ITemplateObject actor = getParent(); actor != null; actor = actor.getParent())
        {
            if (actor instanceof PhpPackage)
            {
                names = CollectionUtil.add(names, actor).getList();
            }
        }

        String packageName = "";
        PhpPackage pack;

        // The loop update appends the package name after the body has added a backslash, so no
        // separator leads the text. Popping shop and then model gives shop\model.
        for (; !names.isEmpty(); packageName = packageName + pack.t_getName())
        {
            pack = (PhpPackage)names.pop();

            if (packageName.length() != 0)
            {
                packageName = packageName + "\\";
            }
        }

        return packageName;
    }
/***
 * Gets the extends clause; only an interface lists more than the first generalized class
 * @return php generalization each classes separation by ','
 */
    public String t_getGeneralization()
    {
        final String withExtendsKeyword = "extends ";
        String returnValue = "";
        int count = 0;

        for (Iterator iterator = generalizationIterator(); iterator.hasNext();)
        {
            final ITemplateObject actor = ((TemplateGeneralization) iterator.next()).getFromElement();

            if (actor instanceof TemplateClass)
            {
                final TemplateClass generalization = (TemplateClass) actor;

                // The first name gets extends and later names get a comma, for example "extends A,
                // B " for an interface with two parents.
                returnValue = returnValue + (count != 0 ? ", " : withExtendsKeyword) + generalization.getName();

                count++;
            }

            // A class stops after the first generalization whatever its type, so if that first
            // parent is not a TemplateClass the class gets no extends clause at all.
            if (!isInterface())
            {
                break;
            }
        }

        // The trailing space is added only when a name was written, so a class with no parent gets
        // an empty string.
        if (count > 0)
        {
            returnValue = returnValue + " ";
        }

        return returnValue;
    }

/**
 * Gets all Php classes to dependencies included to this class
 * @return php dependencies import string
 */
    public String t_getImport()
    {
        ITemplateObject parent = getParent();

        // A class nested inside another PhpClass emits no namespace, require or use lines.
        if (parent != null && parent instanceof PhpClass)
        {
            return "";
        }

        String template = "require_once(realpath(dirname(__FILE__)) . '/";
        boolean isPackage = Boolean.valueOf("" + getFactory().getProperty().get("generate-package-directory")).booleanValue();
        
        if (isPackage)
        {
            // One ../ is added per ancestor in the parent chain, so a class with two ancestors
            // starts from '/../../'.
            do
            {
                if (parent == null)
                {
                    break;
                }

                template = template + "../";

                parent = parent.getParent();
            }while (true);
        }

        String returnValue = "";
        
        if (isPackage)
        {
            final String fullPackage = t_getFullPackage();
            
            if (!CollectionUtil.isBlank(fullPackage))
            {
                // The namespace line is followed by a blank line and comes before the require
                // lines.
                returnValue = returnValue + ("namespace " + fullPackage + ";" + CollectionUtil.lineSeparator() + CollectionUtil.lineSeparator());
            }
        }

        final TemplateClass imports[] = t_getImportClasses();

        if (imports.length > 0)
        {
            for (int j = 0; j < imports.length; j++)
            {
                PhpClass source = (PhpClass)imports[j];

                // Each imported class is prepared before its package and file name are read.
                source.t_prepare();

                if (isPackage)
                {
                    // Backslashes become slashes, so the file path mirrors the namespace. For
                    // example, Order in shop\model under two ancestors gives
                    // require_once(realpath(dirname(__FILE__)) . '/../../shop/model/Order.php');
                    String fullName = source.t_getFullPackage().replace('\\', '/');

                    if (!CollectionUtil.isBlank(fullName))
                    {
                        fullName = fullName + "/";
                    }
                    
                    fullName = fullName + source.t_getFileName();

                    returnValue = returnValue + (template + fullName + ".php');" + CollectionUtil.lineSeparator());
                }
                else
                {
                    // Without package folders every file is expected next to this one, so only the
                    // file name follows the slash.
                    returnValue = returnValue + (template + source.t_getFileName() + ".php');" + CollectionUtil.lineSeparator());
                }
            }

            returnValue = returnValue + CollectionUtil.lineSeparator();
            
            // use lines are written only with package folders, where namespaces exist; each one
            // uses the imported class's backslash-separated full name.
            if (isPackage)
            {
                for (int j = 0; j < imports.length; j++)
                {                    
                    PhpClass source = (PhpClass)imports[j];

                    source.t_prepare();
                   
                    returnValue = returnValue + ("use " + source.t_getFullName() + ";" + CollectionUtil.lineSeparator());
                }
                
                returnValue = returnValue + CollectionUtil.lineSeparator();
            }
        }

        return returnValue;
    }
/**
 * Gets php classes for PHP require
 * @return php classes for import
 */
    public TemplateClass[] t_getImportClasses()
    {
        // Passing false keeps every PHP class, including those in this class's own package.
        return t_getImportClasses(false);
    }
/**
 * Include php classes to this class
 * @param sameDirectory if true, classes in the same package are left out
 * @return php classes for import
 */
    public TemplateClass[] t_getImportClasses(boolean sameDirectory)
    {
        // A missing generate-dependencies property gives false, so dependency imports are then
        // skipped.
        final boolean generateDependencies = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
        String fullPackage = t_getFullPackage();

        java.lang.Class imports = TemplateClass.class;
        List names = null;

        for (Iterator iterator = attributeIterator(); iterator.hasNext();)
        {
            final TemplateAttribute attribute = (TemplateAttribute) iterator.next();

            // Every candidate is passed to CollectionUtil.addTyped together with the TemplateClass
            // type, after resolveTextType turns the model type into an object.
            names = CollectionUtil.addTyped(names, PhpUtilities.resolveTextType(attribute.getType()), imports);
        }

        for (Iterator iterator1 = operationIterator(); iterator1.hasNext();)
        {
           final TemplateOperation operation = (TemplateOperation) iterator1.next();

            // An operation contributes its return type, each parameter type and each raised
            // exception type.
            names = CollectionUtil.addTyped(names, PhpUtilities.resolveTextType(operation.getReturnType()), imports);
            
            Iterator iterator2 = operation.parameterIterator();
            TemplateParameter parameter;

            while (iterator2.hasNext())
            {
                parameter = (TemplateParameter) iterator2.next();

                names = CollectionUtil.addTyped(names, PhpUtilities.resolveTextType(parameter.getType()), imports);
            }

            Iterator iterator3 = operation.raisedExceptionIterator();
            ITemplateClass_TemplateDataType exception;

            while (iterator3.hasNext())
            {
                exception = (ITemplateClass_TemplateDataType) iterator3.next();

                names = CollectionUtil.addTyped(names, PhpUtilities.resolveTextType(exception), imports);
            }
        }

        for (Iterator iterator2 = templateParameterIterator(); iterator2.hasNext();)
        {
            final TemplateTemplateParameter templateParameter = (TemplateTemplateParameter) iterator2.next();

            for (Iterator iterator3 = templateParameter.typeIterator(); iterator3.hasNext();)
            {
                ITemplateObject parameter = (ITemplateObject) iterator3.next();

               names = CollectionUtil.addTyped(names, parameter, imports);
            }
        }

        for (Iterator iterator3 = generalizationIterator(); iterator3.hasNext();)
        {
            final TemplateGeneralization generalization = (TemplateGeneralization) iterator3.next();

            names = CollectionUtil.addTyped(names, generalization.getFromElement(), imports);
        }

        for (Iterator iterator4 = realizationIterator(); iterator4.hasNext();)
        {
            final TemplateRealization realization = (TemplateRealization) iterator4.next();

            names = CollectionUtil.addTyped(names, realization.getFromElement(), imports);
        }

        // Each nested PHP class's own import list is merged in, recursively, so the outer class's
        // list covers what its inner classes use.
        for (Iterator iterator5 = containmentClassIterator(); iterator5.hasNext();){
            Object obj = iterator5.next();
            
           TemplateClass subClass = (TemplateClass)obj;
            if (subClass instanceof PhpClass)
            {
                TemplateClass subClasses[]  = ((PhpClass) subClass).t_getImportClasses();
                names = CollectionUtil.addTyped(names,subClasses, imports);
            }
           
        }
        // Import-stereotyped dependencies count only when the setting is on. Both this class's
        // dependencies and those of its nearest enclosing package count, found by walking past
        // enclosing classes.
        if (generateDependencies)
        {
            for (Iterator iterator6 = fromDependencyIterator(); iterator6.hasNext();)
            {
                TemplateDependency dependency = (TemplateDependency) iterator6.next();

                if (dependency.hasStereotypeIgnoreCase("import"))
                {
                    names = CollectionUtil.addTyped(names, dependency.getToElement(), imports);
                }
            }

            ITemplateObject parent = getParent();

            for (; parent instanceof TemplateClass; parent = parent.getParent());

            if (parent instanceof TemplatePackage)
            {
                java.util.Iterator iterDep = ((TemplatePackage) parent).fromDependencyIterator();
                while (iterDep.hasNext())
                {
                    Object obj = iterDep.next();
                    TemplateDependency dependency = (TemplateDependency) obj;
                    if (dependency.hasStereotypeIgnoreCase("import"))
                    {
                        names = CollectionUtil.addTyped(names, dependency.getToElement(), imports);
                    }
                }
            }
        }

        // This class is put at the front before the array is built, using the factory's
        // implementation type for TemplateClass.
        TemplateClass classes[] = (TemplateClass[]) CollectionUtil.toArray(CollectionUtil.insert(names, this).getList(), getFactory().getImplementation(imports));

        List nameList = CollectionUtil.newList();
        
        for (int index = 0;index < classes.length;index++)
        {
            // Entries that are not PHP classes are dropped here.
            if (!(classes[index] instanceof PhpClass))
            {
                continue;
            }
            
            PhpClass phpClass = (PhpClass)classes[index];
            
            if (!sameDirectory)
            {
                nameList = CollectionUtil.add(nameList, classes[index]).getList();
                continue;
            }
            
            // With sameDirectory set, classes whose package text equals this class's package are
            // left out.
            if (CollectionUtil.equal(phpClass.t_getFullPackage(), fullPackage))
            {
               continue;
            }
            
            nameList = CollectionUtil.add(nameList, classes[index]).getList();
        }

        // This class is removed in every case, so a class never lists itself.
        nameList.remove(this);
        
        return (TemplateClass[]) CollectionUtil.toArray(nameList, TemplateClass.class);
    }


/**
 * Gets all specified packages for this class to be imported that  this class use them
 * @return import packages
 */
    public TemplatePackage[] t_getImportPackages()
    {
        // Passing false leaves out the class's own package unless a dependency brings it in.
        return t_getImportPackages(false);
    }
/**
 * Gets all specified packages for this class to be imported that  this class use them
 * @param includeSamePackage boolean to include same package too
 * @return import packages
 */
    public TemplatePackage[] t_getImportPackages(boolean includeSamePackage)
    {
        final boolean generateDependencies = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
       java.lang.Class imports = TemplatePackage.class;
        List names = null;

        if (generateDependencies)
        {
            // Only import-stereotyped dependencies of this class count, and only when
            // generate-dependencies is true.
            for (Iterator iterator = fromDependencyIterator(); iterator.hasNext();)
            {
                TemplateDependency dependency = (TemplateDependency) iterator.next();

                if (dependency.hasStereotypeIgnoreCase("import"))
                {
                    names = CollectionUtil.addTyped(names, dependency.getToElement(), imports);
                }
            }
        }

        ITemplateObject parent;

        // The walk skips enclosing classes to reach the nearest ancestor that is not a class.
        for (parent = getParent(); parent instanceof TemplateClass; parent = parent.getParent());

        if (generateDependencies && parent instanceof TemplatePackage)
        {
            for (Iterator iterator1 = ((TemplatePackage) parent).fromDependencyIterator(); iterator1.hasNext();)
            {
                TemplateDependency dependency1 = (TemplateDependency) iterator1.next();

                if (dependency1.hasStereotypeIgnoreCase("import"))
                {
                    names = CollectionUtil.addTyped(names, dependency1.getToElement(), imports);
                }
            }
        }

        // The own package is put first when asked for, even when dependency imports are switched
        // off.
        if (includeSamePackage && parent instanceof TemplatePackage)
        {
            names = CollectionUtil.insert(names, parent).getList();
        }

        TemplatePackage packages[] = (TemplatePackage[]) CollectionUtil.toArray(names, getFactory().getImplementation(imports));

        return packages;
    }
/**
 * Gets the type of this class.
 *
 * @return class or interface type
 */
    public String t_getInterface()
    {
        String returnValue;

        // Returns the keyword with a trailing space, ready to be joined with the name.
        if (!isInterface())
        {
            returnValue = "class ";
        }
        else
        {
            returnValue = "interface ";
        }
        return returnValue;
    }
/**
 * Gets name of this class
 * @return name of class
 */
    public String t_getName()
    {
        String name = getName();

        Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");

        // A duplicatedName entry replaces the name; a blank mapped value is returned as it stands.
        if  (CollectionUtil.containsKey(duplicatedName, getId()))
        {
            name = (String)CollectionUtil.get(duplicatedName, getId());
            if (!CollectionUtil.isBlank(name))
            {
                final String originalName = PhpUtilities.getOriginalName(this, getFactory().getProperty());
                // The mapped value is cut from the last occurrence of the original name. For
                // example, original Order and mapped value shop__Order__2 give position 6 and the
                // name Order__2; if the original name is not found, the mapped value is kept
                // whole.
                final int position = name.lastIndexOf(originalName);
                if (position >= 0 && position < name.length())
                {
                    name = name.substring(position);
                }
            }
        }
        
        return name;
    }

/**
 * Gets the implements clause listing the realized interfaces of this class
 * @return implements clause, or empty string if there is none
 */
    public String t_getRealization()
    {
        // A class with no realizations returns at once with an empty string.
        if (realizationCount() <= 0)
        {
            return "";
        }

        String instances = "implements ";
        int count = 0;
        String returnValue;

        for (Iterator iterator = realizationIterator(); iterator.hasNext();)
        {
            ITemplateObject parent = ((TemplateRealization) iterator.next()).getFromElement();

            // Entries whose source is not a TemplateClass are skipped. Two named interfaces A and
            // B give "implements A, B ".
            if (parent instanceof TemplateClass)
            {
                TemplateClass instance = (TemplateClass) parent;

                instances = instances + (count > 0 ? ", " : "") + instance.getName();

                count++;
            }
        }

        returnValue = instances + " ";

        // If every realization was skipped, the lone keyword is dropped and an empty string is
        // returned.
        if (count == 0)
        {
            returnValue = "";
        }

        return returnValue;
    }


/**
 * Gets count of classes to be imported
 */
    public int t_importClassesCount()
    {
       // The full import list is rebuilt on every call, nested classes and dependencies included.
       return t_getImportClasses().length;
    }
/**
 * Gets count of specified packages to be imported of classes includes
 * @return import package count
 */
    public int t_importPackagesCount()
    {
        // Counts the default list, which leaves out the class's own package.
        return  t_getImportPackages().length;
    }
/**
 * Call to make sure that the model is ready to generate codes.
 */
    public void t_prepare()
    {
        // i_perform calls this first, and t_getImport calls it on each imported class before
        // reading that class's package and names.
        performForPrepare();
    }

}
