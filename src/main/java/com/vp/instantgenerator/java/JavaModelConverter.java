/*
 * Adapts the generic code-model conversion to Java output. Each convert method takes a model
 * element and its raw value, returns the Java form, and hands any case it does not settle to the
 * superclass. The shared parameter map carries settings such as "condition-generation",
 * "generate-unnamed-attribute", "unnamed-attribute" and "invalid-char-replacement". It also holds
 * per-element caches of the original name and documentation under "originalName" and
 * "originalDocumentation", keyed by element id. convertFinal and convertSealed both ask
 * convertAbstract first, so a class that comes out abstract is never also final or sealed.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.java.warnings.JavaCaseSensitiveNamingWarning;
import com.vp.instantgenerator.java.warnings.JavaReservedWordNameWarning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class JavaModelConverter extends CodeModelConverter implements IJavaTemplateConstant {

    public JavaModelConverter(ConvertStructure struct) {
        super(struct);
    }

    /**
     * Interfaces, and members whose parent is an interface, are never marked abstract. A
     * non-abstract class that holds at least one abstract operation is forced abstract: for
     * example, abstract_ false plus one abstract JavaOperation returns true. Every other case goes
     * to the superclass.
     */
    public boolean convertAbstract(ITemplateObject element, boolean abstract_, Map parameter) {

        if (element instanceof JavaClass) {
            JavaClass clazz = (JavaClass) element;
            if (clazz.isInterface()) {
                return false;
            }
            // The operation scan runs only when the class is not already abstract, since an
            // abstract class needs no promotion.
            if (!abstract_) {
                Iterator iterator = clazz.operationIterator();
                while (iterator.hasNext()) {
                    JavaOperation operation = (JavaOperation) iterator.next();
                    if (operation.isAbstract()) {
                        return true;
                    }
                }
            }
        }
        // This covers operations and other members declared inside an interface, where Java
        // methods are implicitly abstract, so no modifier is emitted.
        ITemplateObject parent = element.getParent();
        if (parent instanceof JavaClass) {
            JavaClass clazz = (JavaClass) parent;
            if (clazz.isInterface()) {
                return false;
            }
        }
        return super.convertAbstract(element, abstract_, parameter);
    }

    public String convertDocumentation(ITemplateObject element, String documentation, Map parameter) {
        /* オリジナル文字列 */
        setOriginalDocumentation(element, parameter);

        /* 操作 */
        if (element instanceof TemplateOperation) {
            TemplateOperation operation = (TemplateOperation) element;

            /* 引数文書 */
            Iterator iterator = operation.parameterIterator();
            while (iterator.hasNext()) {
                TemplateParameter parameter_ = (TemplateParameter) iterator.next();
                String name = parameter_.getName();
                // For a JavaParameter, t_prepare is called before t_getParameterName is read.
                // Other parameter types keep their plain model name.
                if (parameter_ instanceof JavaParameter) {
                    ((JavaParameter) parameter_).t_prepare();
                    name = ((JavaParameter) parameter_).t_getParameterName();
                }
                // This reads the cached original documentation of the parameter, storing it first
                // if absent. The text therefore does not depend on whether that parameter's
                // documentation was already converted. A parameter with empty documentation adds
                // no @param line.
                String text = getOriginalDocumentation(parameter_, parameter);
                if (!CollectionUtil.isEmpty(text)) {
                    text = "@param " + name + " " + text;
                    if (CollectionUtil.isEmpty(documentation)) {
                        documentation = text;
                    } else {
                        documentation += CollectionUtil.newLine() + text;
                    }
                }
            }

            /* 戻り値文書 */
            String returnDocumentation = operation.getReturnTypeDocumentation();
            if (!CollectionUtil.isEmpty(returnDocumentation)) {
                returnDocumentation = "@return " + returnDocumentation;
                if (CollectionUtil.isEmpty(documentation)) {
                    documentation = returnDocumentation;
                } else {
                    documentation += CollectionUtil.newLine() + returnDocumentation;
                }
            }

            // Conditions are emitted only when the "condition-generation" setting parses as a byte
            // equal to 1. The value must be a numeric string, or Byte.parseByte throws.
            if ((1 == Byte.parseByte((String) parameter.get("condition-generation")))) {
                /* 事前条件 */
                iterator = operation.preConditionIterator();
                while (iterator.hasNext()) {
                    String condition = ((TemplateText) iterator.next()).getName();
                    if (!CollectionUtil.isEmpty(condition)) {
                        // \r\n is replaced before lone \r so one Windows line break does not
                        // become two. Every remaining \n then becomes <br/>, which keeps each
                        // condition on one Javadoc line: "a\r\nb" becomes "@PreCondition a<br/>b".
                        condition = condition.replaceAll("\r\n", "\n");
                        condition = condition.replaceAll("\n\r", "\n");
                        condition = condition.replaceAll("\r", "\n");
                        condition = condition.replaceAll("\n", "<br/>");
                        condition = "@PreCondition " + condition;
                        if (CollectionUtil.isEmpty(documentation)) {
                            documentation = condition;
                        } else {
                            documentation += CollectionUtil.newLine() + condition;
                        }
                    }
                }

                /* 事後条件 */
                iterator = operation.postConditionIterator();
                while (iterator.hasNext()) {
                    String condition = ((TemplateText) iterator.next()).getName();
                    if (!CollectionUtil.isEmpty(condition)) {
                        // Same line-break normalisation as for preconditions, with the
                        // @PostCondition tag.
                        condition = condition.replaceAll("\r\n", "\n");
                        condition = condition.replaceAll("\n\r", "\n");
                        condition = condition.replaceAll("\r", "\n");
                        condition = condition.replaceAll("\n", "<br/>");
                        condition = "@PostCondition " + condition;
                        if (CollectionUtil.isEmpty(documentation)) {
                            documentation = condition;
                        } else {
                            documentation += CollectionUtil.newLine() + condition;
                        }
                    }
                }
            }
        }

        /* 連結 */
        if (CollectionUtil.isEmpty(documentation)) {
            // Empty documentation yields an empty string rather than an empty comment block.
            documentation = "";
        } else {

            documentation = CollectionUtil.replace(documentation, "*/", "* /");
            String[] docs = CollectionUtil.split(documentation);
            documentation = "/**";
            for (int i = 0; i < docs.length; i++) {
                documentation += CollectionUtil.newLine() + " * " + docs[i];
            }
            documentation += CollectionUtil.newLine() + " */";
        }
        return documentation;
    }

    /**
     * A class that convertAbstract reports as abstract cannot be final, so false is returned
     * without asking the superclass.
     */
    public boolean convertFinal(ITemplateObject element, boolean final_, Map parameter) {

        if (element instanceof TemplateClass) {
            if (convertAbstract(element, ((TemplateClass) element).isAbstract(), parameter)) {
                return false;
            }
        }
        return super.convertFinal(element, final_, parameter);
    }

    public String convertName(ITemplateObject element, String name, Map parameter) {
        // Delegates with isDocument false, so the identifier character rules apply.
        return this.convertName(element, name, parameter, false);
    }

    /**
     * @param isDocument 文書情報を変換しているかどうか
     */
    public String convertName(ITemplateObject element, String name, Map parameter, boolean isDocument) {
        /* オリジナル文字列 */
        setOriginalName(element, parameter);

        /* 名前の大文字・小文字の判定 */
        if (element instanceof JavaPackage) {
            // For packages and classes, the element's t_getName value is compared with the
            // incoming name. On a mismatch, a case-sensitivity warning is sent through the factory
            // and the t_getName value replaces the name.
            String packge = ((JavaPackage) element).t_getName();
            if (!CollectionUtil.equal(packge, name)) {
                JavaCaseSensitiveNamingWarning warning = new JavaCaseSensitiveNamingWarning(element, name);
                element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
                name = packge;
            }
        } else if (element instanceof JavaClass) {
            String classifier = ((JavaClass) element).t_getName();
            if (!CollectionUtil.equal(classifier, name)) {
                JavaCaseSensitiveNamingWarning warning = new JavaCaseSensitiveNamingWarning(element, name);
                element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
                name = classifier;
            }
        }

        /* 予約語 */
        if (JavaUtilities.isReservedWord(name)) {
            // A reserved word gets "_" plus the next IdGenerator value appended, after a warning
            // is reported, so "class" turns into "class_" followed by that id. Data types, text
            // types and stereotypes are exempt, so type names such as "int" stay usable.
            if (!(element instanceof TemplateDataType) && !(element instanceof TemplateTextType)
                    && !(element instanceof TemplateStereotype)) {
                JavaReservedWordNameWarning warning = new JavaReservedWordNameWarning(element);
                element.getFactory().notifyErrorOccurred(warning.getMessage(), element, warning);
                name += "_" + IdGenerator.instance().next();
            }
        }
        if (CollectionUtil.isEmpty(name)) {
            // Empty names on associations, association ends, association classes, annotation
            // properties and the Ant build object always yield null. Any other element yields null
            // unless "generate-unnamed-attribute" reads as "true", ignoring case; a missing
            // setting reads as "null" and so counts as false. Text types keep their empty name,
            // and everything else gets a generated default name.
            if (element instanceof TemplateAssociation || element instanceof TemplateAssociationEnd
                    || element instanceof TemplateAssociationClass || element instanceof CodeAnnotationProperty
                    || element instanceof JavaAntBuild) {
                return null;
            } else {
                if (!Boolean.valueOf(parameter.get("generate-unnamed-attribute") + "").booleanValue()) {
                    return null;
                }

                /* テキスト型は除く */
                if (!(element instanceof TemplateTextType)) {
                    name = toDefaultName(element, parameter);
                }
            }
        }

        /* データ型 */
        if (element instanceof TemplateDataType || element instanceof TemplateTextType) {
            // Primitive names are normalised here: char, int, void and bool match ignoring case,
            // while the others must match exactly. "string" becomes "String", "INT" becomes "int",
            // and "BOOL" becomes "boolean". Any other data-type name is returned unchanged,
            // skipping character replacement; text types fall through to the steps below.
            if (name.equals("boolean")) { return "boolean"; }
            if (name.equals("byte")) { return "byte"; }
            if (name.equalsIgnoreCase("char")) { return "char"; }
            if (name.equals("double")) { return "double"; }
            if (name.equals("float")) { return "float"; }
            if (name.equalsIgnoreCase("int")) { return "int"; }
            if (name.equals("long")) { return "long"; }
            if (name.equals("short")) { return "short"; }
            if (name.equalsIgnoreCase("void")) { return "void"; }

            /* UMLデータ型 */
            if (name.equals("string")) { return "String"; }
            if (name.equalsIgnoreCase("bool")) { return "boolean"; }
            if (element instanceof TemplateDataType) { return name; }
        }

        // Document text skips identifier cleanup and only has its line breaks turned into <br/>.
        if (isDocument) {
            // 文書内の改行はHTMLの改行タグに置き換える
            name = name.replaceAll("\r\n", "\n");
            name = name.replaceAll("\n\r", "\n");
            name = name.replaceAll("\r", "\n");
            name = name.replaceAll("\n", "<br/>");
            return name;
        }

        /* 識別子に使えない文字を置換 */
        String name_ = "";
        // The first character is checked as an identifier start and the rest as identifier parts.
        // Each rejected character becomes the "invalid-char-replacement" setting: with "_", the
        // name "2nd value" becomes "_nd_value".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0) {
                name_ += toIdentifierStart(c, parameter);
            } else {
                name_ += toIdentifierPart(c, parameter);
            }
        }
        return name_;
    }

    /**
     * Same rule as convertFinal: an abstract class is never sealed.
     */
    public boolean convertSealed(ITemplateObject element, boolean sealed, Map parameter) {

        if (element instanceof TemplateClass) {
            if (convertAbstract(element, ((TemplateClass) element).isAbstract(), parameter)) {
                return false;
            }
        }
        return super.convertSealed(element, sealed, parameter);
    }

    @Override
    public String convertReturnTypeModifier(ITemplateObject element, String returnType, Map parameter) {
        // Only the array brackets of the return type are kept as its modifier.
        return convertModifier(returnType);
    }

    @Override
    public String convertTypeModifier(ITemplateObject element, String type, Map parameter) {
        // Only the array brackets of the type are kept as its modifier.
        return convertModifier(type);
    }

    public String convertVisibility(ITemplateObject element, String visibility, Map parameter) {
        // An empty or "Unspecified" visibility defaults to public, before any special case is
        // checked.
        if (CollectionUtil.isEmpty(visibility) || "Unspecified".equalsIgnoreCase(visibility)) {
            visibility = "public";
        }

        if (element instanceof CodeOperation) {
            // Operations whose method kind is 3 are always public.
            if (3 == ((CodeOperation) element).getMethodKind()) {
                return "public";
            }
        }
        if (element instanceof TemplateOperation) {
            TemplateOperation operation = (TemplateOperation) element;

            /* インタフェースの操作は常に public */
            ITemplateObject parent = operation.getParent();
            // Interface operations are forced public whatever the model says.
            if (parent instanceof CodeClass && ((CodeClass) parent).isInterface()) {
                return "public";
            }
            // Java forbids private abstract methods, so such an operation is widened to protected.
            if ("private".equalsIgnoreCase(visibility) && operation.isAbstract()) {
                return "protected";
            }
        }

        if ("public".equalsIgnoreCase(visibility)) {
            return "public";
        } else if ("protected".equalsIgnoreCase(visibility)) {
            return "protected";
        } else if ("private".equalsIgnoreCase(visibility)) {
            return "private";
        } else if ("package".equalsIgnoreCase(visibility)) {
            // Package visibility is expressed by omitting the modifier, so it returns an empty
            // string, as does any unrecognised value.
            return "";
        }
        return "";
    }

    // getter method modify.
    public boolean convertHasGetter(TemplateAttribute attribute, boolean hasGetter, Map parameter) {
        // The owner of the attribute is assumed to be a TemplateClass. If the attribute is the
        // referenced or representative attribute of either end of any association, and that end
        // provides a getter, a getter is added. The loop stops as soon as hasGetter becomes true,
        // and the superclass has the final say.
        Iterator iterator = ((TemplateClass) attribute.getParent()).associationIterator();
        while (!hasGetter && iterator.hasNext()) {
            TemplateAssociation association = (TemplateAssociation) iterator.next();

            TemplateAssociationEnd fromEnd = association.getFromEnd();
            if (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute()) {
                hasGetter = hasGetter | fromEnd.isProvideGetterMethod();
            }

            TemplateAssociationEnd toEnd = association.getToEnd();
            if (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute()) {
                hasGetter = hasGetter | toEnd.isProvideGetterMethod();
            }
        }

        return super.convertHasGetter(attribute, hasGetter, parameter);
    }

    // setter method modify.
    public boolean convertHasSetter(TemplateAttribute attribute, boolean hasSetter, Map parameter) {
        // Same association scan as convertHasGetter, using each end's setter flag.
        Iterator iterator = ((TemplateClass) attribute.getParent()).associationIterator();
        while (!hasSetter && iterator.hasNext()) {
            TemplateAssociation association = (TemplateAssociation) iterator.next();

            TemplateAssociationEnd fromEnd = association.getFromEnd();
            if (attribute == fromEnd.getReferencedAttribute() || attribute == fromEnd.getRepresentativeAttribute()) {
                hasSetter = hasSetter | fromEnd.isProvideSetterMethod();
            }

            TemplateAssociationEnd toEnd = association.getToEnd();
            if (attribute == toEnd.getReferencedAttribute() || attribute == toEnd.getRepresentativeAttribute()) {
                hasSetter = hasSetter | toEnd.isProvideSetterMethod();
            }
        }

        /* CodeAttribute */
        if (attribute instanceof CodeAttribute) {
            CodeAttribute codeAttribute = (CodeAttribute) attribute;
            // A const or final field cannot be reassigned, so it never gets a setter, whatever the
            // association ends or the superclass say.
            if (codeAttribute.isConst() || codeAttribute.isFinal()) {
                return false;
            }
        }
        return super.convertHasSetter(attribute, hasSetter, parameter);
    }

    protected void setOriginalName(ITemplateObject element, Map parameter) {
        // The cache map is created lazily inside the shared parameter map. The first stored name
        // for an id is kept, so later calls after renaming do not overwrite it.
        Map originalName = (Map) parameter.get("originalName");
        if (originalName == null) {
            originalName = CollectionUtil.newMap();
            CollectionUtil.put(parameter, "originalName", originalName).execute();
        }
        if (!originalName.containsKey(element.getId())) {
            CollectionUtil.put(originalName, element.getId(), element.getName()).execute();
        }
    }

    protected String getOriginalName(ITemplateObject element, Map parameter) {
        Map originalName = (Map) parameter.get("originalName");
        // On a cache miss the name is stored and the method calls itself once more; that second
        // call finds the key and returns the stored value.
        if (originalName == null || !originalName.containsKey(element.getId())) {
            setOriginalName(element, parameter);
            return getOriginalName(element, parameter);
        } else {
            return (String) originalName.get(element.getId());
        }
    }

    protected void setOriginalDocumentation(ITemplateObject element, Map parameter) {
        // Works like setOriginalName but caches documentation, under the key
        // "originalDocumentation".
        Map originalDocumentation = (Map) parameter.get("originalDocumentation");
        if (originalDocumentation == null) {
            originalDocumentation = CollectionUtil.newMap();
            CollectionUtil.put(parameter, "originalDocumentation", originalDocumentation).execute();
        }
        if (!originalDocumentation.containsKey(element.getId())) {
            CollectionUtil.put(originalDocumentation, element.getId(), element.getDocumentation()).execute();
        }
    }

    protected String getOriginalDocumentation(ITemplateObject element, Map parameter) {
        Map originalDocumentation = (Map) parameter.get("originalDocumentation");
        // On a cache miss the documentation is stored, then read back by a second call.
        if (originalDocumentation == null || !originalDocumentation.containsKey(element.getId())) {
            setOriginalDocumentation(element, parameter);
            return getOriginalDocumentation(element, parameter);
        } else {
            return (String) originalDocumentation.get(element.getId());
        }
    }

    protected String convertModifier(String modifier) {
        if (CollectionUtil.isEmpty(modifier)) {
            return "";
        }

        // Every character except brackets is removed, then each "[]" pair is counted by removing
        // one pair at a time, and that many pairs are rebuilt. "String[][]" yields "[][]", "a[b]"
        // yields "[]", and a lone "[" yields "".
        modifier = modifier.replaceAll("[^\\[\\]]", "");
        int number = 0;
        int index = modifier.indexOf("[]");
        while (index >= 0) {
            number++;
            modifier = modifier.replaceFirst("\\[\\]", "");
            index = modifier.indexOf("[]");
        }
        String modifier_ = "";
        for (int i = 0; i < number; i++) {
            modifier_ += "[]";
        }
        return modifier_;
    }

    protected String toIdentifierPart(char character, Map parameter) {
        // Besides Java identifier characters, '.', '<' and '>' are kept after the first position,
        // so qualified and generic names such as "java.util.List<String>" pass through.
        if (Character.isJavaIdentifierPart(character) || character == '.' || character == '<' || character == '>') {
            return String.valueOf(character);
        }
        return "" + parameter.get("invalid-char-replacement");
    }

    protected String toIdentifierStart(char character, Map parameter) {
        // Only the first character is checked with the stricter identifier-start test, so a
        // leading digit or '.' is replaced.
        if (Character.isJavaIdentifierStart(character)) {
            return String.valueOf(character);
        }
        return "" + parameter.get("invalid-char-replacement");
    }

    protected String toDefaultName(ITemplateObject element, Map parameter) {
        ITemplateClass_TemplateDataType type = null;
        String name = "";
        // Only attributes and parameters carry a type; any other element gets an empty class name.
        if (element instanceof TemplateAttribute) {
            type = ((TemplateAttribute) element).getType();
        } else if (element instanceof TemplateParameter) {
            type = ((TemplateParameter) element).getType();
        }

        if (type != null) {
            // The type name goes through convertName, so for a data type named "string" the
            // pattern "the${classname}" becomes "theString" followed by the next IdGenerator
            // value, which keeps generated names distinct.
            name = "" + convertName(type, type.getName(), parameter);
        }

        String pattern = "" + parameter.get("unnamed-attribute");
        pattern = CollectionUtil.replace(pattern, "${classname}", name);
        return pattern + IdGenerator.instance().next();
    }

}
