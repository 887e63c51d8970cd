/*
 * Models one Python class for code generation and renders it to source text. i_perform prepares
 * the class first: it merges attributes and operations from associations, can absorb inherited
 * members, drops duplicate and unnamed members, and makes sure a default constructor exists.
 * i_generateResult then merges the class into the PythonClass.vm Velocity template. It files the
 * text either into the parent's output container or into the overall generation result. The many
 * t_ methods supply the template with names, file paths, import lines, encoding and metaclass
 * lines and base-class lists. Most choices depend on string properties read from the factory, such
 * as "version", "constructor" and "generate-dependencies", and on a "duplicatedName" map keyed by
 * element id.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.python.warnings.PythonDuplicateAttributeWarning;
import com.vp.instantgenerator.python.warnings.PythonDuplicateOperationWarning;
import com.vp.instantgenerator.python.warnings.PythonWarning;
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

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import core.velocity.VelocityDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class PythonClass extends CodeClass implements IPythonTemplateConstant {

	public PythonClass(TemplateModelFactory aTemplateModelFactory, ModelElement aModelElement) {
		super(aTemplateModelFactory, aModelElement);
	}

	/**
	 * Runs the base step, then calls generate() on the parent, so generating an inner class also
	 * generates its enclosing class or package; a top-level element with no parent stops here.
	 */
	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject templateObject = this.getParent();
		if (templateObject != null) {
			templateObject.generate();
		}
	}

	/**
	 * Renders this class into a ".py" file. A class the factory holds no id for produces nothing.
	 * An inner class also stops before rendering, as the existing note below explains.
	 */
	@Override
	protected void i_generateResult() {
		super.i_generateResult();
		// Both arguments are read before the id check; the "result" argument is only used when no
		// parent output container is found.
		String templateDir = (String)this.getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult)this.getFactory().getArguments().get("result");
		boolean hasId = this.getFactory().hasId(this);
		if (!hasId) {
			return;
		}
		ITemplateObject parentTemplate = this.getParent();
		if (parentTemplate != null && parentTemplate instanceof PythonClass) {
			// If this is an inner class, this class will be generated and added
			// to the file container of the parent. Thus, it is unnecessary to
			// continue but to recursively generate the parent to add the
			// generated file of this inner class to the result.
			return;
		}
		try {
			// The defaults go in first, so each explicit put that follows replaces any default
			// with the same key.
			VelocityContext velocityContext = new VThinkVelocityContext();
			CollectionUtil.putAll(velocityContext, VelocityDefaults.defaults());
			velocityContext.put("args", this.getFactory().getArguments());
			velocityContext.put("class", this);
			velocityContext.put("utilities", new PythonUtilities());
			velocityContext.put("template-dir", templateDir);
			// "indentation" and "generate-association-operations" are passed to the template as
			// the raw property values, without parsing.
			velocityContext.put("indentation", this.getFactory().getProperty().get("indentation"));
			velocityContext.put(
				"generateAssociationOperations",
				this.getFactory().getProperty().get("generate-association-operations"));
			// A top-level class is rendered from indentation level "0", passed to the template as
			// a string.
			velocityContext.put("indentationLevel", "0");
			final Template template =
				TemplateEngine.getInstance().getTemplate(templateDir + "/PythonClass.vm");
			final StringWriter writer = new StringWriter();
			// merge writes the full rendered text into the writer before any output container is
			// looked up; an exception here skips the file entirely and goes to the handler below.
			template.merge(velocityContext, writer);
			// get the file container
			OutputContainer container = null;
			// The arguments map is keyed by the parent template object itself. Its value is either
			// an OutputContainer or a List whose last entry is taken as the current container.
			if (parentTemplate != null) {
				Object parentContainer = this.getFactory().getArguments().get(parentTemplate);
				if (parentContainer instanceof List) {
					final List parentContainerList = (List)parentContainer;
					// For an empty list parentContainer stays the list, which fails the
					// OutputContainer test, so the file falls back to the generation result.
					if (parentContainerList != null && !parentContainerList.isEmpty()) {
						parentContainer = parentContainerList.get(parentContainerList.size() - 1);
					}
				}
				if (parentContainer instanceof OutputContainer) {
					container = (OutputContainer)parentContainer;
				}
			}
			// The file name goes through t_getFileName, so a class renamed in the duplicatedName
			// map is written under that name; for example, a mapping to "Order__2" yields
			// "Order__2.py".
			final GeneratedFile file = new GeneratedFile(this.t_getFileName() + ".py", writer.getBuffer());
			if (container != null) {
				container.add(file);
			}
			else {
				result.add(file);
			}
		}
		catch (final Throwable e) {
			// Every Throwable is reported to the factory as a significant error, with the class
			// name and the message (empty when the exception has none), and is not rethrown, so
			// generation carries on past this class.
			this.getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getMessage(
					"Error occurred while generating {0}: {1}",
					new String[] {this.getName(),
					CollectionUtil.nullToEmpty(e.getMessage())}),
				this,
				e);
		}
	}

	/**
	 * Adds to this class the attributes that each association and association class contributes at
	 * this end. The isInterface() test sits in both loop conditions, so an interface receives none
	 * of them. Every element the two iterators yield is cast directly to PythonAssociation or
	 * PythonAssociationClass.
	 */
	public void p_addAttributes() {
		for (Iterator i = this.associationIterator(); i.hasNext() && !this.isInterface();) {
			final PythonAssociation p_association = (PythonAssociation)i.next();
			final PythonAttribute[] pythonAttributeList = p_association.p_getAttributes(this);
			for (int j = 0; j < pythonAttributeList.length; j++) {
				this.addAttribute(pythonAttributeList[j]);
			}
		}
		for (Iterator i = this.associationClassIterator(); i.hasNext() && !this.isInterface();) {
			final PythonAssociationClass associationClass = (PythonAssociationClass)i.next();
			final PythonAttribute[] pythonAttributeList = associationClass.p_getAttributes(this);
			for (int j = 0; j < pythonAttributeList.length; j++) {
				this.addAttribute(pythonAttributeList[j]);
			}
		}
	}

	/**
	 * Adds generated operations in two groups. Association operations are added only when
	 * "generate-association-operations" parses as true; new Boolean(String) is true only for
	 * "true" in any letter case, so a missing property disables them. Operations derived from each
	 * attribute are always added. These include attributes added by p_addAttributes, which
	 * i_perform runs first. Unlike p_addAttributes, this also applies to interfaces.
	 */
	public void p_addOperations() {
		// add the methods for managing association
		final boolean generateAssociationOperationsFlag = new Boolean((String)this.getFactory().getProperty().get(
			"generate-association-operations")).booleanValue();
		if (generateAssociationOperationsFlag) {
			for (final Iterator i = this.associationIterator(); i.hasNext();) {
				final PythonAssociation p_association = (PythonAssociation)i.next();
				PythonOperation pythonOperationArray[] = p_association.p_getOperations(this);
				for (int j = 0; j < pythonOperationArray.length; j++) {
					this.addOperation(pythonOperationArray[j]);
				}
			}
			for (final Iterator i = this.associationClassIterator(); i.hasNext();) {
				final PythonAssociationClass associationClass = (PythonAssociationClass)i.next();
				final PythonOperation pythonOperationArray[] = associationClass.p_getOperations(this);
				for (int j = 0; j < pythonOperationArray.length; j++) {
					this.addOperation(pythonOperationArray[j]);
				}
			}
		}
		// add the methods for managing attributes
		for (final Iterator i = this.attributeIterator(); i.hasNext();) {
			PythonAttribute attribute = (PythonAttribute)i.next();
			final PythonOperation pythonOperationArray[] = attribute.p_getOperations();
			for (int j = 0; j < pythonOperationArray.length; j++) {
				this.addOperation(pythonOperationArray[j]);
			}
		}
	}

	/**
	 * Collects attributes from generalized and realized parents recursively, skipping ones already
	 * gathered, and, for a non-interface class, moves them into this class. The list returned to a
	 * caller is therefore empty unless this class is an interface; for an interface the parent loops
	 * are skipped, so the result holds copies of its own attributes.
	 */
	public PythonAttribute[] p_inheritanceAttributes() {
		// For a concrete class this list starts empty; it fills only from parents and is then
		// moved into this class below.
		List attributeList = CollectionUtil.newList();
		for (final Iterator i = this.attributeIterator(); i.hasNext();) {
			final PythonAttribute attribute = (PythonAttribute)i.next();
			// Only an interface puts clones of its own attributes into the list; a concrete class
			// already holds its own attributes.
			if (this.isInterface()) {
				attributeList =
					CollectionUtil.append(attributeList, attribute.cloneObject(false, null)).getList();
			}
		}
		// get the inherited attributes from the generalization
		for (final Iterator i = this.generalizationIterator(); i.hasNext() && !this.isInterface();) {
			final ITemplateObject parent = ((TemplateGeneralization)i.next()).getFromElement();
			if (parent instanceof PythonClass) {
				final PythonClass parentClass = (PythonClass)parent;
				// The recursive call also changes the parent. A non-interface parent absorbs what
				// it inherits and returns an empty array, so only interface parents add entries
				// here. The contains test stops an attribute reached through two paths from being
				// listed twice.
				final PythonAttribute[] pythonAttributeArray = parentClass.p_inheritanceAttributes();
				for (int j = 0; j < pythonAttributeArray.length; j++) {
					if (!attributeList.contains(pythonAttributeArray[j])) {
						attributeList = CollectionUtil.append(attributeList, pythonAttributeArray[j]).getList();
					}
				}
			}
		}
		// get the inherited attributes from the realization
		for (final Iterator i = this.realizationIterator(); i.hasNext() && !this.isInterface();) {
			final ITemplateObject parent = ((TemplateRealization)i.next()).getFromElement();
			if (parent instanceof PythonClass) {
				final PythonClass parentClass = (PythonClass)parent;
				final PythonAttribute[] pythonAttributeArray = parentClass.p_inheritanceAttributes();
				for (int j = 0; j < pythonAttributeArray.length; j++) {
					if (!attributeList.contains(pythonAttributeArray[j])) {
						attributeList = CollectionUtil.append(attributeList, pythonAttributeArray[j]).getList();
					}
				}
			}
		}
		if (!this.isInterface()) {
			while (!attributeList.isEmpty()) {
				// Moving entries with remove(0) leaves attributeList empty, which is why a
				// concrete class returns an empty array.
				this.addAttribute((PythonAttribute)attributeList.remove(0));
			}
		}
		return (PythonAttribute[])CollectionUtil.toArray(attributeList, PythonAttribute.class);
	}

	/**
	 * Gathers operations from every generalization and realization parent recursively, then adds
	 * clones of this class's own operations. Own operations that are concrete in a non-interface
	 * class, or final, go in through include; the rest go in through append. A non-interface class
	 * then includes its own non-abstract originals. If it is also not abstract, it moves the whole
	 * list into itself and returns an empty array. An abstract class or an interface returns the
	 * list, so the first concrete descendant absorbs it. Name clashes are settled afterwards by
	 * removeInvalidOperations.
	 */
	public PythonOperation[] p_inheritanceOperations() {
		List templateOperationList = CollectionUtil.newList();
		// get the inherited operations from the generalization
		for (final Iterator i = this.generalizationIterator(); i.hasNext();) {
			TemplateGeneralization templateGeneralization = (TemplateGeneralization)i.next();
			final ITemplateObject parent = templateGeneralization.getFromElement();
			if (parent instanceof PythonClass) {
				PythonClass parentClass = (PythonClass)parent;
				// An abstract or interface parent returns its collected operations; a concrete
				// parent absorbs them and returns nothing, so inheritance stops at the nearest
				// concrete ancestor.
				final PythonOperation[] childOperationArray = parentClass.p_inheritanceOperations();
				for (int j = 0; j < childOperationArray.length; j++) {
					if (!templateOperationList.contains(childOperationArray[j])) {
						templateOperationList =
							CollectionUtil.append(templateOperationList, childOperationArray[j]).getList();
					}
				}
			}
		}
		// get the inherited operations from the realization
		for (final Iterator i = this.realizationIterator(); i.hasNext();) {
			TemplateRealization templateRealization = (TemplateRealization)i.next();
			final ITemplateObject parent = templateRealization.getFromElement();
			if (parent instanceof PythonClass) {
				PythonClass parentClass = (PythonClass)parent;
				final PythonOperation[] childOperationArray = parentClass.p_inheritanceOperations();
				for (int j = 0; j < childOperationArray.length; j++) {
					if (!templateOperationList.contains(childOperationArray[j])) {
						templateOperationList =
							CollectionUtil.append(templateOperationList, childOperationArray[j]).getList();
					}
				}
			}
		}
		// get the operations of this class
		for (final Iterator i = this.operationIterator(); i.hasNext();) {
			final PythonOperation operation = (PythonOperation)i.next();
			if ((!this.isInterface() && !operation.isAbstract()) || operation.isFinal()) {
				templateOperationList =
					CollectionUtil.include(templateOperationList, operation.cloneObject(false, null)).getList();
			}
			else {
				templateOperationList =
					CollectionUtil.append(templateOperationList, operation.cloneObject(false, null)).getList();
			}
		}
		if (!this.isInterface()) {
			for (final Iterator i = this.operationIterator(); i.hasNext();) {
				final PythonOperation operation = (PythonOperation)i.next();
				if (!operation.isAbstract()) {
					templateOperationList = CollectionUtil.include(templateOperationList, operation).getList();
				}
			}
			if (!this.isAbstract()) {
				// Draining with remove(0) empties the list, so a concrete class always returns an
				// empty array.
				while (templateOperationList != null && !templateOperationList.isEmpty()) {
					this.addOperation((PythonOperation)templateOperationList.remove(0));
				}
			}
		}
		return (PythonOperation[])CollectionUtil.toArray(templateOperationList, PythonOperation.class);
	}

	/**
	 * Marks or creates the default constructor according to the "constructor" property. That value
	 * must parse as a byte, or Byte.parseByte throws NumberFormatException. With style 0, a
	 * non-private "__init__" or a private "init__" qualifies; with style 1, a non-private "init"
	 * qualifies. The scan stops at the first match. Any other property value leaves the operations
	 * unchanged.
	 */
	protected void p_updateOperations() {
		final byte constructor =
			Byte.parseByte((String)this.getFactory().getProperty().get("constructor"));
		boolean generatedDefaultConstructor = false;
		for (final Iterator i = this.operationIterator(); !generatedDefaultConstructor && i.hasNext();) {
			PythonOperation operation = (PythonOperation)i.next();
			final String operationName = operation.getName();
			final String operationVisibility = operation.getVisibility();
			if (0 == constructor) {
				if (("__init__".equals(operationName) && !"private"
					.equalsIgnoreCase(operationVisibility))
					|| ("init__".equals(operationName) && "private"
						.equalsIgnoreCase(operationVisibility))) {
					operation.setDefaultConstructor(true);
					generatedDefaultConstructor = true;
				}
			}
			else if (1 == constructor) {
				if ("init".equals(operationName)
					&& !"private".equalsIgnoreCase(operationVisibility)) {
					operation.setDefaultConstructor(true);
					generatedDefaultConstructor = true;
				}
			}
		}
		// A constructor is created only when none was found and at least one attribute is not
		// classifier scope. For example, with style 0, a class with one such attribute and no
		// "__init__" gets a new "__init__" flagged as the default constructor.
		if (!generatedDefaultConstructor && this.t_attributeCount(false) > 0) {
			if (0 == constructor) {
				PythonOperation operation =
					(PythonOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
				operation.setName("__init__");
				operation.setDefaultConstructor(true);
				this.addOperation(operation);
			}
			else if (1 == constructor) {
				PythonOperation operation =
					(PythonOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
				operation.setName("init");
				operation.setDefaultConstructor(true);
				this.addOperation(operation);
			}
		}
	}

	/**
	 * Fixes the preparation order. Attributes come before operations, so operations derived from
	 * attributes also cover association attributes. Pruning runs after all additions, so
	 * duplicates brought in by inheritance are caught. The constructor check runs last, on the
	 * pruned operation list. Finally, a class with an id performs its parent, which prepares the
	 * enclosing class of an inner class.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		this.t_prepare();
		// filter the attributes and the methods
		final boolean implementAbstractOperations =
			new Boolean((String)this.getFactory().getProperty().get("implement-abstract-operations"))
				.booleanValue();
		p_addAttributes();
		p_addOperations();
		if (implementAbstractOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		p_updateOperations();
		// recursively perform the parent for the inner class
		boolean hasId = this.getFactory().hasId(this);
		if (!hasId) {
			return;
		}
		ITemplateObject parent = this.getParent();
		if (parent != null) {
			parent.perform();
			if (parent instanceof PythonClass) {
				return;
			}
		}
	}

	/**
	 * Keeps the first attribute with each name. Later attributes whose name append reports as
	 * already present are removed, each with a PythonDuplicateAttributeWarning. Unnamed attributes
	 * are removed without a warning unless "generate-unnamed-attribute" is true. Removal is done
	 * after the loop, so the attribute collection does not change while attributeIterator walks
	 * it.
	 */
	public void removeInvalidAttributes() {
		// Concatenating with "" turns a missing property into the text "null", which
		// Boolean.valueOf reads as false.
		final boolean generateUnnamedAttribute =
			Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"))
				.booleanValue();
		List attributeNameList = CollectionUtil.newList();
		List attributeList = CollectionUtil.newList();
		List unnamedAttributeList = CollectionUtil.newList();
		for (Iterator i = this.attributeIterator(); i.hasNext();) {
			final PythonAttribute attribute = (PythonAttribute)i.next();
			// Each attribute is prepared before its name is read, so the name compared here is the
			// prepared one.
			attribute.t_prepare();
			ListChange listChange = CollectionUtil.append(attributeNameList, attribute.getName());
			attributeNameList = listChange.getList();
			if (!listChange.wasAdded()) {
				// remove the attribute
				attributeList = CollectionUtil.append(attributeList, attribute).getList();
			}
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(attribute.getName())) {
				unnamedAttributeList = CollectionUtil.append(unnamedAttributeList, attribute).getList();
			}
		}
		while (!attributeList.isEmpty()) {
			final TemplateAttribute attribute = (TemplateAttribute)attributeList.remove(0);
			this.removeAttribute(attribute);
			final PythonWarning warning =
				new PythonDuplicateAttributeWarning(this, (PythonAttribute)attribute);
			this.getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		while (!unnamedAttributeList.isEmpty()) {
			final TemplateAttribute attribute = (TemplateAttribute)unnamedAttributeList.remove(0);
			this.removeAttribute(attribute);
		}
	}

	/**
	 * Detects duplicates by name plus parameter count. For example, "add" with one parameter and
	 * "add" with two give keys "add(1)" and "add(2)", so both are kept; a second "add(2)" is
	 * removed with a PythonDuplicateOperationWarning. The "generate-unnamed-attribute" property
	 * also governs unnamed operations. When it is false, they are removed without a warning and
	 * never enter the key list.
	 */
	public void removeInvalidOperations() {
		final boolean generateUnnamedAttribute =
			Boolean.valueOf("" + this.getFactory().getProperty().get("generate-unnamed-attribute"))
				.booleanValue();
		List operationNameList = CollectionUtil.newList();
		List operationList = CollectionUtil.newList();
		List unnamedOperationList = CollectionUtil.newList();
		for (Iterator i = this.operationIterator(); i.hasNext();) {
			final PythonOperation operation = (PythonOperation)i.next();
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(operation.getName())) {
				unnamedOperationList = CollectionUtil.append(unnamedOperationList, operation).getList();
			}
			else {
				// Operations are prepared before parameterCount is read, so the key reflects
				// prepared parameters.
				operation.t_prepare();
				ListChange listChange =
					CollectionUtil.append(operationNameList, operation.getName() + "(" + operation.parameterCount()
						+ ")");
				operationNameList = listChange.getList();
				if (!listChange.wasAdded()) {
					// this operation is duplicated with the others
					operationList = CollectionUtil.append(operationList, operation).getList();
				}
			}
		}
		while (!operationList.isEmpty()) {
			final TemplateOperation operation = (TemplateOperation)operationList.remove(0);
			this.removeOperation(operation);
			final PythonWarning warning =
				new PythonDuplicateOperationWarning(this, (PythonOperation)operation);
			this.getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
		while (!unnamedOperationList.isEmpty()) {
			final TemplateOperation operation = (TemplateOperation)unnamedOperationList.remove(0);
			this.removeOperation(operation);
		}
	}

	/**
	 * Merges the final and sealed flags so that they always agree. For example, final=false and
	 * sealed=true becomes final=true, then sealed=true. When neither flag is set, both stay false.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		this.setFinal(this.isFinal() || this.isSealed());
		this.setSealed(this.isFinal());
	}

	/**
	 * Builds an array whose element type is the factory's implementation class for
	 * TemplateAttribute, holding only the attributes of the requested scope.
	 */
	public Object[] t_attributeArray(boolean aClassifierScope) {
		return CollectionUtil.toArray(this.t_getAttributeList(aClassifierScope), this.getFactory()
			.getImplementation(TemplateAttribute.class));
	}

	public TemplateAttribute t_attributeAt(boolean aClassifierScope, int anIndex) {
		return (TemplateAttribute)CollectionUtil
			.get(this.t_getAttributeList(aClassifierScope), anIndex);
	}

	/**
	 * Counts only the attributes whose classifier scope matches, so t_attributeCount(false)
	 * ignores classifier-scope attributes.
	 */
	public int t_attributeCount(boolean aClassifierScope) {
		return CollectionUtil.size(this.t_getAttributeList(aClassifierScope));
	}

	public Iterator t_attributeIterator(boolean aClassifierScope) {
		return CollectionUtil.iterator(this.t_getAttributeList(aClassifierScope));
	}

	/**
	 * Returns null, not an empty list, when no attribute matches; each accessor above hands that
	 * value directly to a CollectionUtil helper.
	 */
	protected List t_getAttributeList(boolean aClassifierScope) {
		List result = null;
		for (Iterator i = this.attributeIterator(); i.hasNext();) {
			final PythonAttribute attribute = (PythonAttribute)i.next();
			if (attribute.t_isClassifierScope() == aClassifierScope) {
				result = CollectionUtil.append(result, attribute).getList();
			}
		}
		return result;
	}

	/**
	 * Get the documentation of this object.
	 * 
	 * @return the documentation, or an empty string if there is none.
	 */
	public String t_getDocumentation() {
		// A null documentation string comes back as "", so templates can print the result without
		// a null check.
		String documentation = this.getDocumentation();
		return CollectionUtil.isEmpty(documentation) ? "" : documentation;
	}

	/**
	 * Get the documentation of this object with the prefix in each line.
	 * 
	 * @return the prefixed documentation preceded by a line separator, or an
	 *         empty string if there is no documentation.
	 */
	public String t_getDocumentation(String aPrefix) {
		// With a prefix of "# " and documentation that splits into "a" and "b", the result is a
		// separator, then "# a", a separator and "# b". A leading separator rather than a trailing
		// one is added.
		String documentation = this.t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			return "";
		}
		String[] comments = CollectionUtil.split(documentation);
		for (int i = 0; i < comments.length; i++) {
			// On the first pass the original text is discarded, and the variable is reused to
			// accumulate the prefixed lines.
			documentation =
				(i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + aPrefix + comments[i];
		}
		return CollectionUtil.lineSeparator() + documentation;
	}

	/**
	 * Produces the coding header, for example "# -*- coding: utf-8 -*-" followed by a line
	 * separator when "encoding" is "utf-8". The inner-class test runs before "version" is parsed,
	 * so inner classes never parse that property.
	 */
	public String t_getEncoding() {
		String result = "";
		// no encoding line for an inner class
		ITemplateObject parentTemplate = this.getParent();
		if (parentTemplate instanceof PythonClass) {
			return result;
		}
		// the encoding line is only written when the version setting is 1
		final byte version = Byte.parseByte((String)this.getFactory().getProperty().get("version"));
		if (1 != version) {
			return result;
		}
		String encoding = (String)this.getFactory().getProperty().get("encoding");
		result =
			CollectionUtil.isEmpty(encoding) ? "" : "# -*- coding: " + encoding + " -*-"
				+ CollectionUtil.lineSeparator();
		return result;
	}

	/**
	 * Returns the name mapped to this class's id in the duplicatedName property map, or the model
	 * name when the id is not a key.
	 */
	public String t_getFileName() {
		Map fileNameMap = (Map)CollectionUtil.lookup(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(fileNameMap, this.getId())) {
			return (String)CollectionUtil.lookup(fileNameMap, this.getId());
		}
		return this.getName();
	}

	/**
	 * The file path is the dotted full name, with no referer, so every package and enclosing class
	 * is included.
	 */
	public String t_getFilePath() {
		return this.t_getFullName();
	}

	/**
	 * Builds a collision-check key from package path, class name and a counter. For example,
	 * package "a.b", class "Foo" and counter 2 give "a_b__Foo__2"; with no package the result is
	 * "Foo__2".
	 */
	public String t_getFilePathForCheckDuplicate(int aDuplicateNo) {
		String filePath = this.t_getFullPackage().replaceAll("\\.", "_");
		if (!CollectionUtil.isEmpty(filePath)) {
			filePath = filePath + "__";
		}
		return filePath + this.getName() + "__" + aDuplicateNo;
	}

	/**
	 * Unlike the check key, no package part is added; "Foo" and 2 give "Foo__2".
	 */
	public String t_getFilePathForSetDuplicate(int aDuplicateNo) {
		return this.getName() + "__" + aDuplicateNo;
	}

	public String t_getFullName() {
		return this.t_getFullName(null);
	}

	/**
	 * Builds the dotted name of this class as seen from aReferer, dropping leading ancestors that
	 * both share. Both stacks are filled innermost first, so pop returns the outermost ancestor
	 * first. For example, with this class C in p.q and referer D in p, "p" matches and is skipped,
	 * "q" is compared with D and kept, and the result is "q.C". With a null referer the result is
	 * "p.q.C".
	 */
	public String t_getFullName(PythonClass aReferer) {
		Stack namespaceAncestory = CollectionUtil.newStack();
		Stack refererAncestory = CollectionUtil.newStack();
		for (ITemplateObject namspace = this.getParent(); namspace != null; namspace = namspace.getParent()) {
			namespaceAncestory = CollectionUtil.append(namespaceAncestory, namspace).getList();
		}
		for (ITemplateObject referer = aReferer; referer != null; referer = referer.getParent()) {
			refererAncestory = CollectionUtil.append(refererAncestory, referer).getList();
		}
		String fullNamespace = "";
		// skip the ancestors shared with the referer
		while (!namespaceAncestory.isEmpty()) {
			ITemplateObject ancestory = (ITemplateObject)namespaceAncestory.pop();
			// Ancestors are compared pairwise in pop order; once the referer stack runs out, every
			// remaining ancestor is kept.
			if (refererAncestory.isEmpty() || !ancestory.equalsObject((ITemplateObject)refererAncestory.pop())) {
				fullNamespace =
					(fullNamespace.length() == 0 ? fullNamespace : fullNamespace + ".");
				// Packages and classes contribute their t_getName, so a class renamed for
				// duplication appears under its trimmed name; any other ancestor uses getName.
				if (ancestory instanceof PythonPackage) {
					final PythonPackage p_package = (PythonPackage)ancestory;
					fullNamespace = fullNamespace + p_package.t_getName();
				}
				else if (ancestory instanceof PythonClass) {
					final PythonClass p_class = (PythonClass)ancestory;
					fullNamespace = fullNamespace + p_class.t_getName();
				}
				else {
					fullNamespace = fullNamespace + ancestory.getName();
				}
			}
		}
		// The final segment is this class's getName, not t_getName.
		return CollectionUtil.isEmpty(fullNamespace) ? this.getName() : fullNamespace
			+ "." + this.getName();
	}

	/**
	 * Joins only the PythonPackage ancestors, outermost first, and skips enclosing classes. For
	 * example, packages a > b > class Outer > this class give "a.b"; with no package ancestor the
	 * result is "".
	 */
	public String t_getFullPackage() {
		Stack namespaceAncestory = CollectionUtil.newStack();
		for (ITemplateObject namspace = this.getParent(); namspace != null; namspace = namspace.getParent()) {
			if (namspace instanceof PythonPackage) {
				namespaceAncestory = CollectionUtil.append(namespaceAncestory, namspace).getList();
			}
		}
		String fullPackage = "";
		while (!namespaceAncestory.isEmpty()) {
			PythonPackage ancestory = (PythonPackage)namespaceAncestory.pop();
			fullPackage = (fullPackage.length() == 0 ? fullPackage : fullPackage + ".");
			fullPackage = fullPackage + ancestory.t_getName();
		}
		return fullPackage;
	}

	/**
	 * Produces the base list for the class header. Generalization parents come first, then
	 * realization parents, each kept only when it is a TemplateClass, joined with ", " by
	 * t_getName, for example "Base, Mixin". With none, the result is "object". Each kept element
	 * is then cast to PythonClass.
	 */
	public String t_getGeneralizationRealization() {
		Class SUBCLS = TemplateClass.class;
		List b_classList = CollectionUtil.newList();
		for (Iterator i = this.generalizationIterator(); i.hasNext();) {
			b_classList =
				CollectionUtil.addIfInstance(
					b_classList,
					((TemplateGeneralization)i.next()).getFromElement(),
					SUBCLS);
		}
		for (Iterator i = this.realizationIterator(); i.hasNext();) {
			b_classList =
				CollectionUtil.addIfInstance(b_classList, ((TemplateRealization)i.next())
					.getFromElement(), SUBCLS);
		}
		String generalizationRealization = "";
		for (int i = 0; i < b_classList.size(); i++) {
			generalizationRealization =
				i > 0 ? generalizationRealization + ", "
					: generalizationRealization;
			PythonClass b_pythonClass = (PythonClass)b_classList.get(i);
			generalizationRealization += b_pythonClass.t_getName();
		}
		if (CollectionUtil.isEmpty(generalizationRealization)) {
			generalizationRealization = "object";
		}
		return generalizationRealization;
	}

	/**
	 * Builds the import block. "version" is parsed before the inner-class test, so it must be
	 * numeric even for inner classes. Repeated or empty full names are skipped. A class without a
	 * package gives "import Name"; otherwise "from pkg import Name". With version 1, an abstract
	 * class or interface gets the abc import placed before all the others. Then a "from pkg import
	 * *" line is added for each imported package. A trailing blank line follows when anything was
	 * emitted.
	 */
	public String t_getImport() {
		final byte version = Byte.parseByte((String)this.getFactory().getProperty().get("version"));
		ITemplateObject parentTemplate = this.getParent();
		if (parentTemplate instanceof PythonClass) {
			return "";
		}
		List importFullNameList = CollectionUtil.newList();
		TemplateClass importClassArray[] = this.t_getImportClasses();
		TemplatePackage importPackageArray[] = this.t_getImportPackages();
		String fullPackage = this.t_getFullPackage();
		String importString = "";
		for (int i = 0; i < importClassArray.length; i++) {
			PythonClass importClass = (PythonClass)importClassArray[i];
			final String importFullName = importClass.t_getFullName();
			final String importFullPackage = importClass.t_getFullPackage();
			ListChange listChange = CollectionUtil.append(importFullNameList, importFullName);
			importFullNameList = listChange.getList();
			if (!listChange.wasAdded()) {
				// the import is duplicated
				continue;
			}
			if (CollectionUtil.isEmpty(importFullName)) {
				// there is no full name for the import
				continue;
			}
			if (!CollectionUtil.isEmpty(fullPackage) && CollectionUtil
				.equal(fullPackage, importFullPackage)) {
			}
			if (CollectionUtil.isEmpty(importFullPackage)) {
				importString +=
					"import " + importClass.t_getName() + CollectionUtil.lineSeparator();
			}
			else {
				importString +=
					"from " + importFullPackage + " import " + importClass.t_getName()
						+ CollectionUtil.lineSeparator();
			}
		}
		// This import pairs with the "__metaclass__ = ABCMeta" line that t_getMetaClass emits
		// under the same condition.
		if (1 == version && (this.isAbstract() || this.isInterface())) {
			importString =
				"from abc import ABCMeta, abstractmethod" + CollectionUtil.lineSeparator()
					+ importString;
		}
		for (int i = 0; i < importPackageArray.length; i++) {
			PythonPackage importPackage = (PythonPackage)importPackageArray[i];
			importString += "from " + importPackage.t_getFullPackage() + " import *"
					+ CollectionUtil.lineSeparator();
		}
		if (!CollectionUtil.isEmpty(importString) || importPackageArray.length > 0) {
			importString += CollectionUtil.lineSeparator();
		}
		return importString;
	}

	public TemplateClass[] t_getImportClasses() {
		return this.t_getImportClasses(false);
	}

	/**
	 * Collects every TemplateClass that this class refers to. The sources are attribute types;
	 * operation return, parameter and raised-exception types, resolved through
	 * PythonUtilities.resolveTextType; template-parameter types; generalization and realization
	 * parents; and the import classes of each containment class. When "generate-dependencies" is
	 * true, targets of "import"-stereotyped dependencies also count. Only PythonClass entries are
	 * kept. With aPrivateScope, only those in a different package than this class are kept.
	 */
	public TemplateClass[] t_getImportClasses(boolean aPrivateScope) {
		final boolean generateDependencies =
			Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"))
				.booleanValue();
		String fullPackage = this.t_getFullPackage();
		Class SUBCLS = TemplateClass.class;
		List importClassList = null;
		// get the classes from the attribute
		for (Iterator i = this.attributeIterator(); i.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute)i.next();
			importClassList =
				CollectionUtil.addIfInstance(importClassList, PythonUtilities.resolveTextType(attribute
					.getType()), SUBCLS);
		}
		// get the classes from the operations
		for (Iterator i = this.operationIterator(); i.hasNext();) {
			TemplateOperation operation = (TemplateOperation)i.next();
			importClassList =
				CollectionUtil.addIfInstance(importClassList, PythonUtilities.resolveTextType(operation
					.getReturnType()), SUBCLS);
			for (Iterator j = operation.parameterIterator(); j.hasNext();) {
				TemplateParameter parameter = (TemplateParameter)j.next();
				importClassList =
					CollectionUtil.addIfInstance(importClassList, PythonUtilities.resolveTextType(parameter
						.getType()), SUBCLS);
			}
			for (Iterator j = operation.raisedExceptionIterator(); j.hasNext();) {
				ITemplateClass_TemplateDataType dataType = (ITemplateClass_TemplateDataType)j.next();
				importClassList =
					CollectionUtil.addIfInstance(importClassList, PythonUtilities
						.resolveTextType(dataType), SUBCLS);
			}
		}
		// get the classes from the template parameter
		for (Iterator i = this.templateParameterIterator(); i.hasNext();) {
			Iterator j = ((TemplateTemplateParameter)i.next()).typeIterator();
			while (j.hasNext()) {
				importClassList =
					CollectionUtil.addIfInstance(importClassList, (ITemplateObject)j.next(), SUBCLS);
			}
		}
		// get the super classes from the generalization
		for (final Iterator i = this.generalizationIterator(); i.hasNext();) {
			TemplateGeneralization templateGeneralization = (TemplateGeneralization)i.next();
			importClassList =
				CollectionUtil.addIfInstance(importClassList, templateGeneralization.getFromElement(),
					SUBCLS);
		}
		// get the interface from the realization
		for (final Iterator i = this.realizationIterator(); i.hasNext();) {
			TemplateRealization templateRealization = (TemplateRealization)i.next();
			importClassList =
				CollectionUtil.addIfInstance(importClassList, templateRealization.getFromElement(),
					SUBCLS);
		}
		// get classes from the inner classes
		for (final Iterator i = this.containmentClassIterator(); i.hasNext();) {
			TemplateClass outerClass = (TemplateClass)i.next();
			if (outerClass instanceof PythonClass) {
				// The recursive call uses the default non-private scope, so an inner class's
				// imports are gathered without package filtering.
				TemplateClass[] templateClassArray =
					((PythonClass)outerClass).t_getImportClasses();
				importClassList = CollectionUtil.addIfInstance(importClassList, templateClassArray, SUBCLS);
			}
		}
		// get the classes from the out-going dependency
		if (generateDependencies) {
			for (final Iterator i = this.fromDependencyIterator(); i.hasNext();) {
				final TemplateDependency dependency = (TemplateDependency)i.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					importClassList =
						CollectionUtil.addIfInstance(importClassList, dependency.getToElement(), SUBCLS);
				}
			}
			// get the classes from the dependencies of the enclosing package
			ITemplateObject outermostClass = this.getParent();
			while (outermostClass instanceof TemplateClass) {
				outermostClass = outermostClass.getParent();
			}
			if (outermostClass instanceof TemplatePackage) {
				for (final Iterator i = ((TemplatePackage)outermostClass).fromDependencyIterator(); i.hasNext();) {
					final TemplateDependency dependency = (TemplateDependency)i.next();
					if (dependency.hasStereotypeIgnoreCase("import")) {
						importClassList =
							CollectionUtil.addIfInstance(importClassList, dependency.getToElement(),
								SUBCLS);
					}
				}
			}
		}
		TemplateClass[] templateClasses =
			(TemplateClass[])CollectionUtil.toArray(CollectionUtil.include(importClassList, this).getList(),
				this.getFactory().getImplementation(SUBCLS));
		List list = CollectionUtil.newList();
		for (int i = 0; i < templateClasses.length; i++) {
			if (templateClasses[i] instanceof PythonClass) {
				PythonClass pClass = (PythonClass)templateClasses[i];
				if (!aPrivateScope) {
					list = CollectionUtil.append(list, templateClasses[i]).getList();
				}
				else if (!CollectionUtil.equal(pClass.t_getFullPackage(), fullPackage)) {
					list = CollectionUtil.append(list, templateClasses[i]).getList();
				}
			}
		}
		// Removing this class guarantees it never appears in its own import list.
		list.remove(this);
		return (TemplateClass[])CollectionUtil.toArray(list, TemplateClass.class);
	}

	public TemplatePackage[] t_getImportPackages() {
		return this.t_getImportPackages(false);
	}

	/**
	 * Collects the packages to import with a wildcard: targets of "import"-stereotyped
	 * dependencies on this class and on its enclosing package, but only when
	 * "generate-dependencies" is true. With aPrivateScope, the enclosing package itself is also
	 * included, even when dependencies are off. The array type is the factory's implementation
	 * class for TemplatePackage.
	 */
	public TemplatePackage[] t_getImportPackages(boolean aPrivateScope) {
		final boolean generateDependencies =
			Boolean.valueOf((String)this.getFactory().getProperty().get("generate-dependencies"))
				.booleanValue();
		Class SUBCLS = TemplatePackage.class;
		List importPackageList = null;
		if (generateDependencies) {
			for (Iterator i = this.fromDependencyIterator(); i.hasNext();) {
				final TemplateDependency dependency = (TemplateDependency)i.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					importPackageList =
						CollectionUtil.addIfInstance(importPackageList, dependency.getToElement(),
							SUBCLS);
				}
			}
		}
		// The outermost non-class ancestor is found even when dependencies are off, because the
		// private-scope branch below also needs it.
		ITemplateObject outermostClass = this.getParent();
		while (outermostClass instanceof TemplateClass) {
			outermostClass = outermostClass.getParent();
		}
		if (generateDependencies && outermostClass instanceof TemplatePackage) {
			for (final Iterator i = ((TemplatePackage)outermostClass).fromDependencyIterator(); i
				.hasNext();) {
				final TemplateDependency dependency = (TemplateDependency)i.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					importPackageList =
						CollectionUtil.addIfInstance(importPackageList, dependency.getToElement(),
							SUBCLS);
				}
			}
		}
		if (aPrivateScope && outermostClass instanceof TemplatePackage) {
			// include the enclosing package itself
			importPackageList = CollectionUtil.include(importPackageList,outermostClass).getList();  
		}
		return (TemplatePackage[])CollectionUtil.toArray(importPackageList, this.getFactory()
			.getImplementation(SUBCLS));
	}

	/**
	 * Returns the raw "installation-path" property followed by a line separator, and only for a
	 * top-level class when "version" is 1. It returns "" when the property is empty.
	 */
	public String t_getInstallationPath() {
		String result = "";
		// no installation path line for an inner class
		ITemplateObject parentTemplate = this.getParent();
		if (parentTemplate instanceof PythonClass) {
			return result;
		}
		// the installation path is only written when the version setting is 1
		final byte version = Byte.parseByte((String)this.getFactory().getProperty().get("version"));
		if (1 != version) {
			return result;
		}
		String installationPath = (String)this.getFactory().getProperty().get("installation-path");
		result =
			CollectionUtil.isEmpty(installationPath) ? "" : installationPath + CollectionUtil.lineSeparator();
		return result;
	}

	/**
	 * Returns "__metaclass__ = ABCMeta" plus a separator only when "version" is 1 and the class is
	 * abstract or an interface; otherwise "".
	 */
	public String t_getMetaClass() {
		String result = "";
		// the meta class is only written when the version setting is 1
		final byte version = Byte.parseByte((String)this.getFactory().getProperty().get("version"));
		if (1 != version) {
			return result;
		}
		String metaclass = (String)this.getFactory().getProperty().get("encoding");
		result =
			this.isAbstract() || this.isInterface() ? "__metaclass__ = ABCMeta" + CollectionUtil.lineSeparator()
				: "";
		return result;
	}

	/**
	 * To format the meta class code by the indentation for the inner class.
	 * 
	 * @param aPrefix the prefix of each line
	 */
	public String t_getMetaClass(String aPrefix) {
		// Unlike the documentation variant, this places the separator after the prefixed lines,
		// not before them; prefix "    " yields "    __metaclass__ = ABCMeta" and a separator.
		String metaclass = t_getMetaClass();
		if (CollectionUtil.isEmpty(metaclass)) {
			return "";
		}
		String[] metaclassLineArray = CollectionUtil.split(metaclass);
		for (int i = 0; i < metaclassLineArray.length; i++) {
			metaclass =
				(i == 0 ? "" : metaclass + CollectionUtil.lineSeparator()) + aPrefix
						+ metaclassLineArray[i];
		}
		return metaclass + CollectionUtil.lineSeparator();
	}

	/**
	 * For a class renamed in the duplicatedName map, trims the mapped name so that it starts at
	 * the last occurrence of the original name. For example, mapped "a_b__Foo__2" with original
	 * "Foo" finds index 5 and gives "Foo__2". When the original name is not found, the full mapped
	 * name is kept.
	 */
	public String t_getName() {
		String className = this.getName();
		Map fileNameMap = (Map)CollectionUtil.lookup(this.getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(fileNameMap, this.getId())) {
			className = (String)CollectionUtil.lookup(fileNameMap, this.getId());
			if (!CollectionUtil.isEmpty(className)) {
				String originalName =
					PythonUtilities.getOriginalName(this, this.getFactory().getProperty());
				int duplicateResultBeginPosition = className.lastIndexOf(originalName);
				if (duplicateResultBeginPosition >= 0
					&& duplicateResultBeginPosition < className.length()) {
					className = className.substring(duplicateResultBeginPosition);
				}
			}
		}
		return className;
	}

	/**
	 * Each call rebuilds the whole import list, so this count reflects the members present at call
	 * time.
	 */
	public int t_importClassesCount() {
		return this.t_getImportClasses().length;
	}

	public int t_importPackagesCount() {
		return this.t_getImportPackages().length;
	}
	
	/**
	 * i_perform calls this first, so performForPrepare runs before any member is added or pruned.
	 */
	public void t_prepare() {
		this.performForPrepare();
	}

}
