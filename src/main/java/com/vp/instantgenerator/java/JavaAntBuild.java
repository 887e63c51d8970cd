/*
 * Produces an Ant build.xml by merging the JavaAntBuild.vm Velocity template, but only when the
 * "generate-ant-build-file" property reads as true and the parent is not a JavaClass. Generation
 * first asks the parent to generate. The template context carries the factory arguments, selected
 * factory properties, a JavaUtilities helper and this object. t_getFiles turns the entries of the
 * shared GenerationResult into slash-separated relative paths. Template or merge failures go to
 * the factory's error notification instead of propagating.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import common.output.GeneratedFile;
import common.output.GenerationEntry;
import core.output.GenerationResult;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import shared.util.CommonUtils;
import core.util.TemplateEngine;
import core.velocity.VelocityDefaults;

/**
 * A class that represents Java ant file.
 */
public class JavaAntBuild extends TemplateObject implements IJavaTemplateConstant
{
	/**
	 * Instantiates a new JavaAntBuild.
	 * @param factory A factory for creating this object.
	 */
	public JavaAntBuild(TemplateModelFactory factory)
	{
		super(factory, null, null);
	}
	
	/**
	 * Make the parent generate their content first.
	 */
	protected void i_generateParent()
	{
		super.i_generateParent();
		
		ITemplateObject parent = getParent();
		// Generating the parent here lets its output reach the shared result before this object
		// produces its own file.
		if (parent != null) parent.generate();
	}
	
	/**
	 * Generate the result content.
	 */
	protected void i_generateResult()
	{
		super.i_generateResult();
		
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		
		// new Boolean(String) is true only for "true" in any letter case, so a missing or other
		// value turns off build file generation.
		Boolean generateAntBuild = new Boolean(((String) getFactory().getProperty().get("generate-ant-build-file")));
		if (!generateAntBuild) return;
		
		ITemplateObject parent = getParent();
		
		//if parent is JavaClass, pass, otherwise, generate build.xml.
		if (parent == null || !(parent instanceof JavaClass))
		{
			try
			{
				VelocityContext context = new VelocityContext();
				// The defaults go in first, so each put below replaces any default that has the
				// same key.
				CommonUtils.populateContext(context, VelocityDefaults.getDefaults());
				
				context.put("args", getFactory().getArguments());
				// This object is exposed to the template as "ant", so template code can call its
				// public methods such as t_getFiles.
				context.put("ant", this);
				context.put("utilities", new JavaUtilities());
				context.put("template-dir", templateDir);
				
				context.put("indentation", getFactory().getProperty().get("indentation"));
				context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
				context.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
				context.put("version", getFactory().getProperty().get("version"));
				context.put("javaTemplate", getFactory().getProperty().get("java-template"));
				
				context.put("indentationLevel", "0");
				
				Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/JavaAntBuild.vm");
				
				StringWriter writer = new StringWriter();
				template.merge(context, writer);
				
				// The file goes into the same result object that t_getFiles reads, at its top
				// level under the name build.xml.
				result.addFile(new GeneratedFile("build.xml", writer.getBuffer()));
			}
			catch (Throwable cause)
			{
				// Any failure, including a missing template, is reported with this object as the
				// source, and this method then returns normally.
				getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().localize("Error occurred while generating build.xml"), this, cause);
			}
		}
	}
	
	/**
	 * Perform itself.
	 */
	protected void i_perform()
	{
		super.i_perform();
		
		// This is the same property check as in i_generateResult, and when it is off the parent is
		// not performed from here.
		Boolean generateAntBuild = new Boolean(((String) getFactory().getProperty().get("generate-ant-build-file")));
		if (!generateAntBuild) return;
		
		ITemplateObject parent = getParent();
		//perform parent first
		if (parent != null) 
		{
			parent.perform();
			
			if (parent instanceof JavaClass) return;
		}
	}
	
	/**
	 * Gets files that are generated into the result.
	 * 
	 * @return An array of file relative path.
	 */
	public String[] t_getFiles()
	{
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		return t_getPaths(result);
	}
	
	/**
	 * An internal method used to get file relative path.
	 */
	protected String[] t_getPaths(GenerationResult result)
	{
		// Plain entries give their own names, while containers are walked with their name and a
		// slash as prefix, so container src holding container com holding A.java gives
		// src/com/A.java.
		Iterator iterator = result.getEntries();
		
		List paths = CommonUtils.newList();
		
		while (iterator.hasNext())
		{
			GenerationEntry entry = (GenerationEntry) iterator.next();
			if (entry instanceof OutputContainer)
			{
				OutputContainer container = (OutputContainer) entry;
				t_subGetPaths(entry.getName() + "/", container, paths);
			}
			else
			{
				paths = CommonUtils.append(paths, entry.getName()).getList();
			}
		}
		
		return (String[]) CommonUtils.toArray(paths, String.class);
	}

	/**
	 * An internal method used to get sub file relative path.
	 */
	protected List t_subGetPaths(String subLocation, OutputContainer container, List paths)
	{
		Iterator iterator = container.getEntries();
		
		while (iterator.hasNext())
		{
			GenerationEntry entry = (GenerationEntry) iterator.next();
			if (entry instanceof OutputContainer)
			{
				OutputContainer contain = (OutputContainer) entry;
				// Each nested container extends the prefix by its own name and a slash, so nesting
				// of any depth is flattened depth first.
				t_subGetPaths(subLocation + entry.getName() + "/", contain, paths);
			}
			else
			{
				paths = CommonUtils.append(paths, subLocation + entry.getName()).getList();
			}
		}
		
		return paths;
	}
	
	protected ITemplateObject prepareCloneObject(boolean deepCopy, Map relationCache)
	{
		return null;
	}
	
	protected void cloneObjectInternal(ITemplateObject newObject, boolean deepCopy, Map relationCache)
	{
		
	}
}
