/*
 * Turns template model values into ActionScript source form: names, type names, visibility,
 * modifiers and documentation comments. Most decisions read the "version" config entry, parsed as
 * a byte. At version 0 the final, native and override modifiers are dropped, class, protected and
 * package visibility become empty, and int maps to Number. Before any name or documentation is
 * changed, the original is cached in a config map keyed by object id, so later calls still see the
 * unconverted text. Name conversion reports warnings through the object's factory, renames
 * reserved words, and moves nested classes into the enclosing package.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.actionscript.warnings.ActionScriptCaseSensitiveNamingWarning;
import com.vp.instantgenerator.actionscript.warnings.ActionScriptReservedWordNameWarning;
import com.vp.instantgenerator.actionscript.warnings.ActionScriptWarning;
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
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class ActionScriptModelConverter extends CodeModelConverter implements IActionScriptTemplateConstant {

    public ActionScriptModelConverter(ConvertStructure convertStructure) {
        super(convertStructure);
    }

    @Override
    public boolean convertAbstract(ITemplateObject object, boolean abstract_, Map config) {
        // Always false here, so convertFinal and convertSealed, which consult this method for
        // classes, never see a class as abstract unless a subclass overrides it.
        return false;
    }

    @Override
    public String convertDocumentation(ITemplateObject object, String documentation, Map config) {
        // The cache is filled before any change, so the parameter documentation read below is the
        // text each parameter had before its own conversion.
        setOriginalDocumentation(object, config);
        if (object instanceof TemplateOperation) {
            TemplateOperation operation = (TemplateOperation) object;
            Iterator iter = operation.parameterIterator();
            while (iter.hasNext()) {
                TemplateParameter parameter = (TemplateParameter) iter.next();
                String name = parameter.getName();
                if (parameter instanceof ActionScriptParameter) {
                    ((ActionScriptParameter) parameter).t_prepare();
                    // ActionScript parameters are prepared and then named by t_getParameterName
                    // instead of getName.
                    name = ((ActionScriptParameter) parameter).t_getParameterName();
                }
                String doc = getOriginalDocumentation(parameter, config);
                if (!CollectionUtil.isEmpty(doc)) {
                    // A parameter "count" documented "number of items" adds the line "parameter
                    // count number of items"; parameters with no documentation add nothing.
                    doc = "parameter " + name + " " + doc;
                    if (CollectionUtil.isEmpty(documentation)) {
                        documentation = doc;
                    } else {
                        documentation += CollectionUtil.lineSeparator() + doc;
                    }
                }
            }

            String returnTypeDoc = operation.getReturnTypeDocumentation();
            if (!CollectionUtil.isEmpty(returnTypeDoc)) {
                String doc = "return " + returnTypeDoc;
                if (CollectionUtil.isEmpty(documentation)) {
                    documentation = doc;
                } else {
                    documentation += CollectionUtil.lineSeparator() + doc;
                }
            }
        }
        // When neither the object nor its parameters or return type carry text, no empty comment
        // block is produced.
        if (CollectionUtil.isEmpty(documentation)) {
            return "";
        }
        documentation = CollectionUtil.replace(documentation, "*/", "* /");
        String[] lines = CollectionUtil.split(documentation);
        String result = "/**";
        for (int i = 0; i < lines.length; i++) {
            result += CollectionUtil.lineSeparator() + " * " + lines[i];
        }
        result += CollectionUtil.lineSeparator() + " */";
        return result;
    }

    @Override
    public boolean convertFinal(ITemplateObject object, boolean _final, Map config) {
        // The "version" entry must be present and numeric; Byte.parseByte throws
        // NumberFormatException for null or non-numeric text.
        String version = (String) config.get("version");
        byte ver = Byte.parseByte(version);

        if (object instanceof TemplateClass) {
            if (ver == 0) {
                return false;
            }
            if (convertAbstract(object, ((TemplateClass) object).isAbstract(), config)) {
                return false;
            }
        } else if (object instanceof TemplateOperation) {
            if (ver == 0) {
                return false;
            }
        } else if (object instanceof TemplateAttribute) {
            if (ver == 0) {
                return false;
            }
        }
        return super.convertFinal(object, _final, config);
    }

    @Override
    public boolean convertHasGetter(TemplateAttribute attribute, boolean hasGetter, Map config) {
        // The parent is assumed to be a TemplateClass; any other parent makes this cast throw
        // ClassCastException.
        Iterator iter = ((TemplateClass) attribute.getParent()).associationIterator();
        // Stops as soon as a getter is requested; an association end turns it on only when this
        // exact attribute (by identity) is its referenced or representative attribute.
        while (!hasGetter && iter.hasNext()) {
            TemplateAssociation association = (TemplateAssociation) iter.next();
            TemplateAssociationEnd fromEnd = association.getFromEnd();
            if ((attribute == fromEnd.getReferencedAttribute()) || (attribute == fromEnd.getRepresentativeAttribute())) {
                hasGetter |= fromEnd.isProvideGetterMethod();
            }
            // The same variable now holds the to end, so both ends of every association are
            // checked.
            fromEnd = association.getToEnd();
            if ((attribute == fromEnd.getReferencedAttribute()) || (attribute == fromEnd.getRepresentativeAttribute())) {
                hasGetter |= fromEnd.isProvideGetterMethod();
            }
        }
        return super.convertHasGetter(attribute, hasGetter, config);
    }

    @Override
    public boolean convertHasSetter(TemplateAttribute attribute, boolean hasSetter, Map config) {
        Iterator iter = ((TemplateClass) attribute.getParent()).associationIterator();
        while (!hasSetter && iter.hasNext()) {
            TemplateAssociation association = (TemplateAssociation) iter.next();
            TemplateAssociationEnd fromEnd = association.getFromEnd();
            if ((attribute == fromEnd.getReferencedAttribute()) || (attribute == fromEnd.getRepresentativeAttribute())) {
                hasSetter |= fromEnd.isProvideSetterMethod();
            }
            fromEnd = association.getToEnd();
            if ((attribute == fromEnd.getReferencedAttribute()) || (attribute == fromEnd.getRepresentativeAttribute())) {
                hasSetter |= fromEnd.isProvideSetterMethod();
            }
        }
        // Const or final attributes never get a setter, even when an association end asks for one.
        if (attribute instanceof CodeAttribute) {
            CodeAttribute codeAttribute = (CodeAttribute) attribute;
            if (codeAttribute.isConst() || codeAttribute.isFinal()) {
                return false;
            }
        }
        return super.convertHasSetter(attribute, hasSetter, config);
    }

    @Override
    public String convertName(ITemplateObject object, String name, Map config) {
        setOriginalName(object, config);
        byte version = Byte.parseByte((String) config.get("version"));
        // A package whose prepared name differs from the incoming name triggers a case-sensitive
        // naming warning and keeps the prepared name.
        if (object instanceof ActionScriptPackage) {
            String pkgName = ((ActionScriptPackage) object).t_getName();
            if (!CollectionUtil.equals(pkgName, name)) {
                ActionScriptWarning warning = new ActionScriptCaseSensitiveNamingWarning(object, name);
                object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
                name = pkgName;
            }
        } else if (object instanceof ActionScriptClass) {
            ActionScriptClass actionScriptClass = (ActionScriptClass) object;
            // Prepared before its name is read so t_getFileName reflects the class's final naming.
            actionScriptClass.t_prepare();

            String className = actionScriptClass.t_getFileName();
            if (!CollectionUtil.equals(className, name)) {
                ActionScriptWarning warning = new ActionScriptCaseSensitiveNamingWarning(object, name);
                object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
                name = className;
            }
        }
        // Data, text and stereotype types keep reserved names so they can reach the type mapping
        // below; anything else, such as an attribute named "class", becomes "class_" followed by
        // the next generated id.
        if (ActionScriptUtilities.isReservedWord(name)) {
            if (!(object instanceof TemplateDataType || object instanceof TemplateTextType || object instanceof TemplateStereotype)) {
                ActionScriptWarning warning = new ActionScriptReservedWordNameWarning(object);
                object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
                name = name + "_" + IdGenerator.instance().next();
            }
        }
        // Empty names make association parts and annotation properties vanish (null); other
        // objects also get null unless "generate-unnamed-attribute" reads "true" ignoring case,
        // since a missing entry becomes the string "null", which is false.
        if (CollectionUtil.isEmpty(name)) {
            if (object instanceof TemplateAssociation || object instanceof TemplateAssociationEnd || object instanceof TemplateAssociationClass || object instanceof CodeAnnotationProperty) {
                return null;
            }
            if (!Boolean.valueOf("" + config.get("generate-unnamed-attribute"))) {
                return null;
            }
            // Text types stay unnamed, with an empty name for the type mapping below.
            if (!(object instanceof TemplateTextType)) {
                name = toDefaultName(object, config);
            } else {
                name = "";
            }
        }
        // A class directly inside another class is taken out of it and, when the parent's parent
        // is a package, added to that package.
        if (object instanceof ActionScriptClass) {
            // nested classes are moved out of their containing class into its package
            ActionScriptClass actionScriptClass = (ActionScriptClass) object;
            ITemplateObject parent = actionScriptClass.getParent();
            if (parent instanceof ActionScriptClass) {
                ActionScriptClass parentClass = (ActionScriptClass) parent;
                // Converting the parent's name first runs this same relocation for the parent, so
                // a parent that is itself nested is processed before its parent is read below.
                convertName(parentClass, parentClass.getName(), config);
                parentClass.removeContainmentClass(actionScriptClass);
                parent = parentClass.getParent();
                if (parent != null && parent instanceof ActionScriptPackage) {
                    ((ActionScriptPackage) parent).addClass(actionScriptClass);
                }
            }
        }
        // Primitive names are matched ignoring case: "Double" gives "Number", "char" gives
        // "String", and "int" gives "int", or "Number" at version 0. An unmatched data type keeps
        // its name unchanged, while an unmatched text type falls through to the character
        // filtering below.
        if (object instanceof TemplateDataType || object instanceof TemplateTextType) {
            if (name.equalsIgnoreCase("boolean")) {
                return "Boolean";
            } else if (name.equalsIgnoreCase("char")) {
                return "String";
            } else if (name.equalsIgnoreCase("double")) {
                return "Number";
            } else if (name.equalsIgnoreCase("float")) {
                return "Number";
            } else if (name.equalsIgnoreCase("int")) {
                if (version == 0) {
                    return "Number";
                } else {
                    return "int";
                }
            } else if (name.equalsIgnoreCase("long")) {
                return "Number";
            } else if (name.equalsIgnoreCase("short")) {
                return "Number";
            } else if (name.equalsIgnoreCase("void")) {
                return "void";
            } else if (name.equalsIgnoreCase("String")) {
                return "String";
            } else if (name.equalsIgnoreCase("bool")) {
                return "Boolean";
            } else if (object instanceof TemplateDataType) {
                return name;
            }
        }
        // The first character must be a valid identifier start and the rest valid identifier
        // parts, each invalid one replaced by the configured text; with replacement "_", "my-name"
        // becomes "my_name".
        String result = "";
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 3 && c == ' ' && object instanceof TemplateOperation && (name.startsWith("get ") || name.startsWith("set "))) {
                // a property accessor ("get total", "set total") keeps its space
                result += c;
            } else if (i == 0) {
                result += toIdentifierStart(c, config);
            } else {
                result += toIdentifierPart(c, config);
            }
        }
        return result;
    }

    @Override
    public boolean convertNative(ITemplateObject object, boolean _native, Map config) {
        byte version = Byte.parseByte((String) config.get("version"));
        // Operations lose the native modifier at version 0; other objects go to the base rule.
        if (object instanceof TemplateOperation && version == 0) {
            return false;
        }
        return super.convertNative(object, _native, config);
    }

    @Override
    public boolean convertOverride(ITemplateObject object, boolean override, Map config) {
        byte version = Byte.parseByte((String) config.get("version"));
        // Operations lose the override modifier at version 0.
        if (object instanceof TemplateOperation && version == 0) {
            return false;
        }
        return super.convertOverride(object, override, config);
    }

    @Override
    public boolean convertSealed(ITemplateObject object, boolean sealed, Map config) {
        // Abstract classes, as judged by convertAbstract, are never sealed.
        if (object instanceof TemplateClass) {
            if (convertAbstract(object, ((TemplateClass) object).isAbstract(), config)) {
                return false;
            }
        }
        return super.convertSealed(object, sealed, config);
    }

    @Override
    public String convertTypeModifier(ITemplateObject object, String typeModifier, Map config) {
        return convertTypeModifierForMultiplicity(object, typeModifier, config);
    }

    @Override
    public String convertVisibility(ITemplateObject object, String visibility, Map config) {
        // Missing or "Unspecified" visibility counts as public.
        if (CollectionUtil.isEmpty(visibility) || "Unspecified".equalsIgnoreCase(visibility)) {
            visibility = "public";
        }
        byte version = Byte.parseByte((String) config.get("version"));
        // Classes keep only public or package (written as internal); protected, private and other
        // values, and every class at version 0, get no keyword.
        if (object instanceof TemplateClass) {
            if (version == 0) {
                return "";
            }
            if ("public".equalsIgnoreCase(visibility)) {
                return "public";
            } else if ("package".equalsIgnoreCase(visibility)) {
                return "internal";
            }
            return "";
        } else if (object instanceof CodeOperation && 3 == ((CodeOperation) object).getMethodKind()) {
            return "public";
        } else if ("public".equalsIgnoreCase(visibility)) {
            return "public";
        } else if ("protected".equalsIgnoreCase(visibility)) {
            // Protected and package members lose their keyword at version 0; package becomes
            // internal otherwise.
            if (version == 0) {
                return "";
            }
            return "protected";
        } else if ("private".equalsIgnoreCase(visibility)) {
            return "private";
        } else if ("package".equalsIgnoreCase(visibility)) {
            if (version == 0) {
                return "";
            }
            return "internal";
        }
        // Unrecognised visibility strings produce no keyword.
        return "";
    }

    protected void setOriginalName(ITemplateObject object, Map config) {
        // The name map is created on first use and stored in config under "originalName"; only the
        // first name recorded for an id is kept, so later renames don't overwrite it.
        Map names = (Map) config.get("originalName");
        if (names == null) {
            names = CollectionUtil.newMap();
            CollectionUtil.put(config, "originalName", names).execute();
        }
        if (!names.containsKey(object.getId())) {
            CollectionUtil.put(names, object.getId(), object.getName()).execute();
        }
    }

    protected String getOriginalName(ITemplateObject object, Map config) {
        Map names = (Map) config.get("originalName");
        if (names != null && names.containsKey(object.getId())) {
            return (String) names.get(object.getId());
        }
        // On a miss the current name is recorded, then the lookup runs again to return it.
        setOriginalName(object, config);
        return getOriginalName(object, config);
    }

    protected void setOriginalDocumentation(ITemplateObject object, Map config) {
        // Same first-write-wins cache as the names, kept under "originalDocumentation".
        Map documentation = (Map) config.get("originalDocumentation");
        if (documentation == null) {
            documentation = CollectionUtil.newMap();
            CollectionUtil.put(config, "originalDocumentation", documentation).execute();
        }
        if (!documentation.containsKey(object.getId())) {
            CollectionUtil.put(documentation, object.getId(), object.getDocumentation()).execute();
        }
    }

    protected String getOriginalDocumentation(ITemplateObject object, Map config) {
        Map documentation = (Map) config.get("originalDocumentation");
        if (documentation != null && documentation.containsKey(object.getId())) {
            return (String) documentation.get(object.getId());
        }
        setOriginalDocumentation(object, config);
        return getOriginalDocumentation(object, config);
    }

    /**
     * The "unnamed-attribute" template has "${classname}" replaced by the converted type name,
     * then the next id is appended; with template "my${classname}" and type "double" the result is
     * "myNumber" plus the id. Objects without a type, or a missing template entry, contribute ""
     * or the literal "null".
     */
    protected String toDefaultName(ITemplateObject object, Map config) {
        String className = "";
        ITemplateClass_TemplateDataType type = null;
        if (object instanceof TemplateAttribute) {
            type = ((TemplateAttribute) object).getType();
        } else if (object instanceof TemplateParameter) {
            type = ((TemplateParameter) object).getType();
        }
        if (type != null) {
            className = "" + convertName(type, type.getName(), config);
        }
        String template = "" + config.get("unnamed-attribute");
        template = CollectionUtil.replace(template, "${classname}", className);
        return template + IdGenerator.instance().next();
    }

    protected String toIdentifierPart(char c, Map config) {
        // Dots are allowed after the first character, so qualified names like "a.b" pass through
        // unchanged.
        if (!Character.isJavaIdentifierPart(c) && c != '.') {
            // The replacement may be longer than one character or empty; a missing entry inserts
            // the text "null".
            String invalidCharacterReplacement = "" + config.get("invalid-char-replacement");
            return invalidCharacterReplacement;
        }
        return String.valueOf(c);
    }

    protected String toIdentifierStart(char c, Map config) {
        // Unlike toIdentifierPart, a leading dot is replaced too.
        if (Character.isJavaIdentifierStart(c)) {
            return String.valueOf(c);
        }
        String invalidCharacterReplacement = "" + config.get("invalid-char-replacement");
        return invalidCharacterReplacement;
    }

}
