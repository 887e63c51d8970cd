package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.perl.warnings.PerlDuplicateAttributeWarning;
import com.vp.instantgenerator.perl.warnings.PerlDuplicateOperationWarning;
import com.vp.instantgenerator.perl.warnings.PerlWarning;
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
import core.velocity.VelocityDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * Template model Class for Perl
 * 
 */
public class PerlClass extends CodeClass implements IPerlTemplateConstant {

	public PerlClass(TemplateModelFactory factory, ModelElement modelElement){
		super(factory, modelElement);
	}

	protected void i_generateParent(){
		super.i_generateParent();

		ITemplateObject templateParent = this.getParent();
		if (templateParent != null){
			templateParent.generate();
		}
	}

	protected void i_generateResult() {

		super.i_generateResult();

		String templateDirectory = ((String) getFactory().getArguments().get("template-dir"));
		GenerationResult generationResult = (GenerationResult) getFactory().getArguments().get("result");

		boolean willOutput = getFactory().hasId(this);
		if (!willOutput){
			return;
		}

		ITemplateObject templateParent = this.getParent();

		// Nested classes write no file of their own; only classes whose parent is not a class
		// reach the template merge.
		if (templateParent != null && templateParent instanceof PerlClass){
			return; // nested class
		}

		try {
			VelocityContext baseContext = new VelocityContext();

			CollectionUtil.putAll(baseContext, VelocityDefaults.getDefaults());
			baseContext.put("args", getFactory().getArguments());
			baseContext.put("class", this);
			baseContext.put("utilities", new PerlUtilities());
			baseContext.put("template-dir", templateDirectory);
			baseContext.put("indentation", getFactory().getProperty().get("indentation"));
			baseContext.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			baseContext.put("installationPath", getFactory().getProperty().get("installation-path"));

			Template template = TemplateEngine.getInstance().getTemplate(templateDirectory + "/PerlClass.vm");

			StringWriter buffer = new StringWriter();
			template.merge(baseContext, buffer);

			OutputContainer outputContainer = null;

			// When the parent has an entry in the arguments, either a list of outputs whose last
			// element is used, or an output container, the file goes into it; otherwise it goes
			// into the overall result.
			if (templateParent != null){

				Object generatedFiles = getFactory().getArguments().get(templateParent);

				if (generatedFiles instanceof List) {
					List fileList = (List) generatedFiles;

					if (fileList != null && !fileList.isEmpty()){
						// Only the last element of the list is taken; if it is not an output
						// container the file falls back to the overall result.
						generatedFiles = fileList.get(fileList.size() - 1);
					}
				}

				if (generatedFiles instanceof OutputContainer){
					outputContainer = (OutputContainer) generatedFiles;
				}
			}

			// The file name has the registered duplicate name when one exists, so two classes of
			// the same name get distinct files.
			GeneratedFile generatedFile = new GeneratedFile(this.t_getFileName() + ".pl", buffer.getBuffer());


			if (outputContainer != null) {
				outputContainer.addFile(generatedFile);
			} else {
				generationResult.addFile(generatedFile);
			}

		} catch (Throwable ex) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}",
					new String[] { getName(), CollectionUtil.toText(ex.getMessage()) }),
					this, ex);
		}

	}

	/**
	 * Adds the attributes generated from the associations and association
	 * classes of this class.
	 */
	public void p_addAttributes(){	

		// Add from association
		Iterator it1 = associationIterator();
		// Interfaces get no attributes from associations or association classes; the loop stops at
		// once for them.
		while (it1.hasNext() && !isInterface()) {
			PerlAssociation association = (PerlAssociation) it1.next();

			PerlAttribute attributes[] = association.p_getAttributes(this);

			for (int i = 0; i < attributes.length; ++i){
				addAttribute(attributes[i]);
			}
		}

		// Add from association class
		Iterator it2 = associationClassIterator();
		while (it2.hasNext() && !isInterface()) {
			PerlAssociationClass associationClass = (PerlAssociationClass) it2
			.next();

			PerlAttribute attributes[] = associationClass
			.p_getAttributes(this);

			for (int i = 0; i < attributes.length; ++i){
				addAttribute(attributes[i]);
			}
		}

	}

	/**
	 * Adds the operations generated from the associations and association
	 * classes of this class, if the option for generating association
	 * operations is set to true, and from the attributes of this class.
	 */
	public void p_addOperations(){

		// A missing setting gives false here, so association operations are generated only when
		// the value is "true" in any case.
		if (new Boolean((String) getFactory().getProperty().get("generate-association-operations"))
				.booleanValue()){
			// Add from association
			Iterator it1 = associationIterator();
			while (it1.hasNext()){
				PerlAssociation association = (PerlAssociation) it1.next();

				PerlOperation operations[] = association.p_getOperations(this);

				for (int i = 0; i < operations.length; ++i)
				{
					addOperation(operations[i]);
				}
			}

			// Add from association class
			Iterator it2 = associationClassIterator();
			while (it2.hasNext()){
				PerlAssociationClass associationClass = (PerlAssociationClass) it2.next();

				PerlOperation operations[] = associationClass.p_getOperations(this);

				for (int i = 0; i < operations.length; ++i){
					addOperation(operations[i]);
				}

			}
		}

		// Add from attribute
		Iterator it3 = attributeIterator();
		while (it3.hasNext()){
			PerlAttribute attribute = (PerlAttribute) it3.next();

			PerlOperation operation[] = attribute.p_getOperations();

			for (int i = 0; i < operation.length; ++i){
				addOperation(operation[i]);
			}
		}

	}

	/**
	 * Gets all the inheritance attributes of this class. Attributes are
	 * collected from its superclasses and interfaces.
	 * 
	 * @return the inheritance attributes of this class
	 */
	public PerlAttribute[] p_inheritanceAttributes(){

		List inheritanceAttributes = CollectionUtil.newList();	

		// Get all the attributes

		Iterator it1 = attributeIterator();
		// Only an interface collects its own attributes here, so a realizing class receives them;
		// the parent loops below stop at once for an interface.
		while (it1.hasNext()) {
			PerlAttribute attribute = (PerlAttribute) it1.next();

			if (isInterface()) {
				ListChange listChange = CollectionUtil.add(inheritanceAttributes,
						attribute.cloneObject(false, null));

				inheritanceAttributes = listChange.getList();
			}

		}

		// Get attributes from superclasses

		Iterator it2 = generalizationIterator();
		while (it2.hasNext() && !isInterface()) {
			TemplateGeneralization generalization = (TemplateGeneralization) it2.next();
			ITemplateObject iTemplateObject = generalization.getFromElement();

			if (iTemplateObject instanceof PerlClass){

				PerlClass superclass = (PerlClass) iTemplateObject;

				// This recursion follows generalizations upward and has no visited set, so a cycle
				// in the model's generalizations would not terminate.
				PerlAttribute attributes[] = superclass.p_inheritanceAttributes();

				for (int i = 0; i < attributes.length; ++i){

					if (!inheritanceAttributes.contains(attributes[i])){

						ListChange listChange = CollectionUtil.add(
								inheritanceAttributes, attributes[i]);
						inheritanceAttributes = listChange.getList();
					}

				}
			}
		}

		// Get attributes from interfaces

		Iterator it3 = realizationIterator();
		while (it3.hasNext() && !isInterface()) {
			TemplateRealization realization = (TemplateRealization) it3.next();
			ITemplateObject iTemplateObject = realization.getFromElement();

			if (iTemplateObject instanceof PerlClass){

				PerlClass superclass = (PerlClass) iTemplateObject;

				PerlAttribute attributes[] = superclass.p_inheritanceAttributes();

				for (int i = 0; i < attributes.length; ++i){

					if (!inheritanceAttributes.contains(attributes[i])){

						ListChange listChange = CollectionUtil.add(inheritanceAttributes,
								attributes[i]);
						inheritanceAttributes = listChange.getList();
					}

				}
			}
		}

		if (!isInterface()){

			// Draining the list into this class also empties it, so a non-interface class always
			// returns an empty array. Only interfaces return attributes to a subclass calling
			// this recursively: their own.
			while (!inheritanceAttributes.isEmpty()){
				PerlAttribute attribute1 = (PerlAttribute) inheritanceAttributes.remove(0);
				addAttribute(attribute1);

			}
		}

		return (PerlAttribute[]) CollectionUtil.toArray(
				inheritanceAttributes, PerlAttribute.class);

	}

	/**
	 * Gets all the inheritance operations of this class. Operations are
	 * collected from its superclasses and interfaces.
	 * 
	 * @return the inheritance operations of this class
	 */
	public PerlOperation[] p_inheritanceOperations(){

		List inheritanceOperations = CollectionUtil.newList();

		// Get operations from superclasses

		Iterator it1 = generalizationIterator();
		while (it1.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) it1.next();
			ITemplateObject iTemplateObject = generalization.getFromElement();

			if (iTemplateObject instanceof PerlClass){

				PerlClass superclass = (PerlClass) iTemplateObject;

				// This recursion has no visited set either; a cycle of generalizations or
				// realizations would not terminate.
				PerlOperation operations[] = superclass.p_inheritanceOperations();

				for (int i = 0; i < operations.length; i++){

					if (!inheritanceOperations.contains(operations[i])){

						ListChange listChange = CollectionUtil.add(
								inheritanceOperations, operations[i]);
						inheritanceOperations = listChange.getList();
					}

				}
			}
		}

		// Get operations from interfaces

		Iterator it2 = realizationIterator();
		while (it2.hasNext()) {
			TemplateRealization realization = (TemplateRealization) it2.next();
			ITemplateObject iTemplateObject = realization.getFromElement();

			if (iTemplateObject instanceof PerlClass){

				PerlClass superclass = (PerlClass) iTemplateObject;

				PerlOperation operations[] = superclass.p_inheritanceOperations();

				for (int i = 0; i < operations.length; i++){

					if (!inheritanceOperations.contains(operations[i])){

						ListChange listChange = CollectionUtil.add(
								inheritanceOperations, operations[i]);
						inheritanceOperations = listChange.getList();
					}

				}
			}
		}

		// Get all the operations

		Iterator it3 = operationIterator();
		while (it3.hasNext()) {
			PerlOperation operation = (PerlOperation) it3.next();

			// Concrete operations of a concrete class, and any final operation, are added only
			// when no equal operation is already collected, so an inherited match wins. Abstract
			// operations, and every operation of an interface that is not final, are always
			// appended, even if an equal one is already present.
			if ((!isInterface() && !operation.isAbstract())	|| operation.isFinal()){

				ListChange listChange = CollectionUtil.addUnique(inheritanceOperations, operation.cloneObject(false, null));
				inheritanceOperations = listChange.getList();

			} else {

				ListChange listChange = CollectionUtil.add(inheritanceOperations,
						operation.cloneObject(false, null));
				inheritanceOperations = listChange.getList();
			}

		}

		// Add the non-abstract operations of this class
		if (!isInterface()){

			Iterator it4 = operationIterator();
			while (it4.hasNext()){
				PerlOperation operation1 = (PerlOperation) it4.next();

				if (!operation1.isAbstract()){

					ListChange listChange = CollectionUtil.addUnique(inheritanceOperations, operation1);
					inheritanceOperations = listChange.getList();
				}

			}

			// Implement abstract operations in inheritance operations if this
			// class is not abstract
			if (!isAbstract()){
				// A concrete, non-interface class moves every collected operation into itself and
				// then returns an empty array. Abstract classes and interfaces keep theirs and
				// hand them to subclasses through the recursive calls above.
				while (inheritanceOperations != null && !inheritanceOperations.isEmpty()){
					PerlOperation operation2 = (PerlOperation) inheritanceOperations.remove(0);
					addOperation(operation2);

				}
			}

		}

		return (PerlOperation[]) CollectionUtil.toArray(
				inheritanceOperations, PerlOperation.class);

	}

	/**
	 * Prepare and update the contents of this class.
	 */
	protected void i_perform(){

		super.i_perform();

		t_prepare();

		boolean implementAbstractOperation = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();

		// Add attributes and operations from associations and attributes
		p_addAttributes();
		p_addOperations();

		if (implementAbstractOperation){

			// Inherited members are pulled in only after association members are added, and before
			// the invalid-member passes run, so inherited duplicates of a name are also removed
			// and warned about.
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}

		// Remove invalid attributes
		removeInvalidAttributes();

		// Remove invalid operation
		removeInvalidOperations();

		// Classes the factory has no id for are prepared but never trigger their parent's perform.
		boolean willOutput = getFactory().hasId(this);
		if (!willOutput){
			return;
		}

		ITemplateObject templateParent = this.getParent();

		if (templateParent != null){
			// The parent is performed after this class; for a nested class that is all, since its
			// file comes from the enclosing class.
			templateParent.perform();

			if (templateParent instanceof PerlClass){
				return; // nested class
			}
		}
	}

	protected boolean removeContainmentClass(TemplateClass toRemove){

		return super.removeContainmentClass(toRemove);
	}

	/**
	 * Removes attributes that have the following conditions:
	 * <p>
	 * <ol>
	 * <li>Duplicate name within this class</li>
	 * <li>Does not have a name and configured not to generate attribute without
	 * name</li>
	 * </ol>
	 * </p>
	 *
	 */
	public void removeInvalidAttributes(){

		// The setting is read through string concatenation, so a missing value becomes "null" and
		// counts as false, meaning unnamed attributes are removed.
		boolean allowUnnamed = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();

		List allAttributesName = CollectionUtil.newList();
		List invalidAttributes = CollectionUtil.newList();
		List unnamedAttributes = CollectionUtil.newList();

		Iterator it1 = attributeIterator();
		while (it1.hasNext()) {
			PerlAttribute attribute = (PerlAttribute) it1.next();

			// Each attribute is prepared before its name is read, so the name checked for
			// duplicates is the prepared one.
			attribute.t_prepare();

			ListChange listChange = CollectionUtil.add(allAttributesName, attribute
					.getName());

			allAttributesName = listChange.getList();

			// The first attribute with a name is kept; each later one with the same name is
			// removed and reported with a warning.
			if (!listChange.isAdded()){
				invalidAttributes = CollectionUtil.add(invalidAttributes,
						attribute).getList();
			}

			// Attribute does not have a name
			if (!allowUnnamed && CollectionUtil.isEmpty(attribute.getName())){
				unnamedAttributes = CollectionUtil.add(unnamedAttributes,
						attribute).getList();
			}

		}

		// Remove duplicate
		while (!invalidAttributes.isEmpty()){
			PerlAttribute attribute = (PerlAttribute) invalidAttributes.remove(0);
			removeAttribute(attribute);

			PerlWarning warning = new PerlDuplicateAttributeWarning(this, attribute);

			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}

		// Remove attribute does not have name
		while (!unnamedAttributes.isEmpty()){
			PerlAttribute attribute = (PerlAttribute) unnamedAttributes.remove(0);
			removeAttribute(attribute);

		}

	}

	/**
	 * Removes operations that have the following conditions:
	 * <p>
	 * <ol>
	 * <li>Duplicate name within this class</li>
	 * <li>Does not have a name and configured not to generate operation without
	 * name</li>
	 * </ol>
	 * </p>
	 *
	 */
	public void removeInvalidOperations(){

		// Unnamed operations are governed by the same setting as unnamed attributes.
		boolean allowUnnamedOperation = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();

		List allOperationsName = CollectionUtil.newList();
		List invalidOperations = CollectionUtil.newList();
		List unnamedOperations = CollectionUtil.newList();

		Iterator it1 = operationIterator();
		while (it1.hasNext()) {
			PerlOperation operation = (PerlOperation) it1.next();

			// Operation does not have a name
			if (!allowUnnamedOperation && CollectionUtil.isEmpty(operation.getName())){

				unnamedOperations = CollectionUtil.add(unnamedOperations,
						operation).getList();

			} else {
				operation.t_prepare();
				ListChange listChange = CollectionUtil.add(allOperationsName,
						operation.getName());

				allOperationsName = listChange.getList();

				if (!listChange.isAdded()){
					invalidOperations = CollectionUtil.add(invalidOperations,
							operation).getList();
				}
			}
		}

		// Remove duplicate
		while (!invalidOperations.isEmpty()){
			PerlOperation operation =  (PerlOperation) invalidOperations.remove(0);
			removeOperation(operation);

			PerlWarning warning = new PerlDuplicateOperationWarning(this, operation);

			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}

		// Remove operation does not have name
		while (!unnamedOperations.isEmpty()){
			PerlOperation operation =  (PerlOperation) unnamedOperations.remove(0);
			removeOperation(operation);

		}
	}

	public void setValuesByLanguagesOrder(){

		super.setValuesByLanguagesOrder();

		// Sealed and final are merged both ways: after these two lines both flags hold the same
		// value, true if either was true before.
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());

	}

	/**
	 * Gets the documentation of this class followed by a line separator, or
	 * an empty string if there is no documentation.
	 */
	public String t_getDocumentation(){

		String s = getDocumentation();

		if (CollectionUtil.isEmpty(s)){
			return "";

		} else {
			return s + CollectionUtil.lineSeparator();

		}
	}

	/**
	 * Gets the documentation of this class with each line prefixed by the
	 * given indentation, or an empty string if there is no documentation.
	 */
	public String t_getDocumentation(String indentation){

		String s = t_getDocumentation();

		if (CollectionUtil.isEmpty(s)){

			return "";

		} else {

			String tokens[] = CollectionUtil.splitLines(s);

			for (int i = 0; i < tokens.length; ++i){

				if (i == 0){

					s = "";

				} else {
					s = s + CollectionUtil.lineSeparator();
				}

				s = s + indentation + tokens[i];
			}

			s = s + CollectionUtil.lineSeparator();

			return s;
		}
	}

	/**
	 * Gets the file name of this class, using the name registered for
	 * duplicated names if there is one.
	 * 
	 * @return the file name of this class
	 */
	public String t_getFileName(){

		// The duplicate-name map may be absent; the lookup then finds no key and the plain name is
		// used.
		Map duplicatedName = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");

		if (CollectionUtil.containsKey(duplicatedName, getId())){

			return (String) CollectionUtil.get(duplicatedName, getId());

		} else {

			return getName();
		}
	}

	/**
	 * Gets the path of the file of this class.
	 * 
	 * @return the path of the file of this class
	 */
	public String t_getFilePath(){

		return getName();
	}

	/**
	 * Gets the file path for checking file duplicate.
	 * 
	 * @param duplicateCount
	 *            the specified duplicate count
	 * @return the file path
	 */
	public String t_getFilePathForCheckDuplicate(int duplicateCount){

		// Package separators "::" become "__", and a non-empty package is joined with "__"; for
		// package A::B, class C and count 2 this gives A__B__C__2.
		String s = t_getFullPackage().replaceAll(":", "_");

		if (!CollectionUtil.isEmpty(s)){
			s = s + "__";
		}

		return s + getName() + "__" + duplicateCount;
	}

	/**
	 * Gets the file path for setting duplicated file.
	 * 
	 * @param duplicateCount
	 *            the specified duplicate count
	 * @return the file path
	 */
	public String t_getFilePathForSetDuplicate(int duplicateCount){

		return t_getFilePathForCheckDuplicate(duplicateCount);
	}

	/**
	 * Gets the fully qualified Perl classname of this class.
	 * 
	 * @return the fully qualified Perl classname
	 */
	public String t_getFullName(){

		Stack stack = CollectionUtil.newStack();

		// Traverse the parent to get all the package names and parent
		// entities names
		ITemplateObject iTemplateObject = getParent();

		// Ancestors are pushed innermost first, so popping yields the outermost package first and
		// the name reads from the root down, for example Outer::Inner::Name.
		while (iTemplateObject != null){
			ListChange listChange = CollectionUtil.add(stack, iTemplateObject);

			stack = listChange.getList();

			iTemplateObject = iTemplateObject.getParent();
		}

		String className = "";

		// Creates the fully qualified path of the class 
		while (!stack.isEmpty()){
			ITemplateObject tmp = (ITemplateObject) stack.pop();

			if (className.length() != 0){
				className = className + "::";
			}

			// Packages and classes use their template names, which may be the registered duplicate
			// names; other parents use their raw names.
			if (tmp instanceof PerlPackage){
				PerlPackage packag = (PerlPackage) tmp;

				className = className + packag.t_getName();

			} else if (tmp instanceof PerlClass){
				PerlClass packag = (PerlClass) tmp;

				className = className + packag.t_getName();

			} else {

				className = className + tmp.getName();
			}

		}

		if (CollectionUtil.isEmpty(className)){
			return getName();
		}

		return className + "::" + getName();
	}

	/**
	 * Gets the fully qualified Perl class name of this class without the name
	 * of all its parent entities (if any).
	 * 
	 * @return the fully qualified Perl class name without the name of all its
	 *         parent entities (if any)
	 */
	public String t_getFullPackage(){

		Stack stack = CollectionUtil.newStack();

		// Traverse the parent to get all the package names
		ITemplateObject iTemplateObject = getParent();

		// Only packages are collected, so enclosing classes of a nested class are left out of the
		// package name.
		while (iTemplateObject != null){

			if (iTemplateObject instanceof PerlPackage){

				ListChange listChange = CollectionUtil.add(stack, iTemplateObject);
				stack = listChange.getList();
			}

			iTemplateObject = iTemplateObject.getParent();
		}

		String packageName = "";

		// Creates the fully qualified package name of the class 
		while (!stack.isEmpty()){
			PerlPackage pack = (PerlPackage) stack.pop();

			if (packageName.length() != 0){
				packageName = packageName + "::";
			}

			packageName = packageName + pack.t_getName();
		}

		return packageName;
	}

	/**
	 * Gets the generalization and realization statement for this class.
	 * 
	 * @return the generalization or realization statement for this class
	 */
	public String t_getGeneralizationRealization(){

		Class type = TemplateClass.class;

		List list = CollectionUtil.newList();

		Iterator it1 = generalizationIterator();
		while (it1.hasNext()) {

			TemplateGeneralization generalization = (TemplateGeneralization) it1.next();
			list = CollectionUtil.addImplementing(list, generalization
					.getFromElement(), type);

		}

		Iterator it2 = realizationIterator();
		while (it2.hasNext()) {

			TemplateRealization realization = (TemplateRealization) it2.next();

			list = CollectionUtil.addImplementing(list, realization
					.getFromElement(), type);

		}

		String realization = "";

		// All parents are listed in a single @ISA assignment, so every one of them is inherited
		// in the generated Perl.
		for (int i = 0; i < list.size(); ++i){

			if (i > 0){
				realization = realization + " ";
			}

			// The list holds only template classes, and this cast assumes all of them are Perl
			// classes.
			PerlClass template = (PerlClass) list.get(i);

			realization = realization + template.t_getFullName();

		}

		if (!CollectionUtil.isEmpty(realization)){

			realization = "our @ISA = qw(" + realization + ");" + CollectionUtil.lineSeparator();
		}

		return realization;
	}

	/**
	 * Gets the import statement of this class.
	 * <p>
	 * <strong>Note:</strong> The <em>import</em> statement is only generated for
	 * top level class.
	 * </p>
	 * 
	 * @return the import statement
	 */
	public String t_getImport(){

		// Nested classes emit no require lines; their imports are gathered into the enclosing
		// class through its containment classes.
		if (getParent() instanceof PerlClass){

			return ""; // Nested class

		} else {

			String s = "";

			TemplateClass imports[] = t_getImportClasses(); // list of classes to import

			if (imports.length > 0){

				for (int i = 0; i < imports.length; i++){
					PerlClass template = (PerlClass) imports[i];

					// Each imported class is prepared first so that its file name reflects any
					// registered duplicate name.
					template.t_prepare();

					s = s + "require '" + template.t_getFileName() + ".pl';" + CollectionUtil.lineSeparator();

				}

				s = s + CollectionUtil.lineSeparator();

			}

			return s;

		}
	}

	/**
	 * Gets the Perl classes to import for the Perl class of this class.
	 * 
	 * @return the Perl classes to import for the Perl class of this class 
	 */
	public TemplateClass[] t_getImportClasses(){

		return t_getImportClasses(false);
	}

	/**
	 * Gets the Perl classes to import for the Perl class of this class
	 * 
	 * @param otherPackagesOnly
	 *            If the value is true, only Perl classes not from the current
	 *            package will be returned.
	 * @return the Perl classes to import by the Perl class of this class
	 */
	public TemplateClass[] t_getImportClasses(boolean otherPackagesOnly){

		boolean generateDependencies = Boolean.valueOf((String) getFactory().getProperty().get("generate-dependencies")).booleanValue();

		String fullPackage = t_getFullPackage();

		Class type = TemplateClass.class;

		List list = null;

		// Get the classes from its attributes
		Iterator it1 = attributeIterator();
		while (it1.hasNext()) {
			TemplateAttribute attribute = (TemplateAttribute) it1.next();

			list = CollectionUtil.addImplementing(list, PerlUtilities.resolveTextType(attribute.getType())	, type);

		}

		// Get the classes from its operations
		Iterator it2 = operationIterator();
		while (it2.hasNext()) {
			TemplateOperation operation = (TemplateOperation) it2.next();

			list = CollectionUtil.addImplementing(list, PerlUtilities.resolveTextType(operation.getReturnType()), type);

			// Get the classes from operation's parameters
			Iterator itParam = operation.parameterIterator();
			while (itParam.hasNext()) {
				TemplateParameter parameter = (TemplateParameter) itParam.next();

				list = CollectionUtil.addImplementing(list, PerlUtilities.resolveTextType(parameter.getType()), type);

			}

			// Get the classes from operation's exception
			Iterator itExp = operation.raisedExceptionIterator();
			while (itExp.hasNext()) {
				ITemplateClass_TemplateDataType c = (ITemplateClass_TemplateDataType) itExp.next();

				list = CollectionUtil.addImplementing(list, PerlUtilities.resolveTextType(c), type);

			}

		}

		// Get the classes from its template parameters
		Iterator it3 = templateParameterIterator();
		while (it3.hasNext()) {
			TemplateTemplateParameter parameter = (TemplateTemplateParameter) it3.next();

			Iterator itType = parameter.typeIterator();

			while (itType.hasNext()) {
				ITemplateObject t = (ITemplateObject) itType.next();
				list = CollectionUtil.addImplementing(list, t, type);

			}

		}

		// Get the classes from its generalization
		Iterator it4 = generalizationIterator();
		while (it4.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) it4.next();

			list = CollectionUtil.addImplementing(list, generalization	.getFromElement(), type);

		}

		// Get the classes from its realization
		Iterator it5 = realizationIterator();
		while (it5.hasNext()) {
			TemplateRealization realization = (TemplateRealization) it5.next();

			list = CollectionUtil.addImplementing(list, realization	.getFromElement(), type);

		}

		// Get the classes from its containment classes
		Iterator it6 = containmentClassIterator();
		while (it6.hasNext()) {
			TemplateClass containmentClass = (TemplateClass) it6.next();

			if (containmentClass instanceof PerlClass){
				PerlClass template = (PerlClass) containmentClass;

				// Imports of contained classes are merged in, recursively, so the top-level file
				// requires everything its nested classes use.
				list = CollectionUtil.addAllImplementing(list, template.t_getImportClasses(), type);

			}
		}

		// Get the classes from dependencies
		if (generateDependencies){

			// Get the classes from this class dependency
			Iterator it7 = fromDependencyIterator();
			while (it7.hasNext()) {
				TemplateDependency dependency = (TemplateDependency) it7.next();

				if (dependency.hasStereotypeIgnoreCase("import")){

					ITemplateObject iTemplateObject = dependency.getToElement();

					list = CollectionUtil.addImplementing(list, iTemplateObject, type);

				}
			}

			// Get the classes from the enclosing package's dependencies

			ITemplateObject templateParent = getParent();

			//Get the top most parent if this class is nested class
			while (templateParent instanceof TemplateClass){

				templateParent = templateParent.getParent();
			}

			if (templateParent instanceof TemplatePackage){
				TemplatePackage templatePackage = (TemplatePackage) templateParent;

				Iterator it8 = templatePackage.fromDependencyIterator();
				while (it8.hasNext()) {
					TemplateDependency dependency = (TemplateDependency) it8.next();

					if (dependency.hasStereotypeIgnoreCase("import")){

						ITemplateObject iTemplateObject = dependency.getToElement();

						list = CollectionUtil.addImplementing(list, iTemplateObject, type);

					}
				}

			}

		}

		// This class is added only if not already present and is then removed again below, so it
		// never imports itself.
		TemplateClass importList[] = (TemplateClass[]) CollectionUtil.toArray(
				(List) CollectionUtil.addUnique(list, this).getList(),
				getFactory().getImplementation(type));

		list = CollectionUtil.newList();

		// Find only classes from other packages, if indicated
		for (int i = 0; i < importList.length; i++){

			if (importList[i] instanceof PerlClass){
				PerlClass template = (PerlClass) importList[i];

				// With otherPackagesOnly, classes whose package name equals this class's package
				// name are skipped; anything not a Perl class is always dropped.
				if (!otherPackagesOnly){
					list = CollectionUtil.add(list, importList[i]).getList();

				} else if (!CollectionUtil.equals(template.t_getFullPackage(), fullPackage)){
					list = CollectionUtil.add(list, importList[i]).getList();
				}

			}
		}

		// Remove the current class from the list
		list.remove(this);

		return (TemplateClass[]) CollectionUtil.toArray(list, TemplateClass.class);

	}

	/**
	 * Gets the Perl packages to import for the Perl class of this class.
	 * 
	 * @return the packages to import
	 */
	public TemplatePackage[] t_getImportPackages(){

		return t_getImportPackages(false);
	}

	/**
	 * Gets the Perl packages to import for the Perl class of this class.
	 * 
	 * @param includeParent
	 *            If true, the parent (if any) of this class will always be
	 *            included.
	 * 
	 * @return the packages to import
	 */
	public TemplatePackage[] t_getImportPackages(boolean includeParent){

		boolean generateDependencies = Boolean.valueOf((String) getFactory().getProperty().get("generate-dependencies")).booleanValue();

		Class type = TemplatePackage.class;

		List list = null;

		// Get the packages from dependencies
		if (generateDependencies){

			// Get the packages from its dependency
			Iterator it1 = fromDependencyIterator();
			while (it1.hasNext()) {
				TemplateDependency dependency = (TemplateDependency) it1.next();

				if (dependency.hasStereotypeIgnoreCase("import")){

					ITemplateObject iTemplateObject = dependency.getToElement();

					list = CollectionUtil.addImplementing(list, iTemplateObject, type);

				}
			}
		}

		// Get the enclosing package of this class
		ITemplateObject templateParent = getParent();

		// Get the top most parent if this class is nested class
		while(templateParent instanceof TemplateClass){

			templateParent = templateParent.getParent();
		}

		// Get package from its package's dependencies
		if (generateDependencies && templateParent instanceof TemplatePackage){
			TemplatePackage templatePackage = (TemplatePackage) templateParent;

			Iterator it2 = templatePackage.fromDependencyIterator();
			while (it2.hasNext()){
				TemplateDependency templateDependency = (TemplateDependency) it2
				.next();

				if (templateDependency.hasStereotypeIgnoreCase("import")){

					ITemplateObject iTemplateObject = templateDependency.getToElement();

					list = CollectionUtil.addImplementing(list, iTemplateObject, type);

				}

			}
		}

		// The enclosing package is added only once, even when a dependency already named it.
		if (includeParent && templateParent instanceof TemplatePackage){
			list = CollectionUtil.addUnique(list, templateParent).getList();
		}

		return (TemplatePackage[]) CollectionUtil.toArray(list, getFactory().getImplementation(type));

	}

	/**
	 * Gets the name of this class, using the part of the name registered for
	 * duplicated names that starts with the original name if there is one.
	 * 
	 * @return the name of this class
	 */
	public String t_getName(){

		String name = getName();

		Map duplicatedName = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");

		if (CollectionUtil.containsKey(duplicatedName, getId())){

			name = (String) CollectionUtil.get(duplicatedName, getId());
			// Takes the class name
			if (!CollectionUtil.isEmpty(name)){

				// The duplicate name is cut to start at the last occurrence of the original name,
				// so package-style prefixes are dropped; if the original name is not found, the
				// full registered name is used.
				int position = name.lastIndexOf(PerlUtilities.getOriginalName(this, getFactory().getProperty()));
				// Since lastIndexOf never returns a value past the string end for a found match,
				// only the position >= 0 check matters here.
				if (position >= 0 && position < name.length()){

					name = name.substring(position);
				}
			}
		}

		return name;
	}

	/**
	 * Gets the number of imports for this class.
	 * <p>
	 * <strong>Note:</strong> This will take into account if
	 * <code>generate-dependencies</code> option is turned on.
	 * </p>
	 * 
	 * @return the number of imports
	 */
	public int t_importClassesCount(){

		return t_getImportClasses().length;
	}

	/**
	 * Gets the number of imports for this class.
	 * <p>
	 * <strong>Note:</strong> This will take into account if
	 * <code>generate-dependencies</code> option is turned on.
	 * </p>
	 * 
	 * @return the number of imports
	 */
	public int t_importPackagesCount(){

		return t_getImportPackages().length;
	}

	/**
	 * Performs class preparation.
	 */
	public void t_prepare(){

		performForPrepare();
	}

}
