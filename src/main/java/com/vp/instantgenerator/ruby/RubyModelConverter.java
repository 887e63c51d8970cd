/*
 * Converts model elements into the names, flags, visibility and documentation that the Ruby code
 * templates use, extending the generic code converter with Ruby-specific rules. Each convertX
 * method gets an element, the value the model proposes and a shared option map, and returns the
 * value to generate. Names and documentation are first recorded, by element id, in the
 * "originalName" and "originalDocumentation" maps inside the options, so later calls can build
 * "@AttributeType", "@ParamType" and "@ReturnType" lines from pre-conversion names. convertName
 * also changes the model: a class nested in a class is moved into the enclosing package, and an
 * operation name's trailing '!' or '?' is stored as a postfix.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.php.PhpUtilities;
import com.vp.instantgenerator.ruby.warnings.RubyCaseSensitiveNamingWarning;
import com.vp.instantgenerator.ruby.warnings.RubyReservedWordNameWarning;
import com.vp.instantgenerator.ruby.warnings.RubyWarning;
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
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import common.util.IdGenerator;

/**
 * Model converter for the Ruby code generation.
 */
public class RubyModelConverter extends CodeModelConverter implements IRubyTemplateConstant {

    /**
     * Creates an instance.
     * 
     * @param aStructure used to construct a model converter.
     */
    public RubyModelConverter(ConvertStructure aStructure) {

        super(aStructure);

    }

    /**
     * Decides whether an element is generated abstract: an interface never is, and a class the
     * model does not mark abstract becomes abstract as soon as one of its operations is abstract.
     * Interface members are never abstract, and every other case falls through to the base
     * converter.
     */
    public boolean convertAbstract(ITemplateObject anElement, boolean aDefaultValue, Map someConvertOptions) {

        if (anElement instanceof RubyClass) {

            RubyClass modelClass = (RubyClass)anElement;

            // Interfaces are checked before the operation scan, so an interface whose operations
            // are abstract still yields false here.
            if (modelClass.isInterface()) {

                return false;

            } else if (!aDefaultValue) {

                // a class owning an abstract operation is abstract
                for (Iterator iterator = modelClass.operationIterator(); iterator.hasNext();) {

                    if (((RubyOperation)iterator.next()).isAbstract()) {

                        return true;

                    }

                }

            }

        }

        // Members of an interface (operations, attributes) are never reported abstract, whatever
        // the default value says.
        ITemplateObject aParent = anElement.getParent();
        if ((aParent instanceof RubyClass) && ((RubyClass)aParent).isInterface()) {

            return false;

        }

        return super.convertAbstract(anElement, aDefaultValue, someConvertOptions);

    }

    /**
     * Maps the model's aggregation kind onto the two kinds the Ruby templates know: "Aggregation"
     * stays "Aggregation", "Composited" becomes "Composition", and "None", unknown kinds and
     * values for which CollectionUtil.a holds all give an empty string. Matching ignores case.
     */
    public String convertAggregationKind(ITemplateObject anElement, String anAggregationKind, Map someConvertOptions) {

        if (CollectionUtil.a((Object)anAggregationKind)) {

            return "";

        } else if ("None".equalsIgnoreCase(anAggregationKind)) {

            return "";

        } else if ("Aggregation".equalsIgnoreCase(anAggregationKind)) {

            return "Aggregation";

        } else if ("Composited".equalsIgnoreCase(anAggregationKind)) {

            return "Composition";

        } else {

            return "";

        }

    }

