/*
 * Builds an IDL struct from a model element and writes it out through a Velocity template.
 * i_perform converts operation and attribute names through the model converter and resolves
 * overloads and case clashes. It then adds inherited members, removes every operation and every
 * attribute that is not an IdlStructValue (reporting warnings), and moves the remaining attributes
 * into a separate struct value list before performing the parent. i_generateResult needs at least
 * one struct value. It merges IdlStruct.vm with this object and stores the .idl file in the
 * parent's output container, or in the overall generation result if there is none.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.idl.warnings.IdlUnsupportAttributeWarning;
import com.vp.instantgenerator.idl.warnings.IdlUnsupportOperationWarning;
import com.vp.instantgenerator.idl.warnings.IdlWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

public class IdlStruct extends IdlClass {

	/**
	 * Members moved out of the attribute collection by p_updateAttributes; null until the first
	 * add. It is always reassigned from the ListChange that CollectionUtil returns, because that
	 * list is the one to keep.
	 */
	private List _structValueList;

	public IdlStruct(TemplateModelFactory factory, ModelElement me) {
		super(factory, me);
	}

	/**
	 * The value is registered as a child only when CollectionUtil reports that the list changed,
	 * so a rejected add leaves the children untouched; the same flag is returned.
	 */
	protected boolean addStructValue(IdlStructValue structValue) {
		ListChange lc = CollectionUtil.add(_structValueList, structValue);
		_structValueList = lc.getList();
		if (lc.isChanged()) {
			addChild(structValue);
		}
		return lc.isChanged();
	}

	/**
	 * Template execution to generate parent object
	 */
	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject to = getParent();
		// Generating this struct also generates its enclosing element, if it has one.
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
		// A struct with no members reports an error and writes no file. Within this class the list
		// is filled only by p_updateAttributes during i_perform, so perform must run before
		// generation.
		if (structValueCount() <= 0) {
			String message = LocalizedMessageSource.getInstance().format(
				"Struct {0} missing member.", new String[]{getName()});
			getFactory().notifyErrorOccurred(message, this, new Throwable(message));
			return;
		}
		
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		
		// Elements that the factory has no id for are skipped silently, after the member check.
		if (!getFactory().hasId(this)) {
			return;
		}
		
		ITemplateObject to = getParent();
		
		try {
			VelocityContext templateCtx = new VelocityContext();
			// Defaults go in first, so the specific keys put afterwards replace any default of the
			// same name.
			CollectionUtil.putAll(templateCtx, ContextDefaults.getDefaults());
			templateCtx.put("args", getFactory().getArguments() );
			templateCtx.put("class", this);
			templateCtx.put("utilities", new IdlUtilities());
			templateCtx.put("template-dir", templateDir);
			templateCtx.put("indentation", getFactory().getProperty().get("indentation"));
			templateCtx.put("generateAssociationOperations", 
				getFactory().getProperty().get("generate-association-operations"));
			
			// If template-dir is absent, string concatenation gives "null/IdlStruct.vm"; the
			// lookup failure then lands in the catch below.
			Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/IdlStruct.vm");

			StringWriter sw = new StringWriter();
			template.merge(templateCtx, sw);
			
			OutputContainer container = null;
			if (to != null) {
				// The arguments map keyed by the parent may hold an output container or a list of
				// them. For a list the last entry is used; an empty list leaves obj as the list
				// itself, so no container is found.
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
			
			// File name is t_getFileName() plus ".idl", e.g. "Point" gives "Point.idl", with the
			// merged template text as content.
			GeneratedFile generatedFile = new GeneratedFile(t_getFileName() + ".idl", sw.getBuffer());
			
			if (container != null) {
				container.addFile(generatedFile);
			} else {
				// If the result argument is missing, this call throws NullPointerException, which
				// the catch reports as a significant error.
				result.addFile(generatedFile);
			}
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().format(
				"Error occurred while generating {0}: {1}", 
				new String[]{getName(), CollectionUtil.safeString(t.getMessage())});
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
	}

	protected void p_updateAttributes() {
		// Struct values are collected first and moved afterwards, so the attribute collection is
		// not changed while attributeIterator walks it.
		List pushToStructValueList = new ArrayList();
		Iterator attributes = attributeIterator();
		while (attributes.hasNext()) {
			// Every attribute is cast to IdlAttribute, so any other kind would throw
			// ClassCastException.
			IdlAttribute attribute = (IdlAttribute)attributes.next();
			if (attribute instanceof IdlStructValue) {
				pushToStructValueList = CollectionUtil
					.add(pushToStructValueList, attribute).getList();
			}
		}

		for (Iterator i = pushToStructValueList.iterator(); i.hasNext();) {
			IdlStructValue structValue = (IdlStructValue) i.next();

			// After the move the value is reachable only through the struct value methods, not as
			// an attribute.
			removeAttribute(structValue); // remove from attribute
			addStructValue(structValue); // add to struct value list
		}
	}

	/**
	 * Template execution to perform object relationship
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		t_prepare();
		
		IdlModelConverter mc = (IdlModelConverter)getModelConverter();
		// The struct name is converted first because the constructor check below compares
		// operation names against it.
		setName(mc.convertName(this, getName(), getFactory().getProperty()));

		for (Iterator i = operationIterator(); i.hasNext();) {
			IdlOperation to = (IdlOperation)i.next();
			to.setName(mc.convertName(to, to.getName(), getFactory().getProperty()));
			// An operation named like the struct (ignoring case) with an empty return type becomes
			// the constructor "create"; e.g. in struct Point, an operation point() is renamed
			// create.
			if (to.getName().equalsIgnoreCase(getName()) && CollectionUtil.isEmpty(to.getReturnType())) {
				to.setConstructor(true);
				to.setName("create");
			}
		}

		for (Iterator i = attributeIterator(); i.hasNext();) {
			IdlAttribute to = (IdlAttribute)i.next();
			to.setName(mc.convertName(to, to.getName(), getFactory().getProperty()));
		}

		{
			// Operations are grouped by converted name, and every operation in a group of two or
			// more is renamed through toOverloadedName.
			Map map = CollectionUtil.newMap();
			//Create overloaded map
			for (Iterator i = operationIterator(); i.hasNext();) {
				IdlOperation to = (IdlOperation)i.next();
				String key = to.getName();
				List overloadedList = (List) map.get(key);
				if (overloadedList == null) {
					overloadedList = CollectionUtil.newList();
					map = CollectionUtil.put(map, key, overloadedList).getMap();
				}
				overloadedList = CollectionUtil.add(overloadedList, to).getList();
			}

			//Make sure overloaded name
			for (Iterator i = map.keySet().iterator(); i.hasNext();) {
				String key = (String)i.next();
				List list = (List) map.get(key);
				if (list.size() > 1) {
					for (int j=0; j<list.size(); j++) {
						IdlOperation to = (IdlOperation) list.get(j);
						to.setName(mc.toOverloadedName(to, getFactory().getProperty()));
					}
				}
			}
		}
		
		//Make sure overloaded name
		{
			Map map = CollectionUtil.newMap();

			for (Iterator i=operationIterator(); i.hasNext();) {
				IdlOperation to = (IdlOperation) i.next();
				// Keys are the lowercased overloaded names, so names differing only in case share
				// a group; each such group is renamed through toCaseSensitiveName.
				String key = mc.toOverloadedName(to, getFactory().getProperty()).toLowerCase();
				List overloadedList = (List) map.get(key);
				if (overloadedList == null) {
					overloadedList = CollectionUtil.newList();
					map = CollectionUtil.put(map, key, overloadedList).getMap();
				}
				overloadedList = CollectionUtil.add(overloadedList, to).getList();
			}

			for (Iterator i = map.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				List list = (List) map.get(key);
				if (list.size() > 1) {
					for (int j=0; j<list.size(); j++) {
						IdlOperation to = (IdlOperation) list.get(j);
						to.setName(mc.toCaseSensitiveName(to, getFactory().getProperty()));
					}
				}
			}
		}

		//Make sure attribute name not overloaded
		{
			Map map = CollectionUtil.newMap();

			for (Iterator i=attributeIterator(); i.hasNext();) {
				IdlAttribute to = (IdlAttribute) i.next();
				// Attributes whose names match ignoring case are grouped, and groups of two or
				// more are renamed through toCaseSensitiveName.
				String key = to.getName().toLowerCase();
				List overloadedList = (List) map.get(key);
				if (overloadedList == null) {
					overloadedList = CollectionUtil.newList();
					map = CollectionUtil.put(map, key, overloadedList).getMap();
				}
				overloadedList = CollectionUtil.add(overloadedList, to).getList();
			}

			for (Iterator i = map.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				List list = (List) map.get(key);
				if (list.size() > 1) {
					for (int j=0; j<list.size(); j++) {
						IdlAttribute to = (IdlAttribute) list.get(j);
						to.setName(mc.toCaseSensitiveName(to, getFactory().getProperty()));
					}
				}
			}
		}

		//Make sure operation name not clash with class name and attribute name
		{
			// Seeded with the struct name. Each operation and then each attribute gets underscores
			// appended until its lowercase form is unused. E.g. operation "size" takes "size",
			// then attribute "Size" hits "size", tries "size_" and is renamed "Size_".
			List names = CollectionUtil.newList();
			names = CollectionUtil.add(names, getName()).getList();

			for (Iterator i=operationIterator(); i.hasNext();) {
				IdlOperation to = (IdlOperation) i.next();
				String key = to.getName().toLowerCase();
				String postString = "";
				while (names.contains(key)) {
					postString += "_";
					key = to.getName().toLowerCase() + postString;
				}
				names = CollectionUtil.add(names, key).getList();
				to.setName(to.getName() + postString);
			}

			for (Iterator i=attributeIterator(); i.hasNext();) {
				IdlAttribute to = (IdlAttribute) i.next();
				String key = to.getName().toLowerCase();
				String postString = "";
				while (names.contains(key)) {
					postString += "_";
					key = to.getName().toLowerCase() + postString;
				}
				names = CollectionUtil.add(names, key).getList();
				to.setName(to.getName() + postString);
			}
		}
		
		boolean implementAbstractOperation = 
			new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();

		//Get all inherited attribute and operation
		p_addAttributes();
		p_addOperations();
		
		if (implementAbstractOperation) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		
	  removeInvalidAttributes();
		removeInvalidOperations();
		// By now every non-struct-value attribute has been removed, so every remaining attribute
		// moves into the struct value list.
		p_updateAttributes();
		
		// Without a factory id, the parent is not performed.
		if (!getFactory().hasId(this)) {
			return;
		}
		
		ITemplateObject to = getParent();
		if (to != null) {
			to.perform();
		}
	}

	/**
	 * Remove attribute that is not supported in language
	 */
	@Override
	public void removeInvalidAttributes() {
		boolean generateUnnamedAttribute =
				Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List removeAttributes = CollectionUtil.newList();
		List unnamedAttributes = CollectionUtil.newList();
		for (Iterator i=attributeIterator(); i.hasNext();) {
			IdlAttribute la = (IdlAttribute) i.next();
			if (!(la instanceof IdlStructValue)) {
				removeAttributes = CollectionUtil.add(removeAttributes, la).getList();
			}
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(la.getName())) {
				unnamedAttributes = CollectionUtil.add(unnamedAttributes, la).getList();
			}
		}
		
		// Removals happen after the loop so the attribute collection is not modified during
		// iteration; only non-struct-value attributes produce a warning.
		while(!removeAttributes.isEmpty()) {
			TemplateAttribute attr = (TemplateAttribute) removeAttributes.remove(0);
			removeAttribute(attr);
			
			//Notify error
			IdlWarning warning = new IdlUnsupportAttributeWarning(this, (IdlAttribute)attr);
			getFactory().notifyErrorOccurred(warning.getMessage(), attr, warning);
		}
		
		while(!unnamedAttributes.isEmpty()) {
			TemplateAttribute attr = (TemplateAttribute) unnamedAttributes.remove(0);
			removeAttribute(attr);
		}
	}

	/**
	 * Remove operation that is not supported in language
	 */
	@Override
	public void removeInvalidOperations() {
		List removeOperations = CollectionUtil.newList();
		// Every operation is collected, so a struct keeps none; each is removed with an
		// unsupported-operation warning.
		for (Iterator i=operationIterator(); i.hasNext();) {
			IdlOperation lo = (IdlOperation) i.next();
			removeOperations = CollectionUtil.add(removeOperations, lo).getList();
		}
		
		while(!removeOperations.isEmpty()) {
			TemplateOperation op = (TemplateOperation) removeOperations.remove(0);
			removeOperation(op);
			
			//Notify error
			IdlWarning warning = new IdlUnsupportOperationWarning(this, (IdlOperation)op);
			getFactory().notifyErrorOccurred(warning.getMessage(), op, warning);
		}
	}
	
	protected boolean removeStructValue(IdlStructValue structValue) {
		// Mirrors addStructValue: the child is removed only if the list actually changed, and that
		// flag is returned.
		ListChange lc = CollectionUtil.remove(_structValueList, structValue);
		_structValueList = lc.getList();
		if (lc.isChanged()) {
			removeChild(structValue);
		}
		return lc.isChanged();
	}

	public Object[] structValueArray() {
		// All struct value accessors delegate to CollectionUtil with the field, which may still be
		// null.
		return CollectionUtil.toArray(_structValueList, getFactory().getImplementation(IdlStructValue.class));
	}

	public IdlStructValue structValueAt(int index) {
		return (IdlStructValue)CollectionUtil.get(_structValueList, index);
	}

	public int structValueCount() {
		return CollectionUtil.size(_structValueList);
	}

	public Iterator structValueIterator() {
		return CollectionUtil.iterator(_structValueList);
	}
	
	@Override
	public String t_getTypeName() {
		return "struct";
	}
}
