/*
 * Turns one class of the template model into a Ruby source file. During the perform step it
 * gathers attributes and operations from associations, association classes, attribute accessors
 * and, optionally, inherited types. Operations that share a name are folded into one method taking
 * "*arguments". Duplicate or unnamed members are dropped, and an initialize method is added when
 * none exists. The generate step then renders the RubyClass.vm Velocity template with this object
 * in the context and files the output under the first package found in the parent stack, or in the
 * global result. The t_ methods supply the template with file names, require lines, the superclass
 * clause, realizations and documentation.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.ruby.warnings.RubyDuplicateAttributeWarning;
import com.vp.instantgenerator.ruby.warnings.RubyDuplicateOperationWarning;
import com.vp.instantgenerator.ruby.warnings.RubyMergedOperationWarning;
import com.vp.instantgenerator.ruby.warnings.RubyWarning;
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
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import lib.tools.VelocityTools;
import core.model.ModelElement;
import core.i18n.LocalizedMessageSource;

/**
 * Settings come from the factory's property map as strings: "implement-abstract-operations",
 * "generate-association-operations", "generate-dependencies", "generate-unnamed-attribute",
 * "indentation" and "duplicatedName". Run-time objects come from the factory's arguments map.
 */
public class RubyClass extends CodeClass implements IRubyTemplateConstant {

