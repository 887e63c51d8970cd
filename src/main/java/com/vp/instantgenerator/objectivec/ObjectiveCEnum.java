/*
 * Extends the class generator for enumerations. During perform it moves attributes mapped to
 * ObjectiveCEnumValue out of the attribute list into a separate enum-value list. During generation
 * it renders a header file and an implementation file from two Velocity templates. The
 * valueLiteral accessors combine the model's enumeration literals and these enum values, in that
 * order. Only enums that have a factory id and are not nested in an ObjectiveCClass write their
 * own files. addEnumValue and removeEnumValue keep the child list in step with the value list.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import common.context.ContextDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * Generate implementation of Enumeration class for Objective C language.
 */
 
public class ObjectiveCEnum extends ObjectiveCClass {

	/**
	 * Holds the enum values moved out of the attributes. It starts null and is replaced by the
	 * list each CollectionUtil add or remove returns.
	 */
	private List _enumValueList;
	
	public ObjectiveCEnum(TemplateModelFactory factory, ModelElement ref) {
		super(factory, ref);
	}
	
	protected boolean addEnumValue(ObjectiveCEnumValue enumValue) {
		// The value becomes a child only when the list reports a change, and that same flag is
		// returned.
		ListChange change = CollectionUtil.add(_enumValueList, enumValue);
		_enumValueList = change.list();
		if (change.changed()) {
			addChild(enumValue);
		}
		return change.changed();
	}
	/**
	 * Return enumeration values.
	 */
	public Object[] enumValueArray() {
		return CollectionUtil.toArray(_enumValueList, getFactory().getImplementation(ObjectiveCEnumValue.class));
	}
	public ObjectiveCEnumValue enumValueAt(int index) {
		return (ObjectiveCEnumValue) CollectionUtil.getAt(_enumValueList, index);
	}
	public int enumValueCount() {
		return CollectionUtil.size(_enumValueList);
	}
	public Iterator enumValueIterator() {
		return CollectionUtil.iterator(_enumValueList);
	}
	private List getValueLiteralList() {
		// The list is rebuilt on every call, enumeration literals first and enum values after.
		// Indexes and counts therefore reflect the current state, but each access copies
		// everything.
		List list = CollectionUtil.newList();
		Object[] objects = enumerationLiteralArray();
		for (int i=0; i<objects.length; i++) {
			CollectionUtil.add(list, objects[i]);
		}
		objects = enumValueArray();
		for (int i=0; i<objects.length; i++) {
			CollectionUtil.add(list, objects[i]);
		}
		return list;
	}
	public Object[] valueLiteralArray() {
		return CollectionUtil.toArray(getValueLiteralList(), getFactory().getImplementation(ITemplateObject.class));
	}
	public ITemplateObject valueLiteralAt(int index) {
		return (ITemplateObject) CollectionUtil.getAt(getValueLiteralList(), index);
	}
	public int valueLiteralCount() {
		return CollectionUtil.size(getValueLiteralList());
	}
	public Iterator valueLiteralIterator() {
		return CollectionUtil.iterator(getValueLiteralList());
	}
	
