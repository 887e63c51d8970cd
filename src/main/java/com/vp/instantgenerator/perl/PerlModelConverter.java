/*
 * Adapts the generic code-model conversion hooks to Perl output: each convert method takes a model
 * element, a proposed value and a shared options map, and returns the value Perl generation should
 * use. Package and class names are replaced by the name from t_getName, reserved words get an id
 * suffix, and characters are filtered to identifier characters, with ':' and '.' kept.
 * Documentation becomes '#'-prefixed lines, and operations also get their parameter and return
 * documentation appended. The options map is the shared state: under "originalName" and
 * "originalDocumentation" it caches, per element id, the first name and documentation recorded, so
 * later conversions read values from before any rewriting.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.perl.warnings.PerlCaseSensitiveNamingWarning;
import com.vp.instantgenerator.perl.warnings.PerlReservedWordNameWarning;
import com.vp.instantgenerator.perl.warnings.PerlWarning;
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

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class PerlModelConverter extends CodeModelConverter implements IPerlTemplateConstant
{
	public PerlModelConverter(ConvertStructure structure)
	{
		super(structure);
	}

	/**
	 * Perl output never marks an element abstract; the proposed value is ignored.
	 */
	public boolean convertAbstract(ITemplateObject source, boolean value, Map options)
	{
		return false;
	}

	public String convertDocumentation(ITemplateObject source, String value, Map options)
	{
		// Records the documentation before anything below rewrites it, so later lookups of the
		// original text see the model's own value.
		setOriginalDocumentation(source, options);

		if(source instanceof TemplateOperation)
		{
			TemplateOperation opt = (TemplateOperation) source;

			for(Iterator itr = opt.parameterIterator(); itr.hasNext();)
			{
				TemplateParameter param = (TemplateParameter) itr.next();

				String name = param.getName();

				// For Perl parameters t_prepare is called before t_getParameterName, and the name
				// it returns replaces the model name in the appended text.
				if(param instanceof PerlParameter)
				{
					((PerlParameter) param).t_prepare();

					name = ((PerlParameter) param).t_getParameterName();
				}

				// Reads the cached original documentation, so a parameter "x" documented "count"
				// adds the line "parameter x count".
				String str = getOriginalDocumentation(param, options);

				if(!CollectionUtil.isEmpty((Object) str))
				{
					str = "parameter " + name + " " + str;

					if(CollectionUtil.isEmpty((Object) value))
						value = str;
					else
						value = value + CollectionUtil.lineSeparator() + str;
				}
			}

			// Return documentation is added as its own line, prefixed "return ".
			String str = opt.getReturnTypeDocumentation();

			if(!CollectionUtil.isEmpty((Object) str))
			{
				str = "return " + str;

				if(CollectionUtil.isEmpty((Object) value))
					value = str;
				else
					value = value + CollectionUtil.lineSeparator() + str;
			}
		}

		// Empty documentation yields "" rather than a lone "# " line.
		if(CollectionUtil.isEmpty((Object) value))
			return "";

		// Every line gets "# ", so "a" and "b" on two lines become "# a" and "# b" joined by the
		// line separator.
		String[] lines = CollectionUtil.splitLines(value);

		value = "";

		for(int i = 0; i < lines.length; i++)
		{
			if(i > 0)
				value += CollectionUtil.lineSeparator();

			value += "# " + lines[i];
		}

		return value;
	}

	public boolean convertFinal(ITemplateObject source, boolean value, Map options)
	{
		// Only Perl attributes keep the base final handling; other elements are never final, and
		// convertSealed follows the same rule.
		return source instanceof PerlAttribute ? super.convertFinal(source, value, options) : false;
	}

	public boolean convertHasGetter(TemplateAttribute source, boolean value, Map options)
	{
		// The loop stops once value is true. The attribute gets a getter when it is the referenced
		// or representative attribute of either end of any association of its owning class and
		// that end provides a getter. The parent must be a TemplateClass for the cast.
		for(Iterator itr = ((TemplateClass) source.getParent()).associationIterator(); !value && itr.hasNext();)
		{
			TemplateAssociation assoc = (TemplateAssociation) itr.next();

			TemplateAssociationEnd fromEnd = assoc.getFromEnd();

			if(source == fromEnd.getReferencedAttribute() || source == fromEnd.getRepresentativeAttribute())
				value |= fromEnd.isProvideGetterMethod();

			TemplateAssociationEnd toEnd = assoc.getToEnd();

			if(source == toEnd.getReferencedAttribute() || source == toEnd.getRepresentativeAttribute())
				value |= toEnd.isProvideGetterMethod();
		}

		return super.convertHasGetter(source, value, options);
	}

	public boolean convertHasSetter(TemplateAttribute source, boolean value, Map options)
	{
		for(Iterator itr = ((TemplateClass) source.getParent()).associationIterator(); !value && itr.hasNext();)
		{
			TemplateAssociation assoc = (TemplateAssociation) itr.next();

			TemplateAssociationEnd fromEnd = assoc.getFromEnd();

			if(source == fromEnd.getReferencedAttribute() || source == fromEnd.getRepresentativeAttribute())
				value |= fromEnd.isProvideSetterMethod();

			TemplateAssociationEnd toEnd = assoc.getToEnd();

			if(source == toEnd.getReferencedAttribute() || source == toEnd.getRepresentativeAttribute())
				value |= toEnd.isProvideSetterMethod();
		}

		// Const or final attributes never get a setter, even when an association end asks for one.
		if(source instanceof CodeAttribute)
		{
			CodeAttribute attr = (CodeAttribute) source;

			if(attr.isConst() || attr.isFinal())
				return false;
		}

		return super.convertHasSetter(source, value, options);
	}

	/**
	 * Perl output never marks an element as an interface.
	 */
	public boolean convertInterface(ITemplateObject source, boolean value, Map options)
	{
		return false;
	}

	public String convertName(ITemplateObject source, String value, Map options)
	{
		// Caches the name before any of the changes below.
		setOriginalName(source, options);

		if(source instanceof PerlPackage)
		{
			PerlPackage package_ = (PerlPackage) source;

			String name = package_.t_getName();

			// For packages and classes the name from t_getName wins; when the proposed value
			// differs, a case-sensitive naming warning is reported first.
			if(!CollectionUtil.isEqual(name, value))
			{
				PerlWarning warning = new PerlCaseSensitiveNamingWarning(source, value);

				source.getFactory().notifyErrorOccurred(warning.getMessage(), source, warning);

				value = name;
			}
		}
		else if(source instanceof PerlClass)
		{
			PerlClass class_ = (PerlClass) source;

			String name = class_.t_getName();

			if(!CollectionUtil.isEqual(name, value))
			{
				PerlWarning warning = new PerlCaseSensitiveNamingWarning(source, value);

				source.getFactory().notifyErrorOccurred(warning.getMessage(), source, warning);

				value = name;
			}
		}

		// Reserved names, except data types, text types and stereotypes, are reported and made
		// unique: a reserved name N becomes N_ followed by the next generated id.
		if(PerlUtilities.isReservedWord(value) && !(source instanceof TemplateDataType) && !(source instanceof TemplateTextType) && !(source instanceof TemplateStereotype))
		{
			PerlWarning warning = new PerlReservedWordNameWarning(source);

			source.getFactory().notifyErrorOccurred(warning.getMessage(), source, warning);

			value += "_" + IdGenerator.getInstance().nextId();
		}

		// Unnamed associations, association ends, association classes and annotation properties
		// return null. Other elements also return null unless the "generate-unnamed-attribute"
		// option reads as "true"; a missing option gives "null", which parses as false. Text types
		// keep the empty value, and other elements get a default name.
		if(CollectionUtil.isEmpty((Object) value))
		{
			if(source instanceof TemplateAssociation || source instanceof TemplateAssociationEnd || source instanceof TemplateAssociationClass || source instanceof CodeAnnotationProperty)
				return null;
			else if(!Boolean.valueOf("" + options.get("generate-unnamed-attribute")))
				return null;
			else if(!(source instanceof TemplateTextType))
				value = toDefaultName(source, options);
		}

		// A class nested in another Perl class is moved out. The parent's name is converted first,
		// then the class is removed from the parent and added to the grandparent when that is a
		// Perl package.
		if(source instanceof PerlClass)
		{
			PerlClass class_ = (PerlClass) source;

			ITemplateObject parent = class_.getParent();

			if(parent instanceof PerlClass)
			{
				PerlClass parentClass = (PerlClass) parent;

				convertName(parentClass, parentClass.getName(), options);

				parentClass.removeContainmentClass(class_);

				ITemplateObject grandParent = parentClass.getParent();

				if(grandParent != null && grandParent instanceof PerlPackage)
				{
					PerlPackage package_ = (PerlPackage) grandParent;

					package_.addClass(class_);
				}
			}
		}

		// After convertPackage, the first character must be a Java identifier start and each later
		// one an identifier part, ':' or '.'; any other character is replaced by the
		// "invalid-char-replacement" option.
		value = PerlUtilities.convertPackage(value);

		String packageName = "";

		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);

			if(i == 0)
				packageName += toIdentifierStart(c, options);
			else
				packageName += toIdentifierPart(c, options);
		}

		return packageName;
	}

	public boolean convertSealed(ITemplateObject source, boolean value, Map options)
	{
		return source instanceof PerlAttribute ? super.convertSealed(source, value, options) : false;
	}

	public String convertTypeModifier(ITemplateObject source, String value, Map options)
	{
		return convertTypeModifierForMultiplicity(source, value, options);
	}

	public String convertVisibility(ITemplateObject source, String value, Map options)
	{
		// An empty or "Unspecified" visibility counts as public. Method kind 3 returns "public"
		// before the mapping below.
		if(CollectionUtil.isEmpty((Object) value) || "Unspecified".equalsIgnoreCase(value))
			value = "public";

		if(source instanceof CodeOperation)
		{
			CodeOperation op = (CodeOperation) source;

			if(3 == op.getMethodKind())
				return "public";
		}

		// Public, package and unknown visibilities become "", protected becomes "our" and private
		// becomes "my".
		if("public".equalsIgnoreCase(value))
			value = "";
		else if("protected".equalsIgnoreCase(value))
			value = "our";
		else if("private".equalsIgnoreCase(value))
			value = "my";
		else if("package".equalsIgnoreCase(value))
			value = "";
		else
			value = "";

		return value;
	}

	protected void setOriginalName(ITemplateObject p_to, Map p_options)
	{
		// Creates the per-id name map on first use. Only the first name recorded for an id is
		// kept, so later renames do not overwrite it.
		Map accessNames = (Map) p_options.get("originalName");

		if(accessNames == null)
		{
			accessNames = CollectionUtil.newMap();

			CollectionUtil.put(p_options, "originalName", accessNames).commit();
		}

		if(!accessNames.containsKey(p_to.getId()))
			CollectionUtil.put(accessNames, p_to.getId(), p_to.getName()).commit();
	}

	/**
	 * On a cache miss the current name is recorded, and the single recursive call then finds it.
	 */
	protected String getOriginalName(ITemplateObject p_to, Map p_options)
	{
		Map accessNames = (Map) p_options.get("originalName");

		if(accessNames != null && accessNames.containsKey(p_to.getId()))
			return (String) accessNames.get(p_to.getId());

		setOriginalName(p_to, p_options);

		return getOriginalName(p_to, p_options);
	}

	protected void setOriginalDocumentation(ITemplateObject p_to, Map p_options)
	{
		Map accessDocumentations = (Map) p_options.get("originalDocumentation");

		if(accessDocumentations == null)
		{
			accessDocumentations = CollectionUtil.newMap();

			CollectionUtil.put(p_options, "originalDocumentation", accessDocumentations).commit();
		}

		if(!accessDocumentations.containsKey(p_to.getId()))
			CollectionUtil.put(accessDocumentations, p_to.getId(), p_to.getDocumentation()).commit();
	}

	/**
	 * Works like getOriginalName over the documentation map; the recursion ends once
	 * setOriginalDocumentation has stored the entry.
	 */
	protected String getOriginalDocumentation(ITemplateObject p_to, Map p_options)
	{
		Map accessDocumentations = (Map) p_options.get("originalDocumentation");

		if(accessDocumentations != null && accessDocumentations.containsKey(p_to.getId()))
			return (String) accessDocumentations.get(p_to.getId());

		setOriginalDocumentation(p_to, p_options);

		return getOriginalDocumentation(p_to, p_options);
	}

	protected String toIdentifierPart(char p_c, Map p_options)
	{
		// ':' and '.' are allowed past the first character, so names such as "A::B" keep their
		// separators.
		if(Character.isJavaIdentifierPart(p_c) || p_c == ':' || p_c == '.')
			return String.valueOf(p_c);
		else
			return "" + p_options.get("invalid-char-replacement");
	}

	protected String toIdentifierStart(char p_c, Map p_options)
	{
		if(Character.isJavaIdentifierStart(p_c))
			return String.valueOf(p_c);
		else
			return "" + p_options.get("invalid-char-replacement");
	}

	/**
	 * Builds a name from the "unnamed-attribute" option, with "${classname}" replaced by the
	 * converted type name (empty when the attribute or parameter has no type) and the next
	 * generated id appended.
	 */
	protected String toDefaultName(ITemplateObject p_to, Map p_options)
	{
		ITemplateClass_TemplateDataType type = null;

		String name = "";

		if(p_to instanceof TemplateAttribute)
			type = ((TemplateAttribute) p_to).getType();
		else if(p_to instanceof TemplateParameter)
			type = ((TemplateParameter) p_to).getType();

		if(type != null)
			name += convertName(type, type.getName(), p_options);

		String defaultName = "" + p_options.get("unnamed-attribute");

		return CollectionUtil.replace(defaultName, "${classname}", name) + IdGenerator.getInstance().nextId();
	}
}