    public String convertDocumentation(ITemplateObject anElement, String aDocumentation, Map someConvertOptions) {

        // Records the documentation before anything below changes it; getOriginalDocumentation
        // later reads this stored value for parameters.
        this.setOriginalDocumentation(anElement, someConvertOptions);

        if (CollectionUtil.a((Object)aDocumentation)) {

            aDocumentation = "";

        }

        if (anElement instanceof TemplateAttribute) {

            boolean isTheAttributeMapToAssociationEnd = false;
            // An attribute that backs an association end, as its referenced or representative
            // attribute, gets no "@AttributeType" line; the loop stops as soon as one match is
            // found.
            TemplateClass aParent = (TemplateClass)anElement.getParent();
            if (aParent != null) {

                for (Iterator iterator = aParent.associationIterator(); !isTheAttributeMapToAssociationEnd && iterator.hasNext();) {

                    TemplateAssociation anAssociation = (TemplateAssociation)iterator.next();
                    TemplateAssociationEnd anAssociationFromEnd = anAssociation.getFromEnd();
                    isTheAttributeMapToAssociationEnd |= (anElement == anAssociationFromEnd.getReferencedAttribute());
                    isTheAttributeMapToAssociationEnd |= (anElement == anAssociationFromEnd.getRepresentativeAttribute());

                    TemplateAssociationEnd anAssociationToEnd = anAssociation.getToEnd();
                    isTheAttributeMapToAssociationEnd |= (anElement == anAssociationToEnd.getReferencedAttribute());
                    isTheAttributeMapToAssociationEnd |= (anElement == anAssociationToEnd.getRepresentativeAttribute());

                }

                // Example: a plain attribute of type Item with modifier "[]" whose documentation
                // is "Items in cart" becomes "@AttributeType Item[]", the CollectionUtil.g()
                // separator, then "Items in cart".
                if (!isTheAttributeMapToAssociationEnd) {

                    TemplateAttribute aTemplateAttribute = (TemplateAttribute)anElement;
                    String anAttributeTypeDocumentation = "";

                    ITemplateClass_TemplateDataType aType = aTemplateAttribute.getType();
                    if (aType != null) {

                        String aTypeModifier = this.convertTypeModifier(anElement, aTemplateAttribute.getTypeModifier(), someConvertOptions);
                        if (CollectionUtil.a((Object)aTypeModifier)) {

                            aTypeModifier = "";

                        }
                        String itsTypeName = this.getOriginalFullName(aType, someConvertOptions) + aTypeModifier;
                        if (!CollectionUtil.a((Object)itsTypeName)) {

                            anAttributeTypeDocumentation += "@AttributeType " + itsTypeName + CollectionUtil.g();

                        }

                    }

                    aDocumentation = anAttributeTypeDocumentation + aDocumentation;

                }

            }

        } else if (anElement instanceof TemplateOperation) {

            // Each parameter adds a separator (when the text so far does not satisfy
            // CollectionUtil.a), then "@ParamType <name> <type>", then its own original
            // documentation on a further line.
            TemplateOperation aTemplateOperation = (TemplateOperation)anElement;
            for (Iterator iterator = aTemplateOperation.parameterIterator(); iterator.hasNext();) {

                TemplateParameter aTemplateParameter = (TemplateParameter)iterator.next();

                String aParameterName = aTemplateParameter.getName();
                // t_prepare runs before t_getParameterName so the Ruby parameter's name is read in
                // its prepared form; a plain TemplateParameter keeps its model name.
                if (aTemplateParameter instanceof RubyParameter) {

                    ((RubyParameter)aTemplateParameter).t_prepare();
                    aParameterName = ((RubyParameter)aTemplateParameter).t_getParameterName();

                }
                if (CollectionUtil.a((Object)aDocumentation)) {

                    aDocumentation = "";

                } else {

                    aDocumentation += CollectionUtil.g();

                }

                ITemplateClass_TemplateDataType aType = aTemplateParameter.getType();
                if (aType != null) {

                    String aTypeModifier = this.convertTypeModifier(anElement, aTemplateParameter.getTypeModifier(), someConvertOptions);
                    if (CollectionUtil.a((Object)aTypeModifier)) {

                        aTypeModifier = "";

                    }
                    String itsTypeName = this.getOriginalFullName(aType, someConvertOptions) + aTypeModifier;
                    if (!CollectionUtil.a((Object)itsTypeName)) {

                        aDocumentation += "@ParamType " + aParameterName + " " + itsTypeName;

                    }

                }
                // Uses the stored original documentation of the parameter, so text already
                // rewritten into "# " lines by an earlier convertDocumentation call on that
                // parameter is not what gets appended.
                String aTypeDocumentation = this.getOriginalDocumentation(aTemplateParameter, someConvertOptions);
                if (!CollectionUtil.a((Object)aTypeDocumentation)) {

                    if (CollectionUtil.a((Object)aDocumentation)) {

                        aDocumentation = "";

                    } else {

                        aDocumentation += CollectionUtil.g();

                    }
                    aDocumentation += aTypeDocumentation;

                }

            }

            ITemplateClass_TemplateDataType aReturnType = aTemplateOperation.getReturnType();
            if (aReturnType != null) {

                String aTypeModifier = this.convertReturnTypeModifier(anElement, aTemplateOperation.getReturnTypeModifier(), someConvertOptions);
                if (CollectionUtil.a((Object)aTypeModifier)) {

                    aTypeModifier = "";

                }
                // The return type modifier is reduced to a postfix by the PHP helper, unlike
                // attribute and parameter types, which append the converted modifier directly.
                String postfix = PhpUtilities.getModifierPostfix(aTypeModifier);

                if (CollectionUtil.a((Object)aDocumentation)) {

                    aDocumentation = "";

                } else {

                    aDocumentation += CollectionUtil.g();

                }

                String itsTypeName = this.getOriginalFullName(aReturnType, someConvertOptions) + postfix;
                if (!CollectionUtil.a((Object)itsTypeName)) {

                    aDocumentation += "@ReturnType " + itsTypeName;

                }

            }
            String aReturnTypeDoc = aTemplateOperation.getReturnTypeDocumentation();
            if (!CollectionUtil.a((Object)aReturnTypeDoc)) {

                if (CollectionUtil.a((Object)aDocumentation)) {

                    aDocumentation = "";

                } else {

                    aDocumentation += CollectionUtil.g();

                }
                // The return documentation is followed by a separator, so the text ends with an
                // empty last line when split below.
                aDocumentation += aReturnTypeDoc + CollectionUtil.g();

            }

        }

        // The final step splits the text with CollectionUtil.d and rejoins the pieces with
        // CollectionUtil.g(), so a two-line text "a" and "b" becomes "# a", separator, "# b".
        if (CollectionUtil.a((Object)aDocumentation)) {

            aDocumentation = "";

        } else {

            // prefix every line with the Ruby comment marker
            String[] aDocumentations = CollectionUtil.d(aDocumentation);
            String aDoc = "";
            for (int i = 0; i < aDocumentations.length; i++) {

                if (i > 0) {

                    aDoc += CollectionUtil.g();

                }

                aDoc += "# " + aDocumentations[i];

            }
            aDocumentation = aDoc;

        }

        return aDocumentation;

    }

