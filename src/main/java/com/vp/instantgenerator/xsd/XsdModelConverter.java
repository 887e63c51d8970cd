/*
 * Adapts template model names, namespace prefixes, documentation and accessor flags into forms
 * usable in XSD output, on top of the generic code model converter. convertName does most of the
 * work: it records each object's name before any change, replaces a package or class name that
 * differs from its t_getName value (with a warning), fills empty names with generated defaults,
 * moves a class nested in another class into the enclosing package, maps primitive type names to
 * lowercase keywords and replaces invalid identifier characters. The option map is shared state
 * across calls: the "originalName" and "originalDocumentation" sub-maps are created on first use
 * and keyed by object id, and the replacement, indentation and unnamed-attribute settings are read
 * from it.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.xsd.warnings.XsdCaseSensitiveNamingWarning;
import com.vp.instantgenerator.xsd.warnings.XsdWarning;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class XsdModelConverter extends CodeModelConverter implements IXsdTemplateConstant
{
	public XsdModelConverter(ConvertStructure structure)
	{
		super(structure);
	}

	/**
	 * The prefix is rebuilt one character at a time: the first must be a letter or '_', later ones
	 * may also be '-', '.' or a digit, and any other character becomes the
	 * "invalid-char-replacement" option. For example, "1a b" with "_" gives "_a_b". An empty
	 * prefix, as CollectionUtil.isEmpty judges it, is returned unchanged.
	 */
	public String convertNamespacePrefix(String prefix, Map option)
	{
		if (CollectionUtil.isEmpty(prefix))
		{
    		return prefix;
		}
        
		String newPrefix = "";
		char[] chars = prefix.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			char ch = chars[i];
			if (i == 0)
			{
				newPrefix += toNamespacePrefixStart(ch, option);
				continue;
			}
			
			newPrefix += toNamespacePrefixPart(ch, option);
		}
		return newPrefix;
	}
	
	protected String toNamespacePrefixStart(char ch, Map option)
	{
		if (Character.isLetter(ch) || ch=='_')
		{
			return String.valueOf(ch);
		}
		
		// The option value is turned into text with + "", so if the key is absent the four letters
		// null are inserted.
		return option.get("invalid-char-replacement") + "";
	}
	
	protected String toNamespacePrefixPart(char ch, Map option)
	{
		if (Character.isLetter(ch) || ch=='_' || ch=='-' | ch=='.' | Character.isDigit(ch))
		{
			return String.valueOf(ch);
		}
		return option.get("invalid-char-replacement") + "";
	}

	@Override
	public String convertDocumentation(ITemplateObject object, String documentation, Map option)
	{
		// The original text is recorded before the empty check, so it is kept even when the result
		// is "". Only the first call for an object id stores it.
		setOriginalDocumentation(object, option);
		
		if (CollectionUtil.isEmpty(documentation))
		{
			return "";
		}
		
		String indentation = (String) option.get("indentation");
		
		// Escaping '&', '<' and '>' keeps the documentation text from being read as XML markup inside
		// xs:documentation.
		documentation = CollectionUtil.replace(documentation, "&", "&amp;");
		// '&' is replaced before '<' and '>', so the '&' inside the new entities is not escaped a
		// second time.
		documentation = CollectionUtil.replace(documentation, "<", "&lt;");
		documentation = CollectionUtil.replace(documentation, ">", "&gt;");
		
		// Each line goes on its own row, indented twice, between tags indented once. With
		// indentation "  " and text "a<b", the result is: <xs:annotation>, then "
		// <xs:documentation>", then "    a&lt;b", then "  </xs:documentation>", then
		// </xs:annotation>.
		String[] lines = CollectionUtil.split(documentation);
		
		String result = "<xs:annotation>" + CollectionUtil.newLine();
		
		result += indentation + "<xs:documentation>";
		
		for (int i = 0; i < lines.length; i++)
		{
			result += CollectionUtil.newLine() + indentation + indentation + lines[i];
		}
		result += CollectionUtil.newLine() + indentation + "</xs:documentation>";
		
		result += CollectionUtil.newLine() + "</xs:annotation>";
		return result; 
	}
	
	/* (non-Javadoc)
	 * @see com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter#convertHasGetter(com.vp.instantgenerator.templatecodemodel.TemplateAttribute, boolean, java.util.Map)
	 */
	@Override
	public boolean convertHasGetter(TemplateAttribute attribute, boolean hasGetter, Map option)
	{

		// The parent must be a TemplateClass, or the cast throws. The loop checks each association
		// end whose referenced or representative attribute is this same object, compared by
		// identity. It ORs that end's getter flag into hasGetter and stops once the flag is true.
		// A true argument skips the loop altogether. The combined flag then goes to the
		// superclass.
		TemplateClass parentClass = (TemplateClass) attribute.getParent();
		
		if (parentClass != null)
		{
			Iterator itr = parentClass.associationIterator();
			
			while (!hasGetter && itr.hasNext())
			{
				TemplateAssociation association = (TemplateAssociation) itr.next();
				
				TemplateAssociationEnd fromEnd = association.getFromEnd();
				
				if (fromEnd != null && (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute()))
				{
					hasGetter |= fromEnd.isProvideGetterMethod();
				}
				
				TemplateAssociationEnd toEnd = association.getToEnd();
				
				if (toEnd != null && (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute()))
				{
					hasGetter |= toEnd.isProvideGetterMethod();
				}
			}
		}

		return super.convertHasGetter(attribute, hasGetter, option);
	}


	/* (non-Javadoc)
	 * @see com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter#convertHasSetter(com.vp.instantgenerator.templatecodemodel.TemplateAttribute, boolean, java.util.Map)
	 */
	@Override
	public boolean convertHasSetter(TemplateAttribute attribute, boolean hasSetter, Map option)
	{
		TemplateClass parentClass = (TemplateClass) attribute.getParent();
		
		if (parentClass != null)
		{
			Iterator itr = parentClass.associationIterator();
			
			// This mirrors convertHasGetter.
			while (!hasSetter && itr.hasNext())
			{
				TemplateAssociation association = (TemplateAssociation) itr.next();
				
				TemplateAssociationEnd fromEnd = association.getFromEnd();
				
				if (fromEnd != null && (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute()))
				{
					hasSetter |= fromEnd.isProvideSetterMethod();
				}
				
				TemplateAssociationEnd toEnd = association.getToEnd();
				
				if (toEnd != null && (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute()))
				{
					hasSetter |= toEnd.isProvideSetterMethod();
				}				
			}
		}

		// A const or final attribute never gets a setter. This overrides any association flag and
		// skips the superclass call.
		if (attribute instanceof CodeAttribute)
		{
			CodeAttribute codeAttribute = (CodeAttribute) attribute;
			
			if (codeAttribute.isConst() || codeAttribute.isFinal())
			{
				return false;
			}
		}
		return super.convertHasSetter(attribute, hasSetter, option);
	}

	@Override
	public String convertName(ITemplateObject object, String name, Map option)
	{
		if(object != null)
		{
			// The name is recorded before anything below changes it. Only the first value per id
			// is kept.
			setOriginalName(object, option);
		}

		// An enumeration literal of a class stereotyped "enum" or "enumeration" (case ignored)
		// keeps its name exactly. This skips the package/class check, the default naming and the
		// character replacement below. A "constant" attribute of such a class is treated the same
		// way.
		if (object instanceof TemplateEnumerationLiteral)
		{
			TemplateEnumerationLiteral enumeration = (TemplateEnumerationLiteral) object;
			ITemplateObject parent = enumeration.getParent();
			if (parent instanceof XsdClass)
			{
				XsdClass xsdClass = (XsdClass) parent;
				if (xsdClass.hasStereotypeIgnoreCase("enum") || xsdClass.hasStereotypeIgnoreCase("enumeration"))
				{
					return name;
				}
			}
		}
		else if (object instanceof XsdAttribute)
		{
			XsdAttribute attribute = (XsdAttribute) object;
			ITemplateObject parent = attribute.getParent();
			if (parent instanceof XsdClass)
			{
				XsdClass xsdClass = (XsdClass) parent;
				if ((xsdClass.hasStereotypeIgnoreCase("enum") || xsdClass.hasStereotypeIgnoreCase("enumeration")) && attribute.hasStereotypeIgnoreCase("constant"))
				{
					return name;
				}
			}
		}
		
		// If the incoming name differs from what t_getName returns, a case-sensitive naming
		// warning is reported through the object's factory and the t_getName value is used from
		// here on.
		if (object instanceof XsdPackage)
		{
			XsdPackage xPkg = (XsdPackage) object;
			String actualName = xPkg.t_getName();
			if (!CollectionUtil.equal(actualName, name))
			{
				XsdWarning warning = new XsdCaseSensitiveNamingWarning(object, name);

				object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
				
				name = actualName;
			}
			
		}
		else if (object instanceof XsdClass)
		{
			XsdClass xClass = (XsdClass) object;
			String actualName = xClass.t_getName();
			if (!CollectionUtil.equal(actualName, name))
			{
				XsdWarning warning = new XsdCaseSensitiveNamingWarning(object, name);

				object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
				
				name = actualName;
			}
		}
		
		// Tagged values return here, so even an empty or null name is passed through untouched.
		if (object instanceof TemplateTaggedValue)
		{
			return name;
		}
		
		// An empty name for an association, association end, association class or annotation
		// property always gives null. For any other object it gives null unless the
		// "generate-unnamed-attribute" option reads as true; Boolean.valueOf is case-insensitive,
		// and a missing key gives "null", which is false. A text type then keeps its empty name,
		// with null turned into "", while other objects get a generated default.
		if (CollectionUtil.isEmpty(name))
		{
			if (object instanceof TemplateAssociation || object instanceof TemplateAssociationEnd || object instanceof TemplateAssociationClass || object instanceof CodeAnnotationProperty)
			{
				return null;
			}
			else
			{
				if (!Boolean.valueOf(option.get("generate-unnamed-attribute") + ""))
				{
					return null;
				}
				
				if (!(object instanceof TemplateTextType))
				{
					name = toDefaultName(object, option);
				}
				else if (name == null)
				{
					name = "";
				}
			}
		}
		
		// For a class nested directly in another XsdClass, the parent's name is converted first,
		// which records its original name and may raise its warning. The class is then removed
		// from the parent's containment whatever the grandparent is, and added to the grandparent
		// only when that is an XsdPackage.
		if (object instanceof XsdClass)
		{
			XsdClass xsdClass = (XsdClass) object;
			
			ITemplateObject parent = xsdClass.getParent();
			
			if (parent instanceof XsdClass)
			{
				XsdClass parentClass = (XsdClass) parent;
				
				convertName(parentClass, parentClass.getName(), option);
				
				parentClass.removeContainmentClass(xsdClass);
				
				ITemplateObject parentObject = parentClass.getParent();
				
				if (parentObject != null && parentObject instanceof XsdPackage)
				{
					XsdPackage parentPackage = (XsdPackage) parentObject;
					
					parentPackage.addClass(xsdClass);
				}
			}
		}
		
		// Data and text types whose name matches a primitive keyword, ignoring case, return the
		// lowercase keyword, and "bool" maps to "boolean". For example, "Int" gives "int". These
		// returns skip character replacement.
		if (object instanceof TemplateDataType || object instanceof TemplateTextType)
		{
			if (name.equalsIgnoreCase("boolean"))
			{
				return "boolean";
			}
			else if (name.equalsIgnoreCase("byte"))
			{
				return "byte";
			}
			else if (name.equalsIgnoreCase("char"))
			{
				return "char";
			}
			else if (name.equalsIgnoreCase("double"))
			{
				return "double";
			}
			else if (name.equalsIgnoreCase("float"))
			{
				return "float";
			}
			else if (name.equalsIgnoreCase("int"))
			{
				return "int";
			}
			else if (name.equalsIgnoreCase("long"))
			{
				return "long";
			}
			else if (name.equalsIgnoreCase("short"))
			{
				return "short";
			}
			else if (name.equalsIgnoreCase("string"))
			{
				return "string";
			}
			else if (name.equalsIgnoreCase("bool"))
			{
				return "boolean";
			}
		}
		
        String convertedName = "";

        // A null name here throws NullPointerException. A text type's null name is made empty
        // above, so it does not reach here.
        char[] chars = name.toCharArray();
        
        // The first character must be a valid Java identifier start. Later characters may be Java
        // identifier parts, ':' or '.', and anything else becomes the replacement option. For
        // example, "my-type" with "_" gives "my_type", while "xs:string" stays as it is.
        for (int i = 0; i < chars.length; i++)
        {
            char ch = chars[i];
            if (i == 0)
            {
                convertedName += toIdentifierStart(ch, option);
                continue;
            }

            convertedName += toIdentifierPart(ch, option);
        }

        return convertedName;
	}
	
	@Override
	public String convertTypeModifier(ITemplateObject object, String typeModifier, Map option)
	{
		return convertTypeModifierForMultiplicity(object, typeModifier, option);
	}
	
	protected void setOriginalName(ITemplateObject object, Map option)
	{
		// The map is created on first use and stored back into the option map, so later converter
		// calls with the same options share it.
		Map originalName = (Map) option.get("originalName");
		
		if (originalName == null)
		{
			originalName = CollectionUtil.newMap();
			CollectionUtil.put(option, "originalName", originalName).execute();
		}
		
		// First write wins: once a name is recorded, later calls made after the name has changed
		// do not overwrite it.
		if (!originalName.containsKey(object.getId()))
		{
			CollectionUtil.put(originalName, object.getId(), object.getName()).execute();
		}
	}

	protected String getOriginalName(ITemplateObject object, Map option)
	{
		Map originalName = (Map) option.get("originalName");
		
		if (originalName != null && originalName.containsKey(object.getId()))
		{
			return (String) originalName.get(object.getId());
		}

		// If nothing is recorded yet, the current name is stored and the method calls itself. It
		// relies on that stored entry to return through the first branch.
		setOriginalName(object, option);
		
		return getOriginalName(object, option);
	}
	
	
	protected void setOriginalDocumentation(ITemplateObject object, Map option)
	{
		// Mirrors setOriginalName, using the "originalDocumentation" key and the object's
		// documentation.
		Map originalDocumentation = (Map) option.get("originalDocumentation");
		
		if (originalDocumentation == null)
		{
			originalDocumentation = CollectionUtil.newMap();
			CollectionUtil.put(option, "originalDocumentation", originalDocumentation).execute();
		}
		
		if (!originalDocumentation.containsKey(object.getId()))
		{
			CollectionUtil.put(originalDocumentation, object.getId(), object.getDocumentation()).execute();
		}
	}

	protected String getOriginalDocumentation(ITemplateObject object, Map option)
	{
		Map originalDocumentation = (Map) option.get("originalDocumentation");
		
		if (originalDocumentation != null && originalDocumentation.containsKey(object.getId()))
		{
			return (String) originalDocumentation.get(object.getId());
		}

		// Like getOriginalName, this records the current documentation and then recurses to read
		// it back.
		setOriginalDocumentation(object, option);
		
		return getOriginalDocumentation(object, option);
	}
	
	protected String toIdentifierPart(char ch, Map option)
	{
		if (Character.isJavaIdentifierPart(ch) || ch == ':' || ch == '.')
		{
			return String.valueOf(ch);
		}
		
		return option.get("invalid-char-replacement") + "";
	}

	protected String toIdentifierStart(char ch, Map option)
	{
		if (Character.isJavaIdentifierStart(ch))
		{
			return String.valueOf(ch);
		}
		
		return option.get("invalid-char-replacement") + "";
	}

	protected String toDefaultName(ITemplateObject object, Map option)
	{
		// Only attributes and parameters supply a type. For any other object, and for an attribute
		// or parameter with no type, the class name stays "".
		ITemplateClass_TemplateDataType classOrDataType = null;
		String name = "";
		
		if (object instanceof TemplateAttribute)
		{
			classOrDataType = ((TemplateAttribute) object).getType();
		}
		else if (object instanceof TemplateParameter)
		{
			classOrDataType = ((TemplateParameter) object).getType();
		}
		
		if (classOrDataType != null)
		{
			// The type's name goes through convertName, so it is recorded and cleaned first. A
			// null result becomes the text null through + "".
			name = convertName(classOrDataType, classOrDataType.getName(), option) + "";
		}
		
		String unnamedAttribute = option.get("unnamed-attribute") + "";
		
		unnamedAttribute = CollectionUtil.replace(unnamedAttribute, "${classname}", name);
		
		// "${classname}" in the "unnamed-attribute" template is replaced by the type name, and the
		// next generator id is appended. For example, template "${classname}Item" with type
		// "Order" gives "OrderItem" followed by that id.
		return unnamedAttribute + IdGenerator.getInstance().next();
	}
}
