/*
 * Models one method parameter for Objective-C code generation. It supplies template text for the
 * parameter's names and type, using the factory properties "attribute-prefix", "parameter-prefix"
 * and "default-parameter-type". Both equality checks briefly give the other parameter this
 * parameter's type and binding, so that the inherited comparison does not weigh type objects. They
 * then restore those values in a finally block and compare the resolved type names instead.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * @goal Generate parameter.
 */
@SuppressWarnings("unused")
public class ObjectiveC2Parameter extends CodeParameter implements IObjectiveC2TemplateConstant {

	////////////////////////////////////////////////////////////////////////////////////////
	// Constructor methods                                                                //
	////////////////////////////////////////////////////////////////////////////////////////

	public ObjectiveC2Parameter(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Override methods                                                                   //
	////////////////////////////////////////////////////////////////////////////////////////

	protected boolean equalsObjectInternal(ITemplateObject object) {
		// The argument must be an ObjectiveC2Parameter, or the cast throws ClassCastException.
		ObjectiveC2Parameter parameter = (ObjectiveC2Parameter) object;
		
		ITemplateClass_TemplateDataType parameter_type = null, this_type = null;
		TemplateTemplateTypeBindInfo parameter_binder = null, this_binder = null;

		// The other parameter's own type and binding are saved so the finally block can put them
		// back.
		parameter_type = parameter.getType();
		parameter_binder = parameter.getTemplateTypeBindInfo();

		parameter.t_prepare();

		// compare while the other parameter temporarily carries this parameter's type
		parameter.setType(getType());
		parameter.setTemplateTypeBindInfo(getTemplateTypeBindInfo());

		boolean equals;
		try {
			// The types are equal at this point, so a type difference only counts through the
			// later type-name check.
			equals = super.equalsObjectInternal(object) &&
				CollectionUtil.isEqual(getTypeModifier(), parameter.getTypeModifier());
		} finally {
			// Restoring in finally keeps the other parameter from keeping this parameter's type if
			// the inherited comparison throws.
			parameter.setType(parameter_type);
			parameter.setTemplateTypeBindInfo(parameter_binder);
		}

		// This runs after the restore, so each side resolves its own type. For example, two
		// parameters typed void both resolve to the default parameter type and match.
		return equals &&
		CollectionUtil.isEqual(t_getTypeName(), parameter.t_getTypeName()); 
	}
		

	/**
	 * Follows the same swap-and-restore steps as equalsObjectInternal, but uses the inherited
	 * name-only comparison.
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		ObjectiveC2Parameter parameter = (ObjectiveC2Parameter) object;

		ITemplateClass_TemplateDataType parameter_type = null, this_type = null;
		TemplateTemplateTypeBindInfo parameter_binder = null, this_binder = null;

		parameter_type = parameter.getType();
		parameter_binder = parameter.getTemplateTypeBindInfo();

		parameter.t_prepare();

		// compare while the other parameter temporarily carries this parameter's type
		parameter.setType(getType());
		parameter.setTemplateTypeBindInfo(getTemplateTypeBindInfo());

		boolean equals;
		try {
			equals = super.equalsObjectNameOnlyInternal(object) &&
				CollectionUtil.isEqual(getTypeModifier(), parameter.getTypeModifier());
		} finally {
			parameter.setType(parameter_type);
			parameter.setTemplateTypeBindInfo(parameter_binder);
		}

		return equals &&
		CollectionUtil.isEqual(t_getTypeName(), parameter.t_getTypeName()); 
	}
	
	protected ITemplateObject prepareCloneObject(boolean shallow, Map cloneTable) {
		// The clone is prepared before it is returned.
		ITemplateObject object = super.prepareCloneObject(shallow, cloneTable); 

		((ObjectiveC2Parameter) object).t_prepare();
		
		return object;
	}

	protected void setName(String name) {
		super.setName(name);
	}

	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}
	
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();

		// Const and final are merged so that setting either sets both. For example, final alone
		// makes const true, and then final copies that true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Template methods                                                                   //
	////////////////////////////////////////////////////////////////////////////////////////

	public String t_getAttributeName() {
		// When attribute-prefix is empty, addPrefix lowercases the first letter instead of adding
		// a prefix.
		return ObjectiveC2Utilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("attribute-prefix")); //$NON-NLS-1$
	}
	
	public String t_getLowerName() {
		// A name longer than two characters that starts with two capitals keeps its case. For
		// example, "URLPath" stays unchanged, while "Path" becomes "path".
		return ObjectiveC2Utilities.firstLower(t_getSimpleName());
	}

	public String t_getParameterName() {
		return ObjectiveC2Utilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("parameter-prefix")); //$NON-NLS-1$
	}

	public String t_getSimpleName() {
		// The attribute prefix is stripped here, so the attribute, parameter, lower and upper
		// names are all built from the bare name.
		return ObjectiveC2Utilities.removePrefix(getName(), (String) getFactory().getProperty().get("attribute-prefix")); //$NON-NLS-1$
	}

	public String t_getTypeModifier() {
		String typeModifier = getTypeModifier();
		
		// An empty modifier, or a type name that resolves to "void", gives "". Otherwise a space
		// is appended, so "const" becomes "const ".
		if ("".equals(typeModifier) || 
			CollectionUtil.isEmpty(typeModifier) ||
			ObjectiveC2Utilities.isVoidType(t_getTypeName())) {
			return ""; //$NON-NLS-1$
		}

		return typeModifier + " "; //$NON-NLS-1$
	}

	public String t_getTypeName() {
		ITemplateClass_TemplateDataType cls = getType();
		String cname = ""; //$NON-NLS-1$
		
		if (cls != null) {
			cname = cls.getName();
		}
		
		// A missing or void type falls back to the default-parameter-type property, and to "" when
		// that property is empty.
		if (CollectionUtil.isEmpty(cname) || ObjectiveC2Utilities.isVoidType(cname)) {
			cname = (String) getFactory().getProperty().get("default-parameter-type"); //$NON-NLS-1$
			
			if (CollectionUtil.isEmpty(cname)) {
				cname = ""; //$NON-NLS-1$
			}
		}
		
		return cname;
	}

	public String t_getUpperName() {
		return ObjectiveC2Utilities.firstUpper(t_getSimpleName());
	}

	public void t_prepare() {
		performForPrepare();
	}
	
}