    /**
     * A class that convertAbstract reports abstract (using the class's own abstract flag as the
     * default) is never final; other elements go to the base converter.
     */
    public boolean convertFinal(ITemplateObject anElement, boolean aDefaultValue, Map someConvertOptions) {

        if (anElement instanceof TemplateClass) {

            TemplateClass aClass = (TemplateClass)anElement;
            if (this.convertAbstract(aClass, aClass.isAbstract(), someConvertOptions)) {

                return false;

            }

        }
        return super.convertFinal(anElement, aDefaultValue, someConvertOptions);

    }

    /**
     * Enables a getter for an attribute either when the default already asks for one or when any
     * association end backed by this attribute provides a getter method.
     */
    public boolean convertHasGetter(TemplateAttribute anAttribute, boolean aDefaultValue, Map someConvertOptions) {

        TemplateClass aParent = (TemplateClass)anAttribute.getParent();
        // Starting from the default means a true default skips the association scan entirely, and
        // the loop also ends at the first end that provides a getter. The parent is cast and used
        // without a null check, so the attribute must belong to a class.
        boolean isTheAttributeMapToAssociationEnd = aDefaultValue;
        for (Iterator iterator = aParent.associationIterator(); !isTheAttributeMapToAssociationEnd && iterator.hasNext();) {

            TemplateAssociation anAssociation = (TemplateAssociation)iterator.next();
            TemplateAssociationEnd anAssociationFromEnd = anAssociation.getFromEnd();
            if ((anAttribute == anAssociationFromEnd.getReferencedAttribute()) || (anAttribute == anAssociationFromEnd.getRepresentativeAttribute())) {

                isTheAttributeMapToAssociationEnd |= anAssociationFromEnd.isProvideGetterMethod();

            }

            TemplateAssociationEnd anAssociationToEnd = anAssociation.getToEnd();
            if ((anAttribute == anAssociationToEnd.getReferencedAttribute()) || (anAttribute == anAssociationToEnd.getRepresentativeAttribute())) {

                isTheAttributeMapToAssociationEnd |= anAssociationToEnd.isProvideGetterMethod();

            }

        }

        return super.convertHasGetter(anAttribute, isTheAttributeMapToAssociationEnd, someConvertOptions);

    }

