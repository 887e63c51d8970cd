/*
 * Builds ActionScript members for an association class: one attribute plus a setter and a getter
 * for each navigable end, handling the FROM end and then the TO end. The object is stateful:
 * t_prepare stores the current mode in _mode, and almost every end, name, visibility and
 * navigability getter branches on that mode. Ends and end elements are found through whichever of
 * the from and to elements is a TemplateAssociation, with the from element checked first. Each
 * generated operation holds a reference that calls t_prepare again before its template is
 * rendered, so templates always see the mode that the operation was built for.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class ActionScriptAssociationClass extends TemplateAssociationClass implements IActionScriptTemplateConstant
{
	/**
	 * Holds the mode last set by t_prepare; while it is null, the mode-dependent getters return
	 * null, "" or false.
	 */
	private String _mode;

	public final static String MODE_FROM = "FROM";
	public final static String MODE_TO = "TO";

	public ActionScriptAssociationClass(TemplateModelFactory templateModelFactory, ModelElement entity)
	{
		super(templateModelFactory, entity);
	}

	/**
	 * Returns zero to two attributes, the FROM one first, and leaves _mode set to TO. The names of
	 * the entity's existing attributes are collected first so that a generated name for an unnamed
	 * end does not clash with them.
	 */
	public ActionScriptAttribute[] p_getAttributes(ActionScriptClass entity)
	{
		List listAll = CollectionUtil.newList();

		String[] modes = new String[]{ MODE_FROM, MODE_TO };
		ITemplateModelConverter converter = getModelConverter();

		for (int i = 0; i < modes.length; i++)
		{
			// Must run before the navigability and end lookups, because they read _mode.
			t_prepare(modes[i]);

			if (t_isNaviable())
			{
				List list = CollectionUtil.newList();

				Iterator iterator = entity.attributeIterator();

				while (iterator.hasNext())
				{
					TemplateAttribute attribute = (TemplateAttribute) iterator.next();

					// The list is rebuilt for each mode, and t_getSimpleName adds any name it
					// generates to it.
					CollectionUtil.add(list, ActionScriptUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
				}

				ActionScriptAttribute attribute = (ActionScriptAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));

				attribute.setDocumentation(getDocumentation());
				attribute.setName(t_getSimpleName(list));
				attribute.setType((ITemplateClass_TemplateDataType) t_getEndElement());
				attribute.setVisibility(converter.convertVisibility(attribute, ActionScriptUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));

				listAll = CollectionUtil.add(listAll, attribute).toList();
			}
		}

		return (ActionScriptAttribute[]) CollectionUtil.toArray(listAll, ActionScriptAttribute.class);
	}

	public ActionScriptOperation[] p_getOperations(ActionScriptClass entity)
	{
		List listAll = CollectionUtil.newList();

		// The version property is parsed as a byte; 0 selects setX/getX method names, any other
		// number selects the "set x"/"get x" accessor form. A missing or non-numeric value makes
		// parseByte throw NumberFormatException.
		boolean v1 = Byte.parseByte((String) getFactory().getProperty().get("version")) == 0;

		String[] modes = new String[]{ MODE_FROM, MODE_TO };

		for (int i = 0; i < modes.length; i++)
		{
			t_prepare(modes[i]);

			if (t_isNaviable())
			{
				List list = CollectionUtil.newList();

				Iterator iterator = entity.attributeIterator();

				while (iterator.hasNext())
				{
					TemplateAttribute attribute = (TemplateAttribute) iterator.next();

					CollectionUtil.add(list, ActionScriptUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
				}

				ActionScriptOperation operation;

				operation = (ActionScriptOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

				if (v1)
				{
					// For an end named "owner", this passes "set" and "Owner", while the other
					// branch passes "set " and "owner".
					operation.setName(ActionScriptUtilities.concatName("set", t_getUpperName(list)));
				}
				else
				{
					operation.setName(ActionScriptUtilities.concatName("set ", t_getSimpleName(list)));
				}

				operation.setVisibility("public");

				operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

				ActionScriptParameter parameter = (ActionScriptParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));

				parameter.setName(t_getSimpleName(list));
				parameter.setType((ITemplateClass_TemplateDataType) t_getEndElement());

				operation.addParameter(parameter);

				// Each navigable end adds its setter and then its getter, so the result holds up
				// to four operations in the order FROM set, FROM get, TO set, TO get.
				List listSet = CollectionUtil.add(listAll, operation).toList();

				// The reference stores the mode because rendering happens later, when _mode may
				// already have moved on to TO.
				operation.setReference(new OperationReferenceImpl(this, modes[i], "ActionScriptAssociationClass_Set.vm"));

				operation = (ActionScriptOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

				if (v1)
				{
					operation.setName(ActionScriptUtilities.concatName("get", t_getUpperName(list)));
				}
				else
				{
					operation.setName(ActionScriptUtilities.concatName("get ", t_getSimpleName(list)));
				}

				operation.setVisibility("public");

				operation.setReturnType((ITemplateClass_TemplateDataType) t_getEndElement());

				listAll = CollectionUtil.add(listSet, operation).toList();

				operation.setReference(new OperationReferenceImpl(this, modes[i], "ActionScriptAssociationClass_Get.vm"));
			}
		}

		return (ActionScriptOperation[]) CollectionUtil.toArray(listAll, ActionScriptOperation.class);
	}

	protected void setName(String name)
	{
		super.setName(name);
	}

	public String t_getAttributeName()
	{
		// A fresh empty list is passed, so the name clash check only sees names that are already
		// stored on the end.
		return ActionScriptUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getDocumentation()
	{
		String result = getDocumentation();

		if (CollectionUtil.isEmpty(result))
		{
			return "";
		}

		// Non-empty documentation always ends with a line separator; empty or missing
		// documentation gives "".
		return result + CollectionUtil.lineSeparator();
	}

	public String t_getDocumentation(String prefix)
	{
		String documentation = t_getDocumentation();

		if (CollectionUtil.isEmpty(documentation))
		{
			return "";
		}

		String[] arr = CollectionUtil.splitLines(documentation);

		for (int i = 0; i < arr.length; i++)
		{
			// The first pass discards the original text, and each later pass appends a separator
			// before the next prefixed line. For example, "a" and "b" with the prefix "// " become
			// "// a", a separator, "// b", and a final separator.
			documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + prefix + arr[i];
		}

		return documentation + CollectionUtil.lineSeparator();
	}

	public TemplateAssociationEnd t_getEnd()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_getFromEnd();
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_getToEnd();
		}

		return null;
	}

	public ITemplateObject t_getEndElement()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_getEndFromElement();
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_getEndToElement();
		}

		return null;
	}

	public String t_getEndElementName()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_getEndFromElementName();
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_getEndToElementName();
		}

		return "";
	}

	/**
	 * Returns the association's from element, taken from the association reached through the from
	 * element or, failing that, through the to element.
	 */
	public ITemplateObject t_getEndFromElement()
	{
		ITemplateObject parent = getFromElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getFromElement();
		}

		parent = getToElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getFromElement();
		}

		return null;
	}

	public String t_getEndFromElementName()
	{
		ITemplateObject element = t_getEndFromElement();

		if (element != null)
		{
			return element.getName();
		}

		// Returns null rather than "" when no element is found, so t_getEndElementName gives ""
		// only when no mode is set.
		return null;
	}

	public ITemplateObject t_getEndToElement()
	{
		ITemplateObject parent = getFromElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getToElement();
		}

		parent = getToElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getToElement();
		}

		return null;
	}

	public String t_getEndToElementName()
	{
		ITemplateObject element = t_getEndToElement();

		if (element != null)
		{
			return element.getName();
		}

		return null;
	}

	public String t_getEndVisibility()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_getFromEndVisibility();
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_getToEndVisibility();
		}

		return "";
	}

	public TemplateAssociationEnd t_getFromEnd()
	{
		ITemplateObject parent = getFromElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getFromEnd();
		}

		parent = getToElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getFromEnd();
		}

		return null;
	}

	public String t_getFromEndVisibility()
	{
		TemplateAssociationEnd end = t_getFromEnd();

		if (end != null)
		{
			String result = end.getVisibility();

			if (CollectionUtil.isEmpty(result))
			{
				return "";
			}

			// A non-empty visibility gets a trailing space, so "private" becomes "private "; an
			// empty visibility or a missing end gives "".
			return result + " ";
		}

		return "";
	}

	public String t_getLowerName(List list)
	{
		return ActionScriptUtilities.firstLower(t_getSimpleName(list));
	}

	public String t_getMode()
	{
		return _mode;
	}

	public String t_getParameterName()
	{
		return ActionScriptUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
	}

	public ITemplateObject t_getParentElement()
	{
		return getToElement();
	}

	/**
	 * Starts from the end's name with the attribute-prefix removed. If that is empty and
	 * generate-unnamed-attribute is true, it fills the unnamed-attribute template, replacing
	 * ${classname} with the end element's name. Because the counter is incremented before use,
	 * clashing names get suffixes from 2 upward: with a template of "my${classname}" and class
	 * Order, the names tried are "myOrder", "myOrder2", "myOrder3", and so on.
	 */
	public String t_getSimpleName(List list)
	{
		String result = "";

		TemplateAssociationEnd end = t_getEnd();

		if (end != null)
		{
			result = ActionScriptUtilities.removePrefix(end.getName(), (String) getFactory().getProperty().get("attribute-prefix"));

			if (CollectionUtil.isEmpty(result))
			{
				ITemplateObject endElement = t_getEndElement();

				if (endElement != null)
				{
					String endElementName = endElement.getName();

					// A missing property becomes the string "null", which Boolean.valueOf reads as
					// false, so generation stays off.
					if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")))
					{
						String template = "" + getFactory().getProperty().get("unnamed-attribute");

						template = CollectionUtil.replace(template, "${classname}", endElementName);

						String name = template;

						result = name;

						String checkName = ActionScriptUtilities.getAttributeCheckName(result, getFactory().getProperty());

						int count = 1;

						// append a counter until the name no longer clashes with an existing attribute
						while (list.contains(checkName))
						{
							result = name + (++count);

							checkName = ActionScriptUtilities.getAttributeCheckName(result, getFactory().getProperty());
						}

						// The name is recorded in the caller's list and also written back onto the
						// end, so later calls return the stored name instead of generating a new
						// one.
						CollectionUtil.add(list, result);

						((ActionScriptAssociationEnd) end).setName(result);
					}
				}
			}
		}

		if (CollectionUtil.isEmpty(result))
		{
			return "";
		}

		return result;
	}

	public TemplateAssociationEnd t_getToEnd()
	{
		ITemplateObject parent = getFromElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getToEnd();
		}

		parent = getToElement();

		if ((parent != null) && (parent instanceof TemplateAssociation))
		{
			return ((TemplateAssociation) parent).getToEnd();
		}

		return null;
	}

	public String t_getToEndVisibility()
	{
		TemplateAssociationEnd end = t_getToEnd();

		if (end != null)
		{
			String result = end.getVisibility();

			if (CollectionUtil.isEmpty(result))
			{
				return "";
			}

			return result + " ";
		}

		return "";
	}

	public String t_getUpperName(List list)
	{
		return ActionScriptUtilities.firstUpper(t_getSimpleName(list));
	}

	public boolean t_isFromNaviable()
	{
		// Reads the from end.
		TemplateAssociationEnd end = t_getFromEnd();

		if (end != null)
		{
			int direction = end.getNavigable();

			// Only the navigable values 0 and 1 count as navigable; any other value, or a missing
			// end, does not.
			if ((direction == 1) || (direction == 0))
			{
				return true;
			}
		}

		return false;
	}

	public boolean t_isNaviable()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			// A member is generated only when the end is navigable and its element resolves;
			// without that element, the attribute, parameter and return types would be null.
			return t_isFromNaviable() && t_getEndElement() != null;
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_isToNaviable() && t_getEndElement() != null;
		}

		return false;
	}

	public boolean t_isParentElementInterface()
	{
		// Only the to element is treated as the parent, and it counts as an interface only when it
		// is an ActionScriptClass.
		ITemplateObject parentElement = t_getParentElement();

		if ((parentElement != null) && (parentElement instanceof ActionScriptClass))
		{
			return ((ActionScriptClass) parentElement).isInterface();
		}

		return false;
	}

	public boolean t_isToNaviable()
	{
		TemplateAssociationEnd end = t_getToEnd();

		if (end != null)
		{
			int direction = end.getNavigable();

			if ((direction == 1) || (direction == 0))
			{
				return true;
			}
		}

		return false;
	}

	public void t_prepare(String mode)
	{
		// The mode is stored before the visibility conversion and performForPrepare run.
		_mode = mode;

		try
		{
			setVisibility(getModelConverter().convertVisibility(this, getVisibility(), getFactory().getProperty()));
		}
		catch (Throwable throwable)
		{
			// The failure is reported to the factory and not rethrown, so performForPrepare still
			// runs.
			getFactory().notifySignificantErrorOccurred(
				LocalizedMessageSource.getInstance().getText("Error occurred while revising visibility of") + " \"" + getName() + "\"",
				this, throwable);
		}

		performForPrepare();
	}

	/**
	 * Links a generated operation to a template file and to this association class in a fixed
	 * mode.
	 */
	public static class OperationReferenceImpl implements TemplateOperation.Reference
	{
		private ActionScriptAssociationClass _template;
		private String _mode;
		private String _templateName;

		public OperationReferenceImpl(ActionScriptAssociationClass template, String mode, String templateName)
		{
			_template = template;
			_mode = mode;
			_templateName = templateName;
		}

		public String getTemplateFile()
		{
			return _templateName;
		}

		public ITemplateObject[] getTemplateObjects()
		{
			// Each call switches the shared association class to this reference's mode, which
			// changes what every mode-dependent getter returns afterwards.
			_template.t_prepare(_mode);

			return new ITemplateObject[]{ _template };
		}

		public ITemplateObject getTemplateObject()
		{
			return getTemplateObjects()[0];
		}
	}
}
