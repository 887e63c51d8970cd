/*
 * Models a class attribute for Perl code generation and supplies the fragments templates insert:
 * prefixed names, the sigil, "use constant", visibility, documentation and the initial-value
 * assignment. p_getOperations derives setter and getter names and lets CodeModelConverter link
 * accessors of the parent class. It then builds operations only for the accessors the converter
 * did not report as changed. Each operation's reference re-prepares the attribute before its
 * template runs. Several getters call t_prepare on this attribute or on referenced attributes,
 * operations and classes before reading them. The protected setters are redeclared so the classes
 * of this package can call them.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PerlAttribute extends CodeAttribute implements IPerlTemplateConstant {

	public PerlAttribute(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	/**
	 * The setter name is "set" plus the capitalized simple name; the getter uses "is" for an
	 * unmodified boolean type, else "get". Both names, plus the plain "get" form, go to
	 * setGetterSetterReference along with the template file names. When the converter reports a
	 * setter or getter changed, that accessor is not created here. The result lists the setter,
	 * then the getter, each only when the attribute has it.
	 */
	public PerlOperation[] p_getOperations() {
		t_prepare();

		String setterName = PerlUtilities.concatName(t_getSetterPrefix(),
				t_getUpperName());

		ITemplateClass_TemplateDataType setterType = (ITemplateClass_TemplateDataType) getFactory()
				.construct("void", "void", TemplateTextType.class);


		String getterName = PerlUtilities.concatName(t_getGetterPrefix(),
				t_getUpperName());

		Collection resetRemoves = new ArrayList();
		Collection getterRemoves = new ArrayList();

		resetRemoves.add(setterName);

		getterRemoves.add(getterName);

		// For a boolean attribute the getter starts with "is", so the "get" form is listed too;
		// for other types this repeats the getter name.
		getterRemoves.add(PerlUtilities.concatName("get", t_getUpperName()));
																				
		CodeModelConverter.GetterSetterReferenceResult gsResult = CodeModelConverter
                .setGetterSetterReference(
                        (TemplateClass) getParent(),
                        this,
                        new IGetterSetterReference() {

                        	// Prefixes the template file name chosen by the converter with the
                        	// Perl template folder.
                        	public void p_request(
                        			ParameterizedResource resource) {
                                resource.setVmFile("instantgenerator-data/perl/template/" + resource.getVmFile());
                            }

                            public String readable(CodeAttribute attribute) {
                                String readable = CodeModelConverter.READABLE_MUST;

                                if (attribute.isConst()
                                        && "classifier".equals(attribute.getScope())) {
                                    readable = CodeModelConverter.READABLE_MUST;
                                }

                                return readable;
                            }
                        },
                        getType(), 
                        getTypeModifier(),
                        getTemplateTypeBindInfo(), 
                        resetRemoves,
                        setterType, 
                        "PerlAttribute_Set.vm", 
                        getterRemoves, 
                        "PerlAttribute_Get.vm");

		// A true changedSetter or changedGetter from the converter call above suppresses the
		// matching operation.
		boolean addSetter = hasSetter() && !gsResult.changedSetter;
		boolean addGetter = hasGetter() && !gsResult.changedGetter;
		List operations = CollectionUtil.emptyList();

		PerlOperation operation;

		if (addSetter) {
			operation = (PerlOperation) getFactory().construct(
					new EmptyMetaModelElement("Operation"));

			operation.setName(setterName);

			operations = CollectionUtil.add(operations, operation).getList();

			operation.setReference(new OperationReferenceImpl(
					"PerlAttribute_Set.vm"));

		}
		if (addGetter) {
			operation = (PerlOperation) getFactory().construct(
					new EmptyMetaModelElement("Operation"));

			operation.setName(getterName);

			operations = CollectionUtil.add(operations, operation).getList();

			operation.setReference(new OperationReferenceImpl(
					"PerlAttribute_Get.vm"));

		}

		return (PerlOperation[]) CollectionUtil.toArray(operations,
				PerlOperation.class);
	}

	/**
	 * Template reference for the accessor operations. p_request re-prepares the attribute, exposes
	 * it under MODEL_ELEMENT and "element", and points at the named file in the Perl template
	 * folder.
	 */
	private class OperationReferenceImpl implements IOperationVmReference {

		private String fileName;

		public OperationReferenceImpl(String fileName) {
			this.fileName = fileName;
		}

		public void p_request(ParameterizedResource resource) {
			PerlAttribute.this.t_prepare();

			resource.setParam(MODEL_ELEMENT, PerlAttribute.this);
			resource.setParam("element", PerlAttribute.this);
			resource.setVmFile("instantgenerator-data/perl/template/" + fileName);
		}
	}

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
	protected void setTypeModifier(String modifier) {
		super.setTypeModifier(modifier);
	}

	/**
	 * After the inherited values are set, const and final are made equal: if either was true, both
	 * become true; otherwise both stay false.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();

		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * A constant with classifier scope keeps its raw name; any other attribute gets its simple
	 * name with the configured attribute prefix.
	 */
	public String t_getAttributeName() {
		if (isConst() && CollectionUtil.isEqual("classifier", getScope())) {
            return getName();
        }
		return PerlUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get(
                                "attribute-prefix"));
	}

	public String t_getConst() {
		if (!isConst()) {
			return "";
		} else {
			return "use constant ";
		}
	}

	public String t_getDocumentation() {
		String document = getDocumentation();

		if (CollectionUtil.isEmpty(document)) {
			return "";
		} else {
			return document + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * Prefixes each documentation line with the given string, joins the lines with the line
	 * separator and adds one trailing separator; returns "" when there is no documentation.
	 */
	public String t_getDocumentation(String string) {
		String document = t_getDocumentation();

		if (CollectionUtil.isEmpty(document)) {
			return "";
		} else {
			String[] lines = CollectionUtil.splitLines(document);

			for (int i = 0; i < lines.length; i++) {
				if (i == 0) {
					document = "";
				} else {
					document += CollectionUtil.lineSeparator();
				}

				document += string + lines[i];
			}

			return document + CollectionUtil.lineSeparator();
		}
	}

	/**
	 * "is" needs both a type name of boolean and no type modifier, so a boolean with modifier "[]"
	 * gets "get".
	 */
	public String t_getGetterPrefix() {
		if ("boolean".equals(t_getTypeName())
				&& CollectionUtil.isEmpty(getTypeModifier())) {
			return "is";
		}
		return "get";
	}

	/**
	 * Builds the assignment fragment from the initial value: final attributes use " => ", others "
	 * = ". Non-empty text is used as is, and empty text gives "". An attribute or operation of the
	 * same class is named directly, while one from another class is qualified as FullName::member.
	 * One not accessible from here is wrapped as "=comment ... =cut". Operations get "()"
	 * appended; any other kind of value uses its name.
	 */
	public String t_getInitialValue() {
		ITemplateObject initialValue = getInitialValue();

		if (CollectionUtil.isEmpty(initialValue)) {
			return "";
		}

		String value = "";

		if (initialValue instanceof TemplateText) {
			TemplateText text = (TemplateText) initialValue;

			if (CollectionUtil.isEmpty(text.getName())) {
				return "";
			}

			value = text.getName();

			if (isFinal()) {
				return " => " + value;
			} else {
				return " = " + value;
			}

		} else if (initialValue instanceof PerlAttribute) {
			PerlAttribute attribute = (PerlAttribute) initialValue;

			// The referenced attribute is prepared before isAccessible and t_getAttributeName read
			// it.
			attribute.t_prepare();

			if (PerlUtilities.isAccessible(this, attribute)) {

				PerlClass parent = (PerlClass) getParent();

				PerlClass attributeParent = (PerlClass) attribute.getParent();

				if (parent.equals(attributeParent)) {
					if (isFinal()) {
						return " => " + attribute.t_getAttributeName();
					} else {
						return " = " + attribute.t_getAttributeName();
					}
				} else {
					// The other class is prepared before its full name is read to qualify the
					// reference.
					attributeParent.t_prepare();

					value = attributeParent.t_getFullName();

					if (isFinal()) {
						return " => " + value + "::"
								+ attribute.t_getAttributeName();
					} else {
						return " = " + value + "::"
								+ attribute.t_getAttributeName();
					}
				}

			} else {
				if (isFinal()) {
					return "=comment => " + attribute.t_getAttributeName()
							+ " =cut";
				} else {
					return "=comment = " + attribute.t_getAttributeName()
							+ " =cut";
				}
			}

		} else if (initialValue instanceof PerlOperation) {
			PerlOperation operation = (PerlOperation) initialValue;

			operation.t_prepare();

			if (PerlUtilities.isAccessible(this, operation)) {
				PerlClass parent = (PerlClass) getParent();

				PerlClass operationParent = (PerlClass) operation.getParent();

				if (parent.equals(operationParent)) {
					if (isFinal()) {
						return " => " + operation.getName() + "()";
					} else {
						return " = " + operation.getName() + "()";
					}
				} else {
					operationParent.t_prepare();

					value = operationParent.t_getFullName();

					if (isFinal()) {
						return " => " + value + "::" + operation.getName()
								+ "()";
					} else {
						return " = " + value + "::" + operation.getName()
								+ "()";
					}
				}
			} else {
				if (isFinal()) {
					return "=comment => " + operation.getName() + "() =cut";
				} else {
					return "=comment = " + operation.getName() + "() =cut";
				}
			}

		} else {
			if (isFinal()) {
				return " => " + initialValue.getName();
			} else {
				return " = " + initialValue.getName();
			}
		}

	}

	public String t_getLocalName() {
		return PerlUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get(
                                        "local-variable-prefix"));
	}

	public String t_getLowerName() {
		return PerlUtilities.firstLower(t_getSimpleName());
	}

	/**
	 * Returns "" for the "Unspecified" marker, for an empty multiplicity, or when there is no
	 * plain type name (no type, or a type modifier set); otherwise returns the multiplicity
	 * itself.
	 */
	public String t_getMultiplicity() {
		String multiplicity = getMultiplicity();
		if ("Unspecified".equals(multiplicity) || 
				CollectionUtil.isEmpty(t_getTypeName()) || 
				CollectionUtil.isEmpty(multiplicity)) {
			return "";
		} else {
			return multiplicity + "";
		}
	}

	public String t_getParameterName() {
		return PerlUtilities.addPrefix(t_getSimpleName(),
				(String) getFactory().getProperty().get(
						"parameter-prefix"));
	}

	public String t_getSetterPrefix() {
		return "set";
	}

	public String t_getSimpleName() {
		return PerlUtilities.removePrefix(getName(), (String) getFactory()
				.getProperty().get("attribute-prefix"));
	}

	/**
	 * Returns "" when there is no type or a type modifier is set, so "int" with modifier "[]"
	 * gives "".
	 */
	public String t_getTypeName() {
		ITemplateClass_TemplateDataType type = getType();
		if (type == null || !CollectionUtil.isEmpty(getTypeModifier())) {
			return "";
		} else {
			return type.getName();
		}
	}

	/**
	 * Chooses the Perl sigil: "@" for multiplicities "*", "0..*" and "1..*" or for modifier "[]",
	 * else "$". Because t_getMultiplicity is "" whenever a modifier is set, a modified type always
	 * reaches the modifier check: modifier "[]" gives "@", and any other modifier gives "$".
	 */
	public String t_getTypeNamePrefix() {
		String multiplicity = t_getMultiplicity();
		if ("*".equals(multiplicity) || "1..*".equals(multiplicity)
				|| "0..*".equals(multiplicity)) {
			return "@";
		} else {
			String typeModifier = getTypeModifier();
			if (CollectionUtil.isEmpty(typeModifier) || !"[]".equals(typeModifier)) {
				return "$";
			} else {
				return "@";
			}
		}
	}

	public String t_getUpperName() {
		return PerlUtilities.firstUpper(t_getSimpleName());
	}

	/**
	 * Final and classifier-scoped attributes get no visibility. Otherwise the visibility is
	 * returned with a trailing space, or "" if it is empty.
	 */
	public String t_getVisibility() {
		if (isFinal()) {
			return "";
		} else {
			if(!"classifier".equals(getScope())) {
				String visibility = getVisibility();

				if (CollectionUtil.isEmpty(visibility)) {
					return "";
				} else {
					return visibility + " ";
				}
			}else {
				return "";
			}
		}
	}

	/**
	 * True only when the parent is a PerlClass marked as an interface.
	 */
	public boolean t_isParentInterface() {
		ITemplateObject parent = getParent();
		boolean parentInterface = false;

		if (parent instanceof PerlClass) {
			parentInterface = ((PerlClass) parent).isInterface();
		}

		return parentInterface;
	}

	/**
	 * Runs performForPrepare only; it is called before this attribute's names or values are read
	 * for a template.
	 */
	public void t_prepare() {
		performForPrepare();
	}

}
