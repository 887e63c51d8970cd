/*
 * Models an IDL attribute for the templates. The t_ getters turn its name, type, constness and
 * initial value into the text fragments of an IDL declaration. p_getOperations derives setter and
 * getter operations whose bodies come from template files. Constness is settled in two places:
 * setValuesByLanguagesOrder merges the final flag into const, and i_generateProperty makes members
 * of a class stereotyped CORBAConstants const. IdlEnumValue instances keep their raw names, while
 * other attributes strip and re-add the attribute-prefix property.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/** @See {@link CodeAttribute} */
public class IdlAttribute extends CodeAttribute implements IIdlTemplateConstant {
	public IdlAttribute(TemplateModelFactory factory,
			ModelElement base) {
		super(factory, base);
	}

	/**
	 * Override this method to modify properties while the attribute is doing
	 * preparation.
	 */
	@Override
	protected void i_generateProperty() {
		// This runs after the inherited property setup and can only switch const on, never off.
		super.i_generateProperty();
		if (!isConst()) {
			ITemplateObject parent = getParent();
			if (parent instanceof IdlClass) {
				IdlClass idlClass = (IdlClass) parent;
				if (idlClass.getStereotype("CORBAConstants") != null) {
					setConst(true);
				}
			}
		}
	}

	/**
	 * Prepares the attribute, then builds up to two operations. A setter is built when hasSetter
	 * holds: it returns void and takes one parameter carrying this attribute's type and type
	 * modifier. A getter is built when hasGetter holds and returns that type. Names join the
	 * prefix with t_getUpperName; a boolean type switches the getter prefix to is.
	 */
	public IdlOperation[] p_getOperations() {
		List result = CollectionUtil.newList();

		t_prepare();

		if (hasSetter()) {
			IdlOperation op = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			op.setName(IdlUtilities.concatName(t_getSetterPrefix(), t_getUpperName()));
			op.setVisibility("public");
			op.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

			IdlParameter param = (IdlParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
			param.setName(t_getSimpleName());
			param.setType(getType());
			param.setTypeModifier(getTypeModifier());
			op.addParameter(param);

			result = CollectionUtil.add(result, op).getList();

			// setting reference
			op.setReference(new OperationReferenceImpl("IdlAttribute_Set.vm"));
		}

		if (hasGetter()) {
			IdlOperation op = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			op.setName(IdlUtilities.concatName(t_getGetterPrefix(), t_getUpperName()));
			op.setVisibility("public");
			op.setReturnType(getType());
			op.setReturnTypeModifier(getTypeModifier());

			result = CollectionUtil.add(result, op).getList();

			// setting reference
			op.setReference(new OperationReferenceImpl("IdlAttribute_Get.vm"));
		}

		return (IdlOperation[]) CollectionUtil.toArray(result, IdlOperation.class);
	}

	/**
	 * Returns false when the parent is not an IdlClass, including when there is no parent.
	 */
	private boolean isParentClassIsException() {
		boolean determinateParentClassIsException = false;
		ITemplateObject parent = getParent();
		if (parent instanceof IdlClass) {
			determinateParentClassIsException = ((IdlClass) parent).isException();
		}
		return determinateParentClassIsException;
	}

	/**
	 * These setter overrides only delegate. Redeclaring them here makes the protected setters
	 * callable from other classes in this package, such as IdlAssociationClass when it fills in
	 * generated attributes.
	 */
	@Override
	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	@Override
	protected void setInitialValue(ITemplateObject initialValue) {
		super.setInitialValue(initialValue);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Both flags end up equal: true if either was set. Example: final true and const false
		// gives const true, then final true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Returns the keyword placed before the declaration: "attribute " normally, and nothing for
	 * constants or for members of an exception class, which IDL declares without it.
	 */
	public String t_getAttribute() {
		String label = "attribute ";

		if (isConst() || isParentClassIsException()) {
			label = "";
		}

		return label;
	}

	/**
	 * A classifier-scoped constant keeps its raw model name. Everything else uses the simple name,
	 * and only non-enum values get attribute-prefix added back.
	 */
	public String t_getAttributeName() {
		String name = "";

		if (isConst() && CollectionUtil.isEqual("classifier", getScope())) {
			name = getName();
		} else {
			if(this instanceof IdlEnumValue) {
				name = t_getSimpleName();
			} else {
				name = t_getSimpleName();
				String prefix = (String) getFactory().getProperty().get("attribute-prefix");

				name = IdlUtilities.addPrefix(name, prefix);
			}
		}

		return name;
	}

	/**
	 * The trailing space lets a template place the result straight before the type.
	 */
	public String t_getConst() {
		String constant = "";

		if (isConst()) {
			constant = "const ";
		}

		return constant;
	}

	/**
	 * Returns the documentation followed by one line separator, or "" when there is none.
	 */
	public String t_getDocumentation() {
		String doc = getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			doc = "";
		} else {
			doc = doc + CollectionUtil.lineSeparator();
		}

		return doc;
	}

	/**
	 * Uses the same algorithm as IdlAssociationClass.t_getDocumentation(String): each line gets
	 * indent, lines are rejoined with the line separator, and one more separator ends the text.
	 */
	public String t_getDocumentation(String indent) {
		String doc = t_getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			doc = "";
		} else {
			String[] ls = CollectionUtil.splitLines(doc);
			String tmp;
			for (int n = 0; n < ls.length; n++) {
				tmp = (n == 0 ? "" : doc + CollectionUtil.lineSeparator());
				doc = tmp + indent + ls[n];
			}

			doc = doc + CollectionUtil.lineSeparator();
		}

		return doc;
	}