    /**
     * Same association rule as convertHasGetter, but using each end's setter flag.
     */
    public boolean convertHasSetter(TemplateAttribute anAttribute, boolean aDefaultValue, Map someConvertOptions) {

        TemplateClass aParent = (TemplateClass)anAttribute.getParent();
        boolean isTheAttributeMapToAssociationEnd = aDefaultValue;
        for (Iterator iterator = aParent.associationIterator(); !isTheAttributeMapToAssociationEnd && iterator.hasNext();) {

            TemplateAssociation anAssociation = (TemplateAssociation)iterator.next();
            TemplateAssociationEnd anAssociationFromEnd = anAssociation.getFromEnd();
            if ((anAttribute == anAssociationFromEnd.getReferencedAttribute()) || (anAttribute == anAssociationFromEnd.getRepresentativeAttribute())) {

                isTheAttributeMapToAssociationEnd |= anAssociationFromEnd.isProvideSetterMethod();

            }

            TemplateAssociationEnd anAssociationToEnd = anAssociation.getToEnd();
            if ((anAttribute == anAssociationToEnd.getReferencedAttribute()) || (anAttribute == anAssociationToEnd.getRepresentativeAttribute())) {

                isTheAttributeMapToAssociationEnd |= anAssociationToEnd.isProvideSetterMethod();

            }

        }

        // Const and final code attributes never get a setter, even when an association end asks
        // for one; this check runs after the scan and overrides its result.
        if (anAttribute instanceof CodeAttribute) {

            CodeAttribute aCodeAttribute = (CodeAttribute)anAttribute;
            if (aCodeAttribute.isConst()) {

                return false;

            } else if (aCodeAttribute.isFinal()) {

                return false;

            }

        }
        return super.convertHasSetter(anAttribute, isTheAttributeMapToAssociationEnd, someConvertOptions);

    }

    /**
     * Final, const and classifier-scoped (class-level) attributes must be initialised in Ruby, so
     * when CollectionUtil.a holds for the default value, or for the name of a TemplateText
     * default, a new TemplateText "nil" is constructed through the element's factory instead.
     */
    public ITemplateObject convertInitialValue(ITemplateObject anElement, ITemplateObject aDefaultInitialValue, Map someConvertOptions) {

        if (anElement instanceof CodeAttribute) {

            CodeAttribute aCodeAttribute = (CodeAttribute)anElement;
            if (aCodeAttribute.isFinal() || aCodeAttribute.isConst() || "classifier".equals(aCodeAttribute.getScope())) {

                boolean def = CollectionUtil.a((Object)aDefaultInitialValue);
                boolean init = ((aDefaultInitialValue instanceof TemplateText) && CollectionUtil.a((Object)aDefaultInitialValue.getName()));
                if (def | init) {

                    return anElement.getFactory().construct("nil", "nil", TemplateText.class);

                }

            }

        }
        return super.convertInitialValue(anElement, aDefaultInitialValue, someConvertOptions);

    }

