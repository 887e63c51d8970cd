/*
 * Turns an association class into Java members for the classes at each end of its association.
 * p_getAttributes and p_getOperations walk the FROM and TO modes, and for each navigable end build
 * one field, or one setter and one getter, typed by that end's class. Every mode-dependent query
 * reads the shared _mode field, so t_prepare must run before t_getEnd, t_getEndElement,
 * t_isNaviable or the naming methods. Both ends are found through whichever of this element's from
 * or to elements is a TemplateAssociation. Each generated operation carries an
 * OperationReferenceImpl that remembers its mode and switches this object back to it before
 * answering the end-dependent queries its template makes.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaAssociationClass extends TemplateAssociationClass implements IJavaTemplateConstant
{
	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";

	/**
	 * Holds the current end, MODE_FROM or MODE_TO. Only t_prepare sets it, and every query and
	 * every OperationReferenceImpl of this instance shares it. Before the first t_prepare it is
	 * null, so the mode switches return null, "" or false.
	 */
	private String _mode;

	public JavaAssociationClass(TemplateModelFactory aFactory,
			ModelElement aModelElement)
	{
		super(aFactory, aModelElement);
	}

	/**
	 * Builds at most one attribute per mode, giving zero to two attributes in FROM then TO order.
	 * A mode adds nothing when its end isn't navigable or has no element.
	 */
	public JavaAttribute[] p_getAttributes(JavaClass aJavaClass)
	{
		List result = CollectionUtil.newList();
		String[] modes = new String[] { MODE_FROM, MODE_TO };
		ITemplateModelConverter modelConverter = getModelConverter();
		List aExistingName = CollectionUtil.newList();
		for (int i=0; i<modes.length; i++)
		{
			t_prepare(modes[i]);
			if (t_isNaviable())
			{
				// Taken names are kept across passes, so they cover the class's own attributes and
				// the attributes produced in this loop.
				Iterator iter = aJavaClass.attributeIterator();
				while (iter.hasNext())
				{
					TemplateAttribute aAttribute = (TemplateAttribute)iter.next();
					CollectionUtil.add(aExistingName, JavaUtilities.getAttributeCheckName(aAttribute.getName(), getFactory().getProperty()));
				}

				JavaAttribute attribute = (JavaAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
				attribute.setDocumentation(getDocumentation());
				attribute.setName(t_getSimpleName(aExistingName));
				attribute.setType((ITemplateClass_TemplateDataType)t_getEndElement());
				// The end visibility arrives with a trailing space, for example "private ". It
				// goes through getSimpleVisibility, and the converter then decides the final
				// visibility using the generator properties.
				attribute.setVisibility(modelConverter.convertVisibility(attribute, JavaUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
				result = CollectionUtil.add(result, attribute).toList();
			}
		}
		return (JavaAttribute[])CollectionUtil.toArray(result, JavaAttribute.class);
	}

	/**
	 * Builds a setter and a getter for each navigable end, so the result holds zero, two or four
	 * operations. Unlike p_getAttributes, the list of taken names is rebuilt for each mode from
	 * the class's own attributes only.
	 */
	public JavaOperation[] p_getOperations(JavaClass aJavaClass)
	{
		List result = CollectionUtil.newList();
		String[] modes = new String[] { MODE_FROM, MODE_TO };
		for (int i=0; i<modes.length; i++)
		{
			t_prepare(modes[i]);
			if (t_isNaviable())
			{
				List aExistingName = CollectionUtil.newList();
				Iterator iter = aJavaClass.attributeIterator();
				while (iter.hasNext())
				{
					TemplateAttribute aAttribute = (TemplateAttribute)iter.next();
					CollectionUtil.add(aExistingName, JavaUtilities.getAttributeCheckName(aAttribute.getName(), getFactory().getProperty()));
				}

				// setter/getter
				JavaOperation setOperation = (JavaOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				// When the end is unnamed, this first naming call may generate a name and store it
				// on the end. The parameter and the getter below then read that stored name
				// instead of generating a new one.
				setOperation.setName(JavaUtilities.concatName("set", t_getUpperName(aExistingName)));
				setOperation.setVisibility("public");
				setOperation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class));
				JavaParameter setparameter = (JavaParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
				setparameter.setName(t_getSimpleName(aExistingName));
				setparameter.setType((ITemplateClass_TemplateDataType)t_getEndElement());
				setOperation.addParameter(setparameter);
				result = CollectionUtil.add(result, setOperation).toList();
				// The reference records modes[i] because the loop moves this shared instance on to
				// the next mode. When the set template runs later, the reference switches the mode
				// back first.
				setOperation.setReference(new OperationReferenceImpl(this, modes[i], "JavaAssociationClass_Set.vm"));

				JavaOperation getOperation = (JavaOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				getOperation.setName(JavaUtilities.concatName("get", t_getUpperName(aExistingName)));
				getOperation.setVisibility("public");
				getOperation.setReturnType((ITemplateClass_TemplateDataType)t_getEndElement());
				result = CollectionUtil.add(result, getOperation).toList();
				getOperation.setReference(new OperationReferenceImpl(this, modes[i], "JavaAssociationClass_Get.vm"));
			}
		}
		return (JavaOperation[])CollectionUtil.toArray(result, JavaOperation.class);
	}

	/**
	 * Re-declaring the inherited protected method in this package also makes it callable from the
	 * other classes of this package.
	 */
	@Override
	protected void setName(String newName)
	{
		super.setName(newName);
	}

	public String t_getAttributeName()
	{
		// new Boolean(String) is true only for "true" in any letter case, so a missing property
		// turns the convention off. The fresh list means the name is checked against no taken
		// names.
		boolean useJavaConvention = new Boolean((String)getFactory().getProperty().get("follow-convention")).booleanValue();
		return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"), useJavaConvention);
	}

	public String t_getDocumentation()
	{
		String result = getDocumentation();
		if (CollectionUtil.isEmpty(result)) result = "";
		else result = result + CollectionUtil.lineSeparator();
		return result;
	}

	/**
	 * Prefixes every line of the documentation and joins the lines with line separators, ending
	 * with one. For lines "a" and "b" with prefix " * ", the result is " * a", a separator, " * b"
	 * and a separator. Empty documentation gives "".
	 */
	public String t_getDocumentation(String aPrefix)
	{
		String result = t_getDocumentation();
		if (CollectionUtil.isEmpty(result)) result = "";
		else
		{
			String[] lines = CollectionUtil.splitLines(result);
			for (int i=0; i<lines.length; i++)
			{
				String s;

				// The first line starts the result afresh and replaces the unprefixed text. Each
				// later line is appended after the prefixed text built so far.
				if (i == 0) s = ""; else s = result + CollectionUtil.lineSeparator();
				result = s + aPrefix + lines[i];
			}
			result = result + CollectionUtil.lineSeparator();
		}

		return result;
	}

	public TemplateAssociationEnd t_getEnd()
	{
		if (MODE_FROM.equals(t_getMode())) return t_getFromEnd();
		else if (MODE_TO.equals(t_getMode())) return t_getToEnd();
		return null;
	}

	public ITemplateObject t_getEndElement()
	{
		if (MODE_FROM.equals(t_getMode())) return t_getEndFromElement();
		else if (MODE_TO.equals(t_getMode())) return t_getEndToElement();
		return null;
	}

	public String t_getEndElementName()
	{
		if (MODE_FROM.equals(t_getMode())) return t_getEndFromElementName();
		else if (MODE_TO.equals(t_getMode())) return t_getEndToElementName();
		else return "";
	}

	/**
	 * The association is looked for in this element's from element first, then in its to element.
	 * Whichever side matches, the result is that association's from element.
	 */
	public ITemplateObject t_getEndFromElement()
	{
		ITemplateObject obj = getFromElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getFromElement();

		obj = getToElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getFromElement();

		return null;
	}

	public String t_getEndFromElementName()
	{
		ITemplateObject obj = t_getEndFromElement();
		if (obj != null) return obj.getName();
		return null;
	}

	public ITemplateObject t_getEndToElement()
	{
		ITemplateObject obj = getFromElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getToElement();

		obj = getToElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getToElement();

		return null;
	}

	public String t_getEndToElementName()
	{
		ITemplateObject obj = t_getEndToElement();
		if (obj != null) return obj.getName();
		return null;
	}

	/**
	 * Uses the same mode dispatch as t_getEnd, and the chosen visibility keeps its trailing space.
	 */
	public String t_getEndVisibility()
	{
		if (MODE_FROM.equals(t_getMode())) return t_getFromEndVisibility();
		else if (MODE_TO.equals(t_getMode())) return t_getToEndVisibility();
		return "";
	}

	public TemplateAssociationEnd t_getFromEnd()
	{
		ITemplateObject obj = getFromElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getFromEnd();

		obj = getToElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getFromEnd();

		return null;
	}

	/**
	 * Returns the from end's visibility with one trailing space, so "private" becomes "private "
	 * and templates can write it straight before the type. A missing end or an empty visibility
	 * gives "".
	 */
	public String t_getFromEndVisibility()
	{
		TemplateAssociationEnd aTemplateElement = t_getFromEnd();
		if (aTemplateElement != null)
		{
			String str = aTemplateElement.getVisibility();
			if (CollectionUtil.isEmpty(str)) str = "";
			else str += " ";
			return str;
		}

		return "";
	}

	public String t_getLocalName()
	{
		boolean useJavaConvention = new Boolean((String)getFactory().getProperty().get("follow-convention")).booleanValue();
		return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("local-variable-prefix"), useJavaConvention);
	}

	public String t_getLowerName(List aNonEquals)
	{
		boolean useJavaConvention = new Boolean((String)getFactory().getProperty().get("follow-convention")).booleanValue();
		String result = t_getSimpleName(aNonEquals);
		if (useJavaConvention) result = JavaUtilities.firstLower(result);
		return result;
	}

	public String t_getMode()
	{
		return _mode;
	}

	public String t_getParameterName()
	{
		boolean useJavaConvention = new Boolean((String)getFactory().getProperty().get("follow-convention")).booleanValue();
		return JavaUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"), useJavaConvention);
	}

	public ITemplateObject t_getParentElement()
	{
		return getToElement();
	}

	/**
	 * Takes the current end's name with the attribute prefix removed. It builds a name from the
	 * unnamed-attribute pattern only when that name is empty, the end has an element and
	 * generate-unnamed-attribute is "true". The generated name is added to aNonEquals and stored
	 * on the end, so later calls return it without generating it again. Otherwise an unnamed end
	 * yields "".
	 */
	public String t_getSimpleName(List aNonEquals)
	{
		String result = "";
		TemplateAssociationEnd aEnd = t_getEnd();
		if (aEnd != null)
		{
			result = JavaUtilities.removePrefix(aEnd.getName(), (String)getFactory().getProperty().get("attribute-prefix"));
			if (CollectionUtil.isEmpty(result))
			{
				ITemplateObject aEndElement = t_getEndElement();
				if (aEndElement != null)
				{
					String endElementName = aEndElement.getName();
					// The value is turned into text first, so a missing property becomes "null"
					// and counts as false.
					if (Boolean.valueOf(getFactory().getProperty().get("generate-unnamed-attribute") + ""))
					{
						String nameAtt = getFactory().getProperty().get("unnamed-attribute") + "";
						result = CollectionUtil.replace(nameAtt, "${classname}", endElementName);

						// append a counter until the name no longer clashes with an existing one
						String baseResult = result;
						String name = JavaUtilities.getAttributeCheckName(result, getFactory().getProperty());
						// Counting starts from 2. With the pattern "the${classname}" and end class
						// Order, "theOrder" is tried first, then "theOrder2", then "theOrder3",
						// each compared through its check name.
						int counter = 1;
						while (aNonEquals.contains(name))
						{
							counter++;
							result = baseResult + counter;
							name = JavaUtilities.getAttributeCheckName(result, getFactory().getProperty());
						}
						CollectionUtil.add(aNonEquals, result);
						((JavaAssociationEnd)aEnd).setName(result);
					}
				}
			}
		}
		if (CollectionUtil.isEmpty(result)) result = "";
		return result;
	}

	public TemplateAssociationEnd t_getToEnd()
	{
		ITemplateObject obj = getFromElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getToEnd();

		obj = getToElement();
		if (obj != null && obj instanceof TemplateAssociation) return ((TemplateAssociation)obj).getToEnd();

		return null;
	}

	public String t_getToEndVisibility()
	{
		TemplateAssociationEnd aTemplateElement = t_getToEnd();
		if (aTemplateElement != null)
		{
			String str = aTemplateElement.getVisibility();
			if (CollectionUtil.isEmpty(str)) str = "";
			else str += " ";
			return str;
		}

		return "";
	}

	public String t_getUpperName(List aNonEquals)
	{
		boolean useJavaConvention = new Boolean((String)getFactory().getProperty().get("follow-convention")).booleanValue();
		String result = t_getSimpleName(aNonEquals);
		if (useJavaConvention) result = JavaUtilities.firstUpper(result);
		return result;
	}

	/**
	 * The values 1 and 0 count as navigable. Any other value, or a missing from end, does not.
	 */
	public boolean t_isFromNaviable()
	{
		TemplateAssociationEnd aEnd = t_getFromEnd();
		if (aEnd != null)
		{
			int navigable = aEnd.getNavigable();
			return navigable == 1 ? true : navigable == 0 ? true : false;
		}
		return false;
	}

	/**
	 * An end counts only when it has both a navigable flag and an element. An unknown or unset
	 * mode is never navigable.
	 */
	public boolean t_isNaviable()
	{
		if (MODE_FROM.equals(t_getMode())) return t_isFromNaviable() && t_getEndElement() != null;
		else if (MODE_TO.equals(t_getMode())) return t_isToNaviable() && t_getEndElement() != null;
		return false;
	}

	public boolean t_isParentElementInterface()
	{
		ITemplateObject obj = t_getParentElement();
		if (obj != null && obj instanceof JavaClass) return ((JavaClass)obj).isInterface();
		return false;
	}

	public boolean t_isToNaviable()
	{
		TemplateAssociationEnd aEnd = t_getToEnd();
		if (aEnd != null)
		{
			int navigable = aEnd.getNavigable();
			return navigable == 1 ? true : navigable == 0 ? true : false;
		}
		return false;
	}

	/**
	 * Every mode-dependent query depends on this call. Call it again whenever another user of this
	 * instance may have switched the mode.
	 */
	public void t_prepare(String aMode)
	{
		_mode = aMode;
		performForPrepare();
	}

	/**
	 * Gives templates a view of one generated operation. It holds that operation's mode and
	 * template file and forwards queries to the association class. It calls t_prepare(_mode)
	 * before each query that reads the end, because the loop in p_getOperations leaves the shared
	 * instance in the last mode.
	 */
	protected static class OperationReferenceImpl implements TemplateOperation.Reference
	{
		private String _mode;

		private JavaAssociationClass _javaAssociationClass;

		private String _operationTemplate;

		public OperationReferenceImpl(JavaAssociationClass aJavaAssociationClass, String aMode, String aOperationTemplate)
		{
			_mode = aMode;
			_javaAssociationClass = aJavaAssociationClass;
			_operationTemplate = aOperationTemplate;
		}

		public String concatName(String aPrefix, String aString)
		{
			return JavaUtilities.concatName(aPrefix, aString);
		}

		public Map getCurrentClass()
		{
			return _javaAssociationClass.getCurrentClass();
		}

		public Map getCurrentImplementation()
		{
			return _javaAssociationClass.getCurrentImplementation();
		}

		public String getFullyQualifiedName(ITemplateClass_TemplateDataType aClass)
		{
			return _javaAssociationClass.getFullyQualifiedName(aClass);
		}

		public Map getJavaUtilities()
		{
			return _javaAssociationClass.getJavaUtilities();
		}

		public Map getTypeConverter()
		{
			return _javaAssociationClass.getTypeConverter();
		}

		public Map getProperty()
		{
			return _javaAssociationClass.getProperty();
		}

		public String getDocumentation()
		{
			return _javaAssociationClass.getDocumentation();
		}

		/**
		 * Passes false, so this is the plain name and not the full class name.
		 */
		public String getName()
		{
			return _javaAssociationClass.getName(false);
		}

		/**
		 * Always returns an empty string. The operation's own visibility is set on the
		 * JavaOperation in p_getOperations.
		 */
		public String getVisibility()
		{
			return "";
		}

		public TemplateModelFactory getFactory()
		{
			return _javaAssociationClass.getFactory();
		}

		public Map getCurrentAssociationEnd()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass.getCurrentAssociationEnd();
		}

		public String getFullClassName()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass.getFullClassName();
		}

		public String getFullPackageName()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass.getFullPackageName();
		}

		public List getImportClasses()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass.getImportClasses();
		}

		public String getPackageName()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass.getPackageName();
		}

		public String getTemplateFile()
		{
			return _operationTemplate;
		}

		/**
		 * Returns the association class itself, switched to this reference's mode.
		 */
		public ITemplateObject getTemplateObject()
		{
			_javaAssociationClass.t_prepare(_mode);
			return _javaAssociationClass;
		}
	}

	// What the operation bodies' templates read through OperationReferenceImpl.

	/** The class at the current end: its name, full name and package. */
	public Map getCurrentClass()
	{
		return describe(t_getEndElement());
	}

	/** The class the current end's operations are written into (the other end's class). */
	public Map getCurrentImplementation()
	{
		return describe(t_getParentElement());
	}

	/**
	 * The name carries the attribute-prefix property, the visibility keeps its trailing space, and
	 * mode tells the template which end it serves.
	 */
	public Map getCurrentAssociationEnd()
	{
		Map map = CollectionUtil.newMap();
		map.put("name", t_getAttributeName());
		map.put("visibility", t_getEndVisibility());
		map.put("mode", t_getMode());
		return map;
	}

	/**
	 * A JavaClass is prepared before its full name is read. Any other type gives its plain name,
	 * and null gives null.
	 */
	public String getFullyQualifiedName(ITemplateClass_TemplateDataType aClass)
	{
		if (aClass instanceof JavaClass) {
			((JavaClass) aClass).t_prepare();
			return ((JavaClass) aClass).t_getFullName();
		}
		return aClass == null ? null : aClass.getName();
	}

	public Map getJavaUtilities()
	{
		Map map = CollectionUtil.newMap();
		map.put("utilities", new JavaUtilities());
		return map;
	}

	/** The type names the templates convert: the end class's name to use in the current class. */
	public Map getTypeConverter()
	{
		Map map = CollectionUtil.newMap();
		ITemplateObject end = t_getEndElement();
		// The map stays empty unless both the end and the parent are JavaClass instances. Its
		// value is whatever getUsedImportClassname gives for the end as seen from the parent.
		if (end instanceof JavaClass && t_getParentElement() instanceof JavaClass) {
			map.put(end.getName(), JavaUtilities.getUsedImportClassname((JavaClass) t_getParentElement(), end));
		}
		return map;
	}

	public Map getProperty()
	{
		return getFactory().getProperty();
	}

	/** The name, or with qualified the full name of the class at the current end. */
	public String getName(boolean qualified)
	{
		return qualified ? getFullClassName() : getName();
	}

	public String getFullClassName()
	{
		return (String) getCurrentClass().get("fullName");
	}

	public String getFullPackageName()
	{
		return (String) getCurrentClass().get("package");
	}

	/**
	 * Keeps the text after the last dot, so "a.b.model" gives "model". With no dot, lastIndexOf
	 * returns -1 and the whole name is kept. A missing package gives null.
	 */
	public String getPackageName()
	{
		String full = getFullPackageName();
		return full == null ? null : full.substring(full.lastIndexOf('.') + 1);
	}

	/**
	 * Holds the end class's full name when the end is a JavaClass, and is empty otherwise.
	 */
	public List getImportClasses()
	{
		List list = CollectionUtil.newList();
		ITemplateObject end = t_getEndElement();
		if (end instanceof JavaClass) {
			list.add(getFullyQualifiedName((JavaClass) end));
		}
		return list;
	}

	/**
	 * Prepares a JavaClass before reading its full name and package. Any other element gets its
	 * name as both name and fullName, with no package entry. Null gives an empty map, so
	 * getFullClassName and getFullPackageName then return null.
	 */
	private Map describe(ITemplateObject element)
	{
		Map map = CollectionUtil.newMap();
		if (element instanceof JavaClass) {
			JavaClass javaClass = (JavaClass) element;
			javaClass.t_prepare();
			map.put("name", javaClass.getName());
			map.put("fullName", javaClass.t_getFullName());
			map.put("package", javaClass.t_getFullPackage());
		} else if (element != null) {
			map.put("name", element.getName());
			map.put("fullName", element.getName());
		}
		return map;
	}
}
