/*
 * Builds template members for an association class, working with the class passed in.
 * p_getAttributes yields one documented attribute per navigable end, and p_getOperations yields a
 * setter and a getter per navigable end. Both walk the FROM mode and then the TO mode, and they
 * call t_prepare first each time. The shared _mode field then steers every mode-dependent t_get
 * method to the from end or the to end of the linked association. That association is reached
 * through whichever of this class's from or to elements is a TemplateAssociation. t_getSimpleName
 * may invent a name for an unnamed end, write it back to the end and record it in the caller's
 * list.
 */
package com.vp.instantgenerator.python3;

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

import core.model.ModelElement;
import core.util.CollectionUtil;

public class Python3AssociationClass extends TemplateAssociationClass implements IPython3TemplateConstant
{
    
    public Python3AssociationClass(TemplateModelFactory factory, ModelElement wrappedObject)
    {
        super(factory, wrappedObject);
    }
    
    /**
     * Returns up to two attributes, the FROM end first, and skips ends that t_isNaviable rejects.
     * nameList keeps growing across both modes, so a name generated for the FROM end is already
     * taken when the TO end is named.
     */
    public Python3Attribute[] p_getAttributes(Python3Class pc)
    {
        List list = CollectionUtil.newList();
        final String[] modeArray = new String []{ MODE_FROM, MODE_TO };
        final ITemplateModelConverter modelConverter = this.getModelConverter();
        List nameList = CollectionUtil.newList();
        for (int i = 0; i < modeArray.length; i++)
        {
            String mode = modeArray[i];
            // t_prepare must run before the end getters below, because they all read the mode it
            // sets.
            this.t_prepare(mode);
            if (this.t_isNaviable())
            {
                // Collects the existing attribute names in checked form so that a generated
                // unnamed-attribute name does not clash with them or with the other end's.
                Iterator attrIterator = pc.attributeIterator();
                while (attrIterator.hasNext())
                {
                    TemplateAttribute attr = (TemplateAttribute) attrIterator.next();
                    CollectionUtil.add(nameList, Python3Utilities.getAttributeCheckName(attr.getName(), this.getFactory().getProperty()));
                }
    
                // The cast assumes the factory returns a Python3Attribute for an Attribute
                // element.
                Python3Attribute attr = (Python3Attribute)this.getFactory().construct(new EmptyMetaModelElement("Attribute"));
                ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) this.t_getEndElement();
                // str collects header lines that end up before the association class's
                // documentation, e.g. @AssociationType pkg.Order and @AssociationMultiplicity
                // 0..*, each ending in a line separator.
                String str = "";
                if (type != null)
                {
                    String fullName = Python3Utilities.getOriginalFullName(type, this.getFactory().getProperty());
                    if (!CollectionUtil.isEmpty(fullName))
                    {
                        str = str + "@AssociationType " + fullName + CollectionUtil.lineSeparator();
                    }
                }
                TemplateAssociationEnd end = this.t_getEnd();
                if (end!= null)
                {
                    String multiplicity = end.getMultiplicity();
                    if (!CollectionUtil.isEmpty(multiplicity))
                    {
                        // A multiplicity of Unspecified adds no line.
                        if (!CollectionUtil.equals("Unspecified", multiplicity))
                           str = str + "@AssociationMultiplicity " + multiplicity + CollectionUtil.lineSeparator();
                    }
                }
                // The aggregation kind comes from the opposite end, not from the end the attribute
                // points at.
                end = this.t_getOppositeEnd();
                if (end!= null)
                {
                    String aggregationKind = end.getAggregationKind();
                    if (!CollectionUtil.isEmpty(aggregationKind))
                    {
                        str = str + "@AssociationKind " + aggregationKind + CollectionUtil.lineSeparator();
                    }
                }
                
                
                attr.setDocumentation(Python3Utilities.getOriginalDocumentation(this, this.getFactory().getProperty()));
                this.getModelConverter().convertDocumentation(attr, attr.getDocumentation(), this.getFactory().getProperty());
                // The documentation finally set is the header lines merged with the association
                // class's own documentation.
                attr.setDocumentation(Python3Utilities.mergeDocumentation(str, this.getDocumentation()));
                
                
                // This call may generate a name for an unnamed end and add it to nameList.
                attr.setName(this.t_getSimpleName(nameList));
                attr.setType(type);
                
                // The end visibility is either empty or carries a trailing space, e.g. "private ";
                // it is simplified and then passed through the model converter before being set.
                String visibility = Python3Utilities.getSimpleVisibility(this.t_getEndVisibility());
                
                visibility = modelConverter.convertVisibility(attr, visibility, this.getFactory().getProperty());
                attr.setVisibility(visibility);
                
                list = CollectionUtil.add(list, attr).toList();
            }
        }
        return (Python3Attribute[]) CollectionUtil.toArray(list, Python3Attribute.class);
    }
    
    /**
     * For each navigable end, FROM then TO, this adds a setter and then a getter, so it returns up
     * to four operations in that order. Unlike p_getAttributes, it rebuilds the name list for each
     * mode from pc's attributes alone.
     */
    public Python3Operation[] p_getOperations(Python3Class pc)
    {
        List list = CollectionUtil.newList();
        final String[] modeArray = new String []{ MODE_FROM, MODE_TO };
        for (int n = 0; n < modeArray.length; n++)
        {
            String mode = modeArray[n];
            this.t_prepare(mode);
            if (this.t_isNaviable())
            {
                List nameList = CollectionUtil.newList();
                Iterator i = pc.attributeIterator();
                while (i.hasNext())
                {
                    TemplateAttribute attr = (TemplateAttribute) i.next();
                    
                    CollectionUtil.add(nameList, Python3Utilities.getAttributeCheckName(attr.getName(), this.getFactory().getProperty()));
                }
                
                // set
                
                Python3Operation op = (Python3Operation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
                // The setter name joins "set" with the end name, first letter upper-cased, e.g.
                // end items gives concatName("set", "Items").
                op.setName(Python3Utilities.concatName("set", this.t_getUpperName(nameList)));
                // The setter returns the text type None.
                op.setReturnType((ITemplateClass_TemplateDataType) this.getFactory().construct("None", "None", TemplateTextType.class));
                
                Python3Parameter param = (Python3Parameter) this.getFactory().construct(new EmptyMetaModelElement("Parameter"));
                // The single parameter takes the end name and the type of the end element.
                param.setName(this.t_getSimpleName(nameList));
                param.setType((ITemplateClass_TemplateDataType) this.t_getEndElement());
                op.addParameter(param);
                
                op.setDocumentation(this.getModelConverter().convertDocumentation(op, op.getDocumentation(), this.getFactory().getProperty()));

                list = CollectionUtil.add(list, op).toList();
                
                // The reference records this association class, the mode the operation was built
                // in and the template name.
                OperationReferenceImpl ref = new OperationReferenceImpl(this, modeArray[n], "PythonAssociationClass_Set.vm");
                op.setReference(ref);
                
                // get
                
                op = (Python3Operation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
                op.setName(Python3Utilities.concatName("get", this.t_getUpperName(nameList)));
                // The getter has no parameters and returns the type of the end element.
                op.setReturnType((ITemplateClass_TemplateDataType) this.t_getEndElement());
                
                op.setDocumentation(this.getModelConverter().convertDocumentation(op, op.getDocumentation(), this.getFactory().getProperty()));
                
                list = CollectionUtil.add(list, op).toList();
                
                ref = new OperationReferenceImpl(this, modeArray[n], "PythonAssociationClass_Get.vm");
                op.setReference(ref);
            }
        }
        return (Python3Operation[]) CollectionUtil.toArray(list, Python3Operation.class);
    }
    
    
    /**
     * Re-declared so that classes in this package can call the inherited protected setName.
     */
    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }
    
    /**
     * Private ends get "__" before the configured attribute-prefix, and every other end gets the
     * prefix alone. A fresh empty name list is passed, so a generated name is not checked against
     * existing attributes.
     */
    public String t_getAttributeName()
    {
        ITemplateModelConverter modelConverter = this.getModelConverter();
        String t_getEndVisibility = this.t_getEndVisibility();
        String visibility = Python3Utilities.getSimpleVisibility(t_getEndVisibility);
        visibility = modelConverter.convertVisibility(this, visibility, this.getFactory().getProperty());
        
        // Add "__" when "private"
        // Add prefix for all
        if ("private".equals(visibility))
        {
            return Python3Utilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), "__" + this.getFactory().getProperty().get("attribute-prefix"));
        }
        else
        {
            return Python3Utilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String)this.getFactory().getProperty().get("attribute-prefix"));
        }
    }
    
    /**
     * Non-empty documentation gets a trailing line separator; empty documentation gives "".
     */
    public String t_getDocumentation()
    {
        String str = this.getDocumentation();
        if (!CollectionUtil.isEmpty(str))
        {
            return str + CollectionUtil.lineSeparator();
        }
        
        return "";
    }
    
    /**
     * Prefixes every documentation line with s. E.g. documentation lines a and b with s = "# "
     * give "# a", a separator, "# b" and a separator, provided splitLines yields those two lines.
     */
    public String t_getDocumentation(String s)
    {
        String str = this.t_getDocumentation();
        if (CollectionUtil.isEmpty(str))
        {
            return "";
        }
        
        String strs[] = CollectionUtil.splitLines(str);
        
        for (int i = 0; i < strs.length; i++)
        {
            // The first pass overwrites the full text held in str; each later line is appended
            // after a separator.
            str = (i == 0 ? "" : (str + CollectionUtil.lineSeparator())) + s + strs[i];
        }
        
        return str + CollectionUtil.lineSeparator();
    }
    
    public static final String MODE_FROM = "FROM";
    public static final String MODE_TO = "TO";
    
    /**
     * Set only by t_prepare; until then it is null, and mode-dependent methods return null, "" or
     * false. After p_getAttributes or p_getOperations it stays TO.
     */
    private String _mode;
    
    /**
     * FROM mode picks the from end and TO mode picks the to end.
     */
    public TemplateAssociationEnd t_getEnd()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_getFromEnd();
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_getToEnd();
        }
        else
        {
            return null;
        }
    }
    
    public ITemplateObject t_getEndElement()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_getEndFromElement();
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_getEndToElement();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns "" when no mode is set, but the FROM and TO branches return null when no end element
     * exists.
     */
    public String t_getEndElementName()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_getEndFromElementName();
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_getEndToElementName();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Looks for the linked association first through this class's from element and then through
     * its to element, and returns that association's from element. The result is null when neither
     * is a TemplateAssociation.
     */
    public ITemplateObject t_getEndFromElement()
    {
        ITemplateObject fromElement = this.getFromElement();
        if(fromElement != null)
        {
            if(fromElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)fromElement).getFromElement();
            }
        }
        
        ITemplateObject toElement = this.getToElement();
        if(toElement != null)
        {
            if(toElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)toElement).getFromElement();
            }
        }
        
        return null;
    }
    
    public String t_getEndFromElementName()
    {
        ITemplateObject object = this.t_getEndFromElement();
        if (object != null)
        {
            return object.getName();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Same lookup as t_getEndFromElement, but it returns the association's to element.
     */
    public ITemplateObject t_getEndToElement()
    {
        ITemplateObject fromElement = this.getFromElement();
        if(fromElement != null)
        {
            if(fromElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)fromElement).getToElement();
            }
        }
        
        ITemplateObject toElement = this.getToElement();
        if(toElement != null)
        {
            if(toElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)toElement).getToElement();
            }
        }
        
        return null;
    }
    
    public String t_getEndToElementName()
    {
        ITemplateObject object = this.t_getEndToElement();
        if (object != null)
        {
            return object.getName();
        }
        else
        {
            return null;
        }
    }
    
    public String t_getEndVisibility()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_getFromEndVisibility();
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_getToEndVisibility();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Same lookup, returning the association's from end.
     */
    public TemplateAssociationEnd t_getFromEnd()
    {
        ITemplateObject fromElement = this.getFromElement();
        if(fromElement != null)
        {
            if(fromElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)fromElement).getFromEnd();
            }
        }
        
        ITemplateObject toElement = this.getToElement();
        if(toElement != null)
        {
            if(toElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)toElement).getFromEnd();
            }
        }
        
        return null;
    }
    
    /**
     * A non-empty visibility gets a trailing space, e.g. "private" becomes "private "; a missing
     * end or an empty visibility gives "".
     */
    public String t_getFromEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd assoc = this.t_getFromEnd();
        if (assoc != null)
        {
            String str = assoc.getVisibility();
            visibility = CollectionUtil.isEmpty(str) ? "" : (str + " ");
        }
        
        return visibility;
    }
    
    /**
     * Lower-first variant of the end name; like t_getSimpleName, it may generate and record a
     * name.
     */
    public String t_getLowerName(List nameList)
    {
        return Python3Utilities.firstLower(this.t_getSimpleName(nameList));
    }
    
    public String t_getMode()
    {
        return _mode;
    }
    
    /**
     * Returns the end opposite the current mode: the TO end in FROM mode, and the FROM end in TO
     * mode.
     */
    public TemplateAssociationEnd t_getOppositeEnd()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_getToEnd();
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_getFromEnd();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * A fresh empty name list is passed, so a generated name here is not checked against existing
     * attributes.
     */
    public String t_getParameterName()
    {
        return Python3Utilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String)this.getFactory().getProperty().get("parameter-prefix"));
    }
    
    /**
     * The parent is this class's to element.
     */
    public ITemplateObject t_getParentElement()
    {
        return this.getToElement();
    }
    
    /**
     * Returns the current end's name without the attribute-prefix, or "" when there is no end or
     * no name results. A name is generated for an empty one only when the end has an element and
     * generate-unnamed-attribute reads as true; the check uses Boolean.valueOf on the property
     * text, so a missing property gives false.
     */
    public String t_getSimpleName(List nameList)
    {
        String name = "";
        TemplateAssociationEnd end = this.t_getEnd();
        if (end != null)
        {
            name = end.getName();
            name = Python3Utilities.removePrefix(name, (String)this.getFactory().getProperty().get("attribute-prefix"));
            if (CollectionUtil.isEmpty(name))
            {
                ITemplateObject obj = this.t_getEndElement();
                String objectName = null;
                if (obj != null)
                {
                    objectName = obj.getName();
                    if (Boolean.valueOf(this.getFactory().getProperty().get("generate-unnamed-attribute") + "").booleanValue())
                    {
                        String template = this.getFactory().getProperty().get("unnamed-attribute") + "";
                        // The unnamed-attribute template has ${classname} replaced by the end
                        // element's name.
                        name = CollectionUtil.replace(template, "${classname}", objectName);
                        
                        // append an increasing number until the name is not taken yet
                        String origin = name;
                        int index = 1;
                        String trimmed = Python3Utilities.getAttributeCheckName(name, this.getFactory().getProperty());
                        // Taken names are compared in their checked form. E.g. with template
                        // ${classname}, element Order and Order taken, index becomes 2 and the
                        // name Order2, then Order3 if that is taken too; a suffix of 1 is never
                        // produced.
                        while (nameList.contains(trimmed))
                        {
                            index ++;
                            name = origin + index;
                            trimmed = Python3Utilities.getAttributeCheckName(name, this.getFactory().getProperty());
                        }
                        // The chosen name is recorded for later calls and written back to the end;
                        // the cast requires the end to be a Python3AssociationEnd.
                        CollectionUtil.add(nameList, name);
                        ((Python3AssociationEnd) end).setName(name);
                    }
                }
            }
        }
        return CollectionUtil.isEmpty(name) ? "" : name;
    }
    
    /**
     * Same lookup, returning the association's to end.
     */
    public TemplateAssociationEnd t_getToEnd()
    {
        ITemplateObject fromElement = this.getFromElement();
        if(fromElement != null)
        {
            if(fromElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)fromElement).getToEnd();
            }
        }
        
        ITemplateObject toElement = this.getToElement();
        if(toElement != null)
        {
            if(toElement instanceof TemplateAssociation)
            {
                return ((TemplateAssociation)toElement).getToEnd();
            }
        }
        
        return null;
    }
    
    /**
     * Like t_getFromEndVisibility, but for the to end.
     */
    public String t_getToEndVisibility()
    {
        String visibility = "";
        TemplateAssociationEnd assoc = this.t_getToEnd();
        if (assoc != null)
        {
            String str = assoc.getVisibility();
            visibility = CollectionUtil.isEmpty(str) ? "" : (str + " ");
        }
        
        return visibility;
    }
    
    public String t_getUpperName(List nameList)
    {
        return Python3Utilities.firstUpper(this.t_getSimpleName(nameList));
    }
    
    public boolean t_isFromNaviable()
    {
        // This reads the from end's navigable value; 0 and 1 count as navigable.
        TemplateAssociationEnd assoc = this.t_getFromEnd();
        if (assoc != null)
        {
            final int navi = assoc.getNavigable();
            return navi == 1 || navi == 0;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * An end counts only if its navigable value allows it and its end element exists; with no mode
     * set the result is false.
     */
    public boolean t_isNaviable()
    {
        if (MODE_FROM.equals(this.t_getMode()))
        {
            return this.t_isFromNaviable() && this.t_getEndElement() != null;
        }
        else if (MODE_TO.equals(this.t_getMode()))
        {
            return this.t_isToNaviable() && this.t_getEndElement() != null;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * True only when the to element is a Python3Class that reports being an interface.
     */
    public boolean t_isParentElementInterface()
    {
        ITemplateObject object = this.t_getParentElement();
        if (object != null && object instanceof Python3Class)
        {
            return ((Python3Class)object).isInterface();
        }
        else
        {
            return false;
        }
    }
    
    public boolean t_isToNaviable()
    {
        TemplateAssociationEnd assoc = this.t_getToEnd();
        if (assoc != null)
        {
            // Same 0-or-1 rule as the from end, applied to the to end; a missing end gives false.
            final int navi = assoc.getNavigable();
            return navi == 1 || navi == 0;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Sets the mode that every mode-dependent method reads, then runs performForPrepare;
     * p_getAttributes and p_getOperations call this before handling each end.
     */
    public void t_prepare(String s)
    {
        _mode = s;
        this.performForPrepare();
    }
}
