/*
 * Models an IDL array type as an element type plus a dimension count, and renders it through the
 * IdlArrayType.vm Velocity template into a .idl file. Generating or performing this object first
 * runs the superclass step and then the same step on its parent. The result step merges the
 * template and files the output under the parent's output container when one is found, otherwise
 * under the overall generation result. The public t_ methods derive per-dimension sequence and
 * boxed names, packages and the file name for the template to call.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.TemplateEngine;
import core.tools.ToolboxSource;
import common.output.GeneratedFile;
import core.output.GenerationResult;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;

public class IdlArrayType extends TemplateObject implements IIdlTemplateConstant
{

    public IdlArrayType(TemplateModelFactory factory, String fullName, ITemplateObject type, int dimension)
    {
        // The simple name is the text after the last "::", so "M::Arr" gives "Arr".
        super(factory, fullName,
              fullName.substring(fullName.lastIndexOf("::") + 2));
        setType(type);
        setDimensions(dimension);
    }

    @Override
    protected void i_generateParent()
    {
        super.i_generateParent();
        ITemplateObject parent = getParent();
        if (parent != null)
        {
            // The parent is generated as well, and the result step below looks up the parent's
            // entry in the arguments map.
            parent.generate();
        }
    }

    @Override
    protected void i_generateResult()
    {
        super.i_generateResult();
        String templateDir = (String) getFactory().getArguments().get("template-dir");
        GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");

        ITemplateObject parent = getParent();

        try
        {
            // The template reaches this object as "arrayType", so it can call the t_ methods
            // below.
            VelocityContext context = new VelocityContext();
            CollectionUtil.putAll(context, ToolboxSource.getTools());
            context.put("args", getFactory().getArguments());
            context.put("arrayType", this);
            context.put("utilities", new IdlUtilities());
            context.put("template-dir", templateDir);
            context.put("indentation", getFactory().getProperty().get("indentation"));
            context.put("generateAssociationOperations", getFactory().getProperty().get("generate-association-operations"));

            Template template = TemplateEngine.instance().getTemplate(templateDir + "/IdlArrayType.vm");
            StringWriter w = new StringWriter();
            template.merge(context, w);

            // Nest the output inside the parent's container when the parent has produced one
            OutputContainer oc = null;
            if (parent != null)
            {
                // The arguments map is keyed by the parent object; if its value is a non-empty
                // list, the last element is taken.
                Object parentResult = getFactory().getArguments().get(parent);
                if (parentResult instanceof List)
                {
                    List list = (List) parentResult;
                    if (list != null && !list.isEmpty())
                    {
                        parentResult = list.get(list.size() - 1);
                    }
                }
                // Anything other than an OutputContainer, including an empty list or no entry,
                // leaves oc null, and the file goes to the overall result.
                if (parentResult instanceof OutputContainer)
                {
                    oc = (OutputContainer) parentResult;
                }
            }

            GeneratedFile genFile = new GeneratedFile(t_getFileName() + ".idl", w.getBuffer());
            if (oc != null)
            {
                oc.add(genFile);
            }
            else
            {
                result.add(genFile);
            }
        }
        catch (Throwable ex)
        {
            // Any Throwable, template errors included, is reported with this type's name and the
            // message, or an empty string if the message is null; no file is added.
            getFactory().notifySignificantErrorOccurred(
                    LocalizedMessageSource.getInstance().format("Error occurred while generating {0}: {1}",
                                                                new String[]{getName(), CollectionUtil.valueOrEmpty(ex.getMessage())}),
                    this, ex);
        }
    }

    public int getDimensions()
    {
        return _dimensions;
    }

    public ITemplateObject getType()
    {
        return _type;
    }

    @Override
    protected void i_perform()
    {
        super.i_perform();

        ITemplateObject parent = getParent();
        if (parent != null)
        {
            parent.perform();
        }
    }

    protected void setDimensions(int dimensions)
    {
        _dimensions = dimensions;
    }

    protected void setType(ITemplateObject type)
    {
        _type = type;
    }

    /**
     * For an IdlClass element in package "a::b" with two dimensions, names become
     * "__org_omg_boxedRMI_a_b_seq1_T__" and "__org_omg_boxedRMI_a_b_seq2_T__", where T is the
     * converted type name.
     */
    public String[] t_getDefinitionNames()
    {
        String prefix = "";
        ITemplateObject type = getType();
        if (type instanceof IdlClass)
        {
            prefix = ((IdlClass) type).t_getFullPackage();
            if (!CollectionUtil.isEmpty(prefix))
            {
                prefix = CollectionUtil.replace(prefix, "::", "_") + "_";
            }
        }
        String[] names = t_getValueTypeNames();
        // The array comes fresh from t_getValueTypeNames, so rewriting it in place affects no
        // other caller.
        for (int i = 0; i < names.length; i++)
        {
            names[i] = "__org_omg_boxedRMI_" + prefix + names[i] + "__";
        }
        return names;
    }

    public String[] t_getValueTypeNames()
    {
        String[] names = new String[getDimensions()];
        String type = ((IdlModelConverter) getModelConverter()).toTypeName(getType(), getFactory().getProperty(), true);
        // Each colon is replaced singly, so "m::X" becomes "m__X"; with dimension 2 the names are
        // "seq1_m__X" and "seq2_m__X", and dimension 0 gives an empty array.
        type = type.replaceAll(":", "_");
        for (int i = 0; i < names.length; i++)
        {
            names[i] = "seq" + (i + 1) + "_" + type;
        }
        return names;
    }

    public String t_getValueTypeType(int level)
    {
        // Level 0 is the element type itself; level n from 1 up to the dimension count maps to
        // names[n - 1], and any higher level is out of the array's range.
        if (level == 0)
        {
            ITemplateObject type = getType();
            if (type instanceof IdlClass)
            {
                return ((IdlClass) type).t_getFullName();
            }
            return getModelConverter().convertName(type, type.getName(), getFactory().getProperty());
        }
        String[] names = t_getValueTypeNames();

        return names[level - 1];
    }

    public Iterator t_packageIterator()
    {
        String package_ = "";
        ITemplateObject type = getType();
        if (type instanceof IdlClass)
        {
            package_ = ((IdlClass) type).t_getFullPackage();
        }
        // Segments are appended in order, so package "a::b" yields a then b; an element that is
        // not an IdlClass, or one with an empty package, leaves the initial list.
        List packages = CollectionUtil.newPackageList(false);
        if (!CollectionUtil.isEmpty(package_))
        {
            String[] results = package_.split("::");
            for (int i = 0; i < results.length; i++)
            {
                packages = CollectionUtil.appendPackage(packages, results[i], false).toList();
            }
        }
        return packages.iterator();
    }

    /**
     * Number of nesting levels; one sequence name is derived per level.
     */
    private int _dimensions;

    /**
     * Element type of the array, used for names, packages and level-0 type lookups.
     */
    private ITemplateObject _type;

    @Override
    protected ITemplateObject prepareCloneObject(boolean useReference, Map cloningContext)
    {
        return null;
    }

    @Override
    protected void cloneObjectInternal(ITemplateObject templateObject, boolean fullClone, Map cloningContext)
    {
    }

    public void t_prepare()
    {
        performForPrepare();
    }

    /**
     * The file name: the name mapped for this array type when its name is duplicated, else its
     * name.
     */
    public String t_getFileName()
    {
        Map duplicatedNames = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
        // The "duplicatedName" property maps object ids to replacement names; an id absent from it
        // falls back to getName().
        return CollectionUtil.containsKey(duplicatedNames, getId()) ? (String) CollectionUtil.get(duplicatedNames, getId()) : getName();
    }
}
