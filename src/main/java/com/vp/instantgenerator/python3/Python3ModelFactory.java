/*
 * Builds the Python 3 template code model by binding each generic template type, and each Python 3
 * type itself, to its Python 3 implementation class, and by binding model type names to those same
 * classes. Both mapping methods call the inherited version first and then add the Python 3
 * entries. construct returns null for a text type that has no id, getModelConverter creates one
 * converter on first use and keeps it, and setProperty wraps the option map in Python3Property
 * before the inherited setter stores it.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.Iterator;
import java.util.Map;

import core.model.ModelElement;
import app.util.Utils;

public class Python3ModelFactory extends CodeModelFactory {

    /* The converter to be used to modify the names or descriptions */
    private ITemplateModelConverter _converter;

    /**
     * Instantiates a new python3 model factory.
     *
     * @param machine the machine
     */
    public Python3ModelFactory(boolean machine) {
        // The machine flag is passed unchanged to CodeModelFactory.
        super(machine);
    }

    /**
     * Returns the array of ids of the languages to generate the code.
     *
     * @return the languages in the order of ids.
     */
    protected String[] getLanguagesOrder() {
        // The order comes from the shared constant in IPython3TemplateConstant, so all Python 3
        // types read the same list.
        return IPython3TemplateConstant.LANGUAGES_ORDER;
    }

    /**
     * Set up mapping between the template model class and implementation
     */
    protected void setImplementations() {
        super.setImplementations();

        // Each template type is mapped to its Python 3 class, and that class is also mapped to
        // itself, so a lookup by either the generic or the Python 3 class gives the same
        // implementation.
        setImplementation(TemplateAssociation.class, Python3Association.class);
        setImplementation(Python3Association.class, Python3Association.class);
        setImplementation(TemplateAssociationClass.class, Python3AssociationClass.class);
        setImplementation(Python3AssociationClass.class, Python3AssociationClass.class);
        setImplementation(TemplateAssociationEnd.class, Python3AssociationEnd.class);
        setImplementation(Python3AssociationEnd.class, Python3AssociationEnd.class);
        setImplementation(TemplateAttribute.class, Python3Attribute.class);
        setImplementation(Python3Attribute.class, Python3Attribute.class);
        setImplementation(TemplateClass.class, Python3Class.class);
        setImplementation(Python3Class.class, Python3Class.class);
        setImplementation(TemplateOperation.class, Python3Operation.class);
        setImplementation(Python3Operation.class, Python3Operation.class);
        setImplementation(TemplatePackage.class, Python3Package.class);
        setImplementation(Python3Package.class, Python3Package.class);
        setImplementation(TemplateParameter.class, Python3Parameter.class);
        setImplementation(Python3Parameter.class, Python3Parameter.class);

    }

    /**
     * {@inheritDoc}
     */
    protected void setModelMappings() {
        super.setModelMappings();

        // Keys are model type names; each one maps to the Python 3 class registered above for the
        // matching template type.
        setModelMapping("Association", Python3Association.class);
        setModelMapping("AssociationClass", Python3AssociationClass.class);
        setModelMapping("AssociationEnd", Python3AssociationEnd.class);
        setModelMapping("Attribute", Python3Attribute.class);
        setModelMapping("Class", Python3Class.class);
        setModelMapping("Operation", Python3Operation.class);
        setModelMapping("Package", Python3Package.class);
        setModelMapping("Parameter", Python3Parameter.class);
    }

    /**
     * {@inheritDoc}
     */
    public ITemplateObject construct(String name, String id, Class clz) {
        // The null result applies only when Utils.isEmpty reports the id empty and the requested
        // class is exactly TemplateTextType; any other id or class goes to the inherited
        // construct.
        if (Utils.isEmpty(id) && (clz == TemplateTextType.class)) {
            return null;
        } else {
            return super.construct(name, id, clz);
        }
    }

    /**
     * {@inheritDoc}
     */
    public ITemplateModelConverter getModelConverter() {
        // The converter is created on the first call and the same instance is returned afterwards.
        if (_converter == null) {
            // The anonymous ConvertStructure resolves a template object back to its model element
            // by passing the object's id to getModel.
            _converter = new Python3ModelConverter(new ConvertStructure(true) {
                protected ModelElement getElement(ITemplateObject to) {
                    return getModel(to.getId());
                }
            });
        }
        return _converter;
    }

    /**
     * {@inheritDoc}
     */
    protected ITemplateObject getConstructed(String id) {
        return super.getConstructed(id);
    }

    /**
     * {@inheritDoc}
     */
    protected Iterator constructedKeyIterator() {
        return super.constructedKeyIterator();
    }

    /** The options, held as the Python 3 generator's property map. */
    public void setProperty(Map property) {
        // A null map stays null rather than being wrapped.
        super.setProperty(property == null ? null : new Python3Property(property));
    }
}
