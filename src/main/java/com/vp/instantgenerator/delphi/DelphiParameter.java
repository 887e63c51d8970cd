/*
 * Renders a Delphi method parameter for code templates: its const or var keyword, its name with
 * prefixes, its type text with "Array Of" wrapping, and its " = default" clause. Prefixes and the
 * fallback type come from the factory's property map under "attribute-prefix", "parameter-prefix"
 * and "default-parameter-type". The two equality checks copy this parameter's type and bind info
 * onto the other parameter, compare through the superclass, put the other's values back, and then
 * compare the rendered type names. Before reading generated names, the renderers call t_prepare on
 * related elements and switch attributes and operations into "INTERFACE" mode.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DelphiParameter extends CodeParameter implements IDelphiTemplateConstant {

    public DelphiParameter(TemplateModelFactory factory, ModelElement metaModel) {
        super(factory, metaModel);
    }

    protected boolean equalsObjectInternal(ITemplateObject object) {
        // The cast means the argument must be a DelphiParameter; any other class throws
        // ClassCastException before anything is changed.
        DelphiParameter other = (DelphiParameter) object;
        DelphiParameter prepare1 = null;
        ITemplateObject prepare2 = null;
        ITemplateClass_TemplateDataType tempType = other.getType();
        TemplateTemplateTypeBindInfo tempTemplateTypeBindInfo = other.getTemplateTypeBindInfo();
        // other 에 이 parameter 의 type 을 임시로 설정하여 비교함.
        other.t_prepare();
        // Both sides now carry this parameter's type, so the superclass comparison cannot fail on
        // type differences; the real type check is the type-name comparison after restoring.
        other.setType(this.getType());
        other.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
        boolean answer;
        // The finally block puts back the other parameter's own type and bind info even if the
        // superclass comparison throws, so it is never left holding this parameter's type.
        try {
            answer = super.equalsObjectInternal(object) && CollectionUtil.equal(this.getTypeModifier(), other.getTypeModifier());
        } finally {
            other.setType(tempType);
            other.setTemplateTypeBindInfo(tempTemplateTypeBindInfo);
        }
        // This runs after restoring, so each side renders its own type; two parameters whose types
        // render to the same full name still count as equal.
        if (answer) {
            answer = CollectionUtil.equal(this.t_getTypeName(), other.t_getTypeName());
        }
        return answer;
    }

    /**
     * Follows the same swap, compare and restore steps as equalsObjectInternal, but delegates to
     * the superclass's name-only comparison.
     */
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
        DelphiParameter other = (DelphiParameter) object;
        DelphiParameter prepare1 = null;
        ITemplateObject prepare2 = null;
        ITemplateClass_TemplateDataType tempType = other.getType();
        TemplateTemplateTypeBindInfo tempTemplateTypeBindInfo = other.getTemplateTypeBindInfo();
        // other 에 이 parameter 의 type 을 임시로 설정하여 비교함.
        other.t_prepare();
        other.setType(this.getType());
        other.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
        boolean answer;
        try {
            answer = super.equalsObjectNameOnlyInternal(object) && CollectionUtil.equal(this.getTypeModifier(), other.getTypeModifier());
        } finally {
            other.setType(tempType);
            other.setTemplateTypeBindInfo(tempTemplateTypeBindInfo);
        }
        if (answer) {
            answer = CollectionUtil.equal(this.t_getTypeName(), other.t_getTypeName());
        }
        return answer;
    }

    protected ITemplateObject prepareCloneObject(boolean forExistElements, Map visitedContainer) {
        // The superclass builds the clone, and the clone is prepared before it is returned; the
        // cast fails unless the superclass returns a DelphiParameter.
        ITemplateObject result = super.prepareCloneObject(forExistElements, visitedContainer);
        DelphiParameter prepare0 = null;
        prepare0 = (DelphiParameter) result;
        prepare0.t_prepare();
        return result;
    }

    protected void setDirection(String value) {
        super.setDirection(value);
    }

    protected void setName(String value) {
        super.setName(value);
    }

    protected void setType(ITemplateClass_TemplateDataType value) {
        super.setType(value);
    }

    protected void setTypeModifier(String value) {
        super.setTypeModifier(value);
    }


    /**
     * Const 와 Final 이 같은 값 (Const 또는 Final) 을 갖도록 다시 설정함.
     */
    public void setValuesByLanguagesOrder() {
        super.setValuesByLanguagesOrder();
        // Example: const false and final true gives const true, and final then copies it, so both
        // end true; both end false only when neither was set.
        setConst(isConst() || isFinal());
        setFinal(isConst());
    }

    /**
     * Starts from the simple name, which already has "attribute-prefix" stripped, and adds that
     * prefix back through addPrefix, which lowers the first letter when no prefix is configured.
     */
    public String t_getAttributeName() {
        Map properties = this.getFactory().getProperty();
        String parameterPrefix = (String) properties.get("attribute-prefix");
        return DelphiUtilities.addPrefix(this.t_getSimpleName(), parameterPrefix);
    }

    /**
     * Returns an empty string or a suffix starting " = ". Attribute and operation defaults are
     * qualified with their class's full name when that class differs from the one owning this
     * parameter's operation, and are wrapped in a Delphi {* ... *} comment when isAccessible
     * rejects them.
     */
    public String t_getDefaultValue() {
        ITemplateObject value = this.getDefaultValue();
        if (CollectionUtil.isNullOrEmpty(value)) {
            return "";
        } else if (value instanceof TemplateText) {
            TemplateText literal = (TemplateText) value;
            if (CollectionUtil.isNullOrEmpty((Object) literal.getName())) {
                return "";
            } else {
                return " = " + literal.getName();
            }
        } else if (value instanceof DelphiAttribute) {
            DelphiAttribute attribute = (DelphiAttribute) value;
            String temp = attribute.t_getClassMode();
            try {
                // The finally block restores the earlier class mode on every return path, so
                // rendering in "INTERFACE" mode does not leak into later template output.
                attribute.t_prepare("INTERFACE");
                if (DelphiUtilities.isAccessible(this, attribute)) {
                    // Assumes this parameter's parent is a DelphiOperation whose parent is a
                    // DelphiClass; any other structure makes these casts throw.
                    DelphiClass self = (DelphiClass) ((DelphiOperation) this.getParent()).getParent();
                    DelphiClass other = (DelphiClass) attribute.getParent();
                    if (self.equals(other)) {
                        return " = " + attribute.t_getAttributeName();
                    } else {
                        other.t_prepare();
                        String text = other.t_getFullName();
                        return " = " + text + "." + attribute.t_getAttributeName();
                    }
                } else {
                    // An unreachable reference is kept only as comment text, so the generated
                    // declaration still compiles without a default.
                    return "{* = " + attribute.t_getAttributeName() + " *}";
                }
            } finally {
                attribute.t_prepare(temp);
            }
        } else if (value instanceof DelphiOperation) {
            DelphiOperation operation = (DelphiOperation) value;
            String temp = operation.t_getClassMode();
            try {
                operation.t_prepare("INTERFACE");
                if (DelphiUtilities.isAccessible(this, operation)) {
                    DelphiClass self = (DelphiClass) ((DelphiOperation) this.getParent()).getParent();
                    DelphiClass other = (DelphiClass) operation.getParent();
                    if (self.equals(other)) {
                        // Operations are written as a call with empty parentheses, for example " =
                        // GetValue()" for an operation named GetValue.
                        return " = " + operation.t_getName() + "()";
                    } else {
                        other.t_prepare();
                        String text = other.t_getFullName();
                        return " = " + text + "." + operation.t_getName() + "()";
                    }
                } else {
                    return "{* = " + operation.t_getName() + "() *}";
                }
            } finally {
                operation.t_prepare(temp);
            }
        } else {
            // Any other kind of default object contributes only its plain model name.
            return " = " + value.getName();
        }
    }
    
    public String t_getLowerName() {
    	
    	// firstLower leaves names that begin with two capitals and are longer than two characters
    	// unchanged.
    	return DelphiUtilities.firstLower(this.t_getSimpleName());
    }

    public String t_getParameterName() {
        Map properties = this.getFactory().getProperty();
        // Uses "parameter-prefix" rather than "attribute-prefix"; the simple name has had the
        // attribute prefix removed first.
        String parameterPrefix = (String) properties.get("parameter-prefix");
        return DelphiUtilities.addPrefix(this.t_getSimpleName(), parameterPrefix);
    }
    
    public String t_getPrefix() {
        // Only direction "in" gives no keyword; "inout", "out", "return", null and any unknown
        // direction all give "var ", and a const parameter gets "const " whatever its direction.
        String modifier = null;
        if (this.isConst() == false) {
            String direction = this.getDirection();
            if ("in".equals(direction)) {
                modifier = "";
            } else if ("inout".equals(direction)) {
                modifier = "var ";
            } else if ("out".equals(direction)) {
                modifier = "var ";
            } else if ("return".equals(direction)) {
                modifier = "var ";
            } else {
                modifier = "var ";
            }
        } else {
        	modifier = "const ";
        }
        return modifier;
    }

    public String t_getSimpleName() {
        // Strips the "attribute-prefix" property from the model name, giving the bare name that
        // the other name renderers start from.
        Map properties = this.getFactory().getProperty();
        String attributePrefix = (String) properties.get("attribute-prefix");
        String result = this.getName();
        return DelphiUtilities.removePrefix(result, attributePrefix);
    }

    public String t_getTypeName() {
        String value = null;
        // The choice runs in order: a DelphiClass's full name, then the type's name, then
        // "default-parameter-type", then an empty string.
        ITemplateClass_TemplateDataType type = this.getType();
        if (type != null) {
            if (type instanceof DelphiClass) {
                value = ((DelphiClass) type).t_getFullName();
            } else {
                value = type.getName();
            }
        } else {
            value = "";
        }
        if (CollectionUtil.isNullOrEmpty((Object) value)) {
            Map properties = this.getFactory().getProperty();
            value = (String) properties.get("default-parameter-type");
            if (CollectionUtil.isNullOrEmpty((Object) value)) {
                value = "";
            }
        }
        if ((CollectionUtil.isNullOrEmpty((Object) value) == false)) {
            String typeModifier = this.getTypeModifier();
            // The modifier counts only when the whole of it is made of "[]" pairs; the first pair
            // that differs resets count to zero, so no wrapping happens. Example: "[][]" on
            // Integer gives "Array Of Array Of Integer", while "[]x" (odd length) leaves Integer.
            if (CollectionUtil.isNullOrEmpty((Object) typeModifier) == false && (typeModifier.length() % 2) == 0) {
                int count = 0;
                for (int i = 1; i < typeModifier.length(); i = i + 2) {
                    if (typeModifier.substring(i - 1, i + 1).equals("[]")) {
                        count++;
                    } else {
                        count = 0;
                        break;
                    }
                }
                for (int i = 0; i < count; i++) {
                    value = "Array Of " + value;
                }
            }
        }
        return value;
    }

    public String t_getTypeNamePrefix() {
        // Gives the colon that separates name from type only when a type name exists, so an
        // untyped parameter renders with no colon.
        if (CollectionUtil.isNullOrEmpty((Object) this.t_getTypeName())) {
            return "";
        } else {
            return ":";
        }
    }
    
    public String t_getUpperName() {
    	
    	return DelphiUtilities.firstUpper(this.t_getSimpleName());
    }

    public void t_prepare() {
        // The clone path and both equality checks call this before template values are read.
        this.performForPrepare();
    }
}
