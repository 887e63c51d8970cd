/*
 * Generates a C++ typedef declaration as a header file and supplies the pieces its Velocity
 * template prints: the type name, the modifiers placed before and after the name, and any template
 * binding. i_perform prepares the model and collects attributes and operations, then removes them
 * again with warnings before performing the parent. i_generateResult merges
 * header/CPlusPlusTypedef.vm and stores the file in the parent's output container or in the
 * generation result. A typedef nested in a CPlusPlusClass writes no file of its own.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusUnsupportAttributeWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusUnsupportOperationWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.TemplateEngine;
import common.context.ContextDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 *Class for C/C++ typedef
 */
public class CPlusPlusTypedef extends CPlusPlusClass {
	public CPlusPlusTypedef(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject parent = getParent();

		if (parent != null) {
			parent.generate();
		}
	}

	protected void i_generateResult() {
		super.i_generateResult();
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");

		if (!getFactory().hasId(this))
			return;
		
		ITemplateObject parent = getParent();
		// A typedef inside a CPlusPlusClass writes no separate file.
		if (parent != null && parent instanceof CPlusPlusClass) {
			return;
		}

		try {

			// The keys put here are the names under which the template reaches the factory
			// arguments, this typedef as "class", and the generation properties.
			VelocityContext context = new VelocityContext();
			CollectionUtil.putAll(context, ContextDefaults.get());
			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new CPlusPlusUtilities());
			context.put("template-dir", templateDir);

			String headerExtension = (String) getFactory().getProperty().get("header-file-extension");
			String sourceExtension = (String) getFactory().getProperty().get("source-file-extension");

			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations", getFactory().getProperty().get(
					"generate-association-operations"));
			context.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
			context.put("cPlusPlusTemplate", getFactory().getProperty().get("c-plus-plus-template"));

			context.put("indentationLevel", "0");
			context.put("headerFileExtension", headerExtension);
			context.put("sourceFileExtension", sourceExtension);

			Template headerTemplate = TemplateEngine.getInstance().getTemplate(
					templateDir + "/header/CPlusPlusTypedef.vm");
			StringWriter headerWriter = new StringWriter();
			headerTemplate.merge(context, headerWriter);
			// source item does not exist

			OutputContainer container = null;
			// The factory arguments may map the parent to an OutputContainer or to a list of them,
			// and with a list the last one is used; otherwise the header goes into the overall
			// result.
			if (parent != null) {
				Object object = getFactory().getArguments().get(parent);
				if (object instanceof List) {
					List pList = (List) object;
					if (pList != null && !pList.isEmpty()) {
						object = pList.get(pList.size() - 1);
					}
				}
				if (object instanceof OutputContainer) {
					container = (OutputContainer) object;
				}
			}

			// The file name is t_getFileName plus the configured header extension, e.g. "Callback"
			// and ".h" give "Callback.h".
			GeneratedFile headerSource = new GeneratedFile(t_getFileName() + headerExtension, headerWriter.getBuffer());
			if (container != null)
				container.add(headerSource);
			else
				result.add(headerSource);

		} catch (Throwable ex) {
			// Any Throwable, Errors included, is reported as a significant error naming this
			// typedef and the message, and is not rethrown.
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}",
							new String[] { getName(), CollectionUtil.nullToEmpty(ex.getMessage()) }), this, ex);
		}
	}

	/**
	 * Attributes and operations are added, plus inherited ones when implement-abstract-operations
	 * is "true" in any case, before the removal passes run, so those passes see every member;
	 * containment is updated after the removals.
	 */
	protected void i_perform() {
		super.i_perform();
		t_prepare();
		boolean implementAbstractOperations = new Boolean((String) getFactory().getProperty().get(
				"implement-abstract-operations")).booleanValue();
		p_addAttributes();
		p_addOperations();
		if(implementAbstractOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations(this);
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		p_updateContainmentClasses();
		
		if (!getFactory().hasId(this))
			return;
		
		ITemplateObject parent = getParent();
		if (parent != null) {
			parent.perform();
			if (parent instanceof CPlusPlusClass) {
				return;
			}
		}
	}
	
	/**
	 * Removes every attribute and reports each with a CPlusPlusUnsupportAttributeWarning. When
	 * generate-unnamed-attribute is not "true", attributes with empty names are also gathered into
	 * a second list and passed to removeAttribute again without a warning.
	 */
	public void removeInvalidAttributes()
	{
		boolean generateUnnamedAttribute = Boolean.valueOf(getFactory().getProperty().get("generate-unnamed-attribute") + "").booleanValue();
		
		List attributeArray = CollectionUtil.newList();
		List unnamedAttributeArray = CollectionUtil.newList();
		Iterator iter = attributeIterator();
		while(iter.hasNext()){
			CPlusPlusAttribute attribute = (CPlusPlusAttribute)iter.next();
			attributeArray = CollectionUtil.with(attributeArray,attribute).toList();

				if(!generateUnnamedAttribute){
					if(CollectionUtil.isEmpty(attribute.getName())){
						unnamedAttributeArray = CollectionUtil.with(unnamedAttributeArray,attribute).toList();
					}
				}
			}
		while(!attributeArray.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute)attributeArray.remove(0);
			removeAttribute(attribute);		
			CPlusPlusWarning warning = new CPlusPlusUnsupportAttributeWarning(this,(CPlusPlusAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
		
		while(!unnamedAttributeArray.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute)unnamedAttributeArray.remove(0);
			removeAttribute(attribute);
		}
	}
	
	/**
	 * Removes every operation, collecting them first and then reporting each with a
	 * CPlusPlusUnsupportOperationWarning.
	 */
	public void removeInvalidOperations()
	{
		List operationArray = CollectionUtil.newList();

		Iterator iter = operationIterator();
		while(iter.hasNext()){
			CPlusPlusOperation operation = (CPlusPlusOperation)iter.next();
			operationArray = CollectionUtil.with(operationArray,operation).toList();
		}
		while(!operationArray.isEmpty()) {
			TemplateOperation operation = (TemplateOperation)operationArray.remove(0);
			removeOperation(operation);
			CPlusPlusWarning warning = new CPlusPlusUnsupportOperationWarning(this,(CPlusPlusOperation) operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}
	}

	public String t_getInterface() {
		return "typedef ";
	}
	
	/**
	 * Returns the bound type text, e.g. "std::vector" plus "<int>" gives "std::vector<int>", only
	 * when c-plus-plus-template is "true". Otherwise, or when there is no binding info, it returns
	 * an empty string, which the other t_ methods treat as no binding.
	 */
	public String t_getTypedefGeneric() {
		boolean hasGeneric = new Boolean((String) getFactory().getProperty().get("c-plus-plus-template")).booleanValue();
		if(!hasGeneric){
			return "";
		}
		CPlusPlusTemplateTypeBindInfo info = (CPlusPlusTemplateTypeBindInfo) getTemplateTypeBindInfo();
		if(info != null){
			return info.t_getBindedTypeName()+info.t_getDetails();
		}
		
		return "";
	}
	
	/**
	 * Returns empty when a template binding is printed instead. Otherwise it takes the qualified
	 * or plain type name, falling back to default-attribute-type, and writes the typedef name into
	 * a function-pointer slot: "void ( * )(int)" for a typedef named "Callback" becomes "void
	 * (*Callback)(int)".
	 */
	public String t_getTypedefTypeName() {
		if(!CollectionUtil.isEmpty(t_getTypedefGeneric())){
			return "";
		}
		ITemplateClass_TemplateDataType type = getType();
		String name = "";
		if (type != null) {
			if (type instanceof CPlusPlusClass) {
				CPlusPlusClass cppc = (CPlusPlusClass) type;
				name = cppc.t_getFullName();
			} else {
				name = type.getName();
			}
		}
		if (CollectionUtil.isEmpty(name)) {
			name = (String) getFactory().getProperty().get("default-attribute-type");
			if (CollectionUtil.isEmpty(name))
				name = "";
		}
		// Matches "(", optional spaces, "*", optional spaces, ")"; a name without that pattern is
		// returned unchanged.
		String regex = "\\([ ]*\\*[ ]*\\)";
		String replacement = "(*" + getName() + ")";
		return name.replaceAll(regex, replacement);
	}
	
	/**
	 * Collects every complete "[...]" group in order so that array bounds can follow the typedef
	 * name, e.g. modifier "*[3][4]" gives "[3][4]". Each pass cuts the found group out of
	 * modifier, and an unclosed "[" stops the scan.
	 */
	public String t_getTypedefTypePostModifier() {
		String modifier = getTypeModifier();
		if ("".equals(modifier) || CollectionUtil.isEmpty(modifier))
			modifier = "";
		String result = "";
		for (int i = modifier.indexOf("["); i >= 0; i = modifier.indexOf("[")) {
			if (modifier.indexOf("]", i) == -1)
				break;
			int offset = modifier.indexOf("]", i) + 1;
			String before = modifier.substring(i, offset);
			String after = modifier.substring(0, i) + modifier.substring(offset);
			modifier = after;
			result = result + before;
		}
		return result;
	}
	
	/**
	 * Returns the modifier with its "[...]" groups removed, after a leading space, e.g. "*[3][4]"
	 * gives " *". With no modifier it returns " " to separate type and name, but "" for a
	 * function-pointer typedef, whose name t_getTypedefTypeName already puts inside the type text.
	 */
	public String t_getTypedefTypePreModifier() {
		String modifier = getTypeModifier();
		if ("".equals(modifier) || CollectionUtil.isEmpty(modifier)) {
			boolean isFunction = t_isTypedefTypeDefiningFunction();
			if(!isFunction){
				return " ";
			}else{
				return "";
			}
		}
		
		String result = "";
		for (int i = modifier.indexOf("["); i >= 0; i = modifier.indexOf("[")) {
			if (modifier.indexOf("]", i) == -1)
				break;
			int offset = modifier.indexOf("]", i) + 1;
			String before = modifier.substring(i, offset);
			String after = modifier.substring(0, i) + modifier.substring(offset);
			modifier = after;
			result = result + before;
		}
		return " " + modifier;
	}
	
	/**
	 * Tells whether the type text declares a function pointer by removing spaces and searching for
	 * "(*)", so "void ( * )(int)" counts; a template binding gives false.
	 */
	public boolean t_isTypedefTypeDefiningFunction() {
		if(!CollectionUtil.isEmpty(t_getTypedefGeneric())){
			return false;
		}
		ITemplateClass_TemplateDataType type = getType();
		String name = "";
		if (type != null) {
			if (type instanceof CPlusPlusClass) {
				CPlusPlusClass cppc = (CPlusPlusClass) type;
				name = cppc.t_getFullName();
			} else {
				name = type.getName();
			}
		}
		if (CollectionUtil.isEmpty(name)) {
			name = (String) getFactory().getProperty().get("default-attribute-type");
			if (CollectionUtil.isEmpty(name))
				name = "";
		}
		String regex = " ";
		String replacement =  "";
		String token = "(*)";
		name = name.replaceAll(regex, replacement);
		return name.indexOf(token) >= 0;	
	}
}
