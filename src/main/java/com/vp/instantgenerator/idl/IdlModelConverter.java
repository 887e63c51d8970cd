/*
 * Adapts the generic code-model conversion to IDL output: each convert hook takes a model object
 * and a shared property map and returns the IDL form of a name, modifier, visibility or
 * documentation. convertName is the central path. It records the original name, fixes case
 * mismatches and reserved words with warnings, and flattens nested classes into their package. It
 * then maps primitive names to IDL types and escapes characters that are not valid in identifiers.
 * toFinalTypeName builds sequence names for array types and registers them in a map read through
 * getArrayType and arrayTypeKeyIterator. Original names and documentation are kept in the property
 * map, recorded first-wins, before anything is changed.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.idl.warnings.IdlCaseSensitiveNamingWarning;
import com.vp.instantgenerator.idl.warnings.IdlReservedWordNameWarning;
import com.vp.instantgenerator.idl.warnings.IdlWarning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;
import common.util.MapChange;

public class IdlModelConverter extends CodeModelConverter implements IIdlTemplateConstant
{	
	/**
	 * Objects that convertName has already handled past the reserved-word step; a repeated call
	 * returns early, so the nesting move and prefix run at most once per object.
	 */
	private List		_nameConvertedList;
	/**
	 * Array types keyed by their final sequence name from toFinalTypeName; starts null and is
	 * replaced by the map each MapChange returns.
	 */
	private Map			_arrayTypeMap;
	
	public IdlModelConverter(ConvertStructure convert)
	{
		super(convert);
	}
	
	/**
	 * Keys are the final names of every array type registered so far by toFinalTypeName.
	 */
	public java.util.Iterator arrayTypeKeyIterator()
	{
		return CollectionUtil.keyIterator(_arrayTypeMap);
	}

	/**
	 * An interface class and any member of an interface class are never abstract; other objects
	 * fall through to the superclass.
	 */
	public boolean convertAbstract(ITemplateObject obj, boolean isAbstr, Map prop)
	{
		if (obj instanceof IdlClass)
		{
			IdlClass idlClass = (IdlClass) obj;
			if (convertInterface(idlClass, idlClass.isInterface(), prop))
			{
				return false;
			}

			// A class not marked abstract still counts as abstract as soon as one of its
			// operations is abstract, returning true without consulting the superclass.
			if (!isAbstr)
			{
				for (Iterator it = idlClass.operationIterator(); it.hasNext();)
				{
					IdlOperation idlOperation = (IdlOperation) it.next();
					if (idlOperation.isAbstract())
					{
						return true;
					}
				}
			}
		}

		// Checked for every object whose parent is an IdlClass, including operations, attributes
		// and nested classes.
		ITemplateObject parent = obj.getParent();
		if (parent instanceof IdlClass)
		{
			IdlClass idlClass = (IdlClass) parent;
			if (convertInterface(idlClass, idlClass.isInterface(), prop))
			{
				return false;
			}
		}
		return super.convertAbstract(obj, isAbstr, prop);
	}

	/**
	 * For operations, appends one line per documented parameter and one for the return
	 * documentation to the object's own text, then wraps the result as a block comment.
	 */
	public String convertDocumentation(ITemplateObject obj, String docInput, Map prop)
	{
		// Save the original documentation.
		setOriginalDocumentation(obj, prop);
		String text = docInput;
		
		if(obj instanceof TemplateOperation)
		{
			TemplateOperation templateOperation = (TemplateOperation) obj;
			// Documentation for parameters and returns
            for (Iterator it = templateOperation.parameterIterator(); it.hasNext();)
            {
            	TemplateParameter param = (TemplateParameter) it.next();
            	String paramName = param.getName();
            	if (param instanceof IdlParameter)
            	{
            		IdlParameter idlParam = (IdlParameter) param;
            		// t_prepare is called before t_getParameterName, and that name replaces the
            		// plain model name in the parameter line.
            		idlParam.t_prepare();
            		paramName = idlParam.t_getParameterName(); 
            	}
            	// Reads the parameter's first recorded documentation rather than its current
            	// value.
            	String paramDoc = getOriginalDocumentation(param, prop);
            	if (! CollectionUtil.isEmpty((Object) paramDoc))
            	{
		            String paramText = "parameter " + paramName + " " + paramDoc;
		            if (CollectionUtil.isEmpty((Object) text))
		            {
		            	text = paramText;
		            }
		            else
		            {
		            	text += CollectionUtil.lineSeparator() + paramText;
		            }
            	}
            }
            
    		String returnDoc = templateOperation.getReturnTypeDocumentation();
    		if (!CollectionUtil.isEmpty((Object) returnDoc))
    		{
    			String returnText = "return " + returnDoc;
    			if (CollectionUtil.isEmpty((Object) text))
    			{
    				text = returnText;
    			}
    			else
    			{
    				text += CollectionUtil.lineSeparator() + returnText;
    			}
    		}
		}
		
		// Empty text yields an empty string rather than an empty comment block.
		if (CollectionUtil.isEmpty((Object) text))
		{
			return "";
		}
		else
		{
			StringBuffer buffer = new StringBuffer();
			text = CollectionUtil.replace(text, "*/", "* /");
			String lines[] = CollectionUtil.splitLines(text);
			buffer.append("/**");
			for(int i = 0; i < lines.length; i++)
			{
				buffer.append(CollectionUtil.lineSeparator()).append(" * ").append(lines[i]);
			}
			buffer.append(CollectionUtil.lineSeparator()).append(" */");
			return buffer.toString();
		}
	}
	
	/**
	 * A class that convertAbstract treats as abstract is never final.
	 */
	public boolean convertFinal(ITemplateObject obj, boolean isFinal, Map prop)
	{
		if ((obj instanceof TemplateClass) && convertAbstract(obj, ((TemplateClass) obj).isAbstract(), prop))
		{
			return false;
		}
		return super.convertFinal(obj, isFinal, prop);
	}
	
	/**
	 * The getter becomes true when the attribute is the referenced or representative attribute of
	 * either end of an association of its owning class and that end provides a getter. The loop
	 * stops once it is true. The parent is cast to TemplateClass, so the attribute must belong to
	 * a class.
	 */
	public boolean convertHasGetter(TemplateAttribute attribute, boolean getter, Map prop)
	{
		for (Iterator iterator = ((TemplateClass) attribute.getParent()).associationIterator(); !getter && iterator.hasNext();)
		{
			TemplateAssociation templateAssociation = (TemplateAssociation) iterator.next();
			TemplateAssociationEnd fromEnd = templateAssociation.getFromEnd();
			if (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute())
			{
				getter |= fromEnd.isProvideGetterMethod();
			}
			TemplateAssociationEnd toEnd = templateAssociation.getToEnd();
			if (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute())
			{
				getter |= toEnd.isProvideGetterMethod();
			}
		}

		return super.convertHasGetter(attribute, getter, prop);
	}

	/**
	 * Same association scan as convertHasGetter, but for setters. A const or final CodeAttribute
	 * never gets a setter, even when an association end asks for one.
	 */
	public boolean convertHasSetter(TemplateAttribute attribute, boolean setter, Map prop)
	{
		for (Iterator iterator = ((TemplateClass) attribute.getParent()).associationIterator(); !setter && iterator.hasNext();)
		{
			TemplateAssociation templateAssociation = (TemplateAssociation) iterator.next();
			TemplateAssociationEnd fromEnd = templateAssociation.getFromEnd();
			if (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute())
			{
				setter |= fromEnd.isProvideSetterMethod();
			}

			TemplateAssociationEnd toEnd = templateAssociation.getToEnd();
			if (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute())
			{
				setter |= toEnd.isProvideSetterMethod();
			}
		}
		if (attribute instanceof CodeAttribute)
		{
			CodeAttribute codeAttribute = (CodeAttribute) attribute;
			if (codeAttribute.isConst() || codeAttribute.isFinal())
			{
				return false;
			}
		}
		return super.convertHasSetter(attribute, setter, prop);
	}

	/**
	 * Delegates unchanged; convertAbstract calls it to detect interface classes.
	 */
	public boolean convertInterface(ITemplateObject obj, boolean isInterface, Map prop)
	{
		return super.convertInterface(obj, isInterface, prop);
	}

	@Override
	public String convertName(ITemplateObject obj, String sName, Map prop)
	{
		String name = sName;
		//	Save the original name.
		setOriginalName(obj, prop);

		// Case-sensitive naming convention.
		if (obj instanceof IdlPackage)
		{
			// When t_getName differs from the requested name, a case-sensitivity warning goes to
			// the factory and the t_getName value wins.
			String _tempName = ((IdlPackage) obj).t_getName();

			if (!CollectionUtil.isEqual(_tempName, name))
			{
				// Send warning (Naming convention at case-sensitive level).
				IdlWarning warn = new IdlCaseSensitiveNamingWarning(obj, name);
				obj.getFactory().notifyErrorOccurred(warn.getMessage(), obj, warn);

				// Set correct name.
				name = _tempName;
			}

		}
		else if (obj instanceof IdlClass)
		{
			String _tempName = ((IdlClass) obj).t_getName();

			if (!CollectionUtil.isEqual(_tempName, name))
			{
				// Send warning (Naming convention at case-sensitive level).
				IdlWarning warn = new IdlCaseSensitiveNamingWarning(obj, name);
				obj.getFactory().notifyErrorOccurred(warn.getMessage(), obj, warn);

				// Set correct name.
				name = _tempName;
			}
		}

		// A reserved word gets "_" plus the generator's next value appended, with a warning. Data
		// types, text types, stereotypes and classes with the CORBAPrimitive stereotype are
		// exempt. This step and the ones above run on every call, including repeated ones.
		if (IdlUtilities.isReservedWord(name)
				&& !(obj instanceof TemplateDataType)
				&& !(obj instanceof TemplateTextType)
				&& !(obj instanceof TemplateStereotype)
				&& ! (obj instanceof IdlClass && (obj.getStereotype("CORBAPrimitive") != null)))
		{
			IdlWarning warn = new IdlReservedWordNameWarning(obj);
			obj.getFactory().notifyErrorOccurred(warn.getMessage(), obj, warn);
			name =name + "_" + IdGenerator.getInstance().next();              
		}

		if (CollectionUtil.contains(_nameConvertedList, obj))
		{
			return name;
		}

		// The object is recorded before the empty-name checks, so an unnamed object that returns
		// null here is also skipped by later calls.
		_nameConvertedList = CollectionUtil.add(_nameConvertedList, obj).getList();
		// Empty names on associations, their ends, association classes and annotation properties
		// yield null. Other objects yield null unless "generate-unnamed-attribute" reads as
		// "true"; a missing property becomes the text "null", which is false. Text types keep
		// their empty name.
		if (CollectionUtil.isEmpty((Object) name))
		{
			if (obj instanceof TemplateAssociation
					|| obj instanceof TemplateAssociationEnd
					|| obj instanceof TemplateAssociationClass
					|| obj instanceof CodeAnnotationProperty)
			{
				return null;
			}
			else if (!Boolean.valueOf("" + prop.get("generate-unnamed-attribute")))
			{
				return null;
			}
			else if (!(obj instanceof TemplateTextType))
			{
				name = toDefaultName(obj, prop);
			}
		}

		// Nested classes are prefixed with the outer class name and moved into the enclosing package.
		if (obj instanceof IdlClass)
		{
			IdlClass templateClass = (IdlClass) obj;
			ITemplateObject templateObject = templateClass.getParent();
			if ((templateObject instanceof IdlClass))
			{
				IdlClass templateClass2 = (IdlClass) templateObject;
				String name2 = convertName(templateClass2, templateClass2.getName(), prop);

				name = name2 + "__" + name;
				templateClass2.removeContainmentClass(templateClass);

				ITemplateObject tPackage = templateClass2.getParent();
				if ((tPackage != null) && (tPackage instanceof IdlPackage))
				{
					((IdlPackage) tPackage).addClass(templateClass);
				}
			}
		}

		// Map primitive type names to IDL types.
		if (obj instanceof TemplateDataType || obj instanceof TemplateTextType)
		{
			// Examples of the mapping: int becomes "long", long becomes "long long", byte "octet",
			// char "wchar", and string "::CORBA::WStringValue". An unmapped data type name is
			// returned as is without escaping, while an unmapped text type continues to escaping.
			if (name.equals("boolean"))
			{
				return "boolean";
			}
			else if (name.equals("byte"))
			{
				return "octet";
			}
			else if (name.equals("char"))
			{
				return "wchar";
			}
			else if (name.equals("double"))
			{
				return "double";
			}
			else if (name.equals("float"))
			{
				return "float";
			}
			else if (name.equals("int"))
			{
				return "long";
			}
			else if (name.equals("long"))
			{
				return "long long";
			}
			else if (name.equals("short"))
			{
				return "short";
			}
			else if (name.equals("void"))
			{
				return "void";
			}
			else if (name.equals("string"))
			{
				return "::CORBA::WStringValue";
			}
			else if (name.equals("bool"))
			{
				return "boolean";
			}
			else if (name.equals("long long"))
			{
				return "long long";
			}				
			else if (name.equals("::corba::wstringvalue"))
			{				
				return "::CORBA::WStringValue";	
			}
			else if (obj instanceof TemplateDataType)
			{
				return name;
			}
		}

		// The first character must be an identifier start or '_'; later ones may also be ':' or
		// '.'. Any other character becomes "U" plus four hex digits.
		name = IdlUtilities.convertPackage(name);
		String buffer = "";
		for (int i = 0; i < name.length(); i++)
		{
			char ch = name.charAt(i);
			if (i == 0)
			{
				buffer += toIdentifierStart(ch, prop);
			}
			else
			{
				buffer += toIdentifierPart(ch, prop);
			}
		}

		return buffer;
	}
	
	public boolean convertSealed(ITemplateObject obj, boolean isSealed, Map prop)
	{
		if ((obj instanceof TemplateClass) && convertAbstract(obj, ((TemplateClass) obj).isAbstract(), prop))
		{
			return false;
		}

		return super.convertSealed(obj, isSealed, prop);
	}

	
	public String convertTypeModifier(ITemplateObject obj, String typeModifier, Map prop)
	{
		return convertTypeModifierForMultiplicity(obj, typeModifier, prop); 
	}

	public String convertVisibility(ITemplateObject obj, String visibility, Map prop)
	{
		// Empty or "Unspecified" visibility counts as public.
		if(CollectionUtil.isEmpty((Object) visibility) || "Unspecified".equalsIgnoreCase(visibility))
		{
			visibility = "public";
		}
			
		// An operation whose method kind is 3 is always public, whatever its visibility.
		if ((obj instanceof CodeOperation) && (3 == ((CodeOperation) obj).getMethodKind()))
		{
			return "public";
		}

		if ("public".equalsIgnoreCase(visibility))
		{
			return "public";
		}
		else if ("protected".equalsIgnoreCase(visibility))
		{
			return "protected";
		}
		else if ("private".equalsIgnoreCase(visibility))
		{
			return "private";
		}
		else if ("package".equalsIgnoreCase(visibility))
		{
			return "";
		}
		return "";
	}

	/**
	 * Lazily creates the "originalName" map inside prop, keyed by object id. Only the first name
	 * recorded for an id is kept.
	 */
	protected void setOriginalName(ITemplateObject obj, Map prop)
	{
		Map originalNames = (Map) prop.get("originalName");
		if (originalNames == null)
		{
			originalNames = CollectionUtil.newMap();
			CollectionUtil.put(prop, "originalName", originalNames).getMap();
		}

		if (!originalNames.containsKey(obj.getId()))
		{
			CollectionUtil.put(originalNames, obj.getId(), obj.getName()).getMap();
		}
	}

	/**
	 * If no entry exists, the current name is recorded and the lookup repeats once; the second
	 * pass finds the key, even when the stored value is null.
	 */
	protected String getOriginalName(ITemplateObject obj, Map prop)
	{
		Map originalNames = (Map) prop.get("originalName");
		if ((originalNames != null) && originalNames.containsKey(obj.getId()))
		{
			return (String) originalNames.get(obj.getId());
		}

		setOriginalName(obj, prop);
		return getOriginalName(obj, prop);
	}

	/**
	 * Same first-wins recording as setOriginalName, under "originalDocumentation".
	 */
	protected void setOriginalDocumentation(ITemplateObject obj, Map prop)
	{
		Map originalDocumentations = (Map) prop.get("originalDocumentation");
		if (originalDocumentations == null)
		{
			originalDocumentations = CollectionUtil.newMap();
			CollectionUtil.put(prop, "originalDocumentation", originalDocumentations).getMap();
		}

		if (!originalDocumentations.containsKey(obj.getId()))
		{
			CollectionUtil.put(originalDocumentations, obj.getId(), obj.getDocumentation()).getMap();
		}
	}

	/**
	 * Records the current documentation on a miss, then repeats the lookup once.
	 */
	protected String getOriginalDocumentation(ITemplateObject obj, Map prop)
	{
		Map originalDocumentations = (Map) prop.get("originalDocumentation");
		if ((originalDocumentations != null) && originalDocumentations.containsKey(obj.getId()))
		{
			return (String) originalDocumentations.get(obj.getId());
		}

		setOriginalDocumentation(obj, prop);
		return getOriginalDocumentation(obj, prop);
	}

	/**
	 * Returns null for a name not registered by toFinalTypeName.
	 */
	public IdlArrayType getArrayType(String s)
	{
		return (IdlArrayType)CollectionUtil.get(_arrayTypeMap, s);
	}
	
	/**
	 * CollectionUtil may return a different map, so the field is reassigned; the result tells
	 * whether anything was removed.
	 */
	protected boolean removeArrayType(String s)
	{
		MapChange mapChanged = CollectionUtil.remove(this._arrayTypeMap, s);
		_arrayTypeMap = mapChanged.getMap();
		return mapChanged.isChanged();
	}
	
	/**
	 * The field is reassigned from the MapChange; the result tells whether the map changed.
	 */
	protected boolean setArrayType(String s, IdlArrayType idlArrayType)
	{
		MapChange mapChanged = CollectionUtil.put(_arrayTypeMap, s, idlArrayType);
		_arrayTypeMap = mapChanged.getMap();
		return mapChanged.isChanged();
	}
	
	/**
	 * Appends "_" and the index of each uppercase letter, so "MyName" becomes "MyName_0_2".
	 */
	public String toCaseSensitiveName(ITemplateObject obj, Map prop)
	{
		String name = obj.getName();
		String buffer = name;

		for (int i = 0; i < name.length(); i++)
		{
			if (Character.isUpperCase(name.charAt(i)))
			{
				buffer += "_" + i;
			}
		}
		return buffer;
	}
	
	/**
	 * Builds the IDL type name for a type and its modifier, registering a sequence type the first
	 * time an array name is produced.
	 */
	public String toFinalTypeName(ITemplateObject obj, String typeName, Map prop)
	{
		// An empty object has no type name.
		if(CollectionUtil.isEmpty(obj))
		{
			return "";
		}
		
		if (typeName == null)
		{
			typeName = "";
		}
		
		// The type is an array when the modifier consists only of "[]" pairs.
		boolean isArray = !CollectionUtil.isEmpty((Object) typeName) & (typeName.length()%2 == 0);
		for(int i = 0; isArray && i < typeName.length()/2; i++)
		{
			isArray = typeName.substring(i*2, (i+1)*2).equals("[]");
		}
		
		String name = "";
		String prefix = "";
		String packages = "";
		if((obj instanceof TemplateDataType) || (obj instanceof TemplateTextType))
		{
			// The converted name is written back to IDL data and text types, so later reads of
			// getName see the IDL form.
			name = convertName(obj, obj.getName(), prop);
			if(obj instanceof IdlDataType)
			{
				((IdlDataType) obj).setName(name);
			}
			else if(obj instanceof IdlTextType)
			{
				((IdlTextType) obj).setName(name);
			}
			
			// Inside a sequence name, spaces and colons cannot stay, so "long long" becomes
			// "long_long" and "::CORBA::WStringValue" becomes "__CORBA__WStringValue".
			if(isArray && "long long".equals(name))
			{
				name = "long_long";
			}
			
			if(isArray)
			{
				name = name.replaceAll(":", "_");
			}
		}
		else if(obj instanceof IdlClass)
		{
			IdlClass idlClass = (IdlClass) obj;
			// Array element classes use their package path prefixed with "::" plus the simple
			// name; non-arrays use t_getFullName.
			if(isArray)
			{
				packages = idlClass.t_getFullPackage();
				if(!CollectionUtil.isEmpty((Object) packages))
				{
					packages = "::" + packages;
				}
				name = idlClass.getName();
			}
			else
			{
				name = idlClass.t_getFullName();
			}
		}
		else
		{
			name = obj.getName();
		}
		
		// int with "[][]" maps to "long" and becomes "::org::omg::boxedRMI::seq2_long". A class
		// Foo whose t_getFullPackage is P, with "[]", becomes "::org::omg::boxedRMI::P::seq1_Foo".
		if(isArray)
		{
			prefix = "::org::omg::boxedRMI";
			name = "::seq" + (typeName.length() / 2) + "_" + name;
		}
		
		name = prefix + packages + name;
		
		// Registered once per name, with its dimension count, so repeated calls reuse the first
		// IdlArrayType.
		if(isArray && getArrayType(name) == null)
		{
			setArrayType(name, new IdlArrayType(obj.getFactory(), name, obj, typeName.length() / 2));
		}

		return name;
	}
	
	protected String toIdentifierPart(char c, Map prop)
	{
		// ':' and '.' are kept so scoped names survive escaping.
		if(!Character.isUnicodeIdentifierPart(c) && (c != ':') && (c != '.'))
		{
			return "U" + toUnicode(c, prop);
		}
		return String.valueOf(c);
	}

	protected String toIdentifierStart(char c, Map prop)
	{
		// '_' is accepted as a first character even though it is not a Unicode identifier start.
		if(!Character.isUnicodeIdentifierStart(c) && (c != '_'))
		{
			return "U" + toUnicode(c, prop);
		}
		return String.valueOf(c);
	}

	/**
	 * Takes the "unnamed-attribute" template, replaces "${classname}" with the converted type name
	 * of an attribute or parameter (empty for other objects), and appends the generator's next
	 * value.
	 */
	protected String toDefaultName(ITemplateObject obj, Map prop)
	{
		ITemplateClass_TemplateDataType templateType = null;
		String type = "";
		if (obj instanceof TemplateAttribute)
		{
			templateType = ((TemplateAttribute) obj).getType();
		}
		else if (obj instanceof TemplateParameter)
		{
			templateType = ((TemplateParameter) obj).getType();
		}

		if (templateType != null)
		{
			type += convertName(templateType, templateType.getName(), prop);
		}

		String result = "" + prop.get("unnamed-attribute");
		result = CollectionUtil.replace(result, "${classname}", type);

		return result + IdGenerator.getInstance().next();
	}
	
	/**
	 * Builds a distinct name from the operation name, "__", then one "type_name" pair per
	 * parameter joined by "_". "::" and spaces in the type become "_". f(int a, long b) gives
	 * "f__long_a_long_long_b". Uses the operation's own converter, so array parameters register
	 * their sequence types there.
	 */
	public String toOverloadedName(CodeOperation obj, Map prop)
	{
		IdlModelConverter converter = (IdlModelConverter) obj.getModelConverter();
		String sName = obj.getName() + "__";
		CodeParameter[] params = (CodeParameter[])obj.parameterArray();
		for(int i = 0; i < params.length; i++)
		{
			String paramType = CollectionUtil.replace(CollectionUtil.replace(
					converter.toFinalTypeName(params[i].getType(), params[i].getTypeModifier(), prop),
					"::", "_"), " ", "_");

			if(i > 0)
			{
				sName += "_";
			}
			sName += paramType + "_" +  params[i].getName(); 
		}
		return sName;
	}
	
	/**
	 * With needCheckLongLong, "long long" becomes "long_long" for use inside identifiers. Other
	 * objects return their raw name.
	 */
	public String toTypeName(ITemplateObject obj, Map prop, boolean needCheckLongLong)
	{
		if((obj instanceof TemplateDataType) || (obj instanceof TemplateTextType))
		{
			String name = convertName(obj, obj.getName(), prop);
			if(needCheckLongLong && "long long".equals(name))
			{
				name = "long_long";
			}
			return name;
		}
		return obj.getName();
	}
	
	/**
	 * Pads the character's hex code to four digits: '-' is 0x2d, giving "002d" and the escape
	 * "U002d". Codes of four or more digits are left unpadded.
	 */
	protected String toUnicode(char c, Map prop)
	{
		String sUnicode = Integer.toString(c * 1, 16);
		if (sUnicode.length() < 4)
		{
			sUnicode = "0000".substring(sUnicode.length()) + sUnicode;
		}

		return sUnicode;
	}

}
