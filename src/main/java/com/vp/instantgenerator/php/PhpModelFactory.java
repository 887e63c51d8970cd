/*
 * Configures the base code model factory for PHP: it maps each generic template type, and each PHP
 * type to itself, onto its PHP implementation class, maps model kind names to the same classes,
 * and takes the language order from IPhpTemplateConstant. Construction skips text types that have
 * no language. The model converter is built on first request and uses this factory to turn a
 * template object's id back into its model element.
 */
package com.vp.instantgenerator.php;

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

import core.model.ModelElement;
import core.util.CollectionUtil;

public class PhpModelFactory extends CodeModelFactory {

    /**
     * Cached converter; null until the first getModelConverter call creates it, then returned on
     * every later call.
     */
    private ITemplateModelConverter _converter;

    public PhpModelFactory(boolean printByHand) {
        super(printByHand);
    }

    @Override
    protected String[] getLanguagesOrder() {
        return IPhpTemplateConstant.LANGUAGES_ORDER;
    }

    @Override
    protected void setImplementations() {
        super.setImplementations();
        
        // Each PHP class is registered twice, once for the generic template type and once for
        // itself, so a request by either type resolves to the same PHP class; a new element kind
        // needs such a pair.
        setImplementation(TemplateAssociation.class, PhpAssociation.class);
        setImplementation(PhpAssociation.class, PhpAssociation.class);
        setImplementation(TemplateAssociationClass.class, PhpAssociationClass.class);
        setImplementation(PhpAssociationClass.class, PhpAssociationClass.class);
        setImplementation(TemplateAssociationEnd.class, PhpAssociationEnd.class);
        setImplementation(PhpAssociationEnd.class, PhpAssociationEnd.class);
        setImplementation(TemplateAttribute.class, PhpAttribute.class);
        setImplementation(PhpAttribute.class, PhpAttribute.class);
        setImplementation(TemplateClass.class, PhpClass.class);
        setImplementation(PhpClass.class, PhpClass.class);
        setImplementation(TemplateOperation.class, PhpOperation.class);
        setImplementation(PhpOperation.class, PhpOperation.class);
        setImplementation(TemplatePackage.class, PhpPackage.class);
        setImplementation(PhpPackage.class, PhpPackage.class);
        setImplementation(TemplateParameter.class, PhpParameter.class);
        setImplementation(PhpParameter.class, PhpParameter.class);
    }

    @Override
    protected void setModelMappings() {
        super.setModelMappings();
        
        // Keys are model kind names matched as exact strings; each points at the same PHP class
        // registered above for that kind.
        setModelMapping("Association", PhpAssociation.class);
        setModelMapping("AssociationClass", PhpAssociationClass.class);
        setModelMapping("AssociationEnd", PhpAssociationEnd.class);
        setModelMapping("Attribute", PhpAttribute.class);
        setModelMapping("Class", PhpClass.class);
        setModelMapping("Operation", PhpOperation.class);
        setModelMapping("Package", PhpPackage.class);
        setModelMapping("Parameter", PhpParameter.class);
    }

    /**
     * Text types without a language are not constructed.
     */
    @Override
    public ITemplateObject construct(String id, String language, Class templateType) {
        // The type test uses == on the class object, so only TemplateTextType itself is skipped,
        // not a subclass; callers get null for it and must handle that, while any other type or a
        // non-empty language goes to the base construct.
        if (CollectionUtil.isEmpty(language) && TemplateTextType.class == templateType) {
            return null;
        }
        return super.construct(id, language, templateType);
    }

    @Override
    public ITemplateModelConverter getModelConverter() {
        if (_converter == null) {
            // The anonymous structure overrides getElement so the converter finds an object's
            // model element by looking its id up in this factory.
            _converter = new PhpModelConverter(new ConvertStructure(true) {
                @Override
                protected ModelElement getElement(ITemplateObject object) {
                    return PhpModelFactory.this.getModel(object.getId());
                }
            });
        }
        return _converter;
    }

    @Override
    protected ITemplateObject getConstructed(String id) {
        return super.getConstructed(id);
    }

    @Override
    protected Iterator constructedKeyIterator() {
        return super.constructedKeyIterator();
    }

}