	/**
	 * The prefix is is only when the resolved type name is exactly boolean, after the default-type
	 * fallback in t_getTypeName.
	 */
	public String t_getGetterPrefix() {
		String name = "get";

		if ("boolean".equals(t_getTypeName())) {
			name = "is";
		}

		return name;
	}

	public String t_getInitialValue() {
		String value = "";

		ITemplateObject initialValue = getInitialValue();

		if (CollectionUtil.isEmpty(initialValue)
				| (initialValue instanceof TemplateText && CollectionUtil.isEmpty(initialValue.getName()))) {
			if (!isConst()) {
				value = "";
			} else {
				value = " = 0";
			}
		} else if (!isConst()) {
			value = "";
		} else if (CollectionUtil.isEmpty(initialValue)) {
			value = "";
		} else if (initialValue instanceof TemplateText) {
			TemplateText text = (TemplateText) initialValue;
			if (CollectionUtil.isEmpty(text.getName())) {
				value = "";
			} else {
				value = " = " + text.getName();
			}
		} else if (initialValue instanceof IdlAttribute) {
			IdlAttribute referencedAttr = (IdlAttribute) initialValue;
			referencedAttr.t_prepare();
			// Both owners must be IdlClass instances, because they are cast here. Example: a
			// referenced attribute named MAX in another class whose full name is B renders as " =
			// B.MAX"; in the same class it renders as " = MAX".
			if (IdlUtilities.isAccessible(this, referencedAttr)) {
				IdlClass myClass = (IdlClass) getParent();
				IdlClass refClass = (IdlClass) referencedAttr.getParent();

				if (myClass.equals(refClass)) {
					value = " = " + referencedAttr.t_getAttributeName();
				} else {
					refClass.t_prepare();
					String refClassName = refClass.t_getFullName();

					value = " = " + refClassName + "." + referencedAttr.t_getAttributeName();
				}
			} else {
				value = "/* = " + referencedAttr.t_getAttributeName() + " */";
			}
		} else if (initialValue instanceof IdlOperation) {
			IdlOperation referencedOp = (IdlOperation) initialValue;

			referencedOp.t_prepare();
			if (IdlUtilities.isAccessible(this, referencedOp)) {
				IdlClass myClass = (IdlClass) getParent();
				IdlClass refClass = (IdlClass) referencedOp.getParent();

				if (myClass.equals(refClass)) {
					value = " = " + referencedOp.getName() + "()";
				} else {
					refClass.t_prepare();
					String refClassName = refClass.t_getFullName();

					value = " = " + refClassName + "." + referencedOp.getName() + "()";
				}
			} else {
				value = "/* = " + referencedOp.getName() + "() */";
			}
		} else {
			value = " = " + initialValue.getName();
		}

		return value;
	}

	/**
	 * IdlEnumValue instances skip local-variable-prefix; all other attributes get it.
	 */
	public String t_getLocalName() {
		String name = t_getSimpleName();

		if(!(this instanceof IdlEnumValue)) {
			String prefix = (String) getFactory().getProperty().get("local-variable-prefix");
			name = IdlUtilities.addPrefix(name, prefix);
		}

		return name;
	}

	public String t_getLowerName() {
		String name = t_getSimpleName();
		name = IdlUtilities.firstLower(name);

		return name;
	}

	/**
	 * Unlike t_getLocalName, this adds parameter-prefix to enum values as well.
	 */
	public String t_getParameterName() {
		String name = t_getSimpleName();
		String prefix = (String) getFactory().getProperty().get("parameter-prefix");

		name = IdlUtilities.addPrefix(name, prefix);

		return name;
	}

	public String t_getSetterPrefix() {
		return "set";
	}

	/**
	 * Strips attribute-prefix from the model name, except for IdlEnumValue instances; the other
	 * name getters build on this result.
	 */
	public String t_getSimpleName() {
		String name = getName();
		if(!(this instanceof IdlEnumValue)) {
			String prefix = (String) getFactory().getProperty().get("attribute-prefix");
			name = IdlUtilities.removePrefix(name, prefix);
		}

		return name;
	}

	/**
	 * Falls back to the default-attribute-type property when the resolved type is empty or void.
	 * It returns "" if that property is unset too.
	 */
	public String t_getTypeName() {
		String typeName = IdlUtilities.toFinalTypeName(getType(), getTypeModifier(), getFactory().getProperty());

		if (CollectionUtil.isEmpty(typeName) || IdlUtilities.isVoidType(typeName)) {
			typeName = (String) getFactory().getProperty().get("default-attribute-type");
			if (CollectionUtil.isEmpty(typeName)) {
				typeName = "";
			}
		}

		return typeName;
	}

	/**
	 * The space after the type is emitted only when there is a type, so an empty type leaves no
	 * stray space.
	 */
	public String t_getTypeNamePostfix() {
		String postfix = " ";

		String type = t_getTypeName();
		if (CollectionUtil.isEmpty(type)) {
			postfix = "";
		}

		return postfix;
	}

	public String t_getUpperName() {
		String name = t_getSimpleName();
		name = IdlUtilities.firstUpper(name);

		return name;
	}

	/**
	 * True only when the parent is an IdlClass whose isInterface reports true.
	 */
	public boolean t_isParentInterface() {
		boolean isInterface = false;

		ITemplateObject parent = getParent();

		if ((parent != null) && (parent instanceof IdlClass)) {
			isInterface = ((IdlClass) parent).isInterface();
		}

		return isInterface;
	}

	public void t_prepare() {
		performForPrepare();
	}

	/** An accessor's body: the given template, run on this attribute. */
	private class OperationReferenceImpl extends TemplateOperation.FileReference {

		/**
		 * Unlike the association-class reference, this one re-applies no mode; it carries only
		 * this attribute and the template file.
		 */
		OperationReferenceImpl(String templateFile) {
			super(IdlAttribute.this, templateFile);
		}
	}
}
