package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Arrays;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Objective-C operation whose t_ methods produce the text the templates insert, each returning an
 * empty string rather than null.
 */
public class ObjectiveC2Operation extends CodeOperation
	implements IObjectiveC2TemplateConstant
{

	public ObjectiveC2Operation(TemplateModelFactory paramTemplateModelFactory, ModelElement paramModelElement)
	{
		super(paramTemplateModelFactory, paramModelElement);
	}

	protected boolean addParameter(TemplateParameter paramTemplateParameter)
	{
		return super.addParameter(paramTemplateParameter);
	}

	
	protected void cloneObjectInternal(ITemplateObject paramITemplateObject, boolean paramBoolean, Map paramMap)
	{
		super.cloneObjectInternal(paramITemplateObject, paramBoolean, paramMap);

		((ObjectiveC2Operation)paramITemplateObject).setAbstract(false);
	}

	
	protected boolean equalsObjectInternal(ITemplateObject paramITemplateObject)
	{
		CodeOperation localCodeOperation = (CodeOperation)paramITemplateObject;
		// Two operations are equal only if the superclass agrees and their return type modifiers
		// also match.
		return (super.equalsObjectInternal(paramITemplateObject)) && (CollectionUtil.isEqual(getReturnTypeModifier(), localCodeOperation.getReturnTypeModifier()));
	}

	
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject paramITemplateObject)
	{
		CodeOperation localCodeOperation = (CodeOperation)paramITemplateObject;
		return (super.equalsObjectNameOnlyInternal(paramITemplateObject)) && (CollectionUtil.isEqual(getReturnTypeModifier(), localCodeOperation.getReturnTypeModifier()));
	}

	
	/**
	 * Method kind 1 always counts as a constructor; otherwise an operation named like its parent
	 * counts too, unless the parent is an interface.
	 */
	public boolean isConstructor()
	{
		boolean bool = getMethodKind() == 1;

		if (!bool) {
			ITemplateObject localITemplateObject = getParent();
			if ((localITemplateObject != null) && (!t_isParentInterface())) {
				bool = CollectionUtil.isEqual(localITemplateObject.getName(), getName());
			}

		}

		return bool;
	}

	
	protected void setName(String paramString)
	{
		super.setName(paramString);
	}

	
	protected void setReturnType(ITemplateClass_TemplateDataType paramITemplateClass_TemplateDataType)
	{
		super.setReturnType(paramITemplateClass_TemplateDataType);
	}

	
	protected void setReturnTypeModifier(String paramString)
	{
		super.setReturnTypeModifier(paramString);
	}

	
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// A final operation is treated as const, and final is then set to the const flag, so after
		// this both flags always match.
		setConst((isConst()) || (isFinal()));
		setFinal(isConst());
	}

	
	protected void setVisibility(String paramString)
	{
		super.setVisibility(paramString);
	}

	public String t_getCode()
	{
		CodeImplModel localCodeImplModel = getImplModel();
		String str = localCodeImplModel != null ? localCodeImplModel.getCode() : "";
		if (CollectionUtil.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	
	/**
	 * Prefixes every code line with the given indent and ends the block with one line separator;
	 * e.g. "a\nb" with a tab gives "\ta", "\tb" and a trailing separator.
	 */
	public String t_getCode(String paramString)
	{
		String str1 = t_getCode();
		String str2 = "";

		if (CollectionUtil.isEmpty(str1)) {
			str2 = "";
		} else {
			String[] arrayOfString = CollectionUtil.splitLines(str1);
			for (int i = 0; i < arrayOfString.length; i++) {
				str2 = (i == 0 ? "" : new StringBuilder().append(str2).append(CollectionUtil.lineSeparator()).toString()) + paramString + arrayOfString[i];
			}

			str2 = str2 + CollectionUtil.lineSeparator();
		}

		return str2;
	}

	public String t_getDocumentation()
	{
		String str1 = getDocumentation();
		String str2 = "";

		if (CollectionUtil.isEmpty(str1)) {
			str2 = "";
		} else {
			// Non-empty documentation always ends with a line separator, which the indented form
			// below keeps as its final separator.
			str2 = str1 + CollectionUtil.lineSeparator();
		}

		return str2;
	}

	
	public String t_getDocumentation(String paramString)
	{
		String str1 = t_getDocumentation();
		String str2 = "";

		if (CollectionUtil.isEmpty(str1)) {
			str2 = "";
		} else {
			String[] arrayOfString = CollectionUtil.splitLines(str1);
			for (int i = 0; i < arrayOfString.length; i++) {
				str2 = (i == 0 ? "" : new StringBuilder().append(str2).append(CollectionUtil.lineSeparator()).toString()) + paramString + arrayOfString[i];
			}

			str2 = str2 + CollectionUtil.lineSeparator();
		}

		return str2;
	}

	public String t_getReturnTypeModifier()
	{
		String str1 = getReturnTypeModifier();
		String str2 = "";

		// A modifier is dropped for a void return type; otherwise it gets a trailing space so it
		// can be placed directly before the type name.
		if ((!"".equals(str1)) && (!CollectionUtil.isEmpty(str1)))
			if (ObjectiveC2Utilities.isVoidType(t_getReturnTypeName())) {
				str2 = "";
			}
			else
				str2 = str1 + " ";
	
	
		else {
			str2 = "";
		}

		return str2;
	}

	public String t_getReturnTypeName()
	{
		ITemplateClass_TemplateDataType localITemplateClass_TemplateDataType = getReturnType();
		String str = localITemplateClass_TemplateDataType != null ? localITemplateClass_TemplateDataType.getName() : "";

		// With no return type, constructors get an empty name and other operations fall back to
		// the "default-operation-return-type" property, or an empty string if that is unset.
		if (CollectionUtil.isEmpty(str))
			if (isConstructor()) {
				str = "";
			}
			else {
				str = (String)getFactory().getProperty().get("default-operation-return-type");
		
		
				if (CollectionUtil.isEmpty(str)) {
					str = "";
				}
			}

		return str;
	}

	/**
	 * Method kinds 1 and 2 and an operation named like its parent always print as "-"; only
	 * classifier scope prints "+".
	 */
	public String t_getScope()
	{
		int i = getMethodKind();

		if (1 == i) {
			return "-";
		}if (2 == i) {
			return "-";
		}

		ITemplateObject localITemplateObject = getParent();
		if ((localITemplateObject != null) && (CollectionUtil.isEqual(getName(), localITemplateObject.getName()))) {
			return "-";
		}

		return "classifier".equals(getScope()) ? "+" : "-";
	}
	
	public boolean t_hasCode()
	{
		return !CollectionUtil.isEmpty(t_getCode());
	}

	public boolean t_isParentInterface()
	{
		ITemplateObject localITemplateObject = getParent();

		if (localITemplateObject instanceof ObjectiveC2Class) {
			return ((ObjectiveC2Class)localITemplateObject).isInterface();
		}
		return false;
	}

	public void t_prepare()
	{
		Object[] arrayOfObject = parameterArray();
		if (arrayOfObject != null) {
			// Every parameter must be an ObjectiveC2Parameter; any other type fails the cast here.
			Object[] arrayOfObject2 = arrayOfObject; int length = arrayOfObject2.length; for (int index = 0; index < length; ++index) { Object localObject2 = arrayOfObject2[index];
				((ObjectiveC2Parameter)localObject2).t_prepare();
			}
		}

		performForPrepare();
	}
	
	public String[] t_getNames(){
		String name = getName();
		    
		    if(!CollectionUtil.isEmpty(name))
		    {
		        // A selector-style name is split at each colon into one part per parameter; an
		        // empty or null name gives a single element holding it.
		        return name.split(":");
		    }
		    return new String[] {
		        name
		    };
	}
	
	public String t_getName(TemplateParameter tp){
		// A parameter not in this operation gives index -1, which yields an empty name.
		return t_getName(Arrays.asList(parameterArray()).indexOf(tp));
	}
	
	public String t_getName(int index){
		String names[] = t_getNames();
	    // Out-of-range indexes give an empty string rather than an exception.
	    return index < 0 || index >= names.length ? "" : names[index];
	}
}
