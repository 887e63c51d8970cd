/*
 * Turns a class model element into the Ada package and type data the templates emit. initBindings
 * runs once per instance. It sets the class and package names and builds a private component
 * record and an internal tagged record. It gathers every Ada95Class used through generalization,
 * attributes, parameters, return types and associations into imports with matching access types,
 * and adds dependency imports when the option asks for them. It then numbers enum values and
 * reports circular imports. Binding calls recurse into related classes, and i_perform runs them
 * all before putting this class into the factory arguments under "class".
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.ada95.code.Ada95AccessType;
import com.vp.instantgenerator.ada95.code.Ada95Import;
import com.vp.instantgenerator.ada95.code.Ada95PrivateComponent;
import com.vp.instantgenerator.ada95.code.Ada95RecordType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import core.options.GeneratorOption;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class Ada95Class extends CodeClass implements Ada95BindingObject
{

    private String _className;
    private String _packageName;
    private Ada95PrivateComponent _privateComponentTypeDeclaraction;
    private Ada95RecordType _privateComponentType;
    private Ada95RecordType _internalType;
    /**
     * Kept in step with _imports for types found while building records: each import added from
     * that set gets one access type here. Imports that come from dependencies get no access type.
     */
    private List _accessingTypes = new ArrayList();
    private List _imports = new ArrayList();
    /**
     * Plain-text warnings made during binding, returned as a copy by getWarnings.
     */
    private List _warning = new ArrayList();
    private boolean _bindingInitialized;
    private boolean _hasBody;
    private boolean _enum;
    private boolean _customEnumValues;


    public Ada95Class(TemplateModelFactory factory, ModelElement modelElement)
    {
        super(factory, modelElement);
    }


    @Override
    public void initiate(TemplateModelFactory factory, ModelElement modelElement)
    {
        super.initiate(factory, modelElement);
        init(modelElement);
    }

    private void init(ModelElement modelElement)
    {
        _enum = ModelMappingUtilities.hasStereotype(modelElement, "Enum") ||
            ModelMappingUtilities.hasStereotype(modelElement, "enumeration");
    }

    public boolean isEnum()
    {
        ensureInitiate();
        return _enum;
    }


    protected void initChildrenBindings(GeneratorOption option, Ada95VariableResolver resolver)
    {
        // The null check on the iterator lets a class with no child iterator skip this loop
        // instead of failing.
        for (Iterator iterator = childIterator(); iterator != null && iterator.hasNext();)
        {
            Object object = iterator.next();

            if (object instanceof Ada95BindingObject)
            {
                ((Ada95BindingObject)object).initBindings(option, resolver);
            }
        }
    }


    public Iterator importIterator()
    {
        return _imports.iterator();
    }


    public Ada95Import importAt(int index)
    {
        return (Ada95Import)_imports.get(index);
    }


    public int importCount()
    {
        return _imports.size();
    }


    public Ada95Import[] importArray()
    {
        return (Ada95Import[])_imports.toArray(new Ada95Import[_imports.size()]);
    }

    public Iterator accessingTypeIterator()
    {
        return _accessingTypes.iterator();
    }


    public Ada95AccessType accessingTypeAt(int index)
    {
        return (Ada95AccessType)_accessingTypes.get(index);
    }


    public int accessingTypeCount()
    {
        return _accessingTypes.size();
    }


    public Ada95AccessType[] accessingTypeArray()
    {
        return (Ada95AccessType[])_accessingTypes.toArray(new Ada95AccessType[_accessingTypes.size()]);
    }


    @Override
    public synchronized void initBindings(GeneratorOption option, Ada95VariableResolver resolver)
    {
        // The flag is set before any work because binding recurses into related classes. For
        // example, if A has an attribute of type B and B one of type A, B's call back into A
        // returns at once. During such a call, A's imports and types may still be incomplete.
        if (_bindingInitialized)
        {
            return;
        }

        _bindingInitialized = true;

        // A concrete class takes on abstractness from its first abstract operation found scanning
        // from the end. The scan stops at that operation. The warning is added only for
        // non-interfaces. This must happen before the internal type copies isAbstract() below.
        if (!isAbstract())
        {
            for (int i = operationCount() - 1; i >= 0; i--)
            {
                Ada95Operation operation = (Ada95Operation)operationAt(i);

                if (operation.isAbstract())
                {
                    setAbstract(true);
                    if (!isInterface())
                    {
                        _warning.add(getName() + "." + operation.getName()
                            + " is abstract, mark " + getName() + " as abstract also.");
                    }
                    break;
                }
            }
        }

        _className = getName();
        // The package name is the full qualifier of an enclosing Ada95Package plus the class name.
        // For example, qualifier "Shapes.Core" and class "Circle" give "Shapes.Core.Circle".
        // Without such a parent, it is just "Circle".
        _packageName = (getParent() instanceof Ada95Package) ? ((Ada95Package)getParent())
            .getFullQualifier()
            + "." + _className
            : _className;

        // The private component declaration and the private component record share the name the
        // resolver gives for the private-component option. Adding the declaration to the internal
        // type links the visible tagged record to the private one.
        _privateComponentTypeDeclaraction = new Ada95PrivateComponent(_className);
        _privateComponentTypeDeclaraction.setName(resolver.resolve(option.getPrivateComponentOption(), this));
        _privateComponentTypeDeclaraction.setPrivate(true);
        _privateComponentTypeDeclaraction.setType("tagged");

        _privateComponentType = new Ada95RecordType();
        _privateComponentType.setName(_privateComponentTypeDeclaraction.getName());
        _privateComponentType.setPrivate(false);
        _privateComponentType.setType("tagged");

        _internalType = new Ada95RecordType();
        _internalType.setName(_className + resolver.resolve(option.getInternalTypeOption(), this));
        _internalType.setPrivate(false);
        _internalType.setAbstract(isAbstract());
        _internalType.addRecord(_privateComponentTypeDeclaraction);
        _internalType.addComment("@class " + _packageName);

        // This set drops any class whose name equals this class's name, so self-references never
        // become imports. It casts every element to Ada95Class, so only those may be added.
        final HashSet usedTypes = new HashSet()
        {
            public boolean add(Object o)
            {
                if (_className.equals((((Ada95Class)o).getClassName())))
                {
                    return false;
                }
                return super.add(o);
            }
        };

        // Only the first generalization becomes the parent in the "new ... with" clause and enters
        // usedTypes. All of them are bound and listed in the comment. For example, a parent with
        // package "Lib.Base" and internal type "BaseT" gives "new Lib.Base.BaseT with".
        if (generalizationClassCount() > 0)
        {
            // Add extends
            Ada95Class ada95Class = (Ada95Class)generalizationClassAt(0);
            ada95Class.initBindings(option, resolver);

            StringBuffer generalizes = new StringBuffer("@generalization ");
            int generalizationClassCount = generalizationClassCount();
            for (int i = 0; i < generalizationClassCount; i++)
            {
                Ada95Class ada95Class1 = (Ada95Class)generalizationClassAt(i);
                ada95Class1.initBindings(option, resolver);
                if (i > 0)
                {
                    generalizes.append(", ");
                }
                generalizes.append(ada95Class1.getPackageName());
            }
            _internalType.addComment(generalizes.toString());


            _internalType.setType("new " + ada95Class._packageName + "."
                + ada95Class.getInternalType().getName() + " with");
            usedTypes.add(ada95Class);
        }
        else
        {
            _internalType.setType("tagged");
        }

        // Realizations are bound and listed only in a comment line. They add neither a parent type
        // nor an import.
        if (realizationClassCount() > 0)
        {
            StringBuffer realizes = new StringBuffer("@realization ");
            int realizationClassCount = realizationClassCount();
            for (int i = 0; i < realizationClassCount; i++)
            {
                Ada95Class ada95Class = (Ada95Class)realizationClassAt(i);
                ada95Class.initBindings(option, resolver);
                if (i > 0)
                {
                    realizes.append(", ");
                }
                realizes.append(ada95Class.getPackageName());
            }
            _internalType.addComment(realizes.toString());
        }


        // An attribute whose visibility is exactly "private" goes into the private component
        // record. Every other attribute, including one with null visibility, goes into the
        // internal type. Class-typed attributes are bound first and recorded as used types.
        int attributeCount = attributeCount();
        for (int i = 0; i < attributeCount; i++)
        {
            Ada95Attribute attribute = (Ada95Attribute)attributeAt(i);

            if (attribute.getType() instanceof Ada95Class)
            {
                Ada95Class ada95Class1 = (Ada95Class)attribute.getType();
                ada95Class1.initBindings(option, resolver);
                usedTypes.add(ada95Class1);
            }

            if ("private".equals(attribute.getVisibility()))
            {
                _privateComponentType.addRecord(attribute);
            }
            else
            {
                _internalType.addRecord(attribute);
            }
        }


        // Parameters and return types add no records. They only bind their classes and mark them
        // as used, so those classes are imported.
        int operationCount = operationCount();
        for (int i = 0; i < operationCount; i++)
        {
            Ada95Operation operation = (Ada95Operation)operationAt(i);
            int parameterCount = operation.parameterCount();
            for (int j = 0; j < parameterCount; j++)
            {
                Ada95Parameter parameter = (Ada95Parameter)operation.parameterAt(j);

                if (parameter.getType() instanceof Ada95Class)
                {
                    Ada95Class ada95Class1 = (Ada95Class)parameter.getType();
                    ada95Class1.initBindings(option, resolver);
                    usedTypes.add(ada95Class1);
                }
            }
            if (operation.getReturnType() instanceof Ada95Class)
            {
                Ada95Class ada95Class1 = (Ada95Class)operation.getReturnType();
                ada95Class1.initBindings(option, resolver);
                usedTypes.add(ada95Class1);
            }
        }


        // Iterating a snapshot lets removeAssociation run inside the loop. An association missing
        // either its from or its to element is removed and reported to the factory as a warning,
        // and it is never processed below.
        final Object[] associationArray = toAssociationArray();
        for (int i = 0; i < associationArray.length; i++)
        {
            Ada95Association association = (Ada95Association)associationArray[i];

            if (association.getFromElement() == null)
            {
                removeAssociation(association);

                Throwable exp = new Throwable(LocalizedMessageSource.getInstance().getMessage(
                    "Ignore association \"{0}\" due to from element is unsupported",
                    association.getName()));
                this.getFactory().notifyWarningOccurred(exp.getMessage(), association, exp);
            }
            else if (association.getToElement() == null)
            {
                removeAssociation(association);

                Throwable exp = new Throwable(LocalizedMessageSource.getInstance().getMessage(
                    "Ignore association \"{0}\" due to to element is unsupported",
                    association.getName()));
                this.getFactory().notifyWarningOccurred(exp.getMessage(), association, exp);
            }
        }


        // The count is read after the removals above, so only associations that have both ends are
        // handled.
        int associationCount = associationCount();
        for (int i = 0; i < associationCount; i++)
        {
            Ada95Association association = (Ada95Association)associationAt(i);
            Ada95AssociationEnd opposite;
            Ada95Class second;

            if (association.getFromElement() == this)
            {
                opposite = (Ada95AssociationEnd)association.getToEnd();
                second = (Ada95Class)association.getToElement();

                Ada95AssociationEnd owner = (Ada95AssociationEnd)association.getFromEnd();

            }
            else
            {
                opposite = (Ada95AssociationEnd)association.getFromEnd();
                second = (Ada95Class)association.getFromElement();

                Ada95AssociationEnd owner = (Ada95AssociationEnd)association.getToEnd();

            }

            // Ends with a referenced or representative attribute add nothing and import nothing.
            // Navigability 2 or 3 also skips the end. Only 0 or 1 turns the opposite end into a
            // record, and any other value does nothing.
            int navigable = opposite.getNavigable();

            if (opposite.getReferencedAttribute() != null
                || opposite.getRepresentativeAttribute() != null)
            {
                // referenced or representative ends add no record
            }
            else if (navigable == 2 || navigable == 3)
            {
                continue;
            }
            else if (navigable == 0 || navigable == 1)
            {
                if ("private".equals(opposite.getVisibility()))
                {
                    _privateComponentType.addRecord(opposite);
                }
                else
                {
                    _internalType.addRecord(opposite);
                }

                // Binding the end also binds the class at that end. Its class name is then set
                // before usedTypes compares names in add.
                opposite.initBindings(option, resolver);
                usedTypes.add(second);
            }
        }

        // Each used type not yet imported gets an import and an access type. The access type is
        // named with the class name plus the resolver's name-option suffix, and it refers to the
        // package name plus the internal type name. For example, "Shapes.Circle" with internal
        // type "CircleT" gives "Shapes.Circle.CircleT".
        for (Iterator iter = usedTypes.iterator(); iter.hasNext();)
        {
            Ada95Class targetClass = (Ada95Class)iter.next();

            // Check import duplication
            Ada95Import ai1 = new Ada95Import(targetClass);
            if (!_imports.contains(ai1))
            {
                _imports.add(ai1);

                Ada95AccessType accessType = new Ada95AccessType();
                accessType.setName(targetClass.getClassName() + resolver.resolve(option.getNameOption(), targetClass));
                accessType.setReference(targetClass.getPackageName() + "."
                    + targetClass.getInternalType().getName());
                _accessingTypes.add(accessType);
            }
        }


        // Only dependencies from this class that carry the "import" stereotype and point to an
        // Ada95Class add an import. These imports get no access type.
        if (option.isImportDependencies())
        {
            int associationCount1 = dependencyCount();
            for (int i = 0; i < associationCount1; i++)
            {
                TemplateDependency dependency = dependencyAt(i);
                if (!dependency.hasStereotype("import") || dependency.getFromElement() != this)
                {
                    continue;
                }

                ITemplateObject supplier = dependency.getToElement();
                if (supplier instanceof Ada95Class)
                {
                    Ada95Class targetAdaClass = (Ada95Class)supplier;
                    targetAdaClass.initBindings(option, resolver);

                    // Check import duplication
                    Ada95Import ai = new Ada95Import(targetAdaClass);
                    if (!_imports.contains(ai))
                    {
                        _imports.add(ai);
                    }
                }
            }

            // Also import the classes imported by the nearest enclosing package
            ITemplateObject parent = getParent();
            // The walk stops at the nearest enclosing Ada95Package. If none exists, parent ends as
            // null and the package step is skipped.
            while (parent != null && !(parent instanceof Ada95Package))
            {
                parent = parent.getParent();
            }

            if (parent instanceof Ada95Package)
            {
                Ada95Package pkg = (Ada95Package)parent;

                int pkgDependencyCount = pkg.dependencyCount();
                for (int k = pkgDependencyCount - 1; k >= 0; k--)
                {
                    TemplateDependency dependency = pkg.dependencyAt(k);
                    // Only the package's own outgoing dependencies with the "import" stereotype
                    // count. They are visited from last to first.
                    if (dependency.getFromElement() != pkg
                        || !dependency.hasStereotype("import"))
                    {
                        continue;
                    }

                    ITemplateObject supplier = dependency.getToElement();
                    if (supplier instanceof Ada95Class)
                    {
                        Ada95Class targetAdaClass = (Ada95Class)supplier;
                        targetAdaClass.initBindings(option, resolver);

                        // Check import duplication
                        Ada95Import ai = new Ada95Import(targetAdaClass);
                        if (!_imports.contains(ai))
                        {
                            _imports.add(ai);
                        }
                    }
                }
            }
        }

        // A body is needed once any operation is not abstract. A class with no operations, or with
        // only abstract ones, has no body.
        _hasBody = false;
        for (int i = operationCount() - 1; i >= 0; i--)
        {
            if (!operationAt(i).isAbstract())
            {
                _hasBody = true;
            }
        }

        // The children are bound here, before the enum numbering below. That way attributes with
        // explicit initial values already hold their enum value when numbering starts.
        initChildrenBindings(option, resolver);

		//
        // Initial enum value
		//
        _customEnumValues = false;
        // One counter runs through attributes and then literals. Each one without a value takes
        // the counter plus one. A numeric text value raises the counter to at least that number.
        // For example, values none, "5", none give 1, 5, 6. A text value that is not numeric
        // leaves the counter unchanged but still marks the values as custom.
        if (this.isEnum())
        {
            int enumValue = 0;
            int attributeCount1 = this.attributeCount();
            for (int i = 0; i < attributeCount1; i++)
            {
                Ada95Attribute attribute = (Ada95Attribute)attributeAt(i);
                if (attribute.getInitialValue() == null)
                {
                    attribute.setEnumValue("" + ++enumValue);
                }
                else if (attribute.getInitialValue() instanceof TemplateText)
                {
                    _customEnumValues = true;
                    TemplateText text = (TemplateText)attribute.getInitialValue();
                    try
                    {
                        enumValue = Math.max(enumValue, Integer.parseInt(text.getName()));
                    }
                    catch (NumberFormatException e)
                    {
                        //do nothing
                    }
                }
            }

            int literalCount = this.enumerationLiteralCount();
            for (int j = 0; j < literalCount; j++)
            {
                Ada95EnumLiteral literal = (Ada95EnumLiteral)enumerationLiteralAt(j);
                if (literal.getSpecification() == null)
                {
                    literal.setEnumValue("" + ++enumValue);
                }
                else if (literal.getSpecification() instanceof TemplateText)
                {
                    _customEnumValues = true;
                    TemplateText text = (TemplateText)literal.getSpecification();
                    try
                    {
                        enumValue = Math.max(enumValue, Integer.parseInt(text.getName()));
                    }
                    catch (NumberFormatException e)
                    {
                        //do nothing
                    }
                }
            }
        }

        // Check circular dependency
        this.checkCircularDependency(this.getPackageName() + " -> ", this, new ArrayList());
    }


    public boolean isCustomEnumValues()
    {
        return _customEnumValues;
    }


    /**
     * This is a depth-first walk over the import graph. The shared visited list explores each
     * class at most once. An error is reported for each import that names this class's package.
     * For example, if A imports B and B imports A, the report reads "A -> B -> A" and is raised
     * against B. Imports of classes still being bound may be incomplete when this runs.
     */
    private void checkCircularDependency(String prefix, Ada95Class adaClass, List visitedAdaClass)
    {
        int importCount = adaClass.importCount();
        for (int idx = 0; idx < importCount; idx++)
        {
            Ada95Import ada95Import = adaClass.importAt(idx);
            String current = prefix + ada95Import.getWith();

            if (ada95Import.getWith().equals(this.getPackageName()))
            {
                this.getFactory().notifyErrorOccurred("Circular dependency found :" + current, adaClass, null);
            }
            else
            {
                if (!visitedAdaClass.contains(ada95Import.getAda95Class()))
                {
                    visitedAdaClass.add(ada95Import.getAda95Class());
                    this.checkCircularDependency(current + " -> ", ada95Import.getAda95Class(),
                        visitedAdaClass);
                }
            }
        }
    }


    public Ada95RecordType getPrivateComponentType()
    {
        return _privateComponentType;
    }


    public Ada95RecordType getPrivateComponentTypeDeclaraction()
    {
        return _privateComponentTypeDeclaraction;
    }


    public Ada95RecordType getInternalType()
    {
        return _internalType;
    }


    public String getPackageName()
    {
        return _packageName;
    }


    public String getClassName()
    {
        return _className;
    }


    public boolean isHasBody()
    {
        return _hasBody;
    }


    public String[] getComments()
    {
        return Ada95Util.getComments(this);
    }


    public String[] getWarnings()
    {
        return (String[])_warning.toArray(new String[_warning.size()]);
    }


    @Override
    protected void i_perform()
    {
        // The order matters: the superclass step runs first, then all bindings, and only then is
        // this class published as the "class" argument. Templates that read that argument
        // therefore see bound names and types.
        super.i_perform();
        this.initAllBindings();
        this.getFactory().getArguments().put("class", this);

    }


    public void initAllBindings()
    {
        Ada95CodeModelFactory factory = (Ada95CodeModelFactory)this.getFactory();
        this.initBindings(factory.getOption(), factory.getVariableResolver());
        // The children were already visited inside initBindings. This second pass calls
        // initBindings on them again, which returns early for guarded objects such as attributes
        // and classes, and recomputes the same values for association ends.
        this.initChildrenBindings(factory.getOption(), factory.getVariableResolver());
    }
}