	public RubyClass(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/**
	 * After the superclass's own generation step, this triggers generation of the first
	 * TemplatePackage taken from the parent stack. Non-package entries are skipped, and nothing
	 * extra happens when the stack holds no package.
	 */
	protected void i_generateParent() {
		super.i_generateParent();
		
		Stack parents = RubyUtilities.getParentStack(this);
		ITemplateObject parent = null;
		// find the first package among the parents
		while (parent == null && !parents.isEmpty()) { 
			parent = (ITemplateObject) parents.remove(0);
			if (parent instanceof TemplatePackage) {
				break;
			}
			parent = null;
		}
		if (parent != null) {
			parent.generate();
		}
	}
	protected void i_generateResult() {
		super.i_generateResult();
		// Both arguments are read before the id check. The "result" argument is used only when no
		// output container is found for the package.
		String templateDirectory = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		// Classes the factory holds no id for produce no file at all.
		if (!getFactory().hasId(this)) {
			return;
		}

		Stack parents = RubyUtilities.getParentStack(this);
		ITemplateObject parent = null;
		// find the first package among the parents
		while (parent == null && !parents.isEmpty()) { 
			parent = (ITemplateObject) parents.remove(0);
			if (parent instanceof TemplatePackage) {
				break;
			}
			parent = null;
		}
		
		try {
			VelocityContext context = new VelocityContext();
			// The Velocity tools go in first, so any of the keys put afterwards replace a tool of
			// the same name.
			CollectionUtil.putAll(context, VelocityTools.tools());

			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new RubyUtilities());
			context.put("template-dir", templateDirectory);
			
			// add local directives
			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			
			// The template path is the template directory plus "/RubyClass.vm". A failure to load
			// or merge it ends in the catch block below.
			Template template = TemplateEngine.getInstance().getTemplate(templateDirectory + "/RubyClass.vm");

			StringWriter writer = new StringWriter();
			template.merge(context, writer);

			OutputContainer container = null;
			if (parent != null) {
				// The arguments map is also keyed by package objects. Its value may be one
				// OutputContainer or a list of them, and for a list the last one is used. For
				// example, a list [first, second] sends the file to second. Any other value leaves
				// container null.
				Object container0 = getFactory().getArguments().get(parent);
				if (container0 instanceof List) {
					List containers = (List) container0;
					if (containers != null && !containers.isEmpty()) {
						container0 = containers.get(containers.size() - 1);
					}
				}
				if (container0 instanceof OutputContainer) {
					container = (OutputContainer) container0;
				}
			}
			// For example, a class named Order with no "duplicatedName" entry is written as
			// "Order.rb".
			GeneratedFile file = new GeneratedFile(t_getFileName() + ".rb", writer.getBuffer());
			if (container != null) {
				container.addFile(file);
			} else {
				result.addFile(file);
			}
		} catch (Throwable t) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",
							new String[] {
									getName(),
									CollectionUtil.nullToEmpty(t.getMessage())}),
					this, t);
		}
	}
	/**
	 * Asks each attached association and association class for the attributes it contributes to
	 * this class and adds them. Because isInterface() is part of both loop conditions, an
	 * interface receives none. This runs before p_addOperations in i_perform, so accessor
	 * operations for these attributes are picked up there.
	 */
	public void p_addAttributes() {
		Iterator iter = associationIterator();
		while (iter.hasNext() && !isInterface()) {
			RubyAssociation association = (RubyAssociation) iter.next();

			RubyAttribute[] attributes = association.p_getAttributes(this);
			for (int i=0; i<attributes.length; i++) {
				addAttribute(attributes[i]);
			}
		}
		iter = associationClassIterator();
		while (iter.hasNext() && !isInterface()) {
			RubyAssociationClass associationClass = (RubyAssociationClass) iter.next();

			RubyAttribute[] attributes = associationClass.p_getAttributes(this);
			for (int i=0; i<attributes.length; i++) {
				addAttribute(attributes[i]);
			}
		}
	}
	/**
	 * Builds the final operation list in order: own operations, association operations,
	 * association class operations, attribute operations. A name → first-operation map decides
	 * merging across all four. Own operations with a repeated name are queued for removal.
	 * Generated operations with a taken name are never added. Finally, the queued duplicates are
	 * removed with a warning, and initialize is added when missing.
	 */
	public void p_addOperations() {
		List duplicatedOperations = CollectionUtil.newList();
		Map referencedOperations = CollectionUtil.newMap();
		Iterator iter = operationIterator();
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();
			// The first operation with a given name stays in the map and absorbs the later ones.
			// For example, own operations save(a) and save(a, b) leave one save(*arguments)
			// carrying both documentations. The second save is removed further down.
			if (CollectionUtil.containsKey(referencedOperations, operation.getName())) {
				duplicatedOperations = CollectionUtil.addIfAbsent(duplicatedOperations, operation).getResult();

				RubyOperation originalOperation = (RubyOperation) CollectionUtil.get(referencedOperations, operation.getName());

				// remove all parameters and fix name postfix and arguments
				RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(originalOperation.parameterIterator(), RubyParameter.class);
				for (int i=0; i<returnParameters.length; i++) {
					originalOperation.removeParameter(returnParameters[i]);
				}
				RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
				parameter.setName("arguments");

				originalOperation.setNamePostfix("");
				parameter.setTypeModifier("*");
				originalOperation.addParameter(parameter);
				
				// merge documentation
				originalOperation.setDocumentation(RubyUtilities.mergeDocumentation(
						originalOperation.getDocumentation(),
						operation.getDocumentation()));
			} else {
				referencedOperations = CollectionUtil.put(
						referencedOperations,
						operation.getName(),
						operation).getResult();
			}
		}
		
		// new Boolean(String) is true only for "true" in any letter case. A missing or other value
		// means false.
		boolean generateAssociationOperations = new Boolean((String) getFactory().getProperty().get("generate-association-operations"));
		if (generateAssociationOperations) {
			iter = associationIterator();
			while (iter.hasNext()) {
				RubyAssociation association = (RubyAssociation) iter.next();
				RubyOperation[] operations = association.p_getOperations(this);
				for (int i=0; i<operations.length; i++) {
					// A generated operation whose name is taken is not added. Unless
					// equalsObjectNameOnly matches it against the kept one, the kept operation is
					// reduced to a single "*arguments" parameter. Here its name postfix and
					// documentation are left unchanged.
					if (CollectionUtil.containsKey(referencedOperations, operations[i].getName())) {
						RubyOperation original = (RubyOperation) CollectionUtil.get(referencedOperations, operations[i].getName());
						if (!original.equalsObjectNameOnly(operations[i])) {
							// remove all parameters and fix name postfix and arguments
							RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(original.parameterIterator(), RubyParameter.class);
							for (int j=0; j<returnParameters.length; j++) {
								original.removeParameter(returnParameters[j]);
							}
							RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName("arguments");

							parameter.setTypeModifier("*");
							original.addParameter(parameter);
						}
					} else {
						// Registering the name lets a later association, association class or
						// attribute operation with the same name merge into this one instead of
						// being added twice.
						referencedOperations = CollectionUtil.put(referencedOperations, operations[i].getName(), operations[i]).getResult();

						addOperation(operations[i]);
					}
				}
			}
			// Association classes are handled exactly like associations, but after them. An
			// operation name already taken by an association therefore keeps the association's
			// operation.
			iter = associationClassIterator();
			while (iter.hasNext()) {
				RubyAssociationClass associationClass = (RubyAssociationClass) iter.next();
				RubyOperation[] operations = associationClass.p_getOperations(this);
				for (int i=0; i<operations.length; i++) {
					if (CollectionUtil.containsKey(referencedOperations, operations[i].getName())) {
						RubyOperation original = (RubyOperation) CollectionUtil.get(referencedOperations, operations[i].getName());
						if (!original.equalsObjectNameOnly(operations[i])) {
							// remove all parameters and fix name postfix and arguments
							RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(original.parameterIterator(), RubyParameter.class);
							for (int j=0; j<returnParameters.length; j++) {
								original.removeParameter(returnParameters[j]);
							}
							RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName("arguments");

							parameter.setTypeModifier("*");
							original.addParameter(parameter);
						}
					} else {
						referencedOperations = CollectionUtil.put(referencedOperations, operations[i].getName(), operations[i]).getResult();

						addOperation(operations[i]);
					}
				}
			}
		}

		// Attribute-derived operations come last. They include accessors for the attributes that
		// p_addAttributes added earlier.
		iter = attributeIterator();
		while (iter.hasNext()) {
			RubyAttribute attribute = (RubyAttribute) iter.next();
			RubyOperation[] operations = attribute.p_getOperations();
			for (int i=0; i<operations.length; i++) {
				if (CollectionUtil.containsKey(referencedOperations, operations[i].getName())) {
					RubyOperation original = (RubyOperation) CollectionUtil.get(referencedOperations, operations[i].getName());
					if (!original.equalsObjectNameOnly(operations[i])) {
						// remove all parameters and fix name postfix and arguments
						RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(original.parameterIterator(), RubyParameter.class);
						for (int j=0; j<returnParameters.length; j++) {
							original.removeParameter(returnParameters[j]);
						}
						RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
						parameter.setName("arguments");

						parameter.setTypeModifier("*");
						original.addParameter(parameter);
					}
				} else {
					referencedOperations = CollectionUtil.put(referencedOperations, operations[i].getName(), operations[i]).getResult();

					addOperation(operations[i]);
				}
			}
		}
		
		// remove duplicated operations from class
		iter = CollectionUtil.iteratorOf(duplicatedOperations);
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();

			removeOperation(operation);
			
			RubyWarning warning = new RubyMergedOperationWarning(this, operation);
			getFactory().notifyWarningOccurred(warning.getMessage(), operation, warning);
		}

		// add initialize if not found
		boolean initializeOperationFound = false;
		// The search stops at the first operation named "initialize". It runs after the duplicates
		// are removed, so only the kept initialize counts.
		iter = operationIterator();
		while (!initializeOperationFound && iter.hasNext()) {
			TemplateOperation operation = (TemplateOperation) iter.next();
			initializeOperationFound = "initialize".equals(operation.getName());
		}
		if (!initializeOperationFound) {
			// A blank operation is built by the factory from an empty "Operation" meta element and
			// given only its name.
			RubyOperation operation = (RubyOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			operation.setName("initialize");

			addOperation(operation);
		}
	}
	/**
	 * For an interface, returns clones of its own attributes and changes nothing, and it does not
	 * recurse further. For any other class, it gathers what each directly generalized or realized
	 * RubyClass returns and adds those attributes to this class. It then returns an empty array.
	 * So a class only picks up clones of attributes declared on interfaces it directly extends or
	 * realizes. An intermediate class returns nothing upward.
	 */
	public RubyAttribute[] p_inheritanceAttributes() {
		List attributes = CollectionUtil.newList();
		Iterator iter = attributeIterator();
		while (iter.hasNext()) {
			RubyAttribute attribute = (RubyAttribute) iter.next();
			if (isInterface()) {
				attributes = CollectionUtil.addIfAbsent(attributes, attribute.cloneObject(false, null)).getResult();
			}
		}
		iter = generalizationIterator();
		while (iter.hasNext() && !isInterface()) {
			TemplateGeneralization generalization = (TemplateGeneralization) iter.next();
			ITemplateObject inheritance = generalization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;
				RubyAttribute[] inheritanceAttributes = _class.p_inheritanceAttributes();
				for (int i=0; i<inheritanceAttributes.length; i++) {
					if (!attributes.contains(inheritanceAttributes[i])) {
						attributes = CollectionUtil.addIfAbsent(attributes, inheritanceAttributes[i]).getResult();
					}
				}
			}
		}
		iter = realizationIterator();
		while (iter.hasNext() && !isInterface()) {
			TemplateRealization realization = (TemplateRealization) iter.next();
			ITemplateObject inheritance = realization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;
				RubyAttribute[] inheritanceAttributes = _class.p_inheritanceAttributes();
				for (int i=0; i<inheritanceAttributes.length; i++) {
					if (!attributes.contains(inheritanceAttributes[i])) {
						attributes = CollectionUtil.addIfAbsent(attributes, inheritanceAttributes[i]).getResult();
					}
				}
			}
		}
		if (!isInterface()) {
			// Draining the list while adding means a non-interface always returns an empty array.
			// i_perform ignores the return value anyway.
			while (!attributes.isEmpty()) {
				addAttribute((RubyAttribute) attributes.remove(0));
			}
		}

		return (RubyAttribute[]) CollectionUtil.toArray(attributes, RubyAttribute.class);
	}
	/**
	 * Returns a map from operation to Boolean, where true means "still abstract, must be
	 * implemented". Parent entries are gathered first, with the first key seen winning. For a
	 * non-abstract class, every true entry is then implemented here, merged with an own operation
	 * of the same name or added, and marked false. Example: interface Shape returns {area': true}.
	 * Circle realizes it without an area method, so area' is added to Circle and Circle returns
	 * {area': false}.
	 */
	public Map p_inheritanceOperations() {
		Map referenceOperations = CollectionUtil.newMap();
		Iterator iter = operationIterator();
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();
			// Own operations indexed by name, used to detect a name clash with an inherited
			// abstract operation.
			referenceOperations = CollectionUtil.put(referenceOperations, operation.getName(), operation).getResult();
		}
		
		Map operations = CollectionUtil.newMap();
		iter = generalizationIterator();
		while (iter.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) iter.next();
			ITemplateObject inheritance = generalization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;
				Map inheritanceOperations = _class.p_inheritanceOperations();
				Iterator iter2 = CollectionUtil.keyIterator(inheritanceOperations);
				while (iter2.hasNext()) {
					TemplateOperation operation = (TemplateOperation) iter2.next();
					if (!CollectionUtil.containsKey(operations, operation)) {
						operations = CollectionUtil.put(operations, operation, CollectionUtil.get(inheritanceOperations, operation)).getResult();
					}
				}
			}
		}
		iter = realizationIterator();
		while (iter.hasNext()) {
			TemplateRealization realization = (TemplateRealization) iter.next();
			ITemplateObject inheritance = realization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;
				Map inheritanceOperations = _class.p_inheritanceOperations();
				Iterator iter2 = CollectionUtil.keyIterator(inheritanceOperations);
				while (iter2.hasNext()) {
					TemplateOperation operation = (TemplateOperation) iter2.next();
					if (!CollectionUtil.containsKey(operations, operation)) {
						operations = CollectionUtil.put(operations, operation, CollectionUtil.get(inheritanceOperations, operation)).getResult();
					}
				}
			}
		}
		if (!isInterface()) {
			iter = operationIterator();
			while (iter.hasNext()) {
				RubyOperation operation = (RubyOperation) iter.next();
				if (!operation.isAbstract()) {
					// Concrete own operations are recorded as implemented, so inherited entries
					// equal to them stop counting as abstract.
					operations = CollectionUtil.put(operations, operation, new Boolean(false)).getResult();
				}
			}
			if (!isAbstract()) {
				List additionalOperations = CollectionUtil.newList();
				Iterator iter2 = CollectionUtil.keyIterator(operations);
				while (iter2.hasNext()) {
					RubyOperation operation = (RubyOperation) iter2.next();
					// Only entries still marked true need an implementation in this concrete
					// class.
					if (((Boolean) CollectionUtil.get(operations, operation)).booleanValue()) {	// for abstract
						// we merge and handle it at the end to insert correctly
						if (CollectionUtil.containsKey(referenceOperations, operation.getName())) {
							RubyOperation original = (RubyOperation) CollectionUtil.get(referenceOperations, operation.getName());
							if (!original.equalsObjectNameOnly(operation)) {
								// remove all parameters and fix name postfix and arguments
								RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(original.parameterIterator(), RubyParameter.class);
								for (int j=0; j<returnParameters.length; j++) {
									original.removeParameter(returnParameters[j]);
								}
								RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
								parameter.setName("arguments");

								original.setNamePostfix("");
								parameter.setTypeModifier("*");
								original.addParameter(parameter);
							}
						} else {
							referenceOperations = CollectionUtil.put(referenceOperations, operation.getName(), operation).getResult();

							addOperation(operation);
						}
						// The flip to false is collected here and applied after the key iteration,
						// so the map is not changed while its keys are being walked.
						additionalOperations = CollectionUtil.addIfAbsent(additionalOperations, operation).getResult();
					}
				}
				iter2 = CollectionUtil.iteratorOf(additionalOperations);
				while (iter2.hasNext()) {
					operations = CollectionUtil.put(operations, (RubyOperation) iter2.next(), new Boolean(false)).getResult();
				}
			}
		}
		iter = operationIterator();
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();

			Boolean isAbstract = (Boolean) CollectionUtil.get(operations, operation);
			// An own operation with no entry, or one still marked true, is passed to subclasses as
			// a clone. The clone is flagged abstract when this is an interface or the operation is
			// abstract, but never when the operation is final. For example, a final operation of
			// an interface is passed on as false.
			if (isAbstract == null || isAbstract.booleanValue()) { // overriding operation
				operations = CollectionUtil.put(
						operations,
						operation.cloneObject(false, null),
						new Boolean((isInterface() || operation.isAbstract()) && !operation.isFinal())).getResult();
			}
		}
		return operations;
	}

	/**
	 * For each operation of a directly generalized or realized RubyClass, an own operation with
	 * the same name that equalsObjectNameOnly does not match is reduced to "*arguments" with its
	 * postfix cleared. Nothing is added to this class and the parents are not modified. i_perform
	 * calls this whether or not abstract operations are implemented.
	 */
	public void p_mergeInheritanceOperations() {
		Map referenceOperations = CollectionUtil.newMap();
		Iterator iter = operationIterator();
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();
			referenceOperations = CollectionUtil.put(referenceOperations, operation.getName(), operation).getResult();
		}

		List operations = CollectionUtil.newList();
		iter = generalizationIterator();
		while (iter.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) iter.next();
			ITemplateObject inheritance = generalization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;
				
				Iterator inheritanceOperations = _class.operationIterator();
				while (inheritanceOperations.hasNext()) {
					operations = CollectionUtil.addIfAbsent(operations, (RubyOperation) inheritanceOperations.next()).getResult();
				}
			}
		}
		iter = realizationIterator();
		while (iter.hasNext()) {
			TemplateRealization realization = (TemplateRealization) iter.next();
			ITemplateObject inheritance = realization.getFromElement();
			if (inheritance instanceof RubyClass) {
				RubyClass _class = (RubyClass) inheritance;

				Iterator inheritanceOperations = _class.operationIterator();
				while (inheritanceOperations.hasNext()) {
					operations = CollectionUtil.addIfAbsent(operations, (RubyOperation) inheritanceOperations.next()).getResult();
				}
			}
		}
		iter = CollectionUtil.iteratorOf(operations);
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();
			if (CollectionUtil.containsKey(referenceOperations, operation.getName())) {
				RubyOperation original = (RubyOperation) CollectionUtil.get(referenceOperations, operation.getName());
				if (!original.equalsObjectNameOnly(operation)) {
					// remove all parameters and fix name postfix and arguments
					RubyParameter[] returnParameters = (RubyParameter[]) CollectionUtil.iteratorToArray(original.parameterIterator(), RubyParameter.class);
					for (int j=0; j<returnParameters.length; j++) {
						original.removeParameter(returnParameters[j]);
					}
					RubyParameter parameter = (RubyParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
					parameter.setName("arguments");
			
					original.setNamePostfix("");
					parameter.setTypeModifier("*");
					original.addParameter(parameter);
				}
			}
		}
	}

	/**
	 * The order matters. Attributes come before operations, because accessor operations are
	 * derived from them. The optional inheritance steps follow, then the name merge, then the
	 * duplicate and unnamed cleanup, so members added by any earlier step are also checked. The
	 * cleanup runs even for classes without an id. Only the package's perform call depends on the
	 * id.
	 */
	protected void i_perform() {
		super.i_perform();
		
		t_prepare();

		boolean implementAbstractOperations = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations"));
		p_addAttributes();
		p_addOperations();
		if (implementAbstractOperations) {
			// Both calls are made for their effect on this class. Their return values are not
			// needed here.
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		p_mergeInheritanceOperations();

		removeInvalidAttributes();
		removeInvalidOperations();  
		
		if (!getFactory().hasId(this)) {
			return;
		}

		Stack parents = RubyUtilities.getParentStack(this);
		ITemplateObject parent = null;
		// find the first package among the parents
		while (parent == null && !parents.isEmpty()) { 
			parent = (ITemplateObject) parents.remove(0);
			if (parent instanceof TemplatePackage) {
				break;
			}
			parent = null;
		}
		if (parent != null) {
			parent.perform();
		}
	}
	
	protected boolean removeContainmentClass(TemplateClass _class) {
		return super.removeContainmentClass(_class);
	}

	/**
	 * Reading the property through "" + value turns a missing entry into "null", which parses as
	 * false. The first attribute with a given name is kept. Later ones are removed and reported as
	 * errors with a duplicate-attribute warning. Unnamed attributes are removed silently unless
	 * the property is true. Example: attributes a, a, and an unnamed one leave only the first a
	 * when the property is off.
	 */
	public void removeInvalidAttributes() {
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		
		List names = CollectionUtil.newList();
		List attributes1 = CollectionUtil.newList();
		List attributes2 = CollectionUtil.newList();
		Iterator iter = attributeIterator();
		while (iter.hasNext()) {
			RubyAttribute attribute = (RubyAttribute) iter.next();
			attribute.t_prepare();
			
			ListChange listChange = CollectionUtil.addIfAbsent(names, attribute.getName());
			names = listChange.getResult();
			if (!listChange.isChanged()) { // name of attribute is found
				attributes1 = CollectionUtil.addIfAbsent(attributes1, attribute).getResult();
			}
			
			// The name tested is the one read after t_prepare above.
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(attribute.getName())) {
				attributes2 = CollectionUtil.addIfAbsent(attributes2, attribute).getResult();
			}
		}
		while (!attributes1.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) attributes1.remove(0);
			removeAttribute(attribute);

			RubyWarning warning = new RubyDuplicateAttributeWarning(this, (RubyAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		while (!attributes2.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) attributes2.remove(0);
			removeAttribute(attribute);
		}
	}
	/**
	 * Uses the same "generate-unnamed-attribute" setting as for attributes. Unlike attributes,
	 * unnamed operations are set aside before t_prepare and the name check, so they are never
	 * counted as duplicates. The first operation of each name is kept, and later ones are removed
	 * and reported as errors.
	 */
	public void removeInvalidOperations() {
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();

		List temp = CollectionUtil.newList();
		List operations1 = CollectionUtil.newList();
		List operations2 = CollectionUtil.newList();
		Iterator iter = operationIterator();
		while (iter.hasNext()) {
			RubyOperation operation = (RubyOperation) iter.next();
			
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(operation.getName())) {
				operations2 = CollectionUtil.addIfAbsent(operations2, operation).getResult();
				
				continue;
			}
			operation.t_prepare();
			
			ListChange listChange = CollectionUtil.addIfAbsent(temp, operation.getName());
			temp = listChange.getResult();
			if (!listChange.isChanged()) { // name of operation is found
				operations1 = CollectionUtil.addIfAbsent(operations1, operation).getResult();
			}
		}

		while (!operations1.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) operations1.remove(0);
			removeOperation(operation);

			RubyWarning warning = new RubyDuplicateOperationWarning(this, (RubyOperation) operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
		while (!operations2.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) operations2.remove(0);
			removeOperation(operation);
		}
	}

	/**
	 * Makes final and sealed equal: if either was set, both end up true. Example: final false and
	 * sealed true gives final true, then sealed true.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}

	/**
	 * Returns "" for empty documentation, and otherwise the text followed by exactly one line
	 * separator.
	 */
	public String t_getDocumentation() {
		String doc = getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			return "";
		}
		return doc +
				CollectionUtil.lineSeparator();
	}
	/**
	 * Each line of the documentation gets the indentation prefix, and the result ends with a line
	 * separator. Example: "A" and "B" on two lines with indentation "  " give "  A", separator, "
	 * B", separator.
	 */
	public String t_getDocumentation(String indentation) {
		String doc = t_getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			return "";
		}
		
		String[] tokens = CollectionUtil.splitLines(doc);
		for (int i=0; i<tokens.length; i++) {
			doc = (i == 0 ? "" : doc + CollectionUtil.lineSeparator()) + indentation + tokens[i];	
		}
		return doc + CollectionUtil.lineSeparator();
	}

	/**
	 * A name assigned in the "duplicatedName" map under this class's id takes precedence over the
	 * model name. The caller appends ".rb".
	 */
	public String t_getFileName() {
		Map duplicatedNames = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId())) {
			return (String) CollectionUtil.get(duplicatedNames, getId());
		}
		return getName();
	}
	public String t_getFilePath() {
		return t_getFullName();
	}
	/**
	 * Builds the key used to detect clashing file names. Dots in the package become underscores,
	 * followed by "__", the name, "__" and the length. Example: package a.b, class C, length 3
	 * gives "a_b__C__3", and with no package gives "C__3".
	 */
	public String t_getFilePathForCheckDuplicate(int length) {
		String path = t_getFullPackage();
		path = path.replaceAll("\\.", "_");
		if (!CollectionUtil.isEmpty(path)) {
			path += "__";
		}
		path += getName();
		
		return path + "__" + length;
	}
	/**
	 * Same key without the package, e.g. "C__3".
	 */
	public String t_getFilePathForSetDuplicate(int length) {
		return getName() + "__" + length;
	}
	/**
	 * Example: class C inside package b inside package a gives "a.b.C". With no package it is just
	 * "C".
	 */
	public String t_getFullName() { // process for each language
		String name = t_getFullPackage();
		if (CollectionUtil.isEmpty(name)) {
			return getName();
		}
		return name + "." +
				getName();
	}
	/**
	 * Walks up from the direct parent, collecting only packages and skipping enclosing classes.
	 * Popping takes the last one collected first, so the outermost package is named first.
	 * Example: C in b in a gives "a.b".
	 */
	public String t_getFullPackage() { // process for each language
		Stack packages = CollectionUtil.newStack();
		ITemplateObject parent = getParent();
		while (parent != null) {
			if (parent instanceof TemplatePackage) {
				packages = CollectionUtil.addIfAbsent(packages, parent).getResult();
			}
			parent = parent.getParent();
		}
		String name = "";
		while (!packages.isEmpty()) {
			TemplatePackage aPackage = (TemplatePackage) packages.pop();

			if (name.length() != 0) {
				name += ".";
			}
			name += aPackage.getName();
		}
		return name;
	}
	/**
	 * Produces Ruby's superclass clause from the first generalization source that is a
	 * TemplateClass, e.g. " < Base". Failing that, the first such realization source is used, and
	 * otherwise it returns "". Any further bases are ignored.
	 */
	public String t_getGeneralizationRealization() {
		Iterator iter = generalizationIterator();
		while (iter.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) iter.next();

			ITemplateObject baseObject = generalization.getFromElement();
			if (baseObject instanceof TemplateClass) {
				TemplateClass baseClass = (TemplateClass) baseObject;
				return " < " +
						baseClass.getName();
			}
		}
		iter = realizationIterator();
		while (iter.hasNext()) {
			TemplateRealization realization = (TemplateRealization) iter.next();

			ITemplateObject baseObject = realization.getFromElement();
			if (baseObject instanceof TemplateClass) {
				TemplateClass baseClass = (TemplateClass) baseObject;
				return " < " +
						baseClass.getName();
			}
		}
		return "";
	}
	/**
	 * A class nested directly in another RubyClass gets no require lines. The outer class's import
	 * list already includes the imports of its nested classes. Each imported class produces a line
	 * like "require('./a/b/C.rb');", and a blank line closes the block.
	 */
	public String t_getImport() {
		ITemplateObject parent = getParent();
		if (parent != null && parent instanceof RubyClass) {
			return "";
		}
		
		String importPrefix = "require('./";

		while (parent != null) {
			parent = parent.getParent();
		}
		String t_getImport = "";
		TemplateClass[] importClasses = t_getImportClasses();
		if (importClasses.length > 0) {
			for (int i=0; i<importClasses.length; i++) {
				RubyClass importClass = (RubyClass) importClasses[i];
				// The imported class is prepared before its package and file name are read.
				importClass.t_prepare();
				
				// the package path becomes the subdirectory of the required file
				String importSubdirectoryPrefix = importClass.t_getFullPackage().replaceAll("\\.", "/");
				if (!CollectionUtil.isEmpty(importSubdirectoryPrefix)) {
					importSubdirectoryPrefix += "/";
				}
				String importName = importSubdirectoryPrefix +
						importClass.t_getFileName();

				t_getImport += importPrefix + importName +
						".rb');" +
						CollectionUtil.lineSeparator();
			}
			t_getImport += CollectionUtil.lineSeparator();
		}
		return t_getImport;
	}
	public TemplateClass[] t_getImportClasses() {
		return t_getImportClasses(false);
	}
	/**
	 * Collects TemplateClass references from several sources. These are attribute types, return,
	 * parameter and raised-exception types, template-parameter types, generalization and
	 * realization sources, and the imports of nested classes (recursively). When
	 * "generate-dependencies" is true, "import"-stereotyped dependencies of this class and of its
	 * first non-class ancestor package are added too. Only RubyClasses the factory holds an id for
	 * are kept, and this class itself is excluded.
	 */
	public TemplateClass[] t_getImportClasses(boolean ignoreModule) {
		boolean generateDependencies = Boolean.valueOf((String) getFactory().getProperty().get("generate-dependencies"));
		String fullPackage = t_getFullPackage();
		
		Class classClass = TemplateClass.class;
		List imClasses = null;
		Iterator iter = attributeIterator();
		while (iter.hasNext()) {
			TemplateAttribute attribute = (TemplateAttribute) iter.next();

			imClasses = CollectionUtil.addIfInstance(imClasses, RubyUtilities.resolveTextType(attribute.getType()), classClass);
		}
		iter = operationIterator();
		while (iter.hasNext()) {
			TemplateOperation operation = (TemplateOperation) iter.next();

			imClasses = CollectionUtil.addIfInstance(imClasses, RubyUtilities.resolveTextType(operation.getReturnType()), classClass);

			Iterator paramIter = operation.parameterIterator();
			while (paramIter.hasNext()) {
				TemplateParameter parameter = (TemplateParameter) paramIter.next();
				imClasses = CollectionUtil.addIfInstance(imClasses, RubyUtilities.resolveTextType(parameter.getType()), classClass);
			}
			Iterator exceptions = operation.raisedExceptionIterator();
			while (exceptions.hasNext()) {
				ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) exceptions.next();
				imClasses = CollectionUtil.addIfInstance(imClasses, RubyUtilities.resolveTextType(type), classClass);
			}
		}
		Iterator paramIter2 = templateParameterIterator();
		while (paramIter2.hasNext()) {
			TemplateTemplateParameter parameter = (TemplateTemplateParameter) paramIter2.next();

			Iterator iter2 = parameter.typeIterator();
			while (iter2.hasNext()) {
				ITemplateObject type = (ITemplateObject) iter2.next();
				imClasses = CollectionUtil.addIfInstance(imClasses, type, classClass);
			}
		}
		iter = generalizationIterator();
		while (iter.hasNext()) {
			TemplateGeneralization generalization = (TemplateGeneralization) iter.next();
			
			ITemplateObject baseObject = generalization.getFromElement();
			imClasses = CollectionUtil.addIfInstance(imClasses, baseObject, classClass);
		}
		iter = realizationIterator();
		while (iter.hasNext()) {
			TemplateRealization realization = (TemplateRealization) iter.next();

			ITemplateObject baseObject = realization.getFromElement();
			imClasses = CollectionUtil.addIfInstance(imClasses, baseObject, classClass);
		}
		iter = containmentClassIterator();
		while (iter.hasNext()) {
			TemplateClass _class = (TemplateClass) iter.next();

			if (_class instanceof RubyClass) {
				imClasses = CollectionUtil.addAllIfInstance(imClasses, ((RubyClass) _class).t_getImportClasses(), classClass);
			}
		}
		if (generateDependencies) {
			iter = fromDependencyIterator();
			while (iter.hasNext()) {
				TemplateDependency  dependency = (TemplateDependency) iter.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imClasses = CollectionUtil.addIfInstance(imClasses, dependency.getToElement(), classClass);
				}
			}
			
			ITemplateObject superParent = getParent();
			while (superParent instanceof TemplateClass) {
				superParent = superParent.getParent();
			}
			if (superParent instanceof TemplatePackage) {
				Iterator dependencies = ((TemplatePackage) superParent).fromDependencyIterator();
				while (dependencies.hasNext()) {
					TemplateDependency dependency = (TemplateDependency) dependencies.next();
					if (dependency.hasStereotypeIgnoreCase("import")) {
						imClasses = CollectionUtil.addIfInstance(imClasses, dependency.getToElement(), classClass);
					}
				}
			}
		}
		// The array element type is whatever implementation class the factory maps TemplateClass
		// to.
		TemplateClass[] importClasses = (TemplateClass[]) CollectionUtil.toArray(CollectionUtil.include(imClasses, this).getResult(), getFactory().getImplementation(classClass));
		List cs = CollectionUtil.newList();
		for (int i=0; i<importClasses.length; i++) {
			if (importClasses[i] instanceof RubyClass) {
				RubyClass _class = (RubyClass) importClasses[i];
				if (getFactory().hasId(_class)) {
					if (!ignoreModule) {
						cs = CollectionUtil.addIfAbsent(cs, importClasses[i]).getResult();
					} else {
						// With ignoreModule set, classes in the same full package as this one are
						// left out.
						if (!CollectionUtil.isEqual(_class.t_getFullPackage(), fullPackage)) {
							cs = CollectionUtil.addIfAbsent(cs, importClasses[i]).getResult();
						}
					}
				}
			}
		}
		cs.remove(this);
		return (TemplateClass[]) CollectionUtil.toArray(cs, TemplateClass.class);
	}
	public TemplatePackage[] t_getImportPackages() {
		return t_getImportPackages(false);
	}
	/**
	 * Returns the packages targeted by "import"-stereotyped dependencies of this class and of its
	 * first non-class ancestor package. These are read only when "generate-dependencies" is true.
	 * includeNoDependencies also adds that ancestor package itself, regardless of the setting.
	 */
	public TemplatePackage[] t_getImportPackages(boolean includeNoDependencies) {
		boolean generateDependencies = Boolean.valueOf((String) getFactory().getProperty().get("generate-dependencies"));
		Class classPackage = TemplatePackage.class;
		List imPackages = null;
		if (generateDependencies) {
			Iterator iter = fromDependencyIterator();
			while (iter.hasNext()) {
				TemplateDependency dependency = (TemplateDependency) iter.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imPackages = CollectionUtil.addIfInstance(imPackages, dependency.getToElement(), classPackage);
				}
			}
		}
		

		ITemplateObject superParent = getParent();
		while (superParent instanceof TemplateClass) {
			superParent = superParent.getParent();
		}
		if (generateDependencies && superParent instanceof TemplatePackage) {
			Iterator dependencies = ((TemplatePackage) superParent).fromDependencyIterator();
			while (dependencies.hasNext()) {
				TemplateDependency dependency = (TemplateDependency) dependencies.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					imPackages = CollectionUtil.addIfInstance(imPackages, dependency.getToElement(), classPackage);
				}
			}
		}
		
		if (includeNoDependencies && superParent instanceof TemplatePackage) {
			imPackages = CollectionUtil.include(imPackages, superParent).getResult();
		}
		return (TemplatePackage[]) CollectionUtil.toArray(imPackages, getFactory().getImplementation(classPackage));
	}
	/**
	 * When a "duplicatedName" entry exists, the part before the last occurrence of the class's
	 * original name is cut off. Example: entry "a_b__C__3" with original name "C" gives "C__3". If
	 * the original name does not occur, the whole entry is used, and an empty entry yields "".
	 */
	public String t_getName() {
		String name = getName();

		Map duplicatedNames = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId())) {
			name = (String) CollectionUtil.get(duplicatedNames, getId());
			if (!CollectionUtil.isEmpty(name)) {
				String savedClassName = RubyUtilities.getOriginalName(this, getFactory().getProperty());
				int position = name.lastIndexOf(savedClassName);
				if (0 <= position && position < name.length()) {
					name = name.substring(position);
				}
			}
		}
		return name;
	}
	/**
	 * Lists the realization sources that are TemplateClasses, e.g. "implements A, B " with a
	 * trailing space. It returns "" when there are none.
	 */
	public String t_getRealization() {
		if (realizationCount() <= 0) {
			return "";
		}
		
		String realization = "implements ";
		Iterator iter = realizationIterator();
		int counts = 0;
		while (iter.hasNext()) {
			TemplateRealization realizationStart = (TemplateRealization) iter.next();

			ITemplateObject baseObject = realizationStart.getFromElement();
			if (baseObject instanceof TemplateClass) {
				TemplateClass baseClass = (TemplateClass) baseObject;
				if (counts > 0) {
					realization += ", ";
				}
				realization +=  baseClass.getName();

				counts++;
			}
		}
		realization += " ";
		if (counts == 0) {
			realization = "";
		}
		return realization;
	}

	/**
	 * Returns "" for a final class or an empty visibility. Otherwise it returns the visibility, a
	 * line separator and the given default. Example: "private" with "public" gives "private", then
	 * a newline, then "public".
	 */
	public String t_getVisibility(String defaultVisibility) {
		String visibility = getVisibility();
		if (isFinal() || CollectionUtil.isEmpty(visibility)) {
			visibility = "";
		} else {
			visibility = visibility +
					CollectionUtil.lineSeparator() +
					defaultVisibility;
		}
		
		return visibility;
	}

	/**
	 * Each call rebuilds the whole import list, so the count reflects the current model.
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}
	public int t_importPackagesCount() {
		return t_getImportPackages().length;
	}

	/**
	 * Called from i_perform and on imported classes before their names and packages are read.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
