/*
 * Models an IDL enum for the Velocity templates and writes it out as an .idl file. i_perform
 * renames the inherited attributes and operations to avoid overload and case clashes, then prunes
 * them until only enum values remain. It moves those IdlEnumValue attributes into a separate enum
 * value list and finally performs the parent. Generation needs at least one enumeration literal or
 * enum value, and the rendered IdlEnum.vm text goes to the parent's output container if one is
 * registered, otherwise to the overall result. The value literal accessors present literals
 * followed by enum values as one sequence.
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
import core.velocity.VelocityDefaults;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * Template model object for an IDL enum. This class is used within the Velocity templates of the generator.
 */
public class IdlEnum extends IdlClass {
	public IdlEnum(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	/**
	 * Starts null until the first addEnumValue. It is reassigned from each ListChange rather than
	 * mutated in place.
	 */
	private List _enumValueList;
	/**
	 * Adds an enumValue to this object.
	 * 
	 * @param enumValue
	 *            the enumValue object to be added
	 * @return true if the object is added succesfully.
	 */
	protected boolean addEnumValue(IdlEnumValue enumValue) {
		// The child link is added only when the list really changed, so the child set tracks the
		// list.
		ListChange change = CollectionUtil.add(_enumValueList, enumValue);
		_enumValueList = change.getList();
		if (change.isChanged()) {
			addChild(enumValue);
		}
		return change.isChanged();
	}

	/**
	 * Returns an array of enumValues.
	 */
	public Object[] enumValueArray() {
		return CollectionUtil.toArray(_enumValueList, getFactory().getImplementation(IdlEnumValue.class));
	}

	/**
	 * Returns an enumValue object at the given index.
	 */
	public IdlEnumValue enumValueAt(int index) {
		return (IdlEnumValue) CollectionUtil.get(_enumValueList, index);
	}

	/**
	 * Returns a count of enumValues in this object.
	 */
	public int enumValueCount() {
		return CollectionUtil.size(_enumValueList);
	}

	/**
	 * Returns an iterator containing the enumValues in this object.
	 */
	public Iterator enumValueIterator() {
		return CollectionUtil.iterator(_enumValueList);
	}

	/**
	 * Builds a fresh list on every call, with enumeration literals first and then enum values.
	 * With 2 literals and 3 values, index 2 is the first enum value. Each valueLiteral accessor
	 * rebuilds this list, so none of them holds a snapshot.
	 */
	private List getValueLiteralList() {
		List tmp = CollectionUtil.newList();
		Object[] enumliterals = enumerationLiteralArray();
		for (int i = 0; i < enumliterals.length; i++) {
			CollectionUtil.add(tmp, enumliterals[i]);
		}
		Object[] enumvalues = enumValueArray();
		for (int i = 0; i < enumvalues.length; i++) {
			CollectionUtil.add(tmp, enumvalues[i]);
		}
		return tmp;
	}

	/**
	 * Returns an array of valueLiteral.
	 */
	public Object[] valueLiteralArray() {
		return CollectionUtil.toArray(getValueLiteralList(), getFactory().getImplementation(ITemplateObject.class));
	}

	/**
	 * Returns a valueLiteral at the given index.
	 */
	public ITemplateObject valueLiteralAt(int index) {
		return (ITemplateObject) CollectionUtil.get(getValueLiteralList(), index);
	}

	/**
	 * Returns a count of valueLiterals.
	 */
	public int valueLiteralCount() {
		return CollectionUtil.size(getValueLiteralList());
	}

	/**
	 * Returns a iterator containing the valueLiterals.
	 */
	public Iterator valueLiteralIterator() {
		return CollectionUtil.iterator(getValueLiteralList());
	}

	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		ITemplateObject parent;
		parent = this.getParent();
		// A nested enum also triggers generation of its enclosing element.
		if (parent != null) {
			parent.generate();
		}
	}

