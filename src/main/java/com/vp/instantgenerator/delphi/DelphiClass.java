/*
 * Turns a model class into the form the Delphi templates read, and answers the templates' queries
 * about it. i_perform is the entry point. It prepares the class and adds attributes and operations
 * derived from associations and attributes. It can then copy in inherited attributes and
 * unimplemented abstract operations, drops duplicate or unnamed members, and adds a default
 * constructor when one is needed. The t_ methods build strings and lists for generation, such as
 * the dotted full name, file names, the ancestor list and the classes to import, and several read
 * factory properties, including the "duplicatedName" map from element id to a replacement name.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.delphi.warnings.DelphiDuplicateAttributeWarning;
import com.vp.instantgenerator.delphi.warnings.DelphiDuplicateOperationWarning;
import com.vp.instantgenerator.delphi.warnings.DelphiWarning;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import core.model.ModelVisibility;

public class DelphiClass extends CodeClass implements IDelphiTemplateConstant {
	public DelphiClass(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/**
	 * Adds a "Create" constructor when the class has constructor attributes
	 * but no constructor operation yet.
	 */
	public void addDefaultConstructor() {
		// Interfaces never get a constructor, and a class needs one only when at least one
		// attribute is flagged as a constructor attribute.
		if (isInterface() || constructorAttributeCount() <= 0) { return; }

		boolean isExist = false;
		// The loop has no body; its condition stops it at the first operation whose isConstructor
		// is true, so any such operation, whatever its name, suppresses the default one.
		for(Iterator operations = operationIterator(); !isExist && operations.hasNext();
			isExist |= ((DelphiOperation) operations.next()).isConstructor()
		);

		if (!isExist) {
			// The factory builds the operation from an empty "Operation" element; the cast relies
			// on this factory producing DelphiOperation instances.
			DelphiOperation constructor = (DelphiOperation)
				getFactory().construct(
						new EmptyMetaModelElement("Operation")
			);
			constructor.setName("Create");
			constructor.setVisibility(ModelVisibility.PUBLIC.getValue());
			addOperation(constructor);
		}
	}

	/**
	 * The array is typed by the class the factory uses for TemplateAttribute, not by
	 * DelphiAttribute.
	 */
	public Object[] constructorAttributeArray() {
		return CollectionUtil.toArray(
				getConstructorAttributeList(),
				getFactory().getImplementation(TemplateAttribute.class)
		);
	}

	/**
	 * Like the count and iterator below, this rebuilds the list on every call, so results always
	 * follow the current attributes.
	 */
	public TemplateAttribute constructorAttributeAt(int index) {
		return (TemplateAttribute) CollectionUtil.elementAt(
				getConstructorAttributeList(), index
		);
	}

	public int constructorAttributeCount() {
		return CollectionUtil.sizeOf(getConstructorAttributeList());
	}

	public Iterator constructorAttributeIterator() {
		return CollectionUtil.iteratorOf(getConstructorAttributeList());
	}

	/**
	 * Returns the attributes marked as constructor attributes, or null if there are none.
	 */
	protected List getConstructorAttributeList() {
		List constructorAttributes = null;
		for(Iterator i = attributeIterator(); i.hasNext();) {
			DelphiAttribute delphiAttribute = (DelphiAttribute) i.next();
			if (delphiAttribute.t_isConstructorAttribute()) {
				// The result is reassigned from getResult because addUnique may hand back a
				// different list, as it must while the list is still null.
				constructorAttributes = CollectionUtil.addUnique(constructorAttributes, delphiAttribute).getResult();
			}
		}
		return constructorAttributes;
	}

	public void p_addAttributes() {
		// The interface test sits in the loop condition, so an interface receives no attributes
		// from its associations at all.
		for(Iterator i = associationIterator(); i.hasNext() && !isInterface(); ) {
			DelphiAssociation association = (DelphiAssociation) i.next();
			DelphiAttribute[] attributes = association.p_getAttributes(this);

			// The empty-bodied loop adds each returned attribute in the order the association
			// gives them.
			for(int ii = 0; ii < attributes.length; addAttribute(attributes[ii++]));
		}

		// Association classes are handled the same way after plain associations, so their
		// attributes come later in the attribute order.
		for(Iterator i = associationClassIterator(); i.hasNext() && !isInterface(); ) {
			DelphiAssociationClass association = (DelphiAssociationClass) i.next();
			DelphiAttribute[] attributes = association.p_getAttributes(this);

			for(int ii = 0; ii < attributes.length; addAttribute(attributes[ii++]));
		}
	}

	public void p_addOperations() {
		// The property is read as a string; new Boolean is true only for "true" in any letter
		// case, so a missing property turns association operations off.
		String generateOperations = (String) getFactory().getProperty().get("generate-association-operations");

		if (new Boolean(generateOperations).booleanValue()) {
			for(Iterator i = associationIterator(); i.hasNext();) {
				DelphiAssociation association = (DelphiAssociation) i.next();
				DelphiOperation[] operations = association.p_getOperations(this);

				for(int ii = 0; ii < operations.length; addOperation(operations[ii++]));
			}

			for(Iterator i = associationClassIterator(); i.hasNext();) {
				DelphiAssociationClass association = (DelphiAssociationClass) i.next();
				DelphiOperation[] operations = association.p_getOperations(this);

				for(int ii = 0; ii < operations.length; addOperation(operations[ii++]));
			}
		}

		// Runs whatever the flag says, and after p_addAttributes in i_perform, so attributes that
		// came from associations also get their operations here.
		for(Iterator i = attributeIterator(); i.hasNext();) {
			DelphiAttribute attribute = (DelphiAttribute) i.next();
			DelphiOperation[] operations = attribute.p_getOperations();

			for(int ii = 0; ii < operations.length; addOperation(operations[ii++]));
		}
	}

	public DelphiAttribute[] p_inheritanceAttributes() {
		List attributes = CollectionUtil.newList();

		// Every attribute is visited, but only an interface collects them, and it collects clones
		// rather than the attributes themselves.
		for(Iterator i = attributeIterator(); i.hasNext();) {
			DelphiAttribute attribute = (DelphiAttribute) i.next();
			if (isInterface()) {
				attributes = CollectionUtil.addUnique(attributes, attribute.cloneObject(false, null)).getResult();
			}
		}

		// A concrete class asks each super class recursively; an interface answers with clones of
		// its attributes, while a concrete super class adds its own inherited attributes to itself
		// and then answers with its drained, empty list.
		for(Iterator i = generalizationIterator(); i.hasNext() && !isInterface();) {
			TemplateGeneralization generalization = (TemplateGeneralization) i.next();
			ITemplateObject superClass = generalization.getFromElement();

			if (superClass instanceof DelphiClass) {
				DelphiClass delphiSuperClass = (DelphiClass) superClass;
				DelphiAttribute[] superClassAttributes = delphiSuperClass.p_inheritanceAttributes();

				for(int ii = 0; ii < superClassAttributes.length; ii++) {
					if (!attributes.contains(superClassAttributes[ii])) {
						attributes = CollectionUtil.addUnique(attributes, superClassAttributes[ii]).getResult();
					}
				}
			}
		}

		for(Iterator i = realizationIterator(); i.hasNext() && !isInterface();) {
			TemplateRealization realization = (TemplateRealization) i.next();
			ITemplateObject superClass = realization.getFromElement();

			if (superClass instanceof DelphiClass) {
				DelphiClass delphiSuperClass = (DelphiClass) superClass;
				DelphiAttribute[] superClassAttributes = delphiSuperClass.p_inheritanceAttributes();

				for(int ii = 0; ii < superClassAttributes.length; ii++) {
					if (!attributes.contains(superClassAttributes[ii])) {
						attributes = CollectionUtil.addUnique(attributes, superClassAttributes[ii]).getResult();
					}
				}
			}
		}

		// A concrete class takes every collected attribute into itself, emptying the list as it
		// goes; an interface keeps the list and returns it to its implementers.
		if (!isInterface()) {
			while(!attributes.isEmpty()) {
				addAttribute((DelphiAttribute) attributes.remove(0));
			}
		}

		// In this class the result is read only by the recursive calls from subclasses; i_perform
		// ignores it.
		return (DelphiAttribute[]) CollectionUtil.toArray(attributes, DelphiAttribute.class);
	}

	/**
	 * Collects the abstract operations inherited from super classes and interfaces
	 * and, for concrete classes, adds the ones not implemented here.
	 */
	public DelphiOperation[] p_inheritanceOperations() {
		List operations = CollectionUtil.newList();

		// Ancestors are asked first, recursively, so the list starts with the abstract operations
		// they pass on; a concrete, non-abstract ancestor has already added its unimplemented ones
		// to itself while answering.
		for(Iterator i = generalizationIterator(); i.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization) i.next();
			ITemplateObject superClass = generalization.getFromElement();

			if (superClass instanceof DelphiClass) {
				DelphiClass delphiSuperClass = (DelphiClass) superClass;
				DelphiOperation[] superClassOperations = delphiSuperClass.p_inheritanceOperations();

				for(int ii = 0; ii < superClassOperations.length; ii++) {
					if (!operations.contains(superClassOperations[ii])) {
						operations = CollectionUtil.addUnique(operations, superClassOperations[ii]).getResult();
					}
				}
			}
		}

		for(Iterator i = realizationIterator(); i.hasNext();) {
			TemplateRealization realization = (TemplateRealization) i.next();
			ITemplateObject superClass = realization.getFromElement();

			if (superClass instanceof DelphiClass) {
				DelphiClass delphiSuperClass = (DelphiClass) superClass;
				DelphiOperation[] superClassOperations = delphiSuperClass.p_inheritanceOperations();

				for(int ii = 0; ii < superClassOperations.length; ii++) {
					if (!operations.contains(superClassOperations[ii])) {
						operations = CollectionUtil.addUnique(operations, superClassOperations[ii]).getResult();
					}
				}
			}
		}

		for(Iterator i = operationIterator(); i.hasNext();) {
			DelphiOperation operation = (DelphiOperation) i.next();
			// Abstract operations, or every operation of an interface, are offered onward as
			// clones unless final; any other operation is passed to removeElement so it no longer
			// stands as inherited, e.g. a concrete Draw here cancels an abstract Draw from above.
			if (((isInterface() || operation.isAbstract()) && !operation.isFinal())) {
				operations = CollectionUtil.addUnique(operations, operation.cloneObject(false, null)).getResult();
			}
			else {
				operations = CollectionUtil.removeElement(operations, operation.cloneObject(false, null)).getResult();
			}
		}

		// A class also removes its non-abstract operations as themselves, and only a non-abstract
		// class adds what remains, so an abstract class passes its open operations on to
		// subclasses instead of implementing them.
		if (!isInterface()) {
			for(Iterator i = operationIterator(); i.hasNext();) {
				DelphiOperation operation = (DelphiOperation) i.next();
				if (!operation.isAbstract()) {
					operations = CollectionUtil.removeElement(operations, operation).getResult();
				}
			}

			if (!isAbstract()) {
				// Draining the list adds each remaining operation to this class and leaves nothing
				// to return upward.
				while((operations != null) && !operations.isEmpty()) {
					addOperation((DelphiOperation) operations.remove(0));
				}
			}
		}
		return (DelphiOperation[]) CollectionUtil.toArray(operations, DelphiOperation.class);
	}

	@Override
	protected void i_perform() {
		// The base work runs first, then t_prepare runs performForPrepare before any members are
		// added.
		super.i_perform();

		t_prepare();

		// Read once up front; it is true only for the string "true", ignoring letter case.
		boolean addInheritance = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();

		// Attributes come before operations because p_addOperations asks every attribute,
		// including association ones, for its operations.
		p_addAttributes();
		p_addOperations();

		// Inherited members are added before the cleanup, so duplicates brought in from ancestors
		// are removed and reported too.
		if (addInheritance) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}

		removeInvalidAttributes();
		removeInvalidOperations();
		// Runs last so a constructor added through inheritance, or one removed as a duplicate, is
		// seen before a default "Create" is added.
		addDefaultConstructor();
	}

	/**
	 * Puts a class without package into the factory's default package.
	 */
	public DelphiPackage preparePackage() {
		// Only a class with no enclosing Delphi package is placed; it returns null when it already
		// has one or the factory is not a DelphiModelFactory.
		if (CollectionUtil.isEmpty((Object) t_getFullPackage())) {
			TemplateModelFactory factory = getFactory();
			if ((factory != null) && (factory instanceof DelphiModelFactory)) {
				DelphiModelFactory delphiFactory = (DelphiModelFactory) factory;

				DelphiPackage defaultPackage = delphiFactory.getDefaultPackage();
				if (defaultPackage != null) {
					defaultPackage.addClass(this);
				}
				else {
					// Without a default package the error goes to the factory and null is
					// returned, leaving the class unplaced.
					String message = LocalizedMessageSource.getInstance().getMessage("Cannot generate default package");
					getFactory().notifySignificantErrorOccurred(message, this, new Throwable(message));
				}

				return defaultPackage;
			}
		}
		return null;
	}

	/**
	 * Removes attributes with duplicated names (with a warning) and,
	 * unless allowed, unnamed attributes.
	 */
	public void removeInvalidAttributes() {
		// Appending "" turns a missing property into "null", which reads as false, so unnamed
		// attributes are removed unless the property is "true".
		boolean generateAttribute = Boolean.valueOf(
				getFactory().getProperty().get("generate-unnamed-attribute") + ""
		).booleanValue();
		List attributes = CollectionUtil.newList();
		List invalidAttribute = CollectionUtil.newList();
		List unnameAttribute = CollectionUtil.newList();

		for(Iterator i = attributeIterator(); i.hasNext();) {
			DelphiAttribute delphiAttribute = (DelphiAttribute) i.next();

			// Each attribute is prepared for the interface section before its name is read, so the
			// comparison sees it after preparation.
			delphiAttribute.t_prepare("INTERFACE");

			// When addUnique reports no change the name was seen before, so the later attribute is
			// queued as a duplicate and the first is kept; with names a, b, a the third is queued.
			ListChange instruction = CollectionUtil.addUnique(attributes, delphiAttribute.getName());
			attributes = instruction.getResult();

			if (!instruction.isChanged()) {
				invalidAttribute = CollectionUtil.addUnique(invalidAttribute, delphiAttribute).getResult();
			}

			if (!generateAttribute && CollectionUtil.isEmpty((Object) delphiAttribute.getName())) {
				unnameAttribute = CollectionUtil.addUnique(unnameAttribute, delphiAttribute).getResult();
			}
		}

		// Removal waits until the iteration ends so the attributes are not changed under their
		// iterator; each duplicate is reported through the factory with a
		// DelphiDuplicateAttributeWarning.
		while(!invalidAttribute.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) invalidAttribute.remove(0);
			removeAttribute(attribute);

			DelphiWarning warning = new DelphiDuplicateAttributeWarning(this, (DelphiAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}

		while(!unnameAttribute.isEmpty()) {
			removeAttribute((TemplateAttribute) unnameAttribute.remove(0));
		}
	}

	/**
	 * Removes operations with duplicated signatures (with a warning) and,
	 * unless allowed, unnamed operations.
	 */
	public void removeInvalidOperations() {
		// Reads the same "generate-unnamed-attribute" property as removeInvalidAttributes, so one
		// setting governs both unnamed attributes and unnamed operations.
		boolean generateAttribute = Boolean.valueOf(
				getFactory().getProperty().get("generate-unnamed-attribute") + ""
		).booleanValue();
		List operations = CollectionUtil.newList();
		List invalidOperation = CollectionUtil.newList();
		List unnameOperation = CollectionUtil.newList();

		for(Iterator i = operationIterator(); i.hasNext();) {
			DelphiOperation delphiOperation = (DelphiOperation) i.next();

			// Unnamed operations are queued for removal and never enter the signature check.
			if (!generateAttribute && CollectionUtil.isEmpty((Object) delphiOperation.getName())) {
				unnameOperation = CollectionUtil.addUnique(unnameOperation, delphiOperation).getResult();
			}
			else {
				delphiOperation.t_prepare("INTERFACE");

				// The signature is the name plus parameter type names, without return type or
				// parameter names: Add(x: Integer) and Add(y: Integer) both give "Add(Integer)",
				// so the second is a duplicate, while Add(String) differs.
				String operationDeclaration = delphiOperation.getName() + "(";
				for(Iterator ii = delphiOperation.parameterIterator(); ii.hasNext();) {
					DelphiParameter parameter = (DelphiParameter) ii.next();
					// Each parameter is prepared before its type name is read.
					parameter.t_prepare();

					operationDeclaration = operationDeclaration + parameter.t_getTypeName();

					if (ii.hasNext()) {
						operationDeclaration = operationDeclaration + ", ";
					}
				}

				ListChange instruction = CollectionUtil.addUnique(operations, operationDeclaration + ")");
				operations = instruction.getResult();

				if (!instruction.isChanged()) {
					invalidOperation = CollectionUtil.addUnique(invalidOperation, delphiOperation).getResult();
				}
			}
		}

		// As with attributes, removal and the DelphiDuplicateOperationWarning come after the
		// iteration, and the first operation with a given signature is kept.
		while(!invalidOperation.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) invalidOperation.remove(0);
			removeOperation(operation);

			DelphiWarning warning = new DelphiDuplicateOperationWarning(this, (DelphiOperation) operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}

		while(!unnameOperation.isEmpty()) {
			removeOperation((TemplateOperation) unnameOperation.remove(0));
		}
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Final and sealed are merged: a class marked only sealed ends up final and sealed, one
		// marked only final also becomes sealed, and one with neither stays unchanged.
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}

	public String t_getDocumentation() {
		String documentation = getDocumentation();

		// Empty or missing documentation yields "" so templates print nothing; otherwise a line
		// separator is appended.
		if (CollectionUtil.isEmpty((Object) documentation)) {
			return "";
		}
		else {
			return documentation + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * Returns the documentation with every line preceded by the given prefix.
	 */
	public String t_getDocumentation(String prefix) {
		String documentation = t_getDocumentation();

		if (CollectionUtil.isEmpty((Object) documentation)) {
			return "";
		}
		else {
			// Each line is prefixed and rejoined; the first iteration discards the old text and
			// later ones add a separator first. With prefix "// " and lines "a" and "b" the result
			// is "// a", a separator, "// b" and a closing separator.
			String[] documentationLines = CollectionUtil.splitLines(documentation);

			for(int i = 0; i < documentationLines.length; i++) {
				documentation = ((i == 0) ? "" : (documentation + CollectionUtil.lineSeparator()))
						+ prefix + documentationLines[i];
			}
			return documentation + CollectionUtil.lineSeparator();
		}
	}

	public String t_getFileName() {
		// The "duplicatedName" map, keyed by element id, supplies a replacement file name; classes
		// not in it use their plain name.
		Map duplicatedName = (Map) CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			return (String) CollectionUtil.getValue(duplicatedName, getId());
		}
		else {
			return getName();
		}
	}

	public String t_getFilePath() {
		return t_getFullName();
	}

	public String t_getFilePathForCheckDuplicate(int order) {
		// Dots become underscores and double underscores separate package, name and order: package
		// "a.b", name Foo, order 2 gives "a_b__Foo__2", and with no package "Foo__2".
		String fullOwner = t_getFullPackage().replaceAll("\\.", "_");
		fullOwner = ((CollectionUtil.isEmpty((Object) fullOwner)) ? fullOwner : (fullOwner + "__"));
		return fullOwner + getName() + "__" + order;
	}

	public String t_getFilePathForSetDuplicate(int order) {
		String fileName = getName();
		// Unlike the check form, the package is left out: name Foo and order 2 give "Foo__2".
		return fileName + "__" + order;
	}

	public String t_getFullName() {
		String fullPackage = t_getFullPackage();
		// A class outside any Delphi package gets its bare name; Foo in package "a.b" becomes
		// "a.b.Foo".
		if (CollectionUtil.isEmpty((Object) fullPackage)) {
			return getName();
		}
		else {
			return fullPackage + "." + getName();
		}
	}

	/**
	 * Returns the dot separated names of the enclosing Delphi packages, outermost first.
	 */
	public String t_getFullPackage() {
		Stack packages = CollectionUtil.newStack();

		// The walk runs from the nearest parent outward and skips owners that are not Delphi
		// packages, such as enclosing classes; the stack turns the order round so the outermost
		// package comes first.
		for(ITemplateObject component = getParent(); component != null; component = component.getParent()) {
			if (component instanceof DelphiPackage) {
				packages = CollectionUtil.push(packages, component).getResult();
			}
		}

		String fullPackage = "";
		while(!packages.isEmpty()) {
			DelphiPackage delphiPackage = (DelphiPackage) packages.pop();
			// With Foo inside b inside a, b is pushed first and popped last, giving "a.b"; each
			// segment comes from the package's t_getName.
			fullPackage = ((fullPackage.length() == 0) ? "" : (fullPackage + ".")) + delphiPackage.t_getName();
		}
		return fullPackage;
	}

	/**
	 * Builds the ancestor list: super classes, or "TInterfacedObject" when there is none,
	 * then the realized interfaces; "TObject" for a class without ancestors.
	 */
	public String t_getGeneralizationRealization() {
		Class implementation = TemplateClass.class;
		List classes = CollectionUtil.newList();

		// Only elements that are TemplateClass instances are kept, so ancestors of other kinds
		// never appear in the list.
		for(Iterator generalization = generalizationIterator(); generalization.hasNext(); ) {
			classes = CollectionUtil.addIfInstanceOf(classes,
			((TemplateGeneralization) generalization.next()).getFromElement(),
					implementation
			);
		}

		// Every generalization is listed before any realization, so this index marks the first
		// realized interface. "TInterfacedObject" goes just before it when there is no super
		// class. With super class TBase and interface IFoo the result is "TBase, IFoo". With only
		// generalizations the index equals the size and nothing is inserted.
		int interfacePosition = classes.size();
		for(Iterator realization = realizationIterator(); realization.hasNext(); ) {
			classes = CollectionUtil.addIfInstanceOf(classes,
			((TemplateRealization) realization.next()).getFromElement(),
					implementation
			);
		}

		String classNames = "";
		for(int i = 0; i < classes.size(); i++) {
			if (i > 0) {
				classNames = classNames + ", ";
			}

			// Both conditions hold only when there is no super class and at least one interface:
			// interfaces IFoo and IBar alone give "TInterfacedObject, IFoo, IBar".
			if ((interfacePosition == i) && (i == 0)) {
				classNames = classNames + "TInterfacedObject, ";
			}

			DelphiClass delphiClass = (DelphiClass) classes.get(i);
			classNames = classNames + delphiClass.t_getFullName();
		}

		// An interface without ancestors yields "", while a class falls back to "TObject".
		if (CollectionUtil.isEmpty((Object) classNames) && !isInterface()) {
			classNames = "TObject";
		}
		return classNames;
	}


	public TemplateClass[] t_getImportClasses() {
		return t_getImportClasses(true);
	}

	/**
	 * Returns the Delphi classes this class depends on; when sameNamespace is true,
	 * classes in this class's own package are left out.
	 */
	public TemplateClass[] t_getImportClasses(boolean sameNamespace) {
		String namespace = t_getFullPackage();
		Class implementation = TemplateClass.class;
		List dependencies = null;
		for(Iterator i = attributeIterator(); i.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute) i.next();

			// Attribute, return, parameter and exception types pass through
			// DelphiUtilities.resolveTextType before the TemplateClass filter.
			dependencies = CollectionUtil.addIfInstanceOf(dependencies, DelphiUtilities.resolveTextType(attribute.getType()), implementation);
		}

		for(Iterator i = operationIterator(); i.hasNext();) {
			TemplateOperation operation = (TemplateOperation) i.next();
			dependencies = CollectionUtil.addIfInstanceOf(dependencies, DelphiUtilities.resolveTextType(operation.getReturnType()), implementation);

			for(Iterator ii = operation.parameterIterator(); ii.hasNext();) {
				TemplateParameter parameter = (TemplateParameter) ii.next();
				dependencies = CollectionUtil.addIfInstanceOf(dependencies, DelphiUtilities.resolveTextType(parameter.getType()), implementation);
			}

			for(Iterator ii = operation.raisedExceptionIterator(); ii.hasNext();) {
				dependencies = CollectionUtil.addIfInstanceOf(dependencies, DelphiUtilities.resolveTextType((ITemplateClass_TemplateDataType)ii.next()), implementation);
			}
		}

		// Template parameter types are added directly, without resolveTextType.
		for(Iterator i = templateParameterIterator(); i.hasNext();) {
			TemplateTemplateParameter parameter = (TemplateTemplateParameter) i.next();

			for(Iterator ii = parameter.typeIterator(); ii.hasNext();) {
				dependencies = CollectionUtil.addIfInstanceOf(dependencies, (ITemplateObject) ii.next(), implementation);
			}
		}

		for(Iterator i = generalizationIterator(); i.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization) i.next();
			dependencies = CollectionUtil.addIfInstanceOf(dependencies, generalization.getFromElement(), implementation);
		}

		for(Iterator i = realizationIterator(); i.hasNext();) {
			TemplateRealization realization = (TemplateRealization) i.next();
			dependencies = CollectionUtil.addIfInstanceOf(dependencies, realization.getFromElement(), implementation);
		}

		// Nested classes contribute their own imports, computed with the default that drops their
		// own package, and this recurses through deeper nesting.
		for(Iterator i = containmentClassIterator(); i.hasNext();) {
			TemplateClass nestedClass = (TemplateClass) i.next();
			if (nestedClass instanceof DelphiClass) {
				DelphiClass delphiNestedClass = (DelphiClass) nestedClass;
				dependencies = CollectionUtil.addAllIfInstanceOf(dependencies, delphiNestedClass.t_getImportClasses(), implementation);
			}
		}

		// The class is taken out here and once more from the filtered list at the end.
		dependencies = CollectionUtil.removeElement(dependencies, this).getResult();
		TemplateClass[] allImports = (TemplateClass[])
			CollectionUtil.toArray(dependencies, getFactory().getImplementation(implementation));

			List imports = CollectionUtil.newList();
			for(int i = 0; i < allImports.length; i++) {
				if (allImports[i] instanceof DelphiClass) {
					DelphiClass delphiClass = (DelphiClass) allImports[i];
					// With sameNamespace false every Delphi class is kept; otherwise only those
					// whose full package differs, so from package "a.b" a dependency in "a.b" is
					// dropped and one in "a.c" kept.
					if (!sameNamespace) {
						imports = CollectionUtil.addUnique(imports, allImports[i]).getResult();
					}
					else if (!CollectionUtil.isEqual(delphiClass.t_getFullPackage(), namespace)) {
						imports = CollectionUtil.addUnique(imports, allImports[i]).getResult();
				}
			}
		}
		imports.remove(this);
		return (TemplateClass[]) CollectionUtil.toArray(imports, TemplateClass.class);
	}

	public String t_getInterface() {
		// Gives the capitalized word "Class" or "Interface" for templates.
		return ((!isInterface()) ? "Class" : "Interface");
	}

	/**
	 * Returns the class name; a name renamed for duplication is cut back to start
	 * at the last occurrence of the original name.
	 */
	public String t_getName() {
		String name = getName();
		Map duplicatedName = (Map) CollectionUtil.getValue(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			// The mapped name is cut to start at the last occurrence of the name from
			// DelphiUtilities.getOriginalName: "X_Foo" with "Foo" gives position 2 and "Foo"; when
			// it is not found, lastIndexOf returns -1 and the mapped name is used whole.
			name = (String) CollectionUtil.getValue(duplicatedName, getId());

			if (!CollectionUtil.isEmpty((Object) name)) {
				String search = DelphiUtilities.getOriginalName(
						this, getFactory().getProperty()
				);
				int position = name.lastIndexOf(search);

				if ((position >= 0) && (position < name.length())) {
					name = name.substring(position);
				}
			}
		}
		return name;
	}

	public TemplatePackage t_getPackageParent() {
		ITemplateObject owner = this.getParent();
		// Enclosing classes are skipped, so a nested class reports the package of its outermost
		// class, or null when that owner is not a package.
		while(owner instanceof TemplateClass) {
			owner = owner.getParent();
		}
		return (owner instanceof TemplatePackage) ? (TemplatePackage) owner : null;
	}

	public int t_importClassesCount() {
		// Uses sameNamespace true, so classes in the same package are not counted.
		return t_getImportClasses().length;
	}

	public void t_prepare() {
		// i_perform reaches performForPrepare through this method.
		performForPrepare();
	}
}
