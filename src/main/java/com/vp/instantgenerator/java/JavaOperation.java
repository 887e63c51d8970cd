package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Java flavour of a code operation, which renders its pieces (modifiers, return type, generics,
 * conditions, body) as strings for the templates via the t_ methods.
 */
public class JavaOperation extends CodeOperation implements IJavaTemplateConstant {

	/**
	 * @param aFactory
	 * @param container
	 */
	public JavaOperation(TemplateModelFactory aFactory, ModelElement container) {
		super(aFactory, container);
	}

	/**
	 * Adds the given member to the contained members.
	 * 
	 * @param member
	 *            member to be added
	 * @return whether addition was successful
	 */
	protected boolean addParameter(TemplateParameter member) {
		return super.addParameter(member);
	}

	/**
	 * This method is for internal use only. Calls the superclass method, then
	 * resets the abstract flag and copies the reference to the clone.
	 * 
	 * @param clone
	 *            the cloned object
	 * @param link
	 *            whether it should keep link to the original
	 * @param map
	 *            a map containing association between cloned objects and
	 *            original objects
	 */
	protected void cloneObjectInternal(ITemplateObject clone, boolean link, Map map) {
		// The superclass copies the shared state first, so the Java-specific fields below
		// overwrite whatever it set on the clone.
		super.cloneObjectInternal(clone, link, map);

		JavaOperation holder = (JavaOperation) clone;
		// A clone is always concrete, whatever the original's abstract flag was.
		holder.setAbstract(false);
		holder.setReference(getReference());
	}

