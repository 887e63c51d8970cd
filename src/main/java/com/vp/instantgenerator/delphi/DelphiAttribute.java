/*
 * Models one attribute of a Delphi class for template code generation. Templates read its t_*
 * getters, which render the attribute's name, type, visibility, const marker, initial value and
 * documentation as Delphi text. p_getOperations builds the getter and setter operations the
 * attribute needs. The _classMode field, set by t_prepare, switches the rendering between the
 * interface and implementation sections, so t_prepare must run before any mode-dependent getter is
 * read. When an initial value refers to another attribute or operation, that element is switched
 * to interface mode while it is read, and its own mode is restored afterwards.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DelphiAttribute extends CodeAttribute implements IDelphiTemplateConstant {

    public static final String CLASS_MODE_INTERFACE = "INTERFACE";

    public static final String CLASS_MODE_IMPLEMENTATION = "IMPLEMENTATION";

    /**
     * Stays null until t_prepare is first called. Null never equals CLASS_MODE_IMPLEMENTATION, so
     * until then the prefix and visibility getters behave as in interface mode.
     */
    private String _classMode; // CLASS_MODE_INTERFACE/CLASS_MODE_IMPLEMENTATION

    public DelphiAttribute(TemplateModelFactory factory, ModelElement modelElement) {
        super(factory, modelElement);
    }

    /**
     * Returns only the accessors that hasSetter/hasGetter ask for and that
     * setGetterSetterReference did not already bind to an existing operation of the parent class.
     * Each accessor's body is the matching .vm template.
     */
    public DelphiOperation[] p_getOperations() {

        // prepare for interface mode
        t_prepare(CLASS_MODE_INTERFACE);

        // Interface mode has just been set, so the setter prefix is not qualified with the class
        // name and the name stays usable as a declaration name.
        String setterOperationName = DelphiUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
        ITemplateClass_TemplateDataType setterDataType = (ITemplateClass_TemplateDataType) this.getFactory().construct("void", "void", TemplateTextType.class);
        String getterOperationName = DelphiUtilities.concatName(t_getGetterPrefix(), t_getUpperName());
        Collection setterOperationNames = new ArrayList();
        Collection getterOperationNames = new ArrayList();
        setterOperationNames.add(setterOperationName);
        getterOperationNames.add(getterOperationName);
        // A "get" name is accepted as a getter even when the type is Boolean and the prefix is
        // "is", so existing get* operations are matched as well.
        getterOperationNames.add(DelphiUtilities.concatName("get", t_getUpperName()));
        // Links this attribute to matching operations already in the parent class and reports in
        // changedSetter/changedGetter whether it did so. The casts assume the parent is a
        // TemplateClass.
        CodeModelConverter.GetterSetterReferenceResult result = CodeModelConverter.setGetterSetterReference((TemplateClass) getParent(), this, new DelphiAttributeInfo(), getType(), getTypeModifier(), getTemplateTypeBindInfo(), setterOperationNames, setterDataType, "DelphiAttribute_Set.vm", getterOperationNames, "DelphiAttribute_Get.vm");
        boolean isHasSetter = hasSetter();
        boolean isHasGetter = hasGetter();
        // A matched existing operation suppresses creating a duplicate, so each accessor comes out
        // at most once.
        boolean createSetterOperation = isHasSetter && !result.changedSetter;
        boolean createGetterOperation = isHasGetter && !result.changedGetter;

        List operations = CollectionUtil.newList();
        if (createSetterOperation) {
            DelphiOperation operation = (DelphiOperation) this.getFactory().construct(new EmptyMetaModelElement("Operation"));
            operation.setName(setterOperationName);
            operation.setVisibility("Public");
            DelphiParameter parameter = (DelphiParameter) this.getFactory().construct(new EmptyMetaModelElement("Parameter"));
            parameter.setName(t_getSimpleName());
            parameter.setType(getType());
            parameter.setTypeModifier(getTypeModifier());
            // The setter takes the value as an "in" parameter named after the attribute without
            // its attribute prefix.
            parameter.setDirection("in");
            operation.addParameter(parameter);
            // append hands back a new collection, so the result must be assigned back to
            // operations or the operation is lost.
            operations = CollectionUtil.append(operations, operation).toList();
            // The reference makes the operation's body come from the named template, run on this
            // attribute.
            operation.setReference(new OperationReferenceImpl(this, "DelphiAttribute_Set.vm"));
        }

        if (createGetterOperation) {
            DelphiOperation operation = (DelphiOperation) this.getFactory().construct(new EmptyMetaModelElement("Operation"));
            operation.setName(getterOperationName);
            operation.setVisibility("Public");
            operation.setReturnType(getType());
            operation.setReturnTypeModifier(getTypeModifier());
            operations = CollectionUtil.append(operations, operation).toList();
            operation.setReference(new OperationReferenceImpl(this, "DelphiAttribute_Get.vm"));
        }

        // Yields an empty array when neither accessor is created.
        return (DelphiOperation[]) (DelphiOperation[]) CollectionUtil.toArray(operations, DelphiOperation.class);

    }

    @Override
    protected void setDocumentation(java.lang.String documentation) {
        super.setDocumentation(documentation);
    }

    @Override
    protected void setInitialValue(ITemplateObject initialValue) {
        super.setInitialValue(initialValue);
    }

    @Override
    protected void setName(java.lang.String name) {
        super.setName(name);
    }

    @Override
    protected void setType(ITemplateClass_TemplateDataType type) {
        super.setType(type);
    }

    @Override
    protected void setTypeModifier(java.lang.String typeModifier) {
        super.setTypeModifier(typeModifier);
    }

    /**
     * After the language-ordered values are applied, final implies const, and final is then copied
     * from const, so both flags end up equal. For example, const=false and final=true gives
     * const=true, final=true, and const=true and final=false gives final=true.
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
     * Class-scoped constants keep their raw model name. Every other attribute has the configured
     * attribute prefix stripped and then added again, so the name carries the prefix exactly as
     * DelphiUtilities applies it.
     */
    public String t_getAttributeName() {
        if (isConst() && CollectionUtil.isEqual("classifier", getScope())) {
            return getName();
        } else {
            return DelphiUtilities.addPrefix(t_getSimpleName(), (String) this.getFactory().getProperty().get("attribute-prefix"));
        }
    }

    public String t_getClassMode() {
        return _classMode;
    }

    /**
     * The trailing space lets a template put this directly before the name.
     */
    public String t_getConst() {
        if (!isConst()) {
            return "";
        } else {
            return "const ";
        }
    }

    /**
     * Renders a constructor assignment "name := value" for non-const attributes only. Const
     * attributes get their value in the declaration through t_getInitialValue instead. An empty
     * value, or text with an empty name, gives "".
     */
    public String t_getConstructorInitialValue() {
        if (!isConst()) {
            ITemplateObject initialValue = getInitialValue();
            if (CollectionUtil.isEmpty(initialValue)) {
                return "";
            } else if (initialValue instanceof TemplateText) {
                TemplateText text = (TemplateText) initialValue;
                if (CollectionUtil.isEmpty((Object) text.getName())) {
                    return "";
                } else {
                    return t_getAttributeName() + " := " + text.getName();
                }
            } else if (initialValue instanceof DelphiAttribute) {
                DelphiAttribute attribute = (DelphiAttribute) initialValue;
                // The referenced attribute's current mode is saved so the finally block can put it
                // back, even when rendering throws.
                String initialValueClassMode = attribute.t_getClassMode();
                try {
                    // Interface mode keeps the referenced attribute's name rendering unqualified
                    // while it is read here.
                    attribute.t_prepare(CLASS_MODE_INTERFACE);
                    if (DelphiUtilities.isAccessible(this, attribute)) {
                        DelphiClass thisClass = (DelphiClass) getParent();
                        DelphiClass attributeClass = (DelphiClass) attribute.getParent();
                        // Within the same class the bare name is enough. Otherwise it is qualified
                        // with the owning class's full name, for example "Self := TOther.Value"
                        // written as attributeName := TOther.Value.
                        if (thisClass.equals(attributeClass)) {
                            return t_getAttributeName() + " := " + attribute.t_getAttributeName();
                        } else {
                            // The owning class is prepared before t_getFullName is read.
                            attributeClass.t_prepare();
                            String attributeClassName = attributeClass.t_getFullName();
                            return t_getAttributeName() + " := " + attributeClassName + "." + attribute.t_getAttributeName();
                        }
                    } else {
                        // An inaccessible reference is still emitted, but inside a Delphi {* *}
                        // comment, so it has no effect on the generated code.
                        return "{* " + t_getAttributeName() + " := " + attribute.t_getAttributeName() + " *}";
                    }
                } finally {
                    attribute.t_prepare(initialValueClassMode);
                }
            } else if (initialValue instanceof DelphiOperation) {
                DelphiOperation operation = (DelphiOperation) initialValue;
                String initialValueClassMode = operation.t_getClassMode();
                try {
                    operation.t_prepare(CLASS_MODE_INTERFACE);
                    if (DelphiUtilities.isAccessible(this, operation)) {
                        DelphiClass thisClass = (DelphiClass) getParent();
                        DelphiClass operationClass = (DelphiClass) operation.getParent();
                        if (thisClass.equals(operationClass)) {
                            // The operation is emitted as a call with empty parentheses, so only
                            // its name is used and no arguments are passed.
                            return t_getAttributeName() + " := " + operation.t_getName() + "()";
                        } else {
                            operationClass.t_prepare();
                            String operationClassName = operationClass.t_getFullName();
                            return t_getAttributeName() + " := " + operationClassName + "." + operation.t_getName() + "()";
                        }
                    } else {
                        return "{* " + t_getAttributeName() + " := " + operation.t_getName() + "() *}";
                    }
                } finally {
                    operation.t_prepare(initialValueClassMode);
                }
            } else {
                // Any other kind of initial value is rendered as its name.
                return t_getAttributeName() + " := " + initialValue.getName();
            }
        } else {
            return "";
        }

    }

    /**
     * Returns "" for null or empty documentation. Otherwise the text is returned with a line
     * separator appended, so a template can place it directly above a declaration.
     */
    public String t_getDocumentation() {
        String documentation = getDocumentation();
        if (CollectionUtil.isEmpty((Object) documentation)) {
            return "";
        } else {
            return documentation + CollectionUtil.lineSeparator();
        }
    }

    /**
     * Puts strip before every line of the documentation. For example, "a" and "b" with strip "// "
     * become "// a", a separator, "// b", then a final separator.
     */
    public String t_getDocumentation(String strip) {
        String documentation = t_getDocumentation();
        String result;

        if (CollectionUtil.isEmpty((Object) documentation)) {
            result = "";
        } else {
            String[] lines = CollectionUtil.splitLines(documentation);
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    documentation = strip;
                } else {
                    documentation = documentation + CollectionUtil.lineSeparator() + strip;
                }
                documentation = documentation + lines[i];
            }

            result = documentation + CollectionUtil.lineSeparator();
        }

        return result;
    }

    /**
     * Boolean-typed attributes use "is" and all others use "get". In implementation mode the
     * prefix is qualified with the parent class's name, for example "TPerson.get", so the accessor
     * names the method body in the implementation section.
     */
    public String t_getGetterPrefix() {
        String getterPrefix;
        if ("Boolean".equals(t_getTypeName())) {
            getterPrefix = "is";
        } else {
            getterPrefix = "get";
        }

        if (CLASS_MODE_IMPLEMENTATION.equals(t_getClassMode())) {
            ITemplateObject templateClass = getParent();
            if (templateClass != null) {
                getterPrefix = templateClass.getName() + "." + getterPrefix;
            }
        }

        return getterPrefix;

    }

    /**
     * The declaration-side counterpart of t_getConstructorInitialValue. Only const attributes get
     * " = value" here, and non-const attributes return "". The other-attribute and operation cases
     * follow the same save, switch to interface mode, and restore steps.
     */
    public String t_getInitialValue() {
        if (!isConst()) {
            return "";
        }
        ITemplateObject initialValue = getInitialValue();
        if (CollectionUtil.isEmpty(initialValue)) {
            return "";
        } else if (initialValue instanceof TemplateText) {
            TemplateText text = (TemplateText) initialValue;
            if (CollectionUtil.isEmpty((Object) text.getName())) {
                return "";
            } else {
                return " = " + text.getName();
            }
        } else if (initialValue instanceof DelphiAttribute) {
            DelphiAttribute attribute = (DelphiAttribute) initialValue;
            String initialValueClassMode = attribute.t_getClassMode();
            try {
                attribute.t_prepare(CLASS_MODE_INTERFACE);
                if (DelphiUtilities.isAccessible(this, attribute)) {
                    DelphiClass thisClass = (DelphiClass) getParent();
                    DelphiClass attributeClass = (DelphiClass) attribute.getParent();
                    if (thisClass.equals(attributeClass)) {
                        return " = " + attribute.t_getAttributeName();
                    } else {
                        attributeClass.t_prepare();
                        String attributeClassName = attributeClass.t_getFullName();
                        return " = " + attributeClassName + "." + attribute.t_getAttributeName();
                    }
                } else {
                    // An inaccessible reference is wrapped in a Delphi comment, so the constant
                    // declaration carries no value from it.
                    return "{* = " + attribute.t_getAttributeName() + " *}";
                }
            } finally {
                attribute.t_prepare(initialValueClassMode);
            }
        } else if (initialValue instanceof DelphiOperation) {
            DelphiOperation operation = (DelphiOperation) initialValue;
            String initialValueClassMode = operation.t_getClassMode();
            try {
                operation.t_prepare(CLASS_MODE_INTERFACE);
                if (DelphiUtilities.isAccessible(this, operation)) {
                    DelphiClass thisClass = (DelphiClass) getParent();
                    DelphiClass operationClass = (DelphiClass) operation.getParent();
                    if (thisClass.equals(operationClass)) {
                        return " = " + operation.t_getName() + "()";
                    } else {
                        operationClass.t_prepare();
                        String operationClassName = operationClass.t_getFullName();
                        return " = " + operationClassName + "." + operation.t_getName() + "()";
                    }
                } else {
                    return "{* = " + operation.t_getName() + "() *}";
                }
            } finally {
                operation.t_prepare(initialValueClassMode);
            }
        } else {
            return " = " + initialValue.getName();
        }
    }

    /**
     * The local-variable and parameter names below are built from the same prefix-free simple
     * name, with their own configured prefix added.
     */
    public String t_getLocalName() {
        return DelphiUtilities.addPrefix(t_getSimpleName(), (String) this.getFactory().getProperty().get("local-variable-prefix"));
    }

    public String t_getLowerName() {
        return DelphiUtilities.firstLower(t_getSimpleName());
    }

    public String t_getParameterName() {
        return DelphiUtilities.addPrefix(t_getSimpleName(), (String) this.getFactory().getProperty().get("parameter-prefix"));
    }

    public String t_getSetterPrefix() {
        String setterPrefix = "set";
        if (CLASS_MODE_IMPLEMENTATION.equals(t_getClassMode())) {
            ITemplateObject templateClass = getParent();
            if (templateClass != null) {
                setterPrefix = templateClass.getName() + "." + setterPrefix;
            }
        }

        return setterPrefix;
    }

    public String t_getSimpleName() {
        return DelphiUtilities.removePrefix(getName(), (String) this.getFactory().getProperty().get("attribute-prefix"));
    }

    /**
     * Uses a DelphiClass type's full name and any other type's plain name. When no type name is
     * found, the default-attribute-type property is used instead. Each "[]" pair in the type
     * modifier then wraps the name in one "Array Of".
     */
    public String t_getTypeName() {
        ITemplateClass_TemplateDataType type = getType();
        String typeName;
        if (type != null) {
            if (type instanceof DelphiClass) {
                typeName = ((DelphiClass) type).t_getFullName();
            } else {
                typeName = type.getName();
            }
        } else {
            typeName = "";
        }

        if (CollectionUtil.isEmpty((Object) typeName)) {
            typeName = (String) this.getFactory().getProperty().get("default-attribute-type");
            if (CollectionUtil.isEmpty((Object) typeName)) {
                typeName = "";
            }
        }

        if (!CollectionUtil.isEmpty((Object) typeName)) {
            String typeModifier = getTypeModifier();
            // Only even-length modifiers are checked, two characters at a time. For example,
            // "[][]" with Integer gives "Array Of Array Of Integer", while "[]x]" resets the
            // dimension to 0 and leaves the name bare.
            if (!CollectionUtil.isEmpty((Object) typeModifier) && (typeModifier.length() % 2 == 0)) {
                int dimension = 0;
                for (int i = 1; i < typeModifier.length(); i += 2) {
                    String startEndTextString = typeModifier.substring(i - 1, i + 1);
                    if (startEndTextString.equals("[]")) {
                        dimension++;
                    } else {
                        dimension = 0;
                        break;
                    }
                }

                for (int i = 0; i < dimension; i++) {
                    typeName = "Array Of " + typeName;
                }
            }
        }

        return typeName;
    }

    /**
     * The colon is emitted only when there is a type, so an untyped attribute renders without a
     * dangling ":".
     */
    public String t_getTypeNamePrefix() {
        if (CollectionUtil.isEmpty((Object) t_getTypeName())) {
            return "";
        } else {
            return ":";
        }
    }

    public String t_getUpperName() {
        return DelphiUtilities.firstUpper(t_getSimpleName());
    }

    /**
     * In implementation mode this returns "", since visibility belongs only to the class
     * declaration. Otherwise the visibility is followed by a space, ready for concatenation.
     */
    public String t_getVisibility() {
        if (CLASS_MODE_IMPLEMENTATION.equals(t_getClassMode())) {
            return "";
        } else {
            String visibility = getVisibility();
            if (CollectionUtil.isEmpty((Object) visibility)) {
                return "";
            } else {
                return visibility + " ";
            }
        }
    }

    /**
     * True when there is a non-empty initial value, which is not blank text, and the attribute is
     * not const. The non-short-circuit | evaluates both operands.
     */
    public boolean t_isConstructorAttribute() {
        ITemplateObject initialValue = getInitialValue();
        return !(CollectionUtil.isEmpty(initialValue) | (initialValue instanceof TemplateText && CollectionUtil.isEmpty((Object) initialValue.getName()))) && !isConst();
    }

    /**
     * Returns false when the parent is null or is not a DelphiClass.
     */
    public boolean t_isParentInterface() {
        ITemplateObject templateClass = getParent();
        if (templateClass instanceof DelphiClass) {
            return ((DelphiClass) templateClass).isInterface();
        } else {
            return false;
        }
    }

    /**
     * The mode is stored before performForPrepare runs. The initial-value getters call this on
     * referenced elements to switch them between modes temporarily.
     */
    public void t_prepare(String classMode) {
        _classMode = classMode;
        performForPrepare();
    }

    /** An accessor's body: the given template, run on this attribute. */
    private static class OperationReferenceImpl extends TemplateOperation.FileReference {

        /**
         * The attribute given here is the object the template is run on, and templateFile names
         * the .vm template, for example DelphiAttribute_Set.vm.
         */
        OperationReferenceImpl(DelphiAttribute attribute, String templateFile) {
            super(attribute, templateFile);
        }
    }
}