    /**
     * Turns a model name into a Ruby identifier in fixed stages: record the original name, fix
     * package or class names that differ from their t_getName form, suffix reserved words, handle
     * empty names, apply the CollectionUtil.b or c forms, relocate nested classes, map primitive
     * type names, strip text-type prefixes, and finally replace invalid characters one at a time.
     */
    public String convertName(ITemplateObject anElement, String aModelName, Map someConvertOptions) {

        // Must run before the name is altered, since getOriginalName and getOriginalFullName rely
        // on the first value stored per id.
        this.setOriginalName(anElement, someConvertOptions);

        // For packages and classes, when CollectionUtil.a rejects the pair of the Ruby-side name
        // and the model name, a case-sensitive naming warning is sent through the factory and the
        // Ruby-side name replaces the model name.
        if (anElement instanceof RubyPackage) {

            String aNameOfPackage = ((RubyPackage)anElement).t_getName();
            if (!CollectionUtil.a(aNameOfPackage, aModelName)) {

                RubyWarning aWarning = new RubyCaseSensitiveNamingWarning(anElement, aModelName);
                anElement.getFactory().notifyErrorOccurred(
                        aWarning.getMessage(),
                        anElement,
                        aWarning);
                aModelName = aNameOfPackage;

            }

        } else if (anElement instanceof RubyClass) {

            String aNameOfClass = ((RubyClass)anElement).t_getName();
            if (!CollectionUtil.a(aNameOfClass, aModelName)) {

                RubyWarning aWarning = new RubyCaseSensitiveNamingWarning(anElement, aModelName);
                anElement.getFactory().notifyErrorOccurred(
                        aWarning.getMessage(),
                        anElement,
                        aWarning);
                aModelName = aNameOfClass;

            }

        }

        // Data types, text types and stereotypes keep reserved words unchanged; every other
        // element gets a warning and "_" plus IdGenerator.a().b() appended.
        if (RubyUtilities.isReservedWord(aModelName)) {

            if (!(anElement instanceof TemplateDataType)
                    && !(anElement instanceof TemplateTextType)
                    && !(anElement instanceof TemplateStereotype)
                    ) {

                // reserved words get a unique suffix
                RubyWarning aWarning = new RubyReservedWordNameWarning(anElement);
                anElement.getFactory().notifyErrorOccurred(
                        aWarning.getMessage(),
                        anElement,
                        aWarning);
                aModelName += "_" + IdGenerator.a().b();

            }

        }

        // When CollectionUtil.a holds for the name, association-related elements and annotation
        // properties return null, and so does every element when unnamed attributes are not
        // enabled.
        if (CollectionUtil.a((Object)aModelName)) {

            if ((anElement instanceof TemplateAssociation) || (anElement instanceof TemplateAssociationEnd)
                    || (anElement instanceof TemplateAssociationClass) || (anElement instanceof CodeAnnotationProperty)) {

                return null;

            }
            // The option is turned into text before parsing, so a missing option gives "null",
            // which Boolean.valueOf reads as false, and the method returns null.
            if (!Boolean.valueOf("" + someConvertOptions.get("generate-unnamed-attribute"))) {

                return null;

            }
            // Text types keep the empty name; other elements get a generated name from
            // toDefaultName.
            if (!(anElement instanceof TemplateTextType)) {

                aModelName = this.toDefaultName(anElement, someConvertOptions);

            }

        }

        // Classes and packages go through CollectionUtil.b and operations through
        // CollectionUtil.c; other elements keep the name as it is.
        if ((anElement instanceof RubyClass) || (anElement instanceof RubyPackage)) {

            aModelName = CollectionUtil.b(aModelName);

        } else if (anElement instanceof RubyOperation) {

            aModelName = CollectionUtil.c(aModelName);

        }

        // a class nested in a class is moved up to the enclosing package
        if (anElement instanceof RubyClass) {

            RubyClass aRubyClass = (RubyClass)anElement;
            ITemplateObject aParent = aRubyClass.getParent();
            // Only a class whose direct parent is a class is moved: it is removed from that parent
            // and, when the parent's parent is a RubyPackage, added to that package.
            if (aParent instanceof RubyClass) {

                RubyClass aParentClass = (RubyClass)aParent;

                // Converting the parent's name first also moves the parent itself when it is
                // nested, so a chain of nested classes is handled from the top down.
                this.convertName(aParentClass, aParentClass.getName(), someConvertOptions);

                aParentClass.removeContainmentClass(aRubyClass);

                ITemplateObject packageClass = aParentClass.getParent();
                if (packageClass != null) {

                    if (packageClass instanceof RubyPackage) {
                        ((RubyPackage)packageClass).addClass(aRubyClass);
                    }
                }
            }
        }

        // Primitive type names are mapped onto the names the templates expect: byte, long and
        // short become "int", char becomes "string", and the other listed names stay as they are.
        // These returns skip the identifier check below.
        if ((anElement instanceof TemplateDataType) || (anElement instanceof TemplateTextType)) {

            if (aModelName.equals("boolean")) {
                return "boolean";
            }
            if (aModelName.equals("byte")) {
                return "int";
            }
            if (aModelName.equals("char")) {
                return "string";
            }
            if (aModelName.equals("double"))
                return "double";
            if (aModelName.equals("float"))
                return "float";
            if (aModelName.equals("int"))
                return "int";
            if (aModelName.equals("long"))
                return "int";
            if (aModelName.equals("short"))
                return "int";
            if (aModelName.equals("string"))
                return "string";
            if (aModelName.equals("bool"))
                return "bool";
            if (aModelName.equals("integer"))
                return "integer";
            if (aModelName.equals("real"))
                return "real";
            if (aModelName.equals("array"))
                return "array";
            if (aModelName.equals("object"))
                return "object";

            // Other data type names are returned as they are; text types go on to the prefix and
            // character steps.
            if (anElement instanceof TemplateDataType)
                return aModelName;

        }
        // For text types with a dot after the first character, only the part after the last dot is
        // kept when at least two characters follow it, so "Foo.Bar" becomes "Bar"; otherwise the
        // name becomes empty.
        int aLastIndexOfDot = aModelName.lastIndexOf(".");
        if ((aLastIndexOfDot > 0) && (anElement instanceof TemplateTextType)) {

            if ((aLastIndexOfDot < (aModelName.length() - 2))) {

                aModelName = aModelName.substring(aLastIndexOfDot + 1);

            } else {

                aModelName = "";

            }

        }

        // Example: an operation named "save!" yields "save" with "!" stored as its postfix, and a
        // name "2x" starts with the invalid-char-replacement option in place of "2".
        String result = "";
        for (int i = 0; i < aModelName.length(); i++) {

            char aChar = aModelName.charAt(i);
            if (i == 0) {

                result += this.toIdentifierStart(aChar, someConvertOptions);

            } else if ((i == (aModelName.length() - 1)) && (anElement instanceof RubyOperation)) {

                // a trailing '!' or '?' of an operation is kept as its name postfix
                if (aChar == '!' || aChar == '?') {
                    ((RubyOperation)anElement).setNamePostfix(new Character(aChar).toString());
                } else {
                result += this.toIdentifierPart(aChar, someConvertOptions);
                }

            } else {

                result += this.toIdentifierPart(aChar, someConvertOptions);

            }

        }

        return result;

    }

