package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusUnsupportAttributeWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusUnsupportOperationWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import core.context.ContextSource;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * The C++ representation of a UML enumeration class.
 */
public class CPlusPlusEnum extends CPlusPlusClass {
	/** All enum value in this class. */
	private List _enumValueList;

	/**
	 * Constructs a CPlusPlusEnum object.
	 * @param p_modelFactory the TemplateModelFactory object.
	 * @param p_modelElement the UML class model object.
	 */
	public CPlusPlusEnum(TemplateModelFactory p_modelFactory, ModelElement p_modelElement) {
		super(p_modelFactory, p_modelElement);
	}

	/**
	 * Add enum value into this object.
	 * @param p_enumValue the enum value to be added.
	 * @return true if this enum value is added.
	 */
	protected boolean addEnumValue(CPlusPlusEnumValue p_enumValue) {
		// The add returns a possibly new list, so the field must be reassigned. The child is
		// registered only when the list actually changed, so a duplicate add leaves the children
		// untouched.
		ListChange l_change = CollectionUtil.add(_enumValueList, p_enumValue);
		_enumValueList = l_change.getList();
		if (l_change.isChanged()) {
			addChild(p_enumValue);
		}
		return l_change.isChanged();
	}

	/**
	 * Return an array of CPlusPlusEnumValue object.
	 * @return an array of CPlusPlusEnumValue object.
	 */
	public Object enumValueArray()[] {
		return CollectionUtil.toArray(_enumValueList, getFactory().getImplementation(CPlusPlusEnumValue.class));
	}

	/**
	 * Return a CPlusPlusEnumValue object at given index.
	 * @param p_index the index.
	 * @return a CPlusPlusEnumValue object at given index.
	 */
	public CPlusPlusEnumValue enumValueAt(int p_index) {
		return (CPlusPlusEnumValue)CollectionUtil.get(_enumValueList, p_index);
	}

	/**
	 * Return a number of CPlusPlusEnumValue object.
	 * @return a number of CPlusPlusEnumValue object.
	 */
	public int enumValueCount() {
		return CollectionUtil.size(_enumValueList);
	}

	/**
	 * Return an iterator of CPlusPlusEnumValue object.
	 * @return an iterator of CPlusPlusEnumValue object.
	 */
	public Iterator enumValueIterator() {
		return CollectionUtil.iterator(_enumValueList);
	}

	/**
	 * Return list of enumeration literals followed by enum values.
	 * @return list of enumeration literals followed by enum values.
	 */
	private List getValueLiteralList() {
		// The order is fixed: enumeration literals first, then enum values. Templates that index
		// with valueLiteralAt depend on this order.
		List l_valueList = CollectionUtil.newList();
		Object[] l_enumerationList = enumerationLiteralArray();
		for (int i = 0; i < l_enumerationList.length; i++) {
			CollectionUtil.add(l_valueList, l_enumerationList[i]);
		}
		Object[] l_attributeArray = enumValueArray();
		for (int i = 0; i < l_attributeArray.length; i++) {
			CollectionUtil.add(l_valueList, l_attributeArray[i]);
		}
		return l_valueList;
	}

	/**
	 * Return an array of TemplateAttribute objects.
	 * @return an array of TemplateAttribute objects.
	 */
	public Object[] valueLiteralArray() {
		// The list is rebuilt on every call, so each accessor reflects the current literals and
		// values but costs a full copy.
		return CollectionUtil.toArray(getValueLiteralList(), getFactory().getImplementation(ITemplateObject.class));
	}

	/**
	 * Return a TemplateAttribute object at the specified index.
	 * @param p_index the index of TemplateAttribute to return.
	 * @return a TemplateAttribute object at the specified index.
	 */
	public ITemplateObject valueLiteralAt(int p_index) {
		return (ITemplateObject)CollectionUtil.get(getValueLiteralList(), p_index);
	}

	/**
	 * Return a number of TemplateAttribute object.
	 * @return a number of TemplateAttribute object.
	 */
	public int valueLiteralCount() {
		return CollectionUtil.size(getValueLiteralList());
	}

	/**
	 * Return an iterator of TemplateAttribute objects.
	 * @return an iterator of TemplateAttribute objects.
	 */
	public Iterator valueLiteralIterator() {
		return CollectionUtil.iterator(getValueLiteralList());
	}
	
	@Override
	protected void i_generateParent() {
		// An enum nested inside a CPlusPlusClass adds nothing beyond the inherited parent
		// handling.
		super.i_generateParent();
		
		ITemplateObject parentclass = getParent();
		if (parentclass != null && parentclass instanceof CPlusPlusClass) {
			return;
	
		}
	}
	
