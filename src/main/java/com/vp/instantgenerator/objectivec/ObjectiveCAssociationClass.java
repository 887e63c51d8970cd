/*
 * Builds Objective-C members for an association class: for each navigable end it makes a pointer
 * attribute, and a setter and getter operation, typed as that end's element. Both builders loop
 * over the modes FROM and TO and call t_prepare first, which stores the mode in the shared _mode
 * field. Every mode-dependent t_ accessor reads that field to choose the from- or to-end of the
 * underlying association, which it finds through whichever of getFromElement or getToElement is a
 * TemplateAssociation. Names come from t_getSimpleName. It strips the configured attribute prefix
 * and may generate, number and store a name for an unnamed end. Because _mode persists, the last
 * t_prepare call decides what later template calls return.
 */
package com.vp.instantgenerator.objectivec;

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

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveCAssociationClass extends TemplateAssociationClass implements IObjectiveCTemplateConstant {

    /**
     * The methods below compare _mode against the string literals "FROM" and "TO", which equal
     * these constants.
     */
    public static final String MODE_FROM = "FROM";
    public static final String MODE_TO = "TO";
    /**
     * Set only by t_prepare. While it is null, or holds anything other than FROM or TO, the mode
     * switches return null, "" or false.
     */
    private String _mode;

    public ObjectiveCAssociationClass(TemplateModelFactory factory, ModelElement modelElement)
    {
        super(factory, modelElement);
    }

    /**
     * The name list is created once, outside the mode loop. So a name generated for the FROM end
     * is already in it when the TO end is named, and two unnamed ends of the same class get
     * distinct names.
     */
    public ObjectiveCAttribute[] p_getAttributes(ObjectiveCClass objectiveCClass)
    {
        Object result = CollectionUtil.newList();
        ITemplateModelConverter converter = getModelConverter();
        List list = CollectionUtil.newList();
        String modes[];
        // Always two modes, in the order FROM then TO, so the FROM end's attribute comes first in
        // the result.
        int modeCount = (modes = (new String[] {
            "FROM", "TO"
        })).length;
        for(int i = 0; i < modeCount; i++)
        {
            String mode = modes[i];
            t_prepare(mode);
            // Skips an end that is not navigable or that has no element, so the result holds zero,
            // one or two attributes.
            if(!t_isNaviable())
                continue;
            // Collects the check names of the class's existing attributes so a generated name for
            // an unnamed end does not clash with them or with the other end's.
            TemplateAttribute templateAttribute;
            for(Iterator iterator = objectiveCClass.attributeIterator(); iterator.hasNext(); CollectionUtil.add(list, ObjectiveCUtilities.getAttributeCheckName(templateAttribute.getName(), getFactory().getProperty())))
                templateAttribute = (TemplateAttribute)iterator.next();

            // The cast relies on the factory producing an ObjectiveCAttribute for an "Attribute"
            // meta element.
            ObjectiveCAttribute attribute = (ObjectiveCAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
            attribute.setDocumentation(getDocumentation());
            // t_getSimpleName may store a generated name on the end, so later name lookups for
            // this end return the same name.
            attribute.setName(t_getSimpleName(list));
            attribute.setType((ITemplateClass_TemplateDataType)t_getEndElement());
            attribute.setTypeModifier("*");
            // t_getEndVisibility returns the end's visibility with a trailing space, or "". The
            // value then goes through getSimpleVisibility and the converter together with the
            // factory properties.
            attribute.setVisibility(converter.convertVisibility(attribute, ObjectiveCUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
            result = CollectionUtil.add(((List) (result)), attribute).getList();
        }

        return (ObjectiveCAttribute[])CollectionUtil.toArray(((List) (result)), com.vp.instantgenerator.objectivec.ObjectiveCAttribute.class);
    }

    /**
     * For each navigable end this adds a void setter "set" plus the capitalised end name, taking
     * one pointer parameter, and a getter named by t_getAttributeName that returns the end element
     * as a pointer. Unlike p_getAttributes, the name list is rebuilt for each mode from the
     * class's attributes only.
     */
    public ObjectiveCOperation[] p_getOperations(ObjectiveCClass objectiveCClass)
    {
        Object result = CollectionUtil.newList();
        String modes[];
        int modeCount = (modes = (new String[] {
            "FROM", "TO"
        })).length;
        for(int i = 0; i < modeCount; i++)
        {
            String mode = modes[i];
            t_prepare(mode);
            if(!t_isNaviable())
                continue;
            List attributeNames = CollectionUtil.newList();
            TemplateAttribute templateAttribute;
            for(Iterator iterator = objectiveCClass.attributeIterator(); iterator.hasNext(); CollectionUtil.add(attributeNames, ObjectiveCUtilities.getAttributeCheckName(templateAttribute.getName(), getFactory().getProperty())))
                templateAttribute = (TemplateAttribute)iterator.next();

            ObjectiveCOperation operation = (ObjectiveCOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
            // If the end is unnamed, this first name lookup may generate a name and store it on
            // the end. The parameter name on the next lines then reuses it rather than numbering
            // again.
            operation.setName(ObjectiveCUtilities.concatName("set", t_getUpperName(attributeNames)));
            operation.setVisibility("public");
            operation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class));
            ObjectiveCParameter parameter = (ObjectiveCParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
            parameter.setName(t_getSimpleName(attributeNames));
            parameter.setType((ITemplateClass_TemplateDataType)t_getEndElement());
            parameter.setTypeModifier("*");
            operation.addParameter(parameter);
            result = CollectionUtil.add(((List) (result)), operation).getList();
            // The reference records the current mode along with the template file, because _mode
            // will be overwritten on the next loop pass.
            operation.setReference(new OperationReferenceImpl(this, mode, "ObjectiveCAssociationClass_Set.vm"));
            operation = (ObjectiveCOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
            // t_getAttributeName passes a fresh empty list. It returns the name now stored on the
            // end with the attribute prefix added.
            operation.setName(t_getAttributeName());
            operation.setVisibility("public");
            operation.setReturnType((ITemplateClass_TemplateDataType)t_getEndElement());
            operation.setReturnTypeModifier("*");
            result = CollectionUtil.add(((List) (result)), operation).getList();
            operation.setReference(new OperationReferenceImpl(this, mode, "ObjectiveCAssociationClass_Get.vm"));
        }

        return (ObjectiveCOperation[])CollectionUtil.toArray(((List) (result)), com.vp.instantgenerator.objectivec.ObjectiveCOperation.class);
    }

    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }

    /**
     * An empty list means any name generated here is checked for uniqueness against nothing.
     */
    public String t_getAttributeName()
    {
        return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"));
    }

    /**
     * Returns "" for empty documentation; otherwise returns it followed by one line separator.
     */
    public String t_getDocumentation()
    {
        String documentation = getDocumentation();
        if(CollectionUtil.isEmpty(documentation))
            documentation = "";
        else
            documentation = (new StringBuilder(String.valueOf(documentation))).append(CollectionUtil.lineSeparator()).toString();
        return documentation;
    }

    /**
     * Example: lines "a" and "b" with prefix "// " build "// a", then "// a" + separator + "// b",
     * and finally a trailing separator is appended.
     */
    public String t_getDocumentation(String prefix)
    {
        String documentation = t_getDocumentation();
        if(CollectionUtil.isEmpty(documentation))
            documentation = "";
        else
        {
        // This starting value is replaced at k = 0 whenever splitLines returns at least one line.
        String text = documentation;
        String separator = "";
        String lines[] = CollectionUtil.splitLines(documentation);
        // Prefix every line, joining them with line separators
        for(int k = 0; k < lines.length; k++)
        {
            if(k == 0)
                separator = "";
            else
                separator = (new StringBuilder(String.valueOf(text))).append(CollectionUtil.lineSeparator()).toString();
            text = (new StringBuilder(String.valueOf(separator))).append(prefix).append(lines[k]).toString();
        }

            documentation = (new StringBuilder(String.valueOf(text))).append(CollectionUtil.lineSeparator()).toString();
        }
        return documentation;
    }

    /**
     * Returns null when no mode has been prepared or the mode is unrecognised.
     */
    public TemplateAssociationEnd t_getEnd()
    {
        if("FROM".equals(t_getMode()))
            return t_getFromEnd();
        if("TO".equals(t_getMode()))
            return t_getToEnd();
        else
            return null;
    }

    public ITemplateObject t_getEndElement()
    {
        if("FROM".equals(t_getMode()))
            return t_getEndFromElement();
        if("TO".equals(t_getMode()))
            return t_getEndToElement();
        else
            return null;
    }

    /**
     * Returns "" for an unknown mode, but null when the selected end element is missing.
     */
    public String t_getEndElementName()
    {
        if("FROM".equals(t_getMode()))
            return t_getEndFromElementName();
        if("TO".equals(t_getMode()))
            return t_getEndToElementName();
        else
            return "";
    }

    /**
     * getFromElement is checked before getToElement; the first one that is a TemplateAssociation
     * supplies the end. t_getEndToElement, t_getFromEnd and t_getToEnd use the same lookup order.
     */
    public ITemplateObject t_getEndFromElement()
    {
        ITemplateObject parent = getFromElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getFromElement();
        parent = getToElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getFromElement();
        else
            return null;
    }

    public String t_getEndFromElementName()
    {
        ITemplateObject element = t_getEndFromElement();
        if(element != null)
            return element.getName();
        else
            return null;
    }

    public ITemplateObject t_getEndToElement()
    {
        ITemplateObject parent = getFromElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getToElement();
        parent = getToElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getToElement();
        else
            return null;
    }

    public String t_getEndToElementName()
    {
        ITemplateObject element = t_getEndToElement();
        if(element != null)
            return element.getName();
        else
            return null;
    }

    public String t_getEndVisibility()
    {
        if("FROM".equals(t_getMode()))
            return t_getFromEndVisibility();
        if("TO".equals(t_getMode()))
            return t_getToEndVisibility();
        else
            return "";
    }

    public TemplateAssociationEnd t_getFromEnd()
    {
        ITemplateObject parent = getFromElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getFromEnd();
        parent = getToElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getFromEnd();
        else
            return null;
    }

    /**
     * A visibility of "private" is returned as "private ", ready to be placed before a
     * declaration. No end, or an empty visibility, gives "".
     */
    public String t_getFromEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd assocEnd = t_getFromEnd();
        if(assocEnd != null)
        {
            visibility = assocEnd.getVisibility();
            if(CollectionUtil.isEmpty(visibility))
                visibility = "";
            else
                visibility = (new StringBuilder(String.valueOf(visibility))).append(" ").toString();
        }
        return visibility;
    }

    public String t_getLocalName()
    {
        // Same simple name as t_getAttributeName, but with the "local-variable-prefix" property
        // instead.
        return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("local-variable-prefix"));
    }

    public String t_getLowerName(List list)
    {
        return ObjectiveCUtilities.firstLower(t_getSimpleName(list));
    }

    public String t_getMode()
    {
        return _mode;
    }

    public String t_getParameterName()
    {
        // Prefixes the simple name with the "parameter-prefix" property.
        return ObjectiveCUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"));
    }

    public ITemplateObject t_getParentElement()
    {
        return getToElement();
    }

    /**
     * The list holds names that are already taken. When a name is generated, it is appended to the
     * list, so repeated calls with the same list keep results distinct.
     */
    public String t_getSimpleName(List list)
    {
        String name = "";
        TemplateAssociationEnd assocEnd = t_getEnd();
        if(assocEnd != null)
        {
            name = ObjectiveCUtilities.removePrefix(assocEnd.getName(), (String)getFactory().getProperty().get("attribute-prefix"));
            if(CollectionUtil.isEmpty(name))
            {
                ITemplateObject element = t_getEndElement();
                if(element != null)
                {
                    String inistance_name = element.getName();
                    // The property is turned into text before parsing. A missing property becomes
                    // "null" and so false, and only "true" in any letter case turns generation on.
                    if(Boolean.valueOf(( new StringBuilder()).append(getFactory().getProperty().get("generate-unnamed-attribute")).toString()).booleanValue())
                    {
                        // Build a name from the unnamed-attribute template, numbering it until it is unique
                    	String template_name = ( new StringBuilder()).append(getFactory().getProperty().get("unnamed-attribute")).toString();
                        // The template's "${classname}" placeholder is replaced with the end
                        // element's name.
                        name = CollectionUtil.replace(template_name, "${classname}", inistance_name);
                        String _name = name;
                        String check_name = ObjectiveCUtilities.getAttributeCheckName(name, getFactory().getProperty());
                        int i = 1;
                        // Numbering starts at 2. If the template gives "item" and its check name
                        // is taken, the loop tries "item2", then "item3", until the check name is
                        // free.
                        for (; list.contains(check_name); check_name = ObjectiveCUtilities.getAttributeCheckName(name, getFactory().getProperty())) {
                            name = ( new StringBuilder()).append(_name).append(++i).toString();
                        }
                        // The cast requires the end to be an ObjectiveCAssociationEnd. Storing the
                        // name makes later calls find the end already named, so they skip
                        // generation.
                        CollectionUtil.add(list, name);
                        ((ObjectiveCAssociationEnd)assocEnd).setName(name);
                    }
                }
            }
        }
        // Any value CollectionUtil.isEmpty treats as empty comes back as "".
        if(CollectionUtil.isEmpty(name))
            name = "";
        return name;
    }

    public TemplateAssociationEnd t_getToEnd()
    {
        ITemplateObject parent = getFromElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getToEnd();
        parent = getToElement();
        if(parent != null && (parent instanceof TemplateAssociation))
            return ((TemplateAssociation)parent).getToEnd();
        else
            return null;
    }

    public String t_getToEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd assocEnd = t_getToEnd();
        if(assocEnd != null)
        {
            visibility = assocEnd.getVisibility();
            if(CollectionUtil.isEmpty(visibility))
                visibility = "";
            else
                visibility = (new StringBuilder(String.valueOf(visibility))).append(" ").toString();
        }
        return visibility;
    }

    public String t_getUpperName(List list)
    {
        return ObjectiveCUtilities.firstUpper(t_getSimpleName(list));
    }

    public boolean t_isFromNaviable()
    {
        TemplateAssociationEnd assocEnd = t_getFromEnd();
        if(assocEnd != null)
        {
            int navigation = assocEnd.getNavigable();
            // Only navigability codes 1 and 0 count as navigable here; any other value returns
            // false.
            return navigation == 1 || navigation == 0;
        } else
        {
            return false;
        }
    }

    public boolean t_isNaviable()
    {
        // Besides being navigable, the end must have an element, because the generated members are
        // typed by it.
        if("FROM".equals(t_getMode()))
            return t_isFromNaviable() && t_getEndElement() != null;
        if("TO".equals(t_getMode()))
            return t_isToNaviable() && t_getEndElement() != null;
        else
            return false;
    }

    /**
     * True only when the parent (the to element) is an ObjectiveCClass that reports itself as an
     * interface.
     */
    public boolean t_isParentElementInterface()
    {
        boolean isInterface = false;
        ITemplateObject parent = t_getParentElement();
        if(parent != null && (parent instanceof ObjectiveCClass))
            isInterface = ((ObjectiveCClass)parent).isInterface();
        return isInterface;
    }

    public boolean t_isToNaviable()
    {
        TemplateAssociationEnd assocEnd = t_getToEnd();
        if(assocEnd != null)
        {
            int navigation = assocEnd.getNavigable();
            return navigation == 1 || navigation == 0;
        } else
        {
            return false;
        }
    }

    /**
     * Must be called before any mode-dependent t_ method. The mode is stored before
     * performForPrepare runs, so that step already sees the new mode.
     */
    public void t_prepare(String mode)
    {
        _mode = mode;
        performForPrepare();
    }

}
