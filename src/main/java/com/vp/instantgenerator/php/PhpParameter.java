/*
 * Models a PHP operation parameter for code generation: it compares parameters, prepares clones
 * and renders template text such as prefixed names, the " = ..." default clause, the type hint and
 * the "&" reference marker. Names are built from the factory's property map, using its
 * "attribute-prefix" and "parameter-prefix" entries together with PhpUtilities helpers. Before its
 * members are read, a referenced attribute, operation or class has t_prepare called on it, and
 * t_prepare here simply runs performForPrepare.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * The model of operation parameter of php
 *
 *
 */
public class PhpParameter extends CodeParameter implements IPhpTemplateConstant {
    
    /**
     * Create the PhpParameter.
     * 
     * @param factory
     * @param modelElement
     */
    public PhpParameter(TemplateModelFactory factory, ModelElement modelElement) {
        super(factory, modelElement);
    }
    
    /**
     * Check this object is equal another object or not
     * 
     * @param srcObject
     * @return boolean
     */
    @Override
    protected boolean equalsObjectInternal(ITemplateObject srcObject) {
        // The source's type and bind info are swapped for this parameter's own before the
        // superclass comparison, so that comparison cannot fail on type objects alone. The
        // rendered type hints are compared afterwards instead. For example, an "int" parameter and
        // a "string" parameter both render "" and can compare equal.
        PhpParameter source = (PhpParameter)srcObject;
        String oldName = null;
        String oldSimpleName = null;
        ITemplateClass_TemplateDataType oldType = source.getType();
        TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = source.getTemplateTypeBindInfo();
        // The source is prepared before its type is overwritten, so preparation sees its real
        // type.
        source.t_prepare();
        source.setType(getType());
        source.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
        try {
            if (!super.equalsObjectInternal(srcObject) ||
                !CollectionUtil.isEqual(getTypeModifier(), source.getTypeModifier())) {
                return false;
            }
        } finally {
            // Restoring here in finally puts the source's own type and bind info back even when
            // the method returns false early or the superclass throws.
            source.setType(oldType);
            source.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
        }
        // This runs after the restore, so the source's own type is rendered, not the borrowed one.
        if (!CollectionUtil.isEqual(t_getTypeName(), source.t_getTypeName())) return false;
        return true;
    }
    
