/*
 * Models a Java enum in the template code model, adding a separate list of enum values to the
 * class model and rendering the enum through Velocity. For versions 1 and 2, i_perform moves every
 * attribute that is a JavaEnumValue out of the attribute list and into _enumValueList, so
 * templates reach these values through the enumValue accessors. The valueLiteral accessors join
 * the inherited enumeration literals and these enum values in one list, rebuilt on each call.
 * i_generateResult writes a top-level enum to its own .java file only when its visibility is
 * public or empty, and reports a warning otherwise.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.java.warnings.JavaInvalidClassVisibilityWarning;
import com.vp.instantgenerator.java.warnings.JavaWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import core.tools.VelocityToolMap;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class JavaEnum extends JavaClass
{
	/**
	 * Never initialized, so it starts null; every add or remove reassigns it from the ListChange
	 * that CollectionUtil returns, and all reads go through CollectionUtil helpers.
	 */
	private List _enumValueList;

	public JavaEnum(final TemplateModelFactory factory, final ModelElement modelElement)
	{
		super(factory, modelElement);
	}

	/**
	 * The value is registered as a child only when CollectionUtil reports that the list changed,
	 * which keeps the child set in step with the list; that same flag is returned.
	 */
	protected boolean addEnumValue(final JavaEnumValue enumValue)
	{
		final ListChange listChange = CollectionUtil.add(_enumValueList, enumValue);
		_enumValueList = listChange.getList();
		if (listChange.isChanged())
		{
			addChild(enumValue);
		}
		return listChange.isChanged();
	}

	/**
	 * The array's element type comes from the class the factory registers as the implementation of
	 * JavaEnumValue.
	 */
	public Object[] enumValueArray()
	{
		return CollectionUtil.toArray(_enumValueList, getFactory().getImplementation(JavaEnumValue.class));
	}

	public JavaEnumValue enumValueAt(final int index)
	{
		return (JavaEnumValue)CollectionUtil.get(_enumValueList, index);
	}

	public int enumValueCount()
	{
		return CollectionUtil.size(_enumValueList);
	}

	public Iterator enumValueIterator()
	{
		return CollectionUtil.iterator(_enumValueList);
	}

	/**
	 * Enumeration literals come first, then enum values. With 2 literals and 3 enum values the
	 * count is 5, and valueLiteralAt(2) returns the first enum value.
	 */
	private List getValueLiteralList()
	{
		final List list = CollectionUtil.newList();
		final Object[] enumerationLiteralArray = enumerationLiteralArray();
		for (final Object enumerationLiteral : enumerationLiteralArray)
		{
			CollectionUtil.add(list, enumerationLiteral);
		}
		final Object[] enumValueArray = enumValueArray();
		for (final Object enumValue : enumValueArray)
		{
			CollectionUtil.add(list, enumValue);
		}
		return list;
	}

	/**
	 * Each accessor below rebuilds the combined list, so a loop over valueLiteralAt rebuilds it
	 * once per index.
	 */
	public Object[] valueLiteralArray()
	{
		return CollectionUtil.toArray(getValueLiteralList(), getFactory().getImplementation(ITemplateObject.class));
	}

	public ITemplateObject valueLiteralAt(final int index)
	{
		return (ITemplateObject)CollectionUtil.get(getValueLiteralList(), index);
	}

	public int valueLiteralCount()
	{
		return CollectionUtil.size(getValueLiteralList());
	}

	public Iterator valueLiteralIterator()
	{
		return CollectionUtil.iterator(getValueLiteralList());
	}

	/**
	 * After the superclass step, the parent is also generated when there is one.
	 */
	@Override
	protected void i_generateParent()
	{
		super.i_generateParent();
		final ITemplateObject parent = getParent();
		if (parent != null)
		{
			parent.generate();
		}
	}

	@Override
	protected void i_generateResult()
	{
		super.i_generateResult();
		final String templateDir = (String)getFactory().getArguments().get("template-dir");
		final GenerationResult result = (GenerationResult)getFactory().getArguments().get("result");
		// This parse sits outside the try block, so a missing or non-numeric version throws
		// NumberFormatException to the caller instead of being reported below.
		final byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		// Elements that have no factory id produce no output.
		if (getFactory().hasId(this) == false)
		{
			return;
		}
		final ITemplateObject parent = getParent();
		// An enum nested in a JavaClass does not get a file of its own here.
		if (parent != null && parent instanceof JavaClass)
		{
			return;
		}
		try
		{
			final VelocityContext velocityContext = new VelocityContext();
			CollectionUtil.putAll(velocityContext, VelocityToolMap.getTools());
			velocityContext.put("args", getFactory().getArguments());
			velocityContext.put("rootClass", this);
			// The enum is exposed as both rootClass and class, and indentationLevel starts at the
			// string "0".
			velocityContext.put("class", this);
			velocityContext.put("utilities", new JavaUtilities());
			velocityContext.put("template-dir", templateDir);
			velocityContext.put("indentation", getFactory().getProperty().get("indentation"));
			velocityContext.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			velocityContext.put("associationImplementation", getFactory().getProperty().get("association-implementation"));
			velocityContext.put("version", getFactory().getProperty().get("version"));
			velocityContext.put("javaTemplate", getFactory().getProperty().get("java-template"));
			velocityContext.put("indentationLevel", "0");

			Template template;
			// Versions 1 and 2 use JavaEnum.vm; every other version renders through JavaClass.vm.
			if (version == 1 || version == 2)
			{
				template = TemplateEngine.getInstance().getTemplate(templateDir + "/JavaEnum.vm");
			}
			else
			{
				template = TemplateEngine.getInstance().getTemplate(templateDir + "/JavaClass.vm");
			}

			final StringWriter writer = new StringWriter();
			template.merge(velocityContext, writer);
			OutputContainer parentContainer = null;
			if (parent != null)
			{
				// The arguments map is keyed by the parent object. If its value is a non-empty
				// List, the last element is used, and it becomes the target only if it is an
				// OutputContainer.
				Object o = getFactory().getArguments().get(parent);
				if (o instanceof List)
				{
					final List list = (List)o;
					if (list != null && !list.isEmpty())
					{
						o = list.get(list.size() - 1);
					}
				}
				if (o instanceof OutputContainer)
				{
					parentContainer = (OutputContainer)o;
				}
			}
			if ("public".equals(getVisibility()) || CollectionUtil.isEmpty(getVisibility()))
			{
				// The file name is t_getFileName() plus ".java". It goes into the parent's
				// container when one was found, and into the shared result otherwise.
				final GeneratedFile generatedFile = new GeneratedFile(t_getFileName() + ".java", writer.getBuffer());
				if (parentContainer != null)
				{
					parentContainer.add(generatedFile);
				}
				else
				{
					result.add(generatedFile);
				}
			}
			else	//Add Validation Warning
			{
				// No file is written; the visibility warning is passed to the factory as an error.
				final JavaWarning w = new JavaInvalidClassVisibilityWarning(this);
				getFactory().notifyErrorOccurred(w.getMessage(), this, w);
			}
		}
		catch (final Throwable t)
		{
			// Any failure in template lookup, merging or output is reported as a significant error
			// naming the enum, rather than being rethrown.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}", new String[] { getName(), CollectionUtil.toString(t.getMessage()) }), this, t);
		}
	}

	protected void p_updateAttributes()
	{
		// Matches are gathered first and moved in a second loop, so the attribute list is not
		// changed while attributeIterator walks it.
		List enumValueList = new ArrayList();
		for (final Iterator iterator = attributeIterator(); iterator.hasNext();)
		{
			final JavaAttribute ja = (JavaAttribute)iterator.next();
			if (ja instanceof JavaEnumValue)
			{
				final ListChange listChange = CollectionUtil.add(enumValueList, ja);
				enumValueList = listChange.getList();
			}
		}

		for (final Iterator iterator = enumValueList.iterator(); iterator.hasNext();)
		{
			final JavaEnumValue enumValue = (JavaEnumValue)iterator.next();
			removeAttribute(enumValue);
			addEnumValue(enumValue);
		}
	}

	@Override
	protected void i_perform()
	{
		// JavaClass.i_perform has added, inherited and checked the attributes and operations and
		// performed the parent.
		super.i_perform();

		// For versions other than 1 and 2, enum values stay among the ordinary attributes.
		final byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (version == 1 || version == 2)
		{
			p_updateAttributes();
		}
	}

	/**
	 * The child is removed only when the list actually changed.
	 */
	protected boolean removeEnumValue(final JavaEnumValue enumValue)
	{
		final ListChange listChange = CollectionUtil.remove(_enumValueList, enumValue);
		_enumValueList = listChange.getList();
		if (listChange.isChanged())
		{
			removeChild(enumValue);
		}
		return listChange.isChanged();
	}

	@Override
	public String t_getInterface()
	{
		// The trailing space separates the keyword from the name that follows it.
		return "enum ";
	}
}
