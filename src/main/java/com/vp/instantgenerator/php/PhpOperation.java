/*
 * Turns a PHP operation's state into text pieces for templates: each keyword accessor gives the
 * keyword with a trailing space or an empty string, so templates can join them directly, and body
 * and documentation can be indented line by line. After the base resolves values by language
 * order, const and final are made to agree; clones are made non-abstract, and equality also
 * compares the return type modifier. Preparation runs on each parameter before the operation
 * itself.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.model.ModelElement;
import core.util.CollectionUtil;

public class PhpOperation extends CodeOperation implements IPhpTemplateConstant {

    /**
     * @param factory
     * @param model
     */
    public PhpOperation(TemplateModelFactory factory, ModelElement model) {
        super(factory, model);
    }

    /**
     * Gives the body from the implementation model, or an empty string when there is no
     * implementation model or its code is empty.
     */
    public String t_getCode() {
        String code = "";
        final CodeImplModel model = this.getImplModel();
        if(model != null)
        {
        	code = model.getCode();
	        if (CollectionUtil.isEmpty(code)) {
	            code = "";
	        }
        }
        return code;
    }

    /**
     * Returns the code with every line prefixed by the given indentation.
     */
    public String t_getCode(String indenting) {
        String code = this.t_getCode();
        if (CollectionUtil.isEmpty(code)) {
            code = "";
        } else {
            final String[] lines = CollectionUtil.splitLines(code);
            for (int i = 0; i < lines.length; ++i) {
            	
                // On the first line the running text restarts from an empty string, dropping the
                // raw code held in the same variable; each later line is appended after a line
                // separator. Two lines a and b with two-space indenting give two spaces and a, a
                // separator, two spaces and b.
                code = (i == 0 ? "" : code + CollectionUtil.lineSeparator()) + indenting + lines[i];
            }
            // A non-empty result always ends with a line separator, so text the template writes
            // next starts on a new line.
            code += CollectionUtil.lineSeparator();
        }
        return code;
    }

    public boolean t_hasCode() {
        return !CollectionUtil.isEmpty(this.t_getCode());
    }

    @Override
    protected boolean addParameter(TemplateParameter parameter) {
        return super.addParameter(parameter);
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject object, boolean deep, Map map) {
        super.cloneObjectInternal(object, deep, map);
        ((PhpOperation) object).setAbstract(false);
    }

    @Override
    protected boolean equalsObjectInternal(ITemplateObject object) {
        // Beyond the base comparison, two operations are equal only if their return type modifiers
        // are also equal; the argument must be a CodeOperation.
        final CodeOperation casted = (CodeOperation) object;
        return super.equalsObjectInternal(object)
                && CollectionUtil.isEqual(this.getReturnTypeModifier(), casted.getReturnTypeModifier());
    }

    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
        final CodeOperation casted = (CodeOperation) object;
        return super.equalsObjectNameOnlyInternal(object)
                && CollectionUtil.isEqual(this.getReturnTypeModifier(), casted.getReturnTypeModifier());
    }

    @Override
    protected void setDocumentation(String documentation) {
        super.setDocumentation(documentation);
    }

    @Override
    protected void setName(String name) {
        super.setName(name);
    }

    @Override
    protected void setReturnType(ITemplateClass_TemplateDataType returnType) {
        super.setReturnType(returnType);
    }

    @Override
    protected void setReturnTypeModifier(String returnTypeModifier) {
        super.setReturnTypeModifier(returnTypeModifier);
    }

    @Override
    public void setValuesByLanguagesOrder() {
        super.setValuesByLanguagesOrder();
        // The steps run in this order so final copies the already widened const: const becomes
        // true when either flag was set, and final then takes the same value. For const false and
        // final true, both end true; with both false, both stay false.
        setConst(isConst() || isFinal());
        setFinal(isConst());
    }

    @Override
    protected void setVisibility(String visibility) {
        super.setVisibility(visibility);
    }

    public String t_getAbstract() {
        return !isAbstract() ? "" : "abstract ";
    }

    public String t_getDocumentation() {
        String documentation = this.getDocumentation();
        documentation = CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator();
        return documentation;
    }

    /**
     * Returns the documentation with every line prefixed by the given indentation.
     */
    public String t_getDocumentation(String indentation) {
        // Builds on the unindented documentation and indents each line the same way
        // t_getCode(String) does.
        String documentation = this.t_getDocumentation();
        if (CollectionUtil.isEmpty(documentation)) {
            documentation = "";
        } else {
            String[] lines = CollectionUtil.splitLines(documentation);
            for (int i = 0; i < lines.length; ++i) {
                documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + indentation + lines[i];
            }
            documentation += CollectionUtil.lineSeparator();
        }
        return documentation;
    }

    public String t_getFinal() {
        String result = !isFinal() ? "" : "final ";
        return result;
    }
    
    public String t_getReturnTypeName()
    {
    	String returnTypeName = "";
    	ITemplateClass_TemplateDataType returnType = this.getReturnType();
    	if(returnType != null)
    	{
    		returnTypeName = returnType.getName();
    	}
    	return returnTypeName;
    }

    public String t_getReturnTypeModifierPrefix() {
        // The prefix comes from PhpUtilities for the return type modifier; a space is added only
        // when it is not empty.
        String result = PhpUtilities.getModifierPrefix(this.getReturnTypeModifier(), false, false);
        result = CollectionUtil.isEmpty(result) ? "" : result + " ";
        return result;
    }

    public String t_getScope() {
        final int methodKind = this.getMethodKind();
        String result = "";
        // Method kinds 1 and 2 and operations named like their parent get no scope keyword
        if (1 == methodKind) {
            result = "";
        } else if (2 == methodKind) {
            result = "";
        } else {
            final ITemplateObject parent = this.getParent();
            if (parent != null && CollectionUtil.isEqual(this.getName(), parent.getName())) {
                result = "";
            } else {
                // For any other method kind and name, only a scope of exactly "classifier" gives
                // "static "; any other scope, or none, gives an empty string.
                result = !"classifier".equals(this.getScope()) ? "" : "static ";
            }
        }
        return result;
    }

    public String t_getVisibility() {
        String visibility = this.getVisibility();
        visibility = CollectionUtil.isEmpty(visibility) ? "" : visibility + " ";
        return visibility;
    }

    public boolean t_isParentInterface() {
        boolean result = false;
        final ITemplateObject parent = this.getParent();
        // Only a PhpClass parent that reports itself as an interface gives true; a missing parent
        // or any other parent type gives false.
        if (parent instanceof PhpClass) {
            result = ((PhpClass) parent).isInterface();
        }
        return result;
    }

    public void t_prepare() {
        final Object[] params = this.parameterArray();
        if (params != null) {
            // Every element of the parameter array is cast to PhpParameter and prepared before
            // performForPrepare runs for this operation.
            for (Object o : params) {
                ((PhpParameter) o).t_prepare();
            }
        }
        performForPrepare();
    }

}
