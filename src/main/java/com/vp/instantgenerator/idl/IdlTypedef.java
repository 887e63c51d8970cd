/*
 * Builds an IDL typedef from a model element. i_generateResult follows the same steps as the
 * struct path but has no member check: it merges IdlTypedef.vm with this object and stores the
 * .idl file in the parent's output container or in the generation result. The aliased type name
 * comes from the first related element that is not this typedef, otherwise from the
 * default-attribute-type property.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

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

public class IdlTypedef extends IdlClass {

	public IdlTypedef(TemplateModelFactory factory, ModelElement me) {
		super(factory, me);
	}

	/**
	 * Template execution to generate parent object
	 */
	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject to = getParent();
		// Generating the typedef also generates its enclosing element, if any.
		if (to != null) {
			to.generate();
		}
	}

	/**
	 * Template execution to generate output
	 */
	@Override
	protected void i_generateResult() {
		super.i_generateResult();
		
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		
		// Elements without a factory id produce no file.
		if (!getFactory().hasId(this)) {
			return;
		}
		
		ITemplateObject to = getParent();
		
		try {
			VelocityContext templateCtx = new VelocityContext();
			CollectionUtil.putAll(templateCtx, ContextDefaults.getDefaults());
			templateCtx.put("args", getFactory().getArguments() );
			templateCtx.put("class", this);
			templateCtx.put("utilities", new IdlUtilities());  
			templateCtx.put("template-dir", templateDir);
			templateCtx.put("indentation", getFactory().getProperty().get("indentation"));
			templateCtx.put("generateAssociationOperations", 
					getFactory().getProperty().get("generate-association-operations"));
			
			Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/IdlTypedef.vm");

			StringWriter sw = new StringWriter();
			template.merge(templateCtx, sw);
			
			OutputContainer container = null;
			if (to != null) {
				// Same container lookup as for structs: for a list the last entry is used, and an
				// empty list yields no container, so the file goes to the result.
				Object obj = getFactory().getArguments().get(to);
				if (obj instanceof List) {
					List objList = (List) obj;
					if (objList != null && !objList.isEmpty()) {
						obj = objList.get(objList.size()-1);
					}
				}
				
				if (obj instanceof OutputContainer) {
					container = (OutputContainer) obj;
				}
			}
			
			GeneratedFile generatedFile = new GeneratedFile(t_getFileName() + ".idl", sw.getBuffer());
			
			if (container != null) {
				container.addFile(generatedFile);
			} else {
				result.addFile(generatedFile);
			}
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().format(
				"Error occurred while generating {0}: {1}", 
				new String[]{getName(), CollectionUtil.safeString(t.getMessage())});
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
	}
	
	@Override
	public String t_getTypeName() {
		// The type name is the aliased base type, not a fixed keyword.
		return findBaseTypeFromRelationships();
	}
	
	private String findBaseTypeFromRelationships() {
		// Dependencies are checked before generalizations, and the first element that is not this
		// one wins; e.g. a dependency to "Long" yields "Long". Dependencies use the target end.
		for (Iterator i=dependencyIterator(); i.hasNext();) {
			TemplateDependency td = (TemplateDependency) i.next();
			ITemplateObject to = td.getToElement();
			if (to != this) {
				return to.getName();
			}
		}
		for (Iterator i=generalizationIterator(); i.hasNext();) {
			TemplateGeneralization tg = (TemplateGeneralization) i.next();
			// For generalizations the source end is read.
			ITemplateObject to = tg.getFromElement();
			if (to != this) {
				return to.getName();
			}
		}
		String defaultType = (String) getFactory().getProperty().get("default-attribute-type");
		// A missing or empty default is normalised to "", so the result is never null on this
		// path.
		if (CollectionUtil.isEmpty(defaultType)) defaultType = "";
		return defaultType;
	}
}
