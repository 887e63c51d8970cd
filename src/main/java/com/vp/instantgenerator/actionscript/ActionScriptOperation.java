/*
 * Renders one ActionScript operation as text fragments that a code template joins: modifiers,
 * visibility, metadata tag, documentation, body code, return type and a placeholder return
 * statement. Most t_ getters return either a fragment that already ends with its space, colon or
 * line separator, or an empty string, so a template can join them without checks. The return type
 * rendering prepares a referenced ActionScriptClass before reading its name. t_prepare prepares
 * every parameter and then the operation itself. Equality extends the base rules with the return
 * type modifier, and cloning always yields a non-abstract operation.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ActionScriptOperation extends CodeOperation implements IActionScriptTemplateConstant
{
	public ActionScriptOperation(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	/**
	 * Returns the implementation model's body text. It returns an empty string when there is no
	 * implementation model or when CollectionUtil.isEmpty reports the code as empty.
	 */
	public String t_getCode()
	{
		CodeImplModel implModel = getImplModel();

		String code = "";
		if (implModel != null)
		{
			code = implModel.getCode();
			if (CollectionUtil.isEmpty(code))
				code = "";
		}

		return code;
	}

	/**
	 * Prefixes each element returned by CollectionUtil.split with prefix and joins them with the
	 * line separator, then adds one final separator. For two lines "a" and "b" with a two-space
	 * prefix, the result is "  a", separator, "  b", separator. Empty code gives an empty string
	 * with no separator.
	 */
	public String t_getCode(String prefix)
	{
		String result = "";

		String code = this.t_getCode();
		if (CollectionUtil.isEmpty(code))
		{
			result = "";
		}
		else
		{
			String codeLines[] = CollectionUtil.split(code);
			for (int i = 0; i < codeLines.length; ++i)
			{
				// The first line starts a fresh result, and every later line is preceded by a
				// separator, so the text never begins with a separator.
				if (i == 0)
					result = "";
				else
					result = result + CollectionUtil.lineSeparator();

				result = result + prefix + codeLines[i];
			}

			result = result + CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * True exactly when t_getCode yields non-empty text.
	 */
	public boolean t_hasCode()
	{
		return !CollectionUtil.isEmpty(this.t_getCode());
	}

	@Override
	protected boolean addParameter(TemplateParameter parameter)
	{
		return super.addParameter(parameter);
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject clone, boolean deepClone, Map cloneMap)
	{
		super.cloneObjectInternal(clone, deepClone, cloneMap);

		// Whatever the base clone copied, the clone is always marked non-abstract.
		ActionScriptOperation actionScriptOperation = (ActionScriptOperation) clone;
		actionScriptOperation.setAbstract(false);
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject other)
	{
		// Adds return type modifier equality to the base comparison. other must be a
		// CodeOperation, or the cast throws.
		CodeOperation option = (CodeOperation) other;

		boolean match = super.equalsObjectInternal(other);
		match = match && CollectionUtil.equal(this.getReturnTypeModifier(), option.getReturnTypeModifier());
		return match;
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject other)
	{
		// Applies the same extra rule to the name-only comparison, so operations with equal names
		// but modifiers "[]" and none do not match.
		CodeOperation option = (CodeOperation) other;

		boolean match = super.equalsObjectNameOnlyInternal(other);
		match = match && CollectionUtil.equal(this.getReturnTypeModifier(), option.getReturnTypeModifier());
		return match;
	}

	public boolean isConstructor()
	{
		// Method kind 1 is a constructor
		boolean isConstructor = this.getMethodKind() == 1;
		// An operation whose kind is not 1 still counts as a constructor when its name equals its
		// parent's name. The exception is a parent that is an ActionScript interface, where a
		// same-named method stays an ordinary method.
		if (!isConstructor)
		{
			ITemplateObject templateClass = this.getParent();
			if (templateClass != null)
			{
				if (!this.t_isParentInterface())
					isConstructor = CollectionUtil.equal(templateClass.getName(), this.getName());
			}
		}

		return isConstructor;
	}

	@Override
	protected void setName(String name)
	{
		super.setName(name);
	}

	@Override
	protected void setReturnType(ITemplateClass_TemplateDataType returnType)
	{
		super.setReturnType(returnType);
	}

	@Override
	protected void setReturnTypeModifier(String returnTypeModifier)
	{
		super.setReturnTypeModifier(returnTypeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// Folds final into const, then copies const back to final, so both end up true if either
		// was. For example, const false and final true give const true and final true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility)
	{
		super.setVisibility(visibility);
	}

	public String t_getDocumentation()
	{
		String result = "";

		String documentation = this.getDocumentation();
		if (CollectionUtil.isEmpty(documentation))
			result = "";
		else
			result = documentation + CollectionUtil.lineSeparator();

		return result;
	}

	/**
	 * Starts from t_getDocumentation's output, which already ends with a separator, and re-splits
	 * it so that every line gets prefix. The result again ends with a separator, or is empty when
	 * there is no documentation.
	 */
	public String t_getDocumentation(String prefix)
	{
		String result = this.t_getDocumentation();

		String documentation = "";
		if (CollectionUtil.isEmpty(result))
		{
			documentation = "";
		}
		else
		{
			String documentationLines[] = CollectionUtil.split(result);
			for (int i = 0; i < documentationLines.length; i++)
			{
				if (i == 0)
					documentation = "";
				else
					documentation = documentation + CollectionUtil.lineSeparator();

				documentation = documentation + prefix + documentationLines[i];
			}

			documentation = documentation + CollectionUtil.lineSeparator();
		}

		return documentation;
	}

	public String t_getFinal()
	{
		String result = "";

		if (this.isFinal())
			result = "final ";
		else
			result = "";

		return result;
	}

	public String t_getMetadataTag()
	{
		String result = "";

		String metadataTag = this.getMetadataTag();
		if (CollectionUtil.isEmpty(metadataTag))
			result = "";
		else
			result = metadataTag + CollectionUtil.lineSeparator();

		return result;
	}

	/**
	 * Uses the same line-prefixing scheme as t_getDocumentation(String), applied to the metadata
	 * tag text.
	 */
	public String t_getMetadataTag(String prefix)
	{
		String result = this.t_getMetadataTag();

		String metadataTag = "";
		if (CollectionUtil.isEmpty(result))
		{
			metadataTag = "";
		}
		else
		{
			String metadataTagLines[] = CollectionUtil.split(result);
			for (int i = 0; i < metadataTagLines.length; i++)
			{
				if (i == 0)
					metadataTag = "";
				else
					metadataTag = metadataTag + CollectionUtil.lineSeparator();

				metadataTag = metadataTag + prefix + metadataTagLines[i];
			}

			metadataTag = metadataTag + CollectionUtil.lineSeparator();
		}

		return metadataTag;
	}

	public String t_getNative()
	{
		String result = "";

		if (this.isNative())
			result = "native ";
		else
			result = "";

		return result;
	}

	public String t_getOverride()
	{
		String result = "";

		if (this.isOverride())
			result = "override ";
		else
			result = "";

		return result;
	}

	/**
	 * Builds a placeholder return statement on a new line after indentationTab. Boolean gives
	 * "return false;", Number gives "return 0;", and any other non-empty type gives "return
	 * null;". The String and void types, and an empty type name, give no statement at all.
	 */
	public String t_getReturn(String indentationTab)
	{
		String result = this.t_getReturnTypeName();
		if (CollectionUtil.isEmpty(result))
		{
			result = "";
		}
		else
		{
			String defaultValue = "null";
			if (result.equals("Boolean"))
			{
				defaultValue = "false";
			}
			else if (result.equals("String"))
			{
				return "";
			}
			else if (result.equals("Number"))
			{
				defaultValue = "0";
			}
			else if (result.equals("void"))
			{
				return "";
			}

			result = CollectionUtil.lineSeparator() + indentationTab + "return " + defaultValue + ";";
		}

		return result;
	}

	public String t_getReturnTypeName()
	{
		String result = "";

		// A "[]" modifier renders as Array whatever the element type is.
		if ("[]".equals(getReturnTypeModifier()))
		{
			result = "Array";
		}
		else
		{
			ITemplateClass_TemplateDataType templateType = this.getReturnType();
			if (templateType != null)
			{
				if (templateType instanceof ActionScriptClass)
				{
					ActionScriptClass templateClass = (ActionScriptClass) templateType;

					templateClass.t_prepare();

					result = templateClass.t_getName();
				}
				else
					result = templateType.getName();
			}

			// With no type name, a non-constructor takes the "default-operation-return-type"
			// factory property. A constructor gets an empty name, so t_getReturnTypeNamePrefix
			// also yields nothing.
			if (CollectionUtil.isEmpty(result))
			{
				if (!this.isConstructor())
				{
					result = (String) this.getFactory().getProperty().get("default-operation-return-type");
					if (CollectionUtil.isEmpty(result))
						result = "";
				}
				else
					result = "";
			}
		}

		return result;
	}

	/**
	 * Yields the ":" that separates a signature from its type, but only when a type name exists.
	 */
	public String t_getReturnTypeNamePrefix()
	{
		String result = "";

		if (CollectionUtil.isEmpty(this.t_getReturnTypeName()))
			result = "";
		else
			result = ":";

		return result;
	}

	public String t_getScope()
	{
		String result = "";

		// Kinds 1 and 2 never get a scope keyword. For other kinds, a name equal to the parent's
		// name also suppresses it. Otherwise "static " is emitted only for the "classifier" scope.
		int methodKind = this.getMethodKind();
		if (1 == methodKind)
		{
			result = "";
		}
		else if (2 == methodKind)
		{
			result = "";
		}
		else
		{
			ITemplateObject templateClass = this.getParent();
			boolean isConstructor = false;

			if (templateClass != null)
				isConstructor = CollectionUtil.equal(this.getName(), templateClass.getName());

			if (isConstructor)
				result = "";
			else
			{
				if (!"classifier".equals(this.getScope()))
					result = "";
				else
					result = "static ";
			}
		}

		return result;
	}

	public String t_getVisibility()
	{
		String result = "";

		String visibility = this.getVisibility();
		if (CollectionUtil.isEmpty(visibility))
			result = "";
		else
			result = visibility + " ";

		return result;
	}

	/**
	 * True only for a parent that is an ActionScriptClass reporting isInterface; a null parent or
	 * any other parent type gives false.
	 */
	public boolean t_isParentInterface()
	{
		ITemplateObject templateClass = this.getParent();
		if (templateClass instanceof ActionScriptClass)
			return ((ActionScriptClass) templateClass).isInterface();

		return false;
	}

	/**
	 * Parameters are prepared before the operation's own performForPrepare. Every element of
	 * parameterArray must be an ActionScriptParameter, or the cast throws.
	 */
	public void t_prepare()
	{
		// Prepare all its parameters
		Object[] parameters = this.parameterArray();
		if (parameters != null)
		{
			for (Object parameter : parameters)
				((ActionScriptParameter) parameter).t_prepare();
		}

		this.performForPrepare();
	}
}