	@Override
	protected void i_generateResult() {
		super.i_generateResult();
		// Literals and enum values count together. With 0 of each, the error is reported and no
		// file is produced.
		if (enumerationLiteralCount() + enumValueCount() <= 0) {
			String message = LocalizedMessageSource.getInstance().format("Enum {0} missing literal.", new String[] { getName() });
			getFactory().notifyErrorOccurred(message, this, new Throwable(message));
			return;
		}
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		// Objects without an id in the factory are skipped silently.
		if (getFactory().hasId(this) == false) {
			return;
		}
		ITemplateObject parent;
		parent = this.getParent();
		try {
			VelocityContext context = new VelocityContext();
			CollectionUtil.putAll(context, VelocityDefaults.getDefaults());
			context.put("args", getFactory().getArguments());
			context.put("class", this);
			context.put("utilities", new IdlUtilities());
			context.put("template-dir", templateDir);
			// Template settings come from the factory properties, while "template-dir" and
			// "result" come from the factory arguments.
			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));
			Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/IdlEnum.vm");
			StringWriter w = new StringWriter();
			template.merge(context, w);
			OutputContainer outputContainer = null;
			if (parent != null) {
				// The arguments map is keyed by the parent object. If that entry is a non-empty
				// list, its last element is used, and only an OutputContainer is accepted as the
				// target.
				Object o = getFactory().getArguments().get(parent);
				if (o instanceof List) {
					List l = (List) o;
					if (l != null && l.isEmpty() == false) {
						o = l.get(l.size() - 1);
					}
				}
				if (o instanceof OutputContainer) {
					outputContainer = (OutputContainer) o;
				}
			}
			// The file is named from t_getFileName plus ".idl". Without a container it goes
			// straight into the generation result.
			GeneratedFile generatedFile = new GeneratedFile(this.t_getFileName() + ".idl", w.getBuffer());
			if (outputContainer != null) {
				outputContainer.addFile(generatedFile);
			} else {
				result.addFile(generatedFile);
			}
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}", new String[] { getName(), CollectionUtil.nullToEmpty(t.getMessage()) });
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
	}

	/**
	 * Updates the stored attributes to match the model. This method will go through all attributes and move all IdlEnumValue to enumvaluelist.
	 */
	protected void p_updateAttributes() {
		// Enum values are collected first so removeAttribute is not called while attributeIterator
		// is still in use.
		List conveytos = new ArrayList();
		Iterator iter = this.attributeIterator();
		while (iter.hasNext()) {
			IdlAttribute afobj = (IdlAttribute) iter.next();
			if (afobj instanceof IdlEnumValue) {
				conveytos = CollectionUtil.add(conveytos, afobj).getList();
			}
		}
		for (Iterator i = conveytos.iterator(); i.hasNext();) {
			IdlEnumValue afbObj = (IdlEnumValue) i.next();
			this.removeAttribute(afbObj);
			this.addEnumValue(afbObj);
		}
	}

	@Override
	protected void i_perform() {
		super.i_perform();
		// Names are converted before any clash handling, so every later comparison uses converted
		// names.
		t_prepare();
		IdlModelConverter converter = (IdlModelConverter) getModelConverter();
		// Convert internal name
		this.setName(converter.convertName(this, this.getName(), getFactory().getProperty()));
		for (Iterator iterator = this.operationIterator(); iterator.hasNext();) {
			IdlOperation oper = (IdlOperation) iterator.next();
			oper.setName(converter.convertName(oper, oper.getName(), getFactory().getProperty()));
			// An operation named like the enum, ignoring case, with an empty return type becomes a
			// constructor renamed "create".
			if (oper.getName().equalsIgnoreCase(this.getName()) && CollectionUtil.isEmpty(oper.getReturnType())) {
				oper.setConstructor(true);
				oper.setName("create");
			}
		}
		for (Iterator iterator = this.attributeIterator(); iterator.hasNext();) {
			IdlAttribute attr = (IdlAttribute) iterator.next();
			attr.setName(converter.convertName(attr, attr.getName(), getFactory().getProperty()));
		}
		// Method overloading
		Map map = CollectionUtil.newMap();
		for (Iterator iterator = this.operationIterator(); iterator.hasNext();) {
			IdlOperation oper = (IdlOperation) iterator.next();
			String s = oper.getName();
			List list = (List) map.get(s);
			if (list == null) {
				list = CollectionUtil.newList();
				map = CollectionUtil.put(map, s, list).getMap();
			}
			list = CollectionUtil.add(list, oper).getList();
		}
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			List ol = (List) map.get(key);
			if (ol.size() > 1) {
				for (int i = 0; i < ol.size(); i++) {
					IdlOperation o = (IdlOperation) ol.get(i);
					o.setName(converter.toOverloadedName(o, getFactory().getProperty()));
				}
			}
		}
		// 1. Cannot be differ only by case. 
		// 2. if "Method overloading" problem still existed, go on!
		map = CollectionUtil.newMap();
		for (Iterator iterator = this.operationIterator(); iterator.hasNext();) {
			IdlOperation oper = (IdlOperation) iterator.next();
			String s = converter.toOverloadedName(oper, getFactory().getProperty()).toLowerCase();
			List list = (List) map.get(s);
			if (list == null) {
				list = CollectionUtil.newList();
				map = CollectionUtil.put(map, s, list).getMap();
			}
			list = CollectionUtil.add(list, oper).getList();
		}
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			List ol = (List) map.get(key);
			if (ol.size() > 1) {
				for (int i = 0; i < ol.size(); i++) {
					IdlOperation o = (IdlOperation) ol.get(i);
					o.setName(converter.toCaseSensitiveName(o, getFactory().getProperty()));
				}
			}
		}
		// Attributes get the same case clash handling, keyed by their lower-cased names.
		map = CollectionUtil.newMap();
		for (Iterator iterator = this.attributeIterator(); iterator.hasNext();) {
			IdlAttribute attr = (IdlAttribute) iterator.next();
			String s = attr.getName().toLowerCase();
			List list = (List) map.get(s);
			if (list == null) {
				list = CollectionUtil.newList();
				map = CollectionUtil.put(map, s, list).getMap();
			}
			list = CollectionUtil.add(list, attr).getList();
		}
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			List ol = (List) map.get(key);
			if (ol.size() > 1) {
				for (int i = 0; i < ol.size(); i++) {
					IdlAttribute o = (IdlAttribute) ol.get(i);
					o.setName(converter.toCaseSensitiveName(o, getFactory().getProperty()));
				}
			}
		}
		// Name without conflict
		List list = CollectionUtil.newList();
		list = CollectionUtil.add(list, this.getName()).getList();
		for (Iterator iterator = operationIterator(); iterator.hasNext();) {
			IdlOperation operation = (IdlOperation) iterator.next();
			String s = operation.getName().toLowerCase();
			String suffix = "";
			while (list.contains(s)) {
				suffix += "_";
				s = operation.getName().toLowerCase() + suffix;
			}
			list = CollectionUtil.add(list, s).getList();
			operation.setName(operation.getName() + suffix);
		}
		for (Iterator iterator = attributeIterator(); iterator.hasNext();) {
			IdlAttribute attribute = (IdlAttribute) iterator.next();
			String s = attribute.getName().toLowerCase();
			String suffix = "";
			while (list.contains(s)) {
				suffix += "_";
				s = attribute.getName().toLowerCase() + suffix;
			}
			list = CollectionUtil.add(list, s).getList();
			attribute.setName(attribute.getName() + suffix);
		}
		// The flag is true only for the text "true" in any case; a missing property gives false.
		boolean implementAbstractOperations = new Boolean((String) getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
		p_addAttributes();
		p_addOperations();
		if (implementAbstractOperations) {
			p_inheritanceAttributes();
			p_inheritanceOperations();
		}
		// Pruning runs before p_updateAttributes, so by the time values move, only IdlEnumValue
		// attributes remain.
		removeInvalidAttributes();
		removeInvalidOperations();
		this.p_updateAttributes();
		// The parent is performed only for objects the factory has an id for.
		if (this.getFactory().hasId(this) == false) {
			return;
		}
		ITemplateObject parent;
		parent = this.getParent();
		if (parent != null) {
			parent.perform();
		}
	}

	/**
	 * Remove an EnumValue from this object.
	 * 
	 * @param enumValue
	 *            the enumValue to be removed
	 * @return true if the object is removed succesfully.
	 */
	protected boolean removeEnumValue(IdlEnumValue enumValue) {
		// The child link is removed only when the list actually changed.
		ListChange change = CollectionUtil.remove(_enumValueList, enumValue);
		_enumValueList = change.getList();
		if (change.isChanged()) {
			removeChild(enumValue);
		}
		return change.isChanged();
	}

	/**
	 * Remove any invalid attribute.
	 */
	@Override
	public void removeInvalidAttributes() {
		// A missing property becomes the text "null" and so reads as false, which means unnamed
		// attributes are removed.
		boolean b = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List attributeList = CollectionUtil.newList();
		List unnamedAttributeList = CollectionUtil.newList();
		for (Iterator iter = this.attributeIterator(); iter.hasNext();) {
			IdlAttribute idlAttr = (IdlAttribute) iter.next();
			// Only enum values are valid attributes of an enum
			if (!(idlAttr instanceof IdlEnumValue)) {
				attributeList = CollectionUtil.add(attributeList, idlAttr).getList();
			}
			// This check is separate from the enum value test, so unnamed enum values are also
			// dropped when the flag is false.
			if (!b && CollectionUtil.isEmpty((Object) idlAttr.getName())) {
				unnamedAttributeList = CollectionUtil.add(unnamedAttributeList, idlAttr).getList();
			}
		}
		// Each non-enum-value attribute is removed and reported with an unsupported-attribute
		// warning.
		while (!attributeList.isEmpty()) {
			TemplateAttribute s = (TemplateAttribute) attributeList.remove(0);
			this.removeAttribute(s);
			IdlWarning warning = new IdlUnsupportAttributeWarning(this, (IdlAttribute) s);
			getFactory().notifyErrorOccurred(warning.getMessage(), s, warning);
		}
		while (!unnamedAttributeList.isEmpty()) {
			TemplateAttribute s = (TemplateAttribute) unnamedAttributeList.remove(0);
			this.removeAttribute(s);
		}
	}

	/**
	 * Remove any invalid operation.
	 */
	@Override
	public void removeInvalidOperations() {
		// The operations are copied first so removal does not disturb operationIterator. Every
		// operation is then removed, each with an unsupported-operation warning.
		List operationList = CollectionUtil.newList();
		for (Iterator iter = this.operationIterator(); iter.hasNext();) {
			IdlOperation idlOper = (IdlOperation) iter.next();
			operationList = CollectionUtil.add(operationList, idlOper).getList();
		}
		while (!operationList.isEmpty()) {
			TemplateOperation s = (TemplateOperation) operationList.remove(0);
			this.removeOperation(s);
			IdlWarning warning = new IdlUnsupportOperationWarning(this, (IdlOperation) s);
			getFactory().notifyErrorOccurred(warning.getMessage(), s, warning);
		}
	}

	/**
	 * Returns type name of this object.
	 * 
	 * @return the type name of this object.
	 */
	@Override
	public String t_getTypeName() {
		// Type name the templates use for this object.
		return "enum";
	}
}