	/**
	 * Generate the result of this object.
	 */
	@Override
	protected void i_generateResult() {
		super.i_generateResult();
		// The template directory and the result are read before the id check, but they are only
		// used after it.
		String l_templateDir = (String)getFactory().getArguments().get("template-dir");

		GenerationResult l_result = (GenerationResult)getFactory().getArguments().get("result");

		// Objects without a factory id produce no files.
		if (!getFactory().hasId(this)) {
			return;
		}

		ITemplateObject parentclass = getParent();
		// An enum nested in a CPlusPlusClass writes no files of its own here.
		if (parentclass != null && parentclass instanceof CPlusPlusClass) {
			return;
	
		}
	
		try {
			VelocityContext l_context = new VelocityContext();
			// Shared context values go in first, so the explicit puts below override any entry
			// with the same key.
			CollectionUtil.populateContext(l_context, ContextSource.getContextValues());
			l_context.put("args", getFactory().getArguments());
			l_context.put("class", this);
			l_context.put("utilities", new CPlusPlusUtilities());
			l_context.put("template-dir", l_templateDir);
			String headerExt = (String)getFactory().getProperty().get("header-file-extension");
			String sourceExt = (String)getFactory().getProperty().get("source-file-extension");
			l_context.put("indentation", getFactory().getProperty().get("indentation"));
			l_context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			l_context.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
			l_context.put("cPlusPlusTemplate", getFactory().getProperty().get("c-plus-plus-template"));			
			l_context.put("indentationLevel", "0");
			l_context.put("headerFileExtension", headerExt);
			l_context.put("sourceFileExtension", sourceExt);
			// The header and the source are rendered from the same context with two templates,
			// giving two files that differ only in extension.
			Template l_template = TemplateEngine.getInstance().getTemplate(l_templateDir + "/header/CPlusPlusEnum.vm");
			StringWriter l_writer = new StringWriter();
			l_template.merge(l_context, l_writer);

			// Output goes into the parent's latest container if there is one
			OutputContainer container = null;
			// The factory arguments map a parent to either one OutputContainer or a List of them;
			// for a List, the last element is used. An empty list or another value type sends the
			// file to the overall result.
			if (parentclass != null) {
				Object outputObj = getFactory().getArguments().get(parentclass);
				if (outputObj instanceof List) {
					List outputList = (List) outputObj;
					if (outputList != null && !outputList.isEmpty()) {
						outputObj = outputList.get(outputList.size() - 1);
					}
					
				}
				if (outputObj instanceof OutputContainer) {
					container = (OutputContainer) outputObj;
				}
			}			
			
			GeneratedFile l_generatedFile = new GeneratedFile(t_getFileName() + headerExt, l_writer.getBuffer());
			if (container != null) {
				container.addFile(l_generatedFile);				
			} else {
				l_result.addFile(l_generatedFile);
			}

			l_template = TemplateEngine.getInstance().getTemplate(l_templateDir + "/cplusplus/CPlusPlusEnum.vm");
			l_writer = new StringWriter();
			l_template.merge(l_context, l_writer);
			// The container is looked up again for the source file in the same way as for the
			// header.
			container = null;
			if (parentclass != null) {
				Object outputObj = getFactory().getArguments().get(parentclass);
				if (outputObj instanceof List) {
					List outputList = (List) outputObj;
					if (outputList != null && !outputList.isEmpty()) {
						outputObj = outputList.get(outputList.size() - 1);
					}
					
				}
				if (outputObj instanceof OutputContainer) {
					container = (OutputContainer) outputObj;
				}
			}								
			l_generatedFile = new GeneratedFile(t_getFileName() + sourceExt, l_writer.getBuffer());
			if (container != null) {
				container.addFile(l_generatedFile);				
			} else {
				l_result.addFile(l_generatedFile);
			}
			

		} catch (Throwable e) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",
				new String[] { getName(), CollectionUtil.nonNull(e.getMessage()) }), this, e);
		}
	}

	/**
	 * Update the attribute.
	 */
	protected void p_updateAttributes() {
		// Enum values are first collected into a separate list so that the attribute collection is
		// not modified while it is being iterated. Each one then moves from the attribute list
		// into the enum value list.
		List l_attributeList = new ArrayList();
		Iterator l_iterator = attributeIterator();
		while (l_iterator.hasNext()) {
			CPlusPlusAttribute l_attribute = (CPlusPlusAttribute)l_iterator.next();
			if (l_attribute instanceof CPlusPlusEnumValue) {
				l_attributeList = CollectionUtil.add(l_attributeList, l_attribute).getList();	
			}
		}
		l_iterator = l_attributeList.iterator();
		while (l_iterator.hasNext()) {
			CPlusPlusEnumValue l_enumValue = (CPlusPlusEnumValue)l_iterator.next();
			removeAttribute(l_enumValue);
			addEnumValue(l_enumValue);
		}
	}

	/**
	 * Transform the UML model data.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		t_prepare();

		// A missing property gives a null string, which Boolean treats as false.
		boolean isImplementedAbstractOperation = (new Boolean((String)getFactory().getProperty().get("implement-abstract-operations"))).booleanValue();

		// Add attribute & operation to this class object
		p_addAttributes();
		p_addOperations();

		if (isImplementedAbstractOperation) {
			p_inheritanceAttributes();
			p_inheritanceOperations(this);
		}

		// Remove invalid attribute & operation.
		removeInvalidAttributes();
		removeInvalidOperations();

		// Update Attribute & Operation
		p_updateContainmentClasses();
		// This must run after removeInvalidAttributes, which leaves only enum values among the
		// attributes.
		p_updateAttributes();

		if (!getFactory().hasId(this)) {
			return;
		}
		ITemplateObject parentclass = getParent();
		// The parent is performed even when this enum writes no files of its own.
		if (parentclass != null) {
			parentclass.perform();
			if (parentclass instanceof CPlusPlusClass) {
				return;	
			}
		}
	}

	/**
	 * Remove enum value from this object.
	 * @param p_enumValue the enum value to be removed.
	 * @return true if this enum value is removed.
	 */
	protected boolean removeEnumValue(CPlusPlusEnumValue p_enumValue) {
		// Mirrors addEnumValue: the list is reassigned, and the child is removed only when the
		// value was present.
		ListChange l_change = CollectionUtil.remove(_enumValueList, p_enumValue);
		_enumValueList = l_change.getList();
		if (l_change.isChanged()) {
			removeChild(p_enumValue);
		}
		return l_change.isChanged();
	}

	/**
	 * Remove any invalid attribute.
	 */
	@Override
	public void removeInvalidAttributes() {
		// Concatenating with an empty string turns a missing property into the text "null", which
		// reads as false.
		String l_generateUnnamedAttribute = "" + getFactory().getProperty().get("generate-unnamed-attribute");
		boolean isGenerateUnnamedAttribute = (new Boolean(l_generateUnnamedAttribute)).booleanValue();

		List l_attributeList = CollectionUtil.newList();
		List l_unnamedAttributeList = CollectionUtil.newList();
		Iterator iterator = attributeIterator();

		while (iterator.hasNext()) {
			CPlusPlusAttribute l_attribute = (CPlusPlusAttribute)iterator.next();
			
			// Any attribute that is not an enum value is unsupported in an enum and gets removed
			// with a warning below.
			if(!(l_attribute instanceof CPlusPlusEnumValue)){
				l_attributeList = CollectionUtil.add(l_attributeList, l_attribute).getList();
			}
			// Unnamed enum values are dropped silently, with no warning. An unnamed non-enum
			// attribute is in both lists, so removeAttribute may be called on it twice.
			if (!isGenerateUnnamedAttribute) {
				if (CollectionUtil.isEmpty(l_attribute.getName())) {
					l_unnamedAttributeList = CollectionUtil.add(l_unnamedAttributeList, l_attribute).getList();
				}
			}
		}

		while (!l_attributeList.isEmpty()) {
			TemplateAttribute l_attribute = (TemplateAttribute)l_attributeList.remove(0);
			removeAttribute(l_attribute);
			CPlusPlusWarning l_warning = new CPlusPlusUnsupportAttributeWarning(this, (CPlusPlusAttribute)l_attribute);
			getFactory().notifyErrorOccurred(l_warning.getMessage(), l_attribute, l_warning);
			
		}

		if (!isGenerateUnnamedAttribute) {
			while (!l_unnamedAttributeList.isEmpty()) {
				removeAttribute((TemplateAttribute)l_unnamedAttributeList.remove(0));
			}
		}
	}

	/**
	 * Remove any invalid operation.
	 */
	@Override
	public void removeInvalidOperations() {
		// An enum supports no operations, so every operation is removed and reported as a warning.
		List l_operationList = CollectionUtil.newList();
		Iterator l_iterator = operationIterator();
		while (l_iterator.hasNext()) {
			CPlusPlusOperation l_operation = (CPlusPlusOperation)l_iterator.next();
			l_operationList = CollectionUtil.add(l_operationList, l_operation).getList();	
		}

		while (!l_operationList.isEmpty()) {
			TemplateOperation l_operation = (TemplateOperation)l_operationList.remove(0);
			removeOperation(l_operation);
			CPlusPlusWarning l_warning = new CPlusPlusUnsupportOperationWarning(this, (CPlusPlusOperation)l_operation);
			getFactory().notifyErrorOccurred(l_warning.getMessage(), l_operation, l_warning);
		}
	}

	/**
	 * Return the interface type value.
	 * @return the interface type value.
	 */
	@Override
	public String t_getInterface() {
		// The trailing space separates the keyword from the name that follows it in the template.
		return "enum ";
	}
}