	/**
	 * Copies the current instance of the <code>{@link JavaOperation}</code>
	 * 
	 * @param jc
	 *            the class which uses this operation
	 * @param link
	 *            <code>true</code> if the clone keep reference to the current
	 *            Java Operation, otherwise <code>false</code>
	 * @param map
	 *            a map containing association between cloned objects and
	 *            original objects
	 * @return the copied <code>{@link JavaOperation}</code>
	 */
	public ITemplateObject cloneObject(JavaClass jc, boolean link, Map map) {
		// When link is false, the clone must not share parameter objects with this operation, so
		// each one is detached and replaced by its own copy. When link is true, the superclass
		// result is used as is.
		JavaOperation clone = (JavaOperation) cloneObject(link, map);
		if (!link) {
			// Snapshot into an array first, because removing while walking the live iterator would
			// change the collection under it.
			TemplateParameter[] parameters = (TemplateParameter[]) CollectionUtil.toArray(clone.parameterIterator(),
					TemplateParameter.class);
			for (int i = 0; i < parameters.length; i++) {
				clone.removeParameter(parameters[i]);
			}
			// Adding back in array order keeps the original parameter order in the clone.
			for (int i = 0; i < parameters.length; i++) {
				clone.addParameter((TemplateParameter) parameters[i].cloneObject(link, map));
			}

			// Same detach-and-copy step for template parameters, for the same reasons as the
			// parameters above.
			TemplateTemplateParameter[] templateParameters = (TemplateTemplateParameter[]) CollectionUtil.toArray(clone
					.templateParameterIterator(), TemplateTemplateParameter.class);
			for (int i = 0; i < templateParameters.length; i++) {
				clone.removeTemplateParameter(templateParameters[i]);
			}
			for (int i = 0; i < templateParameters.length; i++) {
				clone.addTemplateParameter((TemplateTemplateParameter) templateParameters[i].cloneObject(link, map));
			}
		}

		// Generic types are resolved against the declaring class and the using class jc. This
		// assumes the parent is a TemplateClass; any other parent fails the cast.
		TemplateClass codeClass = (TemplateClass) getParent();

		JavaUtilities.GenericTypeInfo mod = JavaUtilities.getGenericTypeInfo(codeClass, jc, clone.getReturnType(), clone
				.getTemplateTypeBindInfo(), getFactory().getProperty());
		// Null means the return type needs no rebinding for jc, so the type and modifier kept from
		// cloning stay unchanged.
		if (mod != null) {
			clone.setReturnType((ITemplateClass_TemplateDataType) CollectionUtil.cloneIfNeeded(mod.getType(), link, map));
			clone.setReturnTypeModifier(mod.getTypeModifier());

			// update the return type template type bind info
			JavaTemplateTypeBindInfo bindInfo = JavaUtilities.getGenericTemplateTypeBindInfo(codeClass, jc,
					(JavaTemplateTypeBindInfo) clone.getTemplateTypeBindInfo(), getFactory().getProperty());
			clone.setTemplateTypeBindInfo(bindInfo);
		}

		// update the name of parameters
		for (Iterator i = clone.parameterIterator(); i.hasNext();) {
			JavaParameter parameter = (JavaParameter) i.next();
			JavaUtilities.GenericTypeInfo paramMod = JavaUtilities.getGenericTypeInfo(codeClass, jc, parameter.getType(),
					parameter.getTemplateTypeBindInfo(), getFactory().getProperty());
			if (paramMod != null) {
				parameter.setType((ITemplateClass_TemplateDataType) CollectionUtil.cloneIfNeeded(paramMod.getType(), link, map));
				parameter.setTypeModifier(paramMod.getTypeModifier());

				JavaTemplateTypeBindInfo paramBindInfo = JavaUtilities.getGenericTemplateTypeBindInfo(codeClass, jc,
						(JavaTemplateTypeBindInfo) parameter.getTemplateTypeBindInfo(), getFactory().getProperty());
				parameter.setTemplateTypeBindInfo(paramBindInfo);
				
				// Prepare must run after the bind info is replaced, so the name built on the next
				// line reads the new binding.
				parameter.t_prepare();
				
				parameter.setName(parameter.t_getTypeName(jc) + parameter.t_getGeneric(jc));
				
			}
		}

		// update the name of template parameters
		for (Iterator i = clone.templateParameterIterator(); i.hasNext();) {
			JavaTemplateParameter parameter = (JavaTemplateParameter) i.next();
			JavaUtilities.GenericTypeInfo paramMod = JavaUtilities.getGenericTypeInfo(codeClass, jc, parameter, getFactory()
					.getProperty());
			if (paramMod != null) {
				// A template parameter is renamed to the class name as it is spelled under jc's
				// imports.
				String name = JavaUtilities.getUsedImportClassname(jc, paramMod.getType());
				parameter.setName(name);

				// These three arrays are indexed together, so every bound type is expected to have
				// a matching modifier and bind info at the same index.
				ITemplateClass_TemplateDataType[] type = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(parameter
						.typeIterator(), ITemplateClass_TemplateDataType.class);
				String[] typeModifier = (String[]) CollectionUtil.toArray(parameter.typeModifierIterator(), String.class);
				TemplateTemplateTypeBindInfo[] typeBean = (TemplateTemplateTypeBindInfo[]) CollectionUtil.toArray(parameter
						.templateTypeBindInfoIterator(), TemplateTemplateTypeBindInfo.class);
				// All bounds are removed first, then re-added in the same order, so the bound
				// order is preserved.
				for (int j = 0; j < type.length; j++) {
					parameter.removeType(type[j]);
					parameter.removeTypeModifier(typeModifier[j]);
					parameter.removeTemplateTypeBindInfo(typeBean[j]);
				}
				for (int j = 0; j < type.length; j++) {
					mod = JavaUtilities.getGenericTypeInfo(codeClass, jc, type[j], typeBean[j], getFactory().getProperty());
					if (mod != null) {
						parameter.addType((ITemplateClass_TemplateDataType) CollectionUtil.cloneIfNeeded(mod.getType(), link, map));
						parameter.addTypeModifier(mod.getTypeModifier());
					} else {
						parameter.addType(type[j]);
						parameter.addTypeModifier(typeModifier[j]);
					}
					JavaTemplateTypeBindInfo bindInfo = JavaUtilities.getGenericTemplateTypeBindInfo(codeClass, jc,
							(JavaTemplateTypeBindInfo) typeBean[j], getFactory().getProperty());
					parameter.addTemplateTypeBindInfo(bindInfo);
				}
			}
		}

		return clone;
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject aModelElement) {
		// Parameter names must not affect equality. Each peer parameter is therefore given this
		// operation's name for the duration of the comparison. Parameters are paired by position,
		// up to the shorter list.
		CodeOperation peer = (CodeOperation) aModelElement;

		List names = CollectionUtil.newList();
		for (Iterator i = parameterIterator(), j = peer.parameterIterator(); i.hasNext() && j.hasNext();) {
			JavaParameter p1 = (JavaParameter) i.next();
			JavaParameter p2 = (JavaParameter) j.next();

			names = CollectionUtil.add(names, p2.getName()).getList();
			p2.setName(p1.getName());
		}
		try {
			return super.equalsObjectInternal(aModelElement)
					&& CollectionUtil.isEqual(getReturnTypeModifier(), peer.getReturnTypeModifier());
		} finally {
			for (Iterator i = peer.parameterIterator(); !names.isEmpty();) {
				JavaParameter param = (JavaParameter) i.next();
				param.setName((String) names.remove(0));
			}
		}
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		CodeOperation peer = (CodeOperation) object;

		List names = CollectionUtil.newList();
		for (Iterator i = parameterIterator(), j = peer.parameterIterator(); i.hasNext() && j.hasNext();) {
			JavaParameter p1 = (JavaParameter) i.next();
			JavaParameter p2 = (JavaParameter) j.next();

			names = CollectionUtil.add(names, p2.getName()).getList();
			p2.setName(p1.getName());
		}
		try {
			return super.equalsObjectNameOnlyInternal(peer)
					&& CollectionUtil.isEqual(getReturnTypeModifier(), peer.getReturnTypeModifier());
		} finally {
			for (Iterator iter = peer.parameterIterator(); !names.isEmpty();) {
				JavaParameter param = (JavaParameter) iter.next();
				param.setName((String) names.remove(0));
			}
		}
	}

