package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.model.ModelElement;
import app.util.Utils;

/** Representation of operation in Python3 */
public class Python3Operation extends CodeOperation implements
		IPython3TemplateConstant {

	/**
	 * <p>Whether this operation is the default construction operation of parent class or not.</p>
	 */
	private boolean _defaultConstructor;

	public Python3Operation(TemplateModelFactory factory, ModelElement from) {
		super(factory, from);
	}

	protected boolean addParameter(TemplateParameter parameter) {
		return super.addParameter(parameter);
	}

	/**
	 * <p>{@inheritDoc}</p>
	 * 
	 * <p>After the inherited cloning, the passed operation is set to be not abstract.</p>
	 */
	protected void cloneObjectInternal(ITemplateObject copy, boolean deep,
			Map copyMap) {
		super.cloneObjectInternal(copy, deep, copyMap);

		// The flag is cleared on the copy passed in; the source operation keeps it.
		Python3Operation copyOperation = (Python3Operation) copy;
		copyOperation.setAbstract(false);
	}

	/**
	 * <p>{@inheritDoc}</p>
	 * 
	 * <p>Two operations in Python3 are only the same when their return type modifiers are the same too.</p>
	 */
	protected boolean equalsObjectInternal(ITemplateObject obj) {
		CodeOperation operation = (CodeOperation) obj;
		// Two operations that agree in everything else still differ when one return type modifier
		// is null and the other is set.
		return (super.equalsObjectInternal(obj) &&
				Utils.isEqual(this.getReturnTypeModifier(), operation.getReturnTypeModifier()));
	}

	/**
	 * <p>{@inheritDoc}</p>
	 * 
	 * <p>Two operations in Python3 are only the same when their return type modifiers are the same too.</p>
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject obj) {
		CodeOperation operation = (CodeOperation) obj;
		return (super.equalsObjectNameOnlyInternal(obj) && 
				Utils.isEqual(this.getReturnTypeModifier(), operation.getReturnTypeModifier()));
	}

	/**
	 * <p>Returns whether this operation is the default construction operation of parent class or not.</p>
	 * 
	 * @return true if this operation is the default construction operation of parent class otherwise false.
	 */
	public boolean isDefaultConstructor() {
		return _defaultConstructor;
	}

	/**
	 * <p>Sets whether this operation is the default construction operation of parent class or not.</p>
	 * 
	 * @param constructor whether this operation is the default construction operation of parent class or not
	 */
	protected void setDefaultConstructor(boolean constructor) {
		_defaultConstructor = constructor;
	}

	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	protected void setName(String name) {
		super.setName(name);
	}

	protected void setReturnType(ITemplateClass_TemplateDataType returnType) {
		super.setReturnType(returnType);
	}

	protected void setReturnTypeModifier(String returnTypeModifier) {
		super.setReturnTypeModifier(returnTypeModifier);
	}

	/**
	 * <p>{@inheritDoc}</p>
	 * 
	 * <p>The operation becomes const when it is const or final, and final when it is const.</p>
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Order matters here. Const is widened first, so final then copies the widened value and
		// ends up equal to const. For example, const=false with final=true gives const=true and
		// final=true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}
	
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	// *****************************************************
	// code for template
	// *****************************************************

	/**
	 * <p>Returns the annotation of this operation.</p>
	 * 
	 * @return the annotation of this operation
	 */
	public String t_getAnnotation() {
		String value = "";
		ITemplateObject parent = getParent();
		// Only a Python3Class parent gives a decorator. Any other parent, including null, gives an
		// empty string.
		if (parent instanceof Python3Class) {
			Python3Class parentClass = (Python3Class) parent;
			if (parentClass.isAbstract()) {
				if (isAbstract()) {
					// Each decorator ends with a line separator, so the template can write it
					// straight above the def line.
					value = "@abstractmethod" + Utils.lineSeparator();
				} else {
					// In an abstract class, an operation that is not abstract gets no decorator.
					value = "";
				}
			} else if (parentClass.isInterface()) {
				value = "@abstractmethod" + Utils.lineSeparator();
			}
		}
		return value;
	}

	/**
	 * <p>Returns the annotation of this operation. The annotation is indented by the specified prefix.</p>
	 * 
	 * @param prefix the prefix's indentation will be added to the annotation
	 * 
	 * @return the annotation of this operation
	 */
	public String t_getAnnotation(String prefix) {
		String value = t_getAnnotation();
		if (Utils.isEmpty(value)) {
			value = "";
		} else {
			String[] array = Utils.splitLines(value);
			for (int i = 0; i < array.length; i++) {
				// Each pass rebuilds the whole text, adding the prefix to every line. For example,
				// "a\nb" with prefix "    " becomes "    a", a line separator, "    b".
				String origin = (i == 0 ? "" : value + Utils.lineSeparator());
				value = origin + prefix + array[i];
			}
			// A trailing separator is added only when there is text, so an empty annotation adds
			// no blank line.
			value += Utils.lineSeparator();
		}
		return value;
	}

	/**
	 * <p>Returns the code of this operation.</p>
	 * 
	 * @return the code of this operation
	 */
	public String t_getCode() {
		String code = "";
		CodeImplModel impl = getImplModel();
		// With no implementation model, or with empty code, the result is an empty string, never
		// null.
		if (impl != null) {
			code = impl.getCode();
			if (Utils.isEmpty(code)) {
				code = "";
			}
		}
		return code;
	}

	/**
	 * <p>Returns the code of this operation. The code is indented by the specified prefix.</p>
	 * 
	 * @param prefix the prefix's indentation will be added to the code
	 * 
	 * @return the code of this operation
	 */
	public String t_getCode(String prefix) {
		String value = t_getCode();
		if (Utils.isEmpty(value)) {
			value = "";
		} else {
			String[] array = Utils.splitLines(value);
			for (int i = 0; i < array.length; i++) {
				String origin = (i == 0 ? "" : value + Utils.lineSeparator());
				value = origin + prefix + array[i];
			}
			// The indented code ends with a line separator, like the indented annotation.
			value += Utils.lineSeparator();
		}
		return value;
	}

	public String t_getDocumentation() {
		String documentation = getDocumentation();
		if (Utils.isEmpty(documentation)) {
			documentation = "";
		}
		return documentation;
	}

	/**
	 * <p>Returns the documentation of this operation. The documentation is indented by the specified prefix.</p>
	 * 
	 * @param prefix the prefix's indentation will be added to the documentation
	 * 
	 * @return the documentation of this operation
	 */
	public String t_getDocumentation(String prefix) {
		String value = t_getDocumentation();
		if (Utils.isEmpty(value)) {
			value = "";
		} else {
			String[] array = Utils.splitLines(value);
			for (int i = 0; i < array.length; i++) {
				String origin = (i == 0 ? "" : value + Utils.lineSeparator());
				value = origin + prefix + array[i];
			}
			// Documentation gets its separator at the front instead of the end, so the indented
			// text starts on a new line after whatever the template wrote before it.
			value = Utils.lineSeparator() + value;
		}
		return value;
	}

	/**
	 * <p>Returns the name of this operation with the prefix "__" if this operation is of private visibility.</p>
	 * 
	 * @return the name.
	 */
	public String t_getName() {
		String name = getName();
		// Only "private" gets the double underscore prefix that Python uses for name mangling.
		// Other visibilities keep the plain name.
		if ("private".equals(getVisibility())) {
			name = "__" + name;
		}
		return name;
	}

	/**
	 * <p>Returns the return type modifier of this operation.</p>
	 * 
	 * @return the return type modifier of this operation
	 */
	public String t_getReturnTypeModifier() {
		String visibility = getReturnTypeModifier();
		if ("".equals(visibility) || (Utils.isEmpty(visibility))) {
			visibility = "";
		}
		return visibility;
	}

	/**
	 * <p>Returns the name of the returning type of this operation.</p>
	 * 
	 * @return the name of the returning type of this operation
	 */
	public String t_getReturnTypeName() {
		String name = "";
		ITemplateClass_TemplateDataType returnType = this.getReturnType();
		if (returnType != null) {
			// The text includes Python's return annotation arrow, so the template adds it straight
			// after the parameter list. With no return type, nothing is added.
			name = " -> " + returnType.getName();
		}
		return name;
	}

	/**
	 * <p>Returns whether this operation has codes or not.</p>
	 * 
	 * @return <code>true</code> if this operation has codes otherwise <code>false</code>
	 */
	public boolean t_hasCode() {
		return !Utils.isEmpty(t_getCode());
	}

	/**
	 * <p>Returns whether the parent class of this operation is an interface or not.
	 * <p>Return <code>true</code> if the parent class of this operation is an interface otherwise <code>false</code>
	 * 
	 * @return whether the parent class of this operation is an interface or not
	 */
	public boolean t_isParentInterface() {
		boolean value = false;
		ITemplateObject parent = getParent();
		if (parent instanceof Python3Class) {
			value = ((Python3Class) parent).isInterface();
		}
		return value;
	}

	/** <p>{@inheritDoc}</p> */
	public void t_prepare() {
		// Parameters are prepared before this operation is. Every element is cast to
		// Python3Parameter, so any other kind of element would fail here.
		Object[] array = parameterArray();
		if (array != null) {
			for (Object aArray : array) {
				((Python3Parameter) aArray).t_prepare();
			}
		}
		performForPrepare();
	}

}