    /**
     * As with convertFinal, an abstract class is never sealed.
     */
    public boolean convertSealed(ITemplateObject anElement, boolean aDefaultValue, Map someConvertOptions) {

        if (anElement instanceof TemplateClass) {

            TemplateClass aClass = (TemplateClass)anElement;
            if (this.convertAbstract(aClass, aClass.isAbstract(), someConvertOptions)) {

                return false;

            }

        }
        return super.convertSealed(anElement, aDefaultValue, someConvertOptions);

    }

    /**
     * Parameters use the Ruby splat rule of convertParameterModifier; all other elements use the
     * base converter's multiplicity-based modifier.
     */
    public String convertTypeModifier(ITemplateObject anElement, String aTypeModifier, Map someConvertOptions) {

        if (anElement instanceof TemplateParameter) {

            return this.convertParameterModifier(aTypeModifier);

        } else {

            return this.convertTypeModifierForMultiplicity(anElement, aTypeModifier, someConvertOptions);

        }

    }

    /**
     * A visibility for which CollectionUtil.a holds, or "Unspecified", counts as "public";
     * "package" and unknown values give an empty string.
     */
    public String convertVisibility(ITemplateObject anElement, String aModelVisibility, Map someConvertOptions) {

        if (CollectionUtil.a((Object)aModelVisibility) || "Unspecified".equalsIgnoreCase(aModelVisibility)) {

            aModelVisibility = "public";

        }

        // Operations whose method kind is 3 are always public, whatever visibility the model
        // gives.
        if ((anElement instanceof CodeOperation) && (3 == ((CodeOperation)anElement).getMethodKind())) {

            return "public";

        } else if ("public".equalsIgnoreCase(aModelVisibility)) {

            return "public";

        } else if ("protected".equalsIgnoreCase(aModelVisibility)) {

            return "protected";

        } else if ("private".equalsIgnoreCase(aModelVisibility)) {

            return "private";

        } else if ("package".equalsIgnoreCase(aModelVisibility)) {

            return "";

        } else {

            return "";

        }

    }

