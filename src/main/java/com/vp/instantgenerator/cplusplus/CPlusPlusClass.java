/*
 * Models one class for C++ code generation. It fills the class with attributes and operations
 * taken from associations, association classes, attribute accessors and inherited abstract
 * members, removes duplicate and unnamed members, and then merges two Velocity templates into a
 * header file and a source file. i_perform runs the build steps in a fixed order and then performs
 * the parent; i_generateResult writes files only when the factory holds an id for this class. The
 * t_ methods are read by the templates, which get this object under "class". They derive names,
 * include lists, base clauses and template parameter strings from factory properties, and nested
 * enums are moved out of the containment classes into their own list.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusDuplicateAttributeWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusDuplicateOperationWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusWarning;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import core.model.ModelVisibility;
import common.output.GeneratedFile;
import core.output.GenerationResult;
import core.output.OutputContainer;
import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import lib.tools.VelocityTools;

/**
 * Every list accessor here rebuilds its result from the current attributes, operations or enums on
 * each call. Results therefore reflect whatever i_perform has already added or removed, and
 * nothing is cached between calls.
 */
public class CPlusPlusClass extends CodeClass implements ICPlusPlusTemplateConstant {
	/**
	 * Nested enums of this class, kept apart from the containment classes. It starts as null and
	 * is replaced by the list that CollectionUtil returns, so readers go through the
	 * CollectionUtil helpers, which accept the null start value.
	 */
	private List _enumList;
	
	/**
	 * Constructs a new CPlusPlusClass.
	 */
	public CPlusPlusClass(TemplateModelFactory templateModelFactory, ModelElement element) {
		super(templateModelFactory, element);
	}
	
	/**
	 * Adds a public operation named after the class when three things hold: the class is not an
	 * interface, it has at least one constructor attribute, and no existing operation reports
	 * isConstructor. i_perform calls this after removeInvalidOperations, so the added constructor
	 * does not pass through the duplicate check.
	 */
	public void addDefaultConstructor() {
		// Omit creation of default constructor if this class is interface or it have no constructor attributes
		if (isInterface() || constructorAttributeCount() <= 0) {
			return;
		}
		
		// Add default constructor (if there are no constructor operation)
		boolean flag = false;
		// The flag is part of the loop condition, so the scan stops at the first constructor
		// found. The cast requires every operation of this class to be a CPlusPlusOperation.
		for (Iterator iterator = operationIterator(); !flag && iterator.hasNext();) {
			CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
			flag |= operation.isConstructor();
		}
		if (!flag) {
			// The factory builds the operation from an empty "Operation" element, and the result
			// is cast to CPlusPlusOperation. Only its name and visibility are set here; everything
			// else stays at the values the factory gives.
			CPlusPlusOperation operation = (CPlusPlusOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
			operation.setName(getName());
			operation.setVisibility(ModelVisibility.PUBLIC.getValue());
			addOperation(operation);
		}
	}
	
	/**
	 * CollectionUtil.add returns the list to keep, which may be a new one when _enumList was still
	 * null, so the field is reassigned each time. The enum is registered as a child only when the
	 * list actually changed, so adding the same enum twice leaves one child. The return value
	 * reports whether it was added.
	 */
	protected boolean addEnum(CPlusPlusEnum e) {
		ListChange listChange = CollectionUtil.add(_enumList, e);
		_enumList = listChange.getList();
		if (listChange.isChanged()) {
			addChild(e);
		}
		return listChange.isChanged();
	}
	
	/**
	 * Const attributes are found by scanning all attributes on every call. The array element type
	 * comes from the factory's implementation class for TemplateAttribute, so templates get the
	 * concrete attribute type.
	 */
	public Object[] constAttributeArray() {
		return CollectionUtil.toArray(getConstAttributeList(), getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public TemplateAttribute constAttributeAt(int index) {
		return (TemplateAttribute)CollectionUtil.getAt(getConstAttributeList(), index);
	}
	
	public int constAttributeCount() {
		return CollectionUtil.size(getConstAttributeList());
	}
	
	public Iterator constAttributeIterator() {
		return CollectionUtil.iterator(getConstAttributeList());
	}
	
	/**
	 * Constructor attributes drive addDefaultConstructor: when their count is zero, no default
	 * constructor is created.
	 */
	public Object[] constructorAttributeArray() {
		return CollectionUtil.toArray(getConstructorAttributeList(), getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public TemplateAttribute constructorAttributeAt(int index) {
		return (TemplateAttribute)CollectionUtil.getAt(getConstructorAttributeList(), index);
	}
	
	public int constructorAttributeCount() {
		return CollectionUtil.size(getConstructorAttributeList());
	}
	
	public Iterator constructorAttributeIterator() {
		return CollectionUtil.iterator(getConstructorAttributeList());
	}
	
	/**
	 * The enum accessors read _enumList, which is filled only by addEnum, mainly from
	 * p_updateContainmentClasses. Before that step they report no enums.
	 */
	public Object[] enumArray() {
		return CollectionUtil.toArray(_enumList, getFactory().getImplementation(CPlusPlusEnum.class));
	}
	
	public int enumCount() {
		return CollectionUtil.size(_enumList);
	}
	
	public Iterator enumIterator() {
		return CollectionUtil.iterator(_enumList);
	}
	
	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		
		// Generate parent
		ITemplateObject parent = getParent();
		if (null != parent) {
			parent.generate();
		}
	}
	
	@Override
	protected void i_generateProperty() {
		// Enums held in _enumList are no longer containment classes, so they are generated here
		// explicitly, after the base property generation.
		super.i_generateProperty();
		
		// Generate sub enumeration
		for (Iterator iterator = enumIterator(); iterator.hasNext();) {
			((CPlusPlusEnum)iterator.next()).generate();
		}
	}
	
	@Override
	protected void i_generateResult() {
		// Writes two files per class: a header from "<template-dir>/header/CPlusPlusClass.vm" and
		// a source from "<template-dir>/cplusplus/CPlusPlusClass.vm", both merged with the same
		// context.
		super.i_generateResult();
		
		// Get the arguments and check if any need to continue generation
		String templateFileDirectory = (String)getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult)getFactory().getArguments().get("result");
		// Stops without output when the factory has no id for this class. i_perform uses the same
		// guard before performing the parent.
		if (!getFactory().hasId(this)) {
			return;
		}
		
		// Get parent
		ITemplateObject parent = getParent();
		try {
			// Create the context
			VelocityContext context = new VelocityContext();
			// The Velocity tools are added first, so the entries put afterwards replace any tool
			// entry with the same key.
			CollectionUtil.putAll(context, VelocityTools.getTools());
			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new CPlusPlusUtilities());
			context.put("template-dir", templateFileDirectory);
			String headerFileExtension = (String)getFactory().getProperty().get("header-file-extension");
			String sourceFileExtension = (String)getFactory().getProperty().get("source-file-extension");
			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			context.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
			context.put("cPlusPlusTemplate", getFactory().getProperty().get("c-plus-plus-template"));
			// The indentation level starts as the string "0"; templates receive it as text, not as
			// a number.
			context.put("indentationLevel", "0");
			context.put("headerFileExtension", headerFileExtension);
			context.put("sourceFileExtension", sourceFileExtension);
			
			// Generate header file
			Template template = TemplateEngine.getInstance().getTemplate(templateFileDirectory + "/header/CPlusPlusClass.vm");
			StringWriter stringWriterIdent = new StringWriter();
			template.merge(context, stringWriterIdent);
			OutputContainer container = null;
			
			// The factory arguments map each parent object to either an output container or a list
			// of containers, and the last entry of a list is used. An empty list stays a List,
			// which is not an OutputContainer, so the file then falls back to the shared result.
			if (null != parent) {
				Object object = getFactory().getArguments().get(parent);
				if (object instanceof List) {
					List list = (List)object;
					if (null != list && !list.isEmpty()) {
						object = list.get(list.size() - 1);
					}
				}
				if (object instanceof OutputContainer) {
					container = (OutputContainer)object;
				}
			}
			
			// The file name is t_getFileName plus the configured extension. For a class Shape with
			// header-file-extension ".h" the header becomes "Shape.h"; a renamed duplicate uses
			// its entry in the duplicatedName map instead.
			GeneratedFile generatedFile = new GeneratedFile(t_getFileName() + headerFileExtension, stringWriterIdent.getBuffer());
			if (null != container) {
				container.addFile(generatedFile);
			}
			else {
				result.addFile(generatedFile);
			}
			
			// Generate source file
			template = TemplateEngine.getInstance().getTemplate(templateFileDirectory + "/cplusplus/CPlusPlusClass.vm");
			stringWriterIdent = new StringWriter();
			template.merge(context, stringWriterIdent);
			container = null;
			
			if (null != parent) {
				Object object = getFactory().getArguments().get(parent);
				if (object instanceof List) {
					List list = (List)object;
					if (null != list && !list.isEmpty()) {
						object = list.get(list.size() - 1);
					}
				}
				if (object instanceof OutputContainer) {
					container = (OutputContainer)object;
				}
			}
			
			// Same naming as the header but with source-file-extension, e.g. "Shape.cpp" when that
			// property is ".cpp".
			generatedFile = new GeneratedFile(t_getFileName() + sourceFileExtension, stringWriterIdent.getBuffer());
			if (null != container) {
				container.addFile(generatedFile);
			}
			else {
				result.addFile(generatedFile);
			}
			
		}
		catch (Throwable throwable) {
			// Any Throwable from template loading, merging or adding files is reported as a
			// significant error carrying the class name and the message, where a null message
			// becomes empty. A header already added before the failure stays in its container or
			// result.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}", new String[] { getName(), CollectionUtil.nullToEmpty(throwable.getMessage()) } ), this, throwable);
		}
	}
	
	/**
	 * Returns null, not an empty list, when no attribute qualifies; the public accessors pass it
	 * to CollectionUtil helpers that take null. The cast requires every attribute to be a
	 * CPlusPlusAttribute.
	 */
	protected List getConstAttributeList() {
		List list = null;
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
			if (attribute.t_isConstAttribute()) {
				list = CollectionUtil.add(list, attribute).getList();
			}
		}
		return list;
	}
	
	protected List getConstructorAttributeList() {
		List list = null;
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
			if (attribute.t_isConstructorAttribute()) {
				list = CollectionUtil.add(list, attribute).getList();
			}
		}
		return list;
	}
	
