/*
 * Models one UML class or protocol and turns it into Objective-C source through Velocity
 * templates: a header (.h) for every generated element and an implementation (.m) for
 * non-interfaces. i_perform first completes the model by adding association attributes and
 * operations, attribute operations and, optionally, inherited members, then prunes duplicate and
 * unnamed members. i_generateResult then merges the templates with a context that holds this
 * object as "class", so template code can reach the t_ accessors for names, imports, superclass
 * and protocol lists. A class nested inside another ObjectiveCClass writes no files and emits no
 * imports of its own. Behaviour switches come from string-valued entries in the factory's property
 * map.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.objectivec.warnings.ObjectiveCDuplicateAttributeWarning;
import com.vp.instantgenerator.objectivec.warnings.ObjectiveCDuplicateOperationWarning;
import com.vp.instantgenerator.objectivec.warnings.ObjectiveCWarning;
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
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * Builds on CodeClass; the methods below read and change its attribute, operation, generalization,
 * realization and association collections in place.
 */
public class ObjectiveCClass extends CodeClass implements IObjectiveCTemplateConstant {
	
	public ObjectiveCClass(TemplateModelFactory modelFactory, ModelElement metaObject) {
		super(modelFactory, metaObject);
	}
	
	/**
	 * The base class runs first, then the parent element (package or enclosing class) is asked to
	 * generate as well; a top-level element with no parent skips that step.
	 */
	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject parent = getParent();
		if (parent != null)
			parent.generate();
	}
	
	/**
	 * Writes output only for classes the factory has an id for and whose parent is not an
	 * ObjectiveCClass. The header and implementation templates are merged with the same context.
	 * Any Throwable is caught and reported through notifySignificantErrorOccurred with the class
	 * name and message, and is not rethrown.
	 */
	protected void i_generateResult() {
		super.i_generateResult();
		// initialize
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult genResult = (GenerationResult) getFactory().getArguments().get("result");
		
		if (!getFactory().hasId(this))
			// the class is filtered, don't need to generate anything
			return;
		
		// check parent
		ITemplateObject parent = getParent();
		if (parent != null &&
			parent instanceof ObjectiveCClass)
			return;
		
		try {
			VelocityContext context = new VelocityContext();
			// Defaults are loaded first, so each explicit put below replaces a default that has
			// the same key.
			CollectionUtil.putAll(context, ContextDefaults.values());
			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new ObjectiveCUtilities());
			context.put("template-dir", templateDir);
			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			context.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
			// Only this property is converted: Boolean.valueOf gives false for a missing value or
			// anything but "true" in any case. The other properties go into the context as raw
			// objects.
			context.put("defaultClassTypeNsobject", Boolean.valueOf((String) getFactory().getProperty().get("default-class-type-nsobject")));
			
			Template template = TemplateEngine.get().getTemplate(templateDir + "/header/ObjectiveCClass.vm");
			StringWriter stringWriter = new StringWriter();
			template.merge(context, stringWriter);
			
			// generate interface to result
			OutputContainer container = null;
			// The factory arguments may map the parent to an OutputContainer or to a List whose
			// last entry is the current one. For example, a list [A, B] selects B. An empty list,
			// or any value that is not an OutputContainer, makes the file go to genResult instead.
			if (parent != null) {
				Object temp = getFactory().getArguments().get(parent);
				if (temp instanceof List) {
					List parentObjectList = (List) temp;
					if (parentObjectList == null ||
						parentObjectList.isEmpty())
						temp = null;
					else
						temp = parentObjectList.get(parentObjectList.size() - 1);
				}
				if (temp instanceof OutputContainer)
					container = (OutputContainer) temp;
			}
			// The name comes from t_getFileName, so a class listed in the "duplicatedName" map
			// gets its mapped name plus ".h". This matches the #import lines that t_getImport
			// writes for it.
			GeneratedFile file = new GeneratedFile(t_getFileName() + ".h", stringWriter.getBuffer());
			if (container != null)
				container.addFile(file);
			else
				genResult.addFile(file);
			
			// Protocols get only a header; other classes also get a .m built from
			// "/objectivec/ObjectiveCClass.vm".
			if (!this.isInterface()) {
				// generate implementation to result
				Template implementationTemplate = TemplateEngine.get().getTemplate(templateDir + "/objectivec/ObjectiveCClass.vm");
				StringWriter implementationWriter = new StringWriter();
				implementationTemplate.merge(context, implementationWriter);

				// generate to result
				container = null;
				if (parent != null) {
					Object temp = getFactory().getArguments().get(parent);
					if (temp instanceof List) {
						List parentObjectList = (List) temp;
						if (parentObjectList == null ||
							parentObjectList.isEmpty())
							temp = null;
						else
							temp = parentObjectList.get(parentObjectList.size() - 1);
					}
					if (temp instanceof OutputContainer)
						container = (OutputContainer) temp;
				}
				file = new GeneratedFile(t_getFileName() + ".m", implementationWriter.getBuffer());
				if (container != null)
					container.addFile(file);
				else
					genResult.addFile(file);
			}
		}
		catch (Throwable exception) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", new String[]{
							getName(),
							CollectionUtil.emptyIfNull(exception.getMessage())}),
					this, exception);
		}
	}
	
	/**
	 * Each association and association class supplies the attributes it adds to this class through
	 * p_getAttributes(this). Because the loop conditions test !isInterface(), protocols receive
	 * none. Repeated names are not checked here; removeInvalidAttributes drops them later.
	 */
	public void p_addAttributes() {
		// addAssociationAttribute
		Iterator it = associationIterator();
		while (it.hasNext() && !isInterface()) {
			{
				ObjectiveCAssociation association = (ObjectiveCAssociation) it.next();
				ObjectiveCAttribute[] attributes = association.p_getAttributes(this);
				for (int i = 0; i < attributes.length; i++)
					addAttribute(attributes[i]);
			}
		}
		// add AssociationClass attributes
		Iterator it2 = associationClassIterator();
		while (it2.hasNext() && !isInterface()) {
			{
				ObjectiveCAssociationClass associationClass = (ObjectiveCAssociationClass) it2.next();
				ObjectiveCAttribute[] attributes = associationClass.p_getAttributes(this);
				for (int i = 0; i < attributes.length; i++)
					addAttribute(attributes[i]);
			}
		}
	}
	
	/**
	 * Association and association-class operations are added only when
	 * "generate-association-operations" is "true" (new Boolean(String) ignores case and treats
	 * null as false). Attribute operations are always added. i_perform calls p_addAttributes
	 * first, so the attributes added from associations are also asked for their operations.
	 */
	public void p_addOperations() {
		// addAssociationOperations
		boolean generateAssociationOperations = new Boolean((String) getFactory().getProperty().get("generate-association-operations")).booleanValue();
		if (generateAssociationOperations) {
			Iterator it = associationIterator();
			while (it.hasNext()) {
				ObjectiveCAssociation association = (ObjectiveCAssociation) it.next();
				ObjectiveCOperation[] operations = association.p_getOperations(this);
				for (int i = 0; i < operations.length; i++)
					addOperation(operations[i]);
			}
			// add AssociationClass operations
			Iterator it2 = associationClassIterator();
			while (it2.hasNext()) {
				ObjectiveCAssociationClass associationClass = (ObjectiveCAssociationClass) it2.next();
				ObjectiveCOperation[] operations = associationClass.p_getOperations(this);
				for (int i = 0; i < operations.length; i++)
					addOperation(operations[i]);
			}
		}
		// addAttributeOperations
		Iterator it = attributeIterator();
		while (it.hasNext()) {
			ObjectiveCAttribute attribute = (ObjectiveCAttribute) it.next();
			ObjectiveCOperation[] operations = attribute.p_getOperations();
			for (int i = 0; i < operations.length; i++)
				addOperation(operations[i]);
		}
	}
	
	/**
	 * Recursive. An interface collects the results of cloneObject(false, null) on its own
	 * attributes and returns them without changing itself. A class gathers what each
	 * generalization and realization source returns, skipping entries already in the list by
	 * equals. It adds them to itself and returns an empty array. Example: class C realizes
	 * protocol P, which has attribute x. P returns [clone of x], and C adds that clone and returns
	 * [].
	 */
	public ObjectiveCAttribute[] p_inheritanceAttributes() {
		List newAttributes = CollectionUtil.newList();
		
		Iterator it = attributeIterator();
		while (it.hasNext()) {
			{
				ObjectiveCAttribute attribute = (ObjectiveCAttribute) it.next();
				// Own attributes are collected only for interfaces, so a class passes none of its
				// attributes to subclasses.
				if (isInterface())
					newAttributes = CollectionUtil.add(newAttributes, attribute.cloneObject(false, null)).getList();
			}
		}
		
		// inherits parent attributes
		Iterator it1 = generalizationIterator();
		while (it1.hasNext() && !isInterface()) {
			{
				ITemplateObject from = ((TemplateGeneralization) it1.next()).getFromElement();
				if (from instanceof ObjectiveCClass) {
					ObjectiveCClass superClass = (ObjectiveCClass) from;
					ObjectiveCAttribute[] inheritedAttributes = superClass.p_inheritanceAttributes();
					for (int i = 0; i < inheritedAttributes.length; i++) {
						if (!newAttributes.contains(inheritedAttributes[i]))
							newAttributes = CollectionUtil.add(newAttributes, inheritedAttributes[i]).getList();
					}
				}
			}
		}
		Iterator it2 = realizationIterator();
		while (it2.hasNext() && !isInterface()) {
			{
				ITemplateObject from = ((TemplateRealization) it2.next()).getFromElement();
				if (from instanceof ObjectiveCClass) {
					ObjectiveCClass superClass = (ObjectiveCClass) from;
					ObjectiveCAttribute[] inheritedAttributes = superClass.p_inheritanceAttributes();
					for (int i = 0; i < inheritedAttributes.length; i++) {
						if (!newAttributes.contains(inheritedAttributes[i]))
							newAttributes = CollectionUtil.add(newAttributes, inheritedAttributes[i]).getList();
					}
				}
			}
		}
		
		// add to current class
		if (!isInterface()) {
			// Draining from the front hands every entry to addAttribute, so for a non-interface
			// the array built below is always empty.
			while (!newAttributes.isEmpty()) {
				ObjectiveCAttribute tempAttribute = (ObjectiveCAttribute) newAttributes.remove(0);
				addAttribute(tempAttribute);
			}
		}
		
		return (ObjectiveCAttribute[]) CollectionUtil.toArray(newAttributes, ObjectiveCAttribute.class);
    }
	
	/**
	 * Recursive. It first collects the operations returned by every generalization and realization
	 * source, skipping ones already present by equals. It then adds results of cloneObject(false,
	 * null) on its own operations: add for non-final interface or abstract operations, insert for
	 * the others. A concrete class adds the whole list to itself and returns an empty array.
	 * Abstract classes and interfaces return their list, which lets a concrete descendant pick up
	 * their operations. Repeated names are left for removeInvalidOperations.
	 */
	public ObjectiveCOperation[] p_inheritanceOperations() {
		int i1;
		List newOperations = CollectionUtil.newList();
		// for all, inherits parent operation
		Iterator it1 = generalizationIterator();
		while (it1.hasNext()) {
			{
				ITemplateObject from = ((TemplateGeneralization) it1.next()).getFromElement();
				if (from instanceof ObjectiveCClass) {
					ObjectiveCClass superClass = (ObjectiveCClass) from;
					ObjectiveCOperation[] inheritedOperations = superClass.p_inheritanceOperations();
					for (i1 = 0; i1 < inheritedOperations.length; i1++) {
						if (!newOperations.contains(inheritedOperations[i1]))
							newOperations = CollectionUtil.add(newOperations, inheritedOperations[i1]).getList();
					}
				}
			}
		}
		Iterator it2 = realizationIterator();
		while (it2.hasNext()) {
			{
				ITemplateObject from = ((TemplateRealization) it2.next()).getFromElement();
				if (from instanceof ObjectiveCClass) {
					ObjectiveCClass superClass = (ObjectiveCClass) from;
					ObjectiveCOperation[] inheritedOperations = superClass.p_inheritanceOperations();
					for (i1 = 0; i1 < inheritedOperations.length; i1++) {
						if (!newOperations.contains(inheritedOperations[i1]))
							newOperations = CollectionUtil.add(newOperations, inheritedOperations[i1]).getList();
					}
				}
			}
		}
		
		{
			Iterator it = operationIterator();
			while (it.hasNext()) {
				ObjectiveCOperation operation = (ObjectiveCOperation) it.next();
				// non-final operations of interfaces and abstract operations are appended
				if ((isInterface() ||
					 operation.isAbstract()) &&
					!operation.isFinal()) 
					newOperations = CollectionUtil.add(newOperations, operation.cloneObject(false, null)).getList();
				else
				// the others are inserted
					newOperations = CollectionUtil.insert(newOperations, operation.cloneObject(false, null)).getList();
				
			}
		}
		// For a class, own non-abstract operations are inserted again as the original objects, in
		// addition to the clones above.
		if (!isInterface()) {
			// add non-abstract operations to other class
			{
				Iterator it = operationIterator();
				while (it.hasNext()) {
					ObjectiveCOperation operation = (ObjectiveCOperation) it.next();
					if (!operation.isAbstract())
					newOperations = CollectionUtil.insert(newOperations, operation).getList();
				}
			}
			// add to current class
			if (!isAbstract()) {
				while (newOperations != null &&
					   !newOperations.isEmpty()) {
					ObjectiveCOperation tempOperation = (ObjectiveCOperation) newOperations.remove(0);
					addOperation(tempOperation);
				}
			}
		}
		
		return (ObjectiveCOperation[]) CollectionUtil.toArray(newOperations, ObjectiveCOperation.class);
    }
	
	/**
	 * The order matters. Attributes are added before operations so that attribute operations cover
	 * association attributes. Inherited members are added only when
	 * "implement-abstract-operations" is "true". Invalid members are pruned after all additions,
	 * so inherited duplicates are caught too. A filtered class is still completed, but it skips
	 * performing its parent.
	 */
	protected void i_perform() {
		super.i_perform();
		t_prepare();
		boolean implementAbstractOperations = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
		p_addAttributes();
		p_addOperations();
		if (implementAbstractOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		
		if (!getFactory().hasId(this))
			// the class is filtered, don't need to generate anything
			return;
		
		// check parent
		ITemplateObject parent = getParent();
		if (parent != null) {
			// perform parent, to generate parent before generate myself
			parent.perform();
			if (parent instanceof ObjectiveCClass)
				return;
		}
	}

	protected boolean removeContainmentClass(TemplateClass containmentClass) {
		boolean condition = super.removeContainmentClass(containmentClass);
		return condition;
	}

	/**
	 * Each attribute is prepared and its name added to attributeNames. When the add reports no
	 * change, the name was seen before and the attribute is queued as a duplicate, so the first
	 * occurrence is kept. Example: attributes a, b, a lose the second a and raise an
	 * ObjectiveCDuplicateAttributeWarning. Unless "generate-unnamed-attribute" is "true",
	 * blank-named attributes are also removed, without a warning. Removal happens after the loop
	 * so the iterated collection is not changed during iteration.
	 */
	public void removeInvalidAttributes() {
		// Concatenating with "" turns a missing property into "null", which parses as false.
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		
		List attributeNames = CollectionUtil.newList();
		List attributesToRemove = CollectionUtil.newList();
		List unnamedAttributesToRemove = CollectionUtil.newList();
		
		Iterator it = attributeIterator();
		while (it.hasNext()) {
			ObjectiveCAttribute attribute = (ObjectiveCAttribute) it.next();
			attribute.t_prepare();
			
			ListChange listChange = CollectionUtil.add(attributeNames, attribute.getName());
			attributeNames = listChange.getList();
			
			if (!listChange.wasAdded()) 
				attributesToRemove = CollectionUtil.add(attributesToRemove, attribute).getList();
			
			if (!generateUnnamedAttribute && CollectionUtil.isBlank(attribute.getName()))
				unnamedAttributesToRemove = CollectionUtil.add(unnamedAttributesToRemove, attribute).getList();
		}
		
		while (!attributesToRemove.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) attributesToRemove.remove(0);
			removeAttribute(attribute);
			
			ObjectiveCWarning warning = new ObjectiveCDuplicateAttributeWarning(this, ((ObjectiveCAttribute) attribute));
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		
		while (!unnamedAttributesToRemove.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) unnamedAttributesToRemove.remove(0);
			removeAttribute(attribute);
		}
	}
	
	public void removeInvalidOperations() {
		// Unnamed operations are governed by the same "generate-unnamed-attribute" property. They
		// are neither prepared nor entered into the name list, so they never count as duplicates.
		// Named operations are compared by name only. For example, two operations both named
		// "init" leave only the first, and a warning is raised for the second even if their
		// parameters differ.
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		
		List operationNames = CollectionUtil.newList();
		List operationsToRemove = CollectionUtil.newList();
		List unnamedOperationsToRemove = CollectionUtil.newList();
		
		Iterator it = operationIterator();
		while (it.hasNext()) {
			ObjectiveCOperation operation = (ObjectiveCOperation) it.next();

			if (!generateUnnamedAttribute && CollectionUtil.isBlank(operation.getName())) {
				unnamedOperationsToRemove = CollectionUtil.add(unnamedOperationsToRemove, operation).getList();
			}
			else {
				operation.t_prepare();
				ListChange listChange = CollectionUtil.add(operationNames, operation.getName());
				operationNames = listChange.getList();
				if (!listChange.wasAdded())
					operationsToRemove = CollectionUtil.add(operationsToRemove, operation).getList();
			}
		}
		
		while (!operationsToRemove.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) operationsToRemove.remove(0);
			removeOperation(operation);
			
			ObjectiveCWarning warning = new ObjectiveCDuplicateOperationWarning(this, (ObjectiveCOperation) operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
		
		while (!unnamedOperationsToRemove.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) unnamedOperationsToRemove.remove(0);
			removeOperation(operation);
		}
	}
	
	/**
	 * Merges the two flags: if either final or sealed is set, both end up true. Example:
	 * sealed=true and final=false sets final to true, then sealed copies isFinal(). This works
	 * only because setFinal runs before setSealed.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		boolean unSealedFinal = isFinal() ||
								isSealed();
		// set final
		setFinal(unSealedFinal);
		// set sealed
		setSealed(isFinal());
	}
	
	/**
	 * Counts the same array that t_getForwardDeclarationClasses builds, recomputing it on each
	 * call.
	 */
	public int t_forwardDeclarationClassesCount() {
		return t_getForwardDeclarationClasses().length;
	}
	
	/**
	 * A blank documentation gives ""; otherwise the text is followed by one line separator.
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		return CollectionUtil.isBlank(documentation)
			   ? ""
			   : documentation + CollectionUtil.lineSeparator();
	}
	
	/**
	 * Splits the separator-terminated text from t_getDocumentation into lines, prefixes each line
	 * with the indentation, rejoins them with separators and appends a final one. Example: if "A"
	 * and "B" are the split lines and the indentation is two spaces, the result is "  A", a
	 * separator, "  B" and a separator. Blank documentation gives "".
	 */
	public String t_getDocumentation(String indentation) {
		String documentation = t_getDocumentation();
		String temp = "";
		
		if (!CollectionUtil.isBlank(documentation)) {
			String[] lines = CollectionUtil.split(documentation);
			for (int i = 0; i < lines.length; i++) {
				// At i == 0 the accumulator restarts, dropping the unindented text; later passes
				// extend the indented text built so far.
				temp = i == 0 ? "" : documentation + CollectionUtil.lineSeparator();
				temp += (indentation + lines[i]);
				documentation = temp;
			}
			temp = documentation + CollectionUtil.lineSeparator();
		}
		
		return temp;
	}
	
	/**
	 * Uses the "duplicatedName" property map keyed by this element's id when it has an entry, else
	 * the plain name. Unlike t_getName, the mapped string is returned whole.
	 */
	public String t_getFileName() {
		String fileName = null;
		
		Object temp = CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey((Map) temp, getId())) {
			temp = CollectionUtil.get((Map) temp, getId());
			fileName = (String) temp;
		}
		else {
			fileName = getName();
		}
		
		return fileName;
	}
	
	public String t_getFilePath() {
		return getName();
	}
	
	/**
	 * Example: package "a.b", class Foo and count 2 give "a_b__Foo__2". With no package, the
	 * result is "Foo__2", because the "__" after the package is added only when a package exists.
	 */
	public String t_getFilePathForCheckDuplicate(int duplicateCount) {
		String duplicatePath = t_getFullPackage();
		duplicatePath = duplicatePath.replaceAll("\\.", "_");
		if (!CollectionUtil.isBlank(duplicatePath))
			duplicatePath += "__";
		duplicatePath += getName() + "__" + duplicateCount;
		return duplicatePath;
	}
	
	/**
	 * Shares the key format with the check variant, so a path recorded here matches the one
	 * checked later.
	 */
	public String t_getFilePathForSetDuplicate(int duplicateCount) {
		return t_getFilePathForCheckDuplicate(duplicateCount);
	}
	
	/**
	 * A nested class returns before collecting any entries. Otherwise, every ObjectiveCClass among
	 * the import classes is listed, and since t_getImportClasses drops this class, it does not
	 * forward-declare itself.
	 */
	public TemplateClass[] t_getForwardDeclarationClasses() {
		List forwardDeclarationClasses = null;
		
		if (getParent() instanceof ObjectiveCClass)
			return (TemplateClass[]) CollectionUtil.toArray(forwardDeclarationClasses, TemplateClass.class);
		
		ITemplateClass_TemplateDataType[] importClasses = t_getImportClasses();
		if (importClasses.length > 0)
			for (int i = 0; i < importClasses.length; i++) {
				if (importClasses[i] instanceof ObjectiveCClass)
					forwardDeclarationClasses = CollectionUtil.addOfType(forwardDeclarationClasses, (ObjectiveCClass) importClasses[i], TemplateClass.class);
			}
		
		return (TemplateClass[]) CollectionUtil.toArray(forwardDeclarationClasses, TemplateClass.class);
	}
	
	/**
	 * Walks up to the root, pushing each ancestor, and pops them so the outermost comes first.
	 * Names are joined with dots, using t_getName for packages and classes and getName for other
	 * elements, and this class's own getName is appended. Example: package p, then class Outer,
	 * then this class Inner gives "p.Outer.Inner". With no parent, the result is just the name.
	 */
	public String t_getFullName() {
		Stack<ITemplateObject> stack = CollectionUtil.newStack();
		ITemplateObject currentParent = getParent();
		
		while (currentParent != null) {
			stack = CollectionUtil.add(stack, currentParent).getList();
			currentParent = currentParent.getParent();
		}
		
		String fullName = "";
		while (!stack.isEmpty()) {
			ITemplateObject element = (ITemplateObject) stack.pop();
			if (fullName.length() != 0)
				fullName += ".";
			
			if (element instanceof ObjectiveCPackage) {
				ObjectiveCPackage elementPackage = (ObjectiveCPackage) element;
				fullName = fullName + elementPackage.t_getName();
			}
			else if (element instanceof ObjectiveCClass) {
				ObjectiveCClass elementClass = (ObjectiveCClass) element;
				fullName = fullName + elementClass.t_getName();
			}
			else
				fullName += element.getName();
		}
		
		if (CollectionUtil.isBlank(fullName))
			return getName();
		else
			return fullName + "." + getName();
	}
	
	/**
	 * Like t_getFullName but counts only packages, so enclosing classes are skipped. For the
	 * p.Outer.Inner example the result is "p"; with no enclosing package it is "".
	 */
	public String t_getFullPackage() {
		Stack<ObjectiveCPackage> stack = CollectionUtil.newStack();
		ITemplateObject currentParent = getParent();
		
		while (currentParent != null) {
			if (currentParent instanceof ObjectiveCPackage)
				stack = CollectionUtil.add(stack, (ObjectiveCPackage) currentParent).getList();
			currentParent = currentParent.getParent();
		}
		
		String fullPackage = "";
		while (!stack.isEmpty()) {
			ObjectiveCPackage element = (ObjectiveCPackage) stack.pop();
			if (fullPackage.length() != 0)
				fullPackage += ".";
			
			fullPackage = fullPackage + element.t_getName();
		}
		
		return fullPackage;
	}
	
	/**
	 * The first generalization whose source is a TemplateClass gives ":" + name + " ". Without
	 * one, a protocol gets "" and a class gets ":NSObject " when "default-class-type-nsobject" is
	 * "true", else ":Object ". The superclass's plain getName is used here, not t_getName.
	 */
	public String t_getGeneralization() {
		boolean defaultClassTypeNsobject = new Boolean((String) getFactory().getProperty().get("default-class-type-nsobject")).booleanValue();
		
		String generalization = null;
		Iterator it = generalizationIterator();
		while (it.hasNext()) {
			ITemplateObject to = ((TemplateGeneralization) it.next()).getFromElement();
			if (to instanceof TemplateClass) {
				TemplateClass classTo = (TemplateClass) to;
				generalization = ":" + classTo.getName() + " ";
				break;
			}
		}
		
		if (generalization == null) {
			if (isInterface())
				generalization = "";
			else {
				if (defaultClassTypeNsobject)
					generalization = ":NSObject ";
				else
					generalization = ":Object ";
			}
		}
		
		return generalization;
	}
	
	/**
	 * Nested classes return "". Each ObjectiveCClass import is prepared before its file name is
	 * read, producing one #import line per class with the same name that i_generateResult gives
	 * its header.
	 */
	public String t_getImport() {
		if (getParent() instanceof ObjectiveCClass)
			return "";
		
		String _import = "";
		
		ITemplateClass_TemplateDataType[] importClasses = t_getImportClasses();
		if (importClasses.length > 0) {
			for (int i = 0; i < importClasses.length; i++) {
				if (importClasses[i] instanceof ObjectiveCClass) {
					ObjectiveCClass objectiveCClass = (ObjectiveCClass) importClasses[i];
					objectiveCClass.t_prepare();
					
					_import += "#import \"" + 
								objectiveCClass.t_getFileName() + 
								".h\"" +
								CollectionUtil.lineSeparator();
				}
			}
		}
		
		return _import;
	}
	
	public ITemplateClass_TemplateDataType[] t_getImportClasses() {
		return t_getImportClasses(false);
	}
	
	/**
	 * Gathers candidate types from attribute types, operation return, parameter and
	 * raised-exception types, template parameter types, generalization and realization sources,
	 * and the imports of contained classes, computed recursively. When "generate-dependencies" is
	 * "true", it also adds targets of "import"-stereotyped dependencies from this class and from
	 * its nearest enclosing package. With sameElementOnly true, ObjectiveCClass entries in the
	 * same full package as this class are dropped, while other types are always kept.
	 */
	public ITemplateClass_TemplateDataType[] t_getImportClasses(boolean sameElementOnly) {
		boolean generateDependency = new Boolean((String) getFactory().getProperty().get("generate-dependencies"));
		String fullPackage = t_getFullPackage();
		List importClasses = null;
		
		Iterator it = attributeIterator();
		while (it.hasNext()) {
			importClasses = CollectionUtil.addOfType(importClasses, ((TemplateAttribute) it.next()).getType(), ITemplateClass_TemplateDataType.class);
		}
		Iterator it2 = operationIterator();
		while (it2.hasNext()) {
			TemplateOperation operation = (TemplateOperation) it2.next();
			importClasses = CollectionUtil.addOfType(importClasses, operation.getReturnType(), ITemplateClass_TemplateDataType.class);
			
			Iterator it3 = operation.parameterIterator();
			while (it3.hasNext()) {
				importClasses = CollectionUtil.addOfType(importClasses, ((TemplateParameter) it3.next()).getType(), ITemplateClass_TemplateDataType.class);
			}
			Iterator it4 = operation.raisedExceptionIterator();
			while (it4.hasNext())
				importClasses = CollectionUtil.addOfType(importClasses, (ITemplateClass_TemplateDataType) it4.next(), ITemplateClass_TemplateDataType.class);
		}
		// add template class
		Iterator it5 = templateParameterIterator();
		while (it5.hasNext()) {
			TemplateTemplateParameter templateParameter = (TemplateTemplateParameter) it5.next();
			Iterator typeIt = templateParameter.typeIterator();
			while (typeIt.hasNext()) {
				ITemplateObject templateType = (ITemplateObject) typeIt.next();
				importClasses = CollectionUtil.addOfType(importClasses, templateType, ITemplateClass_TemplateDataType.class);
			}
		}
		// addGeneralizationClass
		Iterator generalizationIt = generalizationIterator();
		while (generalizationIt.hasNext()) {
			ITemplateObject generalizationTo = ((TemplateGeneralization) generalizationIt.next()).getFromElement();
			importClasses = CollectionUtil.addOfType(importClasses, generalizationTo, ITemplateClass_TemplateDataType.class);
		}
		// addRealizationClass
		Iterator realizationIt = realizationIterator();
		while (realizationIt.hasNext()) {
			ITemplateObject realizationTo = ((TemplateRealization) realizationIt.next()).getFromElement();
			importClasses = CollectionUtil.addOfType(importClasses, realizationTo, ITemplateClass_TemplateDataType.class);
		}
		// addContainmentImports
		Iterator containmentIt = containmentClassIterator();
		while (containmentIt.hasNext()) {
			TemplateClass containmentClass = (TemplateClass) containmentIt.next();
			if (containmentClass instanceof ObjectiveCClass) {
				ObjectiveCClass objectiveCClass = (ObjectiveCClass) containmentClass;
				ITemplateClass_TemplateDataType[] containmentImports = objectiveCClass.t_getImportClasses();
				importClasses = CollectionUtil.addOfType(importClasses, containmentImports, ITemplateClass_TemplateDataType.class);
			}
		}
		if (generateDependency) {
			// addImportDependencyTo
			Iterator dependencyIt = fromDependencyIterator();
			while (dependencyIt.hasNext()) {
				TemplateDependency templateDependency = (TemplateDependency) dependencyIt.next();
				if (templateDependency.hasStereotypeIgnoreCase("import")) {
					ITemplateObject dependencyTo = templateDependency.getToElement();
					importClasses = CollectionUtil.addOfType(importClasses, dependencyTo, ITemplateClass_TemplateDataType.class);
				}
			}
			// addImportDependencyFromPackage
			ITemplateObject parentObject = getParent();
			// Climbs past enclosing classes so the dependencies come from the package that
			// ultimately contains this class.
			while (parentObject instanceof TemplateClass) {
				TemplateClass parentClass = (TemplateClass) parentObject;
				parentObject = parentClass.getParent();
			}
			if (parentObject instanceof TemplatePackage) {
				TemplatePackage parentPackage = (TemplatePackage) parentObject;
				Iterator packageDependencyIt = parentPackage.fromDependencyIterator();
				while (packageDependencyIt.hasNext()) {
					TemplateDependency templateDependency = (TemplateDependency) packageDependencyIt.next();
					if (templateDependency.hasStereotypeIgnoreCase("import")) {
						ITemplateObject dependencyTo = templateDependency.getToElement();
						importClasses = CollectionUtil.addOfType(importClasses, dependencyTo, ITemplateClass_TemplateDataType.class);
					}
				}
			}
		}
		
		importClasses = CollectionUtil.insert(importClasses, this).getList();
		ITemplateClass_TemplateDataType[] temp = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(importClasses, ITemplateClass_TemplateDataType.class);
		List returnClasses = CollectionUtil.newList();
		
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] instanceof ObjectiveCClass) {
				ObjectiveCClass element = (ObjectiveCClass) temp[i];
				if (!sameElementOnly)
					returnClasses = CollectionUtil.add(returnClasses, temp[i]).getList();
				else if (!CollectionUtil.isEqual(element.t_getFullPackage(), fullPackage))
					returnClasses = CollectionUtil.add(returnClasses, temp[i]).getList();
			}
			else
				returnClasses = CollectionUtil.add(returnClasses, temp[i]).getList();
		}
		
		// List.remove takes out the first occurrence of this class, which was inserted above,
		// before the result is converted to an array.
		returnClasses.remove(this);
		
		temp = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(returnClasses, ITemplateClass_TemplateDataType.class);
		
		return temp;
	}
	
	public TemplatePackage[] t_getImportPackages() {
		return t_getImportPackages(false);
	}
	
	/**
	 * Packages are collected only when "generate-dependencies" is "true", from
	 * "import"-stereotyped dependencies of this class and of its nearest enclosing package. With
	 * includeCurrentPackage, that enclosing package is inserted regardless of the property.
	 */
	public TemplatePackage[] t_getImportPackages(boolean includeCurrentPackage) {
		boolean generateDependency = new Boolean((String) getFactory().getProperty().get("generate-dependencies"));
		List importPackages = null;
		
		if (generateDependency) {
			// addImportPackage
			Iterator dependencyIt = fromDependencyIterator();
			while (dependencyIt.hasNext()) {
				TemplateDependency templateDependency = (TemplateDependency) dependencyIt.next();
				if (templateDependency.hasStereotypeIgnoreCase("import")) {
					ITemplateObject dependencyTo = templateDependency.getToElement();
					importPackages = CollectionUtil.addOfType(importPackages, dependencyTo, TemplatePackage.class);
				}
			}
		}
		// addImportPackageFromParentPackage
		ITemplateObject parentItor = getParent();
		// The climb runs even when dependencies are off, because the includeCurrentPackage check
		// below also needs the enclosing package.
		while (parentItor instanceof TemplateClass) {
			TemplateClass parentClass = (TemplateClass) parentItor;
			parentItor = parentClass.getParent();
		}
		if (generateDependency &&
			parentItor instanceof TemplatePackage) {
			TemplatePackage parentPackage = (TemplatePackage) parentItor;
			Iterator packageDependencyIt = parentPackage.fromDependencyIterator();
			while (packageDependencyIt.hasNext()) {
				TemplateDependency templateDependency = (TemplateDependency) packageDependencyIt.next();
				if (templateDependency.hasStereotypeIgnoreCase("import")) {
					ITemplateObject dependencyTo = templateDependency.getToElement();
					importPackages = CollectionUtil.addOfType(importPackages, dependencyTo, TemplatePackage.class);
				}
			}
		}
		// check should add current package or not
		if (includeCurrentPackage &&
			parentItor instanceof TemplatePackage)
			importPackages = CollectionUtil.insert(importPackages, (TemplatePackage) parentItor).getList();
		
		return (TemplatePackage[]) CollectionUtil.toArray(importPackages, TemplatePackage.class);
	}
	
	/**
	 * Selects the Objective-C keyword, so interfaces are emitted as protocols.
	 */
	public String t_getInterface() {
		return isInterface()
			   ? "@protocol "
			   : "@interface ";
	}
	
	/**
	 * With a "duplicatedName" entry, the mapped name is cut down to start at the last occurrence
	 * of the original name from ObjectiveCUtilities.getOriginalName. For example, a mapped
	 * "pkg_Foo" with original "Foo" gives index 4 and returns "Foo". If the original is not found,
	 * the whole mapped name is kept.
	 */
	public String t_getName() {
		String currentName = getName();

		Object temp = CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey((Map) temp, getId())) {
			// get duplicated name
			temp = CollectionUtil.get((Map) temp, getId());
			currentName = (String) temp;
			// get original name
			if (!CollectionUtil.isBlank(currentName)) {
				String originalName = ObjectiveCUtilities.getOriginalName(this, getFactory().getProperty());
				int index = currentName.lastIndexOf(originalName);
				if (index >= 0 &&
					index < currentName.length())
					currentName = currentName.substring(index);
			}
		}
		
		return currentName;
	}
	
	/**
	 * Lists the names of realization sources that are TemplateClass instances, giving for example
	 * "<P, Q> ". Returns "" when there are no realizations or when none of them is a
	 * TemplateClass.
	 */
	public String t_getRealization() {
		if (realizationCount() <= 0)
			return "";
		
		String realization = "<";
		Iterator it = realizationIterator();
		int countWrite = 0;
		while (it.hasNext()) {
			ITemplateObject to = ((TemplateRealization) it.next()).getFromElement();
			if (to instanceof TemplateClass) {
				TemplateClass realizationClass = (TemplateClass) to;
				if (countWrite > 0)
					realization = realization + ", ";
				realization = realization + realizationClass.getName();
				
				countWrite++;
			}
		}
		
		realization += "> ";
		if (countWrite == 0)
			realization = "";
		return realization;
	}
	
	/**
	 * Rebuilds the full import list with sameElementOnly false on every call.
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}
	
	public int t_importPackagesCount() {
		return t_getImportPackages().length;
	}
	
	/**
	 * Delegates to the inherited performForPrepare. It is called from i_perform, and on other
	 * instances from removeInvalidAttributes, removeInvalidOperations and t_getImport.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