    /**
     * Stores the original name of the specified model element.
     * 
     * @param anElement of which name to store.
     * @param someConvertOptions used to contain the original name of the element.
     */
    protected void setOriginalName(ITemplateObject anElement, Map someConvertOptions) {

        // The map is created in the option map on first use, and only the first name seen for an
        // id is stored, so a renamed element still reports the name it had at its first call.
        Map aOriginalNameMap = (Map)someConvertOptions.get("originalName");
        if (aOriginalNameMap == null) {

            aOriginalNameMap = CollectionUtil.e();
            CollectionUtil.a(someConvertOptions, "originalName", aOriginalNameMap).b();

        }
        if (!aOriginalNameMap.containsKey(anElement.getId())) {

            CollectionUtil.a(aOriginalNameMap, anElement.getId(), anElement.getName()).b();

        }

    }

    /**
     * Returns the original name of the specified model element.
     * 
     * @param anElement of which name to get.
     * @param someConvertOptions used to contain the original name of the element.
     * @return the original name of the specified model element.
     */
    protected String getOriginalName(ITemplateObject anElement, Map someConvertOptions) {

        // On a miss the name is stored first and the lookup repeated, so the second call finds the
        // entry just added.
        Map aOriginalNameMap = (Map)someConvertOptions.get("originalName");
        if (aOriginalNameMap != null && aOriginalNameMap.containsKey(anElement.getId())) {

            return (String)aOriginalNameMap.get(anElement.getId());

        } else {

            this.setOriginalName(anElement, someConvertOptions);
            return this.getOriginalName(anElement, someConvertOptions);

        }

    }

    /**
     * Returns the original full name of the specified model element.
     * 
     * @param anElement of which full name to get.
     * @param someConvertOptions used to contain the original name of the element.
     * @return the original full name of the specified model element.
     */
    protected String getOriginalFullName(ITemplateObject anElement, Map someConvertOptions) {

        // For a class, joins the original names of the elements from RubyUtilities.getParentStack
        // in the order they are popped, each followed by ".", then the class's own original name;
        // parents with empty names are skipped. Example: parents "Shop" then "Orders" and class
        // "Item" give "Shop.Orders.Item".
        String aName = this.getOriginalName(anElement, someConvertOptions);
        if (anElement instanceof TemplateClass) {

            Stack parentStack = RubyUtilities.getParentStack((TemplateClass)anElement);
            if (!parentStack.isEmpty()) {

                String aFullName = "";
                while (!parentStack.isEmpty()) {

                    ITemplateObject aParentToAdd = (ITemplateObject)parentStack.pop();
                    String aName1 = getOriginalName(aParentToAdd, someConvertOptions);
                    if (!CollectionUtil.a((Object)aName1)) {

                        aFullName += aName1 + ".";

                    }

                }
                aFullName += aName;

                return aFullName;

            } else {

                return aName;

            }

        } else {

            return aName;

        }

    }

    /**
     * Stores the original documentation of the specified model element.
     * 
     * @param anElement of which documentation to store.
     * @param someConvertOptions used to contain the original documentation of the element.
     */
    protected void setOriginalDocumentation(ITemplateObject anElement, Map someConvertOptions) {

        // Works like setOriginalName but for documentation, under "originalDocumentation"; the
        // first documentation stored per id is kept.
        Map aOriginalDocumentationMap = (Map)someConvertOptions.get("originalDocumentation");
        if (aOriginalDocumentationMap == null) {

            aOriginalDocumentationMap = CollectionUtil.e();
            CollectionUtil.a(someConvertOptions, "originalDocumentation", aOriginalDocumentationMap).b();

        }
        if (!aOriginalDocumentationMap.containsKey(anElement.getId())) {

            CollectionUtil.a(aOriginalDocumentationMap, anElement.getId(), anElement.getDocumentation()).b();

        }

    }

