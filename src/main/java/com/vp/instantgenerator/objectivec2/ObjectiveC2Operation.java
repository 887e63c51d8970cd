/*
 * Models one Objective-C method for the templates. Its t_ accessors turn stored values into
 * printable text: the code body and documentation, optionally prefixed line by line; the return
 * type and its modifier; the "+" or "-" scope marker; and selector name parts split on ':'. Two
 * operations compare equal only when their return type modifiers also match. An operation counts
 * as a constructor when its method kind is 1, or when it is named like a non-interface parent.
 * t_prepare prepares every parameter before the operation itself.
 */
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

public class ObjectiveC2Operation extends CodeOperation
	implements IObjectiveC2TemplateConstant
{

	public ObjectiveC2Operation(TemplateModelFactory factory, ModelElement source)
	{
		super(factory, source);
	}

	protected boolean addParameter(TemplateParameter aParameter)
	{
		return super.addParameter(aParameter);
	}

	
	protected void cloneObjectInternal(ITemplateObject anObject, boolean isC2SMode, Map objectManager)
	{
		super.cloneObjectInternal(anObject, isC2SMode, objectManager);

		((ObjectiveC2Operation)anObject).setAbstract(false);
	}

	
	protected boolean equalsObjectInternal(ITemplateObject anObject)
	{
		CodeOperation theObject = (CodeOperation)anObject;
		// The argument is cast to CodeOperation, so passing any other object type throws
		// ClassCastException.
		return (super.equalsObjectInternal(anObject)) && (CollectionUtil.isEqual(getReturnTypeModifier(), theObject.getReturnTypeModifier()));
	}

	
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject anObject)
	{
		CodeOperation theObject = (CodeOperation)anObject;
		return (super.equalsObjectNameOnlyInternal(anObject)) && (CollectionUtil.isEqual(getReturnTypeModifier(), theObject.getReturnTypeModifier()));
	}

	
	public boolean isConstructor()
	{
		// Method kind 1 is a constructor outright. Otherwise an operation counts as one when its
		// name equals its parent's, e.g. "Point" inside class "Point", but never inside an
		// interface.
		boolean isConstructor = getMethodKind() == 1;

		if (!isConstructor) {
			ITemplateObject parent = getParent();
			if ((parent != null) && (!t_isParentInterface())) {
				isConstructor = CollectionUtil.isEqual(parent.getName(), getName());
			}

		}

		return isConstructor;
	}

	
	protected void setName(String name)
	{
		super.setName(name);
	}

	
	protected void setReturnType(ITemplateClass_TemplateDataType templateReturnType)
	{
		super.setReturnType(templateReturnType);
	}

	
	protected void setReturnTypeModifier(String returnTypeModifier)
	{
		super.setReturnTypeModifier(returnTypeModifier);
	}

	
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// Merges the two flags so both end up the same. For example, const=false and final=true
		// becomes const=true, final=true.
		setConst((isConst()) || (isFinal()));
		setFinal(isConst());
	}

	
	protected void setVisibility(String visibility)
	{
		super.setVisibility(visibility);
	}

	public String t_getCode()
	{
		CodeImplModel codeImplModel = getImplModel();
		// A missing implementation model and an empty code string both give "", so callers never
		// receive null.
		String code = codeImplModel != null ? codeImplModel.getCode() : "";
		if (CollectionUtil.isEmpty(code)) {
			code = "";
		}
		return code;
	}

	
	public String t_getCode(String prefix)
	{
		String code = t_getCode();
		String result = "";

		if (CollectionUtil.isEmpty(code)) {
			result = "";
		} else {
			// Each line gets the prefix, and lines are joined with the line separator, which also
			// ends the result. Code "a\nb" with prefix "\t" gives "\ta", separator, "\tb",
			// separator.
			String[] lines = CollectionUtil.splitLines(code);
			for (int i = 0; i < lines.length; i++) {
				result = (i == 0 ? "" : result + CollectionUtil.lineSeparator()) + prefix + lines[i];
			}

			result = result + CollectionUtil.lineSeparator();
		}

		return result;
	}

	public String t_getDocumentation()
	{
		String documentation = getDocumentation();
		String result = "";

		if (CollectionUtil.isEmpty(documentation)) {
			result = "";
		} else {
			// Non-empty documentation always ends with a line separator; the prefixed variant
			// below splits this text.
			result = documentation + CollectionUtil.lineSeparator();
		}

		return result;
	}

	
	public String t_getDocumentation(String prefix)
	{
		String documentation = t_getDocumentation();
		String result = "";

		if (CollectionUtil.isEmpty(documentation)) {
			result = "";
		} else {
			String[] lines = CollectionUtil.splitLines(documentation);
			for (int i = 0; i < lines.length; i++) {
				result = (i == 0 ? "" : result + CollectionUtil.lineSeparator()) + prefix + lines[i];
			}

			result = result + CollectionUtil.lineSeparator();
		}

		return result;
	}

	public String t_getReturnTypeModifier()
	{
		String returnTypeModifier = getReturnTypeModifier();
		String result = "";

		// The modifier is printed with a trailing space unless it is empty or the return type is
		// void. For example, "const" with return type NSString gives "const ".
		if ((!"".equals(returnTypeModifier)) && (!CollectionUtil.isEmpty(returnTypeModifier)))
			if (ObjectiveC2Utilities.isVoidType(t_getReturnTypeName())) {
				result = "";
			}
			else
				result = returnTypeModifier + " ";
	
	
		else {
			result = "";
		}

		return result;
	}

	public String t_getReturnTypeName()
	{
		ITemplateClass_TemplateDataType returnValueType = getReturnType();
		String returnTypeName = returnValueType != null ? returnValueType.getName() : "";

		// With no return type name, constructors print nothing. Other operations fall back to the
		// factory property "default-operation-return-type", or "" when that property is unset.
		if (CollectionUtil.isEmpty(returnTypeName))
			if (isConstructor()) {
				returnTypeName = "";
			}
			else {
				returnTypeName = (String)getFactory().getProperty().get("default-operation-return-type");
		
		
				if (CollectionUtil.isEmpty(returnTypeName)) {
					returnTypeName = "";
				}
			}

		return returnTypeName;
	}

	public String t_getScope()
	{
		int methodKind = getMethodKind();

		// Kinds 1 and 2, and operations named like their parent, always get "-" (instance method).
		// Any other operation gets "+" (class method) only when its scope is "classifier".
		if (1 == methodKind) {
			return "-";
		}if (2 == methodKind) {
			return "-";
		}

		ITemplateObject parent = getParent();
		if ((parent != null) && (CollectionUtil.isEqual(getName(), parent.getName()))) {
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
		ITemplateObject parent = getParent();

		if (parent instanceof ObjectiveC2Class) {
			return ((ObjectiveC2Class)parent).isInterface();
		}
		return false;
	}

	public void t_prepare()
	{
		// Each parameter is cast to ObjectiveC2Parameter and prepared before performForPrepare
		// runs for the operation.
		Object[] parameters = parameterArray();
		if (parameters != null) {
			for (Object parameter : parameters) {
				((ObjectiveC2Parameter)parameter).t_prepare();
			}
		}

		performForPrepare();
	}
	
	public String[] t_getNames(){
		String name = getName();
		    
		    if(!CollectionUtil.isEmpty(name))
		    {
		        // Splits the name into selector parts on ':'. For example, "initWithX:y" gives
		        // ["initWithX", "y"]. An empty or null name comes back as a one-element array
		        // holding it.
		        return name.split(":");
		    }
		    return new String[] {
		        name
		    };
	}
	
	public String t_getName(TemplateParameter tp){
		// The parameter's position picks the matching name part; a parameter not in the list gives
		// index -1 and so "". For "set:with", the second parameter gets "with".
		return t_getName(Arrays.asList(parameterArray()).indexOf(tp));
	}
	
	public String t_getName(int index){
		String names[] = t_getNames();
	    // Any index outside the parts array yields "" instead of throwing.
	    return index < 0 || index >= names.length ? "" : names[index];
	}
}
