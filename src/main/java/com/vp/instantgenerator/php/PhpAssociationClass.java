/*
 * Turns an association class into PHP class members. For each navigable end of the underlying
 * association, p_getAttributes builds one attribute and p_getOperations builds a setter and a
 * getter. Both loop over the FROM and TO modes and call t_prepare first. They must, because the
 * end, end element, visibility, opposite end and navigability accessors all read the _mode field
 * that t_prepare sets. When the mode is neither FROM nor TO, those accessors return null, an empty
 * string or false. Member names come from t_getSimpleName, which can generate a name for an
 * unnamed end and store it on that end.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PhpAssociationClass extends TemplateAssociationClass implements IPhpTemplateConstant
{
	/**
	 * Mode values for t_prepare: FROM selects the association's from end and TO selects its to end
	 * in every mode-dependent accessor below.
	 */
	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";
	/**
	 * Current end selection, written only by t_prepare; it is null until then, so the
	 * mode-dependent accessors fall back to null, an empty string or false.
	 */
	private String _mode;
	
	public PhpAssociationClass(TemplateModelFactory factory, ModelElement delegate)
	{
		super(factory, delegate);
	}
	
	/**
	 * Returns one attribute per navigable end, checked FROM then TO, so the array holds zero, one
	 * or two attributes. Each attribute is typed with the end's element and documented with tags
	 * describing the association.
	 */
	public PhpAttribute[] p_getAttributes(PhpClass toElement)
	{
		List result = CollectionUtil.newList();
		
		ITemplateModelConverter converter = getModelConverter();
		
		String[] modes = {MODE_FROM, MODE_TO};
		List currentAttributeNameList = CollectionUtil.newList();
		for (int i = 0; i < modes.length; i++)
		{
			// The mode must be set before t_isNaviable and the end accessors below, since all of
			// them read it.
			t_prepare(modes[i]);
			
			if (t_isNaviable())
			{
				// The name list is kept across modes, so a generated unnamed-attribute name is
				// checked against the class's own attributes and the other end's name.
				for (Iterator iter = toElement.attributeIterator();iter.hasNext();)
				{
					TemplateAttribute att = (TemplateAttribute)iter.next();
					// Names are stored in their check form, the same form t_getSimpleName compares
					// against when it generates a name.
					CollectionUtil.add(currentAttributeNameList, PhpUtilities.getAttributeCheckName(att.getName(), getFactory().getProperty()));
				}

				PhpAttribute newAttribute = (PhpAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
				
				// The end element must be a data type or null; any other object makes this cast
				// throw.
				ITemplateClass_TemplateDataType endElement = (ITemplateClass_TemplateDataType)t_getEndElement();
				
				String documentation = "";
				if (endElement != null)
				{
					String originalName = PhpUtilities.getOriginalFullName(endElement, getFactory().getProperty());
					if (!CollectionUtil.isEmpty(originalName))
					{
						documentation += "@AssociationType " + originalName + CollectionUtil.getLineSeparator(); 
					}
				}
				
				TemplateAssociationEnd end = t_getEnd();
				if (end != null) 
				{
					String multiplicity = end.getMultiplicity();
					// An "Unspecified" multiplicity is treated like an empty one and adds no tag.
					if (!CollectionUtil.isEmpty(multiplicity) && !CollectionUtil.isEqual("Unspecified", multiplicity))
					{
						documentation += "@AssociationMultiplicity " + multiplicity + CollectionUtil.getLineSeparator(); 
					}
				}
				
				// The kind tag comes from the opposite end, so in FROM mode it reads the to end's
				// aggregation kind.
				TemplateAssociationEnd otherEnd = t_getOppositeEnd();
				if (otherEnd != null)
				{
					String aggregationKind = otherEnd.getAggregationKind();
					if (!CollectionUtil.isEmpty(aggregationKind))
					{
						documentation += "@AssociationKind " + aggregationKind + CollectionUtil.getLineSeparator(); 
					}
				}
				
				newAttribute.setDocumentation(PhpUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
				getModelConverter().convertDocumentation(newAttribute, newAttribute.getDocumentation(), getFactory().getProperty());
				// The tag block built above is merged with this association class's own
				// documentation, and the merge becomes the attribute's final documentation.
				newAttribute.setDocumentation(PhpUtilities.mergeDocumentation(documentation, getDocumentation()));
				
				newAttribute.setName(t_getSimpleName(currentAttributeNameList));
				newAttribute.setType(endElement);
				// t_getEndVisibility yields the end's visibility with a trailing space, or "" when
				// there is none; PhpUtilities.getSimpleVisibility and the converter then produce
				// the attribute's visibility from it.
				String visibility = converter.convertVisibility(newAttribute, PhpUtilities.getSimpleVisibility(this.t_getEndVisibility()), getFactory().getProperty());
				newAttribute.setVisibility(visibility);
				result = CollectionUtil.add(result, newAttribute).toList();
			}
		}
	
		return (PhpAttribute[])CollectionUtil.toArray(result, PhpAttribute.class);
	}
	
	/**
	 * Builds a setter and a getter for each navigable end, so the array holds zero, two or four
	 * operations. The setter takes one parameter typed with the end element, and the getter
	 * returns that type.
	 */
	public PhpOperation[] p_getOperations(PhpClass toElement)
	{
		List result = CollectionUtil.newList();
		
		String[] modes = {MODE_FROM, MODE_TO};
		for (int i = 0; i < modes.length; i++)
		{
			t_prepare(modes[i]);
			
			if (t_isNaviable())
			{
				// Unlike p_getAttributes, this rebuilds the name list for each mode, so a
				// generated name is checked only against the class's own attributes.
				List currentAttributeNameList = CollectionUtil.newList();
				for (Iterator iter = toElement.attributeIterator();iter.hasNext();)
				{
					TemplateAttribute att = (TemplateAttribute)iter.next();
					CollectionUtil.add(currentAttributeNameList, PhpUtilities.getAttributeCheckName(att.getName(), getFactory().getProperty()));
				}
				
				PhpOperation setterOperation = (PhpOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				setterOperation.setName(PhpUtilities.concatName("set", t_getUpperName(currentAttributeNameList)));
				setterOperation.setVisibility("public");
				setterOperation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class)); 
				PhpParameter parameter = (PhpParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
				parameter.setName(t_getSimpleName(currentAttributeNameList));
				// Like the getter's return type, this cast throws unless the end element is a data
				// type or null.
				parameter.setType((ITemplateClass_TemplateDataType)t_getEndElement());
				setterOperation.addParameter(parameter);
				List ops = CollectionUtil.add(result, setterOperation).toList();
				// The reference records the mode of this pass and a template name, because _mode
				// itself is overwritten by the next t_prepare.
				setterOperation.setReference(new OperationReferenceImpl(this, modes[i], "PhpAssociationClass_Set.vm"));
	
				PhpOperation getterOperation = (PhpOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
				getterOperation.setName(PhpUtilities.concatName("get", t_getUpperName(currentAttributeNameList)));
				getterOperation.setVisibility("public");
				getterOperation.setReturnType((ITemplateClass_TemplateDataType)t_getEndElement());
				result = CollectionUtil.add(ops, getterOperation).toList();
				getterOperation.setReference(new OperationReferenceImpl(this, modes[i], "PhpAssociationClass_Get.vm"));
			}
		}
		
		return (PhpOperation[])CollectionUtil.toArray(result, PhpOperation.class);
	}

	protected void setName(String s)
	{
		super.setName(s);
	}
	
	/**
	 * All three prefixed-name helpers pass a new empty list, so a generated name is never checked
	 * for clashes and never gets a counter.
	 */
	public String t_getAttributeName()
	{
		return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"));
	}
	
	public String t_getDocumentation()
	{
		String documentation = getDocumentation();
		
		if (CollectionUtil.isEmpty(documentation))
		{
			return "";
		}
		else
		{
			return documentation + CollectionUtil.getLineSeparator();
		}
	}
	
	/**
	 * Prefixes every line with the given token. For example, if the documentation splits into
	 * lines a and b and the token is " * ", the result is " * a", a separator, " * b" and a
	 * closing separator.
	 */
	public String t_getDocumentation(String toAdditionalToken)
	{
		String result = t_getDocumentation();
		
		if (CollectionUtil.isEmpty(result))
		{
			return "";
		}
		else
		{
			String[] lines = CollectionUtil.splitLines(result);
			
			for (int i = 0; i < lines.length; i++)
			{
				// On the first pass, the earlier value of result (the unsplit documentation) is
				// dropped; each later pass appends to what has been built so far.
				result = (i == 0 ? "" : result + CollectionUtil.getLineSeparator()) + toAdditionalToken + lines[i];
			}
			
			return result + CollectionUtil.getLineSeparator();
		}
	}
	
	/**
	 * FROM mode selects the from end and TO mode the to end; t_getOppositeEnd does the reverse.
	 */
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
		else
		{
			return null;
		}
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
		else
		{
			return null;
		}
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
		else
		{
			return "";
		}
	}

	/**
	 * The association is read from whichever of this element's from and to elements is a
	 * TemplateAssociation, checking the from element first, and the result is null if neither is.
	 * t_getEndToElement, t_getFromEnd and t_getToEnd use the same lookup.
	 */
	public ITemplateObject t_getEndFromElement()
	{
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			if (fromElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)fromElement).getFromElement();
			}
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			if (toElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)toElement).getFromElement();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null, not "", when there is no from element, unlike t_getEndElementName in an unset
	 * mode.
	 */
	public String t_getEndFromElementName()
	{
		ITemplateObject endElement = t_getEndFromElement();
		
		if (endElement != null)
		{
			return endElement.getName();
		}
		else
		{
			return null;
		}
	}
	
	public ITemplateObject t_getEndToElement()
	{
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			if (fromElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)fromElement).getToElement();
			}
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			if (toElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)toElement).getToElement();
			}
		}
		
		return null;
	}
	
	public String t_getEndToElementName()
	{
		ITemplateObject endElement = t_getEndToElement();
		
		if (endElement != null)
		{
			return endElement.getName();
		}
		else
		{
			return null;
		}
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
		else
		{
			return "";
		}
	}

	public TemplateAssociationEnd t_getFromEnd()
	{
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			if (fromElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)fromElement).getFromEnd();
			}
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			if (toElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)toElement).getFromEnd();
			}
		}
		
		return null;
	}

	/**
	 * A non-empty visibility comes back with one trailing space, e.g. "private "; a missing end or
	 * an empty visibility gives "".
	 */
	public String t_getFromEndVisibility()
	{
		TemplateAssociationEnd end = t_getFromEnd();
		
		
		if (end != null)
		{
			String visibility = end.getVisibility();
			return CollectionUtil.isEmpty(visibility) ? "" : visibility + " ";
		}
		else
		{
			return "";
		}
	}

	public String t_getLocalName()
	{
		return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("local-variable-prefix"));
	}
	
	public String t_getLowerName(List toCurrentNameList)
	{
		return PhpUtilities.firstLower(t_getSimpleName(toCurrentNameList));
	}
	
	public String t_getMode()
	{
		return _mode;
	}
	
	public TemplateAssociationEnd t_getOppositeEnd()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_getToEnd();
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_getFromEnd();
		}
		else
		{
			return null;
		}
	}
	
	public String t_getParameterName()
	{
		return PhpUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"));
	}
	
	public ITemplateObject t_getParentElement()
	{
		return getToElement();
	}

	/**
	 * Returns the end's name with the attribute prefix removed. When that name is empty, the end
	 * element exists and generate-unnamed-attribute reads as true, a name is built from the
	 * unnamed-attribute pattern. That name is made unique against the list, added to the list and
	 * stored on the end.
	 */
	public String t_getSimpleName(List toCurrentNameList)
	{
		String result = "";
		TemplateAssociationEnd associationEnd = t_getEnd();
		if (associationEnd != null)
		{	
			result = PhpUtilities.removePrefix(associationEnd.getName(), (String)getFactory().getProperty().get("attribute-prefix"));
			
			if (CollectionUtil.isEmpty(result))
			{
				ITemplateObject object = t_getEndElement();
				if (object != null)
				{
					String elementName = object.getName();
					// Boolean.valueOf accepts only "true", ignoring case; a missing property
					// becomes the string "null" and so disables generation.
					if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")))
					{
						result = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", elementName);
						
						// append a counter until the name no longer clashes with an existing attribute
						String originalResult = result;
						String resultCheckName = PhpUtilities.getAttributeCheckName(result, getFactory().getProperty());
						// The counter starts at 2: if name X already appears in check form, X2 is
						// tried next, then X3, until one is free.
						int count = 1;
						while (toCurrentNameList.contains(resultCheckName))
						{
							result = originalResult + ++count; 
							resultCheckName = PhpUtilities.getAttributeCheckName(result, getFactory().getProperty());
						}
						
						// The name is added to the caller's list and then stored on the end
						// through PhpAssociationEnd.setName; an end of any other class makes the
						// cast throw.
						CollectionUtil.add(toCurrentNameList, result);
						((PhpAssociationEnd)associationEnd).setName(result);
					}
				}
			}
		}
		
		if (CollectionUtil.isEmpty(result))
		{
			return "";
		}
		else
		{
			return result;
		}
	}

	public TemplateAssociationEnd t_getToEnd()
	{
		ITemplateObject fromElement = getFromElement();
		if (fromElement != null)
		{
			if (fromElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)fromElement).getToEnd();
			}
		}
		
		ITemplateObject toElement = getToElement();
		if (toElement != null)
		{
			if (toElement instanceof TemplateAssociation)
			{
				return ((TemplateAssociation)toElement).getToEnd();
			}
		}
		
		return null;
	}

	public String t_getToEndVisibility()
	{
		TemplateAssociationEnd end = t_getToEnd();
		
		if (end != null)
		{
			String visibility = end.getVisibility();
			return CollectionUtil.isEmpty(visibility) ? "" : visibility + " ";
		}
		else
		{
			return "";
		}
	}
	
	public String t_getUpperName(List toCurrentNameList)
	{
		return PhpUtilities.firstUpper(t_getSimpleName(toCurrentNameList));
	}

	/**
	 * Checks the from end just as t_isToNaviable checks the to end. A navigable value of 0 or 1
	 * counts as navigable.
	 */
	public boolean t_isFromNaviable()
	{
		TemplateAssociationEnd end = t_getFromEnd();
		
		if (end != null)
		{
			int navigable = end.getNavigable();
			return navigable == 1 || navigable == 0;	
		}
		else
		{
			return false;
		}
	}

	/**
	 * Navigable only if the current end passes the 0-or-1 navigable check and its end element
	 * exists; false when no mode is set.
	 */
	public boolean t_isNaviable()
	{
		if (MODE_FROM.equals(t_getMode()))
		{
			return t_isFromNaviable() && t_getEndElement() != null;
		}
		else if (MODE_TO.equals(t_getMode()))
		{
			return t_isToNaviable() && t_getEndElement() != null;
		}
		else
		{	
			return false;
		}
	}
	
	/**
	 * True only when the to element is a PhpClass that reports itself as an interface.
	 */
	public boolean t_isParentElementInterface()
	{
		ITemplateObject object = t_getParentElement();
		if (object != null)
		{
			if (object instanceof PhpClass)
			{
				return ((PhpClass)object).isInterface();
			}
		}
		
		return false;
	}
	
	public boolean t_isToNaviable()
	{
		TemplateAssociationEnd end = t_getToEnd();
		
		if (end != null)
		{
			int navigable = end.getNavigable();
			return navigable == 1 || navigable == 0;	
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The mode is set before performForPrepare is called, so that call already sees the new mode.
	 */
	public void t_prepare(String toMode)
	{
		_mode = toMode;
		this.performForPrepare();
	}
			
}
