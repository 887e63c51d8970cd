/*
 * Represents a UML association class as Perl template data. Ends and elements are read from the
 * association attached as its from or to element. A mode, set by t_prepare to FROM or TO, selects
 * which end the mode-dependent getters read, so a mode must be prepared before they are used.
 * p_getAttributes and p_getOperations walk both modes and turn each navigable end into an
 * attribute typed by that end's element, plus a set/get operation pair. Each operation's reference
 * stores its mode and re-prepares this instance before a template renders it, because the shared
 * mode may have changed since the operation was built.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PerlAssociationClass extends TemplateAssociationClass implements
        IPerlTemplateConstant {

    /**
     * Mode values accepted by t_prepare; any other value, or none at all, makes the mode-dependent
     * getters return null, "" or false.
     */
    public static final String MODE_FROM = "FROM";
    public static final String MODE_TO = "TO";

    /**
     * Current mode, null until t_prepare is first called. Every prepare overwrites it, so after
     * p_getAttributes or p_getOperations it is left at TO.
     */
    private String _mode;

    public PerlAssociationClass(TemplateModelFactory factory,
            ModelElement modelElement) {
        super(factory, modelElement);
    }

    /**
     * Builds one attribute per navigable end. For each mode it first gathers the check-form names
     * of the class's existing attributes, so that a name generated for an unnamed end does not
     * clash with them. The attribute then takes this association class's documentation, the end's
     * simple name, the end element as its type, and a visibility converted from the end's
     * visibility. With both ends navigable the result holds two attributes, FROM first.
     */
    public PerlAttribute[] p_getAttributes(PerlClass perlClass) {
        List attributes = CollectionUtil.emptyList();
        ITemplateModelConverter modelConverter = getModelConverter();

        String[] modes = new String[] { MODE_FROM, MODE_TO };

        for (int i = 0; i < modes.length; i++) {
            // Must come before every mode-dependent call below, since they all read the mode set
            // here.
            t_prepare(modes[i]);
            // Skips ends that are not navigable or that have no resolvable element to use as the
            // type.
            if (t_isNaviable()) {
                List names = CollectionUtil.emptyList();

                Iterator itAttribute = perlClass.attributeIterator();
                while (itAttribute.hasNext()) {
                    TemplateAttribute attri = ((TemplateAttribute) itAttribute
                            .next());
                    CollectionUtil.add(names, PerlUtilities.getAttributeCheckName(attri
                            .getName(), getFactory().getProperty()));
                }

                PerlAttribute attribute = (PerlAttribute) getFactory()
                        .construct(new EmptyMetaModelElement("Attribute"));

                attribute.setDocumentation(getDocumentation());
                // The names list can still grow here: t_getSimpleName adds the generated name to
                // it when the end is unnamed.
                attribute.setName(t_getSimpleName(names));
                attribute.setType((ITemplateClass_TemplateDataType) t_getEndElement());
                attribute.setVisibility(modelConverter.convertVisibility(
                        attribute, PerlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));

                attributes = CollectionUtil.add(attributes, attribute).getList();
            }
        }

        return (PerlAttribute[]) CollectionUtil.toArray(attributes, PerlAttribute.class);
    }

    /**
     * Creates a setter and a getter per navigable end, named by PerlUtilities.concatName from
     * "set" or "get" and the end name with its first letter raised. With both ends navigable there
     * are four operations, in the order FROM set, FROM get, TO set, TO get.
     */
    public PerlOperation[] p_getOperations(PerlClass perlClass) {
        List operations = CollectionUtil.emptyList();

        String[] modes = new String[] { MODE_FROM, MODE_TO };

        for (int i = 0; i < modes.length; i++) {
            t_prepare(modes[i]);
            if (t_isNaviable()) {
                List names = CollectionUtil.emptyList();

                Iterator itAttribute = perlClass.attributeIterator();
                while (itAttribute.hasNext()) {
                    TemplateAttribute attri = ((TemplateAttribute) itAttribute
                            .next());
                    CollectionUtil.add(names, PerlUtilities.getAttributeCheckName(attri
                            .getName(), getFactory().getProperty()));
                }

                PerlOperation operation = (PerlOperation) getFactory()
                        .construct(new EmptyMetaModelElement("Operation"));

                operation.setName(PerlUtilities.concatName("set",
                        t_getUpperName(names)));

                operations = CollectionUtil.add(operations, operation).getList();

                // The reference keeps this loop's mode, so rendering later re-prepares the
                // instance for the right end whatever mode is current at that time.
                operation
                        .setReference(new OperationReferenceImpl(
                                modes[i], "PerlAssociationClass_Set.vm"));

                operation = (PerlOperation) getFactory().construct(
                        new EmptyMetaModelElement("Operation"));

                operation.setName(PerlUtilities.concatName("get",
                        t_getUpperName(names)));

                operations = CollectionUtil.add(operations, operation).getList();

                operation
                        .setReference(new OperationReferenceImpl(
                                modes[i], "PerlAssociationClass_Get.vm"));

            }
        }

        return (PerlOperation[]) CollectionUtil.toArray(operations, PerlOperation.class);
    }

    /**
     * Template reference for an association-class operation, pairing a mode with a template file
     * name.
     */
    private class OperationReferenceImpl implements IOperationVmReference {

        private String fileName;
        private String mode;

        public OperationReferenceImpl(String mode, String fileName) {
            this.fileName = fileName;
            this.mode = mode;
        }

        /**
         * Re-applies the stored mode before exposing this instance to the template, so
         * mode-dependent getters called from the template read the end this operation was built
         * for. The path is the Perl template folder plus the stored file name.
         */
        public void p_request(ParameterizedResource resource) {
            PerlAssociationClass.this.t_prepare(mode);

            resource.setParam(MODEL_ELEMENT, PerlAssociationClass.this);
            resource.setParam("element", PerlAssociationClass.this);

            resource.setVmFile("instantgenerator-data/perl/template/" + fileName);
        }
    }

    /**
     * Redeclaring the protected setter in this package gives the other classes of the package
     * access to it.
     */
    @Override
    protected void setName(String name) {
        super.setName(name);
    }

    /**
     * The simple end name plus the configured attribute prefix. A fresh empty list is passed, so a
     * generated name is not checked against existing attributes.
     */
    public String t_getAttributeName() {
        return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.emptyList()),
                (String) getFactory().getProperty().get(
                        "attribute-prefix"));
    }

    /**
     * Returns "" for empty documentation, otherwise the documentation followed by one line
     * separator.
     */
    public String t_getDocumentation() {
        String document = getDocumentation();

        if (CollectionUtil.isEmpty(document)) {
            return "";
        } else {
            return document + CollectionUtil.lineSeparator();
        }
    }

    /**
     * Prefixes every documentation line with the given string, joins the lines with the line
     * separator and adds one more at the end. With prefix "# " and lines "a" and "b", the result
     * is "# a", separator, "# b", separator.
     */
    public String t_getDocumentation(String string) {
        String document = t_getDocumentation();

        if (CollectionUtil.isEmpty(document)) {
            return "";
        } else {
            String[] lines = CollectionUtil.splitLines(document);

            for (int i = 0; i < lines.length; i++) {
                // On the first line, document is reset; until here it held the unprefixed text,
                // and the loop rebuilds it from scratch.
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
     * Picks the end for the current mode; returns null before any mode is prepared.
     */
    public TemplateAssociationEnd t_getEnd() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getFromEnd();
        }
        if (MODE_TO.equals(t_getMode())) {
            return t_getToEnd();
        }
        return null;
    }

    /**
     * Picks the element at the current mode's end; null when no mode is set.
     */
    public ITemplateObject t_getEndElement() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getEndFromElement();
        }
        if (MODE_TO.equals(t_getMode())) {
            return t_getEndToElement();
        }
        return null;
    }

    /**
     * Returns "" when no mode is set, but the FROM or TO branch gives null when that element is
     * missing.
     */
    public String t_getEndElementName() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getEndFromElementName();
        }
        if (MODE_TO.equals(t_getMode())) {
            return t_getEndToElementName();
        }
        return "";
    }

    /**
     * Looks through the attached association. The from element is tried first, and only if it is
     * not an association is the to element tried; the association's own from element is returned.
     * Gives null when neither is an association.
     */
    public ITemplateObject t_getEndFromElement() {
        ITemplateObject tempObj = this.getFromElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getFromElement();
        }
        tempObj = this.getToElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getFromElement();
        }
        return null;
    }

    public String t_getEndFromElementName() {
        ITemplateObject obj = t_getEndFromElement();
        if (obj != null) {
            return obj.getName();
        } else {
            return null;
        }
    }

    /**
     * Same lookup order as t_getEndFromElement, but returns the association's to element.
     */
    public ITemplateObject t_getEndToElement() {
        ITemplateObject tempObj = this.getFromElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getToElement();
        }
        tempObj = this.getToElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getToElement();
        }
        return null;
    }

    public String t_getEndToElementName() {
        ITemplateObject obj = t_getEndToElement();
        if (obj != null) {
            return obj.getName();
        } else {
            return null;
        }
    }

    public String t_getEndVisibility() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_getFromEndVisibility();
        }
        if (MODE_TO.equals(t_getMode())) {
            return t_getToEndVisibility();
        }
        return "";
    }

    /**
     * Same lookup as t_getEndFromElement, returning the association's from end instead of its
     * element.
     */
    public TemplateAssociationEnd t_getFromEnd() {
        ITemplateObject tempObj = this.getFromElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getFromEnd();
        }
        tempObj = this.getToElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getFromEnd();
        }
        return null;
    }

    /**
     * Visibility with a trailing space, such as "public ", ready to stand before a declaration; ""
     * when there is no end or no visibility.
     */
    public String t_getFromEndVisibility() {
        TemplateAssociationEnd end = t_getFromEnd();
        if (end != null) {
            String visibility = end.getVisibility();

            if (CollectionUtil.isEmpty(visibility)) {
                return "";
            } else {
                return visibility + " ";
            }

        }

        return "";
    }

    public String t_getLocalName() {
        return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.emptyList()),
                (String) getFactory().getProperty().get(
                        "local-variable-prefix"));
    }

    public String t_getLowerName(List excludedNames) {
        return PerlUtilities.firstLower(t_getSimpleName(excludedNames));
    }

    public String t_getMode() {
        return _mode;
    }

    public String t_getParameterName() {
        return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.emptyList()),
                (String) getFactory().getProperty().get(
                        "parameter-prefix"));
    }

    /**
     * The parent is taken as the to element of this association class.
     */
    public ITemplateObject t_getParentElement() {
        return getToElement();
    }

    /**
     * Resolves the current end's name with the attribute prefix removed. If that is empty, the end
     * element exists and generate-unnamed-attribute is true, a name is built from the
     * unnamed-attribute pattern with ${classname} replaced by the element name. It is then
     * numbered until its check form is not in excludeNames, added to excludeNames, and written to
     * the end with setName.
     */
    public String t_getSimpleName(List excludeNames) {
        String name = "";

        TemplateAssociationEnd end = t_getEnd();

        if (end != null) {
            name = PerlUtilities.removePrefix(end.getName(),
                    (String) getFactory().getProperty().get(
                            "attribute-prefix"));

            if (CollectionUtil.isEmpty(name)) {
                ITemplateObject entity = t_getEndElement();
                if (entity != null) {
                    String entityName = entity.getName();
                    // Any property value other than a case-insensitive "true", including a missing
                    // one read as "null", counts as false, and the end stays unnamed.
                    if (Boolean.valueOf(
                            "" + getFactory().getProperty().get(
                                    "generate-unnamed-attribute"))
                            .booleanValue()) {
                        name = CollectionUtil.replace("" + getFactory().getProperty().get(
                                        "unnamed-attribute"),
                                "${classname}", entityName);

                        String origin = name;

                        String checkName = PerlUtilities.getAttributeCheckName(
                                name, getFactory().getProperty());

                        // The counter starts at 1 and is pre-incremented, so the first retry uses
                        // suffix 2. If theOrder is taken, the tries are theOrder2, theOrder3 and
                        // so on.
                        int testCount = 1;

                        // append a counter until the name no longer clashes
                        while (excludeNames.contains(checkName)) {
                            name = origin + ++testCount;

                            checkName = PerlUtilities.getAttributeCheckName(
                                    name, getFactory().getProperty());
                        }
                        // The end must be a PerlAssociationEnd here; its setter is redeclared in
                        // this package, so this class can call it.
                        CollectionUtil.add(excludeNames, name);
                        ((PerlAssociationEnd) end).setName(name);
                    }
                }
            }
        }

        if (CollectionUtil.isEmpty(name)) {
            name = "";
        }

        return name;
    }

    /**
     * Same lookup as t_getEndFromElement, returning the association's to end.
     */
    public TemplateAssociationEnd t_getToEnd() {
        ITemplateObject tempObj = this.getFromElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getToEnd();
        }
        tempObj = this.getToElement();
        if(tempObj != null && tempObj instanceof TemplateAssociation) {
            return ((TemplateAssociation)tempObj).getToEnd();
        }
        return null;
    }

    /**
     * Like t_getFromEndVisibility, but for the to end.
     */
    public String t_getToEndVisibility() {
        TemplateAssociationEnd end = t_getToEnd();
        if (end != null) {
            String visibility = end.getVisibility();

            if (CollectionUtil.isEmpty(visibility)) {
                return "";
            } else {
                return visibility + " ";
            }

        }

        return "";
    }

    /**
     * excludedNames goes on to t_getSimpleName, which may add a generated name to it.
     */
    public String t_getUpperName(List excludedNames) {
        return PerlUtilities.firstUpper(t_getSimpleName(excludedNames));
    }   
    
    
    /**
     * From and to navigability each read their own end; values 0 and 1 count as navigable and any
     * other value does not.
     */
    public boolean t_isFromNaviable() {
        TemplateAssociationEnd to = t_getFromEnd();
        
        if (to != null) {
            int navigable = to.getNavigable();
    
            return navigable == 1
                    || navigable == 0;
        } else {
            return false;
        }
    }

    /**
     * True for the current mode only when that end's flag allows navigation and its element
     * resolves; false when no mode is set.
     */
    public boolean t_isNaviable() {
        if (MODE_FROM.equals(t_getMode())) {
            return t_isFromNaviable() && t_getEndElement() != null;
        }
        if (MODE_TO.equals(t_getMode())) {
            return t_isToNaviable() && t_getEndElement() != null;
        }
        return false;
    }

    /**
     * True only when the parent element is a PerlClass marked as an interface; any other or
     * missing parent gives false.
     */
    public boolean t_isParentElementInterface() {
        boolean isInterface = false;
        ITemplateObject modelElement = t_getParentElement();

        if (modelElement != null) {
            if (modelElement instanceof PerlClass) {
                isInterface = ((PerlClass) modelElement).isInterface();
            }
        }
        return isInterface;
    }

    public boolean t_isToNaviable() {
        TemplateAssociationEnd to = t_getToEnd();
        
        if (to != null) {
            int navigable = to.getNavigable();
            return navigable == 1
                    || navigable == 0;
        } else {
            return false;
        }
    }

    /**
     * Sets the shared mode first and then calls performForPrepare, so that call runs with the new
     * mode already in place.
     */
    public void t_prepare(String mode) {
        _mode = mode;
        performForPrepare();
    }

}
