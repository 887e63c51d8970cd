/*
 * Represents a model operation as Python template data. Each t_ method turns the operation's
 * stored name, visibility, documentation, implementation code and return type into text that
 * generation templates insert. The indented variants of annotation, code and documentation call
 * the plain getter and prefix every resulting line, and t_hasCode reuses t_getCode to decide
 * whether a body exists. The decorator text depends on the factory's "version" property and on
 * whether the parent PythonClass is abstract or an interface. t_prepare prepares the parameters
 * before the operation's own performForPrepare, and setValuesByLanguagesOrder forces the const and
 * final flags to match.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * @model-name PythonOperation
 */
public class PythonOperation extends CodeOperation 
implements IPythonTemplateConstant {

	/**
	 * @property-name defaultConstructor
	 */
	private  boolean _defaultConstructor;

	public PythonOperation(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}
	
	/**
	 * @exclude
	 */
	protected boolean addParameter(TemplateParameter element) {
		return super.addParameter(element);
	}
	
	/**
	 * @exclude
	 */
	protected void cloneObjectInternal(ITemplateObject copy, boolean deep, Map map) {
		super.cloneObjectInternal(copy, deep, map);
		// The cast assumes the copy is always a PythonOperation; it clears the abstract flag on the
		// copy, not on this source operation.
		PythonOperation copyOperation = (PythonOperation)copy;
		copyOperation.setAbstract(false);
	}
	/**
	 * @exclude
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		// The inherited comparison must pass first; only then are the return type modifiers
		// compared through CollectionUtil.isEqual. The argument must be a CodeOperation or the
		// cast throws.
		CodeOperation compareWithObject = (CodeOperation)object;
		boolean equalWithObject = true;
		equalWithObject = super.equalsObjectInternal(object);
		if (equalWithObject) {
			equalWithObject = equalWithObject && CollectionUtil.isEqual(this.getReturnTypeModifier(), compareWithObject.getReturnTypeModifier());
		}
		return equalWithObject;
	}

	/**
	 * @exclude
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		// Uses the same two-step check as equalsObjectInternal, but starts from the inherited
		// name-only comparison.
		CodeOperation compareWithObject = (CodeOperation)object;
		boolean equalWithObject = true;
		equalWithObject = super.equalsObjectNameOnlyInternal(object);
		if (equalWithObject) {
			equalWithObject = equalWithObject && CollectionUtil.isEqual(this.getReturnTypeModifier(), compareWithObject.getReturnTypeModifier());
		}
		return equalWithObject;
	}

	
	

	public boolean isDefaultConstructor() {
		return this._defaultConstructor;
	}

	/**
	 * @exclude
	 */
	protected void setDefaultConstructor(boolean value) {
		this._defaultConstructor = value;
	}

	/**
	 * @exclude
	 */
	protected void setDocumentation(String value) {
		super.setDocumentation(value);
	}

	/**
	 * @exclude
	 */
	protected void setName(String value) {
		super.setName(value);
	}

	/**
	 * @exclude
	 */
	protected void setReturnType(ITemplateClass_TemplateDataType type) {
		super.setReturnType(type);
	}

	/**
	 * @exclude
	 */
	protected void setReturnTypeModifier(String value) {
		super.setReturnTypeModifier(value);
	}

	/**
	 * @exclude
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Const and final end up equal: if either flag was set, both become true. For example,
		// const=false with final=true gives const=true, and then final=true.
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}

	/**
	 * @exclude
	 */
	protected void setVisibility(String value) {
		super.setVisibility(value);
	}


	public String t_getAnnotation() {
		String _return = "";
		// The factory's "version" property must be a numeric string in byte range, because a
		// missing or non-numeric value makes Byte.parseByte throw NumberFormatException. Any
		// version other than 1 yields an empty annotation.
		int version = Byte.parseByte((String)this.getFactory().getProperty().get("version"));
		if (1 == version) {
			ITemplateObject parent = this.getParent();
			// A parent that is not a PythonClass, or a class that is neither abstract nor an
			// interface, leaves the result empty.
			if (parent instanceof PythonClass) {
				PythonClass parentClass = (PythonClass)parent;
				if (parentClass.isAbstract()) {
					if (this.isAbstract()) {
						_return = "@abstractmethod" + CollectionUtil.lineSeparator();
					} else {
						// A non-abstract method of an abstract class gets no decorator.
						_return = "";
					}
				} else if (parentClass.isInterface()) {
					// Members of an interface get the decorator whatever their own abstract flag
					// is.
					_return = "@abstractmethod" + CollectionUtil.lineSeparator();
				}
			}
		} else {
			_return = "";
		}
		return _return;
	}
	
	public String t_getAnnotation(String indent) {
		String _return  = "";
		String templateString = t_getAnnotation();
		if (CollectionUtil.isEmpty((Object)templateString)) {
			_return = "";
		} else {
			// templateString is rebuilt in place. The first pass overwrites it with the indented
			// first line, and each later pass appends a separator and the next indented line. For
			// lines ["@abstractmethod"] and indent "    ", the result is "    @abstractmethod"
			// followed by a trailing separator.
			String[] strings = CollectionUtil.splitLines(templateString);
			for (int i = 0; i < strings.length; i++) {
				String tempString = i == 0 ? "" : templateString + CollectionUtil.lineSeparator();
				templateString = tempString + indent + strings[i];
			}
			_return = templateString + CollectionUtil.lineSeparator();
		}
		return _return;
	}
	
	public String t_getCode() {
		String _return = "";
		// A missing implementation model, or an empty code string, yields "".
		CodeImplModel codeImpModel = this.getImplModel();
		if (codeImpModel != null) {
			_return = codeImpModel.getCode();
			if (CollectionUtil.isEmpty((Object)_return)) {
				_return = "";
			}
		}
		return _return;
	}
	
//	prefixes each line of the code with the given indent
	public String t_getCode(String indent) {
		String _return  = "";
		String templateString = t_getCode();
		if (CollectionUtil.isEmpty((Object)templateString)) {
			_return = "";
		} else {
			// Uses the same line rebuild as t_getAnnotation(indent). For example, lines ["x = 1",
			// "return x"] with indent "\t" give "\tx = 1", a separator, "\treturn x", and then a
			// trailing separator.
			String[] strings = CollectionUtil.splitLines(templateString);
			for (int i = 0; i < strings.length; i++) {
				String tempString = i == 0 ? "" : templateString + CollectionUtil.lineSeparator();
				templateString = tempString + indent + strings[i];
			}
			_return = templateString + CollectionUtil.lineSeparator();
		}
		return _return;
	}
	
	public String t_getDocumentation() {
		String _return = "";
		String _docString = this.getDocumentation();
		if (CollectionUtil.isEmpty((Object)_docString)) {
			_return = "";
		} else {
			_return = _docString;
		}
		return _return;
	}
	
//	prefixes each line of the documentation with the given indent
	public String t_getDocumentation(String indent) {
		String _return = "";
		String templateString = t_getDocumentation();
		if (CollectionUtil.isEmpty((Object)templateString)) {
			_return = "";
		} else {
			String[] strings = CollectionUtil.splitLines(templateString);
			for (int i = 0; i < strings.length; i++) {
				String tempString = i == 0 ? "" : templateString + CollectionUtil.lineSeparator();
				templateString = tempString + indent + strings[i];
			}
			// Unlike the code and annotation variants, the separator goes before the indented
			// text, not after it.
			_return = CollectionUtil.lineSeparator() + templateString;
		}
		return _return;
	}
	
	public String t_getName() {
		// A private operation gets a double-underscore prefix, which Python treats as a
		// name-mangled member, so a private "helper" becomes "__helper". Any other visibility,
		// including null, keeps the plain name.
		if ("private".equals(this.getVisibility())) {
			return "__" + this.getName();
		} else {
			return this.getName();
		}
	}
	
	public String t_getReturnTypeName() {
		String returnTypeName = "";
		// A missing return type gives "" rather than null.
		ITemplateClass_TemplateDataType returnType = this.getReturnType();
		if (returnType != null) {
			returnTypeName = returnType.getName();
		}
		return returnTypeName;
	}
	
	public boolean t_hasCode() {
		return !CollectionUtil.isEmpty((Object)this.t_getCode());
	}
	
	public boolean t_isParentInterface() {
		boolean _return = false;
		// Returns false unless the parent is a PythonClass marked as an interface.
		ITemplateObject parent = this.getParent();
		if (parent instanceof PythonClass) {
			_return = ((PythonClass)parent).isInterface();
		} 
		return _return;
	}
	
	public void t_prepare() {
		// Parameters are prepared before the operation's own preparation. Each element must be a
		// PythonParameter or the cast throws.
		Object[] parameters = this.parameterArray();
		if (parameters != null) {
			for (Object object : parameters) {
				((PythonParameter)object).t_prepare();
			}
		}
		this.performForPrepare();
	}

	/**
	 * Exposes the inherited parameter iterator to templates under a public name.
	 */
	public Iterator getParameters() {
		return parameterIterator();
	}
}
