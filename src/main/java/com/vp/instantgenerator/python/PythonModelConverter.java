/*
 * Converts template model values into their Python forms, with each convertXxx override taking an
 * element and a raw value and returning what the Python templates should see, or deferring to
 * CodeModelConverter. convertName and convertDocumentation first record the element's unconverted
 * name and documentation in maps kept inside the shared options map under "originalName" and
 * "originalDocumentation". Later lookups through getOriginalName, getOriginalFullName and
 * getOriginalDocumentation can therefore still see the pre-conversion text. Documentation building
 * leans on convertTypeModifier, convertReturnTypeModifier and getOriginalFullName to write
 * "@AttributeType", "@ParamType" and "@ReturnType" lines, and the options map is mutated across
 * calls.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.python.warnings.PythonCaseSensitiveNamingWarning;
import com.vp.instantgenerator.python.warnings.PythonReservedWordNameWarning;
import com.vp.instantgenerator.python.warnings.PythonWarning;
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
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class PythonModelConverter extends CodeModelConverter implements IPythonTemplateConstant
{
	public PythonModelConverter(ConvertStructure structure)
	{
		super(structure);
	}

	@Override
	public boolean convertAbstract(ITemplateObject element, boolean isAbstract, Map options)
	{
		// The "version" option is read as a string and parsed as a byte, so a missing or
		// non-numeric value throws; any version other than 1 falls to the final return false.
		byte version = Byte.parseByte((String) options.get("version"));
		if (1 == version)
		{
			if (element instanceof PythonClass)
			{
				PythonClass pcls = (PythonClass) element;
				// Interfaces are never reported abstract, even if their operations are.
				if (pcls.isInterface())
					return false;

				// A class not already marked abstract becomes abstract as soon as one of its
				// operations is abstract; the loop returns on the first such operation.
				if (!isAbstract)
				{
					Iterator it = pcls.operationIterator();
					while (it.hasNext())
						if (((PythonOperation) it.next()).isAbstract())
							return true;
				}
			}

			// Members whose parent is an interface class are never abstract, which keeps interface
			// operations from being flagged.
			ITemplateObject parent = element.getParent();
			if (parent instanceof PythonClass)
				if (((PythonClass) parent).isInterface())
					return false;

			return super.convertAbstract(element, isAbstract, options);
		}
		return false;
	}

	@Override
	public String convertAggregationKind(ITemplateObject element, String aggregationKind, Map options)
	{
		// Matching is case-insensitive; "Composited" is renamed to "Composition", and empty,
		// "None" or any unrecognised kind all give "".
		if (CollectionUtil.isEmpty((Object) aggregationKind))
			return "";

		if ("None".equalsIgnoreCase(aggregationKind))
			return "";

		if ("Aggregation".equalsIgnoreCase(aggregationKind))
			return "Aggregation";

		if ("Composited".equalsIgnoreCase(aggregationKind))
			return "Composition";

		return "";
	}

	@Override
	public String convertDocumentation(ITemplateObject element, String documentation, Map options)
	{
		// The raw documentation is recorded before anything below changes it, so
		// getOriginalDocumentation on a parameter later returns its unannotated text.
		setOriginalDocumentation(element, options);

		if (CollectionUtil.isEmpty((Object) documentation))
			documentation = "";

		if (element instanceof CodeClass)
		{
			if (((CodeClass) element).isInterface())
			{
				String annotation = "@Interface" + CollectionUtil.getLineSeparator();
				documentation = annotation + documentation;
			}
		}
		else if (element instanceof TemplateAttribute)
		{
			TemplateClass cls = (TemplateClass) element.getParent();
			if (cls != null)
			{
				// The "@AttributeType" line is added only for attributes that back no association
				// end, as referenced or representative attribute on either end; the loop stops at
				// the first match.
				boolean found = false;
				Iterator it = cls.associationIterator();
				while (!found && it.hasNext())
				{
					TemplateAssociation assoc = (TemplateAssociation) it.next();
					TemplateAssociationEnd end = assoc.getFromEnd();
					found |= (element == end.getReferencedAttribute());
					found |= (element == end.getRepresentativeAttribute());
					end = assoc.getToEnd();
					found |= (element == end.getReferencedAttribute());
					found |= (element == end.getRepresentativeAttribute());
				}

				if (!found)
				{
					TemplateAttribute attribute = (TemplateAttribute) element;
					String annotation = "";
					ITemplateClass_TemplateDataType itype = attribute.getType();
					if (itype != null)
					{
						String tm = convertTypeModifier(element, attribute.getTypeModifier(), options);
						if (CollectionUtil.isEmpty((Object) tm))
							tm = "";

						// The type text is the original full type name followed by the converted
						// modifier; for example, a modifier that reaches convertModifier as "[][]"
						// adds "**".
						String otype = getOriginalFullName(itype, options) + tm;
						if (!CollectionUtil.isEmpty((Object) otype))
							annotation += "@AttributeType " + otype + CollectionUtil.getLineSeparator();
					}
					documentation = annotation + documentation;
				}
			}
		}
		else if (element instanceof TemplateOperation)
		{
			TemplateOperation operation = (TemplateOperation) element;

			// For each parameter this appends a "@ParamType name type" line and then the
			// parameter's original documentation, separating entries with the line separator only
			// when text already exists.
			Iterator it = operation.parameterIterator();
			while (it.hasNext())
			{
				TemplateParameter parameter = (TemplateParameter) it.next();

				String pname = parameter.getName();
				if (parameter instanceof PythonParameter)
				{
					((PythonParameter) parameter).t_prepare();
					pname = ((PythonParameter) parameter).t_getParameterName();
				}

				documentation = (CollectionUtil.isEmpty((Object) documentation)) ? "" : (documentation + CollectionUtil.getLineSeparator());
				ITemplateClass_TemplateDataType itype = parameter.getType();
				if (itype != null)
				{
					String tm = convertTypeModifier(element, parameter.getTypeModifier(), options);
					if (CollectionUtil.isEmpty((Object) tm))
						tm = "";

					String otype = getOriginalFullName(itype, options) + tm;
					if (!CollectionUtil.isEmpty((Object) otype))
						documentation += "@ParamType " + pname + " " + otype;
				}

				String doc = getOriginalDocumentation(parameter, options);
				if (!CollectionUtil.isEmpty((Object) doc))
					documentation = ((CollectionUtil.isEmpty((Object) documentation)) ? "" : (documentation + CollectionUtil.getLineSeparator())) + doc;
			}

			// After the parameters come a "@ReturnType" line with the return type modifier
			// converted by convertReturnTypeModifier, and then the return type documentation.
			ITemplateClass_TemplateDataType itype = operation.getReturnType();
			if (itype != null)
			{
				String rtm = convertReturnTypeModifier(element, operation.getReturnTypeModifier(), options);
				if (CollectionUtil.isEmpty((Object) rtm))
					rtm = "";

				documentation = (CollectionUtil.isEmpty((Object) documentation)) ? "" : (documentation + CollectionUtil.getLineSeparator());
				String otype = getOriginalFullName(itype, options) + rtm;
				if (!CollectionUtil.isEmpty((Object) otype))
					documentation += "@ReturnType " + otype;
			}

			String returnTypeDocumentation = operation.getReturnTypeDocumentation();
			if (!CollectionUtil.isEmpty((Object) returnTypeDocumentation))
				documentation = ((CollectionUtil.isEmpty((Object) documentation)) ? "" : (documentation + CollectionUtil.getLineSeparator())) + returnTypeDocumentation + CollectionUtil.getLineSeparator();
		}

		if (CollectionUtil.isEmpty((Object) documentation))
			return "";

		// split into lines and rejoin them with the line separator
		String[] lines = CollectionUtil.splitLines(documentation);
		String doc = "";
		for (int j = 0; j < lines.length; j++)
		{
			if (j > 0)
				doc += CollectionUtil.getLineSeparator();

			doc += lines[j];
		}
		// The lines are rejoined and wrapped in triple quotes, so lines "a" and "b" become
		// """a<sep>b""" with the separator from CollectionUtil.
		return "\"\"\"" + doc + "\"\"\"";
	}

	@Override
	public boolean convertFinal(ITemplateObject element, boolean isInFinal, Map options)
	{
		// Python output never marks anything final.
		return false;
	}

	@Override
	public boolean convertHasGetter(TemplateAttribute element, boolean isInHasGetter, Map options)
	{
		TemplateClass cls = (TemplateClass) element.getParent();
		// A getter is requested when the caller already asks for one or when any association end
		// whose referenced or representative attribute is this element provides a getter; the loop
		// stops once it is true, and super still decides.
		boolean hasGetter = isInHasGetter;
		Iterator it = cls.associationIterator();
		while (!hasGetter && it.hasNext())
		{
			TemplateAssociation assoc = (TemplateAssociation) it.next();
			TemplateAssociationEnd end = assoc.getFromEnd();
			if (element == end.getReferencedAttribute() || element == end.getRepresentativeAttribute())
				hasGetter |= end.isProvideGetterMethod();

			end = assoc.getToEnd();
			if (element == end.getReferencedAttribute() || element == end.getRepresentativeAttribute())
				hasGetter |= end.isProvideGetterMethod();
		}
		return super.convertHasGetter(element, hasGetter, options);
	}

	@Override
	public boolean convertHasSetter(TemplateAttribute element, boolean isInHasSetter, Map options)
	{
		TemplateClass cls = (TemplateClass) element.getParent();
		boolean hasSetter = isInHasSetter;
		Iterator it = cls.associationIterator();
		while (!hasSetter && it.hasNext())
		{
			TemplateAssociation assoc = (TemplateAssociation) it.next();
			TemplateAssociationEnd end = assoc.getFromEnd();
			if (element == end.getReferencedAttribute() || element == end.getRepresentativeAttribute())
				hasSetter |= end.isProvideSetterMethod();

			end = assoc.getToEnd();
			if (element == end.getReferencedAttribute() || element == end.getRepresentativeAttribute())
				hasSetter |= end.isProvideSetterMethod();
		}

		// Const or final attributes get no setter even if an association end asks for one, and in
		// that case super is never consulted.
		if (element instanceof CodeAttribute)
		{
			CodeAttribute attribute = (CodeAttribute) element;
			if (attribute.isConst() || attribute.isFinal())
				return false;
		}

		return super.convertHasSetter(element, hasSetter, options);
	}

	@Override
	public String convertName(ITemplateObject element, String name, Map options)
	{
		// The name is recorded before the rewrites below, so getOriginalName keeps returning the
		// modeller's spelling.
		setOriginalName(element, options);

		// For packages and classes the t_getName value replaces the incoming name; any difference
		// is reported through the factory as a case-sensitive naming warning.
		if (element instanceof PythonPackage)
		{
			String pkgname = ((PythonPackage) element).t_getName();
			if (!CollectionUtil.isEqual(pkgname, name))
			{
				PythonWarning warning = new PythonCaseSensitiveNamingWarning(element, name);
				element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
				name = pkgname;
			}
		}
		else if (element instanceof PythonClass)
		{
			String clsname = ((PythonClass) element).t_getName();
			if (!CollectionUtil.isEqual(clsname, name))
			{
				PythonWarning warning = new PythonCaseSensitiveNamingWarning(element, name);
				element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
				name = clsname;
			}
		}

		// Reserved words get "_" plus a fresh id appended, so a class named "class" becomes
		// "class_" followed by the next id; data types, text types and stereotypes are exempt.
		if (PythonUtilities.isReservedWord(name) && !(element instanceof TemplateDataType) && !(element instanceof TemplateTextType)
				&& !(element instanceof TemplateStereotype))
		{
			PythonWarning warning = new PythonReservedWordNameWarning(element);
			element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
			name += "_" + IdGenerator.getInstance().nextId();
		}

		// Empty names on associations, association ends, association classes and annotation
		// properties give null, and other elements also give null unless
		// "generate-unnamed-attribute" reads as "true"; a missing key stringifies to "null", which
		// counts as false.
		if (CollectionUtil.isEmpty((Object) name))
		{
			if (element instanceof TemplateAssociation || element instanceof TemplateAssociationEnd || element instanceof TemplateAssociationClass || element instanceof CodeAnnotationProperty)
				return null;

			// generate default name
			if (!Boolean.valueOf("" + options.get("generate-unnamed-attribute")))
				return null;

			if (!(element instanceof TemplateTextType))
				name = toDefaultName(element, options);
		}

		// Data and text type names are mapped to Python names, with "int" and "bool" matched in
		// any case and the rest matched exactly; an unmatched data type is returned as is, while
		// an unmatched text type goes on to character replacement.
		if (element instanceof TemplateDataType || element instanceof TemplateTextType)
		{
			// map primitive type names to Python type names
			if (name.equals("boolean"))
			{
				return "bool";
			}
			else if (name.equals("double"))
			{
				return "float";
			}
			else if (name.equals("float"))
			{
				return "float";
			}
			else if (name.equalsIgnoreCase("int"))
			{
				return "int";
			}
			else if (name.equals("long"))
			{
				return "long";
			}
			else if (name.equals("string"))
			{
				return "str";
			}
			else if (name.equalsIgnoreCase("bool"))
			{
				return "bool";
			}
			else if (name.equals("complex"))
			{
				return "complex";
			}
			else if (name.equals("str"))
			{
				return "str";
			}
			else if (name.equals("unicode"))
			{
				return "unicode";
			}
			else if (name.equals("list"))
			{
				return "list";
			}
			else if (name.equals("tuple"))
			{
				return "tuple";
			}
			else if (name.equals("buffer"))
			{
				return "buffer";
			}
			else if (name.equals("xrange"))
			{
				return "xrange";
			}
			else if (element instanceof TemplateDataType)
				return name;
		}

		// replace all invalid characters with replacement character
		String tmp = "";
		// The first character must be a letter or underscore, and later ones must be Java
		// identifier characters or '.'; anything else becomes the "invalid-char-replacement"
		// option, so with "_" the name "2nd-item" becomes "_nd_item".
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (0 == i)
				tmp += toIdentifierStart(c, options);
			else
				tmp += toIdentifierPart(c, options);
		}
		return tmp;
	}

	@Override
	public String convertReturnTypeModifier(ITemplateObject element, String returnTypeModifier, Map options)
	{
		// Return type modifiers skip the multiplicity step that convertTypeModifier applies and go
		// straight to convertModifier.
		return convertModifier(returnTypeModifier);
	}

	@Override
	public boolean convertSealed(ITemplateObject element, boolean isSealed, Map options)
	{
		return false;
	}

	@Override
	public String convertTypeModifier(ITemplateObject element, String typeModifier, Map options)
	{
		// Multiplicity is folded into the modifier first, so it too ends up as '*' marks.
		typeModifier = convertTypeModifierForMultiplicity(element, typeModifier, options);
		return convertModifier(typeModifier);
	}

	@Override
	public String convertVisibility(ITemplateObject element, String visibility, Map options)
	{
		// Empty or "Unspecified" visibility counts as public, and method kind 3 always gives
		// "public"; otherwise only "private" yields a non-empty result, while public, protected,
		// package and unknown values all give "".
		if (CollectionUtil.isEmpty((Object) visibility) || "Unspecified".equalsIgnoreCase(visibility))
			visibility = "public";

		if (element instanceof CodeOperation)
		{
			CodeOperation operation = (CodeOperation) element;
			if (3 == operation.getMethodKind())
				return "public";
		}

		if ("public".equalsIgnoreCase(visibility))
			return "";
		else if ("protected".equalsIgnoreCase(visibility))
			return "";
		else if ("private".equalsIgnoreCase(visibility))
			return "private";
		else if ("package".equalsIgnoreCase(visibility))
			return "";

		return "";
	}

	protected void setOriginalName(ITemplateObject element, Map options)
	{
		// The map is created lazily inside options, and only the first name stored for an element
		// id is kept, so later calls after renaming do not overwrite the original.
		Map originalNames = (Map) options.get("originalName");
		if (null == originalNames)
		{
			originalNames = CollectionUtil.createMap();
			CollectionUtil.put(options, "originalName", originalNames).value();
		}

		if (!originalNames.containsKey(element.getId()))
			CollectionUtil.put(originalNames, element.getId(), element.getName()).value();
	}

	protected String getOriginalName(ITemplateObject element, Map options)
	{
		Map originalNames = (Map) options.get("originalName");
		// If no name is stored yet, the current name is recorded and the lookup is repeated.
		if (null != originalNames && originalNames.containsKey(element.getId()))
			return (String) originalNames.get(element.getId());

		setOriginalName(element, options);
		return getOriginalName(element, options);
	}

	/**
	 * Get the full name of element with package name attached. This method works like {@link #getOriginalName(ITemplateObject, Map)} if the element is not kind of {@link TemplateClass}.
	 * 
	 * @param element The element
	 * @param options The options
	 * @return The full name of element
	 */
	protected String getOriginalFullName(ITemplateObject element, Map options)
	{
		String name = getOriginalName(element, options);
		if (element instanceof TemplateClass)
		{
			TemplateClass cls = (TemplateClass) element;
			// Parent names are joined in pop order with ".", skipping empty ones; for example,
			// parents "a" then "b" and class "C" give "a.b.C".
			Stack parentStack = PythonUtilities.getParentStack(cls);
			if (!parentStack.isEmpty())
			{
				String p = "";
				while (!parentStack.isEmpty())
				{
					ITemplateObject temp = (ITemplateObject) parentStack.pop();
					String parentname = getOriginalName(temp, options);
					if (!CollectionUtil.isEmpty((Object) parentname))
						p += parentname + ".";
				}
				return p + name;
			}
			return name;
		}
		return name;
	}

	protected void setOriginalDocumentation(ITemplateObject element, Map options)
	{
		// Works like setOriginalName: the first documentation stored per element id wins, and the
		// map lives in options under "originalDocumentation".
		Map originalDocumentations = (Map) options.get("originalDocumentation");
		if (null == originalDocumentations)
		{
			originalDocumentations = CollectionUtil.createMap();
			CollectionUtil.put(options, "originalDocumentation", originalDocumentations).value();
		}

		if (!originalDocumentations.containsKey(element.getId()))
			CollectionUtil.put(originalDocumentations, element.getId(), element.getDocumentation()).value();
	}

	protected String getOriginalDocumentation(ITemplateObject element, Map options)
	{
		Map originalDocumentations = (Map) options.get("originalDocumentation");
		// If nothing is stored yet, the current documentation is recorded and the lookup is
		// repeated.
		if (null != originalDocumentations && originalDocumentations.containsKey(element.getId()))
			return (String) originalDocumentations.get(element.getId());

		setOriginalDocumentation(element, options);
		return getOriginalDocumentation(element, options);
	}

	/**
	 * Reduces a modifier to its pointer and reference marks, appending one '*' for each array dimension.
	 * 
	 * @param modifier the modifier to be converted
	 * @return modifier in python format
	 */
	protected String convertModifier(String modifier)
	{
		if (CollectionUtil.isEmpty((Object) modifier))
			return "";

		// Only '*' and '&' are kept, in order; array dimensions are then counted as "[]" pairs
		// among the bracket characters alone, so "&[2][3]" gives "&" plus "**", which is "&**".
		String pointers = modifier.replaceAll("[^\\*\\&]", "");

		String arrayPairs = modifier.replaceAll("[^\\[\\]]", "");
		int arrayDimensions = 0;
		int i = arrayPairs.indexOf("[]");
		while (i >= 0)
		{
			arrayDimensions++;
			arrayPairs = arrayPairs.replaceFirst("\\[\\]", "");
			i = arrayPairs.indexOf("[]");
		}

		String m = pointers;
		for (int j = 0; j < arrayDimensions; j++)
			m += "*";

		return m;
	}

	protected String toIdentifierPart(char c, Map options)
	{
		// '.' is allowed after the first character, so dotted qualified names keep their
		// separators.
		if (!Character.isJavaIdentifierPart(c) && '.' != c)
			return "" + options.get("invalid-char-replacement");

		return String.valueOf(c);
	}

	protected String toIdentifierStart(char c, Map options)
	{
		// The first character may be only a letter or '_', so digits and '.' are replaced here.
		if ('_' != c && !Character.isLetter(c))
			return "" + options.get("invalid-char-replacement");

		return String.valueOf(c);
	}

	protected String toDefaultName(ITemplateObject element, Map options)
	{
		// The default name fills "${classname}" in the "unnamed-attribute" template with the
		// converted type name, or with "" when there is no type, and then appends a fresh id; the
		// template "my${classname}" with type "boolean" gives "mybool" plus the id.
		ITemplateClass_TemplateDataType type = null;
		String typeName = "";
		if (element instanceof TemplateAttribute)
			type = ((TemplateAttribute) element).getType();
		else if (element instanceof TemplateParameter)
			type = ((TemplateParameter) element).getType();

		if (null != type)
			typeName += convertName(type, type.getName(), options);

		String template = "" + options.get("unnamed-attribute");
		return CollectionUtil.replace(template, "${classname}", typeName) + IdGenerator.getInstance().nextId();
	}

}
