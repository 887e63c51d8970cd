/*
 * Builds the Python 3 source file for one model class. During perform it pulls in attributes and
 * operations from associations, association classes, attributes and, when enabled, from inherited
 * interfaces and abstract types. It then drops duplicate and unnamed members and makes sure a
 * constructor exists. During result generation it merges the "PythonClass.vm" Velocity template
 * with this object as "class" and writes the text to a .py file. The t_ methods are the helpers
 * that template calls for names, import lines, the encoding header, indented documentation and the
 * base-class list. Behaviour is steered by factory properties such as "constructor", "encoding",
 * "generate-dependencies" and "duplicatedName".
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.python3.warnings.Python3DuplicateAttributeWarning;
import com.vp.instantgenerator.python3.warnings.Python3DuplicateOperationWarning;
import com.vp.instantgenerator.python3.warnings.Python3Warning;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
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

import platform.context.TemplateContextDefaults;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import common.output.GeneratedFile;
import core.output.GenerationResult;
import core.output.OutputContainer;
import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;

public class Python3Class extends CodeClass implements IPython3TemplateConstant 
{
	public Python3Class(TemplateModelFactory factory, ModelElement modelElement)
	{
		super(factory, modelElement);
	}

	@Override
	protected void i_generateParent() 
	{
		super.i_generateParent();
		ITemplateObject parent = getParent();
		if (parent != null)
			parent.generate();
	}

	@Override
	protected void i_generateResult()
	{
		super.i_generateResult();
		// Both entries must be in the factory arguments: the template directory is used to locate
		// the template, and the result collects files when no parent output container is found.
		String classVelTemplateDir = (String)getFactory().getArguments().get("template-dir");
		GenerationResult generationResult = (GenerationResult)getFactory().getArguments().get("result");
		// Elements the factory holds no id for produce no output at all.
		if (!getFactory().hasId(this))
			return;
		ITemplateObject parent = getParent();
		// nested classes are written into the file of their outer class
		if (parent != null)
			if (parent instanceof Python3Class)
				return;
		try
		{
			// The context starts from the platform defaults; the entries put afterwards are the
			// names the template reads, with the indentation level as the string "0" for a
			// top-level class.
			VelocityContext velocityContext = new VelocityContext();
			CollectionUtil.putAll(velocityContext, TemplateContextDefaults.getDefaults());
			velocityContext.put("args", getFactory().getArguments());
			velocityContext.put("class", this);
			velocityContext.put("utilities", new Python3Utilities());
			velocityContext.put("template-dir", classVelTemplateDir);
			velocityContext.put("indentation", getFactory().getProperty().get("indentation"));
			velocityContext.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			velocityContext.put("indentationLevel", "0");
			// Template path is the directory plus "/PythonClass.vm"; a missing template throws and
			// ends in the error report below.
			Template template = TemplateEngine.getInstance().getTemplate(classVelTemplateDir + "/" + "PythonClass.vm");
			StringWriter writer = new StringWriter();
			template.merge(velocityContext, writer);
			OutputContainer outputContainer = null;
			// The factory arguments map is keyed by the owner object; its value may be a single
			// output or a list of them, and for a list the last one is used. An empty list, or a
			// value that is not an OutputContainer, leaves outputContainer null.
			if (parent != null) {
				Object parentOutput = getFactory().getArguments().get(parent);
				if ((parentOutput instanceof List)) {
					List outputs = (List)parentOutput;
					if (!outputs.isEmpty())
						parentOutput = outputs.get(outputs.size() - 1);
				}
				if ((parentOutput instanceof OutputContainer))
					outputContainer = (OutputContainer)parentOutput;
			}
			// For example a class named Order with no entry in "duplicatedName" yields the file
			// "Order.py".
			GeneratedFile generatedFile = new GeneratedFile(t_getFileName() + ".py", writer.getBuffer());
			if (outputContainer != null)
				outputContainer.addFile(generatedFile);
			else
				generationResult.addFile(generatedFile);
		} catch (Throwable throwable) {
			// Every failure while rendering is reported to the factory with the class name and the
			// message, a null message becoming empty, and is not rethrown.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", new String[] { getName(), CollectionUtil.nullToEmpty(throwable.getMessage()) }), this, throwable);
		}
	}

	/**
	 * The interface check is part of each loop condition, so an interface gets no
	 * association-derived attributes. Each association returns the attributes that belong to this
	 * class's end, which may be several or none.
	 */
	public void p_addAttributes() {
		Iterator associations = associationIterator();
		while ((associations.hasNext()) && (!(isInterface()))) {
			Python3Association association = (Python3Association)associations.next();
			Python3Attribute[] attributes = association.p_getAttributes(this);
			for (int i = 0; i < attributes.length; i++) {
				addAttribute(attributes[i]);
			}
		}
		Iterator associationClasses = associationClassIterator();
		while ((associationClasses.hasNext()) && (!(isInterface()))) {
			Python3AssociationClass associationClass = (Python3AssociationClass)associationClasses.next();
			Python3Attribute[] attributes = associationClass.p_getAttributes(this);
			for (int i = 0; i < attributes.length; ++i) {
				addAttribute(attributes[i]);
			}
		}
	}

	public void p_addOperations()
	{
		// new Boolean(String) is true only for "true" in any letter case, so a missing or other
		// value skips the association operations. Attribute operations below are always added.
		if (new Boolean((String)getFactory().getProperty().get("generate-association-operations")).booleanValue()) {
			Iterator associations = associationIterator();
			while (associations.hasNext()) {
				Python3Association association = (Python3Association)associations.next();
				Python3Operation[] operations = association.p_getOperations(this);
				for (int i = 0; i < operations.length; ++i) {
					addOperation(operations[i]);
				}
			}

			Iterator associationClasses = associationClassIterator();
			while (associationClasses.hasNext()) {
				Python3AssociationClass associationClass = (Python3AssociationClass)associationClasses.next();
				Python3Operation[] operations = associationClass.p_getOperations(this);
				for (int i = 0; i < operations.length; ++i) {
					addOperation(operations[i]);
				}
			}
		}
		// i_perform calls this after p_addAttributes, so attributes that came from associations
		// also contribute their operations here.
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			Python3Attribute attribute = (Python3Attribute)attributes.next();
			Python3Operation[] operations = attribute.p_getOperations();
			for (int i = 0; i < operations.length; ++i)
				addOperation(operations[i]);
		}
	}

	public Python3Attribute[] p_inheritanceAttributes()
	{
		List inherited = CollectionUtil.newList();
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			Python3Attribute attribute = (Python3Attribute)attributes.next();
			if (isInterface())
				inherited = CollectionUtil.addUnique(inherited, attribute.cloneObject(false, null)).getList();
		}
		Iterator generalizations = generalizationIterator();
		while ((generalizations.hasNext()) && (!(isInterface()))) {
			TemplateGeneralization generalization = (TemplateGeneralization)generalizations.next();
			ITemplateObject general = generalization.getFromElement();
			if (general instanceof Python3Class) {
				// The recursive call also changes the general class: a non-interface general adds
				// its own inherited attributes to itself during this call.
				Python3Attribute[] generalAttributes = ((Python3Class)general).p_inheritanceAttributes();
				for (int i = 0; i < generalAttributes.length; ++i)
					if (!inherited.contains(generalAttributes[i])) {
						inherited = CollectionUtil.addUnique(inherited, generalAttributes[i]).getList();
					}
			}
		}
		Iterator realizations = realizationIterator();
		while ((realizations.hasNext()) && (!(isInterface()))) {
			TemplateRealization realization = (TemplateRealization)realizations.next();
			ITemplateObject supplier = realization.getFromElement();
			if (supplier instanceof Python3Class) {
				Python3Attribute[] supplierAttributes = ((Python3Class)supplier).p_inheritanceAttributes();
				for (int i = 0; i < supplierAttributes.length; ++i)
					if (!inherited.contains(supplierAttributes[i])) {
						inherited = CollectionUtil.addUnique(inherited, supplierAttributes[i]).getList();
					}
			}
		}
		if (!(isInterface())) {
			while (!(inherited.isEmpty())) {
				Python3Attribute attribute = (Python3Attribute)inherited.remove(0);
				addAttribute(attribute);
			}
		}
		return (Python3Attribute[])CollectionUtil.toArray(inherited, Python3Attribute.class);
	}

	public Python3Operation[] p_inheritanceOperations()
	{
		List inherited = CollectionUtil.newList();
		Iterator generalizations = generalizationIterator();
		while (generalizations.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization)generalizations.next();
			ITemplateObject general = generalization.getFromElement();
			if (general instanceof Python3Class) {
				Python3Operation[] generalOperations = ((Python3Class)general).p_inheritanceOperations();
				for (int j = 0; j < generalOperations.length; ++j)
					if (!inherited.contains(generalOperations[j]))
						inherited = CollectionUtil.addUnique(inherited, generalOperations[j]).getList();
			}
		}
		Iterator realizations = realizationIterator();
		while (realizations.hasNext()) {
			TemplateRealization realization = (TemplateRealization)realizations.next();
			ITemplateObject supplier = realization.getFromElement();
			if (supplier instanceof Python3Class) {
				Python3Operation[] supplierOperations = ((Python3Class)supplier).p_inheritanceOperations();
				for (int j = 0; j < supplierOperations.length; ++j)
					if (!inherited.contains(supplierOperations[j]))
						inherited = CollectionUtil.addUnique(inherited, supplierOperations[j]).getList();
			}
		}
		Iterator operations = operationIterator();
		while (operations.hasNext()) {
			Python3Operation operation = (Python3Operation)operations.next();
			// An own operation that is non-abstract in a non-interface, or final anywhere, counts
			// as implemented and takes its clone off the list. Anything else is abstract here and
			// is added as a clone. Both steps rely on the clone comparing equal to the listed
			// entry.
			if ((((!(isInterface())) && (!(operation.isAbstract())))) || (operation.isFinal()))
				inherited = CollectionUtil.removeElement(inherited, operation.cloneObject(false, null)).getList();
			else {
				inherited = CollectionUtil.addUnique(inherited, operation.cloneObject(false, null)).getList();
			}
		}
		if (!(isInterface())) {
			// operations implemented here are no longer inherited abstract ones
			Iterator ownOperations = operationIterator();
			while (ownOperations.hasNext()) {
				Python3Operation operation = (Python3Operation)ownOperations.next();
				if (!(operation.isAbstract())) {
					// This pass removes the own operation object itself rather than a clone, so
					// the list is also cleared of the class's own instances.
					inherited = CollectionUtil.removeElement(inherited, operation).getList();
				}
			}
			// Abstract classes keep the pending operations in the returned array instead of adding
			// them, leaving implementation to concrete subtypes.
			if (!(isAbstract())) {
				while ((inherited != null) && (!(inherited.isEmpty()))) {
					Python3Operation operation = (Python3Operation)inherited.remove(0);
					addOperation(operation);
				}
			}
		}
		return (Python3Operation[])CollectionUtil.toArray(inherited, Python3Operation.class);
	}

	protected void p_updateOperations() {
		boolean found = false;
		// constructor style 0 uses "__init__", style 1 uses "init"
		byte constructorStyle = Byte.parseByte((String)getFactory().getProperty().get("constructor"));
		Iterator operations = operationIterator();
		// The loop stops at the first match, so when several operations qualify only the first in
		// iteration order is flagged as the default constructor.
		while ((!(found)) && (operations.hasNext())) {
			Python3Operation operation = (Python3Operation)operations.next();
			String name = operation.getName();
			String visibility = operation.getVisibility();
			if (0 == constructorStyle) {
				// Style 0 accepts a non-private "__init__" or a private "init__"; names or
				// visibilities outside those pairs do not count.
				if ((("__init__".equals(name)) && (!("private".equalsIgnoreCase(visibility)))) || (("init__".equals(name)) && ("private".equalsIgnoreCase(visibility)))) {
					operation.setDefaultConstructor(true);
					found = true;
				}
			}
			else if (1 == constructorStyle)
				if (("init".equals(name)) && (!("private".equalsIgnoreCase(visibility)))) {
					operation.setDefaultConstructor(true);
					found = true;
				}
		}
		// A constructor is created only when none was found and at least one attribute that is not
		// classifier-scoped exists. For example, style 0 with attribute x and no operations adds
		// an operation "__init__" marked as default constructor.
		if ((!(found)) && (t_attributeCount(false) > 0))
			if (0 == constructorStyle) {
				Python3Operation operation = (Python3Operation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				operation.setName("__init__");
				operation.setDefaultConstructor(true);
				addOperation(operation);
			}
			else if (1 == constructorStyle) {
				Python3Operation operation = (Python3Operation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				operation.setName("init");
				operation.setDefaultConstructor(true);
				addOperation(operation);
			}
	}

	@Override
	protected void i_perform()
	{
		// Order matters. Attributes come before operations because p_addOperations reads
		// operations from attributes, and inherited members are merged before duplicate removal so
		// they are checked too. The constructor step runs last so it counts only attributes that
		// survived removal.
		super.i_perform();
		t_prepare();
		// Read as true only for "true" in any letter case; otherwise inherited attributes and
		// operations are not merged.
		boolean implementAbstractOperations = new Boolean((String)getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
		p_addAttributes();
		p_addOperations();
		if (implementAbstractOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		p_updateOperations();
		if (!(getFactory().hasId(this)))
			return;
		ITemplateObject parent = getParent();
		if (parent != null) {
			// The owner is performed after this class, so an enclosing package or class is
			// processed whenever one of its members is.
			parent.perform();
			if (parent instanceof Python3Class)
				return;
		}
	}

	/**
	 * The first attribute with a given name is kept; each later one with the same name is removed
	 * with a duplicate warning. When "generate-unnamed-attribute" is not true, attributes with an
	 * empty name are removed silently. For example, attributes a, b, a lose only the second a.
	 */
	public void removeInvalidAttributes()
	{
		// Concatenating with "" turns a missing value into "null", which Boolean.valueOf reads as
		// false.
		boolean generateUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List names = CollectionUtil.newList();
		List duplicates = CollectionUtil.newList();
		List unnamed = CollectionUtil.newList();
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			Python3Attribute attribute = (Python3Attribute)attributes.next();
			// Each attribute is prepared before its name is read, so the name compared is the
			// prepared one.
			attribute.t_prepare();
			ListChange nameChange = CollectionUtil.addUnique(names, attribute.getName());
			names = nameChange.getList();
			if (!(nameChange.isChanged()))
				duplicates = CollectionUtil.addUnique(duplicates, attribute).getList();
			if ((!(generateUnnamed)) && (CollectionUtil.isEmpty(attribute.getName())))
				unnamed = CollectionUtil.addUnique(unnamed, attribute).getList();
		}
		while (!(duplicates.isEmpty())) {
			TemplateAttribute attribute = (TemplateAttribute)duplicates.remove(0);
			removeAttribute(attribute);
			Python3Warning warning = new Python3DuplicateAttributeWarning(this, (Python3Attribute)attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		while (!(unnamed.isEmpty())) {
			removeAttribute((TemplateAttribute)unnamed.remove(0));
		}
	}

	/**
	 * The same rules as for attributes, with two differences: operations are keyed by name and
	 * parameter count, and unnamed ones are not prepared or checked for duplicates. The unnamed
	 * switch is the same "generate-unnamed-attribute" property.
	 */
	public void removeInvalidOperations()
	{
		boolean generateUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List signatures = CollectionUtil.newList();
		List duplicates = CollectionUtil.newList();
		List unnamed = CollectionUtil.newList();
		Iterator operations = operationIterator();
		while (operations.hasNext()) {
			Python3Operation operation = (Python3Operation)operations.next();
			if ((!(generateUnnamed)) && (CollectionUtil.isEmpty(operation.getName()))) {
				unnamed = CollectionUtil.addUnique(unnamed, operation).getList();
			}
			else {
				operation.t_prepare();
				// operations are told apart by name and parameter count
				ListChange signatureChange = CollectionUtil.addUnique(signatures, operation.getName() + "(" + operation.parameterCount() + ")");
				signatures = signatureChange.getList();
				if (!(signatureChange.isChanged())) {
					duplicates = CollectionUtil.addUnique(duplicates, operation).getList();
				}
			}
		}
		while (!(duplicates.isEmpty())) {
			TemplateOperation operation = (TemplateOperation)duplicates.remove(0);
			removeOperation(operation);
			Python3Warning warning = new Python3DuplicateOperationWarning(this, (Python3Operation)operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
		while (!(unnamed.isEmpty()))
			removeOperation((TemplateOperation)unnamed.remove(0));
	}

	@Override
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();
		// Final and sealed are merged so either flag sets both. For example, sealed true and final
		// false ends with both true.
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}

	/**
	 * The t_attribute helpers all work on t_getAttributeList, which builds a fresh filtered list
	 * on each call.
	 */
	public Object[] t_attributeArray(boolean classifierScope) {
		return CollectionUtil.toArray(t_getAttributeList(classifierScope), getFactory().getImplementation(TemplateAttribute.class));
	}

	public TemplateAttribute t_attributeAt(boolean classifierScope, int index) {
		return ((TemplateAttribute)CollectionUtil.elementAt(t_getAttributeList(classifierScope), index));
	}

	public int t_attributeCount(boolean classifierScope) {
		return CollectionUtil.sizeOf(t_getAttributeList(classifierScope));
	}

	public Iterator t_attributeIterator(boolean classifierScope) {
		return CollectionUtil.iteratorOf(t_getAttributeList(classifierScope));
	}

	/**
	 * The list starts as null and is replaced only through addUnique, so when no attribute has the
	 * requested scope the method returns null rather than an empty list.
	 */
	protected List t_getAttributeList(boolean classifierScope) {
		List attributeList = null;
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			Python3Attribute attribute = (Python3Attribute)attributes.next();
			if (attribute.t_isClassifierScope() == classifierScope)
				attributeList = CollectionUtil.addUnique(attributeList, attribute).getList();
		}
		return attributeList;
	}

	/**
	 * A null or empty documentation text becomes "", so templates never receive null.
	 */
	public String t_getDocumentation() {
		String str = getDocumentation();
		if (CollectionUtil.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Each documentation line is prefixed with indent and the lines are joined by the platform
	 * line separator, with one separator placed in front. For example, "A" and "B" with indent
	 * four spaces become separator, "    A", separator, "    B". Empty documentation yields "".
	 */
	public String t_getDocumentation(String indent) {
		String documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			documentation = "";
		} else {
			String[] lines = CollectionUtil.splitLines(documentation);
			for (int i = 0; i < lines.length; ++i)
				documentation = ((i == 0) ? "" : new StringBuilder().append(documentation).append(CollectionUtil.lineSeparator()).toString()) + indent + lines[i];
			documentation = CollectionUtil.lineSeparator() + documentation;
		}
		return documentation;
	}

	/**
	 * Only a top-level class emits the coding header, since a nested class is written into its
	 * outer class's file. For example, encoding utf-8 gives "# -*- coding: utf-8 -*-" followed by
	 * a line separator.
	 */
	public String t_getEncoding() {
		String result = "";
		if (!(getParent() instanceof Python3Class)) {
			String encoding = (String)getFactory().getProperty().get("encoding");
			if (CollectionUtil.isEmpty(encoding))
				result = "";
			else {
				result = "# -*- coding: " + encoding + " -*-" + CollectionUtil.lineSeparator();
			}
		}
		return result;
	}

	/**
	 * Uses the full value stored under this class's id in "duplicatedName" when present, otherwise
	 * the plain name. Unlike t_getName it does not trim the stored value.
	 */
	public String t_getFileName() {
		String str = getName();
		Map duplicatedNames = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId()))
			str = (String)CollectionUtil.getValue(duplicatedNames, getId());
		return str;
	}

	public String t_getFilePath() {
		return t_getFullName();
	}

	/**
	 * Dots in the package path become underscores, which is why the regex escapes the dot. For
	 * example, package a.b, class C and index 2 give "a_b__C__2", and with no package the result
	 * is "C__2".
	 */
	public String t_getFilePathForCheckDuplicate(int index) {
		String str = t_getFullPackage();
		str = str.replaceAll("\\.", "_");
		if (!(CollectionUtil.isEmpty(str)))
			str = str + "__";
		return str + getName() + "__" + index;
	}

	/**
	 * For example, class C with index 2 gives "C__2".
	 */
	public String t_getFilePathForSetDuplicate(int index) {
		return getName() + "__" + index;
	}

	public String t_getFullName() {
		return t_getFullName(null);
	}

	/**
	 * Dotted path of this class's owners, outermost first, minus the leading owners it shares with
	 * relativeTo. Both stacks pop their outermost element first. The relative stack also holds
	 * relativeTo itself, and one entry is popped per owner while any remain.
	 */
	public String t_getFullName(Python3Class relativeTo) {
		Stack ownerStack = CollectionUtil.newStack();
		Stack relativeStack = CollectionUtil.newStack();
		for (ITemplateObject owner = getParent(); owner != null; owner = owner.getParent())
			ownerStack = CollectionUtil.addUnique(ownerStack, owner).getList();
		ITemplateObject relativeOwner = relativeTo;
		while (relativeOwner != null) {
			relativeStack = CollectionUtil.addUnique(relativeStack, relativeOwner).getList();
			relativeOwner = relativeOwner.getParent();
		}
		String str = "";
		while (!(ownerStack.isEmpty())) {
			ITemplateObject owner = (ITemplateObject)ownerStack.pop();
			// skip the owners shared with the given class
			if ((!(relativeStack.isEmpty())) && (owner.equalsObject((ITemplateObject)relativeStack.pop())))
				continue;
			if (str.length() != 0)
				str = str + ".";
			// Packages and classes use their t_getName; any other owner uses its plain name, while
			// this class's own name is always the plain getName.
			if (owner instanceof Python3Package) {
				Python3Package ownerPackage = (Python3Package)owner;
				str = str + ownerPackage.t_getName();
			} else if (owner instanceof Python3Class) {
				Python3Class ownerClass = (Python3Class)owner;
				str = str + ownerClass.t_getName();
			} else {
				str = str + owner.getName();
			}
		}
		return (CollectionUtil.isEmpty(str)) ? getName() : new StringBuilder().append(str).append(".").append(getName()).toString();
	}

	/**
	 * Only package owners count, so a class nested in Outer inside package p.q still gets "p.q"; a
	 * class with no package owner gets "".
	 */
	public String t_getFullPackage() {
		Stack packageStack = CollectionUtil.newStack();
		for (ITemplateObject owner = getParent(); owner != null; owner = owner.getParent()) {
			if (owner instanceof Python3Package) {
				packageStack = CollectionUtil.addUnique(packageStack, owner).getList();
			}
		}
		String str = "";
		while (!(packageStack.isEmpty())) {
			Python3Package ownerPackage = (Python3Package)packageStack.pop();
			if (str.length() != 0)
				str = str + ".";
			str = str + ownerPackage.t_getName();
		}
		return str;
	}

	public String t_getGeneralizationRealization() {
		Class classType = TemplateClass.class;
		List supers = CollectionUtil.newList();
		Iterator generalizations = generalizationIterator();
		while (generalizations.hasNext()) {
			ITemplateObject general = ((TemplateGeneralization)generalizations.next()).getFromElement();
			supers = CollectionUtil.addIfInstance(supers, general, classType);
		}
		Iterator realizations = realizationIterator();
		while (realizations.hasNext()) {
			ITemplateObject supplier = ((TemplateRealization)realizations.next()).getFromElement();
			supers = CollectionUtil.addIfInstance(supers, supplier, classType);
		}
		String str1 = "";
		for (int i = 0; i < supers.size(); ++i) {
			if (i > 0)
				str1 = str1 + ", ";
			Python3Class superClass = (Python3Class)supers.get(i);
			str1 = str1 + superClass.t_getName();
		}
		return (CollectionUtil.isEmpty(str1)) ? "object" : str1;
	}

	public String t_getImport() {
		String result;
		// A nested class shares its outer class's file, so it contributes no import lines.
		if (getParent() instanceof Python3Class)
			result = "";
		else {
			List importedNames = CollectionUtil.newList();
			TemplateClass[] importClasses = t_getImportClasses();
			TemplatePackage[] importPackages = t_getImportPackages();
			String fullPackage = t_getFullPackage();
			String imports = "";
			for (int i = 0; i < importClasses.length; ++i)
			{
				Python3Class importClass = (Python3Class)importClasses[i];
				String classFullName = importClass.t_getFullName();
				String classPackage = importClass.t_getFullPackage();
				// Imports are deduplicated by full name, and classes with an empty full name are
				// skipped.
				ListChange nameChange = CollectionUtil.addUnique(importedNames, classFullName);
				importedNames = nameChange.getList();
				if ((!(nameChange.isChanged())) || (CollectionUtil.isEmpty(classFullName)))
					continue;
				if ((!(CollectionUtil.isEmpty(fullPackage))) && (CollectionUtil.isEqual(fullPackage, classPackage))) {}
				// For example, Customer in package model.customer gives "from model.customer
				// import Customer", while a class with no package gives "import Customer".
				if (CollectionUtil.isEmpty(classPackage))
					imports = imports + "import " + importClass.t_getName() + CollectionUtil.lineSeparator();
				else {
					imports = imports + "from " + classPackage + " import " + importClass.t_getName() + CollectionUtil.lineSeparator();
				}
			}
			// Abstract classes and interfaces get the abc import placed before the class imports,
			// since t_getMetaClass refers to ABCMeta.
			if ((isAbstract()) || (isInterface())) {
				imports = "from abc import ABCMeta, abstractmethod" + CollectionUtil.lineSeparator() + imports;
			}
			for (int i = 0; i < importPackages.length; ++i)
			{
				Python3Package importPackage = (Python3Package)importPackages[i];
				imports = imports + "from " + importPackage.t_getFullPackage() + " import *" + CollectionUtil.lineSeparator();
			}
			// The typing import is always appended, so the result is never empty and a blank line
			// always follows the import block.
			result = imports + "from typing import List" + CollectionUtil.lineSeparator();
			if ((!(CollectionUtil.isEmpty(result))) || (importPackages.length > 0)) {
				result = result + CollectionUtil.lineSeparator();
			}
		}

		return result;
	}

	public TemplateClass[] t_getImportClasses() {
		return t_getImportClasses(false);
	}

	/**
	 * Collects the classes this class refers to. Sources are the types of attributes, return
	 * values, parameters and raised exceptions, template parameter types, generals and suppliers.
	 * With "generate-dependencies" true, the targets of "import"-stereotyped dependencies from
	 * this class and from its nearest enclosing package are added. Only Python3Class results are
	 * kept, never this class itself, and with excludeSamePackage classes in the same full package
	 * are dropped.
	 */
	public TemplateClass[] t_getImportClasses(boolean excludeSamePackage) {
		boolean generateDependencies = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
		String fullPackage = t_getFullPackage();
		Class classType = TemplateClass.class;
		List imports = null;
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			TemplateAttribute attribute = (TemplateAttribute)attributes.next();
			// Attribute, operation, parameter and exception types are resolved through
			// Python3Utilities.resolveTextType first; only results that are TemplateClass
			// instances are kept.
			imports = CollectionUtil.addIfInstance(imports, Python3Utilities.resolveTextType(attribute.getType()), classType);
		}
		Iterator operations = operationIterator();
		while (operations.hasNext()) {
			TemplateOperation operation = (TemplateOperation)operations.next();
			imports = CollectionUtil.addIfInstance(imports, Python3Utilities.resolveTextType(operation.getReturnType()), classType);
			Iterator parameters = operation.parameterIterator();
			while (parameters.hasNext()) {
				TemplateParameter parameter = (TemplateParameter)parameters.next();
				imports = CollectionUtil.addIfInstance(imports, Python3Utilities.resolveTextType(parameter.getType()), classType);
			}
			Iterator raisedExceptions = operation.raisedExceptionIterator();
			while (raisedExceptions.hasNext()) {
				ITemplateClass_TemplateDataType raisedException = (ITemplateClass_TemplateDataType)raisedExceptions.next();
				imports = CollectionUtil.addIfInstance(imports, Python3Utilities.resolveTextType(raisedException), classType);
			}
		}
		Iterator templateParameters = templateParameterIterator();
		while (templateParameters.hasNext()) {
			TemplateTemplateParameter templateParameter = (TemplateTemplateParameter)templateParameters.next();
			Iterator types = templateParameter.typeIterator();
			while (types.hasNext()) {
				imports = CollectionUtil.addIfInstance(imports, (ITemplateObject)types.next(), classType);
			}
		}
		Iterator generalizations = generalizationIterator();
		while (generalizations.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization)generalizations.next();
			imports = CollectionUtil.addIfInstance(imports, generalization.getFromElement(), classType);
		}
		Iterator realizations = realizationIterator();
		while (realizations.hasNext()) {
			TemplateRealization realization = (TemplateRealization)realizations.next();
			imports = CollectionUtil.addIfInstance(imports, realization.getFromElement(), classType);
		}
		// nested classes contribute their own imports
		Iterator containmentClasses = containmentClassIterator();
		while (containmentClasses.hasNext()) {
			TemplateClass containedClass = (TemplateClass)containmentClasses.next();
			if (containedClass instanceof Python3Class) {
				imports = CollectionUtil.addIfInstance(imports, ((Python3Class)containedClass).t_getImportClasses(), classType);
			}
		}
		if (generateDependencies) {
			Iterator dependencies = fromDependencyIterator();
			while (dependencies.hasNext()) {
				TemplateDependency dependency = (TemplateDependency)dependencies.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imports = CollectionUtil.addIfInstance(imports, dependency.getToElement(), classType);
				}
			}
			ITemplateObject owner = getParent();
			// Climbs past enclosing classes to the first owner that is not a class, so a nested
			// class uses the dependencies of the package that holds its outermost class.
			while (owner instanceof TemplateClass)
				owner = owner.getParent();
			if (owner instanceof TemplatePackage) {
				Iterator packageDependencies = ((TemplatePackage)owner).fromDependencyIterator();
				while (packageDependencies.hasNext()) {
					TemplateDependency dependency = (TemplateDependency)packageDependencies.next();
					if (dependency.hasStereotypeIgnoreCase("import")) {
						imports = CollectionUtil.addIfInstance(imports, dependency.getToElement(), classType);
					}
				}
			}
		}
		// This class is removed before the list is converted to an array of the factory's
		// implementation class for TemplateClass.
		TemplateClass[] candidates = (TemplateClass[])CollectionUtil.toArray((List) CollectionUtil.removeElement(imports, this).getList(), getFactory().getImplementation(classType));
		List result = CollectionUtil.newList();
		for (int i = 0; i < candidates.length; ++i) {
			if (candidates[i] instanceof Python3Class) {
				Python3Class candidate = (Python3Class)candidates[i];
				if (!(excludeSamePackage))
					result = CollectionUtil.addUnique(result, candidates[i]).getList();
				else if (!(CollectionUtil.isEqual(candidate.t_getFullPackage(), fullPackage)))
					result = CollectionUtil.addUnique(result, candidates[i]).getList();
			}
		}
		result.remove(this);
		return ((TemplateClass[])CollectionUtil.toArray(result, TemplateClass.class));
	}

	public TemplatePackage[] t_getImportPackages() {
		return t_getImportPackages(false);
	}

	/**
	 * Returns packages that are the targets of "import"-stereotyped dependencies from this class
	 * and from the package enclosing its outermost class. Nothing is collected unless
	 * "generate-dependencies" is true. excludeOwnPackage removes that enclosing package from the
	 * result.
	 */
	public TemplatePackage[] t_getImportPackages(boolean excludeOwnPackage) {
		boolean generateDependencies = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
		Class packageType = TemplatePackage.class;
		List imports = null;
		if (generateDependencies) {
			Iterator dependencies = fromDependencyIterator();
			while (dependencies.hasNext()) {
				TemplateDependency dependency = (TemplateDependency)dependencies.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imports = CollectionUtil.addIfInstance(imports, dependency.getToElement(), packageType);
				}
			}
		}
		ITemplateObject owner = getParent();
		while (owner instanceof TemplateClass)
			owner = owner.getParent();
		if ((generateDependencies) && ((owner instanceof TemplatePackage))) {
			Iterator packageDependencies = ((TemplatePackage)owner).fromDependencyIterator();
			while (packageDependencies.hasNext()) {
				TemplateDependency dependency = (TemplateDependency)packageDependencies.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imports = CollectionUtil.addIfInstance(imports, dependency.getToElement(), packageType);
				}
			}
		}
		if ((excludeOwnPackage) && ((owner instanceof TemplatePackage)))
			imports = CollectionUtil.removeElement(imports, owner).getList();
		return ((TemplatePackage[])CollectionUtil.toArray(imports, getFactory().getImplementation(packageType)));
	}

	/**
	 * Only a top-level class emits the installation path, followed by a line separator; an empty
	 * setting or a nested class yields "".
	 */
	public String t_getInstallationPath() {
		String result = "";
		if (!(getParent() instanceof Python3Class)) {
			String installationPath = (String)getFactory().getProperty().get("installation-path");
			result = CollectionUtil.isEmpty(installationPath) ? "" : new StringBuilder().append(installationPath).append(CollectionUtil.lineSeparator()).toString();
		}
		return result;
	}

	public String t_getMetaClass() {
		String encoding = (String)getFactory().getProperty().get("encoding");
		// Abstract classes and interfaces get the ABCMeta metaclass line, ending with a line
		// separator; other classes get "".
		String metaClass = (isAbstract()) || (isInterface()) ? "__metaclass__ = ABCMeta" + CollectionUtil.lineSeparator() : "";
		return metaClass;
	}

	/**
	 * Each line of the metaclass text is prefixed with indent, the lines are rejoined with the
	 * line separator, and one separator is appended at the end. A class that is neither abstract
	 * nor an interface yields "".
	 */
	public String t_getMetaClass(String indent) {
		String metaClass = t_getMetaClass();
		if (CollectionUtil.isEmpty(metaClass)) {
			metaClass = "";
		} else {
			String[] lines = CollectionUtil.splitLines(metaClass);
			for (int i = 0; i < lines.length; ++i)
				metaClass = ((i == 0) ? "" : new StringBuilder().append(metaClass).append(CollectionUtil.lineSeparator()).toString()) + indent + lines[i];
			metaClass = metaClass + CollectionUtil.lineSeparator();
		}
		return metaClass;
	}

	/**
	 * With an entry in "duplicatedName", the stored value is cut to start at the last occurrence
	 * of the original name returned by Python3Utilities.getOriginalName. For example, if the value
	 * were "x__Order" and that name "Order", the result would be "Order". The cut happens only
	 * when the index is a valid position in the string, so an absent original name keeps the
	 * stored value whole.
	 */
	public String t_getName() {
		String str = getName();
		Map duplicatedNames = (Map)CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId())) {
			str = (String)CollectionUtil.getValue(duplicatedNames, getId());
			if (!(CollectionUtil.isEmpty(str))) {
				int originalIndex = str.lastIndexOf(Python3Utilities.getOriginalName(this, getFactory().getProperty()));
				if ((originalIndex >= 0) && (originalIndex < str.length()))
					str = str.substring(originalIndex);
			}
		}
		return str;
	}

	/**
	 * Both counts rebuild the full import list on every call rather than caching it.
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}

	public int t_importPackagesCount() {
		return t_getImportPackages().length;
	}

	public void t_prepare() {
		performForPrepare();
	}
}