	@Override
	protected void i_generateParent() {
		// After the usual class handling, the parent is generated too if there is one.
		super.i_generateParent();

		ITemplateObject parent = getParent();
		if (parent != null) {
			parent.generate();
		}

	}
	@Override
	protected void i_generateResult() {
		super.i_generateResult();

		String templatePath = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		
		// Enums without a factory id, or nested in an ObjectiveCClass, write no files of their own
		// here.
		if (!getFactory().hasId(this)) {
			return;
		}
		ITemplateObject parent = getParent();
		if (parent != null && parent instanceof ObjectiveCClass) {
			return;
		}
		try {
			VelocityContext context = new VelocityContext();
			CollectionUtil.putAll(context, ContextDefaults.defaults());
			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new ObjectiveCUtilities());
			context.put("template-dir", templatePath);
			context.put("indentation", getFactory().getProperty().get("indentation"));
			// Boolean.valueOf gives true only for "true", ignoring case, so an unset property
			// passes false to the templates.
			context.put("defaultClassTypeNsobject", Boolean.valueOf((String) getFactory().getProperty().get("default-class-type-nsobject")));

			// Both templates are merged with the same context: the header one from the header
			// folder and the implementation one from the objectivec folder.
			Template template = TemplateEngine.getInstance().getTemplate(templatePath + "/header/ObjectiveCEnum.vm");
			java.io.StringWriter buffer1 = new java.io.StringWriter();
			template.merge(context, buffer1);

			OutputContainer container = null;
			
			if (parent != null) {
				// The arguments map may hold, under the parent object, an OutputContainer or a
				// list whose last entry is used. Without a container, the file goes straight into
				// the generation result.
				Object object = getFactory().getArguments().get(parent);
				if (object instanceof List) {
					List list = (List) object;
					if (list != null && !list.isEmpty()) {
						object = list.get(list.size() - 1);
					}
				}
				if (object instanceof OutputContainer) {
					container = (OutputContainer) object;
				}
			}
			GeneratedFile file1 = new GeneratedFile(t_getFileName() + ".h", buffer1.getBuffer());
			if (container != null) {
				container.add(file1);
			} else {
				result.add(file1);
			}
			
			template = TemplateEngine.getInstance().getTemplate(templatePath + "/objectivec/ObjectiveCEnum.vm");
			java.io.StringWriter buffer2 = new java.io.StringWriter();
			template.merge(context, buffer2);
			
			container = null;
			
			if (parent != null) {
				Object object = getFactory().getArguments().get(parent);
				if (object instanceof List) {
					List list = (List) object;
					if (list != null && !list.isEmpty()) {
						object = list.get(list.size() - 1);
					}
				}
				if (object instanceof OutputContainer) {
					container = (OutputContainer) object;
				}
			}
			GeneratedFile file2 = new GeneratedFile(t_getFileName() + ".m", buffer2.getBuffer());
			if (container != null) {
				container.add(file2);
			} else {
				result.add(file2);
			}
		} catch (Throwable t) {
			// Any Throwable is reported to the factory with the enum name and message instead of
			// being thrown, and a header that was already added stays in place.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", new String[] {getName(), CollectionUtil.nullToEmpty(t.getMessage())}), this, t);
		}
	}
	protected void p_updateAttributes() {
		// Move ObjectiveCEnumValue entries from the attributes to the enum values.
		List list = new ArrayList();
		// Matches are collected first and moved afterwards, so removeAttribute never alters the
		// attribute list while it is being iterated. Every attribute must be an
		// ObjectiveCAttribute for the cast.
		for (Iterator i=attributeIterator(); i.hasNext(); ) {
			ObjectiveCAttribute attribute = (ObjectiveCAttribute)i.next(); 
			if (attribute instanceof ObjectiveCEnumValue) {
				list = CollectionUtil.add(list,attribute).list();
			}
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			ObjectiveCEnumValue enumValue = (ObjectiveCEnumValue) iterator.next();
			removeAttribute(enumValue);
			addEnumValue(enumValue);
		}
	}
	@Override
	protected void i_perform() {
		super.i_perform();
		
		t_prepare();
		// Only the text "true", ignoring case, enables inherited attributes and operations.
		boolean implementOperations = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();

		p_addAttributes();
		if (implementOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		removeInvalidAttributes();
		removeInvalidOperations();
		// Enum values are moved last, after inherited members have been added and invalid ones
		// removed.
		p_updateAttributes();

		if (!getFactory().hasId(this)) {
			return;
		}
		ITemplateObject parent = getParent();
		// The parent is performed as well whenever this enum has a factory id.
		if (parent != null) {
			parent.perform();
			if (parent instanceof ObjectiveCClass) {
				return;
			}
		}
	}
	protected boolean removeEnumValue(ObjectiveCEnumValue enumValue) {
		// The child is removed only when the value was actually in the list, and the flag reports
		// whether it was.
		ListChange change = CollectionUtil.remove(_enumValueList, enumValue);
		_enumValueList = change.list();
		if (change.changed()) {
			removeChild(enumValue);
		}
		return change.changed();
	}
	
	@Override
	public String t_getInterface() {
		// Templates receive "enum ", with a trailing space, where a class would have its interface
		// keyword.
		return "enum ";
	}	
}
