/*
 * Turns a UML association class into IDL members of a class: each navigable end yields an
 * attribute and a set/get operation pair, whose bodies come from template files. The object is
 * stateful: t_prepare stores a mode, FROM or TO. Every end-dependent getter (t_getEnd,
 * t_getEndElement, t_getEndVisibility, t_isNaviable and the name getters) answers for that end
 * until the next t_prepare. p_getAttributes and p_getOperations walk FROM and then TO, calling
 * t_prepare for each, so the mode is left at TO afterwards. Both ends are read from the
 * association reached through this object's from element or, failing that, its to element, and
 * naming an unnamed end can rename it as a side effect.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class IdlAssociationClass extends TemplateAssociationClass implements IIdlTemplateConstant
{

    /**
     * These are the two modes the end getters recognise; any other value, or none before the first
     * t_prepare, makes them return null, "" or false.
     */
    public static final String MODE_FROM = "FROM";
    public static final String MODE_TO = "TO";

    /**
     * This is the current end selector. It is written only by t_prepare and is null until the
     * first call.
     */
    private String _mode;

    public IdlAssociationClass(TemplateModelFactory factory, ModelElement base)
    {
        super(factory, base);
    }

    /**
     * Builds one IdlAttribute per navigable end, so the result holds zero, one or two entries. For
     * each end it first gathers the checked names of the attributes already in cls. That list lets
     * t_getSimpleName pick an unused generated name when the end has none.
     */
    public IdlAttribute[] p_getAttributes(IdlClass cls)
    {
        List result = CollectionUtil.newList();

        ITemplateModelConverter modelC = getModelConverter();
        String[] modes = new String[] { MODE_FROM, MODE_TO };

        for (int k = 0; k < modes.length; k++)
        {
            // This call must come before t_isNaviable and the other getters below, because they
            // all read the mode it sets.
            t_prepare(modes[k]);

            if (t_isNaviable())
            {
                List definedAttributeNames = CollectionUtil.newList();

                Iterator it = cls.attributeIterator();
                while (it.hasNext())
                {
                    TemplateAttribute attr = (TemplateAttribute) it.next();
                    String checkedAttributeName = IdlUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());

                    CollectionUtil.add(definedAttributeNames, checkedAttributeName);
                }

                // The attribute starts from an empty Attribute meta element and is filled from the
                // current end: this association class's documentation, the end's name, the far
                // element as type, and the end's visibility converted for the target.
                IdlAttribute attr = (IdlAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));

                attr.setDocumentation(getDocumentation());
                attr.setName(t_getSimpleName(definedAttributeNames));
                attr.setType((ITemplateClass_TemplateDataType) t_getEndElement());
                attr.setVisibility(modelC.convertVisibility(attr, IdlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));

                result = CollectionUtil.add(result, attr).getList();
            }
        }

        return (IdlAttribute[]) CollectionUtil.toArray(result, IdlAttribute.class);
    }

    /**
     * Walks the ends in the same way as p_getAttributes. Each navigable end yields a void setter
     * taking one parameter of the end element's type, and a parameterless getter returning that
     * type. The results therefore come in set/get pairs: zero, two or four operations.
     */
    public IdlOperation[] p_getOperations(IdlClass cls)
    {
        List result = CollectionUtil.newList();
        String[] modes = new String[] { MODE_FROM, MODE_TO };
        // Index 0 holds the setter template and index 1 the getter template; the setReference
        // calls below depend on that order.
        String[] getterSettersTemplates = new String[] { "IdlAssociationClass_Set.vm", "IdlAssociationClass_Get.vm" };

        for (int k = 0; k < modes.length; k++)
        {
            t_prepare(modes[k]);

            if (t_isNaviable())
            {
                List definedAttributeNames = CollectionUtil.newList();

                Iterator it = cls.attributeIterator();
                while (it.hasNext())
                {
                    TemplateAttribute attr = (TemplateAttribute) it.next();
                    String checkedAttributeName = IdlUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty());

                    CollectionUtil.add(definedAttributeNames, checkedAttributeName);
                }

                IdlOperation op = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                // t_getUpperName goes through t_getSimpleName, so this first name lookup is where
                // an unnamed end may get a generated name.
                op.setName(IdlUtilities.concatName("set", t_getUpperName(definedAttributeNames)));
                op.setVisibility("public");
                op.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

                IdlParameter param = (IdlParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
                param.setName(t_getSimpleName(definedAttributeNames));
                param.setType((ITemplateClass_TemplateDataType) t_getEndElement());
                op.addParameter(param);

                // The reference set next stores modes[k]. By the time its template runs, the loop
                // will have moved _mode on, so the stored mode is re-applied through t_prepare
                // first.
                result = CollectionUtil.add(result, op).getList();

                // set reference
                op.setReference(new OperationReferenceImpl(modes[k], getterSettersTemplates[0]));

                // The getter has no parameter and returns the end element as its type.
                op = (IdlOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
                op.setName(IdlUtilities.concatName("get", t_getUpperName(definedAttributeNames)));
                op.setVisibility("public");
                op.setReturnType((ITemplateClass_TemplateDataType) t_getEndElement());

                result = CollectionUtil.add(result, op).getList();

                // set reference
                op.setReference(new OperationReferenceImpl(modes[k], getterSettersTemplates[1]));
            }
        }

        return (IdlOperation[]) CollectionUtil.toArray(result, IdlOperation.class);
    }

    /**
     * This override only delegates. Redeclaring the protected setter in this package makes it
     * callable from other classes in the idl package.
     */
    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Builds the declared name: the end's simple name, with the attribute-prefix property added
     * back after t_getSimpleName removed it. A fresh empty list is passed, so a generated name is
     * not checked against existing attributes here.
     */
    public String t_getAttributeName()
    {
        String name = t_getSimpleName(CollectionUtil.newList());
        String prefix = (String) getFactory().getProperty().get("attribute-prefix");

        name = IdlUtilities.addPrefix(name, prefix);

        return name;
    }

    /**
     * Returns the documentation followed by one line separator, or "" when there is none, so a
     * template can emit the result unconditionally.
     */
    public String t_getDocumentation()
    {
        String doc = getDocumentation();
        if (CollectionUtil.isEmpty(doc))
        {
            doc = "";
        }
        else
        {
            doc = doc + CollectionUtil.lineSeparator();
        }

        return doc;
    }

    /**
     * Prefixes every line with indent and ends the text with a line separator. Example: if
     * splitLines gives ["a", "b"] and indent is two spaces, the loop yields "  a", then "  a" +
     * separator + "  b", and a final separator is appended. doc doubles as the accumulator, which
     * works because its lines are already in ls.
     */
    public String t_getDocumentation(String indent)
    {
        String doc = t_getDocumentation();
        if (CollectionUtil.isEmpty(doc))
        {
            doc = "";
        }
        else
        {
            String[] ls = CollectionUtil.splitLines(doc);
            String tmp;
            for (int n = 0; n < ls.length; n++)
            {
                tmp = (n == 0 ? "" : doc + CollectionUtil.lineSeparator());
                doc = tmp + indent + ls[n];
            }

            doc = doc + CollectionUtil.lineSeparator();
        }

        return doc;
    }

    /**
     * Returns the end chosen by the current mode, or null when the mode is neither FROM nor TO.
     */
    public TemplateAssociationEnd t_getEnd()
    {
        TemplateAssociationEnd end = null;

        if (MODE_FROM.equals(t_getMode()))
        {
            end = t_getFromEnd();
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            end = t_getToEnd();
        }

        return end;
    }

    /**
     * Like t_getEnd, but returns the model element at that end. It is null without a mode or when
     * no linked association is found.
     */
    public ITemplateObject t_getEndElement()
    {
        ITemplateObject endElement = null;

        if (MODE_FROM.equals(t_getMode()))
        {
            endElement = t_getEndFromElement();
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            endElement = t_getEndToElement();
        }

        return endElement;
    }

    /**
     * Returns "" when no mode is set, but null when a mode is set and the end element is missing,
     * because the delegates return null in that case.
     */
    public String t_getEndElementName()
    {
        String name = "";

        if (MODE_FROM.equals(t_getMode()))
        {
            name = t_getEndFromElementName();
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            name = t_getEndToElementName();
        }

        return name;
    }

    /**
     * Finds the linked association: this object's from element if it is a TemplateAssociation,
     * otherwise its to element if that one is. It returns that association's from element, or null
     * when neither side is an association.
     */
    public ITemplateObject t_getEndFromElement()
    {
        ITemplateObject assoc = getFromElement();

        if ((assoc != null) && (assoc instanceof TemplateAssociation))
        {
            assoc = ((TemplateAssociation) assoc).getFromElement();
        }
        else
        {
            assoc = getToElement();
            if ((assoc != null) && (assoc instanceof TemplateAssociation))
            {
                assoc = ((TemplateAssociation) assoc).getFromElement();
            }
            else
            {
                assoc = null;
            }
        }

        return assoc;
    }

    public String t_getEndFromElementName()
    {
        String name = null;

        ITemplateObject assoc = t_getEndFromElement();
        if (assoc != null)
        {
            name = assoc.getName();
        }

        return name;
    }

    /**
     * Uses the same association lookup as t_getEndFromElement, but returns the association's to
     * element.
     */
    public ITemplateObject t_getEndToElement()
    {
        ITemplateObject assoc = getFromElement();

        if ((assoc != null) && (assoc instanceof TemplateAssociation))
        {
            assoc = ((TemplateAssociation) assoc).getToElement();
        }
        else
        {
            assoc = getToElement();
            if ((assoc != null) && (assoc instanceof TemplateAssociation))
            {
                assoc = ((TemplateAssociation) assoc).getToElement();
            }
            else
            {
                assoc = null;
            }
        }

        return assoc;
    }

    public String t_getEndToElementName()
    {
        String name = null;

        ITemplateObject assoc = t_getEndToElement();
        if (assoc != null)
        {
            name = assoc.getName();
        }

        return name;
    }

    /**
     * Returns the current end's visibility with a trailing space, for example "public ", or ""
     * when no mode, end or visibility is set.
     */
    public String t_getEndVisibility()
    {
        String visibility = "";

        if (MODE_FROM.equals(t_getMode()))
        {
            visibility = t_getFromEndVisibility();
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            visibility = t_getToEndVisibility();
        }

        return visibility;
    }

    /**
     * Uses the same lookup as t_getEndFromElement, but yields the association's from end. It is
     * null when neither side of this object is an association.
     */
    public TemplateAssociationEnd t_getFromEnd()
    {
        TemplateAssociationEnd end = null;

        ITemplateObject assoc = getFromElement();
        if ((assoc != null) && (assoc instanceof TemplateAssociation))
        {
            end = ((TemplateAssociation) assoc).getFromEnd();
        }
        else
        {
            assoc = getToElement();
            if ((assoc != null) && (assoc instanceof TemplateAssociation))
            {
                end = ((TemplateAssociation) assoc).getFromEnd();
            }
        }

        return end;
    }

    /**
     * The trailing space lets a template write the visibility directly before the next token. A
     * missing end or an empty visibility gives "" with no space.
     */
    public String t_getFromEndVisibility()
    {
        String visibility = "";

        TemplateAssociationEnd end = t_getFromEnd();
        if (end != null)
        {
            visibility = end.getVisibility();
            if (CollectionUtil.isEmpty(visibility))
            {
                visibility = "";
            }
            else
            {
                visibility += " ";
            }
        }

        return visibility;
    }

    /**
     * Builds a local variable name from the simple name plus the local-variable-prefix property.
     * As in t_getAttributeName, a fresh list is passed.
     */
    public String t_getLocalName()
    {
        String name = t_getSimpleName(CollectionUtil.newList());
        String prefix = (String) getFactory().getProperty().get("local-variable-prefix");

        name = IdlUtilities.addPrefix(name, prefix);

        return name;
    }

    /**
     * Runs the simple name through IdlUtilities.firstLower. definedAttributeNames goes on to
     * t_getSimpleName, which may append a generated name to it.
     */
    public String t_getLowerName(List definedAttributeNames)
    {
        String name = t_getSimpleName(definedAttributeNames);
        name = IdlUtilities.firstLower(name);

        return name;
    }

    public String t_getMode()
    {
        return _mode;
    }

    /**
     * Builds a parameter name from the simple name plus the parameter-prefix property.
     */
    public String t_getParameterName()
    {
        String name = t_getSimpleName(CollectionUtil.newList());
        String prefix = (String) getFactory().getProperty().get("parameter-prefix");

        name = IdlUtilities.addPrefix(name, prefix);

        return name;
    }

    /**
     * Returns this association class's own to element, not the far element of the current end, so
     * the result does not depend on the mode.
     */
    public ITemplateObject t_getParentElement()
    {
        return getToElement();
    }

    /**
     * Takes the end's name with attribute-prefix removed; if that leaves it empty, it generates
     * one. Generation needs generate-unnamed-attribute to read as true (a missing property gives
     * "null", which Boolean.valueOf reads as false) and an existing end element. The
     * unnamed-attribute pattern then has ${classname} replaced by that element's name. The
     * generated name is appended to definedAttributeNames and passed to the end's setName.
     */
    public String t_getSimpleName(List definedAttributeNames)
    {
        String name = "";
        boolean useDefaultAttributeName = false;

        TemplateAssociationEnd end = t_getEnd();
        if (end != null)
        {
            name = end.getName();
            String prefix = (String) getFactory().getProperty().get("attribute-prefix");

            name = IdlUtilities.removePrefix(name, prefix);
            if (CollectionUtil.isEmpty(name))
            {
                useDefaultAttributeName = true;
            }
        }

        if (useDefaultAttributeName)
        {
            ITemplateObject attr = t_getEndElement();
            if (attr != null)
            {
                String classname = attr.getName();
                Boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"));
                if (generateUnnamedAttribute.booleanValue())
                {
                    name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", classname);
                    String attributename = IdlUtilities.getAttributeCheckName(name, getFactory().getProperty());
                    int index = 1;

                    String backupName = name;
                    // Clashes are tested on the checked form of each candidate, and suffixes start
                    // at 2. Example: if the pattern yields myOrder and its checked form is already
                    // listed, myOrder2 is tried next, then myOrder3, until a free one is found.
                    while (definedAttributeNames.contains(attributename))
                    {
                        index++;
                        name = backupName + index;
                        attributename = IdlUtilities.getAttributeCheckName(name, getFactory().getProperty());
                    }

                    CollectionUtil.add(definedAttributeNames, name);

                    ((IdlAssociationEnd) end).setName(name);
                }
            }
        }

        // Any result that CollectionUtil.isEmpty treats as empty comes back as "", so callers can
        // concatenate without checks.
        if (CollectionUtil.isEmpty(name))
        {
            name = "";
        }

        return name;
    }

    /**
     * Uses the same association lookup as t_getFromEnd, but yields the association's to end.
     */
    public TemplateAssociationEnd t_getToEnd()
    {
        TemplateAssociationEnd end = null;

        ITemplateObject assoc = getFromElement();
        if ((assoc != null) && (assoc instanceof TemplateAssociation))
        {
            end = ((TemplateAssociation) assoc).getToEnd();
        }
        else
        {
            assoc = getToElement();
            if ((assoc != null) && (assoc instanceof TemplateAssociation))
            {
                end = ((TemplateAssociation) assoc).getToEnd();
            }
        }

        return end;
    }

    /**
     * Same rule as t_getFromEndVisibility, applied to the to end.
     */
    public String t_getToEndVisibility()
    {
        String visibility = "";

        TemplateAssociationEnd end = t_getToEnd();
        if (end != null)
        {
            visibility = end.getVisibility();
            if (CollectionUtil.isEmpty(visibility))
            {
                visibility = "";
            }
            else
            {
                visibility += " ";
            }
        }

        return visibility;
    }

    /**
     * Runs the simple name through IdlUtilities.firstUpper. The setter and getter names in
     * p_getOperations are built from this.
     */
    public String t_getUpperName(List definedAttributeNames)
    {
        String name = t_getSimpleName(definedAttributeNames);
        name = IdlUtilities.firstUpper(name);

        return name;
    }

    /**
     * Navigable values 0 and 1 both count; any other value, or a missing end, gives false.
     */
    public boolean t_isFromNaviable()
    {
        boolean natigatable = false;

        // This reads t_getFromEnd, the end that FROM mode reports on.
        TemplateAssociationEnd endFrom = t_getFromEnd();
        if (endFrom != null)
        {
            int navi = endFrom.getNavigable();
            natigatable = (navi == 1 || navi == 0);
        }

        return natigatable;
    }

    /**
     * An end qualifies only if it is navigable and its element exists. With no mode set the result
     * is false, which is why both p_ methods call t_prepare first.
     */
    public boolean t_isNaviable()
    {
        boolean naviable = false;

        if (MODE_FROM.equals(t_getMode()))
        {
            naviable = t_isFromNaviable() && t_getEndElement() != null;
        }
        else if (MODE_TO.equals(t_getMode()))
        {
            naviable = t_isToNaviable() && t_getEndElement() != null;
        }

        return naviable;
    }

    /**
     * True only when the parent element is an IdlClass whose isInterface reports true.
     */
    public boolean t_isParentElementInterface()
    {
        boolean isInterface = false;

        ITemplateObject endToElement = t_getParentElement();

        if ((endToElement != null) && (endToElement instanceof IdlClass))
        {
            isInterface = ((IdlClass) endToElement).isInterface();
        }

        return isInterface;
    }

    /**
     * Mirrors t_isFromNaviable, but reads the to end.
     */
    public boolean t_isToNaviable()
    {
        boolean natigatable = false;

        TemplateAssociationEnd endFrom = t_getToEnd();
        if (endFrom != null)
        {
            int navi = endFrom.getNavigable();
            natigatable = (navi == 1 || navi == 0);
        }

        return natigatable;
    }

    /**
     * Stores the mode before performForPrepare runs, so the end getters answer for the new end
     * from here on. The mode persists until the next call.
     */
    public void t_prepare(String mode)
    {
        _mode = mode;

        performForPrepare();
    }

    /** An accessor's body: the given template, run on this association class prepared for the operation's end. */
    private class OperationReferenceImpl extends TemplateOperation.PreparedReference {

        /**
         * The mode is captured in the lambda, so running the reference re-prepares this
         * association class for that end wherever _mode was left.
         */
        OperationReferenceImpl(String mode, String templateFile) {
            super(IdlAssociationClass.this, templateFile, () -> IdlAssociationClass.this.t_prepare(mode));
        }
    }
}