	/**
	 * True when the method kind is 1, or when the name equals the parent's name. The name rule
	 * does not apply inside an interface or without a parent.
	 */
	public boolean isConstructor() {
		// method kind 1 marks a constructor
		boolean result = getMethodKind() == 1;
		if (!result) {
			ITemplateObject parent = getParent();
			if (!(parent == null || t_isParentInterface())) {
				result = CollectionUtil.isEqual(parent.getName(), getName());
			}
		}
		return result;
	}

	/**
	 * Sets the name
	 * 
	 * @param name
	 *            the name
	 */
	protected void setName(String name) {
		super.setName(name);
	}

	/**
	 * Sets the return type
	 * 
	 * @param returnType
	 *            the return type
	 */
	protected void setReturnType(ITemplateClass_TemplateDataType returnType) {
		super.setReturnType(returnType);
	}

	/**
	 * Sets the return type modifier
	 * 
	 * @param returnTypeModifier
	 *            the return type modifier
	 */
	protected void setReturnTypeModifier(String returnTypeModifier) {
		super.setReturnTypeModifier(returnTypeModifier);
	}

	/**
	 * Set the bind information for the return type
	 * 
	 * @param returnTypeBindInfo
	 *            - the bind information for return type
	 */
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo returnTypeBindInfo) {
		super.setTemplateTypeBindInfo(returnTypeBindInfo);
	}

	/**
	 * Sets values of fields by its languages order.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Afterwards const and final always agree: both are true if either one was true before.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	/**
	 * Sets the visibility
	 * 
	 * @param visibility
	 *            the visibility
	 */
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Gets the string representation of whether the operation is abstract.
	 * 
	 * @return The string <code>"abstract"</code> if and only if the
	 *         operation is abstract. Otherwise, empty string.
	 */
	public String t_getAbstract() {
		// The keyword carries its own trailing space, so templates can place the modifiers next to
		// each other without extra spacing.
		return !isAbstract() ? "" : "abstract ";
	}

	/**
	 * Gets the operation implementation.
	 * 
	 * @return The operation implementation.
	 */
	public String t_getCode() {
		// Never returns null: a missing implementation model or empty code gives "".
		String result = "";
		CodeImplModel impl = getImplModel();
		if (impl != null) {
			result = impl.getCode();
			if (CollectionUtil.isEmpty(result)) {
				result = "";
			}
		}

		return result;
	}

	/**
	 * Gets the Java operation string representation of specified code, which is
	 * fit for the specified indentation.
	 * 
	 * @param aTabString
	 *            The tabular string for indentation.
	 * @return The Java operation string representation of specified code, which
	 *         is fit for the specified indentation.
	 */
	public String t_getCode(String aTabString) {
		String result = t_getCode();

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			String[] lines = CollectionUtil.splitLines(result);
			// result is rebuilt on each pass. The first pass overwrites the raw code, and later
			// passes append to the lines indented so far.
			for (int i = 0; i < lines.length; i++) {
				String prefix = "";
				if (i > 0) {
					prefix += result;
					prefix += CollectionUtil.lineSeparator();
				}

				result = prefix + aTabString + lines[i];
			}
			result += CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * Gets the Java string representation of documentation.
	 * 
	 * @return The Java string representation of documentation.
	 */
	public String t_getDocumentation() {
		// A non-empty documentation string always ends with a line separator. An empty one stays
		// "".
		String result = getDocumentation();

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			result += CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * Gets the Java string representation of documentation, which is fit for
	 * the specified indentation.
	 * 
	 * @param aTabString
	 *            The tabular string for indentation.
	 * @return The Java string representation of documentation, which is fit for
	 *         the specified indentation.
	 */
	public String t_getDocumentation(String aTabString) {
		// Same per-line indentation as t_getCode(String), applied to the documentation.
		String result = t_getDocumentation();

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			String[] lines = CollectionUtil.splitLines(result);
			for (int i = 0; i < lines.length; i++) {
				String prefix = "";
				if (i > 0) {
					prefix += result;
					prefix += CollectionUtil.lineSeparator();
				}

				result = prefix + aTabString + lines[i];
			}
			result += CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * Gets the string representation of whether the operation is final.
	 * 
	 * @return The string <code>"final"</code> if and only if the operation is
	 *         final. Otherwise, empty string.
	 */
	public String t_getFinal() {
		return !isFinal() ? "" : "final ";
	}

	/**
	 * Gets the the string representation of the generic type of the operation.
	 * 
	 * @return The string representation of the generic type of the operation.
	 */
	public String t_getGeneric() {
		// The "version" property must be a numeric string that fits a byte. A missing or
		// non-numeric value throws NumberFormatException. Generics are rendered only for versions
		// 1 and 2, and only when "java-template" is "true".
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));

		if ((1 != version && 2 != version)
				|| !Boolean.valueOf((String) getFactory().getProperty().get("java-template"))) {
			return "";
		}

		JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();

		if (info != null) {
			// The bind info is prepared before reading, so the bound name and details match its
			// current state.
			info.t_prepare();
			return info.t_getBindedTypeName() + info.t_getDetails();
		}

		return "";
	}

	/**
	 * Gets the the string representation of the generic type of the operation.
	 * 
	 * @return The string representation of the generic type of the operation.
	 */
	public String t_getGeneric(JavaClass under) {
		// Same gate as t_getGeneric(), but names are resolved relative to the class under.
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));

		if ((1 != version && 2 != version)
				|| !Boolean.valueOf((String) getFactory().getProperty().get("java-template"))) {
			return "";
		}

		JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo) getTemplateTypeBindInfo();
		if (info != null) {
			info.t_prepare();
			return info.t_getBindedTypeName(under) + info.t_getDetails(under);
		}

		return "";
	}

	/**
	 * Gets the string representation of whether the operation is native.
	 * 
	 * @return The string <code>"native"</code> if and only if the operation is
	 *         native. Otherwise, empty string.
	 */
	public String t_getNative() {
		return !isNative() ? "" : "native ";
	}

	/**
	 * Gets the Java operation string representation of post-condition.
	 * 
	 * @return The Java operation string representation of post-condition.
	 */
	public String t_getPostCondition() {
		// Post-conditions are emitted only when "condition-generation" parses to 2. This value
		// must also be a valid byte string.
		JavaModelConverter converter = (JavaModelConverter) getFactory().getModelConverter();

		if (2 != Byte.parseByte((String) getFactory()
				.getProperty().get("condition-generation"))) {
			return "";
		}

		String result = "";
		for (Iterator i = postConditionIterator(); i.hasNext();) {
			TemplateText condition = (TemplateText) i.next();
			String text = converter.convertName(condition, JavaUtilities.getOriginalName(condition,
					getFactory().getProperty()), getFactory().getProperty(), true);
			// Conditions that convert to empty text are skipped. Separators go only between
			// emitted annotations, and one final separator closes a non-empty result.
			if (!CollectionUtil.isEmpty(text)) {
				if (!CollectionUtil.isEmpty(result)) {
					result += CollectionUtil.lineSeparator();
				}

				// The converted text is inserted between quotes without escaping.
				result += "@PostCondition(\"" + text + "\")";
			}
		}

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			result += CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * Gets the Java operation string representation of specified post-condition,
	 * which is fit for the specified indentation.
	 * 
	 * @param aTabString
	 *            The tabular string for indentation.
	 * @return The Java operation string representation of specified
	 *         post-condition, which is fit for the specified indentation.
	 */
	public String t_getPostCondition(String aTabString) {
		// Indents each annotation line the same way t_getCode(String) indents the body.
		String result = t_getPostCondition();

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			String[] lines = CollectionUtil.splitLines(result);
			for (int i = 0; i < lines.length; i++) {
				String prefix = "";
				if (i > 0) {
					prefix += result;
					prefix += CollectionUtil.lineSeparator();
				}
				result = prefix + aTabString + lines[i];
			}
			result += CollectionUtil.lineSeparator();
		}
		return result;
	}

	/**
	 * Gets the Java operation string representation of pre-condition.
	 * 
	 * @return The Java operation string representation of pre-condition.
	 */
	public String t_getPreCondition() {
		// Mirrors t_getPostCondition, using the pre-condition list and @PreCondition.
		JavaModelConverter converter = (JavaModelConverter) getFactory().getModelConverter();

		if (2 != Byte.parseByte((String) getFactory()
				.getProperty().get("condition-generation"))) {
			return "";
		}

		String result = "";
		for (Iterator i = preConditionIterator(); i.hasNext();) {
			TemplateText condition = (TemplateText) i.next();
			String text = converter.convertName(condition, JavaUtilities.getOriginalName(condition,
					getFactory().getProperty()), getFactory().getProperty(), true);
			if (!CollectionUtil.isEmpty(text)) {
				if (!CollectionUtil.isEmpty(result)) {
					result += CollectionUtil.lineSeparator();
				}

				result += "@PreCondition(\"" + text + "\")";
			}
		}

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			result += CollectionUtil.lineSeparator();
		}

		return result;
	}

	/**
	 * Gets the Java operation string representation of specified pre-condition,
	 * which is fit for the specified indentation.
	 * 
	 * @param aTabString
	 *            The tabular string for indentation.
	 * @return The Java operation string representation of specified
	 *         pre-condition, which is fit for the specified indentation.
	 */
	public String t_getPreCondition(String aTabString) {
		// Indents each annotation line the same way t_getCode(String) indents the body.
		String result = t_getPreCondition();

		if (CollectionUtil.isEmpty(result)) {
			result = "";
		} else {
			String[] lines = CollectionUtil.splitLines(result);
			for (int i = 0; i < lines.length; i++) {
				String prefix = "";
				if (i > 0) {
					prefix += result;
					prefix += CollectionUtil.lineSeparator();
				}
				result = prefix + aTabString + lines[i];
			}
			result += CollectionUtil.lineSeparator();
		}
		return result;
	}

	/**
	 * Gets the string representation of the return type modifier.
	 * 
	 * @return The string representation of the return type modifier.
	 */
	public String t_getReturnTypeModifier() {
		String result = "";

		// The return type name is empty whenever a generic string exists, so both are checked.
		// When both are empty, as for a constructor, nothing is emitted, not even a space.
		if (!CollectionUtil.isEmpty(t_getReturnTypeName()) || !CollectionUtil.isEmpty(t_getGeneric())) {
			String modifier = getReturnTypeModifier();
			if (!("".equals(modifier)) && !CollectionUtil.isEmpty(modifier)
					&& !JavaUtilities.isVoidType(t_getReturnTypeName() + t_getGeneric())) {
				// The modifier is used only for a non-void type. Otherwise a single space still
				// separates the type from the name.
				result = modifier + " ";
			} else {
				result = " ";
			}
		}

		return result;
	}

	/**
	 * Gets the string representation of the name of the return type.
	 * 
	 * @return The string representation of the name of the return type.
	 */
	public String t_getReturnTypeName() {
		String result = "";

		// When a generic binding renders, it replaces the plain type name entirely, so the name
		// part is empty.
		if (!CollectionUtil.isEmpty(t_getGeneric())) {
			return result;
		}

		String typeName = "";

		ITemplateClass_TemplateDataType type = getReturnType();
		if (type != null) {
			typeName = type.getName();
		}

		if (CollectionUtil.isEmpty(typeName)) {
			// An unnamed return type falls back to the "default-operation-return-type" property,
			// except for constructors, which have no return type.
			if (!isConstructor()) {
				typeName = (String) getFactory().getProperty().get("default-operation-return-type");
				if (CollectionUtil.isEmpty(typeName)) {
					typeName = "";
				}
			} else {
				typeName = "";
			}
		}

		return typeName;
	}

	/**
	 * Gets the string representation of the name of the return type.
	 * 
	 * @return The string representation of the name of the return type.
	 */
	public String t_getReturnTypeName(JavaClass under) {
		String result = "";

		if (!CollectionUtil.isEmpty(t_getGeneric(under))) {
			return result;
		}

		String typeName = "";

		ITemplateClass_TemplateDataType type = getReturnType();
		if (type != null) {
			// Unlike the no-argument form, the name is spelled as imported in the class under.
			typeName = JavaUtilities.getUsedImportClassname(under, type);
		}

		if (CollectionUtil.isEmpty(typeName)) {
			if (!isConstructor()) {
				typeName = (String) getFactory().getProperty().get("default-operation-return-type");
				if (CollectionUtil.isEmpty(typeName)) {
					typeName = "";
				}
			} else {
				typeName = "";
			}
		}

		return typeName;
	}

	/**
	 * Gets the scope
	 * 
	 * @return the scope
	 */
	public String t_getScope() {
		// Method kinds 1 and 2, and an operation named like its parent, never get "static ".
		int kind = getMethodKind();
		if (1 == kind) {
			return "";
		} else if (2 == kind) {
			return "";
		}

		ITemplateObject parent = getParent();
		if (parent != null && CollectionUtil.isEqual(getName(), parent.getName())) {
			return "";
		}

		String result = "";
		String scope = getScope();
		if ("classifier".equals(scope)) {
			// A classifier-scoped operation whose return type uses one of the class's type
			// parameters is not marked static, since a static member cannot refer to them.
			if (!t_isGenericType()) {
				result = "static ";
			}
		}
		return result;
	}

	/**
	 * Gets the scope
	 * 
	 * @return the scope
	 */
	public String t_getScope(JavaClass under) {
		// Same rules as t_getScope(), with the generic check made relative to under.
		int kind = getMethodKind();
		if (1 == kind) {
			return "";
		} else if (2 == kind) {
			return "";
		}

		ITemplateObject parent = getParent();
		if (parent != null && CollectionUtil.isEqual(getName(), parent.getName())) {
			return "";
		}

		String result = "";
		String scope = getScope();
		if ("classifier".equals(scope)) {
			if (!t_isGenericType(under)) {
				result = "static ";
			}
		}
		return result;
	}

	/**
	 * Gets the string representation of whether the operation is synchronized.
	 * 
	 * @return The string <code>"synchronized"</code> if and only if the
	 *         operation is synchronized. Otherwise, empty string.
	 */
	public String t_getSynchronized() {
		return !isSynchronized() ? "" : "synchronized ";
	}

	/**
	 * Gets the Java string representation of template parameters.
	 * 
	 * @return The Java string representation of template parameters.
	 */
	public String t_getTemplateParameters() {
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));

		if ((1 != version && 2 != version)
				|| !Boolean.valueOf((String) getFactory().getProperty().get("java-template"))) {
			return "";
		}

		String result = "";
		int count = 0;
		// Emits "<A, B> " for two parameters. The trailing space is included, and nothing at all
		// is emitted when there are none.
		for (Iterator i = templateParameterIterator(); i.hasNext(); count++) {
			JavaTemplateParameter param = (JavaTemplateParameter) i.next();

			if (count == 0) {
				result += "<";
			} else if (count > 0) {
				result += ", ";
			}

			// Each parameter is prepared before it is rendered.
			param.t_prepare();

			result += param.t_getGeneric();
		}
		if (count > 0) {
			result += "> ";
		}

		return result;
	}

	/**
	 * Gets the Java string representation of template parameters.
	 * 
	 * @return The Java string representation of template parameters.
	 */
	public String t_getTemplateParameters(JavaClass under) {
		// Same as t_getTemplateParameters(), resolved relative to under.
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));

		if ((1 != version && 2 != version)
				|| !Boolean.valueOf((String) getFactory().getProperty().get("java-template"))) {
			return "";
		}

		String result = "";
		int count = 0;
		for (Iterator i = templateParameterIterator(); i.hasNext(); count++) {
			JavaTemplateParameter param = (JavaTemplateParameter) i.next();

			if (count == 0) {
				result += "<";
			} else if (count > 0) {
				result += ", ";
			}

			param.t_prepare();

			result += param.t_getGeneric(under);
		}
		if (count > 0) {
			result += "> ";
		}

		return result;
	}

	/**
	 * Gets the string representation of visibility.
	 * 
	 * @return The string representation of visibility.
	 */
	public String t_getVisibility() {
		// In version 2, a "default" operation in an interface gets no visibility keyword.
		if (2 == Byte.parseByte((String) getFactory().getProperty().get("version"))
				&& t_isParentInterface() && hasStereotypeIgnoreCase("default")) {
			return "";
		}

		String visibility = getVisibility();
		if (CollectionUtil.isEmpty(visibility)) {
			visibility = "";
		} else {
			visibility += " ";
		}
		return visibility;
	}

	/**
	 * Checks whether the operation has code.
	 * 
	 * @return <code>true</code> or <code>false</code>.
	 */
	public boolean t_hasCode() {
		String code = t_getCode();

		return !CollectionUtil.isEmpty(code);
	}

	public boolean t_isGenericType() {
		ITemplateObject parent = getParent();
		if (parent instanceof JavaClass) {
			JavaClass codeClass = (JavaClass) parent;
			// Splits the rendered return type into class names, for example "Map<K, V>" into its
			// parts. Returns true if any part matches a type parameter of the declaring class.
			String namess[] = JavaUtilities.getClassNames(t_getReturnTypeName() + t_getGeneric());
			for (Iterator i = codeClass.templateParameterIterator(); i.hasNext();) {
				TemplateTemplateParameter typeParam = (TemplateTemplateParameter) i.next();
				for (int j = 0; j < namess.length; j++) {
					if (namess[j].equals(typeParam.getName())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean t_isGenericType(JavaClass under) {
		ITemplateObject parent = getParent();
		if (parent instanceof JavaClass) {
			JavaClass codeClass = (JavaClass) parent;
			// Same check as t_isGenericType(), with the return type rendered relative to under.
			String namess[] = JavaUtilities.getClassNames(t_getReturnTypeName(under) + t_getGeneric(under));
			for (Iterator i = codeClass.templateParameterIterator(); i.hasNext();) {
				TemplateTemplateParameter typeParam = (TemplateTemplateParameter) i.next();
				for (int j = 0; j < namess.length; j++) {
					if (namess[j].equals(typeParam.getName())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Checks whether the operation's parent is interface
	 * 
	 * @return the operation's parent is interface or not
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = getParent();
		if (parent instanceof JavaClass) {
			JavaClass codeClass = (JavaClass) parent;
			return codeClass.isInterface();
		} else {
			return false;
		}
	}

	/**
	 * Gets the string representation of the default modifier.
	 * 
	 * @return The string representation of the default modifier.
	 */
	public String t_getDefault() {
		// Default methods are emitted only for version 2, and only in interfaces with a "default"
		// stereotype, matched case-insensitively.
		if (2 != Byte.parseByte((String) getFactory().getProperty().get("version"))) {
			return "";
		}

		String result = "";

		if (t_isParentInterface() && hasStereotypeIgnoreCase("default")) {
			result = "default ";
		}

		return result;
	}

	/**
	 * Gets the boolean value that identify generate this operation for either
	 * interface class
	 * 
	 * @param under
	 *            - the preparing Java Class
	 * @return boolean value that identify generate this operation for either
	 *         interface class
	 */
	public boolean t_isGenerateCodeForParentInterface(JavaClass under) {
		// Outside version 2, interface operations are never generated. In version 2, only static
		// or default operations are generated in interfaces. Class operations are always
		// generated.
		if (2 != Byte.parseByte((String) getFactory().getProperty().get("version"))) {
			return !t_isParentInterface();
		}

		if (t_isParentInterface()) {
			if ("static ".equals(t_getScope(under))) {
				return true;
			} else if ("default ".equals(t_getDefault())) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Prepare data for generation.
	 */
	public void t_prepare() {
		// Parameters are prepared before the operation's own preparation runs. A null array is
		// skipped.
		Object[] parameterArray = parameterArray();
		if (parameterArray != null) {
			for (Object obj : parameterArray) {
				((JavaParameter) obj).t_prepare();
			}
		}

		performForPrepare();
	}

}
