/*
 * Wraps a code-model operation for Ruby template output. The t_ getters turn null or empty values
 * into empty strings, and the indenting variants put an indent before every line of code or
 * documentation. After the superclass performs, i_perform rewrites the parameters' type modifiers
 * so that only the last parameter carries a "*". Equality adds the return type modifier to the
 * superclass checks. t_prepare must prepare every parameter before this operation's own
 * performForPrepare.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import app.util.Utils;
import core.model.ModelElement;

public class RubyOperation extends CodeOperation implements IRubyTemplateConstant {
	/**
	 * Set only through setNamePostfix; t_getNamePostfix reports null or empty as "".
	 */
	private String _namePostfix;
	
	public RubyOperation(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}
	
	/**
	 * A missing implementation model and empty code both yield "", which is what t_hasCode tests.
	 */
	public String t_getCode() {
		CodeImplModel implModel = getImplModel();
		String returnValue = (implModel != null ? implModel.getCode() : "");
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		return returnValue;
	}
	
	public String t_getCode(String dent) {
		String returnValue = t_getCode();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		else {
			// Each line from Utils.splitLines gets dent in front, and the result ends with a
			// separator. Code "a", "b" with dent "  " gives "  a", separator, "  b", separator.
			// Empty code stays "", so no blank line is emitted.
			String[] codeLines = Utils.splitLines(returnValue);
			for (int i = 0; i < codeLines.length; ++i) {
				returnValue = (i == 0 ? "" : (returnValue + Utils.lineSeparator())) + dent + codeLines[i];
			}
			returnValue += Utils.lineSeparator();
		}
		return returnValue;
	}
	
	public boolean t_hasCode() {
		return !Utils.isEmpty(t_getCode());
	}
	
	protected boolean addParameter(TemplateParameter parameter) {
		return super.addParameter(parameter);
	}
	
	protected void cloneObjectInternal(ITemplateObject targetObject, boolean replaceRefToDupObject, Map dupMapping) {
		// The superclass copies the state first, and then the clone is forced to non-abstract
		// whatever the source was.
		super.cloneObjectInternal(targetObject, replaceRefToDupObject, dupMapping);
		((RubyOperation)targetObject).setAbstract(false);
	}
	
	protected boolean equalsObjectInternal(ITemplateObject object) {
		// The other object must be a CodeOperation or the cast throws; the return type modifier is
		// compared only when the superclass already found a match.
		CodeOperation anotherOperation = (CodeOperation)object;
		boolean returnValue = super.equalsObjectInternal(object);
		
		if (returnValue) {
			returnValue = Utils.isEqual(getReturnTypeModifier(), anotherOperation.getReturnTypeModifier());
		}
		return returnValue;
	}
	
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		CodeOperation anotherOperation = (CodeOperation)object;
		boolean returnValue = super.equalsObjectNameOnlyInternal(object);
		
		if (returnValue) {
			returnValue = Utils.isEqual(getReturnTypeModifier(), anotherOperation.getReturnTypeModifier());
		}
		return returnValue;
	}
	
	public String getNamePostfix() {
		return _namePostfix;
	}
	
	protected void i_perform() {
		super.i_perform();
		
		p_mergeParametersExtraModifier();
	}
	
	/**
	 * Strips every "*" from each non-empty modifier. A non-last parameter that had one is stored
	 * stripped and sets the flag. The last parameter gets a single trailing "*" if it had one or
	 * the flag is set. Example: modifiers "*", "", "x" become "", "", "x*". A last parameter with
	 * an empty modifier is skipped by the isEmpty check.
	 */
	public void p_mergeParametersExtraModifier() {
		boolean extraModifierResolved = false;
		int parametersCount = this.parameterCount();
		int index = 0;
		
		Iterator parameterIterator = this.parameterIterator();
		while (parameterIterator.hasNext()) {
			RubyParameter parameter = (RubyParameter) parameterIterator.next();
			String extraTypeModifier = parameter.getTypeModifier();

			if (!Utils.isEmpty(extraTypeModifier)) {
				String revisedExtraTypeModifier = extraTypeModifier.replaceAll("\\*", "");
				
				if ((index == (parametersCount - 1))) {
					if ((extraTypeModifier.length() > revisedExtraTypeModifier.length()) || extraModifierResolved) {
						parameter.setTypeModifier(revisedExtraTypeModifier + "*");
						extraModifierResolved = true;
					}
				}
				else if (extraTypeModifier.length() > revisedExtraTypeModifier.length()) {
					parameter.setTypeModifier(revisedExtraTypeModifier);
					extraModifierResolved = true;
				}
			}
			index++;
		}
	}
	
	protected boolean removeParameter(TemplateParameter parameter) {
		return super.removeParameter(parameter);
	}
	
	protected void setDocumentation(String description) {
		super.setDocumentation(description);
	}

	protected void setName(String name) {
		super.setName(name);
	}
	
	protected void setNamePostfix(String namePostfix) {
		_namePostfix = namePostfix;
	}
	
	protected void setReturnType(ITemplateClass_TemplateDataType type) {
		super.setReturnType(type);
	}
	
	protected void setReturnTypeModifier(String modifier) {
		super.setReturnTypeModifier(modifier);
	}
	
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
	
		// Makes const and final agree: if either flag was set, both end up true, otherwise both
		// false.
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}
	
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}
	
	public String t_getDocumentation() {
		String returnValue = this.getDocumentation();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		else {
			returnValue += Utils.lineSeparator();
		}
		return returnValue;
	}
	
	public String t_getDocumentation(String dent) {
		String returnValue = t_getDocumentation();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		else {
			String[] lines = Utils.splitLines(returnValue);
			for (int i = 0; i < lines.length; ++i) {
				returnValue = (i == 0 ? "" : (returnValue + Utils.lineSeparator())) + dent + lines[i];
			}
			returnValue += Utils.lineSeparator();
		}
		return returnValue;
	}
	
	public String t_getNamePostfix() {
		String returnValue = getNamePostfix();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		return returnValue;
	}
	
	public String t_getReturnTypeModifier() {
		String returnValue = getReturnTypeModifier();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		return returnValue;
	}
	
	public String t_getReturnTypeName() {
		String returnValue = "";
		
		ITemplateClass_TemplateDataType type = getReturnType();
		if (type != null) {
			returnValue = type.getName();
		}
		return returnValue;
	}
	
	public String t_getVisibility(String dent) {
		String returnValue = this.getVisibility();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		else {
			// The separator plus indent puts the visibility on its own line before the code that
			// follows; no visibility adds nothing.
			returnValue += Utils.lineSeparator() + dent;
		}
		return returnValue;
	}
	
	public boolean t_isParentInterface() {
		boolean returnValue = false;
		
		ITemplateObject parent = getParent();
		// Any parent that is not a RubyClass, including null, gives false.
		if (parent instanceof RubyClass) {
			RubyClass classObject = (RubyClass)parent;
			
			returnValue = classObject.isInterface();
		}
		return returnValue;
	}
	
	public void t_prepare() {
		// Every element must be a RubyParameter; a null array skips straight to this operation's
		// own preparation.
		Object[] parameters = this.parameterArray();
		if (parameters != null) {
			for (Object parameter : parameters) {
				((RubyParameter)parameter).t_prepare();
			}
		}
		
		performForPrepare();
	}
}
