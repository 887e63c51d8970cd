/*
 * Turns a generic code parameter into IDL template data. Both equality checks prepare the other
 * parameter and lend it this parameter's type and bind info. They run the base comparison plus the
 * type modifier, restore the other's values in a finally block, and then also compare the rendered
 * type names. The template getters render the direction and names from factory properties. The
 * simple name strips "attribute-prefix", and the attribute and parameter names re-add
 * "attribute-prefix" or "parameter-prefix". Clones are prepared before they are returned.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class IdlParameter extends CodeParameter
		implements IIdlTemplateConstant
{
	public IdlParameter(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	protected boolean equalsObjectInternal(ITemplateObject obj)
	{

		IdlParameter idlParameter = null;

		ITemplateClass_TemplateDataType oldReturnType = null;
		TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = null;

		boolean result = false;

		idlParameter = (IdlParameter) obj;

		//Store original value of clone object
		oldReturnType = idlParameter.getType();
		oldTemplateTypeBindInfo = idlParameter.getTemplateTypeBindInfo();

		//prepare
		idlParameter.t_prepare();
		// Lending this type and bind info keeps them out of the base comparison, so it judges the
		// remaining properties.
		idlParameter.setType(this.getType());
		idlParameter.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());

		try
		{
			// The finally block restores the other's type and bind info even if the comparison
			// throws.
			result = super.equalsObjectInternal(obj) &&
					CollectionUtil.isEqual(getTypeModifier(), idlParameter.getTypeModifier());
		} finally
		{
			//Restore original value of clone object
			idlParameter.setType(oldReturnType);
			idlParameter.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
		}

		//Additionally compare type name
		if (result)
		{
			// Runs after the restore, so the other's own type takes part here through its rendered
			// type name.
			result = CollectionUtil.isEqual(this.t_getTypeName(), idlParameter.t_getTypeName());
		}

		return result;
	}

	protected boolean equalsObjectNameOnlyInternal(ITemplateObject obj)
	{

		IdlParameter idlParameter = null;

		ITemplateClass_TemplateDataType oldType = null;
		TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = null;

		boolean result = false;

		idlParameter = (IdlParameter) obj;

		//Store original value of clone object
		oldType = idlParameter.getType();
		oldTemplateTypeBindInfo = idlParameter.getTemplateTypeBindInfo();

		//prepare
		idlParameter.t_prepare();
		// Uses the same lend-and-restore scheme as equalsObjectInternal, but with the name-only
		// base comparison.
		idlParameter.setType(this.getType());
		idlParameter.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());

		try
		{
			result = super.equalsObjectNameOnlyInternal(obj) &&
					CollectionUtil.isEqual(getTypeModifier(), idlParameter.getTypeModifier());
		} finally
		{
			//Restore original value of clone object
			idlParameter.setType(oldType);
			idlParameter.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
		}

		//Additionally compare the type name
		if (result)
		{
			result = CollectionUtil.isEqual(this.t_getTypeName(), idlParameter.t_getTypeName());
		}

		return result;
	}

	protected ITemplateObject prepareCloneObject(boolean deepClone, Map idMap)
	{
		ITemplateObject obj = super.prepareCloneObject(deepClone, idMap);

		IdlParameter parameter = (IdlParameter) obj;

		// A clone is prepared before it is handed back, so callers get a ready parameter.
		parameter.t_prepare();

		return obj;
	}

	protected void setName(String name)
	{
		super.setName(name);
	}

	protected void setType(ITemplateClass_TemplateDataType type)
	{
		super.setType(type);
	}

	protected void setTypeModifier(String typeModifier)
	{
		super.setTypeModifier(typeModifier);
	}

	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// Const absorbs final, then final copies const, so both flags end equal. For example,
		// const=false and final=true gives true and true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	public String t_getAttributeName()
	{
		String fullParamName = "";
		String simpleParamName = "";
		String prefix = "";
		Map property = getFactory().getProperty();

		//Set prefix
		prefix = (String) property.get("attribute-prefix");

		//Remove the prefix out of parameter
		simpleParamName = this.t_getSimpleName();

		//Add attribute prefix
		fullParamName = IdlUtilities.addPrefix(simpleParamName, prefix);

		return fullParamName;
	}

	public String t_getDirection()
	{
		//IN -> EXAMPINED
		String dir = getDirection();

		//OUT -> BE MODIFIED
		String result;

		if (CollectionUtil.isEmpty(dir))
		{
			result = "";
		}
		else
		{
			// The trailing space lets a template place the direction directly before the type. For
			// example, "in" becomes "in ".
			result = dir + " ";
		}

		return result;
	}

	public String t_getLowerName()
	{
		return IdlUtilities.firstLower(t_getSimpleName());
	}

	public String t_getParameterName()
	{
		String fullParamName = "";
		String simpleParamName = "";
		String prefix = "";
		Map property = getFactory().getProperty();

		//Set prefix
		prefix = (String) property.get("parameter-prefix");

		//Remove the prefix out of parameter
		simpleParamName = this.t_getSimpleName();

		//Add parameter prefix
		fullParamName = IdlUtilities.addPrefix(simpleParamName, prefix);

		return fullParamName;
	}

	public String t_getSimpleName()
	{
		String fullParamName = "";
		String prefix = "";
		String simpleParamName = "";
		Map property = getFactory().getProperty();

		//Set prefix
		prefix = (String) property.get("attribute-prefix");

		//Remove attribute prefix
		fullParamName = this.getName();
		simpleParamName = IdlUtilities.removePrefix(fullParamName, prefix);

		return simpleParamName;
	}

	public String t_getTypeName()
	{
		String typeName = IdlUtilities.toFinalTypeName(getType(),
				getTypeModifier(), getFactory().getProperty());

		//OUT -> BE MODIFIED
		String result;

		// An empty or void type is replaced by the "default-parameter-type" property plus a space,
		// or by "" when that property is unset. A void type name is therefore never returned for a
		// parameter.
		if (CollectionUtil.isEmpty(typeName)
				|| IdlUtilities.isVoidType(typeName))
		{
			String defaultTypeName = (String) getFactory().getProperty().get(
					"default-parameter-type");

			result = (CollectionUtil.isEmpty(defaultTypeName)) ? "" : (defaultTypeName + " ");
		}
		else
		{
			result = typeName + " ";
		}

		return result;
	}

	public String t_getUpperName()
	{
		return IdlUtilities.firstUpper(t_getSimpleName());
	}

	public void t_prepare()
	{
		performForPrepare();
	}
}