    /**
     * Returns the original documentation name of the specified model element.
     * 
     * @param anElement of which documentation to get.
     * @param someConvertOptions used to contain the original documentation of the element.
     * @return the original documentation of the specified model element.
     */
    protected String getOriginalDocumentation(ITemplateObject anElement, Map someConvertOptions) {

        // Same store-then-retry lookup as getOriginalName.
        Map aOriginalDocumentationMap = (Map)someConvertOptions.get("originalDocumentation");
        if (aOriginalDocumentationMap != null && aOriginalDocumentationMap.containsKey(anElement.getId())) {

            return (String)aOriginalDocumentationMap.get(anElement.getId());

        } else {

            this.setOriginalDocumentation(anElement, someConvertOptions);
            return this.getOriginalDocumentation(anElement, someConvertOptions);

        }

    }

    /**
     * Returns the type modifier of the parameter modifier of the Ruby.
     * 
     * @param aTypeModifier containing the type modifier.
     * @return the parameter modifier of the Ruby.
     */
    protected String convertParameterModifier(String aTypeModifier) {

        // A modifier containing "*" gives "*"; otherwise everything but brackets is removed and
        // any "[]" left gives "*". Example: "[5]" becomes "[]", so the result is "*"; "&" gives
        // "".
        if (CollectionUtil.a((Object)aTypeModifier)) {

            return "";

        } else {

            if (aTypeModifier.indexOf("*") >= 0) {

                return "*";

            } else {

                String aRatio = aTypeModifier.replaceAll("[^\\[\\]]", "");
                if (aRatio.indexOf("[]") >= 0) {

                    return "*";

                } else {

                    return "";

                }

            }

        }

    }

    /**
     * Returns the part of Ruby with the identifier.
     * 
     * @param aChar the specified character.
     * @param someConvertOptions to be reference in the identifier.
     * @return the part of Ruby with the identifier.
     */
    protected String toIdentifierPart(char aChar, Map someConvertOptions) {

        // Besides Java identifier characters, '.' is kept so qualified names survive; any other
        // character becomes the text of the invalid-char-replacement option.
        if ((Character.isJavaIdentifierPart(aChar)) || (aChar == '.')) {

            return String.valueOf(aChar);

        } else {

            return "" + someConvertOptions.get("invalid-char-replacement");

        }

    }

    /**
     * Returns the start of Ruby with the identifier.
     * 
     * @param aChar the specified character.
     * @param someConvertOptions to be reference in the identifier.
     * @return the start of Ruby with the identifier.
     */
    protected String toIdentifierStart(char aChar, Map someConvertOptions) {

        // The first character must be a Java identifier start, so digits and '.' are replaced
        // here.
        if (Character.isJavaIdentifierStart(aChar)) {

            return String.valueOf(aChar);

        } else {

            return "" + someConvertOptions.get("invalid-char-replacement");

        }

    }

    /**
     * Returns the default name of the specified model element and the convert options.
     * 
     * @param anElement of which name to get.
     * @param someConvertOptions used to contain the default name of the specified model element.
     * @return the default name of the specified model element and the convert options.
     */
    protected String toDefaultName(ITemplateObject anElement, Map someConvertOptions) {

        // Builds a name from the "unnamed-attribute" option: the template, "${classname}" and the
        // converted type name go to CollectionUtil.a, and the result is followed by
        // IdGenerator.a().b(). Attributes and parameters supply their type name; other elements,
        // or a missing type, supply an empty one.
        ITemplateClass_TemplateDataType aType = null;
        String aTypeName = "";

        if (anElement instanceof TemplateAttribute) {

            aType = ((TemplateAttribute)anElement).getType();

        } else if (anElement instanceof TemplateParameter) {

            aType = ((TemplateParameter)anElement).getType();

        }

        if (aType != null) {

            aTypeName = "" + this.convertName(aType, aType.getName(), someConvertOptions);

        }

        String aUnnamedAttributeTemplate = "" + someConvertOptions.get("unnamed-attribute");
        return CollectionUtil.a(aUnnamedAttributeTemplate, "${classname}", aTypeName) + IdGenerator.a().b();

    }

}