	protected List getStaticAttributeList() {
		List list = null;
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
			if (attribute.t_isStaticAttribute()) {
				list = CollectionUtil.add(list, attribute).getList();
			}
		}
		return list;
	}
	
	/**
	 * Asks each association and association class for the attributes this class needs on its side
	 * and adds them. Because !isInterface() is part of both loop conditions, an interface gets no
	 * attributes here.
	 */
	public void p_addAttributes() {
		// Add attribute from associations
		for (Iterator iterator = associationIterator(); iterator.hasNext() && !isInterface();) {
			CPlusPlusAssociation association = (CPlusPlusAssociation)iterator.next();
			CPlusPlusAttribute[] attributeArray = association.p_getAttributes(this);
			for (int i = 0; i < attributeArray.length; i++) {
				addAttribute(attributeArray[i]);
			}
		}
		
		// Add attribute from association classes
		for (Iterator iterator = associationClassIterator(); iterator.hasNext() && !isInterface();) {
			CPlusPlusAssociationClass associationClass = (CPlusPlusAssociationClass)iterator.next();
			CPlusPlusAttribute[] attributeArray = associationClass.p_getAttributes(this);
			for (int i = 0; i < attributeArray.length; i++) {
				addAttribute(attributeArray[i]);
			}
		}
	}
	
	public void p_addOperations() {
		// new Boolean(String) gives true only for "true" in any letter case, so a missing or other
		// value turns off the association-derived operations while accessor operations are still
		// added.
		boolean generateAssociationOperations = new Boolean((String)getFactory().getProperty().get("generate-association-operations")).booleanValue();
		if (generateAssociationOperations) {
			// Add operations from associations
			for (Iterator iterator = associationIterator(); iterator.hasNext();) {
				CPlusPlusAssociation association = (CPlusPlusAssociation)iterator.next();
				CPlusPlusOperation[] operationArray = association.p_getOperations(this);
				for (int i = 0; i < operationArray.length; i++) {
					addOperation(operationArray[i]);
				}
			}
			
			// Add operations from association classes
			for (Iterator iterator = associationClassIterator(); iterator.hasNext();) {
				CPlusPlusAssociationClass associationClass = (CPlusPlusAssociationClass)iterator.next();
				CPlusPlusOperation[] operationArray = associationClass.p_getOperations(this);
				for (int i = 0; i < operationArray.length; i++) {
					addOperation(operationArray[i]);
				}
			}
		}
		
		// Add getter/setter operations
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
			CPlusPlusOperation[] operationArray = attribute.p_getOperations();
			for (int i = 0; i < operationArray.length; i++) {
				addOperation(operationArray[i]);
			}
		}
	}
	
	/**
	 * Collects attributes from the sources of this class's generalizations and realizations by
	 * calling the same method on them, skipping entries already in the list. Every loop condition
	 * includes !isInterface(), so for an interface no loop runs and an empty array is returned.
	 */
	public CPlusPlusAttribute[] p_inheritanceAttributes() {
		// Add a list of attribute from generalization
		List list = CollectionUtil.newList();
		for (Iterator iterator = attributeIterator(); iterator.hasNext() && !isInterface();) {
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
			if (isInterface()) {
				list = CollectionUtil.add(list, attribute.cloneObject(false, null)).getList();
			}
		}
		
		for (Iterator iterator = generalizationIterator(); iterator.hasNext() && !isInterface();) {
			TemplateGeneralization generalization = (TemplateGeneralization)iterator.next();
			ITemplateObject templateObject = generalization.getFromElement();
			if (templateObject instanceof CPlusPlusClass) {
				// The recursion follows generalization sources upward; a cycle in the
				// generalization graph would recurse without end.
				CPlusPlusAttribute[] cPlusPlusAttributeArray = ((CPlusPlusClass)templateObject).p_inheritanceAttributes();
				for (int i = 0; i < cPlusPlusAttributeArray.length; i++) {
					if (!list.contains(cPlusPlusAttributeArray[i])) {
						list = CollectionUtil.add(list, cPlusPlusAttributeArray[i]).getList();
					}
				}
			}
		}
		
		for (Iterator iterator = realizationIterator(); iterator.hasNext() && !isInterface();) {
			TemplateRealization realization = (TemplateRealization)iterator.next();
			ITemplateObject templateObject = realization.getFromElement();
			if (templateObject instanceof CPlusPlusClass) {
				CPlusPlusAttribute[] cPlusPlusAttributeArray = ((CPlusPlusClass)templateObject).p_inheritanceAttributes();
				for (int i = 0; i < cPlusPlusAttributeArray.length; i++) {
					if (!list.contains(cPlusPlusAttributeArray[i])) {
						list = CollectionUtil.add(list, cPlusPlusAttributeArray[i]).getList();
					}
				}
			}
		}
		
		// A non-interface class moves each collected attribute into itself with addAttribute,
		// removing it from the list, so the list is drained before it is turned into the returned
		// array.
		if(!isInterface()){
			while (!list.isEmpty()) {
				addAttribute((CPlusPlusAttribute)list.remove(0));
			}
		}
		
		return ((CPlusPlusAttribute[]) CollectionUtil.toArray(list, CPlusPlusAttribute.class));
	}
	
	public CPlusPlusOperation[] p_inheritanceOperations(CPlusPlusClass derivedClass) {
		// Add a list of operation from generalization but remove if this class is concrete
		List list = CollectionUtil.newList();
		for (Iterator iterator = generalizationIterator(); iterator.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization)iterator.next();
			ITemplateObject templateObject = generalization.getFromElement();
			if (templateObject instanceof CPlusPlusClass) {
				CPlusPlusOperation[] cPlusPlusOperationArray = ((CPlusPlusClass)templateObject).p_inheritanceOperations(derivedClass);
				for (int i = 0; i < cPlusPlusOperationArray.length; i++) {
					if (!list.contains(cPlusPlusOperationArray[i])) {
						list = CollectionUtil.add(list, cPlusPlusOperationArray[i]).getList();
					}
				}
			}
		}
		
		for (Iterator iterator = realizationIterator(); iterator.hasNext();) {
			TemplateRealization realization = (TemplateRealization)iterator.next();
			ITemplateObject templateObject = realization.getFromElement();
			if (templateObject instanceof CPlusPlusClass) {
				CPlusPlusOperation[] cPlusPlusOperationArray = ((CPlusPlusClass)templateObject).p_inheritanceOperations(derivedClass);
				for (int i = 0; i < cPlusPlusOperationArray.length; i++) {
					if (!list.contains(cPlusPlusOperationArray[i])) {
						list = CollectionUtil.add(list, cPlusPlusOperationArray[i]).getList();
					}
				}
			}
		}
		
		for (Iterator iterator = operationIterator(); iterator.hasNext();) {
			CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
			// The operation is prepared before its abstract and final flags are read.
			operation.t_prepare();
			// Interface operations and abstract operations are passed down unless final. Any other
			// operation removes a matching clone from the list, which relies on a fresh clone
			// comparing equal to the one collected from a base class.
			if ((isInterface() || operation.isAbstract()) && !operation.isFinal()) {
				list = CollectionUtil.add(list, operation.cloneObject(derivedClass, false, null)).getList();
			}
			else {
				list = CollectionUtil.remove(list, operation.cloneObject(derivedClass, false, null)).getList();
			}
		}
		
		// Filter if this class is a concrete class
		if (!isInterface()) {
			for (Iterator iterator = operationIterator(); iterator.hasNext();) {
				CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
				if (!operation.isAbstract()) {
					list = CollectionUtil.remove(list, operation).getList();
				}
			}
			
			// Implement abstract operations if this class must not be abstract
			if (!isAbstract()) {
				while (null != list && !list.isEmpty()) {
					addOperation((CPlusPlusOperation)list.remove(0));
				}
			}
		}
		
		return ((CPlusPlusOperation[]) CollectionUtil.toArray(list, CPlusPlusOperation.class));
	}
	
	/**
	 * Moves enum classes out of the containment classes into _enumList. They are collected first
	 * and moved afterwards, so removeContainmentClass does not change the collection that
	 * containmentClassIterator is still walking.
	 */
	protected void p_updateContainmentClasses() {
		List enumList = new ArrayList();
		for (Iterator iterator = containmentClassIterator(); iterator.hasNext();) {
			// The cast requires each containment class to be a CPlusPlusClass; CPlusPlusEnum is
			// checked as a subtype of it.
			CPlusPlusClass containmentClass = (CPlusPlusClass)iterator.next();
			if (containmentClass instanceof CPlusPlusEnum) {
				enumList = CollectionUtil.add(enumList, containmentClass).getList();
			}
		}
		
		for (Iterator iterator = enumList.iterator(); iterator.hasNext();) {
			CPlusPlusEnum cPlusPlusEnum = (CPlusPlusEnum)iterator.next();
			removeContainmentClass(cPlusPlusEnum);
			addEnum(cPlusPlusEnum);
		}
	}
	
	@Override
	protected void i_perform() {
		super.i_perform();
		
		// Prepare before perform class
		t_prepare();
		
		// Get the property
		boolean implementAbstractOperations = new Boolean((String)getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
		
		// Add attributes and operations
		p_addAttributes();
		// Operations are added after attributes because accessor operations are derived from the
		// attribute list.
		p_addOperations();
		if (implementAbstractOperations) {
			p_inheritanceAttributes();
			// This class is passed as derivedClass, so inherited abstract operations are cloned
			// for this class.
			p_inheritanceOperations(this);
		}
		
		// Remove invalid attributes and operations
		removeInvalidAttributes();
		removeInvalidOperations();
		
		// Add default constructor
		addDefaultConstructor();
		
		// Update the containment classes from enum class to enum
		p_updateContainmentClasses();
		
		// Abandon further process if no exported element
		if (!getFactory().hasId(this)) {
			return;
		}
		
		// Perform parent
		ITemplateObject parent = getParent();
		if (null != parent) {
			parent.perform();
		}
	}
	
	@Override
	protected boolean removeContainmentClass(TemplateClass containmentClass) {
		return super.removeContainmentClass(containmentClass);
	}
	
	/**
	 * Mirrors addEnum: the field takes the returned list, and the child link is dropped only when
	 * the enum was in the list.
	 */
	protected boolean removeEnum(CPlusPlusEnum e) {
		ListChange listChange = CollectionUtil.remove(_enumList, e);
		_enumList = listChange.getList();
		if (listChange.isChanged()) {
			removeChild(e);
		}
		return listChange.isChanged();
	}
	
	/**
	 * Remove invalid attributes.
	 */
	public void removeInvalidAttributes() {
		// Get the valid attributes, if the there are more than one attribute with the same
		// name, only the first instance will be valid, and the rest will be invalid, if the attribute
		// name is empty or null, then it is also invalid.
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List list = CollectionUtil.newList();
		List duplicateList = CollectionUtil.newList();
		List unnamedList = CollectionUtil.newList();
		// Only the first attribute with a given t_getAttributeName is kept. Example: names a, b, a
		// give a name list of a and b, and the second a is recorded as a duplicate because
		// CollectionUtil.add reports no change for it.
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			CPlusPlusAttribute attribute = ((CPlusPlusAttribute)iterator.next());
			
			// Prepare before verification
			attribute.t_prepare();
			
			// Check duplicate attribute
			ListChange listChange = CollectionUtil.add(list, attribute.t_getAttributeName());
			list = listChange.getList();
			if (!listChange.isChanged()) {
				duplicateList = CollectionUtil.add(duplicateList, attribute).getList();
			}
			
			// Check unnamed attribute if not generate unnamed attribute
			if (!generateUnnamedAttribute) {
				if (CollectionUtil.isNullOrEmpty(attribute.getName())) {
					unnamedList = CollectionUtil.add(unnamedList, attribute).getList();
				}
			}
		}
		
		// Remove Duplicate attributes
		while (!duplicateList.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute)duplicateList.remove(0);
			removeAttribute(attribute);
			
			// Notify error
			CPlusPlusWarning warning = new CPlusPlusDuplicateAttributeWarning(this, (CPlusPlusAttribute)attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		
		// Remove unnamed attributes
		while (!unnamedList.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute)unnamedList.remove(0);
			removeAttribute(attribute);
		}
	}
	
	/**
	 * Remove invalid operations.
	 */
	public void removeInvalidOperations() {
		// Get the valid operations, if the there are more than one operation with the same
		// operations kind, name, parameters, and parameters type modifier, then only the first
		// instance will be valid, and the rest will be invalid, if the operation name is empty
		// or null, then it is also invalid.
		boolean generateUnnamedOperation = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List list = CollectionUtil.newList();
		List duplicateList = CollectionUtil.newList();
		List unnamedList = CollectionUtil.newList();
		// Unnamed operations are set aside before preparation and never take part in the duplicate
		// check.
		for (Iterator iterator = operationIterator(); iterator.hasNext();) {
			CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
			
			// Process unnamed operation
			if (!generateUnnamedOperation) {
				if (CollectionUtil.isNullOrEmpty(operation.getName())) {
					unnamedList = CollectionUtil.add(unnamedList, operation).getList();
					continue;
				}
			}
			
			// Prepare before verification
			operation.t_prepare();
			
			// Check duplicate operation: kind+name+parameters(type+pre modifier+post modifier)
			String identifier = operation.t_getMethodKind() + operation.getName() + "(";
			for (Iterator it = operation.parameterIterator(); it.hasNext();) {
				CPlusPlusParameter parameter = (CPlusPlusParameter)it.next();
				parameter.t_prepare();
				identifier += parameter.t_getTypeName() + parameter.t_getGeneric() + parameter.t_getTypePreModifier() + parameter.t_getTypePostModifier();
				if (it.hasNext()) {
					identifier += ", ";
				}
			}
			// The first operation with an identifier is kept; each later one goes to
			// duplicateList.
			identifier += ")";
			ListChange listChange = CollectionUtil.add(list, identifier);
			list = listChange.getList();
			if (!listChange.isChanged()) {
				duplicateList = CollectionUtil.add(duplicateList, operation).getList();
			}
		}
		
		// Remove Duplicate operations
		while (!duplicateList.isEmpty()) {
			TemplateOperation operation = (TemplateOperation)duplicateList.remove(0);
			removeOperation(operation);
			
			// Notify error
			CPlusPlusWarning warning = new CPlusPlusDuplicateOperationWarning(this, (CPlusPlusOperation)operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
		
		// Remove unnamed operations
		while (!unnamedList.isEmpty()) {
			TemplateOperation operation = (TemplateOperation)unnamedList.remove(0);
			removeOperation(operation);
		}
	}
	
	/**
	 * Sets the "Final" and "Sealed" property of this class based on the languages's order.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		// After the base class sets values, final and sealed are merged: if either was set, both
		// end up true. Example: final false and sealed true gives setFinal(true), then
		// setSealed(true).
		super.setValuesByLanguagesOrder();
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}
	
	/**
	 * Static attributes are found by the same full scan as const and constructor attributes, using
	 * t_isStaticAttribute.
	 */
	public Object[] staticAttributeArray() {
		return CollectionUtil.toArray(getStaticAttributeList(), getFactory().getImplementation(TemplateAttribute.class));
	}
	
	public TemplateAttribute staticAttributeAt(int index) {
		return (TemplateAttribute)CollectionUtil.getAt(getStaticAttributeList(), index);
	}
	
	public int staticAttributeCount() {
		return CollectionUtil.size(getStaticAttributeList());
	}
	
	public Iterator staticAttributeIterator() {
		return CollectionUtil.iterator(getStaticAttributeList());
	}
	
	/**
	 * Leaves out a type whose modifier contains "*", such as "*" or "**"; a null modifier counts
	 * as none. Other types are added through CollectionUtil.addToList with the given class.
	 */
	protected List t_addToRequiredImportClasses(List list, ITemplateObject templateObject, String typeModifier, Class clazz) {
		if (null != typeModifier && typeModifier.indexOf("*") >= 0) {
			return list;
		}
		return CollectionUtil.addToList(list, templateObject, clazz);
	}
	
	/**
	 * The visibility-grouped accessors return nothing unless the group-by-visibility property is
	 * "true".
	 */
	public Object[] t_attributeArray(String visibility) {
		return CollectionUtil.toArray(t_getAttributeList(visibility), TemplateObject.class);
	}
	
	public TemplateObject t_attributeAt(String visibility, int index) {
		return (TemplateObject)CollectionUtil.getAt(t_getAttributeList(visibility), index);
	}
	
	public int t_attributeCount(String visibility) {
		return CollectionUtil.size(t_getAttributeList(visibility));
	}
	
	public Iterator t_attributeIterator(String visibility) {
		return CollectionUtil.iterator(t_getAttributeList(visibility));
	}
	
	public String t_getAbstract() {
		return isAbstract() ? "__abstract " : "";
	}
	
	/**
	 * Attributes are matched by visibility ignoring case and surrounding spaces; a null or empty
	 * visibility becomes "" and matches only an empty argument. The argument itself must not be
	 * null. Returns null when nothing matches or grouping is off.
	 */
	private List t_getAttributeList(String visibility) {
		List list = null;
		if (Boolean.valueOf("" + getFactory().getProperty().get("group-by-visibility")).booleanValue()) {
			for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
				CPlusPlusAttribute attribute = (CPlusPlusAttribute)iterator.next();
				String attributeVisibility = attribute.getVisibility();
				if (CollectionUtil.isNullOrEmpty(attributeVisibility)) {
					attributeVisibility = "";
				}
				if (visibility.equalsIgnoreCase(attributeVisibility.trim())) {
					list = CollectionUtil.add(list, attribute).getList();
				}
			}
		}
		return list;
	}
	
	/**
	 * Example: type "X" with declarative attribute "Y" gives "X[Y]" followed by a line separator;
	 * without a declarative attribute the result is "".
	 */
	public String t_getDeclarativeAttribute(String type) {
		String declarativeAttribute = getDeclarativeAttribute();
		return CollectionUtil.isNullOrEmpty(declarativeAttribute) ? "" : type + "[" + declarativeAttribute + "]" + CollectionUtil.lineSeparator();
	}
	
	/**
	 * Builds an identifier from the full file name and the extension without its first character.
	 * Example: "geo/Shape" with ".h" gives "__geo__Shape_h__". A nested class has an empty file
	 * full name, which gives "___h__"; a null extension throws.
	 */
	public String t_getDefinitionName() {
		String headerFileExtension = (String)getFactory().getProperty().get("header-file-extension");
		return "__" + t_getFileFullName().replaceAll("/", "__") + "_" + headerFileExtension.substring(1) + "__";
	}
	
	/**
	 * To get documentation
	 * 
	 * @return documentation in string
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		// Non-empty documentation always ends with a line separator, so templates can place it
		// directly before a declaration.
		return CollectionUtil.isNullOrEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator();
	}
	
	/**
	 * Each documentation line gets the indentation as a prefix. The first pass replaces
	 * documentation with the first indented line and later passes append a separator and the next
	 * line. Example: "a" and "b" with "  " give "  a", separator, "  b", separator.
	 */
	public String t_getDocumentation(String indentation) {
		String documentation = t_getDocumentation();
		if (CollectionUtil.isNullOrEmpty(documentation)) {
			return "";
		}
		else {
			String[] lines = CollectionUtil.splitLines(documentation);
			for (int i = 0; i < lines.length; i++) {
				documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + indentation + lines[i];
			}
			return documentation + CollectionUtil.lineSeparator();
		}
	}
	
	/**
	 * A class nested in another class gets "" because it is written inside its outer class's
	 * files. Otherwise, with folder-structure-follow-package set to "true", package separators
	 * become folders: package a::b and class Shape give "a/b/Shape".
	 */
	public String t_getFileFullName() {
		ITemplateObject parent = getParent();
		if (null != parent && parent instanceof CPlusPlusClass) {
			return "";
		}
		else {
			String fileFullName = "";
			if (Boolean.valueOf("" + getFactory().getProperty().get("folder-structure-follow-package")).booleanValue()) {
				fileFullName += t_getFullPackage().replaceAll("::", "/");
				if (!CollectionUtil.isNullOrEmpty(fileFullName)) {
					fileFullName += "/";
				}
			}
			fileFullName += t_getFileName();
			return fileFullName;
		}
	}
	
	/**
	 * To get file.
	 */
	public String t_getFileName() {
		// The duplicatedName map, taken from the factory properties and keyed by element id, gives
		// a replacement file name for a class that shares its name with another; a missing map or
		// key falls back to the plain name.
		Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			return (String)CollectionUtil.get(duplicatedName, getId());
		}
		else {
			return getName();
		}
	}
	
	/**
	 * With folder-structure-follow-package on, the result is the full name with "::" separators,
	 * e.g. "geo::Outer::Inner"; otherwise just the class name.
	 */
	public String t_getFilePath() {
		if (!Boolean.valueOf("" + getFactory().getProperty().get("folder-structure-follow-package")).booleanValue()) {
			return getName();
		}
		else {
			return t_getFullName();
		}
	}
	
	/**
	 * Every single ':' becomes '_', so package "a::b", class Shape and index 2 give
	 * "a__b__Shape__2"; with no package the result is "Shape__2".
	 */
	public String t_getFilePathForCheckDuplicate(int index) {
		String fileFullName = t_getFullPackage().replaceAll(":", "_");
		if (!CollectionUtil.isNullOrEmpty(fileFullName)) {
			fileFullName += "__";
		}
		fileFullName += getName();
		fileFullName += "__" + index;
		return fileFullName;
	}
	
	/**
	 * With folders following packages, the package already sits in the path, so only name and
	 * index are used, e.g. "Shape__2".
	 */
	public String t_getFilePathForSetDuplicate(int index) {
		if (!Boolean.valueOf("" + getFactory().getProperty().get("folder-structure-follow-package")).booleanValue()) {
			return t_getFilePathForCheckDuplicate(index);
		}
		else {
			return getName() + "__" + index;
		}
	}
	
	/**
	 * To get full name of the class, with package and parent name included.
	 */
	public String t_getFullName() {
		// Ancestors are pushed from the nearest to the root and popped root first. Example:
		// package geo holding class Outer holding this class Inner gives "geo::Outer::Inner".
		// Packages and classes contribute t_getName, which applies duplicate renames; other
		// ancestors contribute getName.
		Stack stack = CollectionUtil.newStack();
		ITemplateObject parent = getParent();
		while (null != parent) {
			stack = CollectionUtil.add(stack, parent).getList();
			parent = parent.getParent();
		}
		
		String name = "";
		while (!stack.isEmpty()) {
			ITemplateObject templateObject = (ITemplateObject)stack.pop();
			if (name.length() != 0) {
				name += "::";
			}
			if (templateObject instanceof CPlusPlusPackage) {
				CPlusPlusPackage cPlusPlusPackage = (CPlusPlusPackage)templateObject;
				name = name + cPlusPlusPackage.t_getName();
			}
			else if (templateObject instanceof CPlusPlusClass) {
				CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)templateObject;
				name = name + cPlusPlusClass.t_getName();
			}
			else {
				name = name + templateObject.getName();
			}
		}
		
		// With no ancestor names the result is just the class name, with no leading "::".
		if (CollectionUtil.isNullOrEmpty(name)) {
			name = getName();
		}
		else {
			name += "::" + getName();
		}
		
		return name;
	}
	
	/**
	 * To get full package that this class belongs to.
	 */
	public String t_getFullPackage() {
		// Only package ancestors count; enclosing classes are skipped. Example: package a holding
		// package b holding class Outer holding this class gives "a::b"; a class with no package
		// gives "".
		Stack nameStack = CollectionUtil.newStack();
		ITemplateObject parent = getParent();
		while (null != parent) {
			if (parent instanceof CPlusPlusPackage) {
				nameStack = CollectionUtil.add(nameStack, parent).getList();
			}
			parent = parent.getParent();
		}
		String packageName = "";
		while (!nameStack.isEmpty()) {
			CPlusPlusPackage cPlusPlusPackage = (CPlusPlusPackage)nameStack.pop();
			if (packageName.length() != 0) {
				packageName += "::";
			}
			packageName += cPlusPlusPackage.t_getName();
		}
		return packageName;
	}
	
	/**
	 * Builds the base list of a class declaration. Example: a generalization from Base with
	 * visibility "protected" and a realization of IShape give ": protected Base, public IShape". A
	 * class with neither gives "".
	 */
	public String t_getGeneralizationRealization() {
		// Add the generalization and realizations
		int index = 0;
		String generalizationRealization = "";

		// Add generalization
		for (Iterator iterator = generalizationIterator(); iterator.hasNext();) {
			CPlusPlusGeneralization generalization = (CPlusPlusGeneralization)iterator.next();
			String visibility = generalization.getVisibility();
			
			// Get the access of this generalization
			String access;
			// Visibility is compared ignoring case; "package", an empty value and any unknown
			// value all map to public access.
			if ("public".equalsIgnoreCase(visibility)) {
				access = "public";
			}
			else if ("protected".equalsIgnoreCase(visibility)) {
				access = "protected";
			}
			else if ("private".equalsIgnoreCase(visibility)) {
				access = "private";
			}
			else if ("package".equalsIgnoreCase(visibility)) {
				access = "public";
			}
			else {
				access = "public";
			}
			
			String colon = ": ";
			String comma = ", ";
			if (index == 0) {
				generalizationRealization += colon + access + " ";
			}
			else {
				generalizationRealization += comma + access + " ";
			}
			// Each generalization is prepared before its source name and generic part are read;
			// the same applies to realizations below.
			generalization.t_prepare();
			generalizationRealization += generalization.t_getFromElementName() + generalization.t_getGeneric();
			index++;
		}
		
		// Add realization
		for (Iterator iterator = realizationIterator(); iterator.hasNext();) {
			// Realizations always use public access, whatever their own visibility.
			CPlusPlusRealization realization = (CPlusPlusRealization)iterator.next();
			
			String colon = ": ";
			String comma = ", ";
			if (index == 0) {
				generalizationRealization += colon + "public ";
			}
			else {
				generalizationRealization += comma + "public ";
			}
			realization.t_prepare();
			generalizationRealization += realization.t_getFromElementName() + realization.t_getGeneric();
			index++;
		}
		
		return generalizationRealization;
	}
	
	/**
	 * Lists only template parameter names, e.g. "<T, U>". Returns "" when the c-plus-plus-template
	 * property is not "true" or the class has no template parameters.
	 */
	public String t_getGeneric() {
		String cPlusPlusTemplate = (String)getFactory().getProperty().get("c-plus-plus-template");
		if (!new Boolean(cPlusPlusTemplate).booleanValue()) {
			return "";
		}
		String generic = "";
		int index = 0;
		for (Iterator iterator = templateParameterIterator(); iterator.hasNext();) {
			CPlusPlusTemplateParameter parameter = (CPlusPlusTemplateParameter)iterator.next();
			if (index == 0) {
				generic += "<";
			}
			else if (index > 0) {
				generic += ", ";
			}
			generic += parameter.getName();
			index++;
		}
		if (index > 0) {
			generic += ">";
		}
		return generic;
	}
	
	/**
	 * Example: type "template" with parameters giving "<typename T>" returns "template <typename
	 * T> ", ending with a space. With no parameters the result is "".
	 */
	public String t_getGeneric(String type, boolean includeDefaultValue) {
		String cPlusPlusTemplate = (String)getFactory().getProperty().get("c-plus-plus-template");
		if (!new Boolean(cPlusPlusTemplate).booleanValue()) {
			return "";
		}
		String generic = "" + t_getTemplateParameters(includeDefaultValue);
		return CollectionUtil.isNullOrEmpty(generic) ? "" : type + " " + generic + " ";
	}
	
	public TemplateClass[] t_getImportClasses() {
		return t_getImportClasses(false);
	}
	
	/**
	 * Collects the classes this class refers to through a typedef type, attribute types, operation
	 * return, parameter and exception types, template parameters, bases, nested classes and, when
	 * generate-dependencies is "true", import dependencies. The result drops this class, replaces
	 * nested classes by their outermost class and is sorted with CPlusPlusClassComparator.
	 */
	public TemplateClass[] t_getImportClasses(boolean otherPackageOnly) {
		boolean generateDependency = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
		String fullPackage = t_getFullPackage();
		Class clazz = TemplateClass.class;
		List list = null;
		
		// Add from typedef
		if (isStereotypeTypedef()) {
			ITemplateClass_TemplateDataType type = getType();
			// For a text type both the wrapped type and the text type itself are offered to the
			// list; addToList is given TemplateClass as the class to use.
			if (type instanceof CPlusPlusTextType) {
				list = CollectionUtil.addToList(list, ((CPlusPlusTextType)type).getType(), clazz);
			}
			list = t_getImportClasses(CollectionUtil.addToList(list, type, clazz), getTemplateTypeBindInfo(), clazz);
		}
		
		// Add from attributes
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute)iterator.next();
			ITemplateClass_TemplateDataType type = attribute.getType();
			if (type instanceof CPlusPlusTextType) {
				list = CollectionUtil.addToList(list, ((CPlusPlusTextType)type).getType(), clazz);
			}
			list = t_getImportClasses(CollectionUtil.addToList(list, type, clazz), attribute.getTemplateTypeBindInfo(), clazz);
		}
		
		// Add from operations
		for (Iterator iterator = operationIterator(); iterator.hasNext();) {
			TemplateOperation operation = (TemplateOperation)iterator.next();
			ITemplateClass_TemplateDataType type = operation.getReturnType();
			if (type instanceof CPlusPlusTextType) {
				list = CollectionUtil.addToList(list, ((CPlusPlusTextType)type).getType(), clazz);
			}
			list = t_getImportClasses(CollectionUtil.addToList(list, type, clazz), operation.getTemplateTypeBindInfo(), clazz);
			
			// Add parameter
			for (Iterator it = operation.parameterIterator(); it.hasNext();) {
				TemplateParameter parameter = (TemplateParameter)it.next();
				type = parameter.getType();
				if (type instanceof CPlusPlusTextType) {
					list = CollectionUtil.addToList(list, ((CPlusPlusTextType)type).getType(), clazz);
				}
				list = t_getImportClasses(CollectionUtil.addToList(list, type, clazz), parameter.getTemplateTypeBindInfo(), clazz);
			}
			
			// Add raised exceptions
			for (Iterator it = operation.raisedExceptionIterator(); it.hasNext();) {
				// Raised exceptions are first resolved through CPlusPlusUtilities.resolveTextType
				// before being added.
				type = CPlusPlusUtilities.resolveTextType(((ITemplateClass_TemplateDataType)it.next()));
				list = CollectionUtil.addToList(list, type, clazz);
			}
		}
		
		// Add template parameter types if this class is a template cPlusPlusClass
		for (Iterator iterator = templateParameterIterator(); iterator.hasNext();) {
			TemplateTemplateParameter cPlusPlusTemplateParameter = (TemplateTemplateParameter)iterator.next();
			
			// Add types in template parameter
			for (Iterator it = cPlusPlusTemplateParameter.typeIterator(); it.hasNext();) {
				list = CollectionUtil.addToList(list, (ITemplateObject)it.next(), clazz);
			}
			
			// Add binded type in template parameter
			for (Iterator it = cPlusPlusTemplateParameter.templateTypeBindInfoIterator(); it.hasNext();) {
				list = t_getImportClasses(list, (TemplateTemplateTypeBindInfo)it.next(), clazz);
			}
		}
		
		// Add parent and realized elements
		for (Iterator iterator = generalizationIterator(); iterator.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization)iterator.next();
			list = t_getImportClasses(CollectionUtil.addToList(list, generalization.getFromElement(), clazz), generalization.getTemplateTypeBindInfo(), clazz);
		}
		for (Iterator iterator = realizationIterator(); iterator.hasNext();) {
			TemplateRealization realization = (TemplateRealization)iterator.next();
			list = t_getImportClasses(CollectionUtil.addToList(list, realization.getFromElement(), clazz), realization.getTemplateTypeBindInfo(), clazz);
		}
		
		// Add containment classes' import classes
		for (Iterator iterator = containmentClassIterator(); iterator.hasNext();) {
			TemplateClass containmentClass = (TemplateClass)iterator.next();
			if (containmentClass instanceof CPlusPlusClass) {
				CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)containmentClass;
				// Each nested class is prepared before its own imports are gathered, and those
				// imports are merged into this class's list.
				cPlusPlusClass.t_prepare();
				list = CollectionUtil.addToList(list, cPlusPlusClass.t_getImportClasses(), clazz);
			}
		}
		
		// Add class that this class is dependent to if generate dependency is enabled
		if (generateDependency) {
			for (Iterator iterator = fromDependencyIterator(); iterator.hasNext();) {
				TemplateDependency dependency = (TemplateDependency)iterator.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
				}
			}
			
			// Add package import dependencies that this class is belong to
			ITemplateObject templateObject = getParent();
			while (templateObject instanceof TemplateClass) {
				templateObject = templateObject.getParent();
			}
			if (templateObject instanceof TemplatePackage) {
				for (Iterator iterator = ((TemplatePackage)templateObject).fromDependencyIterator(); iterator.hasNext();) {
					TemplateDependency dependency = (TemplateDependency)iterator.next();
					if (!dependency.hasStereotypeIgnoreCase("import")) {
						continue;
					}
					else {
						list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
					}
				}
			}
		}
		
		// Remove from the list of this class and convert list to template cPlusPlusClass array
		TemplateClass[] importClassArray = (TemplateClass[]) CollectionUtil.toArray((List) CollectionUtil.remove(list, this).getList(), getFactory().getImplementation(clazz));
		
		// Filter the classes by their package
		List filteredList = CollectionUtil.newList();
		// Only CPlusPlusClass entries survive this filter. With otherPackageOnly true, classes
		// whose full package equals this class's package are also dropped.
		for (int i = 0; i < importClassArray.length; i++) {
			if (importClassArray[i] instanceof CPlusPlusClass) {
				CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)importClassArray[i];
				if (!otherPackageOnly) {
					filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
				}
				else if (!CollectionUtil.isSame(cPlusPlusClass.t_getFullPackage(), fullPackage)) {
					filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
				}
			}
		}
		
		// Remove this template cPlusPlusClass from the list
		filteredList.remove(this);
		
		// Remove the inner class if there is an outer class
		importClassArray = (TemplateClass[])CollectionUtil.toArray(filteredList, TemplateClass.class);
		// Each entry is removed and then re-added as its outermost enclosing class. Example:
		// Outer::Inner becomes Outer. When Outer is already listed, the list keeps one entry,
		// since CollectionUtil.add reports no change for an element already present.
		for (int i = 0; i < importClassArray.length; i++) {
			filteredList = CollectionUtil.remove(filteredList, importClassArray[i]).getList();
			ITemplateObject parent = importClassArray[i].getParent();
			while (parent instanceof CPlusPlusClass) {
				importClassArray[i] = (TemplateClass)parent;
				parent = importClassArray[i].getParent();
			}
			filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
		}
		// Removed again because an imported class nested inside this class turns into this class
		// during the step above.
		filteredList.remove(this);
		
		// Remove this class again and convert to an array
		importClassArray = (TemplateClass[])CollectionUtil.toArray(filteredList, TemplateClass.class);
		Arrays.sort(importClassArray, new CPlusPlusClassComparator());
		return importClassArray;
	}
	
	/**
	 * Walks the bind information breadth first: the queue starts with the given bind info, each
	 * entry adds its bound type, plus the wrapped type for a text type. The empty-bodied for loop
	 * appends each detail's arguments to the queue in its update clause, so nested bindings are
	 * reached.
	 */
	protected List t_getImportClasses(List list, TemplateTemplateTypeBindInfo typeBindInfo, Class clazz) {
		List arrayList = CollectionUtil.add((List)CollectionUtil.newList(), typeBindInfo).getList();
		while (!arrayList.isEmpty()) {
			typeBindInfo = (TemplateTemplateTypeBindInfo)arrayList.remove(0);
			ITemplateClass_TemplateDataType type = typeBindInfo.getBindedType();
			if (type instanceof CPlusPlusTextType) {
				list = CollectionUtil.addToList(list, ((CPlusPlusTextType)type).getType(), clazz);
			}
			list = CollectionUtil.addToList(list, type, clazz);
			for (Iterator iterator = typeBindInfo.detailsIterator(); iterator.hasNext(); arrayList = CollectionUtil.add(arrayList, ((TemplateTemplateTypeBindDetails)iterator.next()).getArguments()).getList()) {
			}
		}
		return list;
	}
	
	/**
	 * Keeps the imports whose full package equals the argument exactly. The cast holds because
	 * t_getImportClasses returns only CPlusPlusClass entries. A null argument throws.
	 */
	public TemplateClass[] t_getImportClasses(String fullPackage) {
		// Filter template cPlusPlusClass based on its package
		TemplateClass[] importClasses = t_getImportClasses();
		List list = CollectionUtil.newList();
		for (int i = 0; i < importClasses.length; i++) {
			CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)importClasses[i];
			if (fullPackage.equals(cPlusPlusClass.t_getFullPackage())) {
				list = CollectionUtil.add(list, cPlusPlusClass).getList();
			}
		}
		return (TemplateClass[]) CollectionUtil.toArray(list, TemplateClass.class);
	}
	
	public TemplatePackage[] t_getImportPackages() {
		return t_getImportPackages(false);
	}
	
	/**
	 * With generate-dependencies "true", gathers the targets of import-stereotyped dependencies,
	 * both from this class and from the first package above any enclosing classes. With
	 * useImportPkg true, that enclosing package is then removed from the result.
	 */
	public TemplatePackage[] t_getImportPackages(boolean useImportPkg) {
		boolean generateDependency = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
		Class clazz = TemplatePackage.class;
		List list = null;
		if (generateDependency) {
			for (Iterator iterator = fromDependencyIterator(); iterator.hasNext();) {
				TemplateDependency dependency = (TemplateDependency)iterator.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
				}
			}
		}

		ITemplateObject parent = getParent();
		while (parent instanceof TemplateClass) {
			parent = parent.getParent();
		}
		
		if (generateDependency && parent instanceof TemplatePackage) {
			for (Iterator iterator = ((TemplatePackage)parent).fromDependencyIterator(); iterator.hasNext();) {
				TemplateDependency dependency = (TemplateDependency)iterator.next();
				if (!dependency.hasStereotypeIgnoreCase("import")) {
					continue;
				}
				else {
					list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
				}
			}
		}
		
		if (useImportPkg && parent instanceof TemplatePackage) {
			list = CollectionUtil.remove(list, parent).getList();
		}

		return (TemplatePackage[]) CollectionUtil.toArray(list, getFactory().getImplementation(clazz));
	}
	
	/**
	 * Interfaces are declared with "__interface "; all others use "class ".
	 */
	public String t_getInterface() {
		return (isInterface()) ? "__interface " : "class ";
	}
	
	/**
	 * To get possible form of managed type.
	 */
	public String t_getManageType() {
		switch (getManageType()) {
			case 1:
				return "__gc ";
			case 2:
				return "__value ";
		}
		return "";
	}
	
	/**
	 * To get the name of the class.
	 */
	public String t_getName() {
		String name = getName();
		
		Map duplicatedName = (Map)CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedName, getId())) {
			name = (String)CollectionUtil.get(duplicatedName, getId());
			if (!CollectionUtil.isNullOrEmpty(name)) {
				String originalName = CPlusPlusUtilities.getOriginalName(this, getFactory().getProperty());
				int index = name.lastIndexOf(originalName);
				if (index >= 0 && index < name.length()) {
					name = name.substring(index);
				}
			}
		}
		
		return name;
	}
	
	/**
	 * Same matching as t_getAttributeList, applied to operations.
	 */
	private List t_getOperationList(String visibility) {
		List list = null;
		if (Boolean.valueOf("" + getFactory().getProperty().get("group-by-visibility")).booleanValue()) {
			for (Iterator iterator = operationIterator(); iterator.hasNext();) {
				CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
				String operationVisibility = operation.getVisibility();
				if (CollectionUtil.isNullOrEmpty(operationVisibility)) {
					operationVisibility = "";
				}
				if (visibility.equalsIgnoreCase(operationVisibility.trim())) {
					list = CollectionUtil.add(list, operation).getList();
				}
			}
		}
		return list;
	}
	
	/**
	 * Lists every package prefix used by this class and by its imported classes. Example: package
	 * "a::b" contributes "a" and "a::b". Each prefix appears once, and the array is sorted
	 * alphabetically.
	 */
	public String[] t_getPossiblePackages() {
		TemplateClass[] importClasses = t_getImportClasses();
		List impossiblePackages = CollectionUtil.newList();
		String parentPackage = "";
		for (Iterator iterator = t_packageIterator(); iterator.hasNext();) {
			String packageStr = (String)iterator.next();
			
			if (!CollectionUtil.isNullOrEmpty(parentPackage)) {
				parentPackage += "::";
			}
			parentPackage += packageStr;
			
			if (!impossiblePackages.contains(parentPackage)) {
				impossiblePackages = CollectionUtil.add(impossiblePackages, parentPackage).getList();
			}
		}
		
		for (int i = 0; i < importClasses.length; i++) {
			CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)importClasses[i];
			parentPackage = "";
			for (Iterator iterator = cPlusPlusClass.t_packageIterator(); iterator.hasNext();) {
				String packageStr = (String)iterator.next();
				
				if (!CollectionUtil.isNullOrEmpty(parentPackage)) {
					parentPackage += "::";
				}
				parentPackage += packageStr;
				
				if (!impossiblePackages.contains(parentPackage)) {
					impossiblePackages = CollectionUtil.add(impossiblePackages, parentPackage).getList();
				}
			}
		}
		
		String[] array = (String[]) CollectionUtil.toArray(impossiblePackages, String.class);
		Arrays.sort(array);
		return array;
	}
	
	public ITemplateClass_TemplateDataType[] t_getRequiredImportClasses() {
		return t_getRequiredImportClasses(false);
	}
	
	/**
	 * Like t_getImportClasses, but types are added through t_addToRequiredImportClasses, so a type
	 * reached through a modifier containing "*" is left out. Raised exceptions are not included.
	 * Template-parameter bindings, generalization and realization sources, nested classes and
	 * dependencies are added without any modifier check.
	 */
	public ITemplateClass_TemplateDataType[] t_getRequiredImportClasses(boolean otherPackageOnly) {
		boolean generateDependency = Boolean.valueOf((String)getFactory().getProperty().get("generate-dependencies")).booleanValue();
		String fullPackage = t_getFullPackage();
		Class clazz = ITemplateClass_TemplateDataType.class;
		List list = null;
		
		// Add from typedef
		if (isStereotypeTypedef()) {
			ITemplateClass_TemplateDataType type = getType();
			if (type instanceof CPlusPlusTextType) {
				list = t_addToRequiredImportClasses(list, ((CPlusPlusTextType)type).getType(), getTypeModifier(), clazz);
			}
			list = t_getRequiredImportClasses(t_addToRequiredImportClasses(list, type, getTypeModifier(), clazz), getTemplateTypeBindInfo(), clazz);
		}
		
		// Add from attributes
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute)iterator.next();
			ITemplateClass_TemplateDataType type = attribute.getType();
			if (type instanceof CPlusPlusTextType) {
				list = t_addToRequiredImportClasses(list, ((CPlusPlusTextType)type).getType(), attribute.getTypeModifier(), clazz);
			}
			list = t_getRequiredImportClasses(t_addToRequiredImportClasses(list, type, attribute.getTypeModifier(), clazz), attribute.getTemplateTypeBindInfo(), clazz);
		}
		
		// Add from operations
		for (Iterator iterator = operationIterator(); iterator.hasNext();) {
			TemplateOperation operation = (TemplateOperation)iterator.next();
			ITemplateClass_TemplateDataType type = operation.getReturnType();
			if (type instanceof CPlusPlusTextType) {
				list = t_addToRequiredImportClasses(list, ((CPlusPlusTextType)type).getType(), operation.getReturnTypeModifier(), clazz);
			}
			list = t_getRequiredImportClasses(t_addToRequiredImportClasses(list, operation.getReturnType(), operation.getReturnTypeModifier(), clazz), operation.getTemplateTypeBindInfo(), clazz);
			
			// Add parameter
			for (Iterator it = operation.parameterIterator(); it.hasNext();) {
				TemplateParameter parameter = (TemplateParameter)it.next();
				type = parameter.getType();
				if (type instanceof CPlusPlusTextType) {
					list = t_addToRequiredImportClasses(list, ((CPlusPlusTextType)type).getType(), parameter.getTypeModifier(), clazz);
				}
				list = t_getRequiredImportClasses(t_addToRequiredImportClasses(list, parameter.getType(), parameter.getTypeModifier(), clazz), parameter.getTemplateTypeBindInfo(), clazz);
			}
		}
		
		// Add template parameter types if this class is a template cPlusPlusClass
		for (Iterator iterator = templateParameterIterator(); iterator.hasNext();) {
			TemplateTemplateParameter cPlusPlusTemplateParameter = (TemplateTemplateParameter)iterator.next();
			
			// Add types in template parameter
			for (Iterator type = cPlusPlusTemplateParameter.typeIterator(), typeModifier = cPlusPlusTemplateParameter.typeModifierIterator(); type.hasNext() && typeModifier.hasNext();) {
				list = t_addToRequiredImportClasses(list, (ITemplateObject)type.next(), (String)typeModifier.next(), clazz);
			}
			
			// Add binded type in template parameter
			for (Iterator it = cPlusPlusTemplateParameter.templateTypeBindInfoIterator(); it.hasNext();) {
				list = t_getImportClasses(list, (TemplateTemplateTypeBindInfo)it.next(), clazz);
			}
		}
		
		// Add parent and realized elements
		for (Iterator iterator = generalizationIterator(); iterator.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization)iterator.next();
			list = t_getImportClasses(CollectionUtil.addToList(list, generalization.getFromElement(), clazz), generalization.getTemplateTypeBindInfo(), clazz);
		}
		for (Iterator iterator = realizationIterator(); iterator.hasNext();) {
			TemplateRealization realization = (TemplateRealization)iterator.next();
			list = t_getImportClasses(CollectionUtil.addToList(list, realization.getFromElement(), clazz), realization.getTemplateTypeBindInfo(), clazz);
		}
		
		// Add containment classes' required import classes
		for (Iterator iterator = containmentClassIterator(); iterator.hasNext();) {
			TemplateClass containmentClass = (TemplateClass)iterator.next();
			if (containmentClass instanceof CPlusPlusClass) {
				CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)containmentClass;
				list = CollectionUtil.addToList(list, cPlusPlusClass.t_getRequiredImportClasses(), clazz);
			}
		}
		
		// Add class that this class is dependent to if generate dependency is enabled
		if (generateDependency) {
			for (Iterator iterator = fromDependencyIterator(); iterator.hasNext();) {
				TemplateDependency dependency = (TemplateDependency)iterator.next();
				if (dependency.hasStereotypeIgnoreCase("import")) {
					list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
				}
			}
			
			// Add package import dependencies that this class is belong to
			ITemplateObject templateObject = getParent();
			while (templateObject instanceof TemplateClass) {
				templateObject = templateObject.getParent();
			}
			if (templateObject instanceof TemplatePackage) {
				for (Iterator iterator = ((TemplatePackage)templateObject).fromDependencyIterator(); iterator.hasNext();) {
					TemplateDependency dependency = (TemplateDependency)iterator.next();
					if (!dependency.hasStereotypeIgnoreCase("import")) {
						continue;
					}
					else {
						list = CollectionUtil.addToList(list, dependency.getToElement(), clazz);
					}
				}
			}
		}
		
		// Remove from the list of this class and convert list to template cPlusPlusClass array
		ITemplateClass_TemplateDataType[] importClassArray = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray((List) CollectionUtil.remove(list, this).getList(), ITemplateClass_TemplateDataType.class);
		
		// Filter the classes by their package
		List filteredList = CollectionUtil.newList();
		for (int i = 0; i < importClassArray.length; i++) {
			if (importClassArray[i] instanceof CPlusPlusClass) {
				CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)importClassArray[i];
				if (!otherPackageOnly) {
					filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
				}
				else if (!CollectionUtil.isSame(cPlusPlusClass.t_getFullPackage(), fullPackage)) {
					filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
				}
			}
		}
		
		// Remove this cPlusPlusClass from the list
		filteredList.remove(this);
		
		// Remove the inner cPlusPlusClass if there is an outer cPlusPlusClass
		importClassArray = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray(filteredList, ITemplateClass_TemplateDataType.class);
		// Same outermost-class replacement as in t_getImportClasses; the cast to TemplateClass
		// holds because only CPlusPlusClass entries are left.
		for (int i = 0; i < importClassArray.length; i++) {
			filteredList = CollectionUtil.remove(filteredList, importClassArray[i]).getList();
			ITemplateObject parent = importClassArray[i].getParent();
			while (parent instanceof CPlusPlusClass) {
				importClassArray[i] = (TemplateClass)parent;
				parent = importClassArray[i].getParent();
			}
			filteredList = CollectionUtil.add(filteredList, importClassArray[i]).getList();
		}
		filteredList.remove(this);
		
		// Remove this class again and convert to an array
		importClassArray = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray(filteredList, ITemplateClass_TemplateDataType.class);
		Arrays.sort(importClassArray, new CPlusPlusClassComparator());
		return importClassArray;
	}
	
	/**
	 * Same breadth-first walk as the import version, but each bound type is checked against its
	 * bind info's type modifier, so bindings reached through "*" are skipped. A text type's
	 * wrapped type is checked against this class's type modifier.
	 */
	protected List t_getRequiredImportClasses(List list, TemplateTemplateTypeBindInfo typeBindInfo, Class clazz) {
		List arrayList = CollectionUtil.add((List)CollectionUtil.newList(), typeBindInfo).getList();
		while (!arrayList.isEmpty()) {
			typeBindInfo = (TemplateTemplateTypeBindInfo)arrayList.remove(0);
			ITemplateClass_TemplateDataType type = typeBindInfo.getBindedType();
			if (type instanceof CPlusPlusTextType) {
				list = t_addToRequiredImportClasses(list, ((CPlusPlusTextType)type).getType(), getTypeModifier(), clazz);
			}
			list = t_addToRequiredImportClasses(list, type, typeBindInfo.getTypeModifier(), clazz);
			for (Iterator iterator = typeBindInfo.detailsIterator(); iterator.hasNext(); arrayList = CollectionUtil.add(arrayList, ((TemplateTemplateTypeBindDetails)iterator.next()).getArguments()).getList()) {
			}
		}
		return list;
	}
	
	/**
	 * Keeps the required imports whose full package equals the argument exactly; a null argument
	 * throws.
	 */
	public ITemplateClass_TemplateDataType[] t_getRequiredImportClasses(String fullPackage) {
		// Filter template cPlusPlusClass based on its package
		ITemplateClass_TemplateDataType[] importClasses = t_getRequiredImportClasses();
		List list = CollectionUtil.newList();
		for (int i = 0; i < importClasses.length; i++) {
			CPlusPlusClass cPlusPlusClass = (CPlusPlusClass)importClasses[i];
			if (fullPackage.equals(cPlusPlusClass.t_getFullPackage())) {
				list = CollectionUtil.add(list, cPlusPlusClass).getList();
			}
		}
		return (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(list, ITemplateClass_TemplateDataType.class);
	}
	
	public String t_getSealed() {
		return isSealed() ? "__sealed " : "";
	}
	
	/**
	 * Returns standard header names in the fixed order of arrayName. "exception" is set by
	 * operations that raise exceptions or lack a reference, each other header by a used type named
	 * exactly like it or with a "std::" prefix, and "vector" also by associations.
	 */
	public String[] t_getStandardImports() {
		String[] arrayName = new String[] {"exception", "string", "bitset", "deque", "list", "map", "multimap", "multiset", "priority_queue", "queue", "set", "stack", "vector", "algorithm"};
		boolean[] arrayInclude = new boolean[arrayName.length];
		
		// Add types
		List typeList = CollectionUtil.newList();
		CPlusPlusClass cPlusPlusClass = this;
		// The class's own bind information is scanned with a null type, then attribute, return and
		// parameter types, all through CPlusPlusUtilities.getTypes.
		typeList = CPlusPlusUtilities.getTypes(typeList, null, cPlusPlusClass.getTemplateTypeBindInfo(), ITemplateClass_TemplateDataType.class);
		
		// Add attribute
		for (Iterator iterator = cPlusPlusClass.attributeIterator(); iterator.hasNext();) {
			TemplateAttribute attribute = (TemplateAttribute)iterator.next();
			typeList = CPlusPlusUtilities.getTypes(typeList, attribute.getType(), attribute.getTemplateTypeBindInfo(), ITemplateClass_TemplateDataType.class);
		}
		
		// Add operation
		for (Iterator iterator = cPlusPlusClass.operationIterator(); iterator.hasNext();) {
			CPlusPlusOperation operation = (CPlusPlusOperation)iterator.next();
			typeList = CPlusPlusUtilities.getTypes(typeList, operation.getReturnType(), operation.getTemplateTypeBindInfo(), ITemplateClass_TemplateDataType.class);
			for (Iterator it = operation.parameterIterator(); it.hasNext();) {
				TemplateParameter parameter = (TemplateParameter)it.next();
				typeList = CPlusPlusUtilities.getTypes(typeList, parameter.getType(), parameter.getTemplateTypeBindInfo(), ITemplateClass_TemplateDataType.class);
			}
			
			// Check raised exception exists that triggers the inclusion of 'exception' header file
			arrayInclude[0] |= operation.raisedExceptionCount() > 0;
			
			// Operations without reference also trigger the inclusion of 'exception' header file
			arrayInclude[0] |= !operation.hasReference();
		}
		
		// Determine the headers needed by the used type names
		ITemplateClass_TemplateDataType[] array = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(typeList, ITemplateClass_TemplateDataType.class);
		for (int i = 0; i < array.length; i++) {
			String typeName = array[i].getName();
			boolean flag = true;
			for (int j = 0; j < arrayName.length; j++) {
				arrayInclude[j] |= arrayName[j].equals(typeName) || ("std::" + arrayName[j]).equals(typeName);
				flag &= arrayInclude[j];
			}
			// Stops scanning types once every header is already marked.
			if (flag) {
				break;
			}
		}
		
		// Determine if it is needed to have <vector>
		if (Byte.parseByte((String)getFactory().getProperty().get("association-implementation")) == 0) {
			if (!arrayInclude[12]) {
				// For associations starting at this class the opposite (to) end is examined; the
				// loop ends as soon as vector is marked.
				for (Iterator iterator = fromAssociationIterator(); !arrayInclude[12] && iterator.hasNext();) {
					TemplateAssociation association = (TemplateAssociation)iterator.next();
					TemplateAssociationEnd associationEnd = association.getToEnd();
					if (null != associationEnd) {
						int navigable = associationEnd.getNavigable();
						String multiplicity = associationEnd.getMultiplicity();
						
						// Proceed only if the navigable value is 0 or 1
						if (navigable != 1 && navigable != 0) {
							continue;
						}
						// Proceed only if multiplicity is set differently
						boolean isValueLessThanOne = false;
						// Null, empty, "Unspecified", "1" and "0..1" never mark vector by text;
						// "0..*", "1..*" and "*" do.
						if (!CollectionUtil.isNullOrEmpty(multiplicity) && !"Unspecified".equals(multiplicity) && !"1".equals(multiplicity) && !"0..1".equals(multiplicity)) {
							if ("0..*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
							else if ("1..*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
							else if ("*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
						}
						
						// Get the highest value from the multiplicity
						int highValue = 0;
						// The highest number in the multiplicity decides. For example, "0..5"
						// splits into "0" and "5", giving 5, which is above 1 and so needs vector.
						// Parts such as "*" fail to parse and are skipped. A null multiplicity
						// gives no parts.
						String[] highValueArray = null == multiplicity ? new String[0] : multiplicity.split("\\.\\.");
						for (int j = 0; j < highValueArray.length; j++) {
							try {
								highValue = Math.max(highValue, Integer.parseInt(highValueArray[j]));
							}
							catch (NumberFormatException ex) {
								// Ignore this exception
							}
						}
						// A numeric upper bound above 1 also marks vector. Example: "2..4" gives 4
						// and marks it, while "0..1" gives 1 and does not.
						if (highValue != 1 && highValue > 1) {
							isValueLessThanOne = true;
						}
						if (isValueLessThanOne) {
							arrayInclude[12] = true;
						}
					}
				}
			}
			if (!arrayInclude[12]) {
				// For associations ending at this class the from end is examined, with the same
				// navigable and multiplicity rules as the loop above.
				for (Iterator iterator = toAssociationIterator(); !arrayInclude[12] && iterator.hasNext();) {
					TemplateAssociation association = (TemplateAssociation)iterator.next();
					TemplateAssociationEnd associationEnd = association.getFromEnd();
					if (null != associationEnd) {
						int navigable = associationEnd.getNavigable();
						String multiplicity = associationEnd.getMultiplicity();
						
						// Proceed only if the navigable value is 0 or 1
						if (navigable != 1 && navigable != 0) {
							continue;
						}
						
						// Proceed only if multiplicity is set differently
						boolean isValueLessThanOne = false;
						if (!CollectionUtil.isNullOrEmpty(multiplicity) && !"Unspecified".equals(multiplicity) && !"1".equals(multiplicity) && !"0..1".equals(multiplicity)) {
							if ("0..*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
							else if ("1..*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
							else if ("*".equals(multiplicity)) {
								isValueLessThanOne = true;
							}
						}
						
						// Get the highest value from the multiplicity
						int highValue = 0;
						// Same parsing as the first loop: "3" gives 3, and "*" fails to parse and
						// is skipped.
						String[] highValueArray = null == multiplicity ? new String[0] : multiplicity.split("\\.\\.");
						for (int j = 0; j < highValueArray.length; j++) {
							try {
								highValue = Math.max(highValue, Integer.parseInt(highValueArray[j]));
							}
							catch (NumberFormatException ex) {
								// Ignore this exception
							}
						}
						if (highValue != 1 && highValue > 1) {
							isValueLessThanOne = true;
						}
						if (isValueLessThanOne) {
							arrayInclude[12] = true;
						}
					}
				}
			}
		}
		
		// Filter non-applicable standard imports
		List list = CollectionUtil.newList();
		// Output keeps the order of arrayName, not the order in which headers were found.
		for (int i = 0; i < arrayName.length; i++) {
			if (arrayInclude[i]) {
				CollectionUtil.add(list, arrayName[i]);
			}
		}
		return (String[]) CollectionUtil.toArray(list, String.class);
	}
	
	public String t_getStatic() {
		return (isStatic()) ? "static " : "";
	}
	
	/**
	 * Joins each parameter's t_getGeneric result inside angle brackets, e.g. two parameters give
	 * "<" + first + ", " + second + ">". Each parameter is prepared first. Returns "" when the
	 * template property is not "true" or there are no parameters.
	 */
	public String t_getTemplateParameters(boolean withDefaultValue) {
		String cPlusPlusTemplate = (String)getFactory().getProperty().get("c-plus-plus-template");
		if (!new Boolean(cPlusPlusTemplate).booleanValue()) {
			return "";
		}
		
		// Add the template parameter to the string
		String templateParameters = "";
		int index = 0;
		for (Iterator i = templateParameterIterator(); i.hasNext();) {
			CPlusPlusTemplateParameter templateParameter = (CPlusPlusTemplateParameter)i.next();
			if (index == 0) {
				templateParameters += "<";
			}
			else if (index > 0) {
				templateParameters += ", ";
			}
			templateParameter.t_prepare();
			templateParameters += templateParameter.t_getGeneric(withDefaultValue);
			index++;
		}
		
		// Close the template parameter string
		if (index > 0) {
			templateParameters += ">";
		}
		
		// Return the template parameter string
		return templateParameters;
	}
	
	public String t_getVisibility() {
		// The standard property must parse as a byte; a missing value throws. When it is 0, a
		// class directly under a package or with no parent gets no visibility text.
		boolean generateStandard = 0 == (Byte.parseByte((String)getFactory().getProperty().get("standard")));
		if (generateStandard && t_isPackageParent()) {
			return "";
		}
		else {
			String visibility = getVisibility();
			if (CollectionUtil.isNullOrEmpty(visibility)) {
				return "";
			}
			else {
				// A nested class gets a colon, e.g. "public: ", while a class directly under a
				// package gets "public ".
				if (!t_isPackageParent()) {
					visibility += ":";
				}
				visibility += " ";
				return visibility;
			}
		}
	}
	
	/**
	 * Each count call rebuilds the full import list, so its cost equals that of a full
	 * t_getImportClasses call.
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}
	
	public int t_importPackagesCount() {
		return t_getImportPackages().length;
	}
	
	public boolean t_isEnum() {
		return this instanceof CPlusPlusEnum;
	}
	
	/**
	 * True for a class with no parent and for one directly inside a package; false when the parent
	 * is a class.
	 */
	public boolean t_isPackageParent() {
		ITemplateObject parent = getParent();
		return null == parent || parent instanceof CPlusPlusPackage;
	}
	
	public Object[] t_operationArray(String visibility) {
		return CollectionUtil.toArray(t_getOperationList(visibility), TemplateObject.class);
	}
	
	public TemplateObject t_operationAt(String visibility, int index) {
		return (TemplateObject)CollectionUtil.getAt(t_getOperationList(visibility), index);
	}
	
	public int t_operationCount(String visibility) {
		return CollectionUtil.size(t_getOperationList(visibility));
	}
	
	public Iterator t_operationIterator(String visibility) {
		return CollectionUtil.iterator(t_getOperationList(visibility));
	}
	
	/**
	 * To get an iterator of package (start from Outer package to inner package)
	 * @return an iterator of package
	 */
	public Iterator t_packageIterator() {
		// Splits the full package on "::", outermost first. Example: "a::b" yields "a" then "b"; a
		// class with no package yields an empty iterator.
		String fullPackage = t_getFullPackage();
		
		List list = CollectionUtil.createList(false);
		if (!CollectionUtil.isNullOrEmpty(fullPackage)) {
			String[] packages = fullPackage.split("::");
			for (int i = 0; i < packages.length; i++) {
				list = CollectionUtil.addElement(list, packages[i], false).getList();
			}
		}
		return list.iterator();
	}
	
	/**
	 * Many t_ methods of related objects call their t_prepare before reading values; here it runs
	 * performForPrepare from the base class.
	 */
	public void t_prepare() {
		performForPrepare();
	}
	
	public int t_requiredImportClassesCount() {
		return t_getRequiredImportClasses().length;
	}
	
	/**
	 * Rebuilds the standard import list on every call.
	 */
	public int t_stardardImportsCount() {
		return t_getStandardImports().length;
	}
}