    /**
     * Check this object is equal another object or not (only checking the object's name)
     * 
     * @param srcObject
     * @return boolean
     */
    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject srcObject) {
        // Same swap, compare and restore sequence as equalsObjectInternal, but built on the
        // superclass's name-only comparison.
        PhpParameter source = (PhpParameter)srcObject;
        String oldName = null;
        String oldSimpleName = null;
        ITemplateClass_TemplateDataType oldType = source.getType();
        TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = source.getTemplateTypeBindInfo();
        source.t_prepare();
        source.setType(getType());
        source.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
        try {
            if (!super.equalsObjectNameOnlyInternal(srcObject) ||
                !CollectionUtil.isEqual(getTypeModifier(), source.getTypeModifier())) {
                return false;
            }
        } finally {
            source.setType(oldType);
            source.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
        }
        if (!CollectionUtil.isEqual(t_getTypeName(), source.t_getTypeName())) return false;
        return true;
    }

    /**
     * Prepare Clone Object. 
     * 
     * @param isRoot
     * @param processedObjectMap
     * @return ITemplateObject
     */
    @Override
    protected ITemplateObject prepareCloneObject(boolean isRoot, Map processedObjectMap) {
        ITemplateObject newObj = super.prepareCloneObject(isRoot, processedObjectMap);
        ((PhpParameter)newObj).t_prepare();
        return newObj;
    }
    
    /**
     * Set name. 
     * 
     * @param name
     */
    @Override
    protected void setName(String name) {
        super.setName(name);
    }
    
    /**
     * Set type. 
     * 
     * @param type
     */
    @Override
    protected void setType(ITemplateClass_TemplateDataType type) {
        super.setType(type);
    }
    
    /**
     * Set type modifier. 
     * 
     * @param typeModifier
     */
    @Override
    protected void setTypeModifier(String typeModifier) {
        super.setTypeModifier(typeModifier);
    }
    
    /**
     * Set property value. 
     * 
     * 
     */
    @Override
    public void setValuesByLanguagesOrder() {
        super.setValuesByLanguagesOrder();
        // Const and final are merged into one flag: const becomes true if either was set, and
        // final then copies it. For example, const=false and final=true give both true.
        setConst(isConst() || isFinal());
        setFinal(isConst());
    }
    
    /**
     * Get attribute name. 
     * 
     * @return attribute name
     */
    public String t_getAttributeName() {
        // The simple name with the configured attribute prefix added back, in the same form
        // attributes use.
        return PhpUtilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("attribute-prefix"));
    }
    
    /**
     * Get default value. 
     * 
     * @return default value
     */
    public String t_getDefaultValue() {
        // An empty default gives "", so templates can append the result with no check. Other
        // values give " = value", or a commented-out form when the target cannot be reached.
        ITemplateObject default_value = getDefaultValue();
        if (CollectionUtil.isEmpty(default_value)) {
            return "";
        } else if (default_value instanceof TemplateText) {
            TemplateText simpleValue = (TemplateText)default_value;
            if (CollectionUtil.isEmpty((Object) simpleValue.getName())) {
                return "";
            } else {
                return " = " + simpleValue.getName();
            }
        }
        else if (default_value instanceof PhpAttribute) {
            PhpAttribute att = (PhpAttribute)default_value;
            att.t_prepare();
            if (PhpUtilities.isAccessible(this, att)) {
                // This cast chain requires the parameter's parent to be a PhpOperation whose
                // parent is a PhpClass; otherwise a ClassCastException is thrown.
                PhpClass thisClass = (PhpClass)((PhpOperation)getParent()).getParent();
                PhpClass attClass = (PhpClass)att.getParent();
                // Within the same class the bare attribute name is used; otherwise it is
                // qualified, e.g. " = Foo::count".
                if (thisClass.equals(attClass)) {
                    return " = " + att.t_getAttributeName();
                } else {
                    attClass.t_prepare();
                    String className = attClass.t_getFullName();
                    return " = " + className + "::" + att.t_getAttributeName();
                }
            } else {
                return "/* = " + att.t_getAttributeName() + " */";
            }
        }
        else if (default_value instanceof PhpOperation) {
            PhpOperation op = (PhpOperation)default_value;
            op.t_prepare();
            if (PhpUtilities.isAccessible(this, op)) {
                PhpClass thisClass = (PhpClass)((PhpOperation)getParent()).getParent();
                PhpClass opClass = (PhpClass)op.getParent();
                if (thisClass.equals(opClass)) {
                    // Operation defaults render as calls, e.g. " = create()", or " =
                    // Foo::create()" when the operation is in another class.
                    return " = " + op.getName() + "()";
                } else {
                    opClass.t_prepare();
                    String className = opClass.t_getFullName();
                    return " = " + className + "::" + op.getName() + "()";
                }
            } else {
                return "/* = " + op.getName() + "() */";
            }
        } else {
            // Any other model object falls back to its plain name.
            return " = " + default_value.getName();
        }
    }
    
    /**
     * Get lower name. 
     * 
     * @return lower name
     */
    public String t_getLowerName() {
        return PhpUtilities.firstLower(t_getSimpleName());
    }
    
    /**
     * Get parameter name. 
     * 
     * @return parameter name
     */
    public String t_getParameterName() {
        return PhpUtilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("parameter-prefix"));
    }
    
    /**
     * Get simple name. 
     * 
     * @return simple name
     */
    public String t_getSimpleName() {
        // Strips the attribute prefix so the other name forms all start from the same base and
        // then add their own prefix or case change.
        return PhpUtilities.removePrefix(getName(), (String)getFactory().getProperty().get("attribute-prefix"));
    }
    
    /**
     * Get type modifier prefix. 
     * 
     * @return type modifier prefix
     */
    public String t_getTypeModifierPrefix() {
        // Without a type hint, neither the space nor the "&" marker is emitted. With a hint, the
        // result is a space followed by getModifierPrefix's "&" or "".
        if (CollectionUtil.isEmpty((Object) t_getTypeName())) return "";
        String modifier = getTypeModifier();
        return " " + PhpUtilities.getModifierPrefix(modifier, isIn(), isOut());
    }
    
    /**
     * Get type name. 
     * 
     * @return type name
     */
    public String t_getTypeName() {
        String typeModifier = getTypeModifier();
        // An array modifier takes priority over the type, so type "Foo" with modifier "[]" renders
        // "array".
        if (PhpUtilities.isArrayModifier(typeModifier)) return "array";
        ITemplateClass_TemplateDataType type = getType();
        if (type != null) {
            String typeName = type.getName();
            // Scalar names such as "int" or "string" are rejected by isAllowTypeHint and fall
            // through to "".
            if (PhpUtilities.isAllowTypeHint(typeName)) {
                return typeName;
            }
        }
        return "";
    }
    
    /**
     * Get upper name. 
     * 
     * @return upper name
     */
    public String t_getUpperName() {
        return PhpUtilities.firstUpper(t_getSimpleName());
    }
    
    /**
     * Prepare object. 
     * 
     * 
     */
    public void t_prepare() {
        performForPrepare();
    }

}
