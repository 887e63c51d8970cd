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
 * Model element of an Objective-C class or protocol that renders itself into a header (.h) and,
 * unless it is an interface, an implementation (.m) file through Velocity templates.
 */
public class ObjectiveC2Class
extends CodeClass
implements IObjectiveC2TemplateConstant
{
    public ObjectiveC2Class(TemplateModelFactory templatemodelfactory, ModelElement modelelement) {
        super(templatemodelfactory, modelelement);
    }

    @Override
    protected void i_generateParent() {
        super.i_generateParent();
        ITemplateObject parent = this.getParent();
        if (parent != null) {
            parent.generate();
        }
    }

    @Override
    protected void i_generateResult() {
        super.i_generateResult();
        String templateDir = (String)this.getFactory().getArguments().get("template-dir");
        GenerationResult generationResult = (GenerationResult)this.getFactory().getArguments().get("result");
        // Objects without an id in the factory produce no output at all.
        if (!this.getFactory().hasId(this)) {
            return;
        }
        ITemplateObject parent = this.getParent();
        // Classes nested in another ObjectiveC2Class produce no files of their own; only the
        // outermost class writes the .h and .m files.
        if (parent != null && parent instanceof ObjectiveC2Class) {
            return;
        }
        try {
            VelocityContext velocityContext = new VelocityContext();
            CollectionUtil.putAll(velocityContext, ToolboxProvider.getTools());
            velocityContext.put("args", this.getFactory().getArguments());
            velocityContext.put("class", this);
            velocityContext.put("utilities", (Object)new ObjectiveC2Utilities());
            velocityContext.put("template-dir", (Object)templateDir);
            velocityContext.put("indentation", this.getFactory().getProperty().get("indentation"));
            // The property is a string; anything other than "true" (ignoring case), including a
            // missing value, gives false.
            velocityContext.put("defaultClassTypeNsobject", (Object)Boolean.valueOf((String)this.getFactory().getProperty().get("default-class-type-nsobject")));
            Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/header/ObjectiveCClass.vm");
            StringWriter stringWriter = new StringWriter();
            template.merge(velocityContext, stringWriter);
            OutputContainer headerContainer = null;
            if (parent != null) {
                Object obj = this.getFactory().getArguments().get(parent);
                if (obj instanceof List && !((List)obj).isEmpty()) {
                    // A parent's argument entry may be a list of containers; the last one is used,
                    // so a nested class's header goes into the most recently registered container
                    // of its parent.
                    obj = ((List)obj).get(((List)obj).size() - 1);
                }
                if (obj instanceof OutputContainer) {
                    headerContainer = (OutputContainer)obj;
                }
            }
            // The file name can differ from the class name when the class appears in the
            // "duplicatedName" map; see t_getFileName.
            GeneratedFile headerFile = new GeneratedFile(this.t_getFileName() + ".h", stringWriter.getBuffer());
            if (headerContainer != null) {
                headerContainer.addFile(headerFile);
            } else {
                generationResult.addFile(headerFile);
            }
            // Interfaces become protocols, which get only a header, so no .m file is written for
            // them.
            if (this.isInterface()) return;
            Template template2 = TemplateEngine.getInstance().getTemplate(templateDir + "/objectivec/ObjectiveCClass.vm");
            StringWriter stringWriter2 = new StringWriter();
            template2.merge(velocityContext, stringWriter2);
            OutputContainer implementationContainer = null;
            if (parent != null) {
                Object obj = this.getFactory().getArguments().get(parent);
                if (obj instanceof List && !((List)obj).isEmpty()) {
                    obj = ((List)obj).get(((List)obj).size() - 1);
                }
                if (obj instanceof OutputContainer) {
                    implementationContainer = (OutputContainer)obj;
                }
            }
            GeneratedFile implementationFile = new GeneratedFile(this.t_getFileName() + ".m", stringWriter2.getBuffer());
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
     * Copies the attributes contributed by associations and association classes into this class.
     * Interfaces get none, because both loops stop as soon as isInterface() is true.
     */
    public void p_addAttributes() {
        Iterator iterator = this.associationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ObjectiveC2Association association = (ObjectiveC2Association)iterator.next();
            ObjectiveC2Attribute[] arrobjectiveC2Attribute = association.p_getAttributes(this);
            for (int i = 0; i < arrobjectiveC2Attribute.length; ++i) {
                this.addAttribute(arrobjectiveC2Attribute[i]);
            }
        }
        iterator = this.associationClassIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            ObjectiveC2AssociationClass associationClass = (ObjectiveC2AssociationClass)iterator.next();
            ObjectiveC2Attribute[] arrobjectiveC2Attribute = associationClass.p_getAttributes(this);
            for (int i = 0; i < arrobjectiveC2Attribute.length; ++i) {
                this.addAttribute(arrobjectiveC2Attribute[i]);
            }
        }
    }

    /**
     * Collects the attributes this class inherits through generalizations and realizations and
     * adds them to this class. An interface skips the inheritance loops and returns copies of
     * its own attributes.
     */
    public ObjectiveC2Attribute[] p_inheritanceAttributes() {
        Object object;
        List list = CollectionUtil.newList();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            object = (ObjectiveC2Attribute)iterator.next();
            // Only an interface puts copies of its own attributes into the list.
            if (!this.isInterface()) continue;
            list = CollectionUtil.addIfAbsent(list, ((ITemplateObject)object).cloneObject(false, null)).getList();
        }
        iterator = this.generalizationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            object = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (object instanceof ObjectiveC2Class) {
                // Recursion over the parents; a cycle of generalizations or realizations would
                // never end.
                ObjectiveC2Attribute[] arrobjectiveC2Attribute = ((ObjectiveC2Class)object).p_inheritanceAttributes();
                for (int i = 0; i < arrobjectiveC2Attribute.length; ++i) {
                    if (list.contains(arrobjectiveC2Attribute[i])) continue;
                    list = CollectionUtil.addIfAbsent(list, arrobjectiveC2Attribute[i]).getList();
                }
            }
        }
        iterator = this.realizationIterator();
        while (iterator.hasNext() && !this.isInterface()) {
            object = ((TemplateRealization)iterator.next()).getFromElement();
            if (object instanceof ObjectiveC2Class) {
                ObjectiveC2Attribute[] arrobjectiveC2Attribute = ((ObjectiveC2Class)object).p_inheritanceAttributes();
                for (int i = 0; i < arrobjectiveC2Attribute.length; ++i) {
                    if (list.contains(arrobjectiveC2Attribute[i])) continue;
                    list = CollectionUtil.addIfAbsent(list, arrobjectiveC2Attribute[i]).getList();
                }
            }
        }
        if (!this.isInterface()) {
            // Draining the list while adding means the returned array is always empty for a
            // non-interface class; callers only see the side effect of the added attributes.
            while (!list.isEmpty()) {
                this.addAttribute((ObjectiveC2Attribute)list.remove(0));
            }
        }
        return (ObjectiveC2Attribute[])CollectionUtil.toArray(list, ObjectiveC2Attribute.class);
    }

    /**
     * Gathers operations from parents and from this class's abstract operations, then adds those
     * still unimplemented to this class when it is a concrete class.
     */
    public ObjectiveC2Operation[] p_inheritanceOperations() {
        Object object;
        List list = CollectionUtil.newList();
        Iterator iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            object = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (object instanceof ObjectiveC2Class) {
                ObjectiveC2Operation[] arrobjectiveC2Operation = ((ObjectiveC2Class)object).p_inheritanceOperations();
                for (int i = 0; i < arrobjectiveC2Operation.length; ++i) {
                    if (list.contains(arrobjectiveC2Operation[i])) continue;
                    list = CollectionUtil.addIfAbsent(list, arrobjectiveC2Operation[i]).getList();
                }
            }
        }
        iterator = this.realizationIterator();
        while (iterator.hasNext()) {
            object = ((TemplateRealization)iterator.next()).getFromElement();
            if (object instanceof ObjectiveC2Class) {
                ObjectiveC2Operation[] arrobjectiveC2Operation = ((ObjectiveC2Class)object).p_inheritanceOperations();
                for (int i = 0; i < arrobjectiveC2Operation.length; ++i) {
                    if (list.contains(arrobjectiveC2Operation[i])) continue;
                    list = CollectionUtil.addIfAbsent(list, arrobjectiveC2Operation[i]).getList();
                }
            }
        }
        iterator = this.operationIterator();
        while (iterator.hasNext()) {
            object = (ObjectiveC2Operation)iterator.next();
            // A concrete operation of a concrete class, or any final operation, counts as
            // implemented here and removes a matching inherited operation; the rest are added as
            // clones.
            if (!this.isInterface() && !((ObjectiveC2Operation)object).isAbstract() || ((ObjectiveC2Operation)object).isFinal()) {
                list = CollectionUtil.removeItem(list, ((ITemplateObject)object).cloneObject(false, null)).getList();
                continue;
            }
            list = CollectionUtil.addIfAbsent(list, ((ITemplateObject)object).cloneObject(false, null)).getList();
        }
        // Second pass removes inherited entries that a non-abstract own operation already
        // implements, so only operations still lacking a body remain.
        if (!this.isInterface()) {
            iterator = this.operationIterator();
            while (iterator.hasNext()) {
                object = (ObjectiveC2Operation)iterator.next();
                if (!((ObjectiveC2Operation)object).isAbstract()) {
                    list = CollectionUtil.removeItem(list, (TemplateOperation)object).getList();
                }
            }
            // Only concrete classes receive the missing operations; an abstract class passes them
            // back to its subclasses through the returned array instead.
            if (!this.isAbstract()) {
                while (list != null && !list.isEmpty()) {
                    this.addOperation((ObjectiveC2Operation)list.remove(0));
                }
            }
        }
        // For a concrete class the list was emptied above, so the result is empty; interfaces and
        // abstract classes return the pending operations.
        return (ObjectiveC2Operation[])CollectionUtil.toArray(list, ObjectiveC2Operation.class);
    }

    @Override
    protected void i_perform() {
        super.i_perform();
        this.t_prepare();
        // Inherited members are only copied in when "implement-abstract-operations" is "true"; a
        // missing property reads as false.
        boolean bl = new Boolean((String)this.getFactory().getProperty().get("implement-abstract-operations"));
        this.p_addAttributes();
        if (bl) {
            this.p_inheritanceAttributes();
            this.p_inheritanceOperations();
        }
        // Duplicates and unnamed members are removed after all inherited members are added, so
        // duplicates created by inheritance are reported too.
        this.removeInvalidAttributes();
        this.removeInvalidOperations();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Attribute objectiveC2Attribute = (ObjectiveC2Attribute)iterator.next();
            objectiveC2Attribute.t_prepare();
            // BOOL attributes without a type modifier get an "is" getter; otherwise both candidate
            // getter names are "get".
            String string = "get";
            if ("BOOL".equals(objectiveC2Attribute.t_getTypeName()) && CollectionUtil.isEmpty((Object)objectiveC2Attribute.getTypeModifier())) {
                string = "is";
            }
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            arrayList.add(ObjectiveC2Utilities.concatName("set", objectiveC2Attribute.t_getUpperName()));
            arrayList2.add(ObjectiveC2Utilities.concatName("get", objectiveC2Attribute.t_getUpperName()));
            // Both "get" and "is"/"get" names are passed as getter candidates; for non-BOOL
            // attributes the same name appears twice.
            arrayList2.add(ObjectiveC2Utilities.concatName(string, objectiveC2Attribute.t_getUpperName()));
            ITemplateClass_TemplateDataType voidType = (ITemplateClass_TemplateDataType)this.getFactory().construct("void", "void", TemplateTextType.class);
            CodeModelConverter.setGetterSetterReference(this, objectiveC2Attribute, new ObjectiveC2SetterGetterGenerator(this), objectiveC2Attribute.getType(), objectiveC2Attribute.getTypeModifier(), objectiveC2Attribute.getTemplateTypeBindInfo(), arrayList, voidType, "ObjectiveCAttribute_Set.vm", arrayList2, "ObjectiveCAttribute_Get.vm");
        }
        // Only objects the factory knows by id trigger their parent's perform step.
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
     * Removes attributes whose name repeats an earlier one (keeping the first and warning for each
     * later copy) and, unless "generate-unnamed-attribute" is true, attributes with an empty name.
     */
    public void removeInvalidAttributes() {
        boolean bl = Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"));
        List list = CollectionUtil.newList();
        List list2 = CollectionUtil.newList();
        List list3 = CollectionUtil.newList();
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Attribute objectiveC2Attribute = (ObjectiveC2Attribute)iterator.next();
            objectiveC2Attribute.t_prepare();
            ListChange listChange = CollectionUtil.addIfAbsent(list, objectiveC2Attribute.getName());
            list = listChange.getList();
            // addIfAbsent reports no change when the name was already seen, which marks this
            // attribute as a duplicate.
            if (!listChange.isChanged()) {
                list2 = CollectionUtil.addIfAbsent(list2, (TemplateAttribute)objectiveC2Attribute).getList();
            }
            if (bl || !CollectionUtil.isEmpty((Object)objectiveC2Attribute.getName())) continue;
            list3 = CollectionUtil.addIfAbsent(list3, (TemplateAttribute)objectiveC2Attribute).getList();
        }
        // Removal happens after iteration so the attribute iterator is not changed while in use.
        while (!list2.isEmpty()) {
            TemplateAttribute templateAttribute = (TemplateAttribute)list2.remove(0);
            this.removeAttribute(templateAttribute);
            ObjectiveC2Warning objectiveC2Warning = new ObjectiveC2DuplicateAttributeWarning(this, (ObjectiveC2Attribute)templateAttribute);
            this.getFactory().notifyErrorOccurred(objectiveC2Warning.getMessage(), templateAttribute, objectiveC2Warning);
        }
        while (!list3.isEmpty()) {
            this.removeAttribute((TemplateAttribute)list3.remove(0));
        }
    }

    /**
     * Same rules as removeInvalidAttributes, applied to operation names; it reads the attribute
     * property "generate-unnamed-attribute" too. Unnamed operations are set aside before the
     * duplicate check, so they never raise a duplicate warning.
     */
    public void removeInvalidOperations() {
        boolean bl = Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"));
        List list = CollectionUtil.newList();
        List list2 = CollectionUtil.newList();
        List list3 = CollectionUtil.newList();
        Iterator iterator = this.operationIterator();
        while (iterator.hasNext()) {
            ObjectiveC2Operation objectiveC2Operation = (ObjectiveC2Operation)iterator.next();
            if (!bl && CollectionUtil.isEmpty((Object)objectiveC2Operation.getName())) {
                list3 = CollectionUtil.addIfAbsent(list3, (TemplateOperation)objectiveC2Operation).getList();
                continue;
            }
            objectiveC2Operation.t_prepare();
            ListChange listChange = CollectionUtil.addIfAbsent(list, objectiveC2Operation.getName());
            list = listChange.getList();
            if (listChange.isChanged()) continue;
            list2 = CollectionUtil.addIfAbsent(list2, (TemplateOperation)objectiveC2Operation).getList();
        }
        while (!list2.isEmpty()) {
            TemplateOperation templateOperation = (TemplateOperation)list2.remove(0);
            this.removeOperation(templateOperation);
            ObjectiveC2Warning objectiveC2Warning = new ObjectiveC2DuplicateOperationWarning(this, (ObjectiveC2Operation)templateOperation);
            this.getFactory().notifyErrorOccurred(objectiveC2Warning.getMessage(), templateOperation, objectiveC2Warning);
        }
        while (!list3.isEmpty()) {
            this.removeOperation((TemplateOperation)list3.remove(0));
        }
    }

    @Override
    public void setValuesByLanguagesOrder() {
        super.setValuesByLanguagesOrder();
        // Final and sealed are merged into one flag, so setting either makes the class both final
        // and sealed.
        this.setFinal(this.isFinal() || this.isSealed());
        this.setSealed(this.isFinal());
    }

    public int t_forwardDeclarationClassesCount() {
        return this.t_getForwardDeclarationClasses().length;
    }

    public String t_getDocumentation() {
        String string = this.getDocumentation();
        if (CollectionUtil.isEmpty((Object)string)) {
            return "";
        }
        return string + CollectionUtil.lineSeparator();
    }

    /**
     * Prefixes every documentation line with the given text and ends with a line separator.
     * Example: "a\nb" with prefix "// " gives "// a\n// b\n". Empty documentation gives "".
     */
    public String t_getDocumentation(String string) {
        String string2 = this.t_getDocumentation();
        if (!CollectionUtil.isEmpty((Object)string2)) {
            String[] arrstring = CollectionUtil.splitLines(string2);
            int n = 0;
            while (n < arrstring.length) {
                // the first line restarts the text, each further line is appended after a line break
                String string3 = n == 0 ? "" : string2 + CollectionUtil.lineSeparator();
                string2 = string3 + string + arrstring[n];
                ++n;
            }
            string2 = string2 + CollectionUtil.lineSeparator();
        } else {
            return "";
        }
        return string2;
    }

    /**
     * A class listed under "duplicatedName" by id uses the mapped name so that same-named classes
     * do not overwrite each other's files.
     */
    public String t_getFileName() {
        Map map = (Map)CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        if (CollectionUtil.containsKey(map, this.getId())) {
            return (String)CollectionUtil.getValue(map, this.getId());
        }
        return this.getName();
    }

    public String t_getFilePath() {
        return this.getName();
    }

    /**
     * Builds a unique key from package and name. Example: package "a.b", class "C", index 2 gives
     * "a_b__C__2"; without a package it is "C__2".
     */
    public String t_getFilePathForCheckDuplicate(int n) {
        String string = this.t_getFullPackage().replaceAll("\\.", "_");
        if (!CollectionUtil.isEmpty((Object)string)) {
            string = string + "__";
        }
        return string + this.getName() + "__" + n;
    }

    public String t_getFilePathForSetDuplicate(int n) {
        return this.t_getFilePathForCheckDuplicate(n);
    }

    /**
     * Nested classes declare nothing forward, returning an empty array; otherwise every imported
     * ObjectiveC2Class is listed.
     */
    public TemplateClass[] t_getForwardDeclarationClasses() {
        Class<TemplateClass> class_ = TemplateClass.class;
        List list = null;
        if (this.getParent() instanceof ObjectiveC2Class) {
            return (TemplateClass[])CollectionUtil.toArray(list, class_);
        }
        ITemplateClass_TemplateDataType[] arriTemplateClass_TemplateDataType = this.t_getImportClasses();
        if (arriTemplateClass_TemplateDataType.length > 0) {
            for (int i = 0; i < arriTemplateClass_TemplateDataType.length; ++i) {
                if (!(arriTemplateClass_TemplateDataType[i] instanceof ObjectiveC2Class)) continue;
                list = CollectionUtil.addIfInstance(list, (ObjectiveC2Class)arriTemplateClass_TemplateDataType[i], class_);
            }
        }
        return (TemplateClass[])CollectionUtil.toArray(list, class_);
    }

    /**
     * Dot-joined names of all ancestors from the outermost down, followed by this class's name;
     * with no ancestors it is just the name.
     */
    public String t_getFullName() {
        ITemplateObject iTemplateObject;
        Stack stack = CollectionUtil.newStack();
        iTemplateObject = this.getParent();
        while (iTemplateObject != null) {
            stack = (Stack)CollectionUtil.push(stack, iTemplateObject).getList();
            iTemplateObject = iTemplateObject.getParent();
        }
        String fullName = "";
        while (!stack.isEmpty()) {
            ITemplateObject iTemplateObject2 = (ITemplateObject)stack.pop();
            if (fullName.length() != 0) {
                fullName = fullName + ".";
            }
            if (iTemplateObject2 instanceof ObjectiveC2Package) {
                ObjectiveC2Package objectiveC2Package = (ObjectiveC2Package)iTemplateObject2;
                fullName = fullName + objectiveC2Package.t_getName();
                continue;
            }
            if (iTemplateObject2 instanceof ObjectiveC2Class) {
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)iTemplateObject2;
                fullName = fullName + objectiveC2Class.t_getName();
                continue;
            }
            fullName = fullName + iTemplateObject2.getName();
        }
        if (CollectionUtil.isEmpty((Object)fullName)) {
            return this.getName();
        }
        return fullName + "." + this.getName();
    }

    /**
     * Only package ancestors count; enclosing classes are skipped. Example: package "a" containing
     * "b" containing class X gives "a.b".
     */
    public String t_getFullPackage() {
        ITemplateObject iTemplateObject;
        Stack stack = CollectionUtil.newStack();
        iTemplateObject = this.getParent();
        while (iTemplateObject != null) {
            if (iTemplateObject instanceof ObjectiveC2Package) {
                stack = (Stack)CollectionUtil.push(stack, iTemplateObject).getList();
            }
            iTemplateObject = iTemplateObject.getParent();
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
     * Only the first class generalization is used, since Objective-C allows one superclass.
     * Without one, an interface gets "" and a class gets ":NSObject " or ":Object " depending on
     * "default-class-type-nsobject".
     */
    public String t_getGeneralization() {
        String string = null;
        boolean bl = Boolean.valueOf((String)this.getFactory().getProperty().get("default-class-type-nsobject"));
        Iterator iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            TemplateClass templateClass;
            ITemplateObject iTemplateObject = ((TemplateGeneralization)iterator.next()).getFromElement();
            if (!(iTemplateObject instanceof TemplateClass)) continue;
            templateClass = (TemplateClass)iTemplateObject;
            string = ":" + templateClass.getName() + " ";
            break;
        }
        if (string == null) {
            if (this.isInterface()) {
                string = "";
            } else if (bl) {
                string = ":NSObject ";
            } else {
                string = ":Object ";
            }
        }
        return string;
    }

    public String t_getImport() {
        // Nested classes are written inside the outer class's files, so they emit no imports of
        // their own.
        if (this.getParent() instanceof ObjectiveC2Class) {
            return "";
        }
        String string = "";
        ITemplateClass_TemplateDataType[] arriTemplateClass_TemplateDataType = this.t_getImportClasses();
        if (arriTemplateClass_TemplateDataType.length > 0) {
            for (int i = 0; i < arriTemplateClass_TemplateDataType.length; ++i) {
                if (!(arriTemplateClass_TemplateDataType[i] instanceof ObjectiveC2Class)) continue;
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)arriTemplateClass_TemplateDataType[i];
                objectiveC2Class.t_prepare();
                string = string + "#import \"" + objectiveC2Class.t_getFileName() + ".h\"" + CollectionUtil.lineSeparator();
            }
        }
        return string;
    }

    public ITemplateClass_TemplateDataType[] t_getImportClasses() {
        return this.t_getImportClasses(false);
    }

    /**
     * Collects every class or data type this class refers to. When the flag is true, classes in
     * this class's own package are dropped.
     */
    public ITemplateClass_TemplateDataType[] t_getImportClasses(boolean bl) {
        Class<ITemplateClass_TemplateDataType> class_ = ITemplateClass_TemplateDataType.class;
        boolean bl2 = Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"));
        String string = this.t_getFullPackage();
        List list = null;
        Iterator iterator = this.attributeIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateAttribute)iterator.next()).getType();
            list = CollectionUtil.addIfInstance(list, iTemplateObject, class_);
        }
        iterator = this.operationIterator();
        while (iterator.hasNext()) {
            TemplateOperation templateOperation = (TemplateOperation)iterator.next();
            list = CollectionUtil.addIfInstance(list, (ITemplateObject)templateOperation.getReturnType(), class_);
            Iterator iterator2 = templateOperation.parameterIterator();
            while (iterator2.hasNext()) {
                ITemplateClass_TemplateDataType iTemplateClass_TemplateDataType = ((TemplateParameter)iterator2.next()).getType();
                list = CollectionUtil.addIfInstance(list, (ITemplateObject)iTemplateClass_TemplateDataType, class_);
            }
            iterator2 = templateOperation.raisedExceptionIterator();
            while (iterator2.hasNext()) {
                ITemplateClass_TemplateDataType iTemplateClass_TemplateDataType = (ITemplateClass_TemplateDataType)iterator2.next();
                list = CollectionUtil.addIfInstance(list, (ITemplateObject)iTemplateClass_TemplateDataType, class_);
            }
        }
        iterator = this.templateParameterIterator();
        while (iterator.hasNext()) {
            Iterator iterator3 = ((TemplateTemplateParameter)iterator.next()).typeIterator();
            while (iterator3.hasNext()) {
                ITemplateObject iTemplateObject = (ITemplateObject)iterator3.next();
                list = CollectionUtil.addIfInstance(list, iTemplateObject, class_);
            }
        }
        iterator = this.generalizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateGeneralization)iterator.next()).getFromElement();
            list = CollectionUtil.addIfInstance(list, iTemplateObject, class_);
        }
        iterator = this.realizationIterator();
        while (iterator.hasNext()) {
            ITemplateObject iTemplateObject = ((TemplateRealization)iterator.next()).getFromElement();
            list = CollectionUtil.addIfInstance(list, iTemplateObject, class_);
        }
        iterator = this.containmentClassIterator();
        while (iterator.hasNext()) {
            TemplateClass templateClass = (TemplateClass)iterator.next();
            if (!(templateClass instanceof ObjectiveC2Class)) continue;
            // Nested classes contribute their own references, since they share the outer class's
            // files.
            list = CollectionUtil.addAllIfInstance(list, ((ObjectiveC2Class)templateClass).t_getImportClasses(), class_);
        }
        if (bl2) {
            iterator = this.fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                list = CollectionUtil.addIfInstance(list, templateDependency.getToElement(), class_);
            }
            ITemplateObject iTemplateObject = this.getParent();
            // Skips enclosing classes so that the dependencies of the nearest enclosing package
            // are used.
            while (iTemplateObject instanceof TemplateClass) {
                iTemplateObject = iTemplateObject.getParent();
            }
            if (iTemplateObject instanceof TemplatePackage) {
                iterator = ((TemplatePackage)iTemplateObject).fromDependencyIterator();
                while (iterator.hasNext()) {
                    TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                    if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                    list = CollectionUtil.addIfInstance(list, templateDependency.getToElement(), class_);
                }
            }
        }
        // The class itself is removed here and again below, since a nested class can add a
        // reference to its outer class.
        ITemplateClass_TemplateDataType[] arriTemplateClass_TemplateDataType = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray((List) CollectionUtil.removeItem(list, this).getList(), class_);
        List list2 = CollectionUtil.newList();
        for (int i = 0; i < arriTemplateClass_TemplateDataType.length; ++i) {
            if (arriTemplateClass_TemplateDataType[i] instanceof ObjectiveC2Class) {
                ObjectiveC2Class objectiveC2Class = (ObjectiveC2Class)arriTemplateClass_TemplateDataType[i];
                if (!bl) {
                    list2 = CollectionUtil.addIfAbsent(list2, arriTemplateClass_TemplateDataType[i]).getList();
                    continue;
                }
                // only classes outside this class's own package are kept
                if (CollectionUtil.isEqual(objectiveC2Class.t_getFullPackage(), string)) continue;
                list2 = CollectionUtil.addIfAbsent(list2, arriTemplateClass_TemplateDataType[i]).getList();
                continue;
            }
            list2 = CollectionUtil.addIfAbsent(list2, arriTemplateClass_TemplateDataType[i]).getList();
        }
        list2.remove((Object)this);
        arriTemplateClass_TemplateDataType = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray(list2, ITemplateClass_TemplateDataType.class);
        return arriTemplateClass_TemplateDataType;
    }

    public TemplatePackage[] t_getImportPackages() {
        return this.t_getImportPackages(false);
    }

    /**
     * Packages reached through "import" dependencies, only when "generate-dependencies" is "true".
     * With the flag, the nearest enclosing package is left out.
     */
    public TemplatePackage[] t_getImportPackages(boolean bl) {
        Class<TemplatePackage> class_ = TemplatePackage.class;
        List list = null;
        boolean bl2 = Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"));
        if (bl2) {
            Iterator iterator = this.fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                list = CollectionUtil.addIfInstance(list, (ITemplateObject)templateDependency.getToElement(), class_);
            }
        }
        ITemplateObject iTemplateObject = this.getParent();
        while (iTemplateObject instanceof TemplateClass) {
            iTemplateObject = iTemplateObject.getParent();
        }
        if (bl2 && iTemplateObject instanceof TemplatePackage) {
            Iterator iterator;
            iterator = ((TemplatePackage)iTemplateObject).fromDependencyIterator();
            while (iterator.hasNext()) {
                TemplateDependency templateDependency = (TemplateDependency)iterator.next();
                if (!templateDependency.hasStereotypeIgnoreCase("import")) continue;
                list = CollectionUtil.addIfInstance(list, (ITemplateObject)templateDependency.getToElement(), class_);
            }
        }
        if (bl && iTemplateObject instanceof TemplatePackage) {
            list = CollectionUtil.removeItem(list, (TemplatePackage)iTemplateObject).getList();
        }
        TemplatePackage[] arrtemplatePackage = (TemplatePackage[])CollectionUtil.toArray(list, class_);
        return arrtemplatePackage;
    }

    public String t_getInterface() {
        String string = this.isInterface() ? "@protocol " : "@interface ";
        return string;
    }

    /**
     * For a class listed under "duplicatedName", the mapped name is cut back to start at the last
     * occurrence of the original name, dropping any prefix added to keep it unique.
     */
    public String t_getName() {
        String string = this.getName();
        Map map = (Map)CollectionUtil.getValue(this.getFactory().getProperty(), "duplicatedName");
        if (CollectionUtil.containsKey(map, this.getId())) {
            string = (String)CollectionUtil.getValue(map, this.getId());
            if (!CollectionUtil.isEmpty((Object)string)) {
                int n = string.lastIndexOf(ObjectiveC2Utilities.getOriginalName(this, this.getFactory().getProperty()));
                if (n >= 0 && n < string.length()) {
                    string = string.substring(n);
                }
            }
        }
        return string;
    }

    /**
     * Builds the protocol list, for example "<A, B> ". It returns "" when there are no
     * realizations or none of them is a class.
     */
    public String t_getRealization() {
        if (this.realizationCount() > 0) {
            String string = "<";
            Iterator iterator = this.realizationIterator();
            int n = 0;
            while (iterator.hasNext()) {
                TemplateClass templateClass;
                ITemplateObject iTemplateObject = ((TemplateRealization)iterator.next()).getFromElement();
                if (!(iTemplateObject instanceof TemplateClass)) continue;
                templateClass = (TemplateClass)iTemplateObject;
                if (n > 0) {
                    string = string + ", ";
                }
                string = string + templateClass.getName();
                ++n;
            }
            string = string + "> ";
            if (n == 0) {
                return "";
            }
            return string;
        }
        return "";
    }

    public int t_importClassesCount() {
        return this.t_getImportClasses().length;
    }

    public int t_importPackagesCount() {
        return this.t_getImportPackages().length;
    }

    public void t_prepare() {
        this.performForPrepare();
    }

    /** Whether generated accessors are handed to the code synchroniser: the "code-sync" option. */
    public boolean isCodeSyncEnabled() {
        return Boolean.valueOf("" + this.getFactory().getProperty().get("code-sync")).booleanValue();
    }

    /** The code library the class is taken from: none for a class of the project's model. */
    public String getLibraryName() {
        return null;
    }

    /** A setter's body: the statement, each line indented by one level ("indentation"). */
    public String generateOperationBodyCode(Map properties, TemplateOperation operation, String code, java.util.Set attributes) {
        String indentation = properties.get("indentation") == null ? "\t" : (String) properties.get("indentation");
        StringBuilder body = new StringBuilder();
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
 * Creates the bodies of the setters and getters made for attributes and, when code sync and
 * "generate-code-snippet" are on, registers each accessor with the Objective-C code driver.
 */
class ObjectiveC2SetterGetterGenerator
implements SetterGetterMethodGenerator {
    ObjectiveC2Class objectiveC2Class = null;
    ObjectiveC2SetterGetterGenerator(ObjectiveC2Class objectiveC2Class) {
        this.objectiveC2Class = objectiveC2Class;
    }

    public void prepare(TemplateClass templateClass) {
    }

    public void setSetterMethod(TemplateAttribute templateAttribute, TemplateOperation templateOperation, TemplateParameter templateParameter) {
        Object object;
        if (templateAttribute != null && templateOperation != null && templateAttribute.hasChildrenCode()) {
            boolean bl = Boolean.valueOf("" + this.objectiveC2Class.getFactory().getProperty().get("generate-code-snippet"));
            object = SourceCodeEngine.getDriver(ObjectiveC2CodeDriver.class);
            if (object != null && this.objectiveC2Class.isCodeSyncEnabled() && bl) {
                String string = templateAttribute.getTemplateTypeBindInfo() == null ? "" : CollectionUtil.toText(templateAttribute.getTemplateTypeBindInfo());
                String string2 = "";
                String string3 = "";
                if (templateAttribute.getOwnerClass() instanceof ObjectiveC2Class) {
                    string3 = ((ObjectiveC2Class)templateAttribute.getOwnerClass()).t_getFullName();
                }
                ((IProgrammingLanguageDriver)object).registerAccessor(this.objectiveC2Class.getFactory(), templateOperation.getId(), string, templateAttribute.getType().getId(), string2, string3);
            }
            object = "";
            // Generated setter bodies are only made for attributes owned by a class and not taken
            // from a library; otherwise an empty body is applied.
            if (templateAttribute.isOwnedByClass() && CollectionUtil.isEmpty((Object)templateAttribute.getLibraryName())) {
                Map map = this.objectiveC2Class.getFactory().getProperty();
                object = ObjectiveC2Utilities.importObjCTextValue(object + templateOperation.getName(), templateAttribute);
                HashSet<TemplateAttribute> hashSet = new HashSet<TemplateAttribute>();
                hashSet.add(templateAttribute);
                object = this.objectiveC2Class.generateOperationBodyCode(map, templateOperation, (String)object, hashSet);
            }
            Map properties = this.objectiveC2Class.getFactory().getProperty();
            SetterGetterMethodGeneratorManager.applyBody(templateOperation, templateAttribute, (String)object, templateOperation.getSourceCode(this.objectiveC2Class.getLibraryName()), properties, false);
        }
    }

    public void setGetterMethod(TemplateAttribute templateAttribute, TemplateOperation templateOperation) {
        Object object;
        if (templateAttribute != null && templateOperation != null && templateAttribute.hasChildrenCode()) {
            boolean bl = Boolean.valueOf("" + this.objectiveC2Class.getFactory().getProperty().get("generate-code-snippet"));
            object = SourceCodeEngine.getDriver(ObjectiveC2CodeDriver.class);
            if (object != null && this.objectiveC2Class.isCodeSyncEnabled() && bl) {
                String string = templateAttribute.getTemplateTypeBindInfo() == null ? "" : CollectionUtil.toText(templateAttribute.getTemplateTypeBindInfo());
                String string2 = "";
                String string3 = "";
                if (templateAttribute.getOwnerClass() instanceof ObjectiveC2Class) {
                    string3 = ((ObjectiveC2Class)templateAttribute.getOwnerClass()).t_getFullName();
                }
                ((IProgrammingLanguageDriver)object).registerAccessor(this.objectiveC2Class.getFactory(), templateOperation.getId(), string, templateAttribute.getType().getId(), string2, string3);
            }
            object = this.objectiveC2Class.getFactory().getProperty();
            String string = ObjectiveC2Utilities.importObjCTextValue(templateOperation.getName(), templateAttribute);
            HashSet<TemplateAttribute> hashSet = new HashSet<TemplateAttribute>();
            hashSet.add(templateAttribute);
            String string2 = templateOperation.getSourceCode(this.objectiveC2Class.getLibraryName());
            // Getter bodies are generated only for attributes owned by a class; otherwise the
            // imported text value is applied as it is.
            if (templateAttribute.isOwnedByClass()) {
                string = this.objectiveC2Class.generateGetterOperationBodyCode((Map)object, templateOperation, string, hashSet);
            }
            SetterGetterMethodGeneratorManager.applyBody(templateOperation, templateAttribute, string, string2, (Map)object, true);
        }
    }
}
